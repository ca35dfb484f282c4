package pe.com.selnelia.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.util.SDUtilGPS;

/**
 * Asistente de ubicacion sobre el LocationManager del dispositivo. Lo usan las pantallas de mapa
 * (SDMapActivity) y el servicio GPS: cada uno crea el asistente con su configuracion y un Listener,
 * lo arranca con start() y lo detiene con stop().
 *
 * Las ubicaciones llegan al Listener en el hilo principal. Cada ubicacion aceptada tambien queda
 * como ultima posicion de SDUtilGPS (getCurrentLatitud / getCurrentLongitud / getCurrentLocation).
 *
 * Sin permiso de ubicacion, desde una Activity se pide el permiso (o se avisa al Listener con
 * onExplainLocationPermission cuando el sistema indica que hay que explicarlo primero); desde un
 * Service solo se registra en el log. El resultado del pedido vuelve por onPermissionsUpdated, y el
 * de la pantalla de ajustes de ubicacion por onActivityResult.
 */
public class LocationAssistant_v2 {

    private static final String TAG = "LocationAssistant_v2";

    /** Codigo con el que se pide el permiso de ubicacion (onPermissionsUpdated lo reconoce). */
    public static final int REQUEST_LOCATION_PERMISSION = 9101;
    /** Codigo con el que se abre la pantalla de ajustes de ubicacion (onActivityResult lo reconoce). */
    public static final int REQUEST_CHECK_SETTINGS = 9102;

    private static final int INTERVALO_DEFECTO = 5000;

    private static final String[] PERMISOS_UBICACION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /** Precision pedida al asistente. HIGH usa el GPS y, como apoyo, la red. */
    public enum Accuracy {
        HIGH
    }

    /** Configuracion del asistente, armada por quien lo usa antes de crearlo. */
    public static class AssistantConf {
        private Accuracy accuracy = Accuracy.HIGH;
        private int interval = INTERVALO_DEFECTO;
        private boolean log = false;
        private boolean mockup = false;

        public AssistantConf() {
        }

        public Accuracy getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(Accuracy accuracy) {
            this.accuracy = accuracy == null ? Accuracy.HIGH : accuracy;
        }

        /** Intervalo entre ubicaciones, en milisegundos. */
        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval > 0 ? interval : INTERVALO_DEFECTO;
        }

        public boolean isLog() {
            return log;
        }

        public void setLog(boolean log) {
            this.log = log;
        }

        /**
         * true: las ubicaciones simuladas (mock) tambien se entregan, y quien las recibe decide
         * (SDUtilGPS.checkMockGPS). false: se descartan aqui.
         */
        public boolean isMockup() {
            return mockup;
        }

