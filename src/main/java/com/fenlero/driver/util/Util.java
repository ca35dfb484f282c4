/*
 * Static helpers for the driver app, tied together by a few shared static fields. fnSpeakText
 * stops any earlier alert, vibrates, builds the shared TextToSpeech engine t1 and schedules
 * repeated speech through countDownTimer, and fnDetenerNotificacionSpeak tears all three down.
 * fnStreamVolume saves the music and ring volumes and raises them to maximum, and
 * fnReturnStreamVolume restores them, so it only has an effect after fnStreamVolume has stored am.
 * Server URLs come either from Conexion_server or from the properties, with a backup choice based
 * on the current driver, and then pass through validarUrlInstancia. The toast helpers share
 * msgToast, so each new toast cancels the one before it.
 */
package com.fenlero.driver.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.broadcast.ReiniciarBroadcast;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.listener.ObservableApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.app.SDApp;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Create a Util class to useful APPLICATION
 */
@SuppressLint("CommitPrefEdits")
public class Util {

    /**
     * Log tag used by the volume helpers and the logout paths.
     */
    private static String TAG = "Util";
    /**
     * Pending one-second timer from subIniciarSpeak; kept so fnDetenerNotificacionSpeak can cancel
     * speech that has not started yet.
     */
    private static CountDownTimer countDownTimer;
    /**
     * Single shared TextToSpeech engine. fnSpeakText, fnVerificarTTSEnable and
     * fnVerificarOnlyTTSEnable each replace it, and the speak timer reads it when it fires.
     */
    private static TextToSpeech t1;
    /**
     * Vibrator from the last fnSpeakText call, kept so the vibration pattern can be cancelled.
     */
    private static Vibrator vibrator;
    /**
     * Music stream volume saved by fnStreamVolume before it raises the volume to maximum;
     * fnReturnStreamVolume writes it back.
     */
    private static int volumeStream=0;
    /**
     * Ring stream volume saved by fnStreamVolume and restored by fnReturnStreamVolume.
     */
    private static int volumeStreamRing=0;
    /**
     * Last toast shown by any toast helper here, cancelled before a new one is made so toasts do
     * not queue up.
     */
    private static Toast msgToast;
    /**
     * Set by the onInit listener in fnVerificarOnlyTTSEnable: true when the engine reports ERROR,
     * false otherwise.
     */
    static Boolean aBoolean = false;
    private static Boolean flagIniciar;
    /**
     * AudioManager stored by fnStreamVolume; while it is null, fnReturnStreamVolume does nothing.
     */
    private static AudioManager am;

