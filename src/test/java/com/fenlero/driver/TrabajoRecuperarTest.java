/*
 * Checks the screen that shows the service the server holds in course for a driver. When there is
 * one, its details fill the main layout. Its recover button then stores the service locally, on
 * the current driver and in preferences, starts the trip screen and finishes. When there is none,
 * only the empty layout shows.
 */
package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActServicioCurso;
import com.fenlero.driver.dao.DaoMaestros;

import pe.com.selnelia.util.SDPreference;

/** The service the server holds in course for the driver, recovered as the current one. */
@RunWith(CorredorApp.class)
public class TrabajoRecuperarTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void muestraElServicioEnCursoDelServidorYRecuperarloLoGuardaYAbreElViaje() throws Exception {
        // Puts service 2002 in estado 2 with driver 1001 on vehicle 501 and a fixed date, which
        // the screen later shows split into a date text and a time text.
        Entorno.iniciarServicios(Entorno.datos(d -> {
            com.google.gson.JsonObject s = Entorno.servicioDe(d, 2002);
            s.addProperty("estado", 2);
            s.addProperty("idConductor", "1001");
            s.addProperty("idMovil", "501");
            s.addProperty("dtfechaServicio", "03/03/2025 10:05:00");
        }));
        ConductorHistorialTest.activar("TR1001");
        ActServicioCurso pantalla = Entorno.abrir(ActServicioCurso.class, null);
        // The main layout turning visible marks that the server's answer has been shown.
        assertTrue(Entorno.esperar(() -> pantalla.findViewById(R.id.ar_layout_main).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, pantalla.findViewById(R.id.ar_layout_empty).getVisibility());
        assertEquals("Servicio N° 2002", pantalla.getTitle().toString());
        // The screen shows addresses with each word capitalised, while the BEAN_ORIGEN preference
        // checked below keeps the text as the server sent it.
        assertTrue(Entorno.textos(pantalla).containsAll(List.of("03/03/2025", "10:05", "Jorge Salas Rivas",
                "Malecon De La Reserva 610, Miraflores", "Calle General Borgono 800, Miraflores", "Vale")));

        pantalla.findViewById(R.id.item_recuperar_servicio).performClick();
        assertEquals(2002, new DaoMaestros(pantalla).fnAllServicio_ex1().getIdServicio());
        assertEquals(2002, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        assertTrue(SDPreference.fnRead(pantalla, "BEAN_ORIGEN").contains("Malecon de la Reserva 610"));
        Intent viaje = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActFragServicioCurso.class.getName(), viaje.getComponent().getClassName());
        // The trip screen receives the service as JSON in the beanServicio extra.
        assertTrue(viaje.getStringExtra("beanServicio").contains("\"idServicio\":2002"));
        // Recovering finishes this screen, unlike picking from the multiple-services list.
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void sinServicioEnCursoQuedaLaVistaVacia() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        ActServicioCurso pantalla = Entorno.abrir(ActServicioCurso.class, null);
        // The condition never holds, so this only waits; a fixed pause is needed because with no
        // service nothing turns visible to wait for.
        Entorno.esperar(() -> false, 100, 1500);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.ar_layout_empty).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.ar_layout_main).getVisibility());
    }
}
