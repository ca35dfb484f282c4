package com.fenlero.driver.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.http.HttpController;

/**
 * Baja del push al cerrar la sesion o borrar los datos del conductor.
 */
public class UtilPush {

    /**
     * Quita las suscripciones del conductor (topic personal y grupo 1) en el servicio de push, si
     * esta corriendo. Debe ir antes de detener el servicio.
     */
    public static void subDesuscribirPush(Context ioContext) {
        try {
            if (Util.fnValidateIfServiceListenerIsActive(ioContext, PushServicePaho.class)) {
                Intent loIntent = new Intent(ioContext, PushServicePaho.class);
                loIntent.setAction(".UNSUBSCRIBE");
                ioContext.startService(loIntent);
            }
        } catch (Exception e) {
            Log.e("UtilPush", "Error <subDesuscribirPush>: " + e.getMessage());
        }
    }

    public static void subDetenerServicioPush(Context ioContext) {
        HttpController.subDetenerServicioPush(ioContext);
    }
}
