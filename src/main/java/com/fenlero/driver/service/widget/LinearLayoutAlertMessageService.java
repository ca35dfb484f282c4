/*
 * Shows incoming push messages as a vertical stack of alert cards inside a host
 * AlertMessageService, which it reaches by casting its Context. add filters out duplicates,
 * applies the cancelable and count rules and stores the message in ioLstNotifications.
 * subDisplayDataService then inflates a card, fills it through a HolderNDU, wires its buttons,
 * tags the view with the message and animates it in. Cancelable cards get a CountDownTimer from
 * iniciarContador that turns the card into an expiry or annulment notice and then removes it.
 * Removal goes through the two deleteNotification overloads, which find cards by the tagged
 * message object, keep the list and the children in step, and ask the host to close once the list
 * is empty. Rejection with a reason opens a RecyclerView of cancellation reasons, whose selection
 * comes back through onItemSelected into the shared holderNNT and itemMotivoCancelacion fields.
 */
package com.fenlero.driver.service.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMotivoCancelV2;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.service.AlertMessageService;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.SDToast;

/**
 * Implements OnItemSelectedListener so that the cancellation-reason adapter built in
 * subCargarListaMotivoCancelV2 can report the chosen reason back to this view.
 */
public class LinearLayoutAlertMessageService extends LinearLayout implements OnItemSelectedListener {

    /**
     * Messages currently on screen, in arrival order. Entries are removed together with their card
     * in deleteNotification, or in subDisplayDataService when their card could not be built.
     */
    private List<BeanMensajePush> ioLstNotifications = new ArrayList<BeanMensajePush>();
    /**
     * Holder of the last card built by subDisplayDataService, or of the card whose reject button
     * was last pressed. onItemSelected colours the reject button through it.
     */
    private HolderNDU holderNNT = null;
    /**
     * Counts the messages add has accepted over this view's life. It is never decremented and is
     * read only by the log line in add.
     */
    private int contador = 0;
    /**
     * Assigned only by subCargarListaMotivoCancelV2, which runs when the large reject button opens
     * the reasons list. The reason-dialog reject button reuses this adapter to redraw the list.
     */
    private AdapterMotivoCancelV2 adapterMotivosCancelV2;
    /**
     * Reason picked in the reasons list. onItemSelected sets it and the back button clears it. All
     * cards share this one field, and the reason-dialog reject button sends no request while it is
     * null.
     */
    private BeanMotivoCancelacion itemMotivoCancelacion = null;

    /**
     * Holds the last list loaded from DaoMaestros for the adapter. The retry path of the
     * reason-dialog reject button reloads from DaoMaestros rather than reading this field.
     */
    ArrayList<BeanMotivoCancelacion> itemsMotivoCancel = null;

    /**
     * All three constructors only pass through to LinearLayout. The rest of the class casts
     * getContext() to AlertMessageService, so this view must be created with that host as its
     * Context.
     */
    public LinearLayoutAlertMessageService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutAlertMessageService(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutAlertMessageService(Context context) {
        super(context);
    }

    /**
     * Accepts a message only when it is not yet listed and the cancelable and count rules below
     * allow it. Messages that fail a rule are dropped with no log and no callback to the host.
     */
    public void add(BeanMensajePush beanMensajePush) {


        // containsNotification decides duplicates against the current list. A duplicate produces
        // only the log line in the else branch.
        if (!beanMensajePush.containsNotification(getIoLstNotifications())) {
            final BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
            // A non-cancelable message always passes this check. A cancelable one passes only
            // while no non-cancelable message is listed, so a non-cancelable card blocks all later
            // cancelable messages until it is removed.
            if (!beanPreviewNotification.isCancelable() || (beanPreviewNotification.isCancelable() && !isExistsNotificationNotCancelable())) {

                // A non-cancelable message replaces everything on screen. All child cards are
                // removed and the list is swapped for a new empty one before the host is told
                // which layout parameters to use.
                if (!beanPreviewNotification.isCancelable()) {
                    removeAllViews();
                    setIoLstNotifications(new ArrayList<>());
                    ((AlertMessageService) getContext()).actualizarViewParams(true);

                } else {
                    ((AlertMessageService) getContext()).actualizarViewParams(false);
                }
                //VERSION ANTIGUA: UNA SOLA NOTIFICACION, SINO LA CANTIDAD PARAMETRIZADA (-1 SIN LIMITE)
                int cantidadPendiente = Parameters.usarVersionAntiguaNotificacion(getContext()) ? 1 : Parameters.cantidadServicioNotificar(getContext());
                // Limit example: with the parameter at 3 and three cards listed, a fourth
                // cancelable message is dropped. A value of -1 removes the limit, and the
                // old-version switch caps the count at 1. After a non-cancelable message has
                // cleared the list its size is 0, so that message passes whenever the limit is at
                // least 1.
                if (cantidadPendiente == -1 || getIoLstNotifications().size() < cantidadPendiente) {
                    // idServicio is copied from the parsed preview onto the message before it is
                    // stored, because the countdown log and the reject requests read the id from
                    // the message.
                    beanMensajePush.idServicio = beanPreviewNotification.getIdServicio();
                    contador++;
                    // The entry is listed before its card exists. If building the card fails
                    // before addView, subDisplayDataService takes the entry out again.
                    getIoLstNotifications().add(beanMensajePush);
                    Log.e(getClass().getSimpleName(), "NOTIFICATION TAMANIO " + getIoLstNotifications().size() + " incoming =" + contador);
                    addNotification(beanMensajePush);
                }
            }
        } else {
            Log.e("notificacion", "notificacion existe asi que no lo agrega :3 nnt :D");
        }
    }

    /**
     * Inflates a fresh card with no parent. subDisplayDataService fills it and adds it to this
     * layout itself.
     */
    private void addNotification(BeanMensajePush beanMensajePush) {
        subDisplayDataService(LayoutInflater.from(getContext()).inflate(R.layout.activity_alert_mensaje_service_item, null), beanMensajePush);
    }


    /**
     * Animated removal. Children are matched by identity (==) against the message object that
     * subDisplayDataService set as the tag, so an equal but distinct message object matches
     * nothing. The flip-out plays on the holder's card, and the view and the list entry are
     * removed only when the animation ends, so the list still holds the message while the
     * animation runs.
     */
    public void deleteNotification(final HolderNDU tv, final BeanMensajePush beanMensajePush) {
        for (int i = 0; i < this.getChildCount(); i++) {
            final View view = this.getChildAt(i);
            if (view.getTag() == beanMensajePush) {
                YoYo.with(Techniques.FlipOutX)
                        .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .duration(1000)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Once the animation ends, the child and the entry are dropped. If
                                // that empties the list, the host's subCloseNotificationNoResponse
                                // is called, which is how the host learns that no card is left.
                                removeView(view);
                                getIoLstNotifications().remove(beanMensajePush);
                                if (getIoLstNotifications().isEmpty()) {
                                    ((AlertMessageService) getContext()).subCloseNotificationNoResponse();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        })
                        .playOn(tv.cardViewAlert);
            }
        }
    }

