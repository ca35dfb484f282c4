/*
 * Turns each of the driver app's configurable settings into a static lookup. Every method takes an
 * Android Context, and all but two of them build a new DaoMaestros from it. Each then asks that
 * DaoMaestros for one parameter, using a string key held in the constants above. Flags are read
 * with fnObtnerParametroBoolean. Whole numbers are read with fnObtnerParametroInt, which also
 * receives a second argument given here. Texts are read with fnObtnerParametroString, except two
 * addresses that use fnObtenerUrlTerminos. The class keeps no state or cache between calls, so
 * every lookup is fresh and callers may call the methods in any order. Two methods return true
 * without reading anything, and two replace an empty text with a fixed value.
 */
package com.fenlero.driver.util;

import android.content.Context;

import com.fenlero.driver.dao.DaoMaestros;

/**
 * Every member is static and every lookup creates its own DaoMaestros, so no result from an
 * earlier call is held here. A setting is found by the text a constant holds, not by the
 * constant's name. Constants that hold the same text therefore read the same setting.
 */
public class Parameters {

    /**
     * This public key holds a bare numeric text. intervaloGPS does not read it; it reads
     * CONDUCTOR_INTERVALO_GPS instead, so editing this constant leaves that method's result
     * unchanged.
     */
    public static final String PAREMETROS_KEY_INTERVALO_GPS = "1";
    /**
     * Read by cantidadServicioNotificar as a whole number, with 1 passed as the second argument of
     * fnObtnerParametroInt.
     */
    public static final String PARAMETROS_KEY_CANTIDAD_SERVICIOS_NOTIFICAR = "CANTIDAD_SERVICIOS_NOTIFICAR";
    public static final String PARAMETROS_KEY_ESTADO_MOSTRAR_INFORMACION_AUTO = "ESTADO_MOSTRAR_INFORMACION_AUTO";
    public static final String PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO = "PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO";
    public static final String PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA = "PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_PROGRESS_CUSTOM = "PARAMETROS_KEY_NOTIFICACION_MOSTRAR_PROGRESS_CUSTOM";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_DESCRIPCION_TIPO_PAGO = "PARAMETROS_KEY_NOTIFICACION_MOSTRAR_DESCRIPCION_TIPO_PAGO";
    /**
     * The key text drops the PARAMETROS_KEY_ prefix that the MOSTRAR_NUEVO_SERVICIO keys keep.
     * mostrarBotonIrServicio passes this shorter text to the lookup.
     */
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTON_IR_AL_SERVICIO = "NOTIFICACION_MOSTRAR_BOTON_IR_AL_SERVICIO";
    public static final String PARAMETROS_KEY_NOTIFICACION_OLD_VERSION = "NOTIFICACION_OLD_VERSION";
    public static final String PARAMETROS_KEY_OCULTAR_DESTINO = "OCULTAR_DESTINO";
    /**
     * Holds the same text as the private ESTADO_OCULTAR_OCUPADO further down. ocultarPonerOcupado
     * and ocultarEstadoOcupado therefore look up the same setting and get the same value.
     */
    public static final String PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO = "ESTADO_OCULTAR_OCUPADO";
    public static final String PARAMETROS_KEY_NOTIFICACION_MENSAJE_FUERA_TIEMPO = "NOTIFICACION_MENSAJE_FUERA_TIEMPO";
    public static final String PAREMETROS_KEY_MOSTRAR_PUNTUACION_CONDUCTOR = "PAREMETROS_KEY_MOSTRAR_PUNTUACION_CONDUCTOR";
    /**
     * The text here is not the constant's own name. Any lookup made with this constant uses the
     * text on the right-hand side.
     */
    public static final String PARAMETROS_KEY__MOSTRAR_MENU_CREAR_SERVICIO = "PARAMETROS_KEY_NOTIFICACION_OCULTAR_OCULTAR_DESTINO";
    public static final String PARAMETROS_KEY_URL_GPS_COMUNIDAD = "PARAMETROS_KEY_URL_GPS_COMUNIDAD";
    public static final String PARAMETROS_KEY_NOTIFICACION_OPCION_RECHAZAR_SERVICIO = "NOTIFICACION_OPCION_RECHAZAR_SERVICIO";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_FECHA_SERVICIO = "NOTIFICACION_MOSTRAR_FECHA_SERVICIO";
    public static final String PARAMETROS_KEY_NOTIFICACION_OCULTAR_TIPO_PAGO = "NOTIFICACION_OCULTAR_TIPO_PAGO";
    /**
     * Same text as the private OCULTAR_BOTON_DNI, which ocultarBotonDni reads. Being public, this
     * copy lets other classes name the same setting.
     */
    public static final String PARAMETROS_KEY_OCULTAR_BOTON_DNI = "OCULTAR_BOTON_DNI";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTONES_GRANDES = "NOTIFICACION_MOSTRAR_BOTONES_GRANDES";
    public static final String PARAMETROS_KEY_NOTIFICACION_MOSTRAR_MODO_RESERVA = "NOTIFICACION_MOSTRAR_MODO_RESERVA";
    public static final String CONDUCTOR_MOSTRAR_WIDGET_APP = "CONDUCTOR_MOSTRAR_WIDGET_APP";
    /**
     * The private key and the public key declared next hold identical text. Code using either one
     * reaches the same setting.
     */
    private static final String MOSTRAR_ZONA_POSICION = "MOSTRAR_ZONA_POSICION";
    public static final String PAREMETROS_KEY_MOSTRAR_ZONA_POSICION = "MOSTRAR_ZONA_POSICION";
    /**
     * The stored key text, KEY_ENABLE_SIGN_IN_WITH_PLACA, differs from this constant's name. When
     * tracing the setting, search for that text.
     */
    private static final String INICIO_SESION_CON_PLACA = "KEY_ENABLE_SIGN_IN_WITH_PLACA";
    private static final String CONDUCTOR_CERRAR_SERVICIO_DESPLAZAMIENTO = "CONDUCTOR_CERRAR_SERVICIO_DESPLAZAMIENTO";
    public static final String CONDUCTOR_ESTRELLAS = "CONDUCTOR_ESTRELLAS";
    public static final String CONDUCTOR_OCULTAR_RUC = "CONDUCTOR_OCULTAR_RUC";
    private static final String OCULTAR_MENU_SERVICIO_PREASIGNADO = "OCULTAR_MENU_SERVICIO_PREASIGNADO";
    /**
     * Public twin of the private OCULTAR_MENU_SERVICIO_PREASIGNADO. Both hold the text that
     * ocultarMenuServicioPreasignado passes to the lookup.
     */
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PREASIGNADO = "OCULTAR_MENU_SERVICIO_PREASIGNADO";
    private static final String OCULTAR_MENU_SERVICIO_POR_ZONA = "OCULTAR_MENU_SERVICIO_POR_ZONA";
    public static final String CONDUCTOR_URL_AFILIACION = "CONDUCTOR_URL_AFILIACION";
    /**
     * Public twin of the private OCULTAR_MENU_SERVICIO_POR_ZONA above. Its text matches the key
     * that ocultarMenuServicioPorZona reads.
     */
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_POR_ZONA = "OCULTAR_MENU_SERVICIO_POR_ZONA";
    private static final String OCULTAR_MENU_SERVICIO_PARADERO = "OCULTAR_MENU_SERVICIO_PARADERO";
    private static final String OCULTAR_MENU_SERVICIO_OFERTA = "OCULTAR_MENU_SERVICIO_OFERTA";
    /**
     * Public twins of the private OCULTAR_MENU_SERVICIO_OFERTA and OCULTAR_MENU_SERVICIO_PARADERO
     * keys. Each pair shares its text.
     */
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_OFERTA = "OCULTAR_MENU_SERVICIO_OFERTA";
    public static final String PAREMETROS_KEY_OCULTAR_MENU_SERVICIO_PARADERO = "OCULTAR_MENU_SERVICIO_PARADERO";
    /**
     * The key text is CONDUCTOR_CONTADOR, not the constant's name. contadorServicio reads it as a
     * whole number.
     */
    public static final String PAREMETROS_KEY_CONTADOR_SERVICIO = "CONDUCTOR_CONTADOR";
    private static final String MOSTRAR_MOTIVOS_RECHAZO = "MOSTRAR_MOTIVOS_RECHAZO";
    /**
     * Not final, unlike most keys here. Nothing in this class assigns it after initialization, so
     * parFlujoSolicitud always passes this initial text.
     */
    private static String PAR_FLUJO_SOLICITUD = "PAR_FLUJO_SOLICITUD";
    /**
     * Also not final and never reassigned in this class. ofertaConductorContador reads it with 20
     * as the second argument.
     */
    private static String OFERTA_CONDUCTOR_CONTADOR = "OFERTA_CONDUCTOR_CONTADOR";
    private static final String MOSTRAR_MONTOS_ADICIONALES_TODO_TIPO_SERVICIO = "MOSTRAR_MONTOS_ADICIONALES_TODO_TIPO_SERVICIO";
    private static final String CONDUCTOR_MOSTRAR_PROMOCION = "CONDUCTOR_MOSTRAR_PROMOCION";

