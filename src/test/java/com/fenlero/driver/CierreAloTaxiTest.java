/*
 * Drives the AloTaxi build's closing screens end to end and checks what reaches the central's
 * records and the next screen's Intent. Each test first takes a service to its destination through
 * `resumen`, and `resumenFinal` goes on through the passengers and amounts dialogs into the final
 * summary. The dialog and toast helpers read the latest shown one, so each test runs its steps in
 * order and resets toasts between checks. The toll test covers the passengers list and the 100
 * cap, the payment test walks a chain of payment-type changes, and the courier test covers the
 * photo and the delivery-state dialogs.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;

/**
 * The closing rules of AloTaxi's build (COD_NEXUS_CLIENT NXVALO in its params.properties): the toll picked
 * from the company's list with its cap, the payment-type changes it forbids and the courier's
 * delivery question.
 */
@RunWith(CierreAloTaxiTest.Corredor.class)
public class CierreAloTaxiTest {

    /** The runner of AloTaxi's build: the app's package with params.properties naming that client. */
    public static class Corredor extends CorredorApp {

        public Corredor(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected String parametro() {
            // The returned line is the params.properties entry the runner gives the app, so this
            // build behaves as client NXVALO.
            return "COD_NEXUS_CLIENT=NXVALO";
        }
    }

    @Before
    public void preparar() throws Exception {
        // the central of AloTaxi: its code, the abono (4) and vale electronico (6) payments, a toll above the cap;
        // service 2401 paid by abono, 2403 a courier service (type 100)
        Entorno.iniciarServicios(Entorno.datos(d -> {
            d.getAsJsonObject("empresa").addProperty("codCliente", "NXVALO");
            // Ids 4 and 6 join the payment list so the final summary can offer them as change
            // targets.
            d.getAsJsonArray("listTipoPago").add(JsonParser.parseString("{\"idTipoPago\": 4, \"descripcion\": \"Abono\"}"));
            d.getAsJsonArray("listTipoPago").add(JsonParser.parseString("{\"idTipoPago\": 6, \"descripcion\": \"Vale electronico\"}"));
            // The 120.0 toll is above the 100 cap, so the first test can pick it and see it
            // refused.
            d.getAsJsonArray("peajes").add(JsonParser.parseString("{\"descripcion\": \"Peaje Aeropuerto\", \"monto\": 120.0}"));
            Entorno.servicioDe(d, 2401).addProperty("idTipoPago", 4);
            JsonObject courier = Entorno.servicioDe(d, 2403);
            courier.addProperty("tipoServicio", 100);
            courier.addProperty("formaCalculo", "0");
        }));
        Entorno.activar(CierreApoyo.ACTIVACION);
    }

    /** The leg summary of the service at its destination, once the company's tolls arrived. */
    private static ActResumenServicio resumen(int idServicio) {
        CierreApoyo.servicioEnDestino(idServicio);
        ActResumenServicio resumen = Entorno.abrir(ActResumenServicio.class, null);
        // It waits until the amounts list holds four entries and the total reads 10.00, so the
        // later dialogs work on loaded tolls rather than an empty list.
        Entorno.esperar(() -> ((List<?>) ReflectionHelpers.getField(resumen, "montos")).size() == 4
                && "10.00".equals(texto(resumen, R.id.ars_txvMontoTotal)));
        return resumen;
    }

    /** Finish: the company's dispatch asks for the passengers (none added), then the amounts. */
    private static Dialog montos(ActResumenServicio resumen) {
        // In this build, finishing shows the passengers dialog before the amounts one, so both
        // must be passed in this order.
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        esperarDialogo("Pasajeros");
        pulsarEnDialogo("Aceptar");
        return esperarDialogo("Montos adicionales");
    }

    private static ActResumenServicioFinal resumenFinal(int idServicio) {
        ActResumenServicio resumen = resumen(idServicio);
        montos(resumen);
        pulsarEnDialogo("Continuar");
        // The final summary opens with the Intent the leg summary actually started, so the extras
        // chosen in the amounts dialog reach it.
        ActResumenServicioFinal fin = Entorno.abrir(ActResumenServicioFinal.class, shadowOf(resumen).getNextStartedActivity());
        Entorno.esperar(() -> !texto(fin, R.id.asrf_txvMontoTotal).isEmpty() && CierreApoyo.dialogo() == null);
        // This loop drains the activities already started for a result, so a later call to
        // getNextStartedActivityForResult returns only the request made after this point, such as
        // the photo at the courier step.
        while (shadowOf(fin).getNextStartedActivityForResult() != null) {
            // the screens started so far
        }
        return fin;
    }

