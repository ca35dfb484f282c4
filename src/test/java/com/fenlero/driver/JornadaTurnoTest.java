package com.fenlero.driver;

import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.service.GpsService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import servidor.ServidorCentral;

/**
 * The driver starts, marks busy/free and ends his shift on the main screen (wmRegistrarComando to the
 * stand-in, state stored, GpsService started/stopped); the stand-in's state comes back in the tracking replies
 * and the app follows it. Also the support the Jornada and Fondo tests share.
 */
@RunWith(CorredorApp.class)
public class JornadaTurnoTest {

    static final String CONDUCTOR = "1001";
    static final String SOAP = "http://127.0.0.1:8085/ws/WSServiciosConductor.asmx";
    static final double LAT = -12.1211;
    static final double LNG = -77.0297;
    private static long tiempoFix = System.currentTimeMillis();

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void jornadaIniciaOcupaLiberaYTermina() throws Exception {
        datos("MOSTRAR_DIALOG_OCUPADO", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("finJornada");
        ActFragPosicionActual pantalla = principal();
        TextView estado = pantalla.findViewById(R.id.apa_txvEstadoJornada);
        TextView ocupado = pantalla.findViewById(R.id.apa_btnOcupado);
        assertEquals("Fuera de jornada", estado.getText().toString());
        assertEquals(View.GONE, ocupado.getVisibility());

        pantalla.findViewById(R.id.apa_btnJornada).performClick();
        assertTrue(Entorno.esperar(() -> "inicioJornada".equals(jornadaLocal())));
        assertEquals("inicioJornada", jornadaCentral());
        assertEquals("En jornada: libre", estado.getText().toString());
        assertEquals("com.fenlero.driver.gps.action.start", ultimoInicio(GpsService.class).getAction());

        // ocupado con motivo: la lista sale de los maestros (TBL_MOTIVO_OCUPADO)
        ocupado.performClick();
        AlertDialog motivos = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Almuerzo", motivos.getListView().getAdapter().getItem(0).toString());
        shadowOf(motivos.getListView()).performItemClick(0);
        assertTrue(Entorno.esperar(() -> "ocupadoJornada".equals(jornadaLocal())));
        assertEquals("ocupadoJornada", jornadaCentral());
        assertEquals("En jornada: ocupado", estado.getText().toString());
        assertEquals("Libre", ocupado.getText().toString());

        ocupado.performClick();
        assertTrue(Entorno.esperar(() -> "inicioJornada".equals(jornadaLocal())));
        assertEquals("inicioJornada", jornadaCentral());

        pantalla.findViewById(R.id.apa_btnJornada).performClick();
        assertTrue(dialogoCon("¿Desea terminar su jornada?"));
        assertEquals("inicioJornada", jornadaLocal());
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(Entorno.esperar(() -> "finJornada".equals(jornadaLocal())));
        assertEquals("finJornada", jornadaCentral());
        assertEquals("Fuera de jornada", estado.getText().toString());
        assertEquals("com.fenlero.driver.gps.action.stop", ultimoInicio(GpsService.class).getAction());
    }

    @Test
    public void sinUbicacionOSinServidorLaJornadaNoCambia() throws Exception {
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("finJornada");
        ActFragPosicionActual pantalla = principal();
        Application app = RuntimeEnvironment.getApplication();

        ubicacion(false);
        pantalla.findViewById(R.id.apa_btnJornada).performClick();
        assertTrue(dialogoCon(app.getString(R.string.mp_util_active_gps)));
        ubicacion(true);

        servidor.ServidorCentral.detener();
        pantalla.findViewById(R.id.apa_btnJornada).performClick();
        assertTrue(dialogoCon(app.getString(R.string.mg_title_muchos_intentos_error_server)));
        assertEquals("finJornada", jornadaLocal());
        Intent gps = ultimoInicio(GpsService.class);
        assertTrue(gps == null || !"com.fenlero.driver.gps.action.start".equals(gps.getAction()));
    }

    @Test
    public void laRespuestaDelTrackingSincronizaLaJornadaSinServicioGuardado() throws Exception {
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActFragPosicionActual pantalla = principal();
        iniciarGps();
        TextView estado = pantalla.findViewById(R.id.apa_txvEstadoJornada);

        // la base termina la jornada; con un servicio guardado la app no la sigue
        comandoCentral(3);
        guardarServicio(2004);
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> ultimoTracking() != null && "finJornada".equals(jornadaCentral()), 100, 5000));
        Entorno.esperar(() -> false, 100, 1000);
        assertEquals("inicioJornada", jornadaLocal());
        assertEquals(2004, ultimoTracking().getIdServicio());

