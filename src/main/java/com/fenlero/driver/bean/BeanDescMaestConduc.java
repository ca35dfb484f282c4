/*
 * Bundles one response of master data into lists: cancellation reasons, parameters, payment types,
 * service types, master entries, topic strings, zones and zone points. It also holds two
 * predefined-message lists of the same BeanMsgPred type, plus a result code and its text. Every
 * list starts as null, and each setter stores the caller's list reference as is. A getter
 * therefore hands back that same list, and changes made through it are seen by every holder.
 */
package com.fenlero.driver.bean;

import com.fenlero.driver.bean.zona.BeanZona;
import com.fenlero.driver.bean.zona.BeanZonaPunto;

import java.util.List;

import pe.com.selnelia.bean.SDBean;

public class BeanDescMaestConduc  extends SDBean {
	
	/**
	 * Starts at 0, and resultado starts at null, until a setter runs.
	 */
	private int idResultado;
	private List<BeanMotivoCancelacion> listBeanMotivoCancelacion;
	private List<BeanMsgPred> listBeanMsgPredBase;
	private List<BeanMsgPred> listBeanMsgPredCliente;
	private List<BeanParametro> listParametro;
	private List<BeanTipoPago> listTipoPago;
	private List<BeanTipoServicio> listTipoServicio;
	private List<BeanMaestro> lstBeanMaestro;
	/**
	 * Holds plain strings, while the other lists hold bean objects.
	 */
	private List<String> lstTopics;
	private List<BeanZona> lstZona;
	private List<BeanZonaPunto> lstZonaPunto;
	private String resultado;

	public int getIdResultado() {
		return idResultado;
	}

	public void setIdResultado(int idResultado) {
		this.idResultado = idResultado;
	}

	public List<BeanMotivoCancelacion> getListBeanMotivoCancelacion() {
		return listBeanMotivoCancelacion;
	}

	public void setListBeanMotivoCancelacion(List<BeanMotivoCancelacion> listBeanMotivoCancelacion) {
		this.listBeanMotivoCancelacion = listBeanMotivoCancelacion;
	}

	public List<BeanMsgPred> getListBeanMsgPredBase() {
		return listBeanMsgPredBase;
	}

	public void setListBeanMsgPredBase(List<BeanMsgPred> listBeanMsgPredBase) {
		this.listBeanMsgPredBase = listBeanMsgPredBase;
	}

	public List<BeanMsgPred> getListBeanMsgPredCliente() {
		return listBeanMsgPredCliente;
	}

	public void setListBeanMsgPredCliente(List<BeanMsgPred> listBeanMsgPredCliente) {
		this.listBeanMsgPredCliente = listBeanMsgPredCliente;
	}

	public List<BeanParametro> getListParametro() {
		return listParametro;
	}

	public void setListParametro(List<BeanParametro> listParametro) {
		this.listParametro = listParametro;
	}

	public List<BeanTipoPago> getListTipoPago() {
		return listTipoPago;
	}

	public void setListTipoPago(List<BeanTipoPago> listTipoPago) {
		this.listTipoPago = listTipoPago;
	}

	public List<BeanTipoServicio> getListTipoServicio() {
		return listTipoServicio;
	}

	public void setListTipoServicio(List<BeanTipoServicio> listTipoServicio) {
		this.listTipoServicio = listTipoServicio;
	}

	/**
	 * The accessor pair is named LstMaestro while the field is lstBeanMaestro. Anything that
	 * matches by property name sees lstMaestro, and anything that reads fields directly sees
	 * lstBeanMaestro.
	 */
	public List<BeanMaestro> getLstMaestro() {
		return lstBeanMaestro;
	}

	public void setLstMaestro(List<BeanMaestro> lstMaestro) {
		this.lstBeanMaestro = lstMaestro;
	}

	public List<String> getLstTopics() {
		return lstTopics;
	}

	public void setLstTopics(List<String> lstTopics) {
		this.lstTopics = lstTopics;
	}

	public List<BeanZona> getLstZona() {
		return lstZona;
	}

	public void setLstZona(List<BeanZona> lstZona) {
		this.lstZona = lstZona;
	}

	public List<BeanZonaPunto> getLstZonaPunto() {
		return lstZonaPunto;
	}

	public void setLstZonaPunto(List<BeanZonaPunto> lstZonaPunto) {
		this.lstZonaPunto = lstZonaPunto;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
	}
}
