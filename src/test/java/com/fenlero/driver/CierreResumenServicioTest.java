/*
 * Checks the leg summary screen of a service whose driver is at a destination: how the leg is
 * priced, what the central and the local database record, and which screen it opens next. Each
 * test seeds a service with CierreApoyo.servicioEnDestino and opens the screen through
 * abrirResumen. Most tests then wait for the total shown before acting. Results are read back
 * three ways: from the screen, from the central's JSON through central and destino, and from the
 * local tables through dao. The cases cover zone pricing, a typed meter amount, adding a
 * destination, a service cancelled meanwhile, options hidden by service type or parameters, and a
 * required service amount.
 */
package com.fenlero.driver;

import static com.fenlero.driver.CierreApoyo.central;
import static com.fenlero.driver.CierreApoyo.esperarDialogo;
import static com.fenlero.driver.CierreApoyo.pulsarEnDialogo;
import static com.fenlero.driver.CierreApoyo.texto;
import static com.fenlero.driver.CierreApoyo.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCancelarServicio;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;

/** The leg summary (ActResumenServicio) at the destination, priced by the stand-in. */
@RunWith(CorredorApp.class)
public class CierreResumenServicioTest {

    /**
     * Runs before every test. The services are started before the driver is activated with
     * CierreApoyo.ACTIVACION; sinNuevoDestinoNiMontosSegunElServicioYLosParametros later restarts
     * them with changed data.
     */
    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        Entorno.activar(CierreApoyo.ACTIVACION);
    }

    /**
     * Each call builds a new DaoMaestros on the test application. Tests use it only to read what
     * the app itself stored locally.
     */
    private static DaoMaestros dao() {
        return new DaoMaestros(RuntimeEnvironment.getApplication());
    }

    private static ActResumenServicio abrirResumen() {
        ActResumenServicio resumen = Entorno.abrir(ActResumenServicio.class, null);
        // The condition never holds, so this call only lets time pass up to the limits its two
        // numbers set. That gives the screen's startup work a chance to run before the caller
        // asserts anything.
        Entorno.esperar(() -> false, 50, 300);
        return resumen;
    }

    /**
     * Scans the service's "destinos" array for the entry whose idDestino matches and returns the
     * first one found. It returns null when no entry matches, so a caller that chains .get on the
     * result throws NullPointerException instead of failing an assertion.
     */
    private static JsonObject destino(JsonObject servicio, int idDestino) {
        for (com.google.gson.JsonElement d : servicio.getAsJsonArray("destinos")) {
            if (d.getAsJsonObject().get("idDestino").getAsInt() == idDestino) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Service 2401 has a single destination, 4401. It is priced by zone, then closed with added
     * parking and toll amounts and sent on to the final summary.
     */
    @Test
    public void tramoPorZonaYMontosAdicionalesHaciaResumenFinal() {
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio resumen = abrirResumen();
        // The total appears only once the pricing answer has come back; the assertions below
        // depend on that.
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));

        // zona 1 -> zona 2 priced by the stand-in's zone rule; the app sent no tariff
        assertEquals("10.00", texto(resumen, R.id.ars_txvMontoTotal));
        // The central marks the leg processed with tariff 10 and no typed tariff, because zone
        // pricing asks nothing of the driver.
        JsonObject tramo = destino(central("servicio", 2401), 4401);
        assertTrue(tramo.get("procesado").getAsBoolean());
        assertEquals(10.0, tramo.get("tarifa").getAsDouble(), 0.001);
        assertFalse(tramo.has("tarifaDigitada"));
        // The local copy of the same leg carries the processed flag as well.
        assertEquals(1, dao().fnVerDestinos(2401).get(0).getFlagProcesada());
        // no pending destination: the driver may add one; the screen can't be left with back
        assertTrue(visible(resumen, R.id.ars_btnCrearNuevoDestino));
        // With nothing pending, back is swallowed: the screen is not finishing afterwards.
        resumen.onBackPressed();
        assertFalse(resumen.isFinishing());

        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        Dialog montos = esperarDialogo("Montos adicionales");
        // Worked case: add gives 0.50, delete gives 0, and a second delete stays at 0. If it went
        // below zero, the final add would show 0.00 instead of 0.50.
        montos.findViewById(R.id.dma_btnAddParqueo).performClick();
        montos.findViewById(R.id.dma_btnDeleteParqueo).performClick();
        montos.findViewById(R.id.dma_btnDeleteParqueo).performClick();
        montos.findViewById(R.id.dma_btnAddParqueo).performClick();
        montos.findViewById(R.id.dma_btnAddPeaje).performClick();
        assertEquals("0.50", ((TextView) montos.findViewById(R.id.dma_edtMontoParqueo)).getText().toString());
        assertEquals("3.00", ((TextView) montos.findViewById(R.id.dma_edtMontoPeaje)).getText().toString());
        // A second toll press raises the 3.00 shown to 3.50, the totalPeaje expected after
        // Continuar.
        montos.findViewById(R.id.dma_btnAddPeaje).performClick();
        pulsarEnDialogo("Continuar");

        // Continuar starts the final summary. The MontosAdicionales JSON carries parking 0.5, toll
        // 3.5 and totalPagar 0, and the same string is stored under MontoResumenServicio.
        Intent siguiente = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ActResumenServicioFinal.class.getName(), siguiente.getComponent().getClassName());
        JsonObject extras = JsonParser.parseString(siguiente.getStringExtra("MontosAdicionales")).getAsJsonObject();
        assertEquals(0.5, extras.get("totalParqueo").getAsDouble(), 0.001);
        assertEquals(3.5, extras.get("totalPeaje").getAsDouble(), 0.001);
        assertEquals(0.0, extras.get("totalPagar").getAsDouble(), 0.001);
        assertEquals(siguiente.getStringExtra("MontosAdicionales"), SDPreference.fnRead(resumen, "MontoResumenServicio"));
        // The dispatch extra names the service and the leg just closed, so the final summary knows
        // what it is closing.
        JsonObject despacho = JsonParser.parseString(siguiente.getStringExtra("PREFERENCE_KEY_DESPACHO_DESTINO")).getAsJsonObject();
        assertEquals(2401, despacho.get("idServicio").getAsInt());
        assertEquals(4401, despacho.get("idDestino").getAsInt());
        // The summary finishes itself once it has started the final one.
        assertTrue(resumen.isFinishing());
    }

    /**
     * An unparseable extra amount must not crash the dialog or move on.
     */
    @Test
    public void unMontoAdicionalIlegibleSeAvisaYLaPantallaSigue() {
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio resumen = abrirResumen();
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        Dialog montos = esperarDialogo("Montos adicionales");
        ((TextView) montos.findViewById(R.id.dma_edtMontoExtras)).setText(".");
        pulsarEnDialogo("Continuar");

        // Only the warning appears: the typed text is left as it was and the summary stays open.
        esperarDialogo("Verifique los montos ingresados.");
        assertEquals(".", ((TextView) montos.findViewById(R.id.dma_edtMontoExtras)).getText().toString());
        assertFalse(resumen.isFinishing());
    }

    /**
     * Service 2402 has a second, pending destination and is priced by typed amount, calculation
     * form 2.
     */
    @Test
    public void taximetroDigitadoYSiguienteDestinoPrecargado() {
        CierreApoyo.servicioEnDestino(2402);
        ActResumenServicio resumen = abrirResumen();

        // forma de calculo 2 (taximetro): the driver types the amount before anything is sent
        Dialog tarifa = esperarDialogo("Monto de la tarifa");
        // Nothing has been sent yet: the central still shows the leg unprocessed while the dialog
        // waits for the amount.
        assertFalse(destino(central("servicio", 2402), 4402).get("procesado").getAsBoolean());
        ((TextView) tarifa.findViewById(R.id.dmt_edtMontoTarifa)).setText("18.5");
        pulsarEnDialogo("Aceptar");
        Entorno.esperar(() -> "18.50".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        assertEquals("18.50", texto(resumen, R.id.ars_txvMontoTotal));
        JsonObject tramo = destino(central("servicio", 2402), 4402);
        assertEquals(18.5, tramo.get("tarifa").getAsDouble(), 0.001);
        assertTrue(tramo.get("procesado").getAsBoolean());
        // The refresh button for the amount is shown in this case.
        assertTrue(visible(resumen, R.id.ars_fabRefrescarMonto));

        // the second destination is pending: no new destination, the button goes on to it
        assertFalse(visible(resumen, R.id.ars_btnCrearNuevoDestino));
        // With a leg pending, the finish button is relabelled and leads on to that leg.
        assertEquals("Siguiente destino", texto(resumen, R.id.ars_btnTerminarServicio));
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        esperarDialogo("Siguiente destino");
        pulsarEnDialogo("Continuar");
        Entorno.esperar(resumen::isFinishing);

        // After Continuar the central service is in state 4. Locally the service row now points at
        // leg 4403, with that leg's origin and destination, and the multi-destination preference
        // is "1".
        assertEquals(4, central("servicio", 2402).get("estado").getAsInt());
        Intent viaje = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ActFragServicioCurso.class.getName(), viaje.getComponent().getClassName());
        BeanServicioOferta local = dao().fnAllServicio_ex1();
        assertEquals(4403, local.getIdDestino());
        assertEquals(4, local.getFlagEstado());
        assertEquals("Malecon de la Reserva 610, Miraflores", local.getDirOrigen());
        assertEquals("Av. La Republica 300, San Isidro", local.getDirDestino());
        assertEquals("1", SDPreference.fnRead(resumen, "PREF_KEY_SERVICIO_MULTIDESTINO_TRUE"));
    }

    /**
     * Adding a destination after the only leg keeps the service running with a new, open leg.
     */
    @Test
    public void nuevoDestinoContinuaElServicio() {
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio resumen = abrirResumen();
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));

        resumen.findViewById(R.id.ars_btnCrearNuevoDestino).performClick();
        esperarDialogo("¿Desea agregar un nuevo destino?");
        pulsarEnDialogo("Aceptar");
        Entorno.esperar(resumen::isFinishing);

        // The central gets a second destination numbered 2, whose origin is the address the first
        // leg ended at.
        JsonObject servicio = central("servicio", 2401);
        assertEquals(4, servicio.get("estado").getAsInt());
        JsonArray destinos = servicio.getAsJsonArray("destinos");
        assertEquals(2, destinos.size());
        JsonObject nuevo = destinos.get(1).getAsJsonObject();
        assertEquals(2, nuevo.get("numeroDestino").getAsInt());
        assertEquals("Av. Victor Andres Belaunde 147, San Isidro", nuevo.get("dirOrigen").getAsString());

        // The trip screen is opened with continuarServicio true.
        Intent viaje = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ActFragServicioCurso.class.getName(), viaje.getComponent().getClassName());
        assertTrue(viaje.getBooleanExtra("continuarServicio", false));
        // Locally the service now points at the new leg, in state 5 rather than the central's 4,
        // with its destination still undefined. Both legs are stored, and the last destination
        // number is 2.
        BeanServicioOferta local = dao().fnAllServicio_ex1();
        assertEquals(nuevo.get("idDestino").getAsInt(), local.getIdDestino());
        assertEquals(5, local.getFlagEstado());
        assertEquals("Av. Victor Andres Belaunde 147, San Isidro", local.getDirOrigen());
        assertEquals("No definido", local.getDirDestino());
        List<BeanDestino> locales = dao().fnVerDestinos(2401);
        assertEquals(2, locales.size());
        assertEquals(2, dao().fnObtenerUltimoNumeroDestino(2401));
    }

    /**
     * Service 2401 is cancelled while its summary is open. The cancel is sent with the app's own
     * request, so the summary learns of it only on its next call.
     */
    @Test
    public void servicioAnuladoAlContinuarLoTerminaEnElTelefono() {
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio resumen = abrirResumen();
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        // meanwhile the service is cancelled (the app's own cancel request)
        BeanServActEstado anular = new BeanServActEstado();
        anular.setIdServicio(2401);
        anular.setIdConductor(CierreApoyo.CONDUCTOR);
        HttpCancelarServicio cancelar = new HttpCancelarServicio(RuntimeEnvironment.getApplication(),
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 0, anular);
        // OnConnect is called directly, and the assertion right after it expects the central state
        // to be 8 already.
        cancelar.OnConnect();
        assertEquals(8, central("servicio", 2401).get("estado").getAsInt());

        resumen.findViewById(R.id.ars_btnCrearNuevoDestino).performClick();
        esperarDialogo("¿Desea agregar un nuevo destino?");
        pulsarEnDialogo("Aceptar");
        // Asking for a new destination on the cancelled service shows this message instead of
        // creating one.
        esperarDialogo("El servicio ya no es válido.");

        // The phone drops the service: no local service row, and the driver's current service is
        // back to 0. The central still has only its one destination.
        assertNull(dao().fnAllServicio_ex1());
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        assertEquals(1, central("servicio", 2401).getAsJsonArray("destinos").size());
        pulsarEnDialogo("Aceptar");
        // Accepting the message goes to the main position screen.
        Intent principal = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ActFragPosicionActual.class.getName(), principal.getComponent().getClassName());
    }

    /**
     * No new destination for the base's reservation mode 6, type 8 or the company's parameter; types 8 and 3
     * and the parameter hiding the amounts go straight to the final summary, without the amounts dialog.
     */
    @Test
    public void sinNuevoDestinoNiMontosSegunElServicioYLosParametros() throws Exception {
        // Services are restarted with service 2401 given modoReserva 6, replacing what preparar
        // set up. In that mode the new-destination button is hidden.
        Entorno.iniciarServicios(Entorno.datos(d -> Entorno.servicioDe(d, 2401).addProperty("modoReserva", 6)));
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio reserva = abrirResumen();
        Entorno.esperar(() -> "10.00".equals(texto(reserva, R.id.ars_txvMontoTotal)));
        assertFalse(visible(reserva, R.id.ars_btnCrearNuevoDestino));

        // the same service taken again without that mode
        Entorno.iniciarServicios();
        CierreApoyo.servicioEnDestino(2401);
        BeanServicioOferta local = dao().fnAllServicio_ex1();
        // Worked cases: type 8 hides the new-destination button and type 3 shows it. Both go
        // straight to the final summary with no amounts dialog.
        for (int tipo : new int[]{8, 3}) {
            local.setTipoServicio(tipo);
            // The type is changed in the local row, and each pass opens a new summary that reads
            // it.
            dao().fnActualizarServicioUOferta(local);
            ActResumenServicio resumen = abrirResumen();
            Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
            assertEquals("tipo " + tipo, tipo == 3, visible(resumen, R.id.ars_btnCrearNuevoDestino));
            resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
            assertNull(CierreApoyo.dialogo());
            assertEquals(ActResumenServicioFinal.class.getName(), shadowOf(resumen).getNextStartedActivity().getComponent().getClassName());
        }

        // Back to type 1. The first parameter hides the new-destination button; the second skips
        // the amounts dialog.
        local.setTipoServicio(1);
        dao().fnActualizarServicioUOferta(local);
        Entorno.parametros("CONDUCTOR_DESACTIVAR_CONTINUAR_SERVICIO", "1");
        Entorno.parametros("OCULTAR_MONTOS_ADICIONALES", "1");
        ActResumenServicio resumen = abrirResumen();
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        assertFalse(visible(resumen, R.id.ars_btnCrearNuevoDestino));
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        assertNull(CierreApoyo.dialogo());
        Intent siguiente = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ActResumenServicioFinal.class.getName(), siguiente.getComponent().getClassName());
        // Even without the dialog, the amounts are still passed on, with parking 0.
        assertEquals(0.0, JsonParser.parseString(siguiente.getStringExtra("MontosAdicionales")).getAsJsonObject()
                .get("totalParqueo").getAsDouble(), 0.001);
    }

    /**
     * Service 2403: the typed tariff is sent for the leg, and the service amount must also be
     * typed before the service can be closed.
     */
    @Test
    public void tipoSieteExigeElMontoYLoEnviaComoTotal() {
        CierreApoyo.servicioEnDestino(2403);
        ActResumenServicio resumen = abrirResumen();

        Dialog tarifa = esperarDialogo("Monto de la tarifa");
        ((TextView) tarifa.findViewById(R.id.dmt_edtMontoTarifa)).setText("25");
        pulsarEnDialogo("Aceptar");
        // Waits on the central rather than the screen: the leg turns processed with the typed 25
        // as its tariff.
        Entorno.esperar(() -> destino(central("servicio", 2403), 4404).get("procesado").getAsBoolean());
        assertEquals(25.0, destino(central("servicio", 2403), 4404).get("tarifa").getAsDouble(), 0.001);
        assertTrue(visible(resumen, R.id.ars_lytIngreseMonto));

        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        // Finishing with the amount field empty warns the driver and starts nothing.
        esperarDialogo("Por favor, Ingrese el monto del servicio");
        pulsarEnDialogo("Aceptar");
        assertNull(shadowOf(resumen).getNextStartedActivity());

        ((TextView) resumen.findViewById(R.id.ars_edtIngreseMonto)).setText("30");
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        esperarDialogo("Montos adicionales");
        pulsarEnDialogo("Continuar");
        Intent siguiente = shadowOf(resumen).getNextStartedActivity();
        assertNotNull(siguiente);
        JsonObject extras = JsonParser.parseString(siguiente.getStringExtra("MontosAdicionales")).getAsJsonObject();
        assertEquals(30.0, extras.get("totalPagar").getAsDouble(), 0.001);
    }
}
