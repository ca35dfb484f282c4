package com.fenlero.driver.util;

import android.app.ActivityManager;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Utilidades del equipo.
 */
public class UtilPhone {

    /**
     * true si la aplicacion esta en primer plano: alguna de sus pantallas esta visible (el mismo
     * criterio con el que ApplicationClass oculta y muestra el widget GPS). Un servicio en primer
     * plano no cuenta.
     */
    public static boolean appInForeground(Context poContext) {
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return true;
        }
        ActivityManager.RunningAppProcessInfo loProceso = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(loProceso);
        return loProceso.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
