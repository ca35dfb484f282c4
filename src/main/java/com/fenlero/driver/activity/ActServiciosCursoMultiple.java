/*
 * Requests the driver's services in progress, lists them as cards and, when one is picked, saves
 * it locally as in progress, stores its origin data in preferences and opens ActFragServicioCurso.
 * subSetControles sets up the RecyclerView and calls subHttpListarReservas. subAccDesMensaje
 * receives the async result and passes it to subLlenarAdapterReservas, which builds the card list
 * for setAdapter. A picked card comes back through onItemSelected and is handed to
 * verIrServicioEnCurso. The screen stays on while the window is visible.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterServicioMultiple;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.bean.BeanOrigen;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpObtenerServiciosMultiples;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Lists several services in progress. Picking a card saves that service as in progress and opens
 * its tracking screen (the layout hides the button: nothing sets the service it would open).
 */
public class ActServiciosCursoMultiple extends SDCompactActivity implements OnItemSelectedListener {

    /**
     * Both process keys are 1, so the request tagged with PROCESS_LISTAR_SERVICIOS passes the
     * PROCESS_SERVICIOS_PRE_ASIGNADOS check in subAccDesMensaje; changing either value alone stops
     * the list from filling.
     */
    private int PROCESS_SERVICIOS_PRE_ASIGNADOS = 1;
    private int cantIntentosErrorServer = 0;

    private ArrayList<BeanServicioDet> itemsServPreAsig = new ArrayList<>();

    private int PROCESS_LISTAR_SERVICIOS = 1;

    @SDBindView(R.id.item_servicio_ir)
    Button btnIrServicio;

    @SDBindView(R.id.lstOfertas)
    ListView lv;

    @SDBindView(R.id.item_listServicio)
    RecyclerView rvListServicios;

