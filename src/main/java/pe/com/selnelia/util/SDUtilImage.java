package pe.com.selnelia.util;

import android.widget.ImageView;

import pe.com.selnelia.GlideApp;

/**
 * Carga de imagenes remotas.
 */
public final class SDUtilImage {

    private SDUtilImage() {
    }

    /**
     * Descarga la imagen de la URL en la vista; mientras tanto, o si falla, muestra el recurso dado.
     */
    public static void loadImage(ImageView poImageView, String psUrl, int piPlaceholder) {
        GlideApp.with(poImageView.getContext()).load(psUrl).placeholder(piPlaceholder).error(piPlaceholder).into(poImageView);
    }
}
