/*
 * Shows the final summary of the driver's current service and walks the driver through closing it.
 * The screen covers amounts, payment type, receipt fields, photos, a signature, an optional client
 * rating and a termination request. The service comes from the local database, and the extra
 * amounts come either from intent extras or, after a destination update request, from preferences.
 * Each HTTP request carries a process key handled in subAccDesMensaje, and photo or signature
 * screens return through onActivityResult, where completion flags enable the termination button.
 * Pressing it runs subAccionTipoPago, the courier, user, toll and voucher steps, then
 * subHttpVerificarTerminoServicio, whose success marks the service finished and leaves for
 * ActFragPosicionActual.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterCourierEstado;
import com.fenlero.driver.activity.adapter.AdapterMotivoCancel;
import com.fenlero.driver.activity.adapter.TipoPagoAdapter;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanRptaPayu;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicioCalif;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.http.HttpActualizarServicio;
import com.fenlero.driver.http.HttpCalificarCliente;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpVerificarTerminoServicio;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.SDImageViewCompat;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * subSetControles and subAccDesMensaje are overrides of SDCompactActivity hooks. The first sets
 * the layout and starts loading. The second receives the outcome of every HTTP request started
 * with one of the process keys below, so the whole closing flow advances through it.
 */
public class ActResumenServicioFinal extends SDCompactActivity {
    /**
     * viewInfo and viewLoading swap visibility. While the destination update request of the
     * preference path is running, only the loading view shows. fnGoToResumenServicioFinal swaps
     * them back before the summary controls are set.
     */
    @SDBindView(R.id.arsf_lyt_info)
    View viewInfo;

    @SDBindView(R.id.arsf_lyt_loading_info)
    View viewLoading;

    // PROCES KEY
    private final int PROCESS_VER_TOTAL_SERVICIO = 1; // CONSULTA TOTAL DEL SERVICIO
    /**
     * Process keys tag each HTTP request and come back through getIiProcessKey in
     * subAccDesMensaje. They are compared only with each other, never with the activity request
     * codes further down, so values such as 3 and 5 can appear in both sets without clashing.
     */
    private final int PROCESS_SERVCIO_ESTADO_TERMINO = 2;
    private final int PROCESS_SERVICIO_VERIFICADO = 3;
    private final int PROCESS_ACTUALIZAR_TIPO_PAGO = 5;
    private final int PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA = 7;
    private final int PROCESS_CALIFICAR_CLIENTE = 12;
    private final int PROCESS_VER_TOTAL_DESTINO = 21;

    // ATRIBUTOS BEAN
    private BeanServicioOferta beanServicioOferta;
    /**
     * Summary returned by the server for PROCESS_VER_TOTAL_SERVICIO. It stays null until that
     * request succeeds, so subAccionTipoPago and the payment type dialog both check for null and
     * restart the screen instead of reading it.
     */
    private BeanResumenServicio beanResumenServicio;
    /**
     * Extra amounts (parking, toll, other, extras) parsed from the "MontosAdicionales" JSON. They
     * are not displayed; they are sent back to the server in subHttpActualizarServicio and
     * subHttpActualizarTipoPago so the server can compute the totals.
     */
    private BeanResumenServicio beanResumenServicioExtra;
    /**
     * Service, destination and passenger list parsed from the "PREFERENCE_KEY_DESPACHO_DESTINO"
     * JSON. It is attached to the service update request as its users.
     */
    private BeanServActEstadoWithUsers beanUsuariosExtra;

    // ATRIBUTOS PRIMARIOS
    private BeanRptaPayu beanRptaPayu;
    /**
     * Rating payload sent by HttpCalificarCliente. The button handler replaces it on each accepted
     * press, so a second press sends the current stars and comment rather than the earlier ones.
     */
    BeanServicioCalif ioBeanServicioCalif = new BeanServicioCalif();
    /**
     * Minimum star threshold. It is re-read from Parameters on every press of the termination
     * button, not when the screen starts.
     */
    private int estrellasMinimas;

    // UI
    @SDBindView(R.id.asrf_txvNombreEmpresa)
    TextView txvNombreEmpresa;

    @SDBindView(R.id.asrf_txvMoneyMontoPagar)
    TextView txvMoneyMontoPagar;

    @SDBindView(R.id.asrf_txvMontoTotal)
    TextView txvMontoTotal;

    @SDBindView(R.id.asrf_txvNombreCliente)
    TextView txvNombreCliente;

    @SDBindView(R.id.arsf_lytRuc)
    View lytRuc;

    @SDBindView(R.id.asrf_txvRuc)
    TextView txvRuc;

    @SDBindView(R.id.arsf_lytRazonSocial)
    View lytRazonSocial;

    @SDBindView(R.id.asrf_txvRazonSocial)
    TextView txvRazonSocial;

    @SDBindView(R.id.arsf_txvDestino)
    TextView txvDestino;

    @SDBindView(R.id.arsf_lytDetalleDestinos)
    LinearLayout lytDetalleDestinos;

    @SDBindView(R.id.asrf_txvOrigen)
    TextView txvOrigen;

    @SDBindView(R.id.arsf_lytVale)
    View lytVale;

    @SDBindView(R.id.arsf_edtNumeroVale)
    EditText edtNumeroVale;

    @SDBindView(R.id.arsf_lytDni)
    View lytDni;

    @SDBindView(R.id.arsf_edtDni)
    EditText edtDni;

    @SDBindView(R.id.arsf_lytFactura)
    View lytFactura;

    @SDBindView(R.id.arsf_edtFactura)
    EditText edtFactura;

    @SDBindView(R.id.arsf_lytCentroCosto)
    View lytCentroCosto;

    @SDBindView(R.id.arsf_txvCentroCosto)
    TextView txvCentroCosto;

    @SDBindView(R.id.asrf_txvTipoPago)
    TextView txvTipoPago;

    @SDBindView(R.id.asrf_txvTipoServicio)
    TextView txvTipoServicio;

    @SDBindView(R.id.asrf_txvMontoParqueo)
    TextView txvMontoParqueo;

    @SDBindView(R.id.asrf_txvMoneyParqueo)
    TextView txvMoneyParqueo;

    @SDBindView(R.id.res_serv_final_lyt_title_parqueo)
    LinearLayout lytTotalParqueo;

    @SDBindView(R.id.arsf_lytParqueo)
    View lytParqueo;

    @SDBindView(R.id.arsf_lytEspera)
    View lytEspera;

    @SDBindView(R.id.asrf_txvMontoEspera)
    TextView txvMontoEspera;

    @SDBindView(R.id.asrf_txvMoneyTotalEspera)
    TextView txvMoneyTotalEspera;

    @SDBindView(R.id.res_serv_final_lyt_title_total_espera)
    LinearLayout lytTotalEspera;

    @SDBindView(R.id.arsf_lytPeaje)
    View lytPeaje;

    @SDBindView(R.id.asrf_txvMontoPeaje)
    TextView txvMontoPeaje;

    @SDBindView(R.id.asrf_txvMoneyPeaje)
    TextView txvMoneyPeaje;

    @SDBindView(R.id.res_serv_final_lyt_title_peaje)
    LinearLayout lytTotalPeaje;

    @SDBindView(R.id.arsf_lytOtros)
    View lytOtros;

    @SDBindView(R.id.asrf_txvMontoOtros)
    TextView txvMontoOtros;

    @SDBindView(R.id.asrf_txvMoneyDesvio)
    TextView txvMoneyDesvio;

    @SDBindView(R.id.asrf_txvMontoDescuento)
    TextView txvMontoDescuento;

    @SDBindView(R.id.asrf_txvMoneyDescuento)
    TextView txvMoneyDescuento;

    @SDBindView(R.id.res_serv_final_lyt_title_descuento)
    LinearLayout lytTotalDescuento;

    /**
     * Its label comes from subVerifTipoPagoParaBoton, and its enabled state is set by several
     * methods (mostrarBotonVerificar, activarBotonVerificar, subCargarDatosServicio). Whichever of
     * them runs last decides whether the driver can finish.
     */
    @SDBindView(R.id.arsf_btnTerminarOVerificar)
    Button btnTerminarOVerificar;

    @SDBindView(R.id.btnFotoPeaje)
    CardView btnFotoPeaje;

    @SDBindView(R.id.btnFotoCourierEntrega)
    CardView btnFotoCourierEntrega;

    @SDBindView(R.id.arsf_btnCambiarTipoPago)
    View btnCambiarTipoPago;

    @SDBindView(R.id.arsf_btnMensajeOperador)
    View btnMensajeOperador;

    @SDBindView(R.id.lyFotoFirma)
    LinearLayout lyFotoFirma;

    @SDBindView(R.id.btnFotoFirma)
    CardView btnFotoFirma;

    @SDBindView(R.id.txvFirma)
    TextView txvFirma;

    @SDBindView(R.id.iconFirmaEror)
    SDImageViewCompat iconFirmaError;

    @SDBindView(R.id.iconFirmaOk)
    SDImageViewCompat iconFirmaOk;

    @SDBindView(R.id.btnFotoRuta)
    CardView btnFotoRuta;

    @SDBindView(R.id.txvRuta)
    TextView txvRuta;

    @SDBindView(R.id.iconRutaEror)
    SDImageViewCompat iconRutaEror;

    @SDBindView(R.id.iconRutaOk)
    SDImageViewCompat iconRutaOk;

    /**
     * A comment here is required only when the rating is at or below estrellasMinimas. It is
     * trimmed both for that check and before sending.
     */
    @SDBindView(R.id.res_cal_edt_comentario)
    EditText edtComantario;

    @SDBindView(R.id.res_cal_rtb_stars)
    MaterialRatingBar rtbConductorEstrellas;

    @SDBindView(R.id.res_cal_ly_stars)
    CardView lyStars;

    @SDBindView(R.id.asrf_txvTotalTiempoEspera)
    TextView txvTotalTiempoEspera;

    @SDBindView(R.id.arsf_lytTotalTiempoEspera)
    View lytTotalTiempoEspera;

    @SDBindView(R.id.btnFotoParqueoAdicional)
    CardView btnFotoParqueoAdicional;

    @SDBindView(R.id.txvPeaje)
    TextView txvPeaje;

    @SDBindView(R.id.imgPeajeOk)
    SDImageViewCompat imgPeajeOk;

    @SDBindView(R.id.imgPeajeEror)
    SDImageViewCompat imgPeajeEror;

    @SDBindView(R.id.btnFotoPeajeAdicional)
    CardView btnFotoPeajeAdicional;

    @SDBindView(R.id.txvFotoParqueo)
    TextView txvFotoParqueo;

    @SDBindView(R.id.imgFotoParqueoError)
    SDImageViewCompat imgFotoParqueoError;

    @SDBindView(R.id.imgFotoParqueoOk)
    SDImageViewCompat imgFotoParqueoOk;

    @SDBindView(R.id.txvFotoPeaje)
    TextView txvFotoPeaje;

    @SDBindView(R.id.txvFotoCourierEntrega)
    TextView txvCourier;

    @SDBindView(R.id.imgFotoCourierEntregaError)
    SDImageViewCompat imgCourierEror;

    @SDBindView(R.id.imgFotoPeajeError)
    SDImageViewCompat iconFotoPeajeError;

    @SDBindView(R.id.txvFotoCourierEntregaOk)
    SDImageViewCompat imgCourierOk;

    @SDBindView(R.id.txvFotoPeajeOk)
    SDImageViewCompat iconFotoPeajeOk;

