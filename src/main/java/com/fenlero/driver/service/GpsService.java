/*
 * Tracks the driver's position from inside a started, foreground Android service. Locations
 * delivered by the base class's location assistant reach onNewLocationAvailable, are filtered and
 * stored in a local tracking table, and any pending rows are then sent to the server by an
 * asynchronous HTTP task, optionally also through NexusRequest, after which the table is cleared.
 * The server's reply comes back through onCompleteSendTracking, which refreshes the notification,
 * syncs the driver's work state with the server's and stores and forwards any pushed message it
 * carries. Intents sent to onStartCommand start or stop tracking and show or hide the widget.
 * Starting posts the foreground notification, acquires a partial wake lock, starts location
 * updates and shows the widget; stopping undoes each of these. isFinJornada is checked before
 * storing a location, before sending and before posting the notification, and tracking is stopped
 * when it reports the end of the shift.
 */
package com.fenlero.driver.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.util.LoggerPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.broadcast.GPSServiceBroadcastReceiver;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoPushService;
import com.fenlero.driver.http.HttpSendTracking;
import com.fenlero.driver.retrofit.request.IHttpSeandTracking;
import com.fenlero.driver.retrofit.request.NexusRequest;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.DateUtils;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.device.SDPhone;

/*
    * La clase GpsService herada de la clase GpsServiceWidget y se utiliza para obtener posiciones de ubicacion del dispositivo y asi enviarlas al WebService
    * */
public class GpsService extends GpsServiceWidget implements IHttpSeandTracking {

    //Constantes
    static final String TAG = "GpsService_Services";
    /* Decalracion de variables */
    private PowerManager.WakeLock ioWakeLock;
    private LocationCallback mLocationCallback;
    /**
     * Key in the server reply's values map whose value is a JSON string that is parsed into a
     * BeanMensajePush.
     */
    private static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";
    /**
     * Key whose value is the driver state code sent by the server as a string, for example "2",
     * which configEstados parses to an int.
     */
    private static final String KEY_ESTADO = "Estado";

    /**
     * Optional key carrying a suspension text; when it is absent, an empty string is put in the
     * state broadcast instead.
     */
    private static final String KEY_SUSPENDIDO_MENSAJE = "Mensaje";
    /**
     * Speed of the last saved location in whole km/h as text; it is copied into each tracking row.
     */
    String velocidad = "";
    /**
     * When true, the mock-location check in onNewLocationAvailable is skipped; it is re-read from
     * Parameters in onCreate and on every start command.
     */
    private boolean conductorPrueba = false;

