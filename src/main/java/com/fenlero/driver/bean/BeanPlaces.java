/*
 * Carries a place's name, address and coordinates as plain fields. The getters and setters pass
 * values through without checks or rounding.
 */
package com.fenlero.driver.bean;

/**
 * Place found by the address search, or the destination the driver picked.
 */
public class BeanPlaces {

    private String nombre;
    private String direccion;
    /**
     * Both coordinates default to 0.0, so an unset place reads as the point 0,0 rather than as
     * missing.
     */
    private double latitud;
    private double longitud;

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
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
}
