/*
 * Carries the ids, the new state code, two notification flags and a document number for one
 * service state change. It inherits from HttpResponseBean, so the reply is read into the same
 * type. Fields are plain and unchecked.
 */
package com.fenlero.driver.bean;

/**
 * State change of a service (arrived, started, cancelled, ...) sent by the driver; the reply uses
 * the same type.
 */
public class BeanServActEstado extends HttpResponseBean {

    private int idServicio;
    /**
     * Destination id; stays 0 unless the caller sets it.
     */
    private int idDestino;
    private String idConductor;
    /**
     * State code as a raw int. The setter accepts any value, so the caller must pass one the
     * service knows.
     */
    private int estado;
    /**
     * Both flags default to false, so neither is raised unless the caller sets it.
     */
    private boolean notificarCliente;
    private boolean notificarConductor;
    private String dni;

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

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public boolean isNotificarCliente() {
        return notificarCliente;
    }

    public void setNotificarCliente(boolean notificarCliente) {
        this.notificarCliente = notificarCliente;
    }

    public boolean isNotificarConductor() {
        return notificarConductor;
    }

    public void setNotificarConductor(boolean notificarConductor) {
        this.notificarConductor = notificarConductor;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }
}
