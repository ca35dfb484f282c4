/*
 * Pairs a cancellation reason id with its text. The id defaults to 0 and the text to null until
 * set, and the accessors neither check nor convert values.
 */
package com.fenlero.driver.bean;

/**
 * Cancellation reason stored in TRMotivoCancelacion.
 */
public class BeanMotivoCancelacion {

    private int idMotivoCancel;
    private String descripcion;

    public int getIdMotivoCancel() {
        return idMotivoCancel;
    }

    public void setIdMotivoCancel(int idMotivoCancel) {
        this.idMotivoCancel = idMotivoCancel;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
