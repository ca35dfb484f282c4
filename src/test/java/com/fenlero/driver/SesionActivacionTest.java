package com.fenlero.driver;

import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.driver.activity.ActCodigoActivacion;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.util.SDPreference;

/**
 * A driver's activation by code (and plate, when the company turns plate sign-in on) on
 * ActCodigoActivacion, checked against the backend stand-in's drivers (datos.json: TR1001 with
 * ABC-123 / ABD-456, TR1002 with BCD-789).
 */
@RunWith(CorredorApp.class)
public class SesionActivacionTest {

    @Before
    public void iniciar() throws Exception {
        Entorno.iniciarServicios();
    }

    /** Known code: the server's record becomes the current driver, shift started, no service; then main. */
    @Test
    public void codigoConocidoGuardaAlConductorYAbrePrincipal() throws Exception {
        Activity pantalla = Entorno.activar("TR1001");

        assertEquals(ActFragPosicionActual.class, pantalla.getClass());
        BeanConductor conductor = conductor();
        assertEquals("1001", conductor.getIdConductor());
        assertEquals("Carlos Ramirez Soto", conductor.getNombreCompleto());
        assertEquals("501", conductor.getIdMovil());
        assertEquals("ABC-123", conductor.getPlaca());
        // The server sends a driver out of shift ("finJornada"); the activation starts it
        assertEquals("inicioJornada", conductor.getEstado());
        assertEquals(Configuracion.SIN_SERVICIO_EN_CURSO, conductor.getIdServicioEnCurso());
        assertFalse(conductor.isUseServerBackup());
    }

    /**
     * An unknown code: the server's own message is shown and nothing is stored (no retry: it isn't a
     * server failure). The server down: one retry on the other server, then the "too many attempts"
     * dialog; once it is back, the next try goes through on the backup server.
     */
    @Test
    public void codigoDesconocidoMuestraElMensajeYServidorCaidoReintentaUnaVez() throws Exception {
        Activity pantalla = abrirActivacion();
        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR9999");
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Entorno.seguir(pantalla, null);
        assertEquals("El código de activación no es válido", ShadowToast.getTextOfLatestToast());
        assertNull(conductor());

        servidor.ServidorCentral.detener();
        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1002");
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Entorno.seguir(pantalla, null);
        assertTrue(dialogo().contains(RuntimeEnvironment.getApplication().getString(R.string.mg_title_muchos_intentos_error_server)));
        assertNull(conductor());

        ShadowDialog.getLatestDialog().dismiss();
        Entorno.iniciarServicios();
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        assertEquals(ActFragPosicionActual.class, Entorno.seguir(pantalla, null).getClass());
        assertEquals("1002", conductor().getIdConductor());
        assertTrue(conductor().isUseServerBackup());
    }

