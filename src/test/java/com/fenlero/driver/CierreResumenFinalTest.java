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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCancelarServicio;
import com.fenlero.driver.util.Enums;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;

/**
 * J38 (final summary, payment and close) and J39 (rating the client): ActResumenServicioFinal opened
 * from the leg summary (J37), with the totals the stand-in computes from the legs and amounts.
 */
@RunWith(CorredorApp.class)
public class CierreResumenFinalTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        Entorno.activar(CierreApoyo.ACTIVACION);
    }

    /**
     * Service 2401 (zona, vale, descuento 2) at its destination, through the leg summary with the
     * parking and toll amounts raised by the given taps of "+", up to the final summary loaded.
     */
    private static ActResumenServicioFinal resumenFinal(int tapsParqueo, int tapsPeaje) {
        CierreApoyo.servicioEnDestino(2401);
        ActResumenServicio resumen = Entorno.abrir(ActResumenServicio.class, null);
        Entorno.esperar(() -> "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        Dialog montos = esperarDialogo("Montos adicionales");
        for (int i = 0; i < tapsParqueo; i++) {
            montos.findViewById(R.id.dma_btnAddParqueo).performClick();
        }
        for (int i = 0; i < tapsPeaje; i++) {
            montos.findViewById(R.id.dma_btnAddPeaje).performClick();
        }
        pulsarEnDialogo("Continuar");
        ActResumenServicioFinal fin = Entorno.abrir(ActResumenServicioFinal.class, shadowOf(resumen).getNextStartedActivity());
        Entorno.esperar(() -> !texto(fin, R.id.asrf_txvMontoTotal).isEmpty() && CierreApoyo.dialogo() == null);
        while (shadowOf(fin).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        return fin;
    }

    private static void terminar(ActResumenServicioFinal fin) {
        fin.findViewById(R.id.arsf_btnTerminarOVerificar).performClick();
        Entorno.esperar(() -> false, 50, 300);
    }

    private static void esperarCierre(ActResumenServicioFinal fin) {
        Entorno.esperar(fin::isFinishing);
        assertTrue("la pantalla sigue abierta; se ve " + CierreApoyo.textosDialogo() + " / " + toast(), fin.isFinishing());
        Intent principal = shadowOf(fin).getNextStartedActivity();
        assertEquals(ActFragPosicionActual.class.getName(), principal.getComponent().getClassName());
    }

    private static void elegirTipoPago(ActResumenServicioFinal fin, int idTipoPago) {
        fin.findViewById(R.id.arsf_btnCambiarTipoPago).performClick();
        Entorno.esperar(() -> CierreApoyo.dialogo() != null && CierreApoyo.dialogo().findViewById(R.id.dlg_tipo_serv_list) != null
                && ((ListView) CierreApoyo.dialogo().findViewById(R.id.dlg_tipo_serv_list)).getAdapter() != null);
        ListView lista = CierreApoyo.dialogo().findViewById(R.id.dlg_tipo_serv_list);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (((BeanTipoPago) lista.getAdapter().getItem(i)).getIdTipoPago() == idTipoPago) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, idTipoPago);
                Entorno.esperar(() -> false, 50, 500);
                return;
            }
        }
        throw new AssertionError("tipo de pago " + idTipoPago + " no ofrecido");
    }

    @Test
    public void totalesDeLaCentralYCierreConValeGuardado() {
        // the voucher number the driver typed during the trip
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "key_NumeroValeValue", "V-555");
        ActResumenServicioFinal fin = resumenFinal(7, 0);

        // tramo 10.00 + parqueo 3.50 - descuento 2.00
        assertEquals("11.50", texto(fin, R.id.asrf_txvMontoTotal));
        assertEquals("3.50", texto(fin, R.id.asrf_txvMontoParqueo));
        assertEquals("-2.00", texto(fin, R.id.asrf_txvMontoDescuento));
        assertFalse(visible(fin, R.id.arsf_lytPeaje));
        assertEquals("10.00", ((TextView) fin.findViewById(R.id.arsf_lytDetalleDestinos).findViewById(R.id.item_destino_precio)).getText().toString());
        assertEquals("Vale", texto(fin, R.id.asrf_txvTipoPago));
        assertEquals("Guardar vale", texto(fin, R.id.arsf_btnTerminarOVerificar));
        assertTrue(visible(fin, R.id.arsf_lytVale));
        // the stand-in has no voucher number for this service: the stored one is offered
        assertEquals("V-555", texto(fin, R.id.arsf_edtNumeroVale));
        assertEquals(5f, ((MaterialRatingBar) fin.findViewById(R.id.res_cal_rtb_stars)).getRating(), 0.01f);

        terminar(fin);
        esperarCierre(fin);

        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals("V-555", servicio.get("numeroVale").getAsString());
        assertEquals(3.5, servicio.get("totalParqueo").getAsDouble(), 0.001);
        assertEquals(5.0, servicio.get("estrellas").getAsDouble(), 0.001);
        DaoMaestros dao = new DaoMaestros(fin);
        assertNull(dao.fnAllServicio_ex1());
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        assertEquals("", SDPreference.fnRead(fin, "key_NumeroValeValue"));
    }

    @Test
    public void calificacionMinimaValeYCambioDeTipoDePago() {
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        MaterialRatingBar estrellas = fin.findViewById(R.id.res_cal_rtb_stars);

        // estrellas minimas 3: 3.0 does not pass, nothing is sent
        estrellas.setRating(3.0f);
        terminar(fin);
        assertEquals("Porfavor añadir un comentario a su servicio", toast());
        assertFalse(central("servicio", 2401).has("estrellas"));

        // 3.5 passes: the rating is stored, then the vale (type 1) needs its number
        estrellas.setRating(3.5f);
        ((TextView) fin.findViewById(R.id.res_cal_edt_comentario)).setText("Cliente puntual");
        terminar(fin);
        Entorno.esperar(() -> "Ingrese el número de vale.".equals(toast()));
        assertEquals("Ingrese el número de vale.", toast());
        JsonObject servicio = central("servicio", 2401);
        assertEquals(3.5, servicio.get("estrellas").getAsDouble(), 0.001);
        assertEquals("Cliente puntual", servicio.get("comentario").getAsString());
        assertEquals(14, servicio.get("estado").getAsInt());

        // the same payment type is not sent again
        elegirTipoPago(fin, 1);
        assertEquals("Ese tipo de pago ya está seleccionado.", toast());
        elegirTipoPago(fin, 2);
        Entorno.esperar(() -> "Efectivo".equals(texto(fin, R.id.asrf_txvTipoPago)));
        assertEquals(2, central("servicio", 2401).get("idTipoPago").getAsInt());
        assertEquals("Efectivo", texto(fin, R.id.asrf_txvTipoPago));
        assertEquals("Terminar", texto(fin, R.id.arsf_btnTerminarOVerificar));
        assertFalse(visible(fin, R.id.arsf_lytVale));

        terminar(fin);
        esperarCierre(fin);
        servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals(2, servicio.get("idTipoPago").getAsInt());
    }

    @Test
    public void fotoDelValeObligatoriaAntesDeVerificar() {
        CierreApoyo.parametro("TOMAR_FOTO_VALE", "1");
        CierreApoyo.parametro("FOTO_VALE_OBLIGATORIA", "1");
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-900");

        terminar(fin);
        esperarDialogo("Debe tomar la foto del vale para continuar.");
        pulsarEnDialogo("Cancelar");
        assertEquals("Recuerde que no puede terminar el servicio sin enviar la foto", toast());
        assertEquals(14, central("servicio", 2401).get("estado").getAsInt());
        assertNull(shadowOf(fin).getNextStartedActivityForResult());

        terminar(fin);
        esperarDialogo("Debe tomar la foto del vale para continuar.");
        pulsarEnDialogo("Aceptar");
        ShadowActivity.IntentForResult pedido = shadowOf(fin).getNextStartedActivityForResult();
        assertEquals(ActFotoVale.class.getName(), pedido.intent.getComponent().getClassName());
        assertSame(Enums.ProcessFoto.FOTO_VALE, pedido.intent.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        assertTrue(pedido.intent.getBooleanExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", false));
        assertEquals(2401, pedido.intent.getIntExtra("idServicio", 0));
        assertEquals(14, central("servicio", 2401).get("estado").getAsInt());

        // the photo screen reports the photo sent
        shadowOf(fin).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent());
        esperarCierre(fin);
        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals("V-900", servicio.get("numeroVale").getAsString());
    }

    @Test
    public void fotosDePeajeYParqueoHabilitanElCierre() {
        CierreApoyo.parametro("ACTIVAR_FOTO_PARQUEO_PEAJE", "1");
        CierreApoyo.parametro("FOTO_PARQUEO", "1");
        ActResumenServicioFinal fin = resumenFinal(2, 1);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-902");
        assertEquals("3.00", texto(fin, R.id.asrf_txvMontoPeaje));
        assertTrue(visible(fin, R.id.btnFotoPeajeAdicional));
        assertTrue(visible(fin, R.id.btnFotoParqueoAdicional));
        assertFalse(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        // each photo screen reports its photo sent and done (EXTRA_KEY_FOTO_CONCRETADA)
        fin.findViewById(R.id.btnFotoPeajeAdicional).performClick();
        ShadowActivity.IntentForResult peaje = shadowOf(fin).getNextStartedActivityForResult();
        assertSame(Enums.ProcessFoto.FOTO_PEAJE, peaje.intent.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        shadowOf(fin).receiveResult(peaje.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_FOTO_CONCRETADA", true));
        assertTrue(visible(fin, R.id.imgPeajeOk));
        assertFalse(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        fin.findViewById(R.id.btnFotoParqueoAdicional).performClick();
        ShadowActivity.IntentForResult parqueo = shadowOf(fin).getNextStartedActivityForResult();
        assertSame(Enums.ProcessFoto.FOTO_PARQUEO, parqueo.intent.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        shadowOf(fin).receiveResult(parqueo.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_FOTO_CONCRETADA", true));
        assertTrue(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        terminar(fin);
        esperarCierre(fin);
        JsonObject servicio = central("servicio", 2401);
        assertEquals(7, servicio.get("estado").getAsInt());
        assertEquals(3.0, servicio.get("totalPeaje").getAsDouble(), 0.001);
        assertEquals(1.0, servicio.get("totalParqueo").getAsDouble(), 0.001);
    }

    @Test
    public void cierreRechazadoPorLaCentralMuestraSuMotivo() {
        ActResumenServicioFinal fin = resumenFinal(0, 0);
        ((TextView) fin.findViewById(R.id.arsf_edtNumeroVale)).setText("V-901");
        // meanwhile the service is cancelled (the app's own cancel request)
        BeanServActEstado anular = new BeanServActEstado();
        anular.setIdServicio(2401);
        anular.setIdConductor(CierreApoyo.CONDUCTOR);
        new HttpCancelarServicio(RuntimeEnvironment.getApplication(), ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 0, anular).OnConnect();

        terminar(fin);
        esperarDialogo("El servicio fue anulado");
        assertFalse(fin.isFinishing());
        assertNotNull(new DaoMaestros(fin).fnAllServicio_ex1());
        assertEquals(8, central("servicio", 2401).get("estado").getAsInt());
    }
}
