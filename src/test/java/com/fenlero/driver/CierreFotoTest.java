/*
 * Drives the closing photo screen, the signature screen and the two background upload services,
 * and checks what the test central server stored for each upload. Photo tests open ActFotoVale
 * with the extras the final summary sends: service 2401, a photo process and a validation flag.
 * They pick a gallery image through CierreApoyo, save it, accept the result dialog, and then read
 * both the activity's result and the central's photo list. Company parameters set before the
 * screen opens decide whether the photo can be skipped and whether a sent photo is reported as
 * done. The background test counts server answers in the log, so it clears the log between steps.
 */
package com.fenlero.driver;

import static com.fenlero.driver.CierreApoyo.esperarDialogo;
import static com.fenlero.driver.CierreApoyo.pulsarEnDialogo;
import static com.fenlero.driver.CierreApoyo.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

import com.fenlero.driver._push.service.PushServiceFoto;
import com.fenlero.driver.activity.ActFirma;
import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.service.FotoJobIntentService;
import com.fenlero.driver.util.Enums;

import servidor.ServidorCentral;

/**
 * Photos of the closing (vale, peaje, courier, ...) and the receiver's signature, uploaded to
 * the stand-in, which keeps them; the uploads in the background (PushServiceFoto, FotoJobIntentService).
 * The picture comes from the phone's gallery through the image picker, as the phone answers it.
 */
