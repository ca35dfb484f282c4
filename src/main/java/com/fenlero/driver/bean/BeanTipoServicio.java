/*
 * Mutable pair of a numeric service type id and its description. The id is 0 and the description
 * null until set; the setters only store.
 */
package com.fenlero.driver.bean;

/**
 * Service type stored in TRTipoServicio.
 */
public class BeanTipoServicio {

    private int idTipoServicio;
    private String descripcion;

    public int getIdTipoServicio() {
        return idTipoServicio;
    }

    public void setIdTipoServicio(int idTipoServicio) {
        this.idTipoServicio = idTipoServicio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
