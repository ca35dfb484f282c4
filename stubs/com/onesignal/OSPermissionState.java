/*
 * Stand-in for the OneSignal Android SDK 3.x class com.onesignal.OSPermissionState (the SDK is not
 * served by any registry): whether the app may show notifications.
 */
package com.onesignal;

public class OSPermissionState {

    private final boolean enabled;

    OSPermissionState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
