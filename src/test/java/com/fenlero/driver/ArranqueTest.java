/*
 * JUnit tests, run under CorredorApp, of the app's start-up chain. They cover the Application's
 * notification channels, push tag, crash-log user and connectivity receiver, the GPS widget
 * following foreground and background, and the company settings download in ActCloudSync and when
 * it repeats. They also cover the demo client-code screen and ActSplash's master download,
 * warnings and routing. Before every test preparar calls Entorno.iniciarServicios and grants
 * permissions, and some tests restart the services with data altered through Entorno.datos.
 * Screens are driven by the helpers at the end: siguientePantalla runs the clock, answering
 * permission requests, until the app starts another of its screens, and returns that intent
 * without opening it.
 */
package com.fenlero.driver;

import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActCodigoDemo;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActSplash;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanMotivoCancelacion;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.ipc.NetworkBroadcastReceiver;
import com.fenlero.driver.service.GpsService;
import com.google.android.gms.common.ConnectionResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;

/**
 * The start: the Application's bootstrap, the company settings download (ActCloudSync), the demo
 * build's client code (ActCodigoDemo) and the splash's master-data download and routing (ActSplash).
 */
@RunWith(CorredorApp.class)
public class ArranqueTest {

    /**
     * Expected key_ServiceName after a successful company download; the other stored addresses are
     * checked inline.
     */
    private static final String SOAP = "http://127.0.0.1:8085/ws/WSServiciosConductor.asmx";
    /**
     * One hour in milliseconds, used to place the stored download time 47 or 49 hours back.
     */
    private static final long HORA = 60L * 60 * 1000;

    private Application app;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        Entorno.concederPermisos();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restaurar() {
        // resultado is static, so without this reset a test that sets SERVICE_MISSING would carry
        // it into the tests that follow.
        SombraGoogleApiAvailability.resultado = ConnectionResult.SUCCESS;
    }

    //*****************************
    //		ApplicationClass
    //*****************************

