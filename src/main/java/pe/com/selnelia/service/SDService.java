package pe.com.selnelia.service;

import android.app.Service;
import android.util.Log;

import java.util.HashMap;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Servicio base. Los resultados de HttpConexion llegan a subAccDesMensaje(id) en el hilo
 * principal, igual que en SDCompactActivity.
 */
public abstract class SDService extends Service {

    //Conexiones terminadas por id, mientras se atiende su resultado
    private final HashMap<Long, HttpConexion> ioHttpConexiones = new HashMap<>();

    /**
     * Resultado de una conexion: id es el de la conexion (getHttpConexion(id)).
     */
    protected void subAccDesMensaje(long id) {
    }

    /**
     * Llamado por HttpConexion en el hilo principal al terminar una conexion de este servicio.
     */
    public void subRecibirHttpConexion(HttpConexion poHttpConexion) {
        long llId = poHttpConexion.getIdConexion();
        ioHttpConexiones.put(llId, poHttpConexion);
        try {
            subAccDesMensaje(llId);
        } finally {
            ioHttpConexiones.remove(llId);
        }
    }

    public HttpConexion getHttpConexion(long id) {
        return ioHttpConexiones.get(id);
    }

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long id) {
        HttpConexion loConexion = ioHttpConexiones.get(id);
        return loConexion == null ? ConfiguracionLib.EnumServerResponse.ALGUNERROR : loConexion.getIdHttpResultado();
    }

    public String getHttpResultado(long id) {
        HttpConexion loConexion = ioHttpConexiones.get(id);
        return loConexion == null ? "" : loConexion.getHttpResultado();
    }

    /**
     * Un servicio no tiene ventana para un dialogo de progreso: solo se registra en el log.
     */
    public void showProgressDialog(String psMensaje, int piId) {
        Log.v(getClass().getSimpleName(), "showProgressDialog: " + psMensaje);
    }

    public void closeProgressDialog(int piId) {
        Log.v(getClass().getSimpleName(), "closeProgressDialog");
    }
}
