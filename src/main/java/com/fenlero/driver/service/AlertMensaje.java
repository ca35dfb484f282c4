/*
 * Shows one pushed message at a time in an overlay window drawn over other apps. onStartCommand
 * parses the push and its inner message, then subMostrarMensaje either builds the overlay through
 * crearView or reuses the one already attached and refills it. A main-thread Handler may close the
 * alert after a delay. An answer is sent through WSServiciosConductor, and its result comes back
 * to subAccDesMensaje under PROCESS_RESPONDER_MENSAJE. Every close path (button, timer, successful
 * answer) goes through destruirServicio, which removes the view before stopSelf; onDestroy repeats
 * the removal as a guard.
 */
package com.fenlero.driver.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Parameters;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;

/**
 * Shows a message pushed to the driver over the other apps, started by SrvRecibirMensaje with the
 * BeanMensajePush JSON in "key_Notification" (its value is the BeanMensajeEntrante already stored).
 * A newer message replaces the one shown. Parameters decide the rest: dialogMensajeDetalle adds
 * "Ver" (the inbox of the messages screen), dialogMensajeRespuesta lets the driver answer an urgent
 * message here, and dialogMensajeCerrarAutomatico closes the alert after
 * dialogMensajeCerrarAutomaticoTiempo seconds unless the driver starts an answer.
 */
public class AlertMensaje extends SDService {

    /**
     * Process key given to WSServiciosConductor for the answer; subAccDesMensaje ignores any
     * result whose key differs.
     */
    private final int PROCESS_RESPONDER_MENSAJE = 1;

    private WindowManager manager = null;
    private WindowManager.LayoutParams params;
    /**
     * Non-null exactly while the overlay is attached: crearView sets it and subQuitarView clears
     * it. onStartCommand uses it to decide whether the service stays.
     */
    private View viewMensaje = null;
    private Context thisContext = this;

    private BeanMensajePush ioBeanMensajePush;
    /**
     * Message inside the push; null when the value is not a message.
     */
    private BeanMensajeEntrante ioBeanMensajeEntrante;
    /**
     * Message whose answer was sent last; the result of the answer refers to it.
     */
    private BeanMensajeEntrante ioBeanMensajeRespondido;

    private ImageView imvTipo;
    private TextView txvTitulo;
    private TextView txvCuerpo;
    private EditText edtRespuesta;
    private Button btnCerrar;
    private Button btnVer;
    private Button btnResponder;

    /**
     * Runs on the main looper so the close touches views on the UI thread. Every repost is
     * preceded by removeCallbacks, so at most one close is ever pending.
     */
    private final Handler ioHandler = new Handler(Looper.getMainLooper());
    private final Runnable ioCerrarAutomatico = new Runnable() {
        @Override
        public void run() {
            destruirServicio();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && intent.getExtras() != null) {
                String jsonMensajePush = intent.getExtras().getString("key_Notification");
                Log.i(getClass().getSimpleName(), "key_Notification: " + jsonMensajePush);
                BeanMensajePush beanMensajePush = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);
                if (beanMensajePush != null) {
                    beanMensajePush.setDefaults();
                    ioBeanMensajePush = beanMensajePush;
                    // The push value holds the stored message JSON; when it does not parse, this
                    // is null, the push body is shown and answering stays hidden.
                    ioBeanMensajeEntrante = fnLeerMensajeEntrante(beanMensajePush.getValue());
                    subMostrarMensaje();
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "onStartCommand.Exception: [" + e.getMessage() + "]");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Nothing to show: the service does not stay.
        if (viewMensaje == null) {
            stopSelf();
        }
        // If the process is killed, the system does not restart the service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Drops a pending close so ioCerrarAutomatico cannot call destruirServicio on a destroyed
        // service.
        ioHandler.removeCallbacks(ioCerrarAutomatico);
        subQuitarView();
        super.onDestroy();
    }