    private static final String MOSTRAR_REFERENCIA_OBSERVACIONES = "MOSTRAR_REFERENCIA_OBSERVACIONES";
    private static final String MOSTRAR_TASA_CALIFICACION = "MOSTRAR_TASA_CALIFICACION";
    private static final String OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR = "OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR";
    /**
     * Four distance keys for the automatic state handling, each read by its own automatico* method
     * with its own second argument: 100, 1000, 2500 and 100 in declaration order.
     */
    private static final String CONDUCTOR_DISTANCIA_INICIO = "CONDUCTOR_DISTANCIA_INICIO";
    private static final String CONDUCTOR_DISTANCIA_UBICADO_ACTIVO = "CONDUCTOR_DISTANCIA_UBICADO_ACTIVO";
    private static final String CONDUCTOR_DISTANCIA_INICIO_AUTOMATICO = "CONDUCTOR_DISTANCIA_INICIO_AUTOMATICO";
    private static final String CONDUCTOR_DISTANCIA_UBICADO_AUTOMATICO = "CONDUCTOR_DISTANCIA_UBICADO_AUTOMATICO";
    /**
     * The attempt count and the time for the start timer are separate keys. They are read by
     * automaticoIntentosInicioTimer and automaticoTiempoInicioTimer.
     */
    private static final String CONDUCTOR_INTENTOS_INICIO_TIMER = "CONDUCTOR_INTENTOS_INICIO_TIMER";
    private static final String CONDUCTOR_TIEMPO_INICIO_TIMER = "CONDUCTOR_TIEMPO_INICIO_TIMER";
    private static final String CONDUCTOR_DISTANCIA_UBICADO_ENVIO_TARIFA = "CONDUCTOR_DISTANCIA_UBICADO_ENVIO_TARIFA";
    private static final String CONDUCTOR_TIEMPO_REPETIR_ALARMA = "CONDUCTOR_TIEMPO_REPETIR_ALARMA";
    private static final String CONDUCTOR_OCULTAR_DIRECCIONES_ALERTA = "CONDUCTOR_OCULTAR_DIRECCIONES_ALERTA";
    private static final String MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL = "MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL";
    private static final String OCULTAR_MENU_INFORMACION_EMPRESA = "OCULTAR_MENU_INFORMACION_EMPRESA";
    private static final String OCULTAR_MENU_GANANCIA = "OCULTAR_MENU_GANANCIA";
    private static final String CONDUCTOR_MOSTRAR_DATOS_HISTORIAL_SERVICIOS = "CONDUCTOR_MOSTRAR_DATOS_HISTORIAL_SERVICIOS";
    private static final String DIA_INICIO_HISTORIAL_SERVICIOS = "DIA_INICIO_HISTORIAL_SERVICIOS";
    private static final String CONDUCTOR_MOSTRAR_DESTINOS_Y_TOTAL_SERV_DESGLOSADO_HIST = "CONDUCTOR_MOSTRAR_DESTINOS_Y_TOTAL_SERV_DESGLOSADO_HIST";
    private static final String OCULTAR_MENU_MENSAJERIA = "OCULTAR_MENU_MENSAJERIA";
    public static final String CONDUCTOR_MOSTRAR_CREAR_SERVICIO = "CONDUCTOR_MOSTRAR_CREAR_SERVICIO";
    private static final String MOSTRAR_CANTIDAD_SERVICIOS_CLIENTE = "MOSTRAR_CANTIDAD_SERVICIOS_CLIENTE";
    private static final String NO_CLICKEABLE_SERVICIOS_DISPONIBLES_ZONAS = "NO_CLICKEABLE_SERVICIOS_DISPONIBLES_ZONAS";
    private static final String CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT = "CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT";
    private static final String CONDUCTOR_MINIMA_CALIFICACION = "CONDUCTOR_MINIMA_CALIFICACION";
    /**
     * The constant's text ends in _NAME. It is the key intervaloGPS reads with 3 as the second
     * argument.
     */
    private static final String CONDUCTOR_INTERVALO_GPS = "PAREMETROS_KEY_INTERVALO_GPS_NAME";
    private static final String CONDUCTOR_PRUEBA = "CONDUCTOR_PRUEBA";
    private static final String CONDUCTOR_INTERVALO_CERRAR_SERVICIO_DESPLAZAMIENTO = "CONDUCTOR_INTERVALO_CERRAR_SERVICIO_DESPLAZAMIENTO";
    private static final String FORZAR_DESCARGA_COMUNIDAD = "FORZAR_DESCARGA_COMUNIDAD";
    private static final String DESCARGAR_DIRECTION_CONDUCTOR = "DESCARGAR_DIRECTION_CONDUCTOR";
    private static final String ENVIAR_GPS_CENTRAL = "ENVIAR_GPS_CENTRAL";
    private static final String CONDUCTOR_MAPA_CALOR = "CONDUCTOR_MAPA_CALOR";
    private static final String CONDUCTOR_MAPA_CALOR_INTERVALO = "CONDUCTOR_MAPA_CALOR_INTERVALO";
    private static final String CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE = "CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE";
    private static final String CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO = "CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO";
    private static final String CONDUCTOR_DIALOG_MENSAJE = "CONDUCTOR_DIALOG_MENSAJE";
    private static final String CONDUCTOR_DIALOG_MENSAJE_RESPUESTA = "CONDUCTOR_DIALOG_MENSAJE_RESPUESTA";
    private static final String CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO = "CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO";
    public static final String CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA = "CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA";
    public static final String CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA = "CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA";
    private static final String CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO = "CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO";
    private static final String CONDUCTOR_WIDGET_STATUS_FIJO = "CONDUCTOR_WIDGET_STATUS_FIJO";
    private static final String CONDUCTOR_OFERTAS_NOCTURNO = "CONDUCTOR_OFERTAS_NOCTURNO";
    private static final String CONDUCTOR_OPCION_USAR_VARIAS_PLACAS = "CONDUCTOR_OPCION_USAR_VARIAS_PLACAS";
    private static final String VALIDACION_NOTIFICACIONES_ULTRA = "VALIDACION_NOTIFICACIONES_ULTRA";
    /**
     * Not final, but never reassigned here. descartarActResumenServicio passes this initial text.
     */
    private static String CONDUCTOR_DESCARTAR_ACT_RESUMEN_SERVICIO = "CONDUCTOR_DESCARTAR_ACT_RESUMEN_SERVICIO";
    private static final String VALIDAR_DISTANCIA_CONDUCTOR_UBICADO = "VALIDAR_DISTANCIA_CONDUCTOR_UBICADO";
    private static final String VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS_COMUNIDAD = "VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS_COMUNIDAD";
    private static final String RECONOCER_APP_SOLICITANTE = "RECONOCER_APP_SOLICITANTE";
    private static final String CONDUCTOR_MOSTRAR_BOTON_REGRESAR_SERVICIO_CURSO = "CONDUCTOR_MOSTRAR_BOTON_REGRESAR_SERVICIO_CURSO";
    private static final String MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR = "MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR";
    private static final String CONDUCTOR_DIALOG_MENSAJE_DETALLE = "CONDUCTOR_DIALOG_MENSAJE_DETALLE";
    private static final String CONDUCTOR_OCULTAR_BOTON_RECHAZAR = "CONDUCTOR_OCULTAR_BOTON_RECHAZAR";
    private static final String OCULTAR_DATOS_CONTACTO = "OCULTAR_DATOS_CONTACTO";
    private static final String OCULTAR_CAMBIO_PAGO = "OCULTAR_CAMBIO_PAGO";
    private static final String TIEMPO_DURACION_DIALOG_RESUMEN = "TIEMPO_DURACION_DIALOG_RESUMEN";
    private static final String ALERTA_SERVICIO_CON_FOTO = "ALERTA_SERVICIO_CON_FOTO";
    /**
     * Same text as the public PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO, so the two methods reading
     * them share one setting.
     */
    private static final String ESTADO_OCULTAR_OCUPADO = "ESTADO_OCULTAR_OCUPADO";
    private static final String CONDUCTOR_MOSTRAR_AFILIACION = "CONDUCTOR_MOSTRAR_AFILIACION";