        new DaoMaestros(RuntimeEnvironment.getApplication()).fnDeleteAllServicioWithDestiny();
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> "finJornada".equals(jornadaLocal()), 100, 5000));
        Entorno.esperar(() -> false, 100, 300);
        assertEquals("Fuera de jornada", estado.getText().toString());
        assertNotNull(new DaoMaestros(RuntimeEnvironment.getApplication()).fnBeanConductor());
    }

    @Test
    public void conPlacaElFinDeJornadaDeLaBaseBorraAlConductor() throws Exception {
        datos("KEY_ENABLE_SIGN_IN_WITH_PLACA", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();

        comandoCentral(15);
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> "ocupadoJornada".equals(jornadaLocal()), 100, 5000));

        comandoCentral(3);
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> new DaoMaestros(RuntimeEnvironment.getApplication()).fnBeanConductor() == null, 100, 5000));
        assertEquals("com.fenlero.driver.gps.action.stop", ultimoInicio(GpsService.class).getAction());
    }

    //******************************************
    //		APOYO (tambien para Jornada*Test y Fondo*Test)
    //******************************************

    /**
     * A driver activated with his code on the activation screen, which then closes; the starts the app asked for
     * are dropped.
     */
    static void activar(String codigo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Entorno.concederPermisos();
        ActivityController<ActCodigoActivacion> c = Robolectric.buildActivity(ActCodigoActivacion.class).setup();
        ActCodigoActivacion a = c.get();
        ((TextView) a.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        a.findViewById(R.id.codactivacion_btn_verificar).performClick();
        assertTrue(Entorno.esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && Entorno.textos(d.getWindow().getDecorView()).contains("Usted es un conductor de prueba")) {
                pulsar(d.getWindow().getDecorView(), "Aceptar");
            }
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(ActFragPosicionActual.class.getName());
        }));
        c.pause().stop().destroy();
        Entorno.esperar(() -> false, 100, 800);
        shadowOf(app).clearNextStartedActivities();
        while (shadowOf(app).getNextStartedService() != null) {
            // descartados
        }
    }

    /** The main screen opened as the app opens it (no extras), settled. */
    static ActFragPosicionActual principal() {
        ActFragPosicionActual pantalla = Entorno.abrir(ActFragPosicionActual.class, null);
        Entorno.esperar(() -> false, 100, 800);
        return pantalla;
    }

    /** Starts what the app asked Android to start (GpsService at the start of the shift). */
    static void iniciarGps() throws Exception {
        ApplicationClass.getInstance().subServicioGpsIniciar(RuntimeEnvironment.getApplication());
        Entorno.despachar(null);
        assertNotNull(Entorno.servicio(GpsService.class));
    }

    /** The last start the app asked for of that service since the last call (the rest are dropped); null if none. */
    static Intent ultimoInicio(Class<?> clase) {
        Application app = RuntimeEnvironment.getApplication();
        Intent ultimo = null;
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) {
                ultimo = i;
            }
        }
        return ultimo;
    }

    /** The services the app asked Android to start since the last call, as "Class action". */
    static List<String> inicios() {
        Entorno.esperar(() -> false, 50, 200);
        List<String> lista = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String clase = i.getComponent().getClassName();
            lista.add(clase.substring(clase.lastIndexOf('.') + 1) + " " + i.getAction());
        }
        return lista;
    }

    /** The phone's GPS gives its next fix, one GPS interval (3 s) after the previous one. */
    static void posicion(double latitud, double longitud, boolean simulada) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitud);
        l.setLongitude(longitud);
        l.setAccuracy(5);
        l.setSpeed(10);
        tiempoFix = Math.max(tiempoFix + 3000, System.currentTimeMillis());
        l.setTime(tiempoFix);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setMock(simulada);
        shadowOf(lm).simulateLocation(l);
        Entorno.esperar(() -> false, 50, 200);
    }

    /** The driver switches the phone's location on or off (the device tells the apps: PROVIDERS_CHANGED). */
    static void ubicacion(boolean activa) {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(activa);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, activa);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Entorno.esperar(() -> false, 50, 100);
    }

    static BeanTracking ultimoTracking() {
        List<BeanTracking> l = new DaoMaestros(RuntimeEnvironment.getApplication()).fnSelPendientesTracking();
        return l.isEmpty() ? null : l.get(0);
    }

    static String jornadaLocal() {
        return ApplicationClass.getInstance().getEstadoConductor();
    }

    /**
     * Restarts the stand-in with its data where the given master-data parameters (name, value, ...) have these
     * values; the app gets them with the masters (at the activation).
     */
    static void datos(String... parametros) throws Exception {
        Entorno.iniciarServicios(Entorno.datosCon(parametros));
    }

    /** Restarts the stand-in with its data changed as given. */
    static void datos(Consumer<JsonObject> cambio) throws Exception {
        Entorno.iniciarServicios(Entorno.datos(cambio));
    }

    /** A service stored on the phone as the app stores the one in course. */
    static void guardarServicio(int idServicio) {
        BeanServicioOferta s = new BeanServicioOferta();
        s.setIdServicio(idServicio);
        s.setIdTipoPago(2);
        s.setBeanDestinoList(new ArrayList<BeanDestino>());
        new DaoMaestros(RuntimeEnvironment.getApplication()).subGuardarServicioUOferta(s, "S");
        assertNotNull(new DaoMaestros(RuntimeEnvironment.getApplication()).fnAllServicio_ex1());
    }

    /** Waits until the latest dialog shown contains that text. */
    static boolean dialogoCon(String texto) {
        return Entorno.esperar(() -> ShadowDialog.getLatestDialog() != null
                && Entorno.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(texto), 100, 5000);
    }

    //		La central (stand-in): lo que guarda y lo que hace la base

    /** The driver as the stand-in keeps him (its read method). */
    static JsonObject conductorCentral() {
        return JsonParser.parseString(ServidorCentral.fnLeer("conductor", CONDUCTOR)).getAsJsonObject();
    }

    /** The driver's shift state as the stand-in has it, as the app's key ("" if none). */
    static String jornadaCentral() {
        JsonElement estado = conductorCentral().get("estadoJornada");
        return estado == null ? "" : Configuracion.EstadoConductor.getEstado(estado.getAsInt());
    }

    /** The positions the stand-in received from the driver. */
    static JsonArray posicionesCentral() {
        JsonElement lista = conductorCentral().get("lstPosiciones");
        return lista == null ? new JsonArray() : lista.getAsJsonArray();
    }

    /** The company's base registers a shift command for the driver (1 free, 2 start, 3 end, 15 busy). */
    static void comandoCentral(int comando) throws Exception {
        JsonObject r = soap("wmRegistrarComando", "wpBeanComando", "{\"idConductor\":\"" + CONDUCTOR + "\",\"idComando\":" + comando + "}");
        assertEquals(2, r.get("idResultado").getAsInt());
    }

    static JsonObject soap(String metodo, String parametro, String json) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + metodo + " xmlns=\"http://tempuri.org/\"><" + parametro + ">" + json.replace("&", "&amp;").replace("<", "&lt;")
                + "</" + parametro + "></" + metodo + "></soap:Body></soap:Envelope>";
        String respuesta = http(SOAP, "text/xml; charset=utf-8", xml);
        String inicio = "<" + metodo + "Result>";
        String resultado = respuesta.substring(respuesta.indexOf(inicio) + inicio.length(), respuesta.indexOf("</" + metodo + "Result>"));
        return JsonParser.parseString(resultado.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&#13;", "\r").replace("&amp;", "&")).getAsJsonObject();
    }

    static String http(String url, String tipo, String cuerpo) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", tipo);
        try (OutputStream o = c.getOutputStream()) {
            o.write(cuerpo.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream i = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            i.transferTo(b);
            return b.toString(StandardCharsets.UTF_8);
        }
    }
}
