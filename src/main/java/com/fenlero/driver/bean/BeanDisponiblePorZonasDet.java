package com.fenlero.driver.bean;

/**
 * One zone with its number of mobiles, number of waiting services and distance. The natural order
 * is by zone name.
 */
public class BeanDisponiblePorZonasDet implements Comparable<BeanDisponiblePorZonasDet> {

    private int zona;
    private String nombreZona;
    private int cantidadMoviles;
    private int cantidadServicios;
    private double distancia;

    /**
     * Orders by nombreZona ignoring case; a missing name sorts as "".
     */
    @Override
    public int compareTo(BeanDisponiblePorZonasDet otro) {
        String lsNombre = nombreZona == null ? "" : nombreZona;
        String lsOtro = otro.getNombreZona() == null ? "" : otro.getNombreZona();
        return lsNombre.compareToIgnoreCase(lsOtro);
    }

    public int getZona() {
        return zona;
    }

    public void setZona(int zona) {
        this.zona = zona;
    }

    public String getNombreZona() {
        return nombreZona;
    }

    public void setNombreZona(String nombreZona) {
        this.nombreZona = nombreZona;
    }

    public int getCantidadMoviles() {
        return cantidadMoviles;
    }

    public void setCantidadMoviles(int cantidadMoviles) {
        this.cantidadMoviles = cantidadMoviles;
    }

    public int getCantidadServicios() {
        return cantidadServicios;
    }

    public void setCantidadServicios(int cantidadServicios) {
        this.cantidadServicios = cantidadServicios;
    }

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }
}
