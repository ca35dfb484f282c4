/*
 * Runs the notifications screen end to end. Each test activates a driver with conductorConPush,
 * publishes push messages on the driver's personal topic with publicar, then polls with
 * esperarDespachando, which keeps the app running and moves the shared frente to each screen the
 * app opens. The first test fills two sections and taps a message row; the second covers a
 * cancelled service and the empty screen. ver finds rows only among the children the RecyclerView
 * has laid out, so the sought rows must fit on the tall screen that @Config sets.
 */
package com.fenlero.driver;

import static com.fenlero.driver.PushRecepcionTest.conductorConPush;
import static com.fenlero.driver.PushRecepcionTest.dao;
import static com.fenlero.driver.PushRecepcionTest.esperarDespachando;
import static com.fenlero.driver.PushRecepcionTest.frente;
import static com.fenlero.driver.PushRecepcionTest.mensajesGuardados;
import static com.fenlero.driver.PushRecepcionTest.publicar;
import static com.fenlero.driver.PushRecepcionTest.push;
import static com.fenlero.driver.PushRecepcionTest.topicoPersonal;
import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.bean.BeanNotificationSqllite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The notifications screen lists the latest unread service, offer and message notifications
 * in three sections with their counts, and opens the screen each one belongs to.
 */
@RunWith(CorredorApp.class)
@Config(qualifiers = "w400dp-h1000dp")
public class PushNotificacionesTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void seccionesConConteoYElMensajeAbreLaBandeja() throws Exception {
        // Comes first so the driver's client is subscribed before anything is published; the
        // messages below need a subscriber on the topic to reach the app.
        conductorConPush("TR1001");
        publicar(topicoPersonal(), push(7101, 1, "Mensaje de la base", "Presentarse en la base a las 18:00", "7101"));
        publicar(topicoPersonal(), push(7102, 1, "Mensaje de la base", "Manana hay cierre de la Via Expresa", "7102"));
        // Both messages are stored before the offer arrives, so the messages section already reads
        // "2 mensajes nuevos" when the list is read.
        assertTrue(esperarDespachando(() -> mensajesGuardados().size() == 2, 10000));
        // messages show as an alert; the offer brings up the notifications screen
        publicar(topicoPersonal(), push(7103, 3, "Nueva oferta", "Oferta: Malecon de la Reserva 610, Miraflores", "7103"));
        assertTrue(esperarDespachando(() -> frente instanceof ActNotification, 10000));
        ActNotification notificaciones = (ActNotification) frente;
        RecyclerView lista = notificaciones.findViewById(R.id.an_rcvNotificaciones);
        // The result is ignored: this wait only gives the list time to fill, and the assertions
        // below check the same texts.
        esperarDespachando(() -> Entorno.textos(lista).contains("Tiene 1 oferta nueva"), 3000);
        List<String> textos = Entorno.textos(lista);
        assertTrue(textos.toString(), textos.containsAll(List.of("Servicios asignados", "No tiene servicios asignados.",
                "Tiene 1 oferta nueva", "Oferta: Malecon de la Reserva 610, Miraflores",
                "2 mensajes nuevos", "Manana hay cierre de la Via Expresa")));
        // Compares positions in the collected texts, so the offers section comes before the
        // messages section; containsAll above ensures neither index is -1.
        assertTrue(textos.indexOf("Tiene 1 oferta nueva") < textos.indexOf("2 mensajes nuevos"));
        // a second offer while the list is open refreshes it in place
        publicar(topicoPersonal(), push(7104, 3, "Nueva oferta", "Oferta: Av. Larco 1150, Miraflores", "7104"));
        // Waits on the same lista object, so the open screen updates in place: the count goes from
        // "Tiene 1 oferta nueva" to the plural "2 ofertas nuevas".
        assertTrue(esperarDespachando(() -> Entorno.textos(lista).contains("2 ofertas nuevas"), 10000));
        assertTrue(Entorno.textos(lista).toString(), Entorno.textos(lista).containsAll(List.of("Oferta: Av. Larco 1150, Miraflores",
                "2 mensajes nuevos", "Manana hay cierre de la Via Expresa")));

