/*
 * Drives a startup screen that walks the user through a chain of Android runtime permissions and
 * system settings screens, then decides whether to download connection parameters from a server
 * before handing off to ActSplash. Each step either finishes at once and calls the next one, or
 * starts a request whose answer arrives in onRequestPermissionsResult or onActivityResult, which
 * route on the request code to the next step; the chain ends in go and then subGo. The static
 * PERMISSIONS array is shared state that several steps overwrite, so each permission request sends
 * whatever list the previous step left there. The download answer returns through
 * subAccDesMensaje, which stores the parameters in preferences on success or marks
 * key_pcProperties as the connection source on failure, and both the success and failure paths end
 * by opening ActSplash.
 */
package com.fenlero.driver.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.idescout.sql.SqlScoutServer;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanEnvio;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.GrParametro;
import com.fenlero.driver.http.HttpGetParameters;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Permission;
import com.fenlero.driver.util.Util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Implements OnRequestPermissionsResultCallback so answers to ActivityCompat.requestPermissions
 * reach onRequestPermissionsResult below.
 */
public class ActCloudSync extends SDCompactActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Static and mutable: subSetControles, checkBackgroundLocationPermissionAPI30 and
     * requestPermissions each replace it, so this initial list only lasts until the first of them
     * runs. Because it is static, a replacement also carries over to any later instance of this
     * activity in the same process.
     */
    private static String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Codes 101 to 103 route onRequestPermissionsResult through the per-version location steps;
     * 1234 to 1236 tag the settings screens whose return lands in onActivityResult.
     */
    public static int PERMISSION_REQUEST_FINE_LOCATION_ANDROID_11  = 101;
    public static int PERMISSION_REQUEST_BACKGROUND_LOCATION_ANDROID_11  = 102;
    public static int PERMISSION_REQUEST_LOCATION_ANDROID_10 = 103;
    public static int OVERLAY_PERMISSION_REQ_CODE  = 1234;
    public static int OVERLAY_PERMISSION_NOTIFICATION  = 1235;
    public static int OVERLAY_PERMISSION_BATERY = 1236;
    /**
     * Process key handed to HttpGetParameters; subAccDesMensaje compares the finished connection's
     * key with it before acting.
     */
    private int PROCESS_OBTENER_IP = 1;
    /**
     * Toggled by subVerificarUseServer, which returns the new value.
     */
    private boolean isUseServerBackupFlag = false;
    /**
     * Captured as this activity when the instance is created; used to build intents and read
     * properties.
     */
    private Context thisContext = this;
    AlertDialog alertDialogInfoUbicacion;
    /**
     * Kept in fields so each dialog's button listener can dismiss the dialog it belongs to.
     */
    private AlertDialog dlgPermissionNotification, dlgPermissionWindowsManager, dlgPermissionBackgroundLocation;

    /**
     * Return point for the settings screens opened with startActivityForResult. resultCode is
     * ignored; the branches re-check the real state instead, either directly or through go. Below
     * API 23 nothing happens here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= 23)
            if (requestCode == OVERLAY_PERMISSION_REQ_CODE){
                // Overlay granted moves on to the notification-policy step; refused shows the
                // no-permission alert and the chain stops.
                if (!Settings.canDrawOverlays(this)) {
                    permissionsDenied();
                } else {
                    validadPermisoNotification();
                }
            }else if (requestCode == OVERLAY_PERMISSION_BATERY){
                // Battery prompt returned; go checks the exemption again, so a refusal opens the
                // same prompt once more.
                go();
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && requestCode == OVERLAY_PERMISSION_NOTIFICATION){
                // Notification-policy access is re-read from the system; granted continues to go,
                // refused stops the chain with the alert.
                if (!n.isNotificationPolicyAccessGranted()) {
                    permissionsDenied();
                } else{
                    go();
                }
            }else{
                // Any other request code also continues the chain through go.
                go();
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // validatePermission starts the chain; every later step is triggered by callbacks and
        // dialog buttons, not by onCreate.
        super.onCreate(savedInstanceState);
        //GLOBAL GENERAL
        new BeanTipoPagoPorEmpresa().setDefaults();

        // SPECIAL FOR PACKAGE USE
        SqlScoutServer.create(this, getPackageName());

        validatePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Routes each runtime-permission answer to the next step by request code; a denial at any
     * stage shows permissionsDenied and nothing more is requested. On API 30+ the order is 101
     * fine location, 102 background location, then 100 for the rest; on API 29 it is 103 fine plus
     * background, then 100; on API 23 to 28 only 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_LOCATION_ANDROID_10) {
            if (Permission.verifyPermissions(grantResults))
                requestPermissions();
            else
                permissionsDenied();

        }else if(requestCode == PERMISSION_REQUEST_FINE_LOCATION_ANDROID_11){
            if (Permission.verifyPermissions(grantResults))
                checkBackgroundLocationPermissionAPI30();
            else
                permissionsDenied();

        }else if(requestCode == PERMISSION_REQUEST_BACKGROUND_LOCATION_ANDROID_11){
            if (Permission.verifyPermissions(grantResults))
                requestPermissions();
            else
                permissionsDenied();

        }else if (requestCode == PERMISSION_REQUEST) {
            // Code 100 is the last runtime request on every version path and leads to the overlay
            // settings check.
            if (Permission.verifyPermissions(grantResults))
                validadPermisoSobrePosicion();
            else
                permissionsDenied();

        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Back does nothing, so this screen can only be left through the navigation steps below.
     */
    @Override
    public void onBackPressed() {}

    /**
     * Callback for finished HTTP connections, dispatched on the result kind reported for the
     * process key; each branch acts only when the connection was started with PROCESS_OBTENER_IP.
     * Both OK kinds parse the response; ERROR_MSG goes through subValidateAppDemo, which may offer
     * a retry; the other three error kinds log, set key_ParameterConnection to key_pcProperties
     * and open the splash screen.
     */
    @Override
    public void subAccDesMensaje(long ijProcessKey) {
        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(this.getClass().getSimpleName(), "process:" + ijProcessKey);
        Log.v(this.getClass().getSimpleName(), "getIdHttpResultado() :" + this.getIdHttpResultado(ijProcessKey));

        switch (getIdHttpResultado(ijProcessKey)) {
            case OK_MSG: //CODIGO TRANSACCION OK Y REGRESA UN MENSAJE
            case OK_NOMSG: //CODIGO TRANSACCION OK Y REGRESA UN OBJETO
                if (getHttpConexion(ijProcessKey).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    subConfigurarAmazon_ex1(ijProcessKey);
                }
                break;
            case ERROR_MSG:
                if (getHttpConexion(ijProcessKey).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(this.getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    subValidateAppDemo();
                }
                break;
            case ERROR_NOMSG:
                if (getHttpConexion(ijProcessKey).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(this.getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
                break;
            case ERROR_SERVER:
                if (getHttpConexion(ijProcessKey).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(this.getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
                break;
            case ALGUNERROR:
                if (getHttpConexion(ijProcessKey).getIiProcessKey() == PROCESS_OBTENER_IP) {
                    Log.e(this.getClass().getSimpleName(), "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO");
                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
                break;
        }
    }

    /**
     * Inflates the layout and picks the first permission list by API level: 30+ asks for fine
     * location alone, since background location has to be requested after it on that version; 29
     * asks for both together; older versions get the full five-permission list. validatePermission
     * checks whatever this leaves in PERMISSIONS.
     */
    @Override
    protected void subSetControles() {

        //OCULTAR TITULO
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_could_sync);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            };
        else
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.CALL_PHONE
            };
    }

    /**
     * Shows the location-information layout; its button dismisses the dialog and requests the
     * current PERMISSIONS under code 100, whose answer leads to the overlay step.
     */
    public void subCreateDialogInformativo() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(this, R.layout.dialog_info_permisos_ubicacion);
        sdDialogBuilder.setTitleEmpty(true);

        AppCompatButton btnContinuar = (AppCompatButton) sdDialogBuilder.findViewById(R.id.dlg__btn_continuar1);
        alertDialogInfoUbicacion = sdDialogBuilder.getAlertDialog();
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogInfoUbicacion.dismiss();
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST);
            }
        });
        // Transparent window background, so only the inflated layout's own background is visible.
        alertDialogInfoUbicacion.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialogInfoUbicacion.show();
    }

    /**
     * Treats a device as low-memory when total RAM is at most 1024 MB on API 26+. The division is
     * done in long arithmetic before widening to double, so 2,147,483,648 bytes gives 2048.0 and
     * false, while 1,073,741,824 bytes gives exactly 1024.0 and true. If reading memory info
     * throws, memoryMB stays -1 and the result is false; below API 26 the result is always false.
     */
    private boolean checkIfAndroidGO() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            double memoryMB = -1;
            try {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                ActivityManager actManager = (ActivityManager) getSystemService(
                        Context.ACTIVITY_SERVICE);
                actManager.getMemoryInfo(memoryInfo);
                memoryMB = memoryInfo.totalMem / (1024 * 1024);
            } catch (Exception e) { }


            if (memoryMB < 0)
                return false;

            return (memoryMB <= 1024);

        }else
            return false;
    }

    /**
     * True when the app is already exempt from battery optimization, and always true below API 23,
     * where that exemption does not exist, so go skips the prompt there.
     */
    private boolean checkRequestBattery(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            return pm.isIgnoringBatteryOptimizations(getPackageName());

        }else
            return true;
    }

    /**
     * Hands off to ActSplash and finishes this activity so it does not stay on the back stack;
     * FLAG_ACTIVITY_NO_HISTORY also keeps ActSplash out of history once the user leaves it.
     */
    private void fnGoToCodigoSplash() {
        Intent intent = new Intent(thisContext, ActSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    /**
     * Retry entry point: toggles the backup-server flag, stops the push service, then after a
     * one-second timer re-sends the parameter request when process is PROCESS_OBTENER_IP; any
     * other process value gets only the toggle and the stop.
     */
    public void fnVolverConsultarPorErrorServidor(final int process) {
        Log.w("ewe","[fnVolverConsultarPorErrorServidor]-> process: "+process);
        subVerificarUseServer();
        subDetenerServicioPush();
        new CountDownTimer(1000, 1000) {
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
     * Final permission step: asks for the battery-optimization exemption if it is missing,
     * otherwise proceeds to subGo. If launching the system prompt throws, the exemption is skipped
     * and the flow continues, so a device without that settings screen is not stuck here.
     */
    private void go() {
        if(!checkRequestBattery()){
            try{
                requestBatery();
            }catch (Exception e) {
                e.printStackTrace();
                subGo();
            }

        }else
            subGo();
    }

    /**
     * Shows the no-permissions alert; it starts no new request, so the permission chain stops at
     * this point.
     */
    public void permissionsDenied() {
        SDDialog.showAlertDialog(context, getString(R.string.mp_cloud_sync_no_permisos));
    }

    /**
     * Opens the system prompt for this package's battery exemption; the answer comes back to
     * onActivityResult under OVERLAY_PERMISSION_BATERY, which calls go to check it again.
     */
    private void requestBatery(){
        String packageName = getPackageName();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + packageName));
        startActivityForResult(intent, OVERLAY_PERMISSION_BATERY);
    }

    /**
     * Explains the missing notification-policy access and, on the positive button, opens the
     * system settings list for it; returning lands in onActivityResult under
     * OVERLAY_PERMISSION_NOTIFICATION, which re-checks the grant.
     */
    public void requestPermissionNotification(){
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_cloud_sync_no_permisos_notificar));

        sdDialogBuilder.setPositiveButton(getString(R.string.mp_dialog_ir_configurar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivityForResult(intent, OVERLAY_PERMISSION_NOTIFICATION);

                dlgPermissionNotification.dismiss();
            }
        });
        dlgPermissionNotification = sdDialogBuilder.getAlertDialog();
        dlgPermissionNotification.show();
    }

    /**
     * Same pattern for drawing over other apps: the settings screen opens for this package and its
     * return is checked under OVERLAY_PERMISSION_REQ_CODE.
     */
    public void requestPermissionWindowsManager(){
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_cloud_sync_no_permisos_sobreponer));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_dialog_ir_configurar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);

                dlgPermissionWindowsManager.dismiss();
            }
        });
        dlgPermissionWindowsManager = sdDialogBuilder.getAlertDialog();
        dlgPermissionWindowsManager.show();
    }

    /**
     * Explains background location before the system request. On API 30+ the button is labeled for
     * the settings screen and requests code 102 with the background-only list set by
     * checkBackgroundLocationPermissionAPI30; on lower versions it requests code 103 with whatever
     * PERMISSIONS holds, which on API 29 is fine plus background location.
     */
    public void requestPermissionBackgroundLocation() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(this, R.layout.dialog_info_permiso_ubicacion_segundo_plano);
        sdDialogBuilder.setTitleEmpty(true);

        AppCompatButton btnContinuar = (AppCompatButton) sdDialogBuilder.findViewById(R.id.dlg_btn_continuar);
        AppCompatTextView txvMessage = (AppCompatTextView) sdDialogBuilder.findViewById(R.id.dlg_txv_message);

        btnContinuar.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? "Ir a Configuración" : "Continuar");
        // BufferType.SPANNABLE keeps the bold span built by messagePermissionDialog.
        txvMessage.setText(messagePermissionDialog(), TextView.BufferType.SPANNABLE);

        dlgPermissionBackgroundLocation = sdDialogBuilder.getAlertDialog();
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgPermissionBackgroundLocation.dismiss();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST_BACKGROUND_LOCATION_ANDROID_11);
                }else{
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST_LOCATION_ANDROID_10);
                }
            }
        });
        dlgPermissionBackgroundLocation.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlgPermissionBackgroundLocation.show();
    }

    /**
     * Formats the app name, with its dots removed, and the permission phrase into the template,
     * then bolds the first occurrence of that phrase. For a 10-character phrase found at index 25
     * the span runs from 25 to 35, end exclusive.
     */
    private Spannable messagePermissionDialog() {
        String appName = getString(R.string.app_name).replace(".","");
        String message = getString(R.string.mp_message_permission);
        String messagePermission = String.format(getString(R.string.mp_message_info_permission_segundo_plano), appName, message);
        Spannable messageSpannable = new SpannableString(messagePermission);

        int indexInicial = messagePermission.indexOf(message);
        int indexFinal = messagePermission.indexOf(message) + message.length();
        messageSpannable.setSpan(new StyleSpan(Typeface.BOLD), indexInicial, indexFinal, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return messageSpannable;
    }

    /**
     * Turns the downloaded parameter list into preferences. Each list item is serialized to JSON
     * and read back as GrParametro, and its code and value go into a map, so a repeated code keeps
     * the last value. A missing required code makes get return null and trim throw, which the
     * catch turns into the same key_pcProperties fallback as an empty or null list.
     */
    private void subConfigurarAmazon_ex1(long ijProcessKey) {
        try {
            BeanRespuesta beanRespuesta = (BeanRespuesta) getHttpConexion(ijProcessKey).getHttpResponseObject();
            List<Object> dataList = beanRespuesta.getLista();
            HashMap<String, String> mapParameters = new HashMap<>();
            String jsonList;
            GrParametro beanParameter;

            if (dataList != null) {
                if (dataList.size() > 0) {
                    for (Object item : dataList) {
                        jsonList = BeanMapper.toJson(item);
                        Log.i(this.getClass().getSimpleName(), "jsonList:" + jsonList);
                        beanParameter = (GrParametro) BeanMapper.fromJson(jsonList, GrParametro.class);
                        mapParameters.put(beanParameter.getCodParametro(), beanParameter.getValor());
                    }
                    // The connection source is set to key_pcCompany before validation; each
                    // failure branch below overwrites it with key_pcProperties.
                    SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                    HashMap<String, String> newPreferences = new HashMap<>();
                    newPreferences.put("key_ServiceName", mapParameters.get("SERVICE_NAME").trim());
                    newPreferences.put("key_UrlName", mapParameters.get("URL_SERVER").trim());
                    newPreferences.put("key_Server", mapParameters.get("SERVER").trim());
                    newPreferences.put("key_MqttHost", mapParameters.get("MQTT_HOST").trim());
                    newPreferences.put("key_ServiceNameBackup", mapParameters.get("SERVICE_NAME_BACKUP").trim());
                    newPreferences.put("key_UrlNameBackup", mapParameters.get("URL_SERVER_BACKUP").trim());
                    newPreferences.put("key_ServerBackup", mapParameters.get("SERVER_BACKUP").trim());
                    newPreferences.put("key_MqttHostBackup", mapParameters.get("MQTT_HOST_BACKUP").trim());
                    // Accepted only if every key has a value from this download or an already
                    // stored one; then non-empty values are written, and the current time and the
                    // hard-coded version string are saved so the next start can skip the download.
                    if (subValidateErrorProperties(newPreferences)) {
                        subValidateAndwritePreference(newPreferences);
                        Log.i(this.getClass().getSimpleName(), "ACTUALIZADO CORRECTAMENTE");
                        SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                        SDPreference.fnWrite(this, "PREFERENCE_KEY_FECHA_AMAZON", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                        SDPreference.fnWrite(this, "PREFERENCE_KEY_VERSION_APP", "2.5.0.8");
                        fnGoToCodigoSplash();

                    } else {
                        Log.e(this.getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                        SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                        fnGoToCodigoSplash();
                    }
                } else {
                    Log.e(this.getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                    SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                    fnGoToCodigoSplash();
                }
            } else {
                Log.e(this.getClass().getSimpleName(), "ERROR NO SE PUEDEN OBTENER");
                SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
                fnGoToCodigoSplash();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "ERROR <subConfigurarAmazon> " + ex.getMessage());
            SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
            fnGoToCodigoSplash();
        }
    }

    /**
     * Stops PushServicePaho through the application context, with the .STOP action set on the
     * intent.
     */
    public void subDetenerServicioPush() {
        Log.i(this.getClass().getSimpleName(), "INFO subDetenerServicioPush");
        Intent intent = new Intent(thisContext, PushServicePaho.class);
        intent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(intent);
    }

    /**
     * Chooses the next screen once permissions are done. When the client code from properties is
     * NXVDEMO and EnumNexusClients.NEXUS_TAXI yields an empty code, ActCodigoDemo opens; otherwise
     * the parameters are downloaded if the freshness check below asks for it, and the splash
     * screen opens directly if not.
     */
    private void subGo() {
        if (Util.fnGetCodNexusClientProperties(this).equalsIgnoreCase("NXVDEMO")) {
            if (Enums.EnumNexusClients.NEXUS_TAXI.getCodNexusClient(this).equals("")){
                startActivity(new Intent(this, ActCodigoDemo.class));
                finish();
            }else{
                if (subNeedDownloadAmazonToday())
                    subHttpObtenerIp();
                else
                    fnGoToCodigoSplash();
            }
        }else{
            if (subNeedDownloadAmazonToday())
                subHttpObtenerIp();
            else
                fnGoToCodigoSplash();
        }
    }

    /**
     * Sends the parameter request asynchronously; the answer arrives in subAccDesMensaje under
     * PROCESS_OBTENER_IP. For the NXVDEMO client the client code comes from the stored demo
     * preference, otherwise from the properties; both use the product code from properties.
     * Operation 20 is set on both the parameter bean and the envelope.
     */
    private void subHttpObtenerIp() {
        try {
            BeanEnvio beanEnvio = new BeanEnvio();
            GrParametro beanParametro = new GrParametro();
            if (Util.fnGetCodNexusClientProperties(this).equals("NXVDEMO")){
                beanParametro.setCodCliente(SDPreference.fnRead(this, "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
                beanParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
            }else{
                beanParametro.setCodCliente(Enums.ParamProperties.COD_NEXUS_CLIENT.getProperty(thisContext));
                beanParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
            }
            beanParametro.setOperacion(20);
            beanEnvio.setObjeto(beanParametro);
            beanEnvio.setOperacion(20);
            String jsonEnvio = BeanMapper.toJson(beanEnvio);
            Log.i(this.getClass().getSimpleName(),"AMAZON_URL" + " - json : " + jsonEnvio);
            HttpGetParameters httpGetAmazonParameters = new HttpGetParameters(thisContext, jsonEnvio, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_OBTENER_IP);
            httpGetAmazonParameters.execute();
        } catch (Exception ex) {
            // A failure while building or starting the request is only logged, so no callback and
            // no navigation follow.
            Log.e(this.getClass().getSimpleName(), "ERROR" + ex.getMessage());
        }
    }

    /**
     * Decides whether to download: always when Parameters forces it, when the stored timestamp or
     * version is empty, when the version differs from the one written on success, or when the
     * timestamp cannot be parsed. Otherwise whole days are counted by integer division, so 47
     * hours gives 1 and no download, while 48 hours gives 2 and a download.
     */
    private boolean subNeedDownloadAmazonToday() {
        if (Parameters.forzarDescargaComunidad(context))
            return true;
        else {
            String fechaAmazon = SDPreference.fnRead(this, "PREFERENCE_KEY_FECHA_AMAZON");
            String version = SDPreference.fnRead(this, "PREFERENCE_KEY_VERSION_APP");

            if (fechaAmazon.isEmpty() || version.isEmpty() || !version.equals("2.5.0.8"))
                return true;
            else {
                try {
                    long longFechaAmazon = Long.parseLong(fechaAmazon);
                    Calendar fechaAmazonCalendar = Calendar.getInstance();
                    fechaAmazonCalendar.setTimeInMillis(longFechaAmazon);

                    long diffDays = (Calendar.getInstance().getTimeInMillis() - fechaAmazonCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);
                    if (diffDays > 1)
                        return true;
                    else
                        return false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return true;
                }
            }
        }
    }

    /**
     * Writes each non-empty value over its stored key; an empty value leaves the stored one
     * untouched whether or not it exists. A map with an empty key_Server and key_MqttHost set to h
     * keeps the stored server and writes h.
     */
    private void subValidateAndwritePreference(HashMap<String, String> preferences) {
        String actualIp;

        for (String key : preferences.keySet()) {
            actualIp = SDPreference.fnRead(this.getApplicationContext(), key);

            if (preferences.get(key).equals("")){
                if (!actualIp.equals(""))
                    continue;
            }else{
                SDPreference.fnWrite(this.getApplicationContext(), key, preferences.get(key));
            }
        }
    }

    /**
     * For the NXVDEMO client, shows a bottom sheet where one listener retries the request and the
     * other exits the app; other clients fall back to key_pcProperties and the splash screen.
     */
    private void subValidateAppDemo() {
        if (Util.fnGetCodNexusClientProperties(this).equals("NXVDEMO")){
            SDDialog.showDialogBottomSheetListener(
                    context,
                    getString(R.string.mp_cloud_sync_no_conectar_servidor),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subHttpObtenerIp();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new SDActivityGestor().exitApplication(ActCloudSync.this, false);
                        }
                    });
        }else{
            SDPreference.fnWrite(this.getApplicationContext(), "key_ParameterConnection", "key_pcProperties");
            fnGoToCodigoSplash();
        }
    }

    /**
     * Returns false as soon as a key has neither a downloaded value nor a stored one, so a blank
     * parameter is accepted only when an earlier run already saved that key.
     */
    private boolean subValidateErrorProperties(HashMap<String, String> preferences) {
        String actualIp;
        for (String key : preferences.keySet()) {
            actualIp = SDPreference.fnRead(this.getApplicationContext(), key);
            if (preferences.get(key).equals("") && actualIp.equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flips isUseServerBackupFlag and returns the new value: false becomes true and returns true,
     * true becomes false and returns false.
     */
    private boolean subVerificarUseServer() {
        if (isUseServerBackupFlag) {
            isUseServerBackupFlag = false;
            return false;
        } else {
            isUseServerBackupFlag = true;
            return true;
        }
    }

    /**
     * Asks for notification-policy access on API 24+ when it is missing, except on low-memory
     * devices as judged by checkIfAndroidGO, which go straight to go; when access is present or
     * not applicable it also goes to go.
     */
    public void validadPermisoNotification(){
        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !n.isNotificationPolicyAccessGranted()) {
            if(!checkIfAndroidGO())
                requestPermissionNotification();
            else{
                go();
            }
        }else
            go();
    }

    /**
     * Checks the overlay permission on API 23+, opening the settings explanation when it is
     * missing and otherwise moving on to the notification step; below API 23 it does nothing.
     */
    public void validadPermisoSobrePosicion(){
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!Settings.canDrawOverlays(this)) {
                requestPermissionWindowsManager();
            }else{
                validadPermisoNotification();
            }
        }
    }

    /**
     * Start of the chain. On API 30+ an already granted fine location jumps to the background
     * check; on 29 granted fine plus background jumps to the remaining permissions; on 23 to 28 a
     * granted full list jumps to the overlay check; below 23 runtime permissions do not apply and
     * go runs at once.
     */
    private void validatePermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                if(!Permission.verifyPermissions(this, PERMISSIONS))
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST_FINE_LOCATION_ANDROID_11);
                else
                    checkBackgroundLocationPermissionAPI30();
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
                if (!Permission.verifyPermissions(this, PERMISSIONS))
                    requestPermissionBackgroundLocation();
                else
                    requestPermissions();
            }else{
                if(!Permission.verifyPermissions(this, PERMISSIONS))
                    ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST);
                else
                    validadPermisoSobrePosicion();
            }
        } else
            go();
    }

    /**
     * Replaces PERMISSIONS with background location alone, then explains and requests it if it is
     * missing, or moves on to the remaining permissions if it is granted.
     */
    private void checkBackgroundLocationPermissionAPI30() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            };
            if(!Permission.verifyPermissions(this, PERMISSIONS))
                requestPermissionBackgroundLocation();
            else
                requestPermissions();
        }else{
            go();
        }
    }

    /**
     * Overwrites PERMISSIONS with the four non-location permissions and requests them under code
     * 100 even if they are already granted; in that case the system answers without a dialog, and
     * the result routes to the overlay step.
     */
    private void requestPermissions() {
        PERMISSIONS = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE
        };
        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_REQUEST);
    }
}
