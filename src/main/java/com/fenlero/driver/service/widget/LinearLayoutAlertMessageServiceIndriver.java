package com.fenlero.driver.service.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.indriver.BeanAceptarOfertaRequest;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.service.AlertMessageServiceIndriver;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilDatetime;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;

/**
 * Card of one offered service in the InDriver alert: one container per row of the service's list,
 * showing the message bound to that row. The driver accepts at the client's fare, offers his own
 * fare, rejects or closes the card. getContext() is cast to AlertMessageServiceIndriver
 * throughout, so this view must be hosted by that service. The card's tag is the message it shows.
 */
public class LinearLayoutAlertMessageServiceIndriver extends LinearLayout {

    /**
     * Step of the "-" and "+" buttons of the driver's fare.
     */
    private static final double PASO_OFERTA = 0.50;

    /**
     * Message shown by this container, the same object as in the service's list. Null while it
     * shows none.
     */
    private BeanMensajePush ioBeanMensajePush = null;
    private HolderIndriver holder = null;
    private CountDownTimer ioContador = null;
    /**
     * Fare the driver offers; it starts at the client's fare.
     */
    private double tarifaOferta = 0;
    /**
     * Currency of the shown message's fare.
     */
    private String lsMoneda = "";

    public LinearLayoutAlertMessageServiceIndriver(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearLayoutAlertMessageServiceIndriver(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutAlertMessageServiceIndriver(Context context) {
        super(context);
    }

    /**
     * Shows the message bound to this row. Rows are recycled, so the card of another message is
     * replaced; the same message object bound again keeps its card and its countdown.
     */
    public void add(BeanMensajePush beanMensajePush) {
        if (beanMensajePush == ioBeanMensajePush && getChildCount() > 0) {
            Log.e(getClass().getSimpleName(), "notificacion existe asi que no lo agrega");
            return;
        }
        subCancelarContador();
        removeAllViews();
        ioBeanMensajePush = beanMensajePush;
        tarifaOferta = 0;
        lsMoneda = "";
        subDisplayDataService(LayoutInflater.from(getContext()).inflate(R.layout.activity_alert_mensaje_service_indriver_item, this, false), beanMensajePush);
    }

    /**
     * Removes the message's card at once, if this container shows it, and takes the message off
     * the service's list, which closes the service when the list is empty. A message no longer in
     * the list changes nothing there.
     */
    public void deleteNotification(BeanMensajePush beanMensajePush) {
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view.getTag() == beanMensajePush) {
                removeView(view);
            }
        }
        subCerrarNotificacion(beanMensajePush);
    }

    /**
     * Same as deleteNotification, with the card flipping out for one second first.
     */
    private void deleteNotificationAnimado(final BeanMensajePush beanMensajePush) {
        if (holder == null || beanMensajePush != ioBeanMensajePush) {
            deleteNotification(beanMensajePush);
            return;
        }
        subCancelarContador();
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
                        deleteNotification(beanMensajePush);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(holder.cardViewAlert);
    }

    private void subCerrarNotificacion(BeanMensajePush beanMensajePush) {
        if (beanMensajePush == ioBeanMensajePush) {
            subCancelarContador();
            ioBeanMensajePush = null;
        }
        AlertMessageServiceIndriver service = (AlertMessageServiceIndriver) getContext();
        // itemRemovedNotification removes position 0 for a message it does not hold, so only a
        // listed message is handed over.
        if (service.getLstBeanMensajePush().contains(beanMensajePush)) {
            service.subCloseNotificationNoResponse(beanMensajePush);
        }
    }

    private void subCancelarContador() {
        if (ioContador != null) {
            ioContador.cancel();
            ioContador = null;
        }
    }

