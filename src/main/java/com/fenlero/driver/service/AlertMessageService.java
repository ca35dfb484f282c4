/*
 * Runs a floating window over other apps that lists incoming service offers received as push
 * messages, and handles what follows when one is taken up or refused. onStartCommand builds the
 * window once through crearViewOnService, which wires the controls and starts a polling thread,
 * and then appends each message to the list held in lyNotification. Every three seconds that
 * thread asks the server for the state of all listed messages and copies it back onto them.
 * Requests started here report back through subAccDesMensaje, which routes by process key: a
 * values request from subHttpVetValuesNotification ends in subDescargarNotificacion, which saves
 * the service and opens the in-progress screen, while errors close the window and show a dialog.
 * destruirServicio and onDestroy share the seguirThread flag, the WindowManager and the inflated
 * view to tear everything down.
 */
package com.fenlero.driver.service;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.bean.BeanCancelar;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanOrigen;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpGetValuesNotificationAService;
import com.fenlero.driver.http.HttpRechazarServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.service.async.AsyncListener;
import com.fenlero.driver.service.widget.LinearLayoutAlertMessageService;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.view.SDAlertDialogSystem;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AlertMessageService extends SDService implements View.OnTouchListener {
    /**
     * Intent action that asks the service to append the message carried in the key_Notification
     * extra; onStartCommand first builds the window when none exists yet.
     */
    public static String ACTION_ADD_NEW_SERVICE = "com.fenlero.driver.service.alertmessageservice.action.add_service";
    /**
     * Result codes that subMostrarMensajeErrorAsignacion matches against
     * BeanGeneric.getResultado(); as final fields set from literals they are constant variables,
     * which a switch case label requires.
     */
    private final String RESULTADO_1 = "1";
    private final String RESULTADO_2 = "2";
    private final String RESULTADO_3 = "3";
    private final String RESULTADO_4 = "4";
    private final String RESULTADO_5 = "5";
    private final String RESULTADO_OTRO = "otro";
    /**
     * Copy of the EXTRA_KEY_ACTUALIZACION extra from the latest intent read by subSetControles or
     * addNewService; actualizarViewParams takes its own argument instead of this field.
     */
    public boolean actualizacion = false;
    public View lyViewMove;
    public NestedScrollView scrollView;
    /**
     * Width and height used for the window; -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the
     * window wraps its content until the old-style layout or actualizarViewParams sets the width
     * to MATCH_PARENT. The drag handler copies both into its params on every touch.
     */
    public int currentAlto = -2;
    public int currentAncho = -2;
    /**
     * Set true by the drag handler on ACTION_MOVE and false on ACTION_UP; the tap listener on
     * lyViewMove toggles the list only while it is false, and otherwise just clears it.
     */
    public boolean isLastMoving = false;
    WindowManager manager = null;
    WindowManager.LayoutParams params;
    private SDDialogBottomSheet sdDialogBottomSheetRechazar;
    /**
     * Loop condition of the polling thread; destruirServicio and onDestroy set it false, and the
     * loop ends once its current three-second sleep and request are done.
     */
    boolean seguirThread = true;
    View viewNotificacion = null;
    private AudioManager am;
    private MediaPlayer mMediaPlayer;
    /**
     * Process keys given to the HTTP tasks and compared in subAccDesMensaje to tell which request
     * finished.
     */
    private int PROCESS_ACTUALIZAR_ESTADO = 1;
    private int PROCESS_GET_VALUES_NOTIFICATION = 2;
    private int PROCESS_RECHAZAR_SERVICIO = 3;
    /**
     * Log tag; it takes Util's simple name, so these lines appear under Util in the log.
     */
    private String TAG = Util.class.getSimpleName();
    /**
     * Message the service is acting on: replaced by addNewService and
     * subHttpVetValuesNotification, and read by subClearNotification and by the error dialogs,
     * which delete it from the list.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    /**
     * Preview parsed from the current message in subHttpVetValuesNotification; subRechazarServicio
     * takes the service id from it, so a rejection needs that call to have run first.
     */
    private BeanPreviewNotification ioBeanPreviewNotification;
    private LinearLayoutAlertMessageService lyNotification = null;
    private LinearLayoutAlertMessageService lytMotivoRechazo = null;
    private Context thisContext = this;
    private Intent intent;
    private Thread thread;
    /**
     * Music stream level saved by fnSetMaxStreamVolume so that fnReturnStreamVolume can put it
     * back.
     */
    private int volumeStream = 0;
    /**
     * Handle of the endless pulse played on the drag handle while the list is collapsed; kept so
     * that expanding can stop it.
     */
    public YoYo.YoYoString animationBurbujita;




    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        try {
            // The flag is cleared first, so the polling loop ends. The driver's data are cleared
            // only when the view was still attached; speech and sound are stopped either way.
            seguirThread = false;
            try {
                manager.removeView(viewNotificacion);
                limpiarDatosConductor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Util.fnDetenerNotificacionSpeak();
            subStopSound();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "iniciando servicio o lanzando noti");
        if (intent != null) {
            // Concatenating with an empty string turns a null action into the text "null", so the
            // equals calls below never meet a null action.
            final String actionIntent = "" + intent.getAction();
            Log.e("onStartCommand", "actionIntent = " + actionIntent + " - viewNotificacion = " + (viewNotificacion == null));
            if (actionIntent.equals(ACTION_ADD_NEW_SERVICE) && viewNotificacion == null) {
                crearViewOnService(intent);
                addNewService(intent);
            } else if (viewNotificacion != null && actionIntent.equals(ACTION_ADD_NEW_SERVICE)) {
                addNewService(intent);
            }else if(viewNotificacion == null){
                crearViewOnService(intent);
            }
        }

        return super.onStartCommand(intent, flags, startId);

    }


    /**
     * Handles a finished request identified by process: the connection's process key is compared
     * with the PROCESS_ keys the tasks here are created with, and the kind of server response
     * picks the branch.
     */
    @Override
    public void subAccDesMensaje(long process) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG
                || getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_ACTUALIZAR_ESTADO)
                subGotoServicioCurso();
            else if (getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                subDescargarNotificacion(process);

            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_RECHAZAR_SERVICIO) {
                // After a successful rejection, and only when Client.isSenorTaxi holds, a dialog
                // shows the server's text, or a default sentence when that text is empty.
                if (Client.isSenorTaxi(thisContext)) {
                    String idHttpResultado = getHttpResultado(process);
                    if ("".equals(idHttpResultado))
                        idHttpResultado = "Servicio rechazado correctamente";
                    final SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), idHttpResultado, ConfiguracionLib.EnumTypeDialog.INFORMATION);
                    alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                        }
                    });

                }
            }
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            // Both error kinds treat the values request alike: the window and the thread are torn
            // down, the current service id is cleared, and the server's result code picks the
            // dialog.
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                destruirServicio(false);
                limpiarDatosConductor();
                subMostrarMensajeErrorAsignacion(process);

            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_RECHAZAR_SERVICIO)
                SDToast.showToastCustom(getApplicationContext(), "Ocurrio un error");
        } else if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            if (getHttpConexion(process).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                destruirServicio(false);
                limpiarDatosConductor();
                subMostrarMensajeErrorAsignacion(process);

            } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_RECHAZAR_SERVICIO)
                SDToast.showToastCustom(getApplicationContext(), "Ocurrio un error");
        }


    }

    /**
     * Rebuilds the window parameters and applies them to the attached view. In the new style the
     * branches differ only in width: with false the window wraps its content, with true it spans
     * the screen; the old style always spans it and anchors at the bottom. The result replaces
     * params, but the drag listener keeps the object it captured earlier, so a later drag moves
     * that object from its own x and y.
     */
    public void actualizarViewParams(boolean actualizacion) {
        int gravity = Gravity.BOTTOM | Gravity.LEFT;
        if (actualizacion == false) {
            currentAlto = ViewGroup.LayoutParams.WRAP_CONTENT;
            currentAncho = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (Parameters.usarVersionAntiguaNotificacion(this)) {
                currentAlto = ViewGroup.LayoutParams.WRAP_CONTENT;
                currentAncho = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);
            } else
                gravity = Gravity.TOP | Gravity.LEFT;

            // TYPE_APPLICATION_OVERLAY is required for windows drawn over other apps from Android
            // O on; earlier releases use TYPE_PHONE.
            int tipoMostrar = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            // FLAG_NOT_FOCUSABLE keeps the window from taking key input focus, so the app
            // underneath keeps receiving keys while it is shown.
            params = new WindowManager.LayoutParams(
                    currentAncho,
                    currentAlto,
                    tipoMostrar,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = gravity;

            params.x = 0;
            // With rejection reasons shown, the window sits flush against its gravity edge;
            // otherwise it is offset 100 pixels from that edge.
            if (Parameters.mostrarMovitosRechazo(thisContext))
                params.y = 0;
            else
                params.y = 100;

            // updateViewLayout acts on a view already added by crearViewOnService.
            manager.updateViewLayout(viewNotificacion, params);
        } else {
            currentAlto = ViewGroup.LayoutParams.WRAP_CONTENT;
            currentAncho = ViewGroup.LayoutParams.MATCH_PARENT;
            if (Parameters.usarVersionAntiguaNotificacion(this)) {
                currentAlto = ViewGroup.LayoutParams.WRAP_CONTENT;
                currentAncho = ViewGroup.LayoutParams.MATCH_PARENT;
                ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);
            } else
                gravity = Gravity.TOP | Gravity.LEFT;

            int tipoMostrar = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            params = new WindowManager.LayoutParams(
                    currentAncho,
                    currentAlto,
                    tipoMostrar,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = gravity;

            params.x = 0;
            if (Parameters.mostrarMovitosRechazo(thisContext))
                params.y = 0;
            else
                params.y = 100;

            manager.updateViewLayout(viewNotificacion, params);
        }
    }

    /**
     * Reads the message JSON from key_Notification and the update flag, then appends the message
     * to the list view. With no extras, the previously held beanMensajePush is appended again.
     */
    private void addNewService(Intent intent) {
        Log.e("onStartCommand", "addNewService - lyNotification = " + (lyNotification == null));
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String jsonBeanMensajePush = bundle.getString("key_Notification");
            actualizacion = bundle.getBoolean("EXTRA_KEY_ACTUALIZACION");
            Log.e("notificacion", "Json jsonBeanMensajePush XX : " + jsonBeanMensajePush);
            beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);

        }
        lyNotification.add(beanMensajePush);
        // Setting fresh layout params requests a new layout, so the scroll area is measured again
        // with the added entry, at full width and content height.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Inflates the window, adds it to the WindowManager and then, in that order, wires the
     * controls and starts the polling thread; the thread reads lyNotification, which
     * subSetControles assigns. Each call inflates and adds a new view and starts another thread,
     * and onStartCommand calls it only while viewNotificacion is null.
     */
    public void crearViewOnService(Intent intent) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje_service, null);
        manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int gravity = Gravity.BOTTOM | Gravity.LEFT;
        if (Parameters.usarVersionAntiguaNotificacion(this)) {
            currentAlto = ViewGroup.LayoutParams.WRAP_CONTENT;
            currentAncho = ViewGroup.LayoutParams.MATCH_PARENT;
            ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);
            // In the old style, a background view is shown behind the alert only when
            // bloquearAlertaDeServicio is on.
            View viewBackground = viewNotificacion.findViewById(R.id.alert_mensaje_nt_viewBackground);
            if (Parameters.bloquearAlertaDeServicio(this)) {
                viewBackground.setVisibility(View.VISIBLE);
            } else {
                viewBackground.setVisibility(View.GONE);
            }
        } else {
            gravity = Gravity.TOP | Gravity.LEFT;
        }

        int tipoMostrar = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Width and height come from currentAncho and currentAlto, which stay WRAP_CONTENT for the
        // new style unless an earlier actualizarViewParams call changed them.
        params = new WindowManager.LayoutParams(
                currentAncho,
                currentAlto,
                tipoMostrar,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = gravity;

        params.x = 0;
        if (Parameters.mostrarMovitosRechazo(thisContext))
            params.y = 0;
        else
            params.y = 100;

        viewNotificacion.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        manager.addView(viewNotificacion, params);
        subSetControles(viewNotificacion, intent);
        establecerThread();

    }

    /**
     * Removes the window, stops the polling loop and stops the service. With isOnDelete true this
     * happens only once the list is empty, so deleting one of several offers leaves the window up;
     * with false it always happens. It reads lyNotification first, so the window must have been
     * built. Errors from removeView are caught, so a view already removed does not stop the
     * shutdown.
     */
    public void destruirServicio(boolean isOnDelete) {
        Log.e("WINDOWS_MANAGER", "destruirServicio");
        if (lyNotification.getIoLstNotifications().isEmpty() && isOnDelete) {
            try {
                manager.removeView(viewNotificacion);
            } catch (Exception e) {
                e.printStackTrace();
            }

            seguirThread = false;
            stopSelf();

        } else if (isOnDelete == false) {
            try {
                manager.removeView(viewNotificacion);
            } catch (Exception e) {

            }
            seguirThread = false;
            stopSelf();

        }

    }

    /**
     * Starts a background loop that, every three seconds while the list is not empty, posts all
     * listed messages to wmConsultarEstadoServicio and copies each returned estadoServicio onto
     * the listed message with the same idMensajePush. execute blocks, and Android forbids network
     * calls on the main thread, so the loop runs on its own thread. A new client is built on each
     * pass from Util.fnGetUrlServer, so a changed server URL takes effect on the next pass. Any
     * exception goes to Crashlytics and the loop goes on.
     */
    public void establecerThread() {
        Log.e("testactualizacion", "CREANDO THREAD");
        thread = new Thread() {
            @Override
            public void run() {
                Log.e("testactualizacion", "iniciando :c");
                while (seguirThread) {
                    try {
                        sleep(3000);
                        Log.e("testactualizacion", "no esta vacio?  " + lyNotification.getIoLstNotifications().isEmpty());
                        if (!lyNotification.getIoLstNotifications().isEmpty()) {
                            String urlRetrofit = Util.fnGetUrlServer(thisContext) + "/";
                            STLogicRetrofit retrofit = new Retrofit.Builder()
                                    .baseUrl(urlRetrofit)
                                    .addConverterFactory(SDGsonConverterFactory.create()).build().create(STLogicRetrofit.class);

                            // For instance, with messages 10 and 11 listed and a response holding
                            // only 11, message 11 takes the returned state and message 10 keeps
                            // its own; returned ids not in the list are ignored.
                            Call<List<BeanMensajePush>> call = retrofit.wmConsultarEstadoServicio(lyNotification.getIoLstNotifications());
                            Log.i(getClass().getSimpleName(), "testactualizacion URL: " + call.request().url().toString());
                            Response<List<BeanMensajePush>> listResponse = call.execute();
                            // An unsuccessful status only logs its code and message; the states
                            // stay as they were until the next pass.
                            if (listResponse.isSuccessful()) {
                                List<BeanMensajePush> resultList = listResponse.body();
                                for (BeanMensajePush beanMensajePush : lyNotification.getIoLstNotifications()) {
                                    Log.e("testactualizacion", "/****/ Cantidad de resultados en notificacion " + resultList.size() + "/****/");
                                    for (BeanMensajePush response : resultList) {
                                        Log.e("testactualizacion", "http idNotificacion " + response.getIdMensajePush() + " idservicio " + response.idServicio + " estado " + response.estadoServicio);
                                        if (beanMensajePush.getIdMensajePush() == response.getIdMensajePush())
                                            beanMensajePush.estadoServicio = response.estadoServicio;
                                    }
                                }
                            } else {
                                Log.e("testactualizacion", "Codigo_error " + listResponse.code());
                                Log.e("testactualizacion", "Mensaje_error " + listResponse.message());
                            }
                        }
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        exception.printStackTrace();
                    }
                }

            }
        };
        thread.start();
    }

    /**
     * Puts the music stream back to the level saved by fnSetMaxStreamVolume, and skips the call
     * when the level already matches or when the audio manager was never fetched. For example, a
     * saved 7 with the stream now at 15 sets it back to 7.
     */
    private void fnReturnStreamVolume() {
        if (am != null)
            if (volumeStream != am.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
            }
    }

    /**
     * Saves the current music level, then raises the stream to its maximum: a stream at 7 of 15
     * stores 7 and sets 15. Call it before playing so that subStopSound can restore the level.
     */
    public void fnSetMaxStreamVolume() {
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Marks the driver as having no service in progress by storing
     * Configuracion.SIN_SERVICIO_EN_CURSO; failures are printed and ignored so that the teardown
     * paths keep going.
     */
    public void limpiarDatosConductor() {
        try {
            ApplicationClass.getInstance().fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the system notification whose id is the current message's idMensajePush, which is
     * whichever message addNewService or subHttpVetValuesNotification set last.
     */
    public void subClearNotification() {
        Log.e(this.getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush());
        UtilNotification.clearNotification(beanMensajePush.getIdMensajePush());
    }

    /**
     * Closes things for an unanswered offer: stops the sound, clears the current service, calls
     * Util.fnCancelAllNotifications, and removes the window only when no offers remain.
     */
    public void subCloseNotificationNoResponse() {
        subStopSound();
        limpiarDatosConductor();
        Util.fnCancelAllNotifications(thisContext);
        destruirServicio(true);
    }

    /**
     * Releases any previous player, then prepares a new one for the given raw resource on the
     * music stream, looping when repeat is true. It does not start playback; subStarSound does.
     * Playing on STREAM_MUSIC ties it to the level that fnSetMaxStreamVolume raises.
     */
    public void subConfigSound(int digitalSound, boolean repeat) {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaPlayer = MediaPlayer.create(this, digitalSound);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(repeat);

    }

    /**
     * Handles a successful values request. The response's value is a message JSON whose own value
     * is the service JSON, so it is decoded in two steps. The service is saved as type S; on
     * success the pickup data go to preferences, ActFragServicioCurso opens with the service JSON
     * and the window closes. A failed save or any exception falls back to subRechazarServicio.
     */
    private void subDescargarNotificacion(long process) {
        try {
            BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            String jsonBeanGeneric = BeanMapper.toJson(beanGeneric);
            Log.i(this.getClass().getSimpleName(), "subDescargarNotificacion.jsonBeanGeneric:[" + jsonBeanGeneric + "]");

            DaoMaestros daoMaestros = new DaoMaestros(this);

            BeanMensajePush beanMensajePush = BeanMapper.fromJson(beanGeneric.getValue(), BeanMensajePush.class);
            BeanServicioOferta beanServicioOfertaAux = BeanMapper.fromJson(beanMensajePush.getValue(), BeanServicioOferta.class);
            beanServicioOfertaAux.setServicioUOferta("S");

            if (daoMaestros.subGuardarServicioUOferta(beanServicioOfertaAux, "S")) {
                Log.w(this.getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                fnSavePreferenceOrigen(beanServicioOfertaAux);
                Intent intent = new Intent(this, ActFragServicioCurso.class);
                intent.putExtra("beanServicio", BeanMapper.toJson(beanServicioOfertaAux));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings
                // an existing instance forward and drops the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                destruirServicio(false);
            } else {
                subRechazarServicio();
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "subDescargarNotificacion.Exception:[" + e.getMessage() + "]");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getStackTrace();
            subRechazarServicio();
        }
    }

    /**
     * After a state update, clears the current message's notification, opens the in-progress
     * screen without extras and closes the window.
     */
    private void subGotoServicioCurso() {
        subClearNotification();
        intent = new Intent(thisContext, ActFragServicioCurso.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        destruirServicio(false);
    }

    /**
     * Makes the given message current, parses its preview and requests the notification's values
     * for the current driver, sending isCancelable as 1 or 0. The answer comes back in
     * subAccDesMensaje under PROCESS_GET_VALUES_NOTIFICATION. When building the request fails, the
     * error is logged and sent to Crashlytics, and no request goes out.
     */
    public void subHttpVetValuesNotification(BeanMensajePush beanMensajePush) {
        try {
            this.beanMensajePush = beanMensajePush;
            ioBeanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> hasMap = new HashMap<>();
            hasMap.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

            hasMap.put("idNotificacion", String.valueOf(beanMensajePush.getIdMensajePush()));
            hasMap.put("isCancelable", String.valueOf(ioBeanPreviewNotification.isCancelable() ? 1 : 0));

            beanGeneric.setValues(hasMap);
            Log.i(this.getClass().getSimpleName(), "subHttpVetValuesNotification.beanGeneric:[" + BeanMapper.toJson(beanGeneric) + "]");
            new HttpGetValuesNotificationAService(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_GET_VALUES_NOTIFICATION).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(this.getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Sends a rejection of the given service with the driver and vehicle ids and the chosen
     * reason. The result arrives in subAccDesMensaje under PROCESS_RECHAZAR_SERVICIO, where
     * success may show a dialog and an error shows a toast.
     */
    public void subHttpRechazarServicioDirecto(int idServicio, int idMotivoCancelacion, String motivoDeCancelacion) {
        try {
            BeanCancelar beanGeneric = new BeanCancelar();
            beanGeneric.setIdconductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanGeneric.setIdmovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            beanGeneric.setVersion("2.5.0.8");
            beanGeneric.isCancelable();
            beanGeneric.setIdservicio(idServicio);
            beanGeneric.setIdMotivoCancelacion(idMotivoCancelacion);
            beanGeneric.setMotivoCancelacion(motivoDeCancelacion);
            Log.i(this.getClass().getSimpleName(), "subHttpCancelarServicio.beanGeneric:[" + BeanMapper.toJson(beanGeneric) + "]");
            new HttpRechazarServicio(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_RECHAZAR_SERVICIO).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(this.getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Same rejection request as subHttpRechazarServicioDirecto, but with no reason id or text.
     */
    public void subHttpRechazarServicio(int idServicio) {
        try {
            BeanCancelar beanGeneric = new BeanCancelar();
            beanGeneric.setIdconductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanGeneric.setIdmovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            beanGeneric.setVersion("2.5.0.8");
            beanGeneric.isCancelable();
            beanGeneric.setIdservicio(idServicio);
            Log.i(this.getClass().getSimpleName(), "subHttpCancelarServicio.beanGeneric:[" + BeanMapper.toJson(beanGeneric) + "]");
            new HttpRechazarServicio(this, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_RECHAZAR_SERVICIO).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(this.getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Speaks the text for message types 1 to 4 and 7 to 9; any other type, such as 5 or 6, stays
     * silent.
     */
    private void subMostrarAudio(int tipoMensajePush, final String mensaje) {
        switch (tipoMensajePush) {
            case 1:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
            case 2:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
            case 3:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
            case 4:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
            case 7:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
            case 8:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
            case 9:
                Util.fnSpeakText(getApplicationContext(), mensaje);
                break;
        }
    }

    /**
     * Shows an error dialog chosen by the server's result code; accepting it dismisses the dialog
     * and removes the current message from the list. Codes 3, 5 and otro put the company name into
     * their text with String.format. A code outside these six shows nothing.
     */
    private void subMostrarMensajeErrorAsignacion(long process) {
        BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();

        switch (beanGeneric.getResultado()) {
            case RESULTADO_1:
                final SDAlertDialogSystem alertDialogOferta1 = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error1), ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOferta1.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOferta1.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_2:
                final SDAlertDialogSystem alertDialogOferta2 = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error2), ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOferta2.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOferta2.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_3:
                String msgError3 = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
                final SDAlertDialogSystem alertDialogOferta3 = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), msgError3, ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOferta3.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOferta3.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_4:
                final SDAlertDialogSystem alertDialogOferta4 = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error_4), ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOferta4.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOferta4.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_5:
                String msgError5 = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));
                final SDAlertDialogSystem alertDialogOferta5 = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), msgError5, ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOferta5.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOferta5.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;
            case RESULTADO_OTRO:
                String msgErrorOtro = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
                final SDAlertDialogSystem alertDialogOfertaOtro = new SDAlertDialogSystem(this.thisContext, getString(R.string.mg_title_company_name), msgErrorOtro, ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialogOfertaOtro.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOfertaOtro.dismiss();
                        lyNotification.deleteNotification(beanMensajePush);
                    }
                });
                break;

        }


    }

    /**
     * Sends the service id from the preview and the driver id through AsyncListener;
     * ioBeanPreviewNotification must already have been set by subHttpVetValuesNotification.
     */
    private void subRechazarServicio() {
        BeanGeneric beanGeneric = new BeanGeneric();
        HashMap<String, String> hasMap = new HashMap<>();
        hasMap.put("idServicio", String.valueOf(ioBeanPreviewNotification.getIdServicio()));
        hasMap.put("idConductor", String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor()));
        beanGeneric.setValues(hasMap);
        new AsyncListener(thisContext, beanGeneric).execute();
    }

    /**
     * Finds the list, scroll area and drag handle in the window, wires the handle's tap and drag,
     * and speaks the incoming message when that is enabled. The handle shows only in the new
     * style. It reads intent.getExtras() directly, so the intent that builds the window has to
     * carry extras.
     */
    public void subSetControles(final View view, Intent intent) {
        lyNotification = view.findViewById(R.id.alert_mensaje_nt_lty_notification_contenedor);
        scrollView = view.findViewById(R.id.alert_mensaje_nt_scroll);
        lyViewMove = view.findViewById(R.id.activity_alert_mensaje_service_movely);
        boolean mostrarActualizar = Parameters.usarVersionAntiguaNotificacion(this);
        lyViewMove.setVisibility(mostrarActualizar ? View.GONE : View.VISIBLE);
        lyViewMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap expands or collapses the list. Expanding stops the pulse, which resets the
                // handle, and bounces the list in, making it visible as the animation starts.
                // Collapsing zooms the list out, hides it when that ends and starts an endless
                // pulse on the handle.
                if (!isLastMoving) {
                    if (lyNotification.getVisibility() == View.GONE) {
                        if (animationBurbujita != null)
                            animationBurbujita.stop(true);
                        YoYo.with(Techniques.BounceIn)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        lyNotification.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(500)
                                .playOn(lyNotification);
                    } else {
                        YoYo.with(Techniques.ZoomOut)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        lyNotification.setVisibility(View.GONE);
                                        animationBurbujita = YoYo.with(Techniques.Pulse)
                                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                                .interpolate(new AccelerateDecelerateInterpolator())
                                                .duration(500)
                                                .repeat(YoYo.INFINITE)
                                                .playOn(lyViewMove);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .duration(500)
                                .playOn(lyNotification);
                    }
                } else {
                    isLastMoving = false;
                }
            }
        });
        lyViewMove.setOnTouchListener(new View.OnTouchListener() {

            // paramsF is the params object present when this listener is built.
            // actualizarViewParams later assigns a new object to params, and this listener keeps
            // moving the old one; width and height are copied in on each touch so that a changed
            // size is kept.
            private WindowManager.LayoutParams paramsF = params;
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override

            public boolean onTouch(View v, MotionEvent event) {
                paramsF.width = currentAncho;
                paramsF.height = currentAlto;
                Log.e("touch", "moviendo :3 nnt");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        ///remember the initial position.
                        initialX = paramsF.x;
                        initialY = paramsF.y;
                        ///get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        // Every case returns false so that the handle's own click handling still
                        // receives the events and the tap listener can fire.
                        return false;

                    case MotionEvent.ACTION_UP:
                        isLastMoving = false;
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        isLastMoving = true;
                        // The new position is the start position plus how far the finger has
                        // moved, in screen pixels: starting at x 0 with the finger down at raw x
                        // 300, a move to 350 gives x 50. The handle shows only in the new style,
                        // whose gravity is TOP|LEFT, so x and y grow right and down like raw
                        // coordinates.
                        paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                        paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);
                        ///move the view according the change in touched position.
                        manager.updateViewLayout(view, paramsF);
                        return false;

                }
                return false;
            }

        });
        // Reads the update flag from the intent that built the window; an intent with no extras
        // throws here.
        actualizacion = intent.getExtras().getBoolean("EXTRA_KEY_ACTUALIZACION");
        // Speech is on when key_TTSEnable holds any non-empty value. It reads the message this
        // intent brings, by its type: addNewService only parses it after the overlay is built.
        if (!SDPreference.fnRead(getApplicationContext(), "key_TTSEnable").isEmpty()) {
            BeanMensajePush loMensaje = BeanMapper.fromJson(intent.getExtras().getString("key_Notification"), BeanMensajePush.class);
            subMostrarAudio(loMensaje.getTipoMensaje(), loMensaje.getTituloMensaje() + ". " + loMensaje.getCuerpoMensaje());
        }
    }

    /**
     * Starts the player prepared by subConfigSound; nothing happens when none was prepared, and an
     * exception from a player that cannot start is printed.
     */
    public void subStarSound() {
        try{
            if (mMediaPlayer != null)
                mMediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stops and releases the player, then restores the saved music level; the level is restored
     * only when a player was set.
     */
    public void subStopSound() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {

            }
            fnReturnStreamVolume();
        }
    }

    /**
     * Stores the pickup address, reference and customer instructions as JSON under BEAN_ORIGEN;
     * each | in the instructions becomes -space-, so "gate|2" is stored as "gate-space-2".
     */
    private void fnSavePreferenceOrigen(BeanServicioOferta beanPlaces) {
        BeanOrigen beanOrigen = new BeanOrigen();
        beanOrigen.setDirOrigen(beanPlaces.getDirOrigen());
        beanOrigen.setInstruccion(beanPlaces.getObsCliente().replace("|", "-space-"));
        beanOrigen.setReferencia(beanPlaces.getReferencia());

        String jsonbeanOrigen = BeanMapper.toJson(beanOrigen);
        SDPreference.fnWrite(getApplicationContext(), "BEAN_ORIGEN", jsonbeanOrigen);
        Log.e(TAG, "Se guargo correctamente la preferencia Origen");

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;

    }

    /**
     * Builds and shows a bottom sheet from dialog_rechazar_servicio; its list and reject button
     * are looked up, and the back button dismisses the sheet.
     */
    public void dialogRechazado() {
        sdDialogBottomSheetRechazar = new SDDialogBottomSheet(getApplicationContext(), R.layout.dialog_rechazar_servicio);
        RecyclerView recyclerView = sdDialogBottomSheetRechazar.findViewById(R.id.rcv_motivos);
        Button btnRegresar = sdDialogBottomSheetRechazar.findViewById(R.id.btn_regresar);
        Button btRechazar = sdDialogBottomSheetRechazar.findViewById(R.id.btn_rechazar);
        btnRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdDialogBottomSheetRechazar.dismiss();
            }
        });

        sdDialogBottomSheetRechazar.show();
    }

}
