/*
 * Shadows Android's Geocoder so that reverse lookups in tests go to the geocoding service named by
 * the app's URL_GOOGLE_MAPS parameter. getFromLocation sends a latlng query and parses the JSON
 * answer with Gson. It turns each entry of the results array into an Address, stopping at the
 * caller's maximum.
 */
package com.fenlero.driver;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.util.Utilitario;

/**
 * The device's stand-in for the phone's geocoder: under Robolectric it answers nothing. This one asks the
 * geocoding service the app's settings name (URL_GOOGLE_MAPS: the backend stand-in's maps/api/geocode/json) for
 * the point, as the phone asks its own, and answers its results as Addresses.
 */
@Implements(Geocoder.class)
public class SombraGeocoder {

    /**
     * Robolectric routes each Geocoder.getFromLocation call here; network and read failures
     * surface as the IOException the real method also declares.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitud, double longitud, int maximo) throws IOException {
        // The parameter must end with a slash, because the path is appended directly. Coordinates
        // go in as Java prints doubles: -12.05 and -77.04 give latlng=-12.05,-77.04.
        String url = Utilitario.fnReadParamProperty(RuntimeEnvironment.getApplication(), "URL_GOOGLE_MAPS")
                + "maps/api/geocode/json?latlng=" + latitud + "," + longitud;
        JsonObject respuesta;
        // The reader is closed once the answer is parsed; only the parsed tree is used afterwards.
        try (Reader lector = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            respuesta = JsonParser.parseReader(lector).getAsJsonObject();
        }
        List<Address> direcciones = new ArrayList<>();
        for (JsonElement elemento : respuesta.getAsJsonArray("results")) {
            // The size is checked before each add, so the list holds at most maximo entries, and a
            // maximo of 0 returns an empty list.
            if (direcciones.size() == maximo) {
                break;
            }
            JsonObject resultado = elemento.getAsJsonObject();
            JsonObject ubicacion = resultado.getAsJsonObject("geometry").getAsJsonObject("location");
            Address direccion = new Address(Locale.getDefault());
            direccion.setAddressLine(0, resultado.get("formatted_address").getAsString());
            direccion.setLatitude(ubicacion.get("lat").getAsDouble());
            direccion.setLongitude(ubicacion.get("lng").getAsDouble());
            for (JsonElement parte : resultado.getAsJsonArray("address_components")) {
                String nombre = parte.getAsJsonObject().get("long_name").getAsString();
                // Only the first listed type of each component decides its field. Any type other
                // than the three below goes to the admin area, so the last such component wins.
                switch (parte.getAsJsonObject().getAsJsonArray("types").get(0).getAsString()) {
                    case "street_number":
                        direccion.setSubThoroughfare(nombre);
                        break;
                    case "route":
                        direccion.setThoroughfare(nombre);
                        break;
                    case "locality":
                        direccion.setLocality(nombre);
                        break;
                    default:
                        direccion.setAdminArea(nombre);
                }
            }
            direcciones.add(direccion);
        }
        // An empty results array gives an empty list, never null.
        return direcciones;
    }
}
