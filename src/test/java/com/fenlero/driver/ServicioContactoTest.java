package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.dialogo;
import static com.fenlero.driver.Entorno.porTexto;
import static com.fenlero.driver.ServicioCursoTest.siguientePantalla;
import static com.fenlero.driver.ServicioCursoTest.textosDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import com.fenlero.driver.activity.ActFragServicioCurso;

/** Calling and texting the client from the trip screen. */
@RunWith(CorredorApp.class)
public class ServicioContactoTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * The client's number ("+51...") is dialled directly without its country code; with
     * CONDUCTOR_REF_ORIGEN_DESTINO_CLICKABLE a tap on the pickup reference dials only its digits. The client's
     * photo opens with her name. OCULTAR_DATOS_CONTACTO hides the contact and passenger rows of the detail.
     */
    @Test
    public void llamarAlClienteYALaReferencia() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, datos -> {
            JsonObject servicio = Entorno.servicioDe(datos, SERVICIO);
            servicio.addProperty("celular", "+51999111222");
            servicio.addProperty("referencia", "Porteria: 987-654-321");
            Entorno.parametro(datos, "CONDUCTOR_REF_ORIGEN_DESTINO_CLICKABLE", "1");
            Entorno.parametro(datos, "OCULTAR_DATOS_CONTACTO", "1");
        });
        assertEquals(View.GONE, a.findViewById(R.id.dialog_mas_opciones_lyt_pasajero).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.dialog_mas_opciones_lyt_contacto_celular).getVisibility());
        a.findViewById(R.id.serv_c_imb_llamada).performClick();
        Intent llamada = siguientePantalla();
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:999111222", llamada.getDataString());

        a.findViewById(R.id.serv_c_lyt_ref_origen).performClick();
        assertEquals("tel:987654321", siguientePantalla().getDataString());

        tocar(a.findViewById(R.id.edtrp_imv_foto));
        assertTrue(textosDialogo(), textosDialogo().contains("Ana Torres Vega"));
    }

    /**
     * The message list holds first the driver's "I'm here" text (brand-colour, plate, name, phone), then the
     * company's messages for clients; a tap opens the SMS app with it, and without an SMS app a toast says so.
     */
    @Test
    public void mensajesPredefinidosPorSms() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, null);
        tocar(a.findViewById(R.id.serv_c_imb_mensaje));
        String propio = ServicioCursoTest.s(R.string.mp_message_custom_mobile_located)
                + "Toyota Yaris-Blanco, ABC-123, Carlos Ramirez Soto, Celular: 987654321";
        List<String> textos = Entorno.textos(dialogo().getWindow().getDecorView());
        int i = textos.indexOf(propio);
        assertTrue(textos.toString(), i >= 0);
        assertEquals("Ya llegue, lo espero afuera", textos.get(i + 1));
        assertEquals("Llego en 5 minutos", textos.get(i + 2));

        tocar(porTexto(dialogo().getWindow().getDecorView(), "Llego en 5 minutos"));
        assertNull(siguientePantalla());
        assertEquals("No se encontró ningún aplicativo de SMS.", ServicioCursoTest.ultimoToast());

        Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:999111222"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.android.mms";
        app.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(sms, app);
        tocar(a.findViewById(R.id.serv_c_imb_mensaje));
        tocar(porTexto(dialogo().getWindow().getDecorView(), propio));
        Intent enviado = siguientePantalla();
        assertEquals("sms:999111222", enviado.getDataString());
        assertEquals(propio, enviado.getStringExtra("sms_body"));
        assertNull(dialogo());
    }

    /** A tap on a list row: the view itself or the nearest parent listening for clicks. */
    static void tocar(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Entorno.esperar(() -> false, 10, 30);
    }
}
