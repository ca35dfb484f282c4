/*
 * Checks what a mock location does during a shift. The mock fix is still stored and uploaded
 * flagged as mockup, but the main screen then closes, ActGpsFake opens with a countdown and
 * tracking stops. Later the shift turns "finJornada" both locally and centrally, GPS gets the stop
 * action and a toast confirms it. The shift stays open if the central does not answer, or after
 * the driver goes to developer options. A driver flagged CONDUCTOR_PRUEBA keeps storing mock fixes
 * without being locked.
 */
package com.fenlero.driver;

import static com.fenlero.driver.JornadaTurnoTest.LAT;
import static com.fenlero.driver.JornadaTurnoTest.LNG;
import static com.fenlero.driver.JornadaTurnoTest.activar;
import static com.fenlero.driver.JornadaTurnoTest.datos;
import static com.fenlero.driver.JornadaTurnoTest.iniciarGps;
import static com.fenlero.driver.JornadaTurnoTest.jornadaCentral;
import static com.fenlero.driver.JornadaTurnoTest.jornadaLocal;
import static com.fenlero.driver.JornadaTurnoTest.posicion;
import static com.fenlero.driver.JornadaTurnoTest.posicionesCentral;
import static com.fenlero.driver.JornadaTurnoTest.principal;
import static com.fenlero.driver.JornadaTurnoTest.ultimoInicio;
import static com.fenlero.driver.JornadaTurnoTest.ultimoTracking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActGpsFake;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.service.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A simulated (mock) fix stops the tracking and locks the app on ActGpsFake; after 30 s the command that ends
 * the shift goes to the stand-in and, once accepted, the app ends the shift and closes. A test driver is not locked.
 */
@RunWith(CorredorApp.class)
public class FondoFakeGpsTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void unaPosicionSimuladaBloqueaLaAppYTerminaLaJornada() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActFragPosicionActual pantalla = principal();
        iniciarGps();

        posicion(LAT, LNG, true);
        // The mock fix itself is kept and sent, flagged mockup, before the lock takes effect.
        assertTrue(ultimoTracking().isMockup());
        assertTrue(Entorno.esperar(() -> posicionesCentral().size() == 1, 100, 5000));
        assertTrue(posicionesCentral().get(0).getAsJsonObject().get("mockup").getAsBoolean());
        assertTrue(pantalla.isFinishing());
        Intent bloqueo = shadowOf(app).getNextStartedActivity();
        assertEquals(ActGpsFake.class.getName(), bloqueo.getComponent().getClassName());
        // el seguimiento se detuvo: la siguiente posicion no se guarda
        posicion(LAT + 0.001, LNG, false);
        assertEquals(LAT, ultimoTracking().getLatitud(), 1e-9);

        ActGpsFake bloqueada = Entorno.abrir(ActGpsFake.class, bloqueo);
        // Advancing the main looper one second puts the countdown in the twenties; the pattern
        // accepts any of them rather than one exact second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String cuenta = ((TextView) bloqueada.findViewById(R.id.util_count)).getText().toString();
        assertTrue(cuenta, cuenta.matches("2\\d Segundo\\(s\\)"));
        // Back is swallowed, so the lock cannot be dismissed that way.
        bloqueada.onBackPressed();
        assertFalse(bloqueada.isFinishing());
        // otro aviso con la pantalla al frente no la vuelve a abrir
        app.sendBroadcast(new Intent(app, FakeGPSBroadcast.class));
        Entorno.esperar(() -> false, 100, 300);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Called first so that the stop action checked below comes from the end of the shift, not
        // from the earlier start.
        ultimoInicio(GpsService.class);
        // Polls every second for up to 10 s until the local state is "finJornada"; then the
        // central must agree, GPS must have the stop action, the toast must confirm it and the
        // lock must be finishing.
        assertTrue(Entorno.esperar(() -> "finJornada".equals(jornadaLocal()), 1000, 10000));
        assertEquals("finJornada", jornadaCentral());
        assertEquals("com.fenlero.driver.gps.action.stop", ultimoInicio(GpsService.class).getAction());
        assertTrue(Entorno.textos(ShadowToast.getLatestToast().getView()).contains("Se finalizó la jornada"));
        assertTrue(bloqueada.isFinishing());
    }

    @Test
    public void sinRespuestaDeLaCentralLaJornadaSigue() throws Exception {
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        // Opened with no intent; the central is then stopped so the end-of-shift request gets no
        // answer, and after the pause the local state and the screen are unchanged.
        ActGpsFake bloqueada = Entorno.abrir(ActGpsFake.class, null);
        servidor.ServidorCentral.detener();
        Entorno.esperar(() -> false, 1000, 2000);
        assertEquals("inicioJornada", jornadaLocal());
        assertFalse(bloqueada.isFinishing());

        // el conductor va a las opciones de desarrollador
        bloqueada.findViewById(R.id.util_btn_continuar).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertTrue(bloqueada.isFinishing());
    }

    @Test
    public void quienVaALasOpcionesDeDesarrolladorSigueEnJornada() throws Exception {
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActGpsFake bloqueada = Entorno.abrir(ActGpsFake.class, null);
        bloqueada.findViewById(R.id.util_btn_continuar).performClick();
        // Five seconds pass without the shift ending, so going to the settings does not end it.
        assertFalse(Entorno.esperar(() -> "finJornada".equals(jornadaLocal()), 1000, 5000));
    }

    @Test
    public void unConductorDePruebaNoSeBloquea() throws Exception {
        // With CONDUCTOR_PRUEBA set to "1", two mock fixes in a row are both stored and no screen
        // is started.
        datos("CONDUCTOR_PRUEBA", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        posicion(LAT, LNG, true);
        assertTrue(ultimoTracking().isMockup());
        posicion(LAT + 0.001, LNG, true);
        assertEquals(LAT + 0.001, ultimoTracking().getLatitud(), 1e-9);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
