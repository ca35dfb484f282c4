/*
 * Carries the two strings of an incident report. Both start null, and the accessors store and
 * return them as given, with no trimming or validation.
 */
package com.fenlero.driver.bean;

/**
 * Category and detail text of a reported incident.
 */
public class BeanIncidencia {

    private String categoria;
    private String detalle;

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }
}
