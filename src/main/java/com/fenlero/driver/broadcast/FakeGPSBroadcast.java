/*
 * Responds to every broadcast it receives by first sending notification 16, then choosing one of
 * two paths. When Client.isMovicab is true, it stores PREF_KEY_FAKEGPS as "1" and, half a second
 * later, stops the GPS service, sets the workday to "finJornada", and clears and stops services.
 * Otherwise it exits the app and opens ActGpsFake as a new launcher task. Any exception is printed
 * and swallowed.
 */
package com.fenlero.driver.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.activity.ActGpsFake;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;

public class FakeGPSBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Comandos.sendNotification(16, "Registro de FakeGPS");
            if (Client.isMovicab(context)) {
                SDPreference.fnWrite(context, "PREF_KEY_FAKEGPS", "1");
                // The runnable is posted to the looper of the thread running onReceive, so it runs
                // 500 ms after onReceive has already returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationClass.getInstance().subServicioGpsDetener(ApplicationClass.getContext());
                        ApplicationClass.getInstance().setJornada("finJornada");
                        Util.subBorrarYDetenerServicios();
                    }
                }, 500);
            } else {
                // Returning early here stops a second ActGpsFake from being opened, and the app
                // from being exited again, while that screen is already current.
                if (SDActivityGestor.getInstance().getCurrentActivity() instanceof ActGpsFake)
                    return;
                SDActivityGestor.getInstance().exitApplication(context, false);
                Intent i = new Intent(ApplicationClass.getContext(), ActGpsFake.class);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                context.startActivity(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
