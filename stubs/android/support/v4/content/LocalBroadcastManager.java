/*
 * Stand-in for the Android Support Library's android.support.v4.content.LocalBroadcastManager
 * (com.android.support, not served here), which Paho's Android service (MqttAndroidClient,
 * MqttService) still names. AndroidX replaces the support library: as Jetifier does in an Android
 * build, every call goes to androidx.localbroadcastmanager.content.LocalBroadcastManager.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcastManager {

    private final androidx.localbroadcastmanager.content.LocalBroadcastManager ioAndroidx;

    private LocalBroadcastManager(androidx.localbroadcastmanager.content.LocalBroadcastManager poAndroidx) {
        ioAndroidx = poAndroidx;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ioAndroidx.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        ioAndroidx.unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return ioAndroidx.sendBroadcast(intent);
    }
}
