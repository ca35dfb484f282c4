/*
 * Drives a courier service on the trip screen through arrival, the pickup photo and the start,
 * checking that a mandatory photo keeps the start button disabled. The service type and both
 * parameters go into the data through the customizer passed to abrirServicio. The photo screen's
 * answer is handed back with Robolectric's receiveResult on the captured intent. Each step waits
 * on esperarEstado before checking the views.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.claseDe;
import static com.fenlero.driver.Entorno.parametro;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.Entorno.servicioDe;
import static com.fenlero.driver.ServicioCursoTest.ultimoToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.util.Enums;

/** The courier's pickup photo, mandatory before the start when so configured. */
@RunWith(CorredorApp.class)
public class ServicioFotoCourierTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * A courier service (type 100) with ACTIVAR_FOTO_COURIER_CURSO shows the photo button on arrival; with
     * FOTO_COURIER_INICIO_OBLIGATORIA the start stays disabled until ActFotoVale returns OK (cancelled, a toast
     * says the photo is needed); started, the photo button goes.
     */
    @Test
    public void fotoDeRecojoObligatoria() throws Exception {
        // The lambda edits the data before the screen opens: the service becomes type 100 and both
        // photo parameters are set to "1".
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, datos -> {
            servicioDe(datos, SERVICIO).addProperty("tipoServicio", 100);
            parametro(datos, "ACTIVAR_FOTO_COURIER_CURSO", "1");
            parametro(datos, "FOTO_COURIER_INICIO_OBLIGATORIA", "1");
        });
        View foto = a.findViewById(R.id.serv_c_viewFoto);
        View inicio = a.findViewById(R.id.serv_c_btn_inicio);
        // Before arrival the photo button is hidden even with the parameters on, so it is not
        // shown from the start.
        assertEquals(View.GONE, foto.getVisibility());
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        pulsar(s(R.string.mp_confirm_llego_si));
        assertTrue(ServicioCursoTest.esperarEstado(4));
        assertEquals(View.VISIBLE, foto.getVisibility());
        // At state 4 the start is disabled because no photo has been accepted yet.
        assertFalse(inicio.isEnabled());

        foto.performClick();
        Intent pedido = ServicioCursoTest.siguientePantalla();
        assertEquals(ActFotoVale.class.getName(), claseDe(pedido));
        // The intent must carry the photo process and the service id, or the photo screen would
        // not know which photo it takes.
        assertEquals(Enums.ProcessFoto.FOTO_COURIER_INICIO, pedido.getSerializableExtra("EXTRA_PROCESS_FOTO"));
        assertEquals(SERVICIO, pedido.getIntExtra("idServicio", 0));
        // A cancelled result with no data must leave the start disabled and show the start-photo
        // toast.
        shadowOf(a).receiveResult(pedido, Activity.RESULT_CANCELED, null);
        assertEquals(s(R.string.mp_act_servicio_curso_inicio), ultimoToast());
        assertFalse(inicio.isEnabled());

        foto.performClick();
        // An OK result with an empty intent is enough to unlock the start, so no extras are needed
        // from the photo screen.
        shadowOf(a).receiveResult(ServicioCursoTest.siguientePantalla(), Activity.RESULT_OK, new Intent());
        assertTrue(inicio.isEnabled());
        inicio.performClick();
        pulsar(s(R.string.mp_servicio_curso_inicio_si));
        assertTrue(ServicioCursoTest.esperarEstado(6));
        // Once the service reaches state 6 the photo button hides again.
        assertEquals(View.GONE, foto.getVisibility());
    }
}
