/*
 * Plain holder pairing a text driver id and a numeric service id with one nested incident. Fields
 * start as null, 0 and null, and each setter stores the value it is given as is.
 */
package com.fenlero.driver.bean;

/**
 * Incident reported by the driver on a service.
 */
public class BeanServicioIncidencia {

    private String idConductor;
    /**
     * Stays 0 until set, unlike the text driver id, which stays null.
     */
    private int idServicio;
    /**
     * Nested object; null until set.
     */
    private BeanIncidencia incidencia;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public BeanIncidencia getIncidencia() {
        return incidencia;
    }

    public void setIncidencia(BeanIncidencia incidencia) {
        this.incidencia = incidencia;
    }
}
