/*
 * Holds a service id, a destination id and a fare, with plain accessors. The fare is a double, so
 * decimal amounts such as 0.10 are stored as binary approximations.
 */
package com.fenlero.driver.bean;

/**
 * New fare of one destination of a service.
 */
public class BeanDestinoTarifa {

    private int idServicio;
    private int idDestino;
    private double tarifa;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }
}
