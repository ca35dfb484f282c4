package com.fenlero.driver.bean;

/**
 * One flight of the search result, with the same data the search filters on.
 */
public class BeanVueloDet {

    private String vuelo;
    private String destino;
    private String fecha;

    public String getVuelo() {
        return vuelo;
    }

    public void setVuelo(String vuelo) {
        this.vuelo = vuelo;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
