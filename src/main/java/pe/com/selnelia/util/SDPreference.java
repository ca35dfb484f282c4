package pe.com.selnelia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Lectura y escritura de preferencias de texto en las preferencias por defecto de la aplicacion.
 */
public class SDPreference {

    /**
     * Devuelve el valor guardado en psKey, o "" si no existe (nunca null).
     */
    public static String fnRead(Context poContext, String psKey) {
        SharedPreferences loPreferences = fnPreferences(poContext);
        String lsValue = loPreferences.getString(psKey, "");
        return lsValue == null ? "" : lsValue;
    }

    /**
     * Guarda psValue en psKey. Escribir "" limpia el valor.
     */
    public static void fnWrite(Context poContext, String psKey, String psValue) {
        fnPreferences(poContext).edit().putString(psKey, psValue).commit();
    }

    private static SharedPreferences fnPreferences(Context poContext) {
        return PreferenceManager.getDefaultSharedPreferences(poContext);
    }
}
