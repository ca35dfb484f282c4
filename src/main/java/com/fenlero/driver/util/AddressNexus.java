/*
 * Copies the getters of an android.location.Address into plain fields so Gson can serialize them
 * for the log. A null address leaves every field at its default: an empty line list, null strings
 * and zero coordinates.
 */
package com.fenlero.driver.util;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Copia de los datos de un android.location.Address en campos simples, para convertirla a JSON
 * (Gson) y registrarla en el log.
 */
public class AddressNexus {

    private List<String> addressLines = new ArrayList<>();
    private String featureName;
    private String thoroughfare;
    private String subThoroughfare;
    private String locality;
    private String subLocality;
    private String adminArea;
    private String subAdminArea;
    private String postalCode;
    private String countryCode;
    private String countryName;
    private double latitude;
    private double longitude;

    public AddressNexus(Address poAddress) {
        if (poAddress == null) {
            return;
        }
        for (int i = 0; i <= poAddress.getMaxAddressLineIndex(); i++) {
            addressLines.add(poAddress.getAddressLine(i));
        }
        featureName = poAddress.getFeatureName();
        thoroughfare = poAddress.getThoroughfare();
        subThoroughfare = poAddress.getSubThoroughfare();
        locality = poAddress.getLocality();
        subLocality = poAddress.getSubLocality();
        adminArea = poAddress.getAdminArea();
        subAdminArea = poAddress.getSubAdminArea();
        postalCode = poAddress.getPostalCode();
        countryCode = poAddress.getCountryCode();
        countryName = poAddress.getCountryName();
        // Without a latitude the field stays 0, so a logged 0 can mean either a missing value or a
        // real zero.
        if (poAddress.hasLatitude()) {
            latitude = poAddress.getLatitude();
        }
        if (poAddress.hasLongitude()) {
            longitude = poAddress.getLongitude();
        }
    }
}
