/*
 * Checks the screen listing the services pre-assigned to a driver. The rows come from the server's
 * answer, and a repeated request appends rows instead of replacing them. A driver with none gets a
 * notice whose Aceptar closes the screen.
 */
package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import com.fenlero.driver.activity.ActServiciosPreAsig;

/** The services the base pre-assigned to the driver, read only. */
@RunWith(CorredorApp.class)
public class TrabajoPreAsignadosTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void muestraLosPreasignadosDelConductorYAcumulaCadaRespuesta() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        ActServiciosPreAsig pantalla = Entorno.abrir(ActServiciosPreAsig.class, null);
        ListView lista = pantalla.findViewById(R.id.lstOfertas);
        // Waits for at least one row, so the texts below are read from loaded data.
        assertTrue(Entorno.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0));
        assertTrue(Entorno.textos(pantalla).containsAll(List.of("N°2004", "Malecon de la Reserva 610, Miraflores", "Efectivo")));

        // a later answer (the retry after a server error takes this path) is appended to the rows shown
        pantalla.subHttpServiciosPreAsig();
        // One row is already shown, so the second answer for the same driver makes two rows, and
        // the appended row at position 1 is again service 2004.
        assertTrue(Entorno.esperar(() -> lista.getAdapter().getCount() == 2));
        assertEquals(2004, lista.getAdapter().getItemId(1));
    }

    @Test
    public void sinPreasignadosAvisaYAlAceptarCierra() throws Exception {
        // Driver TR1002 has nothing pre-assigned, so a notice replaces the list.
        ConductorHistorialTest.activar("TR1002");
        ActServiciosPreAsig pantalla = Entorno.abrir(ActServiciosPreAsig.class, null);
        android.app.Dialog aviso = TrabajoZonasTest.esperarDialogo("No cuenta con servicios asignados.");
        assertFalse(pantalla.isFinishing());
        TrabajoZonasTest.pulsar(aviso.getWindow().getDecorView(), "Aceptar");
        assertTrue(pantalla.isFinishing());
    }
}
