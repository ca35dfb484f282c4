/*
 * Holds string keys shared by the code that stores a value and the code that reads it back, so
 * both sides must use the same constant. Some values equal the constant's own name and others are
 * shorter aliases, so the stored text cannot be inferred from the name.
 */
package com.fenlero.driver.util;

public class ExtraKeys {
    public static final String EXTRA_KEY_SEARCH_ADDRESS = "valueAddress";
    public static final String EXTRA_KEY_SEARCH_PUNTO = "EXTRA_KEY_SEARCH_PUNTO";
    public static final String EXTRA_KEY_NOTIFICATION = "key_Notification";
    public static final String EXTRA_KEY_BUTTON_BACK_NOTIFICATION = "key_ExtraButtonBackNot";
    public static final String EXTRA_KEY_ACTUALIZACION = "EXTRA_KEY_ACTUALIZACION";
    public static final String EXTRA_KEY_ESTADO = "EXTRA_KEY_ESTADO";
    public static final String EXTRA_KEY_MENSAJE_SUSPENSION = "EXTRA_KEY_MENSAJE_SUSPENSION";
    public static final String EXTRA_KEY_FIRMA_NOMBRE = "EXTRA_KEY_FIRMA_NOMBRE";
    public static final String EXTRA_KEY_FIRMA_CONCRETADA = "EXTRA_KEY_FIRMA_CONCRETADA";
    public static final String EXTRA_KEY_FOTO_CONCRETADA = "EXTRA_KEY_FOTO_CONCRETADA";
    public static final String EXTRA_KEY_MAPA_CALOR = "EXTRA_KEY_MAPA_CALOR";
    // Parametros de Conexión
    public static final String KEY_PARAMETER_CONNECTION_PROPERTIES = "key_pcProperties";
    /**
     * These three keys share the key_pc prefix of the connection group.
     */
    public static final String KEY_PARAMETER_INTERVAL_GPS           = "key_pcIntervalGps";
    public static final String KEY_PARAMETER_CONNECTION_COMPANY     = "key_pcCompany";

    /** Constantes para usar con el BroadCastReceiver */
    public static final String	EXTRA_KEY_BROADCAST_BEANMENSAJEPUSH		= "keyBroadcastBeanMensajePush";

    /**
     * Unlike the rest, these two keys carry a package-style prefix.
     */
    public static final String KEY_EXTRA_WEB_VIEW_TITLE = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_TITLE";
    public static final String KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR = "com.fenlero.client.KEY_EXTRA_WEB_VIEW_WITH_TOOLBAR";
}