    /**
     * Container for the extra parking and toll photo buttons. subCargarDatosServicio shows it only
     * when Parameters.activarFotoParqueoPeaje holds and at least one of those buttons is visible.
     */
    @SDBindView(R.id.lyFotoAdicional)
    LinearLayout lyFotoAdicional;

    @SDBindView(R.id.res_serv_final_lyt_title_extras)
    LinearLayout lytTotalExtras;

    @SDBindView(R.id.asrf_txvMoneyExtras)
    TextView txvMoneyExtras;

    @SDBindView(R.id.asrf_txvMontoExtras)
    TextView txvMontoExtras;

    @SDBindView(R.id.res_serv_final_txv_title_tarifa_plana)
    TextView txvTarifaPlana;

    @SDBindView(R.id.lyFotoCourierEntrega)
    LinearLayout lyFotoCourierEntrega;

    @SDBindView(R.id.arsf_lyCambiarTipoPago)
    View lyCambiarTipoPago;

    // VALIDACIONES SEGUN TIPAGO DE PAGO
    private final int VALE = 1;
    /**
     * Payment type ids compared against getIdTipoPago: 1 is VALE, 2 is EFECTIVO and 6 is
     * VALE_ELECTRONICO. Types 3, 4, 5 and 7 are compared as bare literals in the switch statements
     * below.
     */
    private final int EFECTIVO = 2;
    private final int VALE_ELECTRONICO = 6;

    /**
     * Verification fields filled by subSetearVerificacion inside subAccionTipoPago and read later
     * by subHttpVerificarTerminoServicio. They stay empty strings unless the chosen payment branch
     * passes a voucher number or a DNI.
     */
    private String campoDni = "";
    private String campoNroDeVale = "";
    private String campoNroFactura = "";

    // NUMRO DE INTENTOS DE CONSULTAR POR ERROR DEL SERVIDOR
    private int cantIntentosErrorServer = 0;

    // alert dialog para el tipo de pago
    private AlertDialog dialogTipoPago;
    /**
     * List inside dialogTipoPago. subCreateDialogTipoPago finds it once, and each successful fetch
     * in subCargarListaTipoPago gives it a new TipoPagoAdapter over itemsTipoPago.
     */
    private ListView lvTipoPagoPorEmpresa;
    /**
     * Last payment type the driver clicked in the dialog. It is set even when the change is then
     * refused. subActualizarTextViewTipoPago reads it once the server confirms the update.
     */
    private BeanTipoPago itemTipoPago;
    /**
     * Cancellation reason chosen in the reason dialog. It stays null unless that dialog is opened,
     * and subHttpVerificarTerminoServicio sends its id only when it is not null.
     */
    private BeanMotivoCancelacion itemMotivoCancelacion;
    /**
     * Payment type id sent by subHttpActualizarTipoPago. The click handler assigns it just before
     * each update request.
     */
    private int idTipoPagoSelected = 0;
    /**
     * Payment types for the company. An empty list makes subValidarSiTieneFilas fetch them again,
     * so the request repeats on every press until a non-empty list arrives.
     */
    private List<BeanTipoPago> itemsTipoPago = new ArrayList<>();
    private TipoPagoAdapter adapterTipoPago;

    /**
     * Request codes for the signature screen (10) and for the photo screen on Movicab clients
     * (11). fnGoToFoto substitutes 11 for the caller's code in that case.
     */
    private final int PROCESS_RESULT_FIRMA_MOVICAD = 10;
    private final int PROCESS_RESULT_FOTO_MOVICAD = 11;
    /**
     * Becomes true only when the signature screen returns RESULT_OK with
     * EXTRA_KEY_FIRMA_CONCRETADA set. mostrarBotonVerificar uses it to gate the button for clients
     * other than Nirex, Corporativo Delivery and Cargui.
     */
    private boolean firmaCompleta = false;
    /**
     * Shared by the Movicab and Nirex photo branches of onActivityResult and by
     * validateBtnVerificar. For Nirex, Corporativo Delivery and Cargui it decides in
     * mostrarBotonVerificar whether the button is enabled.
     */
    private boolean fotoCompleta = false;
    /**
     * Name returned by the signature screen. It is sent as the observation of the verification
     * request, and stays null if no signature came back.
     */
    private String nombreReceptor;
    private final int PROCESS_RESULT_COURIER_MOVICAD = 11;
    /**
     * Request code that fnGoToFoto uses in place of the caller's code for Nirex, Corporativo
     * Delivery and Cargui clients.
     */
    private final int PROCESS_RESULT_FOTO_NIREX = 13;
    /**
     * onActivityResult treats any result under this code, whatever its result code, as a reason to
     * send the verification request.
     */
    private final int PROCESS_RESULT_COURIER = 4;

    /**
     * Request codes used by fnGoToFotoParqueo, fnGoToFotoPeaje and fnGoToFotoCourier. Their
     * results update the matching completion flag and then call activarBotonVerificar.
     */
    private final int PROCESS_RESULT_FOTO_PARQUEO = 15;
    private final int PROCESS_RESULT_FOTO_PEAJE = 16;
    private final int PROCESS_RESULT_FOTO_COURIER = 17;

    /**
     * These start true so that a photo which is never required does not hold back
     * activarBotonVerificar. subCargarDatosServicio sets them to false when the matching amount is
     * above zero and its photo button is shown.
     */
    private boolean parqueoCompleto = true;
    private boolean peajeCompleto = true;
    private boolean paqueteCompleto = true;

    private final int PROCESS_RESULT_PEAJE = 3;//CORRESPONDIENTE AL CODIGO EL ACTIVITY RESULT DE LA FOTO DE PEAJE
    private final int PROCESS_RESULT_USUARIO = 2; //CORRESPONDIENTE AL CODIGO ACTIVITY RESULT DE LA FOTO DE USUARIO
    private final int PROCESS_RESULT_VALE = 1; // CORRESPONDIENTE AL CODIGO DE ACTIVITY RESULT DE LA FOTO DEL VAUCHER
    private final int PROCESS_RESULT_VALE_USUARIO = 4;
    /**
     * Request code passed by btnFotoRuta. For Movicab, Nirex, Corporativo Delivery and Cargui
     * clients, fnGoToFoto replaces it with 11 or 13.
     */
    private final int PROCESS_RESULT_RUTA = 5;

    @Override
    protected void subSetControles() {
        // The layout has to be set before anything reads the bound views, such as the loading swap
        // right below.
        setContentView(R.layout.activity_resumen_servicio_final);
        setStatusBarDark(false);

        // beanServicioOferta must be loaded first, because both branches below build their
        // requests or controls from it.
        subCargarServicio();
        // With this parameter on, the extras are not taken from the intent. The destination is
        // updated first, and fnGoToResumenServicioFinal rebuilds the extras from preferences
        // before setting the controls.
        if (Parameters.descartarActResumenServicio(context)) {
            viewLoading.setVisibility(View.VISIBLE);
            viewInfo.setVisibility(View.GONE);
            subHttpActualizarDestino();
        } else {
            // The intent has to carry "MontosAdicionales" and "PREFERENCE_KEY_DESPACHO_DESTINO",
            // because the overload without arguments reads getIntent().getExtras() without a null
            // check.
            subObtenerPutExtras();
            subDataSetControles();
        }

    }

