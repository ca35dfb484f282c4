/*
 * Drives the app through three ways a driver loses his session or his service, each starting from
 * driver TR1001 registered for push and then polling with esperarDespachando for states the app
 * reaches asynchronously. The withdrawal and other-device tests follow the same chain: a
 * preference flag is written, the driver is cleared from the DAO, then ActSplash comes to the
 * front with a dialog giving the reason, checked by dialogo. The cancellation test first accepts
 * an offered service, then publishes the cancel push on the personal topic and checks that every
 * trace of the service is gone. The push, topic and screen helpers are shared statically with
 * PushRecepcionTest and PushSolicitudTest.
 */
package com.fenlero.driver;

import static com.fenlero.driver.PushRecepcionTest.conductorConPush;
import static com.fenlero.driver.PushRecepcionTest.dao;
import static com.fenlero.driver.PushRecepcionTest.esperarDespachando;
import static com.fenlero.driver.PushRecepcionTest.frente;
import static com.fenlero.driver.PushRecepcionTest.overlay;
import static com.fenlero.driver.PushRecepcionTest.publicar;
import static com.fenlero.driver.PushRecepcionTest.push;
import static com.fenlero.driver.PushRecepcionTest.topicoPersonal;
import static com.fenlero.driver.PushRecepcionTest.ubicar;
import static com.fenlero.driver.PushSolicitudTest.tarjeta;
import static com.fenlero.driver.PushSolicitudTest.vista;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActSplash;
import com.fenlero.driver.bean.BeanMensajePush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pe.com.selnelia.util.SDPreference;

/**
 * The base withdraws the driver, his account opens on another device, or the base cancels
 * the service he is doing: the phone acts on its own.
 */
@RunWith(CorredorApp.class)
public class PushRetiroTest {

    @Before
    public void preparar() throws Exception {
        // Every test starts from the default data set; none of these tests customizes it.
        Entorno.iniciarServicios();
    }

    @Test
    public void retiroDeLaBaseBorraAlConductorYElInicioLoExplica() throws Exception {
        // The later checks on the DAO and on the current driver assume this driver was set up
        // first.
        conductorConPush("TR1001");
        // The push goes to the driver's personal topic; its last argument is the payload string.
        publicar(topicoPersonal(), push(7105, 8, "Retiro", "Usted fue retirado de la empresa", "7105"));
        // The "RetiroConductor" flag is the first observable effect, so it is awaited before the
        // wipe.
        assertTrue(esperarDespachando(() -> "ConductorRetirado".equals(SDPreference.fnRead(RuntimeEnvironment.getApplication(), "RetiroConductor")), 10000));
        // a moment later the driver's data is wiped and the app starts over: the start explains why
        assertTrue("sin borrar", esperarDespachando(() -> dao().fnBeanConductor() == null, 10000));
        // Splash and dialog are tested in one condition because the dialog only counts once the
        // restarted app has ActSplash in front; the longer 15000 ms limit leaves time for that
        // restart.
        assertTrue(esperarDespachando(() -> frente instanceof ActSplash && dialogo("Usted ya no labora en la empresa."), 15000));
    }

    @Test
    public void sesionAbiertaEnOtroEquipoCierraLaDeEsteTelefono() throws Exception {
        conductorConPush("TR1001");
        // the same driver signs in on another phone (plate login), then this phone sends its position
        consultar("api/usuario/wmValidarUsuarioPlaca/ABC-123/987654321/otro-equipo/TR1001");
        // The position is sent after the other login, so the logout is expected to follow from
        // this phone's own update.
        ubicar(-12.1215, -77.0300);
        // This case writes a different key and value ("LoginConductor") than the withdrawal, so
        // the splash dialog can tell the two apart.
        assertTrue(esperarDespachando(() -> "ConductorInicioSesionExterno".equals(SDPreference.fnRead(RuntimeEnvironment.getApplication(), "LoginConductor")), 10000));
        assertTrue("sin borrar", esperarDespachando(() -> dao().fnBeanConductor() == null, 10000));
        assertTrue(esperarDespachando(() -> frente instanceof ActSplash && dialogo("Se inició sesión con su cuenta en otro equipo."), 15000));
    }

    @Test
    public void servicioAnuladoPorLaBaseSeCierraEnElTelefono() throws Exception {
        conductorConPush("TR1001");
        ubicar(-12.1215, -77.0300);
        // Sending the position is what leads to the offer, so the card is awaited only after
        // ubicar.
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 15000));
        tarjeta().findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande).performClick();
        assertTrue(esperarDespachando(() -> frente instanceof ActFragServicioCurso, 10000));
        // Accepting stored service 2001 locally; the cancel push below targets this same id.
        assertEquals(2001, dao().fnAllServicio_ex1().getIdServicio());

        // another service is not shown while this one runs; the base's update of this one is
        publicar(topicoPersonal(), push(7171, 2, "Nuevo servicio", "Recojo: Malecon", vista(2002, true, "Malecon de la Reserva 610, Miraflores")));
        // The update for 2001 is published after the offer for 2002, yet the card checked below
        // must belong to 2001, showing 2002 was not put on screen.
        publicar(topicoPersonal(), push(7170, 2, "Servicio actualizado", "Recojo: Diagonal", vista(2001, true, "Av. Diagonal 380, Miraflores")));
        assertTrue("sin tarjeta", esperarDespachando(() -> tarjeta() != null, 10000));
        assertEquals(2001, ((BeanMensajePush) tarjeta().getTag()).getIdServicio());
        // then cancels it
        publicar(topicoPersonal(), push(7107, 4, "Servicio anulado", "La base anulo el servicio 2001", "7107"));
        assertTrue(esperarDespachando(() -> frente instanceof ActNotification, 10000));
        // After the cancellation, the card overlay, the local service and the driver's in-progress
        // id (back to 0) must all be cleared.
        assertNull(overlay(R.id.alert_mensaje_nt_lty_notification_contenedor));
        assertNull(dao().fnAllServicio_ex1());
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
    }

    /**
     * True only when a latest dialog exists, is showing and its window texts contain texto; false
     * while no dialog has been created yet.
     */
    private static boolean dialogo(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Entorno.textos(d.getWindow().getDecorView()).contains(texto);
    }

    /** Another phone calls the stand-in's REST API. */
    private static void consultar(String ruta) throws Exception {
        // The call goes to the local REST endpoint on port 8085 under /wsrest/.
        HttpURLConnection conexion = (HttpURLConnection) new URL("http://127.0.0.1:8085/wsrest/" + ruta).openConnection();
        try (InputStream entrada = conexion.getInputStream()) {
            // Draining the body makes the request complete before the test moves on;
            // getInputStream throws on an HTTP error status, which fails the test.
            entrada.readAllBytes();
        } finally {
            conexion.disconnect();
        }
    }
}
