package com.fenlero.driver.bean;

/**
 * Payment type (id and description); also the reply of the payment type update.
 */
public class BeanTipoPago extends HttpResponseBean {

    private int idTipoPago;
    private String descripcion;

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
