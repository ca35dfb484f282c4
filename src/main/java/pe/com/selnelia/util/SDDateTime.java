package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fechas de la libreria como texto, con los formatos de FORMAT. Sin formato se usa
 * DEFAULT_FORMAT_24H.
 */
public final class SDDateTime {

    /** Formatos de fecha de la libreria. */
    public enum FORMAT {
        /** Solo la fecha: "dd/MM/yyyy". */
        DATE("dd/MM/yyyy"),
        /** Fecha y hora de 24 horas: "dd/MM/yyyy HH:mm:ss". */
        DEFAULT_FORMAT_24H("dd/MM/yyyy HH:mm:ss"),
        /** Fecha y hora militar que se intercambia con el servidor: "yyyy-MM-dd'T'HH:mm:ss". */
        MILITAR_DATE_HOUR_POOL("yyyy-MM-dd'T'HH:mm:ss");

        private final String patron;

        FORMAT(String psPatron) {
            this.patron = psPatron;
        }
    }

    private SDDateTime() {
    }

    public static String getCurrentStringDate() {
        return getCurrentStringDate(FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String getCurrentStringDate(FORMAT peFormato) {
        return convertToString(new Date(), peFormato);
    }

    public static String convertToString(Date poFecha) {
        return convertToString(poFecha, FORMAT.DEFAULT_FORMAT_24H);
    }

    public static String convertToString(Date poFecha, FORMAT peFormato) {
        return fnFormato(peFormato).format(poFecha);
    }

    /** Lee el texto con el formato dado; lanza ParseException si no corresponde. */
    public static Date convertToDate(String psFecha, FORMAT peFormato) throws ParseException {
        return fnFormato(peFormato).parse(psFecha);
    }

    /**
     * Compara dos fechas escritas cada una con su formato: negativo si la primera es anterior, 0 si
     * son iguales, positivo si es posterior. Lanza ParseException si alguna no corresponde.
     */
    public static int compareDate(String psFecha1, FORMAT peFormato1, String psFecha2, FORMAT peFormato2) throws ParseException {
        Date loFecha1 = convertToDate(psFecha1, peFormato1);
        Date loFecha2 = convertToDate(psFecha2, peFormato2);
        return loFecha1.compareTo(loFecha2);
    }

    private static SimpleDateFormat fnFormato(FORMAT peFormato) {
        return new SimpleDateFormat(peFormato.patron, Locale.US);
    }
}
