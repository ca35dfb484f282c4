package pe.com.selnelia;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Punto de entrada de Glide para la aplicacion: GlideApp.with(ctx).load(url)...into(imageView).
 * Delega en Glide (sin modulo generado por el procesador de anotaciones).
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context poContext) {
        return Glide.with(poContext);
    }
}
