/*
 * Exercises ActResumenServicioFinal, the last closing screen, against the test central server. The
 * screen shows the totals the central computes from the leg and the extra amounts. It lets the
 * driver change the payment type, rate the client, enter a voucher number or DNI and take the
 * photos that are required. Closing sets the service state on the central and starts
 * ActFragPosicionActual. Most tests use resumenFinal, which puts service 2401 at its destination,
 * taps the parking and toll "+" buttons and opens the final screen with the intent the leg summary
 * started. terminar presses the close button, and esperarCierre checks that the screen finished.
 */
package com.fenlero.driver;

import static com.fenlero.driver.CierreApoyo.central;
import static com.fenlero.driver.CierreApoyo.esperarDialogo;
import static com.fenlero.driver.CierreApoyo.pulsarEnDialogo;
import static com.fenlero.driver.CierreApoyo.texto;
import static com.fenlero.driver.CierreApoyo.toast;
import static com.fenlero.driver.CierreApoyo.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.activity.ActServicioCurso;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCancelarServicio;
import com.fenlero.driver.util.Enums;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import servidor.ServidorCentral;

/**
 * The final summary, payment and close, and rating the client: ActResumenServicioFinal opened
 * from the leg summary, with the totals the stand-in computes from the legs and amounts.
 */
@RunWith(CorredorApp.class)
public class CierreResumenFinalTest {

