/*
 * Robolectric tests of the trip screen's option buttons and the dialogs behind them. They cover
 * parking, toll and extra amounts, the voucher number and the passenger DNI list, each kept in
 * SDPreference under its own key for the summary. Further tests change the service's payment type,
 * service type or parameters before the screen opens, then check which buttons and rows stay
 * visible. Two helpers press a dialog button several times and add one passenger.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.dialogo;
import static com.fenlero.driver.Entorno.parametro;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.Entorno.servicioDe;
import static com.fenlero.driver.ServicioCursoTest.ultimoToast;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.fenlero.driver.activity.ActFragServicioCurso;

import pe.com.selnelia.util.SDPreference;

/** The trip's parking, toll and extras, voucher number and passengers, kept for the summary. */
@RunWith(CorredorApp.class)
public class ServicioExtrasTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * Parking and extras step by 0.5 and never below 0; the toll's first "+" from 0 jumps to 3, then 0.5 steps;
     * the toll's field holds 0 until set. Accepted, the amounts are kept with two decimals.
     */
    @Test
    public void parqueoPeajeYExtras() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, null);
        a.findViewById(R.id.serv_c_btn_parqueo).performClick();
        Dialog d = dialogo();
        EditText parqueo = d.findViewById(R.id.dma_edtMontoParqueo);
        EditText extras = d.findViewById(R.id.dma_edtMontoExtras);
        assertEquals(View.GONE, d.findViewById(R.id.dma_viewPeaje).getVisibility());
        assertEquals("0", parqueo.getText().toString());
        // Three additions from 0 give 1.5, and one removal brings it to 1.0.
        pulsarVista(d, R.id.dma_btnAddParqueo, 3);
        pulsarVista(d, R.id.dma_btnDeleteParqueo, 1);
        assertEquals("1.0", parqueo.getText().toString());
        // Removing 0.5 from 0.3 would give a negative amount, so it stops at 0.0. One addition
        // then makes 0.5.
        extras.setText("0.3");
        pulsarVista(d, R.id.dma_btnDeleteExtras, 1);
        assertEquals("0.0", extras.getText().toString());
        pulsarVista(d, R.id.dma_btnAddExtras, 1);
        pulsar(s(R.string.dialog_aceptar));
        // Stored amounts are formatted with two decimals, so 1.0 becomes "1.00".
        assertEquals("1.00", SDPreference.fnRead(a, "key_ParqueoValue"));
        assertEquals("0.50", SDPreference.fnRead(a, "key_ParqueoExtras"));

        a.findViewById(R.id.serv_c_btn_peaje).performClick();
        d = dialogo();
        EditText peaje = d.findViewById(R.id.dma_edtMontoPeaje);
        assertEquals(View.GONE, d.findViewById(R.id.dma_viewParqueo).getVisibility());
        // The extras field from the first dialog now reads the kept amount in two-decimal form.
        assertEquals("0.50", extras.getText().toString());
        // From 0, the first toll addition jumps straight to 3.0. Two more give 4.0, and one
        // removal gives 3.5.
        pulsarVista(d, R.id.dma_btnAddPeaje, 1);
        assertEquals("3.0", peaje.getText().toString());
        pulsarVista(d, R.id.dma_btnAddPeaje, 2);
        pulsarVista(d, R.id.dma_btnDeletePeaje, 1);
        assertEquals("3.5", peaje.getText().toString());
        pulsar(s(R.string.dialog_aceptar));
        assertEquals("3.50", SDPreference.fnRead(a, "key_PeajeValue"));
        // Accepting the toll dialog leaves the parking amount as it was.
        assertEquals("1.00", SDPreference.fnRead(a, "key_ParqueoValue"));

        // an emptied toll counts as none
        a.findViewById(R.id.serv_c_btn_peaje).performClick();
        // The field from the previous opening is edited without fetching the dialog again. This
        // relies on the reopened dialog using the same views.
        peaje.setText("");
        pulsar(s(R.string.dialog_aceptar));
        assertEquals("0.00", SDPreference.fnRead(a, "key_PeajeValue"));
    }

    /**
     * A voucher (payment type 1) service shows the voucher button and keeps the number typed. The passengers'
     * DNIs must have exactly 8 digits and not repeat; the list accepted is kept as JSON.
     */
    @Test
    public void numeroDeValeYPasajeros() throws Exception {
        // Payment type 1 is the voucher type, which makes the voucher button visible.
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO,
                datos -> servicioDe(datos, SERVICIO).addProperty("idTipoPago", 1));
        View vale = a.findViewById(R.id.serv_c_btn_vale);
        assertEquals(View.VISIBLE, vale.getVisibility());
        vale.performClick();
        ((EditText) dialogo().findViewById(R.id.dialog_nro_vale_edt_numero)).setText("V-0099");
        pulsar(s(R.string.dialog_aceptar));
        assertEquals("V-0099", SDPreference.fnRead(a, "key_NumeroValeValue"));

        a.findViewById(R.id.serv_c_btn_dni).performClick();
        Dialog d = dialogo();
        // Seven digits are rejected with the length message.
        agregarDni(d, "1234567", "Ana");
        assertEquals(s(R.string.dialog_user_dispatched_message_dni_length), ultimoToast());
        agregarDni(d, "12345678", "Ana Torres");
        // The same DNI a second time is rejected with the duplicate message, even under a
        // different name.
        agregarDni(d, "12345678", "Otra");
        assertEquals(s(R.string.dialog_user_dispatched_message_dni_exist), ultimoToast());
        // An empty name is still accepted, so the kept list ends with two passengers.
        agregarDni(d, "87654321", "");
        d.findViewById(R.id.dlgconfirmation_buttonaccept).performClick();
        // The list is kept as a JSON array in the order added. Each element holds a "values"
        // object with KEY_DNI and KEY_NOMBRES.
        JsonArray pasajeros = JsonParser.parseString(SDPreference.fnRead(a, "key_NumeroDNIArrayValue")).getAsJsonArray();
        assertEquals(2, pasajeros.size());
        assertEquals("12345678", pasajeros.get(0).getAsJsonObject().getAsJsonObject("values").get("KEY_DNI").getAsString());
        assertEquals("Ana Torres", pasajeros.get(0).getAsJsonObject().getAsJsonObject("values").get("KEY_NOMBRES").getAsString());
        assertEquals("87654321", pasajeros.get(1).getAsJsonObject().getAsJsonObject("values").get("KEY_DNI").getAsString());
    }

    /**
     * A payment type other than voucher clears a kept voucher number and hides its button; courier types (100)
     * hide parking and toll, and with the DNI button hidden too the whole options row goes.
     */
    @Test
    public void courierSinOpciones() throws Exception {
        // The service is prepared and the screen opened separately, so a voucher number can be
        // written before the screen reads it.
        ServicioCursoTest.prepararServicio(SERVICIO, datos -> {
            servicioDe(datos, SERVICIO).addProperty("tipoServicio", 100);
            parametro(datos, "OCULTAR_BOTON_DNI", "1");
        });
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "key_NumeroValeValue", "V-0001");
        ActFragServicioCurso a = Entorno.abrir(ActFragServicioCurso.class, null);
        // A non-voucher payment type empties the kept voucher number when the screen opens.
        assertEquals("", SDPreference.fnRead(a, "key_NumeroValeValue"));
        for (int id : new int[]{R.id.serv_c_btn_vale, R.id.serv_c_btn_parqueo, R.id.serv_c_btn_peaje, R.id.serv_c_btn_dni,
                R.id.serv_c_view_opciones}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    /** MOSTRAR_BOTON_PEAJE shows the toll again for a courier type; parking stays hidden. */
    @Test
    public void courierConPeaje() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, datos -> {
            servicioDe(datos, SERVICIO).addProperty("tipoServicio", 100);
            parametro(datos, "MOSTRAR_BOTON_PEAJE", "1");
        });
        assertEquals(View.GONE, a.findViewById(R.id.serv_c_btn_parqueo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.serv_c_btn_peaje).getVisibility());
        // The options row stays visible because the toll button inside it is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.serv_c_view_opciones).getVisibility());
    }

    /**
     * Clicks the same dialog button the given number of times. Zero or fewer clicks does nothing.
     */
    private static void pulsarVista(Dialog d, int id, int veces) {
        for (int i = 0; i < veces; i++) {
            d.findViewById(id).performClick();
        }
    }

    /**
     * Fills both fields and presses add. A rejection is shown as a toast, which the caller reads
     * with ultimoToast.
     */
    private static void agregarDni(Dialog d, String dni, String nombres) {
        ((EditText) d.findViewById(R.id.dialog_user_dispatched_dni)).setText(dni);
        ((EditText) d.findViewById(R.id.dialog_user_dispatched_nombre)).setText(nombres);
        d.findViewById(R.id.dialog_user_dispatched_add).performClick();
    }
}