@RunWith(CorredorApp.class)
public class CierreFotoTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The photo screen as ActResumenServicioFinal opens it. */
    private static ActFotoVale abrirFoto(Enums.ProcessFoto proceso, boolean validacion) {
        // These extras are the ones the final summary passes: the service, which photo is being
        // taken and whether validation applies.
        Intent intent = new Intent(app(), ActFotoVale.class);
        intent.putExtra("idServicio", 2401);
        intent.putExtra("EXTRA_PROCESS_FOTO", proceso);
        intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", validacion);
        return Entorno.abrir(ActFotoVale.class, intent);
    }

    @Test
    public void fotoDelValeDeLaGaleriaGuardadaEnLaCentral() throws Exception {
        Entorno.parametros("SUBIR_FOTO_CONDUCTOR", "1");
        Entorno.parametros("FOTO_VALE_OBLIGATORIA", "1");
        Entorno.parametros("ACTIVAR_FOTO_PARQUEO_PEAJE", "1");
        // The vale photo is opened with validation on and with the mandatory-vale parameter set.
        ActFotoVale foto = abrirFoto(Enums.ProcessFoto.FOTO_VALE, true);
        // a mandatory vale photo can't be skipped: no cancel, no back
        assertFalse(visible(foto, R.id.af_btnCancelarFinish));
        foto.onBackPressed();
        assertFalse(foto.isFinishing());

        // A 2000 by 1500 gallery image is used here so that the upload's resizing can be seen.
        CierreApoyo.elegirDeGaleria(foto, 2000, 1500);
        assertTrue(visible(foto, R.id.af_imvPreviewPhoto));
        foto.findViewById(R.id.af_btnGuardarFoto).performClick();
        esperarDialogo("La foto se envió correctamente.");
        pulsarEnDialogo("Aceptar");

        assertEquals(Activity.RESULT_OK, shadowOf(foto).getResultCode());
        // A sent photo is reported back as done when the photo parameters are on.
        assertTrue(shadowOf(foto).getResultIntent().getBooleanExtra("EXTRA_KEY_FOTO_CONCRETADA", false));
        List<JsonObject> fotos = CierreApoyo.fotos();
        assertEquals(1, fotos.size());
        assertEquals(2401, fotos.get(0).get("idServicio").getAsInt());
        // The vale process is uploaded as photo type 1.
        assertEquals(1, fotos.get(0).get("idTipoFoto").getAsInt());
        Bitmap subida = decodificar(fotos.get(0).getAsJsonArray("bytes"));
        // The upload is scaled to 1024 wide at the same 4:3 ratio, so the height becomes 1500 ×
        // 1024 / 2000 = 768.
        assertEquals(1024, subida.getWidth());
        assertEquals(768, subida.getHeight());

        // the courier's delivery photo goes by the other upload (api/Foto/guardarFoto); without the company's
        // photo parameters a photo sent is not reported as done
        Entorno.parametros("ACTIVAR_FOTO_PARQUEO_PEAJE", "0");
        ActFotoVale entrega = abrirFoto(Enums.ProcessFoto.FOTO_COURIER_FINAL, false);
        CierreApoyo.elegirDeGaleria(entrega, 400, 300);
        entrega.findViewById(R.id.af_btnGuardarFoto).performClick();
        esperarDialogo("La foto se envió correctamente.");
        pulsarEnDialogo("Aceptar");
        assertEquals(Activity.RESULT_OK, shadowOf(entrega).getResultCode());
        // The upload itself succeeded and the result is RESULT_OK, yet no done flag is present
        // with ACTIVAR_FOTO_PARQUEO_PEAJE at 0.
        assertFalse(shadowOf(entrega).getResultIntent().hasExtra("EXTRA_KEY_FOTO_CONCRETADA"));
        fotos = CierreApoyo.fotos();
        assertEquals(2, fotos.size());
        // The courier delivery photo is stored second, as type 6.
        assertEquals(6, fotos.get(1).get("idTipoFoto").getAsInt());
    }

    @Test
    public void fotoNoEnviadaVuelveSinConcretar() throws Exception {
        Entorno.parametros("SUBIR_FOTO_CONDUCTOR", "1");
        Entorno.parametros("ACTIVAR_FOTO_PARQUEO_PEAJE", "1");
        ActFotoVale foto = abrirFoto(Enums.ProcessFoto.FOTO_PEAJE, true);
        // This test does not set FOTO_VALE_OBLIGATORIA, so the toll photo can be cancelled.
        assertTrue(visible(foto, R.id.af_btnCancelarFinish));
        CierreApoyo.elegirDeGaleria(foto, 400, 300);
        // the central can't be reached
        ServidorCentral.detener();
        foto.findViewById(R.id.af_btnGuardarFoto).performClick();
        // Saving fails while the central is stopped, and the screen shows its retry message.
        esperarDialogo("No se pudo enviar la foto. Intente nuevamente.");
        pulsarEnDialogo("Aceptar");

        // A failed send returns RESULT_CANCELED and no done flag, so the caller does not count the
        // photo.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(foto).getResultCode());
        assertFalse(shadowOf(foto).getResultIntent().hasExtra("EXTRA_KEY_FOTO_CONCRETADA"));
    }

    @Test
    public void firmaDeQuienRecibe() {
        Intent intent = new Intent(app(), ActFirma.class);
        intent.putExtra("idServicio", 2401);
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_VALE);
        ActFirma firma = Entorno.abrir(ActFirma.class, intent);

        // The drawing surface is the first child of the signature frame, and touches are sent
        // straight to it.
        View superficie = ((FrameLayout) firma.findViewById(R.id.afi_lytFirma)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Down, move and up together draw one stroke, so the signature is not empty when the name
        // check runs.
        superficie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        superficie.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 80, 0));
        superficie.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 60, 0));
        firma.findViewById(R.id.afi_btnGuardar).performClick();
        // Without the receiver's name, saving stops at this dialog and nothing is uploaded, as the
        // next assert shows.
        esperarDialogo("Ingrese el nombre de quien recibe.");
        pulsarEnDialogo("Aceptar");
        assertTrue(CierreApoyo.fotos().isEmpty());

        ((TextView) firma.findViewById(R.id.afi_edtNombre)).setText("Rosa Medina");
        firma.findViewById(R.id.afi_btnGuardar).performClick();
        // Once a name is typed, saving uploads the signature and finishes the screen, which the
        // test waits for.
        Entorno.esperar(firma::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(firma).getResultCode());
        assertTrue(shadowOf(firma).getResultIntent().getBooleanExtra("EXTRA_KEY_FIRMA_CONCRETADA", false));
        // The typed name is handed back to the caller in the result.
        assertEquals("Rosa Medina", shadowOf(firma).getResultIntent().getStringExtra("EXTRA_KEY_FIRMA_NOMBRE"));
        List<JsonObject> fotos = CierreApoyo.fotos();
        assertEquals(1, fotos.size());
        // The signature was opened under the vale process and is stored as photo type 1.
        assertEquals(1, fotos.get(0).get("idTipoFoto").getAsInt());
        Bitmap subida = decodificar(fotos.get(0).getAsJsonArray("bytes"));
        // The uploaded image keeps the drawing surface's width.
        assertEquals(superficie.getWidth(), subida.getWidth());
    }

    @Test
    public void subidasEnSegundoPlano() throws Exception {
        // The same 200 by 100 JPEG bytes feed every upload in this test.
        byte[] jpeg = java.nio.file.Files.readAllBytes(CierreApoyo.imagen(200, 100).toPath());
        // PushServiceFoto: a photo is uploaded ...
        Intent peaje = new Intent(app(), PushServiceFoto.class);
        peaje.putExtra("foto", jpeg);
        peaje.putExtra("idServicio", 2401);
        peaje.putExtra("idTipoFoto", 3);
        Robolectric.buildService(PushServiceFoto.class, peaje).create().startCommand(0, 1);
        // The service logs one line under its tag for each server answer, so the first such line
        // means this upload was answered.
        Entorno.esperar(() -> ShadowLog.getLogsForTag("haruto").stream().anyMatch(l -> l.msg.equals("respondio server")));
        assertEquals(1, CierreApoyo.fotos().size());
        assertEquals(3, CierreApoyo.fotos().get(0).get("idTipoFoto").getAsInt());

        // ... one the central refuses (no picture) is sent again, five times at most
        ShadowLog.clear();
        Intent vacia = new Intent(app(), PushServiceFoto.class);
        vacia.putExtra("idServicio", 2401);
        vacia.putExtra("idTipoFoto", 3);
        Robolectric.buildService(PushServiceFoto.class, vacia).create().startCommand(0, 1);
        // A fixed 3 s wait gives the retries time to run, because nothing else marks their end.
        Entorno.esperar(() -> false, 100, 3000);
        long respuestas = ShadowLog.getLogsForTag("haruto").stream().filter(l -> l.msg.equals("respondio server")).count();
        // The first try plus five retries gives 6 answers, and no photo is added because none was
        // sent.
        assertEquals(6, respuestas);
        assertEquals(1, CierreApoyo.fotos().size());

        // FotoJobIntentService: the work the system hands it (ACTION_UPLOAD_PHOTO) uploads the photo
        Intent trabajo = new Intent(app(), FotoJobIntentService.class).setAction(ActFotoVale.ACTION_UPLOAD_PHOTO);
        trabajo.putExtra("foto", jpeg);
        trabajo.putExtra("idServicio", 2401);
        trabajo.putExtra("idTipoFoto", 7);
        trabajo.putExtra("idTemperatura", 12);
        FotoJobIntentService servicio = Robolectric.buildService(FotoJobIntentService.class).create().get();
        // onHandleWork is not public, so reflection runs the work directly without enqueuing it
        // through the system.
        Method trabajar = FotoJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        trabajar.setAccessible(true);
        trabajar.invoke(servicio, trabajo);
        // Waits until the central holds the second photo, which carries the temperature id.
        Entorno.esperar(() -> CierreApoyo.fotos().size() == 2);
        JsonObject temperatura = CierreApoyo.fotos().get(1);
        assertEquals(7, temperatura.get("idTipoFoto").getAsInt());
        assertEquals(12, temperatura.get("idTemperatura").getAsInt());
        Entorno.esperar(() -> ShadowLog.getLogsForTag("FotoJobIntentService").stream().anyMatch(l -> l.msg.equals("Foto Subido Correctamente")));
        assertTrue(ShadowLog.getLogsForTag("FotoJobIntentService").stream().anyMatch(l -> l.msg.equals("Foto Subido Correctamente")));

        // PushServiceFoto again, one instance: each photo waits for the one before and has its own five retries
        ShadowLog.clear();
        // A single service instance takes three commands: two without a picture and one with a
        // type 5 photo.
        ServiceController<PushServiceFoto> uno = Robolectric.buildService(PushServiceFoto.class, vacia).create();
        uno.startCommand(0, 1);
        uno.startCommand(0, 2);
        uno.withIntent(new Intent(peaje).putExtra("idTipoFoto", 5)).startCommand(0, 3);
        // Each empty command gets 6 answers and the real photo gets 1, so 6 + 6 + 1 = 13 answers
        // are expected. A true result from esperar means the count was reached within 15 s.
        assertTrue(Entorno.esperar(() -> ShadowLog.getLogsForTag("haruto").stream().filter(l -> l.msg.equals("respondio server")).count() == 13, 100, 15000));
        assertEquals(3, CierreApoyo.fotos().size());
        // Only the real photo is stored, third in the list, as type 5.
        assertEquals(5, CierreApoyo.fotos().get(2).get("idTipoFoto").getAsInt());
    }

    /**
     * Rebuilds the uploaded JSON array of signed byte values into a byte array.
     */
    private static Bitmap decodificar(JsonArray bytes) {
        byte[] datos = new byte[bytes.size()];
        for (int i = 0; i < datos.length; i++) {
            datos[i] = bytes.get(i).getAsByte();
        }
        // The first two bytes must be the JPEG start-of-image marker before the bytes are decoded.
        assertEquals((byte) 0xFF, datos[0]);
        assertEquals((byte) 0xD8, datos[1]);
        return BitmapFactory.decodeByteArray(datos, 0, datos.length);
    }
}
