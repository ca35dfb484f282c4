package pe.com.selnelia.actividad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.SDUtilGPS;

/**
 * Actividad con ubicacion. initLocation crea el asistente de ubicacion (se puede llamar antes de
 * super.onCreate); startLocation / stopLocation lo arrancan y detienen. Las ubicaciones llegan a
 * onNewLocationAvailable. addGpsListener avisa con changeGPSState cuando cambia el estado de los
 * proveedores de ubicacion.
 */
public abstract class SDMapActivity extends SDCompactActivity implements LocationAssistant_v2.Listener {

    protected LocationAssistant_v2 assistant;

    private BroadcastReceiver ioGpsSwitchReceiver;

    /**
     * Crea el asistente de ubicacion con poConf. Solo usa el contexto base de la actividad, asi
     * que puede llamarse antes de super.onCreate.
     */
    public void initLocation(LocationAssistant_v2.AssistantConf poConf) {
        if (assistant != null) {
            assistant.stop();
        }
        assistant = new LocationAssistant_v2(this, this, poConf);
    }

    public void startLocation() {
        if (assistant != null) {
            assistant.start();
        }
    }

    public void stopLocation() {
        if (assistant != null) {
            assistant.stop();
        }
    }

    /**
     * Abre los ajustes de ubicacion del dispositivo.
     */
    public void changeLocationSettings() {
        if (assistant != null) {
            assistant.changeLocationSettings();
        } else {
            SDUtilGPS.showSettingsAlert(this);
        }
    }

    /**
     * La mejor ubicacion conocida, o null.
     */
    public Location getBestLocation() {
        return assistant != null ? assistant.getBestLocation() : SDUtilGPS.getCurrentLocation();
    }

    public boolean isLocationEnabled() {
        return SDUtilGPS.isLocationEnabled(this);
    }

    /**
     * Registra el aviso de cambios de los proveedores de ubicacion (GPS encendido o apagado), que
     * llama a changeGPSState. Se quita en onDestroy.
     */
    public void addGpsListener() {
        if (ioGpsSwitchReceiver != null) {
            return;
        }
        ioGpsSwitchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                    changeGPSState();
                }
            }
        };
        IntentFilter loFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(ioGpsSwitchReceiver, loFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(ioGpsSwitchReceiver, loFilter);
        }
    }

    /**
     * Cambio en los proveedores de ubicacion.
     */
    protected void changeGPSState() {
    }

    @Override
    public void onNewLocationAvailable(Location location) {
    }

    @Override
    public void onExplainLocationPermission() {
    }

    @Override
    protected void onDestroy() {
        if (assistant != null) {
            assistant.stop();
        }
        if (ioGpsSwitchReceiver != null) {
            try {
                unregisterReceiver(ioGpsSwitchReceiver);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "addGpsListener: " + e.getMessage());
            }
            ioGpsSwitchReceiver = null;
        }
        super.onDestroy();
    }
}
