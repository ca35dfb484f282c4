/*
 * Counts the activities currently started through lifecycle callbacks registered in onCreate, and
 * turns the count's edges into two abstract hooks: onAppForegrounded when it goes from zero to
 * one, and onAppBackgrounded when it returns to zero. The only other callbacks are empty. The name
 * and color strings are plain fields with setters and getters, kept apart from the counting.
 */
package pe.com.selnelia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import pe.com.selnelia.util.SDActivityGestor;

/**
 * Aplicacion base. Sigue las actividades (SDActivityGestor) y avisa con onAppForegrounded cuando
 * la primera actividad se hace visible y con onAppBackgrounded cuando la ultima deja de verse.
 * Guarda el nombre y los colores de la aplicacion para los componentes de la libreria.
 */
public abstract class SieMultiDexApplication extends MultiDexApplication {

    /**
     * Name and colors start as empty strings, so a getter called before its setter returns ""
     * rather than null.
     */
    private String nameApp = "";
    private String colorPrimary = "";
    private String colorAccent = "";

    //Actividades iniciadas (visibles)
    private int iiActividadesVisibles = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        SDActivityGestor.subRegistrar(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Starts are counted instead of resumes. Going from A to B starts B (count 2)
                // before A stops (count 1), so switching screens never fires a background event.
                iiActividadesVisibles++;
                if (iiActividadesVisibles == 1) {
                    Log.v("SieMultiDexApplication", "onAppForegrounded");
                    onAppForegrounded();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard stops the count from going below zero when a stop arrives without a
                // counted start.
                if (iiActividadesVisibles > 0) {
                    iiActividadesVisibles--;
                    if (iiActividadesVisibles == 0) {
                        Log.v("SieMultiDexApplication", "onAppBackgrounded");
                        onAppBackgrounded();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Both hooks run inside the lifecycle callback on the main thread, so long work here delays
     * the activity transition.
     */
    public abstract void onAppForegrounded();

    public abstract void onAppBackgrounded();

    public String getNameApp() {
        return nameApp;
    }

    public void setNameApp(String nameApp) {
        this.nameApp = nameApp;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    /**
     * Color en formato "#RRGGBB".
     */
    public void setColorPrimary(String colorPrimary) {
        // The value is stored as given, with no format check.
        this.colorPrimary = colorPrimary;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }
}
