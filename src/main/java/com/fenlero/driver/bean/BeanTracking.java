/*
 * Holds one location and device status sample as plain fields. Most are read and written through
 * getters and setters, but cliente and imei are public and accessed directly.
 */
package com.fenlero.driver.bean;

public class BeanTracking {

    /**
     * These two public fields have no accessors, so any code holding a reference can change them.
     * Both start as empty strings.
     */
    public String cliente="";
    public String imei="";
    private String bateria="";
    private String dtfecha="";
    private String idConductor="";
    private String onesignalID="";
    private String resultado="";
    /**
     * Speed and battery are kept as Strings, so no numeric check happens on set. Callers must
     * parse them to compare values.
     */
    private String velocidad= "";
    /**
     * Coordinates default to 0.0 and are stored without range checks.
     */
    private double latitud;
    private double longitud;
    /**
     * The int fields default to zero, so an unset identifier reads as 0.
     */
    private int idMovil;
    private int idResultado;
    private int senial;
    private int estadoConductor;
    private int idServicio;
    private boolean mockup;


    //Getters and Setters

    public String getVelocidad() {
        return velocidad;
    }

    public void setVelocidad(String velocidad) {
        this.velocidad = velocidad;
    }

    public String getBateria() {
        return bateria;
    }

    public void setBateria(String bateria) {
        this.bateria = bateria;
    }

    public String getDtfecha() {
        return dtfecha;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public int getEstadoConductor() {
        return estadoConductor;
    }

    public void setEstadoConductor(int estadoConductor) {
        this.estadoConductor = estadoConductor;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(int idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getOnesignalID() {
        return onesignalID;
    }

    public void setOnesignalID(String onesignalID) {
        this.onesignalID = onesignalID;
    }

    public int getSenial() {
        return senial;
    }

    public void setSenial(int senial) {
        this.senial = senial;
    }

    /**
     * Uses the is prefix because mockup is a boolean; it reads false until set.
     */
    public boolean isMockup() {
        return mockup;
    }

    public void setMockup(boolean mockup) {
        this.mockup = mockup;
    }
}
