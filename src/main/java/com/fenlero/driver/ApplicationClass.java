/*
 * Sets up the driver app's process-wide state and shared helpers: on creation it registers a
 * connectivity receiver, then initializes Firebase, notification channels, OneSignal, Crashlytics
 * and the base library's name and colors, and watches the process lifecycle. When the app goes to
 * the background it can show the GPS widget, and when it returns it hides it. Other code reaches
 * this object through the static instance to start or stop GpsService, read and update the stored
 * driver record through DaoMaestros, and read theme and widget flags from SDPreference.
 */
package com.fenlero.driver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.ipc.NetworkBroadcastReceiver;
import com.fenlero.driver.service.AppStatusService;
import com.fenlero.driver.service.GpsService;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.onesignal.OneSignal;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import pe.com.selnelia.GlideApp;
import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.bean.BeanChannel;
import pe.com.selnelia.notification.SDNotificationManager;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtil;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.app.SDApp;

public class ApplicationClass extends SieMultiDexApplication implements LifecycleObserver {

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install runs after super.attachBaseContext because it needs the attached
        // context to load the secondary dex files before any class in them is touched; on API 21
        // and above it does nothing.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Assigned in onCreate, so getContext and getInstance return null if they are called before
     * the application is created.
     */
    private static ApplicationClass instance;
    /**
     * Acts only as a cache: getCurrentConductor overwrites it from the database on every call.
     */
    private BeanConductor currentConductor;
    private static boolean activityVisible;

