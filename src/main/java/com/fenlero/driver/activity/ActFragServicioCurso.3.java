package com.fenlero.driver.activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.PeajeMontoAdapter;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import de.hdodenhof.circleimageview.CircleImageView;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.type.SDString;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Screen for a service in progress: map, state swipe buttons, contact actions and a bottom sheet
 * of details. It receives map readiness through OnMapReadyCallback.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {
    @SDBindView(R.id.serv_c_imb_slide_up)
    View lytSlideUp;
    @SDBindView(R.id.serv_c_lyt_navigation)
    MaterialCardView fabNavigation;
    @SDBindView(R.id.serv_c_lyt_navigation_imagen)
    ImageView fabNavigationImagen;
    @SDBindView(R.id.serv_c_lyt_navigation_ultra)
    View fabNavigation_ultra;
    @SDBindView(R.id.serv_c_btn_regresar)
    CardView btnBackHome;
    @SDBindView(R.id.serv_c_regresar)
    MaterialCardView cardRegresar;

    @SDBindView(R.id.serv_c_swb_ubicado_automatico)
    SwipeButton swbUbicadoAutomatico;
    @SDBindView(R.id.serv_c_swb_inicio_automatico)
    SwipeButton swbInicioAutomatico;
    @SDBindView(R.id.serv_c_swb_termino_automatico)
    SwipeButton swbTerminoAutomatico;
    @SDBindView(R.id.serv_c_lyt_btn_pausar)
    View btnPausar;
    @SDBindView(R.id.serv_c_lyt_botones_estado_automatico)
    LinearLayout lyBotonesEstadosAutomaticos;
    @SDBindView(R.id.serv_c_lyt_metros)
    LinearLayout lytMetros;
    @SDBindView(R.id.serv_c_crd_metros)
    CardView crdMetros;
    @SDBindView(R.id.serv_c_lyt_botones_estado)
    LinearLayout lyBotonesEstados;
    @SDBindView(R.id.dialog_mas_opciones_txv_cant_booster)
    TextView txvCantidadCarSeat;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_celular)
    TextView txvContactoCelular;
    @SDBindView(R.id.dialog_mas_opciones_lyt_pasajero)
    LinearLayout lytPasajero;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_celular)
    LinearLayout lytNumeroContacto;
    @SDBindView(R.id.ascd_lytDestinoContactoCelular_destino)
    LinearLayout lytNumeroContactoDetDestino;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular_origen)
    TextView txvDestinoContactoCelularOrigen;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular_destino)
    TextView txvDestinoContactoCelularDestino;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_nombre)
    LinearLayout lytNombreContacto;
    @SDBindView(R.id.ascd_lytDestinoContactoNombre_destino)
    LinearLayout lytNombreContactoDetDestino;
    @SDBindView(R.id.serv_c_txv_dir_origen_head)
    TextView txvLugarOrigenHead;
    @SDBindView(R.id.serv_c_txv_dir_destino_head)
    TextView txvLugarDestinoHead;

    @SDBindView(R.id.serv_c_btn_cancelar)
    View btnCancelar;
    @SDBindView(R.id.serv_c_btn_vale)
    View btnNumeroVale;
    @SDBindView(R.id.serv_c_btn_dni)
    View btnDNI;
    @SDBindView(R.id.serv_c_imb_llamada)
    View imbLlamar;
    @SDBindView(R.id.serv_c_imb_mensaje)
    View imbMensaje;

    @SDBindView(R.id.serv_c_imb_mas)
    View imbMasOpciones;

    @SDBindView(R.id.serv_c_btn_pactar_tarifa)
    View btnPactarTarifa;
    @SDBindView(R.id.serv_c_btn_peaje)
    View btnPeaje;
    @SDBindView(R.id.serv_c_btn_parqueo)
    View btnParqueo;
    @SDBindView(R.id.serv_c_btn_ver_vuelos)
    View btnVerVuelos;
    @SDBindView(R.id.edtrp_imv_foto)
    CircleImageView imgPhotoContacto;
    @SDBindView(R.id.serv_c_btn_info_empresas)
    View btnInfoEmpresas;
    @SDBindView(R.id.serv_c_btn_msj_operador)
    View btnMsjOperador;

    @SDBindView(R.id.serv_c_imb_my_position)
    View imbMyPosition;
    @SDBindView(R.id.serv_c_imb_destinos)
    View btnDestinos;

    @SDBindView(R.id.serv_c_txv_cantidad_viajes)
    TextView txvCantidadViajes;

    public AlertDialog dialogObservacion;

    private Context context;
    private boolean OCULTAR_DESTINO;

    private BottomSheetBehavior mBottomSheetBehavior;
    private SupportMapFragment mapFragment;

    private Marker markerDestino;

    private AlertDialog dlgFotoClientebuilder;
    private SDDialogBottomSheet dialogAlerta;
    private AlertDialog dlgCarSeat;
    private AlertDialog dlgObservacion;

    private BeanServicioOferta beanServicioOferta;
    private PeajeMontoAdapter spnAdapter;

    /**
     * Builds the whole screen in one pass. Many steps below depend on beanServicioOferta and on
     * visibility set by earlier steps, so reordering changes what ends up shown.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activityfragment_servicio_curso);
        // Thresholds for the automatic state changes are read once, before any listener that may
        // use them is attached.
        DISTANCIA_UBICADO_ACTIVO = Parameters.automaticoDistanciaUbicadoActivo(context);
        DISTANCIA_UBICADO_AUTOMATICO = Parameters.automaticoDistanciaUbicadoAutomatico(context);
        DISTANCIA_ENVIO_TARIFA = Parameters.automaticoDistanciaUbicadoEnvioTarifa(context);
        DISTANCIA_INICIO = Parameters.automaticoDistanciaInicio(context);
        TIEMPO_INICIO_TIMER = Parameters.automaticoTiempoInicioTimer(context);
        INTENTOS_INICIO_TIMER = Parameters.automaticoIntentosInicioTimer(context);
        DISTANCIA_INICIO_AUTOMATICO = Parameters.automaticoDistanciaInicioAutomatico(context);

        boolean parSobreCarga = false;
        // A missing extras bundle or key leaves parSobreCarga false; any exception is swallowed.
        // When true, the observations dialog near the end is not shown.
        try {
            parSobreCarga = getIntent().getExtras().getBoolean("continuarServicio");
        } catch (Exception e) {
        }

        // Initialised before the map fragment is requested further down.
        MapsInitializer.initialize(getApplicationContext());

        //statusBar
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        subCreateDialogFotoCliente();

        // Runs before every read of beanServicioOferta in this method.
        subValidarServicio();

        if (!Parameters.mostrarBotonCancelar(context)) {
            this.btnCancelar.setVisibility(View.GONE);
        } else {
            // For ULTRA the cancel button is also hidden once the service is in state 6, even when
            // cancelling is otherwise allowed.
            if (Client.isULTRA(context)) {
                if (beanServicioOferta.getFlagEstado() == 6)
                    this.btnCancelar.setVisibility(View.GONE);
            }
        }

        // The listener ignores `active`, so any state change sends state 4.
        swbUbicadoAutomatico.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                subHttpActualizarEstado(4);
                // Only AloTaxi with a non-zero waiting alert starts the repeating task. The start
                // swipe stops it under the same condition.
                if(Client.isAloTaxi(context))
                    if(beanServicioOferta.getAlertaEsperaCliente() != 0) {
                        startRepeating();
                    }
                // The courier photo button appears only for service types 100 and 101, and only
                // when the parameter is on.
                if (Parameters.activarFotoCourierEnCurso(context)) {
                    if (beanServicioOferta.getTipoServicio() == 100 ||
                            beanServicioOferta.getTipoServicio() == 101)
                        viewFoto.setVisibility(View.VISIBLE);
                    else
                        viewFoto.setVisibility(View.GONE);
                } else
                    viewFoto.setVisibility(View.GONE);
            }
        });
        swbInicioAutomatico.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                // Set before the state-6 request is sent.
                servicioIniciado = true;
                subHttpActualizarEstado(6);
                if(Client.isAloTaxi(context))
                    if(beanServicioOferta.getAlertaEsperaCliente() != 0) {
                        stopRepeating();
                    }
                // Type 10 is included here but never shows the photo button above. Any other type
                // keeps its current visibility.
                if (beanServicioOferta.getTipoServicio() == 100 ||
                        beanServicioOferta.getTipoServicio() == 10 ||
                        beanServicioOferta.getTipoServicio() == 101
                ) {
                    viewFoto.setVisibility(View.GONE);
                }
            }
        });
        swbTerminoAutomatico.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                // Guards against sending several termination confirmations. While flagClick stays
                // true, further swipes do nothing.
                if (!flagClick) {
                    flagClick = true;
                    subConfimTermino_ex1();
                }
            }
        });

        viewConductorCordenadas.setVisibility(View.GONE);

        OCULTAR_DESTINO = Parameters.ocultarDestino(context);
        if (OCULTAR_DESTINO) {

            viewDestinoHead.setVisibility(View.GONE);
            viewDestino.setVisibility(View.GONE);
            viewDestinoNext.setVisibility(View.GONE);
            // The map loads asynchronously (getMapAsync below), so the destination marker may not
            // exist yet.
            if (markerDestino != null)
                markerDestino.setVisible(false);
        }
        if (Client.isDelcorpExpress(this)) {
            viewOpciones.setVisibility(View.GONE);
            viewAtajos.setVisibility(View.GONE);
        }

        if (Parameters.ocultarInformeVuelos(context)){
            viewVuelos.setVisibility(View.GONE);
        }

        // Both navigation buttons start hidden. Exactly one is shown again near the end, depending
        // on the client.
        btnPausar.setVisibility(View.GONE);
        fabNavigation_ultra.setVisibility(View.GONE);
        fabNavigation.setVisibility(View.GONE);

        if (Parameters.mostrarIconoNavegacionDinamica(context)){
            DaoMaestros con = new DaoMaestros(getContext());
            final String conf = con.fnGetConfigMapaNavegacion();
            // Any configured app other than the Maps package gets the Waze icon.
            if (conf.equals(Enums.PackageAplications.MAPS.getPackage()))
                fabNavigationImagen.setImageResource(R.drawable.vector_ic_gmaps_color);
               else
                fabNavigationImagen.setImageResource(R.drawable.vector_ic_waze_color);

        }

        if (Client.isTaxiAlo45(context)) {
            // getDimension returns pixels as a float. The cast drops the fraction.
            int heightInPx = (int) getResources().getDimension(R.dimen.fabNavigation_image_height);
            fabNavigationImagen.setImageResource(R.drawable.vector_ic_directions_v2);
            fabNavigation.requestLayout();
            fabNavigationImagen.getLayoutParams().height = heightInPx;
            fabNavigationImagen.getLayoutParams().width = heightInPx;
            fabNavigation.setCardBackgroundColor(getColor(context, R.color.colorTextWhite));
        }

        if (Client.isTaxiAlo45(this) || Client.isMiTaxi(context)) {
            // TextView.setTextSize(float) is in sp, so headers become 20sp and upper case.
            txvLugarOrigenHead.setTextSize(20);
            txvLugarOrigenHead.setAllCaps(true);
            txvLugarDestinoHead.setTextSize(20);
            txvLugarDestinoHead.setAllCaps(true);
        }

        lytSlideUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // In automatic mode the container starts disabled. Which swipe button is visible is
        // decided by the state check near the end.
        if (Parameters.estadosAutomaticos(context)) {
            lyBotonesEstados.setVisibility(View.GONE);
            lyBotonesEstadosAutomaticos.setVisibility(View.VISIBLE);
            lyBotonesEstadosAutomaticos.setEnabled(false);
        } else {
            this.lyBotonesEstados.setVisibility(View.VISIBLE);
            this.lyBotonesEstadosAutomaticos.setVisibility(View.GONE);
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        subCreateDialogGPS();

        if (Parameters.ocultarBotonDni(context))
            btnDNI.setVisibility(View.GONE);

        btnInfoEmpresas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent process = new Intent(ActFragServicioCurso.this, ActInfoEmpresa.class);
                process.putExtra("InformacionEmpresaId", beanServicioOferta.getIdEmpresa());
                process.putExtra("InformacionEmpresaNombre", beanServicioOferta.getNomEmpresa());
                startActivity(process);
            }
        });

        btnMsjOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGotoEnviarMensaje();
            }
        });

        btnParqueo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subShowDialogParqueo();
            }
        });
        viewPanico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.show();
            }
        });
        viewMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActMensajes.class);
                startActivity(intent);
            }
        });
        viewFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFotoCourier();
            }
        });

        if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
            viewMensaje.setVisibility(View.VISIBLE);
        } else {
            viewMensaje.setVisibility(View.GONE);
        }

        if (Parameters.activarBtnRegresar(context)) {
            cardRegresar.setVisibility(View.VISIBLE);

        } else {
            cardRegresar.setVisibility(View.GONE);
        }

        btnPeaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subShowDialogPeaje();
            }
        });
        if (Parameters.mostrarBotonPanico(context))
            viewPanico.setVisibility(View.VISIBLE);
        else
            viewPanico.setVisibility(View.GONE);

        // The order matters: amounts are hidden first, then mostrarBotonPeaje can re-show the toll
        // button. The parking button stays hidden.
        if (Parameters.ocultarMontosAdicionales(this)) {
            btnPeaje.setVisibility(View.GONE);
            btnParqueo.setVisibility(View.GONE);
        }
        if (Parameters.mostrarBotonPeaje(context)) {
            btnPeaje.setVisibility(View.VISIBLE);
        }

        if (Parameters.mostrarCantidadServiciosCliente(context)) {
           txvCantidadViajes.setVisibility(View.VISIBLE);
        }

        subCreateDialogMontoTarifa();
        btnPactarTarifa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMontoTarifa();
            }
        });


        // Tariff negotiation is offered only when formaCalculo is "3". Calling equals on the
        // literal tolerates a null value, and any other failure also hides the button.
        try {
            if (!"3".equals(beanServicioOferta.getFormaCalculo())) {
                btnPactarTarifa.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            btnPactarTarifa.setVisibility(View.GONE);
        }

        btnNumeroVale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subShowDialogNumeroVale();
            }
        });

        btnDNI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subShowDialogDNI();
            }
        });

        btnVerVuelos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGotoPruevaVuelos();
            }
        });

        if (Client.isMovicab(context))
            viewVuelos.setVisibility(View.GONE);


        imbLlamar.setOnClickListener(new View.OnClickListener() {
            // The number is captured when the listener is built, not at click time. It is trimmed
            // and passed through deleteCountry.
            private String celular = deleteCountry(beanServicioOferta.getCelular().trim());

            @Override
            public void onClick(View v) {
                subLlamarCliente(celular);
            }
        });

        txvContactoCelular.setOnClickListener(new View.OnClickListener() {
            // Also captured once at setup.
            private String celular = String.valueOf(beanServicioOferta.getNumeroContacto());

            @Override
            public void onClick(View v) {
                subLlamarCliente(celular);
            }
        });

        txvDestinoContactoCelularOrigen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text at click time, so later changes to the field are dialled.
                subLlamarCliente(txvDestinoContactoCelularOrigen.getText().toString());
            }
        });
        txvDestinoContactoCelularDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subLlamarCliente(txvDestinoContactoCelularDestino.getText().toString());
            }
        });


        subSetOrigen();

        if (Parameters.clickableRefOrigenDestino(context)){
            txvRefOrigen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps only the digits of the reference text so it can be dialled. For
                    // example "Ref: 987-654" becomes "987654".
                    String stripNumber = Util.stripNonDigits(txvRefOrigen.getText().toString());
                    subLlamarCliente(stripNumber);
                }
            });

            txvRefDestino.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String stripNumber = Util.stripNonDigits(txvRefDestino.getText().toString());
                    subLlamarCliente(stripNumber);
                }
            });
        }

        imbMensaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subShowDialogMsgPred();
            }
        });

        imbMasOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fabNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMostrarNavegacion();
            }
        });
        fabNavigation_ultra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subMostrarNavegacion();
            }
        });
        imbMyPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mapReason is set before recentring so the positioning step sees value 3.
                mapReason = 3;
                subPosicionarUbicacionActual();
            }
        });

        this.btnDestinos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent process = new Intent(ActFragServicioCurso.this, ActDestinos.class);
                process.putExtra("InformacionServicioId", beanServicioOferta.getIdServicio());
                startActivity(process);
            }
        });

        spnAdapter = new PeajeMontoAdapter(this);
        // Only AloTaxi loads the toll amounts over HTTP. Other clients get a single "0" entry so
        // the adapter is never empty.
        if (Client.isAloTaxi(this))
            subHttpListarPeaje();
        else
            spnAdapter.add("0");
        subCreateDialogAlertaInicio();
        subCreateDialogMsgPred();

        subConfigButtonEstados();

        subBorrarNotificacion();


        subCreateDialogMasOpciones();
        subCreateDialogCarSeat();
        subCreateDialogMontosAdicionales();
        subCreateDialogNumeroVale();
        subCreateDialogObservaciones();
        subCreateDialogDNI();
        downloadFotoCliente();
        subCreateDialogInformarBase();
        LinearLayout sheet = findViewById(R.id.serv_c_sheet_detail);

        // The listener is attached before mBottomSheetBehavior is assigned. A click can only
        // arrive after this method returns, by which time it is set.
        sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only toggles between collapsed and expanded. Dragging or settling states are
                // left alone.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        mBottomSheetBehavior = BottomSheetBehavior.from(sheet);

        // No seat ages hides both car seat views.
        if(SDString.valueOf(beanServicioOferta.getEdadAsiento()).isEmpty()) {
            viewCarSeatDetalle.setVisibility(View.GONE);
            viewCarSeat.setVisibility(View.GONE);
        }else {
            // seat ages come separated by '|'
            String s = "";
            String[] edad = SDString.valueOf(beanServicioOferta.getEdadAsiento()).split("\\|");
            // Example: "3|5" yields two lines, "Edad : (3) años" and "Edad : (5) años", and a
            // count of 2. String.split drops trailing empty entries, so "3|" counts 1.
            for (String str : edad) {
                s += "Edad : (" + str + ") a\u00f1os" + "\n";
            }
            String cantCarSeat = String.format(getString(R.string.mp_res_servicio_car_seat_cantidad), String.valueOf(edad.length), "\n\n" + s);
            txvCantidadCarSeat.setText(cantCarSeat);
        }

        viewCarSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgCarSeat.show();
            }
        });


        imgPhotoContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgFotoClientebuilder.show();
            }
        });

        opcionesCourier();


        validateOpciones();

        if (Parameters.validarDistanciaConductorEstadosComunidad(context)){
            crdMetros.setVisibility(View.VISIBLE);
        }else{
            crdMetros.setVisibility(View.GONE);
        }

        // The row is hidden only when both of its cards are hidden.
        if(crdMetros.getVisibility() == View.GONE && cardRegresar.getVisibility() == View.GONE)
            lytMetros.setVisibility(View.GONE);

        // ULTRA uses its own navigation button. Every other client gets the standard one.
        if (Client.isULTRA(context))
            fabNavigation_ultra.setVisibility(View.VISIBLE);
        else
            fabNavigation.setVisibility(View.VISIBLE);

        // The destinations button is shown only for AloTaxi services of company 30.
        if(Client.isAloTaxi(context) && beanServicioOferta.getIdEmpresa() == 30)
            btnDestinos.setVisibility(View.VISIBLE);
        else
            btnDestinos.setVisibility(View.GONE);

        subCreateDialogInformarBase();
        subCreateDialogInformarBaseEnviado();

        if (Parameters.activarDialogResumen(context)){
            // Shown when either observation text is non-empty.
            if(!dialogObservCourier.equals("") || !dialogObservCliente.equals("")){
                dialogObservacion.show();
            }
        }

        // The courier photo button is shown on entry only in state 4, with no multidestination
        // flag stored and for types 100 and 101.
        String getMultidestinoTrue = SDPreference.fnRead(getApplicationContext(), "PREF_KEY_SERVICIO_MULTIDESTINO_TRUE");
        if (Parameters.activarFotoCourierEnCurso(context)) {
            if (beanServicioOferta.getFlagEstado() == 4 && getMultidestinoTrue.equals("")) {
                if (beanServicioOferta.getTipoServicio() == 100 ||
                        beanServicioOferta.getTipoServicio() == 101)
                    viewFoto.setVisibility(View.VISIBLE);
                else
                    viewFoto.setVisibility(View.GONE);
            } else
                viewFoto.setVisibility(View.GONE);
        } else
            viewFoto.setVisibility(View.GONE);

        // State 4 shows only the start swipe and state 6 only the termination swipe. Other states
        // keep the visibility set earlier.
        if (beanServicioOferta.getFlagEstado() == 4) {
                // De UBICADO a INICIAR
                if (Parameters.estadosAutomaticos(context)) {
                    lyBotonesEstadosAutomaticos.setVisibility(View.VISIBLE);
                    swbUbicadoAutomatico.setVisibility(View.GONE);
                    swbInicioAutomatico.setVisibility(View.VISIBLE);
                    swbTerminoAutomatico.setVisibility(View.GONE);
                }
        } else if (beanServicioOferta.getFlagEstado() == 6) {
            if (Parameters.estadosAutomaticos(context)) {
                // De INICIAR a TERMINADO
                lyBotonesEstadosAutomaticos.setVisibility(View.VISIBLE);
                swbUbicadoAutomatico.setVisibility(View.GONE);
                swbInicioAutomatico.setVisibility(View.GONE);
                swbTerminoAutomatico.setVisibility(View.VISIBLE);
            }
        }

        // Thread.sleep takes milliseconds, so the parameter is read as a duration in ms.
        int DialogResumenDuracion = Parameters.tiempoDuracionDialogResumen(context);

        // closes the summary dialog after the configured time
        new  Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(DialogResumenDuracion);

                }catch (Exception e){
                }
                dialogObservacion.dismiss();
            }
        }).start();
        obtenerHora();

        // Observations are shown unless the text is "SIN DATO" or the activity was opened with
        // continuarServicio.
        if (Parameters.mostrarDialogObservaciones(context)){
            obsCliente = txvObsCliente.getText().toString();
            if (!obsCliente.equals("SIN DATO")){
                if(!parSobreCarga){
                    dlgObservacion.show();
                }
            }
        }

        // RapidCar hides both call and message actions, overriding the listeners attached above.
        if (Client.isRapidCar(context)) {
            imbLlamar.setVisibility(View.GONE);
            imbMensaje.setVisibility(View.GONE);
        }

        // Hides contact name, number and passenger rows for both origin and destination.
        if(Parameters.ocultarDatosContacto(context)) {
            lytNombreContacto.setVisibility(View.GONE);
            lytNombreContactoDetDestino.setVisibility(View.GONE);
            lytNumeroContacto.setVisibility(View.GONE);
            lytNumeroContactoDetDestino.setVisibility(View.GONE);
            lytPasajero.setVisibility(View.GONE);
        }

        subSetDestinos();

        subMostrarReferenciaObservaciones();

        // The back button returns to the current-position screen, passing false.
        if (Parameters.mostrarBotonRegresar(context)) {
            btnBackHome.setVisibility(View.VISIBLE);
            btnBackHome.setOnClickListener(view -> fnGoToFragPosicionActual(false));
        } else {
            btnBackHome.setVisibility(View.GONE);
        }

    }
}
