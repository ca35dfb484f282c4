/*
 * Lists the two tutorial videos of the default data on ActVideos once the activated phone opens
 * it. A tap on a row asks Android to view that video's address, and the test reads that request
 * from the application's queue of started activities.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.activar;
import static com.fenlero.driver.ConductorHistorialTest.fila;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.fenlero.driver.activity.ActVideos;

/**
 * The company's tutorial videos (masters TBL_URL_TUTORIAL); a tap opens the video's address.
 */
@RunWith(CorredorApp.class)
public class ConductorVideosTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        // The list reads the masters stored on the phone, so the driver is activated before the
        // screen opens.
        activar("TR1001");
    }

    @Test
    public void listaLosTutorialesYAbreElTocado() throws Exception {
        ActVideos pantalla = Entorno.abrir(ActVideos.class, null);
        RecyclerView lista = pantalla.findViewById(R.id.act_v_recy);
        // The rows arrive after the screen opens, so the looper runs until the list shows both of
        // them.
        assertTrue(Entorno.esperar(() -> lista.getChildCount() == 2));
        assertEquals(List.of("Como iniciar la jornada", "Como cerrar un servicio"), Entorno.textos(lista));

        // Clicks the row that shows this title, the second one in the list.
        fila(lista, "Como cerrar un servicio").performClick();
        Intent abierto = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        // The intent carries the address exactly as the data gives it, query included.
        assertEquals("https://www.youtube.com/watch?v=_jN0MygjJR4&t=60", abierto.getDataString());
    }
}
