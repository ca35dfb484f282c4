/*
 * Mutable data holder with a getter and setter per field and no logic or validation. Besides the
 * ids it carries a version text, a cancelable flag and a reason given both as an id and as text.
 */
package com.fenlero.driver.bean;

/**
 * Rejection of an offered service. The id names are lower case after the id part (idconductor,
 * idmovil, idservicio), as their accessors are, and so are their JSON keys.
 */
public class BeanCancelar {

    private String idconductor;
    private String idmovil;
    private int idservicio;
    private String version;
    /**
     * Starts false, like any boolean field, until a caller sets it.
     */
    private boolean cancelable;
    /**
     * Starts at 0 when no reason id is set.
     */
    private int idMotivoCancelacion;
    /**
     * Null until set; nothing ties this text to idMotivoCancelacion.
     */
    private String motivoCancelacion;

    public String getIdconductor() {
        return idconductor;
    }

    public void setIdconductor(String idconductor) {
        this.idconductor = idconductor;
    }

    public String getIdmovil() {
        return idmovil;
    }

    public void setIdmovil(String idmovil) {
        this.idmovil = idmovil;
    }

    public int getIdservicio() {
        return idservicio;
    }

    public void setIdservicio(int idservicio) {
        this.idservicio = idservicio;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public int getIdMotivoCancelacion() {
        return idMotivoCancelacion;
    }

    public void setIdMotivoCancelacion(int idMotivoCancelacion) {
        this.idMotivoCancelacion = idMotivoCancelacion;
    }

    public String getMotivoCancelacion() {
        return motivoCancelacion;
    }

    public void setMotivoCancelacion(String motivoCancelacion) {
        this.motivoCancelacion = motivoCancelacion;
    }
}
