/*
 * Shows a two-tab pager for writing a new message or answering a received one, and makes the HTTP
 * call for whichever fragment asks. A fragment hands its message JSON to onItemMensajeEnviar or
 * onItemMensajeEntrantes. That method stores the JSON and the asking fragment's index, then sends.
 * subAccDesMensaje later reads that index to notify the right fragment, or passes it to
 * HttpController for a retry. A first server error is retried once, a second one in a row ends in
 * an error dialog, and every other result resets the count.
 */
package com.fenlero.driver.activity;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.fragment.FragMensajeEntrantes;
import com.fenlero.driver.activity.fragment.FragMensajeEnviar;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.UtilClient;
import com.google.android.material.tabs.TabLayout;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Mensajes con la base en dos pestanas: 0 enviar (FragMensajeEnviar) y 1 recibidos
 * (FragMensajeEntrantes), la que indique el extra isTabPosition. Los fragmentos entregan el JSON
 * del mensaje y esta pantalla lo envia; las dos peticiones usan el proceso 1, y el fragmento que
 * la pidio (0 o 1) decide a quien se avisa y que reintenta HttpController.
 */
public class ActMensajes extends SDCompactActivity implements OnMensajeListener {

    /**
     * Both the send and the reply use this one process key, so their results can only be told
     * apart by iiFragmento.
     */
    private final int PROCESS_ENVIAR_MENSAJE = 1;
    private final int FRAG_ENVIAR = 0;
    private final int FRAG_ENTRANTES = 1;

    /**
     * Counts consecutive server errors: 0 means the next ERROR_SERVER is retried, and 1 means it
     * ends in a dialog.
     */
    private int cantIntentosErrorServer = 0;
    // Fragmento de la ultima peticion y el mensaje que envio, para los reintentos
    private int iiFragmento = FRAG_ENVIAR;
    private String isMensajeJson = "";

    /**
     * Set by instantiateItem and null until the pager has created that page; while null, the
     * success notice for that tab is skipped.
     */
    private FragMensajeEnviar fragMensajeEnviar;
    private FragMensajeEntrantes fragMensajeEntrantes;

    @SDBindView(R.id.am_tabs)
    TabLayout tabMensajes;

    @SDBindView(R.id.am_pager)
    ViewPager pagerMensajes;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_mensajes);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.am_toolbar, true);

        // The adapter is set before setupWithViewPager so the tabs are built from its two page
        // titles.
        pagerMensajes.setAdapter(new AdapterPaginasMensajes(getSupportFragmentManager()));
        tabMensajes.setupWithViewPager(pagerMensajes);
        // Opens the tab given by the extra, or the send tab when the extra is missing.
        pagerMensajes.setCurrentItem(getIntent().getIntExtra(Configuracion.EXTRA_TAB_POSITION, FRAG_ENVIAR));
    }

    @Override
    public void onItemMensajeEnviar(String beanMensajeJson) {
        // Both fields are set before the call because a later retry resends from them; a new tap
        // before the response arrives replaces them.
        isMensajeJson = beanMensajeJson;
        iiFragmento = FRAG_ENVIAR;
        subHttpEnviarMensaje();
    }

    @Override
    public void onItemMensajeEntrantes(String beanMensajeJson) {
        isMensajeJson = beanMensajeJson;
        iiFragmento = FRAG_ENTRANTES;
        subHttpResponderMensaje();
    }

    /**
     * Envia (o reenvia, desde HttpController) el ultimo mensaje nuevo.
     */
    public void subHttpEnviarMensaje() {
        try {
            // The backup-server flag is read from the current driver on every call. Any exception
            // here is only logged, so no request is made and no dialog appears.
            boolean lbServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            new WSServiciosConductor(this, PROCESS_ENVIAR_MENSAJE, lbServerBackup)
                    .subEnviarMensaje(isMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpEnviarMensaje>: " + ex.getMessage());
        }
    }

    /**
     * Envia (o reenvia, desde HttpController) la ultima respuesta a un mensaje recibido.
     */
    public void subHttpResponderMensaje() {
        try {
            boolean lbServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            new WSServiciosConductor(this, PROCESS_ENVIAR_MENSAJE, lbServerBackup)
                    .subResponderMensaje(isMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpResponderMensaje>: " + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long id) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        switch (getIdHttpResultado(id)) {
            // Both success outcomes clear the error count and notify only the fragment that made
            // the request; for example, a reply from the received tab calls fragMensajeEntrantes.
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                if (iiFragmento == FRAG_ENVIAR) {
                    if (fragMensajeEnviar != null) fragMensajeEnviar.subAccDesMensaje();
                } else if (fragMensajeEntrantes != null) {
                    fragMensajeEntrantes.subAccDesMensaje();
                }
                break;

            case ERROR_SERVER:
                // The process key comes from the finished connection, so a retry reuses the same
                // request type.
                validarContadorError(getHttpConexion(id).getIiProcessKey(), getHttpResultado(id));
                break;

            default:
                // Any other result ends the retry chain and shows the server's text, or the
                // default error text when that text is empty.
                cantIntentosErrorServer = 0;
                String lsMensaje = getHttpResultado(id);
                SDDialog.showDialogBottomSheet(context,
                        lsMensaje.isEmpty() ? getString(R.string.mp_ofertas_mssg_error_defecto) : lsMensaje);
                break;
        }
    }

    /**
     * Trace: on a first server error the count is 0, so it becomes 1 and the request is retried.
     * If the retry fails too, the count of 1 fails the test, is reset to 0 and the dialog is
     * shown. A success in between also resets it.
     */
    private void validarContadorError(int process, String error) {
        // Un reintento por error; HttpController necesita el fragmento para saber que reenviar.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, process, iiFragmento);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context, error);
        }
    }

    /**
     * Las dos pestanas. instantiateItem tambien devuelve los fragmentos que el gestor ya tenia
     * (se conservan al recrear la actividad), asi que alli se les vuelve a poner el listener.
     */
    private class AdapterPaginasMensajes extends FragmentPagerAdapter {

        AdapterPaginasMensajes(FragmentManager fm) {
            // With this behavior only the visible page reaches the resumed state; the other page
            // stops at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == FRAG_ENVIAR ? new FragMensajeEnviar() : new FragMensajeEntrantes();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object loFragment = super.instantiateItem(container, position);
            if (loFragment instanceof FragMensajeEnviar) {
                fragMensajeEnviar = (FragMensajeEnviar) loFragment;
                fragMensajeEnviar.setOnMensajeListener(ActMensajes.this);
            } else if (loFragment instanceof FragMensajeEntrantes) {
                fragMensajeEntrantes = (FragMensajeEntrantes) loFragment;
                fragMensajeEntrantes.setOnMensajeListener(ActMensajes.this);
            }
            return loFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == FRAG_ENVIAR ? "Enviar" : "Recibidos";
        }
    }
}
