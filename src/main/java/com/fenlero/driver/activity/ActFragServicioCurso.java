package com.fenlero.driver.activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajePred;
import com.fenlero.driver.activity.adapter.PeajeMontoAdapter;
import com.fenlero.driver.alarma.AlarmaTiempo;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Location;

import de.hdodenhof.circleimageview.CircleImageView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.CircleCountDownView;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Activity that shows the driver the service in progress: constants, view bindings,
 * dialogs, map objects, text fields and state fields used across the screen.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {

    /**
     * This has no binding annotation and no initializer, so it stays null until the class assigns
     * it.
     */
    AlarmaTiempo alarm;

    /**
     * Each SDBindView field names its layout id in the annotation and has no initializer. It holds
     * null until a value is assigned, so reading it earlier gives null.
     */
    @SDBindView(R.id.serv_c_txv_hora)
    TextView txvHora;

    @SDBindView(R.id.serv_c_txv_fecha)
    TextView txvFecha;
    @SDBindView(R.id.serv_c_txv_observaciones)
    TextView txvObservaciones;
    @SDBindView(R.id.serv_c_txv_nombre)
    TextView txvNombre;
    @SDBindView(R.id.serv_c_txv_nom_empresa)
    TextView txvNombreEmpresa;
    @SDBindView(R.id.serv_c_txv_cantidad_viajes)
    TextView txvCantidadViajes;

    @SDBindView(R.id.serv_c_txt_inicio)
    TextView txtInicio;
    @SDBindView(R.id.serv_c_txt_termino)
    TextView txtTermino;
    @SDBindView(R.id.serv_c_txt_contacto)
    TextView txtContacto;
    @SDBindView(R.id.serv_c_txt_ubicado)
    TextView txtUbicado;

    @SDBindView(R.id.serv_c_img_ubicado)
    AppCompatImageView imgUbicado;
    @SDBindView(R.id.serv_c_img_contacto)
    AppCompatImageView imgContacto;
    @SDBindView(R.id.serv_c_img_inicio)
    AppCompatImageView imgInicio;
    @SDBindView(R.id.serv_c_img_termino)
    AppCompatImageView imgTermino;
    @SDBindView(R.id.serv_c_imb_llamada)
    View imbLlamar;
    @SDBindView(R.id.view_vuelos)
    View viewVuelos;

    @SDBindView(R.id.serv_c_txv_dir_origen)
    TextView txvLugarOrigen;
    @SDBindView(R.id.serv_c_txv_dir_origen_head)
    TextView txvLugarOrigenHead;
    @SDBindView(R.id.serv_c_txv_dir_destino)
    TextView txvLugarDestino;
    @SDBindView(R.id.serv_c_txv_dir_destino_head)
    TextView txvLugarDestinoHead;
    @SDBindView(R.id.serv_c_txv_static_dir_origen)
    TextView txvStaticLugarOrigen;

    @SDBindView(R.id.ascd_txvDestinoContactoNombre_destino)
    TextView txvDestinoContactoNombre;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular_destino)
    TextView txvDestinoContactoCelularDestino;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular_origen)
    TextView txvDestinoContactoCelularOrigen;
    @SDBindView(R.id.ascd_txvDestinoMensajeConductor_destino)
    TextView txvDestinoMensajeConductor;

    @SDBindView(R.id.ascd_lytDestinoContactoNombre_destino)
    LinearLayout lytNombreContactoDetDestino;
    @SDBindView(R.id.ascd_lytDestinoContactoCelular_destino)
    LinearLayout lytNumeroContactoDetDestino;
    @SDBindView(R.id.ascd_lytDestinoContactoCelular_origen)
    LinearLayout lytNumeroContactoDetOrigen;

    @SDBindView(R.id.ascd_txvInstrucciones_origen)
    TextView txvInstruccionesOrigen;
    @SDBindView(R.id.ascd_viewInstrucciones_origen)
    View viewInstruccionesOrigen;
    @SDBindView(R.id.ascd_txvInstrucciones_destino)
    TextView txvInstruccionesDestino;
    @SDBindView(R.id.ascd_viewInstrucciones_destino)
    View viewInstruccionesDestino;

    @SDBindView(R.id.ascd_viewDestinoDetalle_destino)
    View viewDestinoDetalle;
    @SDBindView(R.id.ascd_viewDestinObservacion_destino)
    View viewDestinObservacion;

    @SDBindView(R.id.ascdc_viewRUC)
    View viewRUC;

    @SDBindView(R.id.serv_c_btn_contacto)
    View btnContacto;

    @SDBindView(R.id.serv_c_viewFoto)
    View viewFoto;
    @SDBindView(R.id.edtrp_imv_foto)
    CircleImageView imgPhotoContacto;

    @SDBindView(R.id.serv_c_lyt_serv_contenido)
    View viewSerCursoContenido;

    @SDBindView(R.id.serv_c_view_atajos)
    View viewAtajos;

    @SDBindView(R.id.serv_c_view_opciones)
    View viewOpciones;

    @SDBindView(R.id.serv_c_viewPanico)
    View viewPanico;

    @SDBindView(R.id.serv_c_lyt_navigation)
    MaterialCardView fabNavigation;

    @SDBindView(R.id.serv_c_lyt_navigation_imagen)
    ImageView fabNavigationImagen;

    @SDBindView(R.id.serv_c_lyt_navigation_ultra)
    View fabNavigation_ultra;

    @SDBindView(R.id.img_pause)
    ImageView imbPause;

    @SDBindView(R.id.img_play)
    ImageView imbPlay;

    @SDBindView(R.id.serv_c_lyt_botones_estado)
    LinearLayout lyBotonesEstados;

    @SDBindView(R.id.serv_c_lyt_botones_estado_automatico)
    LinearLayout lyBotonesEstadosAutomaticos;

    @SDBindView(R.id.serv_c_btn_peaje)
    View btnPeaje;

    @SDBindView(R.id.serv_c_btn_parqueo)
    View btnParqueo;

    @SDBindView(R.id.serv_c_btn_termino)
    View btnTermino;

    @SDBindView(R.id.serv_c_btn_ubicado)
    View btnUbicado;

    @SDBindView(R.id.serv_c_btn_inicio)
    View btnInicio;

    @SDBindView(R.id.serv_c_lyt_btn_pausar)
    View btnPausar;

    @SDBindView(R.id.serv_c_btn_msj_operador)
    View btnMsjOperador;

    @SDBindView(R.id.serv_c_pgb_loading)
    MaterialProgressBar progressBarLoading;

    @SDBindView(R.id.serv_c_btn_cancelar)
    View btnCancelar;

    @SDBindView(R.id.serv_c_txv_ref_destino_head)
    TextView txvRefDestinoHead;
    @SDBindView(R.id.serv_c_txv_ref_destino)
    TextView txvRefDestino;
    @SDBindView(R.id.serv_c_lyt_referencia_destino_head)
    LinearLayout lytReferenciaDestinoHead;
    @SDBindView(R.id.serv_c_lyt_referencia_destino)
    LinearLayout lytReferenciaDestino;

    @SDBindView(R.id.serv_c_txv_dir_origen_title)
    TextView txvLugarOrigenTitle;
    @SDBindView(R.id.serv_c_txv_dir_origen_title_modo_reserva)
    TextView txvLugarOrigenTitleModoReserva;

    @SDBindView(R.id.serv_c_static_txt_ref_origen)
    TextView txvStaticRefOrigen;

    @SDBindView(R.id.serv_c_lyt_ref_origen_head)
    TextView txvRefOrigenHead;
    @SDBindView(R.id.serv_c_lyt_ref_origen)
    TextView txvRefOrigen;
    @SDBindView(R.id.serv_c_lyt_referencia_origen_head)
    LinearLayout lytReferenciaOrigenHead;
    @SDBindView(R.id.serv_c_lyt_referencia_origen)
    LinearLayout lytReferenciaOrigen;

    @SDBindView(R.id.serv_c_lyt_sub_ref_origen)
    TextView txtSubRefOrigen;

    @SDBindView(R.id.serv_c_txv_sub_ref_destino)
    TextView txvSubRefDestino;

    @SDBindView(R.id.ascc_viewServicioMomento)
    View viewRenglonServicioMomento;

    @SDBindView(R.id.serv_c_btn_regresar)
    CardView btnBackHome;

    @SDBindView(R.id.serv_c_regresar)
    MaterialCardView cardRegresar;

    @SDBindView(R.id.serv_c_crd_metros)
    CardView crdMetros;
    @SDBindView(R.id.serv_c_lyt_metros)
    LinearLayout lytMetros;
    @SDBindView(R.id.serv_c_txt_metros)
    TextView txtMetros;

    @SDBindView(R.id.serv_c_imb_mas)
    View imbMasOpciones;

    @SDBindView(R.id.serv_c_static_mas_opciones_txv_obs_cliente)
    TextView txvStaticObsCliente;

    @SDBindView(R.id.serv_c_txv_anunciarse_cliente_brevedad)
    LinearLayout lytAnunciarseClienteBrevedad;

    @SDBindView(R.id.dialog_mas_opciones_lyt_linea_aerea)
    LinearLayout lytLineaAerea;
    @SDBindView(R.id.dialog_mas_opciones_lyt_numero_vuelo)
    LinearLayout lytNumeroVuelo;
    @SDBindView(R.id.dialog_mas_opciones_lyt_procedencia)
    LinearLayout lytProcedencia;
    @SDBindView(R.id.dialog_mas_opciones_lyt_pasajero)
    LinearLayout lytPasajero;

    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_nombre)
    LinearLayout lytNombreContacto;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_celular)
    LinearLayout lytNumeroContacto;

    @SDBindView(R.id.dialog_mas_opciones_lyt_modo_pedido)
    LinearLayout lyModoPedido;
    @SDBindView(R.id.dialog_mas_opciones_txv_modo_pedido)
    TextView txvModoPedido;
    @SDBindView(R.id.dialog_mas_opciones_txv_title_modo_pedido)
    TextView txvHeadModoPedido;

    @SDBindView(R.id.dialog_mas_opciones_lyt_promocion)
    LinearLayout lytPromocion;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_promocion)
    TextView txvMoneyPromocion;
    @SDBindView(R.id.dialog_mas_opciones_txv_promocion)
    TextView txvPromocion;
    @SDBindView(R.id.dialog_mas_opciones_lyt_monto)
    LinearLayout lytMontoTotal;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_monto)
    TextView txvMoneyMonto;
    @SDBindView(R.id.dialog_mas_opciones_txv_monto)
    TextView txvMonto;
    @SDBindView(R.id.dialog_mas_opciones_lyt_total_carga)
    LinearLayout lytTotalCarga;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_total_carga)
    TextView txvMoneyTotalCarga;
    @SDBindView(R.id.dialog_mas_opciones_txv_total_carga)
    TextView txvTotalCarga;
    @SDBindView(R.id.dialog_mas_opciones_lyt_total_currier)
    LinearLayout lytTotalCurrier;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_total_currier)
    TextView txvMoneyTotalCurrier;
    @SDBindView(R.id.dialog_mas_opciones_txv_total_currier)
    TextView txvTotalCurrier;
    @SDBindView(R.id.dialog_mas_opciones_txv_tarifa_plana)
    View tvTarifaPlana;

    @SDBindView(R.id.dialog_mas_opciones_lyt_car_seat)
    View viewCarSeatDetalle;
    @SDBindView(R.id.dialog_mas_opciones_txv_cant_booster)
    TextView txvCantidadCarSeat;
    @SDBindView(R.id.serv_c_imb_car_seat)
    View viewCarSeat;


    @SDBindView(R.id.dialog_mas_opciones_lyt_razon_social)
    LinearLayout lytRazonSocial;
    @SDBindView(R.id.dialog_mas_opciones_txv_razon_social)
    TextView txvRazonSocial;
    @SDBindView(R.id.dialog_mas_opciones_lyt_ruc)
    LinearLayout lytRuc;
    @SDBindView(R.id.dialog_mas_opciones_txv_ruc)
    TextView txvRuc;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_cliente)
    LinearLayout lytObsCliente;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_courier)
    LinearLayout lytObsCourier;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_cliente)
    TextView txvObsCliente;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_courier)
    TextView txvObsCourier;

    @SDBindView(R.id.serv_c_view_ref_obs)
    LinearLayout viewRefObs;

    @SDBindView(R.id.dialog_mas_opciones_txv_linea_aerea)
    TextView txvLineaAerea;
    @SDBindView(R.id.dialog_mas_opciones_txv_n_vuelo)
    TextView txvNumeroVuelo;
    @SDBindView(R.id.dialog_mas_opciones_txv_procedencia)
    TextView txvProcedencia;
    @SDBindView(R.id.dialog_mas_opciones_txv_pasajero)
    TextView txvPasajero;
    @SDBindView(R.id.serv_c_txv_referencia)
    TextView txvReferencia;
    @SDBindView(R.id.serv_c_txv_fecha_toolbar)
    TextView txvFechaTitle;
    @SDBindView(R.id.serv_c_lyt_fecha_toolbar)
    View viewFechaServicio;
    @SDBindView(R.id.serv_c_view_fecha_servicio)
    View lytFechaServicio;
    @SDBindView(R.id.serv_c_view_hora_servicio)
    View lytHoraServicio;
    @SDBindView(R.id.dialog_mas_opciones_txv_centro_costo)
    TextView txvCentroCosto;
    @SDBindView(R.id.dialog_mas_opciones_lyt_centro_costo)
    LinearLayout lytCentroCosto;


    @SDBindView(R.id.dialog_mas_opciones_txv_id_servicio)
    TextView txvIdServicio;
    @SDBindView(R.id.dialog_mas_opciones_txv_tipo_servicio)
    TextView txvTipoServicio;
    @SDBindView(R.id.dialog_mas_opciones_txv_tipo_pago)
    TextView txvTipoPago;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_nombre)
    TextView txvContactoNombre;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_celular)
    TextView txvContactoCelular;
    @SDBindView(R.id.serv_c_imb_mensaje)
    View imbMensaje;

    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_base)
    LinearLayout lytObsBase;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_base)
    TextView txvObsBase;

    @SDBindView(R.id.ascc_txvCordenadasConductor)
    TextView txvCordenadasConductor;
    @SDBindView(R.id.ascc_viewConductorCordenadas)
    View viewConductorCordenadas;
    @SDBindView(R.id.ascc_txvDistanciaPunto)
    TextView txvDistanciaPunto;

    /**
     * This is a compile-time constant, so it can serve as a case label in a switch. The blank
     * final process codes below are not constant expressions and cannot be used that way.
     */
    private static final int PROCESS_CANCELAR_SERVICIO = 16;
    /**
     * A blank final with no initializer here. Every constructor must assign it exactly once, or
     * the class will not compile. The same rule holds for each PROCESS_* field and EMPRESA_RPP
     * that is declared without a value.
     */
    private final int PROCESS_PAUSAR_SERVICIO;

    @SDBindView(R.id.serv_c_imb_my_position)
    View imbMyPosition;
    @SDBindView(R.id.serv_c_btn_dni)
    View btnDNI;

    @SDBindView(R.id.serv_c_btn_vale)
    View btnNumeroVale;

    @SDBindView(R.id.ascd_rv_destinos)
    RecyclerView rvDestinos;
    private EditText edtNumeroDNI;

    /**
     * These three are public, so code outside the package can read and replace them. Their names
     * and types are part of what other classes can depend on.
     */
    public String dialogObservCliente;
    public String dialogObservCourier;
    public AlertDialog dialogObservacion;
    /**
     * A flag that starts false.
     */
    private boolean dialogInicio;
    private Spinner spnMontoPeaje;
    private PeajeMontoAdapter spnAdapter;
    /**
     * A blank final, so it is fixed once the constructor has assigned it.
     */
    private final int PROCESS_LISTAR_PEAJE;

    /**
     * These five views are not annotated, so they are not bound from the layout with the fields
     * above. Each stays null until the class assigns it.
     */
    private View viewPeaje, lytPeajeSpn, lytPeajeEdt, viewSI, viewParqueo;
    private CountDownTimer mCountDownTimer;
    private EditText edtMontoExtras;
    /**
     * Blank finals like PROCESS_PAUSAR_SERVICIO. Each constructor must assign all five, and none
     * of them can act as a switch case label.
     */
    private final int PROCESS_ACTUALIZAR_ESTADO;
    private final int PROCESS_ACTUALIZAR_DESTINO;
    private final int PROCESS_ENVIAR_MENSAJE;
    private final int PROCESS_RESULT_FOTO_COURIER_INICIO;
    private final int PROCESS_RESULT_ENVIAR_UBICACION_REAL;

    /**
     * A static compile-time constant like PROCESS_CANCELAR_SERVICIO, so it can also be a case
     * label. Its value must not equal any process code it is compared against, or the two cannot
     * be told apart.
     */
    private static final int EXTRA_PROCESS_COURIER_RECOJO = 5;


    private View viewAunNo;
    /**
     * An explicit null is the same as the field's default. Removing the initializer changes
     * nothing.
     */
    private AlertDialog dlgCarSeat = null;

    /**
     * This is public and starts at 0.
     */
    public int contadorSegundos;
    /**
     * All three flags start false. OCULTAR_DESTINO is an ordinary mutable field despite its
     * constant-style name.
     */
    private boolean servicioIniciado, delcorpDistanciaPunto, OCULTAR_DESTINO;
    private SDDialogBottomSheet DialogButtonSheetCambiarUbicacion;

    private String calleDestino;
    private boolean keyDel;
    /**
     * Dialog views are held as fields so they can be used after the dialog is built. They are null
     * before that.
     */
    private TextView dlg_txvObservacion;
    private View dlg_cerrar;

    private Button dlg_btnAceptarDialog;
    /**
     * Each of these dialogs is null until built.
     */
    private AlertDialog dialogMsgPred, dlgMontosAdicionales, dlgFotoClientebuilder;

    private Context context;
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private CameraPosition cameraPosition;
    private BottomSheetBehavior mBottomSheetBehavior;
    private Location mCurrentLocation;
    private MediaPlayer ringtone;

    private Marker markerOrigen;
    private Marker markerDestino;
    private Marker markerConductor;
    /**
     * This is public and starts at 0.
     */
    public long time;
    /**
     * A double field with no initializer starts at 0.0.
     */
    private double destinoFinalLatitud;

    /**
     * These counters have no initializer and start at 0.
     */
    private int cantIntentosErrorServer;
    private int cantidadDestinos;
    private int contador;

    private RecyclerView lvMsgPred;
    private AdapterMensajePred adapterMsgPred;
    private BeanMsgPred itemBeanMsgPred;
    @SDBindView(R.id.serv_c_viewMensaje)
    View viewMensaje;

    @SDBindView(R.id.serv_c_btn_info_empresas)
    View btnInfoEmpresas;

    @SDBindView(R.id.serv_c_btn_pactar_tarifa)
    View btnPactarTarifa;

    private SDDialogBottomSheet dialogAlerta;
    private View btnAlertaAceptar;
    private TextView txtAlertaMensaje;

    private SDDialogBottomSheet dialogAlertaEnviado;
    private View btnAlertaAceptarEnviado;
    private TextView txtAlertaMensajeEnviado;

    /**
     * A blank final like the PROCESS_* codes. Each constructor must assign it once, and it cannot
     * be changed afterwards.
     */
    private final int EMPRESA_RPP;
    @SDBindView(R.id.serv_c_btn_ver_vuelos)
    View btnVerVuelos;

    @SDBindView(R.id.serv_c_imb_destinos)
    View btnDestinos;
    @SDBindView(R.id.serv_c_view_destino)
    View viewDestino;
    @SDBindView(R.id.serv_c_view_destino_head)
    View viewDestinoHead;
    @SDBindView(R.id.serv_c_txv_siguiente_destino)
    TextView txvSiguienteDestino;
    @SDBindView(R.id.serv_c_view_destino_next)
    View viewDestinoNext;
    @SDBindView(R.id.serv_c_imb_slide_up)
    View lytSlideUp;

    private ImageView dfcImvCliente;
    private TextView dfcTxvNombreCliente;

    private TextView dlgMt_txvSimbolo;
    private EditText dlgMT_edtMontoTarifa;
    private AlertDialog dlgMontoTarifa;
    private AlertDialog dlgNumeroValeBuilder;
    private AlertDialog dlgObservacion;
    /**
     * The four confirmation dialogs share one declaration and are each null until built. Showing
     * one before it is created would fail with a NullPointerException.
     */
    private AlertDialog dlgConfirmarInicio, dlgConfirmarLlego, dlgConfirmarContacto, dlgConfirmarCancelar;
    /**
     * A flag that starts false.
     */
    private boolean count;

    @SDBindView(R.id.serv_c_swb_ubicado_automatico)
    SwipeButton swbUbicadoAutomatico;
    @SDBindView(R.id.serv_c_swb_inicio_automatico)
    SwipeButton swbInicioAutomatico;
    @SDBindView(R.id.serv_c_swb_termino_automatico)
    SwipeButton swbTerminoAutomatico;


    private EditText edtNumeroVale;
    private CircleCountDownView circleCountDownView;

    private EditText edtMontoParqueo;
    private EditText edtMontoPeaje;
    private AlertDialogUserDispatched dialogArrayDNI;
    private SDDialogBottomSheet dialogGPS;
    private AlertDialog sdDialogBottomSheet;


    /**
     * These seven ints share one declaration and all start at 0. Their names are upper case, but
     * they are not final, so any code in the class may reassign them.
     */
    private int INTENTOS_INICIO_TIMER = 0, DISTANCIA_INICIO = 0, DISTANCIA_UBICADO_ACTIVO = 0, DISTANCIA_INICIO_AUTOMATICO = 0, DISTANCIA_UBICADO_AUTOMATICO = 0, DISTANCIA_ENVIO_TARIFA = 0, TIEMPO_INICIO_TIMER = 0;

    private BeanServicioOferta beanServicioOferta;
}
