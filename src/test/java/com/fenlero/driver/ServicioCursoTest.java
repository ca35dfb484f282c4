package com.fenlero.driver;

import static com.fenlero.driver.Entorno.porTexto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.Consumer;

import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActDestinos;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.alarma.ServiceInicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.dao.DaoMaestros;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;

import servidor.ServidorCentral;

/**
 * The service in progress (ActFragServicioCurso) moved through its states by the driver's buttons and by
 * the distance of his GPS fixes, each state sent with wmActualizarEstado to the stand-in. The static helpers
 * here are shared by the other Servicio*Test classes.
 */
@RunWith(CorredorApp.class)
public class ServicioCursoTest {

    /** The service of datos.json the tests run: Av. Diagonal 380 to Av. Victor Andres Belaunde 147, cash. */
    static final int SERVICIO = 2001;
    static final double ORIGEN_LAT = -12.1211, ORIGEN_LNG = -77.0297;
    static final double DESTINO_LAT = -12.0975, DESTINO_LNG = -77.0365;

    private static long tiempoFix = 1;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    //*****************************
    //		APOYO (compartido)
    //*****************************

    /**
     * Starts the stand-in with datos.json where the base already assigned the service to driver 1001, plus the
     * changes given (parameters, services), activates driver 1001 on the activation screen, stores the service
     * as the app stores a recovered one (the server's recuperaServicio answer through
     * DaoMaestros.subGuardarServicioUOferta) and opens the trip screen.
     */
    static ActFragServicioCurso abrirServicio(int idServicio, Consumer<JsonObject> cambios) throws Exception {
        prepararServicio(idServicio, cambios);
        return Entorno.abrir(ActFragServicioCurso.class, null);
    }

    /** abrirServicio without opening the screen. */
    static void prepararServicio(int idServicio, Consumer<JsonObject> cambios) throws Exception {
        sembrar(datos -> {
            JsonObject servicio = Entorno.servicioDe(datos, idServicio);
            servicio.addProperty("estado", 2);
            servicio.addProperty("idConductor", "1001");
            servicio.addProperty("idMovil", "501");
            if (cambios != null) {
                cambios.accept(datos);
            }
        });
        activar();
        guardarServicioRecuperado();
    }

    /** Starts the stand-in with a copy of datos.json changed as given. */
    static void sembrar(Consumer<JsonObject> cambios) throws Exception {
        JsonObject datos = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(Entorno.DATOS)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        cambios.accept(datos);
        Path ruta = Files.createTempFile("datos-servicio", ".json");
        ruta.toFile().deleteOnExit();
        Files.write(ruta, datos.toString().getBytes(StandardCharsets.UTF_8));
        Entorno.iniciarServicios(ruta.toString());
    }

