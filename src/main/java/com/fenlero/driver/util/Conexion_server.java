package com.fenlero.driver.util;

import com.fenlero.driver.ApplicationClass;

import pe.com.selnelia.util.SDPreference;

/**
 * Direcciones de los servidores de la empresa, descargadas de la nube y guardadas en las
 * preferencias (ActCloudSync). Util las usa cuando la conexion es key_pcCompany.
 */
public class Conexion_server {

    /** Base REST principal. */
    public static String obtenerUrl() {
        return SDPreference.fnRead(ApplicationClass.getContext(), Preferences.PREFERENCE_KEY_URL_SERVER);
    }

    /** Base REST de respaldo. */
    public static String obtenerUrlBackup() {
        return SDPreference.fnRead(ApplicationClass.getContext(), Preferences.PREFERENCE_KEY_URL_SERVER_BACKUP);
    }

    /** Servicio SOAP principal. */
    public static String obteneUrlServernamer() {
        return SDPreference.fnRead(ApplicationClass.getContext(), Preferences.PREFERENCE_KEY_SERVICE_NAME);
    }

    /** Servicio SOAP de respaldo. */
    public static String obtenerUrlServerNameBackup() {
        return SDPreference.fnRead(ApplicationClass.getContext(), Preferences.PREFERENCE_KEY_SERVICE_NAME_BACKUP);
    }
}
