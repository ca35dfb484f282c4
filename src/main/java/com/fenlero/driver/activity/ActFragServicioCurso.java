/*
 * Runs the driver's screen for the service in progress: the map with pickup, destination and
 * driver markers, the state buttons, contact actions, extra-charge dialogs and a bottom sheet of
 * service details. subSetControles loads the stored service, builds every dialog once and wires
 * the listeners; onMapReady then draws markers and a route and applies the current state. Each
 * state change is sent by subHttpActualizarEstado with the new state number as its process key.
 * The reply comes back to subAccDesMensaje, which saves the state locally and updates buttons and
 * swipes before any further step. Location updates feed validatePosition and
 * validatePositionDelcorp, which can send states on their own by distance, with flagClick keeping
 * one request in flight at a time.
 */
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
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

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
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.ebanx.swipebtn.OnStateChangeListener;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.activity.adapter.AdapterDestinosCursoDetalle;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.alarma.ServiceAlarm;
import com.fenlero.driver.alarma.ServiceInicio;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanDestinoTarifa;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanOrigen;
import com.fenlero.driver.bean.BeanPeaje;
import com.fenlero.driver.bean.BeanPlaces;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.http.HttpActualizarTarifa;
import com.fenlero.driver.http.HttpCancelarServicio;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpDirectionPoints;
import com.fenlero.driver.http.HttpListarPeaje;
import com.fenlero.driver.http.HttpPausarServicio;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.service.SrvCerrarServicioDesplazamiento;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilNotification;
import com.fenlero.driver.util.UtilText;
import com.fenlero.driver.util.map.UtilMap;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.CircleCountDownView;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;
import pe.com.selnelia.bean.BeanLocationLite;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDMath;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.SDView;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.map.SDUtilMap;
import pe.com.selnelia.util.type.SDString;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Activity that shows the driver the service in progress: constants, view bindings,
 * dialogs, map objects, text fields and state fields used across the screen.
 *
 * Screen for a service in progress. It tracks the driver's location, draws the route from the
 * pickup point, and moves the service through its states as server replies arrive.
 *
 * Screen for a service in progress: map, state swipe buttons, contact actions and a bottom sheet
 * of details. It receives map readiness through OnMapReadyCallback.
 *
 * Map screen for the service in progress. It builds its dialogs once and keeps references to their
 * views so later code can fill them and show them.
 *
 * Map screen for the service in progress. It shows the pickup and destination, launches
 * navigation, calls or texts the client, and reports state changes to the server.
 *
 * Screen for the service in progress. It shows the current leg's addresses and references on a
 * map. Routes drawn by subPrintRouteDriver come back through this activity's
 * IHttpDirectionCallBack.
 *
 * Screen for the service in progress. It fills the detail rows from the stored BeanServicioOferta
 * and hides every row whose value is empty or zero.
 *
 * Activity of an in-progress service: checks the distance to the origin and destination,
 * changes the service status automatically and shows the destination confirmation dialog.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {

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

    /**
     * These labels are shown only while their state button is enabled; subHabliDeshabiliBotones
     * toggles button, icon tint and label visibility together.
     */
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

    /**
     * Origin and destination each have a body view and a head view; subValidacionDestinoActual
     * writes the body text first and then copies it into the head, so both always show the same
     * address.
     */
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

    /**
     * Filled by subMostrarPosicionClienteDestino from the current destination row; the two phone
     * views are tappable and dial whatever text they hold at click time.
     */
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
    /**
     * Under one client flavour in subValidacionDestinoActual this origin row holds the origin
     * reference instead of a phone, and is hidden when that reference is empty.
     */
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

    /**
     * Hidden when no destination row loads, or when all four destination detail strings are empty
     * or all equal the text "null".
     */
    @SDBindView(R.id.ascd_viewDestinoDetalle_destino)
    View viewDestinoDetalle;
    @SDBindView(R.id.ascd_viewDestinObservacion_destino)
    View viewDestinObservacion;

    @SDBindView(R.id.ascdc_viewRUC)
    View viewRUC;

    /**
     * Enabled only through subBtnContactoActivado and the other button-state methods;
     * subConfigButtonEstados starts it disabled.
     */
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

    /**
     * Only one of the two navigation buttons is made visible, chosen by a Client check in
     * subSetControles; both call subMostrarNavegacion.
     */
    @SDBindView(R.id.serv_c_lyt_navigation)
    MaterialCardView fabNavigation;

    @SDBindView(R.id.serv_c_lyt_navigation_imagen)
    ImageView fabNavigationImagen;

    @SDBindView(R.id.serv_c_lyt_navigation_ultra)
    View fabNavigation_ultra;

    /**
     * The play and pause icons swap in subValidarPausado according to the stored pause flag.
     */
    @SDBindView(R.id.img_pause)
    ImageView imbPause;

    @SDBindView(R.id.img_play)
    ImageView imbPlay;

    /**
     * Manual state buttons and automatic swipe buttons are alternatives:
     * Parameters.estadosAutomaticos decides which layout stays visible.
     */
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

    /**
     * Advanced by one step per second by mCountDownTimer and reset to zero each minute while the
     * driver waits at pickup or the service is paused.
     */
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

    /**
     * Shows the distance text written by validatePosition; the card is visible only when the
     * community distance parameter is on.
     */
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

    /**
     * Rows of the details sheet; subValidacionesLayoutCargarDatosServicio hides each row whose
     * value is empty, zero or not applicable and fills the rest.
     */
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
    /**
     * Shown only when flat-rate display is enabled by parameter and the service's flat-rate flag
     * equals 1.
     */
    @SDBindView(R.id.dialog_mas_opciones_txv_tarifa_plana)
    View tvTarifaPlana;

    /**
     * Car-seat detail and shortcut are hidden when the service carries no seat ages; otherwise the
     * detail lists one line per age.
     */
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

    /**
     * The coordinates row is hidden in subSetControles, but onNewLocationAvailable still writes
     * each new position into its text.
     */
    @SDBindView(R.id.ascc_txvCordenadasConductor)
    TextView txvCordenadasConductor;
    @SDBindView(R.id.ascc_viewConductorCordenadas)
    View viewConductorCordenadas;
    @SDBindView(R.id.ascc_txvDistanciaPunto)
    TextView txvDistanciaPunto;

    /**
     * Process key of the cancel request; subCancelarServicio sends it and subAccDesMensaje handles
     * the matching reply in its case 16.
     */
    private static final int PROCESS_CANCELAR_SERVICIO = 16;

    @SDBindView(R.id.serv_c_imb_my_position)
    View imbMyPosition;
    @SDBindView(R.id.serv_c_btn_dni)
    View btnDNI;

    @SDBindView(R.id.serv_c_btn_vale)
    View btnNumeroVale;

    /**
     * Lists every destination of the service; rows can trigger a call to the number they hold.
     */
    @SDBindView(R.id.ascd_rv_destinos)
    RecyclerView rvDestinos;
    private EditText edtNumeroDNI;

    /**
     * Summary dialog built by subCreateDialogObservacion; subSetControles may show it and a
     * background thread dismisses it after the configured time.
     */
    public AlertDialog dialogObservacion;
    private Spinner spnMontoPeaje;
    private PeajeMontoAdapter spnAdapter;

    /**
     * Sections and containers of the extra-amounts dialog; parking and toll sections are toggled
     * so one dialog serves both buttons.
     */
    private View viewPeaje, lytPeajeSpn, lytPeajeEdt, viewSI, viewParqueo;
    /**
     * Shared by subBtnUbicadoActivado and subValidarPausado; each cancels the running timer before
     * creating a new one so only one drives the bar, and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;
    private EditText edtMontoExtras;

    private static final int EXTRA_PROCESS_COURIER_RECOJO = 5;


    private View viewAunNo;
    private AlertDialog dlgCarSeat = null;

    /**
     * This is public and starts at 0.
     *
     * Incremented once per tick of mToast, about once a second while the runnable keeps reposting.
     */
    public int contadorSegundos;
    /**
     * Rebuilt on every call to subDialogEnviarDireccionReal rather than reused.
     */
    private SDDialogBottomSheet DialogButtonSheetCambiarUbicacion;

    private TextView dlg_txvObservacion;
    private View dlg_cerrar;

    private Button dlg_btnAceptarDialog;
    /**
     * Built once in subSetControles and shown later by button handlers; they must exist before any
     * of those handlers runs.
     */
    private AlertDialog dialogMsgPred, dlgMontosAdicionales, dlgFotoClientebuilder;

    /**
     * Null until onMapReady; code that may run earlier checks it before use.
     */
    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private CameraPosition cameraPosition;
    /**
     * Assigned after the sheet's click listener is set; the listener reads it only on click, by
     * which time it is filled.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Last position given to updateMarker; subObtenerPosicion returns null while it is still
     * unset.
     */
    private Location mCurrentLocation;
    /**
     * Non-null only while an alert sound is loaded; soundRingtoneStop releases it and sets it back
     * to null.
     */
    private MediaPlayer ringtone;

    /**
     * Origin and destination markers are needed together by setZoomOrigenDestino; the driver
     * marker is created on the first position and moved afterwards.
     */
    private Marker markerOrigen;
    private Marker markerDestino;
    private Marker markerConductor;
    /**
     * Alarm time in epoch milliseconds computed by obtenerHora; stays 0 when the service has no
     * waiting alert.
     */
    public long time;

    /**
     * Predefined client messages; the selected item is sent as an SMS to the client's mobile.
     */
    private RecyclerView lvMsgPred;
    private AdapterMensajePred adapterMsgPred;
    private BeanMsgPred itemBeanMsgPred;
    @SDBindView(R.id.serv_c_viewMensaje)
    View viewMensaje;

    @SDBindView(R.id.serv_c_btn_info_empresas)
    View btnInfoEmpresas;

    @SDBindView(R.id.serv_c_btn_pactar_tarifa)
    View btnPactarTarifa;

    /**
     * Panic dialog: accepting sends the configured emergency text to base and then shows the
     * confirmation dialog.
     */
    private SDDialogBottomSheet dialogAlerta;
    private View btnAlertaAceptar;
    private TextView txtAlertaMensaje;

    private SDDialogBottomSheet dialogAlertaEnviado;
    private View btnAlertaAceptarEnviado;
    private TextView txtAlertaMensajeEnviado;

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

    /**
     * Views of the client photo dialog; they must exist before subValidacionDestinoActual writes
     * the client's name into them.
     */
    private ImageView dfcImvCliente;
    private TextView dfcTxvNombreCliente;

    /**
     * Agreed-fare dialog views; the symbol comes from the service's currency.
     */
    private TextView dlgMt_txvSimbolo;
    private EditText dlgMT_edtMontoTarifa;
    private AlertDialog dlgMontoTarifa;
    private AlertDialog dlgNumeroValeBuilder;
    private AlertDialog dlgObservacion;
    /**
     * Confirmation dialogs are rebuilt on every request and stored here so their own button
     * handlers can dismiss them.
     */
    private AlertDialog dlgConfirmarInicio, dlgConfirmarLlego, dlgConfirmarContacto, dlgConfirmarCancelar;

    /**
     * Automatic-mode swipes; at most one is made visible at a time, matching the state the driver
     * can move to next.
     */
    @SDBindView(R.id.serv_c_swb_ubicado_automatico)
    SwipeButton swbUbicadoAutomatico;
    @SDBindView(R.id.serv_c_swb_inicio_automatico)
    SwipeButton swbInicioAutomatico;
    @SDBindView(R.id.serv_c_swb_termino_automatico)
    SwipeButton swbTerminoAutomatico;


    private EditText edtNumeroVale;
    /**
     * Countdown inside the start alert; when it ends the start state is sent without a tap.
     */
    private CircleCountDownView circleCountDownView;

    private EditText edtMontoParqueo;
    private EditText edtMontoPeaje;
    /**
     * User list dialog; its result is kept in lstUsuariosDespachar and in preferences as JSON.
     */
    private AlertDialogUserDispatched dialogArrayDNI;
    /**
     * Shown by changeGPSState while location is off and dismissed when it comes back.
     */
    private SDDialogBottomSheet dialogGPS;
    /**
     * Start alert with countdown and sound, raised by validatePosition once the driver has moved
     * away from pickup.
     */
    private AlertDialog sdDialogBottomSheet;

    /**
     * Current service; it is reloaded from the local database in several places, so every reload
     * replaces this reference.
     */
    private BeanServicioOferta beanServicioOferta;

    private final int EMPRESA_RPP = 30;

    /**
     * Process keys compared in subAccDesMensaje against the key carried by each reply.
     */
    private final int PROCESS_ACTUALIZAR_DESTINO = 17;
    /**
     * Key used by subHttpActualizarEstadoLeido; an error reply with it opens a retry dialog.
     */
    private final int PROCESS_ACTUALIZAR_ESTADO = 15;
    private final int PROCESS_ENVIAR_MENSAJE = 17;
    /**
     * Key of the pause request; its successful reply flips the local pause flag.
     */
    private final int PROCESS_PAUSAR_SERVICIO = 1;
    private final int PROCESS_RESULT_FOTO_COURIER_INICIO = 2;
    private final int PROCESS_RESULT_ENVIAR_UBICACION_REAL = 4;
    /**
     * Key of the toll list request; its reply fills the toll spinner adapter.
     */
    private final int PROCESS_LISTAR_PEAJE = 25;

    /**
     * Summary texts set while filling the details sheet; subCreateDialogObservacion and the
     * summary check in subSetControles read them.
     */
    public String dialogObservCliente = "";
    public String dialogObservCourier = "";
    /**
     * True when the last key pressed in an amount field was delete, so the auto-inserted decimal
     * point is not added back.
     */
    private boolean keyDel = false;

    /**
     * Cancelled when the driver confirms the start of the service.
     */
    AlarmaTiempo alarm = new AlarmaTiempo();

    /**
     * Last alarm time that already started the alarm service, so the same stored time fires only
     * once.
     */
    private String horaAlarmaLanzada = "";

    /**
     * Set when the driver swipes to start; blocks the start notice in the second position check.
     */
    private boolean servicioIniciado=false;

    /**
     * Distances are in metres and the timer value goes to the start countdown; every default here
     * is replaced from Parameters in subSetControles before any position is checked.
     */
    private int DISTANCIA_ENVIO_TARIFA = 10;

    private int DISTANCIA_INICIO = 100;

    private int DISTANCIA_INICIO_AUTOMATICO = 2500;

    private int DISTANCIA_UBICADO_ACTIVO = 1000;

    private int DISTANCIA_UBICADO_AUTOMATICO = 100;

    private int INTENTOS_INICIO_TIMER = 5;

    private int TIEMPO_INICIO_TIMER = 20;

    /**
     * Nearest street found by subObtenerDireccionActual; empty when geocoding found nothing or
     * failed.
     */
    private String calleDestino="";
    /**
     * Counts consecutive server errors for validarContadorError; any successful or plain error
     * reply resets it.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * Total destinations and the position of the current one, shown in the destination text as
     * "(current-total)".
     */
    private int cantidadDestinos = 0;
    /**
     * Counts location updates spent away from pickup before the start alert is raised in
     * validatePosition.
     */
    private int contador = 1;
    private Context context = this;
    private boolean count = true;
    /**
     * When true, the second position check only refreshes the distance text and does nothing else.
     */
    private boolean delcorpDistanciaPunto = false;
    /**
     * Set after the start notice service is launched so it is launched only once per screen.
     */
    private boolean dialogInicio = false;
    /**
     * Final destination reported at finish: taken from the last stored position or from the
     * address search result.
     */
    private double destinoFinalLatitud = 0;
    private double destinoFinalLongitud = 0;
    private String dirDestinoFinal = null;

    private boolean estado = true;
    /**
     * Guards against sending two state requests at once: set before a request or confirmation and
     * cleared by every reply, cancel button or failed check.
     */
    private boolean flagClick = false;
    private boolean gpsHabilitado = false;
    private boolean gpsIniciado = false;
    /**
     * Icon of the driver marker; chosen by service type in
     * subValidacionesLayoutCargarDatosServicio.
     */
    private int iconMovil = R.drawable.ic_driver_auto_top;
    private ArrayList<BeanMsgPred> itemsMsgPred = new ArrayList<>();
    /**
     * Users picked in the user dialog, restored from preferences when the dialog is built.
     */
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();
    private Context mContext = this;
    /**
     * Reason of the last camera move: GoogleMap uses 1 for a gesture and 3 for a developer
     * animation; the camera follows the driver only while it is 3.
     */
    private int mapReason = 3;
    /**
     * Fare agreed in the fare dialog; 0 until the driver accepts one, in which case the dialog
     * shows the service total instead.
     */
    private double newMontoTarifa = 0;
    private int numeroDestinoActual = 0;
    private String obsCliente = "";
    /**
     * Route from the driver to pickup; replaced on each new route and removed once the driver is
     * located.
     */
    private Polyline polylineRoute = null;
    private int progressBarValue = 0;
    /**
     * Set when the delayed automatic start is scheduled so the delay is armed only once.
     */
    private boolean tiempoInicio = false;

    /**
     * Set when the mandatory courier photo comes back OK; suppresses the missing-photo toast
     * afterwards.
     */
    private boolean fotoEnviada = false;

    /**
     * Spinner position kept on accept so cancel can restore the previous toll choice.
     */
    private int currentSelectedItem = 0;

    /**
     * Posts mToast once a second on the thread that created this activity.
     */
    Handler handler = new Handler();

    /**
     * Test drivers skip the mock-location check in validarFakeGPS.
     */
    private boolean conductorPrueba = false;

    // Counts seconds and starts the alarm service when the current time matches the stored alarm time.
    private Runnable mToast = new Runnable() {
        @Override
        public void run() {
            contadorSegundos++;
            // The preference works as a switch: "1" runs the alarm check, "0" keeps ticking
            // without checking and "2" stops the loop; any other value leaves the loop without
            // reposting, so it ends.
            String widgetGps = SDPreference.fnRead(context, "PREFERENCE_KEY_WIDGET_GPS");
            if (widgetGps.equals("1")) {
                Log.e(getClass().getSimpleName(),
                      "<servicioDemora> Actualizando: segundo " + contadorSegundos);
                // Both times are 24-hour "HH:mm" strings, the same format obtenerHora stores, so
                // an alarm set for 14:30 matches on every tick during that minute.
                String horaActual = obtenerHoraString(new Date().getTime());
                String horaAlarma = SDPreference.fnRead(context, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA");
                // The times are compared as strings. The alarm service starts once for each stored
                // alarm time, on the first tick whose formatted time equals it, and the loop keeps
                // reposting after it fires.
                if (horaActual.equals(horaAlarma) && !horaAlarma.equals(horaAlarmaLanzada)) {
                    Log.e(getClass().getSimpleName(),
                          "<servicioDemora> hora actual: " + horaActual + ", hora alarma: " + horaAlarma);
                    Log.e(getClass().getSimpleName(), "<servicioDemora> alarma sonara");
                    Intent intent = new Intent(context, ServiceAlarm.class);
                    startService(intent);
                    horaAlarmaLanzada = horaAlarma;
                    handler.postDelayed(this, 1000L);
                } else {
                    Log.e(getClass().getSimpleName(),
                          "<servicioDemora> hora actual: " + horaActual + ", hora alarma: " + horaAlarma);
                    handler.postDelayed(this, 1000L);
                }
            } else if (widgetGps.equals("0")) {
                // Polling continues silently so the check resumes if the switch is set back to
                // "1".
                handler.postDelayed(this, 1000L);
            } else if (widgetGps.equals("2")) {
                // Removes any pending tick; the runnable is not reposted from here.
                stopRepeating();
            }
        }
    };

    @Override
    protected void changeGPSState() {

        // Shows the GPS dialog only if it is not already up, and only resets the location
        // assistant when the dialog was showing, so repeated calls do not stack dialogs or resets.
        if (!isLocationEnabled()) {

            if (!dialogGPS.isShowing()) {

                dialogGPS.show();
            }

        } else {

            if (dialogGPS.isShowing()) {

                dialogGPS.dismiss();
                assistant.reset();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Restarts the GPS service every time another screen returns, whatever the request code.
        ApplicationClass.getInstance().subServicioGpsIniciar(this);

        assistant.onActivityResult(requestCode, resultCode);

        // Request code 2 is the courier photo screen opened by fnGoToFotoCourier.
        if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK) {
                    // With a mandatory photo on service types 100 or 101 the start button stays
                    // disabled until this OK result enables it.
                    if(Parameters.tomarFotoCourierInicioObligatoria(context)
                            && (beanServicioOferta.getTipoServicio() == 100
                                || beanServicioOferta.getTipoServicio() == 101)){
                        subHabliDeshabiliBotones(btnInicio,imgInicio,txtInicio,true);
                        fotoEnviada = true;
                    }
            } else if(resultCode == Activity.RESULT_CANCELED){
                if(Parameters.tomarFotoCourierInicioObligatoria(context)
                        && (beanServicioOferta.getTipoServicio() == 100
                            || beanServicioOferta.getTipoServicio() == 101)
                            && !fotoEnviada){
                        SDToast.showToastCustom(this,getString(R.string.mp_act_servicio_curso_inicio));
                }
            }
        }

            // Request code 4 comes from the address search opened in subDialogEnviarDireccionReal;
            // its JSON result becomes the final destination used when the service is closed.
            if (requestCode == PROCESS_RESULT_ENVIAR_UBICACION_REAL && resultCode == Activity.RESULT_OK && data != null) {
                BeanPlaces places = BeanMapper.fromJson(data.getStringExtra("destinoFinal"), BeanPlaces.class);
                destinoFinalLatitud = places.getLatitud();
                destinoFinalLongitud = places.getLongitud();
                dirDestinoFinal = places.getDireccion();
                Log.i("DESTINO_ENVIADO", "ENVIAR DESTINO" + places.getDireccion());
                if (beanServicioOferta.isFlagPausarServicio()) {
                    Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                    flagClick = false;
                } else {


                    // Sends finish state 14; the reply goes through subAccDesMensaje and
                    // subActualizarServicio then stores these coordinates and address.
                    subHttpActualizarEstado(14);
                }
            }

    }


    @Override
    public void onCompleteRequestDirectionPoints(DirectionResult result) {

        Log.i(getClass().getSimpleName(),
              "onCompleteRequestDirectionPoints: result [" + result + "]");

        // Takes the minor overview of the route as the encoded path to draw.
        String pool = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
        Log.i(getClass().getSimpleName(), "pool:[" + pool + "]");

        // Only one route is kept: the old polyline is removed before the new one is drawn and
        // stored.
        if (polylineRoute != null) {

            polylineRoute.remove();
        }

        polylineRoute = SDUtilMap.drawOverviewPolyAndZoomWithOrigin(this,
                                                                    mMap,
                                                                    new LatLng(beanServicioOferta.getOrigenLatitud(),
                                                                               beanServicioOferta.getOrigenLongitud()),
                                                                    polylineRoute,
                                                                    pool,
                                                                    getColor(this, R.color.sd_color_custom),
                                                                    false);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("CREATE");
        // Read before location starts so the first update already knows whether the mock check
        // applies.
        conductorPrueba = Parameters.conductorPrueba(this);
        gpsHabilitado = Util.verificaGPSActivoActivity(this);

        // GPS is checked and the location assistant configured before super.onCreate so the
        // listener is in place when location delivery starts.
        subIniciarGPS();
        ApplicationClass.getInstance().subServicioGpsIniciar(this);
        configGPS();
        addGpsListener();

        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole trip.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        SDActivityGestor.getInstance().killActivityAllButThis(this);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
    }

    @Override
    public void onErrorRequestDirectionPoints(String result) {

        Log.i(getClass().getSimpleName(),
              "onErrorRequestDirectionPoints: result [" + result + "]");
    }

    @Override
    public void onExplainLocationPermission() {

        assistant.requestLocationPermission();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Without a map nothing else is drawn; a bottom sheet explains the missing position.
        if (mMap == null) {

            SDDialog.showDialogBottomSheet(context,
                                           getString(R.string.mp_posicion_actual_no_position));

            return;
        }

        MapStyleOptions styleOptions;

        if (ApplicationClass.getInstance().isMapDark()) {

            styleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json_dark);

        } else {

            styleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json);
        }

        mMap.setMapStyle(styleOptions);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        // The camera listener is set before positioning so later animations can tell gestures from
        // code moves.
        setListenerCameraChange();

        subPosicionarUbicacionActual();
        // This step reloads the service from the database before the markers below read its
        // coordinates.
        subValidarEstadoParaPolilinea();
        subMostrarPosicionClienteOrigen();
        subMostrarPosicionClienteDestino();
        // Runs last because the state handlers remove the route and use the destination marker
        // created just before.
        subValidarEstadoActual();
    }

    private void subShowCurrentActivity() {
        // Lets FakeGPSBroadcast react to the mock location.
        sendBroadcast(new Intent(ApplicationClass.getContext(), FakeGPSBroadcast.class));
    }

    private void validarFakeGPS(android.location.Location currentLocation){
        if (currentLocation == null)return;
            // A mock location from a non-test driver stops the GPS service and notifies the
            // broadcast receiver; null locations are ignored.
            if ( !conductorPrueba && SDUtilGPS.checkMockGPS(currentLocation)) {
                ApplicationClass.getInstance().subServicioGpsDetener(context);
                subShowCurrentActivity();
            }
    }

    @Override
    public void onNewLocationAvailable(android.location.Location currentLocation) {

        if (currentLocation == null)return;

        validarFakeGPS(currentLocation);

        // Stores the position with the current time; ultimoGPSValido uses that time for the age
        // check and subObtenerDireccionActual reads the coordinates.
        BeanLocationLite aux = new BeanLocationLite();
        aux.setLatitude(currentLocation.getLatitude());
        aux.setLongitude(currentLocation.getLongitude());
        aux.setTime(System.currentTimeMillis());
        String strLocation = BeanMapper.toJson(aux);

        SDPreference.fnWrite(mContext, "PREFERENCE_KEY_LAST_POSITION", strLocation);

        String latlong = "Coordenadas : " + SDMath.round(currentLocation.getLatitude(), 6)
                + " , " + SDMath.round(currentLocation.getLongitude(), 6);

        txvCordenadasConductor.setText(latlong);

        // The driver marker moves on each update; updateMarker decides whether the camera follows.
        subActualizarMarker(new Location(currentLocation.getLatitude(), currentLocation.getLongitude()));



        // Either distance parameter enables the automatic state checks of validatePosition.
        if (Parameters.validarDistanciaConductorEstados(context) || Parameters.validarDistanciaConductorEstadosComunidad(context)){
            validatePosition(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }

        if (Parameters.validarDistanciaConductorEstadoUbicado(context)){
            validatePositionDelcorp(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            // For one client flavour the located button is enabled only within the automatic
            // located distance of pickup, checked on every update.
            if(Client.isCorporativoDelivery(getContext())){
                LatLng origenDr = new LatLng(beanServicioOferta.getOrigenLatitud(),beanServicioOferta.getOrigenLongitud());
                LatLng currentPosition = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
                double distancia = SDUtilMap.getDistanceInM(currentPosition,origenDr);

                if(distancia < Parameters.automaticoDistanciaUbicadoAutomatico(context))
                    subHabliDeshabiliBotones(btnUbicado,imgUbicado,txtUbicado,true);
                else
                    subHabliDeshabiliBotones(btnUbicado,imgUbicado,txtUbicado,false);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Location stops while paused and restarts in onResume.
        stopLocation();
    }

    @Override
    protected void onDestroy() {
        // The repeating one-minute timer restarts itself from onFinish, so it must be cancelled
        // explicitly here.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        assistant.onPermissionsUpdated(requestCode, grantResults);
    }

    @Override
    protected void onResume() {

        subIniciarGPS();
        startLocation();
        // Reloads the service on every resume; if it is gone the screen goes back to the
        // current-position screen.
        subValidarDatosServicio();
        Util.fnVerifyPendingNotificationsPriorityService(context);

        super.onResume();
    }

    @Override
    public void subAccDesMensaje(long process) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Every reply, success or error, releases the guard so the driver can act again.
        flagClick = false;

        switch (getIdHttpResultado(process)) {

            case OK_MSG:
            case OK_NOMSG:

                cantIntentosErrorServer = 0;

                switch (getHttpConexion(process).getIiProcessKey()) {

                    // Pause reply: flips and saves the pause flag, then refreshes icons and
                    // loading bar.
                    case PROCESS_PAUSAR_SERVICIO:

                        subActualizarPausarServicio();
                        subValidarPausado();
                        SDToast.showToastCustom(context, "Se envio correctamente.");
                        break;
                    case PROCESS_LISTAR_PEAJE:
                        BeanPeaje peajes = (BeanPeaje) getHttpConexion(process).getHttpResponseObject();
                        // The adapter gets "0" first, then one entry per toll amount, so position
                        // 0 always means no toll.
                        spnAdapter.add("0");
                        for (BeanPeaje beanPeaje : peajes.getLstPeaje()) {
                            spnAdapter.add(String.valueOf(beanPeaje.getMonto()));
                        }
                        break;

                    // Process key 4 is the reply to the located state, because
                    // subHttpActualizarEstado uses the state as its key; after it the start swipe
                    // is the only one shown.
                    case PROCESS_RESULT_ENVIAR_UBICACION_REAL:
                        if (getHttpConexion(process).getIiProcessKey() == 14)
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        beanServicioOferta.setFlagEstado(getHttpConexion(process).getIiProcessKey());
                        subValidarRespBeanVerifServ(process);
                        swbUbicadoAutomatico.setVisibility(View.GONE);
                        swbInicioAutomatico.setVisibility(View.VISIBLE);
                        swbTerminoAutomatico.setVisibility(View.GONE);
                        break;
                    // States 5 and 14 save the state locally and continue without changing the
                    // swipes.
                    case 5:
                    case 14:
                        if (getHttpConexion(process).getIiProcessKey() == 14)
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        // The local flag is set before the server result is checked, so it holds
                        // the sent state even if the server answers that the service is already
                        // over.
                        beanServicioOferta.setFlagEstado(getHttpConexion(process).getIiProcessKey());
                        subValidarRespBeanVerifServ(process);
                        break;
                    // Start reply: leaves only the finish swipe visible.
                    case 6:
                        if (getHttpConexion(process).getIiProcessKey() == 14)
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        beanServicioOferta.setFlagEstado(getHttpConexion(process).getIiProcessKey());
                        subValidarRespBeanVerifServ(process);
                        swbUbicadoAutomatico.setVisibility(View.GONE);
                        swbInicioAutomatico.setVisibility(View.GONE);
                        swbTerminoAutomatico.setVisibility(View.VISIBLE);
                        break;

                    // Cancel reply: only after the driver accepts the dialog are the stored extras
                    // cleared and the screen replaced by the current-position screen.
                    case 16:
                        SDDialog.showAlertDialogListener(context,
                                "Su servicio fue cancelado",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        SDPreference.fnWrite(context, "key_ParqueoValue", "");
                                        SDPreference.fnWrite(context, "key_PeajeValue", "");
                                        SDPreference.fnWrite(context, "key_ParqueoExtras", "");
                                        SDPreference.fnWrite(context, "key_NumeroValeValue", "");
                                        SDPreference.fnWrite(context, "key_NumeroDNIValue", "");
                                        SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", "");

                                        Intent intent = new Intent(getApplicationContext(), ActFragPosicionActual.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        break;
                }

                break;

            // A plain error reply also resets the server error counter.
            case ERROR_NOMSG:

                cantIntentosErrorServer = 0;

                switch (getHttpConexion(process).getIiProcessKey()) {

                    // Error on the read-state request offers to send it again.
                    case PROCESS_ACTUALIZAR_ESTADO:

                        subVolverActualizarEstadoLeido(process);
                        break;
                    case PROCESS_ENVIAR_MENSAJE:
                        SDToast.showToastCustom(context, "Ocurrió un error al enviar el mensaje a Base");
                        break;
                    // Any other key shows the server's result text.
                    default:
                        subInformarVolverIntentar(process);
                        break;
                }

                break;

            // Server errors retry the request once; a second consecutive error shows an error
            // dialog.
            case ERROR_SERVER:

               validarContadorError(getHttpConexion(process)
                          .getIiProcessKey(),getHttpResultado(process));

                break;
        }
    }


    @Override
    protected void subSetControles() {
        setContentView(R.layout.activityfragment_servicio_curso);
        // Thresholds are read here, before any listener can use them.
        DISTANCIA_UBICADO_ACTIVO = Parameters.automaticoDistanciaUbicadoActivo(context);
        DISTANCIA_UBICADO_AUTOMATICO = Parameters.automaticoDistanciaUbicadoAutomatico(context);
        DISTANCIA_ENVIO_TARIFA = Parameters.automaticoDistanciaUbicadoEnvioTarifa(context);
        DISTANCIA_INICIO = Parameters.automaticoDistanciaInicio(context);
        TIEMPO_INICIO_TIMER = Parameters.automaticoTiempoInicioTimer(context);
        INTENTOS_INICIO_TIMER = Parameters.automaticoIntentosInicioTimer(context);
        DISTANCIA_INICIO_AUTOMATICO = Parameters.automaticoDistanciaInicioAutomatico(context);

        // A missing extras bundle throws and leaves the flag false; when true the observations
        // dialog is not shown on entry.
        boolean parSobreCarga = false;
        try {
            parSobreCarga = getIntent().getExtras().getBoolean("continuarServicio");
        } catch (Exception e) {
        }

        MapsInitializer.initialize(getApplicationContext());

        //statusBar
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        // The client photo dialog must exist before subValidarServicio, which writes the client's
        // name into it.
        subCreateDialogFotoCliente();

        subValidarServicio();
        // Without a stored service there is nothing to build: only the dialog of subValidarServicio.
        if (beanServicioOferta == null) {
            return;
        }

        // The cancel button is hidden by parameter, and for one client flavour also once the
        // service is in the started state.
        if (!Parameters.mostrarBotonCancelar(context)) {
            this.btnCancelar.setVisibility(View.GONE);
        } else {
            if (Client.isULTRA(context)) {
                if (beanServicioOferta.getFlagEstado() == 6)
                    this.btnCancelar.setVisibility(View.GONE);
            }
        }

        swbUbicadoAutomatico.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                // Swiping sends located state 4, starts the waiting-alarm loop for one client
                // flavour when a waiting time is set, and shows the photo shortcut for service
                // types 100 and 101.
                subHttpActualizarEstado(4);
                if(Client.isAloTaxi(context))
                    if(beanServicioOferta.getAlertaEsperaCliente() != 0) {
                        startRepeating();
                    }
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
                // Marks the service as started so the second position check stops launching the
                // start notice.
                servicioIniciado = true;
                subHttpActualizarEstado(6);
                if(Client.isAloTaxi(context))
                    if(beanServicioOferta.getAlertaEsperaCliente() != 0) {
                        stopRepeating();
                    }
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
                // The finish swipe reuses the same guarded confirmation as the finish button.
                if (!flagClick) {
                    flagClick = true;
                    subConfimTermino_ex1();
                }
            }
        });

        viewConductorCordenadas.setVisibility(View.GONE);

        // With hidden destination, the destination views and marker stay hidden until
        // subBtnInicioActivado shows them.
        OCULTAR_DESTINO = Parameters.ocultarDestino(context);
        if (OCULTAR_DESTINO) {

            viewDestinoHead.setVisibility(View.GONE);
            viewDestino.setVisibility(View.GONE);
            viewDestinoNext.setVisibility(View.GONE);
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

        btnPausar.setVisibility(View.GONE);
        fabNavigation_ultra.setVisibility(View.GONE);
        fabNavigation.setVisibility(View.GONE);

        // The navigation icon matches the navigation app configured in the local database.
        if (Parameters.mostrarIconoNavegacionDinamica(context)){
            DaoMaestros con = new DaoMaestros(getContext());
            final String conf = con.fnGetConfigMapaNavegacion();
            if (conf.equals(Enums.PackageAplications.MAPS.getPackage()))
                fabNavigationImagen.setImageResource(R.drawable.vector_ic_gmaps_color);
               else
                fabNavigationImagen.setImageResource(R.drawable.vector_ic_waze_color);

        }

        if (Client.isTaxiAlo45(context)) {
            int heightInPx = (int) getResources().getDimension(R.dimen.fabNavigation_image_height);
            fabNavigationImagen.setImageResource(R.drawable.vector_ic_directions_v2);
            fabNavigation.requestLayout();
            fabNavigationImagen.getLayoutParams().height = heightInPx;
            fabNavigationImagen.getLayoutParams().width = heightInPx;
            fabNavigation.setCardBackgroundColor(getColor(context, R.color.colorTextWhite));
        }

        if (Client.isTaxiAlo45(this) || Client.isMiTaxi(context)) {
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
        // In automatic mode the swipe layout starts disabled; the second position check enables it
        // near pickup.
        if (Parameters.estadosAutomaticos(context)) {
            lyBotonesEstados.setVisibility(View.GONE);
            lyBotonesEstadosAutomaticos.setVisibility(View.VISIBLE);
            lyBotonesEstadosAutomaticos.setEnabled(false);
        } else {
            this.lyBotonesEstados.setVisibility(View.VISIBLE);
            this.lyBotonesEstadosAutomaticos.setVisibility(View.GONE);
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map loads asynchronously and onMapReady continues the setup.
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
        // The panic shortcut shows only when enabled by parameter.
        if (Parameters.mostrarBotonPanico(context))
            viewPanico.setVisibility(View.VISIBLE);
        else
            viewPanico.setVisibility(View.GONE);

        // Hiding extras first and then showing the toll button lets the toll parameter override
        // the hide.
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


        try {
            // The agreed-fare button stays only for calculation mode "3"; a missing value throws
            // and also hides it.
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
            // The number is computed once when the listener is created, so later reloads of the
            // service do not change it.
            private String celular = deleteCountry(beanServicioOferta.getCelular().trim());

            @Override
            public void onClick(View v) {
                subLlamarCliente(celular);
            }
        });

        txvContactoCelular.setOnClickListener(new View.OnClickListener() {
            // Also fixed at creation; the contact number is turned into text with String.valueOf.
            private String celular = String.valueOf(beanServicioOferta.getNumeroContacto());

            @Override
            public void onClick(View v) {
                subLlamarCliente(celular);
            }
        });

        txvDestinoContactoCelularOrigen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subLlamarCliente(txvDestinoContactoCelularOrigen.getText().toString());
            }
        });
        txvDestinoContactoCelularDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subLlamarCliente(txvDestinoContactoCelularDestino.getText().toString());
            }
        });


        // The origin block comes from preferences or the local database before references can be
        // wired.
        subSetOrigen();

        // When enabled, tapping a reference dials the digits left after stripping everything else.
        if (Parameters.clickableRefOrigenDestino(context)){
            txvRefOrigen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                // Setting reason 3 makes the camera follow the driver again after a gesture
                // stopped it.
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

        // The toll list is requested from the server for one client flavour; the others get only
        // the "0" entry.
        spnAdapter = new PeajeMontoAdapter(this);
        if (Client.isAloTaxi(this))
            subHttpListarPeaje();
        else
            spnAdapter.add("0");
        subCreateDialogAlertaInicio();
        subCreateDialogMsgPred();

        subConfigButtonEstados();

        subBorrarNotificacion();


        // Fills the details sheet and the summary texts that the dialogs built below and the
        // summary check read.
        subCreateDialogMasOpciones();
        subCreateDialogCarSeat();
        subCreateDialogMontosAdicionales();
        subCreateDialogNumeroVale();
        subCreateDialogObservaciones();
        subCreateDialogDNI();
        downloadFotoCliente();
        subCreateDialogInformarBase();
        // The sheet toggles between collapsed and expanded on tap; other states are left as they
        // are.
        LinearLayout sheet = findViewById(R.id.serv_c_sheet_detail);

        sheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        mBottomSheetBehavior = BottomSheetBehavior.from(sheet);

        // Ages arrive separated by "|": a value such as "3|5" yields two lines and a count of 2.
        if(SDString.valueOf(beanServicioOferta.getEdadAsiento()).isEmpty()) {
            viewCarSeatDetalle.setVisibility(View.GONE);
            viewCarSeat.setVisibility(View.GONE);
        }else {
            // seat ages come separated by '|'
            String s = "";
            String[] edad = SDString.valueOf(beanServicioOferta.getEdadAsiento()).split("\\|");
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

        // Runs after the extras and toll rules above so service type can still hide parking and
        // toll.
        opcionesCourier();


        // Must follow every rule that hides the four option buttons, since it checks their final
        // visibility.
        validateOpciones();

        if (Parameters.validarDistanciaConductorEstadosComunidad(context)){
            crdMetros.setVisibility(View.VISIBLE);
        }else{
            crdMetros.setVisibility(View.GONE);
        }

        // The distance row is dropped only when both of its cards are hidden.
        if(crdMetros.getVisibility() == View.GONE && cardRegresar.getVisibility() == View.GONE)
            lytMetros.setVisibility(View.GONE);

        if (Client.isULTRA(context))
            fabNavigation_ultra.setVisibility(View.VISIBLE);
        else
            fabNavigation.setVisibility(View.VISIBLE);

        if(Client.isAloTaxi(context) && beanServicioOferta.getIdEmpresa() == 30)
            btnDestinos.setVisibility(View.VISIBLE);
        else
            btnDestinos.setVisibility(View.GONE);

        // The panic dialogs are created again here, replacing the ones built earlier.
        subCreateDialogInformarBase();
        subCreateDialogInformarBaseEnviado();

        // The summary shows only if the courier or client summary is non-empty.
        if (Parameters.activarDialogResumen(context)){
            if(!dialogObservCourier.equals("") || !dialogObservCliente.equals("")){
                dialogObservacion.show();
            }
        }

        // The photo shortcut appears in the located state only when the multi-destination
        // preference is empty and the service type is 100 or 101.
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

        // On re-entry the automatic swipe matches the stored state: located shows start, started
        // shows finish.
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

        // Duration in milliseconds; the thread sleeps that long and then dismisses the summary
        // dialog whether or not it was shown.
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
        // Computes and stores the waiting alarm time when the service has one.
        obtenerHora();

        // Skipped when the client observation reads "SIN DATO" or when the screen was opened to
        // continue a service.
        if (Parameters.mostrarDialogObservaciones(context)){
            obsCliente = txvObsCliente.getText().toString();
            if (!obsCliente.equals("SIN DATO")){
                if(!parSobreCarga){
                    dlgObservacion.show();
                }
            }
        }

        if (Client.isRapidCar(context)) {
            imbLlamar.setVisibility(View.GONE);
            imbMensaje.setVisibility(View.GONE);
        }

        // Contact rows are hidden by parameter in both the details sheet and the destination
        // detail.
        if(Parameters.ocultarDatosContacto(context)) {
            lytNombreContacto.setVisibility(View.GONE);
            lytNombreContactoDetDestino.setVisibility(View.GONE);
            lytNumeroContacto.setVisibility(View.GONE);
            lytNumeroContactoDetDestino.setVisibility(View.GONE);
            lytPasajero.setVisibility(View.GONE);
        }

        subSetDestinos();

        subMostrarReferenciaObservaciones();

        // The back-home button opens the current-position screen without asking it to check the
        // service state.
        if (Parameters.mostrarBotonRegresar(context)) {
            btnBackHome.setVisibility(View.VISIBLE);
            btnBackHome.setOnClickListener(view -> fnGoToFragPosicionActual(false));
        } else {
            btnBackHome.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the runnable at once on the calling thread; it then reposts itself each second while
     * the switch allows it.
     */
    public void startRepeating(){
        mToast.run();
    }
    public void stopRepeating(){
        handler.removeCallbacks(mToast);
    }
    /**
     * Clears parking, toll, extras, document and voucher values so the next service starts empty.
     */
    private void clearPreference() {
        SDPreference.fnWrite(this,"key_ParqueoValue","");
        SDPreference.fnWrite(this,"key_PeajeValue","");
        SDPreference.fnWrite(this,"key_ParqueoExtras","");
        SDPreference.fnWrite(this,"key_NumeroDNIValue","");
        SDPreference.fnWrite(this,"key_NumeroDNIArrayValue","");
        SDPreference.fnWrite(this,"key_NumeroValeValue","");
    }

    /**
     * High accuracy and the configured interval; mock locations are let through so validarFakeGPS
     * can detect them.
     */
    private void configGPS() {
        LocationAssistant_v2.AssistantConf conf = new LocationAssistant_v2.AssistantConf();
        conf.setAccuracy(LocationAssistant_v2.Accuracy.HIGH);
        conf.setInterval(getIntervalGPS());
        conf.setLog(true);
        conf.setMockup(true);
        initLocation(conf);
    }

    /**
     * libphonenumber with no default region parses only numbers written with a leading plus and
     * country code; those come back as national digits, and anything else makes parse throw so the
     * input is returned unchanged.
     */
    private String deleteCountry(String phone) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            return SDString.valueOf(phoneUtil.parse(phone, null).getNationalNumber());
        } catch (Exception e) {
            e.printStackTrace();
            return phone;
        }
    }

    /**
     * The same client photo goes to the header image and to the photo dialog.
     */
    public void downloadFotoCliente() {
        ApplicationClass.getInstance().downloadFotoCliente(beanServicioOferta.getIdCliente(), imgPhotoContacto);
        ApplicationClass.getInstance().downloadFotoCliente(beanServicioOferta.getIdCliente(), dfcImvCliente);
    }

    private void fnGoToFotoCourier() {
        Intent intent = new Intent(ActFragServicioCurso.this, ActFotoVale.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_COURIER_INICIO);
        // The result arrives in onActivityResult under request code 2.
        startActivityForResult(intent, 2);
    }


    /**
     * Clears the stack above the target, stops the alarm loop and closes this screen.
     */
    private void fnGoToFragPosicionActual(boolean flagValidarEstadoServicio) {
        Intent intent = new Intent(ActFragServicioCurso.this, ActFragPosicionActual.class);
        intent.putExtra("booleanValidarEstadoServicio", flagValidarEstadoServicio);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        stopRepeating();
        finish();
    }

    public void fnGoToResumenServicio() {
        startActivity(new Intent(context, classResumServicio()));
        stopRepeating();
        finish();
    }

    /**
     * Picks the final summary when the intermediate summary is disabled by parameter.
     */
    private Class<?> classResumServicio() {
        if (Parameters.descartarActResumenServicio(context)) {
            return ActResumenServicioFinal.class;
        } else {
            return ActResumenServicio.class;
        }
    }


    private void fnGoToResumenServicioFinal() {
        Intent intent = new Intent(ActFragServicioCurso.this, ActResumenServicioFinal.class);
        intent.putExtra("MontosAdicionales", SDPreference.fnRead(this, "MontoResumenServicio"));
        stopRepeating();
        finish();
        startActivity(intent);
    }

    /**
     * The parameter is in seconds; 5 becomes 5000 ms.
     */
    private int getIntervalGPS() {
        int intervalo = Parameters.intervaloGPS(context) * 1000;
        Log.i("getIntervalGPS", "getIntervalGPS    : " + intervalo);
        return intervalo;
    }

    /**
     * An empty symbol falls back to the app's default currency text.
     */
    private String getMoney(String money) {
        if (!money.isEmpty()) {
            return money;
        }
        return getString(R.string.ms_type_money);
    }

    /**
     * Service types 100, 101 and 10 hide parking and toll, but the toll parameter shows the toll
     * button again.
     */
    private void opcionesCourier() {
        if (beanServicioOferta.getTipoServicio() == 100 || beanServicioOferta.getTipoServicio() == 101
                || beanServicioOferta.getTipoServicio() == 10) {
            btnParqueo.setVisibility(View.GONE);
            btnPeaje.setVisibility(View.GONE);
        }
        if (Parameters.mostrarBotonPeaje(context)) {
            btnPeaje.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the SMS app with the number and text filled in; without any SMS app a toast is shown.
     */
    private void sendSMS(String phoneNumber, String message) {
        Log.i(getClass().getSimpleName(), "[Ingreso al metodo sendSMS]");
        Log.i(getClass().getSimpleName(), "[phoneNumber]:" + phoneNumber + "[message] :" + message);
        // Create intent with action being view and set data as parameter passed in which is type of URI
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + phoneNumber));
        sendIntent.putExtra("sms_body", message);
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        } else {
            Toast.makeText(getBaseContext(), "No se encontró ningún aplicativo de SMS.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Schedules a one-shot broadcast to AlarmaTiempo: one minute after the service time if that is
     * still ahead, otherwise one minute after the current minute.
     */
    private void setAlarm() {
        long horaActual, alarmTime;
        String add_minutTime, dateStart, dateActual, dateHoraActual, horaAlarma;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        Date curDate = Calendar.getInstance().getTime();
        dateActual = simpleDateFormat.format(curDate);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        try {
            // A service date that cannot be parsed gives "0", which is later read back as epoch
            // zero.
            Date date = format.parse(beanServicioOferta.getDtfechaServicio());
            horaAlarma = Long.toString(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            horaAlarma = "0";
        }

        Date fechaGlobal = new Date();
        Date fechaLocal = new Date();
        try {
            format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            fechaGlobal = format.parse(beanServicioOferta.getDtfechaServicio());
            fechaLocal = format.parse(dateActual);
            horaActual = fechaLocal.getTime();
        } catch (Exception e) {
            horaActual = 0;
        }

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(Long.parseLong(horaAlarma));
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        dateStart = toYYYYMMDDHHMMSS(Long.parseLong(horaAlarma));

        Calendar hoyActual = Calendar.getInstance();
        hoyActual.setTimeInMillis(horaActual);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        dateHoraActual = toYYYYMMDDHHMMSS(horaActual);

        // Both dates are parsed to minute precision, so equal minutes take the else branch.
        if (fechaLocal.compareTo(fechaGlobal) < 0) {
            long minuto = Long.parseLong(horaAlarma);
            long l = 60000;
            alarmTime = minuto + l;
            Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es menor a la hora de servicio");
            String varTime = Long.toString(alarmTime);
            Toast.makeText(this, "La alarma sonara " + beanServicioOferta.getDtfechaServicio() + " Hora Servicio", Toast.LENGTH_LONG).show();
            Calendar hoy = Calendar.getInstance();
            hoy.setTimeInMillis(Long.parseLong(varTime));
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            add_minutTime = toYYYYMMDDHHMMSS(alarmTime);
            SDPreference.fnWrite(context, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora> horaServicio: " + dateStart + ", horaActual: " + dateHoraActual + ", alarma sonara: " + add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora> la alarma sonara a las : " + add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: " + dateActual + " < " + beanServicioOferta.getDtfechaServicio());
        } else {
            // Here the stored string is the current minute, while the scheduled alarm is one
            // minute later.
            Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es mayor a la hora de servicio");
            long milis = horaActual;
            long minuto = 60000;
            alarmTime = milis + minuto;
            String varTime = Long.toString(alarmTime);
            Calendar hoy = Calendar.getInstance();
            hoy.setTimeInMillis(Long.parseLong(varTime));
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            curDate = Calendar.getInstance().getTime();
            add_minutTime = simpleDateFormat.format(curDate);
            SDPreference.fnWrite(context, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora> horaServicio: " + dateStart + ", horaActual: " + dateHoraActual + ", alarma sonara: " + add_minutTime);
            Toast.makeText(this, "La alama sonara 30 minutos despues de " + dateActual + " Hora Ubicado", Toast.LENGTH_LONG).show();
            Log.e(getClass().getSimpleName(), "<servicioDemora> la alarma sonara a las : " + add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: " + dateActual + " > " + beanServicioOferta.getDtfechaServicio());
        }
        // Flags 0 and request code 0 mean a new call reuses the same broadcast pending intent.
        AlarmManager alarmaHora = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, AlarmaTiempo.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        // alarmTime is wall-clock time, so the alarm uses the RTC clock
        alarmaHora.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
    }

    /**
     * Alarm time is the later of service time and now plus the waiting minutes; service 10:00 seen
     * at 09:50 with 15 minutes gives 10:15, seen at 10:20 gives 10:35.
     */
    private void obtenerHora() {

        int tiempoServicio = beanServicioOferta.getAlertaEsperaCliente();

        long horaActual, alarmTime;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        Date curDate = Calendar.getInstance().getTime();

        String dateActual = simpleDateFormat.format(curDate);
        String horaAlarma;

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        try {
            Date date = format.parse(beanServicioOferta.getDtfechaServicio());
            horaAlarma = Long.toString(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            horaAlarma = "0";
        }

        Date fechaGlobal = new Date();
        Date fechaLocal = new Date();
        try {
            format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            fechaGlobal = format.parse(beanServicioOferta.getDtfechaServicio());
            fechaLocal = format.parse(dateActual);
            horaActual = fechaLocal.getTime();
        } catch (Exception e) {
            horaActual = 0;
        }

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(Long.parseLong(horaAlarma));

        Calendar startActual = Calendar.getInstance();
        startActual.setTimeInMillis(horaActual);

        // With no waiting time nothing is stored and the loop switch is left as it was.
        if (tiempoServicio != 0) {
            // Switches the mToast loop to its checking mode.
            SDPreference.fnWrite(context, "PREFERENCE_KEY_WIDGET_GPS","1");
            if (fechaLocal.compareTo(fechaGlobal) < 0) {
                long milis = Long.parseLong(horaAlarma);
                long minuto = tiempoServicio * 1000 * 60;
                alarmTime = milis + minuto;
                Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es menor a la hora de servicio");
            } else {
                Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es mayor a la hora de servicio");
                long milis = horaActual;
                long minuto = tiempoServicio * 1000 * 60;
                alarmTime = milis + minuto;
            }
            time = alarmTime;
            String add_minutTime;

            // Stored as "HH:mm" so mToast can compare it with the current minute.
            add_minutTime = obtenerHoraString(alarmTime);
            SDPreference.fnWrite(getApplicationContext(), "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
        }
    }

    /**
     * Formats with pattern "dd/MM/yyyy HH:mm" in the default locale and time zone.
     */
    public static String toYYYYMMDDHHMMSS(long timestamp) {
        String formato = "dd/MM/yyyy HH:mm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
        Date fecha = new Date(timestamp);
        String dateString = dateFormat.format(fecha);
        return dateString;
    }

    /**
     * 24-hour format, for example 14:05, in the default time zone.
     */
    public static String obtenerHoraString(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date fecha = new Date(timestamp);
        return dateFormat.format(fecha);
    }

    /**
     * Empty text counts as 0; text Double.parseDouble cannot read makes it throw.
     */
    private double fnParseMonto(EditText editText) {
        String texto = editText.getText().toString();
        return texto.equals("") ? 0 : Double.parseDouble(texto);
    }

    /**
     * Rewrites the field with the value formatted by Utilitario.fnFormatDecimal to two decimals.
     */
    private void setDefaultValue(EditText editText) {
        editText.setText(Utilitario.fnFormatDecimal(fnParseMonto(editText), 2));
    }

    private void setListenerCameraChange() {
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // Stores the reason of each move so updateMarker stops following after a gesture.
                mapReason = reason;
            }
        });
    }

    /**
     * Fits the camera to pickup and destination; missing markers throw and are only logged.
     */
    private void setZoomOrigenDestino() {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(markerOrigen.getPosition());
            builder.include(markerDestino.getPosition());

            LatLngBounds bounds = builder.build();

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The padding is half the screen width, for example 540 px on a 1080 px screen.
            int padding = (int) (width * 0.50); // offset from edges of the map 50% of screen


            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            mMap.animateCamera(cu);
            // Reason 1 stops the camera from snapping back to the driver on the next position.
            mapReason = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void soundRingtonePlay() {
        // Returns early so a second call does not start another player while one plays.
        if (ringtone != null && ringtone.isPlaying()) {
            return;
        }

        // Falls back from alarm to notification to ringtone sound when a default is missing.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (notification == null) {
            // alert is null, using backup
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                // alert backup is null, using 2nd backup
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }

        ringtone = MediaPlayer.create(context, notification);
        ringtone.setLooping(true);
        ringtone.start();
    }

    private void soundRingtoneStop() {
        if (ringtone != null) {
            // Stops, resets and releases so the player can be recreated by soundRingtonePlay.
            ringtone.stop();
            ringtone.reset();
            ringtone.release();
            ringtone = null;
        }
    }
    /**
     * Writes the state locally and marks the service as the one in progress; only when both writes
     * succeed does the screen change for that state.
     */
    private void subActualizarFlagEstado(int flagEstadoServicio) {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        boolean isActualizar = false;
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), flagEstadoServicio, "S")) {
            if (daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio())) {
                isActualizar = true;
            }
        }

        if (isActualizar) {
            switch (flagEstadoServicio) {
                case 4:
                    subBtnUbicadoActivado();
                    break;
                case 5:
                    subBtnContactoActivado();
                    break;
                case 6:
                    // Start first fits the camera to pickup and destination, then changes the
                    // buttons.
                    setZoomOrigenDestino();
                    subBtnInicioActivado();
                    break;
                case 14:
                    // Finish saves the final destination and moves to the summary screen.
                    subTerminarDestino();
                    break;
            }
        } else {
            Log.e(getClass().getSimpleName(), "Error <subActualizarFlagEstado>: No se pudo actualizar el estado");
        }
    }

    private void subActualizarMarker(Location location) {
        LatLng update = new LatLng(location.getLatitude(), location.getLongitude());
        // The first position creates the driver marker; later positions only move it.
        if (markerConductor == null) {
            markerConductor = UtilMap.subAddMarkerCustom(this, update, iconMovil, mMap);
        } else {
            markerConductor.setPosition(update);
        }
        updateMarker(location);
    }

    private boolean subActualizarPausarServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(context);
            // The flag is flipped only after a successful pause reply, then saved with the whole
            // service.
            beanServicioOferta.setFlagPausarServicio(!beanServicioOferta.isFlagPausarServicio());
            Log.i(getClass().getSimpleName(), "<subActualizarPausarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            return false;
        }
    }

    private boolean subActualizarServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(context);
            // Marks the row as a service in finish state 14 with the final coordinates; the
            // address is replaced only when one was chosen.
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(14);
            beanServicioOferta.setDestinoLatitud(destinoFinalLatitud);
            beanServicioOferta.setDestinoLongitud(destinoFinalLongitud);
            if (dirDestinoFinal != null) {
                beanServicioOferta.setDirDestino(dirDestinoFinal);
            }
            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            return false;
        }
    }

    private void subBorrarNotificacion() {
        // The notification id arrives as a string extra; when present the notification is cleared.
        if (getIntent().getExtras() != null) {
            String idMensajePush = getIntent().getExtras().getString("idMensajePush");
            Log.i(getClass().getSimpleName(), "INFO: extras.getString -> EXTRA_KEY_ID_MENSAJE_PUSH: " + idMensajePush);
            if (idMensajePush != null) {
                UtilNotification.clearNotification(Integer.parseInt(idMensajePush));
                //Actualizando el estado => leido
                if (beanServicioOferta.getFlagEstado() <= 2) {
                    // Services still at state 2 or lower are reported as read through state 3.
                    subHttpActualizarEstadoLeido();
                }
            } else {
                Log.i(getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idMensajePush);
            }
        } else {
            Log.i(getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }

    /**
     * Contact state: only the start button stays enabled.
     */
    @Deprecated
    private void subBtnContactoActivado() {
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
    }

    private void subBtnInicioActivado() {
        // For one client flavour the cancel button disappears once the service is started.
        if (Client.isULTRA(context)){
            if (beanServicioOferta.getFlagEstado() == 6) {
                btnCancelar.setVisibility(View.GONE);
            }
        }
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, true);
        // Navigation becomes visible and the loading view hides once the service starts.
        fabNavigation.setVisibility(View.VISIBLE);
        fabNavigation.animate().scaleX(1).scaleY(1).start();
        fabNavigation_ultra.animate().scaleX(1).scaleY(1).start();
        findViewById(R.id.serv_c_lyt_loading).setVisibility(View.GONE);
        if (Parameters.mostrarPausarServicio(context)) {
            btnPausar.setVisibility(View.VISIBLE);
            subValidarPausado();
        } else {
            btnPausar.setVisibility(View.GONE);
        }
        // With hidden destination, the destination views return at start together with the
        // next-destination line.
        if (OCULTAR_DESTINO) {
            viewDestinoHead.setVisibility(View.VISIBLE);
            viewDestino.setVisibility(View.VISIBLE);
            subValidarMostrarSiguienteDestino();
        }

        // When enabled, the relocation service is stopped at start and started at located.
        if (Parameters.cerrarServicioDesplazamiento(context)) {
            startJobIntentService(Configuracion.ActionService.SERVICIO_DETENER);
        }

    }

    /**
     * When true, the destination marker is hidden during the trip and shown again once the driver
     * reports arrival.
     *
     * When set, the destination marker is added but kept invisible.
     *
     * When true, the head layouts for the references stay visible.
     */
    private boolean OCULTAR_DESTINO = false;

    private void subBtnUbicadoActivado() {

        // The route to pickup is no longer needed; removal errors when no route exists are only
        // logged.
        try {
            polylineRoute.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OCULTAR_DESTINO && markerDestino != null) {
            markerDestino.setVisible(true);
        }

        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        // With a mandatory photo, types 100 and 101 keep start disabled while the photo shortcut
        // shows; onActivityResult enables it later.
        if (viewFoto.getVisibility() == View.VISIBLE) {
            if (Parameters.tomarFotoCourierInicioObligatoria(context)) {
                if (beanServicioOferta.getTipoServicio() == 100 ||
                        beanServicioOferta.getTipoServicio() == 101) {
                    subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
                } else {
                    subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
                }
            } else {
                subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
            }
        } else {
            subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        }


        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
        // Navigation shrinks and hides while the driver waits at pickup.
        fabNavigation.animate().scaleX(0).scaleY(0).start();
        fabNavigation.setVisibility(View.GONE);
        fabNavigation_ultra.animate().scaleX(0).scaleY(0).start();
        findViewById(R.id.serv_c_lyt_loading).setVisibility(View.VISIBLE);

        // Loading bar that restarts every minute
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Sixty one-second ticks advance the bar; onFinish resets it and restarts, so it loops
        // every minute until cancelled.
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                progressBarValue++;
                progressBarLoading.setProgress(progressBarValue);
            }

            public void onFinish() {
                progressBarValue = 0;
                progressBarLoading.setProgress(progressBarValue);
                mCountDownTimer.start();
            }
        }.start();

        if (Parameters.cerrarServicioDesplazamiento(context))
            startJobIntentService(Configuracion.ActionService.SERVICIO_INICIAR);

    }

    /**
     * Queues the given action for SrvCerrarServicioDesplazamiento.
     */
    public void startJobIntentService(String accion) {
        Intent intentService = new Intent(getContext(), SrvCerrarServicioDesplazamiento.class);
        intentService.setAction(accion);
        SrvCerrarServicioDesplazamiento.enqueueWork(getContext(), intentService);
    }

    public void subCancelarServicio(BeanServActEstado beanServActEstado) {
        try {
            // Key 16 routes the reply to the cancellation case of subAccDesMensaje.
            new HttpCancelarServicio(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 16, beanServActEstado).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("subDescargaEmpresa", "Error <subDescargaEmpresa>: " + e.getMessage());
        }
    }

    /**
     * Returns null on any database error, so callers must check for null.
     */
    private BeanDestino subCargarDestino(int idDestino) {
        try {
            return new DaoMaestros(context).fnVerDestino(idDestino);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    private void subCargarServicio() {
        try {
            // Reloads the service and fills its defaults; failures are logged and leave the
            // previous value.
            beanServicioOferta = new DaoMaestros(this).fnAllServicio_ex1();
            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-" + "subCargarServicio " + BeanMapper.toJson(beanServicioOferta));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    private void subCearMensajePersonalizado() {
        if (itemsMsgPred == null) {
            itemsMsgPred = new ArrayList<>();
        }

        BeanMsgPred beanMsgPred = new BeanMsgPred();
        // The custom message gets id size plus one and goes first: with three stored messages it
        // gets id 4 at position 0.
        beanMsgPred.setIdMsgPreg(itemsMsgPred.size() + 1);
        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();

        StringBuilder descripcion = new StringBuilder();
        if (Client.isAloTaxi(context))
            descripcion.append("1- ");
        descripcion.append(getString(R.string.mp_message_custom_mobile_located));

        // Built from the current driver's make, colour, plate, name and mobile.
        descripcion.append(beanConductor.getMarca());
        descripcion.append("-");
        descripcion.append(beanConductor.getColor());
        descripcion.append(", ");
        descripcion.append(beanConductor.getPlaca());
        descripcion.append(", ");
        descripcion.append(beanConductor.getNombreCompleto());
        descripcion.append(", Celular: ");
        descripcion.append(beanConductor.getTelefonoMovil());

        beanMsgPred.setDescripcion(descripcion.toString());
        Log.i(getClass().getSimpleName(), "descripcion :" + descripcion.toString());
        itemsMsgPred.add(0, beanMsgPred);
    }

    private void subConfigButtonEstados() {
        // Only cancel starts enabled; the other state buttons wait for the stored state or
        // distance checks.
        btnContacto.setEnabled(false);
        btnInicio.setEnabled(false);
        btnTermino.setEnabled(false);
        btnCancelar.setEnabled(true);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each state button takes the guard first, so a double tap opens only one
                // confirmation.
                if (!flagClick) {
                    flagClick = true;
                    subConfirmCancelar();
                }
            }
        });

        btnUbicado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    // For one client flavour the state is sent straight away without a
                    // confirmation dialog.
                    if (Client.isBlackCab(context)) {
                        if (polylineRoute != null)
                            polylineRoute.remove();
                        subHttpActualizarEstado(4);
                    } else {
                        subConfirmLlego();
                    }

                }
            }
        });
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause request is sent every time; the reply decides the new pause state.
                subHttpPausarServicio();
            }
        });

        cardRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActFragServicioCurso.this, ActServiciosCursoMultiple.class);
                startActivity(intent);
            }
        });

        btnInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    if (Client.isBlackCab(context)) {
                        subHttpActualizarEstado(6);
                    } else {
                        subConfirmInicio();
                    }
                }
            }
        });

        btnContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    if (Client.isBlackCab(context)) {
                        subHttpActualizarEstado(5);
                    } else {
                        subConfirmContacto();
                    }

                }
            }
        });

        btnTermino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    subConfimTermino_ex1();
                }
            }
        });

    }

    /**
     * Steps of 0.5 with a floor of zero: 0.3 minus a step gives 0, and 1.0 plus a step gives 1.5.
     */
    private void subConfigExtras(boolean isPlus) {

        String cadenaEdtParqueo = edtMontoExtras.getText().toString();
        double valorEdtParqueo = cadenaEdtParqueo.equals("") ? 0 : Double.parseDouble(cadenaEdtParqueo);

        if (isPlus) {
            valorEdtParqueo += 0.5;
        } else {
            double auxCal = valorEdtParqueo - 0.5;
            valorEdtParqueo = auxCal <= 0 ? 0 : auxCal;
        }

        edtMontoExtras.setText("" + valorEdtParqueo);
    }

    private void subConfigParqueo(boolean isPlus) {

        String cadenaEdtParqueo = edtMontoParqueo.getText().toString();
        double valorEdtParqueo = cadenaEdtParqueo.equals("") ? 0 : Double.parseDouble(cadenaEdtParqueo);

        if (isPlus) {
            valorEdtParqueo += 0.5;
        } else {
            double auxCal = valorEdtParqueo - 0.5;
            valorEdtParqueo = auxCal <= 0 ? 0 : auxCal;
        }

        edtMontoParqueo.setText("" + valorEdtParqueo);
    }

    /**
     * Minus uses the same 0.5 step with floor zero; for example 3.0 minus a step gives 2.5.
     */
    private void subConfigPeaje(boolean isPlus) {
        String cad = edtMontoPeaje.getText().toString();
        double vCad = cad.equals("") ? 0 : Double.parseDouble(cad);

        double auxCal = vCad - 0.5;
        // From 0, one plus gives 3.0 and the next gives 3.5.
        if (isPlus) {
            // The first increment starts the toll at 3
            vCad = vCad == 0 ? vCad + 3 : vCad + 0.5;
        } else {
            vCad = auxCal <= 0 ? 0 : auxCal;
        }

        edtMontoPeaje.setText("" + vCad);
    }

    private void subConfimTermino_ex1() {
        if (Util.verificaGPSActivoActivity(this)) {

            // Checks the last location for mock use before checking its age.
            android.location.Location lastLocation = getBestLocation();
            validarFakeGPS(lastLocation);
            // A missing or stale last position stops here and releases the guard.
            if (!ultimoGPSValido()) {
                flagClick = false;
                return;
            }


            // True means a stored position exists; the address is empty if geocoding failed.
            if (subObtenerDireccionActual()) {
                // One client flavour asks the driver to confirm the destination address instead of
                // the plain dialog.
                if (Client.isTaxiDirecto(context)) {
                    subDialogEnviarDireccionReal();
                } else {
                    // The nearest address is appended only when geocoding found one.
                    String mensaje = calleDestino.equals("") ? getString(R.string.mp_servicio_curso_confirm_termino) : getString(R.string.mp_servicio_curso_confirm_termino) + "\n Direccion cercana obtenida:\n" + calleDestino;
                    if (!calleDestino.equals("")) {

                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        String textCall = getString(R.string.mp_servicio_curso_confirm_termino);
                        SpannableString callnumber = new SpannableString(textCall);
                        callnumber.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)), 0, textCall.length(), 0);
                        callnumber.setSpan(new RelativeSizeSpan(1f), textCall.length() - textCall.length(), textCall.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String titlePhone = "\n " + getResources().getString(R.string.mg_direccion_cercana_obtenida) + "\n";
                        SpannableString phonenumber = new SpannableString(titlePhone);
                        phonenumber.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)), 0, titlePhone.length(), 0);
                        phonenumber.setSpan(new RelativeSizeSpan(1f), titlePhone.length() - titlePhone.length(), titlePhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String direccion = calleDestino;
                        SpannableString direcCercana = new SpannableString(direccion);
                        direcCercana.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body_asert)), 0, direccion.length(), 0);
                        direcCercana.setSpan(new RelativeSizeSpan(1f), direccion.length() - direccion.length(), direccion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                        ssb.append(callnumber);
                        ssb.append(phonenumber);
                        ssb.append(direcCercana);
                        mensaje = ssb.toString();

                    }

                    SDDialog.showAlertDialogListener(context, mensaje,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A paused service cannot be finished; the guard is released
                                    // so the driver can retry.
                                    if (beanServicioOferta.isFlagPausarServicio()) {
                                        Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                                        flagClick = false;
                                    } else {
                                        subHttpActualizarEstado(14);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    flagClick = false;
                                }
                            });
                }
            } else {
                // Without a stored position the driver is asked to try again.
                flagClick = false;
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_servicio_curso_accion_nuevamente));
            }
        } else {
            // With GPS off nothing is sent and the guard is released.
            flagClick = false;
        }
    }

    private void subConfirmCancelar() {

        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_confirm_cancelar));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_confirm_cancelar_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling sends the service and current driver id; the reply arrives
                        // under key 16.
                        BeanServActEstado beanServActEstado = new BeanServActEstado();
                        beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
                        beanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
                        subCancelarServicio(beanServActEstado);
                        dlgConfirmarCancelar.dismiss();


                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_cancelar_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarCancelar.dismiss();
                    }
                });
        dlgConfirmarCancelar = sdDialogBuilder.getAlertDialog();
        dlgConfirmarCancelar.show();
    }

    private void subConfirmContacto() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_servicio_curso_confirm_contacto));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_servicio_curso_contacto_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Contact state 5 is sent; the dialog closes immediately while the reply
                        // is pending.
                        subHttpActualizarEstado(5);
                        dlgConfirmarContacto.dismiss();
                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_contacto_todavia), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarContacto.dismiss();
                    }
                });
        dlgConfirmarContacto = sdDialogBuilder.getAlertDialog();
        dlgConfirmarContacto.show();
    }

    private void subConfirmInicio() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_servicio_curso_confirm_inicio));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_servicio_curso_inicio_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        subHttpActualizarEstado(6);
                        // Starting cancels the waiting alarm and, for one client flavour with a
                        // waiting time, stops the alarm loop.
                        alarm.cancelarAlarma(context);
                        if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                            stopRepeating();
                        }

                        if (beanServicioOferta.getTipoServicio() == 10 ||
                                beanServicioOferta.getTipoServicio() == 100 ||
                                beanServicioOferta.getTipoServicio() == 101) {
                            viewFoto.setVisibility(View.GONE);
                        }
                        dlgConfirmarInicio.dismiss();
                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_inicio_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarInicio.dismiss();
                    }
                });
        dlgConfirmarInicio = sdDialogBuilder.getAlertDialog();
        dlgConfirmarInicio.show();
    }

    private void subConfirmLlego() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_confirm_llego));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_confirm_llego_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Located state 4 is sent; one client flavour with a waiting time starts
                        // the alarm loop.
                        subHttpActualizarEstado(4);
                        if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                            startRepeating();
                        }

                        if (Parameters.activarFotoCourierEnCurso(context)) {
                            if (beanServicioOferta.getTipoServicio() == 100 ||
                                    beanServicioOferta.getTipoServicio() == 101) {
                                viewFoto.setVisibility(View.VISIBLE);
                            } else {
                                viewFoto.setVisibility(View.GONE);
                            }
                        } else {
                            viewFoto.setVisibility(View.GONE);
                        }
                        dlgConfirmarLlego.dismiss();
                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_llego_todavia), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarLlego.dismiss();
                    }
                });
        dlgConfirmarLlego = sdDialogBuilder.getAlertDialog();
        dlgConfirmarLlego.show();
    }


    private void subContinuarActualizarEstado(int nuevoFlagEstado) {
        // Only states 4, 5, 6 and 14 change the screen; any other confirmed state is ignored here.
        switch (nuevoFlagEstado) {
            case 4:
            case 5:
            case 6:
            case 14:
                subActualizarFlagEstado(nuevoFlagEstado);
                break;
        }
    }

    private void subCreateDialogAlertaInicio() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_alerta_inicio);
        oBuilder.setTitleEmpty(true);
        // The countdown and both buttons are looked up before the dialog is built from the
        // builder.
        circleCountDownView = (CircleCountDownView) oBuilder.findViewById(R.id.circle_count_down_view);
        viewAunNo = oBuilder.findViewById(R.id.dai_btnAunNo);
        viewAunNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRingtoneStop();
                circleCountDownView.cancel();
                sdDialogBottomSheet.dismiss();
            }
        });

        viewSI = oBuilder.findViewById(R.id.dai_btnSI);
        // "Yes" stops the sound and countdown and sends start state 6, setting it locally first.
        viewSI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRingtoneStop();
                circleCountDownView.cancel();
                sdDialogBottomSheet.dismiss();
                beanServicioOferta.setFlagEstado(6);
                subHttpActualizarEstado(6);
            }
        });

        // Countdown length comes from TIEMPO_INICIO_TIMER, already read from parameters.
        circleCountDownView.setTime(TIEMPO_INICIO_TIMER);
        circleCountDownView.setTextSize(50);
        circleCountDownView.setCountDownFinish(new CircleCountDownView.CountDownFinish() {
            @Override
            public void onFinish() {
                // When the countdown ends the service is started without a tap.
                sdDialogBottomSheet.dismiss();
                beanServicioOferta.setFlagEstado(6);
                soundRingtoneStop();
                subHttpActualizarEstado(6);
            }
        });

        sdDialogBottomSheet = oBuilder.getAlertDialog();
    }

    private void subCreateDialogCarSeat(){
        SDDialogBuilder oBuilder = new SDDialogBuilder(context);
        oBuilder.setMessage(getString(R.string.mp_res_servicio_car_seat_title));
        oBuilder.setPositiveButton(getString(R.string.mp_res_servicio_car_seat_ver_detale), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgCarSeat.dismiss();
                // "See detail" expands the sheet where the seat ages are listed.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dlgCarSeat = oBuilder.getAlertDialog();
    }

    private void subCreateDialogDNI() {
        // Restores the saved user list so the dialog opens with the previous choice.
        String sResultNumeroDNIArrayValue = SDPreference.fnRead(mContext,"key_NumeroDNIArrayValue");
        if(!sResultNumeroDNIArrayValue.isEmpty()) {
            Type lstTypeToken = new TypeToken<ArrayList<BeanGeneric>>(){}.getType();
            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(sResultNumeroDNIArrayValue,lstTypeToken );
        }
        dialogArrayDNI = new AlertDialogUserDispatched(this, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
            @Override
            public void sendResultDialog(List<BeanGeneric> poResultado) {
                // Each result replaces the list and is saved as JSON for the next time the screen
                // opens.
                lstUsuariosDespachar = poResultado;
                String sResultNumeroDNIArray = BeanMapper.toJson(poResultado);
                SDPreference.fnWrite(mContext,"key_NumeroDNIArrayValue",sResultNumeroDNIArray);
            }
        }, lstUsuariosDespachar);
    }

    private void subCreateDialogFotoCliente() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_foto_cliente);
        oBuilder.setCancelable(true);
        oBuilder.setTitleEmpty(true);
        dfcImvCliente = (ImageView) oBuilder.findViewById(R.id.dfc_imvCliente);
        dfcTxvNombreCliente = (TextView) oBuilder.findViewById(R.id.dfc_txvNombreCliente);
        dlgFotoClientebuilder = oBuilder.getAlertDialog();
    }

    private void subCreateDialogGPS() {
        dialogGPS = new SDDialogBottomSheet(context, getString(R.string.sd_msg_gps_deshabilitado_habilitar));
        dialogGPS.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location settings so the driver can turn GPS back on.
                changeLocationSettings();
            }
        });
    }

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

                // The panic text comes from parameters; the request uses key 17 and is marked as
                // an emergency.
                String sMensajePanico = Parameters.mensajePanico(context);
                subHttpEnviarMensaje(sMensajePanico);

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


    private void subCreateDialogMasOpciones() {
        // Passes the payment type id and service type to the method that fills the details sheet.
        subValidacionesLayoutCargarDatosServicio(beanServicioOferta.getIdTipoPago(), beanServicioOferta.getTipoServicio());
    }

    private void subCreateDialogMontoTarifa() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_montos_tarifa, R.string.mp_res_servicio_montos_tarifa);

        oBuilder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty fare shows a toast and keeps the dialog open; otherwise the fare is
                // saved locally, set on the service and sent to the server.
                String sTarifa = dlgMT_edtMontoTarifa.getText().toString();
                if(sTarifa.isEmpty()) {
                    SDToast.showToastCustom(context, "Debe ingresar una tarifa v\u00e1lida");
                } else {
                    dlgMontoTarifa.dismiss();
                    // Text that is not a number makes parseDouble throw.
                    newMontoTarifa = Double.parseDouble(sTarifa);
                    DaoMaestros daoMaestros = new DaoMaestros(context);
                    daoMaestros.fnActualizarTarifa(newMontoTarifa);
                    beanServicioOferta.setMonto(newMontoTarifa);
                    beanServicioOferta.setTotalServicio(newMontoTarifa);
                    subHttpActualizarTarifa(newMontoTarifa);
                }
            }
        });

        oBuilder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts back the last accepted fare.
                dlgMontoTarifa.dismiss();
                dlgMT_edtMontoTarifa.setText(String.valueOf(newMontoTarifa));
            }
        });

        dlgMT_edtMontoTarifa = (EditText) oBuilder.findViewById(R.id.dmt_edtMontoTarifa);

        dlgMt_txvSimbolo = (TextView) oBuilder.findViewById(R.id.dmt_txv);
        dlgMt_txvSimbolo.setText(beanServicioOferta.getCurrencySymbol());

        // The first time the field shows the service total; after an accepted fare it shows that
        // fare.
        if(newMontoTarifa == 0) {
            dlgMT_edtMontoTarifa.setText(String.valueOf(beanServicioOferta.getTotalServicio()));
        } else {
            dlgMT_edtMontoTarifa.setText(String.valueOf(newMontoTarifa));
        }

        dlgMontoTarifa = oBuilder.getAlertDialog();

    }

    /**
     * Keeps at most MAX_BEFORE_POINT digits before the point and MAX_DECIMAL after it, cutting at
     * the first extra digit: with 2 and 2, "123.45" gives "12" and "12.345" gives "12.34".
     */
    public String PerfectDecimal(String str, int MAX_BEFORE_POINT, int MAX_DECIMAL){
        // A leading point gets a zero, so ".5" becomes "0.5"; an empty string throws here, which
        // is why the caller checks for empty first.
        if(str.charAt(0) == '.') str = "0"+str;
        int max = str.length();

        String rFinal = "";
        boolean after = false;
        int i = 0, up = 0, decimal = 0; char t;
        while(i < max){
            t = str.charAt(i);
            if(t != '.' && after == false){
                up++;
                if(up > MAX_BEFORE_POINT) return rFinal;
            }else if(t == '.'){
                after = true;
            }else{
                decimal++;
                if(decimal > MAX_DECIMAL)
                    return rFinal;
            }
            rFinal = rFinal + t;
            i++;
        }return rFinal;
    }

    private void subCreateDialogMontosAdicionales() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_montos_adicionales, R.string.mp_res_servicio_montos_adicionales);

        oBuilder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is saved on accept so cancel can restore it later.
                currentSelectedItem = spnMontoPeaje.getSelectedItemPosition();
                double dMontoParqueo = fnParseMonto(edtMontoParqueo);
                // The extras value is parsed only to reject unreadable text before saving.
                fnParseMonto(edtMontoExtras);
                double dMontoPeaje = fnParseMonto(edtMontoPeaje);

                // One client flavour rejects parking or toll of 100 or more with a toast and keeps
                // the dialog open; that branch does not save extras.
                if (Client.isAloTaxi(context)) {
                    if (dMontoParqueo < 100 && dMontoPeaje < 100) {
                        setDefaultValue(edtMontoParqueo);
                        setDefaultValue(edtMontoPeaje);
                        keyboardHide();
                        String sParqueo = edtMontoParqueo.getText().toString();
                        String sPeaje = edtMontoPeaje.getText().toString();
                        SDPreference.fnWrite(mContext, "key_ParqueoValue", sParqueo);
                        SDPreference.fnWrite(mContext, "key_PeajeValue", sPeaje);
                        dlgMontosAdicionales.dismiss();
                    } else {
                        SDToast.showToastCustom(context, getString(R.string.mp_res_servicio_monto_adicional_excesivo));
                    }
                } else {
                    // Every amount is rewritten to two decimals before being saved to preferences.
                    setDefaultValue(edtMontoParqueo);
                    setDefaultValue(edtMontoPeaje);
                    setDefaultValue(edtMontoExtras);
                    keyboardHide();
                    String sParqueo = edtMontoParqueo.getText().toString();
                    String sPeaje = edtMontoPeaje.getText().toString();
                    String sExtras = edtMontoExtras.getText().toString();
                    SDPreference.fnWrite(mContext, "key_ParqueoValue", sParqueo);
                    SDPreference.fnWrite(mContext, "key_PeajeValue", sPeaje);
                    SDPreference.fnWrite(mContext, "key_ParqueoExtras", sExtras);
                    dlgMontosAdicionales.dismiss();
                }
            }
        });

        oBuilder.setNegativeButton(getString(R.string.mp_vuelos_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel puts the spinner back on the last accepted position.
                spnMontoPeaje.setSelection(currentSelectedItem);
                keyboardHide();
                dlgMontosAdicionales.dismiss();
            }
        });

        lytPeajeEdt = oBuilder.findViewById(R.id.lytPeaje_edt);
        lytPeajeSpn = oBuilder.findViewById(R.id.lytPeaje_spn);
        edtMontoParqueo = (EditText) oBuilder.findViewById(R.id.dma_edtMontoParqueo);
        edtMontoExtras = (EditText) oBuilder.findViewById(R.id.dma_edtMontoExtras);
        edtMontoPeaje = (EditText) oBuilder.findViewById(R.id.dma_edtMontoPeaje);
        spnMontoPeaje = (Spinner) oBuilder.findViewById(R.id.dma_spnMontoPeaje);

        // One client flavour picks tolls from the server list; the others type the amount.
        if (Client.isAloTaxi(context)) {
            lytPeajeEdt.setVisibility(View.GONE);
            lytPeajeSpn.setVisibility(View.VISIBLE);
        } else {
            lytPeajeEdt.setVisibility(View.VISIBLE);
            lytPeajeSpn.setVisibility(View.GONE);
        }

        spnMontoPeaje.setAdapter(spnAdapter);
        spnMontoPeaje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the spinner layout copies the chosen amount into the toll field.
                if (lytPeajeSpn.getVisibility() == View.VISIBLE) {
                    edtMontoPeaje.setText((String) adapterView.getItemAtPosition(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Input formatting for the three amount fields applies only under one client flavour.
        this.setEditTextDecimalAndDeleteKey(edtMontoParqueo);
        this.setEditTextDecimalAndDeleteKey(edtMontoPeaje);
        this.setEditTextDecimalAndDeleteKey(edtMontoExtras);

        viewPeaje = oBuilder.findViewById(R.id.dma_viewPeaje);
        viewParqueo = oBuilder.findViewById(R.id.dma_viewParqueo);

        oBuilder.findViewById(R.id.dma_btnDeleteExtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigExtras(false);
            }
        });

        oBuilder.findViewById(R.id.dma_btnAddExtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigExtras(true);
            }
        });

        oBuilder.findViewById(R.id.dma_btnDeleteParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigParqueo(false);
            }
        });

        oBuilder.findViewById(R.id.dma_btnAddParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigParqueo(true);
            }
        });

        oBuilder.findViewById(R.id.dma_btnDeletePeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigPeaje(false);
            }
        });

        oBuilder.findViewById(R.id.dma_btnAddPeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigPeaje(true);
            }
        });

        oBuilder.findViewById(R.id.dma_txvMensaje).setVisibility(View.GONE);
        dlgMontosAdicionales = oBuilder.getAlertDialog();
    }

    private void setEditTextDecimalAndDeleteKey(EditText edt) {
        // Formatting applies only under one client flavour; the others accept raw text.
        if(Client.isTaxiDirecto(ActFragServicioCurso.this)) {
            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String str = edt.getText().toString();
                    // Empty text is skipped before PerfectDecimal, which needs at least one
                    // character.
                    if(str.isEmpty()) return;
                    String str2 = PerfectDecimal(str, 2,2);
                    // After two digits with no point a point is added, so typing 1 then 2 gives
                    // "12."; after a delete it is not added back.
                    if(str.length() == 2 && !keyDel && str.indexOf('.') < 0)
                        edt.append(".");

                    // Text beyond the allowed digits is replaced by the cut text and the cursor
                    // goes to the end.
                    if(!str2.equals(str)){
                        edt.setText(str2);
                        int pos = edt.getText().length();
                        edt.setSelection(pos);
                    }


                }
            });

            // REGISTRA SI SE PULSO BORRAR PARA NO VOLVER A AGREGAR EL PUNTO
            edt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returning false lets the key be handled normally after it is recorded.
                    if(keyCode == KeyEvent.KEYCODE_DEL)
                        keyDel = true;
                    else
                        keyDel = false;
                    return false;
                }
            });
        }
    }


    private void subCreateDialogMsgPred() {
        SDDialogBuilder dlgAlert = new SDDialogBuilder(ActFragServicioCurso.this, R.layout.dialog_tipo_msg_predeterminado, R.string.mp_enviar_mensaje_dialog_tite);
        dlgAlert.setCancelable(true);
        dialogMsgPred = dlgAlert.getAlertDialog();

        lvMsgPred = (RecyclerView) dlgAlert.findViewById(R.id.dlg_tipo_serv_list);
        TextView txvMsgPredDlg = (TextView) dlgAlert.findViewById(R.id.dlg_tsp_titulo);
        txvMsgPredDlg.setText(getString(R.string.mp_servicio_curso_msg_cliente));
        lvMsgPred.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Loads the predefined messages from the local database and then prepends the custom one.
        itemsMsgPred = new DaoMensaje(context).fnAllMsgPred(2, 3);

        ActFragServicioCurso.this.subCearMensajePersonalizado();

        adapterMsgPred = new AdapterMensajePred(getContext(), itemsMsgPred,
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Object object) {
                        itemBeanMsgPred = (BeanMsgPred) object;
                        // The chosen text goes by SMS to the service's main mobile number.
                        sendSMS(beanServicioOferta.getCelular(), itemBeanMsgPred.getDescripcion());
                        dialogMsgPred.dismiss();
                    }
                }, false);

        lvMsgPred.setAdapter(adapterMsgPred);
    }

    private void subCreateDialogNumeroVale() {
        SDDialogBuilder dlgAlert = new SDDialogBuilder(context, R.layout.dialog_numero_vale, R.string.mp_res_servicio_final_numero_pase);
        dlgAlert.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voucher number is saved as typed, without any check.
                SDPreference.fnWrite(mContext, "key_NumeroValeValue", edtNumeroVale.getText().toString());
                dlgNumeroValeBuilder.dismiss();
            }
        });

        dlgAlert.setNegativeButton(getString(R.string.mp_vuelos_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgNumeroValeBuilder.dismiss();
            }
        });

        edtNumeroVale = (EditText) dlgAlert.findViewById(R.id.dialog_nro_vale_edt_numero);
        dlgNumeroValeBuilder = dlgAlert.getAlertDialog();
    }

    private void subCreateDialogObservacion() {
        SDDialogBuilder dlgAlert;
        // Both summaries, courier only, or client only; with both empty the client label is used,
        // but that case is never shown by subSetControles.
        if (!dialogObservCourier.equals("") && !dialogObservCliente.equals("")) {
            dlgAlert = new SDDialogBuilder(context, "Observaciones", "Resumen cliente: " + dialogObservCliente + "\nResumen courier: " + dialogObservCourier);
        } else if (!dialogObservCourier.equals("") && dialogObservCliente.equals("")) {
            dlgAlert = new SDDialogBuilder(context, "Observaciones", "Resumen courier: " + dialogObservCourier);
        } else {
            dlgAlert = new SDDialogBuilder(context, "Observaciones", "Resumen cliente: " + dialogObservCliente);
        }
        dialogObservacion = dlgAlert.getAlertDialog();
    }

    private void subCreateDialogObservaciones() {
        SDDialogBuilder dlgAlert = new SDDialogBuilder(context, R.layout.dialog_observacion);
        dlg_btnAceptarDialog = (Button) dlgAlert.findViewById(R.id.dlg_alerta_aceptar);
        dlg_txvObservacion = (TextView) dlgAlert.findViewById(R.id.dlg_alerta_mensaje);
        // The title is hidden for one client flavour.
        dlgAlert.setTitleEmpty(Client.isTaxiAlo45(context));
        dlgObservacion = dlgAlert.getAlertDialog();

        dlg_btnAceptarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgObservacion.dismiss();
            }
        });

        // Copies the client observation already written into the details sheet, so it must run
        // after subCreateDialogMasOpciones.
        dlg_txvObservacion.setText(txvObsCliente.getText());
    }

    private void subGotoEnviarMensaje() {
        Intent intent = new Intent(ActFragServicioCurso.this, ActMensajes.class);
        intent.putExtra("isTabPosition", 0);
        startActivity(intent);
    }

    private void subGotoPruevaVuelos() {
        Intent intent = new Intent(this, ActVuelos.class);
        startActivity(intent);
    }

    /**
     * Enabled gets the primary colours and a visible label; disabled gets a white background, dark
     * icon and hidden label.
     */
    private void subHabliDeshabiliBotones(View view, AppCompatImageView img, TextView txv, boolean estado) {
        view.setEnabled(estado);
        if (estado) {
            view.setBackgroundColor(getColor(this, R.color.colorButtonPrimary));
            ImageViewCompat.setImageTintList(img, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorButtonPrimaryText)));
            txv.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(getColor(this, R.color.md_white_1000));
            ImageViewCompat.setImageTintList(img, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorDark)));
            txv.setVisibility(View.GONE);
        }
    }

    public void subHttpActualizarEstado(int estadoEnviar) {
        try {
            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(estadoEnviar);
            // Only located (4) and started (6) notify the client; the driver is never notified
            // from here.
            if (estadoEnviar == 4 || estadoEnviar == 6) {
                beanServActEstado.setNotificarCliente(true);
                beanServActEstado.setNotificarConductor(false);
            } else {
                beanServActEstado.setNotificarCliente(false);
                beanServActEstado.setNotificarConductor(false);
            }

            // Finish sends an empty document value.
            if (estadoEnviar == 14) {
                beanServActEstado.setDni("");
            }
            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);

            // The state number is also the process key, so subAccDesMensaje sees each reply under
            // the state it confirms.
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(ActFragServicioCurso.this, estadoEnviar, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    private void subHttpActualizarEstadoLeido() {
        try {
            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            // State 3 with key 15, so an error reply offers a retry through
            // subVolverActualizarEstadoLeido.
            beanServActEstado.setEstado(3);
            beanServActEstado.setNotificarCliente(false);
            beanServActEstado.setNotificarConductor(false);

            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(ActFragServicioCurso.this, 15, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "Error <subHttpActualizarEstadoLeido>: " + ex.getMessage());
        }
    }

    public void subHttpActualizarTarifa(double tarifa) {
        try {
            BeanDestinoTarifa beanDestinoTarifa = new BeanDestinoTarifa();
            beanDestinoTarifa.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestinoTarifa.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestinoTarifa.setTarifa(tarifa);

            // Key 17 is used for this request.
            HttpActualizarTarifa httpActualizarTarifa = new HttpActualizarTarifa(context, 17, beanDestinoTarifa, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            httpActualizarTarifa.execute();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    public void subHttpEnviarMensaje(String mensaje) {
        try {
            BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
            beanMensajeEntrante.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
            beanMensajeEntrante.setCuerpoMensaje(mensaje);
            beanMensajeEntrante.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());
            // Marked as an emergency and sent with the driver and vehicle ids.
            beanMensajeEntrante.setEmergencia(true);

            String beanMensajeJson = BeanMapper.toJson(beanMensajeEntrante);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(ActFragServicioCurso.this, 17, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + ex.getMessage());
        }
    }

    private void subHttpPausarServicio() {
        int idServicio = beanServicioOferta.getIdServicio();
        int sinpausar = 1;
        int idDestino = beanServicioOferta.getIdDestino();
        HttpPausarServicio pausarServicio = new HttpPausarServicio(ActFragServicioCurso.this, idServicio, idDestino, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, sinpausar);
        pausarServicio.execute();
    }

    private void subHttpListarPeaje() {
        BeanPeaje beanPeaje = new BeanPeaje();
        beanPeaje.setIdServicio(beanServicioOferta.getIdServicio());

        // Key 25 makes subAccDesMensaje fill the toll spinner from the reply.
        HttpListarPeaje httpListarPeaje = new HttpListarPeaje(ActFragServicioCurso.this, 25, beanPeaje, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        httpListarPeaje.execute();
    }

    private void subInformarVolverIntentar(long idHttpConexion) {
        // Shows the result text of the failed reply.
        BeanServicio beanServicio = (BeanServicio) getHttpConexion(idHttpConexion).getHttpResponseObject();
        SDDialog.showAlertDialog(context, beanServicio.getResultado());
    }

    private void subIniciarGPS() {
        if (gpsHabilitado) {
            try {
                // Once GPS is found enabled the check is not repeated.
                if (!gpsIniciado) {
                    this.gpsIniciado = SDUtilGPS.checkGPSEnabled(this);
                }
            } catch (Exception ex) {
                Log.e(this.getClass().getSimpleName(), "Error <subSetControles>: " + ex.getMessage());
            }
        }
    }

    private void subLlamarCliente(final String celular) {
        Log.i(getClass().getSimpleName(), "INFO<subLlamarCliente>:" + beanServicioOferta.getCelular().trim());
        // The country prefix is removed before dialling, when the number parses.
        String telefono = "tel:" + deleteCountry(celular);
        try {
            // Tries a direct call; if no activity handles it, the dialer opens with the number
            // filled in.
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(telefono));
            startActivity(intentCall);
        } catch (ActivityNotFoundException ex1) {
            try {
                Intent intentDialer = new Intent(Intent.ACTION_DIAL);
                intentDialer.setData(Uri.parse(telefono));
                startActivity(intentDialer);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(getClass().getSimpleName(), "ERROR<subLlamarCliente>:" + e.getMessage());
                // When neither works, a toast says the number could not be obtained.
                SDToast.showToastCustom(ActFragServicioCurso.this, getString(R.string.mp_servicio_curso_not_get_number));
            }
        }
    }

    private void subMostrarInfoServicioInvalido() {
        SDDialog.showAlertDialogListener(context, getString(R.string.mp_message_custom_servicio_invalido), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored extras and opens the current-position screen asking it to check
                // the service state.
                ActFragServicioCurso.this.clearPreference();
                ActFragServicioCurso.this.fnGoToFragPosicionActual(true);
            }
        });
    }

    private void subMostrarNavegacion() {
        // Null when no position is known yet; using it below then throws and the error is logged.
        LatLng positionOrigen = subObtenerPosicion();
        // Reloads the service so the state checked below is the stored one.
        subCargarServicio();
        try {
            Log.i(getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());
            BeanDestino destinoSigte = new DaoMaestros(ActFragServicioCurso.this).fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
            switch (beanServicioOferta.getFlagEstado()) {
                case 4:
                case 5:
                case 6:
                    // From located onward the target is the next destination in the database.
                    LatLng positionDestino = new LatLng(destinoSigte.getDestinoLat(), destinoSigte.getDestinoLong());
                    Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionDestino);
                    break;
                case 1:
                case 2:
                case 3:
                case 12:
                case 16:
                    // Before located the target is the pickup point.
                    LatLng positionOrigenEmergencia = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                    Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionOrigenEmergencia);
                    break;
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "error<subMostrarNavegacion>:" + ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void subMostrarNavegacion_previous() {
        LatLng positionOrigen = subObtenerPosicion();
        subCargarServicio();
        BeanDestino destino = subCargarDestino(beanServicioOferta.getIdDestino());
        try {
            Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());
            // When the destination latitude equals the origin latitude the navigation target is
            // the point 0,0 passed as given.
            if (destino.getDestinoLat() == beanServicioOferta.getOrigenLatitud()) {
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: MULTIDESTINO");
                Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), new LatLng(0.0, 0.0));
            } else {
                BeanDestino destinoSigte = new DaoMaestros(ActFragServicioCurso.this).fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
                switch (beanServicioOferta.getFlagEstado()) {
                    case 4:
                    case 5:
                    case 6:
                        LatLng positionDestino = new LatLng(destinoSigte.getDestinoLat(), destinoSigte.getDestinoLong());
                        Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionDestino);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 12:
                    case 16:
                        LatLng positionOrigenEmergencia = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                        Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionOrigenEmergencia);
                        break;
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "error<subMostrarNavegacion>:" + ex.getMessage());
        }
    }

    private void subMostrarPosicionCliente() {
        if (mMap != null) {
            // Clearing removes every marker and polyline, and only the car icon at pickup is added
            // back.
            mMap.clear();
            LatLng positionOrigen = new LatLng(beanServicioOferta.getOrigenLatitud(),
                    beanServicioOferta.getOrigenLongitud());
            UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, positionOrigen, iconMovil, mMap);
            cameraPosition = new CameraPosition.Builder()
                    .target(positionOrigen)      // Sets the center of the map to location user
                    .zoom(16.0F)  // Sets the zoom
                    .build();
            // The camera moves only while the map is following, reason 3.
            if (mapReason == 3) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    private void subMostrarPosicionClienteDestino() {
        // A missing destination hides the detail and adds no marker.
        BeanDestino destino = subCargarDestino(beanServicioOferta.getIdDestino());
        if (destino == null) {
            viewDestinoDetalle.setVisibility(View.GONE);
            return;
        }
        destino.setDefaults();
        LatLng positionDestino = new LatLng(destino.getDestinoLat(),
                destino.getDestinoLong());
        markerDestino = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this,
                positionDestino, R.drawable.vector_ic_marker_destino, mMap);

        if (OCULTAR_DESTINO)
            markerDestino.setVisible(false);

        String contactoNombre = destino.getPasajero().trim();
        String numeroContactoDestino = destino.getNumeroContacto().trim();
        String mensajeConductor = destino.getMsjConductor().trim();
        String instrucionesDestino = destino.getInstruccion().trim();

        // All four values empty hides the detail; all four equal to "null" hides it too.
        if (contactoNombre.isEmpty() && numeroContactoDestino.isEmpty() && mensajeConductor.isEmpty() &&
                instrucionesDestino.isEmpty()) {
            viewDestinoDetalle.setVisibility(View.GONE);
        } else {
            if (contactoNombre.equals("null") && numeroContactoDestino.equals("null") &&
                    mensajeConductor.equals("null") && instrucionesDestino.equals("null")) {
                viewDestinoDetalle.setVisibility(View.GONE);
            } else {
                viewDestinoDetalle.setVisibility(View.VISIBLE);
                // One client flavour fills this phone row from the reference instead, in
                // subValidacionDestinoActual.
                if (!Client.isCargui(context)) {
                    lytNumeroContactoDetDestino.setVisibility(numeroContactoDestino.isEmpty() ? View.GONE : View.VISIBLE);
                    txvDestinoContactoCelularDestino.setText(destino.getNumeroContacto());
                }

                lytNombreContactoDetDestino.setVisibility(contactoNombre.isEmpty() ? View.GONE : View.VISIBLE);
                txvDestinoContactoNombre.setText(destino.getPasajero());
                txvDestinoMensajeConductor.setText(destino.getMsjConductor());
                txvInstruccionesDestino.setText(destino.getInstruccion());

                if (mensajeConductor.isEmpty()) {
                    viewDestinObservacion.setVisibility(View.GONE);
                }
            }
        }

        // Destination instructions hide whenever they are empty, even if the detail shows.
        if (instrucionesDestino.isEmpty()) {
            viewInstruccionesDestino.setVisibility(View.GONE);
        }
    }

    private void subMostrarPosicionClienteOrigen() {
        markerOrigen = UtilMap.subAddMarkerCustom(this,
                new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()),
                R.drawable.vector_ic_marker_cliente,
                mMap);
    }

    private boolean subObtenerDireccionActual() {
        // Cleared first so a failed lookup leaves no old street.
        calleDestino = "";
        try {
            // ACTUALIZAR NOMBRE DEL DESTINO FINAL CON LA DIRECCION DEL GPS
            String location_lite = SDPreference.fnRead(mContext, "PREFERENCE_KEY_LAST_POSITION");
            if (!location_lite.isEmpty()) {

                BeanLocationLite beanLocationLite = BeanMapper.fromJson(location_lite, BeanLocationLite.class);
                Log.e(getClass().getSimpleName(), "LATITUDE AND LONGITUDE" + beanLocationLite.getLatitude() + " , " + beanLocationLite.getLongitude());

                // The final destination is always the last stored position, whether or not
                // geocoding works.
                destinoFinalLatitud = beanLocationLite.getLatitude();
                destinoFinalLongitud = beanLocationLite.getLongitude();

                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addressList;
                try {
                    // Asks for up to five addresses and uses only the first line of the first one.
                    addressList = geocoder.getFromLocation(beanLocationLite.getLatitude(), beanLocationLite.getLongitude(), 5);
                    if (!addressList.isEmpty()) {
                        Address address = addressList.get(0);
                        beanServicioOferta.setDirDestino(address.getAddressLine(0));
                        calleDestino = address.getAddressLine(0);
                    } else {
                        beanServicioOferta.setDirDestino("");
                        calleDestino = "";
                    }
                    // Returns true once a stored position exists, even with no address found.
                    return true;
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "subObtenerDireccionActual Exception:[" + e.getMessage() + "]");
                    beanServicioOferta.setDirDestino("");
                    calleDestino = "";
                    return true;
                }
            }
        } catch (Exception e) {
            // Unreadable stored data shows an error and returns false.
            SDDialog.showDialogBottomSheet(context, "Sucedio un error : " + e.getMessage());
            Log.e(getClass().getSimpleName(), "Error <subActualizarServicioEnTabla>: " + e.getMessage());
            calleDestino = "";
        }
        return false;
    }

    private boolean subObtenerNumeroDestino() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            // Fills the total and current destination number used in the destination label.
            cantidadDestinos = daoMaestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            numeroDestinoActual = daoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);
            Log.i(getClass().getSimpleName(), "INFO numeroDestinoActual" + numeroDestinoActual);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
        }
        return false;
    }

    private LatLng subObtenerPosicion() {
        try {
            return new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error<subObtenerPosicion>:" + e.getMessage());
        }
        return null;
    }

    private void subPosicionarUbicacionActual() {
        if (gpsHabilitado) {
            try{
                // Places the driver marker at the best known location; with none, the error is
                // only logged.
                android.location.Location location = getBestLocation();
                com.fenlero.driver.util.Location loc = new com.fenlero.driver.util.Location(location.getLatitude(), location.getLongitude());
                subActualizarMarker(loc);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }
        }
    }

    private void subPrintRouteDriver(LatLng coorOrigin, LatLng coorDriver) {
        DirectionRequest directionRequest = new DirectionRequest();
        // Route runs from the driver to pickup: coorDriver is the request origin and coorOrigin
        // its destination.
        directionRequest.latitudOrigen = coorDriver.latitude;
        directionRequest.longitudOrigen = coorDriver.longitude;
        directionRequest.latitudDestino = coorOrigin.latitude;
        directionRequest.longitudDestino = coorOrigin.longitude;
        HttpDirectionPoints httpDirectionPoints = new HttpDirectionPoints(this, directionRequest, this);
        httpDirectionPoints.execute("");
    }

    private void subShowDialogDNI() {
        dialogArrayDNI.show();
    }

    private void subShowDialogMontoTarifa() {
        dlgMontoTarifa.show();
    }

    private void subShowDialogMsgPred() {
        dialogMsgPred.show();
    }

    private void subShowDialogNumeroVale() {
        // The dialog opens with the last saved voucher number and the keyboard up.
        edtNumeroVale.setText(SDPreference.fnRead(mContext, "key_NumeroValeValue"));
        keyboardShow(edtNumeroVale);
        dlgNumeroValeBuilder.show();
    }

    private void subShowDialogParqueo() {
        String valorParqueo = SDPreference.fnRead(mContext, "key_ParqueoValue");
        String valorExtras = SDPreference.fnRead(mContext, "key_ParqueoExtras");
        // Opens the shared dialog on its parking section; an empty stored value shows "0".
        edtMontoParqueo.setText(valorParqueo.equals("") ? "0" : valorParqueo);
        edtMontoExtras.setText(valorExtras.equals("") ? "0" : valorExtras);
        viewPeaje.setVisibility(View.GONE);
        viewParqueo.setVisibility(View.VISIBLE);
        dlgMontosAdicionales.show();
        keyboardShow(edtMontoParqueo);
    }

    private void subShowDialogPeaje() {
        // Opens the shared dialog on its toll section with the stored toll, or "0".
        String valorPeaje = SDPreference.fnRead(mContext, "key_PeajeValue");
        String valorExtras = SDPreference.fnRead(mContext, "key_ParqueoExtras");
        edtMontoPeaje.setText(valorPeaje.equals("") ? "0" : valorPeaje);
        edtMontoExtras.setText(valorExtras.equals("") ? "0" : valorExtras);
        viewPeaje.setVisibility(View.VISIBLE);
        viewParqueo.setVisibility(View.GONE);
        dlgMontosAdicionales.show();
        keyboardShow(edtMontoPeaje);
    }

    private void subTerminarDestino() {
        // Saves the final state and destination before leaving for the summary.
        subActualizarServicio();

        fnGoToResumenServicio();
    }

    private boolean subTerminarServicio() {
        // State 7 is written and the service is cleared as the one in progress; if either write
        // fails a bottom sheet says the data is missing.
        DaoMaestros dao = new DaoMaestros(this);
        // 7: estado de servicio terminado
        if (dao.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), 7, "S")
                && dao.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            return true;
        }
        SDDialog.showDialogBottomSheet(context, getString(R.string.mp_message_custom_no_datos_servicio));
        return false;
    }

    private void subValidacionDestinoActual() {
        try {
            // Fills the client name, company and trip count; an empty count hides its label.
            dfcTxvNombreCliente.setText(beanServicioOferta.getNombreCompleto());
            txvNombre.setText(beanServicioOferta.getNombreCompleto());
            txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());
            if (beanServicioOferta.getCantidadServiciosCliente().equals("")) {
                txvCantidadViajes.setVisibility(View.GONE);
            } else {
                txvCantidadViajes.setVisibility(View.VISIBLE);
                txvCantidadViajes.setText(beanServicioOferta.getCantidadServiciosCliente());
            }

            DaoMaestros daoMaestro = new DaoMaestros(context);
            // Origin and destination texts come from the next destination row, not from the
            // service itself.
            BeanDestino beanDestinoSiguiente = daoMaestro.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());

            // An empty origin reference hides both its rows and the plain reference line.
            if (beanServicioOferta.getReferencia().trim().equals("")) {
                lytReferenciaOrigen.setVisibility(View.GONE);
                lytReferenciaOrigenHead.setVisibility(View.GONE);
                txvReferencia.setVisibility(View.GONE);
            } else {
                lytReferenciaOrigen.setVisibility(View.VISIBLE);
                txvRefOrigen.setText(UtilText.capitalizeFully(beanServicioOferta.getReferencia()));
                txvRefOrigenHead.setText(txvRefOrigen.getText().toString());
                txvReferencia.setText("Referencia: " + beanServicioOferta.getReferencia());
            }

            if (beanDestinoSiguiente.getReferencia().trim().equals("")) {
                lytReferenciaDestino.setVisibility(View.GONE);
                lytReferenciaDestinoHead.setVisibility(View.GONE);
            } else {
                lytReferenciaDestino.setVisibility(View.VISIBLE);
                txvRefDestino.setText(UtilText.capitalizeFully(beanDestinoSiguiente.getReferencia()));
                txvRefDestinoHead.setText(txvRefDestino.getText().toString());
            }
            // Head copies of the references stay only when the destination is hidden.
            if(!OCULTAR_DESTINO){
                lytReferenciaOrigenHead.setVisibility(View.GONE);
                lytReferenciaDestinoHead.setVisibility(View.GONE);
            }

            // The street number is added with " - " only when present.
            if (beanDestinoSiguiente.getDirOrigenNumero().trim().equals("")) {
                txvLugarOrigen.setText(UtilText.capitalizeFully(UtilText.capitalizeFully(beanDestinoSiguiente.getDirOrigen().trim())));
            } else {
                txvLugarOrigen.setText(String.format("%s - %s",
                        UtilText.capitalizeFully(UtilText.capitalizeFully(beanDestinoSiguiente.getDirOrigen().trim())),
                        UtilText.capitalizeFully(beanDestinoSiguiente.getDirOrigenNumero())));
            }
            txvLugarOrigenHead.setText(txvLugarOrigen.getText().toString());

            if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                txvLugarOrigenTitleModoReserva.setVisibility(View.VISIBLE);
                txvLugarOrigenTitleModoReserva.setText("(" + beanServicioOferta.getTipoReserva() + ")");
            } else {
                txvLugarOrigenTitleModoReserva.setVisibility(View.GONE);
            }

            if (subObtenerNumeroDestino()) {
                // When the next destination shows the same address as its origin, the service's
                // own destination is used instead.
                if (beanDestinoSiguiente.getDirDestino().trim().equals(beanDestinoSiguiente.getDirOrigen().trim())) {
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanServicioOferta.getDirDestino().trim()) + " - " + beanServicioOferta.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                } else
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanDestinoSiguiente.getDirDestino().trim()) + " - " + beanDestinoSiguiente.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                txvLugarDestinoHead.setText(txvLugarDestino.getText().toString());
            }

            if (Client.isMiTaxi(context) || Client.isTaxiAlo45(context)) {
                txvRefOrigen.setTextColor(Color.BLUE);
                txtSubRefOrigen.setTextColor(Color.BLUE);
                txvRefDestino.setTextColor(Color.BLUE);
                txvSubRefDestino.setTextColor(Color.BLUE);
            }

            // One client flavour shows the time row for immediate services and the date row for
            // reserved ones.
            if (Client.isTaxiDirecto(context)) {
                if (beanServicioOferta.isAnticipadoAlMomento()) {
                    lytFechaServicio.setVisibility(View.GONE);
                    lytHoraServicio.setVisibility(View.VISIBLE);
                    viewRenglonServicioMomento.setVisibility(View.VISIBLE);
                } else {
                    lytAnunciarseClienteBrevedad.setVisibility(View.GONE);
                    lytFechaServicio.setVisibility(View.VISIBLE);
                    lytHoraServicio.setVisibility(View.GONE);
                    viewRenglonServicioMomento.setVisibility(View.GONE);
                }
            } else {
                lytAnunciarseClienteBrevedad.setVisibility(View.GONE);
                lytHoraServicio.setVisibility(View.GONE);
                viewRenglonServicioMomento.setVisibility(View.GONE);
            }
            // One client flavour shows references as phone rows and observations as origin
            // instructions.
            if (Client.isCargui(context)) {
                txtSubRefOrigen.setVisibility(View.GONE);
                txvRefOrigen.setVisibility(View.GONE);
                txvSubRefDestino.setVisibility(View.GONE);
                txvRefDestino.setVisibility(View.GONE);
                lytObsCliente.setVisibility(View.GONE);
                lytObsCourier.setVisibility(View.GONE);
                lytNumeroContactoDetOrigen.setVisibility(beanServicioOferta.getReferencia().isEmpty() ? View.GONE : View.VISIBLE);
                lytNumeroContactoDetDestino.setVisibility(beanServicioOferta.getRefDestino().isEmpty() ? View.GONE : View.VISIBLE);
                txvDestinoContactoCelularOrigen.setText(beanServicioOferta.getReferencia());
                txvDestinoContactoCelularDestino.setText(beanServicioOferta.getRefDestino());
                String replace = beanServicioOferta.getObsCliente().replace("|", "-space-");
                beanServicioOferta.setObsCliente(replace);

                //inicio - muestra multiples instrucciones de adelante hacia atras
                if (beanServicioOferta.getObsCliente().contains("-space-")) {
                    // The first part is the origin instruction; a second part, when present,
                    // replaces it in the same view.
                    String[] multipleObservaciones = beanServicioOferta.getObsCliente().split("-space-");
                    if (multipleObservaciones.length > 0) {
                        String observacionOrigen = multipleObservaciones[0].trim();
                        if (observacionOrigen.equals("")) {
                            viewInstruccionesOrigen.setVisibility(View.GONE);
                        } else {
                            viewInstruccionesOrigen.setVisibility(View.VISIBLE);
                            txvInstruccionesOrigen.setText(observacionOrigen);
                        }
                        if (multipleObservaciones.length > 1) {
                            String observacionDestino = multipleObservaciones[1].trim();
                            if (observacionDestino.equals("")) {
                                viewInstruccionesOrigen.setVisibility(View.GONE);
                            } else {
                                viewInstruccionesOrigen.setVisibility(View.VISIBLE);
                                txvInstruccionesOrigen.setText(observacionDestino);
                            }
                        }
                    } else {
                        //si la observacion del cliente esta vacia
                        viewInstruccionesOrigen.setVisibility(View.GONE);
                    }
                } else {
                    if (beanServicioOferta.getObsCliente().equals("")) {
                        viewInstruccionesOrigen.setVisibility(View.GONE);
                    } else {
                        viewInstruccionesOrigen.setVisibility(View.VISIBLE);
                        txvInstruccionesOrigen.setText(beanServicioOferta.getObsCliente());
                    }
                }
                //fin - muestra multiples instrucciones de adelante hacia atras
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception:[" + e.getMessage() + "]");
        }

        try {
            // The service date is split at the space: the time's first five characters give "Hora:
            // 14:30" and the fuller text puts time before date.
            String[] splitDate = String.valueOf(beanServicioOferta.getDtfechaServicio()).split(" ");
            String parsedDate = "Hora: " + splitDate[1].substring(0, 5);
            String parsedDateMoment = splitDate[1].substring(0, 5) + " " + splitDate[0];
            Log.e(TAG, "Hora: " + parsedDate);
            txvHora.setText(parsedDate);
            Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + parsedDateMoment);
              txvFecha.setText(parsedDateMoment);
              txvFechaTitle.setText(parsedDateMoment);
        } catch (Exception e) {
            // A date without a time part throws and the raw date goes into all three views.
            Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            txvFecha.setText(beanServicioOferta.getDtfechaServicio());
            txvHora.setText(beanServicioOferta.getDtfechaServicio());
            txvFechaTitle.setText(beanServicioOferta.getDtfechaServicio());
        }

        // Next destination and pickup camera follow once the texts are set.
        subValidarMostrarSiguienteDestino();
        subMostrarPosicionCliente();

    }

    private void subValidacionesLayoutCargarDatosServicio(int estado, int tipoServicio) {
        txvIdServicio.setText(String.valueOf(beanServicioOferta.getIdServicio()));
        // Reservation mode shows only under one client flavour, from the anticipated flag.
        if (Client.isAloTaxi(context)) {
            if (beanServicioOferta.getAnticipada() == 1) {
                txvModoPedido.setText("Servicio Reservado");
                txvModoPedido.setVisibility(View.VISIBLE);
            } else {
                txvModoPedido.setText("Servicio Inmediato");
                txvModoPedido.setVisibility(View.VISIBLE);
            }
        } else {
            lyModoPedido.setVisibility(View.GONE);
        }

        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, beanServicioOferta.getIdTipoPago()));
        // Payment types other than 1 clear any saved voucher and hide the voucher button.
        if (beanServicioOferta.getIdTipoPago() != 1) {
            SDPreference.fnWrite(this, "key_NumeroValeValue", "");
            btnNumeroVale.setVisibility(View.GONE);
        }

        if (Client.isTaxiDirecto(context)) {
            txvObsCliente.setTextSize(20);
        }

        if (Parameters.ocultarRUC(context)) {
            viewRUC.setVisibility(View.GONE);
        } else {
            viewRUC.setVisibility(View.VISIBLE);
        }

        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, tipoServicio));
        // A zero total hides the amount row.
        if (beanServicioOferta.getTotalServicio() == 0) {
            lytMontoTotal.setVisibility(View.GONE);
        } else {
            txvMoneyMonto.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));
        }

        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1) {
                tvTarifaPlana.setVisibility(View.VISIBLE);
            } else {
                tvTarifaPlana.setVisibility(View.GONE);
            }
        } else {
            tvTarifaPlana.setVisibility(View.GONE);
        }

        // Cost centre hides when null, empty, the text "null", or for payment types 2 and 7.
        if (beanServicioOferta.getCentroCostoCodigo() == null
                || beanServicioOferta.getCentroCostoCodigo().equals("")
                || beanServicioOferta.getCentroCostoCodigo().equals("null")
                || beanServicioOferta.getIdTipoPago() == 2
                || beanServicioOferta.getIdTipoPago() == 7) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
        }

        if (beanServicioOferta.getLineaAerea().equals("")) {
            lytLineaAerea.setVisibility(View.GONE);
        } else {
            txvLineaAerea.setText(beanServicioOferta.getLineaAerea());
        }

        if (beanServicioOferta.getNumeroVuelo().equals("")) {
            lytNumeroVuelo.setVisibility(View.GONE);
        } else {
            txvNumeroVuelo.setText(beanServicioOferta.getNumeroVuelo());
        }

        if (beanServicioOferta.getProcedencia().equals("")) {
            lytProcedencia.setVisibility(View.GONE);
        } else {
            txvProcedencia.setText(beanServicioOferta.getProcedencia());
        }

        if (beanServicioOferta.getPasajero().equals("")) {
            lytPasajero.setVisibility(View.GONE);
        } else {
            txvPasajero.setText(beanServicioOferta.getPasajero());
        }

        // The observation holds "courier|client" parts, normalised to the "-space-" separator
        beanServicioOferta.setObsCliente(beanServicioOferta.getObsCliente().replace("|", "-space-"));
        // The first part is the courier observation and the second the client observation; a value
        // with no separator is treated as a client observation only.
        if (beanServicioOferta.getObsCliente().contains("-space-")) {
            String[] arrayObsCarrera = beanServicioOferta.getObsCliente().split("-space-");
            if (arrayObsCarrera.length > 0) {
                String getObsCledorextaCourier = arrayObsCarrera[0].trim();
                if (getObsCledorextaCourier.equals("")) {
                    lytObsCourier.setVisibility(View.GONE);
                } else {
                    if (Client.isDelcorpExpress(context)) {
                        lytObsCourier.setVisibility(View.GONE);
                    }
                    txvObsCourier.setText(getObsCledorextaCourier);
                    dialogObservCourier = getObsCledorextaCourier;
                }

                // A missing second part hides the client observation rows.
                if (arrayObsCarrera.length > 1) {
                    String getObsCledorextaDirect = arrayObsCarrera[1].trim();
                    if (getObsCledorextaDirect.equals("")) {
                        lytObsCliente.setVisibility(View.GONE);
                        txvObservaciones.setVisibility(View.GONE);
                    } else {
                        if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                            txvObsCliente.setTextColor(Color.BLUE);
                            txvObsCliente.setText(getObsCledorextaDirect);
                            txvObservaciones.setText("Observaciones: " + getObsCledorextaDirect);
                        } else {
                            txvObsCliente.setText(getObsCledorextaDirect);
                            dialogObservCliente = getObsCledorextaDirect;
                        }
                    }
                } else {
                    lytObsCliente.setVisibility(View.GONE);
                    txvObservaciones.setVisibility(View.GONE);
                }
            } else {
                lytObsCourier.setVisibility(View.GONE);
                lytObsCliente.setVisibility(View.GONE);
                txvObservaciones.setVisibility(View.GONE);
            }
        } else {
            lytObsCourier.setVisibility(View.GONE);
            if (beanServicioOferta.getObsCliente().equals("")) {
                lytObsCliente.setVisibility(View.GONE);
            } else {
                if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                    txvObsCliente.setTextColor(Color.BLUE);
                    txvObsCliente.setText(beanServicioOferta.getObsCliente());
                } else {
                    txvObsCliente.setText(beanServicioOferta.getObsCliente());
                }
            }
        }

        // A null internal observation hides the base row; otherwise separators are removed and
        // empty text also hides it.
        final String obsInterna = beanServicioOferta.getObservacionInterna();
        if (obsInterna == null) {
            lytObsBase.setVisibility(View.GONE);
        } else {
            final String obsInternaBeautify = obsInterna.replace("-space-", "").trim();
            if (obsInternaBeautify.isEmpty()) {
                lytObsBase.setVisibility(View.GONE);
            } else {
                lytObsBase.setVisibility(View.VISIBLE);
                txvObsBase.setText(obsInternaBeautify);
            }
        }

        // Totals equal to zero hide their rows; others show with the currency symbol.
        if (beanServicioOferta.getTotalCarga() == 0.00) {
            lytTotalCarga.setVisibility(View.GONE);
        } else {
            txvMoneyTotalCarga.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvTotalCarga.setText(String.valueOf(beanServicioOferta.getTotalCarga()));
        }

        if (beanServicioOferta.getTotalCurrier() == 0.00) {
            lytTotalCurrier.setVisibility(View.GONE);
        } else {
            txvMoneyTotalCurrier.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvTotalCurrier.setText(String.valueOf(beanServicioOferta.getTotalCurrier()));
        }

        if (Parameters.mostrarPromocion(context)) {
            // One client flavour shows the promotion by its flag; others show it when the amount
            // is non-zero, striking through the original amount.
            if (Client.isTaxiDirecto(context)) {
                if (beanServicioOferta.isPromocion()) {
                    txvMoneyMonto.setPaintFlags(txvMoneyMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//bye bye el monto original
                    txvMonto.setPaintFlags(txvMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txvMoneyPromocion.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
                    txvPromocion.setText(String.valueOf(beanServicioOferta.getPromociones()));
                } else {
                    lytPromocion.setVisibility(View.GONE);
                }
            } else {
                if (beanServicioOferta.getPromociones() == 0.00) {
                    lytPromocion.setVisibility(View.GONE);
                } else {
                    txvMoneyMonto.setPaintFlags(txvMoneyMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//bye bye el monto original
                    txvMonto.setPaintFlags(txvMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txvMoneyPromocion.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
                    txvPromocion.setText(String.valueOf(beanServicioOferta.getPromociones()));
                }
            }
        } else {
            lytPromocion.setVisibility(View.GONE);
        }

        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            txvRuc.setText(String.valueOf(beanServicioOferta.getRuc()));
        }

        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            txvRazonSocial.setText(String.valueOf(beanServicioOferta.getRazonSocial()));
        }

        // A null or empty contact name or number hides its row.
        if (beanServicioOferta.getClienteCargo() == null
                || beanServicioOferta.getClienteCargo().equals("")) {
            lytNombreContacto.setVisibility(View.GONE);
        } else {
            txvContactoNombre.setText(String.valueOf(beanServicioOferta.getClienteCargo()));
        }

        if (beanServicioOferta.getNumeroContacto() == null
                || beanServicioOferta.getNumeroContacto().equals("")) {
            lytNumeroContacto.setVisibility(View.GONE);
        } else {
            txvContactoCelular.setText(String.valueOf(beanServicioOferta.getNumeroContacto()));
        }

        // FIXME: SI AGREGAS UN TIPO DE VIAJE MAS TENDRAS QUE AGREGARLO AQUI
        switch (tipoServicio) {
            // Service type 9 gets one icon, types 10 and 100 another, all others the generic one.
            case 9:
                iconMovil = R.drawable.ic_driver_rosa_top;
                break;
            case 10:
            case 100:
                iconMovil = R.drawable.ic_driver_moto_top;
                break;
            default:
                iconMovil = R.drawable.vector_ic_marker_movil;
                break;
        }

        // One client flavour always uses the car icon.
        if (Client.isBlackCab(this)) {
            iconMovil = R.drawable.icon_car;
        }

        // Built last, after the summary texts above have been set.
        subCreateDialogObservacion();
    }

    private void subMostrarReferenciaObservaciones() {
        if (Parameters.mostrarReferenciaObservaciones(context)) {
            int padding;
            int nuevaAltura;

            // Both lines visible use the tall peek, one line the short peek, none the action-bar
            // height.
            if ((txvReferencia.getVisibility() == View.VISIBLE) && (txvObservaciones.getVisibility() == View.VISIBLE)) {
                padding = (int) getResources().getDimension(R.dimen.ref_obs_height);
                nuevaAltura = (int) getResources().getDimension(R.dimen.peek_height);
            } else if ((txvReferencia.getVisibility() == View.VISIBLE) || (txvObservaciones.getVisibility() == View.VISIBLE)) {
                padding = (int) getResources().getDimension(R.dimen.ref_obs_one_height);
                nuevaAltura = (int) getResources().getDimension(R.dimen.peek_one_height);
            } else {
                padding = 0;
                nuevaAltura = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            }
            mBottomSheetBehavior.setPeekHeight(nuevaAltura);
            viewRefObs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding));
            SDView.setMargins(viewSerCursoContenido, 0, 0, 0, nuevaAltura);
        } else {
            // Without the reference row the peek is the action-bar height and the reference and
            // date views are hidden.
            int nuevaAltura = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            mBottomSheetBehavior.setPeekHeight(nuevaAltura);
            viewRefObs.setVisibility(View.GONE);
            viewFechaServicio.setVisibility(View.GONE);
        }
    }

    private void subValidarDatosServicio() {
        try {
            DaoMaestros objDaoMaestros = new DaoMaestros(this);
            // On resume a missing service clears extras and returns to the current-position
            // screen.
            beanServicioOferta = objDaoMaestros.fnAllServicio_ex1();

            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            } else {
                clearPreference();
                startActivity(new Intent(this, ActFragPosicionActual.class));
                stopRepeating();
                finish();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-subCargarServicio" + BeanMapper.toJson(beanServicioOferta));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /****************************************************
     * Funcion que obtiene el estado del servicio
     */
    private void subValidarEstadoActual() {
        Log.i(getClass().getSimpleName(), "INFO <subValidarEstadoActual>: ESTADO: " + beanServicioOferta.getFlagEstado());
        switch (beanServicioOferta.getFlagEstado()) {
            case 4:
                subBtnUbicadoActivado();
                break;
            case 5:
                subBtnContactoActivado();
                break;
            case 6:
                subBtnInicioActivado();
                break;
            // States 7 and 14 leave this screen for a summary; 4, 5 and 6 set the buttons.
            case 7:
                fnGoToResumenServicioFinal();
                break;
            case 14:
                fnGoToResumenServicio();
        }
    }

    private void subValidarEstadoParaPolilinea() {
        try {
            DaoMaestros objDaoMaestros = new DaoMaestros(this);
            // Reloads the service so the state checks below use stored data.
            beanServicioOferta = objDaoMaestros.fnAllServicio_ex1();

            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            }

            if (Parameters.descargarDirection(context)) {
                // The route is drawn only before located or in state 12, and only when direction
                // download is enabled.
                if (beanServicioOferta.getFlagEstado() < 4 || beanServicioOferta.getFlagEstado() == 12) {
                    final LatLng start = new LatLng(SDUtilGPS.getCurrentLatitud(), SDUtilGPS.getCurrentLongitud());
                    // A position of exactly 0 on either axis means no GPS yet, so no route is
                    // requested.
                    if (start.latitude != 0 && start.longitude != 0) {
                        final LatLng end = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                        subPrintRouteDriver(end, start);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    /**
     * Compara la fecha actual con la fecha del servicio.
     *
     * @return resultado de la comparacion, 0 si ocurre un error
     */
    private int subValidarHoraServicio() {
        try {
            // Compares the current date string with the service date in the 24-hour default
            // format.
            int compare = SDDateTime.compareDate(SDDateTime.getCurrentStringDate(), SDDateTime.FORMAT.DEFAULT_FORMAT_24H, beanServicioOferta.getDtfechaServicio(), SDDateTime.FORMAT.DEFAULT_FORMAT_24H);

            Log.e(getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + SDDateTime.getCurrentStringDate());
            Log.e(getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + beanServicioOferta.getDtfechaServicio());
            return compare;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
            return 0;
        }
    }

	/**
	 * Muestra la direccion del siguiente destino si existe, o oculta la vista en caso contrario
	 */
	private void subValidarMostrarSiguienteDestino() {
		try {
			DaoMaestros maestros = new DaoMaestros(ActFragServicioCurso.this);
			int numeroDestinoActual = maestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
			Log.i(getClass().getSimpleName(), "INFO: destino actual" + numeroDestinoActual);
			Log.i(getClass().getSimpleName(), "INFO: destino destino calle" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual, beanServicioOferta.getIdServicio()));
			// The next destination is the current number plus one; for example destination 2 looks
			// up destination 3.
			int numeroSiguienteDestino = numeroDestinoActual + 1;
			Log.i(getClass().getSimpleName(), "INFO: segundo destino" + maestros.fnObtenerDestinoFromNumeroDestino(numeroSiguienteDestino, beanServicioOferta.getIdServicio()));
			Log.i(getClass().getSimpleName(), "INFO: tercer destino :" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual + 2, beanServicioOferta.getIdServicio()));
			Log.i(getClass().getSimpleName(), "INFO: cuarto destino :" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual + 3, beanServicioOferta.getIdServicio()));
			Log.i(getClass().getSimpleName(), "INFO: quinto destino :" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual + 4, beanServicioOferta.getIdServicio()));
			String direccionSiguienteDestino = maestros.fnObtenerDestinoFromNumeroDestino(numeroSiguienteDestino, beanServicioOferta.getIdServicio());
			Log.i(getClass().getSimpleName(), "INFO: direccionSiguienteDestino" + direccionSiguienteDestino);
			// A null or empty address hides the next-destination line.
			if (direccionSiguienteDestino != null && !direccionSiguienteDestino.isEmpty()) {
				viewDestinoNext.setVisibility(View.VISIBLE);
				txvSiguienteDestino.setText(UtilText.capitalizeFully(direccionSiguienteDestino));
				Log.i(getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS direccionSiguienteDestino" + direccionSiguienteDestino);
			} else {
				viewDestinoNext.setVisibility(View.GONE);
				Log.i(getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS");
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "ERROR <subValidarMostrarSiguienteDestino>" + e.getMessage());
		}
	}

	private void subSetDestinos() {
		rvDestinos.setLayoutManager(new LinearLayoutManager(ActFragServicioCurso.this));
		DaoMaestros maestros = new DaoMaestros(ActFragServicioCurso.this);
		List beanDestinos;
		// The adapter gets every destination and the current destination id.
		beanDestinos = maestros.fnObtenerDestinos(beanServicioOferta.getIdServicio());
		Log.e(TAG, "Destinos: " + BeanMapper.toJson(beanDestinos));
		AdapterDestinosCursoDetalle adapterDestino = new AdapterDestinosCursoDetalle(beanDestinos, ActFragServicioCurso.this);
		adapterDestino.setId_destino(beanServicioOferta.getIdDestino());
		adapterDestino.setOnItemSelectedListener(new AdapterDestinosCursoDetalle.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String numCel) {
				Log.e(TAG, "numCel: " + numCel);
				subLlamarCliente(numCel);
			}
		});
		rvDestinos.setAdapter(adapterDestino);
	}


	private void subSetOrigen() {
		// A stored origin JSON wins; otherwise origin number 1 comes from the local database.
		String beanOrigenText = SDPreference.fnRead(ActFragServicioCurso.this, "BEAN_ORIGEN");
		Log.e(TAG, "Preference BEAN_ORIGEN: " + beanOrigenText);
		try {
			if (beanOrigenText != null && !beanOrigenText.isEmpty()) {
				BeanOrigen beanOrigen = BeanMapper.fromJson(beanOrigenText, BeanOrigen.class);

				txvStaticLugarOrigen.setText(beanOrigen.getDirOrigen());

				// Empty instruction or reference hides its view.
				if (beanOrigen.getInstruccion().equals("")) {
					txvStaticObsCliente.setVisibility(View.GONE);
				} else {
					txvStaticObsCliente.setVisibility(View.VISIBLE);
					txvStaticObsCliente.setText(beanOrigen.getInstruccion());
				}

				if (beanOrigen.getReferencia().equals("")) {
					txvStaticRefOrigen.setVisibility(View.GONE);
				} else {
					txvStaticRefOrigen.setVisibility(View.VISIBLE);
					txvStaticRefOrigen.setText(beanOrigen.getReferencia());
				}

				// Tapping the origin reference dials the digits in its text.
				txvStaticRefOrigen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String cellText = Util.stripNonDigits(txvStaticRefOrigen.getText().toString());
						subLlamarCliente(cellText);
					}
				});
			} else {
				DaoMaestros mDaoMaestros = new DaoMaestros(ActFragServicioCurso.this);
				// Without stored origin data only the address shows and references are hidden.
				String beanNumOrigen = mDaoMaestros.fnObtenerOrigenFromNumeroOrigen(1, beanServicioOferta.getIdServicio());
				Log.e(TAG, "Origen Maestros: " + beanNumOrigen);
				txvStaticLugarOrigen.setText(beanNumOrigen);
				txvStaticRefOrigen.setVisibility(View.GONE);
				txvStaticObsCliente.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Exception: [" + e.getMessage() + "]");
		}
	}


	private void subValidarPausado() {
		// A paused service shows play, the loading view and a looping one-minute bar.
		if (beanServicioOferta.isFlagPausarServicio()) {
			progressBarValue = 0;
			imbPlay.setVisibility(View.VISIBLE);
			imbPause.setVisibility(View.GONE);
			findViewById(R.id.serv_c_lyt_loading).setVisibility(View.VISIBLE);


			if (mCountDownTimer != null) {
				mCountDownTimer.cancel();
			}
			mCountDownTimer = new CountDownTimer(60000L, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					progressBarValue++;
					progressBarLoading.setProgress(progressBarValue);
				}

				@Override
				public void onFinish() {
					progressBarValue = 0;
					progressBarLoading.setProgress(progressBarValue);
					mCountDownTimer.start();
				}
			}.start();

		} else {
			// Running again shows pause and hides the loading view; the existing timer is left
			// running.
			imbPlay.setVisibility(View.GONE);
			imbPause.setVisibility(View.VISIBLE);
			findViewById(R.id.serv_c_lyt_loading).setVisibility(View.GONE);
		}
	}


	private void subValidarRespBeanVerifServ(long iiHttpRequestKey) {
		// The reply's result string decides the outcome: "4" continues, "2" and "3" mean the
		// service is already over.
		BeanServicio beanServicio = (BeanServicio) getHttpConexion(iiHttpRequestKey).getHttpResponseObject();

		switch (beanServicio.getResultado()) {
			case "4":
				Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
				subContinuarActualizarEstado(getHttpConexion(iiHttpRequestKey).getIiProcessKey());
				break;
			case "2":
				Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
				// The service is closed locally first; only then does the dialog lead back home.
				if (subTerminarServicio()) {
					Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
					subMostrarInfoServicioInvalido();
				} else {
					Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
				}
				break;
			case "3":
				Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
				if (subTerminarServicio()) {
					Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
					subMostrarInfoServicioInvalido();
				} else {
					Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
				}
				break;
			default:
				break;
		}
	}

	private void subValidarServicio() {
		try {

			subCargarServicio();
			// A valid service needs a positive id; otherwise extras are cleared and a dialog sends
			// the driver home.
			if (beanServicioOferta != null && beanServicioOferta.getIdServicio() > 0) {
				subValidacionDestinoActual();
			} else {
				clearPreference();
				SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicio_curso_sin_servicio), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ActFragServicioCurso.this, ActFragPosicionActual.class);
						startActivity(intent);
						stopRepeating();
						finish();
					}
				});
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "error <subValidarServicio>: " + e.getMessage());
		}
	}

	private void subValidarSiEsNuevoDestino() {
		// Multi-destination services return to the contact buttons for the next stop.
		if (beanServicioOferta.getMultidestino() == 1) {
			subBtnContactoActivado();
		} else {
			subValidarEstadoActual();
		}
	}

	private boolean ultimoGPSValido() {

		BeanLocationLite mBeanLocationLite = null;

		String lastPosJ = SDPreference.fnRead(mContext, "PREFERENCE_KEY_LAST_POSITION");
		if (!lastPosJ.isEmpty()) {
			mBeanLocationLite = BeanMapper.fromJson(lastPosJ, BeanLocationLite.class);
			long tiempoActual = System.currentTimeMillis();
			// Age in whole seconds, cut down: 29.9 s counts as 29.
			long segTranscurridos = (tiempoActual - mBeanLocationLite.getTime()) / 1000;
			// With a limit of 30 s, a position 45 s old shows both times, resets the location
			// assistant and returns false.
			int tiempoMaxGPS = Parameters.tiempoMinimoGPSTarifa(context);

			DateFormat df = DateFormat.getInstance();
			String sTiempoActual = df.format(tiempoActual);

			if (segTranscurridos > tiempoMaxGPS) {
				String strDateTiempoUltimoGPS = DateFormat.getDateTimeInstance().format(mBeanLocationLite.getTime());
				String strDateTiempoActual = DateFormat.getDateTimeInstance().format(tiempoActual);
				String strMensje = "El último envio GPS fue hace unos " + segTranscurridos + " segundos";
				SDDialog.showDialogBottomSheet(context, "Hora ultimo GPS = " + strDateTiempoUltimoGPS + "\n" + "Hora Actual = " + strDateTiempoActual + "\n\n" + strMensje);
				assistant.reset();
				return false;
			} else {

				return true;
			}
		} else {
			// No stored position at all also returns false after telling the driver to wait.
			SDDialog.showDialogBottomSheet(context, "No se registro un ultimo GPS hasta el momento, espere unos segundos");
			return false;
		}
	}


	private void updateMarker(Location mLocation) {
		// Stored even when null, so subObtenerPosicion reflects the latest value.
		mCurrentLocation = mLocation;
		if (mLocation != null) {
			LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
			cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16.0F).build();
			// The camera position is always stored, but the map is animated to it only when
			// mapReason is 3 and the map is ready (a fix can arrive before onMapReady).
			if (mapReason == 3 && mMap != null) {
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}
	}

	private void validarContadorError(int ProcessKey, String respErrorServer) {
		// First error retries and sets the counter to 1; the next shows the dialog and resets it
		// to 0.
		if (cantIntentosErrorServer <= 0) {
			cantIntentosErrorServer++;
			HttpController.fnVolverConsultarPorErrorServidor(context, ProcessKey);
		} else {
			cantIntentosErrorServer = 0;
			HttpController.subShowDialogGcmError(context, respErrorServer);
		}
	}

	private void subVolverActualizarEstadoLeido(long iiHttpRequestKey) {
		BeanServicio beanServicio = (BeanServicio) getHttpConexion(iiHttpRequestKey).getHttpResponseObject();
		// The retry dialog shows the server text and sends the read state again on tap.
		SDDialog.showAlertDialogListener(context, beanServicio.getResultado(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subHttpActualizarEstadoLeido();
			}
		});
	}

	/**
	 * Metodo que oculta la vista de opciones en caso no haya opciones de parqueo, peaje, vale o dni
	 */
	private void validateOpciones() {
		if (btnParqueo.getVisibility() == View.GONE &&
				btnPeaje.getVisibility() == View.GONE &&
				btnDNI.getVisibility() == View.GONE &&
				btnNumeroVale.getVisibility() == View.GONE) {
			viewOpciones.setVisibility(View.GONE);
		}
	}

    private void validatePosition(LatLng actualPosition) {

        // Distance text uses two decimals, for example 123.46.
        DecimalFormat df = new DecimalFormat("#.00");
        LatLng origin, destino;

        // States 2, 3 and 12 check the distance to pickup; 4 checks distance away from pickup; 6
        // checks distance to the destination.
        switch (beanServicioOferta.getFlagEstado()) {
            case 2:
                origin = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                double res = SDUtilMap.getDistanceInM(actualPosition, origin);

                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", res));
                txtMetros.setText(String.format("Distancia al punto %sm", df.format(res)));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + res);
                // Within the automatic distance the route is removed and located is sent once;
                // within the active distance the button is enabled; farther away it is disabled.
                if (res <= DISTANCIA_UBICADO_AUTOMATICO) {
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    if (!flagClick) {
                        flagClick = true;
                        subHttpActualizarEstado(4);
                    }
                } else if (res <= DISTANCIA_UBICADO_ACTIVO) {
                    // For example with 100 and 1000: 80 m sends located, 500 m enables the button,
                    // 1500 m disables it.
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                } else {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);

                }
                break;
            case 3:
            case 12:

                origin = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                double result = SDUtilMap.getDistanceInM(actualPosition, origin);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", result));
                txtMetros.setText(String.format("Distancia al punto %sm", df.format(result)));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + result);
                if (result <= DISTANCIA_UBICADO_AUTOMATICO) {
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    if (!flagClick) {
                        flagClick = true;
                        subHttpActualizarEstado(4);
                    }
                } else if (result <= DISTANCIA_UBICADO_ACTIVO) {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                } else {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);

                }

                break;

            // Located state: moving away counts updates towards the start alert, and a longer
            // distance sends start directly.
            case 4:

                origin = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                double resultado = SDUtilMap.getDistanceInM(actualPosition, origin);
                txtMetros.setText(String.format("Distancia al punto %sm", df.format(resultado)));
                Log.e("validatePosition", "SERVICIO_ESTADO_LLEGADA : La distancia en metros es : " + resultado);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", resultado));
                if (resultado >= DISTANCIA_INICIO) {
                    // muestra el dialogo de inicio cuando el contador llega al tiempo configurado
                    int tiempo = Parameters.automaticoTiempoInicioTimer(context);
                    // With a setting of 5 and the counter starting at 1, the alert is raised on
                    // the fifth update away from pickup, then the counter restarts at 0.
                    if (contador == tiempo) {
                        // The countdown and sound restart only when the alert is not already
                        // showing.
                        if (!sdDialogBottomSheet.isShowing()) {
                            circleCountDownView.cancel();
                            circleCountDownView.start();
                            soundRingtonePlay();
                            contador = 0;
                        }
                        try {
                            sdDialogBottomSheet.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        contador++;
                    }
                }
                // This check is independent of the dialog check above, so both can act on the same
                // fix. Status 6 is requested once at or beyond DISTANCIA_INICIO_AUTOMATICO, until its
                // reply clears flagClick.
                if (resultado >= DISTANCIA_INICIO_AUTOMATICO && !flagClick) {
                    flagClick = true;
                    subHttpActualizarEstado(6);
                }
                break;

            // Started state: within the fare distance of the destination the service is finished
            // without a tap.
            case 6:
                destino = new LatLng(beanServicioOferta.getDestinoLatitud(), beanServicioOferta.getDestinoLongitud());
                double resultadoEnviarTarifa = SDUtilMap.getDistanceInM(actualPosition, destino);

                txtMetros.setText(String.format("Distancia al destino %sm", df.format(resultadoEnviarTarifa)));
                Log.e("validatePosition", "SERVICIO_ESTADO_INICIO : La distancia en metros es : " + resultadoEnviarTarifa);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", resultadoEnviarTarifa));
                if (resultadoEnviarTarifa <= DISTANCIA_ENVIO_TARIFA && !flagClick) {
                    flagClick = true;
                    // A stale or missing last position cancels this attempt; it is tried again on
                    // the next update.
                    if (!ultimoGPSValido()) {
                        flagClick = false;
                        return;
                    }
                    // The final destination is taken from the stored position before state 14 is
                    // sent.
                    if (subObtenerDireccionActual()) {
                        subHttpActualizarEstado(14);
                    } else {
                        flagClick = false;
                        SDDialog.showDialogBottomSheet(context, getString(R.string.mp_servicio_curso_accion_nuevamente));
                    }

                }
                break;
            default:
                break;
        }

    }

    private void subDialogEnviarDireccionReal() {
        // The text asks the driver to confirm the stored destination address.
        DialogButtonSheetCambiarUbicacion = new SDDialogBottomSheet(context, R.layout.dialog_termino_ubicacion);
        TextView textView = DialogButtonSheetCambiarUbicacion.findViewById(R.id.tv_termino_ubicacion);
        textView.setText("Confirma si te encuentras en el destino: " + beanServicioOferta.getDirDestino());
        Button btnConfimarServicio = DialogButtonSheetCambiarUbicacion.findViewById(R.id.btn_termino_si);
        Button btnCambiarServicio = DialogButtonSheetCambiarUbicacion.findViewById(R.id.btn_termino_no);
        btnConfimarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paused services cannot be finished; the guard is released.
                if (beanServicioOferta.isFlagPausarServicio()) {
                    Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                    flagClick = false;
                    return;
                }
                subHttpActualizarEstado(14);
            }
        });
        btnCambiarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActBuscarDireccion.class);
                intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
                // Request code 4 brings the chosen address back to onActivityResult, which sends
                // the finish.
                startActivityForResult(intent, 4);
            }
        });
        // Default buttons are hidden so only the layout's two buttons act.
        DialogButtonSheetCambiarUbicacion.hidePositiveButton();// quitar botones por defecto
        DialogButtonSheetCambiarUbicacion.hideNegativeButton();// quitar botones por defecto
        DialogButtonSheetCambiarUbicacion.show();
    }

    private void validatePositionDelcorp(LatLng latLng) {
        Log.e("validatePosition", "SERVICIO_ESTADO_LECTURA : " + beanServicioOferta.getFlagEstado());
        LatLng origen, destino;
        double result;
        // States 2, 3 and 12 use fixed 100 m and 50 m thresholds; 4 uses 300 m and a preference; 6
        // uses 20 m.
        switch (beanServicioOferta.getFlagEstado()) {
            case 2:
            case 3:
            case 12:
                origen = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                result = SDUtilMap.getDistanceInM(latLng, origen);

                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + result);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm",
                        SDMath.round(result, 2)));
                if (delcorpDistanciaPunto) {
                    return;
                }
                // Within 100 m in automatic mode: 50 m or less sends located; between 50 and 100 m
                // the located swipe and button are enabled; without automatic mode only the button
                // is enabled.
                if (result <= 100) {
                    if (Parameters.estadosAutomaticos(context)) {
                        if (result <= 50) {
                            if (!flagClick) {
                                flagClick = true;
                                subHttpActualizarEstado(4);
                                if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                                    startRepeating();
                                }

                                if (Parameters.activarFotoCourierEnCurso(context)) {
                                    if (beanServicioOferta.getTipoServicio() == 100 || beanServicioOferta.getTipoServicio() == 101) {
                                        viewFoto.setVisibility(View.VISIBLE);
                                    } else {
                                        viewFoto.setVisibility(View.GONE);
                                    }
                                } else {
                                    viewFoto.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            lyBotonesEstadosAutomaticos.setVisibility(View.VISIBLE);
                            lyBotonesEstadosAutomaticos.setEnabled(true);
                            swbUbicadoAutomatico.setVisibility(View.VISIBLE);
                            swbUbicadoAutomatico.setEnabled(true);
                            swbInicioAutomatico.setVisibility(View.GONE);
                            swbTerminoAutomatico.setVisibility(View.GONE);
                            subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                        }
                    } else {
                        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                    }
                } else {
                    // Beyond 100 m the swipe and button are disabled.
                    swbUbicadoAutomatico.setEnabled(false);
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
                }
                break;
            case 4:
                origen = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                result = SDUtilMap.getDistanceInM(latLng, origen);

                Log.e("validatePosition", "SERVICIO_ESTADO_LLEGADA : La distancia en metros es : " + result);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm",
                        SDMath.round(result, 2)));
                if (!delcorpDistanciaPunto) {
                    // The preference is read before the notice check; "1" starts at once and "2"
                    // starts after a delay.
                    String flag = SDPreference.fnRead(context, "PREFERENCE_KEY_SERVICIO_INICIADO");
                    // At 300 m or more, before any start and once per screen, the start notice
                    // service is launched and this update ends.
                    if (result >= 300 && !servicioIniciado && !dialogInicio) {
                        Intent intent = new Intent(context, ServiceInicio.class);
                        intent.putExtra("EXTRA_KEY_NOTIFICATION", "jsonMensajePush");
                        startService(intent);
                        dialogInicio = true;
                        return;
                    }
                    if (flag.equals("1")) {
                        if (!flagClick) {
                            flagClick = true;
                            subHttpActualizarEstado(6);
                            if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                                stopRepeating();
                            }
                            if (beanServicioOferta.getTipoServicio() == 10
                                    || beanServicioOferta.getTipoServicio() == 100
                                    || beanServicioOferta.getTipoServicio() == 101) {
                                viewFoto.setVisibility(View.GONE);
                            }
                        }
                    } else if (flag.equals("2")) {
                        // The 20 second delay is armed once; if a reply has not released the guard
                        // by then, nothing is sent.
                        if (!tiempoInicio) {
                            tiempoInicio = true;
                            // inicia el servicio automaticamente tras 20 segundos
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!flagClick) {
                                        flagClick = true;
                                        subHttpActualizarEstado(6);
                                        if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                                            stopRepeating();
                                        }
                                        if (beanServicioOferta.getTipoServicio() == 10
                                                || beanServicioOferta.getTipoServicio() == 100
                                                || beanServicioOferta.getTipoServicio() == 101) {
                                            viewFoto.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }, 20000);
                        }
                    }
                }
                break;
            case 6:
                // Clears the start preference once the service is started, so a later service does
                // not reuse it.
                SDPreference.fnWrite(context, "PREFERENCE_KEY_SERVICIO_INICIADO", "");
                destino = new LatLng(beanServicioOferta.getDestinoLatitud(), beanServicioOferta.getDestinoLongitud());
                result = SDUtilMap.getDistanceInM(latLng, destino);

                Log.e("validatePosition", "SERVICIO_ESTADO_INICIO : La distancia en metros es : " + result);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm",
                        SDMath.round(result, 2)));
                if (delcorpDistanciaPunto) {
                    return;
                }
                // Within 20 m of the destination the finish confirmation opens once, guarded by
                // flagClick.
                if (result <= 20) {
                    if (!flagClick) {
                        flagClick = true;
                        subConfimTermino_ex1();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back presses are ignored so the driver cannot leave the service screen; super is not called,
     * hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {

    }


}
