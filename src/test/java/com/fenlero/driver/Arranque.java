package com.fenlero.driver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pe.com.selnelia.util.SDPreference;

import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoZona;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in and the broker, then launches the app as Android
 * does (Application created, the launcher ActCloudSync started, the clock advanced until the screen
 * settles), prints each screen shown with its visible texts and what the start stored (the company's settings,
 * the masters in SQLite) and writes a screenshot of the last one to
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
        Activity actual = Entorno.arrancar(System.out::println);
        // what the start left stored: the company's settings and the masters
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("ajustes (" + SDPreference.fnRead(app, "key_ParameterConnection") + "): " + SDPreference.fnRead(app, "key_ServiceName"));
        System.out.println("maestros en SQLite: " + new DaoZona(app).fnAllZonas().size() + " zonas, "
                + new DaoMaestros(app).fnAllMotivoCancelacion().size() + " motivos de cancelacion, fecha "
                + app.getSharedPreferences("Actual", Context.MODE_PRIVATE).getString("", "ninguna"));
        captura(actual.getWindow().getDecorView(), new File("target/arranque.png"));
        System.out.println("captura: target/arranque.png");
    }

    static void captura(View vista, File archivo) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, vista.getWidth()), Math.max(1, vista.getHeight()), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(bitmap));
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
    }
}
