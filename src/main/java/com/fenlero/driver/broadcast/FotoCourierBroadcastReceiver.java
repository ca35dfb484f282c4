/*
 * Logs the stop, then passes the very intent it received to ContextCompat.startForegroundService,
 * starting whatever component that intent targets.
 */
package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class FotoCourierBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(FotoCourierBroadcastReceiver.class.getSimpleName(), "SERVICE DETENIDO!!!!");
        ContextCompat.startForegroundService(context, intent);

    }
}
