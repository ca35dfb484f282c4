package pe.com.selnelia.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import pe.com.selnelia.SieMultiDexApplication;

/**
 * Dialogo centrado de la libreria. El contenido es un mensaje o un layout inflado, con un titulo
 * (por defecto el nombre de la aplicacion) y dos botones propios (positivo y negativo) que solo se
 * ven cuando se les asigna texto. Los botones NO cierran el dialogo: el listener lo hace con
 * getDialogCreate().dismiss() o con el AlertDialog guardado.
 *
 * Las vistas existen desde el constructor, asi que findViewById funciona antes de crear o mostrar
 * el dialogo. getAlertDialog() crea el dialogo una sola vez y no lo muestra. Por defecto el dialogo
 * no se puede cancelar (setCancelable(true) lo permite).
 *
 * Con un contexto que no es una Activity (un Service o la aplicacion) el dialogo se muestra como
 * ventana superpuesta, lo que requiere el permiso de superponer a otras aplicaciones.
 */
public class SDDialogBuilder {

    static final String TEXTO_ACEPTAR = "Aceptar";
    static final String TEXTO_CANCELAR = "Cancelar";

    private final Context ioContext;
    private final LinearLayout ioRaiz;
    private final TextView txvTitulo;
    private final LinearLayout lytContenido;
    private final LinearLayout lytBotones;
    private final Button btnNegativo;
    private final Button btnPositivo;
    private TextView txvMensaje;

    private boolean ibCancelable = false;
    private AlertDialog ioAlertDialog;

    public SDDialogBuilder(Context poContext) {
        this(poContext, null, null, 0);
    }

    public SDDialogBuilder(Context poContext, int piLayout) {
        this(poContext, null, null, piLayout);
    }

    public SDDialogBuilder(Context poContext, int piLayout, int piTitulo) {
        this(poContext, poContext.getString(piTitulo), null, piLayout);
    }

    public SDDialogBuilder(Context poContext, String psMensaje) {
        this(poContext, null, psMensaje, 0);
    }

    public SDDialogBuilder(Context poContext, String psTitulo, String psMensaje) {
        this(poContext, psTitulo, psMensaje, 0);
    }

