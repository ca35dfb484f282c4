/*
 * Stand-in for the OneSignal Android SDK 3.x class com.onesignal.OSPermissionSubscriptionState
 * (the SDK is not served by any registry). A snapshot made by OneSignal.getPermissionSubscriptionState()
 * with what UtilOneSignal reads: the notification permission and the subscription state.
 */
package com.onesignal;

public class OSPermissionSubscriptionState {

    private final OSPermissionState ioPermissionStatus;
    private final OSSubscriptionState ioSubscriptionStatus;

    OSPermissionSubscriptionState(boolean pbPermiso, boolean pbSuscripcionUsuario, String psUserId, String psPushToken) {
        this.ioPermissionStatus = new OSPermissionState(pbPermiso);
        this.ioSubscriptionStatus = new OSSubscriptionState(pbPermiso, pbSuscripcionUsuario, psUserId, psPushToken);
    }

    public OSPermissionState getPermissionStatus() {
        return ioPermissionStatus;
    }

    public OSSubscriptionState getSubscriptionStatus() {
        return ioSubscriptionStatus;
    }
}
