package pe.com.selnelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/** Utilidades de dibujables. */
public final class SDDrawable {

    // Tamano usado cuando el dibujable no tiene tamano propio (por ejemplo, un color)
    private static final int TAMANO_DEFECTO_DP = 48;

    private SDDrawable() {
    }

    /**
     * Dibuja el recurso (tambien un vector) en un Bitmap de su tamano propio, para usarlo como
     * icono grande de una notificacion.
     */
    public static Bitmap getImagetSmallNotification(Context poContext, int piDrawable) {
        Drawable loDrawable = AppCompatResources.getDrawable(poContext, piDrawable);
        if (loDrawable == null) {
            return null;
        }
        int liDefecto = Math.round(TAMANO_DEFECTO_DP * poContext.getResources().getDisplayMetrics().density);
        int liAncho = loDrawable.getIntrinsicWidth() > 0 ? loDrawable.getIntrinsicWidth() : liDefecto;
        int liAlto = loDrawable.getIntrinsicHeight() > 0 ? loDrawable.getIntrinsicHeight() : liDefecto;
        Bitmap loBitmap = Bitmap.createBitmap(liAncho, liAlto, Bitmap.Config.ARGB_8888);
        Canvas loCanvas = new Canvas(loBitmap);
        loDrawable.setBounds(0, 0, liAncho, liAlto);
        loDrawable.draw(loCanvas);
        return loBitmap;
    }
}
