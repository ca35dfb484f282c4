package com.fenlero.driver.bean;

/**
 * Configuration parameter of the cloud sync: the request names the client, product and operation;
 * each reply item carries a parameter code and its value.
 */
public class GrParametro {

    private String codParametro;
    private String valor;
    private String codCliente;
    private String codProducto;
    private int operacion;

    public String getCodParametro() {
        return codParametro;
    }

    public void setCodParametro(String codParametro) {
        this.codParametro = codParametro;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getCodProducto() {
        return codProducto;
    }

    public void setCodProducto(String codProducto) {
        this.codProducto = codProducto;
    }

    public int getOperacion() {
        return operacion;
    }

    public void setOperacion(int operacion) {
        this.operacion = operacion;
    }
}
