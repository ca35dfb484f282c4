/*
 * Exercises the screen of services waiting by zone or by stop, opened with the KEY_PROCESS extra
 * set to KEY_PROCESS_ZONA or KEY_PROCESS_PARADERO. The tests cover listing and sorting rows,
 * taking a service through the detail and confirm dialogs, and reading the result back from the
 * server. Each row shows four texts, and as the tests trace, the third counts the services waiting
 * there. Rows and dialogs are found by their text: filas and fila lay out the RecyclerView before
 * reading it, and pulsar clicks the nearest clickable view. Checks on assignment query the REST
 * API directly through consultar and enviar.
 */
package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActServicioCurso;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;
import com.fenlero.driver.dao.DaoMaestros;

/**
 * Services waiting by zone or by stop (paradero), taken from the list. Also holds the helpers the
 * other Trabajo*Test classes share (a driver activated, seeded data, the stand-in's answers, dialogs).
 */
@RunWith(CorredorApp.class)
public class TrabajoZonasTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void tomaServicioDeUnaZonaYLaCentralYaNoLoOfrece() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        // abrirZonas returns only once the list has rows, so the selector and rows below are
        // already loaded.
        ActServiciosDisponiblesPorZonas pantalla = abrirZonas(ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);

        assertEquals(List.of("Todas", "Miraflores", "San Isidro"), zonasDelSelector(pantalla));
        assertEquals("Todas", ((BeanDisponiblePorZonasDet) selector(pantalla).getSelectedItem()).getNombreZona());
        // Four texts per row, in display order. Miraflores' third text, 2, matches the two
        // services its detail dialog lists below, N°2001 and N°2002.
        assertEquals(List.of("Miraflores", "0", "2", "0.0", "San Isidro", "0", "1", "0.0"), filas(pantalla));

        fila(pantalla, "Miraflores").performClick();
        Dialog detalle = esperarDialogo("Servicios disponibles");
        assertTrue(Entorno.textos(detalle.getWindow().getDecorView()).containsAll(List.of("N°2001", "N°2002")));

        // Picking a service asks for confirmation before it is taken.
        pulsar(detalle.getWindow().getDecorView(), "N°2001");
        pulsar(esperarDialogo("¿Desea tomar este servicio?").getWindow().getDecorView(), "Aceptar");
        // On success the list screen finishes, and the server then reports 2001 as driver 1001's
        // service in course.
        assertTrue(Entorno.esperar(pantalla::isFinishing));
        assertEquals(2001, consultar("api/service/recuperaServicio?idConductor=1001").get("idServicio").getAsInt());

        // A fresh screen loads the counts again: Miraflores drops from 2 to 1 now that 2001 is
        // taken, while San Isidro stays at 1.
        ActServiciosDisponiblesPorZonas otra = abrirZonas(ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);
        assertEquals(List.of("Miraflores", "0", "1", "0.0", "San Isidro", "0", "1", "0.0"), filas(otra));
    }

    /**
     * Run from the start (launcher, activation, main screen): the main menu's stops and zones show the
     * stand-in's waiting services; one is taken, the list closes, and the menu's "Servicio en curso" shows it
     * and, recovered, the trip screen opens with it.
     */
    @Test
    public void desdeElInicioTomaDeUnaZonaYLlegaAlViajeConEse() throws Exception {
        // Entorno.activar returns the activity left in front, which must be the main position
        // screen; its toolbar menu opens each list below.
        Activity principal = Entorno.activar("TR1001");
        assertTrue(String.valueOf(principal), principal instanceof ActFragPosicionActual);
        Menu menu = ((Toolbar) principal.findViewById(R.id.apa_toolbar)).getMenu();

        menu.performIdentifierAction(R.id.menu_pa_paraderos, 0);
        ActServiciosDisponiblesPorZonas paraderos = (ActServiciosDisponiblesPorZonas) Entorno.despachar(principal);
        // Eight texts means both stops have loaded, at four texts each.
        assertTrue(Entorno.esperar(() -> filas(paraderos).size() == 8));
        List<String> paradero = filas(paraderos);
        // The row is located by name, so this check does not depend on the order the stops arrive
        // in.
        int kennedy = paradero.indexOf("Paradero Parque Kennedy");
        assertEquals(paradero.toString(), List.of("Paradero Parque Kennedy", "0", "1", "0.0"), paradero.subList(kennedy, kennedy + 4));
        // The stops list is closed before the zones item is used from the same menu.
        paraderos.finish();

        menu.performIdentifierAction(R.id.menu_pa_zonas, 0);
        ActServiciosDisponiblesPorZonas zonas = (ActServiciosDisponiblesPorZonas) Entorno.despachar(principal);
        assertTrue(Entorno.esperar(() -> filas(zonas).equals(List.of("Miraflores", "0", "2", "0.0", "San Isidro", "0", "1", "0.0"))));
        fila(zonas, "Miraflores").performClick();
        pulsar(esperarDialogo("Servicios disponibles").getWindow().getDecorView(), "N°2001");
        pulsar(esperarDialogo("¿Desea tomar este servicio?").getWindow().getDecorView(), "Aceptar");
        assertTrue(Entorno.esperar(zonas::isFinishing));

        menu.performIdentifierAction(R.id.menu_pa_servicio_curso, 0);
        ActServicioCurso curso = (ActServicioCurso) Entorno.despachar(principal);
        assertTrue(Entorno.esperar(() -> curso.findViewById(R.id.ar_layout_main).getVisibility() == View.VISIBLE));
        assertEquals("Servicio N° 2001", curso.getTitle().toString());
        curso.findViewById(R.id.item_recuperar_servicio).performClick();
        // Recovering from the in-course screen starts the trip screen, which by then reads 2001
        // from local storage.
        ActFragServicioCurso viaje = (ActFragServicioCurso) Entorno.despachar(curso);
        assertEquals(2001, new DaoMaestros(viaje).fnAllServicio_ex1().getIdServicio());
        assertTrue(Entorno.textos(viaje).contains("Av. Victor Andres Belaunde 147, San Isidro"));
    }

    @Test
    public void conServicioEnCursoLaCentralRechazaConCodigo3YLaPantallaSeCierra() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        // The first take leaves 2001 in course for driver 1001, so the second take, of 2003 in San
        // Isidro, is refused by the server.
        tomarDeZona("Miraflores", "N°2001");
        ActServiciosDisponiblesPorZonas pantalla = tomarDeZona("San Isidro", "N°2003");

        Dialog error = esperarDialogo("No se pudo tomar el servicio (código 3). Comuníquese con Taxi Real.");
        // The refusal dialog keeps the screen open until its Aceptar is pressed, and the server
        // still holds the first service.
        assertFalse(pantalla.isFinishing());
        pulsar(error.getWindow().getDecorView(), "Aceptar");
        assertTrue(pantalla.isFinishing());
        assertEquals(2001, consultar("api/service/recuperaServicio?idConductor=1001").get("idServicio").getAsInt());
    }

    @Test
    public void paraderosOrdenadosSinDetalleYOrdenQueSigueAlRefrescar() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        ActServiciosDisponiblesPorZonas pantalla = abrirZonas(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO);

        // Stops mode fills the selector with Todas first, then the stops.
        assertEquals(List.of("Todas", "Paradero Centro Empresarial", "Paradero Parque Kennedy"), zonasDelSelector(pantalla));
        assertEquals("Paraderos", ((TextView) pantalla.findViewById(R.id.adpz_txvZona)).getText().toString());
        // panic, messages and the auto-refresh bar belong to other companies
        assertEquals(View.GONE, pantalla.findViewById(R.id.adpz_viewPanico).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.adpz_viewMensaje).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.serv_c_pgb_loading).getVisibility());

        // Tapping the services header orders rows by their third text, highest first: Kennedy with
        // 1 comes before Centro Empresarial with 0.
        pantalla.findViewById(R.id.adpz_viewServicios).performClick();
        assertEquals(List.of("Paradero Parque Kennedy", "0", "1", "0.0", "Paradero Centro Empresarial", "0", "0", "0.0"), filas(pantalla));
        // Tapping the zone header orders rows by name, which puts Centro Empresarial first.
        pantalla.findViewById(R.id.adpz_viewZona).performClick();
        assertEquals("Paradero Centro Empresarial", filas(pantalla).get(0));

        // meanwhile another driver takes the service waiting at Parque Kennedy; the refreshed list shows it gone
        // and keeps the order the driver chose
        enviar("api/Conductor/AutoAsignacionQR", "{\"idServicio\":2001,\"idMovil\":\"503\",\"idConductor\":\"1002\"}");
        // After driver 1002 on vehicle 503 takes 2001 through the self-assignment endpoint,
        // Kennedy's count falls from 1 to 0 and the rows stay ordered by name.
        pantalla.findViewById(R.id.disponibles_btn_refrescar).performClick();
        assertTrue(Entorno.esperar(() -> filas(pantalla).equals(
                List.of("Paradero Centro Empresarial", "0", "0", "0.0", "Paradero Parque Kennedy", "0", "0", "0.0"))));

        // Position 2 is Paradero Parque Kennedy because Todas holds position 0; choosing it leaves
        // only that row.
        selector(pantalla).setSelection(2);
        assertTrue(Entorno.esperar(() -> filas(pantalla).equals(List.of("Paradero Parque Kennedy", "0", "0", "0.0"))));

        // The dialog shown before the tap is kept, so an unchanged latest dialog after the wait
        // proves that the stop row opened no detail.
        Dialog antes = ShadowDialog.getLatestDialog();
        fila(pantalla, "Paradero Parque Kennedy").performClick();
        Entorno.esperar(() -> false, 100, 1500);
        assertTrue(ShadowDialog.getLatestDialog() == antes);
    }

    @Test
    public void refrescarSinZonasCargadasNoFallaYSinExtraProcessLaPantallaNoAbre() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        // out of coverage: the zone list is never asked for, so the selector stays empty
        ConnectivityManager red = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(red).setActiveNetworkInfo(null);
        // abrirZonasSinEsperar is used because no rows ever appear here, which would make
        // abrirZonas fail its wait.
        ActServiciosDisponiblesPorZonas pantalla = abrirZonasSinEsperar(ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);
        // With no zones loaded the selector has no selected item. Refreshing then must not throw,
        // add rows or close the screen.
        assertNull(selector(pantalla).getSelectedItem());
        pantalla.findViewById(R.id.disponibles_btn_refrescar).performClick();
        Entorno.esperar(() -> false, 100, 500);
        assertTrue(filas(pantalla).isEmpty());
        assertFalse(pantalla.isFinishing());

        // Opened with no intent, and so without the KEY_PROCESS extra, the screen's start raises a
        // RuntimeException, which is caught so the test can assert it happened.
        Exception fallo = null;
        try {
            Entorno.abrir(ActServiciosDisponiblesPorZonas.class, null);
        } catch (RuntimeException ex) {
            fallo = ex;
        }
        assertNotNull(fallo);
    }

    @Test
    public void conParametroNoClickeableLosServiciosNoSePuedenTomar() throws Exception {
        // Adds the parameter NO_CLICKEABLE_SERVICIOS_DISPONIBLES_ZONAS with value 1 to the loaded
        // parameter list.
        Entorno.iniciarServicios(Entorno.datos(d -> {
            JsonObject p = new JsonObject();
            p.addProperty("idParametro", 90);
            p.addProperty("nombreParametro", "NO_CLICKEABLE_SERVICIOS_DISPONIBLES_ZONAS");
            p.addProperty("valorParametro", "1");
            d.getAsJsonArray("listParametro").add(p);
        }));
        ConductorHistorialTest.activar("TR1001");
        ActServiciosDisponiblesPorZonas pantalla = abrirZonas(ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);
        fila(pantalla, "Miraflores").performClick();
        Dialog detalle = esperarDialogo("Servicios disponibles");
        pulsar(detalle.getWindow().getDecorView(), "N°2001");
        Entorno.esperar(() -> false, 100, 1000);
        // Picking N°2001 opened nothing new, since the detail dialog is still the latest. The
        // server's idServicio of 0 for driver 1001 shows nothing was taken.
        assertTrue(ShadowDialog.getLatestDialog() == detalle);
        assertEquals(0, consultar("api/service/recuperaServicio?idConductor=1001").get("idServicio").getAsInt());
    }

    //*****************************
    //		Apoyo
    //*****************************

    private ActServiciosDisponiblesPorZonas tomarDeZona(String zona, String servicio) throws Exception {
        // Takes the given service from the given zone, then waits until either the screen finishes
        // (taken) or a shown dialog mentions código (refused). The screen is returned in both
        // cases so callers can assert on either outcome.
        ActServiciosDisponiblesPorZonas pantalla = abrirZonas(ActServiciosDisponiblesPorZonas.KEY_PROCESS_ZONA);
        fila(pantalla, zona).performClick();
        pulsar(esperarDialogo("Servicios disponibles").getWindow().getDecorView(), servicio);
        pulsar(esperarDialogo("¿Desea tomar este servicio?").getWindow().getDecorView(), "Aceptar");
        // && binds tighter than ||, so the three dialog checks form one alternative to the screen
        // finishing; the wait's result is not asserted here.
        Entorno.esperar(() -> pantalla.isFinishing() || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && Entorno.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("código"));
        return pantalla;
    }

    private static ActServiciosDisponiblesPorZonas abrirZonas(String proceso) {
        ActServiciosDisponiblesPorZonas pantalla = abrirZonasSinEsperar(proceso);
        // Fails the test if the list never gets a row.
        assertTrue(Entorno.esperar(() -> !filas(pantalla).isEmpty()));
        return pantalla;
    }

    private static ActServiciosDisponiblesPorZonas abrirZonasSinEsperar(String proceso) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActServiciosDisponiblesPorZonas.class);
        // The KEY_PROCESS extra chooses between zones and stops; the screen starts without any
        // wait for data.
        intent.putExtra(ActServiciosDisponiblesPorZonas.KEY_PROCESS, proceso);
        return Entorno.abrir(ActServiciosDisponiblesPorZonas.class, intent);
    }

    private static Spinner selector(Activity pantalla) {
        return pantalla.findViewById(R.id.disponibles_spn_zonas);
    }

    private static List<String> zonasDelSelector(Activity pantalla) {
        List<String> zonas = new ArrayList<>();
        Spinner spinner = selector(pantalla);
        // Reads the spinner's adapter items, each a BeanDisponiblePorZonasDet, in position order.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            zonas.add(((BeanDisponiblePorZonasDet) spinner.getAdapter().getItem(i)).getNombreZona());
        }
        return zonas;
    }

    /** The texts of the zone rows, in the order shown. */
    private static List<String> filas(Activity pantalla) {
        RecyclerView lista = pantalla.findViewById(R.id.disponibles_list);
        // A RecyclerView creates its row views only during layout, so it is measured and laid out
        // at a fixed 1080 by 1920 before its texts are read; rows that do not fit in that height
        // are not created.
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 1920);
        return Entorno.textos(lista);
    }

    private static View fila(Activity pantalla, String zona) {
        RecyclerView lista = pantalla.findViewById(R.id.disponibles_list);
        // Called for its layout side effect, so the children scanned below exist.
        filas(pantalla);
        for (int i = 0; i < lista.getChildCount(); i++) {
            // Returns the first child row whose texts hold the name as one exact entry.
            if (Entorno.textos(lista.getChildAt(i)).contains(zona)) {
                return lista.getChildAt(i);
            }
        }
        // When no row matches, the error lists the texts on screen.
        throw new AssertionError("sin fila " + zona + ": " + filas(pantalla));
    }

    //*****************************
    //		Compartido con los otros Trabajo*Test
    //*****************************

    /** What the stand-in's REST API answers to a GET of that path (as any client reads it). */
    static JsonObject consultar(String ruta) throws Exception {
        // The path is appended to the wsrest base. getInputStream throws IOException when the
        // server answers with an error status, so a failing query fails the test.
        HttpURLConnection conexion = (HttpURLConnection) new URL("http://127.0.0.1:8085/wsrest/" + ruta).openConnection();
        try (InputStream entrada = conexion.getInputStream()) {
            // The body must be a JSON object, or getAsJsonObject throws.
            return JsonParser.parseString(new String(entrada.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            // The connection is released whether reading succeeds or not.
            conexion.disconnect();
        }
    }

    /** What the stand-in's REST API answers to a POST of that JSON (as another driver's phone sends it). */
    static JsonObject enviar(String ruta, String json) throws Exception {
        HttpURLConnection conexion = (HttpURLConnection) new URL("http://127.0.0.1:8085/wsrest/" + ruta).openConnection();
        conexion.setRequestMethod("POST");
        // Without setDoOutput, getOutputStream would refuse to give a stream for the body.
        conexion.setDoOutput(true);
        conexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The output stream is closed before the response is read, which ends the request body.
        try (OutputStream salida = conexion.getOutputStream()) {
            salida.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream entrada = conexion.getInputStream()) {
            return JsonParser.parseString(new String(entrada.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            conexion.disconnect();
        }
    }

    /** Waits until the latest dialog shown holds that text. */
    static Dialog esperarDialogo(String texto) {
        // The latest dialog counts only while it is showing and holds the text as one exact entry;
        // an earlier dialog with that text does not count. If the wait returns false, the
        // assertion message names the text.
        assertTrue("sin dialogo: " + texto, Entorno.esperar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            return dialogo != null && dialogo.isShowing() && Entorno.textos(dialogo.getWindow().getDecorView()).contains(texto);
        }));
        // The dialog is fetched again after the wait; it is the one that matched unless another
        // was shown in between.
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the view showing that text (or its clickable parent). */
    static void pulsar(View raiz, String texto) {
        // Finds the first visible view, depth first, whose trimmed text equals the given text.
        View vista = buscar(raiz, texto);
        if (vista == null) {
            throw new AssertionError("sin vista '" + texto + "' en " + Entorno.textos(raiz));
        }
        // A matching label may have no listener of its own, so the click goes to the nearest
        // ancestor that has one. If none does, the topmost view reached is clicked, and
        // performClick finds no listener to call.
        while (!vista.hasOnClickListeners() && vista.getParent() instanceof View) {
            vista = (View) vista.getParent();
        }
        vista.performClick();
    }

    private static View buscar(View v, String texto) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden texts
        // are never matched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only TextViews are matched, and their text is trimmed first, so surrounding spaces do
        // not matter.
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof RecyclerView) {
            // Lists are laid out before their children are searched, for the same reason as in
            // filas.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View encontrada = buscar(((ViewGroup) v).getChildAt(i), texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        // null tells the caller, including the parent loop, that this branch holds no match.
        return null;
    }
}
