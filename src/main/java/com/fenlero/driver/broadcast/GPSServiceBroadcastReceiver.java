/*
 * Ignores the received intent and restarts GpsService in the foreground, using its own fixed
 * action string.
 */
package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.fenlero.driver.service.GpsService;

public class GPSServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(GPSServiceBroadcastReceiver.class.getSimpleName(), "Service Stops! Oooooooooooooppppssssss!!!!");

        Intent intentService = new Intent(context, GpsService.class);
        intentService.setAction("com.fenlero.driver.gps.action.destroy.start");

        // Once started this way on Android 8 and later, the service must call startForeground
        // promptly, or the system stops it.
        ContextCompat.startForegroundService(context, intentService);

    }
}