    /*******************************************************************************************
     * @DESCRIPTION: <El contador que se inicia al mostrar una notificacion cancelable>
     * *******************************************************************************************/
    private void iniciarContador(final HolderIndriver tv, final BeanMensajePush beanMensajePush) {
        int segundosOferta = Parameters.ofertaConductorContador(getContext());
        tv.txvContador.setText(String.valueOf(segundosOferta));
        ioContador = new CountDownTimer(1000L * segundosOferta, 1000) {
            // Ticks spent showing the expired or annulled text; on the third the card goes.
            int segundoCancelado = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                if (beanMensajePush != ioBeanMensajePush) {
                    cancel();
                    return;
                }
                long segundos = millisUntilFinished / 1000;
                tv.txvContador.setText(segundos > 0 ? String.valueOf(segundos) : "");

                // The service's thread writes the state of every listed message every 3 s: 8 is
                // out of time, 10 annulled.
                if (beanMensajePush.estadoServicio == 8 || beanMensajePush.estadoServicio == 10) {
                    String mensaje;
                    if (beanMensajePush.estadoServicio == 10) {
                        mensaje = ApplicationClass.getContext().getString(R.string.dialog_notificacion_anulado);
                    } else {
                        String mensajeFueraTiempo = Parameters.notificacionMensajeFueraDeTiempo(getContext());
                        mensaje = mensajeFueraTiempo == null ? ApplicationClass.getContext().getString(R.string.dialog_notificacion_expiro) : mensajeFueraTiempo;
                    }
                    subMostrarFinalizado(tv, mensaje);
                    segundoCancelado++;
                    if (segundoCancelado >= 3) {
                        cancel();
                        deleteNotificationAnimado(beanMensajePush);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (beanMensajePush == ioBeanMensajePush) {
                    deleteNotificationAnimado(beanMensajePush);
                }
            }
        }.start();
    }

    /**
     * Swaps the service data and buttons for the given text; the sound stops.
     */
    private void subMostrarFinalizado(HolderIndriver tv, String mensaje) {
        if (tv.lytBodyService.getVisibility() == View.VISIBLE) {
            ((AlertMessageServiceIndriver) getContext()).subStopSound();
        }
        tv.lytBodyService.setVisibility(View.GONE);
        tv.lytButtons.setVisibility(View.GONE);
        tv.txvContador.setText("");
        tv.txvTitle.setText(ApplicationClass.getContext().getString(R.string.dialog_notificacion_sentimos));
        tv.txvBody.setText(mensaje);
        tv.txvBody.setVisibility(View.VISIBLE);
    }

    private void subMostrarOferta() {
        holder.txvOferta.setText(fnMonto(tarifaOferta));
    }

    /**
     * Amount with the currency of the shown message; an empty currency falls back to
     * R.string.ms_type_money. For example PEN and 12.5 give "PEN 12.50".
     */
    private String fnMonto(double monto) {
        String moneda = lsMoneda == null || lsMoneda.isEmpty() ? getContext().getString(R.string.ms_type_money) : lsMoneda;
        return moneda + " " + Utilitario.fnFormatDecimal(monto, 2);
    }

    /**
     * Binds the card, starts the alert sound, wires the buttons and adds the card with a flip-in.
     * Any exception is logged and recorded rather than thrown.
     */
    private void subDisplayDataService(final View view, final BeanMensajePush beanMensajePush) {
        try {
            holder = new HolderIndriver(view);
            final AlertMessageServiceIndriver service = (AlertMessageServiceIndriver) getContext();
            final BeanPreviewNotification beanPreviewNotification = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);

            holder.txvTitle.setText(beanMensajePush.getTituloMensaje().toUpperCase());
            if (beanPreviewNotification != null) {
                beanMensajePush.idServicio = beanPreviewNotification.getIdServicio();

                holder.txvOrigen.setText(beanPreviewNotification.getOrigen());
                holder.txvDestino.setText(beanPreviewNotification.getDestino());
                holder.txvFecha.setText(UtilDatetime.getHourAMPM(beanPreviewNotification.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
                // For example 4.25 km and 12 min give "4.3 km - 12 min".
                holder.txvDistancia.setText(Utilitario.fnFormatDecimal(beanPreviewNotification.getDistancia(), 1) + " km - " + beanPreviewNotification.getTiempo() + " min");

                holder.imvTipoPago.setImageResource(TipoPago.subMetodoPagoIcon(beanPreviewNotification.getTipoPago()));
                holder.txvTipoPago.setText(TipoPago.subMetodoPagoName(getContext(), beanPreviewNotification.getTipoPago()));
                holder.lyTipoPago.setBackground(TipoPago.shapeRectangle(getContext(), beanPreviewNotification.getTipoPago(), true));

                lsMoneda = beanPreviewNotification.getISOCurrencySymbol();
                holder.txvTarifa.setText(fnMonto(beanPreviewNotification.getTarifa()));
                tarifaOferta = beanPreviewNotification.getTarifa();
                subMostrarOferta();

                if (beanPreviewNotification.isCancelable()) {
                    iniciarContador(holder, beanMensajePush);
                } else {
                    holder.txvContador.setVisibility(View.GONE);
                }
            }

            // The service's actualizacion flag selects the updated-service sound instead of the
            // new-service one. Volume is raised to maximum before playback.
            if (service.actualizacion) {
                service.subConfigSound(R.raw.servicio_actualizado, true);
            } else {
                service.subConfigSound(R.raw.nuevo_servicio, true);
            }
            service.fnSetMaxStreamVolume();
            service.subStarSound();

            holder.btnMenos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tarifaOferta = Math.max(0, tarifaOferta - PASO_OFERTA);
                    subMostrarOferta();
                }
            });

            holder.btnMas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tarifaOferta = tarifaOferta + PASO_OFERTA;
                    subMostrarOferta();
                }
            });

            // Accepts at the client's fare; the service then opens the service in course.
            holder.btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_ParqueoValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_PeajeValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_NumeroValeValue", "");
                    SDPreference.fnWrite(ApplicationClass.getContext(), "key_NumeroDNIValue", "");

                    service.subStopSound();
                    Util.fnCancelAllNotifications(getContext());
                    Log.i(getClass().getSimpleName(), "<subHttpGetValuesNotification>: " + beanMensajePush.getIdMensajePush());
                    service.subHttpGetValuesNotification(beanMensajePush);
                }
            });

            // Sends the driver's fare; the card stays until its time runs out or the service
            // changes state, with the fare buttons locked.
            holder.btnOfertar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
                    BeanAceptarOfertaRequest beanAceptarOferta = new BeanAceptarOfertaRequest();
                    beanAceptarOferta.setIdServicio(beanMensajePush.idServicio);
                    beanAceptarOferta.setIdConductor(beanConductor.getIdConductor());
                    beanAceptarOferta.setIdMovil(beanConductor.getIdMovil());
                    beanAceptarOferta.setTarifa(tarifaOferta);

                    service.subStopSound();
                    Util.fnCancelAllNotifications(getContext());
                    service.subHttpAceptarOferta(beanMensajePush, beanAceptarOferta);

                    holder.btnMenos.setEnabled(false);
                    holder.btnMas.setEnabled(false);
                    holder.btnOfertar.setEnabled(false);
                    holder.btnOfertar.setText("Oferta enviada");
                }
            });

            holder.btnRechazar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.subStopSound();
                    service.subHttpRechazarServicio(beanMensajePush.idServicio);
                    deleteNotificationAnimado(beanMensajePush);
                }
            });

            // Closes the card without answering the service.
            holder.btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    service.subStopSound();
                    deleteNotificationAnimado(beanMensajePush);
                }
            });

            // Silences the alert without removing the card.
            holder.imbSilenciar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.fnCancelAllNotifications(getContext());
                    Util.fnDetenerNotificacionSpeak();
                    service.subStopSound();
                    service.subClearNotification();
                }
            });

            // deleteNotification finds the card through its tag by identity.
            view.setTag(beanMensajePush);
            this.addView(view);
            YoYo.with(Techniques.FlipInX)
                    .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                    .interpolate(new AccelerateDecelerateInterpolator())
                    .duration(1000)
                    .playOn(holder.cardViewAlert);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subDisplayDataService.Exception :[" + e.getMessage() + "]");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * View references for one inflated card.
     */
    public class HolderIndriver {
        public CardView cardViewAlert;
        public ImageView imbSilenciar;
        public TextView txvTitle;
        public TextView txvContador;
        public View btnCerrar;
        public LinearLayout lytBodyService;
        public TextView txvFecha;
        public TextView txvOrigen;
        public TextView txvDestino;
        public TextView txvDistancia;
        public LinearLayout lyTipoPago;
        public ImageView imvTipoPago;
        public TextView txvTipoPago;
        public TextView txvTarifa;
        public Button btnMenos;
        public TextView txvOferta;
        public Button btnMas;
        public TextView txvBody;
        public LinearLayout lytButtons;
        public Button btnRechazar;
        public Button btnOfertar;
        public Button btnAceptar;

        public HolderIndriver(View view) {
            cardViewAlert = (CardView) view.findViewById(R.id.indriver_alert_mensaje_cv);
            imbSilenciar = (ImageView) view.findViewById(R.id.indriver_alert_mensaje_imb_silenciar);
            txvTitle = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_title);
            txvContador = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_contador);
            btnCerrar = view.findViewById(R.id.indriver_alert_mensaje_btn_cerrar);
            lytBodyService = (LinearLayout) view.findViewById(R.id.indriver_alert_mensaje_lyt_body_service);
            txvFecha = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_fecha);
            txvOrigen = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_origen);
            txvDestino = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_destino);
            txvDistancia = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_distancia);
            lyTipoPago = (LinearLayout) view.findViewById(R.id.indriver_alert_mensaje_ly_tipo_pago);
            imvTipoPago = (ImageView) view.findViewById(R.id.indriver_alert_mensaje_imv_tipo_pago);
            txvTipoPago = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_tipo_pago);
            txvTarifa = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_tarifa);
            btnMenos = (Button) view.findViewById(R.id.indriver_alert_mensaje_btn_menos);
            txvOferta = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_oferta);
            btnMas = (Button) view.findViewById(R.id.indriver_alert_mensaje_btn_mas);
            txvBody = (TextView) view.findViewById(R.id.indriver_alert_mensaje_txv_body);
            lytButtons = (LinearLayout) view.findViewById(R.id.indriver_alert_mensaje_lyt_buttons);
            btnRechazar = (Button) view.findViewById(R.id.indriver_alert_mensaje_btn_rechazar);
            btnOfertar = (Button) view.findViewById(R.id.indriver_alert_mensaje_btn_ofertar);
            btnAceptar = (Button) view.findViewById(R.id.indriver_alert_mensaje_btn_aceptar);
        }
    }
}
