/*
 * Holds one history row (id, date, origin, destination, currency, payment type and total), all set
 * and read through plain accessors with no conversion.
 */
package com.fenlero.driver.bean;

/**
 * One past service in the earnings history list.
 */
public class BeanServicioHistorial {

    private int idServicio;
    /**
     * Date kept as text with no parsing, so callers that need a date value must parse it
     * themselves.
     */
    private String fecha;
    private String origen;
    private String destino;
    private String currencySymbol;
    /**
     * Payment type code; 0 until set.
     */
    private int idTipoPago;
    /**
     * Total as a double, with its currency kept separately in currencySymbol; 0.0 until set.
     */
    private double total;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
