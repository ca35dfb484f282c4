/*
 * Groups the app's shared constants in one static holder: preference and intent-extra keys,
 * numeric and string codes for services, drivers, messages, flights and notifications, two date
 * formats and two small helpers. Many members are final, but several are plain public static
 * fields that any code may reassign, so they act as process-wide shared state rather than fixed
 * values. EstadoConductor.getEstado maps a numeric driver state to a day-phase key, and fnUrl
 * appends a fixed path to a caller-supplied base to build an endpoint. The nested static classes
 * only group related codes and hold no instance state.
 */
package com.fenlero.driver;

import java.text.SimpleDateFormat;

public class Configuracion {

    /**
     * Not final, so code elsewhere can overwrite it at runtime and every later reader sees the new
     * value.
     */
    public static String URL_REPORTE_ERROR = "https://reporte-errores.example/formulario";

    /**
     * Mutable flag; readers see whatever was last assigned, starting from false.
     */
    public static boolean LOG_DB_WRITE = false;

    public static final String PREFERENCE_NAME = "Actual";
    public static final String PREFERENCE_KEY_CONDUCTOR_LOGIN = "LoginConductor";
    public static final String PREFERENCE_KEY_CLIENTEUSUARIO = "BeanUsuario";
    public static final String PREFERENCE_KEY_SUSCRIPTORCORP = "SusCorporativo";
    public static final String PREFERENCE_KEY_DESPACHO_DESTINO = "PREFERENCE_KEY_DESPACHO_DESTINO";
    public static final String PREFERENCE_KEY_RETIRO_CONDUTOR = "RetiroConductor";

    public static final String PREFERENCE_KEY_FECHA_DESCARGA_MAESTROS = "";
    public static final String PREFERENCE_KEY_MONTOS_ADICIONALES = "MontosAdicionales";
    public static final String PREFERENCE_KEY_MONTOS_RESUMEN_SERVICIO = "MontoResumenServicio";
    public static final String PREFERENCE_KEY_VERSION_APP = "PREFERENCE_KEY_VERSION_APP";
    public static final String PREFERENCE_KEY_MENSAJE_ALERTA = "MensajeAlerta";
    public static final String PREFERENCE_KEY_FECHA_AMAZON = "PREFERENCE_KEY_FECHA_AMAZON";

    /**
     * The true marker is the string "1", so it must be compared with equals against column text,
     * not against an int.
     */
    public static final String TABLE_TRUE = "1";

    public static final String EXTRA_TAB_POSITION = "isTabPosition";
    public static final String EXTRA_KEY_ID_MENSAJE_PUSH = "idMensajePush";
    public static final String EXTRA_PROCESS_FIRMA = "EXTRA_PROCCESS_FIRMA";
    public static final String EXTRA_PROCESS_FIRMA_JSON = "EXTRA_PROCCESS_FIRMA_JSON";
    public static final String EXTRA_PROCESS_FOTO = "EXTRA_PROCESS_FOTO";
    public static final String EXTRA_PROCESS_FOTO_USAR_VALIDACION = "EXTRA_PROCESS_FOTO_USAR_VALIDACION";
    public static final String EXTRA_PROCESS_COURIER_ENTREGA = "EXTRA_PROCESS_COURIER_ENTREGA";
    public static final String EXTRA_BOOLEAN_VALIDAR_ESTADO_SERVICIO = "booleanValidarEstadoServicio";
    public static final String EXTRA_BOOLEAN_TEMPERATURA = "booleanTemperatura";
    public static final String EXTRA_ID_SERVICIO = "idServicio";
    public static final String EXTRA_ID_TEMPERATURA = "idTemperatura";
    public static final String EXTRA_ESTADO_PLAY_SERVICES = "EXTRA_ESTADO_PLAY_SERVICES";

    /**
     * These ints are distinct codes, not ordered ranks, so compare them only by equality; the
     * numbering runs vale 1, efectivo 2, tarjeta 3 rather than following declaration order.
     */
    public static final int TSERVICIO_EFECTIVO = 2;
    public static final int TSERVICIO_VALE = 1;
    public static final int TSERVICIO_TARJETA_CREDIDO = 3;
    public static final int CONDUCTOR_TURNO_FALSE = 0;
    public static final int CONDUCTOR_TURNO_TRUE = 1;
    /**
     * Driver active state is a string pair "1"/"0", unlike the int pair CONDUCTOR_TURNO_*, so
     * callers must use equals here and == there.
     */
    public static final String ESTADO_CONDUCTOR_ACTIVO = "1";
    public static final String ESTADO_CONDUCTOR_INACTIVO = "0";
    public static final byte SERVICIO_TIPO_SMARTPHONE_CONDUCTOR = 6; //Tipo de Servicio SmartphoneConductor
    /**
     * Response codes are the strings "1" to "4"; checking raw response text needs equals, since ==
     * on strings compares references.
     */
    public static final String RESPUESTA_SERVICIO_ACTIVO = "1";
    public static final String RESPUESTA_SERVICIO_YA_TERMINADO = "2";
    public static final String RESPUESTA_SERVICIO_NO_ENCONTRADO = "3";
    public static final String RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO = "4";
    /**
     * Both flight filter fields start empty and are reassignable, so they carry state between
     * whichever code sets them and whichever reads them later.
     */
    public static String JSON_FILTRO_VUELO = "";
    public static String JSON_FILTRO_VUELO_RESPONSE = "";

