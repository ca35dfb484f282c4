/*
 * Lists the services currently open for the signed-in driver, grouped by zone, and lets the driver
 * claim one. Setup first requests the zone list, which fills the spinner. Each spinner choice,
 * refresh tap or timer expiry then requests per-zone counts for the list. Tapping a zone row
 * requests that zone's individual services, shown in a bottom sheet. Tapping one of those asks for
 * confirmation and posts an assignment. Every request carries a process key, and subAccDesMensaje
 * routes each response back to the matching handler by that key; the last chosen sort is kept in
 * sortBy so refreshed lists stay in the driver's order.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterDetalleServiciosDisponibles;
import com.fenlero.driver.activity.adapter.AdapterServDisponibles;
import com.fenlero.driver.activity.adapter.ZonasAdapter;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanDisponiblesPorZonasDetalle;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.http.HttpObtenerServPorZona;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Acts as click listener for the header and sort views and as the item listener handed to
 * AdapterDetalleServiciosDisponibles, so taps on a detail row arrive in onItemSelected below.
 */
public class ActServiciosDisponiblesPorZonas extends SDCompactActivity implements View.OnClickListener, OnItemSelectedListener {

    /**
     * Intent extra key read in subSetControles; the launching Intent must carry extras with this
     * key, because the value is later compared with equals and forwarded to every zone query.
     */
    public static String KEY_PROCESS = "PROCESS";
    public static String KEY_PROCESS_PARADERO = "PROCESS_PARADERO";
    public static String KEY_PROCESS_ZONA = "PROCESS_ZONA";
    /**
     * Process keys passed to each HTTP helper and read back through getIiProcessKey in
     * subAccDesMensaje; they must stay distinct or responses would reach the wrong handler.
     */
    private final int PROCESS_ASIGNAR_SERVICIO_OFERTA = 4;
    private final int PROCESS_CONSULTAR_ZONA = 3;
    private final int PROCESS_CONSULTAR_ZONA_SERVICIOS = 2;
    private final int PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE = 1;
    /**
     * subAccDesMensaje has no case for this key, so responses to the panic message are only
     * logged.
     */
    private final int PROCESS_ENVIAR_MENSAJE = 23;
    /**
     * Result codes compared against BeanServicio.getResultado when an assignment fails; each maps
     * to its own error text in subMostrarMensajeErrorAsignacion.
     */
    private final String RESULTADO_1 = "1";
    private final String RESULTADO_2 = "2";
    private final String RESULTADO_3 = "3";
    private final String RESULTADO_4 = "4";
    private final String RESULTADO_5 = "5";
    private final String RESULTADO_OTRO = "otro";
    /**
     * Empty until subSetControles copies the launch mode in; it is forwarded to every
     * HttpObtenerServPorZona and decides whether zone rows open their detail list.
     */
    private String currentProcess = "";
    @SDBindView(R.id.adpz_lyOscuro) View adpz_lyOscuro;
    @SDBindView(R.id.adpz_lyBanner) View lyBanner;
    /**
     * Created on the first non-empty per-zone response and reused afterwards through swap; while
     * it is null the sort headers only restyle themselves and sort nothing.
     */
    private AdapterServDisponibles adapter;
    private View btnAlertaAceptar;
    private View btnAlertaAceptarEnviado;
    private View dlg_cerrar;
    /**
     * Only created when the client check in subSetControles allows auto-refresh; it stays null
     * otherwise, and every use checks for that.
     */
    private CountDownTimer mCountDownTimer = null;
    @SDBindView(R.id.disponibles_btn_refrescar) View btnRefrescar;
    private SDDialogBottomSheet dialogAlerta;
    private SDDialogBottomSheet dialogAlertaEnviado;
    private RecyclerView dialogListServDisponibles;
    @SDBindView(R.id.disponibles_list) RecyclerView rcvZonasDisponibles;
    private SDDialogBottomSheet dlgServiciosDisponibles;
    @SDBindView(R.id.disponibles_spn_zonas) Spinner spnZonas;
    private TextView txtAlertaMensaje;
    private TextView txtAlertaMensajeEnviado;
    @SDBindView(R.id.adpz_txvZona) TextView txvZonaTitle;
    @SDBindView(R.id.serv_c_pgb_loading) MaterialProgressBar progressBarLoading;
    /**
     * Seconds elapsed in the current countdown, shown on progressBarLoading whose max is the
     * refresh interval; reset to 0 on expiry and after each per-zone response.
     */
    private int progressBarValue = 0;
    @SDBindView(R.id.adpz_toolbar_title) TextView txvToolbarTitle;
    /**
     * Sort modes for the zone list; sortBy keeps the last one picked so adapter.swap can reapply
     * it when fresh data arrives, and it starts at ZONA.
     */
    private final int MOVILES = 1;
    private final int SERVICIOS = 2;
    private final int ZONA = 3;
    private final int DISTANCIA = 4;
    private int sortBy = ZONA;
    @SDBindView(R.id.adpz_viewMoviles) View viewMoviles;
    @SDBindView(R.id.adpz_viewServicios) View viewServicios;
    @SDBindView(R.id.adpz_viewZona) View viewZona;
    @SDBindView(R.id.adpz_viewKilometro) View viewKilometro;
    @SDBindView(R.id.adpz_viewPanico) View viewPanico;
    @SDBindView(R.id.adpz_viewMensaje) View viewMensaje;
    @SDBindView(R.id.adpz_imvMoviles) SDImageViewCompat imvMoviles;
    @SDBindView(R.id.adpz_imvKilometro) SDImageViewCompat imvKilometro;
    @SDBindView(R.id.adpz_imvServicios) SDImageViewCompat imvServicios;
    @SDBindView(R.id.adpz_txvKilometro) TextView txvKilometro;
    @SDBindView(R.id.adpz_txvZona) TextView txvZona;

