package com.fenlero.driver.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilPhone;

import pe.com.selnelia.location.LocationAssistant_v2;

/**
 * Base del servicio GPS (GpsService): la ubicacion y el widget flotante.
 *
 * Ubicacion: initLocation crea el asistente de ubicacion con su configuracion, startLocation y
 * stopLocation lo arrancan y detienen, y cada ubicacion llega a onNewLocationAvailable (en el hilo
 * principal).
 *
 * Widget: un boton flotante sobre las otras aplicaciones que muestra la velocidad (setVelocidad)
 * mientras se envian posiciones y la aplicacion esta en segundo plano (ApplicationClass pide
 * mostrarlo y ocultarlo al cambiar de plano). Se puede arrastrar; un toque sin arrastre abre la
 * aplicacion. No se muestra si el conductor lo apago en la configuracion (isWidgetGPS), si el
 * parametro CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE esta activo o si no hay permiso para dibujar sobre
 * otras aplicaciones.
 */
public abstract class GpsServiceWidget extends Service implements LocationAssistant_v2.Listener {

    private static final String TAG = "GpsServiceWidget";

    protected LocationAssistant_v2 assistant;
    // Las posiciones estan activas (startLocation sin stopLocation)
    private boolean ibLocalizando = false;

    private WindowManager ioWindowManager;
    private WindowManager.LayoutParams ioParams;
    private View ioWidget;
    private TextView ioTxvVelocidad;
    private boolean ibWidgetVisible = false;

    //**************************
    //		UBICACION
    //**************************

    public void initLocation(LocationAssistant_v2.AssistantConf poConf) {
        if (assistant != null) {
            assistant.stop();
        }
        assistant = new LocationAssistant_v2(this, this, poConf);
    }

    public void startLocation() {
        if (assistant != null) {
            assistant.start();
            ibLocalizando = true;
        }
    }

    public void stopLocation() {
        if (assistant != null) {
            assistant.stop();
        }
        ibLocalizando = false;
    }

    @Override
    public void onNewLocationAvailable(Location location) {
    }

    @Override
    public void onExplainLocationPermission() {
        Log.e(TAG, "El servicio GPS no tiene permiso de ubicacion");
    }

    /**
     * true si el conductor termino su jornada (estado "finJornada").
     */
    protected boolean isFinJornada() {
        return "finJornada".equals(ApplicationClass.getInstance().getEstadoConductor());
    }

    //**************************
    //		WIDGET
    //**************************

    /**
     * Crea la vista del widget (aun sin mostrarla).
     */
    protected void crearWidget() {
        if (ioWidget != null) {
            return;
        }
        ioWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        ioWidget = LayoutInflater.from(this).inflate(R.layout.widget_gps, null);
        ioTxvVelocidad = ioWidget.findViewById(R.id.wg_txvVelocidad);

        ioParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        ioParams.gravity = Gravity.TOP | Gravity.START;
        ioParams.x = 0;
        ioParams.y = 400;

        ioWidget.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = ioParams.x;
                        initialY = ioParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        ioParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        ioParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        if (ibWidgetVisible) {
                            ioWindowManager.updateViewLayout(ioWidget, ioParams);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Un toque sin arrastre abre la aplicacion
                        if (ioParams.x == initialX && ioParams.y == initialY) {
                            subAbrirApp();
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * Muestra el widget si corresponde (ver la clase); si ya esta visible no hace nada.
     */
    protected void showWidget() {
        try {
            if (ioWidget == null || ibWidgetVisible) {
                return;
            }
            if (!ibLocalizando) {
                Log.i(TAG, "showWidget: no se estan enviando posiciones");
                return;
            }
            if (!ApplicationClass.getInstance().isWidgetGPS() || Parameters.desactivarBotonFlotante(this)) {
                Log.i(TAG, "showWidget: widget desactivado");
                return;
            }
            if (UtilPhone.appInForeground(getApplicationContext())) {
                Log.i(TAG, "showWidget: la aplicacion esta en primer plano");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                Log.e(TAG, "showWidget: sin permiso para mostrar sobre otras aplicaciones");
                return;
            }
            ioWindowManager.addView(ioWidget, ioParams);
            ibWidgetVisible = true;
        } catch (Exception e) {
            Log.e(TAG, "Error <showWidget>: " + e.getMessage());
        }
    }

    /**
     * Quita el widget si esta visible.
     */
    protected void finishWidget() {
        if (!ibWidgetVisible) {
            return;
        }
        try {
            ioWindowManager.removeView(ioWidget);
        } catch (Exception e) {
            Log.e(TAG, "Error <finishWidget>: " + e.getMessage());
        }
        ibWidgetVisible = false;
    }

    /**
     * psVelocidad: la velocidad en km/h, sin decimales.
     */
    protected void setVelocidad(String psVelocidad) {
        if (ioTxvVelocidad != null) {
            ioTxvVelocidad.setText(psVelocidad + " km/h");
        }
    }

    private void subAbrirApp() {
        if (UtilPhone.appInForeground(getApplicationContext())) {
            return;
        }
        Intent loIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (loIntent != null) {
            loIntent.setPackage(null);
            // Desde un servicio, una actividad necesita NEW_TASK
            loIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(loIntent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishWidget();
        if (assistant != null) {
            assistant.stop();
        }
        ibLocalizando = false;
    }
}