    private static final String CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO = "CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO";
    private static final String CONDUCTOR_MOSTRAR_CUPONES_SOS = "CONDUCTOR_MOSTRAR_CUPONES_SOS";
    private static final String CONDUCTOR_MOSTRAR_DIALOG_OBSERVACION = "CONDUCTOR_MOSTRAR_DIALOG_OBSERVACION";
    private static final String CONDUCTOR_MOSTRAR_MENU_REPORTE_INCIDENCIA = "CONDUCTOR_MOSTRAR_MENU_REPORTE_INCIDENCIA";
    private static final String CONDUCTOR_MOSTRAR_MENU_SCANNER_QR = "CONDUCTOR_MOSTRAR_MENU_SCANNER_QR";

    private static final String OCULTAR_MONTOS_ADICIONALES = "OCULTAR_MONTOS_ADICIONALES";
    private static final String OCULTAR_ORDEN = "OCULTAR_ORDEN";
    private static final String OCULTAR_BOTON_DNI = "OCULTAR_BOTON_DNI";



    private static final String FOTO_PARQUEO = "FOTO_PARQUEO";
    private static final String FOTO_PEAJE = "FOTO_PEAJE";
    private static final String FOTO_PEAJE_OBLIGATORIA = "FOTO_PEAJE_OBLIGATORIA";
    private static final String FOTO_COURIER_INICIO_OBLIGATORIA = "FOTO_COURIER_INICIO_OBLIGATORIA";
    private static final String ACTIVAR_FOTO_COURIER_FIN = "ACTIVAR_FOTO_COURIER_FIN";
    private static final String TOMAR_FOTO_VALE = "TOMAR_FOTO_VALE";
    private static final String TOMAR_FOTO_VALE_ELECTRONICO = "TOMAR_FOTO_VALE_ELECTRONICO";
    private static final String OCULTAR_BOTON_TOMAR_FOTO_VALE = "OCULTAR_BOTON_TOMAR_FOTO_VALE";
    private static final String OCULTAR_BOTON_TOMAR_FOTO_PEAJE = "OCULTAR_BOTON_TOMAR_FOTO_PEAJE";

