/*
 * Checks how background work resumes for the driver activated in preparar. A boot broadcast starts
 * the push and GPS services only when the stored shift state is empty. A GPS service destroyed by
 * the system is replaced by a new instance that goes on storing and uploading fixes. Service
 * starts are read through inicios() as the class simple name plus the action.
 */
package com.fenlero.driver;

import static com.fenlero.driver.JornadaTurnoTest.LAT;
import static com.fenlero.driver.JornadaTurnoTest.LNG;
import static com.fenlero.driver.JornadaTurnoTest.activar;
import static com.fenlero.driver.JornadaTurnoTest.iniciarGps;
import static com.fenlero.driver.JornadaTurnoTest.inicios;
import static com.fenlero.driver.JornadaTurnoTest.posicion;
import static com.fenlero.driver.JornadaTurnoTest.posicionesCentral;
import static com.fenlero.driver.JornadaTurnoTest.ultimoTracking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.service.GpsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The phone's start restarts push and GPS for a stored driver without a shift state;
 * a GPS service Android destroyed is started again and goes on tracking.
 */
@RunWith(CorredorApp.class)
public class FondoArranqueTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        activar("TR1001");
    }

    @Test
    public void alArrancarElEquipoSeIniciaSoloConElEstadoVacio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a shift state already set, the boot broadcast must start nothing.
        ApplicationClass.getInstance().setJornada("inicioJornada");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(inicios().isEmpty());

        // With an empty state, the push start with ".FASTSTART" and the GPS start action are both
        // expected; the list is the assertion message, so a failure shows what did start.
        ApplicationClass.getInstance().setJornada("");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<String> inicios = inicios();
        assertTrue(inicios.toString(), inicios.contains(PushServicePaho.class.getSimpleName() + " .FASTSTART"));
        assertTrue(inicios.toString(), inicios.contains(GpsService.class.getSimpleName() + " com.fenlero.driver.gps.action.start"));
    }

    @Test
    public void elGpsQueAndroidDestruyeVuelveASeguir() throws Exception {
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        GpsService antes = Entorno.servicio(GpsService.class);
        // After the destroy, a pause and dispatching pending work let the app start the service
        // again; assertNotSame proves it is a new instance, not the old one.
        Entorno.destruirServicio(GpsService.class);
        Entorno.esperar(() -> false, 50, 200);
        Entorno.despachar(null);
        assertNotSame(antes, Entorno.servicio(GpsService.class));

        // The new instance keeps tracking: the fix is stored locally, and exactly one reaches the
        // central within 5 s.
        posicion(LAT, LNG, false);
        assertEquals(LAT, ultimoTracking().getLatitud(), 1e-9);
        assertTrue(Entorno.esperar(() -> posicionesCentral().size() == 1, 100, 5000));
    }
}
