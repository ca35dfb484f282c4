/*
 * Base activity that runs the subclass's screen setup right after super.onCreate and binds fields
 * annotated with SDBindView by reflection whenever setContentView(int) inflates a layout. HTTP
 * results are held in a map only while subAccDesMensaje(id) runs, and the id-based getters read
 * from that map. A single lazily built, non-cancelable progress dialog is shared by counted open
 * and close calls. The class also has helpers for the toolbar, status bar icons and keyboard.
 */
package pe.com.selnelia.actividad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.HashMap;

import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Actividad base. onCreate llama a subSetControles, donde la subclase arma la pantalla;
 * setContentView enlaza los campos marcados con SDBindView. Los resultados de HttpConexion llegan a
 * subAccDesMensaje(id) en el hilo principal.
 */
public abstract class SDCompactActivity extends AppCompatActivity {

    /**
     * Points at this activity. onCreate sets it again before subSetControles.
     */
    protected Context context = this;
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    //Conexiones terminadas por id, mientras se atiende su resultado
    private final HashMap<Long, HttpConexion> ioHttpConexiones = new HashMap<>();

    private AlertDialog ioProgressDialog;
    private TextView ioTxvProgressMensaje;
    /**
     * Count of showProgressDialog calls not yet matched by closeProgressDialog. The dialog is
     * dismissed only when this count reaches zero.
     */
    private int iiProgressAbiertos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs right after super.onCreate, so a subclass that overrides onCreate and works after
        // calling super already has its views bound.
        subSetControles();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing so it does not outlive the activity's window. The
        // counter is reset together with it.
        if (ioProgressDialog != null && ioProgressDialog.isShowing()) {
            ioProgressDialog.dismiss();
        }
        iiProgressAbiertos = 0;
        super.onDestroy();
    }

    /**
     * La subclase arma aqui su pantalla, empezando por setContentView.
     */
    protected void subSetControles() {
    }

    /**
     * Resultado de una conexion: id es el de la conexion (getHttpConexion(id)).
     */
    protected void subAccDesMensaje(long id) {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens after inflation so findViewById can find the views. Only this overload
        // binds; setContentView(View) does not.
        subEnlazarVistas();
    }

    /**
     * Asigna findViewById(valor) a cada campo con SDBindView de esta clase y sus superclases.
     */
    private void subEnlazarVistas() {
        Class<?> loClase = getClass();
        // Stops at SDCompactActivity, so only the fields of subclasses are scanned, from the
        // runtime class upward.
        while (loClase != null && loClase != SDCompactActivity.class) {
            for (Field loCampo : loClase.getDeclaredFields()) {
                SDBindView loBind = loCampo.getAnnotation(SDBindView.class);
                if (loBind == null) {
                    continue;
                }
                try {
                    loCampo.setAccessible(true);
                    // An id missing from the layout sets the field to null. A view of the wrong
                    // type throws, which is logged, and the field keeps its previous value.
                    loCampo.set(this, findViewById(loBind.value()));
                } catch (Exception e) {
                    Log.e(TAG, "SDBindView " + loCampo.getName() + ": " + e.getMessage());
                }
            }
            loClase = loClase.getSuperclass();
        }
    }

    //******************************************
    //		RESULTADOS HTTP
    //******************************************

    /**
     * Llamado por HttpConexion en el hilo principal al terminar una conexion de esta actividad.
     */
    public void subRecibirHttpConexion(HttpConexion poHttpConexion) {
        long llId = poHttpConexion.getIdConexion();
        // The connection is reachable only while subAccDesMensaje runs. The finally block removes
        // it even when the handler throws, so a later getHttpConexion(id) returns null.
        ioHttpConexiones.put(llId, poHttpConexion);
        try {
            subAccDesMensaje(llId);
        } finally {
            ioHttpConexiones.remove(llId);
        }
    }

    public HttpConexion getHttpConexion(long id) {
        return ioHttpConexiones.get(id);
    }

    public ConfiguracionLib.EnumServerResponse getIdHttpResultado(long id) {
        HttpConexion loConexion = ioHttpConexiones.get(id);
        // An id not currently being handled gives ALGUNERROR, and getHttpResultado gives "".
        return loConexion == null ? ConfiguracionLib.EnumServerResponse.ALGUNERROR : loConexion.getIdHttpResultado();
    }

    public String getHttpResultado(long id) {
        HttpConexion loConexion = ioHttpConexiones.get(id);
        return loConexion == null ? "" : loConexion.getHttpResultado();
    }

    //******************************************
    //		PROGRESO
    //******************************************

    /**
     * Muestra el dialogo de progreso con psMensaje. piId -1 es el progreso de la actividad. Cada
     * llamada debe cerrarse con closeProgressDialog; el dialogo se oculta al cerrar la ultima.
     */
    public void showProgressDialog(String psMensaje, int piId) {
        // Skipped for an activity that is finishing or destroyed, so no dialog window is attached
        // to a window that is going away. The counter is not raised either, so the later close
        // only holds it at zero.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built once and reused. Each later call only replaces the message text.
        if (ioProgressDialog == null) {
            int liPadding = (int) (20 * getResources().getDisplayMetrics().density);
            LinearLayout loLayout = new LinearLayout(this);
            loLayout.setOrientation(LinearLayout.HORIZONTAL);
            loLayout.setGravity(Gravity.CENTER_VERTICAL);
            loLayout.setPadding(liPadding, liPadding, liPadding, liPadding);
            ProgressBar loProgressBar = new ProgressBar(this);
            loProgressBar.setIndeterminate(true);
            loLayout.addView(loProgressBar);
            ioTxvProgressMensaje = new TextView(this);
            LinearLayout.LayoutParams loParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loParams.setMargins(liPadding, 0, 0, 0);
            loLayout.addView(ioTxvProgressMensaje, loParams);
            ioProgressDialog = new AlertDialog.Builder(this)
                    .setView(loLayout)
                    .setCancelable(false)
                    .create();
        }
        ioTxvProgressMensaje.setText(psMensaje == null ? "" : psMensaje);
        // piId plays no part in the count. Two shows and one close keep the dialog visible, and
        // the second close dismisses it.
        iiProgressAbiertos++;
        if (!ioProgressDialog.isShowing()) {
            ioProgressDialog.show();
        }
    }

    public void closeProgressDialog(int piId) {
        // A close with nothing open leaves the count at zero instead of going negative.
        if (iiProgressAbiertos > 0) {
            iiProgressAbiertos--;
        }
        if (iiProgressAbiertos == 0 && ioProgressDialog != null && ioProgressDialog.isShowing() && !isDestroyed()) {
            ioProgressDialog.dismiss();
        }
    }

    //******************************************
    //		BARRAS
    //******************************************

    /**
     * Usa la Toolbar con id piToolbarId como barra de la actividad; pbHomeAsUp muestra la flecha
     * para volver.
     */
    public void setCompactToolbar(int piToolbarId, boolean pbHomeAsUp) {
        // A null result is passed on and logged by the overload. A view that is not a Toolbar
        // throws ClassCastException.
        setCompactToolbar((Toolbar) findViewById(piToolbarId), pbHomeAsUp);
    }

    public void setCompactToolbar(Toolbar poToolbar, boolean pbHomeAsUp) {
        if (poToolbar == null) {
            Log.w(TAG, "setCompactToolbar: no se encontro la Toolbar");
            return;
        }
        setSupportActionBar(poToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(pbHomeAsUp);
            getSupportActionBar().setHomeButtonEnabled(pbHomeAsUp);
        }
    }

    /**
     * La flecha de la Toolbar equivale a volver.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * true: iconos oscuros en la barra de estado (para fondos claros); false: iconos claros.
     */
    public void setStatusBarDark(boolean pbDark) {
        // The light status bar flag exists from API 23 (M). Below that, the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View loDecor = getWindow().getDecorView();
        // Reads the current flags and changes only the light status bar bit, keeping every other
        // system UI flag.
        int liFlags = loDecor.getSystemUiVisibility();
        if (pbDark) {
            liFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            liFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        loDecor.setSystemUiVisibility(liFlags);
    }

    //******************************************
    //		UTILITARIOS
    //******************************************

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void keyboardHide() {
        View loVista = getCurrentFocus();
        if (loVista == null) {
            // With nothing focused, the decor view's window token is used so
            // hideSoftInputFromWindow still has a window to act on.
            loVista = getWindow().getDecorView();
        }
        InputMethodManager loImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (loImm != null) {
            loImm.hideSoftInputFromWindow(loVista.getWindowToken(), 0);
        }
    }

    public void keyboardShow(EditText poEditText) {
        // The view is focused first because the input method shows the keyboard for the focused
        // view.
        poEditText.requestFocus();
        InputMethodManager loImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (loImm != null) {
            loImm.showSoftInput(poEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Resolves the color against the given context, whose theme may differ from this activity's.
     */
    public int getColor(Context poContext, int piColorRes) {
        return ContextCompat.getColor(poContext, piColorRes);
    }
}
