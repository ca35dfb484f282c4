/*
 * Holds the integer codes for reservation states and maps some of them to the upper-case label
 * shown for a state. Any code without its own case yields an empty string.
 */
package com.fenlero.driver.estados;

/*
* ESTADO DE RESERVA
*/
public class EstadoServicio {

    public static final int SERVICIO_ESTADO_ANULADO_OPERADOR = 8;
    public static final int SERVICIO_ESTADO_ANULADO_SUPERVISOR = 9;
    public static final int SERVICIO_ESTADO_ANULADO_USUARIO = 10;
    public static final int SERVICIO_ESTADO_ASIGNADO = 2;
    public static final int SERVICIO_ESTADO_CONTACTO = 5;
    public static final int SERVICIO_ESTADO_ENVIO_TARIFA = 14;
    public static final int SERVICIO_ESTADO_INICIO = 6;
    public static final int SERVICIO_ESTADO_LECTURA = 3;
    public static final int SERVICIO_ESTADO_LIBRE = 1;
    public static final int SERVICIO_ESTADO_LLEGADA = 4;
    /**
     * Shares the value 14 with SERVICIO_ESTADO_ENVIO_TARIFA, so the LLEGO case below matches both
     * names.
     */
    public static final int SERVICIO_ESTADO_LLEGO_AL_DESTINO = 14;
    public static final int SERVICIO_ESTADO_PENDIENTE = 12;
    public static final int SERVICIO_ESTADO_PREASIGNADO = 16;
    public static final int SERVICIO_ESTADO_TERMINO = 7;

    /**
     * Returns the label for poStatus. For example, 3 falls through with 2 to "ASIGNADO", while 1,
     * 7 or any code without a case keeps the initial empty string.
     */
    public static String estadoServicio(int poStatus) {
        String loReturn = "";
        switch (poStatus) {
            case SERVICIO_ESTADO_ASIGNADO:
            case SERVICIO_ESTADO_LECTURA:
                loReturn = "ASIGNADO";
                break;
            case SERVICIO_ESTADO_INICIO:
                loReturn = "INICIO";
                break;
            case SERVICIO_ESTADO_CONTACTO:
                loReturn = "UBICADO";
                break;
            case SERVICIO_ESTADO_LLEGO_AL_DESTINO:
                loReturn = "LLEGO";
                break;
            case SERVICIO_ESTADO_PREASIGNADO:
                loReturn = "PREASIGNADO";
                break;
        }
        return loReturn;
    }

}