    /**
     * Driver 1001's first start on the activation screen: the code typed and sent, until the app asks for
     * the main screen (the driver and the masters are stored by then).
     */
    static void activar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Entorno.concederPermisos();
        ActCodigoActivacion act = Entorno.abrir(ActCodigoActivacion.class, null);
        ((TextView) act.findViewById(R.id.aca_edtCodigoActivacion)).setText("TR1001");
        act.findViewById(R.id.codactivacion_btn_verificar).performClick();
        assertTrue("activado", Entorno.esperar(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(ActFragPosicionActual.class.getName());
        }, 50, 15000));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen is not needed
        }
    }

    /** The driver's in-course service from the stand-in (its answer to the app's in-course query), stored as the app stores it. */
    static void guardarServicioRecuperado() throws Exception {
        String json = leerUrl("http://127.0.0.1:8085/wsrest/api/service/recuperaServicio?idConductor=1001");
        BeanServicioOferta bean = BeanMapper.fromJson(json, BeanServicioOferta.class);
        assertTrue("servicio guardado", new DaoMaestros(RuntimeEnvironment.getApplication()).subGuardarServicioUOferta(bean, "S"));
    }

    /** Arrived and started by the buttons, each confirmed (state 6 on the phone). */
    static void iniciarViaje(ActFragServicioCurso a) {
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(esperarEstado(4));
        a.findViewById(R.id.serv_c_btn_inicio).performClick();
        pulsar(s(R.string.mp_servicio_curso_inicio_si));
        assertTrue(esperarEstado(6));
    }

    static String leerUrl(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The service as the stand-in keeps it. */
    static JsonObject servidor(int idServicio) {
        return JsonParser.parseString(ServidorCentral.fnLeer("servicio", String.valueOf(idServicio))).getAsJsonObject();
    }

    static int estadoServidor(int idServicio) {
        return servidor(idServicio).get("estado").getAsInt();
    }

    /** The in-course service stored on the phone (null when none). */
    static BeanServicioOferta local() {
        return new DaoMaestros(RuntimeEnvironment.getApplication()).fnAllServicio_ex1();
    }

    static int estadoLocal() {
        BeanServicioOferta b = local();
        return b == null ? -1 : b.getFlagEstado();
    }

    static boolean esperarEstado(int estado) {
        return Entorno.esperar(() -> estadoLocal() == estado, 50, 8000);
    }

    /** A fix of the phone's GPS at the given point (each one newer than the last). */
    static void gps(double lat, double lng) {
        gps(lat, lng, false);
    }

    static void gps(double lat, double lng, boolean simulada) {
        Application app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(tiempoFix++ * 1000);
        l.setMock(simulada);
        // the app asks for a fix every intervaloGPS (3 s in datos.json): the GPS gives one no sooner
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Entorno.esperar(() -> false, 10, 30);
    }

    /** The point at the given metres north of (lat, lng). */
    static double norte(double lat, double metros) {
        return lat + metros / 111195.0;
    }

    static Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static String textosDialogo() {
        Dialog d = dialogo();
        return d == null ? "" : String.valueOf(Entorno.textos(d.getWindow().getDecorView()));
    }

    /** Taps the button with that text in the dialog shown. */
    static void pulsar(String texto) {
        Dialog d = dialogo();
        assertNotNull("sin dialogo para " + texto, d);
        View v = porTexto(d.getWindow().getDecorView(), texto);
        assertNotNull("sin '" + texto + "' en " + textosDialogo(), v);
        v.performClick();
        Entorno.esperar(() -> false, 10, 30);
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The text of the last toast (the library's custom toasts carry a TextView). */
    static String ultimoToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() instanceof TextView) {
            return String.valueOf(((TextView) t.getView()).getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent siguientePantalla() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String claseDe(Intent i) {
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    //*****************************
    //		PRUEBAS
    //*****************************

    /**
     * Arrived, start and finish by the buttons, each confirmed: the stand-in keeps 4, 6 and 14, the phone the
     * same, and at 14 the leg summary opens. Back does nothing on this screen.
     */
    @Test
    public void llegoIniciaTerminaConBotones() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, null);
        assertTrue(Entorno.textos(a).contains("Av. Victor Andres Belaunde 147, San Isidro"));
        assertFalse(a.findViewById(R.id.serv_c_btn_inicio).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.serv_c_btn_pactar_tarifa).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.serv_c_viewPanico).getVisibility());

        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        assertTrue(textosDialogo().contains(s(R.string.mp_confirm_llego)));
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(esperarEstado(4));
        assertEquals(4, estadoServidor(SERVICIO));
        assertTrue(a.findViewById(R.id.serv_c_btn_inicio).isEnabled());
        assertFalse(a.findViewById(R.id.serv_c_btn_ubicado).isEnabled());

        a.findViewById(R.id.serv_c_btn_inicio).performClick();
        pulsar(s(R.string.mp_servicio_curso_inicio_si));
        assertTrue(esperarEstado(6));
        assertEquals(6, estadoServidor(SERVICIO));
        assertTrue(a.findViewById(R.id.serv_c_btn_termino).isEnabled());

        a.onBackPressed();
        assertFalse(a.isFinishing());

        // the real destination: the phone's geocoder names the driver's fix
        gps(DESTINO_LAT, DESTINO_LNG);
        a.findViewById(R.id.serv_c_btn_termino).performClick();
        assertTrue(textosDialogo().contains(s(R.string.mp_servicio_curso_confirm_termino)));
        assertTrue(textosDialogo().contains("Av. Victor Andres Belaunde 147, San Isidro, Lima"));
        pulsar(s(R.string.dialog_aceptar));
        assertTrue(esperarEstado(14));
        assertEquals(14, estadoServidor(SERVICIO));
        assertEquals(DESTINO_LAT, local().getDestinoLatitud(), 1e-9);
        assertEquals("Av. Victor Andres Belaunde 147, San Isidro, Lima", local().getDirDestino());
        Intent resumen = siguientePantalla();
        assertEquals(ActResumenServicio.class.getName(), claseDe(resumen));
        assertTrue(a.isFinishing());
        assertEquals("Av. Victor Andres Belaunde 147, San Isidro, Lima",
                ((TextView) Entorno.abrir(ActResumenServicio.class, resumen).findViewById(R.id.ars_txvDestino)).getText().toString());
    }

    /**
     * Run from the start: the driver activated, his push connected, the central offers him a service and he
     * accepts it; on the trip screen it opened he arrives, starts and finishes at the service's destination and
     * lands on the summary, each state kept by the stand-in.
     */
    @Test
    public void desdeElInicioServicioAceptadoHastaElResumen() throws Exception {
        Entorno.iniciarServicios();
        PushRecepcionTest.conductorConPush("TR1001");
        PushRecepcionTest.ubicar(ORIGEN_LAT, ORIGEN_LNG);
        assertTrue("sin tarjeta", PushRecepcionTest.esperarDespachando(() -> PushSolicitudTest.tarjeta() != null, 15000));
        PushSolicitudTest.tarjeta().findViewById(R.id.alert_mensaje_nt_btn_aceptar_grande).performClick();
        assertTrue(PushRecepcionTest.esperarDespachando(() -> PushRecepcionTest.frente instanceof ActFragServicioCurso, 10000));
        ActFragServicioCurso a = (ActFragServicioCurso) PushRecepcionTest.frente;
        int id = local().getIdServicio();
        assertTrue(Entorno.textos(a).contains(servidor(id).getAsJsonArray("destinos").get(0).getAsJsonObject().get("dirDestino").getAsString()));
        while (siguientePantalla() != null) {
            // handed on already
        }

        iniciarViaje(a);
        assertEquals(6, estadoServidor(id));
        gps(local().getDestinoLatitud(), local().getDestinoLongitud());
        a.findViewById(R.id.serv_c_btn_termino).performClick();
        pulsar(s(R.string.dialog_aceptar));
        assertTrue(esperarEstado(14));
        assertEquals(14, estadoServidor(id));
        assertEquals(ActResumenServicio.class.getName(), claseDe(siguientePantalla()));
    }

    /**
     * "Not yet" on a confirmation sends nothing and lets the driver tap again; finishing needs the GPS on
     * (else the alert screen), a last fix (else "No se registro un ultimo GPS") no older than
     * CONDUCTOR_TIEMPO_MINIMO_GPS_TARIFA (60 s in datos.json: else "hace unos N segundos").
     */
    @Test
    public void confirmacionesYUltimoGpsAntesDeTerminar() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, null);
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_servicio_curso_llego_todavia));
        Entorno.esperar(() -> false, 50, 500);
        assertEquals(2, estadoServidor(SERVICIO));
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(esperarEstado(4));
        a.findViewById(R.id.serv_c_btn_inicio).performClick();
        pulsar(s(R.string.mp_servicio_curso_inicio_si));
        assertTrue(esperarEstado(6));

        a.findViewById(R.id.serv_c_btn_termino).performClick();
        assertTrue(textosDialogo(), textosDialogo().contains("No se registro un ultimo GPS hasta el momento, espere unos segundos"));
        pulsar(s(R.string.dialog_aceptar));

        gps(DESTINO_LAT, DESTINO_LNG);
        // 75 s pass on the phone's clock with no new fix
        JsonObject fix = JsonParser.parseString(SDPreference.fnRead(a, "PREFERENCE_KEY_LAST_POSITION")).getAsJsonObject();
        fix.addProperty("time", fix.get("time").getAsLong() - 75000);
        SDPreference.fnWrite(a, "PREFERENCE_KEY_LAST_POSITION", fix.toString());
        a.findViewById(R.id.serv_c_btn_termino).performClick();
        assertTrue(textosDialogo(), textosDialogo().contains("El último envio GPS fue hace unos 75 segundos"));
        pulsar(s(R.string.dialog_aceptar));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        while (siguientePantalla() != null) {
            // earlier screens asked for
        }
        a.findViewById(R.id.serv_c_btn_termino).performClick();
        assertEquals(com.fenlero.driver.activity.ActAlerta.class.getName(), claseDe(siguientePantalla()));
        Entorno.esperar(() -> false, 50, 500);
        assertEquals(6, estadoLocal());
        assertEquals(6, estadoServidor(SERVICIO));
    }

    /**
     * The base annulled the service: the next state sent gets "2", the phone closes the service (7, no current
     * service), says it is no longer valid and goes back to the main screen, asking it to verify.
     */
    @Test
    public void servicioYaTerminadoEnServidor() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, null);
        SDPreference.fnWrite(a, "key_ParqueoValue", "2.50");
        anularEnServidor(SERVICIO);

        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(Entorno.esperar(() -> textosDialogo().contains(s(R.string.mp_message_custom_servicio_invalido)), 50, 8000));
        assertNull(local());
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        while (siguientePantalla() != null) {
            // none expected before the driver reads the message
        }
        pulsar(s(R.string.dialog_aceptar));
        Intent principal = siguientePantalla();
        assertEquals(ActFragPosicionActual.class.getName(), claseDe(principal));
        assertTrue(principal.getBooleanExtra("booleanValidarEstadoServicio", false));
        assertEquals("", SDPreference.fnRead(a, "key_ParqueoValue"));
    }

    /** The base annuls the service (the operator's act on the stand-in). */
    static void anularEnServidor(int idServicio) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8085/wsrest/api/service/wmAnularServicio").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"idServicio\":" + idServicio + ",\"idConductor\":\"1001\"}").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        assertEquals(8, estadoServidor(idServicio));
    }

    /**
     * VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS: in state 2 a fix beyond 1000 m disables "arrived", within 1000 m
     * enables it, within 100 m sends 4. In state 4 each fix 100 m or more away counts; at
     * CONDUCTOR_TIEMPO_INICIO_TIMER (3 here) the start dialog counts down and, left alone, sends 6. In state 6
     * a fix within 10 m of the destination sends 14.
     */
    @Test
    public void estadosAutomaticosPorDistancia() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, datos -> {
            Entorno.parametro(datos, "VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS", "1");
            Entorno.parametro(datos, "CONDUCTOR_TIEMPO_INICIO_TIMER", "3");
        });
        View ubicado = a.findViewById(R.id.serv_c_btn_ubicado);
        gps(norte(ORIGEN_LAT, 1500), ORIGEN_LNG);
        assertFalse(ubicado.isEnabled());
        gps(norte(ORIGEN_LAT, 500), ORIGEN_LNG);
        assertTrue(ubicado.isEnabled());
        assertEquals(2, estadoServidor(SERVICIO));
        gps(norte(ORIGEN_LAT, 60), ORIGEN_LNG);
        assertTrue(esperarEstado(4));
        assertEquals(4, estadoServidor(SERVICIO));

        gps(norte(ORIGEN_LAT, 300), ORIGEN_LNG);
        gps(norte(ORIGEN_LAT, 50), ORIGEN_LNG);
        gps(norte(ORIGEN_LAT, 310), ORIGEN_LNG);
        assertNull(textosDialogo(), dialogo());
        gps(norte(ORIGEN_LAT, 320), ORIGEN_LNG);
        assertNotNull(dialogo());
        assertNotNull(dialogo().findViewById(R.id.circle_count_down_view));
        assertEquals(4, estadoServidor(SERVICIO));
        assertTrue(Entorno.esperar(() -> estadoLocal() == 6, 500, 8000));
        assertEquals(6, estadoServidor(SERVICIO));

        gps(norte(DESTINO_LAT, 30), DESTINO_LNG);
        Entorno.esperar(() -> false, 50, 500);
        assertEquals(6, estadoLocal());
        gps(norte(DESTINO_LAT, 5), DESTINO_LNG);
        assertTrue(esperarEstado(14));
        assertEquals(14, estadoServidor(SERVICIO));
        assertEquals(ActResumenServicio.class.getName(), claseDe(siguientePantalla()));
    }

    /**
     * VALIDAR_DISTANCIA_CONDUCTOR_UBICADO with ACTIVAR_ESTADO_AUTOMATICO: in state 2 a fix beyond 100 m disables
     * arriving, within 100 m offers the swipe, within 50 m sends 4. In state 4, 300 m or more away before the
     * start asks once over other apps (ServiceInicio); left unanswered until its count ends, the trip starts
     * 20 s after the next fix. In state 6 a fix within 20 m of the destination asks to finish.
     */
    @Test
    public void varianteUbicadoSinRespuestaIniciaA20Segundos() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, datos -> {
            Entorno.parametro(datos, "VALIDAR_DISTANCIA_CONDUCTOR_UBICADO", "1");
            Entorno.parametro(datos, "ACTIVAR_ESTADO_AUTOMATICO", "1");
            Entorno.parametro(datos, "CONDUCTOR_TIEMPO_INICIO_TIMER", "3");
        });
        View boton = a.findViewById(R.id.serv_c_btn_ubicado);
        View deslizar = a.findViewById(R.id.serv_c_swb_ubicado_automatico);
        gps(norte(ORIGEN_LAT, 200), ORIGEN_LNG);
        assertFalse(boton.isEnabled());
        assertFalse(deslizar.isEnabled());
        gps(norte(ORIGEN_LAT, 80), ORIGEN_LNG);
        assertTrue(deslizar.isEnabled());
        assertEquals(2, estadoServidor(SERVICIO));
        gps(norte(ORIGEN_LAT, 30), ORIGEN_LNG);
        assertTrue(esperarEstado(4));
        assertEquals(4, estadoServidor(SERVICIO));

        gps(norte(ORIGEN_LAT, 400), ORIGEN_LNG);
        assertNotNull(preguntaInicio(a));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals("2", SDPreference.fnRead(a, "PREFERENCE_KEY_SERVICIO_INICIADO"));
        gps(norte(ORIGEN_LAT, 450), ORIGEN_LNG);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
        Entorno.esperar(() -> false, 50, 300);
        assertEquals(4, estadoServidor(SERVICIO));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(esperarEstado(6));
        assertEquals(6, estadoServidor(SERVICIO));

        gps(norte(DESTINO_LAT, 40), DESTINO_LNG);
        assertNull(textosDialogo(), dialogo());
        gps(norte(DESTINO_LAT, 10), DESTINO_LNG);
        assertTrue(textosDialogo(), textosDialogo().contains(s(R.string.mp_servicio_curso_confirm_termino)));
    }

    /** The same question (ServiceInicio) answered "Sí": the next fix starts the trip at once. */
    @Test
    public void varianteUbicadoRespondidoIniciaYa() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, datos -> Entorno.parametro(datos, "VALIDAR_DISTANCIA_CONDUCTOR_UBICADO", "1"));
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(esperarEstado(4));
        gps(norte(ORIGEN_LAT, 400), ORIGEN_LNG);
        preguntaInicio(a).findViewById(R.id.dai_btnSI).performClick();
        assertEquals("1", SDPreference.fnRead(a, "PREFERENCE_KEY_SERVICIO_INICIADO"));
        gps(norte(ORIGEN_LAT, 420), ORIGEN_LNG);
        assertTrue(esperarEstado(6));
        assertEquals(6, estadoServidor(SERVICIO));
    }

    /** ServiceInicio started as Android starts what the app asked for; its question over other apps. */
    private static View preguntaInicio(ActFragServicioCurso a) throws Exception {
        Entorno.despachar(a);
        ServiceInicio servicio = Entorno.servicio(ServiceInicio.class);
        assertNotNull("sin ServiceInicio", servicio);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(servicio.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.dai_btnSI) != null) {
                return v;
            }
        }
        throw new AssertionError("sin pregunta de inicio");
    }

    /**
     * A mock fix of a driver who is not a test driver stops the GPS service and sends FakeGPSBroadcast, and
     * the fix still counts: kept as the last position and, 2500 m or more from the pickup in state 4, it
     * starts the trip (6).
     */
    @Test
    public void ubicacionSimuladaSigueContando() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, datos -> Entorno.parametro(datos, "VALIDAR_DISTANCIA_CONDUCTOR_ESTADOS", "1"));
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(esperarEstado(4));
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        gps(norte(ORIGEN_LAT, 3000), ORIGEN_LNG, true);
        boolean falso = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            falso |= FakeGPSBroadcast.class.getName().equals(claseDe(i));
        }
        assertTrue(falso);
        assertTrue(SDPreference.fnRead(a, "PREFERENCE_KEY_LAST_POSITION").contains(String.valueOf(norte(ORIGEN_LAT, 3000)).substring(0, 8)));
        assertTrue(esperarEstado(6));
        assertEquals(6, estadoServidor(SERVICIO));
    }

    /** Opened from the service's notification while still assigned: the app marks it read (3) at the server. */
    @Test
    public void abiertoDesdeNotificacionMarcaLeido() throws Exception {
        sembrar(datos -> {
            JsonObject servicio = Entorno.servicioDe(datos, SERVICIO);
            servicio.addProperty("estado", 2);
            servicio.addProperty("idConductor", "1001");
        });
        activar();
        guardarServicioRecuperado();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActFragServicioCurso.class);
        intent.putExtra("idMensajePush", "10");
        Entorno.abrir(ActFragServicioCurso.class, intent);
        assertTrue(Entorno.esperar(() -> estadoServidor(SERVICIO) == 3, 50, 8000));
        assertEquals(2, estadoLocal());
    }

    /**
     * ACTIVAR_ESTADO_AUTOMATICO: swipe buttons instead of the state buttons. Swiping "Ubicado" sends 4 with no
     * confirmation and leaves only the start swipe, as does the screen opened again in state 4 (which closes the
     * other screens); swiping start sends 6 and leaves the finish swipe, which asks the button's confirmation.
     * At 14, with CONDUCTOR_DESCARTAR_ACT_RESUMEN_SERVICIO, the final summary opens instead of the leg's.
     */
    @Test
    public void llegoIniciaTerminaDeslizando() throws Exception {
        ActFragServicioCurso a = abrirServicio(SERVICIO, datos -> {
            Entorno.parametro(datos, "ACTIVAR_ESTADO_AUTOMATICO", "1");
            Entorno.parametro(datos, "CONDUCTOR_DESCARTAR_ACT_RESUMEN_SERVICIO", "1");
        });
        assertEquals(View.GONE, a.findViewById(R.id.serv_c_lyt_botones_estado).getVisibility());
        // a tap, a click or a short drag sends nothing
        View ubicado = a.findViewById(R.id.serv_c_swb_ubicado_automatico);
        deslizar(ubicado, 0f);
        ubicado.performClick();
        deslizar(ubicado, 0.5f);
        Entorno.esperar(() -> false, 50, 300);
        assertEquals(2, estadoServidor(SERVICIO));
        deslizar(ubicado);
        assertTrue(esperarEstado(4));
        assertEquals(4, estadoServidor(SERVICIO));
        assertEquals(View.GONE, a.findViewById(R.id.serv_c_swb_ubicado_automatico).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.serv_c_swb_inicio_automatico).getVisibility());

        ActFragServicioCurso b = Entorno.abrir(ActFragServicioCurso.class, null);
        assertTrue(a.isFinishing());
        assertEquals(View.GONE, b.findViewById(R.id.serv_c_swb_ubicado_automatico).getVisibility());
        deslizar(b.findViewById(R.id.serv_c_swb_inicio_automatico));
        assertTrue(esperarEstado(6));
        assertEquals(6, estadoServidor(SERVICIO));
        View termino = b.findViewById(R.id.serv_c_swb_termino_automatico);
        assertEquals(View.VISIBLE, termino.getVisibility());
        gps(DESTINO_LAT, DESTINO_LNG);
        deslizar(termino);
        assertTrue(textosDialogo().contains(s(R.string.mp_servicio_curso_confirm_termino)));
        pulsar(s(R.string.dialog_aceptar));
        assertTrue(esperarEstado(14));
        assertEquals(14, estadoServidor(SERVICIO));
        assertEquals(ActResumenServicioFinal.class.getName(), claseDe(siguientePantalla()));
    }

    /** A finger dragged across the swipe button, left to right. */
    private static void deslizar(View boton) {
        deslizar(boton, 1f);
    }

    /** A finger dragged across that fraction of the swipe button, left to right (0: a tap). */
    private static void deslizar(View boton, float fraccion) {
        if (boton.getWidth() == 0) {
            boton.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
            boton.layout(0, 0, 1000, 150);
        }
        long t = android.os.SystemClock.uptimeMillis();
        float y = boton.getHeight() / 2f;
        float fin = 5 + (boton.getWidth() - 10) * fraccion;
        float[] xs = {5, (5 + fin) / 2, fin};
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, xs[1], y, 0));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, xs[2], y, 0));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, xs[2], y, 0));
        Entorno.esperar(() -> false, 10, 30);
    }

    /**
     * The trip's destinations button (shown for AloTaxi's company 30; its tap opens the list the same way for
     * any) opens ActDestinos with the service's id: the stored service's destinations, in order, lettered from B.
     */
    @Test
    public void destinosDelServicio() throws Exception {
        ActFragServicioCurso a = abrirServicio(2003, null);
        a.findViewById(R.id.serv_c_imb_destinos).performClick();
        Intent pedido = siguientePantalla();
        assertEquals(ActDestinos.class.getName(), claseDe(pedido));
        ActDestinos destinos = Entorno.abrir(ActDestinos.class, pedido);
        RecyclerView lista = destinos.findViewById(R.id.ad_rcvDestinos);
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        assertEquals(java.util.List.of("B.", "Av. La Republica 300, San Isidro", "C.", "Av. Diagonal 380, Miraflores"), Entorno.textos(lista));
        assertNull(dialogo());
    }

    /** Opened with no service stored: the driver is told so and taken back to the main screen. */
    @Test
    public void sinServicioGuardadoVuelveAPrincipal() throws Exception {
        activar();
        ActFragServicioCurso a = Entorno.abrir(ActFragServicioCurso.class, null);
        assertTrue(textosDialogo(), textosDialogo().contains(s(R.string.mp_servicio_curso_sin_servicio)));
        assertEquals(ActFragPosicionActual.class.getName(), claseDe(siguientePantalla()));
        assertTrue(a.isFinishing());
    }
}
