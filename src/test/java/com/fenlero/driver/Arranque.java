package com.fenlero.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenlero.driver.activity.ActCloudSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in and the broker, then launches the app as Android
 * does (Application created, the launcher ActCloudSync started, the clock advanced until the screen
 * settles), prints each screen shown with its visible texts and writes a screenshot of the last one to
 * target/arranque.png. With -Dsin_servidor=true the stand-in is stopped before the start.
 * Run: mvn -B test -Dtest=Arranque
 */
@RunWith(CorredorApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Entorno.iniciarServicios(System.getProperty("datos", Entorno.DATOS));
        if (Boolean.getBoolean("sin_servidor")) {
            servidor.ServidorCentral.detener();
        }
        Entorno.concederPermisos();
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActCloudSync.class.getName());
        Activity actual = Entorno.abrir(ActCloudSync.class, lanzador);
        mostrar(actual);
        Dialog ultimoDialogo = null;
        for (int quieto = 0; quieto < 6; ) {
            Entorno.esperar(() -> false, 250, 1000);
            Activity siguiente = Entorno.despachar(actual);
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (siguiente != null) {
                actual = siguiente;
                mostrar(actual);
                quieto = 0;
            } else if (dialogo != null && dialogo != ultimoDialogo && dialogo.isShowing()) {
                ultimoDialogo = dialogo;
                System.out.println("  dialogo: " + Entorno.textos(dialogo.getWindow().getDecorView()));
                quieto = 0;
            } else {
                quieto++;
            }
        }
        captura(actual.getWindow().getDecorView(), new File("target/arranque.png"));
        System.out.println("captura: target/arranque.png");
    }

    private static void mostrar(Activity actividad) {
        System.out.println("pantalla: " + actividad.getClass().getSimpleName() + " " + Entorno.textos(actividad));
    }

    static void captura(View vista, File archivo) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, vista.getWidth()), Math.max(1, vista.getHeight()), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(bitmap));
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
