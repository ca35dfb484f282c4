/*
 * Checks the driver's settings screen. Its switches are stored as "1" or "0" through SDPreference,
 * and only the GPS widget switch acts at once, by starting GpsService; the map-theme switch asks
 * for a restart instead. The navigation app chosen is saved through DaoMaestros and read back when
 * the screen opens again, and company parameters decide which rows are shown.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ConductorHistorialTest.dialogo;
import static com.fenlero.driver.Entorno.parametros;
import static com.fenlero.driver.Entorno.pulsar;
import static com.fenlero.driver.ConductorHistorialTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.fenlero.driver.activity.ActConfiguracion;
import com.fenlero.driver.dao.DaoMaestros;

import pe.com.selnelia.util.SDPreference;

/**
 * The driver's settings: the switches (stored "1"/"0"), the GPS widget, the navigation app and the
 * rows the company's parameters hide.
 */
@RunWith(CorredorApp.class)
public class ConductorConfiguracionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the services are restarted before each test; no driver is activated.
     */
    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void losInterruptoresGuardanUnoOCeroYSoloElDelWidgetActuaAlMomento() throws Exception {
        // The dark-map setting is stored as "1" before the screen opens, so it must load checked.
        SDPreference.fnWrite(app, "PREFERENCE_KEY_THEME_MAP_DARK", "1");
        ActConfiguracion pantalla = Entorno.abrir(ActConfiguracion.class, null);
        CompoundButton nocturno = pantalla.findViewById(R.id.ac_swcMapaNocturno);
        CompoundButton widget = pantalla.findViewById(R.id.ac_swcWidget);

        //loading the stored state writes nothing and asks nothing; no widget setting means on
        assertTrue(nocturno.isChecked());
        assertTrue(widget.isChecked());
        assertNull(ShadowDialog.getLatestDialog());
        // No widget setting is stored, yet the switch loads checked: an empty value counts as on,
        // and loading writes nothing.
        assertEquals("", SDPreference.fnRead(app, "PREFERENCE_KEY_WIDGET_GPS"));

        nocturno.performClick();
        assertEquals("0", SDPreference.fnRead(app, "PREFERENCE_KEY_THEME_MAP_DARK"));
        assertTrue(dialogo(), dialogo().contains("Tendra que reiniciar el aplicativo para ver los cambios"));
        ShadowDialog.getLatestDialog().dismiss();
        // The reset lets the later null check see only dialogs raised by the widget switch.
        ShadowDialog.reset();
        // Started services are drained so the next getNextStartedService returns only what the
        // widget switch starts.
        while (shadowOf(app).getNextStartedService() != null) {
            //what the start asked for is not looked at here
        }

        widget.performClick();
        assertEquals("0", SDPreference.fnRead(app, "PREFERENCE_KEY_WIDGET_GPS"));
        // Turning the widget off stores "0" and starts GpsService with the hide action; turning it
        // on again stores "1" and sends the show action.
        assertEquals("ACTION_WIDGET_OCULTAR", gps(shadowOf(app).getNextStartedService()));
        widget.performClick();
        assertEquals("1", SDPreference.fnRead(app, "PREFERENCE_KEY_WIDGET_GPS"));
        assertEquals("ACTION_MOSTRAR_WIDGET", gps(shadowOf(app).getNextStartedService()));
        assertNull("sin reinicio", ShadowDialog.getLatestDialog());
    }

    @Test
    public void laNavegacionEsWazeSalvoGoogleMapsYLasFilasSiguenLosParametros() throws Exception {
        // Parameters are given as key, value pairs: night offers shown, heat map hidden, floating
        // widget row hidden.
        parametros("CONDUCTOR_OFERTAS_NOCTURNO", "1", "CONDUCTOR_MAPA_CALOR", "0", "CONDUCTOR_DESACTIVAR_BOTON_FLOTANTE", "1");
        ActConfiguracion pantalla = Entorno.abrir(ActConfiguracion.class, null);
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.ac_lyOfertasNocturno).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.ac_lyMapaCalor).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.ac_viewWidget).getVisibility());

        //nothing stored yet
        assertEquals("Waze", texto(pantalla, R.id.config_btn_navegacion_text));
        pantalla.findViewById(R.id.config_btn_navegacion).performClick();
        pulsar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Google Maps");
        // The choice is stored as the maps app's package name, and a newly opened screen reads it
        // back into the label.
        assertEquals("com.google.android.apps.maps", new DaoMaestros(app).fnGetConfigMapaNavegacion());
        assertEquals("Google Maps", texto(pantalla, R.id.config_btn_navegacion_text));
        assertEquals("Google Maps", texto(Entorno.abrir(ActConfiguracion.class, null), R.id.config_btn_navegacion_text));
    }

    /**
     * Fails unless the intent targets GpsService, then returns its action. A null intent, when
     * nothing was started, throws NullPointerException.
     */
    private static String gps(Intent intent) {
        assertEquals("com.fenlero.driver.service.GpsService", intent.getComponent().getClassName());
        return intent.getAction();
    }
}
