package pe.com.selnelia.util.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Utilitarios de la aplicacion instalada.
 */
public class SDApp {

    /**
     * true si el paquete psPackage esta instalado en el equipo.
     */
    public static boolean isPackageExisted(Context poContext, String psPackage) {
        if (psPackage == null || psPackage.isEmpty()) {
            return false;
        }
        try {
            poContext.getPackageManager().getPackageInfo(psPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Cierra las actividades y abre la aplicacion desde su actividad de inicio.
     */
    public static void restartApp(Context poContext) {
        SDActivityGestor.getInstance().restartApplication(poContext);
    }

    /**
     * Cierra las actividades y termina el proceso de la aplicacion.
     */
    public static void destroyApp(Context poContext) {
        Log.i("SDApp", "destroyApp");
        SDActivityGestor.getInstance().exitApplication(poContext, false);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
