package com.fenlero.driver.bean;

/**
 * Service update that also carries the passengers dispatched at the destination, the service type
 * and the amount to pay.
 */
public class BeanServicioDetWithUsers extends BeanServicioDet {

    /**
     * One object holding the list of passengers, not a list itself; null until set.
     */
    private BeanServActEstadoWithUsers usuarios;
    private int tipoServicio;
    /**
     * Sent only when the caller sets it (service type 7); otherwise 0.
     */
    private double totalPagar;

    public BeanServActEstadoWithUsers getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(BeanServActEstadoWithUsers usuarios) {
        this.usuarios = usuarios;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public double getTotalPagar() {
        return totalPagar;
    }

    public void setTotalPagar(double totalPagar) {
        this.totalPagar = totalPagar;
    }
}
