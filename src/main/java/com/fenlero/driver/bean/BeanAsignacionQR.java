/*
 * Plain carrier of three identifiers with one getter and setter each and no checks. idServicio is
 * a number, while the mobile and driver ids are kept as text.
 */
package com.fenlero.driver.bean;

/**
 * Self-assignment of the service whose id was read from a QR code.
 */
public class BeanAsignacionQR {

    private int idServicio;
    private String idMovil;
    private String idConductor;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }
}
