/*
 * Logs entry and calls exitApplication with its flag set to true, whereas FakeGPSBroadcast calls
 * the same method with false.
 */
package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Reinicia la aplicación.
 */

public class ReiniciarBroadcast extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ReiniciarBroadcast", "Ingreso al broadcast");
        SDActivityGestor.getInstance().exitApplication(context, true);
    }
}
