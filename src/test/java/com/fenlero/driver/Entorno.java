package com.fenlero.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProviderClient;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.PowerManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.bean.BeanParametro;
import com.fenlero.driver.dao.DaoMaestros;

import servidor.ServidorCentral;

/**
 * What the tests and the start command share: the machines around the phone (the backend stand-in and the
 * MQTT broker on 127.0.0.1), the driver's grants, and the part of Android that starts the activities and
 * services the app asks for.
 */
public final class Entorno {

    public static final String DATOS = "stubs/servidor/datos.json";
    private static io.moquette.broker.Server broker;
    private static final Map<String, ServiceController<? extends Service>> servicios = new HashMap<>();
    /** The latest start id each running service was given. */
    private static final Map<String, Integer> inicios = new HashMap<>();
    private static ShadowActivity.PermissionsRequest ultimoPedido;
    /** The services the app binds: Paho's MqttAndroidClient binds its MqttService. */
    private static final String[] ENLAZABLES = {"org.eclipse.paho.android.service.MqttService"};

    private Entorno() {
    }

    /** Starts the broker (once per JVM) and the backend stand-in with the given data file. */
    public static synchronized void iniciarServicios(String rutaDatos) throws Exception {
        if (broker == null) {
            Properties p = new Properties();
            p.setProperty("host", "127.0.0.1");
            p.setProperty("port", "1883");
            p.setProperty("allow_anonymous", "true");
            p.setProperty("persistence_enabled", "false");
            p.setProperty("websocket_port", "disabled");
            broker = new io.moquette.broker.Server();
            broker.startServer(new io.moquette.broker.config.MemoryConfig(p));
        }
        ServidorCentral.iniciar(rutaDatos);
        // the device's media player plays the app's sounds (a few seconds each, ready at once)
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        for (String nombre : ENLAZABLES) {
            // the previous test's bound service still holds its broker connections: Android ends it with its process
            ServiceController<? extends Service> c = servicios.get(nombre);
            if (c != null) {
                try {
                    c.destroy();
                } catch (RuntimeException e) {
                    System.err.println("Entorno: fin de " + nombre + ": " + e);
                }
            }
        }
        servicios.clear();
        inicios.clear();
        // a test is a new process: the process-wide lifecycle (a static that outlives the last test's
        // application) starts with no activity started, so the app sees its first screen come to the front
        Object proceso = androidx.lifecycle.ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(proceso, "mStartedCounter", 0);
        ReflectionHelpers.setField(proceso, "mResumedCounter", 0);
        ReflectionHelpers.setField(proceso, "mPauseSent", true);
        ReflectionHelpers.setField(proceso, "mStopSent", true);
        // nor with the observers the earlier applications added to it
        androidx.lifecycle.LifecycleRegistry registro = (androidx.lifecycle.LifecycleRegistry) ((androidx.lifecycle.LifecycleOwner) proceso).getLifecycle();
        List<Object> observadores = new ArrayList<>();
        for (Map.Entry<?, ?> e : (Iterable<Map.Entry<?, ?>>) ReflectionHelpers.getField(registro, "mObserverMap")) {
            observadores.add(e.getKey());
        }
        for (Object o : observadores) {
            if (o != RuntimeEnvironment.getApplication()) {
                registro.removeObserver((androidx.lifecycle.LifecycleObserver) o);
            }
        }
        // and at rest: the last test's screens (never stopped) left it started; this application isn't told
        if (registro.getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
            observadores.retainAll(Arrays.asList(RuntimeEnvironment.getApplication()));
            observadores.forEach(o -> registro.removeObserver((androidx.lifecycle.LifecycleObserver) o));
            registro.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
            observadores.forEach(o -> registro.addObserver((androidx.lifecycle.LifecycleObserver) o));
        }
        // Android creates the manifest's content providers when the process starts (Robolectric on first use);
        // lifecycle-process's one starts that process-wide lifecycle
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo proveedor : info.providers) {
                ContentProviderClient cliente = app.getContentResolver().acquireContentProviderClient(proveedor.authority);
                if (cliente != null) {
                    cliente.close();
                }
            }
        }
    }

    public static void iniciarServicios() throws Exception {
        iniciarServicios(DATOS);
    }

    /**
     * Grants every permission the manifest asks for, as a driver does at the first start, with the
     * special ones the app sends him to the settings for (drawing over other apps, notification
     * policy, battery optimisation).
     */
    public static void concederPermisos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    /**
     * Runs the main looper, the clock advancing by the given step, until the condition holds or the
     * real time runs out (background work such as HTTP calls goes on meanwhile).
     */
    public static boolean esperar(BooleanSupplier condicion, long pasoMs, long maxMs) {
        long fin = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < fin) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pasoMs));
            if (condicion.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static boolean esperar(BooleanSupplier condicion) {
        return esperar(condicion, 50, 15000);
    }

    /** Starts an activity as Android does (created, started, resumed, visible). */
    public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), clase);
        }
        ActivityController<T> c = Robolectric.buildActivity(clase, intent).setup();
        return c.get();
    }

    /**
     * Hands on what the app asked Android for since the last call: answers the screen's permission
     * request as the driver does (granted), starts each service it started (one instance per class, as
     * Android keeps it) and opens the last activity it started, which it returns (null if none).
     */
    @SuppressWarnings("unchecked")
    public static Activity despachar(Activity actual) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepararEnlaces(app);
        if (actual != null) {
            ShadowActivity.PermissionsRequest pedido = shadowOf(actual).getLastRequestedPermission();
            if (pedido != null && pedido != ultimoPedido) {
                ultimoPedido = pedido;
                int[] concedidos = new int[pedido.requestedPermissions.length];
                actual.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, concedidos);
            }
        }
        // a service the app stopped, or that stopped itself after its latest start, ends (onDestroy)
        Intent parada;
        while ((parada = shadowOf(app).getNextStoppedService()) != null) {
            if (parada.getComponent() != null) {
                finalizar(parada.getComponent().getClassName());
            }
        }
        for (String nombre : new ArrayList<>(servicios.keySet())) {
            ShadowService sombra = shadowOf(servicios.get(nombre).get());
            int hasta = Math.max(sombra.getStopSelfId(), sombra.getStopSelfResultId());
            if (sombra.isStoppedBySelf() && (hasta == 0 || hasta == inicios.getOrDefault(nombre, 0))) {
                finalizar(nombre);
            }
        }
        Intent servicio;
        while ((servicio = shadowOf(app).getNextStartedService()) != null) {
            if (servicio.getComponent() == null) {
                continue;
            }
            String nombre = servicio.getComponent().getClassName();
            ServiceController<? extends Service> c = servicios.get(nombre);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(nombre), servicio).create();
                contextoPropio(c.get());
                servicios.put(nombre, c);
            }
            int inicio = inicios.getOrDefault(nombre, 0) + 1;
            inicios.put(nombre, inicio);
            c.withIntent(servicio).startCommand(0, inicio);
        }
        informarServicios(app);
        Intent ultima = null;
        Intent siguiente;
        while ((siguiente = shadowOf(app).getNextStartedActivity()) != null) {
            // a permission request (answered above) is no screen; it may be listed after the screen that followed it
            if (!"org.robolectric.permissioncontroller".equals(siguiente.getPackage())) {
                ultima = siguiente;
            }
        }
        if (ultima == null || ultima.getComponent() == null) {
            return null;
        }
        return abrir((Class<? extends Activity>) Class.forName(ultima.getComponent().getClassName()), ultima);
    }

    /**
     * Android creates a service the app binds and hands the app its binder. Each service the app binds is
     * created here before the app can bind it (one instance, the same that the app's starts reach) and its
     * binder registered for the app's bind intent.
     */
    @SuppressWarnings("unchecked")
    private static void prepararEnlaces(Application app) throws Exception {
        for (String nombre : ENLAZABLES) {
            if (!servicios.containsKey(nombre)) {
                Intent enlace = new Intent().setClassName(app, nombre);
                ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) Class.forName(nombre), enlace).create();
                contextoPropio(c.get());
                servicios.put(nombre, c);
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(enlace, enlace.getComponent(), c.get().onBind(enlace));
            }
        }
    }

    /** The running instance of a service that despachar started (null if none). */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T servicio(Class<T> clase) {
        ServiceController<? extends Service> c = servicios.get(clase.getName());
        return c == null ? null : (T) c.get();
    }

    /** Android ends a running service (e.g. to free memory): destroyed; a later start creates a new instance. */
    public static void destruirServicio(Class<? extends Service> clase) {
        finalizar(clase.getName());
    }

    /** Android's ActivityManager reports the app's running services. */
    private static void informarServicios(Application app) {
        List<ActivityManager.RunningServiceInfo> corriendo = new ArrayList<>();
        for (String nombre : servicios.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, nombre);
            info.process = app.getPackageName();
            info.started = true;
            corriendo.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(corriendo);
    }

    /** Ends a running service as Android does once it is stopped (a bound one stays while it is bound). */
    private static void finalizar(String nombre) {
        ServiceController<? extends Service> c = servicios.get(nombre);
        if (c != null && !Arrays.asList(ENLAZABLES).contains(nombre)) {
            servicios.remove(nombre);
            inicios.remove(nombre);
            c.destroy();
            informarServicios(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Android gives each service its own context whose outer context is the service (the views it inflates
     * have the service as their context); Robolectric attaches services to the application's context.
     */
    private static void contextoPropio(Service servicio) {
        Context propio = servicio.getBaseContext().createConfigurationContext(servicio.getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(propio, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, servicio));
        ReflectionHelpers.setField(ContextWrapper.class, servicio, "mBase", propio);
    }

    /**
     * Launches the app from its launcher as Android does (the driver grants what it asks) and follows
     * it until it settles; returns the screen shown. Each screen and dialog shown goes to the log given
     * (may be null).
     */
    public static Activity arrancar(Consumer<String> registro) throws Exception {
        concederPermisos();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActCloudSync.class.getName());
        return seguir(abrir(ActCloudSync.class, lanzador), registro);
    }

    /**
     * Follows the app from the given screen, the clock running, until nothing new happens for a
     * while (no new screen, no new dialog); returns the screen shown then.
     */
    public static Activity seguir(Activity actual, Consumer<String> registro) throws Exception {
        if (registro != null) {
            registro.accept("pantalla: " + actual.getClass().getSimpleName() + " " + textos(actual));
        }
        Dialog ultimoDialogo = ShadowDialog.getLatestDialog();
        for (int quieto = 0; quieto < 3; ) {
            esperar(() -> false, 250, 700);
            Activity siguiente = despachar(actual);
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (siguiente != null) {
                actual = siguiente;
                if (registro != null) {
                    registro.accept("pantalla: " + actual.getClass().getSimpleName() + " " + textos(actual));
                }
                quieto = 0;
            } else if (dialogo != null && dialogo != ultimoDialogo && dialogo.isShowing()) {
                ultimoDialogo = dialogo;
                if (registro != null) {
                    registro.accept("  dialogo: " + textos(dialogo.getWindow().getDecorView()));
                }
                quieto = 0;
            } else if (enCurso()) {
                quieto = 0;
            } else {
                quieto++;
            }
        }
        return actual;
    }

    /** true while the app's background work (its HTTP connections, async tasks) is running. */
    private static boolean enCurso() {
        for (Thread hilo : Thread.getAllStackTraces().keySet()) {
            String nombre = hilo.getName();
            if ((nombre.startsWith("HttpConexion") || nombre.startsWith("AsyncTask"))
                    && (hilo.getState() == Thread.State.RUNNABLE || hilo.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A driver's first start: the app launched, the activation code typed on the activation screen
     * and sent; returns the screen the app settles on (the main screen when the code is known).
     */
    public static Activity activar(String codigo) throws Exception {
        Activity actual = arrancar(null);
        ((TextView) actual.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        actual.findViewById(R.id.codactivacion_btn_verificar).performClick();
        return seguir(actual, null);
    }

    /** The visible texts of an activity's window, in the order of its views. */
    public static List<String> textos(Activity actividad) {
        return textos(actividad.getWindow().getDecorView());
    }

    public static List<String> textos(View raiz) {
        List<String> textos = new ArrayList<>();
        juntarTextos(raiz, textos);
        return textos;
    }

    /** The visible view under raiz showing exactly that text (trimmed), or null. */
    public static View porTexto(View raiz, String texto) {
        if (raiz.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (raiz instanceof TextView && texto.equals(String.valueOf(((TextView) raiz).getText()).trim())) {
            return raiz;
        }
        if (raiz instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) raiz;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = porTexto(g.getChildAt(i), texto);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the visible view under raiz showing that text, or its nearest parent listening for clicks. */
    public static void pulsar(View raiz, String texto) {
        View vista = porTexto(raiz, texto);
        if (vista == null) {
            throw new AssertionError("sin '" + texto + "' en " + textos(raiz));
        }
        while (!vista.hasOnClickListeners() && vista.getParent() instanceof View) {
            vista = (View) vista.getParent();
        }
        vista.performClick();
    }

    private static void juntarTextos(View v, List<String> textos) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                textos.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                juntarTextos(g.getChildAt(i), textos);
            }
        }
    }

    //*****************************
    //		THE STAND-IN'S DATA AND THE COMPANY'S PARAMETERS
    //*****************************

    /** A copy of the stand-in's data file with the given change, for iniciarServicios(ruta); returns its path. */
    public static String datos(Consumer<JsonObject> cambio) throws Exception {
        JsonObject datos = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATOS)), StandardCharsets.UTF_8)).getAsJsonObject();
        cambio.accept(datos);
        Path archivo = Files.createTempFile("datos", ".json");
        archivo.toFile().deleteOnExit();
        Files.write(archivo, datos.toString().getBytes(StandardCharsets.UTF_8));
        return archivo.toString();
    }

    /** A copy of the stand-in's data with the given company parameters (name, value, ...) set. */
    public static String datosCon(String... nombreValor) throws Exception {
        return datos(d -> {
            for (int i = 0; i < nombreValor.length; i += 2) {
                parametro(d, nombreValor[i], nombreValor[i + 1]);
            }
        });
    }

    /** The service of the data with that id (to seed it). */
    public static JsonObject servicioDe(JsonObject datos, int idServicio) {
        for (JsonElement e : datos.getAsJsonArray("servicios")) {
            if (e.getAsJsonObject().get("idServicio").getAsInt() == idServicio) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("sin servicio " + idServicio);
    }

    /** Adds (or replaces) a parameter of the company in the data, as the masters download brings it. */
    public static void parametro(JsonObject datos, String nombre, String valor) {
        JsonArray lista = datos.getAsJsonArray("listParametro");
        int id = 0;
        for (JsonElement e : lista) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("nombreParametro").getAsString().equals(nombre)) {
                p.addProperty("valorParametro", valor);
                return;
            }
            id = Math.max(id, p.get("idParametro").getAsInt());
        }
        JsonObject p = new JsonObject();
        p.addProperty("idParametro", id + 1);
        p.addProperty("nombreParametro", nombre);
        p.addProperty("valorParametro", valor);
        lista.add(p);
    }

    /** Stores company parameters (name, value, ...) on the phone as the master download does (TRParametro). */
    public static void parametros(String... nombreValor) {
        List<BeanParametro> lista = new ArrayList<>();
        for (int i = 0; i < nombreValor.length; i += 2) {
            BeanParametro parametro = new BeanParametro();
            parametro.setIdParametro(1000 + Math.floorMod(nombreValor[i].hashCode(), 1000));
            parametro.setNombreParametro(nombreValor[i]);
            parametro.setValorParametro(nombreValor[i + 1]);
            lista.add(parametro);
        }
        if (!new DaoMaestros(RuntimeEnvironment.getApplication()).fnGrabarParametro(lista)) {
            throw new AssertionError("parametros no guardados");
        }
    }
}
