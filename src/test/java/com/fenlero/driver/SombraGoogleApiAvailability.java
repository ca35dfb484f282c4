package com.fenlero.driver;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's stand-in for Google Play services: under Robolectric the phone has none, so this shadow
 * reports them present, as on a driver's phone. The app's own check (ActSplash) stays as it is.
 */
@Implements(GoogleApiAvailability.class)
public class SombraGoogleApiAvailability {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}
