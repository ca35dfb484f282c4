/*
 * Data holder with one getter and setter per field and no validation. idComando starts at 0 and
 * the text fields at null until a caller sets them.
 */
package com.fenlero.driver.bean;

/**
 * Driver event log entry (command code and its detail text) for wmRegistrarComandoV2.
 */
public class BeanComando2 {

    private String idConductor;
    private String idMovil;
    private int idComando;
    /**
     * Free text; nothing here limits its length or content.
     */
    private String detalle;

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

    public int getIdComando() {
        return idComando;
    }

    public void setIdComando(int idComando) {
        this.idComando = idComando;
    }

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }
}
