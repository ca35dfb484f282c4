/*
 * Stand-in for the OneSignal Android SDK 3.x class com.onesignal.OSNotificationPayload (the SDK is
 * not served by any registry): only the custom data of a push (null when it carries none).
 */
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
}
