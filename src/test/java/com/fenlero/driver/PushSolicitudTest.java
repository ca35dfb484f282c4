/*
 * Exercises the service offer card that the app shows in a window overlay when a service push
 * arrives, whether published straight to the personal topic or triggered by sending a position.
 * The tests cover accepting, rejecting with a reason, an annulled service seen by the state poll,
 * a service another driver took, non-cancelable cards and countdown expiry, checking both the
 * overlay and the record read back with servicioCentral. Some tests restart the environment with
 * altered data through datos before the driver is registered. tarjeta, vista and leido are package
 * static so PushRetiroTest can reuse them.
 */
package com.fenlero.driver;

import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.PushRecepcionTest.conductorConPush;
import static com.fenlero.driver.PushRecepcionTest.dao;
import static com.fenlero.driver.Entorno.datos;
import static com.fenlero.driver.PushRecepcionTest.esperarDespachando;
import static com.fenlero.driver.PushRecepcionTest.frente;
import static com.fenlero.driver.PushRecepcionTest.overlay;
import static com.fenlero.driver.PushRecepcionTest.publicar;
import static com.fenlero.driver.PushRecepcionTest.push;
import static com.fenlero.driver.PushRecepcionTest.servicioCentral;
import static com.fenlero.driver.PushRecepcionTest.topicoPersonal;
import static com.fenlero.driver.PushRecepcionTest.ubicar;
import static com.fenlero.driver.PushRecepcionTest.ventana;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.bean.BeanMensajePush;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import pe.com.selnelia.util.SDPreference;

/**
 * The central dispatches a waiting service to the free driver on shift; it reaches the app
 * through the broker as a push message and shows as a card over other apps. Accept, reject with a
 * reason, the central's answers and the state poll.
 */
@RunWith(CorredorApp.class)
public class PushSolicitudTest {

