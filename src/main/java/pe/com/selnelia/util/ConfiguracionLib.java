package pe.com.selnelia.util;

/**
 * Constantes de configuracion de la libreria.
 */
public class ConfiguracionLib {

    /**
     * Resultado de una conexion con el servidor. Los valores numericos son los idResultado que
     * viajan en los beans: los positivos son exito (1 con mensaje, 2 devuelve un objeto) y los
     * demas son error.
     */
    public enum EnumServerResponse {
        //Transaccion correcta que devuelve un mensaje
        OK_MSG(1),
        //Transaccion correcta que devuelve un objeto
        OK_NOMSG(2),
        //Error sin mensaje (tambien el id de un bean sin resultado)
        ERROR_NOMSG(0),
        //Error con mensaje para el usuario
        ERROR_MSG(-1),
        //Error del servidor o de la comunicacion
        ERROR_SERVER(-2),
        //Cualquier otro id no reconocido
        ALGUNERROR(-3);

        private final int value;

        EnumServerResponse(int piValue) {
            this.value = piValue;
        }

        public int getValue() {
            return value;
        }

        /**
         * Convierte el id numerico del servidor en la constante. Un id desconocido devuelve
         * ALGUNERROR, nunca null.
         */
        public static EnumServerResponse get(int piValue) {
            for (EnumServerResponse loResponse : values()) {
                if (loResponse.value == piValue) {
                    return loResponse;
                }
            }
            return ALGUNERROR;
        }
    }

    /**
     * Tipo del objeto que inicia una conexion y recibe su resultado.
     */
    public enum EnumTypeActivity {
        SD_COMPACT_ACTIVITY,
        SD_SERVICE
    }

    /**
     * Tipo de dialogo de alerta.
     */
    public enum EnumTypeDialog {
        INFORMATION,
        ERROR
    }
}
