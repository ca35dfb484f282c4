package pe.com.selnelia.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Utilidades de colores de recursos. */
public final class SDUtil {

    private SDUtil() {
    }

    /** El color (ARGB) del recurso piColorRes. */
    public static int getColor(Context poContext, int piColorRes) {
        return ContextCompat.getColor(poContext, piColorRes);
    }

    /** El color del recurso piColorRes como "#RRGGBB". */
    public static String getColorHEX(Context poContext, int piColorRes) {
        return String.format("#%06X", 0xFFFFFF & getColor(poContext, piColorRes));
    }
}
