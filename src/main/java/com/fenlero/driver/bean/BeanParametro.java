/*
 * Holds one name/value parameter row keyed by an int id. The value is kept as a String, so callers
 * convert it to a number or flag themselves.
 */
package com.fenlero.driver.bean;

/**
 * Parameter (id, name, value) stored in TRParametro.
 */
public class BeanParametro {

    private int idParametro;
    private String nombreParametro;
    /**
     * Null until set, so callers that parse it must handle the unset case.
     */
    private String valorParametro;

    public int getIdParametro() {
        return idParametro;
    }

    public void setIdParametro(int idParametro) {
        this.idParametro = idParametro;
    }

    public String getNombreParametro() {
        return nombreParametro;
    }

    public void setNombreParametro(String nombreParametro) {
        this.nombreParametro = nombreParametro;
    }

    public String getValorParametro() {
        return valorParametro;
    }

    public void setValorParametro(String valorParametro) {
        this.valorParametro = valorParametro;
    }
}
