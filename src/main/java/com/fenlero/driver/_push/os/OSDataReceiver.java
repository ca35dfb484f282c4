/*
 * Hooks into OneSignal's NotificationExtenderService: onNotificationProcessing logs the payload's
 * additional data as JSON text when any is present, and onCallNotification logs a bean serialized
 * through BeanMapper before handing it to initNotification, which calls getType on it.
 */
package com.fenlero.driver._push.os;

import android.util.Log;

import com.fenlero.driver.bean.BeanNotificationOS;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;

public class OSDataReceiver extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        JSONObject data = receivedResult.payload.additionalData;
        if(data != null){
            String messageString = data.toString();
            Log.e("SDOneSignalPush", messageString);
            messageString.isEmpty();
        }

        // Returning false leaves the notification unhandled here, so the OneSignal SDK still
        // displays it as usual.
        return false;
    }

    public void onCallNotification(BeanNotificationOS beanPush){
        Log.e("SDOneSignalPush", "Download : "+ BeanMapper.toJson(beanPush));
        initNotification(beanPush);
    }

    private void initNotification(BeanNotificationOS beanOneSignalPush){
        beanOneSignalPush.getType();
    }

}
