/*
 * Checks the alert screen ActAlerta. A connectivity broadcast with no active network opens it only
 * while the shift state is "inicioJornada", not while it is "ocupadoJornada". The message type,
 * carried as JSON in the "MensajeAlerta" extra, decides where the single button leads. The helpers
 * at the end build a BeanMensajePush, serialize it with BeanMapper and wrap it in an Intent for
 * the screen, and texto reads a view's text for the assertions.
 */
package com.fenlero.driver;

import static com.fenlero.driver.JornadaTurnoTest.activar;
import static com.fenlero.driver.JornadaTurnoTest.inicios;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.TextView;

import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.activity.ActCloudSync;
import com.fenlero.driver.bean.BeanMensajePush;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pe.com.selnelia.bean.BeanMapper;

/**
 * Losing the data connection in the shift opens ActAlerta, whose single button leads to the data settings;
 * the other alert types lead to the location settings, restart the app or resolve Play services.
 */
@RunWith(CorredorApp.class)
public class FondoAlertaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void sinRedEnJornadaLaAlertaLlevaALosDatos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        activar("TR1001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what makes both connectivity broadcasts below report that the
        // phone has no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        // ocupado no se avisa
        ApplicationClass.getInstance().setJornada("ocupadoJornada");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition never holds, so this wait is only a pause that lets the broadcast be
        // handled before asserting that no screen was started.
        Entorno.esperar(() -> false, 50, 200);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same broadcast with the state switched to "inicioJornada" must now open the alert.
        ApplicationClass.getInstance().setJornada("inicioJornada");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Entorno.esperar(() -> false, 50, 200);
        Intent alerta = shadowOf(app).getNextStartedActivity();
        assertEquals(ActAlerta.class.getName(), alerta.getComponent().getClassName());
        ActAlerta pantalla = Entorno.abrir(ActAlerta.class, alerta);
        assertEquals(app.getString(R.string.mp_br_network_datos_titulo), texto(pantalla, R.id.aau_txvTitulo));
        assertEquals(app.getString(R.string.mp_br_network_active_datos), texto(pantalla, R.id.aau_txvMensaje));
        // Back must not close the alert, so the driver can leave it only through its button.
        pantalla.onBackPressed();
        assertFalse(pantalla.isFinishing());

        // The button opens the system's data usage settings by explicit class name and finishes
        // the alert.
        pantalla.findViewById(R.id.aau_btnContinuar).performClick();
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pantalla.isFinishing());
        // A second click on the finishing screen starts nothing more.
        pantalla.findViewById(R.id.aau_btnContinuar).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cadaTipoDeAlertaTieneSuAccion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 1: ubicacion
        ActAlerta ubicacion = Entorno.abrir(ActAlerta.class, alerta(mensaje(1, null, null)));
        ubicacion.findViewById(R.id.aau_btnContinuar).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // 2: reinicia la app; al cerrarse vuelve a iniciar el push
        ActivityController<ActAlerta> c = Robolectric.buildActivity(ActAlerta.class, alerta(mensaje(2, null, null))).setup();
        c.get().findViewById(R.id.aau_btnContinuar).performClick();
        assertEquals(ActCloudSync.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The result is ignored, so the call only consumes the starts recorded so far; the check
        // after destroy then sees just what the teardown started.
        inicios();
        c.pause().stop().destroy();
        assertTrue(inicios().contains("PushServicePaho .FASTSTART"));

        // 4: Play services, con el texto del boton que trae
        ActAlerta play = Entorno.abrir(ActAlerta.class, alerta(mensaje(4, "2", "Actualizar")));
        assertEquals("Actualizar", texto(play, R.id.aau_btnContinuar));
        play.findViewById(R.id.aau_btnContinuar).performClick();
        Intent resolucion = shadowOf(app).getNextStartedActivity();
        assertEquals("market", resolucion.getData().getScheme());
        assertEquals("com.android.vending", resolucion.getPackage());

        // un mensaje ilegible: aviso y un boton que lo cierra
        ActAlerta mala = Entorno.abrir(ActAlerta.class, alerta("{no es json"));
        assertEquals(app.getString(R.string.mg_alert_mensaje_exception_title), texto(mala, R.id.aau_txvTitulo));
        mala.findViewById(R.id.aau_btnContinuar).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(mala.isFinishing());
    }

    /**
     * Title and body are derived from the type, e.g. type 2 gives "Titulo 2" and "Cuerpo 2"; topic
     * and value may be null, as for types 1 and 2.
     */
    private static String mensaje(int tipo, String topic, String valor) {
        BeanMensajePush m = new BeanMensajePush();
        m.setTipoMensaje(tipo);
        m.setTituloMensaje("Titulo " + tipo);
        m.setCuerpoMensaje("Cuerpo " + tipo);
        m.setTopic(topic);
        m.setValue(valor);
        return BeanMapper.toJson(m);
    }

    /**
     * The JSON goes under "MensajeAlerta", the extra the broadcast-started alert also carries its
     * message in.
     */
    private static Intent alerta(String json) {
        return new Intent(RuntimeEnvironment.getApplication(), ActAlerta.class).putExtra("MensajeAlerta", json);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass, as the button read for type
     * 4 is.
     */
    private static String texto(ActAlerta a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
