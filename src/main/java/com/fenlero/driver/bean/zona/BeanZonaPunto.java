/*
 * One polygon vertex: the zone id it belongs to plus a latitude and longitude. No field records
 * the vertex's position within the polygon.
 */
package com.fenlero.driver.bean.zona;

/**
 * One vertex of a zone polygon, stored in GRZonaPuntos.
 */
public class BeanZonaPunto {

    private int idZona;
    /**
     * A float keeps about seven significant digits, so a latitude near 12 degrees is held to
     * roughly the sixth decimal.
     */
    private float latitud;
    private float longitud;

    public int getIdZona() {
        return idZona;
    }

    public void setIdZona(int idZona) {
        this.idZona = idZona;
    }

    public float getLatitud() {
        return latitud;
    }

    public void setLatitud(float latitud) {
        this.latitud = latitud;
    }

    public float getLongitud() {
        return longitud;
    }

    public void setLongitud(float longitud) {
        this.longitud = longitud;
    }
}
