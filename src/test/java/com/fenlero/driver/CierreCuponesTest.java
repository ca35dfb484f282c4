/*
 * Checks the SOS coupon screen against the test central server. The range picked in the two date
 * dialogs sets how many coupons are asked for, one per day with both ends counted. Redeeming moves
 * that many days from the driver's available count into his redeemed list on the central. The
 * helpers pick dates and press redeem on the open screen, then read the driver's record back, so
 * preparar must first start the services and activate the driver. The second test also covers a
 * start date after the end date and a day that was already redeemed.
 */
package com.fenlero.driver;

import static com.fenlero.driver.CierreApoyo.central;
import static com.fenlero.driver.CierreApoyo.texto;
import static com.fenlero.driver.CierreApoyo.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import com.fenlero.driver.activity.cupon.ActCanjearCuponesSos;

/** Redeeming SOS coupons, one per day of the range (both ends included), at the stand-in. */
@RunWith(CorredorApp.class)
public class CierreCuponesTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
        Entorno.activar(CierreApoyo.ACTIVACION);
    }

    /**
     * The current moment moved by the given number of days, so dia(0) is today and dia(2) is the
     * day after tomorrow.
     */
    private static Calendar dia(int masDias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, masDias);
        return c;
    }

    /**
     * Formats a day as year-month-day, the form the test compares with the central's redeemed list
     * and with its refusal message.
     */
    private static String iso(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /** Opens the start or end date picker, picks the day and accepts. */
    private static void elegirFecha(ActCanjearCuponesSos pantalla, boolean inicio, Calendar c) {
        // The click opens the dialog, and the test then reads that dialog from the screen's public
        // field for the same end of the range.
        pantalla.findViewById(inicio ? R.id.item_fecha_inicio_cupon : R.id.item_fecha_fin_cupon).performClick();
        DatePickerDialog selector = inicio ? pantalla.datePickerDialogInicio : pantalla.datePickerDialogFin;
        selector.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this call only waits out its full span and lets the screen
        // recount after the pick.
        Entorno.esperar(() -> false, 50, 200);
    }

    private static void canjear(ActCanjearCuponesSos pantalla) {
        pantalla.findViewById(R.id.item_btn_canjear_cupon).performClick();
        // Waits a fixed span so the redeem request and its answer can finish.
        Entorno.esperar(() -> false, 50, 300);
    }

    private static int cupones() {
        // Available coupons as the central keeps them for the driver, not as the screen shows
        // them.
        return central("conductor", CierreApoyo.CONDUCTOR).get("cuponesDisponibles").getAsInt();
    }

    private static List<String> canjeados() {
        List<String> dias = new ArrayList<>();
        JsonArray lista = central("conductor", CierreApoyo.CONDUCTOR).getAsJsonArray("lstCuponesCanjeados");
        // Each redeemed entry is itself an array, and its first element is the day string.
        lista.forEach(e -> dias.add(e.getAsJsonArray().get(0).getAsString()));
        return dias;
    }

    @Test
    public void canjeDeUnCuponPorDiaDelRango() {
        ActCanjearCuponesSos pantalla = Entorno.abrir(ActCanjearCuponesSos.class, null);
        // Both dates open on today, so one day is counted.
        assertEquals("1", texto(pantalla, R.id.item_total_cupones_solicitados));

        elegirFecha(pantalla, false, dia(2));
        // Today through today+2 with both ends counted gives 3.
        assertEquals("3", texto(pantalla, R.id.item_total_cupones_solicitados));
        // no day before today can be picked
        long minimo = pantalla.datePickerDialogFin.getDatePicker().getMinDate();
        // The minimum date lies within the last minute, so it was set to the moment the screen
        // opened and days before today are blocked.
        assertTrue(minimo <= System.currentTimeMillis() && minimo > System.currentTimeMillis() - 60000);
        canjear(pantalla);
        Entorno.esperar(() -> CierreApoyo.dialogo() != null && CierreApoyo.dialogo().findViewById(R.id.dlg_alerta_aceptar) != null);

        // The central starts with 4 coupons, as the second test asserts, so redeeming 3 leaves 1.
        assertEquals(1, cupones());
        List<String> esperados = new ArrayList<>();
        for (int i = 0; i <= 2; i++) {
            esperados.add(iso(dia(i)));
        }
        // The redeemed days must appear in order, today first.
        assertEquals(esperados, canjeados());
        // accepting puts both dates back to today
        CierreApoyo.dialogo().findViewById(R.id.dlg_alerta_aceptar).performClick();
        Entorno.esperar(() -> false, 50, 200);
        assertEquals("1", texto(pantalla, R.id.item_total_cupones_solicitados));
        assertEquals(texto(pantalla, R.id.item_fecha_inicio_cupon), texto(pantalla, R.id.item_fecha_fin_cupon));
    }

    @Test
    public void inicioPosteriorNoSeEnviaYElRechazoMuestraElMotivo() {
        ActCanjearCuponesSos pantalla = Entorno.abrir(ActCanjearCuponesSos.class, null);

        elegirFecha(pantalla, true, dia(3));
        // A start of today+3 against an end of today counts no days and raises the toast.
        assertEquals("0", texto(pantalla, R.id.item_total_cupones_solicitados));
        assertEquals("La fecha inicio debe ser menor a la fecha fin", toast());
        canjear(pantalla);
        assertEquals("0", texto(pantalla, R.id.item_total_cupones_solicitados));
        // With 0 days nothing is sent, so all 4 coupons remain.
        assertEquals(4, cupones());

        elegirFecha(pantalla, false, dia(3));
        assertEquals("1", texto(pantalla, R.id.item_total_cupones_solicitados));
        canjear(pantalla);
        // Waits for the central to record the single day before the value is asserted.
        Entorno.esperar(() -> cupones() == 3);
        assertEquals(3, cupones());

        // the same day again: the stand-in refuses it and the screen shows why
        canjear(pantalla);
        Entorno.esperar(() -> CierreApoyo.dialogo() != null && CierreApoyo.dialogo().findViewById(R.id.dlg_txv_mensaje_respuesta) != null);
        Dialog rechazo = CierreApoyo.dialogo();
        assertNotNull(rechazo);
        assertTrue(rechazo.findViewById(R.id.dlg_mensaje_respuesta).isShown());
        // The refusal names the repeated day in year-month-day form, and the count stays at 3.
        assertEquals("Ya canjeó un cupón para el " + iso(dia(3)),
                ((TextView) rechazo.findViewById(R.id.dlg_txv_mensaje_respuesta)).getText().toString());
        assertEquals(3, cupones());
    }
}
