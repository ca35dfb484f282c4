/*
 * Keeps a list of the app's live activities and the one in front, so code without an activity at
 * hand can reach it or close every screen. All state is static and guarded by the class monitor,
 * so getInstance() and any new instance see the same data. subRegistrar must run first: its
 * lifecycle callbacks add an activity on create, set the front one on resume, clear it on pause
 * and drop it on destroy. Only weak references are held, so the list never keeps a destroyed
 * activity in memory.
 */
package pe.com.selnelia.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lleva la lista de las actividades vivas de la aplicacion y la actividad que esta al frente.
 * El estado es estatico: getInstance() y new SDActivityGestor() ven las mismas actividades. La
 * aplicacion (SieMultiDexApplication) lo alimenta con subRegistrar.
 */
public class SDActivityGestor {

    private static final String TAG = "SDActivityGestor";

    private static final SDActivityGestor soInstancia = new SDActivityGestor();
    private static final List<WeakReference<Activity>> soActividades = new ArrayList<>();
    /**
     * Points to the last resumed activity; it is null between a pause and the next resume, and
     * before the first resume.
     */
    private static WeakReference<Activity> soActividadActual = null;
    private static Application.ActivityLifecycleCallbacks soCallbacks = null;

    public SDActivityGestor() {
    }

    public static SDActivityGestor getInstance() {
        return soInstancia;
    }

    /**
     * Empieza a seguir las actividades de poApplication. Una aplicacion nueva empieza sin
     * actividades.
     */
    public static synchronized void subRegistrar(Application poApplication) {
        // Starts from an empty list, so activities recorded for an earlier registration are not
        // carried over.
        soActividades.clear();
        soActividadActual = null;
        soCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                subAgregar(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Same lock as the static synchronized methods and getCurrentActivity, so the
                // front activity is never read while it is half-replaced.
                synchronized (SDActivityGestor.class) {
                    soActividadActual = new WeakReference<>(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                synchronized (SDActivityGestor.class) {
                    // Clears only when the paused activity is the one recorded, so a resume of
                    // another activity that already ran is not undone.
                    if (soActividadActual != null && soActividadActual.get() == activity) {
                        soActividadActual = null;
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                subQuitar(activity);
            }
        };
        poApplication.registerActivityLifecycleCallbacks(soCallbacks);
    }

    private static synchronized void subAgregar(Activity poActivity) {
        // Compares by identity; a second create callback for the same instance adds no duplicate.
        for (WeakReference<Activity> loRef : soActividades) {
            if (loRef.get() == poActivity) {
                return;
            }
        }
        soActividades.add(new WeakReference<>(poActivity));
    }

    private static synchronized void subQuitar(Activity poActivity) {
        Iterator<WeakReference<Activity>> loIterator = soActividades.iterator();
        while (loIterator.hasNext()) {
            Activity loActivity = loIterator.next().get();
            // Also prunes references whose activity has already been collected, so the list does
            // not fill with empty entries.
            if (loActivity == null || loActivity == poActivity) {
                loIterator.remove();
            }
        }
        if (soActividadActual != null && soActividadActual.get() == poActivity) {
            soActividadActual = null;
        }
    }

    /**
     * Builds a copy under the lock, so the callers can call finish() without holding the lock, and
     * list changes from lifecycle callbacks do not touch their loop.
     */
    private static synchronized List<Activity> fnActividades() {
        List<Activity> loLista = new ArrayList<>();
        for (WeakReference<Activity> loRef : soActividades) {
            Activity loActivity = loRef.get();
            if (loActivity != null) {
                loLista.add(loActivity);
            }
        }
        return loLista;
    }

    /**
     * La actividad que esta al frente (resumida), o null.
     */
    public Activity getCurrentActivity() {
        synchronized (SDActivityGestor.class) {
            return soActividadActual == null ? null : soActividadActual.get();
        }
    }

    /**
     * Cierra todas las actividades salvo poActivity.
     */
    public void killActivityAllButThis(Activity poActivity) {
        for (Activity loActivity : fnActividades()) {
            // Skips activities that are already finishing, so finish() is not called twice on
            // them.
            if (loActivity != poActivity && !loActivity.isFinishing()) {
                loActivity.finish();
            }
        }
    }

    /**
     * Cierra todas las actividades. pbReiniciar: luego abre de nuevo la aplicacion desde su
     * actividad de inicio.
     */
    public void exitApplication(Context poContext, boolean pbReiniciar) {
        Log.i(TAG, "exitApplication reiniciar: " + pbReiniciar);
        for (Activity loActivity : fnActividades()) {
            if (!loActivity.isFinishing()) {
                loActivity.finish();
            }
        }
        if (pbReiniciar) {
            subAbrirInicio(poContext);
        }
    }

    /**
     * Cierra todas las actividades y abre la aplicacion desde su actividad de inicio.
     */
    public void restartApplication(Context poContext) {
        exitApplication(poContext, true);
    }

    private void subAbrirInicio(Context poContext) {
        // Null when the package declares no launcher activity; then nothing is started.
        Intent loIntent = poContext.getPackageManager().getLaunchIntentForPackage(poContext.getPackageName());
        if (loIntent == null) {
            Log.w(TAG, "No hay actividad de inicio para " + poContext.getPackageName());
            return;
        }
        // NEW_TASK lets a non-activity Context start it; CLEAR_TASK drops whatever is left in the
        // task, so the start screen opens alone.
        loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        poContext.startActivity(loIntent);
    }
}
