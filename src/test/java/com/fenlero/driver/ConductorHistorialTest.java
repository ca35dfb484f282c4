/*
 * Checks the service history screen week by week, with each service's detail dialog and the vale
 * photo, and follows one closed service from the final summary to history, earnings and profile.
 * Drivers are set up through activar, which runs the real activation screen and drops the
 * main-screen start it asks for. The static helpers at the end are shared with the other Conductor
 * tests: they read texts from screens, dialogs and toasts, find a list row by its text, and read
 * the central's records.
 */
package com.fenlero.driver;

import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActHistorialServiciosGanancia;
import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.util.Enums;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * The driver's closed services week by week and the detail of each. Also holds the helpers the
 * other Conductor*Test classes share (a driver activated, parameters, dialogs, toasts, seeded data).
 */
@RunWith(CorredorApp.class)
public class ConductorHistorialTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * Driver TR1001 has a vale service (2101) and a cash service this week; detail rows and the
     * photo view show or hide by payment type.
     */
    @Test
    public void muestraLosServiciosDeLaSemanaYElDetalleDeCadaUno() throws Exception {
        activar("TR1001");
        ActHistorialServicios pantalla = abrirHistorial();

        assertEquals(semana(LocalDate.now(), DayOfWeek.MONDAY), texto(pantalla, R.id.ahsg_txvMonth));
        List<String> lista = Entorno.textos(pantalla.findViewById(R.id.ahc_listHistorial));
        assertTrue(lista.toString(), lista.containsAll(List.of("Av. Conquistadores 500, San Isidro", "Av. Diagonal 380, Miraflores",
                "Vale", "S/21.50", "Malecon de la Reserva 610, Miraflores", "Efectivo", "S/12.00")));
        // Amounts from services outside the week must not appear in the list.
        assertFalse("los de marzo de 2025 no son de esta semana", lista.contains("S/8.00"));

        //the vale service: its ticket and the vale photo
        fila(pantalla, "S/21.50").performClick();
        Dialog detalle = ShadowDialog.getLatestDialog();
        assertTrue(detalle.isShowing());
        List<String> textos = Entorno.textos(detalle.getWindow().getDecorView());
        assertTrue(textos.toString(), textos.contains("Detalle del servicio - 2101"));
        assertEquals("S/21.50", texto(detalle, R.id.dlg_hist_serv_totals));
        assertEquals("Ejecutivo", texto(detalle, R.id.dlg_hist_serv_tserv));
        assertEquals("S/5.50", texto(detalle, R.id.dlg_hist_serv_peaje));
        // The service time is shown as hours:minutes followed by day/month/year.
        assertTrue(texto(detalle, R.id.dlg_hist_serv_fserv), texto(detalle, R.id.dlg_hist_serv_fserv).matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.dlg_hist_serv_ly_nro_ticket).getVisibility());
        assertEquals("V-0101", texto(detalle, R.id.dlg_hist_serv_nro_ticket));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.dhs_viewFotoVale).getVisibility());
        pulsar(detalle.getWindow().getDecorView(), "Cerrar");
        assertFalse(detalle.isShowing());

        //the cash one: no ticket, never the vale photo; nothing left from the first
        fila(pantalla, "S/12.00").performClick();
        assertTrue(detalle.isShowing());
        assertEquals("S/12.00", texto(detalle, R.id.dlg_hist_serv_totals));
        assertEquals(View.GONE, detalle.findViewById(R.id.dlg_hist_serv_ly_nro_ticket).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.dlg_hist_serv_ly_peaje).getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.dhs_viewFotoVale).getVisibility());
        pulsar(detalle.getWindow().getDecorView(), "Cerrar");

        //the week before has nothing
        pantalla.findViewById(R.id.ahc_imb_previous).performClick();
        // An empty week swaps the main layout for the empty one.
        assertTrue(Entorno.esperar(() -> pantalla.findViewById(R.id.ahc_layout_empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, pantalla.findViewById(R.id.ahc_layout_main).getVisibility());
        assertEquals(semana(LocalDate.now().minusDays(7), DayOfWeek.MONDAY), texto(pantalla, R.id.ahsg_txvMonth));
    }

    /**
     * From the start: the service the driver closes (vale, rated 4) is in his week's history and earnings,
     * and his profile's rating report counts it, each screen opened from the main menu.
     */
    @Test
    public void desdeElArranqueElServicioCerradoSeVeEnHistorialGananciaYPerfil() throws Exception {
        // Activation returns the main screen, whose toolbar menu opens the other screens below.
        Activity principal = Entorno.activar(CierreApoyo.ACTIVACION);
        Entorno.parametros("MOSTRAR_TASA_CALIFICACION", "1", "PAREMETROS_KEY_MOSTRAR_PUNTUACION_CONDUCTOR", "1");
        // CierreResumenFinalTest builds the final summary for this service; the vale number and a
        // 4-star rating are entered before it is closed.
        ActResumenServicioFinal fin = CierreResumenFinalTest.resumenFinal(0, 0);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-2401");
        ((MaterialRatingBar) fin.findViewById(R.id.res_cal_rtb_stars)).setRating(4f);
        CierreResumenFinalTest.terminar(fin);
        CierreResumenFinalTest.esperarCierre(fin);
        Menu menu = ((Toolbar) principal.findViewById(R.id.apa_toolbar)).getMenu();

        menu.performIdentifierAction(R.id.menu_pa_historial, 0);
        // despachar returns the activity the menu action started on the main screen.
        ActHistorialServicios historial = (ActHistorialServicios) Entorno.despachar(principal);
        RecyclerView lista = historial.findViewById(R.id.ahc_listHistorial);
        assertTrue(Entorno.esperar(() -> lista.getChildCount() == 1));
        assertTrue(Entorno.textos(lista).toString(),
                Entorno.textos(lista).containsAll(List.of("Av. Victor Andres Belaunde 147, San Isidro", "Vale", "S/8.00")));
        historial.finish();

        menu.performIdentifierAction(R.id.menu_pa_ganancias, 0);
        ActHistorialServiciosGanancia ganancia = (ActHistorialServiciosGanancia) Entorno.despachar(principal);
        assertTrue(Entorno.esperar(() -> "1".equals(texto(ganancia, R.id.ahsg_txvTotalServicios))));
        assertEquals("1", texto(ganancia, R.id.ahsg_txvCantVale));
        assertEquals("S/ 8.00", texto(ganancia, R.id.ahsg_txvGananciaVale));
        assertEquals("S/8.00", texto(ganancia, R.id.ahsg_txvTotalProducido));
        ganancia.finish();

        menu.performIdentifierAction(R.id.menu_pa_perfil, 0);
        ActPerfilConductor perfil = (ActPerfilConductor) Entorno.despachar(principal);
        assertTrue(Entorno.esperar(() -> texto(perfil, R.id.txv_porcentajeCalificacion).endsWith("%")));
        // Worked numbers: a single rating of 4 gives 100.0% and an average of 4.0.
        assertEquals("100.0%", texto(perfil, R.id.txv_porcentajeCalificacion));
        assertEquals("4.0", texto(perfil, R.id.txv_estrellas_conductor));
    }

    @Test
    public void laFotoDelValeSeOfreceSoloAlValeYAlVolverConFotoSeRecarga() throws Exception {
        activar("TR1001");
        Entorno.parametros("TOMAR_FOTO_VALE", "1");
        ActHistorialServicios pantalla = abrirHistorial();

        // Even with the vale photo parameter on, the cash service's dialog offers no photo.
        fila(pantalla, "S/12.00").performClick();
        assertTrue(Entorno.esperar(() -> !dialogo().isEmpty()));
        assertTrue(dialogo(), !dialogo().contains("Tomar foto"));
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cerrar");

        fila(pantalla, "S/21.50").performClick();
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tomar foto");
        // The photo screen is started for a result, with service 2101 and the vale-photo process.
        Intent foto = shadowOf(pantalla).getNextStartedActivityForResult().intent;
        assertEquals("com.fenlero.driver.activity.ActFotoVale", foto.getComponent().getClassName());
        assertEquals(2101, foto.getIntExtra("idServicio", 0));
        assertEquals(Enums.ProcessFoto.FOTO_VALE, foto.getSerializableExtra("EXTRA_PROCESS_FOTO"));

        // A new adapter after RESULT_OK is the sign the list was reloaded.
        RecyclerView.Adapter<?> antes = ((RecyclerView) pantalla.findViewById(R.id.ahc_listHistorial)).getAdapter();
        shadowOf(pantalla).receiveResult(foto, Activity.RESULT_OK, null);
        assertTrue(Entorno.esperar(() -> ((RecyclerView) pantalla.findViewById(R.id.ahc_listHistorial)).getAdapter() != antes));
    }

    @Test
    public void laSemanaYLasFilasDelDetalleSiguenLosParametros() throws Exception {
        activar("TR1001");
        // The week starts on day 3. Only the exact token "EMP" of the display list matches, and
        // the legs are listed one by one.
        Entorno.parametros("DIA_INICIO_HISTORIAL_SERVICIOS", "3", "CONDUCTOR_MOSTRAR_DATOS_HISTORIAL_SERVICIOS", "nom-EMP",
                "CONDUCTOR_MOSTRAR_DESTINOS_Y_TOTAL_SERV_DESGLOSADO_HIST", "1");
        ActHistorialServicios pantalla = abrirHistorial();

        //3 = Wednesday
        assertEquals(semana(LocalDate.now(), DayOfWeek.WEDNESDAY), texto(pantalla, R.id.ahsg_txvMonth));
        fila(pantalla, "S/21.50").performClick();
        Dialog detalle = ShadowDialog.getLatestDialog();
        //tokens match exactly: "nom" is not NOM
        assertEquals(View.GONE, detalle.findViewById(R.id.dlg_hist_serv_lyt_nombre).getVisibility());
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.dlg_hist_serv_ly_nombre_empresa).getVisibility());
        assertEquals("Taxi Real", texto(detalle, R.id.dlg_hist_serv_nombre_empresa));
        //with its destinations (listarHistorialServicioDestino): the two legs instead of the last address
        ViewGroup destinos = detalle.findViewById(R.id.dlg_hist_serv_lyt_detalle_destinos);
        assertEquals(View.VISIBLE, destinos.getVisibility());
        assertEquals(View.GONE, detalle.findViewById(R.id.dlg_hist_serv_dir_d).getVisibility());
        // Each leg adds a "Destino:" label and its address, in leg order, instead of the single
        // destination row.
        assertEquals(List.of("Destino:", "Av. La Republica 300, San Isidro", "Destino:", "Av. Diagonal 380, Miraflores"), Entorno.textos(destinos));
    }

    @Test
    public void sinRespuestaValidaAvisaYCierraLaPantalla() throws Exception {
        activar("TR1001");
        //the central no longer knows the driver
        Entorno.iniciarServicios(Entorno.datos(d -> d.getAsJsonArray("conductores").remove(0)));
        ActHistorialServicios pantalla = Entorno.abrir(ActHistorialServicios.class, null);

        // The screen stays open until the message is accepted, and only then finishes.
        assertTrue(Entorno.esperar(() -> dialogo().contains("No se encontraron servicios.")));
        assertFalse(pantalla.isFinishing());
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(pantalla.isFinishing());
    }

    /**
     * Opens the history and waits until the adapter is set and at least one row is laid out, so
     * callers can look rows up at once.
     */
    private static ActHistorialServicios abrirHistorial() {
        ActHistorialServicios pantalla = Entorno.abrir(ActHistorialServicios.class, null);
        RecyclerView lista = pantalla.findViewById(R.id.ahc_listHistorial);
        assertTrue(Entorno.esperar(() -> lista.getAdapter() != null && lista.getChildCount() > 0));
        return pantalla;
    }

    private static View fila(ActHistorialServicios pantalla, String texto) {
        return fila((RecyclerView) pantalla.findViewById(R.id.ahc_listHistorial), texto);
    }

    /** "dd MMM - dd MMM" of the week holding the day, starting on the day given. */
    private static String semana(LocalDate dia, DayOfWeek inicio) {
        // Worked example: a Monday (1) with weeks starting Wednesday (3) gives (1 − 3 + 7) % 7 = 5
        // days back, to the Wednesday before. When the day is the start day, the result is 0. The
        // +7 keeps the operand of % from going negative.
        LocalDate desde = dia.minusDays((dia.getDayOfWeek().getValue() - inicio.getValue() + 7) % 7);
        DateTimeFormatter formato = DateTimeFormatter.ofPattern("dd MMM", Locale.getDefault());
        return formato.format(desde) + " - " + formato.format(desde.plusDays(6));
    }

    // ---- shared by the Conductor* tests ----

    /**
     * The driver's activation as he does it (code typed and sent on the activation screen): his data
     * and the company's masters stored; the main screen it then asks for is not opened.
     */
    static void activar(String codigo) throws Exception {
        Entorno.concederPermisos();
        ActCodigoActivacion activacion = Entorno.abrir(ActCodigoActivacion.class, null);
        ((TextView) activacion.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        activacion.findViewById(R.id.codactivacion_btn_verificar).performClick();
        // Waits until the next started activity is the main position screen, peeking so nothing is
        // consumed. Then every started activity is drained, so later checks see only their own.
        assertTrue(Entorno.esperar(() -> {
            Intent siguiente = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return siguiente != null && siguiente.getComponent() != null
                    && siguiente.getComponent().getClassName().endsWith("ActFragPosicionActual");
        }));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            //the main screen is not what these tests look at
        }
    }

    /** What the stand-in holds of that kind (ServidorCentral.fnLeer), as a JSON array. */
    static JsonArray central(String tipo, String id) {
        // Fails with the kind as message when the central has nothing of that kind and id;
        // otherwise the text must parse as a JSON array.
        String json = servidor.ServidorCentral.fnLeer(tipo, id);
        assertNotNull(tipo, json);
        return JsonParser.parseString(json).getAsJsonArray();
    }

    /** The row of the list that shows the text. */
    static View fila(RecyclerView lista, String texto) {
        // Only rows currently laid out are searched, and the first that shows the text is
        // returned. A miss fails with the whole list's texts in the message.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (Entorno.textos(lista.getChildAt(i)).contains(texto)) {
                return lista.getChildAt(i);
            }
        }
        throw new AssertionError("no hay fila con " + texto + " en " + Entorno.textos(lista));
    }

    static String texto(Activity pantalla, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen does not have it.
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    static String texto(Dialog dialogo, int id) {
        return ((TextView) dialogo.findViewById(id)).getText().toString();
    }

    /** The texts of the latest dialog, if it is showing; "" if none. */
    static String dialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none. A showing one gives all its texts joined with
        // " | ", so callers can use contains on one string.
        return dialogo == null || !dialogo.isShowing() ? "" : String.join(" | ", Entorno.textos(dialogo.getWindow().getDecorView()));
    }

    /**
     * Returns "" with no toast. A toast with a view gives the view's texts joined by spaces;
     * otherwise it gives the toast's own text.
     */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        return toast.getView() != null ? String.join(" ", Entorno.textos(toast.getView())) : ShadowToast.getTextOfLatestToast();
    }

}