        // The message row shows the latest message's text, 7102's, and tapping its button opens
        // the messages screen.
        ver(lista, "Manana hay cierre de la Via Expresa");
        assertTrue(esperarDespachando(() -> frente instanceof ActMensajes, 5000));
        // getIntExtra falls back to 0, so a missing extra also fails this check.
        assertEquals(1, frente.getIntent().getIntExtra("isTabPosition", 0));
        // messages go by type once one is opened; the offer stays unread
        assertEquals(0, dao().fnGetCountNoReadNotificationForType(1));
        // Offers 7103 and 7104 were never opened, so both still count as unread.
        assertEquals(2, dao().fnGetCountNoReadNotificationForType(3));
    }

    @Test
    public void servicioAnuladoSeLeeVuelveAlInicioYSinPendientesSeCierra() throws Exception {
        conductorConPush("TR1001");
        publicar(topicoPersonal(), push(7107, 4, "Servicio anulado", "La base anulo el servicio 2001", "7107"));
        // Waits until the DAO's latest unread service notification is 7107, before the screen is
        // opened.
        assertTrue(esperarDespachando(() -> servicioSinLeer() == 7107, 10000));
        ActNotification notificaciones = Entorno.abrir(ActNotification.class, null);
        // The test opened this screen itself, so frente is set by hand; esperarDespachando then
        // follows the app's screens from here.
        frente = notificaciones;
        RecyclerView lista = notificaciones.findViewById(R.id.an_rcvNotificaciones);
        esperarDespachando(() -> Entorno.textos(lista).contains("La base anulo el servicio 2001"), 3000);
        assertTrue(Entorno.textos(lista).contains("No tiene ofertas nuevas."));
        assertTrue(Entorno.textos(lista).contains("No tiene mensajes nuevos."));

        ver(lista, "La base anulo el servicio 2001");
        assertTrue(esperarDespachando(() -> frente instanceof ActFragPosicionActual, 5000));
        // Opening the notification marks it read, so servicioSinLeer finds none and returns 0.
        assertEquals(0, servicioSinLeer());

        // With nothing unread the screen shows a dialog instead of the list;
        // ShadowDialog.getLatestDialog returns that dialog.
        ActNotification vacia = Entorno.abrir(ActNotification.class, null);
        Dialog hoja = ShadowDialog.getLatestDialog();
        assertTrue(Entorno.textos(hoja.getWindow().getDecorView()).contains("No tiene notificaciones."));
        pulsar(hoja.getWindow().getDecorView(), "Aceptar");
        // Pressing Aceptar on the empty dialog finishes the screen.
        assertTrue(vacia.isFinishing());
    }

    /** Id of the latest unread service notification (0 if none). */
    private static int servicioSinLeer() {
        BeanNotificationSqllite notificacion = dao().fnSelectNoReadNotificationService();
        // The DAO returns null when nothing is unread; that maps to 0.
        return notificacion == null ? 0 : notificacion.getIdNotification();
    }

    /** Taps the button of the list row showing that text. */
    private static void ver(RecyclerView lista, String texto) {
        for (int i = 0; i < lista.getChildCount(); i++) {
            View fila = lista.getChildAt(i);
            if (Entorno.textos(fila).contains(texto)) {
                // The first button in the row, found depth-first by boton.
                Button boton = boton(fila);
                assertTrue("fila sin boton: " + texto, boton != null);
                boton.performClick();
                return;
            }
        }
        // The message lists every text of the list, showing which rows were on screen.
        throw new AssertionError("sin fila '" + texto + "' en " + Entorno.textos(lista));
    }

    /**
     * Depth-first in child order, the view itself first; returns the first Button found, or null.
     * Subclasses of Button also match.
     */
    private static Button boton(View v) {
        if (v instanceof Button) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
