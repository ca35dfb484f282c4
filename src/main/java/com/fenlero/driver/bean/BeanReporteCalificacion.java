/*
 * Carries two doubles from the rating report reply and inherits from HttpResponseBean. Both
 * default to 0.0 when absent.
 */
package com.fenlero.driver.bean;

/**
 * Driver rating report: average stars and percentage of rated services.
 */
public class BeanReporteCalificacion extends HttpResponseBean {

    private double estrellas;
    /**
     * Stored as a raw double, with no scaling or rounding applied here.
     */
    private double porcentajeCalificados;

    public double getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public double getPorcentajeCalificados() {
        return porcentajeCalificados;
    }

    public void setPorcentajeCalificados(double porcentajeCalificados) {
        this.porcentajeCalificados = porcentajeCalificados;
    }
}
