package com.fenlero.driver.bean;

import java.util.List;

/**
 * Toll of a service. The request carries idServicio; the reply carries lstPeaje, whose items use
 * descripcion and monto. montoTotal is the running sum kept by the toll list.
 */
public class BeanPeaje extends HttpResponseBean {

    private int idServicio;
    private String descripcion;
    private double monto;
    private double montoTotal;
    /**
     * Null until parsed.
     */
    private List<BeanPeaje> lstPeaje;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public double getMontoTotal() {
        return montoTotal;
    }

    public void setMontoTotal(double montoTotal) {
        this.montoTotal = montoTotal;
    }

    public List<BeanPeaje> getLstPeaje() {
        return lstPeaje;
    }

    public void setLstPeaje(List<BeanPeaje> lstPeaje) {
        this.lstPeaje = lstPeaje;
    }
}
