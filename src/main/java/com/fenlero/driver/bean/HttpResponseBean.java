package com.fenlero.driver.bean;

import pe.com.selnelia.bean.SDBean;

/**
 * Result envelope shared by the server replies: idResultado is read through
 * ConfiguracionLib.EnumServerResponse (2 means OK) and resultado is the text shown to the driver.
 * Failure paths build one by hand with both set.
 */
public class HttpResponseBean extends SDBean {

    private int idResultado;
    private String resultado = "";

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
