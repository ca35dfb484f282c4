package com.fenlero.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import com.fenlero.driver.activity.ActLectorQR;

/** Self-assignment of a service by its reservation number, typed or read from a QR code. */
@RunWith(CorredorApp.class)
public class TrabajoQRTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    @Test
    public void numeroDeReservaEscritoAsignaElServicioYCierra() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        ActLectorQR pantalla = Entorno.abrir(ActLectorQR.class, null);
        pantalla.findViewById(R.id.act_lecqr_btn_codNumerico).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        TextView numero = dialogo.findViewById(R.id.dlg_edt_numero_reserva);

        dialogo.findViewById(R.id.dlg_btn_aceptar).performClick();
        assertEquals("Ingrese el número de reserva", ShadowToast.getTextOfLatestToast());

        numero.setText("dos mil");
        dialogo.findViewById(R.id.dlg_btn_aceptar).performClick();
        Entorno.esperar(() -> false, 100, 500);
        assertTrue(dialogo.isShowing());

        // a service that is over: the server refuses, the dialog stays for another number
        numero.setText("2005");
        dialogo.findViewById(R.id.dlg_btn_aceptar).performClick();
        Entorno.esperar(() -> false, 100, 1500);
        assertTrue(dialogo.isShowing());
        assertFalse(pantalla.isFinishing());

        numero.setText("2001");
        dialogo.findViewById(R.id.dlg_btn_aceptar).performClick();
        assertTrue(Entorno.esperar(pantalla::isFinishing));
        assertFalse(dialogo.isShowing());
        assertEquals(2001, TrabajoZonasTest.consultar("api/service/recuperaServicio?idConductor=1001").get("idServicio").getAsInt());
    }

    @Test
    public void codigoEscaneadoAsignaElServicioYDebeSerUnNumero() throws Exception {
        ConductorHistorialTest.activar("TR1001");
        ActLectorQR pantalla = Entorno.abrir(ActLectorQR.class, null);

        //the code read is used as the service id: one that is not a number is refused with a message
        escanear(pantalla, "https://taxireal.pe/reserva/2002");
        assertEquals("Código QR no válido", ShadowToast.getTextOfLatestToast());
        assertFalse(pantalla.isFinishing());
        escanear(pantalla, "2002");
        assertTrue(Entorno.esperar(pantalla::isFinishing));
        assertEquals(2002, TrabajoZonasTest.consultar("api/service/recuperaServicio?idConductor=1001").get("idServicio").getAsInt());
    }

    /** Hands a read code to the callback the screen gave the scanner, as the scanner does once it decodes one. */
    private static void escanear(ActLectorQR pantalla, String texto) throws Exception {
        DecoratedBarcodeView lector = pantalla.findViewById(R.id.act_lecqr_scanner_view);
        Field campo = BarcodeView.class.getDeclaredField("callback");
        campo.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) campo.get(lector.getBarcodeView());
        callback.barcodeResult(new BarcodeResult(new Result(texto, null, null, BarcodeFormat.QR_CODE), null));
    }
}
