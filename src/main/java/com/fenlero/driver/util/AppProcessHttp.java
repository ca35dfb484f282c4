/*
 * Integer process codes grouped by a name prefix, one group per screen or process. The values are
 * only distinct within a group, so the same number means different processes in different groups.
 * For example, ACT_COMANDOS_PROCESS_VER_COMANDO_ACTUAL and
 * ACT_PERFIL_CONDUCTOR_PROCESS_OBTENER_DATOS_CONDUCTOR are both 1. A code therefore only makes
 * sense together with the screen that sent it.
 */
package com.fenlero.driver.util;

public class AppProcessHttp {

	/**
	 * Codes in a group need not be consecutive: RESUMEN_SERVICIO uses 1, 2, 4 and 21, and
	 * RESUMEN_SERVICIO_FINAL skips 6.
	 */
	public static final int ACT_COMANDOS_PROCESS_VER_COMANDO_ACTUAL = 1; 
	public static final int ACT_COMANDOS_PROCESS_REGISTAR_COMANDO = 2;

	public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_LISTAR_DEETALLES_SERVICIOS_DISPONIBLES = 1;
	public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_SERVICIOS_DISPONIBLES_POR_ZONA = 2;
	public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_CONSULTAR_ZONA = 3;
	public static final int ACT_SERVICIO_DISPO_ZONAS_PROCESS_ASIGNAR_SERVICIO_OFERTA = 4;

	public static final int ACT_PERFIL_CONDUCTOR_PROCESS_OBTENER_DATOS_CONDUCTOR = 1;
	
	public static final int ACT_CONFIGURACION_PROCESS_REGISTRAR_GCM = 1;

	public static final int ACT_HISTORIAL_SERVICIOS_PROCESS_VER_HISTORIAL_SERVICIOS = 1;

	public static final int ACT_OFERTAS_PROCESS_ASIGNAR_SERVICIO_OFERTA = 1;
	
	public static final int ACT_ENVIAR_MENSAJE_PROCESS_ENVIAR_MENSAJE = 1;
	
	public static final int ACT_MENSAJE_ENTRANTE_PROCESS_RESPONDER_MENSAJE = 1;
	
	/**
	 * Within this group each name keeps its own value, so one that is added here must not reuse 1,
	 * 2, 4 or 21.
	 */
	public static final int ACT_RESUMEN_SERVICIO_PROCESS_VER_TOTAL_DESTINO = 1;
	public static final int ACT_RESUMEN_SERVICIO_PROCESS_GUARDAR_NUEVO_DESTINO = 2;
	public static final int ACT_RESUMEN_SERVICIO_PROCESS_ACTUALIZAR_ESTADO_CONTACTO = 4;
	public static final int ACT_RESUMEN_SERVICIO_PROCESS_PROCESS_VER_TOTAL_DESTINO = 21;
	
	public static final int ACT_FRAG_POSICION_ACTUAL_PROCESS_OBTENER_VERSION_APP = 1;
	public static final int ACT_FRAG_POSICION_ACTUAL_PROCESS_DESCARGAR_MAESTROS = 2;
	public static final int ACT_FRAG_POSICION_ACTUAL_PROCESS_VALIDAR_ESTADO_SERVICIO = 4;
	
	/**
	 * Shares names with the RESUMEN_SERVICIO group but not values: GUARDAR_NUEVO_DESTINO is 2
	 * there and 4 here.
	 */
	public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_VER_TOTAL_SERVICIO = 1;
	public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVCIO_ESTADO_TERMINO = 2;
	public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_SERVICIO_VERIFICADO = 3;
	public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_GUARDAR_NUEVO_DESTINO = 4;
	public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_ACTUALIZAR_TIPO_PAGO = 5; 
	public static final int ACT_RESUMEN_SERVICIO_FINAL_PROCESS_OBTENER_TIPO_PAGO_POR_EMPRESA = 7; 
	
	public static final int ACT_SERVICIOS_PRE_ASIG_PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
}
