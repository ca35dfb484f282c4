/*
 * Fetches the driver's pre-assigned services through WSServiciosConductor and lists them with
 * ServicioPreAsigAdapter, keeping the screen on. subSetControles issues the request, and
 * subAccDesMensaje routes the async result by outcome and process key to
 * subLlenarAdapterServPreAsig. cantIntentosErrorServer is shared by subAccDesMensaje and
 * validarContadorError, so one server error is retried before an error dialog appears.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.ServicioPreAsigAdapter;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActServiciosPreAsig extends SDCompactActivity {

    private int PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
    /**
     * Count of consecutive ERROR_SERVER results; every other handled result resets it to 0.
     */
    private int cantIntentosErrorServer = 0;

    /**
     * Backing list for the ListView; responses are appended, so a second response adds its rows
     * after the first.
     */
    private ArrayList<BeanServicioDet> itemsServPreAsig = new ArrayList<>();

    @SDBindView(R.id.lstOfertas)
    ListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Mantener la pantalla encendida
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void subAccDesMensaje(long id) {
        Log.v( getClass().getSimpleName() , "subAccDesMensaje");
        // ERROR_NOMSG shows the no-assigned-services message and its button closes the screen;
        // ERROR_MSG only resets the counter.
        switch (getIdHttpResultado(id)){
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer=0;
                if( getHttpConexion(id).getIiProcessKey() == PROCESS_SERVICIOS_PRE_ASIGNADOS){
                    subLlenarAdapterServPreAsig(id);
                }
                break;

            case ERROR_NOMSG:
                cantIntentosErrorServer=0;
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicios_pre_asignados_no_cuenta), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                break;

            case ERROR_MSG:
                cantIntentosErrorServer=0;
                break;

            case ERROR_SERVER: {
                // The process key lets the retry reissue the same request; the result text is
                // passed on for the dialog on a second failure in a row.
                validarContadorError(getHttpConexion(id).getIiProcessKey(), getHttpResultado(id));
                break;
            }
        }

    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_servicios_pre_asig);
        setStatusBarDark( UtilClient.fnIfClientStatusBarDark(this) );
        setCompactToolbar( R.id.aspa_toolbar , true);
        subHttpServiciosPreAsig();
    }

    public void subHttpServiciosPreAsig(){

        String idConductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        try {

            // The current driver's backup-server flag is passed to the client along with the
            // process key used to match the response.
            WSServiciosConductor WSConductor = new WSServiciosConductor(ActServiciosPreAsig.this , PROCESS_SERVICIOS_PRE_ASIGNADOS , ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            WSConductor.subListarServPreAsig(idConductor , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ex){
            Log.e("subHttpServiciosPreAsig", "Error <subHttpServiciosPreAsig>: " + ex.getMessage());
        }
    }

    /**
     * Consultados servicios asignados
     */
    private void subLlenarAdapterServPreAsig(long id){

        try {
            BeanServicio beanServicio = (BeanServicio) getHttpConexion(id).getHttpResponseObject();

            if (beanServicio != null) {

                // A null detail list or a response of another type throws inside the try and is
                // only logged; no adapter is set then.
                itemsServPreAsig.addAll(beanServicio.getLstDetBeanServ());

                ServicioPreAsigAdapter servicioPreAsigAdapter = new ServicioPreAsigAdapter(ActServiciosPreAsig.this, itemsServPreAsig);
                lv.setAdapter( servicioPreAsigAdapter );

            }
        } catch (Exception e){
            Log.e( getClass().getSimpleName() , "error <subLlenarAdapterServPreAsig>: " + e.getMessage());
        }
    }

    /**
     * With the counter at 0, the first server error raises it to 1 and asks HttpController to
     * repeat the request; a second error in a row finds 1, resets it to 0 and shows the error
     * dialog, so the cycle can start again.
     */
    private void validarContadorError(int process, String error) {
        if (cantIntentosErrorServer <= 0 ) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context, error);
        }
    }


}
