package com.fenlero.driver._push.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenlero.driver._push.service.PushServicePaho;

/**
 * Recibe los mensajes de los clientes del servicio de push (Messenger de PushServicePaho). Un
 * cliente se registra con su Messenger en replyTo para recibir los mensajes del push (what 2) y se
 * retira cuando ya no los quiere.
 */
public class PushIncomingHandler extends Handler {

    private static final String TAG = "PushIncomingHandler";

    public static final int MSG_REGISTRAR_CLIENTE = 1;
    public static final int MSG_RETIRAR_CLIENTE = 3;

    public PushIncomingHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REGISTRAR_CLIENTE:
                PushServicePaho.mCliente = msg.replyTo;
                Log.v(TAG, "Cliente registrado: " + msg.replyTo);
                break;
            case MSG_RETIRAR_CLIENTE:
                PushServicePaho.mCliente = null;
                Log.v(TAG, "Cliente retirado");
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
