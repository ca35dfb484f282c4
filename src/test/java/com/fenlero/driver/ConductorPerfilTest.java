/*
 * Checks the driver's profile screen against the central and the phone's database. Each test
 * starts the central, activates driver TR1001 and reads the stored driver again through
 * conductor() after each step, so the screen, the database and the central's data can be compared.
 * The first test checks the rating report shown on the profile and on ActTasaCalificacion. The
 * other two check the confirmed update, first when the central knows the driver and then when it
 * doesn't, and which services the update starts. servicios() empties the app's queue of started
 * services, so each call sees only the starts since the last one.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.activar;
import static com.fenlero.driver.Entorno.datos;
import static com.fenlero.driver.ConductorHistorialTest.dialogo;
import static com.fenlero.driver.Entorno.parametros;
import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.ConductorHistorialTest.texto;
import static com.fenlero.driver.ConductorHistorialTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActTasaCalificacion;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;

/**
 * The driver's profile, refreshed from the central (wmObtenerDatosConductor), and his rating
 * report (api/Calificar/ObtenerReporteCalificacion) with its own screen.
 */
@RunWith(CorredorApp.class)
public class ConductorPerfilTest {

    @Before
    public void preparar() throws Exception {
        // Uses the default data file; a test that needs other data calls iniciarServicios again
        // with a changed copy, and only the central is restarted then, since the broker starts
        // once per JVM.
        Entorno.iniciarServicios();
        // Each test begins on an activated phone, so the stored driver read by conductor() exists
        // before any screen opens.
        activar("TR1001");
    }

    @Test
    public void muestraSusDatosYElReporteDeCalificaciones() throws Exception {
        // The parameters go straight into the phone's parameter table, with no master download, so
        // the profile sees them when it opens.
        parametros("MOSTRAR_TASA_CALIFICACION", "1", "PAREMETROS_KEY_MOSTRAR_PUNTUACION_CONDUCTOR", "1");
        //a passenger rated 2102 with 3 stars since the activation: 2 of his 3 closed services are rated
        Entorno.iniciarServicios(datos(d -> Entorno.servicioDe(d, 2102).addProperty("estrellas", 3)));
        // Before the screen asks for the report, the stored stars are still the activation's 5.0.
        assertEquals(5.0, conductor().getEstrellas(), 0);
        ActPerfilConductor perfil = Entorno.abrir(ActPerfilConductor.class, null);

        assertEquals("1001", texto(perfil, R.id.apc_txvIdConductor));
        assertEquals("Carlos Ramirez Soto", texto(perfil, R.id.apc_txvNombre));
        assertEquals("987654321", texto(perfil, R.id.apc_txvTelefono));
        assertEquals("Dia completo", texto(perfil, R.id.apc_txvTurno));
        // Two rated services out of three closed ones give 2 / 3 = 0.6667, shown with two decimals
        // as 66.67%. The report comes over HTTP, so the main looper runs until the text appears.
        assertTrue(Entorno.esperar(() -> "66.67%".equals(texto(perfil, R.id.txv_porcentajeCalificacion))));
        //the report's stars replace the stored ones, on screen and in the database
        assertEquals("4.0", texto(perfil, R.id.txv_estrellas_conductor));
        assertEquals(4.0, conductor().getEstrellas(), 0);

        perfil.findViewById(R.id.view_porcentajeCalificacion).performClick();
        // despachar opens the last activity the click started; the cast fails if that screen is
        // anything else.
        ActTasaCalificacion tasa = (ActTasaCalificacion) Entorno.despachar(perfil);
        assertEquals("4.0", texto(tasa, R.id.atc_txvEstrellas));
        assertEquals(4.0f, ((RatingBar) tasa.findViewById(R.id.atc_rtbEstrellas)).getRating(), 0);
        assertEquals("Servicios calificados: 66.67%", texto(tasa, R.id.atc_txvPorcentaje));
    }

