package com.fenlero.driver;

import static com.fenlero.driver.JornadaTurnoTest.activar;
import static com.fenlero.driver.JornadaTurnoTest.datos;
import static com.fenlero.driver.JornadaTurnoTest.dialogoCon;
import static com.fenlero.driver.JornadaTurnoTest.LAT;
import static com.fenlero.driver.JornadaTurnoTest.LNG;
import static com.fenlero.driver.JornadaTurnoTest.guardarServicio;
import static com.fenlero.driver.JornadaTurnoTest.iniciarGps;
import static com.fenlero.driver.JornadaTurnoTest.posicion;
import static com.fenlero.driver.JornadaTurnoTest.principal;
import static com.fenlero.driver.Entorno.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.dao.DaoMaestros;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.selnelia.util.SDPreference;

import servidor.ServidorCentral;

/**
 * The main screen at its start checks the app version, re-verifies a stored service and, from its menu
 * (entries as the Parameters flags set them), refreshes the masters and opens the other screens; a request the
 * server fails is retried once on the other server (HttpController keys 1, 2), the next failure is reported.
 */
@RunWith(CorredorApp.class)
public class JornadaPrincipalTest {

    private static final String CAIDO = "http://127.0.0.1:1/ws/WSServiciosConductor.asmx";
    private static final String VIVO = "http://127.0.0.1:8085/ws/WSServiciosConductor.asmx";

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void alAbrirVerificaElServicioGuardado() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activar("TR1001");
        // 2004 sigue activo en la central (preasignado): se abre el servicio en curso
        guardarServicio(2004);
        principal();
        assertTrue(Entorno.esperar(() -> shadowOf(app).peekNextStartedActivity() != null, 50, 5000));
        assertEquals(ActFragServicioCurso.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // volver desde el servicio en curso (extra false): no se verifica
        Intent volver = new Intent(app, ActFragPosicionActual.class).putExtra(Configuracion.EXTRA_BOOLEAN_VALIDAR_ESTADO_SERVICIO, false);
        Entorno.abrir(ActFragPosicionActual.class, volver);
        Entorno.esperar(() -> false, 100, 1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // 2005 ya termino en la central: se cierra en el equipo
        guardarServicio(2005);
        principal();
        assertTrue(Entorno.esperar(() -> new DaoMaestros(app).fnAllServicio_ex1() == null, 50, 5000));
        Entorno.esperar(() -> false, 100, 300);
        assertEquals(0, ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso());
        assertTrue(dialogoCon(app.getString(R.string.mp_message_custom_servicio_invalido)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unErrorDelServidorSeReintentaEnElOtroYElSegundoSeAvisa() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        datos(d -> d.getAsJsonObject("empresa").addProperty("versionApp", "2.6.0.0"));
        activar("TR1001");
        // la empresa da sus servidores; el principal esta caido
        SDPreference.fnWrite(app, "key_ParameterConnection", "key_pcCompany");
        SDPreference.fnWrite(app, "key_ServiceName", CAIDO);
        SDPreference.fnWrite(app, "key_ServiceNameBackup", VIVO);

        // proceso 1 (version): falla en el principal, se reintenta en el respaldo, que publica otra version
        ActFragPosicionActual pantalla = principal();
        assertTrue(dialogoCon("(2.6.0.0)"));
        assertTrue(ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cancelar");

        // proceso 2 (maestros): ahora cae el respaldo; el reintento vuelve al principal
        SDPreference.fnWrite(app, "key_ServiceName", VIVO);
        SDPreference.fnWrite(app, "key_ServiceNameBackup", CAIDO);
        Menu menu = ((Toolbar) pantalla.findViewById(R.id.apa_toolbar)).getMenu();
        menu.performIdentifierAction(R.id.menu_pa_actualizar_datos, 0);
        assertTrue(Entorno.esperar(() -> !ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()
                && ShadowToast.getLatestToast() != null, 100, 5000));
        assertTrue(Entorno.textos(ShadowToast.getLatestToast().getView()).contains("Datos actualizados correctamente."));

        // los dos caidos: el reintento tambien falla y se avisa
        SDPreference.fnWrite(app, "key_ServiceName", CAIDO);
        menu.performIdentifierAction(R.id.menu_pa_actualizar_datos, 0);
        assertTrue(dialogoCon(app.getString(R.string.mg_title_muchos_intentos_error_server)));
    }

    /**
     * The map: the camera goes to the driver's fix; another driver on shift nearby stands as a
     * marker where the stand-in has him, the driver's zone as its polygon and, with the heat map on (company and
     * driver), a circle at each waiting service's pickup.
     */
    @Test
    public void elMapaConLaPosicionLaZonaLosCercanosYElMapaDeCalor() throws Exception {
        datos("MOSTRAR_ZONA_POSICION", "1", "CONDUCTOR_MAPA_CALOR", "1");
        activar("TR1001");
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "PREFERENCE_KEY_THEME_MAPA_CALOR", "1");
        TrabajoZonasTest.enviar("posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx",
                "[{\"idConductor\":\"1002\",\"latitud\":-12.1191,\"longitud\":" + LNG + ",\"estadoConductor\":2}]");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> ServidorCentral.fnLeer("conductor", "1001").contains("\"latitud\""), 100, 5000));
        ActFragPosicionActual pantalla = principal();
        SombraMapa mapa = Shadow.extract(ReflectionHelpers.getField(pantalla, "mMap"));
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> dibujos(mapa, MarkerOptions.class).size() == 2 && !dibujos(mapa, PolygonOptions.class).isEmpty()
                && dibujos(mapa, CircleOptions.class).size() == 3, 100, 8000));
        assertEquals(new LatLng(LAT, LNG), mapa.camara.target);
        assertEquals(new LatLng(-12.1191, LNG), dibujos(mapa, MarkerOptions.class).get(1).getPosition());
        double[][] zona = {{-12.110, -77.045}, {-12.110, -77.015}, {-12.135, -77.015}, {-12.135, -77.045}};
        List<LatLng> puntos = dibujos(mapa, PolygonOptions.class).get(0).getPoints();
        assertEquals(zona.length, puntos.size());
        for (int i = 0; i < zona.length; i++) {
            assertEquals(zona[i][0], puntos.get(i).latitude, 1e-5);
            assertEquals(zona[i][1], puntos.get(i).longitude, 1e-5);
        }
        List<LatLng> calor = new ArrayList<>();
        for (CircleOptions circulo : dibujos(mapa, CircleOptions.class)) {
            calor.add(circulo.getCenter());
        }
        assertEquals(List.of(new LatLng(-12.1211, -77.0297), new LatLng(-12.1318, -77.0305), new LatLng(-12.1012, -77.0387)), calor);
        assertEquals("Zona: Miraflores", ((TextView) pantalla.findViewById(R.id.apa_txvZona)).getText().toString());
    }

    /** The service the stand-in stored, as the dialog "Servicio N registrado" names it. */
    private static JsonObject registrado() {
        Matcher id = Pattern.compile("Servicio (\\d+) registrado")
                .matcher(Entorno.textos(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        assertTrue(id.find());
        return JsonParser.parseString(ServidorCentral.fnLeer("servicio", id.group(1))).getAsJsonObject();
    }

    /** What of that kind stands on the map, in the order it was added. */
    static <T> List<T> dibujos(SombraMapa mapa, Class<T> clase) {
        List<T> lista = new ArrayList<>();
        for (Object dibujo : new ArrayList<>(mapa.dibujos)) {
            if (clase.isInstance(dibujo)) {
                lista.add(clase.cast(dibujo));
            }
        }
        return lista;
    }

    /**
     * Free in the shift and with CONDUCTOR_MOSTRAR_CREAR_SERVICIO, the driver records a passenger he picked up
     * in the street: the stand-in gives the fare of the zone he is in (api/tarifa/zona) and, once he confirms,
     * stores the service assigned to him at that fare (api/tarifa/TarifaCalle).
     */
    @Test
    public void elConductorRegistraUnServicioDeCalleConLaTarifaDeSuZona() throws Exception {
        datos("CONDUCTOR_MOSTRAR_CREAR_SERVICIO", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        ActFragPosicionActual pantalla = principal();
        posicion(LAT, LNG, false);
        View crear = pantalla.findViewById(R.id.apa_btnCrearServicio);
        assertEquals(View.VISIBLE, crear.getVisibility());

        crear.performClick();
        assertTrue(dialogoCon("Zona Miraflores: S/ 8.00"));
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Aceptar");
        assertTrue(dialogoCon("registrado: S/ 8.00"));
        JsonObject servicio = registrado();
        assertEquals("1001", servicio.get("idConductor").getAsString());
        assertEquals(2, servicio.get("estado").getAsInt());
        assertEquals(8.0, servicio.get("monto").getAsDouble(), 0.001);

        // busy: no street service
        ApplicationClass.getInstance().setJornada("ocupadoJornada");
        assertEquals(View.GONE, principal().findViewById(R.id.apa_btnCrearServicio).getVisibility());
    }

    /**
     * The menu's own services: with PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO(_PLAZA) the driver creates a service
     * in his name (api/Service/CrearServicioPorConductor, or api/service/wmGuardarServicio_EX2 at a rank); the
     * stand-in starts it at the last position he sent, paid in cash, at his zone's fare.
     */
    @Test
    public void elConductorCreaUnServicioDesdeElMenuDondeEsta() throws Exception {
        datos("PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO", "1", "PARAMETROS_KEY_MOSTRAR_NUEVO_SERVICIO_PLAZA", "1");
        activar("TR1001");
        ApplicationClass.getInstance().setJornada("inicioJornada");
        iniciarGps();
        posicion(LAT, LNG, false);
        assertTrue(Entorno.esperar(() -> ServidorCentral.fnLeer("conductor", "1001").contains("\"latitud\""), 100, 5000));
        Menu menu = ((Toolbar) principal().findViewById(R.id.apa_toolbar)).getMenu();
        for (int item : new int[]{R.id.menu_pa_nuevo_servicio, R.id.menu_pa_nuevo_servicio_plaza}) {
            assertTrue(menu.findItem(item).isVisible());
            menu.performIdentifierAction(item, 0);
            assertTrue(dialogoCon("registrado: S/ 8.00"));
            JsonObject servicio = registrado();
            assertEquals("1001", servicio.get("idConductor").getAsString());
            assertEquals(2, servicio.get("idTipoPago").getAsInt());
            assertEquals(LAT, servicio.get("origenLatitud").getAsDouble(), 1e-9);
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void elMenuMuestraLoQueLosParametrosPermitenYAbreSusPantallas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        datos("OCULTAR_MENU_MENSAJERIA", "1", "CONDUCTOR_MOSTRAR_MENU_SCANNER_QR", "1");
        activar("TR1001");
        ActFragPosicionActual pantalla = principal();
        Menu menu = ((Toolbar) pantalla.findViewById(R.id.apa_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_pa_mensajes).isVisible());
        assertTrue(menu.findItem(R.id.menu_pa_lector_qr).isVisible());
        assertFalse(menu.findItem(R.id.menu_pa_cupones).isVisible());
        assertFalse(menu.findItem(R.id.menu_pa_nuevo_servicio).isVisible());
        assertTrue(menu.findItem(R.id.menu_pa_ofertas).isVisible());

        menu.performIdentifierAction(R.id.menu_pa_paraderos, 0);
        Intent paraderos = shadowOf(app).getNextStartedActivity();
        assertEquals(ActServiciosDisponiblesPorZonas.class.getName(), paraderos.getComponent().getClassName());
        assertEquals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO, paraderos.getStringExtra(ActServiciosDisponiblesPorZonas.KEY_PROCESS));
        menu.performIdentifierAction(R.id.menu_pa_ofertas, 0);
        assertEquals(ActOfertas.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
