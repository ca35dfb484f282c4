/*
 * Checks the shift status widget on the main screen, its floating copy once the driver leaves that
 * screen, and the floating speed widget GpsService shows while the app is in the background. The
 * tests use JornadaTurnoTest's helpers: datos sets master-data parameters before activar, because
 * the app reads them at activation; posicion and ubicacion feed GPS fixes and location switches.
 * Foreground and background are faked by moving the activity lifecycle and setting the process
 * importance the shadow ActivityManager reports. Floating views are found by scanning the shadow
 * window manager for overlay windows that hold a given view.
 */
package com.fenlero.driver;

import static com.fenlero.driver.JornadaTurnoTest.activar;
import static com.fenlero.driver.JornadaTurnoTest.datos;
import static com.fenlero.driver.JornadaTurnoTest.dialogoCon;
import static com.fenlero.driver.JornadaTurnoTest.posicion;
import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.JornadaTurnoTest.ubicacion;
import static com.fenlero.driver.JornadaTurnoTest.ultimoInicio;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.service.AppStatusService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pe.com.selnelia.util.SDPreference;

/**
 * The status widget (GPS, internet, server) on the main screen in the shift, its floating variant
 * (AppStatusService) once the driver leaves the screen, and GpsService's floating GPS widget while the app is in
 * the background.
 */
@RunWith(CorredorApp.class)
public class JornadaWidgetTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void enJornadaLaPantallaMuestraElEstadoDelGpsYDelServidor() throws Exception {
        // The widget parameter must be set before activar, because the app only receives the
        // masters at activation.
        datos("CONDUCTOR_MOSTRAR_WIDGET_APP", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActFragPosicionActual pantalla = JornadaTurnoTest.principal();
        View widget = pantalla.findViewById(R.id.apa_viewStatusApp);
        View gps = widget.findViewById(R.id.cn_viewGPS);
        View servidor = widget.findViewById(R.id.cn_viewSERVER);
        assertEquals(View.VISIBLE, widget.getVisibility());
        assertEquals(verde(), color(gps));
        assertTrue(Entorno.esperar(() -> color(servidor) == verde(), 100, 5000));

        // Location off sends PROVIDERS_CHANGED, and the GPS indicator must turn red with no new
        // fix.
        ubicacion(false);
        assertEquals(rojo(), color(gps));
        ubicacion(true);
        assertEquals(verde(), color(gps));

        // al terminar la jornada se oculta
        pantalla.findViewById(R.id.apa_btnJornada).performClick();
        assertTrue(dialogoCon("¿Desea terminar su jornada?"));
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(Entorno.esperar(() -> widget.getVisibility() == View.GONE, 100, 5000));
    }

    @Test
    public void sinElParametroNoHayWidgetNiFlotante() throws Exception {
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActivityController<ActFragPosicionActual> c = Robolectric.buildActivity(ActFragPosicionActual.class).setup();
        assertEquals(View.GONE, c.get().findViewById(R.id.apa_viewStatusApp).getVisibility());
        c.pause();
        // ultimoInicio drains the recorded service starts, so null means the pause never asked for
        // AppStatusService.
        assertNull(ultimoInicio(AppStatusService.class));
    }