    //Metodos Sobreescritos
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }

    @Override
    public void onCompleteSendTracking(BeanGeneric resultado) {
        // A positive result id means the send succeeded. The id that matches ERROR_NOMSG is read
        // as a sign that the session was opened on another device. Any other id is ignored.
        if (resultado == null) return;
        Log.d(TAG,"resultado.getIdResultado()  : "+resultado.getIdResultado());
        if (resultado.getIdResultado() > 0) {
            // showNotification may itself stop tracking if the shift has ended, but the state sync
            // and message handling below still run.
            showNotification("com.fenlero.driver.gps.action.envio");

            // Runs before the message handling so that a state change reported in the same reply
            // is applied first.
            configEstados(resultado);
            if (resultado.getValues().containsKey(KEY_NOTIFICATION)) {
                try {
                    BeanMensajePush objBeanMensaje = BeanMapper.fromJson((String) resultado.getValues().get(KEY_NOTIFICATION), BeanMensajePush.class);
                    if (objBeanMensaje != null) {
                        Log.d(TAG, "idNotificacion:" + objBeanMensaje.getIdNotificacion());
                        DaoPushService objDaoService = new DaoPushService(getApplicationContext());
                        // Deduplicates by notification id, so a message repeated in later replies
                        // is saved and broadcast only once. It must also pass the DAO's service
                        // validation.
                        if (!objDaoService.fnPushMensajeExiste(objBeanMensaje.getIdNotificacion())) {
                            if (objDaoService.fnPushMensajeValidarServicioV2(objBeanMensaje)) {
                                // Saving happens before the broadcast, so a receiver that reads
                                // the local table already finds the message there.
                                guardarMensaje(getApplicationContext(), objBeanMensaje);
                                // The raw JSON string, not the parsed bean, is forwarded so that
                                // receivers get the server's payload as it was sent.
                                notificarMensaje(getApplicationContext(), (String) resultado.getValues().get(KEY_NOTIFICATION), objBeanMensaje.getTopic(), String.valueOf(objBeanMensaje.getTipoMensaje()));
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed JSON payload or a DAO error ends up here and is only logged;
                    // tracking continues.
                    LoggerPush.v("error al generar notification :'c whyy nnt iny");
                    e.printStackTrace();
                }
            } else {
                Log.v(TAG, "nay notificaciones pendientes :C ");
            }
            Log.v(TAG, "TRACKING-ENVIO SATISFACTORIO: ");
        } else if (resultado.getIdResultado() == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue()) {
            // Stops location updates, the wake lock and the widget before clearing stored data, so
            // no new rows are written while clearing runs.
            subActionStop("GPS_INICIO_SESION_EN_OTRO_EQUIPO");
            Log.e(TAG, "TRACKING-ENVIO INICIO SESION OTRO EQUIPO: " + resultado.getIdResultado());
            Util.subBorrarYDetenerServiciosWhitFlag(getApplicationContext(), false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initLocation runs once per service instance, so a changed GPS interval takes effect only
        // when the service is created again.
        configGPS();
        crearWidget();
        conductorPrueba = Parameters.conductorPrueba(this);
        // Each result delivered to this callback posts the foreground notification again under the
        // app's single notification id, which replaces the previous one.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                startForeground(ApplicationClass.getInstance().getUniqueIntApp(),
                        UtilNotification.subShowNotificationNoClear(getApplicationContext(),
                                "Solucion bug porfa"));

            }
        };
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "GpsLoggingService:onDestroy");
        super.onDestroy();
        // Releases the wake lock and stops location updates even when the system destroys the
        // service without a stop intent.
        subActionStop("GPS_DESTROY");

        // Explicit broadcast to GPSServiceBroadcastReceiver, sent after everything has been
        // stopped.
        Intent intent = new Intent(this, GPSServiceBroadcastReceiver.class);
        this.sendBroadcast(intent);
    }

    @Override
    public void onNewLocationAvailable(Location poLocation) {
        // Steps run in this order: null guard, end-of-shift check, optional mock check, then store
        // and send.
        Log.v(TAG, "onLocationChanged");
        if (poLocation == null) {
            Log.e(TAG, "poLocation = null");
            return;
        }
        // At the end of the shift the location is dropped and tracking stops; nothing is stored or
        // sent.
        if (isFinJornada()) {
            Log.v(TAG, "onNewLocationAvailable = isFinJornada");
            subActionStop("GPS_STOP");
        } else {
            if (!conductorPrueba) {
                // When a mock location is detected, tracking stops and FakeGPSBroadcast is sent,
                // but this location is still saved and sent below with its mockup flag set.
                if (SDUtilGPS.checkMockGPS(poLocation)) {
                    subActionStop("GPS_STOP");
                    subShowCurrentActivity();
                }
            }
            subGuardarPosicion(poLocation);
            subActionEnvio();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a START_STICKY service, so no action runs in
        // that case.
        Log.v(TAG, "GpsLoggingService.onStartCommand");
        conductorPrueba = Parameters.conductorPrueba(this);
        if (intent != null) {
            Log.v(TAG, "subEjecutarAction: " + intent.getClass().getSimpleName());
            Log.v(TAG, "Ejecutando accion en el servicio: " + intent.getAction());
            // Realiza una accion u otra segun que Action le hayan dado al servicio
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case "ACTION_MOSTRAR_WIDGET":
                        showWidget();
                        break;
                    // Both start actions share the same path: starting is refused, and everything
                    // is torn down instead, if the shift has already ended.
                    case "com.fenlero.driver.gps.action.start":
                    case "com.fenlero.driver.gps.action.destroy.start":
                        if (isFinJornada()) {
                            subActionStop("finJornada");
                        } else {
                            Log.e("WIDGET_GPS", " #6");
                            subActionStart();
                        }
                        break;
                    case "com.fenlero.driver.gps.action.stop":
                        subActionStop("GPS_STOP");
                        break;
                    case "ACTION_WIDGET_OCULTAR":
                        Log.e("WIDGET_GPS", " #3");
                        finishWidget();
                        break;
                    default:
                        Log.e(TAG, " Servicio recibio action desconocido");
                        break;
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onCreate again and then this method with a null intent.
        return START_STICKY;
    }

    //Metodos Propios
    /**
     * guardar mensaje recidido desde el servidor en la bd local.
     *
     * @param ctx         context
     * @param mensajePush Bean con informacion del mensaje.
     */
    public static void guardarMensaje(Context ctx, BeanMensajePush mensajePush) {
        // Stores the message with no duplicate check here; callers such as onCompleteSendTracking
        // check for an existing id first.
        DaoPushService objDaoService = new DaoPushService(ctx);
        objDaoService.fnPushMensajeGuardar(mensajePush);
    }

    /**
     * notifica a la app taxi la llegada de un nuevo mensaje.
     *
     * @param ctx        context
     * @param mensaje    mensaje
     * @param topicName  topic del mensaje
     * @param codMensaje tipo del mensaje
     */
    public static void notificarMensaje(Context ctx, String mensaje, String topicName, String codMensaje) {
        try {
            LoggerPush.v("Enviando broadcast desde Tracking: com.fenlero.driver.action.message, topicName: " + topicName);
            Intent i = new Intent();
            // Receivers get the message JSON, its topic and its type code as string extras under
            // the bunMensaje, bunTopicName and bunCodMensaje keys.
            i.setAction("com.fenlero.driver.action.message");
            Bundle bundle = new Bundle();
            bundle.putString("bunMensaje", mensaje);
            bundle.putString("bunTopicName", topicName);
            bundle.putString("bunCodMensaje", codMensaje);
            i.putExtras(bundle);
            // Any failure while resolving receivers or sending is caught below, so a failed
            // broadcast never interrupts tracking.
            sendImplicitBroadcast(ctx, i);
        } catch (Exception e) {
            LoggerPush.e("Error notificarMensaje()");
            LoggerPush.e(e);
        }
    }

    /**
     * Sends a copy of the intent to each matching receiver as an explicit broadcast, since Android
     * 8 and later do not deliver implicit broadcasts to manifest-declared receivers. Only
     * receivers in the package com.fenlero.driver.taxireal get it. With no match, nothing is
     * sent.
     */
    private static void sendImplicitBroadcast(Context ctxt, Intent i) {
        PackageManager pm = ctxt.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(i, 0);

        for (ResolveInfo resolveInfo : matches) {
            // A fresh copy per receiver keeps each explicit component separate from the intent
            // that was passed in.
            Intent explicit = new Intent(i);
            ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals("com.fenlero.driver.taxireal")) {
                explicit.setComponent(cn);
                ctxt.sendBroadcast(explicit);
            }
        }
    }

    /**
     * Applies a state code locally: 2 starts a shift and starts the GPS service, 3 ends it, and 15
     * marks the driver busy. Any other code changes nothing.
     */
    private void configEstados(int keyEstado) {
        switch (keyEstado) {
            case 2: //inicioJornada
                ApplicationClass.getInstance().setJornada("inicioJornada");
                ApplicationClass.getInstance().subServicioGpsIniciar(this);
                break;

            case 3: //finJornada
                ApplicationClass.getInstance().setJornada("finJornada");
                // Only sessions opened with a vehicle plate also clear stored driver data, stop
                // the GPS service and cancel the wakeup alarm when the shift ends.
                if (Parameters.inicioSesionConPlaca(this)) {
                    DaoMaestros objDaoConductor = new DaoMaestros(this);
                    objDaoConductor.fnBorrarDatosWithConductorBD();
                    ApplicationClass.getInstance().subServicioGpsDetener(this);
                    Util.detenerAlarmaWakeup(this);
                }
                break;
            case 15: //ocupado
                ApplicationClass.getInstance().setJornada("ocupadoJornada");
                break;
        }
    }

    /**
     * Syncs the driver's local state with the state code in a tracking reply. It does nothing
     * while a service offer is stored locally, so the state is not changed mid-trip.
     */
    private void configEstados(BeanGeneric resultado) {
        String mensajeSuspendido = "";
        try {
            DaoMaestros objDaoConductor = new DaoMaestros(this);
            BeanServicioOferta servicioActual = objDaoConductor.fnAllServicio_ex1();
            if (servicioActual != null) {
                return;
            }
            if (resultado.getValues().containsKey(KEY_ESTADO)) {
                // Throws NumberFormatException for non-numeric text, and ClassCastException if the
                // value is not a String; the catch below swallows both.
                int keyEstado = Integer.parseInt((String) resultado.getValues().get(KEY_ESTADO));
                Log.d(TAG + "-","resultado.KEY_ESTADO()  : "+keyEstado);
                String estadoActual = ApplicationClass.getInstance().getEstadoConductor();
                // The server state name is looked up from the code as received, before code 13 is
                // rewritten.
                String estadoServer = Configuracion.EstadoConductor.getEstado(keyEstado);

                // Code 13 is handled exactly like 3, for example a reply of "13" broadcasts "3"
                // and applies the end-of-shift branch.
                if (keyEstado == 13) {
                    keyEstado = 3;
                }

                Log.d(TAG + "-", "estadoActual = " + estadoActual + " - estadoServer = " + estadoServer);
                // The comparison ignores case, and the broadcast and local update happen only when
                // the two states differ. A null current state throws here and is caught below.
                if (!estadoActual.equalsIgnoreCase(estadoServer)) {

                    Log.d(TAG + "-", "estadoActual = " + Configuracion.broadCastEstados);
                    Intent intent = new Intent(Configuracion.broadCastEstados);
                    Log.d(TAG + "-", "keyEstado renato:  " + keyEstado);
                    intent.putExtra("EXTRA_KEY_ESTADO", keyEstado + "");
                    intent.putExtra("EXTRA_KEY_MENSAJE_SUSPENSION", resultado.getValues().containsKey(KEY_SUSPENDIDO_MENSAJE)
                            ? (String) resultado.getValues().get(KEY_SUSPENDIDO_MENSAJE) : mensajeSuspendido);
                    // Screens listening on Configuracion.broadCastEstados are told about the
                    // change before it is applied locally.
                    sendBroadcast(intent);
                    configEstados(keyEstado);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests high accuracy at the configured interval and turns on mock-location flagging before
     * the base class sets up location updates.
     */
    private void configGPS() {
        LocationAssistant_v2.AssistantConf config = new LocationAssistant_v2.AssistantConf();
        config.setAccuracy(LocationAssistant_v2.Accuracy.HIGH);
        config.setInterval(getIntervalGPS());
        config.setLog(true);
        config.setMockup(true);

        initLocation(config);
    }

    private int getIntervalGPS() {
        int interval = Parameters.intervaloGPS(this);
        // Parameters holds the interval in seconds and the assistant expects milliseconds, for
        // example 10 becomes 10000.
        interval = interval * 1000;
        Log.i("getIntervalGPS", "getIntervalGPS    : " + interval);
        return interval;
    }

    private void sendRequestTrackingExtraInfo(List<BeanTracking> listaTracking) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and later the task runs on the shared thread pool, so it does not
                // queue behind other AsyncTasks on the serial executor.
                new HttpSendTracking(this, listaTracking, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new HttpSendTracking(this, listaTracking, this).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

            Log.e(TAG, "TRACKING-ERROR EXCEPTION: [" + e.getMessage() + "]");

        } finally {
            // The finally block clears the tracking table as soon as the task has been launched or
            // has failed to launch, so the rows are not kept for another attempt. The task works
            // from the list it was given.
            DaoMaestros objDaoBorrTrack = new DaoMaestros(this);
            objDaoBorrTrack.fnDelTracking();

        }
    }

    /**
     * Both the start and the send paths refresh the single foreground notification. Only the start
     * action also sends command 16 with GPS_START.
     */
    public void showNotification(String action) {
        //TOCA VALIDAR EL ESTADO SI ES ES QUE ESTA FINJORNADA ?? REVISAR PORQUE FORMA PARTE DEL METODO PRINCIPAL
        if (isFinJornada()) {
            subActionStop("finJornada");
        } else {
            String text;
            switch (action) {
                case "com.fenlero.driver.gps.action.start":
                    Comandos.sendNotification(16, "GPS_START");
                    text = getString(R.string.mp_gps_service_inicio);
                    break;
                case "com.fenlero.driver.gps.action.envio":
                    text = getString(R.string.mp_gps_service_envio);
                    break;
                default:
                    text = "Servicio recibio action desconocido";
                    break;
            }
            // Para poner la hora en la notificacion
            final Calendar c = Calendar.getInstance();
            Date dateReal = c.getTime();

            // A 12-hour clock with an AM/PM marker is appended to the text, so the notification
            // shows when it was last refreshed.
            DateFormat format =
                    new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");

            text = text + " : " + format.format(dateReal);
            // Using the same id on every call replaces the existing notification instead of adding
            // a new one.
            startForeground(ApplicationClass.getInstance().getUniqueIntApp(), UtilNotification.subShowNotificationNoClear(this, text));
        }
    }

    /**
     * El servicio abre un wakelock para que el dispositivo no se duerma
     */
    private void subAbrirWakeLock() {
        Log.v(TAG, "subAbrirWakeLock");
        try {
            // One lock object is created lazily and reused, with the app name as its tag.
            if (ioWakeLock == null) {
                Log.i(TAG, "Inicio acquire wakelock");
                ioWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getString(R.string.app_name));
            } else {
                Log.i(TAG, "No se creo WakeLock: ya existia.");
            }

            // Acquiring only when the lock is not held keeps repeated start commands from stacking
            // acquisitions. No timeout is set, so the lock stays held until subCerrarWakeLock.
            if (!ioWakeLock.isHeld()) {
                ioWakeLock.acquire();
                Log.i(TAG, "Fin acquire wakelock");
            } else {
                Log.i(TAG, "Wake lock no estaba liberado.");
            }

        } catch (Exception e) {
            Log.e(TAG, " Error al abrir WakeLock");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Se encarga de asignar el envié de las posiciones
     */
    public void subActionEnvio() {

        // Sending is skipped at the end of the shift, and tracking is torn down instead.
        if (isFinJornada()) {
            subActionStop("finJornada");
        } else {
            subEnviarPendientes();
        }
    }

    /**
     * Inicia el servicio: muestra la notificacion, abre el wakelock, activa el GPS y muestra el widget.
     */
    public void subActionStart() {
        showNotification("com.fenlero.driver.gps.action.start");
        //Abrir el wakelock
        subAbrirWakeLock();
        //Activa el GPS
        startLocation();
        //Muestra el widget
        showWidget();
    }

    /**
     * Detiene el servicio: envia el comando, quita la notificacion, cierra el wakelock, detiene el GPS y cierra el widget.
     *
     * @param mensaje mensaje de estado
     */
    public void subActionStop(String mensaje) {
        // Command 16 carries the stop reason, such as GPS_STOP or finJornada, before anything is
        // torn down.
        Comandos.sendNotification(16, mensaje);
        // Detener el servicio: remueve notificaciones, cierra el WakeLock y detiene el GPS.
        stopForeground(true);
        subCerrarWakeLock();
        stopLocation();

        Log.e("WIDGET_GPS", " #4");
        finishWidget();
    }

    /**
     * El servicio cierra el WakeLock
     */
    private void subCerrarWakeLock() {
        Log.v(TAG, "subCerrarWakeLock");
        try {
            // If stop runs before any start has created the lock, this call throws a
            // NullPointerException that the outer catch logs.
            if (ioWakeLock.isHeld()) {
                Log.i(TAG, "Inicio release wakelock");
                try {
                    ioWakeLock.release();
                } catch (Throwable t) {
                    Log.e(TAG, t.toString());
                }
                Log.i(TAG, "Fin release wakelock");
            } else {
                Log.d(getClass().getName(), "Wakelock ya estaba liberado.");
            }
        } catch (Exception e) {
            Log.e(TAG, " Error al liberar WakeLock");
            Log.e(TAG, e.toString());
        }
    }

    /**
     * envió general de la posicion actual y los seguimientos pendientes.
     */
    public void subEnviarPendientes() {
        Log.d(TAG, "subEnviarPendientes");
        try {
            Log.d(TAG, "GpsLoggingService.subEnviarCoordenadas()");
            DaoMaestros objDaoPendientes = new DaoMaestros(this);
            // Checks only that rows are pending; subEnviarPosiciones reads the table again before
            // sending.
            List<BeanTracking> loLstPendientes = objDaoPendientes.fnSelPendientesTracking();
            Log.d(TAG, "GpsLoggingService.loLstPendientes.size = " + loLstPendientes.size());
            if (loLstPendientes.size() > 0) {
                subEnviarPosiciones();
            }
        } catch (Exception e) {
            Log.e(TAG, " Error enviar coordenadas:" + e);
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Envia las posiciones pendientes desde la última posicion actual.
     *
     */
    private void subEnviarPosiciones() {
        try {
            // Si hay señal
            if (SDPhone.fnVerSignal(this)) {
                // Obtener lista de coordenas pendientes
                DaoMaestros objDaoPedientes = new DaoMaestros(this);
                List<BeanTracking> listaPendientes = objDaoPedientes.fnSelPendientesTracking();
                Log.v(TAG, " Cantidad pendientes: " + listaPendientes.size());
                Log.v(TAG, " Cadena Envio ->" + BeanMapper.toJson(listaPendientes));

                //Enviamos Tracking con extra informacion
                sendRequestTrackingExtraInfo(listaPendientes);
                // The same list is also sent to the central endpoint when that option is on, even
                // though the tracking table has already been cleared at this point.
                if (Parameters.enviarGPSCentral(this)){
                    NexusRequest service = new NexusRequest(this);
                    service.sendRequestTrackingExtraInfoComunidad(listaPendientes);
                }

            } else {
                Log.e(TAG, "SDPhone.fnVerSignal(this) = false");
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            Log.e(TAG, "Error al enviar HTTP: " + e);
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Guarda la posicion
     *
     * @param poLocation posicion actual
     */
    private void subGuardarPosicion(Location poLocation) {
        //Obteniendo Velocidad que estaba medido en m/s  y se paso a Km/h
        Log.e(TAG, "subGuardarPosicion SPEED " + ((int) (poLocation.getSpeed() * 3.6)));

        Log.v(TAG, "subGuardarPosicion");
        BeanTracking objBeanTrack = new BeanTracking();
        // Converts m/s to km/h and truncates toward zero, for example 8.5 m/s gives 30.6, which is
        // stored as 30.
        setVelocidad(String.valueOf((int) (poLocation.getSpeed() * 3.6)));
        velocidad = String.valueOf((int) (poLocation.getSpeed() * 3.6));
        Log.i(getClass().getSimpleName(), "AutoVelocidad   : " + velocidad);
        // The date set here is overwritten further down with the current device time formatted as
        // dd/MM/yyyy HH:mm:ss.
        objBeanTrack.setDtfecha(Configuracion.ioFormatoFechaCompleta.format(poLocation.getTime()));

        BeanConductor beanConductor = subObtenerDatosConductor();
        // Without stored driver data no row can be attributed to a driver, so tracking is stopped
        // instead.
        if (beanConductor == null) {
            Log.e(TAG, "subGuardarPosicion <beanConductor>: NULL ");
            subActionStop("COMANDO_GPS_CONDUCTOR_NULL");
        } else {
            try {
                DaoMaestros daoMaestros = new DaoMaestros(this);
                BeanServicioOferta servicioOferta = daoMaestros.fnAllServicio_ex1();
                // A stored service offer overrides the service id in the driver bean. Otherwise
                // the bean's own value is kept.
                if (servicioOferta != null) {
                    beanConductor.setIdServicioEnCurso(servicioOferta.getIdServicio());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Guarda datos para el traking:
            objBeanTrack.setIdConductor(beanConductor.getIdConductor());
            objBeanTrack.setIdServicio(beanConductor.getIdServicioEnCurso()); // 0 si no hay servicioo

            // Guarda latitud y longitud:
            if (poLocation.getLatitude() == 0.0 && poLocation.getLongitude() == 0.0) {
                Log.e(TAG, "subGuardarPosicion CurrentLatitud: 0.0, CurrentLongitud: 0.0 ");
            }
            Log.i(TAG, "subGuardarPosicion LATITUD, LONGITUD DIFERENTE DE  0.0 ");
            final Calendar c = Calendar.getInstance();
            Date dateReal = c.getTime();
            objBeanTrack.setLatitud(poLocation.getLatitude());
            objBeanTrack.setLongitud(poLocation.getLongitude());
            objBeanTrack.setDtfecha(DateUtils.fnGetFechaHoraActualWithDate("dd/MM/yyyy HH:mm:ss", dateReal));
            objBeanTrack.setSenial(SDPhone.fnSignalState(this).getSignalLevel(this));
            objBeanTrack.setBateria(SDPhone.fnBattery(this));
            objBeanTrack.setVelocidad(velocidad);
            // The mock flag is stored on every row, including rows from test drivers whose mock
            // check was skipped.
            objBeanTrack.setMockup(SDUtilGPS.checkMockGPS(poLocation));

            int keyEstado = -1;
            // Maps the stored state name to the server code used by configEstados: inicioJornada
            // to 2, ocupadoJornada to 15, finJornada to 3. Any other name gives -1.
            switch (beanConductor.getEstado()) {
                case "inicioJornada":
                    keyEstado = 2;
                    break;
                case "ocupadoJornada":
                    keyEstado = 15;
                    break;
                case "finJornada":
                    keyEstado = 3;
                    break;
            }
            objBeanTrack.setEstadoConductor(keyEstado);

            DaoMaestros objDaoMaestros = new DaoMaestros(getApplicationContext());
            BeanTracking lastBeanTracking = null;

            try {
                List<BeanTracking> listaBeanTracking = objDaoMaestros.fnSelPendientesTracking();
                if (listaBeanTracking.size() > 0) {
                    // The first pending row is used as the previous point. With no pending rows,
                    // no filtering happens.
                    lastBeanTracking = listaBeanTracking.get(0);
                    Date dateLastTracking = DateUtils.fnGetDateWithStringFormat("dd/MM/yyyy HH:mm:ss", lastBeanTracking.getDtfecha());

                    long diffInMs = dateReal.getTime() - dateLastTracking.getTime();
                    long diffInSec = diffInMs / 1000;
                    // Integer division truncates, for example 59 s gives 0 minutes, so the point
                    // counts as under a minute, while 90 s gives 1 minute, so it does not.
                    long diffInMinutes = diffInSec / 60;
                    boolean menor = diffInMinutes < 1;

                    Location currentLocation = new Location("gps");
                    currentLocation.setLatitude(objBeanTrack.getLatitud());
                    currentLocation.setLongitude(objBeanTrack.getLongitud());
                    Location lastLocation = new Location("gps");
                    lastLocation.setLatitude(lastBeanTracking.getLatitud());
                    lastLocation.setLongitude(lastBeanTracking.getLongitud());

                    // distanceTo returns metres, which are divided into kilometres, for example
                    // 600 m gives 0.6 km, which is above the 0.5 km limit.
                    float distance = (lastLocation.distanceTo(currentLocation) / 1000);

                    boolean distanciaMayor = distance > 0.5f;

                    // Descarta el punto si en menos de un minuto se desplazo mas de 0.5 km
                    if (menor) {
                        if (distanciaMayor) {
                            objBeanTrack = null;
                        }
                    }
                }
            } catch (Exception ex) {
                // A date that cannot be parsed, or any other failure here, only logs, and the new
                // point is kept.
                ex.printStackTrace();
            }
            // GRABA EN LA TABLA EL TRACKING:
            if (lastBeanTracking == null || objBeanTrack != null) {
                objDaoMaestros.fnGrabarTracking(objBeanTrack);
            }
        }
    }

    /**
     * Devuelve los datos del conductor
     *
     * @return beanconductor objeto tipo Beanconductor
     */
    private BeanConductor subObtenerDatosConductor() {
        try {
            DaoMaestros objDaoMaestros = new DaoMaestros(getApplicationContext());
            // Returns whatever the DAO gives; any exception is logged and turned into null, which
            // the caller handles as a missing driver.
            return objDaoMaestros.fnBeanConductor();
        } catch (Exception e) {
            Log.e(TAG, "error <subValidarServicio>: " + e.getMessage());
        }
        return null;
    }

    private void subShowCurrentActivity() {
        // Explicit broadcast to FakeGPSBroadcast, sent when a mock location stops tracking.
        Intent intentBrod = new Intent(ApplicationClass.getContext(), FakeGPSBroadcast.class);
        sendBroadcast(intentBrod);
    }
}
