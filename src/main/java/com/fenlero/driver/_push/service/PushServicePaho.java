/*
 * Runs as a started Android service that keeps one MQTT connection open, subscribes to a fixed set
 * of topics plus any saved ones, and stores and forwards each incoming message to the app. Callers
 * use the static action helpers, which record their action in lastAction and start the service;
 * onStartCommand or onStart then passes the intent to handleStart, which calls start, stop or
 * unsubscribe. start picks the primary or backup broker host, builds the client once with its
 * callbacks, connects, and subscribes on success; a failed connect schedules another start three
 * seconds later. Connection state lives in the static CURRENT_STATUS and is broadcast on every
 * change.
 */
package com.fenlero.driver._push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver._push.ipc.PushIncomingHandler;
import com.fenlero.driver._push.util.LoggerPush;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.dao.DaoPushService;
import com.fenlero.driver.dao.DaoTopic;

import java.util.List;
import java.util.Properties;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;

public class PushServicePaho extends Service {

    /**
     * Holds one of the STATUS_* values and starts at 0, which is STATUS_DISCONNECT. Only
     * sendBroadcastStatus(int) writes it; the no-argument overload rebroadcasts whatever it holds.
     */
    public static int CURRENT_STATUS = 0;
    public static String KEY_CURRENT_STATUS = "KEY_CURRENT_STATUS";

    public static final int STATUS_DISCONNECT = 0;
    public static final int STATUS_CONNECT = 1;
    public static final int STATUS_RECONNECT = 2;

    /**
     * Set in onCreate. start and messageArrived each create their own local DaoPushService, which
     * hides this field inside them.
     */
    private static DaoPushService ioDaoPushService;

    //Comunicacion con la aplicación
    public static Messenger mCliente;
    private static final Messenger mMessenger = new Messenger(new PushIncomingHandler());

    /**
     * Created lazily by start and cleared only in onDestroy. The null check in start ensures the
     * callbacks are registered a single time per client.
     */
    MqttAndroidClient mqttAndroidClient;
    /**
     * Holds the pending reconnect countdown. retryConnectMqtt cancels it before replacing it, and
     * stop and onDestroy cancel it and set it to null, so at most one retry is waiting at a time.
     */
    CountDownTimer timeRetryReconnect = null;
    /**
     * Holds the action of the last static helper call. It is used to rebuild the intent when the
     * system restarts the service with a null intent, and to build the restart alarm in
     * onTaskRemoved. While it is still the empty string, handleStart matches no branch.
     */
    static String lastAction = "";
    String ipMqtt = "";



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.v(this.getClass().getSimpleName(), "onStart");
        Log.v("mqttAndroidClient", "mqttAndroidClient is null?" + (mqttAndroidClient == null));
        // A null intent comes from a system restart. The last requested action is replayed so the
        // service resumes what it was last told to do.
        if (intent == null) {
            intent = new Intent();
            intent.setAction(lastAction);
        }

