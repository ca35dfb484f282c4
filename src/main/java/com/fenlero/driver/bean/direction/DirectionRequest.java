package com.fenlero.driver.bean.direction;

/**
 * Origin and destination of a Google Directions query. The fields are public and read directly;
 * they are 0.0 until assigned.
 */
public class DirectionRequest {

    public double latitudOrigen;
    public double longitudOrigen;
    public double latitudDestino;
    public double longitudDestino;
}
