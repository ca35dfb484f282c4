/*
 * Robolectric tests that type two hidden codes into the activation screen's code field and follow
 * where each one leads. The instance code is rebuilt from the current clock by codigoDeHoy. It
 * opens a picker whose choice is stored; the stored driver is then cleared and the app restarts
 * through ActCloudSync. The fixed word opens ActPreferences, which refuses an empty server address
 * and otherwise saves the connection values and goes back to the splash. Each test starts the
 * backend services first and borrows its screen helpers from SesionActivacionTest.
 */
package com.fenlero.driver;

import static com.fenlero.driver.SesionActivacionTest.abrirActivacion;
import static com.fenlero.driver.Entorno.porTexto;
import static com.fenlero.driver.SesionActivacionTest.conductor;
import static com.fenlero.driver.SesionActivacionTest.escribir;
import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.activity.ActSplash;
import com.fenlero.driver.activity.deprecated.ActPreferences;
import com.fenlero.driver.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;

import pe.com.selnelia.util.SDPreference;

/**
 * The hidden switches of the activation screen: today's instance code opens the instance
 * picker; "delunoalocho" opens the hidden connection preferences (ActPreferences).
 */
@RunWith(CorredorApp.class)
public class SesionInstanciaTest {

    @Before
    public void iniciar() throws Exception {
        // Starts the backend services afresh before each test, so neither test depends on what the
        // other left running.
        Entorno.iniciarServicios();
    }

    /**
     * 9 + yyyy + hh + MM + hh + dd + 9 (12-hour clock) opens the picker instead of validating;
     * Cancelar closes it; a chosen instance is stored, the app restarts, the activation screen shows
     * it and the service addresses take it.
     */
    @Test
    public void codigoDeInstanciaCambiaLaInstanciaYReiniciaLaApp() throws Exception {
        Activity pantalla = abrirActivacion();
        // No instance has been chosen yet, so the label that would show it is hidden.
        assertEquals(View.GONE, pantalla.findViewById(R.id.aca_txvInstancia).getVisibility());
        escribir(pantalla, R.id.aca_edtCodigoActivacion, codigoDeHoy());
        // The verify button reads the typed code; this code opens the picker instead of being sent
        // for validation.
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Dialog selector = ShadowDialog.getLatestDialog();
        assertTrue(selector.isShowing());
        // The condition never holds, so this only waits out its time before the picker's entries
        // are read.
        Entorno.esperar(() -> false, 50, 300);
        assertTrue(Entorno.textos(selector.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Seleccione la instancia", "PRODUCCION", "CERTIFICACION", "DESARROLLO")));

        // Cancelling closes the picker without choosing anything.
        pulsar(selector.getWindow().getDecorView(), "Cancelar");
        assertFalse(selector.isShowing());

        // The code is still in the field, so a second tap reopens the picker; the next steps keep
        // reading through the same selector reference.
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Entorno.esperar(() -> false, 50, 300);
        ((View) porTexto(selector.getWindow().getDecorView(), "DESARROLLO").getParent()).performClick();
        Entorno.esperar(() -> false, 50, 300);
        // Aceptar, after DESARROLLO is picked, is what triggers the storing and the restart
        // checked below.
        pulsar(selector.getWindow().getDecorView(), "Aceptar");

        // The chosen name is kept in the app's preferences under PREF_KEY_INSTANCIA.
        assertEquals("DESARROLLO", SDPreference.fnRead(pantalla, "PREF_KEY_INSTANCIA"));
        // The stored driver is gone, so the restart begins with no signed-in driver.
        assertNull(conductor());
        assertTrue(pantalla.isFinishing());
        // The restart goes through ActCloudSync, the next activity the application was asked to
        // start.
        Intent inicio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActCloudSync.class.getName(), inicio.getComponent().getClassName());

        // A fresh activation screen reads the stored instance and shows it in the label.
        TextView instancia = abrirActivacion().findViewById(R.id.aca_txvInstancia);
        assertEquals(View.VISIBLE, instancia.getVisibility());
        assertEquals("DESARROLLO", instancia.getText().toString());
        // The stored instance rewrites the service path: the ws_3_0_0 segment becomes
        // ws_desarrollo, with host and port unchanged.
        assertEquals("http://127.0.0.1:8085/ws_desarrollo/", Util.validarUrlInstancia(pantalla, "http://127.0.0.1:8085/ws_3_0_0/"));
    }

    /**
     * "delunoalocho" opens the hidden preferences; they refuse to use the typed values with the main
     * ones incomplete, else store them and start again from the splash.
     */
    @Test
    public void codigoOcultoAbrePreferenciasQueGuardanLaConexion() throws Exception {
        Activity activacion = abrirActivacion();
        escribir(activacion, R.id.aca_edtCodigoActivacion, "delunoalocho");
        activacion.findViewById(R.id.codactivacion_btn_verificar).performClick();
        // despachar returns the activity the click started; the activation screen finishes behind
        // it.
        Activity pantalla = Entorno.despachar(activacion);
        assertEquals(ActPreferences.class, pantalla.getClass());
        assertTrue(activacion.isFinishing());

        ((android.widget.CheckBox) pantalla.findViewById(R.id.ap_chkUsarValores)).setChecked(true);
        // With the use-values box ticked and the server address empty, the save must be refused.
        escribir(pantalla, R.id.ap_edtUrlServer, "");
        pantalla.findViewById(R.id.ap_btnGuardar).performClick();
        assertTrue(SesionActivacionTest.dialogo().contains("Complete el servidor"));
        // No activity starts while the refusal dialog is up.
        assertNull(Entorno.despachar(pantalla));

        // The refusal dialog is dismissed so that the next save's outcome is read on its own.
        ShadowDialog.getLatestDialog().dismiss();
        escribir(pantalla, R.id.ap_edtUrlServer, "http://127.0.0.1:8085/wsrest");
        escribir(pantalla, R.id.ap_edtServiceName, "http://127.0.0.1:8085/ws/WSServiciosConductor.asmx");
        escribir(pantalla, R.id.ap_edtServer, "http://127.0.0.1:8085");
        escribir(pantalla, R.id.ap_edtMqttHost, "127.0.0.1");
        pantalla.findViewById(R.id.ap_btnGuardar).performClick();
        // The connection type is stored as key_pcCompany, alongside the typed address and the MQTT
        // host.
        assertEquals("key_pcCompany", SDPreference.fnRead(pantalla, "key_ParameterConnection"));
        assertEquals("http://127.0.0.1:8085/wsrest", SDPreference.fnRead(pantalla, "key_UrlName"));
        assertEquals("127.0.0.1", SDPreference.fnRead(pantalla, "key_MqttHost"));
        // Saving hands control back to ActSplash, which starts the app again.
        assertEquals(ActSplash.class, Entorno.despachar(pantalla).getClass());
    }

    /** Today's instance code, written out independently of the app's date pattern. */
    private static String codigoDeHoy() {
        // The code is built from the device's local clock at the moment of the call.
        LocalDateTime ahora = LocalDateTime.now();
        // This is a 12-hour clock without AM or PM: hours 0 and 12 both give 12, and hour 15 gives
        // 3.
        int hora12 = ahora.getHour() % 12 == 0 ? 12 : ahora.getHour() % 12;
        // The layout is 9, a four-digit year, hour, month, the hour again, day, then 9, each
        // middle field zero-padded to two digits. At 3 p.m. both hour fields read 03, and the
        // whole code is always 14 digits.
        return String.format("9%04d%02d%02d%02d%02d9", ahora.getYear(), hora12, ahora.getMonthValue(), hora12, ahora.getDayOfMonth());
    }
}
