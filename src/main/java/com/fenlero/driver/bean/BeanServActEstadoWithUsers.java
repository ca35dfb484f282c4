/*
 * Repeats the id and state fields of BeanServActEstado without inheriting HttpResponseBean, and
 * adds a list of BeanGeneric items for the passengers. It is the object nested in
 * BeanServicioDetWithUsers.usuarios.
 */
package com.fenlero.driver.bean;

import java.util.List;

/**
 * State change of a service together with the passengers (KEY_DNI/KEY_NOMBRES values) dispatched
 * at the destination.
 */
public class BeanServActEstadoWithUsers {

    private int idServicio;
    private int idDestino;
    private String idConductor;
    /**
     * State code as a raw int; 0 until set.
     */
    private int estado;
    /**
     * Null until set.
     */
    private List<BeanGeneric> usuarios;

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

    public List<BeanGeneric> getUsuarios() {
        return usuarios;
    }

    /**
     * Keeps the list reference given, so items added to it afterwards are carried too.
     */
    public void setUsuarios(List<BeanGeneric> usuarios) {
        this.usuarios = usuarios;
    }
}
