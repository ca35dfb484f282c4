package com.fenlero.driver.alarma;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.fenlero.driver.util.Parameters;

/**
 * Alarma de espera del cliente. La programan ActFragServicioCurso y ActResumenServicio con
 * AlarmManager y un PendingIntent de difusion hacia esta clase (codigo 0); al sonar muestra la
 * alerta de demora (ServiceAlarm).
 */
public class AlarmaTiempo extends BroadcastReceiver {

    private static final String TAG = "AlarmaTiempo";

    public AlarmaTiempo() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "<servicioDemora>: sono la alarma");
        try {
            context.startService(new Intent(context, ServiceAlarm.class));
        } catch (Exception e) {
            Log.e(TAG, "Error <onReceive>: " + e.getMessage());
        }
    }

    /**
     * Programa la alarma para dentro de Parameters.tiempoRepetirAlarma minutos; reemplaza la que
     * estuviera programada.
     */
    public void setAlarm(Context poContext) {
        AlarmManager loAlarmManager = (AlarmManager) poContext.getSystemService(Context.ALARM_SERVICE);
        if (loAlarmManager == null) {
            return;
        }
        int liMinutos = Parameters.tiempoRepetirAlarma(poContext);
        long llHora = SystemClock.elapsedRealtime() + liMinutos * 60L * 1000L;
        loAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, llHora, fnPendingIntent(poContext, 0));
        Log.e(TAG, "<servicioDemora>: alarma programada en " + liMinutos + " minutos");
    }

    /**
     * Cancela la alarma programada, con el mismo PendingIntent con el que la programan las
     * pantallas (codigo 0, Intent hacia esta clase).
     */
    public void cancelarAlarma(Context poContext) {
        PendingIntent loPendingIntent = fnPendingIntent(poContext, PendingIntent.FLAG_NO_CREATE);
        if (loPendingIntent == null) {
            return;
        }
        AlarmManager loAlarmManager = (AlarmManager) poContext.getSystemService(Context.ALARM_SERVICE);
        if (loAlarmManager != null) {
            loAlarmManager.cancel(loPendingIntent);
        }
        loPendingIntent.cancel();
        Log.e(TAG, "<servicioDemora>: alarma cancelada");
    }

    /**
     * Sin FLAG_IMMUTABLE, como en las pantallas: esa bandera es parte de la identidad del
     * PendingIntent, y con ella no se encontraria el que ellas programan.
     */
    private static PendingIntent fnPendingIntent(Context poContext, int piFlags) {
        return PendingIntent.getBroadcast(poContext, 0, new Intent(poContext, AlarmaTiempo.class), piFlags);
    }
}
