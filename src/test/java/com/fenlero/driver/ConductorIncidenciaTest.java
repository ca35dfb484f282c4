/*
 * Runs the past-service detail screen and the incident report screen under Robolectric, then
 * checks what the central stored. preparar calls Entorno.iniciarServicios and then activar with
 * TR1001 before every test. Each test opens an activity with Entorno.abrir, passing an intent that
 * carries the extras the screen reads. Outcomes are read in three ways: dialog text through
 * dialogo, presses through pulsar, and the central's "registros" of kind "INCIDENCIA" through
 * ultimaIncidencia. Records stay in the central for the whole test, so a later count also shows
 * whether an earlier submit was kept or refused.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.activar;
import static com.fenlero.driver.ConductorHistorialTest.central;
import static com.fenlero.driver.ConductorHistorialTest.dialogo;
import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.ConductorHistorialTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.fenlero.driver.activity.ActDetalleServicio;
import com.fenlero.driver.activity.ActReportarIncidenciaDetalle;
import com.fenlero.driver.bean.BeanHistorialServicioDet;

import pe.com.selnelia.bean.BeanMapper;

/**
 * A past service's detail and the incident the driver reports on it
 * (api/service/GuardarIncidenciaConductor).
 */
@RunWith(CorredorApp.class)
public class ConductorIncidenciaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        activar("TR1001");
    }

    @Test
    public void reportaUnaIncidenciaDesdeElDetalleDelServicio() throws Exception {
        // The detail screen takes the whole service as JSON in the "beanServicio" extra, so these
        // fields alone decide what it shows.
        BeanHistorialServicioDet servicio = new BeanHistorialServicioDet();
        servicio.setIdServicio(2101);
        servicio.setTipoServicio("Ejecutivo");
        servicio.setIdTipoPago(1);
        servicio.setTotal(21.5);
        servicio.setCurrencySymbol("S/");
        servicio.setDtfecha("16/12/2026 03:45:00");
        servicio.setDirOrigen("Av. Conquistadores 500, San Isidro");
        servicio.setDirDestino("Av. Diagonal 380, Miraflores");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetalleServicio.class)
                .putExtra("beanServicio", BeanMapper.toJson(servicio));
        ActDetalleServicio detalle = Entorno.abrir(ActDetalleServicio.class, intent);

        // The title joins the service type and id, and the total 21.5 with symbol "S/" is shown
        // with two decimals as "S/21.50". The date is shown time first and then day, without
        // seconds.
        assertEquals("Servicio en Ejecutivo N° 2101", texto(detalle, R.id.dlg_hist_serv_title));
        assertEquals("S/21.50", texto(detalle, R.id.dlg_hist_serv_totals));
        assertEquals("03:45 16/12/2026", texto(detalle, R.id.dlg_hist_serv_fserv));
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.dhs_viewFotoVale).getVisibility());

        // Tapping the "Otros" card starts the report screen. despachar returns the started
        // activity, which is why it can be cast.
        detalle.findViewById(R.id.cv_reporte_otros).performClick();
        ActReportarIncidenciaDetalle reporte = (ActReportarIncidenciaDetalle) Entorno.despachar(detalle);
        // The report screen uses the chosen category as its title, and "Otros" opens straight on
        // the free-text box.
        assertEquals("Otros", reporte.getTitle().toString());
        assertEquals(View.VISIBLE, reporte.findViewById(R.id.view_introducir_texto).getVisibility());
        ((TextView) reporte.findViewById(R.id.tv_observaciones)).setText("El pasajero olvido una mochila");
        reporte.findViewById(R.id.btnEnviar).performClick();

        assertTrue(Entorno.esperar(() -> dialogo().contains("Su reporte fue enviado correctamente.")));
        JsonObject incidencia = ultimaIncidencia(1);
        assertEquals("1001", incidencia.get("idConductor").getAsString());
        assertEquals(2101, incidencia.get("idServicio").getAsInt());
        assertEquals("Otros", incidencia.getAsJsonObject("incidencia").get("categoria").getAsString());
        // The detail is built as option text, a space and then the observations. "Otros" adds no
        // option text, so the sent detail starts with a space (compare "Choque golpe leve" below).
        assertEquals(" El pasajero olvido una mochila", incidencia.getAsJsonObject("incidencia").get("detalle").getAsString());
        // Closing the success dialog with "Entendido" is what finishes the report screen.
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Entendido");
        assertTrue(reporte.isFinishing());
    }

    @Test
    public void emergenciaEnviaLaOpcionTocadaYUnRechazoMuestraElError() throws Exception {
        // "Emergencia" opens on the list of options with the text box hidden, unlike "Otros".
        ActReportarIncidenciaDetalle emergencia = abrirReporte("Emergencia");
        assertEquals(View.GONE, emergencia.findViewById(R.id.view_introducir_texto).getVisibility());
        assertEquals(View.VISIBLE, emergencia.findViewById(R.id.view_opciones).getVisibility());
        //"Otros" only opens the text; the option then goes at once, with the text after it
        emergencia.findViewById(R.id.cv_otros).performClick();
        assertEquals(View.VISIBLE, emergencia.findViewById(R.id.view_introducir_texto).getVisibility());
        ((TextView) emergencia.findViewById(R.id.tv_observaciones)).setText("golpe leve");
        // Tapping an option card sends the report at once, with the text typed before it appended.
        emergencia.findViewById(R.id.cv_choque).performClick();
        assertTrue(Entorno.esperar(() -> dialogo().contains("Su reporte fue enviado correctamente.")));
        JsonObject incidencia = ultimaIncidencia(1);
        assertEquals("Emergencia", incidencia.getAsJsonObject("incidencia").get("categoria").getAsString());
        assertEquals("Choque golpe leve", incidencia.getAsJsonObject("incidencia").get("detalle").getAsString());

        //nothing described: the central refuses it and the screen stays with the error
        ActReportarIncidenciaDetalle tarifa = abrirReporte("Error en la tarifa");
        tarifa.findViewById(R.id.btnEnviar).performClick();
        assertTrue(Entorno.esperar(() -> dialogo().contains("Ha ocurrido un error al enviar la incidencia. Por favor, vuelva a intentarlo")));
        // The count is still 1, so the refused submit left no second record.
        assertEquals(1, central("registros", "INCIDENCIA").size());
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        // After an error the screen stays open so the driver can retry.
        assertFalse(tarifa.isFinishing());
    }

    /**
     * Opens the report screen directly for service 2101, with the category given as the
     * "idCategoria" string extra.
     */
    private static ActReportarIncidenciaDetalle abrirReporte(String categoria) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActReportarIncidenciaDetalle.class)
                .putExtra("idCategoria", categoria).putExtra("idServicio", 2101);
        return Entorno.abrir(ActReportarIncidenciaDetalle.class, intent);
    }

    /** The last incident the stand-in stored, as the app sent it; there must be that many. */
    private static JsonObject ultimaIncidencia(int cantidad) {
        JsonArray registros = central("registros", "INCIDENCIA");
        assertEquals(cantidad, registros.size());
        // Records are kept in arrival order, so with cantidad 1 this reads index 0. Each stored
        // record keeps the request body as a string in its "json" field, which is parsed here.
        String json = registros.get(cantidad - 1).getAsJsonObject().get("json").getAsString();
        return com.google.gson.JsonParser.parseString(json).getAsJsonObject();
    }
}
