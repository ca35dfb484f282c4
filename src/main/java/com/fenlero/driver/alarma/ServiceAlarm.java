/*
 * Shows an alert card over other apps when the service is started, vibrates in a loop and lets the
 * driver close, postpone or acknowledge it. Closing on destination 1 sends a service-completion
 * check; on success it clears ride preferences, opens the current-position screen and sends the
 * travel charge. Closing on any later destination resets destinations and, on success, opens the
 * final summary. HTTP replies come back through subAccDesMensaje, routed by process key, and every
 * request reads beanServicioOferta, which subSetControles loads when the overlay is built.
 */
package com.fenlero.driver.alarma;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCobrarDesplazamiento;
import com.fenlero.driver.http.HttpResetearDestinos;
import com.fenlero.driver.http.HttpVerificarTerminoServicio;
import com.fenlero.driver.util.Parameters;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;

public class ServiceAlarm extends SDService {

    /**
     * Window parameters for the overlay, built in crearView and used when the view is added to the
     * WindowManager.
     */
    WindowManager.LayoutParams params;
    /**
     * Process keys passed to each HTTP task and read back with getIiProcessKey in subAccDesMensaje
     * to tell which request finished.
     */
    private final int PROCESS_COBRAR_DESPLAZAMIENTO = 1;
    private final int PROCESS_RESETEAR_DESTINOS = 2;
    private final int PROCESS_SERVICIO_VERIFICADO = 3;
    /**
     * Scheduler object for the alarm; each of the three buttons cancels it through cancelarAlarma.
     */
    AlarmaTiempo alarm = new AlarmaTiempo();
    WindowManager manager = null;
    /**
     * Non-null once the overlay has been inflated; onStartCommand checks it so repeated start
     * commands do not add a second overlay.
     */
    View viewNotificacion = null;
    Vibrator vibrator;
    /**
     * The service itself, used as the Context for dialogs, the DAO and the HTTP tasks.
     */
    private Context thisContext = this;
    private BeanServicioOferta beanServicioOferta;
    /**
     * Ordinal of the current destination, 0 until subSetControles reads it; the value 1 selects
     * the completion-check path on close.
     */
    private int numeroDestinoActual = 0;
    /**
     * Replaced in fnGoToResumenServicio by the list parsed from the stored passenger JSON.
     */
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void subAccDesMensaje(long process) {
        super.subAccDesMensaje(process);
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:

                switch (getHttpConexion(process).getIiProcessKey()) {
                    // Navigation and preference clearing happen before the charge request is sent,
                    // so the charge goes out with the offer already loaded in beanServicioOferta.
                    case PROCESS_SERVICIO_VERIFICADO:
                        fnGoToPosicionActual();
                        CobrarDesplazamiento();
                        break;
                    case PROCESS_RESETEAR_DESTINOS:
                        fnGoToResumenServicio();
                        break;
                    // A successful charge needs no further action.
                    case PROCESS_COBRAR_DESPLAZAMIENTO:
                        break;
                }

                break;
            // On a connection error without a message, each of the three processes shows the same
            // retry bottom sheet.
            case ERROR_NOMSG:
                Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_SERVICIO_VERIFICADO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_SERVICIO_VERIFICADO");
                    BeanVerificarTerminoServicio verificarTerminoServicio =
                            (BeanVerificarTerminoServicio) getHttpConexion(process)
                                    .getHttpResponseObject();
                    SDDialog.showDialogBottomSheet(thisContext, "Problemas de conectividad, reintente envio.");
                } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_RESETEAR_DESTINOS) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_SERVICIO_VERIFICADO");
                    SDDialog.showDialogBottomSheet(thisContext, "Problemas de conectividad, reintente envio.");
                } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_COBRAR_DESPLAZAMIENTO) {
                    SDDialog.showDialogBottomSheet(thisContext, "Problemas de conectividad, reintente envio.");
                }
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(getClass().getSimpleName(), "<servicioDemora>: sono y se mostrara el view");
        if (viewNotificacion == null) {
            crearView(intent);
        } else {
            Log.e(getClass().getSimpleName(), "<servicioDemora>: No se mostro el view");
        }
        // START_STICKY asks the system to recreate the service if it is killed while the alert is
        // pending.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        alarm.setAlarm(this);
    }

    /**
     * Inflates the alert layout, attaches it as a system overlay, animates it in, wires the
     * buttons and starts the vibration.
     */
    public void crearView(Intent intent) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: entro al crearView");
        // Inflamos la vista del layout
        viewNotificacion = layoutInflater.inflate(R.layout.activity_alert_mensaje_demora, null);
        // Obtenemos el gestor de ventanas
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Parámetros de la ventana superpuesta
        {
            // Below Android O the overlay uses TYPE_PHONE; from O on only TYPE_APPLICATION_OVERLAY
            // is accepted for app overlays. FLAG_NOT_FOCUSABLE leaves key input to the app behind
            // while the card still gets touches.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY),
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }// Indicamos la alineación y la posición de la ventana
        // Centers the card with no offset; with MATCH_PARENT width only the vertical centering is
        // visible.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        // Agregamos la vista con el gestor de ventanas
        manager.addView(viewNotificacion, params);
        // Y le damos una animación
        YoYo.with(Techniques.FlipInX).
                pivot(Float.MAX_VALUE, Float.MAX_VALUE).
                interpolate(new AccelerateDecelerateInterpolator())
                .duration(1000).
                playOn(viewNotificacion);


        // Buttons are wired after the view is attached so the handlers act on the displayed
        // overlay.
        subSetControles(viewNotificacion, intent);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: Creo el view");
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Pattern reads off/on in turn: wait 400 ms, vibrate 600, pause 100, vibrate 300, pause
        // 100, vibrate 150, pause 100, vibrate 75, about 1.8 s per cycle; repeat index 0 loops it
        // until vibrator.cancel().
        vibrator.vibrate(new long[]{400, 600, 100, 300, 100, 150, 100, 75}, 0);
    }

    /**
     * Loads the current service offer and its destination ordinal from the DAO before installing
     * the button handlers, since the close handler and every HTTP request depend on them.
     */
    public void subSetControles(final View view, Intent intent) {

        /* Instanciando los botones */
        final Button btnCerrar = view.findViewById(R.id.aam_viewCerrar);
        final Button btnEsperar = view.findViewById(R.id.aam_viewEsperar);
        final Button btnAceptarMensaje = view.findViewById(R.id.aam_viewAceptarMensaje);

        final CardView notificacion = view.findViewById(R.id.aam_viewNotificacion);
        final CardView mensaje = view.findViewById(R.id.aam_viewMensaje);

        DaoMaestros daoMaestros = new DaoMaestros(thisContext);
        beanServicioOferta = daoMaestros.fnAllServicio_ex1();

        numeroDestinoActual = daoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(),
                beanServicioOferta.getIdServicio());

        Log.e(getClass().getSimpleName(), "<servicioDemora>: Numero de destino actual " + String.valueOf(numeroDestinoActual));

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First destination checks whether the whole service finished; later destinations
                // reset destinations. Both replies arrive later in subAccDesMensaje.
                if (numeroDestinoActual == 1) {
                    subHttpVerificarTerminoServicio();
                    Log.e(getClass().getSimpleName(), "<servicioDemora>: Destino N° 1");
                } else {
                    Log.e(getClass().getSimpleName(), "<servicioDemora>: Destino N° 2 en adelante");
                    ResetearDestinos();
                }

                // The overlay teardown, alarm cancel and vibration stop run right after the
                // request is launched, without waiting for the reply.
                destruirServicio(false);
                alarm.cancelarAlarma(thisContext);
                vibrator.cancel();
            }
        });

        btnEsperar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Postponing stops the current alarm and vibration, stores the next alarm time,
                // and swaps the alert card for the message card while the overlay stays up.
                alarm.cancelarAlarma(thisContext);
                vibrator.cancel();
                repetirAlarma();
                notificacion.setVisibility(View.GONE);
                mensaje.setVisibility(View.VISIBLE);

            }
        });
        btnAceptarMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acknowledging cancels the alarm and removes the overlay, which also stops the
                // service once the exit animation ends.
                alarm.cancelarAlarma(thisContext);
                destruirServicio(false);
            }
        });
    }

    /**
     * Builds the data for the final summary screen: the passenger list read from preferences,
     * additional amounts reset to zero, and the dispatch record. Both JSON values are stored in
     * preferences and also passed as extras.
     */
    public void fnGoToResumenServicio() {
        Type type = new TypeToken<ArrayList<BeanGeneric>>() {
        }.getType();
        String jsonUusarios = SDPreference.fnRead(thisContext, "key_NumeroDNIArrayValue");
        lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(jsonUusarios, type);

        //RESETEO DE MONTOS ADICIONALES.
        BeanResumenServicio reset = new BeanResumenServicio();
        // Parking, toll and other totals start at zero so the summary opens without extra charges.
        reset.setTotalParqueo(0);
        reset.setTotalPeaje(0);
        reset.setTotalOtro(0);
        String montoAdicional = BeanMapper.toJson(reset);
        SDPreference.fnWrite(this, "MontoResumenServicio", montoAdicional);

        //LISTA DE PASAJEROS A DESPACHAR
        BeanServActEstadoWithUsers usersPax = new BeanServActEstadoWithUsers();
        // Ties the dispatched passengers to the current service and destination from the loaded
        // offer.
        usersPax.setIdServicio(beanServicioOferta.getIdServicio());
        usersPax.setIdDestino(beanServicioOferta.getIdDestino());
        usersPax.setUsuarios(lstUsuariosDespachar);

        String jsonUsuarios = BeanMapper.toJson(usersPax);
        SDPreference.fnWrite(this, "PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);

        Intent intent = new Intent(thisContext, ActResumenServicioFinal.class);
        intent.putExtra("MontosAdicionales", montoAdicional);
        intent.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);
        // Started from a service context, so NEW_TASK is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: montoAdicional : " +
                montoAdicional);
        Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: jsonUsuarios : " +
                jsonUsuarios);
        startActivity(intent);
    }

    /**
     * Sends the travel charge for the loaded offer; its result comes back under
     * PROCESS_COBRAR_DESPLAZAMIENTO.
     */
    public void CobrarDesplazamiento() {
        new HttpCobrarDesplazamiento(
                thisContext,
                PROCESS_COBRAR_DESPLAZAMIENTO,
                beanServicioOferta,
                ConfiguracionLib.EnumTypeActivity.SD_SERVICE)
                .execute();
    }

    /**
     * Asks the server to reset the destinations of the loaded offer; success leads to
     * fnGoToResumenServicio.
     */
    public void ResetearDestinos() {
        new HttpResetearDestinos(
                thisContext,
                PROCESS_RESETEAR_DESTINOS,
                beanServicioOferta,
                ConfiguracionLib.EnumTypeActivity.SD_SERVICE)
                .execute();
    }

    public void repetirAlarma() {
        // Minutes are turned into milliseconds and added to now, e.g. 5 minutes gives 5*1000*60 =
        // 300000 ms, so at 14:58 the stored time is "15:03".
        int tiempoRepetirAlarma = Parameters.tiempoRepetirAlarma(thisContext);
        String hora = obtenerHoraString(new Date().getTime() + (tiempoRepetirAlarma * 1000 * 60));
        // Sets the widget GPS flag to "1" and saves the HH:mm time for the next alarm.
        SDPreference.fnWrite(this, "PREFERENCE_KEY_WIDGET_GPS", "1");
        SDPreference.fnWrite(this, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", hora);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: se repetira la alarma a las : " + hora);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: tiempo de repeticion : " + tiempoRepetirAlarma);
        Log.e(getClass().getSimpleName(), "<servicioDemora> hora: " + hora + ", repetirAlarma: " + hora);
    }

    /**
     * Formats with the device's default time zone as 24-hour HH:mm; the date is dropped, so 23:58
     * plus 5 minutes gives "00:03".
     */
    public static String obtenerHoraString(long milisegundos) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(milisegundos);
        return simpleDateFormat.format(date);
    }

    /**
     * Only acts when stopChild is false: it plays a one-second flip-out and removes the overlay
     * and stops the service only in onAnimationEnd, so the view stays attached during the
     * animation. Passing true does nothing.
     */
    public void destruirServicio(boolean stopChild) {
        if (!stopChild) {
            try {
                YoYo.with(Techniques.FlipOutX).pivot(Float.MAX_VALUE, Float.MAX_VALUE).interpolate(new AccelerateDecelerateInterpolator()).duration(1000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                try {
                                    // Errors while removing the view are printed and the service
                                    // is then left running.
                                    manager.removeView(viewNotificacion);
                                    stopSelf();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(viewNotificacion);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds the completion-check request from the loaded offer, the passenger ID read by
     * Utilitario.fnReadParamProperty and the current driver's id. Any exception while building or
     * starting it is logged, no request goes out and so no callback follows.
     */
    public void subHttpVerificarTerminoServicio() {
        try {
            final BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            beanVerificarTerminoServicio.setIdTipoPago(beanServicioOferta.getIdTipoPago());
            beanVerificarTerminoServicio.setIdServicio(beanServicioOferta.getIdServicio());
            beanVerificarTerminoServicio.setNroDniPasajero(
                    Utilitario.fnReadParamProperty(this,
                            "key_NumeroDNIValue"));
            beanVerificarTerminoServicio.setIdConductor(
                    ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanVerificarTerminoServicio.setIdDestino(beanServicioOferta.getIdDestino());
            // Logs the request body as JSON before it is sent.
            Log.e("tag", BeanMapper.toJson(beanVerificarTerminoServicio));
            new HttpVerificarTerminoServicio(
                    this,
                    beanVerificarTerminoServicio,
                    ConfiguracionLib.EnumTypeActivity.SD_SERVICE,
                    PROCESS_SERVICIO_VERIFICADO)
                    .execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
        }
    }

    /**
     * Clears the stored parking, toll, voucher and passenger ID inputs, sets the widget GPS flag
     * to "2" and opens the current-position screen. NEW_TASK is needed from a service context, and
     * CLEAR_TOP with SINGLE_TOP reuses an existing instance and drops the activities above it.
     */
    private void fnGoToPosicionActual() {
        SDPreference.fnWrite(this, "key_ParqueoValue", "");
        SDPreference.fnWrite(this, "key_PeajeValue", "");
        SDPreference.fnWrite(this, "key_NumeroValeValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
        SDPreference.fnWrite(this, "PREFERENCE_KEY_WIDGET_GPS", "2");
        startActivity(new Intent(getBaseContext(), ActFragPosicionActual.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
