package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.dialogo;
import static com.fenlero.driver.ServicioCursoTest.local;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.ServicioCursoTest.servidor;
import static com.fenlero.driver.ServicioCursoTest.ultimoToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenlero.driver.activity.ActFragServicioCurso;

/** The fare agreed with the client ("tarifa a pactar", formaCalculo "3"), saved and sent (api/destino/ActualizarTarifa). */
@RunWith(CorredorApp.class)
public class ServicioTarifaTest {

    /** datos.json's service with an agreed fare (15.00) and two destinations. */
    private static final int PACTADO = 2003;

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * The field starts with the service's total; empty is refused; a fare accepted is kept on the phone as the
     * amount and total and sent to the stand-in; Cancel puts back the last fare accepted.
     */
    @Test
    public void pactarTarifa() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(PACTADO, null);
        View boton = a.findViewById(R.id.serv_c_btn_pactar_tarifa);
        assertEquals(View.VISIBLE, boton.getVisibility());
        boton.performClick();
        EditText tarifa = dialogo().findViewById(R.id.dmt_edtMontoTarifa);
        assertEquals("15.0", tarifa.getText().toString());

        tarifa.setText("");
        pulsar(s(R.string.dialog_aceptar));
        assertEquals("Debe ingresar una tarifa válida", ultimoToast());
        assertNotNull(dialogo());
        tarifa.setText("22.5");
        pulsar(s(R.string.dialog_aceptar));
        assertEquals(22.5, local().getMonto(), 1e-9);
        assertEquals(22.5, local().getTotalServicio(), 1e-9);
        assertTrue(Entorno.esperar(() -> servidor(PACTADO).get("monto").getAsDouble() == 22.5, 50, 8000));

        boton.performClick();
        tarifa.setText("30");
        pulsar(s(R.string.dialog_cancelar));
        assertEquals("22.5", tarifa.getText().toString());
        Entorno.esperar(() -> false, 50, 300);
        assertEquals(22.5, servidor(PACTADO).get("monto").getAsDouble(), 1e-9);
    }
}
