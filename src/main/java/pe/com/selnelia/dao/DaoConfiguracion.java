package pe.com.selnelia.dao;

import android.content.Context;
import android.util.Log;

/**
 * Preparacion de los datos de la libreria al iniciar la aplicacion.
 */
public class DaoConfiguracion {

    private static final String TAG = "DaoConfiguracion";

    private final Context ioContext;

    public DaoConfiguracion(Context poContext) {
        this.ioContext = poContext;
    }

    /**
     * Abre la base local de la aplicacion psPackageName (su nombre es el recurso string "db_name"
     * del paquete) y crea las tablas del esquema que falten. No lanza excepciones.
     */
    public void subDataFramework(String psPackageName) {
        try {
            int liDbName = ioContext.getResources().getIdentifier("db_name", "string", psPackageName);
            if (liDbName == 0) {
                Log.w(TAG, "El paquete " + psPackageName + " no define el recurso db_name");
                return;
            }
            String lsDbName = ioContext.getString(liDbName);
            new DAOGestor(ioContext, lsDbName, false).subAsegurarEsquema();
            Log.i(TAG, "Base " + lsDbName + " lista");
        } catch (Exception e) {
            Log.e(TAG, "subDataFramework: " + e.getMessage(), e);
        }
    }
}
