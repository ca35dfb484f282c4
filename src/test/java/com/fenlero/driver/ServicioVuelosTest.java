/*
 * Opens the flights screen from the trip and checks the filter dialog, the filter it stores and
 * the list the server returns. The filter built by the dialog is read back from
 * Configuracion.JSON_FILTRO_VUELO as JSON. The rows are checked in the RecyclerView through the
 * texts that Entorno.textos collects.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.claseDe;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActVuelos;

/** The flights search (R.string.url_vuelos, the stand-in's /vuelos) opened from the trip. */
@RunWith(CorredorApp.class)
public class ServicioVuelosTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * The filter opens with the screen, departures by default, neither box (origen ""): all of today's departures,
     * by time. Again from the menu with arrivals and only the international box: the filter sent is "L", "I",
     * today, and the arrivals from abroad are listed.
     */
    @Test
    public void buscarVuelos() throws Exception {
        // The flights button lives on the trip screen, so a service is opened first.
        ActFragServicioCurso viaje = ServicioCursoTest.abrirServicio(SERVICIO, null);
        viaje.findViewById(R.id.serv_c_btn_ver_vuelos).performClick();
        // ActVuelos is opened with the intent the button started, and its filter dialog appears on
        // creation.
        ActVuelos a = Entorno.abrir(ActVuelos.class, ServicioCursoTest.siguientePantalla());
        // Departures are the default, so the field's hint reads "Destino".
        assertEquals("Destino", ((EditText) ServicioCursoTest.dialogo().findViewById(R.id.dlg_vuelos_edt_destino_procedencia)).getHint());
        pulsar(s(R.string.mp_vuelos_buscar));
        // With neither box checked, origen is the empty string, meaning all flights.
        assertEquals("", JsonParser.parseString(Configuracion.JSON_FILTRO_VUELO).getAsJsonObject().get("origen").getAsString());
        RecyclerView lista = a.findViewById(R.id.av_listHistorial);
        assertTrue(Entorno.esperar(() -> lista.getAdapter() != null, 50, 8000));
        // A short pause lets the rows bind before their texts are read.
        Entorno.esperar(() -> false, 10, 50);
        List<String> textos = Entorno.textos(a);
        assertEquals(3, lista.getAdapter().getItemCount());
        // The three departures are listed by time; indexOf comparisons check the order.
        assertTrue(textos.toString(), textos.indexOf("LA2010") < textos.indexOf("LA2047") && textos.indexOf("LA2047") < textos.indexOf("AV0612"));

        shadowOf(a).clickMenuItem(R.id.menu_vuelos_search);
        ((RadioGroup) ServicioCursoTest.dialogo().findViewById(R.id.dlg_vuelos_rgp_tipo_vuelo)).check(R.id.dlg_vuelos_rbt_llegadas);
        // Picking arrivals switches the hint to "Procedencia".
        assertEquals("Procedencia", ((EditText) ServicioCursoTest.dialogo().findViewById(R.id.dlg_vuelos_edt_destino_procedencia)).getHint());
        ((CheckBox) ServicioCursoTest.dialogo().findViewById(R.id.dlg_vuelos_chb_internacional)).setChecked(true);
        pulsar(s(R.string.mp_vuelos_buscar));
        JsonObject filtro = JsonParser.parseString(Configuracion.JSON_FILTRO_VUELO).getAsJsonObject();
        // Arrivals map to operacion "L" and the international box alone to origen "I".
        assertEquals("L", filtro.get("operacion").getAsString());
        assertEquals("I", filtro.get("origen").getAsString());
        // The date is today in yyyy-MM-dd, taken from the device clock.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), filtro.get("fecha").getAsString());
        // The adapter is already set, so the wait is on its item count changing to 2.
        assertTrue(Entorno.esperar(() -> lista.getAdapter().getItemCount() == 2, 50, 8000));
        Entorno.esperar(() -> false, 10, 50);
        textos = Entorno.textos(a);
        assertTrue(textos.toString(), textos.indexOf("AA0917") >= 0 && textos.indexOf("AA0917") < textos.indexOf("H24552"));

        shadowOf(a).clickMenuItem(R.id.menu_vuelos_search);
        pulsar(s(R.string.mp_vuelos_volver));
        // Once flights have been listed, "Volver" only closes the dialog and the screen stays
        // open.
        assertFalse(a.isFinishing());
    }

    /** "Volver" before any flight was listed closes the screen. */
    @Test
    public void volverSinResultadosCierra() throws Exception {
        ServicioCursoTest.activar();
        // Opened directly with no intent and no trip, so nothing has been listed.
        ActVuelos a = Entorno.abrir(ActVuelos.class, null);
        pulsar(s(R.string.mp_vuelos_volver));
        assertTrue(a.isFinishing());
        // Closing starts no other screen.
        assertEquals(null, claseDe(ServicioCursoTest.siguientePantalla()));
    }
}
