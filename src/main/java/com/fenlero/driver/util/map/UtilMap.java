package com.fenlero.driver.util.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.DrawableRes;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import pe.com.selnelia.SDDrawable;

/**
 * Utilidades del mapa.
 */
public class UtilMap {

    /**
     * Agrega al mapa un marcador en poPosicion con el icono piIcono (tambien un vector: se dibuja
     * en un Bitmap) y lo devuelve. Sin mapa devuelve null.
     */
    public static Marker subAddMarkerCustom(Context poContext, LatLng poPosicion, @DrawableRes int piIcono, GoogleMap poMapa) {
        if (poMapa == null) {
            Log.e("UtilMap", "subAddMarkerCustom: el mapa aun no esta listo");
            return null;
        }
        MarkerOptions loOpciones = new MarkerOptions().position(poPosicion);
        Bitmap loIcono = SDDrawable.getImagetSmallNotification(poContext, piIcono);
        if (loIcono != null) {
            loOpciones.icon(BitmapDescriptorFactory.fromBitmap(loIcono));
        }
        return poMapa.addMarker(loOpciones);
    }
}