    @Override
    public void onCreate() {
        // The connectivity receiver is registered on the application context, so it stays
        // registered for the life of the process rather than of a single activity.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();
        registerReceiver(receiver, filter);

        // The instance is assigned before super.onCreate and the config calls, so any code they
        // reach through getContext or getInstance already gets this object.
        instance = this;

        super.onCreate();

        FirebaseApp.initializeApp(this);

        configNotification();
        configOneSignal();
        configCrashlitycs();
        configSielib();

        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP after
        // the last one stops, which drives the widget switching below.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        Log.e("WIDGET_X","3");
        // The widget is hidden on return to the foreground only if the widget preference is on,
        // which is also the case when the preference was never written.
        if(isWidgetGPS()){
            Log.e("WIDGET_X","4");
            GPSServicesComandos(this,"ACTION_WIDGET_OCULTAR");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        Log.e("WIDGET_X","1");
        if(isWidgetGPS()){
            Log.e("WIDGET_X","2");
            // When the whole app leaves the screen and the widget is enabled, GpsService is asked
            // to show its floating widget.
            GPSServicesComandos(this,"ACTION_MOSTRAR_WIDGET");
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static ApplicationClass getInstance() {
        return instance;
    }

    /**
     * The context only builds the intent; the service is always started from the application
     * itself, and GpsService reads the action string to decide what to do.
     */
    public void GPSServicesComandos(Context context, String accion) {
        Log.v("ApplicationClass", "ApplicationClass.GPSServicesComandos = " + accion);
        Intent intent = new Intent(context, GpsService.class);
        intent.setAction(accion);
        startService(intent);
    }

    public void alertaWidget(String accion){
        // AppStatusService is started only when Parameters.mostrarWidget allows it; otherwise the
        // action is silently dropped.
        if (Parameters.mostrarWidget(this)) {
            Intent intent = new Intent(this, AppStatusService.class);
            intent.setAction(accion);
            startService(intent);
        }
    }

    private void configCrashlitycs() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        try {
            // A failure while reading the device identifier is caught and printed, so startup goes
            // on without a Crashlytics user id.
            crashlytics.setUserId("DeviceLog : " + UtilitarioPush.fnNumIMEITopicPush(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configNotification() {
        // Notification channels exist only from API 26, so older devices skip this whole block and
        // post notifications without channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            SDNotificationManager notificationManager = new SDNotificationManager(this);
            BeanChannel beanChannelGPS = new BeanChannel();
            beanChannelGPS.setIdChannel("GPS_CHANNEL");
            beanChannelGPS.setNameChannel("Servicio GPS");
            beanChannelGPS.setDescriptionChannel("Muestar el estado del envio del GPS del conductor");
            // The GPS channel goes through the foreground variant and is flagged secret, keeping
            // it apart from the message channels created below.
            beanChannelGPS.setSecret(true);
            notificationManager.creatNotificationChannelForeground(beanChannelGPS);

            BeanChannel beanChannelMsgBase = new BeanChannel();
            // Channel ids are numeric strings, and notifications must be posted with the same id
            // string to land in this channel.
            beanChannelMsgBase.setIdChannel(String.valueOf(1));
            beanChannelMsgBase.setNameChannel("Mensajes desde Base");
            beanChannelMsgBase.setDescriptionChannel("Informa al conductor sobre los mensajes desde base");
            notificationManager.creatNotificationChannel(beanChannelMsgBase);

            BeanChannel beanChannelOferta = new BeanChannel();
            beanChannelOferta.setIdChannel(String.valueOf(3));
            beanChannelOferta.setNameChannel("Servicios de oferta");
            beanChannelOferta.setDescriptionChannel("Informa al conductor sobre los servicios oferta");
            notificationManager.creatNotificationChannel(beanChannelOferta);


            BeanChannel beanChannelServicio = new BeanChannel();
            beanChannelServicio.setIdChannel(String.valueOf(2));
            beanChannelServicio.setNameChannel("Informe de Servicios");
            beanChannelServicio.setDescriptionChannel("Informa al conductor sobre los servicios");
            notificationManager.creatNotificationChannel(beanChannelServicio);


            BeanChannel beanChannelServicioCancelado = new BeanChannel();
            beanChannelServicioCancelado.setIdChannel(String.valueOf(4));
            beanChannelServicioCancelado.setNameChannel("Servicio cancelado");
            beanChannelServicioCancelado.setDescriptionChannel("Informa al conductor si el servicio fue cancelado");
            notificationManager.creatNotificationChannel(beanChannelServicioCancelado);

            BeanChannel beanChannelRetirar = new BeanChannel();
            beanChannelRetirar.setIdChannel(String.valueOf(8));
            beanChannelRetirar.setNameChannel("Retiro del condcutor");
            beanChannelRetirar.setDescriptionChannel("Informa al conductor cuando es retirado de la empresa");
            notificationManager.creatNotificationChannel(beanChannelRetirar);

            BeanChannel beanChannelJornada = new BeanChannel();
            beanChannelJornada.setIdChannel(String.valueOf(9));
            beanChannelJornada.setNameChannel("Jornada del conductor");
            beanChannelJornada.setDescriptionChannel("Informa del estado de la jornada del conductor");
            notificationManager.creatNotificationChannel(beanChannelJornada);
        }
    }

    private void configOneSignal() {
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).init();
        Properties properties = Utilitario.readProperties(this);
        OneSignal.setSubscription(true);
        // The tag is the COD_NEXUS_CLIENT property plus "_TAXI", so a value of ABC gives ABC_TAXI;
        // if the property is missing, getProperty returns null and the tag becomes null_TAXI.
        OneSignal.sendTag("Product", properties.getProperty("COD_NEXUS_CLIENT") + "_TAXI");
    }

    private void configSielib() {
        String appName = getString(R.string.mg_title_company_name);
        // Colors are turned into hex strings before they are handed to the base class setters.
        String colorPrimary = SDUtil.getColorHEX(this, R.color.colorPrimary);
        String colorAccent = SDUtil.getColorHEX(this, R.color.colorAccentLib);


        setNameApp(appName);
        setColorPrimary(colorPrimary);
        setColorAccent(colorAccent);

        Log.e("ApplicationClass", "AppName = " + appName);
        Log.e("ApplicationClass", "Color = " + colorPrimary);

    }

    public void downloadFotoCliente(int idCliente, ImageView imgPhotoContacto) {
        // The photo URL is the configured server plus a fixed path and the client id, so id 42
        // ends in wmDescargarFotoPerfil?id=42.
        String urlPhoto = Enums.ParamProperties.URL_SERVER.getProperty(this) + "/api/cliente/wmDescargarFotoPerfil?id=" + idCliente;
        Log.e("downloadFotoPerfil", "urlPhoto = " + urlPhoto);
        GlideApp.with(this)
                .load(urlPhoto)
                .error(R.drawable.vector_client_holder)
                .placeholder(R.drawable.vector_client_holder)
                .into(imgPhotoContacto);
    }

    public void fnUpdateIdServicioEnCurso(int idServicioEnCurso) {
        // The driver is reread from the database before the update, so the change is applied to
        // the stored record rather than to a stale cached one.
        currentConductor = getCurrentConductor();
        currentConductor.setIdServicioEnCurso(idServicioEnCurso);
        DaoMaestros daoMaestros = new DaoMaestros(this.getApplicationContext());
        daoMaestros.fnConductorActualizar(currentConductor);
    }

    public BeanConductor getCurrentConductor() {
        // Each call queries DaoMaestros again and replaces the cached field; it returns null if
        // the query throws.
        currentConductor = subObtenerDatosConductor();
        return currentConductor;
    }

    public void setCurrentConductor(BeanConductor bean) {
        // A bean set here is replaced the next time getCurrentConductor runs.
        currentConductor = bean;
    }

    public String getEstadoConductor() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        return daoMaestros.fnGetEstadoConductor();
    }

    public int getUniqueIntApp() {
        String uniqueID = SDPreference.fnRead(this, "UNIQUE_ID");
        if (uniqueID.isEmpty()) {
            // A new counter starting at 0 is incremented once, so the value written on first use
            // is 1; later calls parse the stored string.
            int count = new AtomicInteger(0).incrementAndGet();
            SDPreference.fnWrite(this, "UNIQUE_ID", String.valueOf(count));
            return count;
        } else {
            return Integer.parseInt(uniqueID);
        }
    }

    public boolean isMapDark() {
        // Only the stored string "1" counts as enabled; an empty or any other value reads as off.
        return SDPreference.fnRead(this, "PREFERENCE_KEY_THEME_MAP_DARK").equals("1");
    }

    public boolean isOfertaDark() {
        return SDPreference.fnRead(this, "PREFERENCE_KEY_THEME_OFERTA_DARK").equals("1");
    }

    public boolean isMapaCalor() {
        return SDPreference.fnRead(this, "PREFERENCE_KEY_THEME_MAPA_CALOR").equals("1");
    }
    public boolean isWidgetGPS(){
        Log.e("WIDGET_X","1.1") ;
        String isMapaCalor = SDPreference.fnRead(this, "PREFERENCE_KEY_WIDGET_GPS");
        // An empty preference means the user never chose, and the widget defaults to enabled.
        if(isMapaCalor.isEmpty()){            Log.e("WIDGET_X","1.2") ;
            return true;
        }else{            Log.e("WIDGET_X","1.3") ;
            return isMapaCalor.equals("1");
        }
    }

    public void setJornada(String estado) {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        // The shift state is written straight to the database through DaoMaestros and is not
        // cached here.
        daoMaestros.fnUpdEstadoConductor(estado);
        Log.i(getClass().getSimpleName(), "REGISTRANDO JORNADA = " + estado);
    }

    public void stopApp() {
        SDApp.destroyApp(this);
    }

    public boolean subGPSServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Running services are matched by fully qualified class name, and the loop returns on the
        // first match.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GpsService.class.getName().equals(service.service.getClassName())) {
                Log.i("Service already", "running");
                return true;
            }
        }
        Log.i("Service not", "running");
        return false;
    }

