package pe.com.selnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Fechas como texto con un patron de SimpleDateFormat dado por quien llama. */
public final class DateUtils {

    private DateUtils() {
    }

    /** Fecha y hora actuales con el patron dado. */
    public static String fnGetFechaHoraActual(String psPatron) {
        return fnGetFechaHoraActualWithDate(psPatron, new Date());
    }

    /** La fecha dada con el patron dado. */
    public static String fnGetFechaHoraActualWithDate(String psPatron, Date poFecha) {
        return new SimpleDateFormat(psPatron, Locale.US).format(poFecha);
    }

    /** Lee el texto con el patron dado; lanza ParseException si no corresponde. */
    public static Date fnGetDateWithStringFormat(String psPatron, String psFecha) throws ParseException {
        return new SimpleDateFormat(psPatron, Locale.US).parse(psFecha);
    }
}