        public void setMockup(boolean mockup) {
            this.mockup = mockup;
        }
    }

    /** Quien recibe las ubicaciones y los avisos del asistente. */
    public interface Listener {
        void onNewLocationAvailable(Location location);

        void onExplainLocationPermission();
    }

    private final Context ioContext;
    private final Listener ioListener;
    private final AssistantConf ioConf;
    private final LocationManager ioLocationManager;

    private Location ioMejorUbicacion = null;
    // start() pedido y aun no detenido con stop()
    private boolean ibActivo = false;
    // Actualizaciones registradas en el LocationManager
    private boolean ibEscuchando = false;

    private final LocationListener ioLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            subNuevaUbicacion(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            subLog("Proveedor habilitado: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            subLog("Proveedor deshabilitado: " + provider);
        }
    };

    public LocationAssistant_v2(Context poContext, Listener poListener, AssistantConf poConf) {
        this.ioContext = poContext;
        this.ioListener = poListener;
        this.ioConf = poConf == null ? new AssistantConf() : poConf;
        this.ioLocationManager = (LocationManager) poContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Empieza a recibir ubicaciones (pide el permiso si falta y hay una Activity). */
    public void start() {
        ibActivo = true;
        subIniciarActualizaciones();
    }

    /** Deja de recibir ubicaciones. */
    public void stop() {
        ibActivo = false;
        subDetenerActualizaciones();
    }

    /**
     * Vuelve a registrar las actualizaciones y olvida la mejor ubicacion guardada, por ejemplo
     * despues de volver a habilitar el GPS o cuando la ultima ubicacion es muy antigua.
     */
    public void reset() {
        subLog("reset");
        subDetenerActualizaciones();
        ioMejorUbicacion = null;
        if (ibActivo) {
            subIniciarActualizaciones();
        }
    }

    /** Pide el permiso de ubicacion; solo es posible desde una Activity. */
    public void requestLocationPermission() {
        Activity loActivity = fnGetActivity(ioContext);
        if (loActivity == null) {
            Log.w(TAG, "requestLocationPermission: sin Activity no se puede pedir el permiso");
            return;
        }
        ActivityCompat.requestPermissions(loActivity, PERMISOS_UBICACION, REQUEST_LOCATION_PERMISSION);
    }

    /** Respuesta al pedido de permiso; otros codigos se ignoran. */
    public void onPermissionsUpdated(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }
        boolean lbConcedido = false;
        if (grantResults != null) {
            for (int liResultado : grantResults) {
                if (liResultado == PackageManager.PERMISSION_GRANTED) {
                    lbConcedido = true;
                    break;
                }
            }
        }
        if (lbConcedido) {
            subLog("Permiso de ubicacion concedido");
            if (ibActivo) {
                subIniciarActualizaciones();
            }
        } else {
            Log.w(TAG, "Permiso de ubicacion denegado");
        }
    }

    /**
     * Respuesta de la pantalla de ajustes de ubicacion; otros codigos se ignoran. Esa pantalla no
     * devuelve un resultado propio, asi que se mira si la ubicacion quedo habilitada.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_CHECK_SETTINGS) {
            return;
        }
        subLog("Regreso de ajustes de ubicacion, resultCode " + resultCode);
        if (SDUtilGPS.isLocationEnabled(ioContext) && ibActivo) {
            reset();
        }
    }

    /** Abre la pantalla de ajustes de ubicacion del dispositivo. */
    public void changeLocationSettings() {
        Intent loIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        Activity loActivity = fnGetActivity(ioContext);
        try {
            if (loActivity != null) {
                loActivity.startActivityForResult(loIntent, REQUEST_CHECK_SETTINGS);
            } else {
                loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ioContext.startActivity(loIntent);
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR <changeLocationSettings>: " + e.getMessage());
        }
    }

    /**
     * La mejor ubicacion conocida: la ultima aceptada o la ultima que guarda el sistema para cada
     * proveedor, la mas reciente y precisa. Puede ser null si nunca hubo una.
     */
    public Location getBestLocation() {
        Location loMejor = ioMejorUbicacion;
        if (fnTienePermiso() && ioLocationManager != null) {
            for (String lsProveedor : fnProveedores()) {
                try {
                    Location loUltima = ioLocationManager.getLastKnownLocation(lsProveedor);
                    if (loUltima != null && fnEsMejorUbicacion(loUltima, loMejor)) {
                        loMejor = loUltima;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    Log.e(TAG, "ERROR <getBestLocation>: " + e.getMessage());
                }
            }
        }
        return loMejor;
    }

    //***********************************
    //			INTERNOS
    //***********************************

    private void subIniciarActualizaciones() {
        if (ioLocationManager == null) {
            Log.e(TAG, "El dispositivo no tiene LocationManager");
            return;
        }
        if (!fnTienePermiso()) {
            Activity loActivity = fnGetActivity(ioContext);
            if (loActivity == null) {
                Log.w(TAG, "Sin permiso de ubicacion");
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(loActivity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (ioListener != null) {
                    ioListener.onExplainLocationPermission();
                }
            } else {
                requestLocationPermission();
            }
            return;
        }
        if (ibEscuchando) {
            return;
        }
        for (String lsProveedor : fnProveedores()) {
            try {
                ioLocationManager.requestLocationUpdates(lsProveedor, ioConf.getInterval(), 0f,
                        ioLocationListener, Looper.getMainLooper());
                ibEscuchando = true;
                subLog("Escuchando " + lsProveedor + " cada " + ioConf.getInterval() + " ms");
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "ERROR <subIniciarActualizaciones> " + lsProveedor + ": " + e.getMessage());
            }
        }
    }

    private void subDetenerActualizaciones() {
        if (ioLocationManager != null && ibEscuchando) {
            ioLocationManager.removeUpdates(ioLocationListener);
            subLog("Actualizaciones detenidas");
        }
        ibEscuchando = false;
    }

    private void subNuevaUbicacion(Location poLocation) {
        if (poLocation == null) {
            return;
        }
        if (!ioConf.isMockup() && SDUtilGPS.checkMockGPS(poLocation)) {
            Log.w(TAG, "Ubicacion simulada descartada: " + poLocation);
            return;
        }
        if (!fnEsMejorUbicacion(poLocation, ioMejorUbicacion)) {
            subLog("Ubicacion descartada (no mejora la actual): " + poLocation);
            return;
        }
        ioMejorUbicacion = poLocation;
        SDUtilGPS.setCurrentLocation(poLocation);
        subLog("Nueva ubicacion: " + poLocation.getLatitude() + ", " + poLocation.getLongitude()
                + " (" + poLocation.getProvider() + ", " + poLocation.getAccuracy() + " m)");
        if (ioListener != null) {
            ioListener.onNewLocationAvailable(poLocation);
        }
    }

    /**
     * Una ubicacion reemplaza a la actual si es bastante mas nueva (mas de dos intervalos), o si es
     * mas nueva y no menos precisa, o si es mas precisa aunque sea algo mas antigua, o si es mas
     * nueva, del mismo proveedor y a lo sumo 200 m menos precisa.
     */
    private boolean fnEsMejorUbicacion(Location poNueva, Location poActual) {
        if (poActual == null) {
            return true;
        }
        long llLimite = 2L * ioConf.getInterval();
        long llDiferencia = poNueva.getTime() - poActual.getTime();
        if (llDiferencia > llLimite) {
            return true;
        }
        if (llDiferencia < -llLimite) {
            return false;
        }
        float lfDiferenciaPrecision = poNueva.getAccuracy() - poActual.getAccuracy();
        if (lfDiferenciaPrecision < 0) {
            return true;
        }
        if (llDiferencia > 0 && lfDiferenciaPrecision == 0) {
            return true;
        }
        boolean lbMismoProveedor = poNueva.getProvider() == null
                ? poActual.getProvider() == null
                : poNueva.getProvider().equals(poActual.getProvider());
        return llDiferencia > 0 && lfDiferenciaPrecision <= 200 && lbMismoProveedor;
    }

    private List<String> fnProveedores() {
        List<String> loProveedores = new ArrayList<>();
        List<String> loExistentes = ioLocationManager.getAllProviders();
        if (ioConf.getAccuracy() == Accuracy.HIGH) {
            if (loExistentes.contains(LocationManager.GPS_PROVIDER)) {
                loProveedores.add(LocationManager.GPS_PROVIDER);
            }
            if (loExistentes.contains(LocationManager.NETWORK_PROVIDER)) {
                loProveedores.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        return loProveedores;
    }

    private boolean fnTienePermiso() {
        return ContextCompat.checkSelfPermission(ioContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ioContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity fnGetActivity(Context poContext) {
        Context loContext = poContext;
        while (loContext instanceof ContextWrapper) {
            if (loContext instanceof Activity) {
                return (Activity) loContext;
            }
            loContext = ((ContextWrapper) loContext).getBaseContext();
        }
        return null;
    }

    private void subLog(String psMensaje) {
        if (ioConf.isLog()) {
            Log.d(TAG, psMensaje);
        }
    }
}
