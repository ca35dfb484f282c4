package com.fenlero.driver.bean;

import java.util.ArrayList;

/**
 * Reply of the flight search.
 */
public class BeanVuelo {

    /**
     * Null until parsed.
     */
    private ArrayList<BeanVueloDet> resultados;

    public ArrayList<BeanVueloDet> getResultados() {
        return resultados;
    }

    public void setResultados(ArrayList<BeanVueloDet> resultados) {
        this.resultados = resultados;
    }
}
