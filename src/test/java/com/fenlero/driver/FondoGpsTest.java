/*
 * Checks GpsService's handling of each fix. During a shift a fix is stored as a BeanTracking row
 * and uploaded with the driver's state code. Without a network it is kept but not uploaded. It is
 * dropped when it jumps too far from the last one or when the shift is not open. An upload reply
 * showing the code activated on another phone clears the driver and restarts the app at
 * ActCloudSync. Every test activates TR1001 in preparar and sets the shift state before calling
 * iniciarGps.
 */
package com.fenlero.driver;

import static com.fenlero.driver.JornadaTurnoTest.LAT;
import static com.fenlero.driver.JornadaTurnoTest.LNG;
import static com.fenlero.driver.JornadaTurnoTest.activar;
import static com.fenlero.driver.JornadaTurnoTest.iniciarGps;
import static com.fenlero.driver.JornadaTurnoTest.posicion;
import static com.fenlero.driver.JornadaTurnoTest.posicionesCentral;
import static com.fenlero.driver.JornadaTurnoTest.soap;
import static com.fenlero.driver.JornadaTurnoTest.ultimoTracking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.GpsService;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import pe.com.selnelia.util.SDPreference;

/**
 * GpsService stores each fix of the phone's GPS in TRTracking and uploads it to the stand-in's tracking path;
 * the reply (the driver's state, or a session opened elsewhere) acts on the app.
 */
@RunWith(CorredorApp.class)
public class FondoGpsTest {

    /** 0.0072 degrees of latitude: about 800 m; 0.0027: about 300 m. */
    private static final double LEJOS = 0.0072;
    /**
     * Offsets from LAT on either side of the half-kilometre limit: 0.0027 is accepted, 0.0072 is
     * dropped.
     */
    private static final double CERCA = 0.0027;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        activar("TR1001");
    }

    @Test
    public void cadaPosicionSeGuardaYLlegaALaCentral() throws Exception {
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> posicionesCentral().size() == 1, 100, 5000));
        JsonObject recibida = posicionesCentral().get(0).getAsJsonObject();
        assertEquals(LAT, recibida.get("latitud").getAsDouble(), 1e-9);
        // State 2 goes with "inicioJornada"; further down, "ocupadoJornada" gives 15 and an empty
        // state gives -1.
        assertEquals(2, recibida.get("estadoConductor").getAsInt());
        assertFalse(recibida.get("mockup").getAsBoolean());
        BeanTracking fila = ultimoTracking();
        assertEquals("1001", fila.getIdConductor());
        assertEquals(2, fila.getEstadoConductor());
        // No service is in progress, so idServicio is 0; speed is kept as a string, and the date
        // as two-digit day and month, four-digit year and a time with seconds.
        assertEquals(0, fila.getIdServicio());
        assertEquals("36", fila.getVelocidad());
        assertFalse(fila.isMockup());
        assertTrue(fila.getDtfecha(), fila.getDtfecha().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // The foreground notification's text reports that the position was sent.
        Notification aviso = shadowOf(Entorno.servicio(GpsService.class)).getLastForegroundNotification();
        assertTrue(aviso.extras.getString(Notification.EXTRA_TEXT).startsWith("Posición enviada : "));

        // el estado de jornada va como 15 ocupado, -1 desconocido
        ApplicationClass.getInstance().setJornada("ocupadoJornada");
        posicion(LAT, LNG, false);
        assertEquals(15, ultimoTracking().getEstadoConductor());
        ApplicationClass.getInstance().setJornada("");
        posicion(LAT, LNG, false);
        assertEquals(-1, ultimoTracking().getEstadoConductor());
    }

    @Test
    public void unSaltoDeMasDeMedioKmEnMenosDeUnMinutoSeDescarta() throws Exception {
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        posicion(LAT, LNG, false);
        // A jump of 0.0072 degrees, about 800 m, right after the first fix is not stored, while
        // 0.0027, about 300 m, from the stored fix is.
        posicion(LAT + LEJOS, LNG, false);
        assertEquals(LAT, ultimoTracking().getLatitud(), 1e-9);
        posicion(LAT + CERCA, LNG, false);
        assertEquals(LAT + CERCA, ultimoTracking().getLatitud(), 1e-9);
    }

    @Test
    public void sinSenalSeGuardaPeroNoSeEnvia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved here so it can be restored after the offline fix.
        NetworkInfo red = cm.getActiveNetworkInfo();
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        shadowOf(cm).setActiveNetworkInfo(null);
        posicion(LAT, LNG, false);
        Entorno.esperar(() -> false, 100, 1000);
        assertEquals(LAT, ultimoTracking().getLatitud(), 1e-9);
        shadowOf(cm).setActiveNetworkInfo(red);
        // Restoring the network sends nothing by itself; the next fix, 0.0027 away, is the first
        // to reach the central.
        assertEquals(0, posicionesCentral().size());

        posicion(LAT + CERCA, LNG, false);
        assertTrue(Entorno.esperar(() -> posicionesCentral().size() == 1, 100, 5000));
    }

    @Test
    public void fueraDeJornadaNiSeGuardaNiSeEnvia() throws Exception {
        // el inicio se rechaza
        ApplicationClass.getInstance().setJornada("finJornada");
        iniciarGps();
        posicion(LAT, LNG, false);
        assertNull(ultimoTracking());

        // la jornada termina con el seguimiento en marcha: la siguiente posicion lo detiene
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        // Ending the shift while tracking runs: the next fix stores nothing and stops tracking, so
        // even after the shift reopens a fix is neither stored nor, after a pause, uploaded.
        ApplicationClass.getInstance().setJornada("finJornada");
        posicion(LAT, LNG, false);
        assertNull(ultimoTracking());
        ApplicationClass.getInstance().setJornada("inicioJornada");
        posicion(LAT, LNG, false);
        assertNull(ultimoTracking());
        Entorno.esperar(() -> false, 100, 500);
        assertEquals(0, posicionesCentral().size());
    }

    @Test
    public void conLaSesionAbiertaEnOtroEquipoSeBorraTodoYLaAppReinicia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        // el conductor activa su codigo en otro telefono
        soap("wmValidarConductor", "wpBeanConductor", "{\"activacion\":\"TR1001\",\"codigoIMEI\":\"otro-equipo\"}");

        posicion(LAT, LNG, false);
        // Three effects in order: LoginConductor becomes "ConductorInicioSesionExterno", the
        // stored driver is deleted, and then a screen starts, which must be ActCloudSync.
        assertTrue(Entorno.esperar(() -> "ConductorInicioSesionExterno".equals(SDPreference.fnRead(app, "LoginConductor")), 100, 5000));
        assertTrue(Entorno.esperar(() -> new DaoMaestros(app).fnBeanConductor() == null, 100, 3000));
        assertTrue(Entorno.esperar(() -> shadowOf(app).peekNextStartedActivity() != null, 100, 1000));
        assertEquals(ActCloudSync.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