    @Test
    public void losPasajerosYElPeajeDeLaListaConTopeAlPeajeYAlParqueo() {
        ActResumenServicio resumen = resumen(2401);
        // the passengers dispatched: a DNI of 8 digits is added
        resumen.findViewById(R.id.ars_btnTerminarServicio).performClick();
        Dialog pasajeros = esperarDialogo("Pasajeros");
        ((TextView) pasajeros.findViewById(R.id.dialog_user_dispatched_dni)).setText("4567891");
        pasajeros.findViewById(R.id.dialog_user_dispatched_add).performClick();
        ((TextView) pasajeros.findViewById(R.id.dialog_user_dispatched_dni)).setText("45678912");
        ((TextView) pasajeros.findViewById(R.id.dialog_user_dispatched_nombre)).setText("Rosa Medina");
        pasajeros.findViewById(R.id.dialog_user_dispatched_add).performClick();
        assertEquals(1, ((android.view.ViewGroup) pasajeros.findViewById(R.id.dialog_user_dispatched_container)).getChildCount());
        pulsarEnDialogo("Aceptar");
        Dialog montos = esperarDialogo("Montos adicionales");
        Spinner peajes = montos.findViewById(R.id.dma_spnMontoPeaje);
        List<String> lista = new ArrayList<>();
        for (int i = 0; i < peajes.getCount(); i++) {
            lista.add(String.valueOf(peajes.getItemAtPosition(i)));
        }
        // The first entry is 0.00 and the others are the company's tolls, the last being the
        // 120.00 added in preparar; index 3 is therefore the toll over the cap.
        assertEquals(List.of("0.00", "6.10", "5.50", "120.00"), lista);
        assertTrue(montos.findViewById(R.id.lytPeaje_spn).isShown());
        assertFalse(montos.findViewById(R.id.lytPeaje_edt).isShown());

        // a toll of 100 or more is refused and the dialog stays
        peajes.setSelection(3);
        // The wait's condition never holds, so the call only lets the selection's pending work run
        // before Continuar is pressed.
        Entorno.esperar(() -> false, 50, 200);
        pulsarEnDialogo("Continuar");
        assertEquals("El monto adicional es excesivo.", toast());
        assertTrue(montos.isShowing());
        // When no activity was started, the refusal kept the driver on this screen.
        assertNull(shadowOf(resumen).getNextStartedActivity());

        // so is a parking of 100 or more
        peajes.setSelection(1);
        ((TextView) montos.findViewById(R.id.dma_edtMontoParqueo)).setText("120.00");
        Entorno.esperar(() -> false, 50, 200);
        // Clearing the earlier toast means the assertion below can only pass on a new refusal for
        // the parking amount.
        ShadowToast.reset();
        pulsarEnDialogo("Continuar");
        assertEquals("El monto adicional es excesivo.", toast());
        assertTrue(montos.isShowing());
        assertNull(shadowOf(resumen).getNextStartedActivity());

        ((TextView) montos.findViewById(R.id.dma_edtMontoParqueo)).setText("50.00");
        // Index 1 (6.10) and a parking of 50.00 are both under the cap, so this press goes on to
        // the final summary.
        pulsarEnDialogo("Continuar");
        Intent siguiente = shadowOf(resumen).getNextStartedActivity();
        assertEquals(ActResumenServicioFinal.class.getName(), siguiente.getComponent().getClassName());
        JsonObject extras = JsonParser.parseString(siguiente.getStringExtra("MontosAdicionales")).getAsJsonObject();
        // totalPeaje is the selected list entry (6.10), not a typed amount.
        assertEquals(6.1, extras.get("totalPeaje").getAsDouble(), 0.001);
        assertEquals(50.0, extras.get("totalParqueo").getAsDouble(), 0.001);
        // The dispatch destination extra carries the one accepted passenger, 45678912.
        assertTrue(siguiente.getStringExtra("PREFERENCE_KEY_DESPACHO_DESTINO").contains("45678912"));
    }

