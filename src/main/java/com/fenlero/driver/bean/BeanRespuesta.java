package com.fenlero.driver.bean;

import java.util.List;

/**
 * Envelope of the cloud sync reply; lista items are plain JSON objects re-read by the callers.
 */
public class BeanRespuesta {

    /**
     * Null until parsed.
     */
    private List<Object> lista;

    public List<Object> getLista() {
        return lista;
    }

    public void setLista(List<Object> lista) {
        this.lista = lista;
    }
}
