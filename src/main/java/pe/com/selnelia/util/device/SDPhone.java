/*
 * Reads device state on demand: network connectivity, mobile signal level, the line's phone number
 * and the battery percentage. Each method queries the system service it needs at the moment of the
 * call and keeps no state. When a service, an API level or a permission is missing, it falls back
 * to false, 0 or "". The signal is read in two steps: fnSignalState captures a snapshot, and
 * SignalState.getSignalLevel turns that snapshot into a level.
 */
package pe.com.selnelia.util.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

/** Datos del telefono: conexion, senal, numero y bateria, tal como los da el dispositivo. */
public final class SDPhone {

    private static final String TAG = "SDPhone";

    private SDPhone() {
    }

    /** Estado de la senal movil en un momento dado. */
    public static class SignalState {
        /**
         * Null when no snapshot could be taken, as below API 28.
         */
        private final SignalStrength ioSignalStrength;

        SignalState(SignalStrength poSignalStrength) {
            this.ioSignalStrength = poSignalStrength;
        }

        /** Nivel de la senal movil de 0 (sin senal) a 4; 0 si el dispositivo no la informa. */
        public int getSignalLevel(Context poContext) {
            // getLevel exists only from API 23, so older devices report 0, the same as a null
            // snapshot.
            if (ioSignalStrength == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return 0;
            }
            return ioSignalStrength.getLevel();
        }
    }

    /** true si el dispositivo tiene una red activa y conectada (hay cobertura). */
    @SuppressWarnings("deprecation")
    public static boolean fnVerSignal(Context poContext) {
        ConnectivityManager loManager = (ConnectivityManager) poContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (loManager == null) {
            return false;
        }
        // With no active network the result is false; an active one counts only if it reports
        // itself connected.
        NetworkInfo loInfo = loManager.getActiveNetworkInfo();
        return loInfo != null && loInfo.isConnected();
    }

    /** Numero de telefono de la linea del equipo; "" si el dispositivo no lo da o falta permiso. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String fnNumEquipo(Context poContext) {
        TelephonyManager loTelefono = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The permission is checked before the call, so the usual denied case returns "" quietly;
        // the catch below covers a SecurityException the platform may still throw.
        if (loTelefono == null || !fnTienePermisoNumero(poContext)) {
            return "";
        }
        try {
            String lsNumero = loTelefono.getLine1Number();
            return lsNumero == null ? "" : lsNumero;
        } catch (SecurityException e) {
            Log.e(TAG, "ERROR <fnNumEquipo>: " + e.getMessage());
            return "";
        }
    }

    /** Estado actual de la senal movil. */
    public static SignalState fnSignalState(Context poContext) {
        SignalStrength loSenal = null;
        TelephonyManager loTelefono = (TelephonyManager) poContext.getSystemService(Context.TELEPHONY_SERVICE);
        // getSignalStrength is available only from API 28; below it the state is built with null
        // and reads as level 0.
        if (loTelefono != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            loSenal = loTelefono.getSignalStrength();
        }
        return new SignalState(loSenal);
    }

    /** Porcentaje de bateria ("85"); "" si el dispositivo no lo informa. */
    public static String fnBattery(Context poContext) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast registers
        // nothing and just returns the last battery intent, or null.
        Intent loEstado = poContext.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (loEstado != null) {
            int liNivel = loEstado.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int liEscala = loEstado.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The level is scaled to a percentage and rounded: level 170 with scale 200 gives
            // 170*100/200 = 85, returned as "85". A missing extra (-1) or a zero scale skips to
            // the BatteryManager fallback.
            if (liNivel >= 0 && liEscala > 0) {
                return String.valueOf(Math.round(liNivel * 100f / liEscala));
            }
        }
        BatteryManager loBateria = (BatteryManager) poContext.getSystemService(Context.BATTERY_SERVICE);
        if (loBateria != null) {
            int liPorcentaje = loBateria.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // Values outside 0 to 100 are not accepted as a percentage, which leaves the result as
            // "".
            if (liPorcentaje >= 0 && liPorcentaje <= 100) {
                return String.valueOf(liPorcentaje);
            }
        }
        return "";
    }

    /**
     * From API 26, READ_PHONE_NUMBERS alone is enough; otherwise, or when it is denied, either
     * READ_PHONE_STATE or READ_SMS grants access.
     */
    private static boolean fnTienePermisoNumero(Context poContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(poContext, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return ContextCompat.checkSelfPermission(poContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(poContext, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
    }
}
