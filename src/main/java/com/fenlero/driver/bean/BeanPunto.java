package com.fenlero.driver.bean;

/**
 * Point (address, district, coordinates) passed to and from the address search.
 */
public class BeanPunto {

    private String direccion;
    private String distrito;
    private double latitud;
    private double longitud;

    /**
     * True when the point has no coordinates (both still 0). Computed, so it is not a JSON key.
     */
    public boolean isEmpty() {
        return latitud == 0 && longitud == 0;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDistrito() {
        return distrito;
    }

    public void setDistrito(String distrito) {
        this.distrito = distrito;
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