    private AdapterServicioMultiple adapterServicioMultiple;
    private BeanServicioOferta beanPlaces;
    /**
     * Last card picked, after setDefaults has run on it.
     */
    private BeanServicioOferta itemSelectedServicioMultiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Mantener la pantalla encendida
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Override
    public void subAccDesMensaje(long id) {
        Log.v( getClass().getSimpleName() , "subAccDesMensaje");
        // OK results fill the list; ERROR_NOMSG shows a fixed no-services alert whose button
        // closes the screen; ERROR_MSG closes it at once; any other result is ignored.
        switch (getIdHttpResultado(id)){
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer=0;
                if( getHttpConexion(id).getIiProcessKey() == PROCESS_SERVICIOS_PRE_ASIGNADOS){
                    subLlenarAdapterReservas(id);
                }
                break;

            case ERROR_NOMSG:
                cantIntentosErrorServer=0;
                SDDialog.showAlertDialogListener(context, "Usted no cuenta con servicios asignados", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                break;

            case ERROR_MSG:
                // The request is tagged with this key, so an ERROR_MSG for it always closes the
                // screen.
                if( getHttpConexion(id).getIiProcessKey() == PROCESS_LISTAR_SERVICIOS ){
                    finish();
                }
                cantIntentosErrorServer=0;
                break;
        }

    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_servicios_curso_multiple);
        setStatusBarDark( UtilClient.fnIfClientStatusBarDark(this) );
        setCompactToolbar( R.id.aspa_toolbar , true);

        // lista de servicios
        rvListServicios.setLayoutManager(new LinearLayoutManager(this));
        btnIrServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Guardar el servicio en la base de datos como servicio en curso
                beanPlaces.setServicioUOferta("S");
                DaoMaestros daoMaestros = new DaoMaestros(getContext());
                if (daoMaestros.subGuardarServicioUOferta(beanPlaces, "S")) {
                    Log.w(getClass().getSimpleName(),"GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                    fnSavePreferenceOrigen(beanPlaces);
                    Intent i = new Intent(getContext(), ActFragServicioCurso.class);
                    i.putExtra("beanServicio", BeanMapper.toJson(beanPlaces));
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Unlike verIrServicioEnCurso, this path finishes the list screen after
                    // launching.
                    finish();
                }
            }
        });

        subHttpListarReservas();
    }

    @Override
    public void onItemSelected(Object item) {

        itemSelectedServicioMultiple = (BeanServicioOferta) item;
        itemSelectedServicioMultiple.setDefaults();
        verIrServicioEnCurso(itemSelectedServicioMultiple);

    }

    /**
     * llamando al servicio
     */
    private void subHttpListarReservas() {

        String conductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        HttpObtenerServiciosMultiples httpListarCarreras = new HttpObtenerServiciosMultiples
                (this, conductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS);
        httpListarCarreras.execute();
    }

    /**
     * Listando servicios en curso
     * @param id proceso
     */
    private void subLlenarAdapterReservas(long id){

        // Starts empty so a failed cast, a thrown error or a null response all end in an empty
        // list.
        List<BeanServicioOferta> items = new ArrayList<>();

        try {

            BeanMultiServicio beanMultiServicio = (BeanMultiServicio) getHttpConexion(id).getHttpResponseObject();

            if( beanMultiServicio != null) {
                items = beanMultiServicio.getBeanServicioOferta();
            }

        } catch (Exception e){
            // Errors are only logged, and setAdapter then receives the empty list.
            Log.e( getClass().getSimpleName() , "error <subLlenarAdapterHistCarreras>: " + e.getMessage());
        }

        setAdapter(items);

    }

    private void setAdapter ( List<BeanServicioOferta> cards ){
        // An adapter is attached only for one or more cards; with zero the RecyclerView keeps its
        // previous adapter or stays blank, and no alert is shown here.
        if( cards.size()>0 ){
            AdapterServicioMultiple multiple = new AdapterServicioMultiple( cards , this , this);
            rvListServicios.setAdapter(multiple);
        }
    }

    private void validarContadorError(int process, String error) {
        if (cantIntentosErrorServer <= 0 ) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context, error);
        }
    }

    /**
     * Marks the bean as a service ('S') and saves it through DaoMaestros; only a successful save
     * stores the origin preference and starts ActFragServicioCurso with the bean as JSON. This
     * screen is not finished here, and a failed save gives no feedback.
     */
    private void verIrServicioEnCurso(BeanServicioOferta beanPlaces){
        //Guardar el servicio en la base de datos como servicio en curso
        beanPlaces.setServicioUOferta("S");
        DaoMaestros daoMaestros = new DaoMaestros(getContext());
        if (daoMaestros.subGuardarServicioUOferta(beanPlaces, "S")) {
            Log.w(getClass().getSimpleName(),"GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
            fnSavePreferenceOrigen(beanPlaces);
            Intent i = new Intent(getContext(), ActFragServicioCurso.class);
            i.putExtra("beanServicio", BeanMapper.toJson(beanPlaces));
            // CLEAR_TOP plus NEW_TASK brings up the tracking screen and clears activities stacked
            // above an existing instance of it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Stores origin address, client instruction and reference as JSON under 'BEAN_ORIGEN',
     * overwriting earlier data; each '|' in the instruction becomes '-space-', e.g. 'a|b' to
     * 'a-space-b'.
     */
    private void fnSavePreferenceOrigen( BeanServicioOferta beanPlaces){

        BeanOrigen beanOrigen = new BeanOrigen();
        beanOrigen.setDirOrigen( beanPlaces.getDirOrigen());
        beanOrigen.setInstruccion( beanPlaces.getObsCliente().replace("|", "-space-") );
        beanOrigen.setReferencia( beanPlaces.getReferencia());

        String pDatos = BeanMapper.toJson( beanOrigen );

        SDPreference.fnWrite( getApplicationContext(), "BEAN_ORIGEN", pDatos );
        Log.e(TAG, "Se guargo correctamente la preferencia Origen");
    }
}
