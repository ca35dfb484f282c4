package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.service.SrvRecibirMensaje;

/**
 * Recibe com.fenlero.driver.action.message, que PushServicePaho y GpsService envian a los
 * receptores de este paquete con cada mensaje del servidor, y lo pasa a SrvRecibirMensaje con los
 * mismos extras (bunMensaje, bunTopicName, bunCodMensaje).
 */
public class MensajeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(getClass().getSimpleName(), "Mensaje recibido, topic: " + intent.getStringExtra("bunTopicName")
                + ", codigo: " + intent.getStringExtra("bunCodMensaje"));
        Intent loServicio = new Intent(context, SrvRecibirMensaje.class);
        if (intent.getExtras() != null) {
            loServicio.putExtras(intent.getExtras());
        }
        try {
            context.startService(loServicio);
        } catch (IllegalStateException e) {
            // Desde Android 8 un servicio no se inicia con la aplicacion en segundo plano
            Log.e(getClass().getSimpleName(), "No se pudo iniciar SrvRecibirMensaje: " + e.getMessage());
        }
    }
}
