package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoPushService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servidor.ServidorCentral;

/**
 * What the base sends reaches the app through the broker (moquette) and the app's Paho client,
 * is stored, de-duplicated and routed by its type. The base's operator is played by the test: it
 * publishes the push message to the driver's topic, naming a notification the stand-in holds.
 * Also holds the helpers of the other Push*Test.
 */
@RunWith(CorredorApp.class)
public class PushRecepcionTest {

    /** The screen in front: the latest one the app opened. */
    static Activity frente;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void mensajeDeLaBaseLlegaPorElBrokerSeGuardaSeMuestraYNoSeRepite() throws Exception {
        conductorConPush("TR1001");
        String mensaje = push(7101, 1, "Mensaje de la base", "Presentarse en la base a las 18:00", "7101");

        publicar(topicoPersonal(), mensaje);
        assertTrue(esperarDespachando(() -> texto(overlay(R.id.alm_txvCuerpo), R.id.alm_txvCuerpo).equals("Presentarse en la base a las 18:00"), 10000));
        List<BeanMensajeEntrante> guardados = dao().fnAllMensajeEntrante();
        assertEquals(1, guardados.size());
        assertEquals("Presentarse en la base a las 18:00", guardados.get(0).getCuerpoMensaje());
        assertEquals(1, dao().fnGetCountNoReadNotificationForType(1));

        // the same notification again (the broker redelivers it): dropped
        publicar(topicoPersonal(), mensaje);
        esperarDespachando(() -> false, 2500);
        assertEquals(1, dao().fnAllMensajeEntrante().size());
        assertEquals(1, dao().fnGetCountNoReadNotificationForType(1));
    }

    @Test
    public void mensajeConApostrofoSeGuardaComoLlega() throws Exception {
        String cuerpo = "Desvio por la Av. O'Higgins";
        Entorno.iniciarServicios(Entorno.datos(d -> d.getAsJsonArray("notificaciones").forEach(n -> {
            if (n.getAsJsonObject().get("idNotificacion").getAsInt() == 7101) {
                n.getAsJsonObject().addProperty("cuerpoMensaje", cuerpo);
            }
        })));
        conductorConPush("TR1001");
        publicar(topicoPersonal(), push(7101, 1, "Mensaje de la base", cuerpo, "7101"));
        assertTrue(esperarDespachando(() -> mensajesGuardados().contains(cuerpo), 10000));
        assertEquals(1, dao().fnGetCountNoReadNotificationForType(1));
    }

    @Test
    public void jornadaDeLaBaseDecideQueOfertasYMensajesDeGrupoEntran() throws Exception {
        conductorConPush("TR1001");
        // the base ends the shift (command 3): offers and group messages stay out, personal ones come in
        publicar(topicoPersonal(), push(7104, 9, "Jornada", "La base termino su jornada", "7104"));
        assertTrue(esperarDespachando(() -> "finJornada".equals(ApplicationClass.getInstance().getEstadoConductor()), 10000));
        publicar(topicoPersonal(), push(7103, 3, "Nueva oferta", "Oferta: Malecon de la Reserva 610, Miraflores", "7103"));
        String grupo = push(7102, 1, "Mensaje de la base", "Manana hay cierre de la Via Expresa", "7102").replace(topicoPersonal(), "CHOFERES1");
        publicar("CHOFERES1", grupo);
        publicar(topicoPersonal(), push(7101, 1, "Mensaje de la base", "Presentarse en la base a las 18:00", "7101"));
        assertTrue(esperarDespachando(() -> mensajesGuardados().contains("Presentarse en la base a las 18:00"), 10000));
        assertEquals(List.of("Presentarse en la base a las 18:00"), mensajesGuardados());
        assertTrue(dao().fnAllOfertas().isEmpty());

        // the base starts it again (command 2): the next offer is stored and the notifications open
        publicar(topicoPersonal(), push(7109, 9, "Jornada", "La base inicio su jornada", "7109"));
        assertTrue(esperarDespachando(() -> "inicioJornada".equals(ApplicationClass.getInstance().getEstadoConductor()), 10000));
        publicar(topicoPersonal(), push(7108, 3, "Nueva oferta", "Oferta: Av. Conquistadores 500, San Isidro", "7108"));
        assertTrue(esperarDespachando(() -> !dao().fnAllOfertas().isEmpty() && frente instanceof ActNotification, 10000));
        assertEquals(2003, dao().fnAllOfertas().get(0).getIdServicio());
    }

