package pe.com.selnelia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts de la libreria. El ultimo toast mostrado queda guardado para que hideToast() lo cierre;
 * cada toast nuevo cierra el anterior.
 */
public final class SDToast {

    private static Toast ioToast;

    private SDToast() {
    }

    /** Toast con el estilo de la libreria (fondo oscuro redondeado, texto blanco). */
    public static void showToastCustom(Context poContext, String psMensaje) {
        subMostrar(fnCrearToastCustom(poContext, psMensaje));
    }

    /** Toast con el estilo de la libreria en la posicion dada (Gravity). */
    public static void showToastCustomWithPosition(Context poContext, String psMensaje, int piGravity) {
        Toast loToast = fnCrearToastCustom(poContext, psMensaje);
        loToast.setGravity(piGravity, 0, 0);
        subMostrar(loToast);
    }

    public static void showToast(Context poContext, String psMensaje) {
        subMostrar(Toast.makeText(poContext, psMensaje, Toast.LENGTH_SHORT));
    }

    /** Toast que se cierra a los piDuracion milisegundos. */
    public static void showToast(Context poContext, String psMensaje, int piDuracion) {
        final Toast loToast = Toast.makeText(poContext, psMensaje, Toast.LENGTH_SHORT);
        subMostrar(loToast);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loToast.cancel();
            }
        }, piDuracion);
    }

    /** Cierra el ultimo toast mostrado. */
    public static void hideToast() {
        if (ioToast != null) {
            ioToast.cancel();
            ioToast = null;
        }
    }

    @SuppressWarnings("deprecation")
    private static Toast fnCrearToastCustom(Context poContext, String psMensaje) {
        Context loContext = poContext.getApplicationContext() != null ? poContext.getApplicationContext() : poContext;
        float lfDensidad = loContext.getResources().getDisplayMetrics().density;
        int liPaddingH = Math.round(20 * lfDensidad);
        int liPaddingV = Math.round(12 * lfDensidad);

        GradientDrawable loFondo = new GradientDrawable();
        loFondo.setColor(Color.parseColor("#E6323232"));
        loFondo.setCornerRadius(24 * lfDensidad);

        TextView loTexto = new TextView(loContext);
        loTexto.setText(psMensaje);
        loTexto.setTextColor(Color.WHITE);
        loTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        loTexto.setGravity(Gravity.CENTER);
        loTexto.setPadding(liPaddingH, liPaddingV, liPaddingH, liPaddingV);
        loTexto.setBackground(loFondo);

        Toast loToast = new Toast(loContext);
        loToast.setDuration(Toast.LENGTH_LONG);
        loToast.setView(loTexto);
        return loToast;
    }

    private static void subMostrar(Toast poToast) {
        hideToast();
        ioToast = poToast;
        poToast.show();
    }
}
