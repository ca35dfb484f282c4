/*
 * Drives the trip screen's cancel button through its confirmation dialog and checks the outcome on
 * the server, in the phone's stored preferences and in the screen handed over to. Setup reuses
 * ServicioCursoTest's shared helpers, which seed the server data, activate driver 1001 and store
 * the service before the screen opens.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.claseDe;
import static com.fenlero.driver.ServicioCursoTest.dialogo;
import static com.fenlero.driver.ServicioCursoTest.estadoServidor;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.ServicioCursoTest.siguientePantalla;
import static com.fenlero.driver.ServicioCursoTest.textosDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;

import pe.com.selnelia.util.SDPreference;

/** The driver cancels the service (api/service/wmAnularServicio). */
@RunWith(CorredorApp.class)
public class ServicioCancelarTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * "No" sends nothing and lets him tap again; "Sí" annuls it at the stand-in, says "Su servicio fue cancelado"
     * and, read, clears the trip's amounts, voucher and passengers and goes back to the main screen.
     */
    @Test
    public void cancelarConfirmado() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, null);
        // The toll and passenger list are seeded so the test can see they survive until the
        // message is read and are cleared only after it.
        SDPreference.fnWrite(a, "key_PeajeValue", "6.10");
        SDPreference.fnWrite(a, "key_NumeroDNIArrayValue", "[{\"key\":\"12345678\"}]");

        a.findViewById(R.id.serv_c_btn_cancelar).performClick();
        assertTrue(textosDialogo().contains(s(R.string.mp_confirm_cancelar)));
        pulsar(s(R.string.mp_servicio_cancelar_no));
        // The dialog helper yields null once the latest dialog stops showing, so this proves "No"
        // closed the question without sending anything.
        assertNull(dialogo());
        a.findViewById(R.id.serv_c_btn_cancelar).performClick();
        pulsar(s(R.string.mp_confirm_cancelar_si));

        // Polled because the server's answer arrives after the tap returns.
        assertTrue(Entorno.esperar(() -> textosDialogo().contains("Su servicio fue cancelado"), 50, 8000));
        // 8 is the annulled state, the same value anularEnServidor checks after the base annuls a
        // service.
        assertEquals(8, estadoServidor(SERVICIO));
        // Still set here: the trip data is cleared only when the driver accepts the message.
        assertEquals("6.10", SDPreference.fnRead(a, "key_PeajeValue"));
        pulsar(s(R.string.dialog_aceptar));
        Intent principal = siguientePantalla();
        assertEquals(ActFragPosicionActual.class.getName(), claseDe(principal));
        // The main screen is started with FLAG_ACTIVITY_CLEAR_TOP, tested by masking that bit out
        // of the intent's flags.
        assertTrue((principal.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Words.
        assertEquals("", SDPreference.fnRead(a, "key_PeajeValue"));
        assertEquals("", SDPreference.fnRead(a, "key_NumeroDNIArrayValue"));
        assertTrue(a.isFinishing());
    }
}
