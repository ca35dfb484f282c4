package pe.com.selnelia.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

/**
 * Utilidades generales de la libreria.
 *
 * Los parametros de la aplicacion se leen de assets/params.properties (el mismo archivo que lee el
 * push). Claves que lee el codigo: SERVICE_NAME, SERVICE_NAME_BACKUP, SERVICE_NAME_AMAZON,
 * URL_SERVER, URL_SERVER_BACKUP, SERVER, SERVER_BACKUP, MQTT_HOST, MQTT_HOST_BACKUP, MQTT_PORT,
 * MQTT_AUTENTICAR, MQTT_USUARIO, MQTT_PASSWORD, MQTT_BROADCAST, MQTT_TOPIC_PREFIX_GRUPO1,
 * MQTT_TOPIC_PREFIX_GRUPO2, COD_NEXUS_CLIENT, COD_NEXUS_PRODUCT, CODE_PREFERENCES.
 */
public final class Utilitario {

    private static final String TAG = "Utilitario";

    /** Archivo de parametros de la aplicacion, en assets. */
    private static final String ARCHIVO_PARAMETROS = "params.properties";

    private Utilitario() {
    }

    /**
     * Lee los parametros de la aplicacion (assets/params.properties), en UTF-8. Nunca devuelve
     * null: si el archivo no se puede leer, las propiedades quedan vacias.
     */
    public static Properties readProperties(Context poContext) {
        Properties loPropiedades = new Properties();
        try (InputStream loEntrada = poContext.getAssets().open(ARCHIVO_PARAMETROS);
             Reader loLector = new InputStreamReader(loEntrada, StandardCharsets.UTF_8)) {
            loPropiedades.load(loLector);
        } catch (IOException e) {
            Log.e(TAG, "ERROR <readProperties> " + ARCHIVO_PARAMETROS + ": " + e.getMessage());
        }
        return loPropiedades;
    }

    /** Valor de un parametro del archivo de parametros; "" si no esta. */
    public static String fnReadParamProperty(Context poContext, String psClave) {
        return readProperties(poContext).getProperty(psClave, "");
    }

    /** El numero con piDecimales decimales, con punto decimal y sin separador de miles (12.5 -> "12.50"). */
    public static String fnFormatDecimal(double pdValor, int piDecimales) {
        return String.format(Locale.US, "%." + Math.max(piDecimales, 0) + "f", pdValor);
    }

    /**
     * Convierte las secuencias de escape unicode del texto (una barra invertida, la letra u y cuatro
     * digitos hexadecimales, como llegan en algunos JSON) en sus caracteres; por ejemplo "Per" +
     * escape de 00fa da "Perú". El resto del texto queda igual. Un texto null da "".
     */
    public static String fnConvertStringToUnicode(String psTexto) {
        if (psTexto == null) {
            return "";
        }
        StringBuilder loResultado = new StringBuilder(psTexto.length());
        int i = 0;
        while (i < psTexto.length()) {
            char lcActual = psTexto.charAt(i);
            if (lcActual == '\\' && i + 1 < psTexto.length() && psTexto.charAt(i + 1) == 'u'
                    && fnEsHexadecimal(psTexto, i + 2, i + 6)) {
                loResultado.append((char) Integer.parseInt(psTexto.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                loResultado.append(lcActual);
                i++;
            }
        }
        return loResultado.toString();
    }

    private static boolean fnEsHexadecimal(String psTexto, int piDesde, int piHasta) {
        if (piHasta > psTexto.length()) {
            return false;
        }
        for (int i = piDesde; i < piHasta; i++) {
            if (Character.digit(psTexto.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
