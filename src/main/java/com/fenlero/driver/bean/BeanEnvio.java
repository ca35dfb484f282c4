package com.fenlero.driver.bean;

/**
 * Envelope of the cloud sync request: the object sent and the operation number.
 */
public class BeanEnvio {

    /**
     * Written by Gson with the fields of its runtime type.
     */
    private Object objeto;
    private int operacion;

    public Object getObjeto() {
        return objeto;
    }

    public void setObjeto(Object objeto) {
        this.objeto = objeto;
    }

    public int getOperacion() {
        return operacion;
    }

    public void setOperacion(int operacion) {
        this.operacion = operacion;
    }
}
