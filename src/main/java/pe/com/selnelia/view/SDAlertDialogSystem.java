/*
 * Builds an alert card in code: an icon and a title in a header row, then the message, then a
 * borderless Aceptar button. The constructor adds the card as its own window through the
 * WindowManager, so creating the object shows it. Colors and icon come from the dialog type: ERROR
 * gets red and the alert icon, and every other type gets blue and the info icon. dismiss() removes
 * the window only once; the ibMostrado flag turns repeat calls, from the button or from the
 * caller, into no-ops.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Alerta de sistema para mostrar desde un Service: una ventana superpuesta a las demas
 * aplicaciones (requiere el permiso de superponer) que se muestra al crearla. Tiene titulo, mensaje
 * y un boton Aceptar que, mientras no se le asigne otro listener, cierra la alerta. ERROR la marca
 * con el icono y el color de error; INFORMATION, con los de informacion.
 */
public class SDAlertDialogSystem {

    private final WindowManager ioWindowManager;
    private final View ioVista;
    private final Button btnAccept;
    /**
     * True from the addView in the constructor until the first dismiss(); calling removeView on a
     * view that is not attached would throw.
     */
    private boolean ibMostrado = false;

    @SuppressWarnings("deprecation")
    public SDAlertDialogSystem(Context poContext, String psTitulo, String psMensaje, ConfiguracionLib.EnumTypeDialog peTipo) {
        float lfDensidad = poContext.getResources().getDisplayMetrics().density;
        // Base spacing of 20 dp in pixels: at density 3 it is 60 px, and half of it (30 px) is
        // used for the bottom padding, the icon gap and the message spacing.
        int liMargen = Math.round(20 * lfDensidad);
        boolean lbError = peTipo == ConfiguracionLib.EnumTypeDialog.ERROR;
        // The same color tints the title, the icon and the button text.
        int liColorTitulo = lbError ? Color.parseColor("#D32F2F") : Color.parseColor("#1976D2");

        GradientDrawable loFondo = new GradientDrawable();
        loFondo.setColor(Color.WHITE);
        loFondo.setCornerRadius(8 * lfDensidad);

        LinearLayout loTarjeta = new LinearLayout(poContext);
        loTarjeta.setOrientation(LinearLayout.VERTICAL);
        loTarjeta.setBackground(loFondo);
        loTarjeta.setPadding(liMargen, liMargen, liMargen, liMargen / 2);

        LinearLayout loCabecera = new LinearLayout(poContext);
        loCabecera.setOrientation(LinearLayout.HORIZONTAL);
        loCabecera.setGravity(Gravity.CENTER_VERTICAL);
        ImageView loIcono = new ImageView(poContext);
        loIcono.setImageResource(lbError ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);
        loIcono.setColorFilter(liColorTitulo);
        int liIcono = Math.round(24 * lfDensidad);
        LinearLayout.LayoutParams loParamsIcono = new LinearLayout.LayoutParams(liIcono, liIcono);
        loParamsIcono.setMarginEnd(liMargen / 2);
        loCabecera.addView(loIcono, loParamsIcono);
        TextView loTitulo = new TextView(poContext);
        loTitulo.setText(psTitulo);
        loTitulo.setTextColor(liColorTitulo);
        loTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        loTitulo.setTypeface(Typeface.DEFAULT_BOLD);
        loCabecera.addView(loTitulo);
        loTarjeta.addView(loCabecera);

        TextView loMensaje = new TextView(poContext);
        loMensaje.setText(psMensaje);
        loMensaje.setTextColor(Color.parseColor("#DE000000"));
        loMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loMensaje.setPadding(0, liMargen / 2, 0, liMargen / 2);
        loTarjeta.addView(loMensaje);

        btnAccept = new Button(poContext, null, android.R.attr.borderlessButtonStyle);
        btnAccept.setText("Aceptar");
        btnAccept.setTextColor(liColorTitulo);
        LinearLayout.LayoutParams loParamsBoton = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loParamsBoton.gravity = Gravity.END;
        loTarjeta.addView(btnAccept, loParamsBoton);
        // The default action closes the alert. A listener set through getBtnAccept replaces this
        // one, so that listener must call dismiss() itself if the alert should close.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        FrameLayout loMarco = new FrameLayout(poContext);
        // The window spans the full width, so this horizontal padding is what keeps the card away
        // from the screen edges.
        loMarco.setPadding(liMargen, 0, liMargen, 0);
        loMarco.addView(loTarjeta, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ioVista = loMarco;

        WindowManager.LayoutParams loParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        loParams.gravity = Gravity.CENTER;
        // Dims everything behind the window to half brightness.
        loParams.dimAmount = 0.5f;

        ioWindowManager = (WindowManager) poContext.getSystemService(Context.WINDOW_SERVICE);
        // Without the overlay permission addView throws, so the constructor fails before
        // ibMostrado is set.
        ioWindowManager.addView(ioVista, loParams);
        ibMostrado = true;
    }

    /** Boton Aceptar, para asignarle la accion. */
    public View getBtnAccept() {
        return btnAccept;
    }

    /** Quita la alerta de la pantalla. */
    public void dismiss() {
        if (!ibMostrado) {
            return;
        }
        ibMostrado = false;
        ioWindowManager.removeView(ioVista);
    }
}
