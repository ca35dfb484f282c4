/*
 * Drives ActMensajes through sending to the base, saving the driver's own predefined messages, and
 * the inbox with its urgent-reply dialog. The screen opens on the send tab when no intent is
 * given, and on the inbox when the "isTabPosition" extra is 1. recibidos must seed the inbox
 * through DaoMaestros before that tab opens. Parameters set with Entorno.parametros before abrir
 * change the layout: OCULTAR_MENSAJE_ENVIAR hides the text box, and
 * MOSTRAR_RESPUESTA_PREDETERMINADO swaps the reply box for a list. What reached the central is
 * read from its "mensajes" list, and saved own messages from DaoMensaje type 3. Stopping
 * ServidorCentral shows how send and reply fail.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.activar;
import static com.fenlero.driver.ConductorHistorialTest.central;
import static com.fenlero.driver.ConductorHistorialTest.dialogo;
import static com.fenlero.driver.ConductorHistorialTest.fila;
import static com.fenlero.driver.Entorno.parametros;
import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.ConductorHistorialTest.texto;
import static com.fenlero.driver.ConductorHistorialTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;

import servidor.ServidorCentral;

/**
 * Messages with the base: writing or picking a predefined one and sending it (wmEnviarMensaje),
 * the driver's own predefined ones, the inbox and the answer to urgent ones (wmResponderMensaje).
 */