    /**
     * Immediate removal, used by the reject buttons and the reason-dialog reject button. It uses
     * the same identity match and the same close-on-empty rule as the animated overload, without
     * the delay.
     */
    public void deleteNotification(BeanMensajePush beanMensajePush) {
        for (int i = 0; i < this.getChildCount(); i++) {
            final View view = this.getChildAt(i);
            if (view.getTag() == beanMensajePush) {
                removeView(view);
                getIoLstNotifications().remove(beanMensajePush);
                if (getIoLstNotifications().isEmpty()) {
                    ((AlertMessageService) getContext()).subCloseNotificationNoResponse();
                }
            }
        }
    }

    public List<BeanMensajePush> getIoLstNotifications() {
        return ioLstNotifications;
    }

    /**
     * Replaces the list reference outright. add uses it to start over with an empty list when a
     * non-cancelable message arrives.
     */
    public void setIoLstNotifications(List<BeanMensajePush> ioLstNotifications) {
        this.ioLstNotifications = ioLstNotifications;
    }

    /*******************************************************************************************
     * @DESCRIPTION: <El contador que se inicia al mostrar una notificacion de servicio>
     * *******************************************************************************************/
    private void iniciarContador(final HolderNDU tv, final BeanMensajePush beanMensajePush) {

        Log.e(getClass().getSimpleName(), " tv = " + (tv == null ? "nlo" : "nonulo"));
        // When no holder is given, no timer is started and the card has no countdown.
        if (tv != null) {
            try {
                // Total run is the configured seconds plus 2000 ms, ticking every second. For
                // example, a parameter of 15 gives 17000 ms. The extra two seconds let the timer
                // keep ticking after the visible count has reached 0.
                new CountDownTimer(2000 + (Parameters.contadorServicio(getContext()) * 1000), 1000) {
                    // Counts the ticks spent showing the expired or state-10 notice. Each card's
                    // timer has its own count.
                    int segundoCancelado = 0;

                    public void onTick(long millisUntilFinished) {
                        Log.e("testactualizacion", "idNotificacion " + beanMensajePush.getIdMensajePush() + " idservicio " + beanMensajePush.idServicio + " estado " + beanMensajePush.estadoServicio);
                        // Subtracting 2 makes the visible count reach 0 while about two seconds
                        // remain. For example, 17000 ms remaining shows 15, and 2000 ms remaining
                        // shows 0.
                        long segundos = (millisUntilFinished / 1000) - 2;
                        tv.timerProgress.setText(String.valueOf(segundos));
                        // Single digits get 5 px of side padding and larger values get 1 px. Top
                        // and bottom reuse this layout's own padding, not the text view's.
                        if (segundos < 10) {
                            tv.timerProgress.setPadding(5, getPaddingTop(), 5, getPaddingBottom());
                        } else {
                            if (segundos > 9) {
                                tv.timerProgress.setPadding(1, getPaddingTop(), 1, getPaddingBottom());
                            }
                        }
                        // From 0 onward the number is blanked, so negative values are never shown.
                        if (segundos <= 0) {
                            tv.timerProgress.setText("");
                        }

                        // State 8 switches the card to the expired notice at any point in the
                        // count. Running out of time does the same, except when the state is 10,
                        // which has its own branch below.
                        if ((segundos <= 0 && beanMensajePush.estadoServicio != 10) || beanMensajePush.estadoServicio == 8) {
                            tv.lytOtherBody.setVisibility(View.VISIBLE);
                            tv.lytOtherButtons.setVisibility(View.GONE);
                            tv.lytServiceBody.setVisibility(View.GONE);
                            tv.lytServiceButtons.setVisibility(View.GONE);
                            tv.lytTipoPago.setVisibility(View.GONE);
                            tv.lytTipoPagoDescription.setVisibility(View.GONE);
                            tv.txvFechaServicio.setVisibility(View.GONE);
                            tv.lytFactura.setVisibility(View.GONE);
                            // A configured expiry text takes priority. The string resource is used
                            // only when the parameter returns null.
                            String mensajetiempoexpirado = Parameters.notificacionMensajeFueraDeTiempo(getContext());
                            tv.txvBody.setText(mensajetiempoexpirado == null ? ApplicationClass.getContext().getString(R.string.dialog_notificacion_expiro) : mensajetiempoexpirado);
                            tv.txvTitle.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_sentimos));
                            tv.lyLogo.setVisibility(View.GONE);
                            // txvNumero and timerProgress are bound to the same view id in
                            // HolderNDU, so this also clears the countdown text.
                            tv.txvNumero.setText("");
                            tv.imvFotoCliente.setVisibility(View.GONE);
                            tv.lyTimerProgress.setVisibility(View.GONE);
                            tv.lyBotonesGrandes.setVisibility(View.GONE);
                            tv.imvLogo.setVisibility(View.GONE);
                            // Whichever comes first, the third tick in this state or onFinish,
                            // starts the animated removal. cancel stops the timer, so onFinish
                            // does not run after a removal started here.
                            segundoCancelado++;
                            if (segundoCancelado >= 3) {
                                deleteNotification(tv, beanMensajePush);
                                cancel();
                            }

                        } else if (beanMensajePush.estadoServicio == 10) {
                            // Unlike the expired branch, this branch leaves the logo views as they
                            // were.
                            tv.lyBotonesGrandes.setVisibility(View.GONE);
                            tv.lytOtherBody.setVisibility(View.VISIBLE);
                            tv.lytOtherButtons.setVisibility(View.GONE);
                            tv.lytServiceBody.setVisibility(View.GONE);
                            tv.lytServiceButtons.setVisibility(View.GONE);
                            tv.lytTipoPago.setVisibility(View.GONE);
                            tv.lytTipoPagoDescription.setVisibility(View.GONE);
                            tv.txvFechaServicio.setVisibility(View.GONE);
                            tv.lytFactura.setVisibility(View.GONE);
                            tv.txvBody.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_anulado));
                            tv.txvTitle.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_sentimos));
                            tv.txvNumero.setText("");
                            tv.imvFotoCliente.setVisibility(View.GONE);
                            tv.lyTimerProgress.setVisibility(View.GONE);
                            segundoCancelado++;
                            if (segundoCancelado >= 3) {
                                deleteNotification(tv, beanMensajePush);
                                cancel();
                            }
                        }


                    }

                    // Runs when the full time elapses with no earlier cancel. It starts the
                    // animated removal.
                    public void onFinish() {
                        deleteNotification(tv, beanMensajePush);
                    }
                }.start();
            } catch (Exception e) {
                // A failure while creating or starting the timer is only reported, and the card
                // then stays without a countdown.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    //VERIFICO SI EXISTE UNA NOTIFICACION CON LA CARACTERISTICA DE (NO ELIMINABLE)
    public boolean isExistsNotificationNotCancelable() {
        // Parses the JSON of every stored message on each call. It returns true as soon as one
        // non-cancelable preview is found and false for an empty list.
        for (BeanMensajePush bean : getIoLstNotifications()) {
            BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(bean.getValue(), BeanPreviewNotification.class);
            if (!beanPreviewNotification.isCancelable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills a freshly inflated card for the message, wires its buttons and adds it with a flip-in
     * animation. It also starts the alert sound on every call. holderNNT is overwritten with this
     * card's holder, while the local holder keeps a stable reference for the large reject button's
     * listener.
     */
    private void subDisplayDataService(final View view, final BeanMensajePush ioBeanMensajePush) {

        try {
            holderNNT = new HolderNDU(view);
            final HolderNDU holder = holderNNT;
            // These parameters hide the client photo and the source logo up front. The origin
            // switch below may set the logo visible again for some origins.
            if (!Parameters.mostrarFotoEnAlertaServicio(getContext())) {
                holderNNT.imvFotoCliente.setVisibility(GONE);
            }

            if (!Parameters.reconocerAppSolicitante(getContext())) {
                holderNNT.lyLogo.setVisibility(GONE);
            }
            Log.e(getClass().getSimpleName(), "subDisplayDataService : ");
            if (ioBeanMensajePush != null) {

                final BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
                holderNNT.txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());

                if (beanPreviewNotification != null) {

                    // serviceCancelable is also true under the Client check, while the countdown
                    // further down depends on isCancelable alone. So a service can count as
                    // cancelable for the buttons yet get no timer.
                    boolean serviceCancelable = Client.isTaxiDirecto(getContext()) || beanPreviewNotification.isCancelable();
                    boolean isMostrarBotones = Parameters.mostrarBotonesGrandes(getContext());
                    boolean notificacionAntigua = Parameters.usarVersionAntiguaNotificacion(getContext());
                    boolean rechazoServicio = Parameters.rechazarServicio(getContext());
                    Log.e("notificacion", "EL SERVICIO PUEDE SER CANCELADO:[" + serviceCancelable + "]");

                    // Only types 2 and 4 change the layout here. Any other type keeps the inflated
                    // defaults until the common settings that follow this block.
                    if (ioBeanMensajePush.getTipoMensaje() == 2) {

                        //region LOGO DE LA APP SOLICITANTE
                        switch (beanPreviewNotification.getOrigenServicio()) {
                            case 0: {
                                holderNNT.imvLogo.setVisibility(GONE);
                                holderNNT.lyLogo.setVisibility(GONE);
                                holderNNT.btnRechazar.setVisibility(notificacionAntigua || !serviceCancelable || isMostrarBotones ? GONE : VISIBLE);
                                holderNNT.btnAceptar.setVisibility(notificacionAntigua || !serviceCancelable || isMostrarBotones ? GONE : VISIBLE);
                                break;
                            }
                            case 1: {
                                holderNNT.imvLogo.setImageResource(R.drawable.tu_ruta);
                                holderNNT.imvLogo.setVisibility(VISIBLE);
                                holderNNT.lyLogo.setVisibility(VISIBLE);
                                holderNNT.btnRechazar.setVisibility(VISIBLE);
                                holderNNT.btnAceptar.setVisibility(VISIBLE);
                                break;
                            }
                            case 2: {
                                holderNNT.imvLogo.setImageResource(R.drawable.png_company_logo_taxispe);
                                holderNNT.imvLogo.setVisibility(VISIBLE);
                                holderNNT.lyLogo.setVisibility(VISIBLE);
                                holderNNT.btnRechazar.setVisibility(VISIBLE);
                                holderNNT.btnAceptar.setVisibility(VISIBLE);
                                break;
                            }
                        }
                        //endregion

                        //region MODO DE SERVICIO
                        switch (beanPreviewNotification.getModoServicio()) {
                            case 0: {
                                holderNNT.lyModoServicio.setVisibility(GONE);
                                break;
                            }
                            case 1: {
                                holderNNT.lyModoServicio.setVisibility(VISIBLE);
                                holderNNT.txvModoServicio.setText("SERVICIO BASE");
                                break;
                            }
                            case 2: {
                                holderNNT.lyModoServicio.setVisibility(VISIBLE);
                                holderNNT.txvModoServicio.setText("SERVICIO POR APLICATIVO");
                                break;
                            }
                            case 3: {
                                holderNNT.lyModoServicio.setVisibility(VISIBLE);
                                holderNNT.txvModoServicio.setText("SERVICIO WEB");
                                break;
                            }
                            case 4: {
                                holderNNT.lyModoServicio.setVisibility(VISIBLE);
                                holderNNT.txvModoServicio.setText("SERVICIO WEB");
                                break;
                            }
                            case 5: {
                                holderNNT.lyModoServicio.setVisibility(VISIBLE);
                                holderNNT.txvModoServicio.setText("SERVICIO COMUNIDAD");
                                break;
                            }
                            case 7: {
                                holderNNT.lyModoServicio.setVisibility(VISIBLE);
                                holderNNT.txvModoServicio.setText("SERVICIO IVR");
                                break;
                            }
                        }
                        //endregion

                        //region SERVICIOS LOCALES
                        holderNNT.btnAceptarGo.setVisibility(serviceCancelable ? View.GONE : View.VISIBLE);
                        // The large-button row is shown in three cases: old version with a
                        // cancelable service, a cancelable service with large buttons configured,
                        // or a non-cancelable service with rejection allowed. Example:
                        // non-cancelable with rejection on shows the row with only the large
                        // reject button, because the large accept button is hidden in that case
                        // and btnAceptarGo is shown instead.
                        holderNNT.lyBotonesGrandes.setVisibility(notificacionAntigua && serviceCancelable || (serviceCancelable && isMostrarBotones) || (!serviceCancelable && rechazoServicio) ? VISIBLE : GONE);
                        // The large reject button is hidden only for a cancelable service when the
                        // hide parameter is set.
                        holderNNT.btnRechazarGrande.setVisibility(serviceCancelable && Parameters.ocultarbotonrechazar(getContext()) ? GONE : VISIBLE);
                        holderNNT.btnAceptarGrande.setVisibility(!serviceCancelable && rechazoServicio ? GONE : VISIBLE);
                        //Foto
                        if (Parameters.mostrarFotoEnAlertaServicio(getContext())) {
                            // Loads the client photo only when the photo parameter is on, which
                            // matches the earlier check that hid the photo view.
                            ApplicationClass.getInstance().downloadFotoCliente(beanPreviewNotification.getIdCliente(), holderNNT.imvFotoCliente);
                        }
                        //HolderOtro
                        holderNNT.lytOtherBody.setVisibility(View.GONE);
                        holderNNT.lytOtherButtons.setVisibility(View.GONE);
                        //HolderServicio
                        if (Parameters.ocultarDireccionesAlerta(getContext())) {
                            holderNNT.lytServiceBody.setVisibility(View.GONE);
                        } else {
                            holderNNT.lytServiceBody.setVisibility(View.VISIBLE);
                        }
                        // These service sections are made visible here, but the payment, date and
                        // invoice checks after the type branches override several of them.
                        holderNNT.lytServiceButtons.setVisibility(View.VISIBLE);
                        holderNNT.lytTipoPago.setVisibility(View.VISIBLE);
                        holderNNT.lytTipoPagoDescription.setVisibility(View.VISIBLE);
                        holderNNT.txvFechaServicio.setVisibility(View.VISIBLE);
                        holderNNT.lytFactura.setVisibility(View.VISIBLE);

                        //DATOS DEL SERVICIO
                        holderNNT.txvOrigen.setText(beanPreviewNotification.getOrigen());
                        holderNNT.txvDestino.setText(beanPreviewNotification.getDestino());
                        // The service date is passed through UtilDatetime with the given input
                        // pattern.
                        holderNNT.txvFechaServicio.setText(UtilDatetime.getHourAMPM(beanPreviewNotification.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));

                        //POSIBLES PROMOCIONES.
                        if (beanPreviewNotification.isPromocion()) {
                            holderNNT.lyPromociones.setVisibility(VISIBLE);
                            holderNNT.txtPromocion.setText("Servicio con Promoción");
                        } else {
                            holderNNT.lyPromociones.setVisibility(GONE);
                        }

                        //AL MOMENTO PROGRAMADO
                        if (beanPreviewNotification.isAnticipadoAlMomento()) {
                            // A service marked as scheduled for now replaces the message title
                            // with the resource string and colours the card red on yellow.
                            holderNNT.txvTitle.setText(getResources().getString(R.string.mp_servicio_curso_title_servicio_al_momento));
                            holderNNT.txvTitle.setTextColor(getResources().getColor(R.color.nt_color_red_press));
                            holderNNT.lytAlertNotificacion.setBackgroundResource(R.color.md_yellow_A200);
                        }

                        //ICONO SEGUN EL TIPO DE SERVICIO
                        if (beanPreviewNotification.getTipoServicio() == 2) {
                            // All three branches set the same icon, and the call just below
                            // replaces it with the icon TipoPago gives for the service type.
                            holderNNT.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
                        } else if (beanPreviewNotification.getTipoServicio() == 3) {
                            holderNNT.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
                        } else {
                            holderNNT.imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
                        }

                        Log.e(getClass().getSimpleName(), "beanPreviewNotification.getTipoServicio() :[" + beanPreviewNotification.getTipoServicio() + "]");

                        // The icon chosen here from the service type is replaced again, after the
                        // type branches, by the icon for the pay type.
                        holderNNT.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(beanPreviewNotification.getTipoServicio()));
                        holderNNT.txvTipoPagoDescription.setText(TipoPago.subMetodoPagoName(getContext(), beanPreviewNotification.getTipoPago()));
                        holderNNT.lytTipoPagoDescription.setBackground(TipoPago.shapeRectangle(getContext(), beanPreviewNotification.getTipoPago(), true));
                        holderNNT.lytFactura.setBackground(TipoPago.shapeRectangle(getContext(), 0, false));


                        // The destination and its separator are hidden unless
                        // DRIVER_SHOW_DETINATION_NOTIFY is true, or the UtilClient check matches
                        // and the service type is 9.
                        if (!(new DaoMaestros(getContext()).fnObtnerParametroBoolean("DRIVER_SHOW_DETINATION_NOTIFY"))
                                && (!(UtilClient.fnIfClient(getContext(), Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(getContext()))) || beanPreviewNotification.getTipoServicio() != 9)) {
                            holderNNT.view_destiny.setVisibility(View.GONE);
                            holderNNT.view_line.setVisibility(View.GONE);
                        }
                        // The origin row is hidden only when DRIVER_HIDE_ORIGIN_NOTIFY is true.
                        // This check is independent of the destination rule above.
                        if ((new DaoMaestros(getContext()).fnObtnerParametroBoolean("DRIVER_HIDE_ORIGIN_NOTIFY"))) {
                            holderNNT.view_origin.setVisibility(View.GONE);
                        }
                        //endregion
                    } else if (ioBeanMensajePush.getTipoMensaje() == 4) {
                        ((ApplicationClass) getContext().getApplicationContext()).fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
                        // Type 4 resets the in-course service id to
                        // Configuracion.SIN_SERVICIO_EN_CURSO. It then shows the generic body with
                        // its own buttons in place of the service details.
                        holderNNT.txvNumero.setText("");
                        holderNNT.lytOtherBody.setVisibility(View.VISIBLE);
                        holderNNT.lytOtherButtons.setVisibility(View.VISIBLE);
                        holderNNT.lytServiceBody.setVisibility(View.GONE);
                        holderNNT.lytServiceButtons.setVisibility(View.GONE);
                        holderNNT.lytTipoPago.setVisibility(View.GONE);
                        holderNNT.lytTipoPagoDescription.setVisibility(View.GONE);
                        holderNNT.txvFechaServicio.setVisibility(View.GONE);
                        holderNNT.lytFactura.setVisibility(View.GONE);
                        holderNNT.txvTitle.setText(ioBeanMensajePush.getTituloMensaje().toUpperCase());
                        holderNNT.txvBody.setText(ioBeanMensajePush.getCuerpoMensaje().toUpperCase());
                        // Clears the stored key_beanMensajePush value once this message is shown.
                        SDPreference.fnWrite(getContext(), "key_beanMensajePush", "");
                    }
                }

                // These four lines run after either type branch and reset the icon, the
                // description and the backgrounds from the pay type.
                holderNNT.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(beanPreviewNotification.getTipoPago()));
                holderNNT.txvTipoPagoDescription.setText(TipoPago.subMetodoPagoName(getContext(), beanPreviewNotification.getTipoPago()));
                holderNNT.lytTipoPagoDescription.setBackground(TipoPago.shapeRectangle(getContext(), beanPreviewNotification.getTipoPago(), true));
                holderNNT.lytFactura.setBackground(TipoPago.shapeRectangle(getContext(), 0, false));

                // Only service types 10, 100 and 101 replace the default icon that HolderNDU put
                // on the silence button.
                if (beanPreviewNotification.getTipoServicio() == 10 || beanPreviewNotification.getTipoServicio() == 101 || beanPreviewNotification.getTipoServicio() == 100)
                    holderNNT.imbSilenciar.setImageResource(TipoServicios.subTipoServicioIcon(beanPreviewNotification.getTipoServicio()));

                // These three parameter checks run last, so they override the visibility the type
                // branches gave these sections, type 4 included.
                if (Parameters.ocultarTipoPago(getContext())) {
                    holderNNT.lytTipoPago.setVisibility(View.GONE);
                } else {
                    holderNNT.lytTipoPago.setVisibility(View.VISIBLE);
                }
                if (Parameters.mostrarFechaServicio(getContext())) {
                    holderNNT.txvFechaServicio.setVisibility(View.VISIBLE);
                } else {
                    holderNNT.txvFechaServicio.setVisibility(View.GONE);
                }
                if (Parameters.mostrarDescripcionTipoPago(getContext())) {
                    holderNNT.lytTipoPagoDescription.setVisibility(View.VISIBLE);
                } else {
                    holderNNT.lytTipoPagoDescription.setVisibility(View.GONE);
                }

                // Only isCancelable previews get a countdown. The text starts at the configured
                // seconds until the first tick updates it. Non-cancelable cards have no timer and
                // stay until a delete call, or a later non-cancelable message, clears them.
                if (beanPreviewNotification.isCancelable()) {
                    holderNNT.timerProgress.setText(String.valueOf(Parameters.contadorServicio(getContext())));
                    iniciarContador(holderNNT, ioBeanMensajePush);

                    // The custom progress row depends on its parameter only under this Client
                    // check. Under other clients it keeps its inflated visibility.
                    if (Client.isTaxiAlo45(getContext())) {
                        if (Parameters.mostrarProgressCustom(getContext())) {
                            holderNNT.lyProgressCustom.setVisibility(View.VISIBLE);
                        } else {
                            holderNNT.lyProgressCustom.setVisibility(View.GONE);
                        }
                    }

                } else {
                    holderNNT.lyProgressCustom.setVisibility(View.GONE);
                }
                // Invoice visibility is decided here last, overriding the earlier setting from the
                // type branches.
                if (beanPreviewNotification.isFactura()) {
                    holderNNT.lytFactura.setVisibility(View.VISIBLE);
                } else {
                    holderNNT.lytFactura.setVisibility(View.GONE);
                }

            }


            // The host's actualizacion flag picks the updated-service sound over the new-service
            // sound. Volume is then set to maximum and the sound started, once for every card
            // built.
            if ((((AlertMessageService) getContext())).actualizacion) {
                ((AlertMessageService) getContext()).subConfigSound(R.raw.servicio_actualizado, true);
            } else {
                ((AlertMessageService) getContext()).subConfigSound(R.raw.nuevo_servicio, true);
            }
            ((AlertMessageService) getContext()).fnSetMaxStreamVolume();
            ((AlertMessageService) getContext()).subStarSound();

            // Shared by the three accept buttons. It clears four stored values, stops the sound,
            // cancels all system notifications and hands the message to the host's
            // subHttpVetValuesNotification. The card itself is not removed here.
            final View.OnClickListener mBtnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_ParqueoValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_PeajeValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_NumeroValeValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_NumeroDNIValue", "");


                    ((AlertMessageService) getContext()).subStopSound();
                    Util.fnCancelAllNotifications(getContext());
                    Log.i(getClass().getSimpleName(), "SQL <fnGrabarServicioUOferta>: " + ioBeanMensajePush);
                    ((AlertMessageService) getContext()).subHttpVetValuesNotification(ioBeanMensajePush);
                }
            };

            holderNNT.btnAceptar.setOnClickListener(mBtnClickListener);
            holderNNT.btnAceptarGo.setOnClickListener(mBtnClickListener);
            holderNNT.btnAceptarGrande.setOnClickListener(mBtnClickListener);

            // Silences the alert by cancelling all notifications, stopping speech and asking the
            // host to clear. The card stays in place.
            holderNNT.imbSilenciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.fnCancelAllNotifications(getContext());
                    Util.fnDetenerNotificacionSpeak();
                    ((AlertMessageService) getContext()).subClearNotification();
                }
            });

            // Removes the card locally only. This button makes no request to the host.
            holderNNT.btnRechazar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNotification(ioBeanMensajePush);
                }
            });

            // Reads holderNNT at click time, so it acts on the last card built or on the last card
            // whose large reject button was pressed.
            holderNNT.dlg_btn_regresar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holderNNT.cardViewOpcionesRechazo.setVisibility(View.GONE);
                    itemMotivoCancelacion = null;
                    holderNNT.dlg_btn_rechazar.setTextColor(getResources().getColor(R.color.colorTextGray));
                }
            });

            // With no reason chosen, the adapter is redrawn in its null-reason mode and a 500 ms
            // toast is shown. After the same 500 ms the mode is switched off and the list is
            // redrawn again. Both redraws reload the reasons from DaoMaestros.
            holderNNT.dlg_btn_rechazar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemMotivoCancelacion == null) {
                        adapterMotivosCancelV2.setNullMotivo(true);
                        adapterMotivosCancelV2.swap(new DaoMaestros(getContext()).fnAllMotivoCancelacion());
                        SDToast.showToast(getContext(), "Por favor, ingrese un motivo", 500);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            adapterMotivosCancelV2.setNullMotivo(false);
                            adapterMotivosCancelV2.swap(new DaoMaestros(getContext()).fnAllMotivoCancelacion());
                        }, 500);
                    } else {
                        ((AlertMessageService) LinearLayoutAlertMessageService.this.getContext()).subHttpRechazarServicioDirecto(
                                ioBeanMensajePush.getIdServicio(),
                                itemMotivoCancelacion.getIdMotivoCancel(),
                                itemMotivoCancelacion.getDescripcion());

                        // With a reason chosen, the host is asked to reject using the reason id
                        // and text, and the card is removed at once without waiting for the
                        // request.
                        deleteNotification(ioBeanMensajePush);
                    }
                }
            });

            // Rejects locally, opens the reasons list, or sends a rejection with no reason,
            // depending on the Client check, the rejection parameter and the cancelable flag
            // parsed again from the message.
            holderNNT.btnRechazarGrande.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
                    //SI NO SERVICIO LOCAL, Y LO DE CANCELACION NO TE PERMITA RECHAZAR.
                    if (!(Client.isTaxiDirecto(getContext())) && (!Parameters.rechazarServicio(getContext()) || beanPreviewNotification.isCancelable())) {
                        // For example, outside the Client check with rejection allowed and a
                        // cancelable preview, the card is removed with no request to the host.
                        deleteNotification(ioBeanMensajePush);
                        Log.i("ENTRA_NO_EMPRESA", "ENTRA_NO_EMPRESA");
                    } else {
                        if (Parameters.mostrarMovitosRechazo(getContext())) {
                            // Points holderNNT back at this card, so onItemSelected and the back
                            // button act on this card's views and not on the newest card's.
                            holderNNT = holder;
                            holderNNT.cardViewOpcionesRechazo.setVisibility(View.VISIBLE);
                            // A new layout manager and a new adapter are set each time the button
                            // is pressed.
                            holderNNT.rcv_motivos.setLayoutManager(new LinearLayoutManager(getContext()));
                            subCargarListaMotivoCancelV2(holderNNT.rcv_motivos);
                            Log.i("RECHAZO_MOTIVO", "RECHAZO_MOTIVO");
                        } else {
                            ((AlertMessageService) getContext()).subHttpRechazarServicio(ioBeanMensajePush.getIdServicio());
                            deleteNotification(ioBeanMensajePush);
                            Log.i("RECHAZO_SIN_MOTIVO", "RECHAZO_SIN_MOTIVO");
                        }
                    }
                }
            });

            // Clears the driver data through the host, cancels notifications and stops the sound.
            // The card stays on screen.
            holderNNT.btnContinuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((AlertMessageService) getContext()).limpiarDatosConductor();
                    Util.fnCancelAllNotifications(getContext());
                    ((AlertMessageService) getContext()).subStopSound();

                }
            });


            // The message object becomes the tag that both deleteNotification overloads compare by
            // identity, so it must be set for the card to be removable.
            view.setTag(ioBeanMensajePush);
            this.addView(view);
            // The flip-in plays on the card view, the same view the animated deleteNotification
            // flips out.
            YoYo.with(Techniques.FlipInX)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .duration(1000)
                    .playOn(holderNNT.cardViewAlert);

            // Reports the notification id and the service id through Comandos.sendNotification
            // once the card has been added.
            if (ioBeanMensajePush != null)
                Comandos.sendNotification(18, ioBeanMensajePush.getIdNotificacion() + " - ID_SERVICIO =" + ioBeanMensajePush.getIdServicio());
        } catch (Exception e) {
            // If the failure happens before addView, no card is shown, so the entry that add
            // stored is removed from ioLstNotifications.
            if (view.getParent() == null) {
                getIoLstNotifications().remove(ioBeanMensajePush);
                if (getIoLstNotifications().isEmpty()) {
                    ((AlertMessageService) getContext()).subCloseNotificationNoResponse();
                }
            }
            // Every failure is logged and sent to Crashlytics. If it happens after addView, the
            // card and its list entry stay on screen.
            Log.e(getClass().getSimpleName(), "subDisplayDataService.Exception :[" + e.getMessage() + "]");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view of one inflated card once, so the rest of the class reaches them through
     * fields. Each card gets its own holder.
     */
    public class HolderNDU {
        public ImageView imvFotoCliente;
        public ImageView imvLogo;
        public CardView cardViewAlert;
        public LinearLayout lyLogo;
        public RecyclerView rcv_motivos;
        public Button dlg_btn_regresar, dlg_btn_rechazar;
        public CardView cardViewOpcionesRechazo;
        public LinearLayout lytAlertNotificacion;
        public LinearLayout lyTimerProgress;
        public AppCompatTextView timerProgress;
        public LinearLayout lytTipoPagoDescription;
        public LinearLayout lytFactura;
        public TextView txvTitle;
        public ImageView imbSilenciar;
        public LinearLayout lytTipoPago;
        public LinearLayout lytNotificacion;
        public TextView txvFechaServicio;
        public LinearLayout lytServiceButtons;
        public LinearLayout lytServiceBody;
        public LinearLayout lytOtherButtons;
        public LinearLayout lytOtherBody;
        public View view_destiny, view_origin, view_line;
        public LinearLayout lyProgressCustom;
        public ImageView imvTipoPago;
        public TextView txvTipoPagoDescription;
        public TextView txvOrigen;
        public TextView txvDestino;
        public Button btnRechazar;
        public Button btnAceptar;
        public Button btnRechazarGrande;
        public Button btnAceptarGrande;
        public Button btnAceptarGo;
        public Button btnContinuar;
        public TextView txvBody;
        public TextView txvNumero;
        public LinearLayout lyBotonesGrandes;
        public LinearLayout lyPromociones;
        public TextView txtPromocion;
        public LinearLayout lyModoServicio;
        public TextView txvModoServicio;


        public HolderNDU(View view) {
            //@HOLDER OTROS
            imvFotoCliente = (ImageView) view.findViewById(R.id.alert_mensaje_nt_imv_foto_cliente);
            imvLogo = (ImageView) view.findViewById(R.id.alert_mensaje_nt_imb_logo);
            lyLogo = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_ly_logo);
            cardViewAlert = (CardView) view.findViewById(R.id.ly_cv_alert_mensaje_service_item);
            rcv_motivos = (RecyclerView) view.findViewById(R.id.rcv_motivos);
            dlg_btn_regresar = (Button) view.findViewById(R.id.dlg_btn_regresar);
            dlg_btn_rechazar = (Button) view.findViewById(R.id.dlg_btn_rechazar);
            cardViewOpcionesRechazo = (CardView) view.findViewById(R.id.ly_cv_alert_mensaje_service_rechazo);
            lytAlertNotificacion = (LinearLayout) view.findViewById(R.id.lyt_cv_alert_mensaje_service_item);
            // lyTimerProgress and lyProgressCustom are looked up with the same id, so they hold
            // the same layout, and hiding one hides the other.
            lyTimerProgress = (LinearLayout) view.findViewById(R.id.ly_progress_custom);
            timerProgress = (AppCompatTextView) view.findViewById(R.id.progress_custom_texview);
            lytTipoPagoDescription = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_ly_tipo_pago_description);
            lytFactura = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_ly_factura);
            txvTitle = (TextView) view.findViewById(R.id.alert_mensaje_nt_txv_title);
            imbSilenciar = (ImageView) view.findViewById(R.id.alert_mensaje_nt_imb_silenciar);
            lytTipoPago = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_lyt_tipo_pago);
            lytNotificacion = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_lty_notification);
            txvFechaServicio = (TextView) view.findViewById(R.id.alert_mensaje_nt_tv_dtfechaServicio);
            lytServiceButtons = (LinearLayout) view.findViewById(R.id.alert_mensaje_lyt_buttons_service);
            lytServiceBody = (LinearLayout) view.findViewById(R.id.alert_mensaje_lyt_body_service);
            lytOtherButtons = (LinearLayout) view.findViewById(R.id.alert_mensaje_lyt_buttons_other);
            lytOtherBody = (LinearLayout) view.findViewById(R.id.alert_mensaje_lyt_body_other);
            view_destiny = view.findViewById(R.id.alert_mensaje_view_destiny);
            view_origin = view.findViewById(R.id.alert_mensaje_view_origen);
            view_line = view.findViewById(R.id.alert_mensaje_view_line);
            lyProgressCustom = (LinearLayout) view.findViewById(R.id.ly_progress_custom);
            imvTipoPago = (ImageView) view.findViewById(R.id.alert_mensaje_nt_imv_tipo_pago);
            txvTipoPagoDescription = (TextView) view.findViewById(R.id.alert_mensaje_nt_tv_tipo_pago_description);
            txvOrigen = (TextView) view.findViewById(R.id.alert_mensaje_nt_txv_origen);
            txvDestino = (TextView) view.findViewById(R.id.alert_mensaje_nt_txv_destino);
            btnRechazar = (Button) view.findViewById(R.id.alert_mensaje_nt_btn_rechazar);
            btnAceptar = (Button) view.findViewById(R.id.alert_mensaje_nt_btn_aceptar);
            btnRechazarGrande = (Button) view.findViewById(R.id.alert_mensaje_nt_btn_rechazar_grande);
            btnAceptarGrande = (Button) view.findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande);
            btnAceptarGo = (Button) view.findViewById(R.id.alert_mensaje_nt_btn_aceptar_go);
            btnContinuar = (Button) view.findViewById(R.id.alert_mensaje_nt_btn_continuar);
            txvBody = (TextView) view.findViewById(R.id.alert_mensaje_nt_txv_body);
            // txvNumero uses the countdown text view's id, so it is the same view as
            // timerProgress.
            txvNumero = (TextView) view.findViewById(R.id.progress_custom_texview);
            // Default icons. subDisplayDataService replaces them for some service and pay types.
            imbSilenciar.setImageResource(R.drawable.vector_ic_local_taxi);
            imvTipoPago.setImageResource(R.drawable.vector_ic_banknotes);
            lyBotonesGrandes = (LinearLayout) view.findViewById(R.id.alert_mensaje_lyt_buttons_service_grande);
            lyPromociones = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_ly_promocion);
            txtPromocion = (TextView) view.findViewById(R.id.alert_mensaje_nt_txv_promocion);
            lyModoServicio = (LinearLayout) view.findViewById(R.id.alert_mensaje_nt_ly_modo_servicio);
            txvModoServicio = (TextView) view.findViewById(R.id.alert_mensaje_nt_txv_modo_servicio);
        }

    }

    /**
     * Loads every cancellation reason from DaoMaestros into a new adapter with this view as its
     * listener. A failure is logged and reported, and the list is left without a new adapter.
     */
    private void subCargarListaMotivoCancelV2(RecyclerView lvMotivoCancel) {
        try {
            itemsMotivoCancel = new DaoMaestros(getContext()).fnAllMotivoCancelacion();
            adapterMotivosCancelV2 = new AdapterMotivoCancelV2(itemsMotivoCancel, this, getContext());
            lvMotivoCancel.setAdapter(adapterMotivosCancelV2);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <AdapterMotivosRechazo>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores the chosen reason and colours the reason-dialog reject button of the card currently
     * held in holderNNT, marking it as ready to send.
     */
    @Override
    public void onItemSelected(Object object) {
        itemMotivoCancelacion = (BeanMotivoCancelacion) object;
        holderNNT.dlg_btn_rechazar.setTextColor(getResources().getColor(R.color.colorAccent));
    }

}
