package com.fenlero.driver.bean.mapa;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the heat map query: the points of demand, each with its weight.
 */
public class BeanMapaCalor {

    private List<Punto> list = new ArrayList<>();

    public List<Punto> getList() {
        return list == null ? new ArrayList<Punto>() : list;
    }

    public static class Punto {
        private double latitud;
        private double longitud;
        private int peso;

        public double getLatitud() {
            return latitud;
        }

        public double getLongitud() {
            return longitud;
        }

        public int getPeso() {
            return peso;
        }
    }
}
