package com.fenlero.driver.util;

/**
 * Keys under which settings are stored. Entries are found by the string value, not the constant
 * name, and many values differ from their names (PREFERENCE_KEY_EXTRAS is "key_ParqueoExtras",
 * PREFERENCE_KEY_CONF_MAP is "key_MapValue"). Renaming a constant is harmless, but changing a
 * value leaves whatever was saved under the old value unread. PREF_KEY_TOPIC_DRIVER ends in an
 * underscore, unlike the rest; keep its exact characters, since any key built from it depends on
 * them. The backup keys are separate entries from their primary counterparts, so each pair must be
 * written and read independently.
 */
public class Preferences {
    /** constante para el nombre de la preferencia en la que se almacena el parametro de conexion (Accede o Vete o Nexus)*/
    public static final String PREFERENCE_KEY_PARAMETER_CONNECTION = "key_ParameterConnection";

    /** constante para el nombre de la preferencia donde se guarda que se envio la actualización del imei a la bd remota */
    public static final String PREFERENCE_KEY_UPDATE_IMEI = "key_UpdateImei";

    /** constante para el nombre de la preferencia en la que se almacena el nombre del servicio de la bd remota(nombre por defecto original)*/
    public static final String PREFERENCE_KEY_SERVICE_NAME = "key_ServiceName";
    /** constante para el nombre de la preferencia en la que se almacena la ip donde se aloja el servicio (ip por defecto original)*/
    public static final String PREFERENCE_KEY_SERVER = "key_Server";
    /** constante para el nombre de la preferencia en la que se almacena la cadena de conexion a la aplicacion web (url por defecto original)*/
    public static final String PREFERENCE_KEY_URL_SERVER = "key_UrlName";

    /** constante para el nombre de la preferencia en la que se almacena el nombre del servicio de la bd remota(nombre por defecto contingencia)*/
    public static final String PREFERENCE_KEY_SERVICE_NAME_BACKUP = "key_ServiceNameBackup";
    /** constante para el nombre de la preferencia en la que se almacena la ip donde se aloja el servicio (ip por defecto contingencia)*/
    public static final String PREFERENCE_KEY_SERVER_BACKUP = "key_ServerBackup";
    /** constante para el nombre de la preferencia en la que se almacena la cadena de conexion a la aplicacion web (url por defecto contingencia)*/
    public static final String PREFERENCE_KEY_URL_SERVER_BACKUP = "key_UrlNameBackup";
    /** constante para el nombre de la preferencia en la que se almacena el valor del peaje */
    public static final String PREFERENCE_KEY_PEAJE = "key_PeajeValue";
    /** constante para el nombre de la preferencia en la que se almacena el valor del parqueo */
    public static final String PREFERENCE_KEY_PARQUEO = "key_ParqueoValue";
    /** constante para el nombre de la preferencia donde se guarda el valor para los extras */
    public static final String PREFERENCE_KEY_EXTRAS = "key_ParqueoExtras";
    /** constante para el nombre de la preferencia en la que se almacena el numero del vale digitado */
    public static final String PREFERENCE_KEY_NUMERO_VALE = "key_NumeroValeValue";
    /** constante para el nombre de la preferencia en la que se almacena el numero de vale del DNI */
    public static final String PREFERENCE_KEY_NUMERO_DNI = "key_NumeroDNIValue";
    /** constante para el nombre de la preferencia en la que se almacena una lita de DNIs */
    public static final String PREFERENCE_KEY_NUMERO_DNI_ARRAY = "key_NumeroDNIArrayValue";
    // Preferencias constantes para configuraciones
    /** constante para el nombre de la preferencia en la cual TTS se reproduce o se calla */
    public static final String PREFERENCE_KEY_TTS_ENABLE = "key_TTSEnable";
    /** constante para el nombre de la preferencia en la que se almacena el topic para el suscriptor del mqtt */
    public static final String PREFERENCE_KEY_MQTT_TOPIC = "key_MqttTopic";
    /** constante para el boolean que indica si se debe usar usuario y clave en mqtt */
    public static final String PREFERENCE_KEY_MQTT_AUTENTICAR = "key_MqttAutenticar";
    /** constante para el usuario a usar en mqtt */
    public static final String PREFERENCE_KEY_MQTT_USUARIO = "key_MqttUsuario";
    /** constante para la clave a usar en mqtt */
    public static final String PREFERENCE_KEY_MQTT_PASSWORD = "key_MqttPassword";
    /** constante para el nombre de la preferencia en la que se almacena el host para el conectar al mqtt cuando esta caido el primario */
    public static final String PREFERENCE_KEY_MQTT_HOST_BACKUP = "key_MqttHostBackup";
    /** constante para el nombre de la preferencia en la que se almacena el host donde se encuentra alojado el mqtt que se esta utilizando */
    public static final String PREFERENCE_KEY_MQTT_HOST = "key_MqttHost";
    /** constante para el nombre de la preferencia en la que se almacena el puerto del mqtt */
    public static final String PREFERENCE_KEY_MQTT_PORT = "key_MqttPort";
    /** constante para el nombre de la preferencia en la que se almacena el boolean para controlar el envio de broadcast de los servicios mqtt */
    public static final String PREFERENCE_KEY_MQTT_BROADCAST = "key_MqttBroadcast";