    public static int SIN_SERVICIO_EN_CURSO = 0;

    public static final int UTIL_GPS_DESHABILITADO = 1;
    public static final int UTIL_INCONSISTENCIA = 2;
    public static final int UTIL_DATOS_DESHABILITADO = 3;
    public static final int UTIL_PLAY_SERVICES_DESHABILITADO = 4;

    /**
     * Not final; compare a client's type with equals, as "P" and "C" are strings.
     */
    public static String TIPO_CLIENTE_PARTICULAR = "P";
    public static String TIPO_CLIENTE_CORPORATIVO = "C";

    public static String KEY_URL_REPORTE_ERROR = "KEY_URL_REPORTE_ERROR";

    public static final int SERVICIO_MULTIDESTINO_FALSE = 0;
    public static final int SERVICIO_MULTIDESTINO_TRUE = 1;

    public static final int DESTINO_NO_PROCESADO = 0;
    public static final int DESTINO_PROCESADO = 1;

    public static final int MENSAJE_NORMAL = 1;
    public static final int MENSAJE_URGENTE = 2;
    public static final int MENSAJE_URGENTE_RESPONDIDO = 3;

    /**
     * Day-first pattern with 24-hour HH, so a time of 14:05:00 prints as 14:05:00.
     */
    public static SimpleDateFormat ioFormatoFechaCompleta = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Same day-first layout but with 12-hour hh plus the aa marker, so 14:05:00 prints as 02:05:00
     * followed by the locale's PM marker; parsing needs that marker to tell morning from
     * afternoon.
     */
    public static SimpleDateFormat ioFormatoFechaAMPM = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");

    public static final String VUELOS_LLEGADA = "L";
    public static final String VUELOS_SALIDA = "S";
    public static final String VUELOS_ORIGEN_NACIONAL = "N";
    public static final String VUELOS_ORIGEN_INTERNACIONAL = "I";
    public static final String VUELOS_ORIGEN_NAC_E_INTERNAC = "";
    public static final String VUELOS_HINT_LLEGADA = "Procedencia";
    public static final String VUELOS_HINT_SALIDA = "Destino";
    public static final String SERVICIOUOFERTA_OFERTA = "O";
    public static final String SERVICIOUOFERTA_SERVICIO = "S";

    public static final String CONDUCTOR_INICIO_SESION = "ConductorInicioSesionExterno";
    public static final String CONDUCTOR_RETIRADO = "ConductorRetirado";

    public static final int REINTENTOS_VALUE = 0;

    public static final int TIPO_MENSAJE_PREDETERMINADO_BASE = 1;
    public static final int TIPO_MENSAJE_PREDETERMINADO_USUARIO = 2;
    public static final int TIPO_MENSAJE_PREDETERMINADO_NUEVOS = 3;

    public static final String WEB_VIEW_WITH_TOOLBAR = "with_toolbar";
    public static final String WEB_VIEW_NO_TOOLBAR = "no_toolbar";

    public static final String COMUNIDAD_USUARIO_LOGEADO = "COMUNIDAD_USUARIO_LOGEADO";
    public static final String COMUNIDAD_USUARIO_NO_LOGEADO = "COMUNIDAD_USUARIO_NO_LOGEADO";

    public static final String ALERT_ACTION_START = "ALERT_ACTION_START";
    public static final String ALERT_ACTION_DESTROY = "ALERT_ACTION_DESTROY";

    // Conexion Rest Configuracion
    public static final int RETROFIT_TIMEOUT = 120;
    /**
     * Larger limit than RETROFIT_TIMEOUT, in the same unit, for requests named for photos.
     */
    public static final int RETROFIT_TIMEOUT_PHOTO = 300;

    /**
     * Service mode codes; the values skip 6, which is held instead by the byte constant
     * SERVICIO_TIPO_SMARTPHONE_CONDUCTOR.
     */
    public static class modoServicio {
        public static final int SERVICIO_BASE = 1;
        public static final int SERVICIO_APLICATIVO = 2;
        public static final int SERVICIO_WEB_API = 3;
        public static final int SERVICIO_WEB = 4;
        public static final int SERVICIO_COMUNIDAD = 5;
        public static final int SERVICIO_IVR = 7;
    }

    /**
     * NO_VISIBLE is 0, so an int field that was never assigned already reads as that state.
     */
    public static class EstadoLiquidacion {
        public static final int NO_VISIBLE = 0;
        public static final int LIQUIDADO = 1;
        public static final int NO_LIQUIDADO = 2;
    }

    public static final String INSTANCIA_PRODUCCION = "PRODUCCION";
    public static final String INSTANCIA_DESARROLLO = "DESARROLLO";
    public static final String INSTANCIA_CERTIFICACION = "CERTIFICACION";