    @Test
    public void laAplicacionCreaCanalesYSeRegistraEnOneSignalCrashlyticsYConectividad() {
        // Collects the ids of every registered channel; containsAll still passes if the app
        // creates more channels than these seven.
        Set<String> canales = new HashSet<>();
        for (NotificationChannel canal : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            canales.add(canal.getId());
        }
        assertTrue(canales.toString(), canales.containsAll(Arrays.asList("GPS_CHANNEL", "1", "2", "3", "4", "8", "9")));
        assertEquals("NXVTAXIREAL_TAXI", app.getSharedPreferences("OneSignal", Context.MODE_PRIVATE).getString("tag_Product", null));
        // The expected log line is built from UtilitarioPush.fnNumIMEITopicPush, so the test
        // matches whatever id that call yields on the test device.
        String usuario = "setUserId: DeviceLog : " + UtilitarioPush.fnNumIMEITopicPush(app);
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream().anyMatch(l -> usuario.equals(l.msg)));
        // OR-accumulates over all registered receivers: passes if any one is a
        // NetworkBroadcastReceiver whose filter has the connectivity action.
        boolean receptor = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            receptor |= w.broadcastReceiver instanceof NetworkBroadcastReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(receptor);
    }

    /** The GPS widget: hidden when the app comes to the foreground, shown when it goes to the background, unless turned off. */
    @Test
    public void widgetGpsSegunPrimerOSegundoPlanoYPreferencia() throws Exception {
        // A plain Activity taken through setup, pause and stop brings the app to the foreground
        // and then to the background; at this point only the hide action has been started.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(Arrays.asList("ACTION_WIDGET_OCULTAR"), accionesGps());
        // A condition that never becomes true makes esperar run the clock for its whole span; the
        // show action appears only after that, so it is delayed.
        Entorno.esperar(() -> false, 200, 300);
        assertEquals(Arrays.asList("ACTION_MOSTRAR_WIDGET"), accionesGps());

        // With the preference at "0", neither hiding nor showing is started.
        SDPreference.fnWrite(app, "PREFERENCE_KEY_WIDGET_GPS", "0");
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        Entorno.esperar(() -> false, 200, 300);
        assertEquals(Collections.emptyList(), accionesGps());

        // Back at "1", setup alone (foreground) starts the hide action again.
        SDPreference.fnWrite(app, "PREFERENCE_KEY_WIDGET_GPS", "1");
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList("ACTION_WIDGET_OCULTAR"), accionesGps());
    }

    //*****************************
    //		ActCloudSync
    //*****************************

    @Test
    public void laConfiguracionDeLaEmpresaSeDescargaGuardaYAbreElSplash() throws Exception {
        Intent siguiente = siguientePantalla(abrirNube());
        assertEquals(ActSplash.class.getName(), siguiente.getComponent().getClassName());
        // The splash must be opened with NO_HISTORY, so it leaves no back-stack entry.
        assertTrue((siguiente.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertEquals("key_pcCompany", pref("key_ParameterConnection"));
        assertEquals(SOAP, pref("key_ServiceName"));
        assertEquals("http://127.0.0.1:8085/wsrest", pref("key_UrlName"));
        assertEquals("http://127.0.0.1:8085/backup", pref("key_ServerBackup"));
        assertEquals("127.0.0.1", pref("key_MqttHostBackup"));
        assertEquals("2.5.0.8", pref("PREFERENCE_KEY_VERSION_APP"));
        assertFalse(pref("PREFERENCE_KEY_FECHA_AMAZON").isEmpty());
    }

    @Test
    public void seDescargaSoloAlPasarDosDiasEnterosOCambiarLaVersion() throws Exception {
        long ahora = Calendar.getInstance().getTimeInMillis();
        // Same version and a download 47 hours ago, under two whole days: no download, so the old
        // service name stays.
        SDPreference.fnWrite(app, "PREFERENCE_KEY_VERSION_APP", "2.5.0.8");
        SDPreference.fnWrite(app, "key_ServiceName", "http://anterior/ws.asmx");
        SDPreference.fnWrite(app, "PREFERENCE_KEY_FECHA_AMAZON", String.valueOf(ahora - 47 * HORA));
        assertEquals(ActSplash.class.getName(), siguientePantalla(abrirNube()).getComponent().getClassName());
        assertEquals("http://anterior/ws.asmx", pref("key_ServiceName"));

        // 49 hours is past 48, so the download runs and overwrites the service name.
        SDPreference.fnWrite(app, "PREFERENCE_KEY_FECHA_AMAZON", String.valueOf(ahora - 49 * HORA));
        siguientePantalla(abrirNube());
        assertEquals(SOAP, pref("key_ServiceName"));

        SDPreference.fnWrite(app, "key_ServiceName", "http://anterior/ws.asmx");
        SDPreference.fnWrite(app, "PREFERENCE_KEY_VERSION_APP", "2.5.0.7");
        siguientePantalla(abrirNube());
        assertEquals(SOAP, pref("key_ServiceName"));
        assertEquals("2.5.0.8", pref("PREFERENCE_KEY_VERSION_APP"));
    }

    /** A company without backup servers: its empty addresses are refused only while nothing is stored for them. */
    @Test
    public void unaDireccionVaciaSeRechazaSoloSinOtraGuardadaYNuncaBorraLaGuardada() throws Exception {
        // Without any stored backup address, the company's empty ones are refused: the settings
        // fall to key_pcProperties and the service name and date stay empty.
        Entorno.iniciarServicios(Entorno.datos(d -> d.getAsJsonObject("empresa").addProperty("sinServidorRespaldo", true)));
        assertEquals(ActSplash.class.getName(), siguientePantalla(abrirNube()).getComponent().getClassName());
        assertEquals("key_pcProperties", pref("key_ParameterConnection"));
        assertEquals("", pref("key_ServiceName"));
        assertEquals("", pref("PREFERENCE_KEY_FECHA_AMAZON"));

        // Once every backup key holds a value, the same download is accepted, and the stored
        // backups are kept instead of being replaced by empty ones.
        for (String clave : new String[]{"key_ServiceNameBackup", "key_UrlNameBackup", "key_ServerBackup", "key_MqttHostBackup"}) {
            SDPreference.fnWrite(app, clave, "http://respaldo-anterior");
        }
        siguientePantalla(abrirNube());
        assertEquals("key_pcCompany", pref("key_ParameterConnection"));
        assertEquals(SOAP, pref("key_ServiceName"));
        assertEquals("http://respaldo-anterior", pref("key_ServiceNameBackup"));
        assertEquals("http://respaldo-anterior", pref("key_MqttHostBackup"));
    }

    //*****************************
    //		ActCodigoDemo
    //*****************************

    @Test
    public void codigoDeClienteDemo() throws Exception {
        ActCodigoDemo demo = Entorno.abrir(ActCodigoDemo.class, null);
        EditText codigo = demo.findViewById(R.id.acd_edt_codigo_cliente);
        // Spaces only count as no code: the prompt is shown and the screen stays.
        codigo.setText("   ");
        demo.findViewById(R.id.acd_btn_guardar).performClick();
        Entorno.esperar(() -> false, 100, 500);
        assertTrue(textoDialogo().contains("Por favor, ingrese el codigo de cliente"));

        // An unknown code shows the save error, stores nothing, and the back key does not close
        // the screen.
        codigo.setText("NXVOTRA");
        demo.findViewById(R.id.acd_btn_guardar).performClick();
        String error = "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo NXVOTRA, volver a intentar.";
        assertTrue(Entorno.esperar(() -> String.valueOf(textoDialogo()).contains(error)));
        assertEquals("", pref("com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
        demo.onBackPressed();
        assertFalse(demo.isFinishing());

        // The stored value shows that the surrounding spaces are trimmed; saving also downloads
        // the company settings before ActSplash opens.
        codigo.setText(" NXVTAXIREAL ");
        demo.findViewById(R.id.acd_btn_guardar).performClick();
        Intent siguiente = siguientePantalla(demo);
        assertEquals(ActSplash.class.getName(), siguiente.getComponent().getClassName());
        assertTrue((siguiente.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertEquals("NXVTAXIREAL", pref("com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO"));
        assertEquals("key_pcCompany", pref("key_ParameterConnection"));
        assertEquals(SOAP, pref("key_ServiceName"));
    }

    //*****************************
    //		ActSplash
    //*****************************

    @Test
    public void elSplashGuardaLosMaestrosYSinConductorVaAActivacion() throws Exception {
        // No driver is stored, so after the masters are saved the splash routes to activation.
        Intent siguiente = siguientePantalla(Entorno.abrir(ActSplash.class, null));
        assertEquals(ActCodigoActivacion.class.getName(), siguiente.getComponent().getClassName());
        // The counts are compared with the JSON file at Entorno.DATOS rather than with fixed
        // numbers.
        JsonObject datos = datosJson(Entorno.DATOS);
        DaoMaestros dao = new DaoMaestros(app);
        assertEquals("20", dao.fnObtnerParametroString("CONDUCTOR_CONTADOR"));
        assertEquals(datos.getAsJsonArray("listBeanMotivoCancelacion").size(), dao.fnAllMotivoCancelacion().size());
        assertEquals(datos.getAsJsonArray("lstZona").size(), new DaoZona(app).fnAllZonas().size());
        assertEquals(datos.getAsJsonArray("lstTopics").size(), new DaoTopic(app).select().size());
        // The stored download date equals today's date in SDDateTime's DATE format.
        assertEquals(SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE), fechaMaestros());
    }

    @Test
    public void elAvisoDeRetiroGanaAlDeSesionExternaYSeBorraAlCerrarlo() throws Exception {
        // Both warnings are pending at once; the retirement one must be the one shown.
        SDPreference.fnWrite(app, "RetiroConductor", "ConductorRetirado");
        SDPreference.fnWrite(app, "LoginConductor", "ConductorInicioSesionExterno");
        ActSplash splash = Entorno.abrir(ActSplash.class, null);
        assertTrue(textoDialogo().contains(app.getString(R.string.mg_ya_no_labora)));
        // While that dialog is open, running the clock starts no screen and the flag is kept.
        Entorno.esperar(() -> false, 500, 300);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("ConductorRetirado", pref("RetiroConductor"));

        // Only pressing Aceptar clears both flags and lets the splash go on to activation.
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertEquals("", pref("RetiroConductor"));
        assertEquals("", pref("LoginConductor"));
        assertEquals(ActCodigoActivacion.class.getName(), siguientePantalla(splash).getComponent().getClassName());

        // With only the external-session flag set, that message is shown instead.
        SDPreference.fnWrite(app, "LoginConductor", "ConductorInicioSesionExterno");
        Entorno.abrir(ActSplash.class, null);
        assertTrue(textoDialogo().contains(app.getString(R.string.mg_ya_sesion_externa)));
    }

    @Test
    public void sinPlayServicesNoHayDescargaYSeAbreLaAlerta() throws Exception {
        SombraGoogleApiAvailability.resultado = ConnectionResult.SERVICE_MISSING;
        ActSplash splash = Entorno.abrir(ActSplash.class, null);
        // Play services are missing: ActAlerta is started with message type 4 and the splash
        // finishes.
        Intent alerta = shadowOf(app).getNextStartedActivity();
        assertEquals(ActAlerta.class.getName(), alerta.getComponent().getClassName());
        assertEquals(4, BeanMapper.fromJson(alerta.getStringExtra("MensajeAlerta"), BeanMensajePush.class).getTipoMensaje());
        assertTrue(splash.isFinishing());
        // Even after running the clock, nothing else starts and no master is stored.
        Entorno.esperar(() -> false, 500, 400);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(fechaMaestros());
        assertEquals("", new DaoMaestros(app).fnObtnerParametroString("CONDUCTOR_CONTADOR"));
    }

    /** A master that can't be saved (a quote in a name): tables wiped, the saves after it skipped, no date, routing goes on. */
    @Test
    public void losMaestrosSeGuardanEnCadenaYLaFechaSoloSiTodoSeGuardo() throws Exception {
        // The quote in the first service type's description makes that save fail. The motive and
        // topic rows stored beforehand show whether those tables get wiped.
        Entorno.iniciarServicios(Entorno.datos(d -> d.getAsJsonArray("listTipoServicio").get(0).getAsJsonObject().addProperty("descripcion", "Taxi d'Oro")));
        DaoMaestros dao = new DaoMaestros(app);
        BeanMotivoCancelacion motivo = new BeanMotivoCancelacion();
        motivo.setIdMotivoCancel(9);
        motivo.setDescripcion("Motivo anterior");
        assertTrue(dao.fnGrabarMotivoCancelacion(Collections.singletonList(motivo)));
        assertTrue(new DaoTopic(app).insert(Collections.singletonList("TOPICO_ANTERIOR")));

        Intent siguiente = siguientePantalla(Entorno.abrir(ActSplash.class, null));
        assertEquals(ActCodigoActivacion.class.getName(), siguiente.getComponent().getClassName());
        // CONDUCTOR_CONTADOR is still present, so saves before the failure are kept. The later
        // tables end empty, no date is stored and a toast reports the problem.
        assertEquals("20", dao.fnObtnerParametroString("CONDUCTOR_CONTADOR"));
        assertTrue(dao.fnAllMotivoCancelacion().isEmpty());
        assertTrue(new DaoTopic(app).select().isEmpty());
        assertNull(fechaMaestros());
        assertEquals("Sucedio algun inconveniente, intente en otra vez", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conConductorGuardadoVaAlMapaConJornadaValidaYRespaldoConsumido() throws Exception {
        // A stored driver in an unknown state with the backup flag on.
        DaoMaestros dao = guardarConductor();
        dao.fnUpdEstadoConductor("desconocido");
        dao.fnUpdateUseServerBackUp(true);

        Intent siguiente = siguientePantalla(Entorno.abrir(ActSplash.class, null));
        // The splash goes to the map, resets the state to finJornada, clears the backup flag and
        // fast-starts PushServicePaho.
        assertEquals(ActFragPosicionActual.class.getName(), siguiente.getComponent().getClassName());
        assertEquals("finJornada", dao.fnGetEstadoConductor());
        assertFalse(dao.fnVerUseServerBackup());
        assertTrue(serviciosIniciados().contains(PushServicePaho.class.getName() + " .FASTSTART"));
    }

    /** Another app of the community has a driver logged in: message, this driver wiped, GPS stopped, no way on. */
    @Test
    public void otraAppDeLaComunidadConSesionDejaElSplashDetenido() throws Exception {
        // Adds two TBL_COMUNIDAD masters; the second package gets a provider, backed by
        // OtraAppComunidad, that reports a logged-in session.
        Entorno.iniciarServicios(Entorno.datos(d -> {
            d.getAsJsonArray("lstBeanMaestro").add(maestro(1, "com.fenlero.driver.taxireal"));
            d.getAsJsonArray("lstBeanMaestro").add(maestro(2, "com.fenlero.driver.otra"));
        }));
        SesionActivacionTest.OtraAppComunidad.sesion = "COMUNIDAD_USUARIO_LOGEADO";
        Robolectric.setupContentProvider(SesionActivacionTest.OtraAppComunidad.class, "com.fenlero.driver.otra.provider");
        DaoMaestros dao = guardarConductor();

        ActSplash splash = Entorno.abrir(ActSplash.class, null);
        String mensaje = app.getString(R.string.mg_no_splash);
        // The message appears asynchronously, so esperar polls until the dialog text contains it.
        assertTrue(Entorno.esperar(() -> String.valueOf(textoDialogo()).contains(mensaje)));
        assertNull(dao.fnBeanConductor());
        assertTrue(serviciosIniciados().contains(GpsService.class.getName() + " com.fenlero.driver.gps.action.stop"));
        Entorno.esperar(() -> false, 500, 300);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The back key does not finish the splash: it stays stopped on the message.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }

    /**
     * The start (as the start command runs it) with the stand-in stopped: the settings fall back to the
     * properties, the splash's download fails and it goes on to activation.
     */
    @Test
    public void sinServidorElSplashSigueSuCaminoDeError() throws Exception {
        // The finally block restarts the services even if an assertion fails.
        servidor.ServidorCentral.detener();
        try {
            List<String> registro = new ArrayList<>();
            // arrancar reports each screen shown; the splash must appear with no visible texts,
            // and the last screen must be activation.
            Activity fin = Entorno.arrancar(registro::add);
            assertTrue(registro.toString(), registro.contains("pantalla: ActSplash []"));
            assertEquals(ActCodigoActivacion.class, fin.getClass());
            assertEquals("key_pcProperties", pref("key_ParameterConnection"));
            assertNull(fechaMaestros());
            assertEquals("", new DaoMaestros(app).fnObtnerParametroString("CONDUCTOR_CONTADOR"));
        } finally {
            Entorno.iniciarServicios();
        }
    }

    //*****************************
    //		AYUDA
    //*****************************

    private Activity abrirNube() {
        // Built like a launcher's intent, with action MAIN and category LAUNCHER, naming
        // ActCloudSync explicitly.
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ActCloudSync.class.getName());
        return Entorno.abrir(ActCloudSync.class, lanzador);
    }

    /**
     * Runs the clock, answering the screen's permission requests as the driver does (granted), until the app
     * starts another screen; returns its intent (the screen itself is not opened).
     */
    private Intent siguientePantalla(Activity actual) {
        // One-element arrays let the lambda keep state between polls: the last request answered
        // and the intent found.
        ShadowActivity.PermissionsRequest[] respondido = new ShadowActivity.PermissionsRequest[1];
        Intent[] siguiente = new Intent[1];
        Entorno.esperar(() -> {
            ShadowActivity.PermissionsRequest pedido = shadowOf(actual).getLastRequestedPermission();
            // Each new request is answered once, with an all-zero result array, which is
            // PERMISSION_GRANTED for every permission asked.
            if (pedido != null && pedido != respondido[0]) {
                respondido[0] = pedido;
                actual.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[pedido.requestedPermissions.length]);
            }
            Intent i;
            // Drains every started activity and keeps the last one in the app's own package, so
            // intents aimed at other packages are ignored.
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && app.getPackageName().equals(i.getComponent().getPackageName())) {
                    siguiente[0] = i;
                }
            }
            return siguiente[0] != null;
        }, 100, 15000);
        // Fails with a message if no screen of the app was started within the wait.
        assertNotNull("no se abrio otra pantalla", siguiente[0]);
        return siguiente[0];
    }

    private String pref(String clave) {
        return SDPreference.fnRead(app, clave);
    }

    private String fechaMaestros() {
        return app.getSharedPreferences("Actual", Context.MODE_PRIVATE).getString("", null);
    }

    private static String textoDialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, so callers wrap the result in String.valueOf
        // before calling contains while polling.
        if (d == null || !d.isShowing()) {
            return null;
        }
        return String.join(" | ", Entorno.textos(d.getWindow().getDecorView()));
    }

    /** The services the app started since the last call, as "class action". */
    private List<String> serviciosIniciados() {
        List<String> lista = new ArrayList<>();
        Intent i;
        // getNextStartedService consumes the queue, so each call sees only the services started
        // since the previous call; accionesGps relies on this.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            lista.add(i.getComponent().getClassName() + " " + i.getAction());
        }
        return lista;
    }

    private List<String> accionesGps() {
        List<String> lista = new ArrayList<>();
        for (String s : serviciosIniciados()) {
            // Keeps only GpsService entries and strips the class name and the space, leaving the
            // action.
            if (s.startsWith(GpsService.class.getName() + " ")) {
                lista.add(s.substring(GpsService.class.getName().length() + 1));
            }
        }
        return lista;
    }

    /** A driver stored as the app stores it after activation. */
    private DaoMaestros guardarConductor() {
        BeanConductor conductor = new BeanConductor();
        conductor.setIdConductor("1001");
        conductor.setIdMovil("501");
        conductor.setIdEmpresaTaxi(1);
        conductor.setNombreCompleto("Carlos Ramirez");
        conductor.setActivacion("TR1001");
        conductor.setPlaca("ABC-123");
        conductor.setEstado("finJornada");
        DaoMaestros dao = new DaoMaestros(app);
        // Asserting the save here makes a failed save fail the test at this point, not later
        // during routing.
        assertTrue(dao.fnConductorGuardar(conductor));
        return dao;
    }

    /**
     * A TBL_COMUNIDAD master row whose description and value are both the package name.
     */
    private static JsonObject maestro(int id, String paquete) {
        JsonObject m = new JsonObject();
        m.addProperty("codTabla", "TBL_COMUNIDAD");
        m.addProperty("id", id);
        m.addProperty("description", paquete);
        m.addProperty("value", paquete);
        m.addProperty("url", "");
        return m;
    }

    private static JsonObject datosJson(String ruta) throws Exception {
        // Reads the whole file as UTF-8 and parses it as a JSON object.
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(ruta)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

}