    /** The main screen the driver's first start settled on. */
    private Activity principal;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        // The activation returns the main screen it settled on, and the first test navigates from
        // it.
        principal = Entorno.activar(CierreApoyo.ACTIVACION);
    }

    /**
     * Service 2401 (zona, vale, descuento 2) at its destination, through the leg summary with the
     * parking and toll amounts raised by the given taps of "+", up to the final summary loaded.
     */
    static ActResumenServicioFinal resumenFinal(int tapsParqueo, int tapsPeaje) {
        // Puts the service at its destination so that the leg summary can price it.
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio resumen = Entorno.abrir(ActResumenServicio.class, null);
        // The leg summary shows 10.00 only after the central has priced the leg, so the test waits
        // for it before closing.
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        Dialog montos = esperarDialogo("Montos adicionales");
        // Each parking tap adds 0.50, so 7 taps make 3.50 and 2 taps make 1.00. A toll tap adds
        // 3.00.
        for (int i = 0; i < tapsParqueo; i++) {
            montos.findViewById(R.id.dma_btnAddParqueo).performClick();
        }
        for (int i = 0; i < tapsPeaje; i++) {
            montos.findViewById(R.id.dma_btnAddPeaje).performClick();
        }
        pulsarEnDialogo("Continuar");
        // The final screen opens with the intent the leg summary started, so it receives the
        // amounts chosen in the dialog.
        ActResumenServicioFinal fin = Entorno.abrir(ActResumenServicioFinal.class, shadowOf(resumen).getNextStartedActivity());
        // The screen is loaded once the total is filled and no dialog is left open.
        Entorno.esperar(() -> !texto(fin, R.id.asrf_txvMontoTotal).isEmpty() && CierreApoyo.dialogo() == null);
        // Empties the record of activities started for a result. Later reads then see only
        // requests made after loading, and the assertNull in the mandatory-photo test depends on
        // this.
        while (shadowOf(fin).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        return fin;
    }

    static void terminar(ActResumenServicioFinal fin) {
        fin.findViewById(R.id.arsf_btnTerminarOVerificar).performClick();
        // Waits a fixed span for the close request and whatever it shows.
        Entorno.esperar(() -> false, 50, 300);
    }

    static void esperarCierre(ActResumenServicioFinal fin) {
        Entorno.esperar(fin::isFinishing);
        // On failure, the message lists the dialog texts and the last toast, to show what kept the
        // screen open.
        assertTrue("la pantalla sigue abierta; se ve " + CierreApoyo.textosDialogo() + " / " + toast(), fin.isFinishing());
        Intent principal = shadowOf(fin).getNextStartedActivity();
        // A finished close starts the main position screen.
        assertEquals(ActFragPosicionActual.class.getName(), principal.getComponent().getClassName());
    }

    static void elegirTipoPago(ActResumenServicioFinal fin, int idTipoPago) {
        fin.findViewById(R.id.arsf_btnCambiarTipoPago).performClick();
        // Waits for the payment-type dialog, its list and the list's adapter, because the options
        // arrive after the dialog opens.
        Entorno.esperar(() -> CierreApoyo.dialogo() != null && CierreApoyo.dialogo().findViewById(R.id.dlg_tipo_serv_list) != null
                && ((ListView) CierreApoyo.dialogo().findViewById(R.id.dlg_tipo_serv_list)).getAdapter() != null);
        ListView lista = CierreApoyo.dialogo().findViewById(R.id.dlg_tipo_serv_list);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((BeanTipoPago) lista.getAdapter().getItem(i)).getIdTipoPago() == idTipoPago) {
                // Clicks the row whose bean holds the wanted id and passes that id as the row id.
                // The method returns after a short wait so that the change can reach the central.
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, idTipoPago);
                Entorno.esperar(() -> false, 50, 500);
                return;
            }
        }
        // Fails the test when the wanted payment type is not offered in the list.
        throw new AssertionError("tipo de pago " + idTipoPago + " no ofrecido");
    }

    /**
     * From the start: the base assigns service 2401 (cash) to the driver, who resumes it from the main
     * menu, drives it to the destination and closes it: the leg priced by the stand-in, the payment
     * changed to vale, the empty voucher refused, the voucher and the rating sent, the vale photo
     * uploaded, and he is back on the main screen.
     */
    @Test
    public void desdeElArranqueUnServicioLlegaAlDestinoYSeCierraConTodoSuPago() throws Exception {
        assertTrue(String.valueOf(principal), principal instanceof ActFragPosicionActual);
        // Restarts the services with service 2401 in state 2 and payment type 2, which the screen
        // shows as Efectivo.
        Entorno.iniciarServicios(Entorno.datos(d -> {
            JsonObject servicio = Entorno.servicioDe(d, 2401);
            servicio.addProperty("estado", 2);
            servicio.addProperty("idTipoPago", 2);
        }));
        Entorno.parametros("TOMAR_FOTO_VALE", "1");
        Entorno.parametros("SUBIR_FOTO_CONDUCTOR", "1");

        ((Toolbar) principal.findViewById(R.id.apa_toolbar)).getMenu().performIdentifierAction(R.id.menu_pa_servicio_curso, 0);
        ActServicioCurso curso = (ActServicioCurso) Entorno.despachar(principal);
        // The screen is ready once its main layout becomes visible.
        Entorno.esperar(() -> curso.findViewById(R.id.ar_layout_main).getVisibility() == View.VISIBLE);
        curso.findViewById(R.id.item_recuperar_servicio).performClick();
        ActFragServicioCurso viaje = (ActFragServicioCurso) Entorno.despachar(curso);
        ServicioCursoTest.iniciarViaje(viaje);
        ServicioCursoTest.gps(ServicioCursoTest.DESTINO_LAT, ServicioCursoTest.DESTINO_LNG);
        viaje.findViewById(R.id.serv_c_btn_termino).performClick();
        ServicioCursoTest.pulsar(ServicioCursoTest.s(R.string.dialog_aceptar));
        // Pressing the end button at the destination and accepting the dialog must leave the
        // service in state 14.
        assertTrue(ServicioCursoTest.esperarEstado(14));

        ActResumenServicio resumen = (ActResumenServicio) Entorno.despachar(viaje);
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        assertEquals("10.00", texto(resumen, R.id.ars_txvMontoTotal));
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        esperarDialogo("Montos adicionales");
        pulsarEnDialogo("Continuar");
        ActResumenServicioFinal fin = (ActResumenServicioFinal) Entorno.despachar(resumen);
        // With no extras, the total is the 10.00 leg less the 2.00 discount, which gives 8.00.
        Entorno.esperar(() -> "8.00".equals(texto(fin, R.id.asrf_txvMontoTotal)));
        assertEquals("8.00", texto(fin, R.id.asrf_txvMontoTotal));
        assertEquals("Efectivo", texto(fin, R.id.asrf_txvTipoPago));

        // Type 1 is the vale, and choosing it turns the close button into "Guardar vale".
        elegirTipoPago(fin, 1);
        Entorno.esperar(() -> "Vale".equals(texto(fin, R.id.asrf_txvTipoPago)));
        assertEquals("Guardar vale", texto(fin, R.id.arsf_btnTerminarOVerificar));
        ((MaterialRatingBar) fin.findViewById(R.id.res_cal_rtb_stars)).setRating(4f);
        terminar(fin);
        Entorno.esperar(() -> "Ingrese el número de vale.".equals(toast()));
        // The first close is refused with this toast because the voucher number is still empty.
        assertEquals("Ingrese el número de vale.", toast());
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-777");
        terminar(fin);
        // With TOMAR_FOTO_VALE on, a typed voucher leads to the offer to take its photo.
        esperarDialogo("¿Desea tomar la foto del vale?");
        pulsarEnDialogo("Aceptar");

        // The photo screen is opened with the intent the final screen requested, and
        // CierreApoyo.devolver hands its result back.
        ShadowActivity.IntentForResult pedido = shadowOf(fin).getNextStartedActivityForResult();
        ActFotoVale foto = Entorno.abrir(ActFotoVale.class, pedido.intent);
        CierreApoyo.elegirDeGaleria(foto, 800, 600);
        foto.findViewById(R.id.af_btnGuardarFoto).performClick();
        esperarDialogo("La foto se envió correctamente.");
        pulsarEnDialogo("Aceptar");
        CierreApoyo.devolver(fin, pedido, foto);
        esperarCierre(fin);

        JsonObject servicio = central("servicio", 2401);
        // After closing, the central holds state 7 together with the vale payment, the voucher
        // number and the 4-star rating.
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals(1, servicio.get("idTipoPago").getAsInt());
        assertEquals("V-777", servicio.get("numeroVale").getAsString());
        assertEquals(4.0, servicio.get("estrellas").getAsDouble(), 0.001);
        List<JsonObject> fotos = CierreApoyo.fotos();
        assertEquals(1, fotos.size());
        assertEquals(2401, fotos.get(0).get("idServicio").getAsInt());
        assertEquals(1, fotos.get(0).get("idTipoFoto").getAsInt());
        // The local database no longer holds a service in progress.
        assertNull(new DaoMaestros(fin).fnAllServicio_ex1());
    }

    @Test
    public void totalesDeLaCentralYCierreConValeGuardado() {
        // the voucher number the driver typed during the trip
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "key_NumeroValeValue", "V-555");
        // Seven parking taps and no toll.
        ActResumenServicioFinal fin = resumenFinal(7, 0);

        // tramo 10.00 + parqueo 3.50 - descuento 2.00
        assertEquals("11.50", texto(fin, R.id.asrf_txvMontoTotal));
        assertEquals("3.50", texto(fin, R.id.asrf_txvMontoParqueo));
        // The discount is shown as a negative amount.
        assertEquals("-2.00", texto(fin, R.id.asrf_txvMontoDescuento));
        // With no toll amount, the toll row is hidden.
        assertFalse(visible(fin, R.id.arsf_lytPeaje));
        // The leg price appears in the destination detail row.
        assertEquals("10.00", ((TextView) fin.findViewById(R.id.arsf_lytDetalleDestinos).findViewById(R.id.item_destino_precio)).getText().toString());
        assertEquals("Vale", texto(fin, R.id.asrf_txvTipoPago));
        assertEquals("Guardar vale", texto(fin, R.id.arsf_btnTerminarOVerificar));
        assertTrue(visible(fin, R.id.arsf_lytVale));
        // the stand-in has no voucher number for this service: the stored one is offered
        assertEquals("V-555", texto(fin, R.id.arsf_edtNumeroVale));
        // The rating starts at 5 stars.
        assertEquals(5f, ((MaterialRatingBar) fin.findViewById(R.id.res_cal_rtb_stars)).getRating(), 0.01f);

        // The stored voucher and the default rating are enough to close in one press.
        terminar(fin);
        esperarCierre(fin);

        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals("V-555", servicio.get("numeroVale").getAsString());
        // The parking total the central keeps is the 3.50 from the seven taps.
        assertEquals(3.5, servicio.get("totalParqueo").getAsDouble(), 0.001);
        assertEquals(5.0, servicio.get("estrellas").getAsDouble(), 0.001);
        DaoMaestros dao = new DaoMaestros(fin);
        assertNull(dao.fnAllServicio_ex1());
        // Closing clears the driver's service in progress and blanks the stored voucher number.
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        assertEquals("", SDPreference.fnRead(fin, "key_NumeroValeValue"));
    }

    @Test
    public void calificacionMinimaValeYCambioDeTipoDePago() {
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        MaterialRatingBar estrellas = fin.findViewById(R.id.res_cal_rtb_stars);

        // estrellas minimas 3: 3.0 without a comment does not pass, nothing is sent
        estrellas.setRating(3.0f);
        terminar(fin);
        // The close is stopped by this toast before anything is sent.
        assertEquals("Porfavor añadir un comentario a su servicio", toast());
        // The central's service record has no rating yet.
        assertFalse(central("servicio", 2401).has("estrellas"));

        // with a comment it passes: the rating is stored, then the vale (type 1) needs its number
        ((TextView) fin.findViewById(R.id.res_cal_edt_comentario)).setText("Cliente puntual");
        terminar(fin);
        Entorno.esperar(() -> "Ingrese el número de vale.".equals(toast()));
        assertEquals("Ingrese el número de vale.", toast());
        JsonObject servicio = central("servicio", 2401);
        assertEquals(3.0, servicio.get("estrellas").getAsDouble(), 0.001);
        assertEquals("Cliente puntual", servicio.get("comentario").getAsString());
        // The rating and the comment are saved, yet the state stays 14 because the vale still
        // lacks its number.
        assertEquals(14, servicio.get("estado").getAsInt());

        // the same payment type is not sent again
        elegirTipoPago(fin, 1);
        // Choosing the current type only raises this toast.
        assertEquals("Ese tipo de pago ya está seleccionado.", toast());
        elegirTipoPago(fin, 2);
        Entorno.esperar(() -> "Efectivo".equals(texto(fin, R.id.asrf_txvTipoPago)));
        // The change reaches the central before the screen label updates.
        assertEquals(2, central("servicio", 2401).get("idTipoPago").getAsInt());
        assertEquals("Efectivo", texto(fin, R.id.asrf_txvTipoPago));
        // Cash closes with "Terminar" and hides the voucher field.
        assertEquals("Terminar", texto(fin, R.id.arsf_btnTerminarOVerificar));
        assertFalse(visible(fin, R.id.arsf_lytVale));

        terminar(fin);
        esperarCierre(fin);
        servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        // Closing under cash leaves state 7 and payment type 2 on the central.
        assertEquals(2, servicio.get("idTipoPago").getAsInt());
    }

    @Test
    public void fotoDelValeObligatoriaAntesDeVerificar() {
        Entorno.parametros("TOMAR_FOTO_VALE", "1");
        Entorno.parametros("FOTO_VALE_OBLIGATORIA", "1");
        // Photo taking is on and the vale photo is mandatory.
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-900");

        terminar(fin);
        esperarDialogo("Debe tomar la foto del vale para continuar.");
        pulsarEnDialogo("Cancelar");
        // Declining the photo keeps the service open, with a reminder toast.
        assertEquals("Recuerde que no puede terminar el servicio sin enviar la foto", toast());
        assertEquals(14, central("servicio", 2401).get("estado").getAsInt());
        // Nothing was started, because resumenFinal emptied the earlier requests.
        assertNull(shadowOf(fin).getNextStartedActivityForResult());

        terminar(fin);
        esperarDialogo("Debe tomar la foto del vale para continuar.");
        // Accepting starts the photo screen for a result.
        pulsarEnDialogo("Aceptar");
        ShadowActivity.IntentForResult pedido = shadowOf(fin).getNextStartedActivityForResult();
        assertEquals(ActFotoVale.class.getName(), pedido.intent.getComponent().getClassName());
        assertSame(Enums.ProcessFoto.FOTO_VALE, pedido.intent.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        // The request opens the vale photo with validation on, for service 2401.
        assertTrue(pedido.intent.getBooleanExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", false));
        assertEquals(2401, pedido.intent.getIntExtra("idServicio", 0));
        // Starting the photo screen alone does not close the service, which stays in state 14.
        assertEquals(14, central("servicio", 2401).get("estado").getAsInt());

        // the photo screen reports the photo sent
        shadowOf(fin).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent());
        // Here an empty RESULT_OK intent is enough for the screen to close.
        esperarCierre(fin);
        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals("V-900", servicio.get("numeroVale").getAsString());
    }

    @Test
    public void fotosDePeajeYParqueoHabilitanElCierre() {
        Entorno.parametros("ACTIVAR_FOTO_PARQUEO_PEAJE", "1");
        Entorno.parametros("FOTO_PARQUEO", "1");
        // Two parking taps and one toll tap make 1.00 parking and 3.00 toll.
        ActResumenServicioFinal fin = resumenFinal(2, 1);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-902");
        assertEquals("3.00", texto(fin, R.id.asrf_txvMontoPeaje));
        assertTrue(visible(fin, R.id.btnFotoPeajeAdicional));
        assertTrue(visible(fin, R.id.btnFotoParqueoAdicional));
        // With both photo buttons shown, closing stays disabled until their photos are done.
        assertFalse(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        // each photo screen reports its photo sent and done (EXTRA_KEY_FOTO_CONCRETADA)
        fin.findViewById(R.id.btnFotoPeajeAdicional).performClick();
        ShadowActivity.IntentForResult peaje = shadowOf(fin).getNextStartedActivityForResult();
        assertSame(Enums.ProcessFoto.FOTO_PEAJE, peaje.intent.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        shadowOf(fin).receiveResult(peaje.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_FOTO_CONCRETADA", true));
        assertTrue(visible(fin, R.id.imgPeajeOk));
        // The toll photo alone shows its check mark but leaves closing disabled.
        assertFalse(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        fin.findViewById(R.id.btnFotoParqueoAdicional).performClick();
        ShadowActivity.IntentForResult parqueo = shadowOf(fin).getNextStartedActivityForResult();
        assertSame(Enums.ProcessFoto.FOTO_PARQUEO, parqueo.intent.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        shadowOf(fin).receiveResult(parqueo.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_FOTO_CONCRETADA", true));
        // Closing is enabled only once the parking photo is done as well.
        assertTrue(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        terminar(fin);
        esperarCierre(fin);
        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals(3.0, servicio.get("totalPeaje").getAsDouble(), 0.001);
        // The central keeps the toll and parking totals from the taps.
        assertEquals(1.0, servicio.get("totalParqueo").getAsDouble(), 0.001);
    }

    /** The electronic vale (6) asks no voucher number: its DNI field is shown and the DNI typed is sent. */
    @Test
    public void elValeElectronicoPideElDniYNoElVale() throws Exception {
        // Adds payment type 6 to the master data before the services start, so that the dialog
        // offers it.
        Entorno.iniciarServicios(Entorno.datos(d -> d.getAsJsonArray("listTipoPago")
                .add(JsonParser.parseString("{\"idTipoPago\": 6, \"descripcion\": \"Vale electronico\"}"))));
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        // The DNI field starts hidden while the payment is vale.
        assertFalse(visible(fin, R.id.arsf_lytDni));
        elegirTipoPago(fin, 6);
        // Waits until both the central has the new type and the DNI field is shown.
        Entorno.esperar(() -> central("servicio", 2401).get("idTipoPago").getAsInt() == 6 && visible(fin, R.id.arsf_lytDni));
        assertFalse(visible(fin, R.id.arsf_lytVale));
        // The electronic vale hides the voucher field and closes with "Terminar".
        assertEquals("Terminar", texto(fin, R.id.arsf_btnTerminarOVerificar));

        ((TextView) fin.findViewById(R.id.arsf_edtDni)).setText("40506070");
        terminar(fin);
        esperarCierre(fin);
        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        // The typed DNI is stored on the central when the service closes.
        assertEquals("40506070", servicio.get("nroDni").getAsString());
    }

    /** Without the totals (the central unreachable), closing starts the screen again with the same amounts. */
    @Test
    public void sinLosTotalesCerrarReiniciaLaPantalla() {
        Entorno.parametros("ACTIVAR_CALIFICAR", "0");
        // The central is stopped before the screen opens, so no totals can load.
        CierreApoyo.servicioEnDestino(2401);
        ServidorCentral.detener();
        // The amounts and the destination travel as JSON extras, as the leg summary would pass
        // them.
        String montos = "{\"totalParqueo\":1.5,\"totalPeaje\":0.0,\"totalExtras\":0.0,\"totalOtro\":0.0}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActResumenServicioFinal.class)
                .putExtra("MontosAdicionales", montos).putExtra("PREFERENCE_KEY_DESPACHO_DESTINO", "{\"idServicio\":2401}");
        ActResumenServicioFinal fin = Entorno.abrir(ActResumenServicioFinal.class, intent);
        Entorno.esperar(() -> false, 100, 1500);
        // With no totals from the central, the total stays at 0.00.
        assertEquals("0.00", texto(fin, R.id.asrf_txvMontoTotal));

        terminar(fin);
        // Closing finishes this screen and starts a new one of the same class.
        assertTrue(fin.isFinishing());
        Intent otra = shadowOf(fin).getNextStartedActivity();
        assertEquals(ActResumenServicioFinal.class.getName(), otra.getComponent().getClassName());
        // The new screen receives the same amounts string unchanged.
        assertEquals(montos, otra.getStringExtra("MontosAdicionales"));
    }

    @Test
    public void cierreRechazadoPorLaCentralMuestraSuMotivo() {
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-901");
        // meanwhile the service is cancelled (the app's own cancel request)
        BeanServActEstado anular = new BeanServActEstado();
        anular.setIdServicio(2401);
        anular.setIdConductor(CierreApoyo.CONDUCTOR);
        // OnConnect sends the cancel request straight away, before the driver presses close.
        new HttpCancelarServicio(RuntimeEnvironment.getApplication(), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 0, anular).OnConnect();

        terminar(fin);
        esperarDialogo("El servicio fue anulado");
        // The central refuses the close, its dialog names the cancellation, and the screen stays
        // open.
        assertFalse(fin.isFinishing());
        // The local database still holds the service after the refused close.
        assertNotNull(new DaoMaestros(fin).fnAllServicio_ex1());
        // The central keeps state 8, set by the cancel request, rather than the closed state.
        assertEquals(8, central("servicio", 2401).get("estado").getAsInt());
    }
}
