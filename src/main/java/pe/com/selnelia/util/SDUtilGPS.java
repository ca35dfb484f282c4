package pe.com.selnelia.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.location.LocationManagerCompat;

import pe.com.selnelia.R;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Utilidades de GPS: estado de los proveedores de ubicacion, deteccion de ubicaciones simuladas y
 * la ultima posicion recibida por el asistente de ubicacion (LocationAssistant_v2), que la
 * actualiza en cada ubicacion aceptada. Sin ninguna posicion, latitud y longitud valen 0.
 */
public final class SDUtilGPS {

    private static final String TAG = "SDUtilGPS";

    /** Hora de inicio del horario nocturno de GPS, "HH:mm". */
    public static final String HORARIO_HORA_INICIO = "22:00";
    /** Hora de fin del horario nocturno de GPS, "HH:mm". */
    public static final String HORARIO_HORA_FIN = "06:00";

    private static Location ioUbicacionActual = null;

    private SDUtilGPS() {
    }

    /** true si el GPS o la ubicacion por red estan habilitados. */
    public static boolean checkGPSEnabled(Context poContext) {
        LocationManager loManager = (LocationManager) poContext.getSystemService(Context.LOCATION_SERVICE);
        if (loManager == null) {
            return false;
        }
        return fnProveedorHabilitado(loManager, LocationManager.GPS_PROVIDER)
                || fnProveedorHabilitado(loManager, LocationManager.NETWORK_PROVIDER);
    }

    /** true solo si el proveedor GPS esta habilitado. */
    public static boolean checkOnlyGPSEnabled(Context poContext) {
        LocationManager loManager = (LocationManager) poContext.getSystemService(Context.LOCATION_SERVICE);
        return loManager != null && fnProveedorHabilitado(loManager, LocationManager.GPS_PROVIDER);
    }

    /** true si la ubicacion del dispositivo esta activada. */
    public static boolean isLocationEnabled(Context poContext) {
        LocationManager loManager = (LocationManager) poContext.getSystemService(Context.LOCATION_SERVICE);
        return loManager != null && LocationManagerCompat.isLocationEnabled(loManager);
    }

    /** Pregunta si se desea habilitar la ubicacion y, al aceptar, abre los ajustes de ubicacion. */
    public static void showSettingsAlert(final Context poContext) {
        SDDialog.showAlertDialogListenerWithCancel(poContext,
                poContext.getString(R.string.sd_msg_gps_deshabilitado_habilitar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            poContext.startActivity(loIntent);
                        } catch (Exception e) {
                            Log.e(TAG, "ERROR <showSettingsAlert>: " + e.getMessage());
                        }
                    }
                });
    }

    /** true si la ubicacion viene de un proveedor simulado (mock). */
    public static boolean checkMockGPS(Location poLocation) {
        if (poLocation == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return poLocation.isMock();
        }
        return poLocation.isFromMockProvider();
    }

    /** Guarda la ultima posicion recibida (la llama el asistente de ubicacion). */
    public static synchronized void setCurrentLocation(Location poLocation) {
        if (poLocation != null) {
            ioUbicacionActual = new Location(poLocation);
        }
    }

    /** Ultima posicion recibida; sin ninguna, una ubicacion en 0, 0 (nunca null). */
    public static synchronized Location getCurrentLocation() {
        if (ioUbicacionActual == null) {
            Location loVacia = new Location("");
            loVacia.setLatitude(0);
            loVacia.setLongitude(0);
            return loVacia;
        }
        return new Location(ioUbicacionActual);
    }

    public static synchronized double getCurrentLatitud() {
        return ioUbicacionActual == null ? 0 : ioUbicacionActual.getLatitude();
    }

    public static synchronized double getCurrentLongitud() {
        return ioUbicacionActual == null ? 0 : ioUbicacionActual.getLongitude();
    }

    private static boolean fnProveedorHabilitado(LocationManager poManager, String psProveedor) {
        try {
            return poManager.isProviderEnabled(psProveedor);
        } catch (Exception e) {
            return false;
        }
    }
}