    @Test
    public void fueraDeLaPantallaElWidgetFlotaYSeArrastra() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        datos("CONDUCTOR_MOSTRAR_WIDGET_APP", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActivityController<ActFragPosicionActual> c = Robolectric.buildActivity(ActFragPosicionActual.class).setup();
        Entorno.despachar(null);

        c.pause();
        Entorno.despachar(null);
        List<View> flotantes = flotantes(R.id.cn_viewSERVER);
        // Pausing the screen must add exactly one overlay window holding the server indicator.
        assertEquals(1, flotantes.size());
        View vista = flotantes.get(0);
        View gps = vista.findViewById(R.id.cn_viewGPS);
        assertEquals(verde(), color(gps));
        // otro inicio no la agrega otra vez
        ApplicationClass.getInstance().alertaWidget(Configuracion.ALERT_ACTION_START);
        Entorno.despachar(null);
        assertEquals(1, flotantes(R.id.cn_viewSERVER).size());

        // arrastre: se mueve, no abre la app y mientras dura no cambia los colores
        tocar(vista, MotionEvent.ACTION_DOWN, 100, 300);
        tocar(vista, MotionEvent.ACTION_MOVE, 160, 300);
        ubicacion(false);
        assertEquals(verde(), color(gps));
        tocar(vista, MotionEvent.ACTION_UP, 160, 300);
        assertEquals(60, ((WindowManager.LayoutParams) vista.getLayoutParams()).x);
        // After release, location is switched on and then off again so a fresh change arrives once
        // the drag is over; only then does the colour turn red.
        ubicacion(true);
        ubicacion(false);
        assertEquals(rojo(), color(gps));

        // la app en segundo plano: un toque sin arrastre la abre
        segundoPlano(c);
        // Earlier activity starts are cleared, so the next recorded start can only come from the
        // tap.
        shadowOf(app).clearNextStartedActivities();
        // Down and up at the same point (160, 300) is a tap with no drag, and in the background it
        // opens ActCloudSync.
        tocar(vista, MotionEvent.ACTION_DOWN, 160, 300);
        tocar(vista, MotionEvent.ACTION_UP, 160, 300);
        assertEquals(ActCloudSync.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // de vuelta en la pantalla el flotante se quita
        primerPlano(c);
        Entorno.despachar(null);
        assertEquals(0, flotantes(R.id.cn_viewSERVER).size());
    }

    @Test
    public void elWidgetFijoSeAbreConUnToque() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the fixed-status parameter, the same 60 px drag leaves x at 0, and a click still
        // opens the app.
        datos("CONDUCTOR_MOSTRAR_WIDGET_APP", "1", "CONDUCTOR_WIDGET_STATUS_FIJO", "1");
        activar("TR1001");
        // No screen is opened; cached importance makes the app look backgrounded when the start
        // alert adds the overlay.
        importancia(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        ApplicationClass.getInstance().alertaWidget(Configuracion.ALERT_ACTION_START);
        Entorno.despachar(null);
        View vista = flotantes(R.id.cn_viewSERVER).get(0);
        tocar(vista, MotionEvent.ACTION_DOWN, 100, 300);
        tocar(vista, MotionEvent.ACTION_MOVE, 160, 300);
        tocar(vista, MotionEvent.ACTION_UP, 160, 300);
        assertEquals(0, ((WindowManager.LayoutParams) vista.getLayoutParams()).x);
        shadowOf(app).clearNextStartedActivities();
        vista.performClick();
        assertEquals(ActCloudSync.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void enSegundoPlanoElGpsFlotaConLaVelocidad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActivityController<ActFragPosicionActual> c = Robolectric.buildActivity(ActFragPosicionActual.class).setup();
        Entorno.despachar(null);
        // posicion reports a speed of 10 m/s, which the floating widget must show as 10 × 3.6 = 36
        // km/h.
        posicion(JornadaTurnoTest.LAT, JornadaTurnoTest.LNG, false);

        c.pause();
        segundoPlano(c);
        Entorno.despachar(null);
        List<View> flotantes = flotantes(R.id.wg_txvVelocidad);
        assertEquals(1, flotantes.size());
        assertEquals("36 km/h", ((TextView) flotantes.get(0).findViewById(R.id.wg_txvVelocidad)).getText().toString());

        primerPlano(c);
        Entorno.despachar(null);
        assertEquals(0, flotantes(R.id.wg_txvVelocidad).size());

        // apagado en la configuracion: no flota
        SDPreference.fnWrite(app, "PREFERENCE_KEY_WIDGET_GPS", "0");
        c.pause();
        segundoPlano(c);
        Entorno.despachar(null);
        assertEquals(0, flotantes(R.id.wg_txvVelocidad).size());
    }

    /** The app's last screen leaves the front: Android ranks the process below the foreground (its GPS service keeps it alive). */
    static void segundoPlano(ActivityController<?> c) {
        // The activity is stopped first, then the process is reported at foreground-service
        // importance, as when only the GPS service keeps it alive.
        c.stop();
        importancia(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE);
        Entorno.esperar(() -> false, 100, 1000);
    }

    /**
     * Foreground importance is set before restart and resume, so code that checks importance while
     * the screen returns already sees the app in front.
     */
    static void primerPlano(ActivityController<?> c) {
        importancia(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        c.restart().resume();
        Entorno.esperar(() -> false, 100, 300);
    }

    /**
     * Replaces the shadow ActivityManager's process list with one entry for this package and pid,
     * carrying the given importance.
     */
    static void importancia(int importancia) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo proceso = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        proceso.importance = importancia;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(proceso));
    }

    /** The windows the app added over other apps (not its screens) that hold that view. */
    static List<View> flotantes(int id) {
        // Only windows of TYPE_APPLICATION_OVERLAY count, which leaves out activity windows. The
        // id then separates the status widget (cn_viewSERVER) from the GPS speed widget
        // (wg_txvVelocidad).
        ShadowWindowManagerImpl sombra = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> lista = new ArrayList<>();
        for (View v : sombra.getViews()) {
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    && v.findViewById(id) != null) {
                lista.add(v);
            }
        }
        return lista;
    }

    static void tocar(View v, int accion, float x, float y) {
        // Down time and event time are the same, and meta state is 0. The event is recycled right
        // after dispatch.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), accion, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    static int color(View v) {
        // Returns 0 instead of throwing when the background is not a plain ColorDrawable.
        return v.getBackground() instanceof ColorDrawable ? ((ColorDrawable) v.getBackground()).getColor() : 0;
    }

    static int verde() {
        // The colours are read from the app's resources, so they compare exactly with what the
        // widget sets.
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.md_green_A700);
    }

    static int rojo() {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.md_red_A700);
    }
}
