/*
 * Drives the screen that lists several services assigned to one driver at once. A tap on a card
 * stores the picked service locally and on the current driver, then starts the trip screen. A
 * driver with no services gets a notice that closes the screen. Each test starts from the data
 * that preparar loads through Entorno.iniciarServicios, and the first test reloads that data with
 * service 2002 also given to driver id 1001.
 */
package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActServiciosCursoMultiple;
import com.fenlero.driver.dao.DaoMaestros;

/** Several services assigned to the driver at once; he picks the one to run. */
@RunWith(CorredorApp.class)
public class TrabajoMultiplesTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void listaLosServiciosDelConductorYElElegidoQuedaComoActual() throws Exception {
        // Reloads the data with service 2002 in estado 2, held by driver 1001 on vehicle 501, so
        // the list is expected to show it beside service 2004.
        Entorno.iniciarServicios(Entorno.datos(d -> {
            com.google.gson.JsonObject s = Entorno.servicioDe(d, 2002);
            s.addProperty("estado", 2);
            s.addProperty("idConductor", "1001");
            s.addProperty("idMovil", "501");
        }));
        ConductorHistorialTest.activar("TR1001");
        ActServiciosCursoMultiple pantalla = Entorno.abrir(ActServiciosCursoMultiple.class, null);
        RecyclerView lista = pantalla.findViewById(R.id.item_listServicio);
        // Texts are read only once the list has an adapter, so they come from the loaded services.
        assertTrue(Entorno.esperar(() -> lista.getAdapter() != null));
        assertTrue(Entorno.textos(pantalla).containsAll(List.of("N°2002", "Jorge Salas Rivas", "N°2004", "Ana Torres Vega")));

        // the screen's own button has no service to go to (only a card tap picks one): not offered
        assertEquals(View.GONE, pantalla.findViewById(R.id.item_servicio_ir).getVisibility());
        // The card is found by its visible number and clicked through its nearest clickable
        // parent.
        TrabajoZonasTest.pulsar(pantalla.getWindow().getDecorView(), "N°2004");
        // One card tap records 2004 in two places: in the local store read by fnAllServicio_ex1,
        // and as the current driver's service in course.
        assertEquals(2004, new DaoMaestros(pantalla).fnAllServicio_ex1().getIdServicio());
        assertEquals(2004, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        Intent viaje = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActFragServicioCurso.class.getName(), viaje.getComponent().getClassName());
        // Unlike recovering a service, starting the trip from this list leaves the list screen
        // open.
        assertFalse(pantalla.isFinishing());
    }

    @Test
    public void sinServiciosAvisaYAlAceptarCierra() throws Exception {
        // Driver TR1002 has no assigned services in the loaded data.
        ConductorHistorialTest.activar("TR1002");
        ActServiciosCursoMultiple pantalla = Entorno.abrir(ActServiciosCursoMultiple.class, null);
        Dialog aviso = TrabajoZonasTest.esperarDialogo("Usted no cuenta con servicios asignados");
        // The notice alone does not close the screen; only pressing its Aceptar finishes it.
        assertFalse(pantalla.isFinishing());
        TrabajoZonasTest.pulsar(aviso.getWindow().getDecorView(), "Aceptar");
        assertTrue(pantalla.isFinishing());
    }
}