    /**
     * Sets up the screen once the extras are known. The summary request goes out first and fills
     * the amounts asynchronously through subCargarDatosServicio. Everything after it only wires
     * listeners and client- or parameter-specific visibility, so the screen is usable before the
     * response arrives.
     */
    private void subDataSetControles() {
        subHttpActualizarServicio();
        // The dialog and its list have to exist before any payment type fetch returns, because
        // subCargarListaTipoPago sets its adapter on lvTipoPagoPorEmpresa.
        subCreateDialogTipoPago();

        btnFotoPeaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toll photo goes through fnGoToFoto, so its result arrives under code 11 for
                // Movicab, 13 for Nirex-type clients, and PROCESS_RESULT_PEAJE otherwise. The last
                // case leads on to the voucher photo step.
                fnGoToFoto(Enums.ProcessFoto.FOTO_PEAJE, PROCESS_RESULT_PEAJE);
            }
        });

        btnFotoCourierEntrega.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnGoToFotoCourier();
            }
        });

        btnFotoRuta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Client.isTaxiDirecto holds and the service type is 101 or 40, the photo is
                // taken with FOTO_DIRECTO_COURIER instead of FOTO_RUTA. Both use the same request
                // code.
                if (Client.isTaxiDirecto(context) && (beanServicioOferta.getTipoServicio() == 101 || beanServicioOferta.getTipoServicio() == 40)) {
                    fnGoToFoto(Enums.ProcessFoto.FOTO_DIRECTO_COURIER, PROCESS_RESULT_RUTA);
                } else {
                    fnGoToFoto(Enums.ProcessFoto.FOTO_RUTA, PROCESS_RESULT_RUTA);
                }
            }
        });

        btnFotoFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signature screen gets the FOTO_VALE process extra and returns under request
                // code 10, which the signature branch of onActivityResult handles.
                goFirma(Enums.ProcessFoto.FOTO_VALE, PROCESS_RESULT_FIRMA_MOVICAD);
            }
        });

        btnMensajeOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToMessageOperador();
            }
        });

        btnCambiarTipoPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the cached payment type list when it has rows, otherwise fetches it first.
                subValidarSiTieneFilas();
            }
        });


        btnFotoPeajeAdicional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike btnFotoPeaje, these extra photo buttons skip fnGoToFoto's client
                // rewriting and return under fixed request codes 16 and 15.
                fnGoToFotoPeaje();
            }
        });


        btnFotoParqueoAdicional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFotoParqueo();
            }
        });

        // When rating is enabled, the rating request has to succeed before the payment flow runs
        // (see PROCESS_CALIFICAR_CLIENTE in subAccDesMensaje). A rating at or below
        // estrellasMinimas with an empty comment only shows the toast and stops. With a minimum
        // of 3 and no comment, a rating of 3.0 stops and 3.5 proceeds.
        btnTerminarOVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Parameters.activarCalificarCliente(context)) {
                    float valorCalificacion = rtbConductorEstrellas.getRating();
                    estrellasMinimas = Parameters.estrellasMinimas(context);
                    if (valorCalificacion <= estrellasMinimas && edtComantario.getText().toString().trim().isEmpty()) {
                        SDToast.showToastCustom(context, "Porfavor añadir un comentario a su servicio");
                    } else {
                        ioBeanServicioCalif = new BeanServicioCalif();
                        ioBeanServicioCalif.setIdServicio(beanServicioOferta.getIdServicio());
                        ioBeanServicioCalif.setComentario(edtComantario.getText().toString().trim());
                        ioBeanServicioCalif.setEstrellas(valorCalificacion);
                        HttpCalificarCliente();
                    }
                } else {
                    subAccionTipoPago();
                }
            }
        });

        // Client.isBlackCab shows the service number in a plain text view. Other clients put it in
        // the toolbar title, with white text only when Client.isG5FullRemisse holds.
        if (Client.isBlackCab(this)) {
            TextView txvOrden = findViewById(R.id.ars_txvNumeroServicio);
            txvOrden.setText(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
        } else {
            Toolbar toolbar = findViewById(R.id.arsf_toolbar);
            toolbar.setTitle(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
            toolbar.setSubtitle(getString(R.string.mp_res_servicio_final_title));
            if (Client.isG5FullRemisse(this)) {
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setSubtitleTextColor(Color.WHITE);
            }
            setCompactToolbar(toolbar, false);
        }

        // Writes the local service record with "S" and flag 14 every time the controls are set,
        // including after a restart of the screen.
        subActualizarServicio();
        // Presets the stars to the configured default, so an untouched rating bar sends that
        // value.
        rtbConductorEstrellas.setRating(Parameters.calificacionDefault(context));


        // For these clients the button starts disabled: firmaCompleta and fotoCompleta are still
        // false, so mostrarBotonVerificar disables it until the signature or photo comes back.
        if (Client.isMovicab(context) || Client.isNirex(context) || Client.isCorporativoDelivery(context)) {
            mostrarBotonVerificar();
        } else {
            lyFotoFirma.setVisibility(View.GONE);
        }

        if (Parameters.ocultarCambioPago(context)) {
            lyCambiarTipoPago.setVisibility(View.GONE);
        }

        // Client.isAloTaxi keeps the parking and toll totals visible even when
        // ocultarMontosAdicionales is on.
        if (!Client.isAloTaxi(context) && Parameters.ocultarMontosAdicionales(context)) {
            lytTotalParqueo.setVisibility(View.GONE);
            lytTotalPeaje.setVisibility(View.GONE);
        }

        if (Parameters.activarCalificarCliente(context)) {
            lyStars.setVisibility(View.VISIBLE);
        } else {
            lyStars.setVisibility(View.GONE);
        }

        // For clients other than Nirex and Corporativo Delivery, the signature and toll photo
        // buttons show and the route photo hides. Nirex shows only the route photo, and
        // Corporativo Delivery shows neither photo button.
        if (!Client.isNirex(context) && !Client.isCorporativoDelivery(context)) {
            btnFotoFirma.setVisibility(View.VISIBLE);
            btnFotoPeaje.setVisibility(View.VISIBLE);
            btnFotoRuta.setVisibility(View.GONE);
        } else {
            if (Client.isCorporativoDelivery(context)) {
                btnFotoRuta.setVisibility(View.GONE);
            } else {
                btnFotoRuta.setVisibility(View.VISIBLE);
            }
            btnFotoFirma.setVisibility(View.GONE);
            btnFotoPeaje.setVisibility(View.GONE);
            lyFotoFirma.setVisibility(View.VISIBLE);
            iconRutaEror.setVisibility(View.GONE);
            // For Nirex and Corporativo Delivery the amount title gets a different string, and the
            // route button starts with the "Tomar Foto" label.
            TextView txvMoney = findViewById(R.id.res_serv_final_txv_title_monto_pagar);
            txvMoney.setText(getString(R.string.mp_res_servicio_final_monto_pagar));
            txvRuta.setText("Tomar Foto");
        }

        if (Client.isCorporativoDelivery(context)) {
            txvCourier.setText("Foto Paquete");
        }

        // This has to run after the visibility block above, because validateBtnVerificar decides
        // fotoCompleta from whether btnFotoPeaje and btnFotoRuta are GONE.
        validateBtnVerificar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved voucher photo sends verification at once. On a cancel, the flow stops when the
        // photo is mandatory; otherwise it shows a notice and still sends verification.
        if (requestCode == PROCESS_RESULT_VALE) {//REQUEST DE LA FOTO DEL VAUCHER
            if (resultCode == RESULT_OK) {//VAUCHER GUARDADO
                subHttpVerificarTerminoServicio();
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FOTO DEL VAUCHER
                if (Parameters.tomarFotoValeObligatoria(context)) {
                    SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
                } else {
                    SDToast.showToastCustom(this, getString(R.string.mp_resumen_servicio_final_dialog_vale_cancel));
                    subHttpVerificarTerminoServicio();
                }

            }
        } else if (requestCode == PROCESS_RESULT_FOTO_PARQUEO) {
            // The flag is overwritten from each result before the result code is checked, so it
            // always reflects the latest return from the photo screen. An extra that is missing
            // reads as false.
            parqueoCompleto = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);
            if (resultCode == RESULT_OK) {
                if (parqueoCompleto) {
                    imgFotoParqueoError.setVisibility(View.GONE);
                    imgFotoParqueoOk.setVisibility(View.VISIBLE);
                    txvFotoParqueo.setTextColor(getColor(context, R.color.md_green_500));
                    // All three flags are checked again, so enabling needs the other pending
                    // photos too when Parameters.activarFotoParqueoPeaje holds.
                    activarBotonVerificar();
                }
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FOTO
                if (!parqueoCompleto)
                    SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
            }
        } else if (requestCode == PROCESS_RESULT_FOTO_PEAJE) {
            // The cancel message depends on the parameter. A mandatory toll photo warns only if no
            // photo was completed, and an optional one always shows the optional-cancel notice.
            peajeCompleto = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);
            if (resultCode == RESULT_OK) {
                if (peajeCompleto) {
                    imgPeajeEror.setVisibility(View.GONE);
                    imgPeajeOk.setVisibility(View.VISIBLE);
                    txvPeaje.setTextColor(getColor(context, R.color.md_green_500));
                    activarBotonVerificar();
                }
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FOTO
                if (Parameters.tomarFotoPeajeObligatoria(context)) {
                    if (!peajeCompleto)
                        SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
                } else
                    SDToast.showToastCustom(context, getString(R.string.mp_resumen_servicio_final_dialog_peaje_cancel));
            }
        } else if (requestCode == PROCESS_RESULT_FOTO_COURIER) {
            // Package photo for courier service types. With Parameters.activarFotoParqueoPeaje
            // off, this flag alone decides the button in activarBotonVerificar.
            paqueteCompleto = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);
            if (resultCode == RESULT_OK) {
                if (paqueteCompleto) {
                    imgCourierEror.setVisibility(View.GONE);
                    imgCourierOk.setVisibility(View.VISIBLE);
                    txvCourier.setTextColor(getColor(context, R.color.md_green_500));
                    activarBotonVerificar();
                }
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FOTO
                if (!paqueteCompleto)
                    SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
            }
        } else if (requestCode == PROCESS_RESULT_FIRMA_MOVICAD) {//REQUEST DE LA FIRMA
            // The signature extras are read only on RESULT_OK. A cancel keeps the earlier
            // firmaCompleta and nombreReceptor, so cancelling a retake after a good signature
            // shows no warning.
            if (resultCode == RESULT_OK) {//FIRMA GUARDADO
                // The name is kept for subHttpVerificarTerminoServicio, which sends it as the
                // observation.
                firmaCompleta = data.getBooleanExtra("EXTRA_KEY_FIRMA_CONCRETADA", false);
                nombreReceptor = data.getStringExtra("EXTRA_KEY_FIRMA_NOMBRE");
                if (firmaCompleta) {
                    iconFirmaError.setVisibility(View.GONE);
                    iconFirmaOk.setVisibility(View.VISIBLE);
                    txvFirma.setTextColor(getColor(context, R.color.md_green_500));
                    mostrarBotonVerificar();
                }
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FIRMA
                if (!firmaCompleta)
                    SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
            }
        } else if (requestCode == PROCESS_RESULT_FOTO_MOVICAD) {//REQUEST DE LA FOTO
            // Every fnGoToFoto call on Movicab except the voucher and user photos lands here, so
            // this branch updates the toll photo indicators.
            fotoCompleta = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);
            if (resultCode == RESULT_OK) {//FOTO GUARDADA
                if (fotoCompleta) {
                    iconFotoPeajeError.setVisibility(View.GONE);
                    iconFotoPeajeOk.setVisibility(View.VISIBLE);
                    txvFotoPeaje.setTextColor(getColor(context, R.color.md_green_500));
                    mostrarBotonVerificar();
                }
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FOTO
                if (!fotoCompleta)
                    SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la firma");
            }
        } else if (requestCode == PROCESS_RESULT_FOTO_NIREX) {//REQUEST DE LA FOTO
            // Route photo result for Nirex-type clients. On success the label changes to
            // "Guardado" and mostrarBotonVerificar enables the button through fotoCompleta.
            fotoCompleta = data.getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false);
            if (resultCode == RESULT_OK) {//FOTO GUARDADA
                if (fotoCompleta) {
                    iconRutaEror.setVisibility(View.GONE);
                    iconRutaOk.setVisibility(View.VISIBLE);
                    txvRuta.setText("Guardado");
                    txvRuta.setTextColor(getColor(context, R.color.md_green_500));
                    mostrarBotonVerificar();
                }
            } else if (resultCode == RESULT_CANCELED) {//CANCELO LA FOTO
                if (!fotoCompleta)
                    SDToast.showToastCustom(this, "Recuerde que no puede terminar el servicio sin enviar la foto");
            }
        } else if (requestCode == PROCESS_RESULT_COURIER) {
            // No result code check: returning from this request code sends the verification
            // request in every case.
            subHttpVerificarTerminoServicio();
        } else if (requestCode == PROCESS_RESULT_PEAJE) {//REQUEST DE LA FOTO DE PEAJE
            if (resultCode == RESULT_CANCELED) {
                SDToast.showToastCustom(this, getString(R.string.mp_resumen_servicio_final_dialog_peaje_cancel));
            }
            // Any toll photo result, including a cancel, goes on to the voucher photo step. A
            // cancel only adds a toast first.
            subTomarFotoVale();
        } else if (requestCode == PROCESS_RESULT_USUARIO) {//REQUEST DE LA FOTO DEL USUARIO
            // Any result of the user photo continues with the voucher photo step. The toll photo
            // branch of subTomarFotoUsuario is not revisited from here.
            subTomarFotoVale();
        } else {
            // Any request code not matched above leaves the screen for ActFragPosicionActual, and
            // only when the result is RESULT_OK.
            if (resultCode == RESULT_OK) {
                fnGoToPosicionActual();
            }
        }
    }

    /**
     * Opens ActFotoVale for the package photo with a fixed request code. Unlike fnGoToFoto, it
     * sets no validation extra and no CLEAR_TOP flag, and applies no client-based request code.
     */
    private void fnGoToFotoCourier() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_COURIER_FINAL);
        startActivityForResult(intent, PROCESS_RESULT_FOTO_COURIER);
    }

    /**
     * Same pattern as fnGoToFotoCourier: FOTO_PEAJE with request code 16, whose result sets
     * peajeCompleto.
     */
    private void fnGoToFotoPeaje() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_PEAJE);
        startActivityForResult(intent, PROCESS_RESULT_FOTO_PEAJE);
    }

    /**
     * FOTO_PARQUEO with request code 15, whose result sets parqueoCompleto.
     */
    private void fnGoToFotoParqueo() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_PARQUEO);
        startActivityForResult(intent, PROCESS_RESULT_FOTO_PARQUEO);
    }

    /**
     * Sends the rating held in ioBeanServicioCalif. Its success reaches PROCESS_CALIFICAR_CLIENTE
     * in subAccDesMensaje.
     */
    private void HttpCalificarCliente() {
        new HttpCalificarCliente(context, ioBeanServicioCalif, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CALIFICAR_CLIENTE).execute();
    }

    @Override
    public void subAccDesMensaje(long iidProceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        switch (getIdHttpResultado(iidProceso)) {
            case OK_MSG:
            case OK_NOMSG:
                // Any response that is not a server error clears the retry counter, so the next
                // server error again gets one automatic retry.
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(iidProceso).getIiProcessKey()) {
                    case PROCESS_VER_TOTAL_SERVICIO:
                        // The response object is cast to the summary bean and passed to
                        // subCargarDatosServicio, which stores it and fills the amounts.
                        subCargarDatosServicio((BeanResumenServicio) getHttpConexion(iidProceso).getHttpResponseObject());
                        break;

                    case PROCESS_VER_TOTAL_DESTINO:
                        // A confirmed destination update is marked as processed locally, and the
                        // summary screen is then built from preferences.
                        subProcesarDestinoActual();
                        break;

                    case PROCESS_SERVCIO_ESTADO_TERMINO:
                    // A verified termination marks the service as finished locally and leaves the
                    // screen.
                    case PROCESS_SERVICIO_VERIFICADO:
                        subValidarTipoServicio();
                        break;

                    case PROCESS_ACTUALIZAR_TIPO_PAGO:
                        subActualizarTextViewTipoPago();
                        break;

                    case PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA:
                        subCargarListaTipoPago(iidProceso);
                        break;

                    case PROCESS_CALIFICAR_CLIENTE:
                        // The payment flow starts only after the rating request succeeds, so a
                        // failed rating keeps the driver on this screen.
                        subAccionTipoPago();
                        break;
                }
                break;

            case ERROR_MSG:
                // Clears the counter and takes no further action here.
                cantIntentosErrorServer = 0;
                break;

            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
                // Only the summary request offers a restart on accept. The other keys show a
                // bottom sheet and leave the screen as it is, so the driver can press again.
                if (getHttpConexion(iidProceso).getIiProcessKey() == PROCESS_SERVICIO_VERIFICADO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_SERVICIO_VERIFICADO");
                    BeanVerificarTerminoServicio beanVerificarTerminoServicio = (BeanVerificarTerminoServicio) getHttpConexion(iidProceso).getHttpResponseObject();
                    if (beanVerificarTerminoServicio != null) {
                        // The message shown is the server's resultado field turned into text.
                        subVolverAConsultarSinFinalizar(String.valueOf(beanVerificarTerminoServicio.getResultado()));
                    } else {
                        subVolverAConsultarSinFinalizar("Problemas de conectividad, reintente envio.");
                    }

                } else if (getHttpConexion(iidProceso).getIiProcessKey() == PROCESS_VER_TOTAL_SERVICIO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_VER_TOTAL_SERVICIO");
                    BeanResumenServicio beanResumenServicio = (BeanResumenServicio) getHttpConexion(iidProceso).getHttpResponseObject();
                    // Both branches show the same message. Accepting it restarts the screen with
                    // the same extras, which requests the summary again.
                    if (beanResumenServicio != null) {
                        subVolverAConsultar("Problemas de conectividad, se reintentara recuperar la informacion al dar aceptar.");
                    } else {
                        subVolverAConsultar("Problemas de conectividad, se reintentara recuperar la informacion al dar aceptar.");
                    }
                } else if (getHttpConexion(iidProceso).getIiProcessKey() == PROCESS_VER_TOTAL_DESTINO) {
                    subVolverAConsultarSinFinalizar("Problemas de conectividad, reintente envio.");
                } else if (getHttpConexion(iidProceso).getIiProcessKey() == PROCESS_ACTUALIZAR_TIPO_PAGO) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_ACTUALIZAR_TIPO_PAGO");
                    BeanTipoPago beanTipoPago = (BeanTipoPago) getHttpConexion(iidProceso).getHttpResponseObject();
                    if (beanTipoPago != null) {
                        subVolverAConsultarSinFinalizar(String.valueOf(beanTipoPago.getResultado()));
                    } else {
                        subVolverAConsultarSinFinalizar("Problemas de conectividad, reintente envio.");
                    }
                } else if (getHttpConexion(iidProceso).getIiProcessKey() == PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA) {
                    Log.i(getClass().getSimpleName(), "Mensaje: PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA");
                    BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = (BeanTipoPagoPorEmpresa) getHttpConexion(iidProceso).getHttpResponseObject();
                    if (beanTipoPagoPorEmpresa != null) {
                        subVolverAConsultarSinFinalizar(String.valueOf(beanTipoPagoPorEmpresa.getResultado()));
                    } else {
                        subVolverAConsultarSinFinalizar("Problemas de conectividad, reintente envio.");
                    }
                } else {
                    Log.i(getClass().getSimpleName(), "Mensaje: otro");
                    subVolverAConsultarSinFinalizar(String.valueOf(getString(R.string.mp_res_servicio_final_error_volver_intentar)));
                }
                break;

            case ERROR_SERVER:
                // Passes the key so validarContadorError can resend the same request once before
                // giving up.
                validarContadorError(getHttpConexion(iidProceso).getIiProcessKey(), getHttpResultado(iidProceso));
                break;
        }
    }

    /**
     * Appends one inflated row per destination to lytDetalleDestinos. A null list leaves the
     * section empty. setDefaults is called on each destination before its hour fields are compared
     * with "".
     */
    private void cargarListaDestinos() {
        if(beanResumenServicio.getListBeanDestino() == null) {
            return;
        }
        BeanDestino itemDestino;
        int tamanio = beanResumenServicio.getListBeanDestino().size();
        for (int i = 0; i < tamanio; i++) {
            itemDestino = beanResumenServicio.getListBeanDestino().get(i);
            itemDestino.setDefaults();
            View item = getLayoutInflater().inflate(R.layout.item_destinos, null);
            TextView txvItemOrigen = item.findViewById(R.id.item_destino_origen);
            TextView txvItemDestino = item.findViewById(R.id.item_destino_destino);
            TextView txvItemEspera = item.findViewById(R.id.item_destino_espera);
            TextView txvItemPrecio = item.findViewById(R.id.item_destino_precio);
            TextView txvItemMoneyPrecio = item.findViewById(R.id.item_destino_money_precio);
            TextView txvItemHoraContacto = item.findViewById(R.id.item_destino_txv_hora_contacto);
            TextView txvItemHoraInicio = item.findViewById(R.id.item_destino_txv_hora_inicio);
            TextView txvItemHoraTermino = item.findViewById(R.id.item_destino_txv_hora_termino);
            LinearLayout lytHoraContacto = item.findViewById(R.id.item_destino_lyt_hora_contacto);
            LinearLayout lytHoraInicio = item.findViewById(R.id.item_destino_lyt_hora_inicio);
            LinearLayout lytHoraTermino = item.findViewById(R.id.item_destino_lyt_hora_termino);
            LinearLayout lytDetallesHoras = item.findViewById(R.id.item_destino_lyt_detalles_horas);

            // Each hour row hides when its value is empty. When all three are empty, the whole
            // hours block hides too.
            if (itemDestino.getHoraContacto().equals("")) {
                lytHoraContacto.setVisibility(View.GONE);
            } else {
                lytHoraContacto.setVisibility(View.VISIBLE);
                txvItemHoraContacto.setText(String.valueOf(itemDestino.getHoraContacto()));
            }

            if (itemDestino.getHoraInicio().equals("")) {
                lytHoraInicio.setVisibility(View.GONE);
            } else {
                lytHoraInicio.setVisibility(View.VISIBLE);
                txvItemHoraInicio.setText(String.valueOf(itemDestino.getHoraInicio()));
            }

            if (itemDestino.getHoraTermino().equals("")) {
                lytHoraTermino.setVisibility(View.GONE);
            } else {
                lytHoraTermino.setVisibility(View.VISIBLE);
                txvItemHoraTermino.setText(String.valueOf(itemDestino.getHoraTermino()));
            }

            if ((itemDestino.getHoraContacto().equals("") && itemDestino.getHoraInicio().equals("") && itemDestino.getHoraTermino().equals(""))) {
                lytDetallesHoras.setVisibility(View.GONE);
            }


            // Each destination uses its own currency symbol, falling back through getMoney to the
            // default one.
            txvItemMoneyPrecio.setText(getMoney(itemDestino.getCurrencySymbol()));
            txvItemOrigen.setText(String.valueOf(itemDestino.getDirOrigen()));
            txvItemDestino.setText(String.valueOf(itemDestino.getDirDestino()));
            txvItemEspera.setText(String.valueOf(itemDestino.getEspera()));
            txvItemPrecio.setText(Utilitario.fnFormatDecimal(itemDestino.getTarifa(), 2));
            lytDetalleDestinos.addView(item);
            lytDetalleDestinos.invalidate();
        }
    }

    /**
     * Builds the payment response bean from the service and the summary: amount, token and contact
     * fields. Only payment type 7 reaches here, and subHttpVerificarTerminoServicio attaches the
     * bean. The flow then continues like other types through validateCourier.
     */
    private void configRealizarPagoPayu() {
        beanRptaPayu = new BeanRptaPayu();
        beanRptaPayu.setIdServicio(beanServicioOferta.getIdServicio());
        beanRptaPayu.setIdCliente(beanServicioOferta.getIdCliente());
        beanRptaPayu.setMonto(beanResumenServicio.getTotalPagar());
        beanRptaPayu.setIdToken(beanResumenServicio.getIdToken());
        beanRptaPayu.setOrderDescription(getString(R.string.mg_title_company_name) + " - " + getResources().getString(R.string.mg_resumen_servicio_final_pago_de_viaje));
        beanRptaPayu.setCompanyName(getString(R.string.mg_title_company_name));
        beanRptaPayu.setContactFullName(beanServicioOferta.getNombreCompleto());
        beanRptaPayu.setContactPhone(beanServicioOferta.getCelular());
        beanRptaPayu.setContactStreet(beanServicioOferta.getDirOrigen());
        validateCourier();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_KEEP_SCREEN_ON is added to this activity's window, so the display stays on while
        // the summary is shown.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Verifica las notificaciones pendientes prioritarias.
        Util.fnVerifyPendingNotificationsPriorityService(context);
    }

    @Override
    public void onBackPressed() {
        // El retroceso esta deshabilitado en esta pantalla.
    }

    /**
     * The request code depends on the client, not only on the caller. The voucher and user photos
     * always get the passed process back. Otherwise Movicab returns as
     * PROCESS_RESULT_FOTO_MOVICAD (11), and Nirex, Corporativo Delivery and Cargui return as
     * PROCESS_RESULT_FOTO_NIREX (13). Other clients get the passed process back. So a toll
     * photo taken on Movicab is handled by the Movicab branch of onActivityResult, not by
     * PROCESS_RESULT_PEAJE.
     */
    private void fnGoToFoto(Enums.ProcessFoto processFoto, int process) {
        Intent intent = new Intent(context, ActFotoVale.class);
        // Voucher and user photos keep their request codes, because onActivityResult chains them
        // to the voucher step and the verification request.
        boolean pasoCadena = process == PROCESS_RESULT_VALE || process == PROCESS_RESULT_USUARIO;
        if (Client.isMovicab(context) && !pasoCadena) {
            intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
            intent.putExtra("EXTRA_PROCESS_FOTO", processFoto);
            intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, PROCESS_RESULT_FOTO_MOVICAD);
        } else if (!pasoCadena && (Client.isNirex(context) || Client.isCorporativoDelivery(context) || Client.isCargui(context))) {
            intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
            intent.putExtra("EXTRA_PROCESS_FOTO", processFoto);
            intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, PROCESS_RESULT_FOTO_NIREX);
        } else {
            intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
            intent.putExtra("EXTRA_PROCESS_FOTO", processFoto);
            intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, process);
        }
    }

    /**
     * The saved amounts, voucher, DNI and passenger keys are emptied so the next service starts
     * without them. The position screen is opened with CLEAR_TOP and this activity finishes, so
     * back navigation does not return here.
     */
    private void fnGoToPosicionActual() {
        //Limpiamos los montos guardados.
        SDPreference.fnWrite(this, "key_ParqueoValue", "");
        SDPreference.fnWrite(this, "key_ParqueoExtras", "");
        SDPreference.fnWrite(this, "key_PeajeValue", "");
        SDPreference.fnWrite(this, "key_NumeroValeValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
        SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");

        Intent intent = new Intent(context, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * An empty symbol falls back to the string resource. For example, "" gives ms_type_money,
     * while "$" stays "$".
     */
    private String getMoney(String money) {
        return !money.isEmpty() ? money : getString(R.string.ms_type_money);
    }

    /**
     * Opens ActFirma with the service id. The caller's request code is kept unchanged, unlike
     * fnGoToFoto.
     */
    private void goFirma(Enums.ProcessFoto processFoto, int process) {
        Intent intent = new Intent(context, ActFirma.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", processFoto);
        startActivityForResult(intent, process);
    }

    /**
     * Nirex, Corporativo Delivery and Cargui clients need a photo (fotoCompleta). All other
     * clients need a signature (firmaCompleta). The other flag is ignored in each case.
     */
    private void mostrarBotonVerificar() {
        if (Client.isNirex(context) || Client.isCorporativoDelivery(context) || Client.isCargui(context)) {
            if (fotoCompleta) {
                btnTerminarOVerificar.setEnabled(true);
            } else {
                btnTerminarOVerificar.setEnabled(false);
            }
        } else {
            if (firmaCompleta) {
                btnTerminarOVerificar.setEnabled(true);
            } else {
                btnTerminarOVerificar.setEnabled(false);
            }
        }
    }

    /**
     * With Parameters.activarFotoParqueoPeaje on, all three flags must be true. For example,
     * parking done but toll still false disables the button. With the parameter off, only
     * paqueteCompleto counts.
     */
    private void activarBotonVerificar() {
        if (Parameters.activarFotoParqueoPeaje(context)) {
            if (parqueoCompleto && peajeCompleto && paqueteCompleto) {
                btnTerminarOVerificar.setEnabled(true);
            } else {
                btnTerminarOVerificar.setEnabled(false);
            }
        } else {
            if (paqueteCompleto) {
                btnTerminarOVerificar.setEnabled(true);
            } else {
                btnTerminarOVerificar.setEnabled(false);
            }
        }
    }

    /**
     * One symbol, taken from the summary with the default fallback, is applied to every amount
     * label.
     */
    private void setCurrencySymbol() {
        String currencySymbol = getMoney(beanResumenServicio.getCurrencySymbol());
        txvMoneyDesvio.setText(currencySymbol);
        txvMoneyMontoPagar.setText(currencySymbol);
        txvMoneyParqueo.setText(currencySymbol);
        txvMoneyPeaje.setText(currencySymbol);
        txvMoneyExtras.setText(currencySymbol);
        txvMoneyDescuento.setText(currencySymbol);
        txvMoneyTotalEspera.setText(currencySymbol);
    }

    /**
     * Picks the verification fields for the current payment type, then starts the photo chain.
     * When the summary has not arrived, it restarts the screen with the same extras instead.
     */
    private void subAccionTipoPago() {
        if (beanResumenServicio != null) {
            Log.i(this.getClass().getSimpleName(), "Error <beanResumenServicio.getIdTipoPago()> : " + beanResumenServicio.getIdTipoPago());
            String numeroFactura = edtFactura.getText().toString().trim();
            Log.i(this.getClass().getSimpleName(), "Info <subAccionTipoPago> numeroFactura: " + numeroFactura);
            int idTipoPago = beanResumenServicio.getIdTipoPago();
            // Types 1, 4 and 5 use the voucher number. Type 6 uses the DNI. Type 7 first builds
            // the payment bean. Every other type sends no extra fields.
            switch (idTipoPago) {
                case VALE:
                case 4:
                case 5:
                    // Client.isDelcorpExpress skips the voucher number entirely for these types,
                    // which matches subMostrarLayoutVale not showing the voucher field for type 1.
                    if (Client.isDelcorpExpress(context)) {
                        subSetearVerificacion("", "", "");
                        validateCourier();
                    } else {
                        String numeroVale = edtNumeroVale.getText().toString().trim();
                        Log.i(this.getClass().getSimpleName(), "Info <subAccionTipoPago> numeroVale: " + numeroVale);
                        if (!numeroVale.isEmpty()) {
                            subSetearVerificacion("", numeroVale, "");
                            validateCourier();
                        } else if (idTipoPago == 5) {
                            // Type 5 can finish without a voucher number, while types 1 and 4 stop
                            // here with a prompt until one is typed.
                            subSetearVerificacion("", "", "");
                            validateCourier();
                        } else {
                            Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_ingrese_vale));
                        }
                    }
                    break;

                case VALE_ELECTRONICO:
                    String dni = edtDni.getText().toString().trim();
                    Log.i(this.getClass().getSimpleName(), "Error <subAccionTipoPago> dni: " + dni);
                    // An empty DNI is passed as is. lytDni may be hidden when the summary has
                    // excluirPin.
                    subSetearVerificacion(dni.isEmpty() ? "" : dni, "", "");
                    validateCourier();
                    break;

                case 7:
                    subSetearVerificacion("", "", "");
                    configRealizarPagoPayu();
                    break;

                default:
                    subSetearVerificacion("", "", "");
                    validateCourier();
                    break;
            }
        } else {
            // finish() runs before startActivity. The new instance gets the same extras and loads
            // everything again from the start.
            Util.showToast(this, "La informacion esta incompleta por problemas de conexión, reiniciaremos el proceso, disculpe las molestias...");
            Intent intent = new Intent(this, ActResumenServicioFinal.class);
            intent.putExtras(getIntent().getExtras());
            finish();
            startActivity(intent);
        }
    }

    /**
     * Writes "S" and flag 14 to the local service record. A failure is only logged and reported,
     * and the screen carries on.
     */
    private void subActualizarServicio() {
        try {
            DaoMaestros dao = new DaoMaestros(this);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(14);
            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            dao.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs only after the server accepts the new payment type. The local summary then takes the id
     * of the last clicked item, and the button label and the voucher or DNI fields are refreshed
     * to match.
     */
    private void subActualizarTextViewTipoPago() {
        dialogTipoPago.dismiss();
        beanResumenServicio.setIdTipoPago(itemTipoPago.getIdTipoPago());
        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, itemTipoPago.getIdTipoPago()));
        txvTipoPago.setTextColor(Color.parseColor("#02464F"));
        subVerifTipoPagoParaBoton();
        subMostrarLayoutVale();
        Util.showToastCustom(this, this, getString(R.string.mp_res_servicio_final_notificacion));
    }

    /**
     * Fills the summary section from the server response and sets how the button and the photo
     * sections start. Amount rows with zero are hidden. Parking, toll and package photos can
     * disable the button, and the photo results enable it again later.
     */
    private void subCargarDatosServicio(BeanResumenServicio _beanResumenServicio) {
        // setDefaults runs before the bean is stored and read, so the checks below operate on its
        // defaulted fields.
        _beanResumenServicio.setDefaults();
        beanResumenServicio = _beanResumenServicio;
        txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());
        txvNombreCliente.setText(beanServicioOferta.getNombreCompleto());

        // Each company field (RUC, business name, cost centre) shows only when it is not empty.
        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            lytRuc.setVisibility(View.VISIBLE);
            txvRuc.setText(beanServicioOferta.getRuc());
        }

        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            lytRazonSocial.setVisibility(View.VISIBLE);
            txvRazonSocial.setText(beanServicioOferta.getRazonSocial());
        }

        if (beanServicioOferta.getCentroCostoCodigo().equals("")) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
            lytCentroCosto.setVisibility(View.VISIBLE);
        }

        // The flat-rate label needs both the parameter and flag value 1 on the service.
        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1) {
                txvTarifaPlana.setVisibility(View.VISIBLE);
            } else {
                txvTarifaPlana.setVisibility(View.GONE);
            }
        } else {
            txvTarifaPlana.setVisibility(View.GONE);
        }

        // When the server has no voucher number, the one saved under key_NumeroValeValue is shown
        // instead.
        String numvale = String.valueOf(_beanResumenServicio.getNumeroVale());

        if (numvale.trim().isEmpty()) {
            numvale = SDPreference.fnRead(this, "key_NumeroValeValue");
        }
        edtNumeroVale.setText(numvale);
        txvOrigen.setText(String.valueOf(_beanResumenServicio.getDirOrigen()));
        txvDestino.setText(String.valueOf(_beanResumenServicio.getDirDestino()));
        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, _beanResumenServicio.getIdTipoPago()));
        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, _beanResumenServicio.getTipoServicio()));
        lytFactura.setVisibility(View.GONE);
        // Service types 100, 101 and 40 show the package photo section and start with the button
        // disabled until that photo returns.
        if (_beanResumenServicio.getTipoServicio() == 100 || _beanResumenServicio.getTipoServicio() == 101 || _beanResumenServicio.getTipoServicio() == 40) {
            lyFotoCourierEntrega.setVisibility(View.VISIBLE);
            btnTerminarOVerificar.setEnabled(false);
        } else {
            // For these clients the button follows mostrarBotonVerificar. Other clients get it
            // enabled and the package section hidden.
            if (Client.isMovicab(context) || Client.isNirex(context) || Client.isCorporativoDelivery(context) || Client.isCargui(context)) {
                mostrarBotonVerificar();
            } else {
                lyFotoCourierEntrega.setVisibility(View.GONE);
                btnTerminarOVerificar.setEnabled(true);
            }
        }
        if (_beanResumenServicio.getTotalParqueo() == 0) {
            lytParqueo.setVisibility(View.GONE);
            btnFotoParqueoAdicional.setVisibility(View.GONE);
        } else {
            lytParqueo.setVisibility(View.VISIBLE);
            btnFotoParqueoAdicional.setVisibility(Parameters.tomarFotoParqueo(context) ? View.VISIBLE : View.GONE);
            // The parking photo is pending only when its button is shown. For example, a parking
            // total of 8 with tomarFotoParqueo on sets parqueoCompleto to false, while the same
            // total with the parameter off leaves it true.
            parqueoCompleto = btnFotoParqueoAdicional.getVisibility() == View.VISIBLE ? false : true;
            txvMontoParqueo.setText(Utilitario.fnFormatDecimal(_beanResumenServicio.getTotalParqueo(), 2));
        }
        // Any toll above zero shows its photo button and marks the toll photo as pending, whatever
        // the parameters say.
        if (_beanResumenServicio.getTotalPeaje() == 0) {
            lytPeaje.setVisibility(View.GONE);
            btnFotoPeajeAdicional.setVisibility(View.GONE);
        } else {
            lytPeaje.setVisibility(View.VISIBLE);
            btnFotoPeajeAdicional.setVisibility(View.VISIBLE);
            peajeCompleto = false;
            txvMontoPeaje.setText(Utilitario.fnFormatDecimal(_beanResumenServicio.getTotalPeaje(), 2));
        }

        // With at least one extra photo button visible, the button is disabled again. For
        // Client.isAloTaxi it stays enabled when the toll photo is not mandatory. This runs after
        // the service type check, so it overrides it.
        if (Parameters.activarFotoParqueoPeaje(context)) {
            if (btnFotoParqueoAdicional.getVisibility() == View.GONE && btnFotoPeajeAdicional.getVisibility() == View.GONE) {
                lyFotoAdicional.setVisibility(View.GONE);
            } else {
                lyFotoAdicional.setVisibility(View.VISIBLE);
                if (Client.isAloTaxi(context)) {
                    btnTerminarOVerificar.setEnabled(Parameters.tomarFotoPeajeObligatoria(context) ? false : true);
                } else {
                    btnTerminarOVerificar.setEnabled(false);
                }
            }
        } else {
            lyFotoAdicional.setVisibility(View.GONE);
        }

        if (_beanResumenServicio.getTotalExtras() == 0) {
            lytTotalExtras.setVisibility(View.GONE);
        } else {
            lytTotalExtras.setVisibility(View.VISIBLE);
            txvMontoExtras.setText(Utilitario.fnFormatDecimal(_beanResumenServicio.getTotalExtras(), 2));
        }

        // The discount is negated before it is formatted. For example, a discount of 5 is passed
        // as -5.
        double descuento = _beanResumenServicio.getDescuento() * -1;
        txvMontoDescuento.setText(Utilitario.fnFormatDecimal(descuento, 2));

        if (_beanResumenServicio.getTotalEspera() == 0) {
            lytEspera.setVisibility(View.GONE);
        } else {
            lytEspera.setVisibility(View.VISIBLE);
            txvMontoEspera.setText(String.valueOf(_beanResumenServicio.getTotalEspera()));
        }
        if (_beanResumenServicio.getTotalOtro() == 0) {
            lytOtros.setVisibility(View.GONE);
        } else {
            lytOtros.setVisibility(View.VISIBLE);
            txvMontoOtros.setText(Utilitario.fnFormatDecimal(_beanResumenServicio.getTotalOtro(), 2));
        }
        // A null or empty minutes value hides the row. Otherwise subValidarTiempoEspera clamps it.
        if (_beanResumenServicio.getTotalMinutosEspera() != null && !_beanResumenServicio.getTotalMinutosEspera().equals("")) {
            lytTotalTiempoEspera.setVisibility(View.VISIBLE);
            txvTotalTiempoEspera.setText(subValidarTiempoEspera(_beanResumenServicio.getTotalMinutosEspera()));
        } else {
            lytTotalTiempoEspera.setVisibility(View.GONE);

        }
        txvMontoTotal.setText(Utilitario.fnFormatDecimal(_beanResumenServicio.getTotalPagar(), 2));
        // The destination rows, button label, voucher fields and currency symbols all read
        // beanResumenServicio, so they run after it has been assigned above.
        cargarListaDestinos();
        subVerifTipoPagoParaBoton();
        subMostrarLayoutVale();
        setCurrencySymbol();
    }

    /**
     * Loads the cancellation reasons from the local database into the list. A tap replaces
     * itemMotivoCancelacion.
     */
    private void subCargarListaMotivoCancel(RecyclerView lvMotivoCancel) {
        try {
            DaoMaestros dao = new DaoMaestros(context);
            ArrayList<BeanMotivoCancelacion> beanMotivoCancelacion = dao.fnAllMotivoCancelacion();
            AdapterMotivoCancel adapterMotivoCancel = new AdapterMotivoCancel(beanMotivoCancelacion, new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object object) {
                    itemMotivoCancelacion = (BeanMotivoCancelacion) object;
                }
            }, this);
            lvMotivoCancel.setAdapter(adapterMotivoCancel);
            // The first reason is preselected, so accepting without a tap still sends a reason.
            // With an empty list, get(0) throws, the catch logs it, and the selection stays as it
            // was.
            itemMotivoCancelacion = beanMotivoCancelacion.get(0);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Stores the fetched list and its adapter, then opens the dialog only when the list has rows.
     * Otherwise a toast names the company.
     */
    private void subCargarListaTipoPago(long iidProceso) {
        try {
            BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = (BeanTipoPagoPorEmpresa) getHttpConexion(iidProceso).getHttpResponseObject();
            itemsTipoPago = beanTipoPagoPorEmpresa.getListTipoPago();
            adapterTipoPago = new TipoPagoAdapter(this, itemsTipoPago);
            lvTipoPagoPorEmpresa.setAdapter(adapterTipoPago);
            subValidarSiRetornaDatos();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarListaTipoPago>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the service from the local database. On failure it only logs, leaving
     * beanServicioOferta as it was.
     */
    private void subCargarServicio() {
        try {
            DaoMaestros dao = new DaoMaestros(this);
            beanServicioOferta = dao.fnAllServicio_ex1();
            beanServicioOferta.setDefaults();
            String json = BeanMapper.toJson(beanServicioOferta);
            Log.v(getClass().getSimpleName(), "[beanServicioOferta] : " + json);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Bottom sheet with two options. selected_item is -1 until one is chosen. Index 0
     * ("Entregado") sends verification directly, and index 1 first asks for a cancellation reason.
     */
    private void subConfigCourierEstado() {
        SDDialogBottomSheet dialogCourierEstado = new SDDialogBottomSheet(this, R.layout.dialog_courier_estado, getString(R.string.mg_resumen_servicio_courier_estado_titulo));
        RecyclerView lvLstEstados = (RecyclerView) dialogCourierEstado.findViewById(R.id.dce_rcvCourierEstado);
        lvLstEstados.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<String> lstEstado = new ArrayList<>();
        lstEstado.add("Entregado");
        lstEstado.add("No Entregado");
        AdapterCourierEstado adapterCourierEstado = new AdapterCourierEstado(this, lstEstado);
        lvLstEstados.setAdapter(adapterCourierEstado);
        dialogCourierEstado.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the toast appears and the sheet stays open.
                if (adapterCourierEstado.selected_item == -1) {
                    SDToast.showToastCustomWithPosition(context, getString(R.string.mg_resumen_servicio_courier_estado_empty), Gravity.CENTER_VERTICAL);
                } else if (adapterCourierEstado.selected_item == 0) {
                    dialogCourierEstado.dismiss();
                    subHttpVerificarTerminoServicio();
                } else {
                    dialogCourierEstado.dismiss();
                    subCreateDialogMotivoCancel();
                }
            }
        });
        dialogCourierEstado.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDToast.hideToast();
                dialogCourierEstado.dismiss();
            }
        });
        dialogCourierEstado.show();
    }

    /**
     * Accepting sends the verification request, which carries the selected reason id through
     * itemMotivoCancelacion. Cancelling only closes the sheet and sends nothing.
     */
    private void subCreateDialogMotivoCancel() {
        final SDDialogBottomSheet dialogBottomSheet = new SDDialogBottomSheet(this, R.layout.dialog_det_servicio_cancel, getString(R.string.mp_dlg_serv_cancel_motivo));
        dialogBottomSheet.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBottomSheet.dismiss();
                subHttpVerificarTerminoServicio();
            }
        });
        dialogBottomSheet.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBottomSheet.dismiss();
            }
        });
        RecyclerView lvMotivoCancel = (RecyclerView) dialogBottomSheet.findViewById(R.id.dlg_dts_cancel_list);
        lvMotivoCancel.setLayoutManager(new LinearLayoutManager(this));
        subCargarListaMotivoCancel(lvMotivoCancel);
        dialogBottomSheet.show();
    }

    /**
     * Builds the payment type dialog once. The click handler decides whether a change is sent: the
     * same type only closes the dialog, and a missing summary offers a restart.
     */
    private void subCreateDialogTipoPago() {
        SDDialogBuilder builder = new SDDialogBuilder(this, R.layout.dialog_tipo_servicio_pago, R.string.mp_res_servicio_final_error_tipo_pago_title);
        builder.setCancelable(true);
        dialogTipoPago = builder.getAlertDialog();
        lvTipoPagoPorEmpresa = (ListView) builder.findViewById(R.id.dlg_tipo_serv_list);
        lvTipoPagoPorEmpresa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // itemTipoPago is recorded before any check, so it holds the clicked item even
                // when the change is refused.
                itemTipoPago = itemsTipoPago.get(position);
                if (beanResumenServicio == null) {
                    SDDialog.showDialogBottomSheetListener(context, getString(R.string.alert_mensaje_tipo_pago_empresa_servicio_final), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
                            intent.putExtras(ActResumenServicioFinal.this.getIntent().getExtras());
                            finish();
                            startActivity(intent);
                        }
                    });
                } else {
                    if (beanResumenServicio.getIdTipoPago() == itemTipoPago.getIdTipoPago()) {
                        dialogTipoPago.dismiss();
                        Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this, getString(R.string.mp_res_servicio_final_pago_seleccionado));
                    } else {
                        // Other clients can switch freely. Client.isAloTaxi blocks some moves:
                        // from 2 to 1, 6 or 4; from 1 or 6 to 4; and from 4 to 1 or 6.
                        if (!Client.isAloTaxi(context)) {
                            idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                            subHttpActualizarTipoPago();
                        } else {
                            if (beanResumenServicio.getIdTipoPago() == EFECTIVO) {
                                if (itemTipoPago.getIdTipoPago() == VALE || itemTipoPago.getIdTipoPago() == VALE_ELECTRONICO || itemTipoPago.getIdTipoPago() == 4) {
                                    Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this, "No se puede cambiar a ese tipo de pago.");
                                } else {
                                    idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                                    subHttpActualizarTipoPago();
                                }

                            } else if (beanResumenServicio.getIdTipoPago() == VALE_ELECTRONICO || beanResumenServicio.getIdTipoPago() == VALE) {
                                if (itemTipoPago.getIdTipoPago() == 4) {
                                    Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this, "No se puede cambiar a ese tipo de pago.");
                                } else {
                                    idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                                    subHttpActualizarTipoPago();
                                }
                            } else if (beanResumenServicio.getIdTipoPago() == 4) {
                                if (itemTipoPago.getIdTipoPago() == VALE || itemTipoPago.getIdTipoPago() == VALE_ELECTRONICO) {
                                    Util.showToastCustom(ActResumenServicioFinal.this, ActResumenServicioFinal.this, "No se puede cambiar a ese tipo de pago.");
                                } else {
                                    idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                                    subHttpActualizarTipoPago();
                                }
                            } else {
                                idTipoPagoSelected = itemTipoPago.getIdTipoPago();
                                subHttpActualizarTipoPago();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the message screen on its first tab. This screen stays underneath.
     */
    private void subGoToMessageOperador() {
        Intent intent = new Intent(this, ActMensajes.class);
        intent.putExtra("isTabPosition", 0);
        startActivity(intent);
    }

    /**
     * Asks the server for the service totals, sending the extra amounts from the extras. Type 7
     * also sends the total to pay. The response is handled as PROCESS_VER_TOTAL_SERVICIO. Missing
     * extras throw inside the try, and the request is then not sent.
     */
    public void subHttpActualizarServicio() {
        BeanServicioDetWithUsers beanActualizarServicio = new BeanServicioDetWithUsers();
        try {
            beanActualizarServicio.setIdCliente(beanServicioOferta.getIdCliente());
            beanActualizarServicio.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanActualizarServicio.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanActualizarServicio.setIdServicio(beanServicioOferta.getIdServicio());
            beanActualizarServicio.setTelefono(beanServicioOferta.getCelular());
            beanActualizarServicio.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanActualizarServicio.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanActualizarServicio.setDirDestino(beanServicioOferta.getDirDestino());

            if (beanServicioOferta.getTipoServicio() == 7) {
                beanActualizarServicio.setTotalPagar(beanResumenServicioExtra.getTotalPagar());
            }

            beanActualizarServicio.setTotalParqueo(beanResumenServicioExtra.getTotalParqueo());
            beanActualizarServicio.setTotalPeaje(beanResumenServicioExtra.getTotalPeaje());
            beanActualizarServicio.setTotalOtro(beanResumenServicioExtra.getTotalOtro());
            beanActualizarServicio.setTotalExtras(beanResumenServicioExtra.getTotalExtras());
            beanActualizarServicio.setTipoServicio(beanServicioOferta.getTipoServicio());
            beanActualizarServicio.setNotificarCliente(true);
            beanActualizarServicio.setNotificarConductor(false);
            String json = BeanMapper.toJson(beanActualizarServicio);
            Log.i(getClass().getSimpleName(), "subHttpActualizarServicio [JSON]:" + json);
            // The users are attached after the JSON is logged, so the log line does not include
            // them.
            beanActualizarServicio.setUsuarios(beanUsuariosExtra);
            new HttpActualizarServicio(this, beanActualizarServicio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VER_TOTAL_SERVICIO).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the chosen payment type together with the same amounts as the service update. The
     * server's answer comes back as PROCESS_ACTUALIZAR_TIPO_PAGO.
     */
    public void subHttpActualizarTipoPago() {
        try {
            Log.i(getClass().getSimpleName(), "[Ingreso al metodo subHttpActualizarTipoPago]");
            BeanServicioDet beanServicioDet = new BeanServicioDet();
            beanServicioDet.setIdTipoPago(idTipoPagoSelected);
            beanServicioDet.setIdCliente(beanServicioOferta.getIdCliente());
            beanServicioDet.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanServicioDet.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanServicioDet.setIdServicio(beanServicioOferta.getIdServicio());
            beanServicioDet.setTelefono(beanServicioOferta.getCelular());
            beanServicioDet.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioDet.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioDet.setDirDestino(beanServicioOferta.getDirDestino());
            beanServicioDet.setTotalParqueo(beanResumenServicioExtra.getTotalParqueo());
            beanServicioDet.setTotalPeaje(beanResumenServicioExtra.getTotalPeaje());
            beanServicioDet.setTotalOtro(beanResumenServicioExtra.getTotalOtro());
            beanServicioDet.setTotalExtras(beanResumenServicioExtra.getTotalExtras());
            beanServicioDet.setNotificarCliente(true);
            beanServicioDet.setNotificarConductor(false);
            String json = BeanMapper.toJson(beanServicioDet);
            Log.i(getClass().getSimpleName(), "subHttpActualizarTipoPago [JSON]:" + json);
            WSServiciosConductor ws = new WSServiciosConductor(this, PROCESS_ACTUALIZAR_TIPO_PAGO, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            ws.subActualizarTipoPago(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarTipoPago>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Only the company id is sent. The list arrives as PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA.
     */
    public void subHttpObtenerTipoPagoPorEmpresa() {
        BeanTipoPagoPorEmpresa beanTipoPagoPorEmpresa = new BeanTipoPagoPorEmpresa();
        try {
            beanTipoPagoPorEmpresa.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            String json = BeanMapper.toJson(beanTipoPagoPorEmpresa);
            Log.i(getClass().getSimpleName(), "subHttpObtenerTipoPagoPorEmpresa [JSON]:" + json);
            WSServiciosConductor ws = new WSServiciosConductor(this, PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            ws.subObtenerTipoPagoPoEmpresa(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerTipoPagoPorEmpresa>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Final request of the closing flow. It combines the current payment type, the voucher, DNI
     * and invoice fields, the receiver name, the payment bean and the cancellation reason. Success
     * ends the service through PROCESS_SERVICIO_VERIFICADO.
     */
    public void subHttpVerificarTerminoServicio() {
        try {
            BeanVerificarTerminoServicio beanVerificarTerminoServicio = new BeanVerificarTerminoServicio();
            beanVerificarTerminoServicio.setObservacion(nombreReceptor);
            beanVerificarTerminoServicio.setIdTipoPago(beanResumenServicio.getIdTipoPago());
            beanVerificarTerminoServicio.setIdServicio(beanServicioOferta.getIdServicio());
            beanVerificarTerminoServicio.setNroVale(campoNroDeVale);
            beanVerificarTerminoServicio.setNroDni(campoDni);
            beanVerificarTerminoServicio.setNroFactura(campoNroFactura);
            // The passenger DNI comes from a stored parameter property, not from this screen's
            // inputs.
            beanVerificarTerminoServicio.setNroDniPasajero(Utilitario.fnReadParamProperty(this, "key_NumeroDNIValue"));
            beanVerificarTerminoServicio.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanVerificarTerminoServicio.setIdDestino(beanServicioOferta.getIdDestino());
            // beanRptaPayu stays null unless payment type 7 went through configRealizarPagoPayu.
            beanVerificarTerminoServicio.setBeanRptaPayu(beanRptaPayu);
            if (itemMotivoCancelacion != null) {
                beanVerificarTerminoServicio.setIdMotivoCancelacion(itemMotivoCancelacion.getIdMotivoCancel());
            }
            Log.e("tag", BeanMapper.toJson(beanVerificarTerminoServicio));
            new HttpVerificarTerminoServicio(this, beanVerificarTerminoServicio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SERVICIO_VERIFICADO).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Sends the current destination with its coordinates. The response arrives as
     * PROCESS_VER_TOTAL_DESTINO.
     */
    public void subHttpActualizarDestino() {
        BeanDestino beanDestino = new BeanDestino();
        try {
            beanDestino.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestino.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestino.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            beanDestino.setDirDestino(beanServicioOferta.getDirDestino());
            beanDestino.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            beanDestino.setDestinoLong(beanServicioOferta.getDestinoLongitud());
            beanDestino.setOrigenLat(beanServicioOferta.getOrigenLatitud());
            beanDestino.setOrigenLong(beanServicioOferta.getOrigenLongitud());
            // The tarifa is sent only when formaCalculo is "2" or "3", or the service type is 7.
            if ("2".equals(beanServicioOferta.getFormaCalculo()) || "3".equals(beanServicioOferta.getFormaCalculo()) || 7 == beanServicioOferta.getTipoServicio()) {
                beanDestino.setTarifa(beanServicioOferta.getMonto());
            }
            String json = BeanMapper.toJson(beanDestino);
            Log.v(TAG, "<subHttpActualizarDestino>:JSON : " + json);
            WSServiciosConductor ws = new WSServiciosConductor(context, PROCESS_VER_TOTAL_DESTINO, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            ws.subActualizarDestino(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, false);
        } catch (Exception e) {
            Log.e(TAG, "Error <subHttpActualizarDestino>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * After the server confirms the destination, it is marked in the local database. Only when
     * that write succeeds is the summary built. Otherwise an error sheet shows and the loading
     * view stays.
     */
    private void subProcesarDestinoActual() {
        DaoMaestros daoMaestros = new DaoMaestros(context);
        Log.i(getClass().getSimpleName(), "Destino Actual : " + beanServicioOferta.getIdDestino());
        boolean result = daoMaestros.fnActualizarDestino(beanServicioOferta.getIdDestino());
        if (result) {
            Log.i(getClass().getSimpleName(), "<subProcesarDestinoActual>: Destino Procesado N°: " + beanServicioOferta.getIdDestino());
            fnGoToResumenServicioFinal();
        } else {
            Log.e(getClass().getSimpleName(), "<subProcesarDestinoActual>: No se pudo procesar el destino ");
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_destino));
        }
    }

    /**
     * Rebuilds the extras from preferences, writes them back under other keys, then feeds them to
     * subObtenerPutExtras(Bundle) and sets the controls. An unparsable amount lands in the catch
     * and shows the amounts error instead.
     */
    private void fnGoToResumenServicioFinal() {

        BeanResumenServicio beanResumenServicio = new BeanResumenServicio();
        String totalParqueo = SDPreference.fnRead(context, "key_ParqueoValue");
        String totalPeaje = SDPreference.fnRead(context, "key_PeajeValue");
        String totalparqueoExtras = SDPreference.fnRead(context, "key_ParqueoExtras");
        String jsonUsuarios = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
        List<BeanGeneric> usuarios = new ArrayList<>();

        try {
            // An empty preference counts as zero. For example, key_ParqueoValue "12.5" and
            // key_PeajeValue "" give a parking total of 12.5 and a toll of 0.0.
            if (totalParqueo.equals("")) {
                beanResumenServicio.setTotalParqueo(0.0);
            } else {
                beanResumenServicio.setTotalParqueo(Double.valueOf(totalParqueo));
            }

            if (totalPeaje.equals("")) {
                beanResumenServicio.setTotalPeaje(0.0);
            } else {
                beanResumenServicio.setTotalPeaje(Double.valueOf(totalPeaje));
            }

            if (totalparqueoExtras.equals("")) {
                beanResumenServicio.setTotalExtras(0.0);
            } else {
                beanResumenServicio.setTotalExtras(Double.valueOf(totalparqueoExtras));
            }

            beanResumenServicio.setTotalOtro(0.0);
            String resumenServicioJson = BeanMapper.toJson(beanResumenServicio);
            SDPreference.fnWrite(this, "MontoResumenServicio", resumenServicioJson);

            if (!jsonUsuarios.isEmpty()) {
                usuarios = BeanMapper.fromJson(jsonUsuarios, new TypeToken<ArrayList<BeanGeneric>>() {
                }.getType());
            }

            BeanServActEstadoWithUsers beanServActEstadoWithUsers = new BeanServActEstadoWithUsers();
            beanServActEstadoWithUsers.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstadoWithUsers.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstadoWithUsers.setUsuarios(usuarios);
            String jsonParaEnvio = BeanMapper.toJson(beanServActEstadoWithUsers);
            SDPreference.fnWrite(this, "PREFERENCE_KEY_DESPACHO_DESTINO", jsonParaEnvio);

            // The intent is never started. It only carries the two JSON strings into a Bundle, in
            // the same shape the intent path reads.
            Intent intent = new Intent();
            intent.putExtra("MontosAdicionales", resumenServicioJson);
            intent.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", jsonParaEnvio);
            // Clears the multi-destination marker now that this destination has been processed.
            SDPreference.fnWrite(ApplicationClass.getContext(), "PREF_KEY_SERVICIO_MULTIDESTINO_TRUE", "");

            // intent.getExtras() is not null once extras have been put, so the controls are set
            // here and the loading view is swapped out.
            if (this.subObtenerPutExtras(intent.getExtras())) {
                viewLoading.setVisibility(View.GONE);
                viewInfo.setVisibility(View.VISIBLE);
                subDataSetControles();
            }

            Log.i(this.getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: montoAdicional : " + resumenServicioJson);
            Log.i(this.getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: jsonUsuarios : " + jsonParaEnvio);
        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_montos));
            Log.e(this.getClass().getSimpleName(), "ERROR <fnGoToResumenServicioFinal>: " + e.getMessage());
        }

    }

    /**
     * Type 1 shows the voucher field unless Client.isDelcorpExpress holds; in that case both views
     * keep their current visibility. Types 4 and 5 show the voucher field. Type 6 shows the DNI
     * field unless excluirPin is set. Any other type hides both.
     */
    private void subMostrarLayoutVale() {
        switch (beanResumenServicio.getIdTipoPago()) {
        case VALE:
            if (!Client.isDelcorpExpress(context)) {
                lytVale.setVisibility(View.VISIBLE);
                lytDni.setVisibility(View.GONE); //DNI
            }
            break;

        case 4:
        case 5:
            lytVale.setVisibility(View.VISIBLE); //SE USA EN NUMERO VALE
            lytDni.setVisibility(View.GONE);
            break;

        case VALE_ELECTRONICO:
            lytVale.setVisibility(View.GONE);
            if (beanResumenServicio.isExcluirPin()) {
                lytDni.setVisibility(View.GONE);
            } else {
                lytDni.setVisibility(View.VISIBLE);
            }
            break;

        default: {
            lytVale.setVisibility(View.GONE);
            lytDni.setVisibility(View.GONE);
        }
        break;
        }
    }

    /**
     * Reads both JSON extras from the launching intent. Only the branch in subSetControles calls
     * this version.
     */
    private void subObtenerPutExtras() {

        Bundle bundle = getIntent().getExtras();
        String dataResumenServicioExtra = bundle.getString("MontosAdicionales");
        Log.e(this.getClass().getSimpleName(), "subObtenerPutExtras [JSON] : " + dataResumenServicioExtra);
        beanResumenServicioExtra = BeanMapper.fromJson(dataResumenServicioExtra, BeanResumenServicio.class);
        beanUsuariosExtra = BeanMapper.fromJson(bundle.getString("PREFERENCE_KEY_DESPACHO_DESTINO"), BeanServActEstadoWithUsers.class);
    }

    /**
     * Same parsing for a given bundle. It returns false, and leaves the fields unchanged, when the
     * bundle is null.
     */
    private boolean subObtenerPutExtras(Bundle bundle) {

        boolean result = false;
        if (bundle != null) {
            String dataResumenServicioExtra = bundle.getString("MontosAdicionales");
            Log.e(this.getClass().getSimpleName(), "subObtenerPutExtras [JSON] : " + dataResumenServicioExtra);
            beanResumenServicioExtra = BeanMapper.fromJson(dataResumenServicioExtra, BeanResumenServicio.class);
            beanUsuariosExtra = BeanMapper.fromJson(bundle.getString("PREFERENCE_KEY_DESPACHO_DESTINO"), BeanServActEstadoWithUsers.class);
            result = true;
        }

        return result;
    }

    /**
     * Overwrites all three fields on each call, so earlier values never carry into a later
     * attempt.
     */
    private void subSetearVerificacion(String arg_dni, String nroDeVale, String arg_factura) {
        campoDni = arg_dni;
        campoNroDeVale = nroDeVale;
        campoNroFactura = arg_factura;
    }

    /**
     * Shows the payment type dialog built in subCreateDialogTipoPago.
     */
    private void subShowDialogMsgPred() {
        dialogTipoPago.show();
    }

    // Marca el servicio como terminado y limpia el servicio en curso del conductor.
    private boolean subTerminarServicio() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        boolean updateServicio = daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), 7, "S");
        // The driver's current service is cleared only when the state update to 7 succeeded. With
        // && the second write is skipped after a failed first one, and false is returned.
        return updateServicio && daoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
    }

    /**
     * A toll photo is offered only when the parameter is on, the toll is above zero and the client
     * uses toll photos. Every other case goes on to the voucher photo step.
     */
    private void subTomarFotoPeaje() {
        double totalPeaje = beanResumenServicio.getTotalPeaje();
        if (Parameters.tomarFotoPeaje(context)) {
            if (totalPeaje > 0) {
                // Either the client check or the parking and toll photo parameter is enough to
                // offer the photo.
                if (UtilClient.fnIfClientPhotoPeaje(this) || Parameters.activarFotoParqueoPeaje(context)) {
                    SDDialog.showAlertDialogListener(context, getString(R.string.mp_resumen_servicio_final_dialog_peaje), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fnGoToFoto(Enums.ProcessFoto.FOTO_PEAJE, PROCESS_RESULT_PEAJE);
                        }
                    });
                } else {
                    subTomarFotoVale();
                }
            } else {
                subTomarFotoVale();
            }
        } else {
            subTomarFotoVale();
        }
    }

    /**
     * Parking variant of the photo prompt. Confirming opens the photo screen with the same process
     * and request code as the toll photo. With the parameter on but no photo offered, it goes
     * straight to verification without the voucher step.
     */
    private void subTomarFotoParqueo() {
        double totalParqueo = beanResumenServicio.getTotalParqueo();
        if (Parameters.tomarFotoParqueo(context)) {
            if (totalParqueo > 0) {
                if (UtilClient.fnIfClientPhotoPeaje(this)) {
                    SDDialog.showAlertDialogListener(context, getString(R.string.mp_resumen_servicio_final_dialog_parqueo), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fnGoToFoto(Enums.ProcessFoto.FOTO_PEAJE, PROCESS_RESULT_PEAJE);
                        }
                    });
                } else {
                    subHttpVerificarTerminoServicio();
                }
            } else {
                subHttpVerificarTerminoServicio();
            }
        } else {
            subTomarFotoVale();
        }
    }

    /**
     * Step after the payment choice. With the user photo enabled, a dialog offers it, and
     * declining goes straight to the voucher step. Otherwise a pending toll photo comes next, and
     * then the voucher step.
     */
    private void subTomarFotoUsuario() {
        double totalPeaje = beanResumenServicio.getTotalPeaje();
        if (UtilClient.fnIfClientUsePhotoUsuario(this)) {
            SDDialog.showAlertDialogListener(context, getString(R.string.mp_resumen_servicio_final_dialog_usuario), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fnGoToFoto(Enums.ProcessFoto.FOTO_USUARIO, PROCESS_RESULT_USUARIO);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    subTomarFotoVale();
                }
            });
        } else if (totalPeaje > 0 && !peajeCompleto) {
            // Only a toll above zero whose photo has not been completed on this screen leads to
            // the toll prompt.
            subTomarFotoPeaje();
        } else {
            subTomarFotoVale();
        }
    }

    /**
     * Only types 1 and 6 can ask for a voucher photo, each behind its own parameter. Every other
     * type sends verification directly.
     */
    private void subTomarFotoVale() {
        switch (beanResumenServicio.getIdTipoPago()) {
        case VALE:
            if (Parameters.tomarFotoVale(context)) {
                showDialogTomarFotoVale();
            } else {
                subHttpVerificarTerminoServicio();
            }
            break;
        case VALE_ELECTRONICO:
            if (Parameters.tomarFotoValeElectronico(context)) {
                showDialogTomarFotoVale();
            } else {
                subHttpVerificarTerminoServicio();
            }
            break;
        default:
            subHttpVerificarTerminoServicio();
            break;
        }
    }

    /**
     * The dialog text depends on whether the photo is mandatory. Declining a mandatory photo only
     * shows the reminder and sends nothing, so the driver has to press again.
     */
    private void showDialogTomarFotoVale() {
        boolean flagObligatoria = Parameters.tomarFotoValeObligatoria(context);
        String msg = getString(flagObligatoria ? R.string.mp_resumen_servicio_final_dialog_vale_obligatoria : R.string.mp_resumen_servicio_final_dialog_vale);
        SDDialog.showAlertDialogListener(context, msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnGoToFoto(Enums.ProcessFoto.FOTO_VALE, PROCESS_RESULT_VALE);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flagObligatoria) {
                    SDToast.showToastCustom(ActResumenServicioFinal.this, "Recuerde que no puede terminar el servicio sin enviar la foto");
                } else {
                    SDToast.showToastCustom(ActResumenServicioFinal.this, getString(R.string.mp_resumen_servicio_final_dialog_vale_cancel));
                    subHttpVerificarTerminoServicio();
                }
            }
        });
    }

    /**
     * Called after a fetch. The dialog opens only with rows.
     */
    private void subValidarSiRetornaDatos() {
        if (itemsTipoPago.size() > 0) {
            subShowDialogMsgPred();
        } else {
            Util.showToastCustom(this, this, String.format(getString(R.string.mp_res_servicio_final_no_datos_empresa), getString(R.string.mg_title_company_name)));
        }
    }

    /**
     * The list is fetched only when the cache is empty. Later presses reuse it without another
     * request.
     */
    private void subValidarSiTieneFilas() {
        if (itemsTipoPago.size() > 0) {
            Log.i(this.getClass().getSimpleName(), "subValidarSiTieneFilas: YA EXISTEN FILAS");
            subShowDialogMsgPred();
        } else {
            Log.i(this.getClass().getSimpleName(), "subValidarSiTieneFilas: NO EXISTEN FILAS, CONSULTANDO AL WS ... ");
            subHttpObtenerTipoPagoPorEmpresa();
        }
    }

    /**
     * Clamps the waiting minutes for display. For example, "12" gives "12", "-3" gives "0", and
     * "abc" fails to parse and gives "0".
     */
    private String subValidarTiempoEspera(String total) {
        try {
            int _total = Integer.parseInt(total);
            String resultado;
            if (_total < 0) {
                resultado = "0";
            } else {
                resultado = String.valueOf(_total);
            }
            return resultado;
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR <subValidarTiempoEspera>:" + e.getMessage());
            return "0";
        }
    }

    /**
     * The screen is left only when both local writes succeed. Otherwise an alert shows and the
     * driver stays here, even though the server already accepted the termination.
     */
    private void subValidarTipoServicio() {
        boolean updateServicio = subTerminarServicio();
        if (updateServicio) {
            fnGoToPosicionActual();
        } else {
            SDDialog.showAlertDialog(context, getString(R.string.mp_res_servicio_no_terminado));
        }
    }

    /**
     * Sets the button label by payment type: 1, 4 and 5 use the voucher-save text, 3 the payment
     * view text, and 7 and all others the close text.
     */
    private void subVerifTipoPagoParaBoton() {
        switch (beanResumenServicio.getIdTipoPago()) {
        case 4:
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_guardar_vale));
            break;
        case VALE:
        case 5:
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_guardar_vale));
            break;
        case 7:
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
            break;
        case 3:
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_ver_pago));
            break;
        default:
            btnTerminarOVerificar.setText(getString(R.string.mp_res_servicio_final_cerrar));
            break;
        }
    }

    /**
     * Accepting the sheet finishes this instance and starts a new one with the same extras, which
     * repeats the initial requests.
     */
    private void subVolverAConsultar(String msg) {
        SDDialog.showDialogBottomSheetListener(context, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActResumenServicioFinal.this, ActResumenServicioFinal.class);
                intent.putExtras(ActResumenServicioFinal.this.getIntent().getExtras());
                finish();
                startActivity(intent);
            }
        });
    }

    /**
     * Only shows the message. The screen state is kept so the driver can retry by hand.
     */
    private void subVolverAConsultarSinFinalizar(String msg) {
        SDDialog.showDialogBottomSheet(context, msg);
    }

    /**
     * The first server error resends the same request and sets the counter to 1. A second one in a
     * row shows the error dialog and resets the counter to 0, so the cycle starts again on the
     * next attempt.
     */
    private void validarContadorError(int iiProcess, String text) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, iiProcess);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context, text);

        }
    }

    /**
     * For Client.isAloTaxi with service type 100 or 101, the delivery status is asked first. Every
     * other case goes to the user photo step.
     */
    private void validateCourier() {
        if (Client.isAloTaxi(context)) {
            int tipoServicio = beanServicioOferta.getTipoServicio();
            if (tipoServicio == 100 || tipoServicio == 101) {
                subConfigCourierEstado();
            } else {
                subTomarFotoUsuario();
            }
        } else {
            subTomarFotoUsuario();
        }
    }

    /**
     * Marks the photo as already done when neither the toll nor the route photo button is visible,
     * for example for Corporativo Delivery, and then recomputes the button through
     * mostrarBotonVerificar.
     */
    private void validateBtnVerificar() {
        if (btnFotoPeaje.getVisibility() == View.GONE && btnFotoRuta.getVisibility() == View.GONE) {
            fotoCompleta = true;
        } else {
            fotoCompleta = false;
        }
        mostrarBotonVerificar();
    }
}
