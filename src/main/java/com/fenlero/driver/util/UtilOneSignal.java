/*
 * Reads the current OneSignal permission and subscription state, logs each of its fields, and
 * returns the subscription user id. That id stays null until OneSignal has registered the device.
 * A static tick counter decides whether a null id triggers a recursive re-read.
 */
package com.fenlero.driver.util;

import android.util.Log;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

public class UtilOneSignal {

    private static int ticks = 0;

    public static String fnOneSignalID(){
        OSPermissionSubscriptionState states = OneSignal.getPermissionSubscriptionState();
        Log.i("SDOneSignal","getPermissionStatus().getEnabled() = "+
                states.getPermissionStatus().getEnabled());
        Log.i("SDOneSignal","getSubscriptionStatus().getSubscribed() = "+
                states.getSubscriptionStatus().getSubscribed());
        Log.i("SDOneSignal","getSubscriptionStatus().getUserSubscriptionSetting() = "+
                states.getSubscriptionStatus().getUserSubscriptionSetting());
        Log.i("SDOneSignal","getSubscriptionStatus().getUserId() = "+
                states.getSubscriptionStatus().getUserId());
        Log.i("SDOneSignal","getSubscriptionStatus().getPushToken() = "+
                states.getSubscriptionStatus().getPushToken());
        Log.i("SDOneSignal","##############################################");

        // The re-read happens only when the id is null and ticks equals exactly 5.
        if (states.getSubscriptionStatus().getUserId() == null && ticks == 5){
            ticks += 1;
            return fnOneSignalID();
        }else{
            // This resets the counter, so every call that returns from this branch leaves ticks at
            // 0.
            ticks = 0;
            return states.getSubscriptionStatus().getUserId();
        }
    }
}
