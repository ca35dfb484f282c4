/*
 * Stand-in for the OneSignal Android SDK 3.x class com.onesignal.OSSubscriptionState (the SDK is not
 * served by any registry). getSubscribed() is true when notifications are allowed, the user
 * setting (OneSignal.setSubscription) is on and the install has a user id.
 */
package com.onesignal;

public class OSSubscriptionState {

    private final boolean permiso;
    private final boolean userSubscriptionSetting;
    private final String userId;
    private final String pushToken;

    OSSubscriptionState(boolean permiso, boolean userSubscriptionSetting, String userId, String pushToken) {
        this.permiso = permiso;
        this.userSubscriptionSetting = userSubscriptionSetting;
        this.userId = userId;
        this.pushToken = pushToken;
    }

    public boolean getSubscribed() {
        return permiso && userSubscriptionSetting && userId != null;
    }

    public boolean getUserSubscriptionSetting() {
        return userSubscriptionSetting;
    }

    public String getUserId() {
        return userId;
    }

    public String getPushToken() {
        return pushToken;
    }
}