    /**
     * Routes taps from the refresh button, the four sort headers and the message and panic views;
     * the sort branches also record the mode so later refreshes keep it.
     */
    @Override
    public void onClick(View view) {
        if(view == btnRefrescar) {
            // Re-queries counts for whichever zone the spinner currently holds.
            subHttpListarZonasServicios();
        } else if(view == viewMoviles) {
            if(adapter != null) {
                sortBy = MOVILES;
                adapter.sortByCantidadMoviles();
            }
        } else if(view == viewServicios) {
            if(adapter != null) {
                sortBy = SERVICIOS;
                adapter.sortByCantidadServicios();
            }
        } else if(view == viewZona) {
            if(adapter != null) {
                sortBy = ZONA;
                adapter.sortByZona();
            }
        } else if(view == viewKilometro) {
            if(adapter != null) {
                sortBy = DISTANCIA;
                adapter.sortByDistancia();
            }
        } else if(view == viewMensaje) {
            startActivity(new Intent(context, ActMensajes.class));
        } else if(view == viewPanico) {
            // Only opens the confirmation sheet; the emergency message is sent from that sheet's
            // accept button.
            dialogAlerta.show();
        }

        // Runs for every click, but viewClick only restyles when the view is one of the four sort
        // headers.
        viewClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the driver watches the list refresh.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from firing after the activity is gone, since onFinish issues
        // a request and restarts the timer.
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the panic confirmation sheet. Accept dismisses it, sends the configured panic text
     * and opens the sent sheet; close only dismisses. dialogAlertaEnviado must already exist when
     * accept is tapped, which subSetControles ensures by building both sheets during setup.
     */
    private void subCreateDialogInformarBase() {
        dialogAlerta = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta);
        dialogAlerta.setCancelable(true);

        txtAlertaMensaje = (TextView) dialogAlerta.findViewById(R.id.dlg_alerta_mensaje);
        dlg_cerrar = dialogAlerta.findViewById(R.id.dlg_cerrar);

        btnAlertaAceptar = dialogAlerta.findViewById(R.id.dlg_alerta_aceptar);
        btnAlertaAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();
                String mensaje = Parameters.mensajePanico(context);
                subHttpEnviarMensaje(mensaje);
                // The sent sheet is shown as soon as the request is dispatched, not when the
                // server answers.
                dialogAlertaEnviado.show();
            }
        });

        dlg_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();
            }
        });
    }

    /**
     * Builds the sheet confirming the panic message was dispatched; its only action is dismissing
     * itself.
     */
    private void subCreateDialogInformarBaseEnviado() {
        dialogAlertaEnviado = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta_2);
        dialogAlertaEnviado.setCancelable(true);

        txtAlertaMensajeEnviado = (TextView) dialogAlertaEnviado.findViewById(R.id.dlg_alerta_mensaje_enviado);

        btnAlertaAceptarEnviado = dialogAlertaEnviado.findViewById(R.id.dlg_alerta_aceptar_enviado);
        btnAlertaAceptarEnviado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertaEnviado.dismiss();
            }
        });
    }

    /**
     * Packs the text with the current driver and vehicle ids into a BeanMensajeEntrante flagged as
     * an emergency, serialises it to JSON and posts it under PROCESS_ENVIAR_MENSAJE. The current
     * driver's server-backup flag picks the endpoint. Any exception is recorded to Crashlytics and
     * swallowed, so the caller gets no signal.
     */
    public void subHttpEnviarMensaje(String tMensajeBase) {
        try {
            String beanMensajeJson;
            BeanMensajeEntrante beanMensaje = new BeanMensajeEntrante();

            beanMensaje.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
            beanMensaje.setCuerpoMensaje(tMensajeBase);
            beanMensaje.setEmergencia(true);
            beanMensaje.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());

            beanMensajeJson = BeanMapper.toJson(beanMensaje);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);

            WSServiciosConductor wsServicioAsignar = new WSServiciosConductor(this, PROCESS_ENVIAR_MENSAJE, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServicioAsignar.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    /**
     * Receives a BeanDisponiblesPorZonasDetalle tapped in the detail sheet. When the
     * noClicleableServiciosZonas parameter is true the tap is ignored. Otherwise a confirmation
     * sheet runs the assignment only if the driver accepts.
     */
    @Override
    public void onItemSelected(final Object object) {
        if(!Parameters.noClicleableServiciosZonas(this)) {
            final BeanDisponiblesPorZonasDetalle itemDetalleServiciosPorZonas = (BeanDisponiblesPorZonasDetalle) object;
            SDDialog.showDialogBottomSheetListenerWithCancel(context, getString(R.string.mp_disponible_zona_tomar_servicio), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subHttpAsignarServicio(itemDetalleServiciosPorZonas);
                }
            });
        }
    }

    /**
     * Central callback for every request this activity starts, keyed by lIdHilo. ERROR_SERVER and
     * ERROR_MSG are only logged. ERROR_NOMSG shows a message chosen by process key, and OK_MSG and
     * OK_NOMSG are handled alike. For example, a spinner change sends key 2; a successful reply
     * reaches subLlenarAdapterZonasServicios, while ERROR_NOMSG shows the zone-not-available
     * sheet.
     */
    @Override
    public void subAccDesMensaje(long lIdHilo) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        switch (getIdHttpResultado(lIdHilo)) {
            case ERROR_SERVER:
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_SERVER");
                break;
            case ERROR_MSG:
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
                break;
            case ERROR_NOMSG:
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
                // A failed zone-list request (PROCESS_CONSULTAR_ZONA) has no case here, so the
                // spinner stays empty with no message.
                switch (getHttpConexion(lIdHilo).getIiProcessKey()) {
                    case PROCESS_ASIGNAR_SERVICIO_OFERTA:
                        subMostrarMensajeErrorAsignacion(lIdHilo);
                        break;
                    case PROCESS_CONSULTAR_ZONA_SERVICIOS:
                        SDDialog.showDialogBottomSheet(this, getString(R.string.mp_disponible_zona_no_disponible));
                        break;
                    case PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE:
                        SDDialog.showDialogBottomSheet(this, getString(R.string.mp_ofertas_no_servicios));
                        break;
                }
                break;
            case OK_MSG:
            case OK_NOMSG:
                Log.v(getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
                switch (getHttpConexion(lIdHilo).getIiProcessKey()) {
                    case PROCESS_ASIGNAR_SERVICIO_OFERTA:
                        // A successful assignment closes the screen.
                        finish();
                        break;
                    case PROCESS_CONSULTAR_ZONA:
                        subLlenarAdapterZonas(lIdHilo);
                        break;
                    case PROCESS_CONSULTAR_ZONA_SERVICIOS:
                        subLlenarAdapterZonasServicios(lIdHilo);
                        break;
                    case PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE:
                        subLlenarAdapterZonasServiciosDetalle(lIdHilo);
                        break;
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        // Read before the layout is set because later setup steps and the first request depend on
        // it.
        currentProcess = this.getIntent().getExtras().getString(KEY_PROCESS);
        setContentView(R.layout.activity_disponibles_por_zona);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.adpz_toolbar, true);
        // For one client build the framework title is blanked and a custom toolbar TextView is
        // shown instead.
        if(Client.isTaxiDirecto(context)) {
            setTitle("");
            txvToolbarTitle.setVisibility(View.VISIBLE);
        } else {
            txvToolbarTitle.setVisibility(View.GONE);
        }

        // The detail sheet must exist before any detail or assignment-error response can arrive,
        // since both handlers use it.
        subCreateDialogServDispoibles();

        viewKilometro.setOnClickListener(this);
        viewZona.setOnClickListener(this);
        viewMoviles.setOnClickListener(this);
        viewServicios.setOnClickListener(this);

        viewMensaje.setOnClickListener(this);
        viewPanico.setOnClickListener(this);

        // Panic and message buttons appear only for two client checks; the same pair of checks at
        // the auto-refresh block decides whether the countdown runs.
        if(!Client.isTaxiAlo45(context) && !Client.isMiTaxi(context)) {
            viewPanico.setVisibility(View.GONE);
            viewMensaje.setVisibility(View.GONE);
        } else {
            viewPanico.setVisibility(View.VISIBLE);
            viewMensaje.setVisibility(View.VISIBLE);
        }

        rcvZonasDisponibles.setLayoutManager(new LinearLayoutManager(this));

        // Dark mode paints the root black and the banner grey; light mode paints only the root
        // white and leaves the banner as laid out.
        if(ApplicationClass.getInstance().isOfertaDark()) {
            adpz_lyOscuro.setBackgroundColor(context.getResources().getColor(R.color.background_black));
            lyBanner.setBackgroundColor(context.getResources().getColor(R.color.md_grey_800));
        } else {
            adpz_lyOscuro.setBackgroundColor(context.getResources().getColor(R.color.background_white));
        }

        // Both panic sheets are built here so viewPanico's handler and the accept button always
        // find them.
        subCreateDialogInformarBase();
        subCreateDialogInformarBaseEnviado();

        rcvZonasDisponibles.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The zone request starts before the spinner listener is attached. When its response sets
        // the spinner adapter, the spinner's initial selection reports through the listener below
        // and starts the first per-zone query.
        subHttpListarZonas();

        // In stop mode the header text changes, and zone rows also stop opening detail lists in
        // subLlenarAdapterZonasServicios.
        if(currentProcess.equals(KEY_PROCESS_PARADERO)) {
            txvZonaTitle.setText(R.string.mp_disponibles_zona_paradero);
        }

        // Each new selection re-queries counts using the selected item's zone id, which is 0 for
        // the synthetic "Todas" entry.
        spnZonas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subHttpListarZonasServicios();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
            
        });

        btnRefrescar.setOnClickListener(this);

        // Clients without auto-refresh hide the progress bar and leave mCountDownTimer null.
        if(!Client.isTaxiAlo45(context) && !Client.isMiTaxi(context)) {
            progressBarLoading.setVisibility(View.GONE);
        } else {
            // Interval in seconds from Parameters; the bar's max equals that count so each
            // one-second tick advances it one step. With 30 seconds the timer runs 30000 ms and
            // the bar climbs toward 30.
            int tiempoRefrescarServicioZonasSegundos = Parameters.tiempoRefrescarServicioZonas(this);
            progressBarLoading.setMax(tiempoRefrescarServicioZonasSegundos);
            mCountDownTimer = new CountDownTimer(tiempoRefrescarServicioZonasSegundos * 1000, 1000) {
                @Override
                public void onFinish() {
                    // time has ended, reset the progress and refresh the list
                    progressBarValue = 0;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBarLoading.setProgress(progressBarValue, true);
                    } else {
                        progressBarLoading.setProgress(progressBarValue);
                    }
                    // Clears the services highlight before refreshing; for the client that
                    // auto-sorts by services, the response handler clicks that header again and
                    // restores it.
                    viewServicios.setBackground(null);
                    subHttpListarZonasServicios();
                    // Restarting from onFinish makes the countdown loop until onDestroy cancels
                    // it.
                    start();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Update progress every second
                    progressBarValue++;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        progressBarLoading.setProgress(progressBarValue, true);
                    } else {
                        progressBarLoading.setProgress(progressBarValue);
                    }
                }
            };

            mCountDownTimer.start();
        }
    }

    /**
     * Returns the zone id of the spinner's selected item. Before the zone list arrives the spinner
     * has no selection, so the cast result is null. The resulting exception is caught in
     * subHttpListarZonasServicios, and no request is made.
     */
    private int getIdZonaSpinner() {
        BeanDisponiblePorZonasDet zonaSeleccionada = (BeanDisponiblePorZonasDet) spnZonas.getSelectedItem();
        return zonaSeleccionada.getZona();
    }

    /**
     * One reusable sheet whose RecyclerView gets a new adapter on every detail response; its
     * positive button only dismisses it.
     */
    private void subCreateDialogServDispoibles() {
        dlgServiciosDisponibles = new SDDialogBottomSheet(this, R.layout.dialog_servicios_disponibles, getString(R.string.mp_disponible_zona_disponibles));
        dialogListServDisponibles = (RecyclerView) dlgServiciosDisponibles.findViewById(R.id.dlg_serv_disponibles_list);
        dialogListServDisponibles.setLayoutManager(new LinearLayoutManager(this));
        dlgServiciosDisponibles.setPositiveButton(getString(R.string.dialog_cerrar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgServiciosDisponibles.dismiss();
            }
        });
    }

    /**
     * Builds a BeanServicioDet from the tapped service's service, client and company ids plus the
     * current driver and vehicle. It asks the server to notify both parties and posts it under
     * PROCESS_ASIGNAR_SERVICIO_OFERTA. Success finishes the activity; ERROR_NOMSG shows the mapped
     * error. Exceptions go to Crashlytics and nothing is sent.
     */
    private void subHttpAsignarServicio(BeanDisponiblesPorZonasDetalle itemDetalleServiciosPorZonas) {
        BeanServicioDet detBServicio = new BeanServicioDet();
        try {
            detBServicio.setIdServicio(itemDetalleServiciosPorZonas.getIdServicio());
            detBServicio.setIdCliente(itemDetalleServiciosPorZonas.getIdCliente());
            detBServicio.setIdEmpresa(itemDetalleServiciosPorZonas.getIdEmpresa());
            detBServicio.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            detBServicio.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            detBServicio.setNotificarCliente(true);
            detBServicio.setNotificarConductor(true);
            String detBServicioJson;
            detBServicioJson = BeanMapper.toJson(detBServicio);
            Log.e(getClass().getSimpleName(), "<subHttpAsignarServicio>, detBServicioJson : " + detBServicioJson);
            WSServiciosConductor wsServicioAsignar = new WSServiciosConductor(context, PROCESS_ASIGNAR_SERVICIO_OFERTA, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServicioAsignar.subAsignarServicio(detBServicioJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "Error <subHttpAsignarServicio>: " + e.getMessage());
        }
    }

    private void subHttpListarZonas() {
        try {
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            values.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            beanGeneric.setValues(values);

            HttpObtenerServPorZona getDisponiblePorZonas = new HttpObtenerServPorZona(context, PROCESS_CONSULTAR_ZONA, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.TODOS, currentProcess);
            getDisponiblePorZonas.execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "Error <subHttpListarZonas>: " + e.getMessage());
        }
    }

    /**
     * Requests per-zone counts with UNA_ZONA_ESPECIFICA, sending the spinner's zone id as a
     * decimal string, so "Todas" sends "0".
     */
    private void subHttpListarZonasServicios() {
        try {
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            values.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            values.put("idZona", String.valueOf(getIdZonaSpinner()));
            beanGeneric.setValues(values);

            HttpObtenerServPorZona getDisponiblePorZona = new HttpObtenerServPorZona(context, PROCESS_CONSULTAR_ZONA_SERVICIOS, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.UNA_ZONA_ESPECIFICA, currentProcess);
            getDisponiblePorZona.execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "Error <subHttpListarZonasServicios>: " + e.getMessage());
        }
    }

    /**
     * Requests the individual services of the tapped zone row with LISTAR_SERVICIOS_DE_ZONA; the
     * reply feeds the detail sheet.
     */
    private void subHttpListarZonasServiciosDetalle(int zona) {
        try {
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            values.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            values.put("idZona", String.valueOf(zona));
            beanGeneric.setValues(values);

            HttpObtenerServPorZona getDisponiblePorZona = new HttpObtenerServPorZona(context, PROCESS_CONSULTAR_ZONA_SERVICIOS_DETALLE, beanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, HttpObtenerServPorZona.TypeQuery.LISTAR_SERVICIOS_DE_ZONA, currentProcess);
            getDisponiblePorZona.execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "Error <subHttpListarZonasServiciosDetalle>: " + e.getMessage());
        }
    }

    /**
     * Fills the spinner from the zone-list reply. A null reply shows an alert whose button closes
     * the activity. Exceptions are logged only, without Crashlytics.
     */
    private void subLlenarAdapterZonas(long lIdHilo) {
        try {
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(lIdHilo).getHttpResponseObject();
            if (beanDisponiblesPorZonas != null) {
                // Sorts the reply's own list in place by the elements' natural ordering before
                // copying it.
                Collections.sort(beanDisponiblesPorZonas.getListDisponiblePorZonas());
                List<BeanDisponiblePorZonasDet> listDisponiblePorZonaDet = new ArrayList<>();
                listDisponiblePorZonaDet.addAll(beanDisponiblesPorZonas.getListDisponiblePorZonas());

                // Prepends a synthetic "Todas" entry with zone 0 at index 0, so it is the
                // spinner's default. Server zones [7, 3] become [Todas(0), then 7 and 3 in sorted
                // order].
                BeanDisponiblePorZonasDet beanDisponiblePorZonasDetTodos = new BeanDisponiblePorZonasDet();
                beanDisponiblePorZonasDetTodos.setZona(0);
                beanDisponiblePorZonasDetTodos.setNombreZona("Todas");
                listDisponiblePorZonaDet.add(0, beanDisponiblePorZonasDetTodos);

                ZonasAdapter zonaAdapter = new ZonasAdapter(this, listDisponiblePorZonaDet);
                spnZonas.setAdapter(zonaAdapter);
            } else {
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_disponible_zona_incoveniente), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterZonas>: " + e.getMessage());
        }
    }

    /**
     * Applies a per-zone reply to the main list. The first non-empty reply creates the adapter,
     * and later ones swap data in with the remembered sortBy. An empty or null reply shows the
     * no-data sheet and leaves any existing rows in place.
     */
    private void subLlenarAdapterZonasServicios(long lIdHilo) {
        try {
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(lIdHilo).getHttpResponseObject();
            if (beanDisponiblesPorZonas != null) {
                ArrayList<BeanDisponiblePorZonasDet> listFinal = new ArrayList<>();
                listFinal.addAll(beanDisponiblesPorZonas.getListDisponiblePorZonas());
                if(listFinal.size() > 0) {
                    if(adapter == null) {
                        // Row taps open a zone's detail list except in stop mode, where they do
                        // nothing.
                        adapter = new AdapterServDisponibles(this, listFinal, new OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(Object object) {
                                if(!currentProcess.equals(KEY_PROCESS_PARADERO)) {
                                    BeanDisponiblePorZonasDet detalleServicioPorZonas = (BeanDisponiblePorZonasDet) object;
                                    subHttpListarZonasServiciosDetalle(detalleServicioPorZonas.getZona());
                                }
                            }
                        });
                        rcvZonasDisponibles.setAdapter(adapter);
                    } else {
                        adapter.swap(listFinal, sortBy);
                    }
                } else {
                    Log.e(getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServicios>: La cantidad de items de la lista es menor a 0 ");
                    SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
                }
            } else {
                Log.e(getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServicios>: La lista es NULL");
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
            }
            // Restarts the countdown and zeroes the bar after every reply, whether the refresh
            // came from the timer, the spinner or the button, so the interval is measured from the
            // last reply.
            if(mCountDownTimer != null) {
                progressBarValue = 0;
                progressBarLoading.setProgress(0);
                mCountDownTimer.cancel();
                mCountDownTimer.start();
            }
            // For one client the services header is clicked in code, which runs onClick to sort by
            // service count and highlight it. Click sounds are switched off after the first such
            // click.
            if(Client.isTaxiAlo45(context)) {
                viewServicios.performClick();
                viewServicios.setSoundEffectsEnabled(false);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterZonasServicios>: " + e.getMessage());
        }
    }

    /**
     * Puts a reply's detail rows into the sheet's RecyclerView with this activity as item
     * listener, then shows the sheet; empty or null replies show the no-data sheet instead.
     */
    private void subLlenarAdapterZonasServiciosDetalle(long lIdHilo) {
        try {
            BeanDisponiblesPorZonas beanDisponiblesPorZonas = (BeanDisponiblesPorZonas) getHttpConexion(lIdHilo).getHttpResponseObject();
            ArrayList<BeanDisponiblesPorZonasDetalle> listFinal = new ArrayList<>();
            if (beanDisponiblesPorZonas != null) {
                listFinal.addAll(beanDisponiblesPorZonas.getListDetalleServiciosPorZonas());
                if(listFinal.size() > 0) {

                    AdapterDetalleServiciosDisponibles adapterDetalleServiciosDisponibles = new AdapterDetalleServiciosDisponibles(context, listFinal, this);
                    dialogListServDisponibles.setAdapter(adapterDetalleServiciosDisponibles);

                    subShowDialog();
                } else {
                    Log.e(getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServiciosDetalle>: La cantidad de items de la lista es menor a 0 ");
                    SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
                }

            } else {
                Log.e(getClass().getSimpleName(), "INFO <subLlenarAdapterZonasServiciosDetalle>: La lista es NULL");
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_disponible_zona_no_datos));
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterZonasServiciosDetalle>: " + e.getMessage());
        }
    }

    /**
     * Turns a failed assignment's result code into text: codes "1" to "5" have their own strings,
     * and any other code uses the generic one. Codes "3" and others get the company name formatted
     * in. Accepting the message closes the detail sheet and the activity whatever the code.
     */
    private void subMostrarMensajeErrorAsignacion(long lIdHilo) {
        BeanServicio beanServicio = (BeanServicio) getHttpConexion(lIdHilo).getHttpResponseObject();
        final String resultado = beanServicio.getResultado();

        // Maps the server's result code to the error message shown to the driver
        String descripcion;
        switch (resultado) {
            case RESULTADO_1:
                descripcion = getString(R.string.mp_ofertas_mssg_error1);
                break;
            case RESULTADO_2:
                descripcion = getString(R.string.mp_ofertas_mssg_error2);
                break;
            case RESULTADO_3:
                descripcion = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
                break;
            case RESULTADO_4:
                descripcion = getString(R.string.mp_ofertas_mssg_error_4);
                break;
            case RESULTADO_5:
                descripcion = getString(R.string.mp_ofertas_mssg_error_5);
                break;
            default:
                descripcion = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
                break;
        }
        SDDialog.showDialogBottomSheetListener(this, descripcion, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgServiciosDisponibles.dismiss();
                finish();
            }
        });
    }

    /**
     * Opens the detail sheet built in subCreateDialogServDispoibles.
     */
    private void subShowDialog() {
        dlgServiciosDisponibles.show();
    }

    /**
     * Highlights the tapped sort header with the primary colour and primary-text tint, and resets
     * the other headers' icons or labels to white. The zone header has only a label, the vehicles
     * and services headers only icons, and the distance header both.
     */
    private void viewClick(View view) {
        if(view == viewMoviles) {
            viewMoviles.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
            imvMoviles.setTint(R.color.colorButtonPrimaryText);
            viewServicios.setBackground(null);
            viewZona.setBackground(null);
            viewKilometro.setBackground(null);
            imvServicios.setTint(R.color.md_white_1000);
            imvKilometro.setTint(R.color.md_white_1000);
            txvZona.setTextColor(getColor(context, R.color.md_white_1000));
            txvKilometro.setTextColor(getColor(context, R.color.md_white_1000));
        } else if(view == viewServicios) {
            viewServicios.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
            imvServicios.setTint(R.color.colorButtonPrimaryText);
            viewMoviles.setBackground(null);
            viewZona.setBackground(null);
            viewKilometro.setBackground(null);
            imvMoviles.setTint(R.color.md_white_1000);
            imvKilometro.setTint(R.color.md_white_1000);
            txvZona.setTextColor(getColor(context, R.color.md_white_1000));
            txvKilometro.setTextColor(getColor(context, R.color.md_white_1000));
        } else if(view == viewZona) {
            viewZona.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
            txvZona.setTextColor(getColor(context, R.color.colorButtonPrimaryText));
            viewMoviles.setBackground(null);
            viewServicios.setBackground(null);
            viewKilometro.setBackground(null);
            imvMoviles.setTint(R.color.md_white_1000);
            imvKilometro.setTint(R.color.md_white_1000);
            imvServicios.setTint(R.color.md_white_1000);
            txvKilometro.setTextColor(getColor(context, R.color.md_white_1000));
        } else if(view == viewKilometro) {
            viewKilometro.setBackgroundColor(getColor(context, R.color.colorButtonPrimary));
            txvKilometro.setTextColor(getColor(context, R.color.colorButtonPrimaryText));
            imvKilometro.setTint(R.color.colorButtonPrimaryText);
            viewMoviles.setBackground(null);
            viewServicios.setBackground(null);
            viewZona.setBackground(null);
            imvMoviles.setTint(R.color.md_white_1000);
            imvServicios.setTint(R.color.md_white_1000);
            txvZona.setTextColor(getColor(context, R.color.md_white_1000));
        }
    }


}