    /**
     * Public, so other classes can refer to the same key text that bloquearAlertaDeServicio reads.
     */
    public static final String BLOQUEAR_ALERTA_DE_SERVICIO = "BLOQUEAR_ALERTA_DE_SERVICIO";
    private static final String FOTO_VALE_OBLIGATORIA = "FOTO_VALE_OBLIGATORIA";

    private static final String CONDUCTOR_MENSAJE_PANICO = "CONDUCTOR_MENSAJE_PANICO";

    private static final String URL_COBRANZAS = "URL_COBRANZAS";

    private static final String VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS = "VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS";

    private static final String ACTIVAR_BTN_REGRESAR = "ACTIVAR_BTN_REGRESAR";
    private static final String ACTIVAR_PEAJE_AUTOMATICO = "ACTIVAR_PEAJE_AUTOMATICO";
    private static final String SUBIR_FOTO_CONDUCTOR = "SUBIR_FOTO_CONDUCTOR";
    private static final String MOSTRAR_ICONO_NAVEGACION_DINAMICA = "MOSTRAR_ICONO_NAVEGACION_DINAMICA";
    private static final String OCULTAR_MENSAJE_ENVIAR = "OCULTAR_MENSAJE_ENVIAR";
    private static final String OCULTAR_MENU_VUELOS = "OCULTAR_MENU_VUELOS";
    private static final String MENSAJE_PARTE_SUPERIOR = "MENSAJE_PARTE_SUPERIOR";
    private static final String USAR_GOOGLE_MAPS = "USAR_GOOGLE_MAPS";
    private static final String URL_LIQUIDACION = "URL_LIQUIDACION";
    private static final String URL_TUTORIAL_CONDUCTOR = "URL_TUTORIAL_CONDUCTOR";
    private static final String ACTIVAR_DIALOG_RESUMEN = "ACTIVAR_DIALOG_RESUMEN";
    private static final String ACTIVATION_CODE_TYPE_CLASS_NUMBER = "ACTIVATION_CODE_TYPE_CLASS_NUMBER";
    private static final String ACTIVAR_FOTO_COURIER_CURSO = "ACTIVAR_FOTO_COURIER_CURSO";
    private static final String ACTIVAR_VISUALIZAR_TARIFA_PLANA_CONDUCTOR = "ACTIVAR_VISUALIZAR_TARIFA_PLANA_CONDUCTOR";
    private static final String ACTIVAR_ESTADO_AUTOMATICO = "ACTIVAR_ESTADO_AUTOMATICO";
    private static final String ACTIVAR_FOTO_TEMPERATURA = "ACTIVAR_FOTO_TEMPERATURA";
    private static final String ACTIVAR_CALIFICAR = "ACTIVAR_CALIFICAR";
    private static final String ACTIVAR_FOTO_PARQUEO_PEAJE = "ACTIVAR_FOTO_PARQUEO_PEAJE";
    private static final String OCULTAR_DIRECCIONES_RESUMEN_SERVICIO = "OCULTAR_DIRECCIONES_RESUMEN_SERVICIO";
    private static final String MOSTRAR_DIALOG_OCUPADO = "MOSTRAR_DIALOG_OCUPADO";
    private static final String URL_ALIANZAS = "URL_ALIANZAS";
    private static final String URL_REPORTE_INCIDENCIA_CONDUCTOR = "URL_REPORTE_INCIDENCIA_CONDUCTOR";
    private static final String MOSTRAR_BOTON_PEAJE = "MOSTRAR_BOTON_PEAJE";
    private static final String CONDUCTOR_MOSTAR_BOTON_PANICO = "CONDUCTOR_MOSTAR_BOTON_PANICO";
    private static final String CONDUCTOR_MOSTRAR_NUMERO_SERVICIO_HIST = "CONDUCTOR_MOSTRAR_NUMERO_SERVICIO_HIST";
    private static final String CONDUCTOR_MENSAJES_EN_FIN_JORNADA = "CONDUCTOR_MENSAJES_EN_FIN_JORNADA";
    private static final String CONDUCTOR_REF_ORIGEN_DESTINO_CLICKABLE = "CONDUCTOR_REF_ORIGEN_DESTINO_CLICKABLE";
    private static final String MOSTRAR_BOTON_CANCELAR_CONDUCTOR = "MOSTRAR_BOTON_CANCELAR_CONDUCTOR";
    private static final String MOSTRAR_RESPUESTA_PREDETERMINADO = "MOSTRAR_RESPUESTA_PREDETERMINADO";

    private static final String ACTIVAR_FICHA_COVID = "ACTIVAR_FICHA_COVID";

