/*
 * Stand-in for the OneSignal Android SDK 3.x, class com.onesignal.OneSignal (the SDK is not
 * served by any registry). Written from its callers (ApplicationClass.configOneSignal,
 * UtilOneSignal.fnOneSignalID). There is no OneSignal backend here: init() gives this install a
 * user id (a random UUID, made once and kept in SharedPreferences "OneSignal"), setSubscription
 * and sendTag keep what they are given there, and getPermissionSubscriptionState() answers from
 * it. No push transport is attached, so there is no push token.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class OneSignal {

    private static final String TAG = "OneSignal";
    private static final String PREFERENCIAS = "OneSignal";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SUBSCRIPTION = "subscription";
    private static final String KEY_TAG = "tag_";

    private static Context ioContext;
    private static OSInFocusDisplayOption ioInFocusDisplaying;

    //Como se muestra una notificacion que llega con la app en primer plano
    public enum OSInFocusDisplayOption {
        Notification
    }

    public static class Builder {

        private final Context ioContext;
        private OSInFocusDisplayOption ioInFocusDisplaying;

        Builder(Context poContext) {
            this.ioContext = poContext;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            this.ioInFocusDisplaying = displayOption;
            return this;
        }

        public void init() {
            subIniciar(ioContext, ioInFocusDisplaying);
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    private static synchronized void subIniciar(Context poContext, OSInFocusDisplayOption poInFocusDisplaying) {
        ioContext = poContext.getApplicationContext() != null ? poContext.getApplicationContext() : poContext;
        ioInFocusDisplaying = poInFocusDisplaying;
        SharedPreferences loPreferencias = fnPreferencias();
        if (loPreferencias.getString(KEY_USER_ID, null) == null) {
            loPreferencias.edit().putString(KEY_USER_ID, UUID.randomUUID().toString()).apply();
        }
        Log.i(TAG, "init: userId = " + loPreferencias.getString(KEY_USER_ID, null)
                + ", inFocusDisplaying = " + ioInFocusDisplaying);
    }

    public static synchronized void setSubscription(boolean enable) {
        if (ioContext == null) {
            Log.w(TAG, "setSubscription(" + enable + ") before init(): ignored");
            return;
        }
        fnPreferencias().edit().putBoolean(KEY_SUBSCRIPTION, enable).apply();
    }

    public static synchronized void sendTag(String key, String value) {
        if (ioContext == null) {
            Log.w(TAG, "sendTag(" + key + ") before init(): ignored");
            return;
        }
        fnPreferencias().edit().putString(KEY_TAG + key, value).apply();
        Log.i(TAG, "sendTag: " + key + " = " + value);
    }

    public static synchronized OSPermissionSubscriptionState getPermissionSubscriptionState() {
        if (ioContext == null) {
            //Sin init(): sin permiso conocido, sin suscripcion y sin id
            return new OSPermissionSubscriptionState(false, false, null, null);
        }
        SharedPreferences loPreferencias = fnPreferencias();
        boolean lbPermiso = NotificationManagerCompat.from(ioContext).areNotificationsEnabled();
        return new OSPermissionSubscriptionState(lbPermiso,
                loPreferencias.getBoolean(KEY_SUBSCRIPTION, true),
                loPreferencias.getString(KEY_USER_ID, null),
                null);
    }

    private static SharedPreferences fnPreferencias() {
        return ioContext.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }
}
