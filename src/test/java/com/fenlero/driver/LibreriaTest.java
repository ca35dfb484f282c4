package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.bean.BeanTipoServicio;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pe.com.selnelia.binder.SDBindView;
import servidor.ServidorCentral;

/**
 * The maker's library (pe.com.selnelia) as the app uses it: HttpConexion handing each result of a
 * WSServiciosConductor (SOAP) or HttpRetrofit call to the screen that made it, DAOGestor's
 * batches, SDBindView's binding. The results come from the stand-in's own answers; it never
 * answers idResultado 1, so OK_MSG is not reached here.
 */
@RunWith(CorredorApp.class)
public class LibreriaTest {

    @Before
    public void iniciar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * The activation code through WSServiciosConductor.subValidarConductor: an unknown code comes back
     * ERROR_MSG with the server's text, toasted before the screen gets it; the server down, ERROR_SERVER
     * with the default text, not toasted (the screen retries once by itself).
     */
    @Test
    public void wsServiciosConductorEntregaCadaErrorAlDueno() throws Exception {
        errorMostradoYServidorCaido(abrirDueno(), "TR9999", "El código de activación no es válido");
    }

    /**
     * The same screen with plate sign-in on goes through HttpValidarConductorPlaca (an HttpRetrofit): a
     * plate not his comes back ERROR_MSG, toasted before the screen gets it; the server down, the screen
     * gets ERROR_SERVER with the class's own text, not toasted.
     */
    @Test
    public void httpRetrofitEntregaCadaErrorAlDueno() throws Exception {
        Entorno.parametros("KEY_ENABLE_SIGN_IN_WITH_PLACA", "1");
        Dueno dueno = abrirDueno();
        ((TextView) dueno.findViewById(R.id.aca_edtPlaca)).setText("BCD-789");
        errorMostradoYServidorCaido(dueno, "TR1001", "La placa BCD-789 no está asignada al conductor");
    }

    /** The server's refusal of the code (ERROR_MSG, toasted before delivery), then the server down (ERROR_SERVER, twice, silent). */
    private static void errorMostradoYServidorCaido(Dueno dueno, String codigo, String mensaje) throws Exception {
        enviar(dueno, codigo, 1);
        assertEquals("1 ERROR_MSG '" + mensaje + "' BeanConductor toast: " + mensaje, dueno.recibidos.get(0));

        ServidorCentral.detener();
        try {
            enviar(dueno, "TR1001", 2);
            String caido = "1 ERROR_SERVER '" + dueno.getString(R.string.mp_ofertas_mssg_error_defecto) + "' BeanConductor toast: null";
            assertEquals(Arrays.asList(caido, caido), dueno.recibidos);
        } finally {
            Entorno.iniciarServicios();
        }
    }

    /** DAOGestor runs a batch as one transaction: a master list with a row that fails leaves none of its rows. */
    @Test
    public void unLoteQueFallaNoDejaNingunaDeSusFilas() {
        DaoMaestros dao = new DaoMaestros(RuntimeEnvironment.getApplication());
        assertTrue(dao.fnGrabarTipoServicio(Arrays.asList(tipo(1, "Estandar"))));
        assertFalse(dao.fnGrabarTipoServicio(Arrays.asList(tipo(2, "Ejecutivo"), tipo(3, "Taxi d'Oro"))));
        assertEquals("Estandar", dao.fnNameTipoServicio(1));
        assertEquals("", dao.fnNameTipoServicio(2));
    }

    /** setContentView binds each @SDBindView field of the screen to the layout's view with that id. */
    @Test
    public void losCamposMarcadosSonLasVistasDelLayout() throws Exception {
        Activity pantalla = Entorno.abrir(ActCodigoActivacion.class, null);
        int enlazados = 0;
        for (Field campo : ActCodigoActivacion.class.getDeclaredFields()) {
            SDBindView enlace = campo.getAnnotation(SDBindView.class);
            if (enlace != null) {
                campo.setAccessible(true);
                assertNotNull(campo.getName(), campo.get(pantalla));
                assertSame(campo.getName(), pantalla.findViewById(enlace.value()), campo.get(pantalla));
                enlazados++;
            }
        }
        assertEquals(9, enlazados);
    }

    /**
     * The activation screen as the app runs it, noting for each result that reaches it the process key,
     * the result id and text, the response object's type and the latest toast at that moment.
     */
    public static class Dueno extends ActCodigoActivacion {
        final List<String> recibidos = new ArrayList<>();

        @Override
        public void subAccDesMensaje(long process) {
            Object respuesta = getHttpConexion(process).getHttpResponseObject();
            recibidos.add(getHttpConexion(process).getIiProcessKey() + " " + getIdHttpResultado(process) + " '" + getHttpResultado(process)
                    + "' " + (respuesta == null ? null : respuesta.getClass().getSimpleName()) + " toast: " + ShadowToast.getTextOfLatestToast());
            super.subAccDesMensaje(process);
        }
    }

    private static Dueno abrirDueno() throws Exception {
        Entorno.concederPermisos();
        return Entorno.abrir(Dueno.class, null);
    }

    /** Types the code, presses Verify and waits for that many results to reach the screen. */
    private static void enviar(Dueno dueno, String codigo, int resultados) {
        dueno.recibidos.clear();
        ShadowToast.reset();
        ((TextView) dueno.findViewById(R.id.aca_edtCodigoActivacion)).setText(codigo);
        dueno.findViewById(R.id.codactivacion_btn_verificar).performClick();
        assertTrue(dueno.recibidos.toString(), Entorno.esperar(() -> dueno.recibidos.size() >= resultados));
    }

    private static BeanTipoServicio tipo(int id, String descripcion) {
        BeanTipoServicio tipo = new BeanTipoServicio();
        tipo.setIdTipoServicio(id);
        tipo.setDescripcion(descripcion);
        return tipo;
    }
}
