package com.fenlero.driver._push.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.fenlero.driver.util.Preferences;

import java.util.Properties;
import java.util.UUID;

import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;

/**
 * Utilidades del push: los parametros de la aplicacion, el identificador del equipo (topic
 * personal) y el topic del grupo 1.
 */
public final class UtilitarioPush {

    private static final String TAG = "UtilitarioPush";

    /** El archivo de parametros de la aplicacion (el que lee Utilitario.readProperties). */
    private static final String ARCHIVO_PARAMETROS = "params.properties";

    /** Preferencia con el identificador generado cuando el equipo no da ANDROID_ID. */
    private static final String PREFERENCE_KEY_ID_EQUIPO = "key_IdEquipoPush";

    private UtilitarioPush() {
    }

    /**
     * Los parametros de la aplicacion. El push y la libreria leen el mismo archivo
     * (params.properties), asi que se cargan con Utilitario.readProperties; otro nombre de archivo
     * no existe en la aplicacion y da propiedades vacias.
     */
    public static Properties readProperties(Context poContext, String psArchivo) {
        if (!ARCHIVO_PARAMETROS.equals(psArchivo)) {
            Log.e(TAG, "ERROR <readProperties>: archivo desconocido " + psArchivo);
            return new Properties();
        }
        return Utilitario.readProperties(poContext);
    }

    /**
     * Identificador estable del equipo: es el topic personal del push, el client id del MQTT, el
     * codigoIMEI del conductor y el imei de cada posicion. Es el ANDROID_ID del equipo (el IMEI ya no
     * se puede leer sin permisos de sistema); si el equipo no lo da, un identificador generado una
     * vez y guardado en las preferencias.
     */
    public static synchronized String fnNumIMEITopicPush(Context poContext) {
        String lsId = null;
        try {
            lsId = Settings.Secure.getString(poContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e(TAG, "ERROR <fnNumIMEITopicPush>: " + e.getMessage());
        }
        if (lsId != null && !lsId.trim().isEmpty()) {
            return lsId.trim();
        }
        lsId = SDPreference.fnRead(poContext, PREFERENCE_KEY_ID_EQUIPO);
        if (lsId.isEmpty()) {
            lsId = UUID.randomUUID().toString().replace("-", "");
            SDPreference.fnWrite(poContext, PREFERENCE_KEY_ID_EQUIPO, lsId);
        }
        return lsId;
    }

    /**
     * Topic del grupo 1 de conductores. Con los parametros de la empresa (key_pcCompany) manda el
     * topic guardado en la preferencia key_MqttTopic, si lo hay; si no, el parametro
     * MQTT_TOPIC_PREFIX_GRUPO1 del archivo ("" si no esta).
     */
    public static String fnGetPropertyGrupo1(Properties poPropiedades, Context poContext) {
        if ("key_pcCompany".equals(SDPreference.fnRead(poContext, Preferences.PREFERENCE_KEY_PARAMETER_CONNECTION))) {
            String lsTopic = SDPreference.fnRead(poContext, Preferences.PREFERENCE_KEY_MQTT_TOPIC);
            if (!lsTopic.isEmpty()) {
                return lsTopic;
            }
        }
        return poPropiedades == null ? "" : poPropiedades.getProperty("MQTT_TOPIC_PREFIX_GRUPO1", "");
    }
}