    /**
     * The same id locates the overlay window and the container inside it; each child of that
     * container is one card.
     */
    private static final int LISTA = R.id.alert_mensaje_nt_lty_notification_contenedor;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void servicioDespachadoPorLaCentralSeAceptaYQuedaEnCurso() throws Exception {
        conductorConPush("TR1001");
        // The parking value is preset so the test can show that accepting clears it; the empty
        // check comes after the accept.
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "key_ParqueoValue", "5.0");
        // Speech is switched on so the card's text is spoken and can be checked with leido.
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "key_TTSEnable", "1");
        // the driver's position goes to the central, which offers him its oldest waiting service
        ubicar(-12.1215, -77.0300);
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 15000));
        View tarjeta = tarjeta();
        // The card's tag holds its BeanMensajePush, so the offered service id is read from it
        // instead of being assumed.
        int idServicio = ((BeanMensajePush) tarjeta.getTag()).getIdServicio();
        // The pickup address comes from the server record, so the test does not hard-code which
        // waiting service was offered.
        String origen = servicioCentral(idServicio).get("dirOrigen").getAsString();
        assertTrue(Entorno.textos(tarjeta).contains(origen));
        // with speech on, the card is read out
        assertTrue(esperarDespachando(() -> leido("Nuevo servicio. Recojo: " + origen), 5000));

        // Cancelable cards use the big accept button; non-cancelable ones use aceptar_go instead,
        // as the last card test shows.
        tarjeta.findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande).performClick();
        assertTrue(esperarDespachando(() -> frente instanceof ActFragServicioCurso, 10000));
        // the service screen shows the central's service
        assertTrue(esperarDespachando(() -> Entorno.textos(frente).toString().contains(origen), 5000));
        assertEquals(idServicio, dao().fnAllServicio_ex1().getIdServicio());
        // The local record marks the accepted item with "S".
        assertEquals("S", dao().fnAllServicio_ex1().getServicioUOferta());
        assertTrue(SDPreference.fnRead(RuntimeEnvironment.getApplication(), "BEAN_ORIGEN").contains(origen));
        assertEquals("", SDPreference.fnRead(RuntimeEnvironment.getApplication(), "key_ParqueoValue"));
        assertNull(overlay(LISTA));
        // The server record must now carry estado 2 and idConductor "1001" for driver TR1001.
        assertEquals(2, servicioCentral(idServicio).get("estado").getAsInt());
        assertEquals("1001", servicioCentral(idServicio).get("idConductor").getAsString());
    }

    @Test
    public void rechazoPideMotivoYLlegaALaCentral() throws Exception {
        // The environment restarts with rejection and rejection reasons enabled and service 2001
        // marked not cancelable in the data.
        Entorno.iniciarServicios(datos(d -> {
            Entorno.parametro(d, "NOTIFICACION_OPCION_RECHAZAR_SERVICIO", "1");
            Entorno.parametro(d, "MOSTRAR_MOTIVOS_RECHAZO", "1");
            Entorno.servicioDe(d, 2001).addProperty("cancelable", false);
        }));
        conductorConPush("TR1001");
        ubicar(-12.1215, -77.0300);
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 15000));
        View tarjeta = tarjeta();
        int idServicio = ((BeanMensajePush) tarjeta.getTag()).getIdServicio();

        tarjeta.findViewById(R.id.alert_mensaje_nt_btn_rechazar_grande).performClick();
        // The condition is never true, so this call only dispatches for 200 ms to let the click
        // take effect; its result is ignored.
        esperarDespachando(() -> false, 200);
        assertEquals(View.VISIBLE, tarjeta.findViewById(R.id.ly_cv_alert_mensaje_service_rechazo).getVisibility());
        // Rejecting before a reason is chosen must only show the toast; the empty lstRechazos
        // below proves nothing was sent.
        tarjeta.findViewById(R.id.dlg_btn_rechazar).performClick();
        assertEquals("Por favor, ingrese un motivo", ShadowToast.getTextOfLatestToast());
        assertTrue(servicioCentral(idServicio).getAsJsonArray("lstRechazos").isEmpty());

        RecyclerView motivos = tarjeta.findViewById(R.id.rcv_motivos);
        // The wait result is not asserted; it only gives the list time to bind its three reasons
        // before pulsar picks one by its text.
        esperarDespachando(() -> motivos.getChildCount() == 3, 3000);
        pulsar(motivos, "Direccion incorrecta");
        tarjeta.findViewById(R.id.dlg_btn_rechazar).performClick();
        assertTrue(esperarDespachando(() -> !servicioCentral(idServicio).getAsJsonArray("lstRechazos").isEmpty(), 10000));
        // Each rejection is stored as an array: driver id "1001", then the value 2, then the
        // chosen reason text.
        JsonArray rechazo = servicioCentral(idServicio).getAsJsonArray("lstRechazos").get(0).getAsJsonArray();
        assertEquals("1001", rechazo.get(0).getAsString());
        assertEquals(2, rechazo.get(1).getAsInt());
        assertEquals("Direccion incorrecta", rechazo.get(2).getAsString());
        // the central's answer comes "with message" (OK_MSG): the library shows it
        assertTrue(esperarDespachando(() -> "Servicio rechazado correctamente".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(overlay(LISTA));
        // After a rejection nothing of the service is stored locally.
        assertNull(dao().fnAllServicio_ex1());
    }

    @Test
    public void tarjetaAnuladaSeRetiraYServicioTomadoPorOtroSeAvisa() throws Exception {
        // Service 2002 gets estado 9, and 2003 gets estado 2 with driver 1002 and mobile 503, so
        // both reach the phone already handled.
        Entorno.iniciarServicios(datos(d -> {
            JsonObject anulado = Entorno.servicioDe(d, 2002);
            anulado.addProperty("estado", 9);
            JsonObject tomado = Entorno.servicioDe(d, 2003);
            tomado.addProperty("estado", 2);
            tomado.addProperty("idConductor", "1002");
            tomado.addProperty("idMovil", "503");
            // Registering notifications 7150 and 7151 in the data lets the server know the pushes
            // published below.
            notificacion(d, 7150, 2, 2002);
            notificacion(d, 7151, 2, 2003);
        }));
        conductorConPush("TR1001");
        // the base dispatches by hand a service the supervisor annulled meanwhile: the state poll shows it
        publicar(topicoPersonal(), push(7150, 2, "Nuevo servicio", "Recojo: Malecon", vista(2002, true, "Malecon de la Reserva 610, Miraflores")));
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 10000));
        // The card first shows the annulled text, then the overlay closes on its own.
        assertTrue(esperarDespachando(() -> Entorno.textos(tarjeta()).contains("El servicio fue anulado."), 10000));
        assertTrue(esperarDespachando(() -> overlay(LISTA) == null, 10000));

        // one another driver took meanwhile: accepting it shows the central's code and drops the card
        publicar(topicoPersonal(), push(7151, 2, "Nuevo servicio", "Recojo: Conquistadores", vista(2003, true, "Av. Conquistadores 500, San Isidro")));
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 10000));
        tarjeta().findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande).performClick();
        // Accepting 2003 brings up a window with the refusal code; the card is dropped and nothing
        // is stored.
        assertTrue(esperarDespachando(() -> ventana("No se pudo tomar el servicio (código 1).") != null, 10000));
        assertNull(overlay(LISTA));
        assertNull(dao().fnAllServicio_ex1());
        pulsar(ventana("No se pudo tomar el servicio (código 1)."), "Aceptar");
        // Pressing "Aceptar" must close that window.
        assertTrue(esperarDespachando(() -> ventana("No se pudo tomar el servicio (código 1).") == null, 3000));
    }

    @Test
    public void tarjetaNoCancelableQuedaSolaYLasCancelablesNoLaTapan() throws Exception {
        conductorConPush("TR1001");
        publicar(topicoPersonal(), push(7160, 2, "Nuevo servicio", "Recojo: Diagonal", vista(2001, true, "Av. Diagonal 380, Miraflores")));
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 10000));
        publicar(topicoPersonal(), push(7161, 2, "Servicio asignado", "Recojo: Malecon", vista(2002, false, "Malecon de la Reserva 610, Miraflores")));
        // The non-cancelable offer for 2002 replaces the cancelable 2001 card instead of queuing
        // behind it.
        assertTrue(esperarDespachando(() -> idServicioDeLaTarjeta() == 2002, 10000));
        ViewGroup lista = overlay(LISTA).findViewById(LISTA);
        // Only one card stays in the list.
        assertEquals(1, lista.getChildCount());
        // not cancelable: its own accept button, no big buttons (rejecting is not enabled)
        assertEquals(View.VISIBLE, tarjeta().findViewById(R.id.alert_mensaje_nt_btn_aceptar_go).getVisibility());
        // The big button row for cancelable offers stays hidden on this card.
        assertEquals(View.GONE, tarjeta().findViewById(R.id.alert_mensaje_lyt_buttons_service_grande).getVisibility());

        publicar(topicoPersonal(), push(7162, 2, "Nuevo servicio", "Recojo: Conquistadores", vista(2003, true, "Av. Conquistadores 500, San Isidro")));
        // A fixed 2.5 s of dispatching gives the third push time to arrive; the card must still be
        // the single 2002 one.
        esperarDespachando(() -> false, 2500);
        assertEquals(1, lista.getChildCount());
        assertEquals(2002, idServicioDeLaTarjeta());
    }

    /**
     * One card at a time (this build always uses the old notification version, whose limit is 1: the other
     * services are dropped); it counts down from CONDUCTOR_CONTADOR seconds and, when the time is out, shows it
     * expired and goes; the overlay closes with it.
     */
    @Test
    public void unaTarjetaALaVezCuentaYAlVencerSeRetira() throws Exception {
        // A 4-second countdown keeps the expiry within the 10000 ms waits below.
        Entorno.iniciarServicios(datos(d -> Entorno.parametro(d, "CONDUCTOR_CONTADOR", "4")));
        conductorConPush("TR1001");
        publicar(topicoPersonal(), push(7160, 2, "Nuevo servicio", "Recojo: Diagonal", vista(2001, true, "Av. Diagonal 380, Miraflores")));
        publicar(topicoPersonal(), push(7161, 2, "Nuevo servicio", "Recojo: Malecon", vista(2002, true, "Malecon de la Reserva 610, Miraflores")));
        // The wait includes recibido(7161) so the second push has arrived before the count of
        // cards is checked.
        assertTrue("sin tarjetas", esperarDespachando(() -> PushRecepcionTest.recibido(7161) && tarjeta() != null, 10000));
        // A further 500 ms of dispatching gives the second card time to appear if the app were to
        // show it.
        esperarDespachando(() -> false, 500);
        assertEquals(1, ((ViewGroup) overlay(LISTA).findViewById(LISTA)).getChildCount());
        assertEquals(2001, ((BeanMensajePush) tarjeta().getTag()).getIdServicio());
        TextView cuenta = tarjeta().findViewById(R.id.progress_custom_texview);
        // With CONDUCTOR_CONTADOR at 4, the counter must read a single digit from 1 to 4; the
        // actual text is the failure message.
        assertTrue(cuenta.getText().toString(), cuenta.getText().toString().matches("[1-4]"));

        // Entorno.esperar polls every 250 ms for up to 10000 ms, first for the expired card's "Lo
        // sentimos" text, then for the overlay to close.
        assertTrue(Entorno.esperar(() -> tarjeta() != null && Entorno.textos(tarjeta()).contains("Lo sentimos"), 250, 10000));
        assertTrue(Entorno.esperar(() -> overlay(LISTA) == null, 250, 10000));
    }

    // ------------------------------------------------------------------------------------------

    /** The first card of the service overlay (null if none shown). */
    static View tarjeta() {
        View ventana = overlay(LISTA);
        if (ventana == null) {
            return null;
        }
        ViewGroup lista = ventana.findViewById(LISTA);
        // Only the first child is returned, since the tests check that one card is shown at a
        // time.
        return lista.getChildCount() == 0 ? null : lista.getChildAt(0);
    }

    private static int idServicioDeLaTarjeta() {
        View tarjeta = tarjeta();
        // Returns 0 instead of failing when no card is shown, so it can be polled safely in a wait
        // condition.
        return tarjeta == null ? 0 : ((BeanMensajePush) tarjeta.getTag()).getIdServicio();
    }

    /** The service preview the central puts in a service push (BeanPreviewNotification JSON). */
    static String vista(int idServicio, boolean cancelable, String origen) {
        JsonObject vista = new JsonObject();
        vista.addProperty("idServicio", idServicio);
        vista.addProperty("cancelable", cancelable);
        vista.addProperty("origen", origen);
        // Only id, cancelable and origin vary; the destination is empty and the type, payment and
        // date fields are the same fixed values for every call.
        vista.addProperty("destino", "");
        vista.addProperty("tipoPago", 2);
        vista.addProperty("tipoServicio", 1);
        vista.addProperty("modoServicio", 1);
        vista.addProperty("origenServicio", 0);
        vista.addProperty("dtfechaServicio", "16/12/2026 10:00:00");
        // The JSON text is passed as the payload argument of push.
        return vista.toString();
    }

    /** Whether the last text to speech the app made has said the text. */
    static boolean leido(String texto) {
        TextToSpeech voz = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // False when no TextToSpeech instance exists yet; otherwise only the most recent spoken
        // text is compared.
        return voz != null && texto.equals(shadowOf(voz).getLastSpokenText());
    }

    static void notificacion(JsonObject datos, int id, int tipo, int idServicio) {
        JsonObject n = new JsonObject();
        n.addProperty("idNotificacion", id);
        n.addProperty("idConductor", "1001");
        n.addProperty("tipoMensaje", tipo);
        n.addProperty("idServicio", idServicio);
        n.addProperty("tituloMensaje", "Nuevo servicio");
        n.addProperty("cuerpoMensaje", "Servicio " + idServicio);
        // datos must already hold a "notificaciones" array, since getAsJsonArray gives null when
        // the key is missing; every entry is for driver "1001" with the title "Nuevo servicio".
        datos.getAsJsonArray("notificaciones").add(n);
    }
}
