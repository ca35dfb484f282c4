/*
 * Holds identifiers, document numbers, a result code and text, and a nested BeanRptaPayu object as
 * plain fields with getters and setters. It performs no validation or computation.
 */
package com.fenlero.driver.bean;

public class BeanVerificarTerminoServicio {
    private int idMotivoCancelacion;
    private String email= "";
    private String idConductor= "";
    private int idDestino;
    /**
     * Explicitly set to 0, which is the same value an int field gets by default, so an unset
     * result code reads as 0.
     */
    private int idResultado= 0;
    private int idServicio;
    private int idTipoPago;
    /**
     * nroDni, nroDniPasajero and nroFactura have no initializer and start as null, unlike the
     * other String fields here, which start as empty strings.
     */
    private String nroDni;
    private String nroDniPasajero;
    private String nroFactura;
    private String resultado= "";
    private String nroVale= "";
    private String observacion= "";

    /**
     * Null until setBeanRptaPayu is called. The getter returns that same object, so changes made
     * through it affect this bean.
     */
    private BeanRptaPayu beanRptaPayu;

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public BeanRptaPayu getBeanRptaPayu() {
        return beanRptaPayu;
    }

    public void setBeanRptaPayu(BeanRptaPayu beanRptaPayu) {
        this.beanRptaPayu = beanRptaPayu;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    /**
     * Stored as a bare int with no limits on the code, so 0 is both the default and a value the
     * setter accepts.
     */
    public int getIdMotivoCancelacion() {
        return idMotivoCancelacion;
    }

    public void setIdMotivoCancelacion(int idMotivoCancelacion) {
        this.idMotivoCancelacion = idMotivoCancelacion;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    /**
     * Can return null, since nroDni starts unset.
     */
    public String getNroDni() {
        return nroDni;
    }

    public void setNroDni(String nroDni) {
        this.nroDni = nroDni;
    }

    public String getNroDniPasajero() {
        return nroDniPasajero;
    }

    public void setNroDniPasajero(String nroDniPasajero) {
        this.nroDniPasajero = nroDniPasajero;
    }

    public String getNroFactura() {
        return nroFactura;
    }

    public void setNroFactura(String nroFactura) {
        this.nroFactura = nroFactura;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
