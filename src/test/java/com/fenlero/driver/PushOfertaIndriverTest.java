/*
 * Runs the offer-card flow with edited server data: the request-flow parameter is on and service
 * 2001 is in mode 2. The test activates a driver, turns speech on through a preference and
 * simulates a GPS fix. The app then shows an overlay card tagged with its BeanMensajePush. The
 * test reads the client's fare from the push value, presses the plus button twice and then the
 * offer button, and polls the server's copy of the service until lstOfertas holds the driver's
 * offer. tarjeta finds the card by climbing from the offer button.
 */
package com.fenlero.driver;

import static com.fenlero.driver.PushRecepcionTest.conductorConPush;
import static com.fenlero.driver.Entorno.datos;
import static com.fenlero.driver.PushRecepcionTest.esperarDespachando;
import static com.fenlero.driver.PushRecepcionTest.overlay;
import static com.fenlero.driver.PushRecepcionTest.servicioCentral;
import static com.fenlero.driver.PushRecepcionTest.ubicar;
import static com.fenlero.driver.Entorno.parametro;
import static com.fenlero.driver.Entorno.servicioDe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDPreference;

/**
 * With the request flow on (PAR_FLUJO_SOLICITUD) a service the client put up for offers
 * (service mode 2) shows in the offer overlay, where the driver proposes his own fare.
 */
@RunWith(CorredorApp.class)
public class PushOfertaIndriverTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void servicioPorOfertaRecibeLaTarifaDelConductor() throws Exception {
        // The services are started again from data edited by the lambda: one parameter set and one
        // property added to service 2001.
        Entorno.iniciarServicios(datos(d -> {
            parametro(d, "PAR_FLUJO_SOLICITUD", "1");
            servicioDe(d, 2001).addProperty("modoServicio", 2);
        }));
        conductorConPush("TR1001");
        SDPreference.fnWrite(RuntimeEnvironment.getApplication(), "key_TTSEnable", "1");
        // The test publishes no push here; the card is awaited for up to 15 s after this position
        // fix.
        ubicar(-12.1215, -77.0300);
        assertTrue("sin tarjeta de oferta", esperarDespachando(() -> tarjeta() != null, 15000));
        // the standard service overlay stays out of it
        assertNull(overlay(R.id.alert_mensaje_nt_lty_notification_contenedor));
        View tarjeta = tarjeta();
        BeanMensajePush push = (BeanMensajePush) tarjeta.getTag();
        // The push value is BeanPreviewNotification JSON, and its tarifa is the client's fare, the
        // baseline for the expected offer.
        double tarifaCliente = BeanMapper.fromJson(push.getValue(), BeanPreviewNotification.class).getTarifa();
        // with speech on, the offer is read out
        String origen = servicioCentral(push.getIdServicio()).get("dirOrigen").getAsString();
        // The expected speech is built from the server's dirOrigen for that service, so the spoken
        // pickup must match the server's record.
        assertTrue(esperarDespachando(() -> PushSolicitudTest.leido("Nuevo servicio. Recojo: " + origen), 5000));

        // The assertion at the end expects the offered fare to be 1.0 above the client's after
        // these two presses.
        tarjeta.findViewById(R.id.indriver_alert_mensaje_btn_mas).performClick();
        tarjeta.findViewById(R.id.indriver_alert_mensaje_btn_mas).performClick();
        tarjeta.findViewById(R.id.indriver_alert_mensaje_btn_ofertar).performClick();
        // The button's text changes as soon as it is pressed, before the server has the offer.
        assertEquals("Oferta enviada", ((TextView) tarjeta.findViewById(R.id.indriver_alert_mensaje_btn_ofertar)).getText().toString());
        assertTrue(esperarDespachando(() -> !servicioCentral(push.getIdServicio()).getAsJsonArray("lstOfertas").isEmpty(), 10000));
        // Each offer is an array: index 0 holds the driver's id, 1001 for the activated driver,
        // and index 1 holds the fare.
        JsonArray oferta = servicioCentral(push.getIdServicio()).getAsJsonArray("lstOfertas").get(0).getAsJsonArray();
        assertEquals("1001", oferta.get(0).getAsString());
        // The 0.001 delta absorbs double rounding; a client fare of 12.0, for example, must come
        // back as 13.0.
        assertEquals(tarifaCliente + 1.0, oferta.get(1).getAsDouble(), 0.001);
    }

    /** The first card of the offer overlay (null if none shown). */
    private static View tarjeta() {
        View ventana = overlay(R.id.indriver_alert_mensaje_btn_ofertar);
        if (ventana == null) {
            return null;
        }
        View boton = ventana.findViewById(R.id.indriver_alert_mensaje_btn_ofertar);
        View v = boton;
        // Climbs the parents until a view tagged with a BeanMensajePush, or until the window's
        // root, whose parent is not a View.
        while (v.getParent() instanceof View && !(v.getTag() instanceof BeanMensajePush)) {
            v = (View) v.getParent();
        }
        // Reaching the root without the tag yields null.
        return v.getTag() instanceof BeanMensajePush ? v : null;
    }
}