    @Test
    public void loQueLaAppNoEntiendeSeAvisaYSeReportaALaBase() throws Exception {
        conductorConPush("TR1001");
        // a payload that is no push message: the app keeps a notice of its own (id 0) in its place
        publicar(topicoPersonal(), "mensaje sin formato");
        assertTrue(esperarDespachando(() -> recibido(0), 10000));

        // a notification of a type the app does not know: reported to the base (message type 3)
        publicar(topicoPersonal(), push(7106, 13, "Aviso", "Mensaje sin tipo conocido", "7106"));
        assertTrue(esperarDespachando(() -> ServidorCentral.fnLeer("mensajes", null).contains("\"tipoMensaje\":3"), 10000));
        String reporte = ServidorCentral.fnLeer("mensajes", null);
        assertTrue(reporte, reporte.contains("Error al recibir la notificación, conductor: 1001"));
    }

    @Test
    public void conValidacionUltraElMismoServicioSeguidoNoVuelveAEntrar() throws Exception {
        Entorno.iniciarServicios(Entorno.datos(d -> Entorno.parametro(d, "VALIDACION_NOTIFICACIONES_ULTRA", "1")));
        conductorConPush("TR1001");
        publicar(topicoPersonal(), push(7180, 2, "Nuevo servicio", "Recojo: Diagonal", PushSolicitudTest.vista(2001, true, "Av. Diagonal 380, Miraflores")));
        assertTrue(esperarDespachando(() -> recibido(7180), 10000));
        // the central sends the same cancelable service again under another notification: dropped
        publicar(topicoPersonal(), push(7181, 2, "Nuevo servicio", "Recojo: Diagonal", PushSolicitudTest.vista(2001, true, "Av. Diagonal 380, Miraflores")));
        publicar(topicoPersonal(), push(7182, 2, "Nuevo servicio", "Recojo: Malecon", PushSolicitudTest.vista(2002, true, "Malecon de la Reserva 610, Miraflores")));
        assertTrue(esperarDespachando(() -> recibido(7182), 10000));
        assertFalse(recibido(7181));
    }

    /**
     * Offers come in only inside the driver's GPS hours (horaInicioGps/horaFinGps of his record): not in a window
     * still ahead, never in one of no length (start == end); yes in one that crosses midnight and holds now.
     */
    @Test
    public void ofertaSoloDentroDelHorarioDelConductor() throws Exception {
        Entorno.iniciarServicios(Entorno.datos(d -> PushSolicitudTest.notificacion(d, 7190, 3, 2001)));
        conductorConPush("TR1001");
        horario(60, 120);
        publicar(topicoPersonal(), push(7103, 3, "Nueva oferta", "Oferta: Malecon de la Reserva 610, Miraflores", "7103"));
        esperarDespachando(() -> false, 2500);
        horario(0, 0);
        publicar(topicoPersonal(), push(7190, 3, "Nueva oferta", "Oferta: Av. Diagonal 380, Miraflores", "7190"));
        esperarDespachando(() -> false, 2500);
        assertTrue(dao().fnAllOfertas().isEmpty());

        horario(-60, -120);
        publicar(topicoPersonal(), push(7108, 3, "Nueva oferta", "Oferta: Av. Conquistadores 500, San Isidro", "7108"));
        assertTrue(esperarDespachando(() -> !dao().fnAllOfertas().isEmpty(), 10000));
        assertEquals(2003, dao().fnAllOfertas().get(0).getIdServicio());
    }

    /** The stored driver's GPS hours set to now plus the given minutes (as HH:mm). */
    private static void horario(int inicioMin, int finMin) {
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("HH:mm");
        LocalTime ahora = LocalTime.now();
        BeanConductor conductor = dao().fnBeanConductor();
        conductor.setHoraInicioGps(ahora.plusMinutes(inicioMin).format(formato));
        conductor.setHoraFinGps(ahora.plusMinutes(finMin).format(formato));
        assertTrue(dao().fnConductorActualizar(conductor));
    }

    // ------------------------------------------------------------------------------------------
    // Helpers shared by the Push*Test
    // ------------------------------------------------------------------------------------------

