package com.fenlero.driver.bean;

/**
 * Street service (created by the driver where he picks the passenger up): the driver, his vehicle
 * and position go; only the result fields are read back.
 */
public class BeanServicioCalle extends HttpResponseBean {

    private String idConductor;
    private String idMovil;
    private double latitud;
    private double longitud;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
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
}
