package com.fenlero.driver.bean;

/**
 * Pickup point of the service in progress (address, client instructions, reference), kept as JSON
 * in the preferences.
 */
public class BeanOrigen {

    private String dirOrigen = "";
    private String instruccion = "";
    private String referencia = "";

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getInstruccion() {
        return instruccion;
    }

    public void setInstruccion(String instruccion) {
        this.instruccion = instruccion;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }
}
