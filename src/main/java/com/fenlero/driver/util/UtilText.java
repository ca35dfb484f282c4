package com.fenlero.driver.util;

/**
 * Utilidades de texto.
 */
public class UtilText {

    /**
     * Todo en minusculas y la primera letra de cada palabra en mayuscula ("av. los OLIVOS" da
     * "Av. Los Olivos"); las palabras se separan por espacios en blanco. null da "".
     */
    public static String capitalizeFully(String psTexto) {
        return fnCapitalizar(psTexto, null);
    }

    /**
     * Como capitalizeFully, pero las palabras se separan solo por pcDelimitador. null da "".
     */
    public static String capitalizeFully(String psTexto, char pcDelimitador) {
        return fnCapitalizar(psTexto, pcDelimitador);
    }

    /**
     * El texto listo para ir dentro de un literal SQL entre comillas simples: null da "" y cada
     * comilla simple se duplica (Util.nullToBlack).
     */
    public static String cleanString(String psTexto) {
        return Util.nullToBlack(psTexto);
    }

    /** pcDelimitador null: cualquier espacio en blanco separa palabras. */
    private static String fnCapitalizar(String psTexto, Character pcDelimitador) {
        if (psTexto == null) {
            return "";
        }
        StringBuilder loResultado = new StringBuilder(psTexto.length());
        boolean lbInicioPalabra = true;
        for (char lcCaracter : psTexto.toLowerCase().toCharArray()) {
            boolean lbEsDelimitador = pcDelimitador == null ? Character.isWhitespace(lcCaracter) : lcCaracter == pcDelimitador;
            if (lbEsDelimitador) {
                lbInicioPalabra = true;
                loResultado.append(lcCaracter);
            } else if (lbInicioPalabra) {
                loResultado.append(Character.toTitleCase(lcCaracter));
                lbInicioPalabra = false;
            } else {
                loResultado.append(lcCaracter);
            }
        }
        return loResultado.toString();
    }
}