    private SDDialogBuilder(Context poContext, String psTitulo, String psMensaje, int piLayout) {
        ioContext = fnContextoConTema(poContext,
                com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog_Alert);

        ioRaiz = new LinearLayout(ioContext);
        ioRaiz.setOrientation(LinearLayout.VERTICAL);

        int liMargen = fnDp(ioContext, 20);

        txvTitulo = new TextView(ioContext);
        txvTitulo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txvTitulo.setTypeface(Typeface.DEFAULT_BOLD);
        txvTitulo.setPadding(liMargen, liMargen, liMargen, 0);
        txvTitulo.setText(psTitulo != null ? psTitulo : fnNombreAplicacion(poContext));
        ioRaiz.addView(txvTitulo, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        lytContenido = new LinearLayout(ioContext);
        lytContenido.setOrientation(LinearLayout.VERTICAL);
        ioRaiz.addView(lytContenido, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (piLayout != 0) {
            View loVista = LayoutInflater.from(ioContext).inflate(piLayout, lytContenido, false);
            lytContenido.addView(loVista);
        } else {
            setMessage(psMensaje == null ? "" : psMensaje);
        }

        lytBotones = new LinearLayout(ioContext);
        lytBotones.setOrientation(LinearLayout.HORIZONTAL);
        lytBotones.setGravity(Gravity.END);
        lytBotones.setPadding(liMargen / 2, 0, liMargen / 2, liMargen / 4);
        btnNegativo = fnCrearBoton(ioContext, TEXTO_CANCELAR);
        btnPositivo = fnCrearBoton(ioContext, TEXTO_ACEPTAR);
        lytBotones.addView(btnNegativo);
        lytBotones.addView(btnPositivo);
        lytBotones.setVisibility(View.GONE);
        ioRaiz.addView(lytBotones, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setPositiveButton(String psTexto, View.OnClickListener poListener) {
        subConfigurarBoton(btnPositivo, psTexto, poListener);
    }

    public void setNegativeButton(String psTexto, View.OnClickListener poListener) {
        subConfigurarBoton(btnNegativo, psTexto, poListener);
    }

    /** true oculta el titulo. */
    public void setTitleEmpty(boolean pbVacio) {
        txvTitulo.setVisibility(pbVacio ? View.GONE : View.VISIBLE);
    }

    public void setCancelable(boolean pbCancelable) {
        ibCancelable = pbCancelable;
        if (ioAlertDialog != null) {
            ioAlertDialog.setCancelable(pbCancelable);
        }
    }

    public void setMessage(String psMensaje) {
        if (txvMensaje == null) {
            int liMargen = fnDp(ioContext, 20);
            txvMensaje = new TextView(ioContext);
            txvMensaje.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txvMensaje.setPadding(liMargen, liMargen / 2, liMargen, liMargen / 2);
            lytContenido.addView(txvMensaje, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        txvMensaje.setText(psMensaje);
    }

    public View findViewById(int piId) {
        return ioRaiz.findViewById(piId);
    }

    /** El dialogo, creado una sola vez; no se muestra aqui. */
    public AlertDialog getAlertDialog() {
        if (ioAlertDialog == null) {
            ioAlertDialog = new AlertDialog.Builder(ioContext)
                    .setView(ioRaiz)
                    .setCancelable(ibCancelable)
                    .create();
            subPrepararVentana(ioAlertDialog, ioContext);
        }
        return ioAlertDialog;
    }

    /** El mismo dialogo que getAlertDialog(). */
    public AlertDialog getDialogCreate() {
        return getAlertDialog();
    }

    private void subConfigurarBoton(Button poBoton, String psTexto, View.OnClickListener poListener) {
        poBoton.setText(psTexto);
        poBoton.setOnClickListener(poListener);
        poBoton.setVisibility(View.VISIBLE);
        lytBotones.setVisibility(View.VISIBLE);
    }

    //***********************************
    //	   AYUDAS COMPARTIDAS (paquete)
    //***********************************

    static Button fnCrearBoton(Context poContext, String psTexto) {
        Button loBoton = new Button(poContext, null, android.R.attr.borderlessButtonStyle);
        loBoton.setText(psTexto);
        loBoton.setVisibility(View.GONE);
        return loBoton;
    }

    /** La Activity detras del contexto, o null si es un Service o la aplicacion. */
    static Activity fnGetActivity(Context poContext) {
        Context loContext = poContext;
        while (loContext instanceof ContextWrapper) {
            if (loContext instanceof Activity) {
                return (Activity) loContext;
            }
            loContext = ((ContextWrapper) loContext).getBaseContext();
        }
        return null;
    }

    /** true si el tema del contexto es de AppCompat (lo que exigen los dialogos de AppCompat). */
    static boolean fnTieneTemaAppCompat(Context poContext) {
        TypedArray loAtributos = poContext.obtainStyledAttributes(androidx.appcompat.R.styleable.AppCompatTheme);
        try {
            return loAtributos.hasValue(androidx.appcompat.R.styleable.AppCompatTheme_windowActionBar);
        } finally {
            loAtributos.recycle();
        }
    }

    /** El mismo contexto si ya tiene tema AppCompat; si no, envuelto con el tema dado. */
    static Context fnContextoConTema(Context poContext, int piTema) {
        if (fnTieneTemaAppCompat(poContext)) {
            return poContext;
        }
        return new ContextThemeWrapper(poContext, piTema);
    }

    /** Sin Activity, el dialogo se muestra como ventana superpuesta. */
    @SuppressWarnings("deprecation")
    static void subPrepararVentana(Dialog poDialog, Context poContext) {
        if (fnGetActivity(poContext) == null && poDialog.getWindow() != null) {
            poDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    /** El nombre que la aplicacion dio a la libreria, o su etiqueta. */
    static String fnNombreAplicacion(Context poContext) {
        Context loApp = poContext.getApplicationContext();
        if (loApp instanceof SieMultiDexApplication) {
            String lsNombre = ((SieMultiDexApplication) loApp).getNameApp();
            if (lsNombre != null && !lsNombre.isEmpty()) {
                return lsNombre;
            }
        }
        return String.valueOf(poContext.getApplicationInfo().loadLabel(poContext.getPackageManager()));
    }

    static int fnDp(Context poContext, int piDp) {
        return Math.round(piDp * poContext.getResources().getDisplayMetrics().density);
    }
}
