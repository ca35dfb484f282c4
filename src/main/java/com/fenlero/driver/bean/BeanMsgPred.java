/*
 * Pairs a predefined message id, kept under the name idMsgPreg, with its text. The accessors pass
 * values through unchanged, and unset fields stay 0 or null.
 */
package com.fenlero.driver.bean;

/**
 * Predefined message stored in TRMsgPred.
 */
public class BeanMsgPred {

    private int idMsgPreg;
    private String descripcion;

    public int getIdMsgPreg() {
        return idMsgPreg;
    }

    public void setIdMsgPreg(int idMsgPreg) {
        this.idMsgPreg = idMsgPreg;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
