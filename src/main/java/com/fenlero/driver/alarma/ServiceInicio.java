/*
 * Runs a started service that places one overlay window above other apps, with a yes button, a
 * not-yet button and a circular countdown. All three endings go through subResponder, which
 * cancels the countdown, writes the answer if there is one, removes the window and stops the
 * service. onDestroy repeats that cleanup for the case where the system stops the service first.
 * ioVista is non-null only while the window is showing, and acts as the flag against a second
 * window.
 */
package com.fenlero.driver.alarma;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.fenlero.driver.R;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Preferences;

import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.CircleCountDownView;

/**
 * Pregunta al conductor, sobre cualquier aplicacion, si ya inicio el servicio: ActFragServicioCurso
 * la lanza cuando el conductor se aleja 300 m o mas del punto de recojo sin haber iniciado.
 *
 * La respuesta queda en la preferencia PREFERENCE_KEY_SERVICIO_INICIADO, que ActFragServicioCurso
 * lee en cada posicion: "Si" escribe "1" (iniciar ya); si la cuenta regresiva termina sin
 * respuesta escribe "2" (iniciar automaticamente 20 segundos despues); "Aun no" no escribe nada.
 */
public class ServiceInicio extends Service {

    private static final String TAG = "ServiceInicio";

    /**
     * Kept so the view is later removed from the same manager that added it.
     */
    private WindowManager ioWindowManager;
    private View ioVista;
    private CircleCountDownView ioCuentaRegresiva;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Una sola pregunta a la vez
        if (ioVista == null) {
            subMostrarPregunta();
        }
        // If the process is killed, the system does not restart the service, so a lost question is
        // not shown again on its own.
        return START_NOT_STICKY;
    }

    private void subMostrarPregunta() {
        // From API 23 the overlay permission is required; without it the service stops at once and
        // no answer is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Log.e(TAG, "Sin permiso para mostrar sobre otras aplicaciones");
            stopSelf();
            return;
        }
        try {
            ioVista = LayoutInflater.from(this).inflate(R.layout.dialog_alerta_inicio, null);
            ioCuentaRegresiva = ioVista.findViewById(R.id.circle_count_down_view);

            ioVista.findViewById(R.id.dai_btnSI).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subResponder("1");
                }
            });
            ioVista.findViewById(R.id.dai_btnAunNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subResponder(null);
                }
            });
            // The countdown length comes from a parameter; when it runs out, subResponder is
            // called with "2".
            ioCuentaRegresiva.setTime(Parameters.automaticoTiempoInicioTimer(this));
            ioCuentaRegresiva.setTextSize(50);
            ioCuentaRegresiva.setCountDownFinish(new CircleCountDownView.CountDownFinish() {
                @Override
                public void onFinish() {
                    subResponder("2");
                }
            });

            WindowManager.LayoutParams loParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            loParams.gravity = Gravity.CENTER;
            // Opaque white, so the content below does not show through the translucent window
            // format.
            ioVista.setBackgroundColor(0xFFFFFFFF);

            ioWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            ioWindowManager.addView(ioVista, loParams);
            // Started only after addView succeeds, so a failed add never produces the "2" answer.
            ioCuentaRegresiva.start();
        } catch (Exception e) {
            Log.e(TAG, "Error <subMostrarPregunta>: " + e.getMessage());
            // Reset so a later start can try to show the question again.
            ioVista = null;
            stopSelf();
        }
    }

    /**
     * psRespuesta null: no se escribe nada.
     */
    private void subResponder(String psRespuesta) {
        if (ioCuentaRegresiva != null) {
            // Cancelled first, so the countdown cannot also answer "2" after a button has
            // answered.
            ioCuentaRegresiva.cancel();
        }
        if (psRespuesta != null) {
            SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_SERVICIO_INICIADO, psRespuesta);
            Log.i(TAG, "Respuesta: " + psRespuesta);
        }
        // The view is removed before stopSelf, so onDestroy then finds ioVista null and has
        // nothing left to remove.
        subQuitarVista();
        stopSelf();
    }

    private void subQuitarVista() {
        try {
            if (ioVista != null && ioWindowManager != null) {
                ioWindowManager.removeView(ioVista);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <subQuitarVista>: " + e.getMessage());
        }
        // Cleared even if removeView throws, so onDestroy and later starts treat the window as
        // gone.
        ioVista = null;
    }

    @Override
    public void onDestroy() {
        if (ioCuentaRegresiva != null) {
            ioCuentaRegresiva.cancel();
        }
        subQuitarVista();
        super.onDestroy();
    }
}
