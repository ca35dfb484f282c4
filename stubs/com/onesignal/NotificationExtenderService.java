/*
 * Stand-in for the OneSignal Android SDK 3.x class com.onesignal.NotificationExtenderService (the
 * SDK is not served by any registry). An Android service base (IntentService): each Intent that
 * starts it is one notification; its String extra "additionalData" (JSON object text, optional)
 * becomes payload.additionalData and the subclass's onNotificationProcessing sees it. Nothing in
 * the app starts it and no OneSignal backend sends pushes here, so nothing is displayed.
 */
package com.onesignal;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {

    private static final String TAG = "NotificationExtender";
    private static final String EXTRA_ADDITIONAL_DATA = "additionalData";

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    //true: la app ya trato la notificacion; false: se deja mostrar
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        OSNotificationReceivedResult loResultado = new OSNotificationReceivedResult();
        loResultado.payload = new OSNotificationPayload();
        String lsDatos = intent.getStringExtra(EXTRA_ADDITIONAL_DATA);
        if (lsDatos != null) {
            try {
                loResultado.payload.additionalData = new JSONObject(lsDatos);
            } catch (JSONException e) {
                Log.e(TAG, "additionalData is not a JSON object: " + e.getMessage());
            }
        }
        boolean lbTratada = onNotificationProcessing(loResultado);
        Log.i(TAG, "onNotificationProcessing = " + lbTratada);
    }
}
