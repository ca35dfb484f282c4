package com.fenlero.driver._push.service;

import android.content.Context;

import com.fenlero.driver._push.util.UtilitarioPush;

/**
 * Configuracion del push MQTT, cargada por PushServicePaho (initialize) desde los parametros de la
 * aplicacion. Hasta entonces los valores son los de defecto, que PushServicePaho usa como valores
 * por defecto de esos mismos parametros.
 */
public final class ConfiguracionPush {

    private static String clientId = "";
    private static String mqttTopicPersonal = "";
    private static String mqttTopicGrupo1 = "";
    private static String mqttTopicGrupo2 = null;
    private static String mqttGrupoTipoVehiculo = "";
    private static String brokerUrl = "";
    private static String brokerPuerto = "1883";
    private static String authHabilitada = "F";
    private static String authUsuario = "";
    private static String authPassword = "";
    private static boolean comunicacionBroadcast = true;

    /** QoS de las suscripciones. */
    private static final int MQTT_QOS = 2;
    /** Sesion persistente: el broker guarda los mensajes QoS 1/2 mientras el equipo esta desconectado. */
    private static final boolean MQTT_INICIO_LIMPIO = false;

    private ConfiguracionPush() {
    }

    /**
     * psGrupo2 puede ser null (sin grupo 2). psBroadcast "T": los mensajes se reenvian por
     * broadcast; otro valor: al cliente registrado en el Messenger.
     */
    public static synchronized void initialize(String psClientId, String psTopicPersonal, String psGrupo1, String psGrupo2,
                                               String psGrupoTipoVehiculo, String psBrokerUrl, String psBrokerPuerto,
                                               String psAutenticacion, String psUsuario, String psPassword, String psBroadcast) {
        clientId = nvl(psClientId);
        mqttTopicPersonal = nvl(psTopicPersonal);
        mqttTopicGrupo1 = nvl(psGrupo1);
        mqttTopicGrupo2 = psGrupo2 == null || psGrupo2.trim().isEmpty() ? null : psGrupo2.trim();
        mqttGrupoTipoVehiculo = nvl(psGrupoTipoVehiculo);
        brokerUrl = nvl(psBrokerUrl);
        brokerPuerto = psBrokerPuerto == null || psBrokerPuerto.trim().isEmpty() ? "1883" : psBrokerPuerto.trim();
        authHabilitada = nvl(psAutenticacion);
        authUsuario = nvl(psUsuario);
        authPassword = nvl(psPassword);
        comunicacionBroadcast = "T".equalsIgnoreCase(nvl(psBroadcast).trim());
    }

    private static String nvl(String psValor) {
        return psValor == null ? "" : psValor;
    }

    public static String getMqttTopicPersonal() {
        return mqttTopicPersonal;
    }

    public static String getMqttTopicGrupo1() {
        return mqttTopicGrupo1;
    }

    /** null cuando no hay grupo 2. */
    public static String getMqttTopicGrupo2() {
        return mqttTopicGrupo2;
    }

    public static String getMqttGrupoTipoVehiculo() {
        return mqttGrupoTipoVehiculo;
    }

    public static String getBrokerPuerto() {
        return brokerPuerto;
    }

    public static int getMqttQOS() {
        return MQTT_QOS;
    }

    public static String getAuthHabilitada() {
        return authHabilitada;
    }

    public static String getAuthUsuario() {
        return authUsuario;
    }

    public static String getAuthPassword() {
        return authPassword;
    }

    public static boolean isComunicacionBroadcast() {
        return comunicacionBroadcast;
    }

    public static boolean isMqttInicioLimpio() {
        return MQTT_INICIO_LIMPIO;
    }

    /**
     * Client id de la conexion MQTT: el identificador estable del equipo (el mismo del topic
     * personal), para que el broker reconozca la sesion del equipo entre conexiones.
     */
    public static String getClientIdImei(Context poContext) {
        return UtilitarioPush.fnNumIMEITopicPush(poContext);
    }
}