    @Test
    public void losCambiosDeTipoDePagoQueAloTaxiNoPermite() {
        ActResumenServicioFinal fin = resumenFinal(2401);
        // abono (4) needs its voucher number, as the vale does
        assertEquals("Guardar vale", texto(fin, R.id.arsf_btnTerminarOVerificar));
        fin.findViewById(R.id.arsf_btnTerminarOVerificar).performClick();
        Entorno.esperar(() -> "Ingrese el número de vale.".equals(toast()));
        assertEquals("Ingrese el número de vale.", toast());
        assertEquals(14, central("servicio", 2401).get("estado").getAsInt());

        // from abono: not to a vale; from cash: not to a vale; from a vale: not to abono; from a card: any
        cambiar(fin, 6, false);
        cambiar(fin, 2, true);
        cambiar(fin, 1, false);
        cambiar(fin, 3, true);
        // After the change to 3, the button's label switches from Guardar vale to Ver pago.
        assertEquals("Ver pago", texto(fin, R.id.arsf_btnTerminarOVerificar));
        cambiar(fin, 1, true);
        cambiar(fin, 4, false);
        // The last accepted step was to 1, and the refused move to 4 left it there.
        assertEquals(1, central("servicio", 2401).get("idTipoPago").getAsInt());
    }

    /** Picks the payment type in the dialog; the change goes to the central and shows, or is refused. */
    private static void cambiar(ActResumenServicioFinal fin, int idTipoPago, boolean permitido) {
        // The type held before the pick lets a refused change be checked as leaving the central
        // unchanged.
        int antes = central("servicio", 2401).get("idTipoPago").getAsInt();
        CierreResumenFinalTest.elegirTipoPago(fin, idTipoPago);
        if (permitido) {
            Entorno.esperar(() -> central("servicio", 2401).get("idTipoPago").getAsInt() == idTipoPago
                    && "Se actualizó el tipo de pago.".equals(toast()));
            assertEquals("Se actualizó el tipo de pago.", toast());
            assertEquals(idTipoPago, central("servicio", 2401).get("idTipoPago").getAsInt());
        } else {
            // A refusal has no condition to wait for, so this waits a fixed time for the toast
            // instead.
            Entorno.esperar(() -> false, 50, 300);
            assertEquals("No se puede cambiar a ese tipo de pago.", toast());
            assertEquals(antes, central("servicio", 2401).get("idTipoPago").getAsInt());
            // A refused pick leaves the dialog showing; dismissing it keeps dialogo() from
            // returning it on the next call.
            CierreApoyo.dialogo().dismiss();
        }
        // Clearing the toast keeps the next call's check from matching this call's message.
        ShadowToast.reset();
    }

    @Test
    public void elCourierEntregaSuFotoYDiceSiEntregoElPaquete() {
        ActResumenServicioFinal fin = resumenFinal(2403);
        // the delivery photo first
        assertTrue(visible(fin, R.id.lyFotoCourierEntrega));
        // The finish button stays disabled until the delivery photo is reported done.
        assertFalse(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());
        fin.findViewById(R.id.btnFotoCourierEntrega).performClick();
        ShadowActivity.IntentForResult foto = shadowOf(fin).getNextStartedActivityForResult();
        // The photo screen's reply with EXTRA_KEY_FOTO_CONCRETADA set to true is what enables the
        // button.
        shadowOf(fin).receiveResult(foto.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_FOTO_CONCRETADA", true));
        assertTrue(fin.findViewById(R.id.arsf_btnTerminarOVerificar).isEnabled());

        // then whether it was delivered: a state must be picked; not delivered asks the reason, the first one preset
        fin.findViewById(R.id.arsf_btnTerminarOVerificar).performClick();
        Dialog estado = esperarDialogo("Estado de la entrega");
        // Accepting with no state selected is refused with a toast, and the dialog stays open for
        // the row pick below.
        pulsarEnDialogo("Aceptar");
        assertEquals("Seleccione el estado de la entrega.", toast());
        RecyclerView estados = estado.findViewById(R.id.dce_rcvCourierEstado);
        ConductorHistorialTest.fila(estados, "No Entregado").performClick();
        pulsarEnDialogo("Aceptar");
        esperarDialogo("Motivo de cancelación");
        // The close has not been sent while the reason dialog is still open, so the central still
        // holds estado 14.
        assertEquals(14, central("servicio", 2403).get("estado").getAsInt());
        pulsarEnDialogo("Aceptar");

        Entorno.esperar(fin::isFinishing);
        assertEquals(ActFragPosicionActual.class.getName(), shadowOf(fin).getNextStartedActivity().getComponent().getClassName());
        JsonObject servicio = central("servicio", 2403);
        assertEquals(7, servicio.get("estado").getAsInt());
        // Reason 1 is the preset first entry, accepted without a change.
        assertEquals(1, servicio.get("idMotivoCancelacion").getAsInt());
    }
}
