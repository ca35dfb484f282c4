/*
 * Shows the summary of the current leg of the driver's service, loaded from the local database,
 * and lets the driver either finish the leg or continue to another destination. Finishing goes
 * through an additional-amounts dialog to the final summary screen. Continuing uses either a new
 * destination created on the server or a preloaded next destination. Setup in subSetControles
 * loads the service and requests the destination total; every server answer returns through
 * subAccDesMensaje and is routed by its PROCESS_ key to display, local database writes and
 * navigation. The fields beanServicioOferta, lstUsuariosDespachar, destinosPreCargados and
 * flagNuevoDestinoCreado carry state between these asynchronous steps, and a status update
 * answered with "4" must come before any destination change is applied.
 */
package com.fenlero.driver.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.PeajeMontoAdapter;
import com.fenlero.driver.alarma.AlarmaTiempo;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanPeaje;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.http.HttpActualizarEstado;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpListarPeaje;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.SDFloatingActionButton;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Every HTTP request started here passes one of the PROCESS_ keys below, so that subAccDesMensaje
 * can tell which request a given answer belongs to.
 */
public class ActResumenServicio extends SDCompactActivity {
    /**
     * Keys 1, 2, 4 and 25 tag HTTP requests handled in subAccDesMensaje, while 17 and 18 tag the
     * photo screen results handled in onActivityResult, so values must stay distinct within each
     * of those switches.
     */
    private final int PROCESS_ACTUALIZAR_ESTADO_CONTACTO = 4;
    private final int PROCESS_GUARDAR_NUEVO_DESTINO = 2;
    private final int PROCESS_VER_TOTAL_DESTINO = 1;
    private final int PROCESS_RESULT_FOTO_COURIER = 17;
    private final int PROCESS_RESULT_FOTO_COURIER_CONDESTINOPRECARGADO = 18;
    private final int PROCESS_LISTAR_PEAJE = 25;

    /**
     * Destination posted to the server when the driver adds a stop; subHttpGuardarNuevoDestino
     * fills it, and subActualizarNuevoDestino later sets the server id and the next sequence
     * number before saving it locally.
     */
    private BeanDestino beanDestinoNuevo = new BeanDestino();

    /**
     * Next pending destination read from the local database by subVerificarSiguienteDestino; null
     * or id 0 means there is none, and subActualizarDestinoPreCargado copies it into the service.
     */
    private BeanDestino beanDestinoPrecargado;

    /**
     * Retry counter for server errors used by validarContadorError: 0 allows one automatic retry,
     * and every non-server answer in subAccDesMensaje resets it to 0.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * True when a pending destination exists; it switches Finish from opening the final summary to
     * advancing to that destination, and it picks the photo request code.
     */
    private Boolean destinosPreCargados = false;
    /**
     * Set just before each status update so that, when the answer is "4",
     * subValidarRespBeanVerifServ knows whether to create a new destination (true) or apply the
     * preloaded one (false).
     */
    private boolean flagNuevoDestinoCreado = false;
    /**
     * Written by the key listener in setEditTextDecimalAndDeleteKey when the last key was delete,
     * so the text watcher does not put back a decimal point the driver just erased.
     */
    private boolean keyDel = false;
    /**
     * Users chosen in the dispatch dialog, persisted as JSON under key_NumeroDNIArrayValue; they
     * are sent with the status update and with the final summary, and the stored copy is cleared
     * once a destination change is saved.
     */
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();
    /**
     * Amount typed in edtIngreseMonto; for service type 7 it becomes the total to pay in the final
     * summary, and it is sent as the tariff of a new destination, staying 0 when nothing was
     * entered.
     */
    private double montoIngresadoTaximetro = 0;
    /**
     * Same object as the activity, used where dialogs and preferences need a Context.
     */
    private Context thisContext = this;

    @SDBindView(R.id.ars_btnCrearNuevoDestino)
    Button btnCrearNuevoDestino;

    @SDBindView(R.id.ars_btnTerminarServicio)
    Button btnTerminarServicio;

    @SDBindView(R.id.ars_fabMensajeOperador)
    View fabMensajeOperador;
    /**
     * Current service read from the local database by subCargarServicio, which subSetControles
     * calls before anything else reads it; destination changes mutate it and then write it back.
     */
    private BeanServicioOferta beanServicioOferta;
    /**
     * Input for the meter amount, visible only for service type 7 (see
     * subPreValidacionIngreseMonto).
     */
    @SDBindView(R.id.ars_edtIngreseMonto)
    EditText edtIngreseMonto;
    @SDBindView(R.id.ars_lytIngreseMonto)
    LinearLayout lytIngreseMonto;
    /**
     * Card holding the server-computed total, hidden when the driver types the amount instead.
     */
    @SDBindView(R.id.ars_crvMonto)
    View crvMonto;

    /**
     * Made visible by subMostrarTarifa only when the calculation form is "2".
     */
    @SDBindView(R.id.ars_fabRefrescarMonto)
    SDFloatingActionButton ars_fabRefrescarMonto;

    @SDBindView(R.id.ars_txvDestino)
    TextView txvDestino;

    @SDBindView(R.id.ars_txvOrigen)
    TextView txvOrigen;
    @SDBindView(R.id.ars_txvTipoServicio)
    TextView txvTipoServicio;
    @SDBindView(R.id.ars_txvPago)
    TextView txvTipoPago;
    @SDBindView(R.id.ars_txvMonto)
    TextView txvMonto;
    @SDBindView(R.id.ars_txvMontoMoneda)
    TextView txvMontoMoneda;

    @SDBindView(R.id.ars_txvNombreCliente)
    TextView txvNombreCliente;

    @SDBindView(R.id.ars_txvNumeroServicio)
    TextView txvNumeroServicio;

    @SDBindView(R.id.ars_lytNombreCliente)
    LinearLayout lytNombreCliente;

    @SDBindView(R.id.ars_txv_tarifa_plana)
    TextView txvTarifaPlana;
    @SDBindView(R.id.ars_toolbar)
    Toolbar arsToolbar;

    @SDBindView(R.id.ars_txvMoneyTotal)
    TextView txvMoneyTotal;

    @SDBindView(R.id.ars_txvMontoTotal)
    TextView txvMontoTotal;

    private EditText dlgMA_edtMontoExtras;
    private EditText dlgMA_edtMontoOtros;
    private EditText dlgMA_edtMontoParqueo;
    private EditText dlgMA_edtMontoPeaje;
    private PeajeMontoAdapter spnAdapter;
    /**
     * Plain copy of the strings added to spnAdapter, kept so the saved toll value can be matched
     * to a spinner position when the dialog is built.
     */
    private ArrayList<String> montos = new ArrayList<>();
    /**
     * Spinner position accepted on the last Continue; the Back button restores it, so cancelling
     * the dialog drops a changed toll choice.
     */
    private int currentSelectedItem = 0;
    private LinearLayout dlgMA_lyMontoExtras;
    private LinearLayout dlgMA_lyMontoParqueo;
    private LinearLayout dlgMA_lyMontoPeaje;
    private LinearLayout dlgMA_lytMontosAdicionales;
    private TextView dlgMA_txvMensaje;
    private TextView dlgMA_txvTitulo;
    /**
     * Additional-amounts dialog; built during setup and built again when the toll list arrives, so
     * the dlgMA_* fields always point to the views of the dialog built last.
     */
    private AlertDialog dlgMontosAdicionales;
    private EditText dlgMT_edtMontoTarifa;
    /**
     * Dialog for typing a tariff, shown during setup for calculation forms "2" and "3" or service
     * type 7, except for the two clients that request the total directly.
     */
    private AlertDialog dlgMontoTarifa;
    private TextView dlgMt_txvSimbolo;
    /**
     * Tariff returned by the server for the current destination, stored by subMostrarTarifa.
     */
    private double montoTotal;
    /**
     * Photo prompt created by subDialogEnviarFoto; onActivityResult dismisses it after a
     * successful photo, which relies on the prompt having been created first.
     */
    private SDDialogBottomSheet DialogButtonSheetFoto;
    private Spinner dlgMA_spnMontoPeaje;
    private View dlgMA_lytPeajeEdt;
    private View dlgMA_lytPeajeSpn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this summary is displayed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Checks pending priority notifications and reapplies the rules that hide the new-destination
     * button on every resume, since subVerificarSiguienteDestino can make the button visible
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Util.fnVerifyPendingNotificationsPriorityService(thisContext);
        Log.e(getClass().getSimpleName(), "Servicio , tipo servicio "
                + beanServicioOferta.getTipoServicio());

