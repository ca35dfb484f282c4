package com.fenlero.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.fenlero.driver.activity.ActFotoVale;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpActualizarEstado;
import com.fenlero.driver.http.HttpObtenerServiciosMultiples;

import pe.com.selnelia.util.ConfiguracionLib;
import servidor.ServidorCentral;

/**
 * What the closing tests (Cierre*Test) share: a driver's service taken and driven to the destination
 * through the app's own classes, the company's parameters as the app stores them, and reading what the
 * screens, dialogs and the backend stand-in show.
 */
final class CierreApoyo {

    /** Driver of the closing tests (datos.json): his services 2401-2403 are preassigned to him. */
    static final String CONDUCTOR = "1040";
    static final String ACTIVACION = "TR1040";

    private CierreApoyo() {
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The driver's service taken as the app takes one from his list of assigned services
     * (api/Service/RecuperaServiciopreAsignado, then DaoMaestros.subGuardarServicioUOferta "S"), then
     * Arrived, Start and At-destination sent through the app's HttpActualizarEstado and the local
     * service marked at the destination (14), as the trip screen leaves it.
     */
    static BeanServicioOferta servicioEnDestino(int idServicio) {
        HttpObtenerServiciosMultiples lista = new HttpObtenerServiciosMultiples(app(), CONDUCTOR,
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 1);
        lista.OnConnect();
        BeanServicioOferta servicio = null;
        for (BeanServicioOferta s : ((BeanMultiServicio) lista.getHttpResponseObject()).getBeanServicioOferta()) {
            if (s.getIdServicio() == idServicio) {
                servicio = s;
            }
        }
        if (servicio == null) {
            throw new IllegalStateException("servicio " + idServicio + " no asignado al conductor " + CONDUCTOR);
        }
        servicio.setDefaults();
        DaoMaestros dao = new DaoMaestros(app());
        if (!dao.subGuardarServicioUOferta(servicio, "S")) {
            throw new IllegalStateException("no se guardo el servicio " + idServicio);
        }
        for (int estado : new int[]{4, 6, 14}) {
            BeanServActEstadoWithUsers bean = new BeanServActEstadoWithUsers();
            bean.setIdServicio(idServicio);
            bean.setIdDestino(servicio.getIdDestino());
            bean.setIdConductor(CONDUCTOR);
            bean.setEstado(estado);
            HttpActualizarEstado http = new HttpActualizarEstado(app(), 0, bean, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            http.OnConnect();
            http.OnPostConnect();
            if (http.getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
                throw new IllegalStateException("estado " + estado + ": " + http.getHttpResultado());
            }
        }
        BeanServicioOferta local = dao.fnAllServicio_ex1();
        local.setFlagEstado(14);
        dao.fnActualizarServicioUOferta(local);
        return dao.fnAllServicio_ex1();
    }

    /** What the stand-in keeps: "servicio" / "conductor" by id, or "fotos". */
    static JsonObject central(String tipo, Object id) {
        String json = ServidorCentral.fnLeer(tipo, String.valueOf(id));
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    static List<JsonObject> fotos() {
        List<JsonObject> fotos = new ArrayList<>();
        JsonParser.parseString(ServidorCentral.fnLeer("fotos", null)).getAsJsonArray()
                .forEach(e -> fotos.add(e.getAsJsonObject()));
        return fotos;
    }

    /** The dialog shown last, if it is showing. */
    static Dialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static List<String> textosDialogo() {
        Dialog d = dialogo();
        return d == null ? Collections.emptyList() : Entorno.textos(d.getWindow().getDecorView());
    }

    /** Waits for a dialog showing the given text. */
    static Dialog esperarDialogo(String texto) {
        Entorno.esperar(() -> textosDialogo().contains(texto));
        if (!textosDialogo().contains(texto)) {
            throw new AssertionError("sin dialogo con \"" + texto + "\"; se ve " + textosDialogo());
        }
        return dialogo();
    }

    /** Taps the visible view with the given text in the shown dialog. */
    static void pulsarEnDialogo(String texto) {
        Dialog d = dialogo();
        if (d == null || !pulsar(d.getWindow().getDecorView(), texto)) {
            throw new AssertionError("sin \"" + texto + "\" en el dialogo; se ve " + textosDialogo());
        }
        Entorno.esperar(() -> false, 50, 200);
    }

    static boolean pulsar(View v, String texto) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && texto.equalsIgnoreCase(((TextView) v).getText().toString().trim())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (pulsar(g.getChildAt(i), texto)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The text of the last toast (plain or with the app's own view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        if (t.getView() != null) {
            return String.join(" ", Entorno.textos(t.getView()));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** The screen started for a result hands it back to the one that started it, as Android does. */
    static void devolver(Activity llamador, ShadowActivity.IntentForResult pedido, Activity llamada) {
        shadowOf(llamador).receiveResult(pedido.intent, shadowOf(llamada).getResultCode(), shadowOf(llamada).getResultIntent());
        Entorno.esperar(() -> false, 50, 200);
    }

    /**
     * On the photo screen the driver picks a picture from the gallery: the image picker asks the phone,
     * which answers with the file's Uri.
     */
    static void elegirDeGaleria(ActFotoVale foto, int ancho, int alto) throws Exception {
        foto.findViewById(R.id.af_btnSubirFoto).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(foto).getNextStartedActivityForResult();
        if (!Intent.ACTION_GET_CONTENT.equals(pedido.intent.getAction()) || !"image/*".equals(pedido.intent.getType())) {
            throw new AssertionError("no se pidio una imagen de la galeria: " + pedido.intent);
        }
        shadowOf(foto).receiveResult(pedido.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(imagen(ancho, alto))));
        Entorno.esperar(() -> false, 50, 200);
    }

    /** A picture as the phone's gallery keeps it: a JPEG file of one colour. */
    static File imagen(int ancho, int alto) throws Exception {
        Bitmap b = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 60, 90));
        File archivo = new File(app().getCacheDir(), "galeria-" + System.nanoTime() + ".jpg");
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        }
        return archivo;
    }
}