    /**
     * A driver's activation by code on the activation screen; the app goes on to the main screen,
     * which starts the push service: returns once the app's Paho client is subscribed on the broker.
     */
    static ActFragPosicionActual conductorConPush(String codigo) throws Exception {
        Entorno.concederPermisos();
        PushServicePaho.CURRENT_STATUS = PushServicePaho.STATUS_DISCONNECT;
        ActCodigoActivacion activacion = Entorno.abrir(ActCodigoActivacion.class, null);
        ((TextView) activacion.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        activacion.findViewById(R.id.codactivacion_btn_verificar).performClick();
        frente = activacion;
        assertTrue("sin pantalla principal", esperarDespachando(() -> frente instanceof ActFragPosicionActual, 15000));
        ActFragPosicionActual principal = (ActFragPosicionActual) frente;
        assertTrue("push sin conectar", esperarDespachando(() -> PushServicePaho.CURRENT_STATUS == PushServicePaho.STATUS_CONNECT, 10000));
        // the subscriptions go out together: give the broker a moment for the last ones
        esperarDespachando(() -> false, 300);
        return principal;
    }

    /**
     * Runs the app (main looper and clock at about real speed, background work going on) and hands
     * on what it asks Android for (services, screens) until the condition holds.
     */
    static boolean esperarDespachando(BooleanSupplier condicion, long maxMs) throws Exception {
        long fin = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < fin) {
            Entorno.esperar(() -> false, 20, 40);
            Activity nueva = Entorno.despachar(frente);
            if (nueva != null) {
                frente = nueva;
            }
            if (condicion.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** The driver's personal topic (the device id the app subscribes with). */
    static String topicoPersonal() {
        return UtilitarioPush.fnNumIMEITopicPush(RuntimeEnvironment.getApplication());
    }

    /** A push message as the central sends it (BeanMensajePush JSON). */
    static String push(int idNotificacion, int tipo, String titulo, String cuerpo, String valor) {
        JsonObject push = new JsonObject();
        push.addProperty("idMensajePush", idNotificacion);
        push.addProperty("idNotificacion", idNotificacion);
        push.addProperty("tipoMensaje", tipo);
        push.addProperty("tituloMensaje", titulo);
        push.addProperty("cuerpoMensaje", cuerpo);
        push.addProperty("topic", topicoPersonal());
        push.addProperty("value", valor);
        return push.toString();
    }

    /** The base's operator publishes a message on the broker. */
    static void publicar(String topico, String mensaje) throws Exception {
        MqttClient cliente = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        cliente.connect();
        try {
            MqttMessage mqtt = new MqttMessage(mensaje.getBytes(StandardCharsets.UTF_8));
            mqtt.setQos(1);
            cliente.publish(topico, mqtt);
        } finally {
            cliente.disconnect();
            cliente.close();
        }
    }

    /** The window the app shows over other apps that holds the view with that id (null if none). */
    static View overlay(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl sombra = Shadow.extract(wm);
        for (View v : sombra.getViews()) {
            if (v.findViewById(id) != null) {
                return v;
            }
        }
        return null;
    }

    static String texto(View raiz, int id) {
        if (raiz == null) {
            return "";
        }
        TextView t = raiz.findViewById(id);
        return t == null ? "" : t.getText().toString();
    }

    /** The device's position fix (the GPS the app listens to). */
    static void ubicar(double latitud, double longitud) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(latitud);
        fijo.setLongitude(longitud);
        fijo.setAccuracy(5);
        fijo.setSpeed(8);
        fijo.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fijo);
    }

    /** The window over other apps showing that text (null if none). */
    static View ventana(String texto) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl sombra = Shadow.extract(wm);
        for (View v : sombra.getViews()) {
            if (Entorno.textos(v).contains(texto)) {
                return v;
            }
        }
        return null;
    }

    /** The stand-in's service as it holds it now. */
    static JsonObject servicioCentral(int idServicio) {
        return JsonParser.parseString(ServidorCentral.fnLeer("servicio", String.valueOf(idServicio))).getAsJsonObject();
    }

    /** The bodies of the base's messages the app stored. */
    static List<String> mensajesGuardados() {
        List<String> cuerpos = new ArrayList<>();
        try {
            for (BeanMensajeEntrante m : dao().fnAllMensajeEntrante()) {
                cuerpos.add(m.getCuerpoMensaje());
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return cuerpos;
    }

    /** Whether the app kept the push message of that notification (its own check, TRMensajesPush). */
    static boolean recibido(int idNotificacion) {
        return new DaoPushService(RuntimeEnvironment.getApplication()).fnPushMensajeExiste(idNotificacion);
    }

    static DaoMaestros dao() {
        return new DaoMaestros(RuntimeEnvironment.getApplication());
    }
}
