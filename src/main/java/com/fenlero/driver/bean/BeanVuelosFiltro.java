package com.fenlero.driver.bean;

/**
 * Flight search filter: operacion S (departures) or L (arrivals), origen "" (all), I
 * (international) or N (national), place, flight number and date (yyyy-M-d).
 */
public class BeanVuelosFiltro {

    private String operacion;
    private String origen;
    private String destino;
    private String vuelo;
    private String fecha;

    public String getOperacion() {
        return operacion;
    }

    public void setOperacion(String operacion) {
        this.operacion = operacion;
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

    public String getVuelo() {
        return vuelo;
    }

    public void setVuelo(String vuelo) {
        this.vuelo = vuelo;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
