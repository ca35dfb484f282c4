/*
 * Acts only on boot-completed or media-mounted broadcasts. It reads the stored driver through
 * DaoMaestros and, if that driver's estado is empty, fast-starts the Paho push service and then
 * GpsService. Any other action, or any exception from the lookup or starts, leaves both services
 * unstarted.
 */
package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.GpsService;

/**
 * Al iniciar el dispositivo o montar el almacenamiento, inicia los servicios de push y GPS
 * si hay un conductor registrado.
 */

public class WakeUpServices extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(getClass().getSimpleName(), "Alarma, iniciando servicios :3 nn");
        // Defaulting to an empty string lets the equals checks below run safely when the intent
        // has no action.
        String action = "";
        if (intent.getAction() != null) {
            action = intent.getAction();
        }
        if (action.equals("android.intent.action.BOOT_COMPLETED") || action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
            Log.i(getClass().getSimpleName(), "Alarma, iniciando servicios :3 nn action = " + intent.getAction());
            try {
                DaoMaestros loDaoMaestros = new DaoMaestros(context);
                BeanConductor loBeanConductor = loDaoMaestros.fnBeanConductor();
                // Only an estado that is exactly empty starts the services. A null estado throws
                // here, is caught below, and nothing starts.
                if (loBeanConductor != null && loBeanConductor.getEstado().equals("")) {
                    PushServicePaho.actionFastStart(context.getApplicationContext());
                    subIniciarServicioGps(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts GpsService with startService, using the plain start action rather than the
     * destroy.start action that GPSServiceBroadcastReceiver sends.
     */
    public static void subIniciarServicioGps(Context poContext) {
        Log.v("ApplicationClass", "ApplicationClass.subIniciarServicioGps");
        Log.e("WIDGET_GPS", " #7");
        Intent serviceGPSIntent = new Intent(poContext, GpsService.class);
        serviceGPSIntent.setAction("com.fenlero.driver.gps.action.start");
        poContext.startService(serviceGPSIntent);
    }
}