        if ("action.push.service.receiver.requeststatus".equals(intent.getAction())) {
            sendBroadcastStatus();
            intent.setAction(lastAction);
        } else {
            handleStart(intent);
        }
    }

    @Override
    public void onDestroy() {
        if (timeRetryReconnect != null) {
            timeRetryReconnect.cancel();
            timeRetryReconnect = null;
        }
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.unregisterResources();
                mqttAndroidClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mqttAndroidClient = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(this.getClass().getSimpleName(), "onStartCommand");
        Log.v("onStartCommand", "Intent = " + intent);
        Log.v("mqttAndroidClient", "mqttAndroidClient is null?" + (mqttAndroidClient == null));
        if (intent == null) {
            intent = new Intent();
            intent.setAction(lastAction);
        }

        if ("action.push.service.receiver.requeststatus".equals(intent.getAction())) {
            sendBroadcastStatus();
            intent.setAction(lastAction);
        }

        handleStart(intent);

        // If the process is killed, Android restarts the service and delivers the last intent
        // again, so a START or FASTSTART is repeated.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(this.getClass().getSimpleName(), "onCreate");
        Properties prop = UtilitarioPush.readProperties(this, "params.properties");
        ioDaoPushService = new DaoPushService(this);

        inicializarParametros(prop);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e("onTaskRemoved", "onTaskRemoved = restart-kill");

        Intent restartServiceIntent = new Intent(getApplicationContext(), getClass());
        restartServiceIntent.setAction(lastAction);
        restartServiceIntent.setPackage(this.getPackageName());
        // The pending intent uses request code 1 with FLAG_ONE_SHOT, so it can be sent only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmService.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);

        }else if (Build.VERSION.SDK_INT >= 21) {
            alarmService.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);
        } else {
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 500, restartServicePendingIntent);
        }


        super.onTaskRemoved(rootIntent);
    }

    /*** Eventos para el inicio y stop del servicio*/

    public static void actionFastStart(Context ctx) {
        Log.v("PushServicePaho", "actionFastStart");
        Intent intent = new Intent(ctx, PushServicePaho.class);
        intent.setAction(".FASTSTART");
        lastAction = intent.getAction();
        ctx.startService(intent);
    }

    /**
     * Asks the running service to broadcast CURRENT_STATUS without changing the connection.
     */
    public static void actionNotifyLastStatus(Context ctx) {
        Log.v("PushServicePaho", "ACTION_GET_LAST_STATUS");

        Intent intent = new Intent(ctx, PushServicePaho.class);
        intent.setAction("action.push.service.receiver.requeststatus");
        lastAction = intent.getAction();
        ctx.startService(intent);
    }

    public static void actionStart(Context ctx) {
        Log.v("PushServicePaho", "actionStart");
        Intent intent = new Intent(ctx, PushServicePaho.class);
        intent.setAction(".START");
        lastAction = intent.getAction();
        ctx.startService(intent);

    }

    /**
     * Goes through startService instead of stopService, so handleStart can disconnect and
     * broadcast STATUS_DISCONNECT before calling stopSelf.
     */
    public static void actionStop(Context ctx) {
        Log.v("PushServicePaho", "actionStop");
        Intent intent = new Intent(ctx, PushServicePaho.class);
        intent.setAction(".STOP");
        lastAction = intent.getAction();
        ctx.startService(intent);
    }

    /**
     * Creates a new DAO on each call and persists the message through it. messageArrived calls
     * this only after its duplicate check passes.
     */
    public static void guardarMensaje(Context ctx, BeanMensajePush beanMensajePush) {
        DaoPushService ioDaoPushService = new DaoPushService(ctx);
        ioDaoPushService.fnPushMensajeGuardar(beanMensajePush);
    }

    /**
     * Picks one delivery path from ConfiguracionPush.isComunicacionBroadcast: a Messenger message
     * to the registered mCliente, or a broadcast. Both paths put the same three bundle keys. Any
     * exception is logged and not rethrown, so a failed delivery never reaches the MQTT callback.
     */
    public static void notificarMensaje(Context ctx, String mensaje, String topicName, String codMensaje) {
        try {
            if(!ConfiguracionPush.isComunicacionBroadcast()) {
                if (mCliente != null) {
                    Message msg = Message.obtain(null, 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("bunMensaje", mensaje);
                    bundle.putString("bunCodMensaje", codMensaje);
                    bundle.putString("bunTopicName", topicName);
                    msg.setData(bundle);
                    // replyTo is set to the same client messenger that receives the message.
                    msg.replyTo = mCliente;
                    mCliente.send(msg);
                } else {
                    // No client is registered, so the message is dropped after being stored; it is
                    // not queued.
                    LoggerPush.e("No hay un cliente registrado para recibir el mensaje.");
                }
            } else {
                LoggerPush.v("Enviando broadcast: com.fenlero.driver.action.message, topicName: " + topicName);
                Intent msgBroadCast = new Intent();
                msgBroadCast.setAction("com.fenlero.driver.action.message");
                Bundle b = new Bundle();

                b.putString("bunMensaje", mensaje);
                b.putString("bunTopicName", topicName);
                b.putString("bunCodMensaje", codMensaje);

                msgBroadCast.putExtras(b);

                sendImplicitBroadcast(ctx, msgBroadCast);
            }
        }
        catch(Exception ex) {
            LoggerPush.e("Error notificarMensaje()");
            LoggerPush.e(ex);
        }
    }

    /**
     * Finds the manifest-declared receivers for the intent's action and sends each one an explicit
     * copy, since explicit broadcasts still reach manifest receivers on Android versions that
     * block implicit ones. Only receivers in one fixed package name are sent a copy. Receivers
     * registered at runtime are not found by queryBroadcastReceivers.
     */
    private static void sendImplicitBroadcast(Context ctxt, Intent i) {
        PackageManager pm = ctxt.getPackageManager();
        List<ResolveInfo> matches = pm.queryBroadcastReceivers(i, 0);

        for (ResolveInfo resolveInfo : matches) {
            Intent explicit = new Intent(i);
            String packageName =resolveInfo.activityInfo.applicationInfo.packageName;
            String name = resolveInfo.activityInfo.name;

            if (packageName.equals("com.fenlero.driver.taxireal")) {

                explicit.setComponent(new ComponentName(packageName, name));
                ctxt.sendBroadcast(explicit);
            }
        }
    }

    private static String subObtenerDirMQTT(Context ioContext, Properties prop){
        boolean lbCompany ;
        String lsIpConnection = SDPreference.fnRead(ioContext, "key_ParameterConnection");
        lbCompany = lsIpConnection.equals("key_pcCompany");
        if ( lbCompany ) {
            lsIpConnection = SDPreference.fnRead(ioContext, "key_MqttHost");
        }  else {
            lsIpConnection = prop.getProperty("MQTT_HOST", String.valueOf(ConfiguracionPush.getMqttQOS()));
        }
        return lsIpConnection;
    }

    /**
     * Same choice as subObtenerDirMQTT, but reads the backup keys. start calls it when the DAO
     * reports that the backup server is in use.
     */
    private static String subObtenerDirMQTTBackup(Context ioContext, Properties prop){
        boolean lbCompany ;
        String lsIpConnection = SDPreference.fnRead(ioContext, "key_ParameterConnection");
        lbCompany = lsIpConnection.equals("key_pcCompany");
        if ( lbCompany ) {
            lsIpConnection = SDPreference.fnRead(ioContext, "key_MqttHostBackup");
        }  else {
            lsIpConnection = prop.getProperty("MQTT_HOST_BACKUP", String.valueOf(ConfiguracionPush.getMqttQOS()));
        }
        return lsIpConnection;
    }


    /*** Inicio del servicio */
    private void handleStart(Intent intent) {
        Log.v(this.getClass().getSimpleName(), "handleStart");
        try {
            Log.v(this.getClass().getSimpleName(), "Ejecutando accion en el servicio: " + intent);
            if (intent.getAction() == null) {
                Log.e(this.getClass().getSimpleName(), "No se ha especificado un action para ejecutar sobre el servicio.");
            } else {

                // Disconnects, records and broadcasts STATUS_DISCONNECT, then ends the service,
                // which leads to onDestroy closing the client.
                if (intent.getAction().equals(".STOP")) {
                    stop();
                    sendBroadcastStatus(STATUS_DISCONNECT);
                    stopSelf();
                } else if (intent.getAction().equals(".START")) {
                    start();
                } else if (intent.getAction().equals(".FASTSTART")) {
                    start();
                } else if (intent.getAction().equals(".UNSUBSCRIBE")) {
                    unsubscribe(ConfiguracionPush.getMqttTopicPersonal());
                    unsubscribe(ConfiguracionPush.getMqttTopicGrupo1());
                }
            }
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "ERROR: " + (e.getMessage() == null ? "ERROR SIN EXCEP " : e.getMessage()));
            e.printStackTrace();
        }
    }

    /**
     * Collects every connection setting and passes them all to ConfiguracionPush.initialize in one
     * call, so the later getters read consistent values. A random client id is generated here, but
     * start connects with getClientIdImei instead.
     */
    private void inicializarParametros(Properties prop) {
        Log.v(this.getClass().getSimpleName(), "inicializarParametros");
        String grupo1 = "";
        String grupo2 = "";
        String grupoTipoVehiculo = "";
        String brokerUrl = "";
        String brokerPuerto = "";
        String usuario = "";
        String password = "";
        String autenticacion = "";
        String broadcast = "";

        String clientId = "";

        clientId = MqttClient.generateClientId();
        String topicPersonal = UtilitarioPush.fnNumIMEITopicPush(this);

        grupo1 = UtilitarioPush.fnGetPropertyGrupo1(prop, this);

        // A null group-2 prefix makes subscribeToTopic skip that subscription.
        grupo2 = prop.getProperty("MQTT_TOPIC_PREFIX_GRUPO2", null);

        //personalizado del bean conductor (valor unico)
        BeanConductor bConductor = ApplicationClass.getInstance().getCurrentConductor();

        // The vehicle-type topic is the fixed prefix plus the current driver's type. A type of 3
        // gives "I001_TipoVehiculo_3"; with no current driver the topic is the bare prefix.
        if (bConductor != null) {
            grupoTipoVehiculo = "I001_TipoVehiculo_" + bConductor.getI001_TipoVehiculo();
        } else {
            grupoTipoVehiculo = "I001_TipoVehiculo_";
        }


        //Obtener y recuperar Preferencia por Key_parameter mqtt
        brokerUrl = subObtenerDirMQTT(this,prop);
        // Each fallback is read from ConfiguracionPush before initialize runs, so it reflects
        // whatever values ConfiguracionPush held beforehand.
        brokerPuerto = prop.getProperty("MQTT_PORT", String.valueOf(ConfiguracionPush.getBrokerPuerto()));
        autenticacion = prop.getProperty("MQTT_AUTENTICAR", ConfiguracionPush.getAuthHabilitada());

        usuario = prop.getProperty("MQTT_USUARIO", ConfiguracionPush.getAuthUsuario());
        password = prop.getProperty("MQTT_PASSWORD", ConfiguracionPush.getAuthPassword());
        broadcast = prop.getProperty("MQTT_BROADCAST", "T");

        ConfiguracionPush.initialize(clientId, topicPersonal, grupo1, grupo2, grupoTipoVehiculo, brokerUrl, brokerPuerto, autenticacion, usuario, password, broadcast);
    }

    /**
     * Creates a fresh 3000 ms countdown whose 1000 ms ticks do nothing and that calls start when
     * it finishes. Cancelling the old timer first keeps repeated failures from stacking up several
     * pending starts.
     */
    public void retryConnectMqtt() {
        if (timeRetryReconnect != null) {
            timeRetryReconnect.cancel();
        }
        timeRetryReconnect = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Log.e(PushServicePaho.this.getClass().getSimpleName(), "Retry Connect");
                PushServicePaho.this.start();
            }
        }.start();
    }

    /**
     * Stores the new status and broadcasts it under KEY_CURRENT_STATUS. The broadcast action is
     * the same string that onStartCommand treats as a status request, but here it goes to
     * receivers, not to the service.
     */
    public void sendBroadcastStatus(int currentStatus) {
        CURRENT_STATUS = currentStatus;
        Log.e("ESTADO_MQTT", "Estado : " + CURRENT_STATUS);
        Intent intent = new Intent();
        intent.putExtra(KEY_CURRENT_STATUS, CURRENT_STATUS);
        intent.setAction("action.push.service.receiver.requeststatus");
        sendBroadcast(intent);
    }

    /**
     * Rebroadcasts the stored status unchanged, which is the answer to actionNotifyLastStatus.
     */
    public void sendBroadcastStatus() {
        Log.e("ESTADO_MQTT", "Estado : " + CURRENT_STATUS);
        Intent intent = new Intent();
        intent.putExtra(KEY_CURRENT_STATUS, CURRENT_STATUS);
        intent.setAction("action.push.service.receiver.requeststatus");
        sendBroadcast(intent);
    }

    /**
     * Synchronized together with stop, so a connect and a disconnect on this instance never run at
     * the same time. STATUS_RECONNECT is broadcast before any network work starts.
     */
    private synchronized void start() {
        Log.v(this.getClass().getSimpleName(), "start");
        Log.v(this.getClass().getSimpleName(), "Iniciando servicio...");
        sendBroadcastStatus(STATUS_RECONNECT);
        Properties prop = null;
        boolean useBackupServer = false;

        DaoPushService ioDaoPushService = new DaoPushService(this);
        prop = UtilitarioPush.readProperties(this, "params.properties");

        //Obtener el IP correspondiente

        useBackupServer = ioDaoPushService.fnVerUseServerBackup();

        if ( useBackupServer ){
            ipMqtt = subObtenerDirMQTTBackup(this,prop);
            Log.i( this.getClass().getSimpleName(), "INFO MQTT_HOST_BACKUP " + ipMqtt );
        } else {
            ipMqtt = subObtenerDirMQTT( this, prop);
            Log.i( this.getClass().getSimpleName(), "INFO MQTT_HOST " + ipMqtt  );
        }
        ipMqtt = "tcp://" + ipMqtt + ":" + ConfiguracionPush.getBrokerPuerto() ;

        String clientId = ConfiguracionPush.getClientIdImei(this);
        Log.e(this.getClass().getSimpleName(), "IP : "  + ipMqtt + " ClientId:"  + clientId);

        // The URI and client id are fixed only when the client is built. On later calls, a newly
        // chosen host, such as the backup, appears only in the logs until onDestroy clears the
        // client.
        if (mqttAndroidClient == null) {
            Log.e(this.getClass().getSimpleName(), "Iniciando Paho");
            mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), ipMqtt, clientId);
            mqttAndroidClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    Log.e(getClass().getSimpleName(), "connectComplete: " + serverURI + " reconnect:"+ reconnect);
                    if (reconnect) {
                        PushServicePaho.this.sendBroadcastStatus(STATUS_RECONNECT);
                        subscribeToTopic();
                    } else {
                        sendBroadcastStatus(STATUS_CONNECT);
                        Log.e(getClass().getSimpleName(), "Connected to: " + serverURI);
                    }
                }
                @Override
                public void connectionLost(Throwable cause) {
                    Log.e(getClass().getSimpleName(), "The Connection was lost.");
                    sendBroadcastStatus(STATUS_DISCONNECT);
                }
                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    Log.e(getClass().getSimpleName(), "messageArrived topic: " + topic+" Message: "+new String(message.getPayload()));
                    String payload = new String(message.getPayload());
                    Log.v("PushServicePaho", "Llego mensaje: " + payload + " topic: " + topic);
                    try {
                        Log.e("<PRUEBABeanMapper>","ENTRO ANTES DE BeanMapper ");
                        BeanMensajePush beanMensajePush = BeanMapper.fromJson(payload, BeanMensajePush.class);
                        Log.e("<PRUEBABeanMapper>","S - ENTRO DESPUES DE BeanMapper -"+(payload)+"bean-"+beanMensajePush);


                        if (beanMensajePush != null) {
                            DaoPushService ioDaoPushService = new DaoPushService(PushServicePaho.this);
                            if ((ioDaoPushService.fnPushMensajeExiste(beanMensajePush.getIdNotificacion()) == false)  && ioDaoPushService.fnPushMensajeValidarServicioV2(beanMensajePush)) {
                                guardarMensaje(PushServicePaho.this, beanMensajePush);
                                // Forwards the raw payload, not the parsed bean, with an empty
                                // message code.
                                notificarMensaje(PushServicePaho.this, payload, topic, "");
                            } else {
                                Log.e("notificacion","al parecer ya lo descargo ummmmmmmmmmm, asi que ya no lo guardo :D");
                            }
                        } else {
                            Log.e("ERROR: <messageArrived>", "beanMensajePush = null");
                            subCrearYEnviarPushError(topic);
                        }
                    } catch (Exception objEx) {
                        objEx.printStackTrace();
                        subCrearYEnviarPushError(topic);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
        }

        // If the client is already connected, no new connect is made and STATUS_CONNECT is
        // broadcast again.
        if (mqttAndroidClient != null && !mqttAndroidClient.isConnected()) {
            MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
            // With automatic reconnect, the library recovers a lost connection on its own.
            // retryConnectMqtt only covers a failed connect attempt.
            mqttConnectOptions.setAutomaticReconnect(true);
            mqttConnectOptions.setCleanSession(ConfiguracionPush.isMqttInicioLimpio());
            // The keep-alive interval is 360 seconds.
            mqttConnectOptions.setKeepAliveInterval(360);

            try {
                mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                        //DISCONNECTED BUFFER
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(100);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        mqttAndroidClient.setBufferOpts(disconnectedBufferOptions);
                        subscribeToTopic();
                    }
                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        // Broadcasts STATUS_DISCONNECT and schedules another start, so failed
                        // connects repeat about every three seconds until one succeeds or stop
                        // cancels the timer.
                        Log.e(getClass().getSimpleName(), "Failed to connect to: " + ipMqtt);
                        exception.printStackTrace();
                        Log.e(getClass().getSimpleName(), "Retry to connect to: " + ipMqtt);
                        sendBroadcastStatus(STATUS_DISCONNECT);
                        retryConnectMqtt();
                    }
                });
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(PushServicePaho.this.getClass().getSimpleName(), "Servicio ya se encuentra activo");
            sendBroadcastStatus(STATUS_CONNECT);
        }
    }

    /**
     * Cancels any pending retry first, so a countdown cannot reconnect after a stop. The client is
     * disconnected but not closed; onDestroy closes it.
     */
    private synchronized void stop() throws MqttException {
        if (timeRetryReconnect != null) {
            timeRetryReconnect.cancel();
            timeRetryReconnect = null;
        }
        if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
            mqttAndroidClient.disconnect();
        }
    }

    /**
     * Builds a fixed warning message with id 13, stores it, and forwards its JSON on the topic
     * that failed, so the user still sees that a notification was lost. Failures are logged only.
     */
    private void subCrearYEnviarPushError (String topicName){
        BeanMensajePush bean = new BeanMensajePush();
        bean.setIdMensajePush(13);
        bean.setTituloMensaje("ATENCIÓN");
        bean.setCuerpoMensaje("Lo sentimos sucedio, un inconveniente al recibir la notificacion, por favor informar a base ");
        try{
            String beanStr = BeanMapper.toJson(bean);
            guardarMensaje(this,bean);
            notificarMensaje(this,beanStr,topicName,"");

        }catch (Exception e){
            Log.e(this.getClass().getSimpleName(), "ERROR <subCrearYEnviarPushError>: "+e.getMessage());
        }
    }

    /**
     * Subscribes at QoS 2 to group 2 when it is set, then to the personal, group-1 and
     * vehicle-type topics, and then to each saved topic. Each subscription completes on its own:
     * every success broadcasts STATUS_CONNECT and every failure broadcasts STATUS_DISCONNECT. The
     * final status is whichever callback ran last, so a group-1 failure reported after the
     * personal success leaves STATUS_DISCONNECT.
     */
    public void subscribeToTopic() {
        try {
            String topicPersonal = ConfiguracionPush.getMqttTopicPersonal();
            String grupo1 = ConfiguracionPush.getMqttTopicGrupo1();
            String grupoTipoVehiculo = ConfiguracionPush.getMqttGrupoTipoVehiculo();
            String grupo2 = ConfiguracionPush.getMqttTopicGrupo2();

            if (grupo2 != null) {
                //Suscripcion al grupo 2
                final String topicGrupo2 = grupo2;
                mqttAndroidClient.subscribe(grupo2, 2, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(getClass().getSimpleName(), "Subscrito = " + topicGrupo2);
                        PushServicePaho.this.sendBroadcastStatus(STATUS_CONNECT);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(getClass().getSimpleName(), "Failed to subscribe " + topicGrupo2);
                        PushServicePaho.this.sendBroadcastStatus(STATUS_DISCONNECT);
                    }
                });
            }

            //Suscripcion al topico personal
            final String topicPer = topicPersonal;
            mqttAndroidClient.subscribe(topicPersonal, 2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(getClass().getSimpleName(), "Subscrito =" + topicPer);
                    PushServicePaho.this.sendBroadcastStatus(STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(getClass().getSimpleName(), "Failed to subscribe " + topicPer);
                    PushServicePaho.this.sendBroadcastStatus(STATUS_DISCONNECT);
                }
            });

            //Suscripcion al topico del grupo
            final String topGr1 = grupo1;
            mqttAndroidClient.subscribe(grupo1, 2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(getClass().getSimpleName(), "Subscrito =" + topGr1);
                    PushServicePaho.this.sendBroadcastStatus(STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(getClass().getSimpleName(), "Failed to subscribe " + topGr1);
                    PushServicePaho.this.sendBroadcastStatus(STATUS_DISCONNECT);
                }
            });

            //Suscripcion al topico del tipo del vehiculo
            final String topGrTipoVehiculo = grupoTipoVehiculo;
            mqttAndroidClient.subscribe(grupoTipoVehiculo, 2, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(getClass().getSimpleName(), "Subscrito =" + topGrTipoVehiculo);
                    PushServicePaho.this.sendBroadcastStatus(STATUS_CONNECT);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(getClass().getSimpleName(), "Failed to subscribe " + topGrTipoVehiculo);
                    PushServicePaho.this.sendBroadcastStatus(STATUS_DISCONNECT);
                }
            });

            //Suscripcion a los topics guardados
            DaoTopic daoTopic = new DaoTopic(ApplicationClass.getContext());
            // Topics previously saved through DaoTopic are subscribed again on every connect and
            // reconnect.
            for (String topic : daoTopic.select()) {
                mqttAndroidClient.subscribe(topic, 2, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(getClass().getSimpleName(), "Subscrito =" + topic);
                        PushServicePaho.this.sendBroadcastStatus(STATUS_CONNECT);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(getClass().getSimpleName(), "Failed to subscribe " + topic);
                        PushServicePaho.this.sendBroadcastStatus(STATUS_DISCONNECT);
                    }
                });
            }

        } catch (MqttException e) {
            Log.e(this.getClass().getSimpleName(), "Exception whilst subscribing");
            e.printStackTrace();
        }
    }

    /**
     * Any failure is printed and swallowed, including the case where no client has been created
     * yet.
     */
    private void unsubscribe(String topico) {
        try {
            mqttAndroidClient.unsubscribe(topico);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
