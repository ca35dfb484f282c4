package com.fenlero.driver._push.util;

import android.util.Log;

/**
 * Log del push (MQTT y reenvio de mensajes), con una etiqueta fija.
 */
public final class LoggerPush {

    private static final String TAG = "LoggerPush";

    private LoggerPush() {
    }

    public static void v(String psMensaje) {
        Log.v(TAG, String.valueOf(psMensaje));
    }

    public static void e(String psMensaje) {
        Log.e(TAG, String.valueOf(psMensaje));
    }

    public static void e(Throwable poError) {
        Log.e(TAG, poError == null ? "null" : String.valueOf(poError.getMessage()), poError);
    }
}
