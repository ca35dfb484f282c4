package com.fenlero.driver.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Verificacion de permisos en tiempo de ejecucion.
 */
public class Permission {

    /**
     * true si hay al menos un resultado y todos son PERMISSION_GRANTED (resultado de
     * onRequestPermissionsResult; un pedido cancelado llega vacio).
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int liResultado : grantResults) {
            if (liResultado != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * true si la aplicacion ya tiene todos los permisos indicados.
     */
    public static boolean verifyPermissions(Context poContext, String[] psPermisos) {
        if (psPermisos == null) {
            return true;
        }
        for (String lsPermiso : psPermisos) {
            if (ContextCompat.checkSelfPermission(poContext, lsPermiso) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
