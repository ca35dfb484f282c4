/*
 * Shows the videos read from the local master-data store in a list and opens the chosen video's
 * URL in whatever app handles ACTION_VIEW. subSetControles builds the screen and fills the
 * RecyclerView, and the adapter reports taps back through onItemSelected because the activity is
 * passed to it as the listener. subAccDesMensaje reacts to HTTP results for process key 1: success
 * shows a confirmation dialog, and error results go through validarContadorError, which retries
 * once before showing an error dialog. cantIntentosErrorServer carries that retry state between
 * calls.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterVideos;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActVideos extends SDCompactActivity implements OnItemSelectedListener {

    @SDBindView(value = R.id.config_txv_tts)
    TextView txvTts;
    @SDBindView(value = R.id.config_btn_tts)
    Button btnCambiarTipoNot;
    @SDBindView(value = R.id.config_btn_teamviewer)
    View btnTeamviewer;
    @SDBindView(value = R.id.config_btn_actualizar)
    View btnActualizarApp;
    @SDBindView(value = R.id.config_btn_actualizar_play_services)
    View btnActualizarPlayServices;
    @SDBindView(value = R.id.config_btn_navegacion)
    View btnNavegacion;

    @SDBindView(value = R.id.act_v_recy)
    RecyclerView rvListVideos;

    @SDBindView(value = R.id.config_btn_navegacion_icon)
    ImageView itemNavegacionIcon;
    @SDBindView(value = R.id.config_btn_navegacion_text)
    TextView itemNavegacionText;
    private ArrayList<BeanMaestro> lstItemVideo;
    private BeanMaestro itemVideo;
    private View viewConfigNavegacionWaze;
    private ArrayList<BeanMaestro> itemsMotivoCancel;
    /**
     * Counts retried server errors: 0 means the next error triggers a retry, and 1 means the next
     * error shows the error dialog.
     */
    private int cantIntentosErrorServer = 0;
    private SDDialogBottomSheet sdDialogBottomNavegacion;
    private View viewConfigNavegacionMaps;
    /**
     * Holds the activity itself as a Context for the HttpController calls.
     */
    private Context thisContext = this;
    private AdapterVideos adapterVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemSelected(Object object) {

        // Redraws every row on each selection, before the null check below.
        rvListVideos.getAdapter().notifyDataSetChanged();

        itemVideo = (BeanMaestro) object;
        // A null item shows a "no videos" toast and closes the screen; otherwise its URL is parsed
        // and handed to an external viewer.
        if (itemVideo == null)
        {
            SDToast.showToast(context, "No hay videos");
            finish();
        }
        else
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(itemVideo.getUrl())));
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(process).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));
        // Each branch acts only on process key 1, and other keys pass through with no action. OK
        // results and ERROR_MSG reset the retry counter, while ERROR_NOMSG and ERROR_SERVER leave
        // it unchanged so that a second failure in a row can reach the error dialog.
        switch (getIdHttpResultado(process)) {

            case OK_MSG:
                cantIntentosErrorServer = 0;
                switch ((int) getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        subShowDialogGcmOK();
                        break;
                }
                break;
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                switch ((int) getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        subShowDialogGcmOK();
                        break;
                }
                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                switch ((int) getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        break;
                }
                break;
            case ERROR_NOMSG:
                switch ((int) getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        validarContadorError((int) getHttpConexion(process).getIiProcessKey(), getHttpResultado(process));
                        break;
                }
                break;
            case ERROR_SERVER:
                switch ((int) getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        validarContadorError((int) getHttpConexion(process).getIiProcessKey(), getHttpResultado(process));
                        break;
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_videos);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(ActVideos.this));

        setCompactToolbar(R.id.ac_toolbar, true);

        rvListVideos.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Fills the RecyclerView with the videos read from DaoMaestros.
        subCargarListaMotivoCancel();
    }

    private void setNevigationItem(String defaultNavegation) {
        // Any value other than the Maps package name selects the Waze icon and text; the argument
        // must not be null, because equals is called on it.
        if (defaultNavegation.equals(Enums.PackageAplications.MAPS.getPackage())) {
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_gmaps);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_gmaps));
        } else {
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_waze);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_waze));
        }
    }

    private void subCargarListaMotivoCancel() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this.getContext());
            // Any exception while reading the videos or building the adapter is only logged, and
            // the list is then left without an adapter.
            lstItemVideo = daoMaestros.fnAllVideos();
            // The same list instance is kept in lstItemVideo and handed to the adapter.
            adapterVideos = new AdapterVideos(lstItemVideo, this, this);
            rvListVideos.setAdapter(adapterVideos);

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + e.getMessage());
        }
    }

    private void subShowDialogGcmOK() {
        SDDialog.showAlertDialog(context, getString(R.string.mp_configuracion_registro_gcm));
    }

    private void validarContadorError(int PROCESO, String status) {
        // Alternates between retrying and reporting. With the counter at 0 the process is retried
        // and the counter becomes 1; the next error finds 1, resets it to 0 and shows the error
        // dialog with the status text. For example, two ERROR_SERVER results in a row give one
        // retry and then the dialog.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer = cantIntentosErrorServer + 1;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, PROCESO);
        } else {
            cantIntentosErrorServer=0;
            HttpController.subShowDialogGcmError(thisContext, status);
        }
    }
}
