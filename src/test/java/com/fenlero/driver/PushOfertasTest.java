/*
 * Offers are received by publishing pushes of type 3 and waiting until the DAO lists their service
 * ids and the app has brought ActNotification forward. The test then opens ActOfertas itself and
 * sets frente by hand. Taking an offer means confirming a dialog. On success the app opens
 * ActFragServicioCurso, stores the service, clears the offers, and the server names the driver.
 * When the server already gives service 2003 to another driver, the app shows code 1 in a dialog
 * and drops only that offer. dialogo and dialogoCon look only at the latest shown dialog.
 */
package com.fenlero.driver;

import static com.fenlero.driver.PushRecepcionTest.conductorConPush;
import static com.fenlero.driver.PushRecepcionTest.dao;
import static com.fenlero.driver.Entorno.datos;
import static com.fenlero.driver.PushRecepcionTest.esperarDespachando;
import static com.fenlero.driver.PushRecepcionTest.frente;
import static com.fenlero.driver.PushRecepcionTest.publicar;
import static com.fenlero.driver.PushRecepcionTest.push;
import static com.fenlero.driver.PushRecepcionTest.servicioCentral;
import static com.fenlero.driver.PushRecepcionTest.topicoPersonal;
import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.Entorno.servicioDe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.bean.BeanServicioOferta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the base sent (push type 3, stored by the app) are listed; the driver takes one
 * (wmAsignarServicio) or deletes them all.
 */
@RunWith(CorredorApp.class)
public class PushOfertasTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void ofertaTomadaPasaASerElServicioEnCurso() throws Exception {
        conductorConPush("TR1001");
        // Notification 7108 leads to service 2003, which recibirOferta waits for among the stored
        // offer ids.
        recibirOferta(7108, 2003, "Oferta: Av. Conquistadores 500, San Isidro");
        ActOfertas ofertas = Entorno.abrir(ActOfertas.class, null);
        frente = ofertas;
        RecyclerView lista = ofertas.findViewById(R.id.ao_rcvOfertas);
        assertTrue(Entorno.textos(lista).contains("Av. Conquistadores 500, San Isidro"));

        // The only offer is the list's first child.
        lista.getChildAt(0).performClick();
        pulsar(dialogo("¿Desea tomar esta oferta?"), "Sí");
        assertTrue(esperarDespachando(() -> frente instanceof ActFragServicioCurso, 10000));
        assertEquals("10", frente.getIntent().getStringExtra("idMensajePush"));
        assertTrue(ofertas.isFinishing());
        // After taking the offer, the service is in the local table, every stored offer is gone,
        // the current driver holds it in course, and the server's record names him.
        assertEquals(2003, dao().fnAllServicio_ex1().getIdServicio());
        assertTrue(dao().fnAllOfertas().isEmpty());
        assertEquals(2003, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        assertEquals("1001", servicioCentral(2003).get("idConductor").getAsString());
    }

    @Test
    public void ofertaYaTomadaSeQuitaYBorrarTodasCierraLaLista() throws Exception {
        Entorno.iniciarServicios(datos(d -> {
            // Server data in which service 2003 already has another driver, 1002.
            servicioDe(d, 2003).addProperty("estado", 2);
            servicioDe(d, 2003).addProperty("idConductor", "1002");
        }));
        conductorConPush("TR1001");
        recibirOferta(7108, 2003, "Oferta: Av. Conquistadores 500, San Isidro");
        recibirOferta(7103, 2002, "Oferta: Malecon de la Reserva 610, Miraflores");
        ActOfertas ofertas = Entorno.abrir(ActOfertas.class, null);
        frente = ofertas;
        RecyclerView lista = ofertas.findViewById(R.id.ao_rcvOfertas);

        pulsar(lista, "Av. Conquistadores 500, San Isidro");
        pulsar(dialogo("¿Desea tomar esta oferta?"), "Sí");
        // another driver has it: the central's code 1, then the offer goes from the list
        assertTrue(esperarDespachando(() -> dialogoCon("No se pudo tomar el servicio (código 1).") != null, 10000));
        pulsar(dialogoCon("No se pudo tomar el servicio (código 1)."), "Aceptar");
        // Only the taken-elsewhere offer is removed from the DAO; 2002 stays.
        assertEquals(List.of(2002), idsOfertas());
        // The condition is never true, so this is a fixed 200 ms pause that lets the list redraw
        // before its texts are read.
        esperarDespachando(() -> false, 200);
        assertTrue(Entorno.textos(lista).contains("Malecon de la Reserva 610, Miraflores"));
        assertTrue(!Entorno.textos(lista).contains("Av. Conquistadores 500, San Isidro"));

        // Robolectric's shadow runs the menu item as if the driver chose it.
        shadowOf(ofertas).clickMenuItem(R.id.menu_ofertas_eliminar);
        pulsar(dialogo("¿Desea eliminar todas las ofertas?"), "Sí");
        assertTrue(dao().fnAllOfertas().isEmpty());
        // Deleting every offer leaves nothing to list, and the screen finishes.
        assertTrue(ofertas.isFinishing());
    }

    /** With no offers stored the list says so and its button closes it. */
    @Test
    public void sinOfertasAvisaYSeCierra() throws Exception {
        JornadaTurnoTest.activar("TR1001");
        ActOfertas ofertas = Entorno.abrir(ActOfertas.class, null);
        // The expected text comes from the app's own string resource.
        pulsar(dialogo(ofertas.getString(R.string.mp_ofertas_no_disponibles)), "Aceptar");
        assertTrue(ofertas.isFinishing());
    }

    /** The base sends an offer (push type 3); the app stores it and opens the notifications. */
    private static void recibirOferta(int idNotificacion, int idServicio, String cuerpo) throws Exception {
        publicar(topicoPersonal(), push(idNotificacion, 3, "Nueva oferta", cuerpo, String.valueOf(idNotificacion)));
        // Both parts are needed: the app stores the offer and opens the notifications screen as
        // separate steps.
        assertTrue("sin oferta " + idServicio, esperarDespachando(() -> idsOfertas().contains(idServicio) && frente instanceof ActNotification, 10000));
        // A further 300 ms lets the notifications screen settle before the caller opens the next
        // screen.
        esperarDespachando(() -> false, 300);
    }

    private static List<Integer> idsOfertas() {
        List<Integer> ids = new ArrayList<>();
        // The ids come in the order fnAllOfertas returns.
        for (BeanServicioOferta oferta : dao().fnAllOfertas()) {
            ids.add(oferta.getIdServicio());
        }
        return ids;
    }

    private static View dialogo(String texto) {
        View ventana = dialogoCon(texto);
        assertTrue("sin dialogo: " + texto, ventana != null);
        return ventana;
    }

    private static View dialogoCon(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, the latest one is dismissed, or its texts lack the
        // wanted one; an older dialog still showing is never checked.
        if (d == null || !d.isShowing() || !Entorno.textos(d.getWindow().getDecorView()).contains(texto)) {
            return null;
        }
        return d.getWindow().getDecorView();
    }
}
