package com.fenlero.driver.bean;

/**
 * Service waiting in a zone, as listed for the driver to take it.
 */
public class BeanDisponiblesPorZonasDetalle {

    private int idServicio;
    private int idCliente;
    private int idEmpresa;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }
}