    private BeanConductor subObtenerDatosConductor() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(getApplicationContext());
            return daoMaestros.fnBeanConductor();
        } catch (Exception e) {
            Log.e("ApplicacionClass", "error <subObtenerDatosConductor>: " + e.getMessage());
            return null;
        }
    }

    public void subServicioGpsDetener(Context poContext) {
        Log.v("ApplicationClass", "ApplicationClass.subServicioGpsDetener");
        Intent loIntentStopGPS = new Intent(poContext, GpsService.class);
        loIntentStopGPS.setAction("com.fenlero.driver.gps.action.stop");
        // ContextCompat uses startForegroundService on API 26 and above, where the platform
        // expects GpsService to call startForeground soon after it gets this stop action; below
        // that it falls back to startService.
        ContextCompat.startForegroundService(this, loIntentStopGPS);
    }

    public void subServicioGpsIniciar(Context poContext) {
        Log.v("ApplicationClass", "ApplicationClass.subServicioGpsIniciar");
        Log.e("WIDGET_GPS"," #8 - "+poContext.getClass().getSimpleName());
        Intent loIntentStartGPS = new Intent(poContext, GpsService.class);
        loIntentStartGPS.setAction("com.fenlero.driver.gps.action.start");
        // The start action goes through the same foreground start path as the stop action, and
        // poContext only builds the intent.
        ContextCompat.startForegroundService(this, loIntentStartGPS);
    }

    @Override
    public void onAppForegrounded() {

    }

    @Override
    public void onAppBackgrounded() {

    }
}
