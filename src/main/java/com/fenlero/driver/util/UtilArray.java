package com.fenlero.driver.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Utilidades de listas.
 */
public class UtilArray {

    /**
     * La pagina piPagina (desde 1) de piTamano elementos de poLista: por ejemplo, con 120 elementos
     * y tamano 50, la pagina 3 son los elementos 100 a 119. Una pagina fuera de la lista da una
     * lista vacia. Devuelve una copia.
     */
    public static <T> List<T> getPage(List<T> poLista, int piPagina, int piTamano) {
        List<T> loPagina = new ArrayList<>();
        if (poLista == null || piPagina < 1 || piTamano < 1) {
            return loPagina;
        }
        long llDesde = (long) (piPagina - 1) * piTamano;
        if (llDesde >= poLista.size()) {
            return loPagina;
        }
        int liHasta = (int) Math.min(llDesde + piTamano, poLista.size());
        loPagina.addAll(poLista.subList((int) llDesde, liHasta));
        return loPagina;
    }
}
