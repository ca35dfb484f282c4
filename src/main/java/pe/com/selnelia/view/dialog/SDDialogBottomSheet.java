package pe.com.selnelia.view.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Hoja inferior de la libreria. El contenido es un mensaje o un layout inflado, con un titulo
 * opcional y dos botones propios (positivo y negativo) que solo se ven cuando se les asigna texto
 * (o con showNegativeButton). Los botones no cierran la hoja salvo con hideAfterClick(true); un
 * boton sin listener la cierra.
 *
 * El contenido existe desde el constructor, asi que findViewById funciona antes de show(). Por
 * defecto la hoja no se puede cancelar (setCancelable(true) lo permite).
 *
 * Con un contexto que no es una Activity (un Service o la aplicacion) la hoja se muestra como
 * ventana superpuesta, lo que requiere el permiso de superponer a otras aplicaciones.
 */
public class SDDialogBottomSheet extends BottomSheetDialog {

    private final TextView txvTitulo;
    private final LinearLayout lytBotones;
    private final Button btnPositivo;
    private final Button btnNegativo;
    private View.OnClickListener ioListenerPositivo;
    private View.OnClickListener ioListenerNegativo;
    private boolean ibOcultarAlClick = false;

    public SDDialogBottomSheet(Context poContext, int piLayout) {
        this(poContext, piLayout, null, null);
    }

    public SDDialogBottomSheet(Context poContext, int piLayout, String psTitulo) {
        this(poContext, piLayout, psTitulo, null);
    }

    public SDDialogBottomSheet(Context poContext, String psMensaje) {
        this(poContext, 0, null, psMensaje);
    }

    private SDDialogBottomSheet(Context poContext, int piLayout, String psTitulo, String psMensaje) {
        super(poContext, SDDialogBuilder.fnTieneTemaAppCompat(poContext)
                ? 0 : com.google.android.material.R.style.Theme_MaterialComponents_Light_BottomSheetDialog);
        Context loContext = getContext();
        int liMargen = SDDialogBuilder.fnDp(loContext, 20);

        LinearLayout loRaiz = new LinearLayout(loContext);
        loRaiz.setOrientation(LinearLayout.VERTICAL);

        txvTitulo = new TextView(loContext);
        txvTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txvTitulo.setTypeface(Typeface.DEFAULT_BOLD);
        txvTitulo.setPadding(liMargen, liMargen, liMargen, 0);
        loRaiz.addView(txvTitulo, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (psTitulo == null) {
            txvTitulo.setVisibility(View.GONE);
        } else {
            txvTitulo.setText(psTitulo);
        }

        if (piLayout != 0) {
            View loVista = LayoutInflater.from(loContext).inflate(piLayout, loRaiz, false);
            loRaiz.addView(loVista);
        } else {
            TextView loMensaje = new TextView(loContext);
            loMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            loMensaje.setPadding(liMargen, liMargen, liMargen, liMargen / 2);
            loMensaje.setText(psMensaje == null ? "" : psMensaje);
            loRaiz.addView(loMensaje, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        lytBotones = new LinearLayout(loContext);
        lytBotones.setOrientation(LinearLayout.HORIZONTAL);
        lytBotones.setGravity(Gravity.END);
        lytBotones.setPadding(liMargen / 2, 0, liMargen / 2, liMargen / 2);
        btnNegativo = SDDialogBuilder.fnCrearBoton(loContext, SDDialogBuilder.TEXTO_CANCELAR);
        btnPositivo = SDDialogBuilder.fnCrearBoton(loContext, SDDialogBuilder.TEXTO_ACEPTAR);
        btnNegativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subClickBoton(ioListenerNegativo, v);
            }
        });
        btnPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subClickBoton(ioListenerPositivo, v);
            }
        });
        lytBotones.addView(btnNegativo);
        lytBotones.addView(btnPositivo);
        lytBotones.setVisibility(View.GONE);
        loRaiz.addView(lytBotones, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(loRaiz);
        setCancelable(false);
        SDDialogBuilder.subPrepararVentana(this, poContext);
    }

    public void setPositiveButton(String psTexto, View.OnClickListener poListener) {
        btnPositivo.setText(psTexto);
        ioListenerPositivo = poListener;
        subMostrarBoton(btnPositivo, true);
    }

    public void setNegativeButton(String psTexto, View.OnClickListener poListener) {
        btnNegativo.setText(psTexto);
        ioListenerNegativo = poListener;
        subMostrarBoton(btnNegativo, true);
    }

    public void hidePositiveButton() {
        subMostrarBoton(btnPositivo, false);
    }

    public void hideNegativeButton() {
        subMostrarBoton(btnNegativo, false);
    }

    public void showNegativeButton() {
        subMostrarBoton(btnNegativo, true);
    }

    /** true: cada boton cierra la hoja antes de ejecutar su listener. */
    public void hideAfterClick(boolean pbOcultar) {
        ibOcultarAlClick = pbOcultar;
    }

    /** Cambia el titulo de la hoja, tambien mientras se muestra. */
    public void setTitle(String psTitulo) {
        txvTitulo.setText(psTitulo);
        txvTitulo.setVisibility(psTitulo == null || psTitulo.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void subClickBoton(View.OnClickListener poListener, View poVista) {
        if (ibOcultarAlClick || poListener == null) {
            dismiss();
        }
        if (poListener != null) {
            poListener.onClick(poVista);
        }
    }

    private void subMostrarBoton(Button poBoton, boolean pbMostrar) {
        poBoton.setVisibility(pbMostrar ? View.VISIBLE : View.GONE);
        boolean lbAlguno = btnPositivo.getVisibility() == View.VISIBLE || btnNegativo.getVisibility() == View.VISIBLE;
        lytBotones.setVisibility(lbAlguno ? View.VISIBLE : View.GONE);
    }
}
