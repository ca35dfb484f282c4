package com.fenlero.driver.util.map;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * Map view of the app's map screens, declared in their layouts. The host passes on its lifecycle
 * calls (onCreate, onResume, onPause, onLowMemory, onDestroy) and calls init from onMapReady.
 */
public class SDMapView extends MapView {

    public SDMapView(Context context) {
        super(context);
    }

    public SDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SDMapView(Context context, GoogleMapOptions options) {
        super(context, options);
    }

    /**
     * Turns off the map toolbar, the compass and rotation, as on the other map screens. The host
     * sets the style and its listeners afterwards.
     */
    public void init(GoogleMap googleMap) {
        if (googleMap == null) {
            return;
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
    }
}