    /** constante para el nombre de la preferencia en la que se almacena el tipo de mapa a mostrar */
    public static final String PREFERENCE_KEY_CONF_MAP = "key_MapValue";
    /** preferencia para controlar el cambio obligatorio del aspecto del mapa */
    public static final String PREFERENCE_KEY_CONF_MAP_FORZE = "PREFERENCE_KEY_CONF_MAP_FORZE";
    /** Constante para validar que existe el parqueo con el nombre de la comunidad del pasajero/cliente */
    public static final String PREFERENCE_KEY_COMUNIDAD_LOGIN = "key_ComunidadLogin";
    /** Constante para validar el inicio de servicio y que no se pueda salir del servicio */
    public static final String PREFERENCE_KEY_SERVICIO_INICIADO = "PREFERENCE_KEY_SERVICIO_INICIADO";
    /** Constante para desplegar la versión que está instalada para el usuario */
    public static final String PREFERENCE_KEY_MOCKUP = "key_Mockup";
    /** Constante que controla el comportamiento del Switch del widget GPS */
    public static final String PREFERENCE_KEY_WIDGET_GPS = "PREFERENCE_KEY_WIDGET_GPS";
    /** Constante que indica el topic a utilizar por el publicador desplazamiento */
    public static final String PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO = "PREFERENCE_KEY_WIDGET_GPS";
    /** Constante que indica el tiempo a tomar en cuenta para la bandera desplazamiento */
    public static final String PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA = "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA";
    /** Constante que indica el valor que se ha agregado como topic para se suscripto */
    public static final String PREF_KEY_TOPIC_DRIVER = "PREF_KEY_TOPIC_DRIVER_";
    /** Constane que guarda si llegar una push de nuevo servicio se guardo en preferences o no */
    public static final String PREF_KEY_SC_BEANMENSAJEPUSH = "key_beanMensajePush";
    /** Constante para guardar los datos de la última posición del punto de geolocalización */
    public static final String PREFERENCE_KEY_LAST_POSITION = "PREFERENCE_KEY_LAST_POSITION";
    /** Constante para guardar el nombre del FakeGPS instalado  */
    public static final String PREF_KEY_FAKEGPS = "PREF_KEY_FAKEGPS";
    /** Constante para guardar el valor de la preferencia de instancia en las Notificaciones  */
    public static final String PREF_KEY_INSTANCIA = "PREF_KEY_INSTANCIA";
    /** Indica si el servicio Multidestino es válido para esta app */
    public static final String PREF_KEY_SERVICIO_MULTIDESTINO_TRUE = "PREF_KEY_SERVICIO_MULTIDESTINO_TRUE";
    /** Indica si se debe usar el mapa con los colores del modo oscuro del celular */
    public static final String PREFERENCE_KEY_THEME_MAP_DARK = "PREFERENCE_KEY_THEME_MAP_DARK";
    /** Indica si se debe iniciar el fragment con el color de los iconos según el modo oscuro */
    public static final String PREFERENCE_KEY_THEME_OFERTA_DARK = "PREFERENCE_KEY_THEME_OFERTA_DARK";
    /** Indica si se debe iniciar el fragment con el color de los iconos según el modo oscuro */
    public static final String PREFERENCE_KEY_THEME_MAPA_CALOR = "PREFERENCE_KEY_THEME_MAPA_CALOR";
}
