package com.fenlero.driver;

import static com.fenlero.driver.SesionActivacionTest.conductor;
import static com.fenlero.driver.SesionActivacionTest.dialogo;
import static com.fenlero.driver.SesionActivacionTest.escribir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActLogin;
import com.fenlero.driver.activity.autos.ActVehiculoListado;
import com.fenlero.driver.activity.deprecated.ActPreferences;
import com.fenlero.driver.bean.BeanConductor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A client whose build signs in with user and password (USE_LOGIN=T in its params.properties): the
 * start lands on ActLogin, the driver signs in, picks the vehicle on ActVehiculoListado and reaches the
 * main screen.
 */
@RunWith(SesionLoginTest.Corredor.class)
public class SesionLoginTest {

    /** The runner of a build whose drivers sign in with user and password. */
    public static class Corredor extends CorredorApp {

        public Corredor(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected String parametro() {
            return "USE_LOGIN=T";
        }
    }

    @Before
    public void iniciar() throws Exception {
        Entorno.iniciarServicios();
        Entorno.concederPermisos();
    }

    /**
     * From the start, right user and password: the server's record is stored (shift state as the server has it), the
     * masters downloaded, and the vehicle list opens; the driver switches to his other plate
     * (wmValidarConductorXPlaca) and continues to the main screen.
     */
    @Test
    public void usuarioYClaveLlevanAlVehiculoYLuegoAPrincipal() throws Exception {
        Entorno.iniciarServicios(Entorno.datosCon("CONDUCTOR_OPCION_USAR_VARIAS_PLACAS", "1"));
        Activity inicio = Entorno.arrancar(null);
        assertEquals(ActLogin.class, inicio.getClass());
        // its activation button, and back from activation to the login of this client
        inicio.findViewById(R.id.al_btnCodigoActivacion).performClick();
        Activity activacion = Entorno.despachar(inicio);
        assertEquals(ActCodigoActivacion.class, activacion.getClass());
        activacion.onBackPressed();
        Activity login = Entorno.despachar(activacion);
        assertEquals(ActLogin.class, login.getClass());
        Activity pantalla = ingresar(login, "carlos.ramirez@taxireal.pe", "carlos2024");

        assertEquals(ActVehiculoListado.class, pantalla.getClass());
        assertEquals("Placa: ABC-123", texto(pantalla, R.id.avl_txvPlaca));
        BeanConductor conductor = conductor();
        assertEquals("1001", conductor.getIdConductor());
        assertEquals("finJornada", conductor.getEstado());
        assertEquals(Configuracion.SIN_SERVICIO_EN_CURSO, conductor.getIdServicioEnCurso());

        escribir(pantalla, R.id.avl_edtPlaca, "ABD-456");
        pantalla.findViewById(R.id.avl_btnValidarPlaca).performClick();
        assertTrue(Entorno.esperar(() -> "Placa: ABD-456".equals(texto(pantalla, R.id.avl_txvPlaca))));
        assertEquals("502", conductor().getIdMovil());
        assertEquals("ABD-456", conductor().getPlaca());
        assertEquals("Kia Rio", conductor().getMarca());

        pantalla.findViewById(R.id.avl_btnContinuar).performClick();
        assertEquals(ActFragPosicionActual.class, Entorno.despachar(pantalla).getClass());
    }

    /**
     * The screen's checks (empty user, empty password: each lets the driver tap again), a wrong
     * password (the server's message shown, no driver stored) and the hidden preferences password.
     */
    @Test
    public void validaCamposRechazaClaveErradaYAbrePreferencias() throws Exception {
        Activity pantalla = Entorno.abrir(ActLogin.class, null);
        pantalla.findViewById(R.id.al_btnVerificar).performClick();
        assertTrue(dialogo().contains(pantalla.getString(R.string.mg_login_mail_empty)));

        ShadowDialog.getLatestDialog().dismiss();
        escribir(pantalla, R.id.al_edtEmail, "carlos.ramirez@taxireal.pe");
        pantalla.findViewById(R.id.al_btnVerificar).performClick();
        assertTrue(dialogo().contains(pantalla.getString(R.string.mg_login_pass_empty)));

        ShadowDialog.getLatestDialog().dismiss();
        escribir(pantalla, R.id.al_edtClave, "lucia2024");
        pantalla.findViewById(R.id.al_btnVerificar).performClick();
        assertEquals(ActLogin.class, Entorno.seguir(pantalla, null).getClass());
        assertEquals("Usuario o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertNull(conductor());

        escribir(pantalla, R.id.al_edtClave, "prefnexus2024");
        pantalla.findViewById(R.id.al_btnVerificar).performClick();
        assertEquals(ActPreferences.class, Entorno.despachar(pantalla).getClass());
        assertTrue(pantalla.isFinishing());
    }

    /**
     * The server down: the login is sent once more (to the other server), then the "too many attempts" dialog;
     * once it is back, another driver signs in through the backup server and gets his vehicle.
     */
    @Test
    public void servidorCaidoReintentaUnaVezYLuegoAvisa() throws Exception {
        servidor.ServidorCentral.detener();
        Activity pantalla = ingresar(Entorno.abrir(ActLogin.class, null), "lucia.fernandez@taxireal.pe", "lucia2024");
        assertEquals(ActLogin.class, pantalla.getClass());
        assertTrue(dialogo().contains(pantalla.getString(R.string.mg_title_muchos_intentos_error_server)));
        assertNull(conductor());

        ShadowDialog.getLatestDialog().dismiss();
        Entorno.iniciarServicios();
        pantalla.findViewById(R.id.al_btnVerificar).performClick();
        Activity vehiculo = Entorno.seguir(pantalla, null);
        assertEquals(ActVehiculoListado.class, vehiculo.getClass());
        assertEquals("Placa: BCD-789", texto(vehiculo, R.id.avl_txvPlaca));
        assertEquals("1002", conductor().getIdConductor());
        assertTrue(conductor().isUseServerBackup());
    }

    private static Activity ingresar(Activity pantalla, String usuario, String clave) throws Exception {
        escribir(pantalla, R.id.al_edtEmail, usuario);
        escribir(pantalla, R.id.al_edtClave, clave);
        pantalla.findViewById(R.id.al_btnVerificar).performClick();
        return Entorno.seguir(pantalla, null);
    }

    private static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }
}