@RunWith(CorredorApp.class)
public class ConductorMensajesTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        activar("TR1001");
    }

    @Test
    public void enviaUnMensajeEscritoOTomadoDeLosPredeterminados() throws Exception {
        ActMensajes pantalla = Entorno.abrir(ActMensajes.class, null);
        RecyclerView predeterminados = pantalla.findViewById(R.id.dlg_enviar_mensaje_list);
        //the base's ones, not those for clients
        assertEquals(List.of("Estoy en camino al punto de recojo", "El cliente no contesta", "Trafico intenso en la zona"),
                Entorno.textos(predeterminados));

        // With an empty body, sending only shows a toast; the single message counted below proves
        // nothing went out.
        pantalla.findViewById(R.id.enviar_msg_imb_enviar).performClick();
        assertEquals("Ingrese un mensaje.", toast());

        // Tapping a predefined row only copies its text into the body; sending is a separate
        // press.
        fila(predeterminados, "Trafico intenso en la zona").performClick();
        assertEquals("Trafico intenso en la zona", texto(pantalla, R.id.enviar_msg_edt_cuerpo));
        pantalla.findViewById(R.id.enviar_msg_imb_enviar).performClick();
        assertTrue(Entorno.esperar(() -> "Mensaje enviado correctamente.".equals(toast())));
        // A successful send clears the body.
        assertEquals("", texto(pantalla, R.id.enviar_msg_edt_cuerpo));

        JsonArray mensajes = central("mensajes", null);
        assertEquals(1, mensajes.size());
        JsonObject mensaje = mensajes.get(0).getAsJsonObject();
        assertEquals("Trafico intenso en la zona", mensaje.get("cuerpoMensaje").getAsString());
        // idConductor 1001 and idMovil 501 are the values this test expects the app to send after
        // activar with TR1001.
        assertEquals("1001", mensaje.get("idConductor").getAsString());
        assertEquals("501", mensaje.get("idMovil").getAsString());
    }

    @Test
    public void guardaLosPredeterminadosPropiosSoloConTexto() throws Exception {
        ActMensajes pantalla = Entorno.abrir(ActMensajes.class, null);
        TextView cuerpo = pantalla.findViewById(R.id.enviar_msg_edt_cuerpo);

        // Saving an empty body is refused in a dialog, not a toast.
        pantalla.findViewById(R.id.enviar_msg_imb_guardar).performClick();
        assertTrue(dialogo(), dialogo().contains("No se puede guardar un mensaje vacío."));

        //emptied between the question and the yes: checked again
        cuerpo.setText("Voy a almorzar");
        pantalla.findViewById(R.id.enviar_msg_imb_guardar).performClick();
        assertTrue(dialogo(), dialogo().contains("¿Desea guardar este mensaje como predeterminado?"));
        Dialog pregunta = ShadowDialog.getLatestDialog();
        cuerpo.setText("");
        pulsar(pregunta.getWindow().getDecorView(), "Sí");
        // The emptied body is caught at the "Sí", and nothing is stored.
        assertTrue(dialogo(), dialogo().contains("Escriba su mensaje."));
        assertTrue(propios().isEmpty());

        cuerpo.setText("Voy a almorzar");
        pantalla.findViewById(R.id.enviar_msg_imb_guardar).performClick();
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Sí");
        assertEquals("Mensaje guardado correctamente.", toast());
        // A successful save shows a toast, stores the text as type 3 and clears the body.
        assertEquals(List.of("Voy a almorzar"), propios());
        assertEquals("", cuerpo.getText().toString());
        RecyclerView predeterminados = pantalla.findViewById(R.id.dlg_enviar_mensaje_list);
        // The new own message joins the three base ones in the list, giving 4 rows.
        assertEquals(4, predeterminados.getAdapter().getItemCount());
    }

    @Test
    public void sinCajaDeTextoSeEnviaTocandoUnPredeterminado() throws Exception {
        // With the text box hidden, tapping a row opens a confirmation dialog showing its text,
        // and "Enviar" there sends it.
        parametros("OCULTAR_MENSAJE_ENVIAR", "1");
        ActMensajes pantalla = Entorno.abrir(ActMensajes.class, null);
        assertEquals(View.GONE, pantalla.findViewById(R.id.dlg_enviar_mensaje_view).getVisibility());

        fila((RecyclerView) pantalla.findViewById(R.id.dlg_enviar_mensaje_list), "El cliente no contesta").performClick();
        assertTrue(dialogo(), dialogo().contains("El cliente no contesta"));
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Enviar");
        assertTrue(Entorno.esperar(() -> "Mensaje enviado correctamente.".equals(toast())));
        assertEquals("El cliente no contesta", central("mensajes", null).get(0).getAsJsonObject().get("cuerpoMensaje").getAsString());
    }

    @Test
    public void laBandejaAbreCadaTipoRespondeLosUrgentesYSeVacia() throws Exception {
        recibidos();
        ActMensajes pantalla = Entorno.abrir(ActMensajes.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMensajes.class).putExtra("isTabPosition", 1));
        RecyclerView bandeja = pantalla.findViewById(R.id.fme_listMensajesEntrantes);
        // The rows appear later, so the count is awaited. One row is expected per seeded message.
        assertTrue(Entorno.esperar(() -> bandeja.getChildCount() == 3));

        // A type 1 message opens a plain "Mensaje recibido" dialog that only closes.
        fila(bandeja, "Recuerde actualizar su SOAT").performClick();
        assertTrue(dialogo(), dialogo().contains("Mensaje recibido") && dialogo().contains("Recuerde actualizar su SOAT"));
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cerrar");

        // A type the screen does not handle (7 here) shows the error dialog instead of the
        // message.
        fila(bandeja, "Aviso de otro tipo").performClick();
        assertTrue(dialogo(), dialogo().contains("No se pudieron obtener los mensajes. Comuníquese con Taxi Real."));

        fila(bandeja, "Confirme si puede cubrir el aeropuerto a las 18:00").performClick();
        Dialog urgente = ShadowDialog.getLatestDialog();
        assertTrue(dialogo(), dialogo().contains("Mensaje urgente"));
        // Replying to an urgent message with an empty box is refused, and nothing reaches the
        // central.
        pulsar(urgente.getWindow().getDecorView(), "Responder");
        assertTrue(dialogo(), dialogo().contains("Escriba su respuesta."));
        assertTrue(central("mensajes", null).isEmpty());

        //spaces are an answer
        ((TextView) urgente.findViewById(R.id.dlg_msg_u_edt_cuerpo)).setText("  ");
        pulsar(urgente.getWindow().getDecorView(), "Responder");
        // A sent reply closes the urgent dialog.
        assertTrue(Entorno.esperar(() -> !urgente.isShowing()));
        JsonObject respuesta = central("mensajes", null).get(0).getAsJsonObject();
        assertEquals("  ", respuesta.get("cuerpoMensaje").getAsString());
        // The reply carries the id of the message it answers, and the stored message's type
        // changes from 2 to 3.
        assertEquals(901, respuesta.get("idMensajeRespondido").getAsInt());
        assertEquals(3, tipoGuardado(901));

        // Deleting after confirmation empties the stored inbox, empties the list and hides the
        // delete button.
        pantalla.findViewById(R.id.fae_fab_delete).performClick();
        assertTrue(dialogo(), dialogo().contains("¿Desea eliminar los mensajes recibidos?"));
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(new DaoMaestros(RuntimeEnvironment.getApplication()).fnAllMensajeEntrante().isEmpty());
        assertTrue(Entorno.esperar(() -> bandeja.getChildCount() == 0));
        assertEquals(View.GONE, pantalla.findViewById(R.id.fae_fab_delete).getVisibility());
    }

    @Test
    public void conRespuestasPredeterminadasSeRespondeEligiendoUna() throws Exception {
        parametros("MOSTRAR_RESPUESTA_PREDETERMINADO", "1");
        recibidos();
        ActMensajes pantalla = Entorno.abrir(ActMensajes.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMensajes.class).putExtra("isTabPosition", 1));
        RecyclerView bandeja = pantalla.findViewById(R.id.fme_listMensajesEntrantes);
        assertTrue(Entorno.esperar(() -> bandeja.getChildCount() == 3));

        fila(bandeja, "Confirme si puede cubrir el aeropuerto a las 18:00").performClick();
        Dialog urgente = ShadowDialog.getLatestDialog();
        // With predefined replies switched on, the reply text box is hidden, and the list shows
        // the same three base messages as the send tab.
        assertEquals(View.GONE, urgente.findViewById(R.id.dlg_msg_u_edt_cuerpo).getVisibility());
        RecyclerView respuestas = urgente.findViewById(R.id.dlg_msg_u_mensaje_list);
        assertTrue(Entorno.esperar(() -> respuestas.getChildCount() == 3));
        // The reply sent is the text of the chosen row.
        fila(respuestas, "Estoy en camino al punto de recojo").performClick();
        pulsar(urgente.getWindow().getDecorView(), "Responder");
        assertTrue(Entorno.esperar(() -> !urgente.isShowing()));
        assertEquals("Estoy en camino al punto de recojo", central("mensajes", null).get(0).getAsJsonObject().get("cuerpoMensaje").getAsString());
    }

    @Test
    public void sinCentralElEnvioYLaRespuestaSeReintentanUnaVezAntesDeAvisar() throws Exception {
        recibidos();
        // The central is stopped before the screen opens, so both the send and the urgent reply
        // below fail.
        ServidorCentral.detener();
        ActMensajes pantalla = Entorno.abrir(ActMensajes.class, null);
        ((TextView) pantalla.findViewById(R.id.enviar_msg_edt_cuerpo)).setText("Sin señal en la zona");
        pantalla.findViewById(R.id.enviar_msg_imb_enviar).performClick();
        //only the second failure in a row (the retry's) is told
        assertTrue(Entorno.esperar(() -> dialogo().contains("Demasiados intentos fallidos con el servidor.")));

        pantalla = Entorno.abrir(ActMensajes.class,
                new Intent(RuntimeEnvironment.getApplication(), ActMensajes.class).putExtra("isTabPosition", 1));
        RecyclerView bandeja = pantalla.findViewById(R.id.fme_listMensajesEntrantes);
        assertTrue(Entorno.esperar(() -> bandeja.getChildCount() == 3));
        fila(bandeja, "Confirme si puede cubrir el aeropuerto a las 18:00").performClick();
        Dialog urgente = ShadowDialog.getLatestDialog();
        ((TextView) urgente.findViewById(R.id.dlg_msg_u_edt_cuerpo)).setText("Si");
        pulsar(urgente.getWindow().getDecorView(), "Responder");
        assertTrue(Entorno.esperar(() -> dialogo().contains("Demasiados intentos fallidos con el servidor.")));
        // After the failure the urgent dialog stays open, keeping the typed reply.
        assertTrue(urgente.isShowing());
    }

    /** The inbox as the push left it: an urgent one the central holds (901), a normal one and one of an unknown type. */
    private static void recibidos() {
        // Each save is asserted so that a failed insert shows up here rather than as a wrong row
        // count later.
        DaoMaestros dao = new DaoMaestros(RuntimeEnvironment.getApplication());
        assertTrue(dao.fnGrabarMensajeEntrante(mensaje(901, 2, "Confirme si puede cubrir el aeropuerto a las 18:00")));
        assertTrue(dao.fnGrabarMensajeEntrante(mensaje(902, 1, "Recuerde actualizar su SOAT")));
        assertTrue(dao.fnGrabarMensajeEntrante(mensaje(903, 7, "Aviso de otro tipo")));
    }

    /**
     * Builds an incoming message for driver 1001 with a fixed timestamp. Only the id, type and
     * body vary between messages.
     */
    private static BeanMensajeEntrante mensaje(int id, int tipo, String cuerpo) {
        BeanMensajeEntrante mensaje = new BeanMensajeEntrante();
        mensaje.setIdMensaje(id);
        mensaje.setTipoMensaje(tipo);
        mensaje.setCuerpoMensaje(cuerpo);
        mensaje.setFechaHora("16/12/2026 08:00:00");
        mensaje.setIdConductor("1001");
        return mensaje;
    }

    /**
     * Scans the stored inbox for the id and returns its type, or -1 when it is not found.
     */
    private static int tipoGuardado(int idMensaje) throws Exception {
        for (BeanMensajeEntrante mensaje : new DaoMaestros(RuntimeEnvironment.getApplication()).fnAllMensajeEntrante()) {
            if (mensaje.getIdMensaje() == idMensaje) {
                return mensaje.getTipoMensaje();
            }
        }
        return -1;
    }

    /** The driver's own predefined messages (type 3). */
    private static List<String> propios() {
        List<String> textos = new ArrayList<>();
        // Only type 3 entries are read, leaving out the base's predefined messages.
        for (BeanMsgPred pred : new DaoMensaje(RuntimeEnvironment.getApplication()).fnAllMsgPred(3)) {
            textos.add(pred.getDescripcion());
        }
        return textos;
    }
}