    /**
     * The company's parameters (downloaded by the splash) turn plate sign-in and the terms on: the
     * plate goes with the code to wmValidarUsuarioPlaca and picks the vehicle; a test driver is told
     * so before the main screen.
     */
    @Test
    public void conPlacaElConductorEntraConElVehiculoDeEsaPlaca() throws Exception {
        Entorno.iniciarServicios(Entorno.datosCon("KEY_ENABLE_SIGN_IN_WITH_PLACA", "1",
                "MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR", "http://127.0.0.1:8085/terminos",
                "CONDUCTOR_PRUEBA", "1"));
        Activity pantalla = Entorno.arrancar(null);
        assertEquals(ActCodigoActivacion.class, pantalla.getClass());
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.aca_viewPlaca).getVisibility());

        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1001");
        escribir(pantalla, R.id.aca_edtPlaca, "ABD-456");
        ((CheckBox) pantalla.findViewById(R.id.codactivacion_chk_terminos)).setChecked(true);
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        assertEquals(ActCodigoActivacion.class, Entorno.seguir(pantalla, null).getClass());

        assertTrue(dialogo().contains("Usted es un conductor de prueba"));
        BeanConductor conductor = conductor();
        assertEquals("ABD-456", conductor.getPlaca());
        assertEquals("502", conductor.getIdMovil());
        assertEquals("Kia Rio", conductor.getMarca());
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertEquals(ActFragPosicionActual.class, Entorno.seguir(pantalla, null).getClass());
    }

    /**
     * The screen's own checks, no request sent: terms not accepted, empty code, empty plate (plate
     * sign-in on); numeric code field when the company says so; a pending fake-GPS notice shown once.
     */
    @Test
    public void laPantallaValidaAntesDeConsultar() throws Exception {
        Entorno.parametros("KEY_ENABLE_SIGN_IN_WITH_PLACA", "1",
                "MOSTRAR_TERMINOS_Y_CONDICIONES_CONDUCTOR", "http://127.0.0.1:8085/terminos",
                "ACTIVATION_CODE_TYPE_CLASS_NUMBER", "1");
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "PREF_KEY_FAKEGPS", "1");
        Activity pantalla = abrirActivacion();
        Dialog aviso = ShadowDialog.getLatestDialog();
        assertNotNull(aviso.findViewById(R.id.util_btn_continuar));
        assertEquals("", SDPreference.fnRead(pantalla, "PREF_KEY_FAKEGPS"));
        assertEquals(InputType.TYPE_CLASS_NUMBER,
                ((TextView) pantalla.findViewById(R.id.aca_edtCodigoActivacion)).getInputType());

        View verificar = pantalla.findViewById(R.id.codactivacion_btn_verificar);
        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1001");
        escribir(pantalla, R.id.aca_edtPlaca, "ABC-123");
        verificar.performClick();
        assertEquals(pantalla.getString(R.string.mp_login_aceptar_terminos), toast());

        ((CheckBox) pantalla.findViewById(R.id.codactivacion_chk_terminos)).setChecked(true);
        escribir(pantalla, R.id.aca_edtCodigoActivacion, " ");
        verificar.performClick();
        assertEquals(pantalla.getString(R.string.mg_codigo_activacion_code_empty), toast());

        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1001");
        escribir(pantalla, R.id.aca_edtPlaca, "");
        verificar.performClick();
        assertEquals(pantalla.getString(R.string.mg_codigo_activacion_placa_empty), toast());

        Entorno.esperar(() -> false, 100, 1500);
        assertNull(conductor());
        Entorno.abrir(ActCodigoActivacion.class, null);
        assertEquals(aviso, ShadowDialog.getLatestDialog());
    }

    /** A second tap while the first is under way is ignored: one validation, the main screen opened once. */
    @Test
    public void unSegundoToqueNoValidaOtraVez() throws Exception {
        Activity pantalla = abrirActivacion();
        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1001");
        View verificar = pantalla.findViewById(R.id.codactivacion_btn_verificar);
        verificar.performClick();
        verificar.performClick();
        List<String> abiertas = new ArrayList<>();
        Entorno.esperar(() -> {
            android.content.Intent i;
            while ((i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    abiertas.add(i.getComponent().getClassName());
                }
            }
            return false;
        }, 100, 4000);
        assertEquals(java.util.Collections.singletonList(ActFragPosicionActual.class.getName()), abiertas);
    }

    /**
     * Community: another app of the company's community with a driver signed in blocks the
     * activation; once it has none, this app publishes its own sign-in and activates.
     */
    @Test
    public void otraAppDeLaComunidadConSesionImpideActivar() throws Exception {
        List<BeanMaestro> comunidad = new ArrayList<>();
        comunidad.add(maestro("TBL_COMUNIDAD", 1, "com.fenlero.driver.taxireal"));
        comunidad.add(maestro("TBL_COMUNIDAD", 2, "com.fenlero.otra"));
        assertTrue(new DaoMaestros(RuntimeEnvironment.getApplication()).fnGrabarGrMaestro(comunidad));
        OtraAppComunidad.sesion = "COMUNIDAD_USUARIO_LOGEADO";
        Robolectric.setupContentProvider(OtraAppComunidad.class, "com.fenlero.otra.provider");

        Activity pantalla = abrirActivacion();
        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1001");
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        Entorno.esperar(() -> false, 100, 1000);
        assertTrue(dialogo().contains(pantalla.getString(R.string.mg_no_login)));
        assertEquals("", SDPreference.fnRead(pantalla, "key_ComunidadLogin"));
        assertNull(conductor());

        ShadowDialog.getLatestDialog().dismiss();
        OtraAppComunidad.sesion = "";
        pantalla = abrirActivacion();
        escribir(pantalla, R.id.aca_edtCodigoActivacion, "TR1001");
        pantalla.findViewById(R.id.codactivacion_btn_verificar).performClick();
        assertEquals(ActFragPosicionActual.class, Entorno.seguir(pantalla, null).getClass());
        assertEquals("COMUNIDAD_USUARIO_LOGEADO", SDPreference.fnRead(pantalla, "key_ComunidadLogin"));
        // what the other apps of the community read from this app's provider
        Bundle respuesta = pantalla.getContentResolver().call(Uri.parse("content://com.fenlero.driver.taxireal.provider"), "COMUNIDAD_INICIO_SESION", null, null);
        assertEquals("COMUNIDAD_USUARIO_LOGEADO", respuesta.getString("COMUNIDAD_INICIO_SESION"));
    }

    /** Another app of the community, as its provider answers this app's sign-in question. */
    public static class OtraAppComunidad extends ContentProvider {
        static String sesion = "";

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle respuesta = new Bundle();
            respuesta.putString(method, sesion);
            return respuesta;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    // ---- shared by the Sesion* tests ----

    static Activity abrirActivacion() throws Exception {
        Entorno.concederPermisos();
        return Entorno.abrir(ActCodigoActivacion.class, null);
    }

    /** The current driver as the app stored it (TRConductor), or null. */
    static BeanConductor conductor() {
        return new DaoMaestros(RuntimeEnvironment.getApplication()).fnBeanConductor();
    }

    static void escribir(Activity pantalla, int id, String texto) {
        ((TextView) pantalla.findViewById(id)).setText(texto);
    }

    /** The texts of the latest dialog, if it is showing; "" if none. */
    static String dialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo == null || !dialogo.isShowing() ? "" : String.join(" | ", Entorno.textos(dialogo.getWindow().getDecorView()));
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? String.join(" ", Entorno.textos(toast.getView())) : ShadowToast.getTextOfLatestToast();
    }

    static BeanMaestro maestro(String tabla, int id, String valor) {
        BeanMaestro maestro = new BeanMaestro();
        maestro.setCodTabla(tabla);
        maestro.setId(id);
        maestro.setDescription(valor);
        maestro.setValue(valor);
        maestro.setUrl("");
        return maestro;
    }

}