    /**
     * Decodes Base64 text and decrypts it with a DESede key derived from a fixed passphrase. On
     * any failure (bad Base64, wrong key, bad padding) it prints the stack trace and returns an
     * empty string.
     */
    public static String Desencriptar(String textoEncriptado) {

        String base64EncryptedString = "";
        String key = "YOUR_DECRYPTION_KEY";
        try {
            byte[] message = Base64.decodeBase64(textoEncriptado.getBytes("utf-8"));
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestOfPassword = md.digest(key.getBytes("utf-8"));
            // MD5 yields 16 bytes, but DESede needs a 24-byte key, so copyOf extends the digest
            // and fills the last 8 bytes with zeros.
            byte[] keyBytes = Arrays.copyOf(digestOfPassword, 24);
            SecretKey secretKey = new SecretKeySpec(keyBytes, "DESede");
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE,secretKey);
            byte[] plainTextBytes = cipher.doFinal(message);
            base64EncryptedString = new String(plainTextBytes, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return base64EncryptedString;
    }

    public static boolean fnIsUpdateImei(Context ioContext){
        return false;
    }

    /**
     * Recursively deletes the app cache directory; any exception is swallowed, so a failure is
     * silent.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Depth-first delete that returns true only if dir and everything under it were removed. It
     * stops at the first child that fails, leaving the remaining siblings in place. It returns
     * false for null or for a path that is neither a directory nor a file, for example one that
     * does not exist.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // A directory can only be deleted once it is empty, so this runs after every child has
            // been removed.
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    // Conversor a pixeles de un valor DP cualquiera
    public static int dpToPx(Context ioContext, int dp) {
        // Uses the screen's physical horizontal dpi rather than the density bucket. For example,
        // with xdpi 320 the scale is 2, so 10 dp becomes 20 px.
        float xdpi = ioContext.getResources().getDisplayMetrics().xdpi;
        float scalefactor = xdpi / 160;
        int pixeles = Math.round(dp * scalefactor);
        return pixeles;
    }

    /**
     * Cancels every notification this app has posted, through the application context.
     */
    public static void fnCancelAllNotifications(final Context poContext) {
        NotificationManager notificationManager = (NotificationManager) poContext.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Stops everything fnSpeakText started: the pending speak timer, the TTS engine (stopped and
     * shut down) and the vibration. Each step is skipped when that field is still null.
     */
    public static void fnDetenerNotificacionSpeak() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(t1 != null) {
            t1.stop();
            t1.shutdown();
        }
        if(vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Reads COD_NEXUS_CLIENT from the properties loaded by Utilitario.readProperties; the result
     * is null when the key is absent.
     */
    public static String fnGetCodNexusClientProperties(Context ioContext){
        Properties oProperties = Utilitario.readProperties(ioContext);
        return oProperties.getProperty("COD_NEXUS_CLIENT");
    }

    public static String fnGetCodNexusProductProperties(Context ioContext){
        Properties oProperties = Utilitario.readProperties(ioContext);
        return oProperties.getProperty("COD_NEXUS_PRODUCT");
    }

    /**
     * Picks the primary or backup server URL from one of two sources, then rewrites it for the
     * selected instance. The source is Conexion_server when fnValidarParameterConnection is true,
     * otherwise the properties. The backup URL is used when there is no current driver or that
     * driver has isUseServerBackup set.
     */
    public static String fnGetUrlServer(Context ioContext){
        String oStringUrl="";
        if(fnValidarParameterConnection(ioContext)){
            oStringUrl= Conexion_server.obtenerUrl();
            boolean useServidorBackup = false;
            // No logged-in driver counts as "use backup", so before login the backup URL is always
            // used.
            if (ApplicationClass.getInstance().getCurrentConductor() == null ||
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                useServidorBackup = true;
            }
            if (useServidorBackup) {
                oStringUrl= Conexion_server.obtenerUrlBackup();
            }
        }else{
            oStringUrl= Enums.ParamProperties.URL_SERVER.getProperty(ioContext);
            boolean useServidorBackup = false;
            if (ApplicationClass.getInstance().getCurrentConductor() == null ||
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                useServidorBackup = true;
            }
            if (useServidorBackup) {
                oStringUrl= Enums.ParamProperties.URL_SERVER_BACKUP.getProperty(ioContext);
            }
        }
        // Rewrites the URL tokens for a DESARROLLO or CERTIFICACION instance; in any other case
        // the URL is returned unchanged.
        String sValueInstancia = Util.validarUrlInstancia(ioContext,oStringUrl);
        Log.i(Util.class.getSimpleName(),"URL USADA SERVER"+ sValueInstancia );
        return sValueInstancia;
    }

    /**
     * Same source and backup rules as fnGetUrlServer, applied to the service name instead of the
     * server URL, with the same instance rewrite at the end.
     */
    public static String fnGetUrlServerName(Context ioContext){
        String oStringUrl="";
        if(fnValidarParameterConnection(ioContext)){
            oStringUrl= Conexion_server.obteneUrlServernamer();
            boolean useServidorBackup = false;
            if (ApplicationClass.getInstance().getCurrentConductor() == null ||
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                useServidorBackup = true;
            }
            if (useServidorBackup) {
                oStringUrl= Conexion_server.obtenerUrlServerNameBackup();
            }
        }else{
            oStringUrl= Enums.ParamProperties.SERVICE_NAME.getProperty(ioContext);
            boolean useServidorBackup = false;
            if (ApplicationClass.getInstance().getCurrentConductor() == null ||
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                useServidorBackup = true;
            }
            if (useServidorBackup) {
                oStringUrl= Enums.ParamProperties.SERVICE_NAME_BACKUP.getProperty(ioContext);
            }
        }
        String sValueInstancia = Util.validarUrlInstancia(ioContext,oStringUrl);
        Log.i(Util.class.getSimpleName(),"URL USADA SERVER NAME"+sValueInstancia);
        return sValueInstancia;
    }

    /**
     * Restores the music and ring volumes saved by fnStreamVolume; the flags value 0 changes them
     * without showing the volume UI.
     */
    public static void fnReturnStreamVolume(){

        if(am != null){
            Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
            am.setStreamVolume(AudioManager.STREAM_RING, volumeStreamRing, 0);
        }
    }

    /**
     * Plays a spoken alert: it cancels any earlier alert, vibrates, builds a new TTS engine and
     * schedules the text to be spoken after a one-second delay.
     */
    public static void fnSpeakText(final Context context, final String text) {

        fnDetenerNotificacionSpeak();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrator pattern in milliseconds, alternating off and on and starting with a 0 ms delay:
        // four 300 ms pulses separated by 200, 500 and 200 ms pauses, about 2.1 s in total. The -1
        // means it does not repeat.
        long milisegundos[] = {0, 300, 200, 300, 500, 300, 200, 300};
        vibrator.vibrate(milisegundos, -1);

        // TTS initialisation is asynchronous, so onInit only sets the language; the speaking
        // itself is left to the delayed timer in subIniciarSpeak.
        t1 = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(getClass().getSimpleName(), "TextToSpeech.status: " + status);
                if (status != TextToSpeech.ERROR) {
                    Log.i(getClass().getSimpleName(), "TextToSpeech.SUCCESS");
                    t1.setLanguage(Locale.ROOT);
                }else {
                    Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
                }
            }
        });
        // Scheduled right after construction; the one-second timer gives onInit time to complete
        // before speak is called.
        subIniciarSpeak(text);
    }