    /**
     * The Context goes straight into a new DaoMaestros. The boolean found for ACTIVAR_FICHA_COVID
     * is returned unchanged.
     */
    public static boolean activarFichaCovid(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_FICHA_COVID);
    }

    /**
     * Reads ACTIVAR_BTN_REGRESAR. That is a different key from the one mostrarBotonRegresar reads,
     * so the two methods can return different values.
     */
    public static boolean activarBtnRegresar(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_BTN_REGRESAR);
    }

    /**
     * Reads ACTIVAR_PEAJE_AUTOMATICO. It is independent of the MOSTRAR_BOTON_PEAJE and FOTO_PEAJE
     * flags read further down.
     */
    public  static  boolean activarPeajeAutomatico(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_PEAJE_AUTOMATICO);
    }

    /**
     * Returns the SUBIR_FOTO_CONDUCTOR flag. The method name and the key name differ, so trace
     * this setting by its key.
     */
    public static boolean activaSubirFoto(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(SUBIR_FOTO_CONDUCTOR);
    }

    /**
     * Reads ACTIVAR_FOTO_PARQUEO_PEAJE. It is separate from the single FOTO_PARQUEO and FOTO_PEAJE
     * flags read by tomarFotoParqueo and tomarFotoPeaje.
     */
    public static boolean activarFotoParqueoPeaje(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_FOTO_PARQUEO_PEAJE);
    }

    public static boolean mostrarCantidadServiciosCliente(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_CANTIDAD_SERVICIOS_CLIENTE);
    }

    /**
     * Returns the raw flag stored under OCULTAR_DIRECCIONES_RESUMEN_SERVICIO, with no inversion
     * applied here.
     */
    public static boolean ocultarDireccionesResumenServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_DIRECCIONES_RESUMEN_SERVICIO);
    }

    /**
     * The method name refers to the client, but the key read is ACTIVAR_CALIFICAR. The flag is
     * returned as stored.
     */
    public static boolean activarCalificarCliente(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_CALIFICAR);
    }

    /**
     * Reads ACTIVAR_ESTADO_AUTOMATICO. This flag is looked up apart from the numeric thresholds
     * that the automatico* methods read on their own keys.
     */
    public static boolean estadosAutomaticos(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_ESTADO_AUTOMATICO);
    }

    public static boolean activarFotoTemperatura(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_FOTO_TEMPERATURA);
    }

    /**
     * Covers the in-progress courier photo only. The start and end photos use
     * FOTO_COURIER_INICIO_OBLIGATORIA and ACTIVAR_FOTO_COURIER_FIN instead.
     */
    public static boolean activarFotoCourierEnCurso(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_FOTO_COURIER_CURSO);
    }

    /**
     * Returns the text stored for URL_LIQUIDACION as is. Unlike urlTutorial, no fallback replaces
     * an empty result.
     */
    public static String urlLiquidacion(Context context){
        return new DaoMaestros(context).fnObtnerParametroString(URL_LIQUIDACION);
    }
    /**
     * Reads ACTIVAR_DIALOG_RESUMEN. How long the dialog lasts is a separate number read by
     * tiempoDuracionDialogResumen.
     */
    public static boolean activarDialogResumen(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_DIALOG_RESUMEN);
    }

    public static boolean activarTarifaPlana(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_VISUALIZAR_TARIFA_PLANA_CONDUCTOR);
    }

    /**
     * Passes 100 with CONDUCTOR_DISTANCIA_INICIO. The sibling automaticoDistanciaInicioAutomatico
     * passes 2500 for its own key, 25 times as much, so the two start distances are set
     * independently.
     */
    public static int automaticoDistanciaInicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_DISTANCIA_INICIO, 100);
    }

    /**
     * Same lookup shape as automaticoDistanciaInicio, but on the _AUTOMATICO key and with 2500 as
     * the second argument.
     */
    public static int automaticoDistanciaInicioAutomatico(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_DISTANCIA_INICIO_AUTOMATICO, 2500);
    }

    /**
     * Passes 1000 for CONDUCTOR_DISTANCIA_UBICADO_ACTIVO. That is ten times the 100 that
     * automaticoDistanciaUbicadoAutomatico passes.
     */
    public static int automaticoDistanciaUbicadoActivo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_DISTANCIA_UBICADO_ACTIVO, 1000);
    }

    public static int automaticoDistanciaUbicadoAutomatico(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_DISTANCIA_UBICADO_AUTOMATICO, 100);
    }

    /**
     * Passes 10, the smallest second argument of the five distance lookups in this class (100,
     * 2500, 1000, 100 and 10).
     */
    public static int automaticoDistanciaUbicadoEnvioTarifa(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_DISTANCIA_UBICADO_ENVIO_TARIFA, 10);
    }

    /**
     * Passes 5 with CONDUCTOR_INTENTOS_INICIO_TIMER. The timer's time is a different key, read by
     * automaticoTiempoInicioTimer.
     */
    public static int automaticoIntentosInicioTimer(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_INTENTOS_INICIO_TIMER, 5);
    }

    /**
     * Passes 20 for CONDUCTOR_TIEMPO_INICIO_TIMER. Only the whole number is returned, and any unit
     * is applied by the caller.
     */
    public static int automaticoTiempoInicioTimer(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_TIEMPO_INICIO_TIMER, 20);
    }

    public static boolean bloquearAlertaDeServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(BLOQUEAR_ALERTA_DE_SERVICIO);
    }


    /**
     * Passes 5 with CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT, while estrellasMinimas passes 3. The
     * two are read independently, so any ordering between them depends on the stored values.
     */
    public static int calificacionDefault(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_CALIFICACION_ESTRELLAS_DEFAULT, 5);
    }

    /**
     * Passes 1 with PARAMETROS_KEY_CANTIDAD_SERVICIOS_NOTIFICAR. This method makes no range check
     * on the result, so a zero or negative value reaches the caller as is.
     */
    public static int cantidadServicioNotificar(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(PARAMETROS_KEY_CANTIDAD_SERVICIOS_NOTIFICAR, 1);
    }

    public static boolean conductorPrueba(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_PRUEBA);
    }

    /**
     * Uses the key text CONDUCTOR_CONTADOR and passes 20. ofertaConductorContador passes the same
     * number for its own key.
     */
    public static int contadorServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(PAREMETROS_KEY_CONTADOR_SERVICIO, 20);
    }

    /**
     * Reads PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO, not CONDUCTOR_MOSTRAR_CREAR_SERVICIO.
     * mostrarBotonCrearServicio reads that other key, so these are two separate settings.
     */
    public static boolean crearServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO);
    }

    /**
     * The plaza variant has its own key and is not combined with crearServicio. A caller that
     * needs both must make two lookups.
     */
    public static boolean crearServicioPlaza(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA);
    }

    public static boolean mostrarMenuScannerQR(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_MENU_SCANNER_QR);
    }

    public static boolean mostrarMenuReporteIncidencia(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_MENU_REPORTE_INCIDENCIA);
    }
    public static boolean desactivarBotonFlotante(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE);
    }
    public static boolean desactivarContinuarServicio(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO);
    }
    /**
     * Returns true on every call without reading the store, and the Context is not used. The
     * CONDUCTOR_DIALOG_MENSAJE key declared above is not consulted, so changing that setting does
     * not change this result.
     */
    public static boolean dialogMensaje(Context context) {
        return true;
    }

    public static boolean descargarDirection(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(DESCARGAR_DIRECTION_CONDUCTOR);
    }

    public static boolean opcionUsarVariasPlacas(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_OPCION_USAR_VARIAS_PLACAS);
    }


    public static boolean mostrarBotonRegresar(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_BOTON_REGRESAR_SERVICIO_CURSO);
    }

    public static boolean mostrarDestinosYTotalServicioDesglosado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_DESTINOS_Y_TOTAL_SERV_DESGLOSADO_HIST);
    }

    public static boolean mostrarNumeroServicioHistorial(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_NUMERO_SERVICIO_HIST);
    }

    /**
     * One of the CONDUCTOR_DIALOG_MENSAJE_* settings. Unlike dialogMensaje, it is actually read
     * from the store.
     */
    public static boolean dialogMensajeRespuesta(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_DIALOG_MENSAJE_RESPUESTA);
    }

    /**
     * The on/off flag for the dialog closing itself. The number that goes with it is read
     * separately by dialogMensajeCerrarAutomaticoTiempo.
     */
    public static boolean dialogMensajeCerrarAutomatico(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO);
    }

    /**
     * Passes 5 for CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO. It is looked up whether or
     * not the matching flag is set.
     */
    public static int dialogMensajeCerrarAutomaticoTiempo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_DIALOG_MENSAJE_CERRAR_AUTOMATICO_TIEMPO, 5);
    }

    public static boolean dialogMensajeDetalle(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_DIALOG_MENSAJE_DETALLE);
    }

    public static boolean enviarGPSCentral(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ENVIAR_GPS_CENTRAL);
    }

    /**
     * Passes 3 for CONDUCTOR_MINIMA_CALIFICACION, below the 5 that calificacionDefault passes for
     * its key.
     */
    public static int estrellasMinimas(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_MINIMA_CALIFICACION, 3);
    }

    public static boolean forzarDescargaComunidad(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(FORZAR_DESCARGA_COMUNIDAD);
    }

    /**
     * Passes 1 with DIA_INICIO_HISTORIAL_SERVICIOS. The result is returned as is, with no clamping
     * to a range of days.
     */
    public static int getDiaInicioHistorialServicios(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(DIA_INICIO_HISTORIAL_SERVICIOS, 1);
    }

    public static boolean inicioSesionConPlaca(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(INICIO_SESION_CON_PLACA);
    }

    /**
     * Reads CONDUCTOR_INTERVALO_GPS, whose text ends in _NAME, and passes 3. The public
     * PAREMETROS_KEY_INTERVALO_GPS is a different key and is not consulted.
     */
    public static int intervaloGPS(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_INTERVALO_GPS, 3);
    }

    public static boolean mapaCalorActivo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MAPA_CALOR);
    }

    /**
     * Passes 100 for the interval key. mapaCalorActivo is a separate lookup, so callers read the
     * flag and the interval with two calls.
     */
    public static int mapaCalorIntervalo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_MAPA_CALOR_INTERVALO, 100);
    }

    public static String mensajePanico(Context context) {
        // Calling isEmpty on the result needs the lookup to return a non-null string. A null
        // result would throw NullPointerException here.
        String mensaje = new DaoMaestros(context).fnObtnerParametroString(CONDUCTOR_MENSAJE_PANICO);
        // Replaces an empty stored message with a fixed emergency text. For example, "" becomes
        // that fixed text, while any non-empty stored text is returned unchanged.
        return mensaje.isEmpty() ? "L100 - EMERGENCIA" : mensaje;
    }

    public static boolean mensajesEnFinJornada(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MENSAJES_EN_FIN_JORNADA);
    }

    /**
     * Reads the same private MOSTRAR_ZONA_POSICION key as mostrarZonaPosicion. Both methods
     * therefore return the same value for the same stored setting.
     */
    public static boolean mostranZonaPosicion(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_ZONA_POSICION);
    }

    /**
     * Reads CONDUCTOR_MOSTRAR_AFILIACION. The affiliation address comes from urlAfiliacion, under
     * the separate CONDUCTOR_URL_AFILIACION key.
     */
    public static boolean mostrarAfiliacion(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_AFILIACION);
    }

    public static boolean mostrarBotonCancelar(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_BOTON_CANCELAR_CONDUCTOR);
    }

    /**
     * The key constant's text is spelled MOSTAR, and that exact text is what reaches the lookup.
     */
    public static boolean mostrarBotonPanico(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTAR_BOTON_PANICO);
    }

    /**
     * Reads CONDUCTOR_MOSTRAR_CREAR_SERVICIO. This is independent of the
     * PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO flag that crearServicio reads.
     */
    public static boolean mostrarBotonCrearServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_CREAR_SERVICIO);
    }

    public static boolean mostrarBotonPeaje(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_BOTON_PEAJE);
    }

    /**
     * One of the notification flags taken from the PARAMETROS_KEY_NOTIFICACION_* constants. Each
     * of these is read on its own key.
     */
    public static boolean mostrarBotonesGrandes(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTONES_GRANDES);
    }

    public static boolean mostrarModoReserva(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_MODO_RESERVA);
    }

    /**
     * Uses the shorter key text without the PARAMETROS_KEY_ prefix, as the constant declares.
     */
    public static boolean mostrarBotonIrServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_BOTON_IR_AL_SERVICIO);
    }

    public static boolean mostrarDialogObservaciones(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_DIALOG_OBSERVACION);
    }

    public static boolean mostrarDialogOcupado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_DIALOG_OCUPADO);
    }

    public static boolean mostrarFotoEnAlertaServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ALERTA_SERVICIO_CON_FOTO);
    }



    public static boolean mostrarInformacionAuto(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_ESTADO_MOSTRAR_INFORMACION_AUTO);
    }

    /**
     * Reads MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL and returns it unchanged.
     */
    public static boolean mostrarMarkerIdMovil(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_MARKER_DRIVER_WITH_IDMOVIL);
    }

    public static boolean mostrarPausarServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO);
    }

    public static boolean mostrarCuponesSOS(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_CUPONES_SOS);
    }

    public static boolean mostrarPromocion(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_PROMOCION);
    }

    /**
     * Reads MOSTRAR_RESPUESTA_PREDETERMINADO. The method name's spelling does not affect the key.
     */
    public static boolean mostrarRespuetsasPredeterminado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_RESPUESTA_PREDETERMINADO);
    }

    public static boolean mostrarWidget(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_MOSTRAR_WIDGET_APP);
    }

    /**
     * Duplicate of mostranZonaPosicion. It reads the same private key and returns the same value.
     */
    public static boolean mostrarZonaPosicion(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_ZONA_POSICION);
    }

    /**
     * Returns the stored text with no empty-string fallback, unlike mensajePanico and urlTutorial.
     */
    public static String notificacionMensajeFueraDeTiempo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(PARAMETROS_KEY_NOTIFICACION_MENSAJE_FUERA_TIEMPO);
    }

    /**
     * Returns text, not a flag, despite the mostrar prefix in its name. Callers receive whatever
     * string is stored for CONDUCTOR_MOSTRAR_DATOS_HISTORIAL_SERVICIOS.
     */
    public static String mostrarDatosHistorialServicios(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(CONDUCTOR_MOSTRAR_DATOS_HISTORIAL_SERVICIOS);
    }

    /**
     * Reads the private OCULTAR_BOTON_DNI, whose text equals the public
     * PARAMETROS_KEY_OCULTAR_BOTON_DNI.
     */
    public static boolean ocultarBotonDni(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_BOTON_DNI);
    }

    public static boolean ocultarCambioPago(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_CAMBIO_PAGO);
    }

    public static boolean ocultarConductoresCercanosConductor(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_CONDUCTORES_CERCANOS_CONDUCTOR);
    }

    public static boolean ocultarDestino(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_OCULTAR_DESTINO);
    }

    public static boolean ocultarDireccionesAlerta(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_OCULTAR_DIRECCIONES_ALERTA);
    }

    /**
     * Shares its key text with ocultarPonerOcupado, so both return the same stored flag.
     */
    public static boolean ocultarEstadoOcupado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ESTADO_OCULTAR_OCUPADO);
    }

    /**
     * The method says informe, but the key read is OCULTAR_MENU_VUELOS.
     */
    public static boolean ocultarInformeVuelos(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_VUELOS);
    }

    public static boolean mostrarIconoNavegacionDinamica(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_ICONO_NAVEGACION_DINAMICA);
    }

    public static boolean ocultarMensajeEnviar(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENSAJE_ENVIAR);
    }

    public static boolean ocultarMenuGanancia(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_GANANCIA);
    }

    public static boolean ocultarMenuInformacionEmpresa(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_INFORMACION_EMPRESA);
    }

    public static boolean ocultarMenuMensajeria(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_MENSAJERIA);
    }

    /**
     * Each OCULTAR_MENU_SERVICIO_* method reads a private constant whose text equals its public
     * PAREMETROS_KEY_ twin. The public and private names reach the same setting.
     */
    public static boolean ocultarMenuServicioOferta(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_SERVICIO_OFERTA);
    }

    public static boolean ocultarMenuServicioParadero(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_SERVICIO_PARADERO);
    }

    public static boolean ocultarMenuServicioPorZona(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_SERVICIO_POR_ZONA);
    }

    /**
     * Reads NO_CLICKEABLE_SERVICIOS_DISPONIBLES_ZONAS. true is the stored value of this negatively
     * named flag, not an inverted one.
     */
    public static boolean noClicleableServiciosZonas(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(NO_CLICKEABLE_SERVICIOS_DISPONIBLES_ZONAS);
    }

    public static boolean ocultarMenuServicioPreasignado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MENU_SERVICIO_PREASIGNADO);
    }

    public static boolean ocultarMontosAdicionales(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_MONTOS_ADICIONALES);
    }

    public static boolean ocultarOrden(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_ORDEN);
    }


    public static boolean mostrarPuntuacion(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PAREMETROS_KEY_MOSTRAR_PUNTUACION_CONDUCTOR);
    }

    /**
     * Reads the public PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO, which holds the same text that
     * ocultarEstadoOcupado reads.
     */
    public static boolean ocultarPonerOcupado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_ESTADO_OCULTAR_OCUPADO);
    }

    public static boolean ocultarRUC(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_OCULTAR_RUC);
    }

    /**
     * Returns true on every call without any lookup. The PARAMETROS_KEY_NOTIFICACION_OLD_VERSION
     * key is not read here.
     */
    public static boolean usarVersionAntiguaNotificacion(Context context) {
        return true;
    }

    public static boolean mostrarProgressCustom(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_PROGRESS_CUSTOM);
    }

    public static boolean mostrarDescripcionTipoPago(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_DESCRIPCION_TIPO_PAGO);
    }

    /**
     * Paired with mostrarDescripcionTipoPago, but each reads its own key. The two flags are not
     * reconciled in this class.
     */
    public static boolean ocultarTipoPago(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_OCULTAR_TIPO_PAGO);
    }

    public static boolean mostrarFechaServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_MOSTRAR_FECHA_SERVICIO);
    }

    /**
     * Reads the reject option for the notification. Hiding the reject button is a separate key,
     * read by ocultarbotonrechazar.
     */
    public static boolean rechazarServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PARAMETROS_KEY_NOTIFICACION_OPCION_RECHAZAR_SERVICIO);
    }

    public static boolean ocultarbotonrechazar(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_OCULTAR_BOTON_RECHAZAR);
    }

    public static boolean ofertaNocturno(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_OFERTAS_NOCTURNO);
    }
    public static boolean reconocerAppSolicitante(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(RECONOCER_APP_SOLICITANTE);
    }

    /**
     * Passes 5000 for TIEMPO_DURACION_DIALOG_RESUMEN, far larger than the other integer arguments
     * in this class. Keep it in the scale callers expect when changing it.
     */
    public static int tiempoDuracionDialogResumen(Context context){
        return new DaoMaestros(context).fnObtnerParametroInt(TIEMPO_DURACION_DIALOG_RESUMEN, 5000);
    }

    /**
     * Passes 60 for CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA, a public key that other classes can also
     * name.
     */
    public static int tiempoMinimoGPSTarifa(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA, 60);
    }

    /**
     * Passes 10 with the public CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA key.
     */
    public static int tiempoRefrescarServicioZonas(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_TIEMPO_REFRESCAR_SERVICIO_ZONA, 10);
    }

    /**
     * Passes 5 for CONDUCTOR_TIEMPO_REPETIR_ALARMA, and returns the number without any range
     * check.
     */
    public static int tiempoRepetirAlarma(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_TIEMPO_REPETIR_ALARMA, 5);
    }

    /**
     * The photo flags from here on each read one key. Whether a photo may be taken and whether it
     * is required are separate settings, such as FOTO_PEAJE and FOTO_PEAJE_OBLIGATORIA.
     */
    public static boolean tomarFotoPeaje(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(FOTO_PEAJE);
    }

    public static boolean tomarFotoParqueo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(FOTO_PARQUEO);
    }

    public static boolean tomarFotoPeajeObligatoria(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(FOTO_PEAJE_OBLIGATORIA);
    }

    public static boolean tomarFotoCourierInicioObligatoria(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(FOTO_COURIER_INICIO_OBLIGATORIA);
    }

    public static boolean activarFotoCourierFin(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVAR_FOTO_COURIER_FIN);
    }

    public static boolean tomarFotoVale(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(TOMAR_FOTO_VALE);
    }

    public static boolean tomarFotoValeElectronico(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(TOMAR_FOTO_VALE_ELECTRONICO);
    }

    /**
     * Hiding the voucher photo button is its own flag, independent of tomarFotoVale and
     * tomarFotoValeObligatoria.
     */
    public static boolean ocultarBotonTomarFotoVale(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_BOTON_TOMAR_FOTO_VALE);
    }

    public static boolean ocultarBotonTomarFotoPeaje(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_BOTON_TOMAR_FOTO_PEAJE);
    }

    public static boolean tomarFotoValeObligatoria(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(FOTO_VALE_OBLIGATORIA);
    }

    /**
     * Uses fnObtenerUrlTerminos rather than fnObtnerParametroString, the same call that
     * urlTerminosCondiciones makes with its own key.
     */
    public static String urlAfiliacion(Context context) {
        return new DaoMaestros(context).fnObtenerUrlTerminos(CONDUCTOR_URL_AFILIACION);
    }

    public static String urlAlianzas(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(URL_ALIANZAS);
    }

    public static String urlCobranzas(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(URL_COBRANZAS);
    }

    /**
     * Returns the CONDUCTOR_ESTRELLAS setting as text. The integer star values come from
     * calificacionDefault and estrellasMinimas instead.
     */
    public static String estrellasConductor(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(CONDUCTOR_ESTRELLAS);
    }

    public static String urlGpsComunidad(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(PARAMETROS_KEY_URL_GPS_COMUNIDAD);
    }

    public static String urlReporteIncidencias(Context context) {
        return new DaoMaestros(context).fnObtnerParametroString(URL_REPORTE_INCIDENCIA_CONDUCTOR);
    }

    /**
     * Reads the terms address through fnObtenerUrlTerminos, keyed by
     * MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR.
     */
    public static String urlTerminosCondiciones(Context context) {
        return new DaoMaestros(context).fnObtenerUrlTerminos(MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR);
    }

    public static String urlTutorial(Context context) {
        // Holds URL_TUTORIAL_CONDUCTOR in a local only to pass it to the lookup.
        final String parametro = URL_TUTORIAL_CONDUCTOR;

        String url = new DaoMaestros(context).fnObtnerParametroString(parametro);
        // An empty result falls back to a fixed video address, so callers get a link even when
        // none is stored. As in mensajePanico, a null result would throw on isEmpty.
        return url.isEmpty() ? "https://www.youtube.com/watch?v=_jN0MygjJR4" : url;
    }

    public static boolean usarGoogleMaps(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(USAR_GOOGLE_MAPS);
    }

    public static boolean validacionesNotificacionesUltra(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(VALIDACION_NOTIFICACIONES_ULTRA);
    }

    public static boolean validarDistanciaConductorEstadoUbicado(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(VALIDAR_DISTANCIA_CONDUCTOR_UBICADO);
    }

    /**
     * Three distance-validation flags, for the located state, general states and community states.
     * Each is read on its own key and none implies another.
     */
    public static boolean validarDistanciaConductorEstados(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS);
    }

    public static boolean validarDistanciaConductorEstadosComunidad(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS_COMUNIDAD);
    }

    public static boolean widgetStatusFijo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_WIDGET_STATUS_FIJO);
    }

    public static boolean ocultarDatosContacto(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(OCULTAR_DATOS_CONTACTO);
    }

    public static boolean mostrarReferenciaObservaciones(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_REFERENCIA_OBSERVACIONES);
    }

    public static boolean mostrarTasaCalificaciones(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_TASA_CALIFICACION);
    }

    public static boolean mostrarMovitosRechazo(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_MOTIVOS_RECHAZO);
    }

    /**
     * Reads MOSTRAR_MONTOS_ADICIONALES_TODO_TIPO_SERVICIO. This is separate from
     * ocultarMontosAdicionales, so the two flags can both be true.
     */
    public static boolean mostrarMontosAdicionalesTodoTipoServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MOSTRAR_MONTOS_ADICIONALES_TODO_TIPO_SERVICIO);
    }


    public static boolean mostrarMensajeParteSuperior(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(MENSAJE_PARTE_SUPERIOR);
    }

    public static boolean parFlujoSolicitud(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(PAR_FLUJO_SOLICITUD);
    }

    /**
     * Passes 20 with the non-final OFERTA_CONDUCTOR_CONTADOR key, matching the 20 that
     * contadorServicio passes.
     */
    public static int ofertaConductorContador(Context context) {
        return new DaoMaestros(context).fnObtnerParametroInt(OFERTA_CONDUCTOR_CONTADOR, 20);
    }

    public static boolean descartarActResumenServicio(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_DESCARTAR_ACT_RESUMEN_SERVICIO);
    }


    /**
     * The on/off flag for closing a service by movement. Its number is read by
     * intervaloCerrarServicioDesplazamiento.
     */
    public static boolean cerrarServicioDesplazamiento(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_CERRAR_SERVICIO_DESPLAZAMIENTO);
    }

    public static int intervaloCerrarServicioDesplazamiento(Context context) {
        // Passes 15 for CONDUCTOR_INTERVALO_CERRAR_SERVICIO_DESPLAZAMIENTO, read independently of
        // the flag above.
        return new DaoMaestros(context).fnObtnerParametroInt(CONDUCTOR_INTERVALO_CERRAR_SERVICIO_DESPLAZAMIENTO, 15);
    }

    public static boolean clickableRefOrigenDestino(Context context) {
        return new DaoMaestros(context).fnObtnerParametroBoolean(CONDUCTOR_REF_ORIGEN_DESTINO_CLICKABLE);
    }

    /**
     * Reads ACTIVATION_CODE_TYPE_CLASS_NUMBER and returns the flag as stored.
     */
    public static boolean codigoActivacionNumerico(Context context){
        return new DaoMaestros(context).fnObtnerParametroBoolean(ACTIVATION_CODE_TYPE_CLASS_NUMBER);
    }
}
