/*
 * Drives the splash screen's startup sequence. Creation clears a mockup key, records framework
 * data and checks two stored driver flags; when one is set, a dialog must be dismissed first. A
 * three-second timer, started only when Google Play Services is available, then downloads master
 * data. HTTP results come back through subAccDesMensaje, keyed by process id: the master-data
 * result is saved to local DAOs before the logged-in driver check picks the next screen. A
 * server-configuration result writes server and MQTT preferences, and the retry counter and server
 * flag fields carry state between failed attempts of that request.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.internal.ConnectionErrorMessages;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.SDPreferenceX;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoPushService;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Maestros;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilOneSignal;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.dao.DaoConfiguracion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActSplash extends SDCompactActivity {

    /**
     * Process key given to WSServiciosConductor and compared with getIiProcessKey in
     * subAccDesMensaje to tell which request answered, so it must differ from PROCESS_OBTENER_IP.
     */
    private int PROCESS_DESCARGAR_MAESTROS = 6;
    private int PROCESS_OBTENER_IP = 1;
    private CountDownTimer countDownTimer;
    /**
     * Consecutive failures of the configuration request. Any OK result resets it to 0, and so does
     * the fallback in validarContadorError, which allows one retry per failure streak.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * Flipped by subVerificarUseServer before each retry and passed as the third
     * WSServiciosConductor argument of the configuration request, so consecutive attempts use
     * opposite values.
     */
    private boolean isUseServerBackupFlag = false;
    private Context thisContext = this;

    @SDBindView(R.id.splash_logo)
    View splash_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated layout uses it.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setStatusBarDark(UtilClient.fnIfClientUseSplashStatusBarDark(this));

        Context context = ApplicationClass.getContext();
        // Cleared on every launch, so no mockup value survives from a previous session.
        SDPreference.fnWrite(context, "key_Mockup", "");

        DaoConfiguracion daoConfiguracion = new DaoConfiguracion(ActSplash.this);
        daoConfiguracion.subDataFramework(getPackageName());

        // An empty result means neither flag is set. Otherwise the startup timer only runs after
        // the dialog is dismissed, and dismissal first clears both flags so the same message does
        // not appear on the next launch.
        String peticion = subVerificarPreferenciaConductor();
        if (peticion.isEmpty()) {
            subIniciarContador();
        } else {
            String message;
            if (peticion.equals("ConductorInicioSesionExterno")) {
                message = getString(R.string.mg_ya_sesion_externa);
            } else if (peticion.equals("ConductorRetirado")) {
                message = getString(R.string.mg_ya_no_labora);
            } else {
                message = "";
            }
            SDDialog.showDialogBottomSheetListener(this.context, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    subEliminarPreferenciaConductor();
                    subIniciarContador();
                }
            });
        }
    }

    private void setTheme() {
        // Selects one of two splash styles depending on a client check.
        if (Client.isTaxiAlo45(context)) {
            setTheme(R.style.ActSplashAlo45);
        } else {
            setTheme(R.style.ActSplash);
        }
    }

    @Override
    public void subAccDesMensaje(long pi_id_proceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(pi_id_proceso).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(pi_id_proceso));

        switch (getIdHttpResultado(pi_id_proceso)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                if (getHttpConexion(pi_id_proceso).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    subConfigurarAmazon(pi_id_proceso);
                } else if (getHttpConexion(pi_id_proceso).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subGuardarDataMaestra(pi_id_proceso);
                    subValidarConductorLogeado();
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(pi_id_proceso).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subValidarConductorLogeado();
                }
                break;
            case ERROR_NOMSG:
                if (getHttpConexion(pi_id_proceso).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subValidarConductorLogeado();
                } else {
                    validarContadorError(getHttpConexion(pi_id_proceso).getIiProcessKey());
                }
                break;
            case ERROR_SERVER:
                if (getHttpConexion(pi_id_proceso).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS) {
                    subValidarConductorLogeado();
                } else {
                    validarContadorError(getHttpConexion(pi_id_proceso).getIiProcessKey());
                }
                break;
            default:
        }
    }

    /**
     * True only when the community list from Maestros holds an entry whose value equals the
     * package string in paqueteActual, which means this app takes part in the shared-login
     * community.
     */
    private boolean existeComunidad(Context context) {
        List<BeanMaestro> lista = Maestros.obtenerComunidad(context);
        String paqueteActual = "com.fenlero.driver.taxireal";
        for (BeanMaestro beanMaestro : lista) {
            if (paqueteActual.equals(beanMaestro.getValue()))
                return true;
        }
        return false;
    }

    private boolean existeOtraAppComunidadLogueada(String appID) {
        try {
            Bundle bundle = getContentResolver().call(Uri.parse("content://" + appID + ".provider"), "COMUNIDAD_INICIO_SESION", null, null);
            if (bundle != null) {
                String retorno = bundle.getString("COMUNIDAD_INICIO_SESION", "");
                return retorno.equals("COMUNIDAD_USUARIO_LOGEADO");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void fnGoServicioCursoActivity() {
        // Each navigation helper finishes the splash, so the back key cannot return to it.
        startActivity(new Intent(ActSplash.this, ActFragServicioCurso.class));
        finish();
    }

    private void fnGoToMapsActivity() {
        startActivity(new Intent(ActSplash.this, ActFragPosicionActual.class));
        finish();
    }

    private void fnGoToNextActivity() {
        // UtilClient.fnIfClientUseLogin chooses between the login screen and the activation-code
        // screen.
        startActivity(UtilClient.fnIfClientUseLogin(this) ? new Intent(ActSplash.this, ActLogin.class) : new Intent(ActSplash.this, ActCodigoActivacion.class));
        finish();
    }

    /**
     * Back is swallowed so the startup sequence cannot be interrupted halfway.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Flips the server flag and stops the push service, then waits one second and re-sends the
     * request. Only PROCESS_OBTENER_IP is re-sent; any other process value just lets the timer
     * expire.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {
        Log.w("ewe", "[fnVolverConsultarPorErrorServidor]-> process: " + process);
        subVerificarUseServer();
        subDetenerServicioPush();
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (process == PROCESS_OBTENER_IP) {
                    subHttpObtenerIp();
                }
            }
        }.start();
    }

    /**
     * Copies the eight server and MQTT entries, main and backup, from the response into
     * preferences. If a value is missing, the null trim throws, and so does a failed cast. Any
     * exception sets key_ParameterConnection to key_pcProperties and still starts the master
     * download. When validation fails, only an error is logged and the timer is not started from
     * here.
     */
    private void subConfigurarAmazon(long pi_id_proceso) {
        try {
            BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(pi_id_proceso).getHttpResponseObject();
            String jsonBeanGeneric = BeanMapper.toJson(beanGeneric);
            Log.i(getClass().getSimpleName(), "INFO <subConfigurarAmazon>: jsonBeanGeneric" + jsonBeanGeneric);

            // Written before parsing, so a later exception overwrites it with key_pcProperties.
            SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");

            HashMap<String, String> configuration = new HashMap<>();
            configuration.put("key_ServiceName", ((String) beanGeneric.getValues().get("SERVICE_NAME")).trim());
            configuration.put("key_UrlName", ((String) beanGeneric.getValues().get("URL_SERVER")).trim());
            configuration.put("key_Server", ((String) beanGeneric.getValues().get("SERVER")).trim());
            configuration.put("key_MqttHost", ((String) beanGeneric.getValues().get("MQTT_HOST")).trim());

            //configuracion backup
            configuration.put("key_ServiceNameBackup", ((String) beanGeneric.getValues().get("SERVICE_NAME_BACKUP")).trim());
            configuration.put("key_UrlNameBackup", ((String) beanGeneric.getValues().get("URL_SERVER_BACKUP")).trim());
            configuration.put("key_ServerBackup", ((String) beanGeneric.getValues().get("SERVER_BACKUP")).trim());
            configuration.put("key_MqttHostBackup", ((String) beanGeneric.getValues().get("MQTT_HOST_BACKUP")).trim());

            // Example: if MQTT_HOST_BACKUP comes back blank, validation fails only when no
            // key_MqttHostBackup is stored yet. If a value is stored, the blank is accepted and
            // the stored value is kept.
            if (subValidateErrorProperties(configuration)) {
                subValidateAndwritePreference(configuration);
                Log.i(getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                subIniciarContador();
            } else {
                Log.e(getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
            }
        } catch (Exception e) { // si falla se usan los valores por defecto
            Log.e(getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + e.getMessage());
            Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
            SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
            subIniciarContador();
        }
    }

    public void subDetenerServicioPush() {
        Log.i(getClass().getSimpleName(), "INFO subDetenerServicioPush");
        Intent intentBackgrounService = new Intent(ActSplash.this, PushServicePaho.class);
        // The ".STOP" action is paired with ".FASTSTART" in subIniciarServicioPush, and the two
        // form a restart in subVerificarUseServerBackup.
        intentBackgrounService.setAction(".STOP");
        getApplication().getApplicationContext().stopService(intentBackgrounService);
    }

    private void subEliminarPreferenciaConductor() {
        Log.e(getClass().getSimpleName(), "subEliminarPreferenciaConductor ");
        // Clears both flags read by subVerificarPreferenciaConductor, so the next launch goes
        // straight to the timer.
        SDPreference.fnWrite(this, "RetiroConductor", "");
        SDPreference.fnWrite(this, "LoginConductor", "");
    }

    private boolean subFnGrabarFechaDescargaMaestros() {
        try {
            SharedPreferences prefs;
            // Saved with commit, which writes synchronously, so the result is known before
            // returning true. Any exception returns false, and subGuardarDataMaestra then shows
            // the failure toast.
            prefs = getSharedPreferences("Actual", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            String fechaDescargaMaestros = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);
            edit.putString("", fechaDescargaMaestros);
            edit.commit();
            return true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: " + e.getMessage());
            return false;
        }
    }

    /**
     * Wipes the local master tables, offers and driver state, then saves every list from the
     * response. Predefined messages are saved twice, with types 1 and 2.
     */
    private void subGuardarDataMaestra(long pi_id_proceso) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestConduc request = (BeanDescMaestConduc) getHttpConexion(pi_id_proceso).getHttpResponseObject();

        DaoMaestros daoMaestros = new DaoMaestros(ActSplash.this);
        DaoZona daoZona = new DaoZona(context);
        DaoMensaje daoMensaje = new DaoMensaje(context);

        daoMaestros.fnBorrarDatosBD();
        daoMaestros.fnEliminarOferta();
        daoMaestros.fnInitEstadoConductor();

        // The && chain stops at the first failed save, so the tables after it stay empty because
        // of the earlier wipe. The download date is written only when every save succeeds.
        boolean valor = daoMaestros.fnGrabarParametro(request.getListParametro())
                && daoMensaje.fnGrabarMsgPred(request.getListBeanMsgPredBase(), 1)
                && daoMensaje.fnGrabarMsgPred(request.getListBeanMsgPredCliente(), 2)
                && daoMaestros.fnGrabarTipoPago(request.getListTipoPago())
                && daoMaestros.fnGrabarTipoServicio(request.getListTipoServicio())
                && daoMaestros.fnGrabarMotivoCancelacion(request.getListBeanMotivoCancelacion())
                && daoZona.fnGrabarZonas(request.getLstZona())
                && daoZona.fnGrabarZonasPuntos(request.getLstZonaPunto())
                && daoMaestros.fnGrabarGrMaestro(request.getLstMaestro())
                && new DaoTopic(context).insert(request.getLstTopics());

        if (valor && subFnGrabarFechaDescargaMaestros()) {
            Log.i(getClass().getSimpleName(), "INFO: <subGuardarDataMaestra>: DATOS ACTUALIZADOS CORRECTAMENTE");
        } else {
            Util.showToastCustom(this, ActSplash.this, "Sucedio algun inconveniente, intente en otra vez");
        }
        // The navigation app is forced to Maps only once: the marker preference is set to "1", so
        // later downloads keep whatever the driver chose.
        if (Parameters.usarGoogleMaps(context) && SDPreference.fnRead(context, "PREFERENCE_KEY_CONF_MAP_FORZE").isEmpty()) {
            DaoMaestros daoMaestros1 = new DaoMaestros(getContext());
            daoMaestros1.fnGrabarConfigMapaNavegacion(Enums.PackageAplications.MAPS.getPackage());
            SDPreference.fnWrite(getContext(), "PREFERENCE_KEY_CONF_MAP_FORZE", "1");
        }
    }

    public void subHttpDescargarMaestros() {
        try {
            // An empty driver id is sent when no driver is loaded, which is the case before the
            // first login.
            String pCodConductor = ApplicationClass.getInstance().getCurrentConductor() == null ? "" : ApplicationClass.getInstance().getCurrentConductor().getIdConductor();
            Log.e(getClass().getSimpleName(), "idConductor yyyyy: " + pCodConductor);
            String idCellular = UtilOneSignal.fnOneSignalID();
            String version = "2.5.0.8";
            // Passes false as the server flag, unlike the configuration request. If an exception
            // is caught here, no request is sent and no callback follows, so the splash stays
            // where it is.
            new WSServiciosConductor(ActSplash.this, PROCESS_DESCARGAR_MAESTROS, false)
                    .subDescMaestConduc(pCodConductor, version, idCellular, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + e.getMessage());
        }
    }

    private void subHttpObtenerIp() {
        try {
            // Product and client codes come from the properties file and are sent as
            // CodigoProducto and CodigoCliente in a JSON BeanGeneric body.
            Properties properties = Utilitario.readProperties(thisContext);
            BeanGeneric beanGeneric = new BeanGeneric();
            HashMap<String, String> values = new HashMap<>();
            values.put("CodigoProducto", properties.getProperty("COD_NEXUS_PRODUCT"));
            values.put("CodigoCliente", properties.getProperty("COD_NEXUS_CLIENT"));
            beanGeneric.setValues(values);
            String jsonBeanGeneric = BeanMapper.toJson(beanGeneric);
            Log.i(getClass().getSimpleName(), "INFO <subHttpObtenerIp>: jsonBeanGeneric" + jsonBeanGeneric);
            new WSServiciosConductor(ActSplash.this, PROCESS_OBTENER_IP, isUseServerBackupFlag).subObtenerIp(jsonBeanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpObtenerIp>: " + e.getMessage());
        }
    }

    private void subIniciarContador() {
        Log.i(getClass().getSimpleName(), "subIniciarContador descarga ");
        // Nothing is scheduled when Play Services are unavailable; verificarPlayServices shows the
        // matching screen or dialog itself. Ticks are ignored, and only the end of the three
        // seconds triggers the download.
        if (verificarPlayServices()) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    subHttpDescargarMaestros();
                }
            }.start();
        }
    }

    public void subIniciarServicioPush() {
        Log.i(getClass().getSimpleName(), "INFO subIniciarServicioPush");
        Intent intentBackgrounService = new Intent(ActSplash.this, PushServicePaho.class);
        // Started through the application context, so the service does not depend on the splash,
        // which finishes right after.
        intentBackgrounService.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(intentBackgrounService);
    }

    /**
     * Asks every other community app whether a driver is logged in there, skipping this app's own
     * entry and stopping at the first yes. In that case it shows a message, deletes the driver
     * data, stops GPS and navigates nowhere. Exceptions are only printed, which also leaves the
     * splash on screen.
     */
    private void subValidarConductorLogeado() {
        try {
            if (existeComunidad(context)) {
                List<BeanMaestro> lista = Maestros.obtenerComunidad(context);
                boolean existeOtro = false;
                for (BeanMaestro beanMaestro : lista) {
                    if ("com.fenlero.driver.taxireal".equals(beanMaestro.getValue()))
                        continue;
                    existeOtro = existeOtraAppComunidadLogueada(beanMaestro.getValue());
                    if (existeOtro)
                        break;
                }
                if (existeOtro) {
                    SDDialog.showDialogBottomSheet(context, getString(R.string.mg_no_splash));
                    DaoMaestros daoMaestros = new DaoMaestros(ActSplash.this);
                    daoMaestros.fnBorrarDatosWithConductorBD();
                    ApplicationClass.getInstance().subServicioGpsDetener(this);
                } else {
                    subValidarConductorLogeadoNext();
                }
            } else {
                subValidarConductorLogeadoNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a current driver, it publishes the community login marker, handles the backup-server
     * setting, normalizes the shift state and opens the map. Without one, it opens login or
     * activation.
     */
    private void subValidarConductorLogeadoNext() {

        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
        Log.i(getClass().getSimpleName(), "<subValidarConductorLogeado> jsonConductor = " + BeanMapper.toJson(beanConductor));

        if (beanConductor != null) {
            if (existeComunidad(context))
                SDPreferenceX.fnWritePublic(context, "key_ComunidadLogin", "COMUNIDAD_USUARIO_LOGEADO");
            subVerificarUseServerBackup();
            subValidarJornada();

            fnGoToMapsActivity();

        } else {
            fnGoToNextActivity();
        }
    }

    private void subValidarJornada() {
        String estadoJornada = ApplicationClass.getInstance().getEstadoConductor();
        Log.i(getClass().getSimpleName(), "INFO <subValidarJornada> : ESTADO_JORNADA " + estadoJornada);
        // Any state other than finJornada, ocupadoJornada or inicioJornada becomes finJornada. An
        // empty state is reset too, so startup never continues with an unknown shift state.
        if (estadoJornada.isEmpty()) {
            ApplicationClass.getInstance().setJornada("finJornada");
        } else if (!estadoJornada.equals("finJornada") && !estadoJornada.equals("ocupadoJornada") && !estadoJornada.equals("inicioJornada")) {
            ApplicationClass.getInstance().setJornada("finJornada");
        }
    }

    /**
     * Writes each non-empty configuration value. A blank value leaves the stored preference
     * untouched, so earlier server settings survive a partial response.
     */
    private void subValidateAndwritePreference(HashMap<String, String> configuration) {
        for (String configurationKey : configuration.keySet()) {
            String preference = SDPreference.fnRead(getApplicationContext(), configurationKey);
            if (configuration.get(configurationKey).equals("")) {
                if (preference.equals(""))
                    continue;
            } else {
                SDPreference.fnWrite(getApplicationContext(), configurationKey, configuration.get(configurationKey));
            }
        }
    }

    /**
     * Returns false as soon as one key is blank both in the response and in stored preferences,
     * meaning no usable value exists for it.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> configuration) {
        for (String configurationKey : configuration.keySet()) {
            String preference = SDPreference.fnRead(getApplicationContext(), configurationKey);
            if (configuration.get(configurationKey).equals("")) {
                if (preference.equals(""))
                    return false;
            }
        }
        return true;
    }

    /**
     * When both flags are set, the retired flag wins. Example: RetiroConductor=ConductorRetirado
     * with LoginConductor=ConductorInicioSesionExterno returns ConductorRetirado. Flags holding
     * any other text return "".
     */
    private String subVerificarPreferenciaConductor() {
        String jsonBeanResumenServ = "";
        String jsonInicioExternoConductor = "";

        try {
            jsonBeanResumenServ = SDPreference.fnRead(context, "RetiroConductor");
            jsonInicioExternoConductor = SDPreference.fnRead(context, "LoginConductor");
            Log.e(getClass().getSimpleName(), "jsonBeanResumenServ : " + jsonBeanResumenServ + " - jsonInicioExternoConductor : " + jsonInicioExternoConductor);

            if (jsonBeanResumenServ.isEmpty() && jsonInicioExternoConductor.isEmpty())
                return "";
            if (jsonBeanResumenServ.equals("ConductorRetirado"))
                return "ConductorRetirado";
            else if (jsonInicioExternoConductor.equals("ConductorInicioSesionExterno"))
                return "ConductorInicioSesionExterno";

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subVerificarPreferenciaConductor> " + e.getMessage());
        }

        return "";
    }

    private boolean subVerificarUseServer() {
        // Plain toggle: each call inverts the flag and returns its new value.
        if (isUseServerBackupFlag) {
            isUseServerBackupFlag = false;
        } else {
            isUseServerBackupFlag = true;
        }
        return isUseServerBackupFlag;
    }

    private void subVerificarUseServerBackup() {
        try {
            DaoPushService daoPushService = new DaoPushService(this);
            // When the stored backup setting is on, it is switched off, the current driver is
            // cleared and the push service is restarted, with stop before start.
            boolean settingServerBackup = daoPushService.fnVerUseServerBackup();

            if (settingServerBackup) {
                Log.i(getClass().getSimpleName(), "Info <subVerificarUseServerBackup>: ServerBackup = true");
                daoPushService.fnUpdateUseServerBackUp(false);
                ApplicationClass.getInstance().setCurrentConductor(null);
                subDetenerServicioPush();
                subIniciarServicioPush();
            } else {
                Log.i(getClass().getSimpleName(), "Info <subVerificarUseServerBackup>: ServerBackup = false");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subVerificarUseServerBackup>:" + e.getMessage());
        }
    }

    /**
     * Example trace: the first failure moves the counter from 0 to 1 and retries. A second
     * consecutive failure moves it from 1 back to 0, switches to key_pcProperties defaults and
     * starts the master download.
     */
    private void validarContadorError(int process) {
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            fnVolverConsultarPorErrorServidor(process);
        } else {
            cantIntentosErrorServer = 0;
            Log.e(getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
            SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
            subIniciarContador();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A user-resolvable error packs the Play
     * Services title, message, button text and code into a type-4 BeanMensajePush. Except for two
     * client checks, it then opens ActAlerta and finishes; the Google error dialog is shown in
     * every resolvable case. Otherwise a bottom sheet finishes the activity when tapped.
     */
    public boolean verificarPlayServices() {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int resultCode = api.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            BeanMensajePush beanMensajePush = new BeanMensajePush();
            if (api.isUserResolvableError(resultCode)) {
                String tituloAlerta = ConnectionErrorMessages.getErrorTitle(context, resultCode);
                String mensajeAlerta = ConnectionErrorMessages.getErrorMessage(context, resultCode);
                String textoBoton = ConnectionErrorMessages.getErrorDialogButtonMessage(context, resultCode);
                beanMensajePush.setCuerpoMensaje(mensajeAlerta);
                beanMensajePush.setTipoMensaje(4);
                beanMensajePush.setTituloMensaje(tituloAlerta);
                beanMensajePush.setValue(textoBoton);
                beanMensajePush.setTopic("" + resultCode);
                String jsonBeanMensajePush = BeanMapper.toJson(beanMensajePush);
                if (!Client.isTaxiAlo45(context) && !Client.isMiTaxi(context)) {
                    SDToast.showToastCustom(thisContext, "ActSplash");
                    Intent intent = new Intent(context, ActAlerta.class);
                    intent.putExtra("MensajeAlerta", jsonBeanMensajePush);
                    startActivity(intent);
                    finish();
                }
                api.getErrorDialog(this, resultCode, 2404).show();
            } else {
                SDDialog.showDialogBottomSheetListener(this, "Este dispositivo no es compatible con los Servicios de Google Play", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
            return false;
        }
        return true;
    }
}
