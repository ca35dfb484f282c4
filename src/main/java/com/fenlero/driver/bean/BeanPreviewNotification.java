/*
 * Stores four boolean flags, two doubles, seven ints and four strings for a pending service, each
 * read and written through one getter and setter and nothing else. No value is checked, derived or
 * converted here. Unlike BeanHistorialServicioDet, this class extends nothing, carries no Gson
 * annotation and gives its strings non-null defaults. Whatever fills it decides what each int code
 * means.
 */
package com.fenlero.driver.bean;

/**
 * Clase que contiene las propiedades del servicio pendiente
 */
public class BeanPreviewNotification {

    /**
     * All four flags start false until set.
     */
    private boolean anticipadoAlMomento, cancelable, factura, promocion;
    /**
     * Both start at 0.0. No unit is fixed for distancia here.
     */
    private double tarifa, distancia;
    /**
     * Every id and code starts at 0, which callers cannot tell apart from a real 0 that was set.
     */
    private int idCliente, origenServicio, idServicio, tipoPago, tipoServicio, modoServicio, tiempo;
    /**
     * Starting these at "" means the getters return empty text, not null, until a setter is
     * called; a caller can still store null through a setter.
     */
    private String destino = "", origen = "", dtfechaServicio = "", ISOCurrencySymbol = "";

    public boolean isAnticipadoAlMomento() {
        return anticipadoAlMomento;
    }

    public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
        this.anticipadoAlMomento = anticipadoAlMomento;
    }

    /**
     * Accepts any int; nothing here limits the mode to known values.
     */
    public int getModoServicio() {
        return modoServicio;
    }

    public void setModoServicio(int modoServicio) {
        this.modoServicio = modoServicio;
    }

    public boolean isPromocion() {
        return promocion;
    }

    public void setPromocion(boolean promocion) {
        this.promocion = promocion;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public int getOrigenServicio() {
        return origenServicio;
    }

    public void setOrigenServicio(int origenServicio) {
        this.origenServicio = origenServicio;
    }

    /**
     * Returns the stored amount as given; no currency or rounding is applied, even though
     * ISOCurrencySymbol sits alongside it.
     */
    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }

    public int getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(int tipoPago) {
        this.tipoPago = tipoPago;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isFactura() {
        return factura;
    }

    public void setFactura(boolean factura) {
        this.factura = factura;
    }

    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    /**
     * Returns the text as stored; nothing here checks it against ISO currency codes.
     */
    public String getISOCurrencySymbol() {
        return ISOCurrencySymbol;
    }

    public void setISOCurrencySymbol(String ISOCurrencySymbol) {
        this.ISOCurrencySymbol = ISOCurrencySymbol;
    }

    /**
     * A double, unlike tiempo, which is an int; each keeps whatever value was set.
     */
    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    /**
     * Returns the raw int; no time unit is applied or converted here.
     */
    public int getTiempo() {
        return tiempo;
    }

    public void setTiempo(int tiempo) {
        this.tiempo = tiempo;
    }

}