    // Comandos de Eventos Conductor
    public static class ComandoConductor{
        public static final int COMANDO_LIBRE = 1;
        public static final int COMANDO_INICIO_JORNADA = 2;
        public static final int COMANDO_FIN_JORNADA = 3;
        public static final int COMANDO_OCUPADO = 15;
    }

    public static class EstadoConductor{

        public static final String KEY_JORNADA_INICIO = "inicioJornada";
        public static final String KEY_JORNADA_OCUPADO = "ocupadoJornada";
        public static final String KEY_JORNADA_FIN = "finJornada";

        // Traduce el id de estado del conductor a la clave de jornada
        public static String getEstado(int estadoConductor){
            String str = "";
            // Only ids 1, 15 and 13 are mapped; for example getEstado(15) returns
            // "ocupadoJornada", while getEstado(2) or any other id falls through every case.
            switch (estadoConductor){
                case 1:
                    str = KEY_JORNADA_INICIO;
                    break;
                case 15:
                    str = KEY_JORNADA_OCUPADO;
                    break;
                case 13:
                    str = KEY_JORNADA_FIN;
                    break;
            }
            // Unmapped ids yield the empty string, never null, so callers should test isEmpty.
            return str;
        }

    }

    // Formas de Calculo
    public static class FormaCalculo{
        public static final String ZONA = "0";
        public static final String KILOMETRO = "1";
        public static final String TAXIMETRO = "2";
        public static final String TARIFA_PACTAR = "3";
    }

    /**
     * Each constant needs a matching branch in fnUrl; a constant without one yields an empty URL.
     */
    public enum EnumUrl {
        GRABARGPS,
        DESCARGARFOTOCONDUCTOR
    }

    /**
     * Builds an endpoint by plain concatenation with no separator handling: with base "/api",
     * GRABARGPS gives "/api/posicionamiento/GuardaTracking.ashx" and DESCARGARFOTOCONDUCTOR gives
     * "/api/photo/". A base that already ends in "/" therefore produces a double slash.
     */
    public static String fnUrl(EnumUrl peUrl, String psRutaDefault){
        String lsURL = "";
        // == is the right comparison for enum constants; a null peUrl matches neither branch and
        // the method returns "".
        if(peUrl == EnumUrl.GRABARGPS){
            lsURL = psRutaDefault + "/posicionamiento/GuardaTracking.ashx";
        }else if (peUrl == EnumUrl.DESCARGARFOTOCONDUCTOR){
            lsURL = psRutaDefault + "/photo/";
        }
        // A null psRutaDefault is not rejected; Java string concatenation turns it into the text
        // "null" ahead of the suffix.
        return lsURL;
    }

    public static final String GPS_CHANNEL = "GPS_CHANNEL";

    /**
     * Action string for broadcasts; it is not final, so reassigning it changes which action later
     * senders and receivers use.
     */
    public static String broadCastEstados = "com.fenlero.driver.taxireal.broadCastEstados";

    public static final String STRING_TODAS = "Todas";

    public static final String BUTTON_BACK_NOTIFICATION_TRUE = "true";

    public static class DatosCompartidos{
        public static final String COMUNIDAD_INICIO_SESION = "COMUNIDAD_INICIO_SESION";
    }

    public static class ActionService {
        /**
         * Start and stop actions are mutable public fields, so the sender and receiver of an
         * intent agree only if both read them after any reassignment.
         */
        public static String SERVICIO_INICIAR = "serviceCerrarServicioDesplazamineto.start";
        public static String SERVICIO_DETENER = "serviceCerrarServicioDesplazamineto.stop";
    }

    public static class origenServicio {
        public static final int APP = 0;
        public static final int TURUTA = 1;
        public static final int TAXISPE = 2;
    }

    /**
     * These key names are reassignable and equal to their own field names, so a put and a get
     * through the same field use the same key.
     */
    public static String KEY_LATITUD = "KEY_LATITUD";
    public static String KEY_LONGITUD = "KEY_LONGITUD";
    public static String KEY_ZONA_ORIGEN = "KEY_ZONA_ORIGEN";
    public static String KEY_ZONA_DIRECCION = "KEY_ZONA_DIRECCION";

    public static final int NOTIFICATION_ID = 0;

    public static final int NOTIFICATION_TYPE_HEADER_LIST           = 888;
    public static final int NOTIFICATION_TYPE_NO_ITEMS             = 999;

    public static final int NOTIFICATION_STATUS_NO_READ             = 0;
    public static final int NOTIFICATION_STATUS_READ                = 1;

    public static final String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";

    // Notificaciones para la actualizacion del estado de jornada
    public static final int NOTIFICACION_JORNADA_ESTADO_CON_MENSAJE  = 1;
    public static final int NOTIFICACION_JORNADA_SIN_MENSAJE         = 2;
    public static final int NOTIFICACION_JORNADA_CON_ACCION          = 3;

    public static final int TIEMPO_ELIMINAR_NOTIFICACION         = 2000;

    public static final String INFORMACION_SERVICIO_ID = "InformacionServicioId";
    public static final String INFORMACION_EMPRESA_ID = "InformacionEmpresaId";
    public static final String INFORMACION_EMPRESA_NOMBRE = "InformacionEmpresaNombre";
}