    /**
     * Returns null both when parsing throws and when BeanMapper yields nothing; callers treat null
     * as "not a message".
     */
    private BeanMensajeEntrante fnLeerMensajeEntrante(String value) {
        try {
            BeanMensajeEntrante beanMensajeEntrante = BeanMapper.fromJson(value, BeanMensajeEntrante.class);
            if (beanMensajeEntrante != null) {
                beanMensajeEntrante.setDefaults();
            }
            return beanMensajeEntrante;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "fnLeerMensajeEntrante.Exception: [" + e.getMessage() + "]");
            return null;
        }
    }

    /**
     * Only an urgent message can be answered, as in the inbox.
     */
    private boolean fnPuedeResponder() {
        return ioBeanMensajeEntrante != null
                && ioBeanMensajeEntrante.getTipoMensaje() == Configuracion.MENSAJE_URGENTE
                && Parameters.dialogMensajeRespuesta(thisContext);
    }

    private void subMostrarMensaje() {
        // Computed once per display, so the window flags and the visibility of the answer controls
        // always agree.
        boolean puedeResponder = fnPuedeResponder();
        // The answer field needs a window that takes the keyboard; without it the alert leaves key
        // input to the app underneath.
        int flags = puedeResponder ? WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The first message creates the window; a newer one only swaps flags on the same view, so
        // the control fields set in subSetControles stay valid.
        if (viewMensaje == null) {
            crearView(flags);
        } else {
            params.flags = flags;
            manager.updateViewLayout(viewMensaje, params);
        }

        txvTitulo.setText(ioBeanMensajePush.getTituloMensaje().isEmpty() ? "Mensaje" : ioBeanMensajePush.getTituloMensaje());
        // The inner message body wins when it is non-empty; otherwise the push's own body is used.
        String cuerpo = ioBeanMensajeEntrante != null && !ioBeanMensajeEntrante.getCuerpoMensaje().isEmpty()
                ? ioBeanMensajeEntrante.getCuerpoMensaje() : ioBeanMensajePush.getCuerpoMensaje();
        txvCuerpo.setText(cuerpo);
        if (ioBeanMensajeEntrante != null && ioBeanMensajeEntrante.getTipoMensaje() == Configuracion.MENSAJE_URGENTE) {
            imvTipo.setColorFilter(ContextCompat.getColor(thisContext, R.color.md_red_700));
        } else {
            imvTipo.clearColorFilter();
        }

        // Cleared on every display so text typed for a previous message is not sent as the answer
        // to the new one.
        edtRespuesta.setText("");
        edtRespuesta.setVisibility(puedeResponder ? View.VISIBLE : View.GONE);
        btnResponder.setVisibility(puedeResponder ? View.VISIBLE : View.GONE);
        btnVer.setVisibility(Parameters.dialogMensajeDetalle(thisContext) ? View.VISIBLE : View.GONE);

        // Cancelling first restarts the timer for the new message; with the parameter off, any
        // close left over from the previous message is simply dropped.
        ioHandler.removeCallbacks(ioCerrarAutomatico);
        if (Parameters.dialogMensajeCerrarAutomatico(thisContext)) {
            // For example a time of 5 closes the alert 5000 ms after it is shown.
            ioHandler.postDelayed(ioCerrarAutomatico, 1000L * Parameters.dialogMensajeCerrarAutomaticoTiempo(thisContext));
        }

        YoYo.with(Techniques.FlipInX)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .duration(1000)
                .playOn(viewMensaje);
    }

    private void crearView(int flags) {
        // The theme is set before inflating so AppCompat widgets in the layout find their theme
        // attributes.
        setTheme(R.style.Theme_AppCompat);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Null root because the window manager, not a view group, becomes the parent.
        viewMensaje = inflater.inflate(R.layout.activity_alert_mensaje, null);
        manager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Overlays need TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                flags,
                PixelFormat.TRANSLUCENT);
        // Centered with zero offsets; MATCH_PARENT width makes the alert span the screen.
        params.gravity = Gravity.CENTER;
        params.x = 0;
        params.y = 0;
        manager.addView(viewMensaje, params);

        subSetControles(viewMensaje);
    }

    private void subSetControles(View view) {
        imvTipo = (ImageView) view.findViewById(R.id.alm_imvTipo);
        txvTitulo = (TextView) view.findViewById(R.id.alm_txvTitulo);
        txvCuerpo = (TextView) view.findViewById(R.id.alm_txvCuerpo);
        edtRespuesta = (EditText) view.findViewById(R.id.alm_edtRespuesta);
        btnCerrar = (Button) view.findViewById(R.id.alm_btnCerrar);
        btnVer = (Button) view.findViewById(R.id.alm_btnVer);
        btnResponder = (Button) view.findViewById(R.id.alm_btnResponder);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destruirServicio();
            }
        });

        // Opens the inbox of the messages screen, where the message is listed.
        btnVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisContext, ActMensajes.class);
                // Tab index 1 selects the inbox. NEW_TASK is needed to start an activity from a
                // service, and CLEAR_TOP brings back an existing ActMensajes instead of stacking
                // another one.
                intent.putExtra(Configuracion.EXTRA_TAB_POSITION, 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The alert closes once the inbox is opened.
                destruirServicio();
            }
        });

        btnResponder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subHttpResponderMensaje();
            }
        });

        // A driver who starts an answer keeps the alert: the automatic close is dropped.
        edtRespuesta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ioHandler.removeCallbacks(ioCerrarAutomatico);
                }
            }
        });
    }

    /**
     * Sends the answer with the id of the message shown and the current driver and vehicle, as the
     * inbox does. An empty answer is not sent.
     */
    private void subHttpResponderMensaje() {
        String cuerpoMensaje = edtRespuesta.getText().toString();
        // Only whitespace counts as empty, but the text is sent untrimmed.
        if (cuerpoMensaje.trim().isEmpty()) {
            SDToast.showToastCustom(getApplicationContext(), getString(R.string.mp_enviar_mensaje_enter_message));
            return;
        }
        try {
            // Stops the automatic close so the alert is still there when the result arrives.
            ioHandler.removeCallbacks(ioCerrarAutomatico);
            BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
            BeanMensajeEntrante beanMensaje = new BeanMensajeEntrante();
            // Records which message is being answered. If a newer push replaces
            // ioBeanMensajeEntrante before the result arrives, the check in subAccDesMensaje sees
            // the difference and keeps the newer alert open.
            ioBeanMensajeRespondido = ioBeanMensajeEntrante;
            // Not null here: the answer button is visible only when fnPuedeResponder held, and
            // that requires a parsed message.
            beanMensaje.setIdMensaje(ioBeanMensajeRespondido.getIdMensaje());
            beanMensaje.setIdConductor(beanConductor.getIdConductor());
            beanMensaje.setIdMovil(beanConductor.getIdMovil());
            beanMensaje.setCuerpoMensaje(cuerpoMensaje);

            String beanMensajeJson = BeanMapper.toJson(beanMensaje);
            Log.v(getClass().getSimpleName(), "<subHttpResponderMensaje> beanMensajeJson : " + beanMensajeJson);
            // The server choice follows the driver's backup flag. SD_SERVICE routes the reply to
            // this service's subAccDesMensaje.
            new WSServiciosConductor(thisContext, PROCESS_RESPONDER_MENSAJE, beanConductor.isUseServerBackup())
                    .subResponderMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_SERVICE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "Error <subHttpResponderMensaje>: " + e.getMessage());
        }
    }

    @Override
    protected void subAccDesMensaje(long id) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Only results for the answer are handled here; any other process key returns without
        // action.
        if (getHttpConexion(id).getIiProcessKey() != PROCESS_RESPONDER_MENSAJE) {
            return;
        }
        switch (getIdHttpResultado(id)) {
            case OK_MSG:
            case OK_NOMSG:
                // Marked as answered, as the inbox does after its own answer.
                if (ioBeanMensajeRespondido != null) {
                    // Updates the local store for the message actually answered, even when a newer
                    // alert is now showing.
                    new DaoMaestros(thisContext).fnActualizarMensajeRespondido(ioBeanMensajeRespondido.getIdMensaje());
                }
                SDToast.showToastCustom(getApplicationContext(), getString(R.string.mp_enviar_mensaje_message_sent_successfull));
                // Reference comparison: the alert closes only if it still shows the message that
                // was answered.
                if (ioBeanMensajeRespondido == ioBeanMensajeEntrante) {
                    destruirServicio();
                }
                break;
            default:
                String error = getHttpResultado(id);
                // Shows the server's error text, or a generic retry message when there is none.
                SDToast.showToastCustom(getApplicationContext(), error == null || error.isEmpty() ? getString(R.string.msg_lo_sentimos_intente_nuevamente) : error);
                break;
        }
    }

    private void subQuitarView() {
        if (viewMensaje != null) {
            // removeView can throw if the view is not attached; the exception is swallowed and the
            // field is still cleared, so a second call does nothing.
            try {
                manager.removeView(viewMensaje);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewMensaje = null;
        }
    }

    /**
     * Shared by the close button, Ver, the timer and a successful answer.
     */
    public void destruirServicio() {
        ioHandler.removeCallbacks(ioCerrarAutomatico);
        subQuitarView();
        stopSelf();
    }
}
