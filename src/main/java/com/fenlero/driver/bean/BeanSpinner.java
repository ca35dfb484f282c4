package com.fenlero.driver.bean;

/**
 * Item of a selection list: its id (a number as text) and the text shown.
 */
public class BeanSpinner {

    private String id;
    private String descripcion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