        // Service type 8 cannot add a destination, so the button is both hidden and disabled.
        if (beanServicioOferta.getTipoServicio() == 8) {
            btnCrearNuevoDestino.setVisibility(View.GONE);
            btnCrearNuevoDestino.setEnabled(false);
        }
        // A configuration parameter can turn off continuing the service; this hides the button for
        // every service type.
        if (Parameters.desactivarContinuarServicio(context)) {
            btnCrearNuevoDestino.setVisibility(View.GONE);
        }
    }

    /**
     * Receives every HTTP answer: the result class picks the branch and the request's process key
     * picks the handler, so any new request type needs its own PROCESS_ constant and a case here.
     */
    @Override
    public void subAccDesMensaje(long mMensajeGCM) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        switch (getIdHttpResultado(mMensajeGCM)) {
            case OK_MSG:
            case OK_NOMSG:
                // Any successful answer clears the server-error retry counter.
                cantIntentosErrorServer = 0;

                switch (getHttpConexion(mMensajeGCM).getIiProcessKey()) {
                    case PROCESS_VER_TOTAL_DESTINO:
                        // The destination total arrived; displaying it also marks the destination
                        // processed and looks for a next destination.
                        subMostrarTarifa((BeanDestino) getHttpConexion(mMensajeGCM)
                                .getHttpResponseObject());
                        break;
                    case PROCESS_GUARDAR_NUEVO_DESTINO:
                        // The server created the new destination; it is stored locally and the
                        // driver is taken to the in-course screen.
                        subActualizarNuevoDestino(mMensajeGCM);
                        break;
                    case PROCESS_ACTUALIZAR_ESTADO_CONTACTO:
                        // Answer to the status update; its result code decides between continuing
                        // the service and closing a service that is already finished.
                        subValidarRespBeanVerifServ(mMensajeGCM);
                        break;

                    case PROCESS_LISTAR_PEAJE:
                        // Toll list arrived: a "0.00" entry goes first, and each toll amount gets
                        // "0" appended to its string form, so a toll of 2.5 is listed as "2.50".
                        // The dialog is then built again, because the saved toll is matched
                        // against montos only when the dialog is built.
                        BeanPeaje mBeanPeaje = (BeanPeaje) getHttpConexion(mMensajeGCM)
                                .getHttpResponseObject();
                        spnAdapter.add("0.00");
                        montos.add("0.00");
                        for (BeanPeaje mPeaje : mBeanPeaje.getLstPeaje()) {
                            spnAdapter.add(mPeaje.getMonto()+"0");
                            montos.add(mPeaje.getMonto()+"0");

                        }

                        subCreateDialogMontosAdicionales();
                        break;


                }
                break;
            // Error answer without its own message: the response's result text is shown, and on
            // confirmation the service is reloaded and the same request is sent again.
            case ERROR_NOMSG:
                cantIntentosErrorServer = 0;
                Log.i(getClass().getSimpleName(), "Mensaje: ERROR_NOMSG");
                switch (getHttpConexion(mMensajeGCM).getIiProcessKey()) {
                    case PROCESS_VER_TOTAL_DESTINO:
                        subVolverAConsultar(PROCESS_VER_TOTAL_DESTINO,
                                ((BeanDestino) getHttpConexion(mMensajeGCM)
                                        .getHttpResponseObject())
                                        .getResultado());
                        break;
                    case PROCESS_GUARDAR_NUEVO_DESTINO:
                        subVolverAConsultar(PROCESS_GUARDAR_NUEVO_DESTINO, ((BeanDestino) getHttpConexion(mMensajeGCM)
                                .getHttpResponseObject())
                                .getResultado());
                        break;
                    case PROCESS_ACTUALIZAR_ESTADO_CONTACTO:
                        subVolverAConsultar(PROCESS_ACTUALIZAR_ESTADO_CONTACTO, ((BeanServicio) getHttpConexion(mMensajeGCM)
                                .getHttpResponseObject())
                                .getResultado());
                        break;
                }
                break;
            // The error already carries its own message; only the counter is reset and nothing is
            // retried.
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                break;
            case ERROR_SERVER:
                // Server failure: validarContadorError retries once automatically, and a second
                // consecutive failure shows an error.
                validarContadorError(getHttpConexion(mMensajeGCM).getIiProcessKey(), getHttpResultado(mMensajeGCM));
                break;
        }
    }

    /**
     * Builds the screen in a fixed order: the service must be loaded before the views, dialogs and
     * requests read beanServicioOferta, and spnAdapter must exist before either dialog is built.
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_resumen_servicio);
        setStatusBarDark(false);
        subCargarServicio();
        subCargarDatosServicio();
        spnAdapter=new PeajeMontoAdapter(this);
        // For one client the toll choices come from the server (PROCESS_LISTAR_PEAJE); other
        // clients get a single "0" entry in the spinner while montos holds "0.00".
        if (Client.isAloTaxi(this)) {
            subHttpListarPeaje();

        }else{
            spnAdapter.add("0");
            montos.add("0.00");
        }

        // The tariff dialog must exist before the branch below can show it.
        subCreateDialogMontoTarifa();

        // Calculation forms "2" and "3" and service type 7 need a tariff entered by the driver
        // before the total is requested, except for two clients that request it straight away. The
        // dialog's OK button then calls subHttpActualizarDestino itself.
        if ("2".equals(beanServicioOferta.getFormaCalculo()) ||
                "3".equals(beanServicioOferta.getFormaCalculo()) || 7 == beanServicioOferta.getTipoServicio()) {
            if (Client.isGO506(context) || Client.isTaxisCTG(context)) {
                subHttpActualizarDestino();
            } else {
                subShowDialogMontoTarifa();
            }
        } else {
            subHttpActualizarDestino();
        }

        ars_fabRefrescarMonto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Built with whatever spnAdapter holds at this point; if the toll list is still pending,
        // the answer builds the dialog again.
        subCreateDialogMontosAdicionales();
        subPreValidacionIngreseMonto();
        fabMensajeOperador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToMessageOperador();
            }
        });

        // New-destination flow: needs active GPS. When the company shows dispatch, the
        // dispatched-users dialog comes first and its selection is saved before the flow
        // continues.
        btnCrearNuevoDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.verificaGPSActivoActivity(context)) {
                    if (UtilClient.fnIfClientShowDespacho(context, beanServicioOferta.getIdEmpresa())) {
                        // Preloads the users chosen earlier so the dialog opens with them already
                        // selected.
                        String usuariosJson = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
                        if (!usuariosJson.isEmpty()) {
                            Type collectionType = new TypeToken<ArrayList<BeanGeneric>>() {
                            }.getType();
                            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(usuariosJson, collectionType);
                        }
                        new AlertDialogUserDispatched(context, ConfiguracionLib.EnumTypeDialog.INFORMATION,
                                new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
                                    @Override
                                    public void sendResultDialog(List<BeanGeneric> poResultado) {
                                        lstUsuariosDespachar = poResultado;
                                        SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", BeanMapper.toJson(poResultado));

                                        // Type 7 needs the meter amount before the confirmation
                                        // dialog appears.
                                        if (beanServicioOferta.getTipoServicio() == 7) {
                                            validarIngresoMontoNuevoDestino();
                                        } else {
                                            subDialogConfirmNuevoDestino();
                                        }
                                    }
                                }, lstUsuariosDespachar)
                                .show();
                    } else {
                        if (beanServicioOferta.getTipoServicio() == 7) {
                            validarIngresoMontoNuevoDestino();
                        } else if (Client.isTaxiDirecto(context) && (beanServicioOferta.getTipoServicio() == 101 || beanServicioOferta.getTipoServicio() == 40)) {
                            subDialogEnviarFoto();
                        } else {
                            subDialogConfirmNuevoDestino();
                        }
                    }
                }
            }
        });


        // Finish flow: the same GPS and dispatch steps as above, after which
        // subValidarIngreseMonto decides which dialog or screen comes next.
        btnTerminarServicio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Util.verificaGPSActivoActivity(context)) {
                    if (UtilClient.fnIfClientShowDespacho(context, beanServicioOferta.getIdEmpresa())) {

                        String usuariosJson = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
                        if (!usuariosJson.isEmpty()) {
                            Type collectionType = new TypeToken<ArrayList<BeanGeneric>>() {
                            }.getType();
                            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(usuariosJson, collectionType);
                        }

                        new AlertDialogUserDispatched(context, ConfiguracionLib.EnumTypeDialog.INFORMATION,
                                new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
                                    @Override
                                    public void sendResultDialog(List<BeanGeneric> poResultado) {
                                        lstUsuariosDespachar = poResultado;
                                        SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", BeanMapper.toJson(poResultado));
                                        subValidarIngreseMonto();
                                    }
                                }, lstUsuariosDespachar)
                                .show();
                    } else {
                        subValidarIngreseMonto();
                    }
                }
            }
        });
        // One client shows the service number in a text view; the others put it in the toolbar
        // title, with the subtitle set.
        if (Client.isBlackCab(this)) {
            txvNumeroServicio.setText(String.format("%s - %s", getString(R.string.mp_res_servicio_numero_servicio), String.valueOf(beanServicioOferta.getIdServicio())));
        } else {
            arsToolbar.setTitle(getString(R.string.mp_res_servicio_numero_servicio) + " - " + beanServicioOferta.getIdServicio());
            arsToolbar.setSubtitle(getString(R.string.mp_res_servicio_title));
            if (Client.isG5FullRemisse(this)) {
                arsToolbar.setTitleTextColor(Color.WHITE);
                arsToolbar.setSubtitleTextColor(Color.WHITE);
            }
            setCompactToolbar(arsToolbar, false);
        }

        lytNombreCliente.setVisibility(View.GONE);
    }


    /**
     * Formats the parking, toll and extras fields to two decimals and then builds the final
     * summary from them; the "otros" field is read exactly as typed.
     */
    private void dialogMontosAdicionalesContinuar() {
        setDefaultValue(dlgMA_edtMontoParqueo);
        setDefaultValue(dlgMA_edtMontoPeaje);
        setDefaultValue(dlgMA_edtMontoExtras);
        fnGoToResumenServicioFinal();
    }

    /**
     * Type 7 requires the meter amount before a destination can be added; Double.parseDouble
     * throws NumberFormatException for text that is not a number.
     */
    private void validarIngresoMontoNuevoDestino() {
        String getMontoTaximetro = edtIngreseMonto.getText().toString();
        if (getMontoTaximetro.isEmpty() || getMontoTaximetro.equals("")) {
            SDDialog.showDialogBottomSheet(context, "Por favor, Ingrese el monto del servicio");
        } else {
            montoIngresadoTaximetro = Double.parseDouble(getMontoTaximetro);
            subDialogConfirmNuevoDestino();
        }
    }

    /**
     * Returns to the current-position screen, clearing the activities above it, and closes this
     * one.
     */
    private void fnGoToFragPosicionActual() {
        Intent intFragPosicionActual = new Intent(context, ActFragPosicionActual.class);
        intFragPosicionActual.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intFragPosicionActual);
        finish();
    }

    /**
     * Collects the additional amounts into a BeanResumenServicio and saves it, together with the
     * destination and dispatched users, in preferences and as extras for the final summary screen.
     * Empty fields count as 0.00, and text that does not parse goes to the catch, which shows an
     * error and keeps this screen. Example: parking "1.50", toll "" and extras "0.00" give totals
     * of 1.5, 0.0 and 0.0.
     */
    private void fnGoToResumenServicioFinal() {

        BeanResumenServicio mBeanResumenServicio = new BeanResumenServicio();

        String parqueo = dlgMA_edtMontoParqueo.getText().toString();
        String peaje = dlgMA_edtMontoPeaje.getText().toString();
        String extras = dlgMA_edtMontoExtras.getText().toString();
        String otros = dlgMA_edtMontoOtros.getText().toString();

        try {

            // Only type 7 sets the total to pay here, from the meter amount; for other types the
            // bean keeps its own value.
            if (beanServicioOferta.getTipoServicio() == 7) {
                mBeanResumenServicio.setTotalPagar(montoIngresadoTaximetro);
            }

            if (parqueo.isEmpty()) {
                mBeanResumenServicio.setTotalParqueo(0.00);
            } else {
                mBeanResumenServicio.setTotalParqueo(Double.valueOf(parqueo));
            }
            if (peaje.isEmpty()) {
                mBeanResumenServicio.setTotalPeaje(0.00);
            } else {
                mBeanResumenServicio.setTotalPeaje(Double.valueOf(peaje));
            }
            if (extras.isEmpty()) {
                mBeanResumenServicio.setTotalExtras(0.00);
            } else {
                mBeanResumenServicio.setTotalExtras(Double.valueOf(extras));
            }
            if (otros.isEmpty()) {
                mBeanResumenServicio.setTotalOtro(0.00);
            } else {
                mBeanResumenServicio.setTotalOtro(Double.valueOf(otros));
            }

            String montoAdicional = BeanMapper.toJson(mBeanResumenServicio);
            SDPreference.fnWrite(this, "MontoResumenServicio", montoAdicional);

            BeanServActEstadoWithUsers mBeanServActEstadoWithUsers = new BeanServActEstadoWithUsers();
            mBeanServActEstadoWithUsers.setIdServicio(beanServicioOferta.getIdServicio());
            mBeanServActEstadoWithUsers.setIdDestino(beanServicioOferta.getIdDestino());
            mBeanServActEstadoWithUsers.setUsuarios(lstUsuariosDespachar);

            String jsonUsuarios = BeanMapper.toJson(mBeanServActEstadoWithUsers);
            SDPreference.fnWrite(this, "PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);

            Intent intent = new Intent(context, ActResumenServicioFinal.class);
            intent.putExtra("MontosAdicionales", montoAdicional);
            intent.putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", jsonUsuarios);
            // Clears the multi-destination marker, which subActualizarDestinoPreCargado sets to
            // "1", because the service ends here instead of continuing.
            SDPreference.fnWrite(ApplicationClass.getContext(), "PREF_KEY_SERVICIO_MULTIDESTINO_TRUE", "");
            Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: montoAdicional : " + montoAdicional);
            Log.i(getClass().getSimpleName(), "INFO <fnGoToResumenServicioFinal>: jsonUsuarios : " + jsonUsuarios);
            finish();
            startActivity(intent);
        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_montos));
            Log.e(getClass().getSimpleName(), "ERROR <fnGoToResumenServicioFinal>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);

        }
    }

    /**
     * Returns the given currency symbol, or the app's default money string when the symbol is
     * empty; for example "" yields the ms_type_money resource and "$" yields "$".
     */
    private String getMoney(String currency) {
        String moneda = getString(R.string.ms_type_money);
        if (!currency.isEmpty()) {
            moneda = currency;
        }
        return moneda;
    }

    /**
     * Schedules the AlarmaTiempo broadcast after the customer-wait alert time, given in minutes,
     * and a value of 0 skips it. Example: 5 gives 5*1000*60 = 300000 ms after the current
     * elapsedRealtime. The product is an int, so it holds only up to about 35791 minutes.
     */
    private void setAlarm() {
        int tiempoAlarma = beanServicioOferta.getAlertaEsperaCliente();
        if (tiempoAlarma != 0) {
            int tiempoMinutosMS = tiempoAlarma * 1000 * 60;
            AlarmManager am = ((AlarmManager) getSystemService(ALARM_SERVICE));
            // Setting an alarm with an equal PendingIntent replaces the earlier one, so repeated
            // calls do not stack alarms.
            PendingIntent pintent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmaTiempo.class), 0);
            long time = SystemClock.elapsedRealtime() + tiempoMinutosMS;

            // ELAPSED_REALTIME_WAKEUP counts time since boot, so changing the wall clock does not
            // move the alarm, and it wakes the device when it fires.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, time, pintent);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
        }
    }

    /**
     * Reformats a field through Utilitario.fnFormatDecimal with 2 decimals and treats empty text
     * as 0. Text that is not a number is left unchanged, so the parse in
     * fnGoToResumenServicioFinal fails on it and shows the error.
     */
    private void setDefaultValue(EditText edtText) {
        double mValue;
        try {
            mValue = edtText.getText().toString().equals("") ? 0 : Double.parseDouble(edtText.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        edtText.setText(Utilitario.fnFormatDecimal(mValue, 2));
    }

    /**
     * Advances to the preloaded destination: the old destination becomes the origin, the preloaded
     * one becomes the destination, the state becomes 4 and the service date becomes now. If
     * updating the service row fails, marking the destination processed is tried instead, and only
     * when both fail is an error shown and the screen kept.
     */
    private void subActualizarDestinoPreCargado() {
        Intent intent = new Intent(context, ActFragServicioCurso.class);
        try {
            // The dispatched users were already sent with the status update, so the saved
            // selection is cleared for the next leg.
            SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
            beanServicioOferta.setIdDestino(beanDestinoPrecargado.getIdDestino());
            beanServicioOferta.setMultidestino(1);
            beanServicioOferta.setServicioUOferta("S");
            // Order matters: the origin fields must read the current destination before the lines
            // below overwrite it.
            beanServicioOferta.setDirOrigen(beanServicioOferta.getDirDestino());
            beanServicioOferta.setDirDestino(beanDestinoPrecargado.getDirDestino());
            beanServicioOferta.setOrigenLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setOrigenLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setDestinoLatitud(beanDestinoPrecargado.getDestinoLat());
            beanServicioOferta.setDestinoLongitud(beanDestinoPrecargado.getDestinoLong());
            beanServicioOferta.setDirDestinoNumero(beanDestinoPrecargado.getDirDestinoNumero());
            beanServicioOferta.setDirOrigenNumero(beanDestinoPrecargado.getDirOrigenNumero());
            beanServicioOferta.setRefDestino(beanDestinoPrecargado.getReferencia());
            beanServicioOferta.setReferencia("");
            beanServicioOferta.setFlagEstado(4);
            String mFechaActual = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DEFAULT_FORMAT_24H);
            beanServicioOferta.setDtfechaServicio(mFechaActual);


            DaoMaestros maestros = new DaoMaestros(context);
            Log.i(getClass().getSimpleName(), "<subActualizarNuevoDestino>" + BeanMapper.toJson(beanServicioOferta));

            if (maestros.fnActualizarServicioUOferta(beanServicioOferta)) {

            } else {
                if (maestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) {

                } else {
                    SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_guardar));
                    return;
                }
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // Marks that the service continues with another destination;
            // fnGoToResumenServicioFinal clears the same key.
            SDPreference.fnWrite(ApplicationClass.getContext(), "PREF_KEY_SERVICIO_MULTIDESTINO_TRUE", "1");
            // For one client, the customer-wait alarm is started for the new leg.
            if (Client.isAloTaxi(context)) {
                setAlarm();
            }
        } catch (Exception e) {
            // Any failure while copying or saving is reported with the missing-coordinates
            // message.
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_no_coordenadas));
        }
    }

    /**
     * Resumes the flows paused for the courier photo: code 17 continues to the new-destination
     * confirmation, and code 18 advances to the preloaded destination through the status update. A
     * cancelled photo leaves the bottom sheet open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PROCESS_RESULT_FOTO_COURIER:
                if (resultCode == RESULT_OK) {
                    DialogButtonSheetFoto.dismiss();
                    subDialogConfirmNuevoDestino();
                }
                break;
            case PROCESS_RESULT_FOTO_COURIER_CONDESTINOPRECARGADO:
                if (resultCode == RESULT_OK) {
                    DialogButtonSheetFoto.dismiss();
                    flagNuevoDestinoCreado = false;
                    subHttpActualizarEstadoContacto();
                }
                break;
        }
    }

    /**
     * Applies a destination created on the server: the previous destination becomes the origin,
     * the destination reads as undefined with state 5 and continuarServicio 1, and the new row
     * gets the next sequence number. The three database writes run in order and short-circuit, so
     * the first failure skips the rest and shows a save error.
     */
    private void subActualizarNuevoDestino(long mMensajeGCM) {
        Intent intent = new Intent(context, ActFragServicioCurso.class);
        BeanDestino mBeanDestino = (BeanDestino) getHttpConexion(mMensajeGCM).getHttpResponseObject();
        try {
            SDPreference.fnWrite(this, "key_NumeroDNIArrayValue", "");
            beanDestinoNuevo.setIdDestino(mBeanDestino.getIdDestino());
            beanServicioOferta.setIdDestino(mBeanDestino.getIdDestino());
            beanServicioOferta.setMultidestino(1);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setDirOrigen(beanServicioOferta.getDirDestino());
            beanServicioOferta.setDirDestino(getString(R.string.mp_res_servicio_no_definido));
            beanServicioOferta.setOrigenLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setOrigenLongitud(beanServicioOferta.getDestinoLongitud());
            // The destination coordinates stay at the previous stop while the address reads as
            // undefined.
            beanServicioOferta.setDestinoLatitud(beanServicioOferta.getDestinoLatitud());
            beanServicioOferta.setDestinoLongitud(beanServicioOferta.getDestinoLongitud());
            beanServicioOferta.setFlagEstado(5);
            String mFechaActual = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DEFAULT_FORMAT_24H);
            beanServicioOferta.setDtfechaServicio(mFechaActual);
            beanServicioOferta.setDirOrigenNumero("");
            beanServicioOferta.setReferencia("");
            beanServicioOferta.setRefDestino("");
            beanServicioOferta.setContinuarServicio(1);


            DaoMaestros maestros = new DaoMaestros(context);
            Log.i(getClass().getSimpleName(), "<subActualizarNuevoDestino>" + BeanMapper.toJson(beanServicioOferta));


            int numDestino = maestros.fnObtenerUltimoNumeroDestino(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO numDestino:" + numDestino);
            // Example: if the last stored destination number is 2, the new destination is saved as
            // number 3.
            beanDestinoNuevo.setNumeroDestino(numDestino + 1);

            if (maestros.fnActualizarServicioUOferta(beanServicioOferta)
                    && maestros.fnActualizarDestino(beanServicioOferta.getIdDestino())
                    && maestros.fnGrabarDestino(beanDestinoNuevo)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells the in-course screen that the service continues with a new destination.
                intent.putExtra("continuarServicio", true);
                startActivity(intent);
                finish();
            } else {
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_guardar));
            }
        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_no_coordenadas));
        }
    }

    /**
     * Fills the summary from beanServicioOferta; String.valueOf prints "null" for a missing
     * address or name instead of throwing. The flat-rate label appears only when the parameter is
     * active and the service flag is 1.
     */
    private void subCargarDatosServicio() {
        txvOrigen.setText(String.valueOf(beanServicioOferta.getDirOrigen()));
        txvNombreCliente.setText(String.valueOf(beanServicioOferta.getNombreCompleto()));
        txvDestino.setText(String.valueOf(beanServicioOferta.getDirDestino()));
        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, beanServicioOferta.getIdTipoPago()));
        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, beanServicioOferta.getTipoServicio()));
        txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));
        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1) {
                txvTarifaPlana.setVisibility(View.VISIBLE);

            } else {
                txvTarifaPlana.setVisibility(View.GONE);
            }
        } else {
            txvTarifaPlana.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the dispatched users saved earlier and reads the current service from the local
     * database; any error is logged and reported to Crashlytics, and the fields keep their
     * previous values.
     */
    private void subCargarServicio() {
        try {
            String usuariosJson = SDPreference.fnRead(context, "key_NumeroDNIArrayValue");
            if (!usuariosJson.isEmpty()) {
                Type collectionType = new TypeToken<ArrayList<BeanGeneric>>() {
                }.getType();
                lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(usuariosJson, collectionType);
            }


            DaoMaestros maestros = new DaoMaestros(context);
            beanServicioOferta = maestros.fnAllServicio_ex1();
            Log.v(getClass().getSimpleName(), "[******beanServicioOferta*******]" + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Opens the photo screen for this service and destination; the request code records whether a
     * preloaded destination exists, so that onActivityResult resumes the right flow.
     */
    private void fnGoToFotoCourier() {
        Intent intentFotoVale = new Intent(this, ActFotoVale.class);
        intentFotoVale.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intentFotoVale.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_DIRECTO_COURIER);
        intentFotoVale.putExtra("idDestino", beanServicioOferta.getIdDestino());
        if (!destinosPreCargados) {
            startActivityForResult(intentFotoVale, PROCESS_RESULT_FOTO_COURIER);
        } else {
            startActivityForResult(intentFotoVale, PROCESS_RESULT_FOTO_COURIER_CONDESTINOPRECARGADO);
        }
    }

    /**
     * Moves the parking amount by 0.10 for one client or by 0.50 otherwise, never below zero, and
     * an empty field counts as 0. Example with a 0.50 step: "0.30" minus gives -0.20, which is
     * clamped to 0, and "1.00" plus gives 1.50.
     */
    private void subConfigParqueo(boolean isSumar) {
        String mMonto = dlgMA_edtMontoParqueo.getText().toString();
        double montoActual = mMonto.equals("") ? 0 : Double.parseDouble(mMonto);
        double montoSumaResta = Client.isCorporativoDelivery(context) ? 0.10 : 0.50;
        if (isSumar) {
            montoActual = montoActual + montoSumaResta;
        } else {
            montoActual = montoActual - montoSumaResta;
            if (montoActual <= 0) {
                montoActual = 0;
            }
        }
        dlgMA_edtMontoParqueo.setText(Utilitario.fnFormatDecimal(montoActual, 2));
    }

    /**
     * Same stepping for extras with a fixed 0.50 step: "0.50" minus reaches 0, and further presses
     * stay at 0.
     */
    private void subConfigExtras(boolean isSumar) {
        String mMonto = dlgMA_edtMontoExtras.getText().toString();
        double montoActual = mMonto.equals("") ? 0 : Double.parseDouble(mMonto);
        if (isSumar) {
            montoActual = montoActual + 0.50;
        } else {
            montoActual = montoActual - 0.50;
            if (montoActual <= 0) {
                montoActual = 0;
            }
        }
        dlgMA_edtMontoExtras.setText(Utilitario.fnFormatDecimal(montoActual, 2));
    }

    /**
     * Moves the toll amount: adding from exactly 0 jumps straight to 3, and later presses add the
     * client's step. Example with a 0.50 step: 0 becomes 3.00, then 3.50; subtracting from 3.00
     * gives 2.50, and subtracting from 0.40 clamps to 0.
     */
    private void subConfigPeaje(boolean isSumar) {
        String mMonto = dlgMA_edtMontoPeaje.getText().toString();
        double montoActual = mMonto.equals("") ? 0 : Double.parseDouble(mMonto);
        double montoSumaResta = Client.isCorporativoDelivery(context) ? 0.10 : 0.50;
        // Computed up front but used only when subtracting.
        double montoRestado = montoActual - montoSumaResta;
        if (isSumar) {

                if (montoActual == 0) {
                    montoActual = montoActual + 3;
                } else {
                    montoActual = montoActual + montoSumaResta;
                }

        } else {
            montoActual = montoRestado;
            if (montoActual <= 0) {
                montoActual = 0;
            }
        }
        dlgMA_edtMontoPeaje.setText(Utilitario.fnFormatDecimal(montoActual, 2));
    }

    /**
     * Builds the tariff dialog, prefilled with the service total and currency symbol, without
     * showing it. Accepting a non-empty value stores it in the service and the local database and
     * then requests the destination total with that tariff.
     */
    private void subCreateDialogMontoTarifa() {
        SDDialogBuilder sdDialogBuilderTarifa = new SDDialogBuilder(context, R.layout.dialog_montos_tarifa, R.string.mp_res_servicio_montos_tarifa);
        sdDialogBuilderTarifa.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mTarifa = dlgMT_edtMontoTarifa.getText().toString();
                if (mTarifa.isEmpty()) {
                    SDToast.showToastCustom(context, "Debe ingresar una tarifa válida");
                } else {
                    dlgMontoTarifa.dismiss();
                    double mMontoTarifa = Double.parseDouble(mTarifa);
                    beanServicioOferta.setMonto(mMontoTarifa);
                    DaoMaestros maestros = new DaoMaestros(context);
                    maestros.fnActualizarTarifa(mMontoTarifa);
                    subHttpActualizarDestino();
                }
            }
        });
        dlgMT_edtMontoTarifa = (EditText) sdDialogBuilderTarifa.findViewById(R.id.dmt_edtMontoTarifa);
        dlgMt_txvSimbolo = (TextView) sdDialogBuilderTarifa.findViewById(R.id.dmt_txv);
        dlgMT_edtMontoTarifa.setText(String.valueOf(beanServicioOferta.getTotalServicio()));
        dlgMt_txvSimbolo.setText(beanServicioOferta.getCurrencySymbol());
        dlgMontoTarifa = sdDialogBuilderTarifa.getAlertDialog();
    }


    /**
     * Cuts a number string to at most MAX_BEFORE_POINT digits before the point and MAX_DECIMAL
     * after it, stopping at the first character past either limit; a leading "." gets a "0" in
     * front. Trace with limits 2 and 2: "123" returns "12", "1.234" returns "1.23" and ".5"
     * returns "0.5". The input must not be empty, because charAt(0) is read first.
     */
    public String PerfectDecimal(String str, int MAX_BEFORE_POINT, int MAX_DECIMAL) {
        if (str.charAt(0) == '.') {
            str = "0" + str;
        }
        int max = str.length();
        String rFinal = "";
        boolean after = false;
        int i = 0;
        int tPointC = 0;
        int decimalPos = 0;
        for (; i < max; i++) {
            char tchar = str.charAt(i);
            if (tchar != '.' && !after) {
                tPointC++;
                if (tPointC > MAX_BEFORE_POINT) {
                    return rFinal;
                }
            } else if (tchar == '.') {
                after = true;
            } else {
                decimalPos++;
                if (decimalPos > MAX_DECIMAL) {
                    return rFinal;
                }
            }
            rFinal = rFinal + tchar;
        }
        return rFinal;
    }

    /**
     * Builds the additional-amounts dialog, binds its views to the dlgMA_* fields and prefills
     * parking, toll and extras from preferences. Continue either finishes through the final
     * summary or, when a preloaded destination exists, advances to it, while Back restores the
     * last accepted spinner choice. For one client the toll comes from the spinner, and both toll
     * and parking must be below 100.
     */
    private void subCreateDialogMontosAdicionales() {
        SDDialogBuilder sDDialogBuilder = new SDDialogBuilder(thisContext, R.layout.dialog_montos_adicionales, R.string.mp_res_servicio_montos_adicionales);

        sDDialogBuilder.setPositiveButton(getString(R.string.mp_res_servicio_continuar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so that a later Back can restore this choice.
                currentSelectedItem = dlgMA_spnMontoPeaje.getSelectedItemPosition();
                if (Client.isAloTaxi(context)) {
                    String peaje = dlgMA_edtMontoPeaje.getText().toString();
                    if (peaje.isEmpty()) {
                        peaje = "0";
                    }

                    String parqueo = dlgMA_edtMontoParqueo.getText().toString();
                    if (parqueo.isEmpty()) {
                        parqueo = "0";
                    }

                    // Empty fields count as "0". Example: toll "12.00" with parking "5" passes,
                    // while parking "150" shows the excessive-amount toast and keeps the dialog
                    // open.
                    if (Double.parseDouble(peaje) < 100 && Double.parseDouble(parqueo) < 100) {
                        dlgMontosAdicionales.dismiss();
                        if (!destinosPreCargados) {
                            dialogMontosAdicionalesContinuar();
                        } else {
                            flagNuevoDestinoCreado = false;
                            subHttpActualizarEstadoContacto();
                        }

                    } else {
                        SDToast.showToastCustom(context, getString(R.string.mp_res_servicio_monto_adicional_excesivo));
                    }

                } else {
                    dlgMontosAdicionales.dismiss();
                    if (!destinosPreCargados) {
                        dialogMontosAdicionalesContinuar();
                    } else {
                        // On this path the courier photo comes before the status update;
                        // onActivityResult code 18 continues afterwards.
                        if (Client.isTaxiDirecto(context) && (beanServicioOferta.getTipoServicio() == 101 || beanServicioOferta.getTipoServicio() == 40)) {
                            subDialogEnviarFoto();
                        } else {
                            flagNuevoDestinoCreado = false;
                            subHttpActualizarEstadoContacto();
                        }
                    }
                }

            }
        });
        sDDialogBuilder.setNegativeButton(getString(R.string.mp_res_servicio_regresar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgMA_spnMontoPeaje.setSelection(currentSelectedItem);
                dlgMontosAdicionales.dismiss();
            }
        });

        dlgMA_lytPeajeEdt = sDDialogBuilder.findViewById(R.id.lytPeaje_edt);
        dlgMA_lytPeajeSpn = sDDialogBuilder.findViewById(R.id.lytPeaje_spn);
        dlgMA_edtMontoParqueo = (EditText) sDDialogBuilder.findViewById(R.id.dma_edtMontoParqueo);
        dlgMA_edtMontoPeaje = (EditText) sDDialogBuilder.findViewById(R.id.dma_edtMontoPeaje);
        dlgMA_edtMontoExtras = (EditText) sDDialogBuilder.findViewById(R.id.dma_edtMontoExtras);
        dlgMA_edtMontoOtros = (EditText) sDDialogBuilder.findViewById(R.id.dma_edtMontoOtros);
        dlgMA_lyMontoPeaje = (LinearLayout) sDDialogBuilder.findViewById(R.id.dma_viewPeaje);
        dlgMA_lyMontoParqueo = (LinearLayout) sDDialogBuilder.findViewById(R.id.dma_viewParqueo);
        dlgMA_lyMontoExtras = (LinearLayout) sDDialogBuilder.findViewById(R.id.dma_viewExtras);
        // Prefills from saved preferences; subShowDialogMontosAdicionales reads the same three
        // keys again each time it shows the dialog.
        String parqueo = SDPreference.fnRead(thisContext, "key_ParqueoValue");
        String peaje = SDPreference.fnRead(thisContext, "key_PeajeValue");
        String extras = SDPreference.fnRead(thisContext, "key_ParqueoExtras");
        dlgMA_edtMontoParqueo.setText(parqueo);
        dlgMA_edtMontoPeaje.setText(peaje);
        dlgMA_edtMontoExtras.setText(extras);
        dlgMA_lytMontosAdicionales = (LinearLayout) sDDialogBuilder.findViewById(R.id.dma_lytMontosAdicionales);
        dlgMA_txvTitulo = (TextView) sDDialogBuilder.findViewById(R.id.dma_txvTitulo);
        dlgMA_txvMensaje = (TextView) sDDialogBuilder.findViewById(R.id.dma_txvMensaje);

        dlgMA_spnMontoPeaje = (Spinner) sDDialogBuilder.findViewById(R.id.dma_spnMontoPeaje);


        // One client picks the toll from the spinner, and the others type it.
        if (Client.isAloTaxi(context)) {
            dlgMA_lytPeajeEdt.setVisibility(View.GONE);
            dlgMA_lytPeajeSpn.setVisibility(View.VISIBLE);
        } else {
            dlgMA_lytPeajeEdt.setVisibility(View.VISIBLE);
            dlgMA_lytPeajeSpn.setVisibility(View.GONE);
        }
        dlgMA_spnMontoPeaje.setAdapter(spnAdapter);
        dlgMA_spnMontoPeaje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // Copies the chosen toll into the toll field only while the spinner layout is
                // visible, so the hidden spinner's selection callback cannot overwrite a typed
                // toll.
                if (dlgMA_lytPeajeSpn.getVisibility() == View.VISIBLE) {
                    String peaje = (String) adapterView.getItemAtPosition(position);
                    dlgMA_edtMontoPeaje.setText(peaje);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Selects the entry whose text equals the saved toll exactly, so a saved "2.50" matches
        // "2.50" but not "2.5"; with no match the spinner keeps its first position.
        for (int i = 0; i < montos.size(); i++) {
            if (montos.get(i).equals(peaje)) {
                dlgMA_spnMontoPeaje.setSelection(i);

            }
        }

        // The decimal mask is attached only for one client; see setEditTextDecimalAndDeleteKey.
        setEditTextDecimalAndDeleteKey(dlgMA_edtMontoExtras);
        setEditTextDecimalAndDeleteKey(dlgMA_edtMontoParqueo);
        setEditTextDecimalAndDeleteKey(dlgMA_edtMontoPeaje);
        sDDialogBuilder.findViewById(R.id.dma_btnDeleteParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigParqueo(false);
            }
        });
        sDDialogBuilder.findViewById(R.id.dma_btnAddParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigParqueo(true);
            }
        });
        sDDialogBuilder.findViewById(R.id.dma_btnDeletePeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigPeaje(false);
            }
        });
        sDDialogBuilder.findViewById(R.id.dma_btnAddPeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigPeaje(true);
            }
        });
        sDDialogBuilder.findViewById(R.id.dma_btnDeleteExtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigExtras(false);
            }
        });
        sDDialogBuilder.findViewById(R.id.dma_btnAddExtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subConfigExtras(true);
            }
        });

        dlgMontosAdicionales = sDDialogBuilder.getAlertDialog();
        // Extras are shown only for one client, and two other client checks hide parking and
        // change the message.
        if (Client.isTaxiDirecto(context)) {
            dlgMA_lyMontoExtras.setVisibility(View.VISIBLE);
        } else {
            dlgMA_lyMontoExtras.setVisibility(View.GONE);
        }

        if (Client.isDelcorpExpress(context) || Client.isMovicab(context)) {
            dlgMA_lyMontoParqueo.setVisibility(View.GONE);
            dlgMA_txvMensaje.setText(getString(R.string.mp_res_servicio_otros_costos_peaje));
        }
    }

    /**
     * For one client, limits typed amounts to two digits before and two after the point and
     * inserts the point after the second digit. Example: typing "1" and then "2" gives "12" and
     * then "12."; typing "3" then gives "12.3". Deleting sets keyDel so the point is not inserted
     * again.
     */
    private void setEditTextDecimalAndDeleteKey(EditText edtMonto) {
        if (Client.isTaxiDirecto(ActResumenServicio.this)) {
            edtMonto.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable text) {
                    String MontoPeaje = edtMonto.getText().toString();
                    if (MontoPeaje.isEmpty()) {
                        return;
                    }
                    String montoPerfecto = PerfectDecimal(MontoPeaje, 2, 2);

                    // append() runs this watcher again, and that nested call sees the
                    // three-character text, which already passes the truncation check.
                    if (MontoPeaje.length() == 2 && !keyDel) {
                        edtMonto.append(".");
                    }

                    if (!montoPerfecto.equals(MontoPeaje)) {
                        edtMonto.setText(montoPerfecto);
                        // put the cursor at the end (we assume the new char was added to the end)
                        edtMonto.setSelection(montoPerfecto.length());
                    }
                }
            });

            // Records whether the last key event was delete; returning false leaves the key to be
            // handled normally.
            edtMonto.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_DEL) {
                        keyDel = true;
                    } else {
                        keyDel = false;
                    }
                    return false;
                }
            });


        }
    }

    /**
     * Asks the driver to confirm a new destination; accepting with GPS on sets
     * flagNuevoDestinoCreado and sends the status update, and a "4" answer then leads to
     * subHttpGuardarNuevoDestino.
     */
    private void subDialogConfirmNuevoDestino() {
        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_res_servicio_nuevo_destino));
        sdDialogBuilder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.verificaGPSActivoActivity(context)) {
                    sdDialogBuilder.getDialogCreate().dismiss();
                    flagNuevoDestinoCreado = true;
                    subHttpActualizarEstadoContacto();
                }
            }
        });
        sdDialogBuilder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });
        sdDialogBuilder.getAlertDialog().show();
    }

    /**
     * Shows a bottom sheet whose only action opens the photo screen, with the standard buttons
     * hidden; onActivityResult dismisses it after a successful photo.
     */
    private void subDialogEnviarFoto() {
        DialogButtonSheetFoto = new SDDialogBottomSheet(context, R.layout.dialog_foto_multipunto);
        Button btnSetOnFoto = (Button) DialogButtonSheetFoto.findViewById(R.id.btn_tomar_foto);
        btnSetOnFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnGoToFotoCourier();
            }
        });
        DialogButtonSheetFoto.hidePositiveButton();
        DialogButtonSheetFoto.hideNegativeButton();
        DialogButtonSheetFoto.show();
    }

    /**
     * Opens the messages screen with isTabPosition set to 0.
     */
    private void subGoToMessageOperador() {
        Intent intentMsje = new Intent(this, ActMensajes.class);
        intentMsje.putExtra("isTabPosition", 0);
        startActivity(intentMsje);
    }

    /**
     * Sends the current destination with its origin and destination coordinates to get its total
     * from the server. The answer returns under PROCESS_VER_TOTAL_DESTINO and goes to
     * subMostrarTarifa.
     */
    public void subHttpActualizarDestino() {

        BeanDestino mBeanDestino = new BeanDestino();
        try {
            mBeanDestino.setIdDestino(beanServicioOferta.getIdDestino());
            mBeanDestino.setIdServicio(beanServicioOferta.getIdServicio());
            mBeanDestino.setIdEmpresa(beanServicioOferta.getIdEmpresa());
            mBeanDestino.setDirDestino(beanServicioOferta.getDirDestino());
            mBeanDestino.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            mBeanDestino.setDestinoLong(beanServicioOferta.getDestinoLongitud());
            mBeanDestino.setOrigenLat(beanServicioOferta.getOrigenLatitud());
            mBeanDestino.setOrigenLong(beanServicioOferta.getOrigenLongitud());
            // Same condition as the tariff dialog in setup, so a tariff is sent only when the
            // driver was asked for one.
            if ("2".equals(beanServicioOferta.getFormaCalculo()) ||
                    "3".equals(beanServicioOferta.getFormaCalculo()) || 7 == beanServicioOferta.getTipoServicio()) {
                mBeanDestino.setTarifa(beanServicioOferta.getMonto());
            }
            String jParam = BeanMapper.toJson(mBeanDestino);
            Log.v(getClass().getSimpleName(), "<subHttpActualizarDestino>:JSON : " + jParam);
            // useServerBackup indica si el envío se hace al servidor de respaldo.
            boolean useServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            WSServiciosConductor httpServiciosPasajero = new WSServiciosConductor(context, PROCESS_VER_TOTAL_DESTINO, useServerBackup);
            httpServiciosPasajero.subActualizarDestino(jParam, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, true);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpActualizarDestino>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reports state 4 for this service and destination together with the dispatched users, and
     * subValidarRespBeanVerifServ reads the answer. Callers must set flagNuevoDestinoCreado first,
     * because handling of the answer depends on it.
     */
    public void subHttpActualizarEstadoContacto() {
        try {

            BeanServActEstadoWithUsers mBeanServActEstadoWithUsers = new BeanServActEstadoWithUsers();
            mBeanServActEstadoWithUsers.setIdServicio(beanServicioOferta.getIdServicio());
            mBeanServActEstadoWithUsers.setIdDestino(beanServicioOferta.getIdDestino());
            mBeanServActEstadoWithUsers.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            mBeanServActEstadoWithUsers.setEstado(4);
            mBeanServActEstadoWithUsers.setUsuarios(lstUsuariosDespachar);

            HttpActualizarEstado mHttpActualizarEstado = new HttpActualizarEstado(this, PROCESS_ACTUALIZAR_ESTADO_CONTACTO, mBeanServActEstadoWithUsers, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            mHttpActualizarEstado.execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Posts a new destination that starts and ends at the current destination's address and
     * coordinates. Its tariff is montoIngresadoTaximetro, which one client re-reads from the field
     * when that field is not empty. The result id sent is the local destination count plus 1, so 2
     * stored destinations give 3.
     */
    public void subHttpGuardarNuevoDestino() {
        try {
            beanDestinoNuevo.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestinoNuevo.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestinoNuevo.setDirOrigen(beanServicioOferta.getDirDestino());
            beanDestinoNuevo.setDirDestino(beanServicioOferta.getDirDestino());
            beanDestinoNuevo.setOrigenLat(beanServicioOferta.getDestinoLatitud());
            beanDestinoNuevo.setOrigenLong(beanServicioOferta.getDestinoLongitud());
            beanDestinoNuevo.setDestinoLat(beanServicioOferta.getDestinoLatitud());
            beanDestinoNuevo.setDestinoLong(beanServicioOferta.getDestinoLongitud());

            if (Client.isGO506(context) && !edtIngreseMonto.getText().toString().isEmpty()) {
              montoIngresadoTaximetro = Double.parseDouble(edtIngreseMonto.getText().toString());
                beanDestinoNuevo.setTarifa(montoIngresadoTaximetro);
            }

            // Applies to every client; montoIngresadoTaximetro stays 0 unless an amount was
            // entered somewhere earlier.
            beanDestinoNuevo.setTarifa(montoIngresadoTaximetro);
            beanDestinoNuevo.setIdResultado(subObtenerNumeroDestino() + 1);
            String jParam = BeanMapper.toJson(beanDestinoNuevo);
            Log.e("ActResumenServicio", "JSON:" + jParam);
            // useServerBackup indica si el envío se hace al servidor de respaldo.
            boolean useServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            WSServiciosConductor httpServiciosPasajero = new WSServiciosConductor(context, PROCESS_GUARDAR_NUEVO_DESTINO, useServerBackup);
            httpServiciosPasajero.subGuardarNuevoDestino(jParam, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception e) {
            Log.e("ActResumenServicio", "Error <subHttpGuardarNuevoDestino>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Requests the tolls for this service; the answer fills the spinner in subAccDesMensaje under
     * PROCESS_LISTAR_PEAJE.
     */
    private void subHttpListarPeaje() {
        BeanPeaje beanPeaje=new BeanPeaje();
        beanPeaje.setIdServicio(beanServicioOferta.getIdServicio());
        HttpListarPeaje httpListarPeaje=new HttpListarPeaje(this, PROCESS_LISTAR_PEAJE, beanPeaje, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        httpListarPeaje.execute();
    }

    /**
     * Tells the driver the service is no longer valid and, on confirmation, returns to the
     * current-position screen.
     */
    private void subMostrarInfoServicioInvalido() {
        SDDialog.showAlertDialogListener(context, getString(R.string.mp_message_custom_servicio_invalido), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFragPosicionActual();
            }
        });
    }

    /**
     * Shows the server total and currency after calling setDefaults on the response, keeps the
     * total in montoTotal and then marks the current destination processed.
     */
    private void subMostrarTarifa(BeanDestino mBeanDestino) {
        mBeanDestino.setDefaults();
        txvMoneyTotal.setText(getMoney(mBeanDestino.getCurrencySymbol()));
        txvMontoTotal.setText(Utilitario.fnFormatDecimal(mBeanDestino.getTarifa(), 2));
        txvMontoMoneda.setText(getMoney(mBeanDestino.getCurrencySymbol()));
        montoTotal = mBeanDestino.getTarifa();
        if ("2".equals(beanServicioOferta.getFormaCalculo())) {
            ars_fabRefrescarMonto.setVisibility(View.VISIBLE);
            ars_fabRefrescarMonto.show();
        }
        subProcesarDestinoActual();
    }

    /**
     * Counts the service's destinations in the local database; any error is logged and counted as
     * 0, so the next number becomes 1.
     */
    private int subObtenerNumeroDestino() {
        int cantidadDestinos = 0;
        try {
            DaoMaestros maestros = new DaoMaestros(context);
            cantidadDestinos = maestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
        }
        return cantidadDestinos;
    }

    /**
     * Type 7 asks the driver for the amount instead of showing the computed total card.
     */
    private void subPreValidacionIngreseMonto() {

        Log.i(getClass().getSimpleName(), "ONCREATE - TIPO SERVICIO:[" + beanServicioOferta.getTipoServicio() + "]");
        if (beanServicioOferta.getTipoServicio() == 7) {
            lytIngreseMonto.setVisibility(View.VISIBLE);
            crvMonto.setVisibility(View.GONE);

        } else {
            lytIngreseMonto.setVisibility(View.GONE);
            crvMonto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the current destination processed locally and then checks for a pending next
     * destination; if the update fails, an error is shown and the flow stops here.
     */
    private void subProcesarDestinoActual() {
        DaoMaestros maestros = new DaoMaestros(context);
        Log.i(getClass().getSimpleName(), "Destino Actual : " +
                beanServicioOferta.getIdDestino());
        if (maestros.fnActualizarDestino(beanServicioOferta.getIdDestino())) {
            Log.i(getClass().getSimpleName(), "<subProcesarDestinoActual>: Destino Procesado N°: " +
                    beanServicioOferta.getIdDestino());
            subVerificarSiguienteDestino();
        } else {
            Log.e(getClass().getSimpleName(), "<subProcesarDestinoActual>: No se pudo procesar el destino ");
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_res_servicio_error_destino));
        }
    }

    /**
     * Only shows the dialog; subCreateDialogMontoTarifa builds it during setup.
     */
    private void subShowDialogMontoTarifa() {
        dlgMontoTarifa.show();
    }

    /**
     * Without a pending destination, shows the amount fields refreshed from preferences, with
     * empty values as "0". With a pending destination, hides the fields and turns the dialog into
     * a next-destination notice. When a parameter hides additional amounts, the dialog is skipped
     * and the matching next step runs directly.
     */
    private void subShowDialogMontosAdicionales() {
        if (!destinosPreCargados) {
            dlgMA_txvTitulo.setText(getString(R.string.mp_res_servicio_montos_adicionales));
            dlgMA_txvTitulo.setText(getString(R.string.mp_res_servicio_montos_adicionales));
            dlgMA_txvMensaje.setText(getString(R.string.mp_servicio_otros_costos));
            dlgMA_lytMontosAdicionales.setVisibility(View.VISIBLE);
            String peaje = SDPreference.fnRead(thisContext, "key_PeajeValue");
            dlgMA_edtMontoPeaje.setText(peaje.equals("") ? "0" : peaje);
            String parqueo = SDPreference.fnRead(thisContext, "key_ParqueoValue");
            dlgMA_edtMontoParqueo.setText(parqueo.equals("") ? "0" : parqueo);
            String extras = SDPreference.fnRead(thisContext, "key_ParqueoExtras");
            dlgMA_edtMontoExtras.setText(extras.equals("") ? "0" : extras);
            if (Parameters.ocultarMontosAdicionales(this)) {
                dialogMontosAdicionalesContinuar();
            } else {
                dlgMontosAdicionales.show();
            }
        } else {
            dlgMA_txvTitulo.setText(getString(R.string.mp_res_servicio_destino_siguiente));
            dlgMA_txvMensaje.setText(getString(R.string.mp_res_servicio_destino_encontrado));
            dlgMA_lytMontosAdicionales.setVisibility(View.GONE);

            if (Parameters.ocultarMontosAdicionales(this)) {
                flagNuevoDestinoCreado = false;
                subHttpActualizarEstadoContacto();
            } else {
                dlgMontosAdicionales.show();
            }

        }

        // Runs last, so it overrides the message set in either branch.
        if (Client.isDelcorpExpress(context)) {
            dlgMA_txvMensaje.setText(R.string.mp_res_servicio_otros_costos_peaje);
        }
    }

    /**
     * Closes the service locally by setting its state to 7 and clearing the driver's in-course
     * service id; the second write runs only if the first succeeds. On failure it shows a no-data
     * message and returns false.
     */
    private boolean subTerminarServicio() {
        DaoMaestros maestros = new DaoMaestros(context);
        if (maestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), 7, "S")
                && maestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            return true;
        }
        SDDialog.showDialogBottomSheet(context, (getString(R.string.mp_message_custom_no_datos_servicio)));
        return false;
    }

    /**
     * Decides what Finish does. A parameter can force the additional-amounts dialog for every
     * type. Otherwise types 3 and 10 show it only for two clients and go straight to the final
     * summary for the rest, type 8 always goes straight there, type 7 requires the meter amount,
     * and any other type shows the dialog.
     */
    private void subValidarIngreseMonto() {
        if (Parameters.mostrarMontosAdicionalesTodoTipoServicio(context)) {
            subShowDialogMontosAdicionales();
        } else {
            switch (beanServicioOferta.getTipoServicio()) {
                case 3:
                case 10:
                    if (Client.isDelcorpExpress(context) || Client.isCorporativoDelivery(context)) {
                        subShowDialogMontosAdicionales();
                    } else {
                        fnGoToResumenServicioFinal();
                    }

                    break;
                case 8:
                    fnGoToResumenServicioFinal();
                    break;
                case 7:
                    try {
                        String getMontoTaximetro = edtIngreseMonto.getText().toString();
                        if (getMontoTaximetro.isEmpty()) {
                            SDDialog.showDialogBottomSheet(context, "Por favor, Ingrese el monto del servicio");
                        } else {
                            montoIngresadoTaximetro = Double.parseDouble(getMontoTaximetro);
                            // For these two clients the meter amount becomes the tariff and the
                            // total is requested again; the answer reaches
                            // subVerificarSiguienteDestino, which shows the additional-amounts
                            // dialog because the field is now filled.
                            if (Client.isGO506(context) || Client.isTaxisCTG(context)) {
                                beanServicioOferta.setMonto(montoIngresadoTaximetro);
                                DaoMaestros maestros = new DaoMaestros(context);
                                maestros.fnActualizarTarifa(montoIngresadoTaximetro);
                                subHttpActualizarDestino();
                            } else {
                                subShowDialogMontosAdicionales();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:" + e.getMessage());
                        FirebaseCrashlytics.getInstance().recordException(e);
                        SDDialog.showDialogBottomSheet(context, "Lo sentimos sucedio un error al ingresar el monto, vuelva a intentarlo");
                    }
                    break;
                default:
                    subShowDialogMontosAdicionales();
                    break;
            }
        }
    }

    /**
     * Acts on the status-update result: "4" continues with a new or preloaded destination
     * depending on flagNuevoDestinoCreado, while "2" and "3" close the service locally and send
     * the driver back. Any other result does nothing.
     */
    private void subValidarRespBeanVerifServ(long mMensajeGCM) {
        String devuelve = ((BeanServicio) getHttpConexion(mMensajeGCM).getHttpResponseObject()).getResultado();
        switch (devuelve) {
            case "4":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
                if (flagNuevoDestinoCreado) {
                    Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> flagNuevoDestinoCreado true");
                    subHttpGuardarNuevoDestino();
                } else {
                    Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> flagNuevoDestinoCreado false");
                    subActualizarDestinoPreCargado();
                }
                break;
            case "2":
                Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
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
        }
    }

    /**
     * Reads the next pending destination and sets the buttons and destinosPreCargados. Reservation
     * mode 6 never offers more destinations; with no pending destination a new one is offered
     * except for type 8; a pending destination relabels Finish as next destination. For type 7
     * with an amount already typed, the additional-amounts dialog follows.
     */
    private void subVerificarSiguienteDestino() {

        try {

            // The full destination list is read only for logging.
            DaoMaestros maestros = new DaoMaestros(this);
            List<BeanDestino> lstDestinos = maestros.fnVerDestinos(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "JsonDestinos: " + BeanMapper.toJson(lstDestinos));


            DaoMaestros daoMaestros = new DaoMaestros(context);
            beanDestinoPrecargado = daoMaestros.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>: Respuesta a la consulta de destinos : " + BeanMapper.toJson(beanDestinoPrecargado));
            if (beanServicioOferta.getModoReserva() == 6) {
                btnCrearNuevoDestino.setVisibility(View.GONE);
                destinosPreCargados = false;
            } else {
                if (beanDestinoPrecargado == null || beanDestinoPrecargado.getIdDestino() == 0) {
                    Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>: NO EXISTE UN DESTINO SIGUIENTE");
                    if (beanServicioOferta.getTipoServicio() == 8) {
                        btnCrearNuevoDestino.setVisibility(View.GONE);
                    } else {
                        btnCrearNuevoDestino.setVisibility(View.VISIBLE);
                    }
                    destinosPreCargados = false;
                } else {
                    Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>: EXISTE UN DESTINO PENDIENTE");
                    btnCrearNuevoDestino.setVisibility(View.GONE);
                    btnTerminarServicio.setText(getString(R.string.mp_res_servicio_sig_destino));
                    destinosPreCargados = true;
                }
            }

            if (Parameters.desactivarContinuarServicio(context)) {
                btnCrearNuevoDestino.setVisibility(View.GONE);
            }

            if (beanServicioOferta.getTipoServicio() == 7 &&
                    !edtIngreseMonto.getText().toString().isEmpty()) {
                subShowDialogMontosAdicionales();
            }

            Log.i(getClass().getSimpleName(), "<subVerificarSiguienteDestino>:" + BeanMapper.toJson(beanServicioOferta));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error <subVerificarSiguienteDestino>: " + e.getMessage());
        }
    }

    /**
     * Shows the server's error text; confirming reloads the service from the local database and
     * repeats the request identified by process.
     */
    private void subVolverAConsultar(final int process, String mMensajeError) {

        SDDialog.showAlertDialogListener(context, mMensajeError, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCargarServicio();
                subCargarDatosServicio();
                switch (process) {
                    case PROCESS_VER_TOTAL_DESTINO:
                        subHttpActualizarDestino();
                        break;
                    case PROCESS_GUARDAR_NUEVO_DESTINO:
                        subHttpGuardarNuevoDestino();
                        break;
                    case PROCESS_ACTUALIZAR_ESTADO_CONTACTO:
                        subHttpActualizarEstadoContacto();
                        break;
                }
            }
        });
    }

    /**
     * Allows one automatic retry per run of failures: with the counter at 0 the request is retried
     * and the counter becomes 1, and the next failure shows the error and resets it to 0. Example:
     * two server errors in a row give one silent retry followed by a dialog.
     */
    private void validarContadorError(int process, String messageError) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext, messageError);
        }
    }

    // El botón atrás queda deshabilitado en esta pantalla.
    @Override
    public void onBackPressed() {
    }
}