    /**
     * Saves the current music and ring volumes, then sets both streams to their maximum. Callers
     * should pair this with fnReturnStreamVolume to put the saved levels back.
     */
    public static void fnStreamVolume(Context context){
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        int maxVolume=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume,0);
        volumeStreamRing = am.getStreamVolume(AudioManager.STREAM_RING);
        am.setStreamVolume(AudioManager.STREAM_RING,am.getStreamMaxVolume(AudioManager.STREAM_RING),0);
    }

    public static void programarAlarmaWakeUp(Context ioContext) {
    }

    public static void detenerAlarmaWakeup(Context ioContext) {
    }

    /**
     * Opens navigation in the app chosen in the DAO setting. If that setting equals the MAPS
     * package, it uses the MAPS app; any other value selects the WAZE app. When the chosen app is
     * not installed, it offers a dialog to install it instead. Any exception, including a null
     * setting failing at equals, ends in a centred error toast.
     */
    public static void fnSubGotoAppsNavigation(final Context ioContext,
                                               LatLng latLngOrigen, LatLng latLngDestino) {
        try {
            DaoMaestros oDaoMaestros = new DaoMaestros(ioContext);
            String lsBeanMapa = oDaoMaestros.fnGetConfigMapaNavegacion();
            if (lsBeanMapa.equals(Enums.PackageAplications.MAPS.getPackage())) {
                if (!SDApp.isPackageExisted(ioContext, Enums.PackageAplications.MAPS.getPackage())) {
                    ivShowConfirmDialogInstallApps(ioContext, Enums.PackageAplications.MAPS);
                } else {
                    // MAPS receives both origin and destination, while WAZE below only needs the
                    // destination.
                    ivGotoMap(ioContext, latLngOrigen, latLngDestino);
                }
            } else {
                if (!SDApp.isPackageExisted(ioContext, Enums.PackageAplications.WAZE.getPackage())) {
                    ivShowConfirmDialogInstallApps(ioContext, Enums.PackageAplications.WAZE);
                } else {
                    ivGotoWaze(ioContext, latLngDestino);
                }
            }
        } catch (Exception e) {
            Log.e("Util", "fnValidateExistWazeApp Error" + e.getMessage());
            Util.showToastCustomWithPosition(ioContext,
                    "Sucedio un inconveniente al abrir la aplicacion", Gravity.CENTER);
        }
    }

    /**
     * Returns a tinted ARGB_8888 copy and leaves inputBitmap unchanged. The SRC_IN color filter
     * turns each pixel into tintColor scaled by that pixel's alpha, so the shape is kept and only
     * the colour changes.
     */
    public static Bitmap fnTintBitmap(Bitmap inputBitmap, int tintColor) {
        Bitmap mutableBitmap = inputBitmap.copy(Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(mutableBitmap, 0, 0, paint);
        return mutableBitmap;
    }

    /**
     * True only when the stored connection parameter is exactly "key_pcCompany"; this choice
     * decides which URL source the server helpers read.
     */
    public static Boolean fnValidarParameterConnection(Context ioContext) {
        String lsParameterConnection = SDPreference.fnRead(ioContext, "key_ParameterConnection");
        if (lsParameterConnection.equals("key_pcCompany")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether a service of the given class is running by comparing its fully qualified
     * class name with each running service that ActivityManager reports.
     */
    public static Boolean fnValidateIfServiceListenerIsActive(Context ioContext, Class<?> classService) {
        ActivityManager manager = (ActivityManager) ioContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (classService.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the shared TTS engine with a new one and returns the current value of aBoolean. The
     * onInit listener later sets aBoolean to true when the engine reports ERROR and to false
     * otherwise.
     */
    public static boolean fnVerificarOnlyTTSEnable(final Context context ) {
        if(t1 != null) {
            t1.shutdown();
        }
        t1 = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(getClass().getSimpleName(), "TextToSpeech.status: " + status);
                if (status != TextToSpeech.ERROR) {
                    t1.setLanguage(Locale.ROOT);
                    aBoolean = false;
                }else {
                    Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
                    aBoolean = true;
                }
            }
        });
        return aBoolean;
    }

    /**
     * Replaces the shared TTS engine and records whether it initialised: onInit writes "1" to
     * key_TTSEnable on success and an empty string on ERROR.
     */
    public static void fnVerificarTTSEnable(final Context context) {
        if(t1 != null) {
            t1.shutdown();
        }
        t1 = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Log.i(getClass().getSimpleName(), "TextToSpeech.status: " + status);
                if (status != TextToSpeech.ERROR) {
                    t1.setLanguage(Locale.ROOT);
                    SDPreference.fnWrite(context, "key_TTSEnable", "1");
                }else {
                    Log.i(getClass().getSimpleName(), "TextToSpeech.ERROR");
                    SDPreference.fnWrite(context, "key_TTSEnable", "");
                }
            }
        });
    }

    /**
     * True when the DAO returns at least one unread notification. A null list, an empty list or an
     * exception all give false.
     */
    public static boolean fnVerifyPendingNotifications(Context poContext) {
        boolean flagShowNotification = false;
        try {
            DaoMaestros poDaoMaestros = new DaoMaestros(poContext);
            List<BeanNotificationSqllite> leBeanNotification = poDaoMaestros.fnSelectNoReadNotification();
            if (leBeanNotification != null && leBeanNotification.size() > 0) {
                flagShowNotification = true;
            }
        } catch (Exception e) {
                Log.e(poContext.getClass().getSimpleName(), "ERROR EXPECTION :" + e.getMessage());
            }
        return flagShowNotification;
    }

    /**
     * Opens ActNotification when the DAO reports a priority-service notification; otherwise it
     * only queries the unread list. Exceptions are logged and not rethrown.
     */
    public static void fnVerifyPendingNotificationsPriorityService(Context poContext){
        DaoMaestros poDaoMaestros = new DaoMaestros(poContext);
        try {
            if(poDaoMaestros.fnIfExistNotifPriorityService()) {
                Intent intent = new Intent(poContext, ActNotification.class);
                poContext.startActivity(intent);
            }else{
                List<BeanNotificationSqllite> leBeanNotification = poDaoMaestros.fnSelectNoReadNotification();
                if(leBeanNotification != null && leBeanNotification.size() > 0) {
                    int cantidad = leBeanNotification.size();
                }
            }
        } catch (Exception e) {
            Log.e(poContext.getClass().getSimpleName(), "ERROR EXCEPTION: " + e.getMessage());
        }
    }

    /**
     * Converts each element to classType by serialising it to JSON and parsing it back with
     * BeanMapper. Null or empty input gives an empty list. If an element fails, the exception is
     * logged and the list holds only the elements converted before it.
     */
    public static <T> List<T> getListGenericCast(List<Object> pLstObject, Class<T> classType) {
        List<T> lstt = new ArrayList<>();

        try {

            if (pLstObject != null && pLstObject.size() > 0) {
                lstt = new ArrayList<>();
                for (Object o : pLstObject) {

                    String jsonList = BeanMapper.toJson(o);
                    Log.i("UTIL", "jsonList:" + jsonList);
                    BeanMapper.fromJson(jsonList, classType);
                    lstt.add(classType.cast(BeanMapper.fromJson(jsonList, classType)));
                }
            }
        } catch (Exception e) {
            Log.e("UTIL", "Exception:[" + e.getMessage() + "]");
            e.printStackTrace();
        }
        return lstt;
    }

    /**
     * Closes the progress dialog on the host named by the enum. The context must really be an
     * SDCompactActivity or SDService to match the enum, or the cast throws; any other enum value
     * does nothing.
     */
    public static void hideDialog(Context context, ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        switch (poEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                ((SDCompactActivity) context).closeProgressDialog(-1);
                break;
            case SD_SERVICE:
                ((SDService) context).closeProgressDialog(-1);
                break;
        }
    }

    /**
     * Matches packageName against the process names from getRunningAppProcesses; a null list or an
     * exception gives false.
     */
    public static boolean isAppRunning(final Context context, final String packageName) {
        try {
            final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if (procInfos != null) {
                for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
                    if (processInfo.processName.equals(packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void ivGoToPlayStoreApp(Context ioContext, String psPackegeApp){
        try {
            ioContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + psPackegeApp)));
        } catch (ActivityNotFoundException anfe) {
            ioContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + psPackegeApp)));
        }
    }

    /**
     * Opens a Maps URL with saddr set to the origin and daddr set to the destination. A coordinate
     * pair counts as missing when either its latitude or its longitude is exactly 0. If the
     * destination is missing, only the origin is sent. If the origin is missing, it shows a toast
     * and opens nothing.
     */
    private static void ivGotoMap(Context ioContext, LatLng latLngOrigen, LatLng latLngDestino){
        if(latLngOrigen.latitude != 0 && latLngOrigen.longitude != 0 ){
            if(latLngDestino.latitude != 0 && latLngDestino.longitude != 0 ){
                String lsUrlMaps = "http://maps.google.com/maps?saddr="+latLngOrigen.latitude+","+latLngOrigen.longitude+
                        "&daddr="+latLngDestino.latitude+","+latLngDestino.longitude;
                Log.i("Util/ivGotoMap ", "uri maps: " + lsUrlMaps);
                ioContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(lsUrlMaps)));
            }else{
                String lsUrlMaps = "http://maps.google.com/maps?saddr="+latLngOrigen.latitude+","
                        +latLngOrigen.longitude;
                Log.i("Util/ivGotoMap ", "uri maps: " + lsUrlMaps);
                ioContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(lsUrlMaps)));
            }
        }else{
            Util.showToastCustomWithPosition(ioContext, ioContext.getString(R.string.mp_servicio_curso_coordenadas), Gravity.CENTER);
        }
    }

    private static void ivGotoWaze(Context ioContext, LatLng latLngDestino){
        if(latLngDestino.latitude != 0 && latLngDestino.longitude != 0 ) {
            String lsUrlWaze = "waze://?ll="+latLngDestino.latitude+","+
                    latLngDestino.longitude+"&navigate=yes";
            Log.i("Util/fnSubGotoWaze ", "uri waze: " + lsUrlWaze);
            ioContext.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( lsUrlWaze)));
        }else{
            Util.showToastCustomWithPosition(ioContext, ioContext.getString(R.string.mp_servicio_curso_coordenadas), Gravity.CENTER);
        }
    }

    /**
     * Shows a bottom-sheet dialog whose message depends on the package enum; the GPS-disabled text
     * is the default. Accept dismisses the dialog and opens the package's store page, and Cancel
     * only dismisses it.
     */
    public static void ivShowConfirmDialogInstallApps(final Context ioContext,
                                                      final Enums.PackageAplications packageAplications) {
        String psMessage = ioContext.getString(R.string.mp_util_gps_deshabilitado);
        if(packageAplications == Enums.PackageAplications.WAZE){
            psMessage = ioContext.getString(R.string.mp_util_no_aplication_waze);
        }else if(packageAplications == Enums.PackageAplications.MAPS){
            psMessage = ioContext.getString(R.string.mp_util_no_aplication_maps);
        }else if(packageAplications == Enums.PackageAplications.TEAMVIEWER){
            psMessage = ioContext.getString(R.string.mp_util_no_aplication_maps);
        }
        final SDDialogBottomSheet alertDialog = new SDDialogBottomSheet(ioContext, psMessage);
        alertDialog.setPositiveButton(ioContext.getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Util.ivGoToPlayStoreApp(ioContext, packageAplications.getPackage());
            }
        });
        alertDialog.setNegativeButton(ioContext.getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Maps null to an empty string and doubles each single quote, the escaping used for SQL string
     * literals; for example it's becomes it''s.
     */
    public static String nullToBlack(String s) {
        return (s == null ? "" : s.replace("'", "''"));
    }

    /**
     * Launches the app's launcher activity. It returns false when the package has no launch intent
     * or when starting it throws, and true after startActivity succeeds.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends one entry to a per-day file named log_yyyyMMdd.txt under app_name/log in external
     * storage, creating the folder if needed. Each entry is the locale's date-time, a colon, the
     * text and a newline. IO errors are only printed.
     */
    public static void saveLog(Context myContext, StringBuilder stringBuilder) {

        File root = Environment.getExternalStorageDirectory();

        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date date = new Date();
        String currentDate =  dateFormat.format(date);
        File sdAppPath = new File(root.getAbsolutePath() + "/" + myContext.getString(R.string.app_name) + "/log");

        if(!sdAppPath.exists())     sdAppPath.mkdirs();
        SimpleDateFormat formatterDate = new SimpleDateFormat("yyyyMMdd");
        Calendar calender = Calendar.getInstance();
        String dateFile = formatterDate.format(calender.getTime());
        File textFile= new File(sdAppPath,"log_"+dateFile+".txt");
        // FileWriter in append mode, so repeated calls on the same day add to the same file.
        try (BufferedWriter file = new BufferedWriter(new FileWriter(textFile, true))) {
            file.append(currentDate+":"+stringBuilder.toString());
            file.newLine();
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of hideDialog: it shows a progress dialog with msj on the host chosen by the
     * enum, with the same cast requirement.
     */
    public static void showDialog(Context context, String msj, ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        switch (poEnumTipActividad) {
            case SD_COMPACT_ACTIVITY:
                ((SDCompactActivity) context).showProgressDialog(msj, -1);
                break;
            case SD_SERVICE:
                ((SDService) context).showProgressDialog(msj, -1);
                break;
        }
    }

    /**
     * Shows a long Snackbar. WHITE gives black text on the white background colour and BLACK gives
     * white text on the black one; a null style leaves the default look.
     */
    public static void showSnackbar(View poView, Context poContext, String poTextShow, SnackBarStyle poSnackBarStyle) {
        Snackbar snackbar = Snackbar.make(poView, poTextShow, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        if (poSnackBarStyle == SnackBarStyle.WHITE) {
            textView.setTextColor(Color.BLACK);
            sbView.setBackgroundColor(poContext.getResources().getColor(R.color.background_white));
        } else if (poSnackBarStyle == SnackBarStyle.BLACK) {
            textView.setTextColor(Color.WHITE);
            sbView.setBackgroundColor(poContext.getResources().getColor(R.color.background_black));
        }
        snackbar.show();
    }

    /**
     * Cancels the previous toast so only one is visible at a time, then shows a long toast centred
     * on screen.
     */
    public static void showToast(Context pContext, String pTextShow) {

        if (msgToast != null) {
            msgToast.cancel();
        }
        msgToast = Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        msgToast.setGravity(Gravity.CENTER, 0, 0);
        msgToast.show();

    }

    /**
     * Shows a long, centred toast using the toast_desing layout, whose message view is filled with
     * pTextShow; any earlier toast is cancelled first.
     */
    public static void showToastCustom(Activity activity, Context pContext, String pTextShow) {
        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View layout = inflater.inflate(R.layout.toast_desing, null);
        TextView text = layout.findViewById(R.id.toast_desing_message);
        text.setText(pTextShow);

        if (msgToast != null) {
            msgToast.cancel();

            msgToast =  Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);

        } else {
            msgToast =  Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        }

        msgToast.setGravity(Gravity.CENTER, 0, 0);
        msgToast.setView(layout);
        msgToast.show();
    }

    @Deprecated
    public static void showToastCustomWithPosition(Context pContext, String pTextShow, int gravity) {
        LayoutInflater inflater = LayoutInflater.from(pContext);
        @SuppressLint("InflateParams")
        View layout = inflater.inflate(R.layout.toast_desing, null);
        TextView text = layout.findViewById(R.id.toast_desing_message);
        text.setText(pTextShow);

        if (msgToast != null) {
            msgToast.cancel();
            msgToast =  Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        } else {
            msgToast =  Toast.makeText(pContext, pTextShow, Toast.LENGTH_LONG);
        }

        msgToast.setGravity(gravity, 0, 0);
        msgToast.setView(layout);
        msgToast.show();
    }

    /**
     * Logs the driver out and shuts the app down using the application context. It clears the
     * database data and the stored driver, fires ReiniciarBroadcast, unsubscribes and stops push,
     * clears the current driver, stops the app, resets the push observable, clears notifications
     * and kills this package's background processes. An exception stops the remaining steps and is
     * only logged.
     */
    public static void subBorrarYDetenerServicios(){
        try {
            Context ioContext = ApplicationClass.getContext();
            DaoMaestros oDaoMaestro = new DaoMaestros(ioContext);
            oDaoMaestro.fnBorrarDatosBD();
            oDaoMaestro.fnBorrarConductor();
            Intent sendPing = new Intent(ApplicationClass.getContext(), ReiniciarBroadcast.class);
            ioContext.sendBroadcast(sendPing);
            UtilPush.subDesuscribirPush(ioContext);
            UtilPush.subDetenerServicioPush(ioContext);
            ApplicationClass.getInstance().setCurrentConductor(null);
            ApplicationClass.getInstance().stopApp();
            ObservableApp.getInstance().updatePushValue("");
            UtilNotification.clearAllNotification();
            String packageName = ioContext.getPackageName();
            ActivityManager activityManager = (ActivityManager)
                    ioContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);


        } catch (Exception e) {
            Log.e(TAG,"ERROR <subBorrarYDetenerServiciosWhitFlag>: "+e.getMessage());
        }
    }

    /**
     * Records why the session ends, either driver retired or external login, before the data is
     * wiped. The wipe runs 1.5 s later on the main thread.
     */
    public static void subBorrarYDetenerServiciosWhitFlag(Context ioContext, boolean flagRetiro){
        try {
            if (flagRetiro){
                subGuardaPreferenciaConductorRetirado(ioContext);
            } else {
                subGuardaPreferenciaConductorInicioSesion();
            }
            // Main looper: SrvRecibirMensaje calls this from its worker thread, whose looper ends with the service
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    subBorrarYDetenerServicios();
                }
            }, 1500);

        } catch (Exception e) {
            Log.e(TAG,"ERROR <subBorrarYDetenerServiciosWhitFlag>: "+e.getMessage());
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given EditText.
     */
    public static void subCerrarTecladoEditText(Context context, EditText editText) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static void subGuardaPreferenciaConductorInicioSesion(){
        SDPreference.fnWrite(ApplicationClass.getContext(), "LoginConductor",
                "ConductorInicioSesionExterno");
        Log.e("utilX","subGuardaPreferenciaConductorInicioSesion = "+
                "ConductorInicioSesionExterno");
    }

    private static void subGuardaPreferenciaConductorRetirado(Context ioContext){
        SDPreference.fnWrite(ioContext, "RetiroConductor", "ConductorRetirado");
    }

    /**
     * Waits about one second, then speaks the text ten times: the first call flushes the queue and
     * the other nine are queued after it. It reads t1 when the timer fires, so the engine present
     * at that moment is the one used.
     */
    private static void subIniciarSpeak(final String text) {

        countDownTimer = new CountDownTimer(1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                t1.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
                t1.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }.start();
    }

    /**
     * Returns the stored instance only when it is CERTIFICACION or DESARROLLO; any other value is
     * treated as production and gives an empty string.
     */
    public static String validarInstanciaProduccion(Context ioContext){
        String lsInstancia = SDPreference.fnRead(ioContext, "PREF_KEY_INSTANCIA");
        if (!lsInstancia.equals("CERTIFICACION") &&
                !lsInstancia.equals("DESARROLLO")) {
            lsInstancia = "";
        }
        return lsInstancia;
    }

    /**
     * For the DESARROLLO or CERTIFICACION instance, each of the five fixed tokens in the URL is
     * replaced by the lowercased instance name. For example, with DESARROLLO, every 3_0_0 becomes
     * desarrollo. Other instances keep the URL unchanged.
     */
    public static String validarUrlInstancia(Context ioContext, String urlPropertiesDB) {
        String lsInstancia = SDPreference.fnRead(ioContext, "PREF_KEY_INSTANCIA");
        if (lsInstancia.equals("DESARROLLO") ||
                lsInstancia.equals("CERTIFICACION")) {
            String instancia = lsInstancia.toLowerCase();
            urlPropertiesDB = urlPropertiesDB.replace("2_2_2",instancia)
                    .replace("2_2_3",instancia)
                    .replace("3_0_0",instancia)
                    .replace("3_0_5",instancia)
                    .replace("4_0_0",instancia);
        }
        return urlPropertiesDB;
    }

    /**
     * Returns whether GPS is enabled according to SDUtilGPS and shows its settings alert when it
     * is not; an exception gives false.
     */
    public static boolean verificaGPSActivo(Context context) {
        try {
            boolean lbAvailable = SDUtilGPS.checkGPSEnabled(context);
            if (!lbAvailable)
                SDUtilGPS.showSettingsAlert(context);
            return lbAvailable;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When only GPS is off, it builds a type-1 push message with the GPS title and body and passes
     * it as JSON in the MensajeAlerta extra to ActAlerta, along with a toast. Both steps are
     * skipped when either Client check returns true. The method returns GPS availability, or false
     * on an exception.
     */
    public static boolean verificaGPSActivoActivity(Context context) {
        try {
            boolean lbAvailable = SDUtilGPS.checkOnlyGPSEnabled(context);
            if (!lbAvailable) {
                BeanMensajePush mensaje = new BeanMensajePush();
                mensaje.setCuerpoMensaje(context.getString(R.string.mp_util_active_gps));
                mensaje.setTipoMensaje(1);
                mensaje.setTituloMensaje(context.getString(R.string.mp_util_gps_deshabilitado));
                String messageJson = BeanMapper.toJson(mensaje);
                if (!Client.isTaxiAlo45(context) && !Client.isMiTaxi(context)) {
                    SDToast.showToastCustom(context, context.getString(R.string.mp_util_gps_deshabilitado));
                    Intent intentActAlerta = new Intent(context, ActAlerta.class);
                    intentActAlerta.putExtra("MensajeAlerta", messageJson);
                    context.startActivity(intentActAlerta);
                }
            }
            return lbAvailable;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps only the characters with codes 48 to 57, the ASCII digits 0 to 9, so (01) 234-5
     * becomes 012345. Other Unicode digits are dropped as well.
     */
    public static String stripNonDigits(final CharSequence input){
        final StringBuilder sb = new StringBuilder(input.length());
        for(int i = 0; i < input.length(); i++){
            final char c = input.charAt(i);
            if(c > 47 && c < 58){
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Colour schemes accepted by showSnackbar.
     */
    public enum SnackBarStyle {
        BLACK, WHITE
    }
}
