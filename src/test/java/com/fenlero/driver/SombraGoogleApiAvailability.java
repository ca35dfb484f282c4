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

    /** What the device reports; a test may set another ConnectionResult code and puts SUCCESS back after. */
    public static int resultado = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return resultado;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return resultado;
    }
}
