/*
 * Stand-in for the OneSignal Android SDK 3.x class com.onesignal.OSNotificationReceivedResult (the
 * SDK is not served by any registry): the notification handed to
 * NotificationExtenderService.onNotificationProcessing; OSDataReceiver reads payload.additionalData.
 */
package com.onesignal;

public class OSNotificationReceivedResult {

    public OSNotificationPayload payload;
}
