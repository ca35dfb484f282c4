/*
 * Holds one command record as plain mutable state: identifiers, a status, a position as latitude
 * and longitude, a result code with its text, a zone and a temperature id. Each value is read and
 * written through its own getter and setter, with no checks or conversions.
 */
package com.fenlero.driver.bean;

public class BeanComando {

    /**
     * Numeric fields start at 0 and the coordinates at 0.0 until set. The two String fields start
     * as null, so callers must handle a null driver or mobile id on a fresh instance.
     */
    private int estado;
    private int idComando;
    private String idConductor;
    /**
     * Unlike the other fields this one is public, so it can be changed directly as well as through
     * setIdEstadoDetalle, and both paths write the same value.
     */
    public int idEstadoDetalle;
    private String idMovil;
    private int idResultado;
    private int idTemperatura;
    private double latitud;
    private double longitud;
    private String resultado;
    private int zona;

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getIdComando() {
        return idComando;
    }

    public void setIdComando(int idComando) {
        this.idComando = idComando;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdEstadoDetalle() {
        return idEstadoDetalle;
    }

    public void setIdEstadoDetalle(int idEstadoDetalle) {
        this.idEstadoDetalle = idEstadoDetalle;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public int getZona() {
        return zona;
    }

    public void setZona(int zona) {
        this.zona = zona;
    }

    public int getIdTemperatura() {
        return idTemperatura;
    }

    public void setIdTemperatura(int idTemperatura) {
        this.idTemperatura = idTemperatura;
    }
}
