/*
 * Robolectric tests of the company information screen, opened three ways: from the trip screen's
 * button, from the menu with no intent, and with an id the server does not recognise. Each test
 * runs after Entorno.iniciarServicios. The two success paths poll the information text until it
 * matches INFORMACION exactly. The company selector is hidden when the intent fixes the company
 * and shown when the list is downloaded. The unknown-company path only checks for the dialog and
 * that the screen then finishes.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.ServicioCursoTest.textosDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActInfoEmpresa;

/** The company's information (api/empresa/GetEmpresas, GetEmpresaInformacion). */
@RunWith(CorredorApp.class)
public class ServicioEmpresaTest {

    /**
     * Both success tests compare the whole text with equals, so any change in wording, spacing or
     * line breaks in the served information makes them wait until they time out.
     */
    private static final String INFORMACION = "Taxi Real S.A.C. - RUC 20512345678\nCentral: (01) 555-0100\n"
            + "Av. Diagonal 380, Miraflores, Lima\nAtencion a conductores: lunes a sabado de 8:00 a 20:00";

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /** From the trip the service's company is fixed (no list) and its information shown. */
    @Test
    public void informacionDeLaEmpresaDelServicio() throws Exception {
        ActFragServicioCurso viaje = ServicioCursoTest.abrirServicio(SERVICIO, null);
        viaje.findViewById(R.id.serv_c_btn_info_empresas).performClick();
        // The intent the trip screen produced is reused, so the screen opens with the service's
        // company already given.
        ActInfoEmpresa a = Entorno.abrir(ActInfoEmpresa.class, ServicioCursoTest.siguientePantalla());
        // The selector is gone because the intent names the company and no list is needed.
        assertEquals(View.GONE, a.findViewById(R.id.aie_spnEmpresa).getVisibility());
        assertEquals("Taxi Real", ((TextView) a.findViewById(R.id.aie_txvEmpresa)).getText().toString());
        TextView info = a.findViewById(R.id.aie_txvInformacion);
        // The information arrives asynchronously, so the test polls the text instead of reading it
        // once.
        assertTrue(Entorno.esperar(() -> INFORMACION.equals(info.getText().toString()), 50, 8000));
    }

    /** From the menu (no company given) the list is downloaded and its first company's information loads. */
    @Test
    public void informacionDesdeElMenu() throws Exception {
        ServicioCursoTest.activar();
        // A null intent carries no company extras, which makes the screen download the list and
        // load its first company.
        ActInfoEmpresa a = Entorno.abrir(ActInfoEmpresa.class, null);
        TextView info = a.findViewById(R.id.aie_txvInformacion);
        assertTrue(Entorno.esperar(() -> INFORMACION.equals(info.getText().toString()), 50, 8000));
        // This is checked after loading, once the downloaded list has filled the selector.
        assertEquals(View.VISIBLE, a.findViewById(R.id.aie_spnEmpresa).getVisibility());
    }

    /** A company the server does not know: a dialog, then the screen closes. */
    @Test
    public void empresaDesconocidaCierra() throws Exception {
        ServicioCursoTest.activar();
        // Id 99 with a made-up name is what the server is expected not to know.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActInfoEmpresa.class)
                .putExtra("InformacionEmpresaId", 99).putExtra("InformacionEmpresaNombre", "Otra");
        ActInfoEmpresa a = Entorno.abrir(ActInfoEmpresa.class, intent);
        assertTrue(Entorno.esperar(() -> textosDialogo().contains(s(R.string.mp_servicios_pre_asignados_no_cuenta)), 50, 8000));
        pulsar(s(R.string.dialog_aceptar));
        // Accepting the dialog must also finish the screen.
        assertTrue(a.isFinishing());
    }
}
