package pe.com.selnelia.util.map;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/** Utilidades de mapas (Google Maps). */
public final class SDUtilMap {

    // Estilo oscuro del mapa (modo noche del dispositivo)
    private static final String ESTILO_NOCHE = "["
            + "{\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#242f3e\"}]},"
            + "{\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#746855\"}]},"
            + "{\"elementType\":\"labels.text.stroke\",\"stylers\":[{\"color\":\"#242f3e\"}]},"
            + "{\"featureType\":\"road\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#38414e\"}]},"
            + "{\"featureType\":\"road\",\"elementType\":\"geometry.stroke\",\"stylers\":[{\"color\":\"#212a37\"}]},"
            + "{\"featureType\":\"road\",\"elementType\":\"labels.text.fill\",\"stylers\":[{\"color\":\"#9ca5b3\"}]},"
            + "{\"featureType\":\"water\",\"elementType\":\"geometry\",\"stylers\":[{\"color\":\"#17263c\"}]}"
            + "]";
    // Estilo normal: sin cambios sobre el mapa de Google
    private static final String ESTILO_DIA = "[]";

    private static final float ANCHO_RUTA_DP = 5f;
    private static final int PADDING_RUTA_DP = 48;

    private SDUtilMap() {
    }

    /** Distancia en metros entre dos puntos. */
    public static double getDistanceInM(LatLng poDesde, LatLng poHasta) {
        float[] laResultado = new float[1];
        Location.distanceBetween(poDesde.latitude, poDesde.longitude, poHasta.latitude, poHasta.longitude, laResultado);
        return laResultado[0];
    }

    /** Estilo del mapa segun el modo del dispositivo: oscuro en modo noche, el normal si no. */
    public static MapStyleOptions getMapStyle(Context poContext) {
        int liModo = poContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return new MapStyleOptions(liModo == Configuration.UI_MODE_NIGHT_YES ? ESTILO_NOCHE : ESTILO_DIA);
    }

    /**
     * Dibuja la ruta (polilinea codificada, como la da "overview_polyline" de Google Directions)
     * con el color dado, quita la ruta anterior si la hay y encuadra el mapa sobre la ruta y el
     * origen. pbAnimar: true mueve la camara con animacion, false la mueve de inmediato.
     *
     * @return la nueva ruta, o null si no hay ruta que dibujar.
     */
    public static Polyline drawOverviewPolyAndZoomWithOrigin(Context poContext, GoogleMap poMapa, LatLng poOrigen,
                                                             Polyline poRutaAnterior, String psRutaCodificada,
                                                             int piColor, boolean pbAnimar) {
        if (poRutaAnterior != null) {
            poRutaAnterior.remove();
        }
        List<LatLng> loPuntos = fnDecodificarRuta(psRutaCodificada);
        if (poMapa == null || loPuntos.isEmpty()) {
            return null;
        }
        float lfDensidad = poContext.getResources().getDisplayMetrics().density;
        Polyline loRuta = poMapa.addPolyline(new PolylineOptions()
                .addAll(loPuntos)
                .color(piColor)
                .width(ANCHO_RUTA_DP * lfDensidad));

        LatLngBounds.Builder loLimites = new LatLngBounds.Builder();
        for (LatLng loPunto : loPuntos) {
            loLimites.include(loPunto);
        }
        if (poOrigen != null) {
            loLimites.include(poOrigen);
        }
        CameraUpdate loCamara = CameraUpdateFactory.newLatLngBounds(loLimites.build(),
                Math.round(PADDING_RUTA_DP * lfDensidad));
        if (pbAnimar) {
            poMapa.animateCamera(loCamara);
        } else {
            poMapa.moveCamera(loCamara);
        }
        return loRuta;
    }

    /** Decodifica una polilinea con el algoritmo de Google (precision de 5 decimales). */
    private static List<LatLng> fnDecodificarRuta(String psRuta) {
        List<LatLng> loPuntos = new ArrayList<>();
        if (psRuta == null) {
            return loPuntos;
        }
        int liIndice = 0;
        int liLat = 0;
        int liLng = 0;
        int liLargo = psRuta.length();
        while (liIndice < liLargo) {
            int[] laLat = fnDecodificarValor(psRuta, liIndice);
            if (laLat == null) {
                break;
            }
            liIndice = laLat[1];
            int[] laLng = fnDecodificarValor(psRuta, liIndice);
            if (laLng == null) {
                break;
            }
            liIndice = laLng[1];
            liLat += laLat[0];
            liLng += laLng[0];
            loPuntos.add(new LatLng(liLat / 1e5, liLng / 1e5));
        }
        return loPuntos;
    }

    /** Un valor de la polilinea desde piIndice: {valor, indice siguiente}, o null si se corta. */
    private static int[] fnDecodificarValor(String psRuta, int piIndice) {
        int liResultado = 0;
        int liDesplazamiento = 0;
        int liIndice = piIndice;
        int liByte;
        do {
            if (liIndice >= psRuta.length()) {
                return null;
            }
            liByte = psRuta.charAt(liIndice++) - 63;
            liResultado |= (liByte & 0x1f) << liDesplazamiento;
            liDesplazamiento += 5;
        } while (liByte >= 0x20);
        int liValor = (liResultado & 1) != 0 ? ~(liResultado >> 1) : (liResultado >> 1);
        return new int[]{liValor, liIndice};
    }
}
