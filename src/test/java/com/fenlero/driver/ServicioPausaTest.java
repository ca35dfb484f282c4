/*
 * Pauses and resumes a started trip and checks what a paused trip refuses. Each tap on the pause
 * button is awaited through the phone's pause flag (local()). Each tap is then checked against the
 * server's "pausado" field (servidor). The play and pause images show which state the button is
 * in.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.DESTINO_LAT;
import static com.fenlero.driver.ServicioCursoTest.DESTINO_LNG;
import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.estadoLocal;
import static com.fenlero.driver.ServicioCursoTest.estadoServidor;
import static com.fenlero.driver.ServicioCursoTest.local;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.ServicioCursoTest.servidor;
import static com.fenlero.driver.ServicioCursoTest.ultimoToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import com.fenlero.driver.activity.ActFragServicioCurso;

/** Pausing and resuming the trip (api/service/PausarServicio). */
@RunWith(CorredorApp.class)
public class ServicioPausaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * The pause button appears once the trip starts (CONDUCTOR_MOSTRAR_PAUSAR_SERVICIO); each tap is sent and,
     * answered, flips the phone's pause flag ("Se envio correctamente."). A paused trip cannot be finished nor
     * sent to a real destination.
     */
    @Test
    public void pausarBloqueaTerminarYReanudar() throws Exception {
        // No customizer, so the default data already turns on the pause parameter.
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, null);
        View pausar = a.findViewById(R.id.serv_c_lyt_btn_pausar);
        // The pause button stays hidden until iniciarViaje starts the trip.
        assertEquals(View.GONE, pausar.getVisibility());
        ServicioCursoTest.iniciarViaje(a);
        assertEquals(View.VISIBLE, pausar.getVisibility());

        pausar.performClick();
        // The flag flips only after the server answers, so the test polls for it.
        assertTrue(Entorno.esperar(() -> local().isFlagPausarServicio(), 50, 8000));
        assertEquals("Se envio correctamente.", ultimoToast());
        assertTrue(servidor(SERVICIO).get("pausado").getAsBoolean());
        // While paused, the play image is shown to offer resuming.
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_play).getVisibility());

        // The fix is moved to the destination before trying to finish, so the refusal seen comes
        // from the pause.
        ServicioCursoTest.gps(DESTINO_LAT, DESTINO_LNG);
        a.findViewById(R.id.serv_c_btn_termino).performClick();
        pulsar(s(R.string.dialog_aceptar));
        assertEquals("Servicio en pausa.", ultimoToast());
        // nor is a real destination picked in the address search sent
        ShadowToast.reset();
        // Feeds request code 4 straight to onActivityResult with a chosen destination as JSON,
        // without opening the search screen.
        shadowOf(a).callOnActivityResult(4, Activity.RESULT_OK, new Intent().putExtra("destinoFinal",
                "{\"nombre\":\"Parque Kennedy\",\"direccion\":\"Parque Kennedy\",\"latitud\":-12.1211,\"longitud\":-77.0297}"));
        assertEquals("Servicio en pausa.", ultimoToast());
        // A short pause gives any stray request time to run before both states are checked to
        // still be 6.
        Entorno.esperar(() -> false, 50, 500);
        assertEquals(6, estadoLocal());
        assertEquals(6, estadoServidor(SERVICIO));

        // A second tap on the same button resumes: the flag clears, "pausado" turns false and the
        // pause image returns.
        pausar.performClick();
        assertTrue(Entorno.esperar(() -> !local().isFlagPausarServicio(), 50, 8000));
        assertFalse(servidor(SERVICIO).get("pausado").getAsBoolean());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_pause).getVisibility());
    }
}
