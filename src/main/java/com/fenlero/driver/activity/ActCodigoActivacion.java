/*
 * Drives the driver activation screen: the verify button checks the terms box, an optional
 * community lock across sibling apps and the entered code, then sends the code (and the plate when
 * configured) to the server. Results come back through subAccDesMensaje, which on success saves
 * the returned conductor, requests the master data and, once every master table is written, opens
 * ActFragPosicionActual. A first server error retries once after one second against the other
 * server, chosen through isUseServerBackupFlag; a second error shows a dialog. flagClick blocks
 * repeat taps while a request is pending, and a date-derived code instead opens a dialog that
 * switches the app instance and restarts it.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.SDPreferenceX;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.adapter.AdapterInstancias;
import com.fenlero.driver.activity.deprecated.ActPreferences;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpValidarConductorPlaca;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Maestros;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilOneSignal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.app.SDApp;
import pe.com.selnelia.util.device.SDPhone;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActCodigoActivacion extends SDCompactActivity {

    @SDBindView(R.id.aca_edtCodigoActivacion)
    TextInputEditText edtCodigoActivacion;

    @SDBindView(R.id.aca_edtPlaca)
    EditText edtPlaca;

    @SDBindView(R.id.aca_btnAfiliacion)
    View btnAfiliacion;

    @SDBindView(R.id.viewCard)
    View lyt_registro;

    @SDBindView(R.id.text_input_activacion)
    TextInputLayout text_input_activacion;

    @SDBindView(R.id.aca_txvInstancia)
    TextView txvInstancia;

    /**
     * Kept as a separate reference so the error dialog in validarContadorError gets the activity
     * as its context.
     */
    private Context thisContext = this;

    private String TAG = getClass().getSimpleName();

    // PROCESS
    private int PROCESS_VALIDAR_CONDUCTOR = 1;
    /**
     * Together with PROCESS_VALIDAR_CONDUCTOR (1), these keys tag each request; subAccDesMensaje
     * and the retry timer compare getIiProcessKey or the process argument against them to pick the
     * next step.
     */
    private int PROCESS_DESCARGAR_MAESTROS = 2;

    @SDBindView(R.id.codactivacion_btn_verificar)
    Button btnVerificar;

    @SDBindView(R.id.codactivacion_chk_terminos)
    CheckBox chkTerminos;

    @SDBindView(R.id.codactivacion_txt_terminos)
    TextView txtTerminos;

    /**
     * Replaced by the conductor object that the validation response carries, before it is saved in
     * subGuardarDatosConductor.
     */
    private BeanConductor ioCoductor = new BeanConductor();
    /**
     * Only ever 0 or 1: the first error raises it to 1 and retries, the next error or any success
     * puts it back to 0.
     */
    private int cantIntentosErrorServer = 0;

    /**
     * Chooses the server for the next request; subVerificarUseServer flips it before each retry,
     * and the value in force when validation succeeds is stored on the saved conductor.
     */
    private boolean isUseServerBackupFlag = false;
    private CountDownTimer countDownTimer;
    /**
     * Set when a verify attempt starts and cleared on every HTTP result and on each early exit, so
     * taps made while a request is pending are ignored.
     */
    private boolean flagClick = false;

    /**
     * Holds the instance-selection dialog built in subCreateDialogInstancias; validarInstancias
     * fills its list and shows it.
     */
    private SDDialogBottomSheet dialogMotivoCancel;
    private RecyclerView rcvInstancias;
    private AdapterInstancias adapterInstancias;

    /**
     * Clients configured to use a login screen go back to ActLogin, which is cleared to the top;
     * others just close this screen.
     */
    @Override
    public void onBackPressed() {
        if (UtilClient.fnIfClientUseLogin(ActCodigoActivacion.this)) {
            subGoToLogin();
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the outcome of each request started here, reading the process key from the
     * connection to know whether it was the validation or the master-data download.
     */
    @Override
    public void subAccDesMensaje(final long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(process).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));

        // Any result, including an error, ends the pending request, so the verify button works
        // again.
        flagClick = false;

        switch (getIdHttpResultado(process)) {

            case OK_MSG:
            case OK_NOMSG:
                // A success resets the error count, so a later failure gets its own single retry.
                cantIntentosErrorServer = 0;
                if (getHttpConexion(process).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR) {        // VALIDAR CONDUCTOR SATISFACTORIO
                    subGuardarDatosConductor(process);
                    Util.programarAlarmaWakeUp(this);
                } else if (getHttpConexion(process).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) { // DESCARGAR MAESTROS SATISFACTORIO
                    subGuardarDataMaestra(process);
                }

                break;

            case ERROR_NOMSG:

                // Clearing key_ComunidadLogin undoes the logged-in marker written before the
                // request, so a failed activation does not leave this app marked as logged in.
                SDPreferenceX.fnWritePublic(context, "key_ComunidadLogin", "");
                validarContadorError(getHttpConexion(process).getIiProcessKey(), getHttpResultado(process));
                Log.e(TAG, "ERROR_NOMSG :  " + getHttpResultado(process));

                break;

            case ERROR_SERVER:

                SDPreferenceX.fnWritePublic(context, "key_ComunidadLogin", "");
                validarContadorError(getHttpConexion(process).getIiProcessKey(), getHttpResultado(process));
                Log.e(TAG, "ERROR_SERVER : " + getHttpResultado(process));

                break;

            // Unlike the two cases above, this one neither retries nor shows a dialog; it only
            // clears the marker and logs.
            case ERROR_MSG:
                SDPreferenceX.fnWritePublic(context, "key_ComunidadLogin", "");
                Log.e(TAG, "ERROR_SERVER : " + getHttpResultado(process));
                break;

            default:

                break;
        }
    }

    @Override
    protected void subSetControles() {

        String instanceId = FirebaseInstanceId.getInstance().getId();
        Log.i(getClass().getSimpleName(), "FirebaseInstanceId : " + instanceId);

        setContentView(R.layout.activity_codigo_activacion);

        setStatusBarDark(true);

        // The dialog has to exist before the first tap, because validarInstancias only sets its
        // adapter and shows it.
        subCreateDialogInstancias();

        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The instance code takes precedence over everything else, including the terms
                // check; when it matches, nothing is sent.
                if (validarInstancias()) return;

                // A hidden checkbox counts as accepted; that happens when no terms URL is
                // configured.
                if (chkTerminos.isChecked() || chkTerminos.getVisibility() == View.GONE) {

                    if (!flagClick) {
                        flagClick = true;

                        // The lock only applies when this app's own package appears in the
                        // community list; then each other listed app is asked through its content
                        // provider whether a user is logged in there, and the first positive
                        // answer stops the search.
                        if (existeComunidad(context)) {
                            List<BeanMaestro> list = Maestros.obtenerComunidad(context);
                            boolean find = false;

                            for (BeanMaestro bean : list) {

                                // Skips this app's own entry so it does not query itself.
                                if ("com.fenlero.driver.taxireal".equals(bean.getValue()))
                                    continue;

                                find = existeOtraAppComunidadLogueada(bean.getValue());
                                if (find) break;
                            }

                            if (find) {
                                flagClick = false;
                                SDDialog.showDialogBottomSheet(context, getString(R.string.mg_no_login));
                            } else {
                                // Marks this app as logged in before the request goes out; the
                                // error branches of subAccDesMensaje clear the marker again.
                                SDPreferenceX.fnWritePublic(context, "key_ComunidadLogin", "COMUNIDAD_USUARIO_LOGEADO");
                                subValidateCode();
                            }

                        } else {
                            subValidateCode();
                        }
                    }
                } else {
                    SDToast.showToastCustom(context, getString(R.string.mp_login_aceptar_terminos));
                }
            }
        });

        btnAfiliacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(Parameters.urlAfiliacion(context));
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });

        // The affiliation link is offered only when the configuration allows it.
        if (!Parameters.mostrarAfiliacion(context))
            btnAfiliacion.setVisibility(View.GONE);

        // The plate field is shown only for clients that log in with a plate;
        // subHttpRegistrarConductor uses the same setting to require it.
        if (!Parameters.inicioSesionConPlaca(context)) {
            findViewById(R.id.aca_viewPlaca).setVisibility(View.GONE);
            Log.i(getClass().getSimpleName(), "Se oculta placa");
        } else {
            Log.i(getClass().getSimpleName(), "Se muestra placa :3 c':");
        }

        // Starts unchecked on every setup, so the terms have to be accepted again.
        chkTerminos.setChecked(false);

        final String urlTerminos = Parameters.urlTerminosCondiciones(context);

        // With no terms URL both views are hidden, which the click handler reads as accepted.
        if (urlTerminos.isEmpty()) {
            chkTerminos.setVisibility(View.GONE);
            txtTerminos.setVisibility(View.GONE);

            btnVerificar.setEnabled(true);
        } else {
            txtTerminos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(urlTerminos);

                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }
            });
        }

        // The instance label is shown only when validarInstanciaProduccion returns a non-empty
        // text.
        String instancia = Util.validarInstanciaProduccion(context);
        if (!instancia.isEmpty()) {
            txvInstancia.setText(instancia);
        } else {
            txvInstancia.setVisibility(View.GONE);
        }

        // Shows the fake-GPS notice once if a flag for it was left in preferences.
        validateFakeGPS();

        if (Parameters.codigoActivacionNumerico(context)) {
            edtCodigoActivacion.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * True only if some community entry has this app's own package value; an empty list gives
     * false, so the lock is skipped.
     */
    private boolean existeComunidad(Context context) {

        List<BeanMaestro> list = Maestros.obtenerComunidad(context);

        for (BeanMaestro bean : list) {
            if ("com.fenlero.driver.taxireal".equals(bean.getValue()))
                return true;
        }

        return false;
    }

    private boolean existeOtraAppComunidadLogueada(String appID) {
        try {
            Uri uri = Uri.parse("content://" + appID + ".provider");
            Bundle result = getContentResolver().call(uri, "COMUNIDAD_INICIO_SESION", null, null);

            if (result != null) {
                String comunidadApp = result.getString("COMUNIDAD_INICIO_SESION", "");

                if (comunidadApp.equals("COMUNIDAD_USUARIO_LOGEADO")) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Retries the given process once: switches to the other server, stops the push service, then
     * sends the same request again after a one-second timer.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {

        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: " + process);

        subVerificarUseServer();
        subDetenerServicioPush();

        // The interval equals the total time, so onTick does nothing and onFinish fires once after
        // about a second; a process key other than 1 or 2 sends nothing.
        countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onFinish() {

                if (process == PROCESS_VALIDAR_CONDUCTOR) {
                    subHttpRegistrarConductor();
                } else if (process == PROCESS_DESCARGAR_MAESTROS) {
                    subHttpDescargarMaestros();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };

        countDownTimer.start();
    }

    /**
     * Built once with an empty list; the adapter is attached only when the instance code is
     * entered.
     */
    private void subCreateDialogInstancias(){
        SDDialogBottomSheet dialogInstancias = new SDDialogBottomSheet(this, R.layout.dialog_instancias, "Seleccione la instancia");

        dialogInstancias.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen instance is saved under PREF_KEY_INSTANCIA and the app is restarted,
                // so it starts again on that instance.
                String instancia = adapterInstancias.getValue();

                SDPreference.fnWrite(context, "PREF_KEY_INSTANCIA", instancia);

                SDToast.showToastCustom(getApplicationContext(), "Instancia " + instancia);

                SDApp.restartApp(context);
            }
        });

        dialogInstancias.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMotivoCancel.dismiss();
            }
        });

        // The list view belongs to the dialog layout, so it is looked up through the dialog and
        // not the activity.
        rcvInstancias = (RecyclerView) dialogInstancias.findViewById(R.id.dlg_instancia_list);
        rcvInstancias.setLayoutManager(new LinearLayoutManager(this));

        dialogMotivoCancel = dialogInstancias;
    }

    /**
     * Sends a stop request with action .STOP to PushServicePaho through the application context.
     */
    public void subDetenerServicioPush() {
        Intent intent = new Intent(this, PushServicePaho.class);
        intent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(intent);
    }

    /**
     * Stores today's date in the Actual preferences; it returns false on any exception, which
     * makes the save chain in subGuardarDataMaestra fail.
     */
    private boolean subFnGrabarFechaDescargaMaestros() {
        try {
            SharedPreferences pref = getSharedPreferences("Actual", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            String fechaDescargaMaestros = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);

            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);

            editor.putString("", fechaDescargaMaestros);
            editor.commit();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Clears this screen from the back stack so returning from the position screen does not show
     * activation again.
     */
    private void subGoToActFragPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void subGoToLogin () {
        Intent intent = new Intent(this, ActLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //**********************************************************************************************

    // Recibir Mensaje -> ok

    //**********************************************************************************************

    private void subGuardarDataMaestra(long process) {

        // Replaces all local master data with the downloaded BeanDescMaestConduc and, only if
        // every table is written, moves on to the position screen.
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");

        BeanDescMaestConduc bean = (BeanDescMaestConduc) getHttpConexion(process).getHttpResponseObject();

        DaoMaestros daoMaestros = new DaoMaestros(context);
        DaoZona daoZona = new DaoZona(context);
        DaoMensaje daoMensaje = new DaoMensaje(context);

        // Existing data is wiped first, so the writes below start from empty tables.
        daoMaestros.fnBorrarDatosBD();

        // The && chain stops at the first write that returns false; later lists are then not
        // written, the download date is not stored and the toast below is shown. The predefined
        // messages are stored with type 1 for the base list and 2 for the client list.
        boolean commit = daoMaestros.fnGrabarParametro(bean.getListParametro()) &&
                daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredBase(), 1) &&
                daoMensaje.fnGrabarMsgPred(bean.getListBeanMsgPredCliente(), 2) &&
                daoMaestros.fnGrabarTipoPago(bean.getListTipoPago()) &&
                daoMaestros.fnGrabarTipoServicio(bean.getListTipoServicio()) &&
                daoMaestros.fnGrabarMotivoCancelacion(bean.getListBeanMotivoCancelacion()) &&
                daoZona.fnGrabarZonas(bean.getLstZona()) &&
                daoZona.fnGrabarZonasPuntos(bean.getLstZonaPunto()) &&
                daoMaestros.fnGrabarGrMaestro(bean.getLstMaestro()) &&
                new DaoTopic(context).insert(bean.getLstTopics()) &&
                subFnGrabarFechaDescargaMaestros();

        if (commit) {

            // Test drivers have to dismiss a notice first; the position screen opens from its
            // button.
            if (Parameters.conductorPrueba(context)) {

                SDDialog.showDialogBottomSheetListener(context,
                        "Usted es un conductor de prueba",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subGoToActFragPosicionActual();
                            }
                        });
            } else {

                subGoToActFragPosicionActual();
            }

        } else {
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }

    /**
     * Saves the conductor from the validation response and, only if saving succeeds, starts the
     * master-data download as the next request.
     */
    public void subGuardarDatosConductor(long process) {
        try {
            ioCoductor = (BeanConductor) getHttpConexion(process).getHttpResponseObject();
            // The fresh conductor starts with no service in progress, in the inicioJornada state,
            // and records which server answered.
            ioCoductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            ioCoductor.setUseServerBackup(isUseServerBackupFlag);
            ioCoductor.setEstado("inicioJornada");

            DaoMaestros oDaoMaestros = new DaoMaestros(this);

            if (oDaoMaestros.fnConductorGuardar(ioCoductor)) {
                subHttpDescargarMaestros();
            } else {
                Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showDialogBottomSheet(context, getString(R.string.mg_codigo_activacion_data_not_save));
            }

        } catch (Exception ex) {
            // An exception here is recorded and logged only; no download starts and the user sees
            // no message.
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + ex.getMessage());
        }
    }

    //**********************************************************************************************

    // Enviar Peticione a Servicio http  -> ok

    //**********************************************************************************************

    private void subHttpDescargarMaestros() {
        // Reads the conductor id and server choice from ApplicationClass, so it needs a current
        // conductor there; any exception is recorded and nothing is sent. The answer arrives in
        // subAccDesMensaje with key 2.
        try {
            String idConductor = ApplicationClass.getInstance().getCurrentConductor().getIdConductor();
            boolean isUseServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            String oneSignalID = UtilOneSignal.fnOneSignalID();

            WSServiciosConductor oBLServicioConductor = new WSServiciosConductor(this, PROCESS_DESCARGAR_MAESTROS, isUseServerBackup);
            oBLServicioConductor.subDescMaestConduc(idConductor, "2.5.0.8", oneSignalID, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + ex.getMessage());
        }

    }

    /**
     * Sends the validation request; it is also the retry target for key 1, so it reads the fields
     * again each time.
     */
    private void subHttpRegistrarConductor() {
        String codigoActivacion = edtCodigoActivacion.getText().toString().trim();
        String placa = edtPlaca.getText().toString().trim();

        // An empty code, or an empty plate when plate login is on, ends the attempt with a toast
        // and frees the button.
        if (codigoActivacion.isEmpty()) {
            flagClick = false;
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_code_empty));
        } else if (placa.isEmpty() && Parameters.inicioSesionConPlaca(context)) {
            flagClick = false;
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_placa_empty));
        } else {
            try {
                BeanConductor oBeanConductor = new BeanConductor();
                oBeanConductor.setActivacion(codigoActivacion);
                oBeanConductor.setTelefonoMovil(SDPhone.fnNumEquipo(this));
                oBeanConductor.setCodigoIMEI(UtilitarioPush.fnNumIMEITopicPush(this));

                String jsonConductor = BeanMapper.toJson(oBeanConductor);
                // The request body carries the activation code, so it is not logged
                Log.i(getClass().getSimpleName(), "INFO <subValidarConductor>");

                // Without plate login the request goes through WSServiciosConductor using the
                // current server choice; with it, HttpValidarConductorPlaca sends the conductor
                // with the plate added.
                if (!Parameters.inicioSesionConPlaca(context)) {

                    WSServiciosConductor oBLServicioConductor = new WSServiciosConductor(this, PROCESS_VALIDAR_CONDUCTOR, isUseServerBackupFlag);
                    oBLServicioConductor.subValidarConductor(jsonConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
                } else {

                    oBeanConductor.setPlaca(edtPlaca.getText().toString());
                    new HttpValidarConductorPlaca(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_CONDUCTOR, oBeanConductor, true).execute();
                }

            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.e(getClass().getSimpleName(), "Error <subValidarConductor>: " + ex.getMessage());

                flagClick = false;
            }
        }
    }

    //**********************************************************************************************

    // Validar Informacion y Disparador del evento

    //**********************************************************************************************

    private void subValidateCode() {

        // One fixed code opens ActPreferences and closes this screen instead of validating.
        if (edtCodigoActivacion.getText().toString().trim().equals("delunoalocho")) {
            Intent intent = new Intent(this, ActPreferences.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Before a normal validation it checks that text-to-speech is enabled and hides the
            // keyboard.
            Util.fnVerificarTTSEnable(getApplicationContext());
            keyboardHide();
            subHttpRegistrarConductor();
        }
    }

    /**
     * Flips between the main and backup server and returns the new value, true meaning backup.
     */
    private boolean subVerificarUseServer() {

        if (isUseServerBackupFlag) {            // Forzar a usar FenleRo como server principal
            isUseServerBackupFlag = false;
            return false;
        } else {                                // Forzar a usar FenleRo como servidor secundario
            isUseServerBackupFlag = true;
            return true;
        }
    }

    /**
     * First error: the count goes from 0 to 1 and the same process is retried. Second error: the
     * count goes back to 0 and the error dialog is shown, so a third attempt only happens after
     * the user taps again.
     */
    private void validarContadorError(int process, String msg) {

        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer += 1;
            fnVolverConsultarPorErrorServidor(process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext, msg);
        }
    }

    /**
     * Returns true, after showing the instance dialog, only when the entered code equals a value
     * formatted from the current date and time, so the matching code changes over time.
     */
    private boolean validarInstancias() {
        String sNumero = String.valueOf(android.text.format.DateFormat.format("9yyyyhhMMhhdd9", new Date()));

        boolean resultado = false;

        if (edtCodigoActivacion.getText().toString().trim().equals(sNumero)) {

            ArrayList<String> data = new ArrayList<>();
            data.add("PRODUCCION");
            data.add("CERTIFICACION");
            data.add("DESARROLLO");

            String instance = SDPreference.fnRead(context, "PREF_KEY_INSTANCIA");

            // Preselects the stored instance, compared ignoring case; when nothing is stored or
            // nothing matches, the first entry stays selected.
            int defaultSelection = 0;

            for (int i = 0; i < data.size(); i++) {

                if (data.get(i).equalsIgnoreCase(instance)) {
                    defaultSelection = i;
                    break;
                }
            }

            adapterInstancias = new AdapterInstancias(data, defaultSelection, context);
            rcvInstancias.setAdapter(adapterInstancias);
            dialogMotivoCancel.show();

            resultado = true;
        }

        return resultado;
    }

    private void validateFakeGPS() {

        // A non-empty PREF_KEY_FAKEGPS value means a fake-GPS notice is pending.
        String gps = SDPreference.fnRead(context, "PREF_KEY_FAKEGPS");

        if (!gps.isEmpty()) {

            // The flag is cleared before showing the dialog, so the notice appears only once.
            SDPreference.fnWrite(context, "PREF_KEY_FAKEGPS", "");
            SDDialogBottomSheet sdDialogBottomSheet = new SDDialogBottomSheet(context, R.layout.dialog_gps_fake);

            sdDialogBottomSheet.findViewById(R.id.util_btn_continuar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sdDialogBottomSheet.dismiss();
                }
            });

            sdDialogBottomSheet.show();
        }
    }
}
