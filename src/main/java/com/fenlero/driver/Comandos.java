package com.fenlero.driver;

import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanComando2;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.http.HttpSendComando2;

/**
 * Registro de eventos del conductor en el servidor (POST api/Conductor/wmRegistrarComandoV2, con
 * HttpSendComando2): el codigo del evento (16 GPS, 17 push recibido, 18 notificacion mostrada) y su
 * detalle, con el conductor y el movil actuales. Sin conductor guardado no se registra nada.
 *
 * Se llama desde el hilo principal y desde hilos de trabajo, sin contexto; el envio va en segundo
 * plano y cualquier error solo queda en el log.
 */
public final class Comandos {

    private static final String TAG = "Comandos";

    private Comandos() {
    }

    public static void sendNotification(int piIdComando, String psDetalle) {
        try {
            ApplicationClass loApp = ApplicationClass.getInstance();
            BeanConductor loConductor = loApp == null ? null : loApp.getCurrentConductor();
            if (loConductor == null) {
                Log.v(TAG, "sendNotification sin conductor: " + piIdComando + " " + psDetalle);
                return;
            }
            BeanComando2 loBeanComando = new BeanComando2();
            loBeanComando.setIdConductor(loConductor.getIdConductor());
            loBeanComando.setIdMovil(loConductor.getIdMovil());
            loBeanComando.setIdComando(piIdComando);
            loBeanComando.setDetalle(psDetalle == null ? "" : psDetalle);
            new HttpSendComando2(loBeanComando).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            Log.e(TAG, "Error <sendNotification>: " + e.getMessage());
        }
    }
}