    @Test
    public void actualizaSusDatosDesdeLaCentralTrasConfirmar() throws Exception {
        BeanConductor guardado = conductor();
        guardado.setIdServicioEnCurso(2004);
        guardado.setUseServerBackup(true);
        // The changed driver is written first, so the test can show which stored values the update
        // resets (the service in progress) and which it keeps (the backup flag).
        assertTrue(new DaoMaestros(RuntimeEnvironment.getApplication()).fnConductorActualizar(guardado));
        Entorno.iniciarServicios(datos(d -> {
            // Only the first driver of the central's data is changed, and the phone's stored
            // number is left as it was.
            JsonObject carlos = d.getAsJsonArray("conductores").get(0).getAsJsonObject();
            carlos.addProperty("telefonoMovil", "911222333");
            carlos.addProperty("turno", "Noche");
        }));
        ActPerfilConductor perfil = Entorno.abrir(ActPerfilConductor.class, null);
        // The screen shows the stored number, not the central's, until the update is confirmed.
        assertEquals("987654321", texto(perfil, R.id.apc_txvTelefono));
        // Empties the queue of started services so that the assertion at the end lists only what
        // the update starts.
        servicios(); //what was started before is not looked at

        perfil.findViewById(R.id.apc_btnActualizar).performClick();
        assertTrue(dialogo(), dialogo().contains("¿Desea actualizar sus datos?"));
        // The condition never holds, so the looper runs for about 300 ms of real time. Any request
        // the click alone sent would have changed the stored phone by then.
        Entorno.esperar(() -> false, 50, 300);
        assertEquals("nada se pide antes de aceptar", "987654321", conductor().getTelefonoMovil());
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");

        assertTrue(Entorno.esperar(() -> "Datos actualizados correctamente.".equals(toast())));
        assertEquals("911222333", texto(perfil, R.id.apc_txvTelefono));
        assertEquals("Noche", texto(perfil, R.id.apc_txvTurno));
        BeanConductor actualizado = conductor();
        assertEquals("911222333", actualizado.getTelefonoMovil());
        // The update resets the service in progress that was stored as 2004 to 0.
        assertEquals(0, actualizado.getIdServicioEnCurso());
        assertTrue("se queda en el servidor de respaldo", actualizado.isUseServerBackup());
        //GPS started again, push stopped and started
        assertEquals(List.of("GpsService com.fenlero.driver.gps.action.start", "PushServicePaho .STOP", "PushServicePaho .START"), servicios());
    }

    @Test
    public void siLaCentralNoLoConoceMuestraSuMensajeYVuelveAPedir() throws Exception {
        // Without its first driver the central doesn't know TR1001, so it answers the update with
        // its own message.
        Entorno.iniciarServicios(datos(d -> d.getAsJsonArray("conductores").remove(0)));
        ActPerfilConductor perfil = Entorno.abrir(ActPerfilConductor.class, null);
        perfil.findViewById(R.id.apc_btnActualizar).performClick();
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(Entorno.esperar(() -> dialogo().contains("Conductor no registrado")));
        // The central restarts with the default data while the message is still showing, so
        // pressing Aceptar on it sends the request again and it succeeds.
        Entorno.iniciarServicios();
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(Entorno.esperar(() -> "Datos actualizados correctamente.".equals(toast())));
        // Neither the failure nor the retry closes the profile.
        assertFalse(perfil.isFinishing());
    }

    private static BeanConductor conductor() {
        // A new DAO reads the database on every call, so each assertion sees what the screen last
        // wrote.
        return new DaoMaestros(RuntimeEnvironment.getApplication()).fnBeanConductor();
    }

    /** The services the app started since the last call: "Class action". */
    private static List<String> servicios() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> iniciados = new ArrayList<>();
        Intent intent;
        // Each call takes the next intent off the queue until it is empty, so a second call
        // returns only starts made since the first.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // An intent without a component gives "", and the entry becomes just a space followed
            // by the action.
            String clase = intent.getComponent() == null ? "" : intent.getComponent().getShortClassName();
            // Keeps the part after the last dot, so a short name such as ".gps.GpsService" becomes
            // "GpsService" before the action is appended.
            iniciados.add(clase.substring(clase.lastIndexOf('.') + 1) + " " + intent.getAction());
        }
        return iniciados;
    }
}
