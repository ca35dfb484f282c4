/*
 * Checks that the panic button on the trip screen sends an emergency message to the base. The test
 * confirms the dialog, then reads back what the local ServidorCentral stored under "mensajes".
 * Both the sheet shown to the driver and the stored message fields are checked.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.dialogo;
import static com.fenlero.driver.Entorno.parametro;
import static com.fenlero.driver.ServicioCursoTest.textosDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenlero.driver.activity.ActFragServicioCurso;

import servidor.ServidorCentral;

/** The panic button sends the emergency message to the base (wmEnviarMensaje). */
@RunWith(CorredorApp.class)
public class ServicioPanicoTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * With CONDUCTOR_MOSTAR_BOTON_PANICO the button shows; confirmed, the "sent" sheet shows at once and the
     * base receives CONDUCTOR_MENSAJE_PANICO flagged as an emergency.
     */
    @Test
    public void panicoAvisaALaBase() throws Exception {
        // Only CONDUCTOR_MOSTAR_BOTON_PANICO is set, so the button's visibility depends on that
        // parameter alone.
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, datos -> parametro(datos, "CONDUCTOR_MOSTAR_BOTON_PANICO", "1"));
        View panico = a.findViewById(R.id.serv_c_viewPanico);
        assertEquals(View.VISIBLE, panico.getVisibility());
        panico.performClick();
        // A condition that never holds makes this a short pause, letting the confirmation dialog
        // appear before its texts are read.
        Entorno.esperar(() -> false, 10, 30);
        // Passing the dialog texts as the failure message shows what was on screen when the check
        // fails.
        assertTrue(textosDialogo(), textosDialogo().contains("¿Desea informar a la base?"));
        dialogo().findViewById(R.id.dlg_alerta_aceptar).performClick();
        // The "sent" sheet is checked before the server is polled, so it appears without waiting
        // for the server's answer.
        assertTrue(textosDialogo(), textosDialogo().contains("Alerta enviada"));

        // Polls the stored messages until exactly one is there; a second message would also fail
        // this check.
        assertTrue(Entorno.esperar(() -> JsonParser.parseString(ServidorCentral.fnLeer("mensajes", "")).getAsJsonArray().size() == 1, 50, 8000));
        JsonArray mensajes = JsonParser.parseString(ServidorCentral.fnLeer("mensajes", "")).getAsJsonArray();
        JsonObject mensaje = mensajes.get(0).getAsJsonObject();
        assertEquals("L100 - EMERGENCIA", mensaje.get("cuerpoMensaje").getAsString());
        assertTrue(mensaje.get("emergencia").getAsBoolean());
        // The driver id must be "1001", the driver that abrirServicio activates.
        assertEquals("1001", mensaje.get("idConductor").getAsString());
    }
}
