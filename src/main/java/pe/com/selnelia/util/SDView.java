package pe.com.selnelia.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Utilidades de vistas.
 */
public final class SDView {

    private SDView() {
    }

    /**
     * Cambia los margenes (en pixeles) de una vista cuyo contenedor los admite.
     */
    public static void setMargins(View poView, int piLeft, int piTop, int piRight, int piBottom) {
        if (poView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams loParams = (ViewGroup.MarginLayoutParams) poView.getLayoutParams();
            loParams.setMargins(piLeft, piTop, piRight, piBottom);
            poView.requestLayout();
        }
    }
}
