package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.claseDe;
import static com.fenlero.driver.ServicioCursoTest.estadoServidor;
import static com.fenlero.driver.ServicioCursoTest.local;
import static com.fenlero.driver.Entorno.parametro;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.Entorno.servicioDe;
import static com.fenlero.driver.ServicioCursoTest.servidor;
import static com.fenlero.driver.ServicioCursoTest.siguientePantalla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.core.app.JobIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.alarma.AlarmaTiempo;
import com.fenlero.driver.alarma.ServiceAlarm;
import com.fenlero.driver.service.SrvCerrarServicioDesplazamiento;

import pe.com.selnelia.util.SDPreference;

/**
 * The client-waiting alarm (its time, the overlay of ServiceAlarm: wait, close charging the displacement
 * or dropping the pending destinations) and the automatic close by displacement (SrvCerrarServicioDesplazamiento).
 */
@RunWith(CorredorApp.class)
public class ServicioAlarmaTest {

    private static final String HORA = "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA";
    private static final String MODO = "PREFERENCE_KEY_WIDGET_GPS";

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        // each test is a new process: JobIntentService keeps its job enqueuers (holding the previous
        // application's JobScheduler) in a static map
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
    }

    /** A service two hours ahead with a 15-minute wait: the alarm is its time plus 15 minutes, as HH:mm. */
    @Test
    public void horaDeAlarmaDesdeLaHoraDelServicio() throws Exception {
        long hora = System.currentTimeMillis() + 2 * 3600_000L;
        abrirConEspera(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(hora)), 15);
        long minuto = hora - hora % 60_000L;
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(minuto + 15 * 60_000L)),
                SDPreference.fnRead(RuntimeEnvironment.getApplication(), HORA));
        assertEquals("1", SDPreference.fnRead(RuntimeEnvironment.getApplication(), MODO));
    }

    /** A service whose time has passed: the alarm counts the 15 minutes from now. */
    @Test
    public void horaDeAlarmaDesdeAhora() throws Exception {
        String antes = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 15 * 60_000L));
        abrirConEspera(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 3600_000L)), 15);
        String despues = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 15 * 60_000L));
        String alarma = SDPreference.fnRead(RuntimeEnvironment.getApplication(), HORA);
        assertTrue(alarma, alarma.equals(antes) || alarma.equals(despues));
    }

    private static ActFragServicioCurso abrirConEspera(String fecha, int minutos) throws Exception {
        return ServicioCursoTest.abrirServicio(SERVICIO, datos -> {
            JsonObject servicio = servicioDe(datos, SERVICIO);
            servicio.addProperty("dtfechaServicio", fecha);
            servicio.addProperty("alertaEsperaCliente", minutos);
        });
    }

    /**
     * The alarm rings (AlarmaTiempo): the overlay vibrates. "Esperar" stops it and sets the next alarm
     * CONDUCTOR_TIEMPO_REPETIR_ALARMA (5) minutes on. "Cerrar" on the first destination ends the service at the
     * stand-in with the displacement charged and takes the driver to the main screen.
     */
    @Test
    public void alarmaEsperarYCerrarCobrandoDesplazamiento() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, null);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", SDPreference.fnRead(app, HORA));
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(ServicioCursoTest.esperarEstado(4));

        View alerta = sonarAlarma(a);
        Vibrator vibrador = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrador).isVibrating());
        String antes = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 5 * 60_000L));
        alerta.findViewById(R.id.aam_viewEsperar).performClick();
        String despues = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + 5 * 60_000L));
        assertTrue(shadowOf(vibrador).isCancelled());
        String hora = SDPreference.fnRead(app, HORA);
        assertTrue(hora, hora.equals(antes) || hora.equals(despues));
        assertEquals(View.GONE, alerta.findViewById(R.id.aam_viewNotificacion).getVisibility());
        assertEquals(View.VISIBLE, alerta.findViewById(R.id.aam_viewMensaje).getVisibility());
        alerta.findViewById(R.id.aam_viewAceptarMensaje).performClick();
        Entorno.esperar(() -> false, 100, 1500);

        SDPreference.fnWrite(app, "key_PeajeValue", "6.10");
        alerta = sonarAlarma(a);
        alerta.findViewById(R.id.aam_viewCerrar).performClick();
        assertTrue(Entorno.esperar(() -> servidor(SERVICIO).get("cargoDesplazamiento").getAsDouble() == 5.0, 50, 8000));
        assertEquals(7, estadoServidor(SERVICIO));
        Intent principal = siguientePantalla();
        assertEquals(ActFragPosicionActual.class.getName(), claseDe(principal));
        assertEquals("", SDPreference.fnRead(app, "key_PeajeValue"));
        assertEquals("2", SDPreference.fnRead(app, MODO));
    }

    /**
     * "Cerrar" past the first destination drops the destinations not yet done at the stand-in and opens the
     * final summary with no extra amounts.
     */
    @Test
    public void cerrarEnSegundoDestinoReseteaDestinos() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(2003, datos ->
                servicioDe(datos, 2003).getAsJsonArray("destinos").get(0).getAsJsonObject().addProperty("procesado", true));
        assertEquals(4004, local().getIdDestino());
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(ServicioCursoTest.esperarEstado(4));

        sonarAlarma(a).findViewById(R.id.aam_viewCerrar).performClick();
        assertTrue(Entorno.esperar(() -> servidor(2003).getAsJsonArray("destinos").size() == 1, 50, 8000));
        Intent resumen = null;
        for (int i = 0; i < 100 && resumen == null; i++) {
            Entorno.esperar(() -> false, 10, 30);
            resumen = siguientePantalla();
        }
        assertEquals(ActResumenServicioFinal.class.getName(), claseDe(resumen));
        assertTrue((resumen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        JsonObject montos = JsonParser.parseString(resumen.getStringExtra("MontosAdicionales")).getAsJsonObject();
        assertEquals(0, montos.get("totalParqueo").getAsDouble(), 0);
        assertEquals(0, montos.get("totalPeaje").getAsDouble(), 0);
        assertEquals(4004, JsonParser.parseString(resumen.getStringExtra("PREFERENCE_KEY_DESPACHO_DESTINO"))
                .getAsJsonObject().get("idDestino").getAsInt());
    }

    /**
     * CONDUCTOR_CERRAR_SERVICIO_DESPLAZAMIENTO: arriving hands SrvCerrarServicioDesplazamiento the start of the
     * wait; after CONDUCTOR_INTERVALO_CERRAR_SERVICIO_DESPLAZAMIENTO minutes without starting the trip the
     * service is closed at the stand-in with the displacement and on the phone, which goes to the main screen.
     */
    @Test
    public void cierreAutomaticoPorDesplazamiento() throws Exception {
        ActFragServicioCurso a = llegadoConCierrePorDesplazamiento();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(4, estadoServidor(SERVICIO));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(Entorno.esperar(() -> local() == null, 50, 8000));
        assertEquals(7, estadoServidor(SERVICIO));
        assertEquals(5.0, servidor(SERVICIO).get("cargoDesplazamiento").getAsDouble(), 0);
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        Intent viaje = siguientePantalla();
        assertEquals(ActFragServicioCurso.class.getName(), claseDe(viaje));
        Entorno.abrir(ActFragServicioCurso.class, viaje);
        assertEquals(ActFragPosicionActual.class.getName(), claseDe(siguientePantalla()));
    }

    /** Starting the trip in time hands SrvCerrarServicioDesplazamiento the stop: nothing is closed. */
    @Test
    public void iniciarDetieneElCierrePorDesplazamiento() throws Exception {
        ActFragServicioCurso a = llegadoConCierrePorDesplazamiento();
        a.findViewById(R.id.serv_c_btn_inicio).performClick();
        pulsar(s(R.string.mp_servicio_curso_inicio_si));
        assertTrue(ServicioCursoTest.esperarEstado(6));
        ejecutarTrabajo(Configuracion.ActionService.SERVICIO_DETENER);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Entorno.esperar(() -> false, 50, 500);
        assertEquals(6, estadoServidor(SERVICIO));
        assertEquals(6, ServicioCursoTest.estadoLocal());
    }

    /** The service open with the displacement close on (2 minutes), the driver arrived and the wait handed on. */
    private ActFragServicioCurso llegadoConCierrePorDesplazamiento() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, datos -> {
            parametro(datos, "CONDUCTOR_CERRAR_SERVICIO_DESPLAZAMIENTO", "1");
            parametro(datos, "CONDUCTOR_INTERVALO_CERRAR_SERVICIO_DESPLAZAMIENTO", "2");
        });
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(ServicioCursoTest.esperarEstado(4));
        ejecutarTrabajo(Configuracion.ActionService.SERVICIO_INICIAR);
        return a;
    }

    /**
     * The device's part of a JobIntentService: the job the app enqueued with JobScheduler is run, its work
     * (the action the screen sent) handed to the service.
     */
    private static void ejecutarTrabajo(String accion) {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler planificador = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean pendiente = false;
        for (android.app.job.JobInfo job : planificador.getAllPendingJobs()) {
            pendiente |= SrvCerrarServicioDesplazamiento.class.getName().equals(job.getService().getClassName());
        }
        assertTrue("trabajo encolado", pendiente);
        SrvCerrarServicioDesplazamiento servicio = Robolectric.buildService(SrvCerrarServicioDesplazamiento.class).create().get();
        ReflectionHelpers.callInstanceMethod(servicio, "onHandleWork",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(app, SrvCerrarServicioDesplazamiento.class).setAction(accion)));
        planificador.cancelAll();
    }

    /** The alarm the app set goes off (AlarmaTiempo): Android starts ServiceAlarm; its overlay is returned. */
    private static View sonarAlarma(ActFragServicioCurso a) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceAlarm anterior = Entorno.servicio(ServiceAlarm.class);
        if (anterior != null && shadowOf(anterior).isStoppedBySelf()) {
            // Android destroys a service that stopped itself; the next start creates a new one
            Entorno.destruirServicio(ServiceAlarm.class);
        }
        app.sendBroadcast(new Intent(app, AlarmaTiempo.class));
        Entorno.esperar(() -> false, 10, 50);
        Entorno.despachar(a);
        ServiceAlarm servicio = Entorno.servicio(ServiceAlarm.class);
        assertNotNull(servicio);
        List<View> vistas = ((ShadowWindowManagerImpl) Shadow.extract(servicio.getSystemService(Context.WINDOW_SERVICE))).getViews();
        View alerta = null;
        for (View v : vistas) {
            if (v.findViewById(R.id.aam_viewCerrar) != null) {
                alerta = v;
            }
        }
        assertNotNull("sin alerta de demora", alerta);
        return alerta;
    }
}
