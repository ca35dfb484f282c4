/*
 * Immutable pair of latitude and longitude in degrees, set once by the constructor and only read
 * through its two getters.
 */
package com.fenlero.driver.util;

/**
 * Una posicion (latitud, longitud) en grados.
 */
public class Location {

    private final double latitude;
    private final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
