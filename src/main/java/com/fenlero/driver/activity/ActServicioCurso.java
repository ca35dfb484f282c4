/*
 * Loads the driver's current service from the server and shows its date, time, passenger,
 * addresses and payment type, or an empty view when there is none. subSetControles shows the empty
 * view and calls subHttpListarReservas, which starts an async request. subAccDesMensaje receives
 * the result and hands it to subLlenarAdapterReservas, which stores it in beanPlaces and swaps the
 * views through loading. The recover button later reads that same beanPlaces and saves it locally
 * as in progress. It then stores the origin data and opens ActFragServicioCurso.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanOrigen;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.http.HttpObtenerServicioCurso;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;
import com.fenlero.driver.util.UtilText;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;

public class ActServicioCurso extends SDCompactActivity {

    private static final String TAG = "VISANET";

    @SDBindView(R.id.item_recuperar_servicio)
    Button btnRecuperarServicio;

    @SDBindView(R.id.ar_layout_empty)
    View viewEmpty;

    @SDBindView(R.id.ar_layout_main)
    View viewMain;

    @SDBindView(R.id.item_servicio_fecha)
    TextView item_servicio_fecha;

    @SDBindView(R.id.item_servicio_hora)
    TextView item_servicio_hora;

    @SDBindView(R.id.item_servicio_nombre)
    TextView item_servicio_nombre;

    @SDBindView(R.id.item_servicio_dir_origen)
    TextView item_servicio_origen;

    @SDBindView(R.id.item_servicio_dir_destino)
    TextView item_servicio_destino;

    @SDBindView(R.id.item_servicio_tipo_pago)
    TextView item_servicio_tipo_pago;

    @SDBindView(R.id.item_servicio_ly_dir_origen)
    LinearLayout item_servicio_ly_dir_origen;

    @SDBindView(R.id.item_servicio_ly_dir_destino)
    LinearLayout item_servicio_ly_dir_destino;


    /**
     * Service from the last handled response; set in subLlenarAdapterReservas and read by the
     * recover button handler.
     */
    private BeanServicioOferta beanPlaces;

    /**
     * Key given to the request and compared in subAccDesMensaje, so only responses to that request
     * fill the screen.
     */
    private int PROCESS_LISTAR_SERVICIOS = 1;

    @Override
    public void subAccDesMensaje(long id) {
        Log.v( getClass().getSimpleName(), "subAccDesMensaje");
        // Both OK results and ERROR_NOMSG go to the same filler, which picks content or the empty
        // view by the service id; every other result leaves the screen as it is.
        switch (getIdHttpResultado(id)) {
            case OK_MSG:
            case OK_NOMSG:
                if( getHttpConexion(id).getIiProcessKey() == PROCESS_LISTAR_SERVICIOS) {
                    subLlenarAdapterReservas( id );
                }
                break;
            case ERROR_NOMSG:
                if( getHttpConexion(id).getIiProcessKey() == PROCESS_LISTAR_SERVICIOS) {
                    subLlenarAdapterReservas(id);
                }
                break;
        }
    }

    @Override
    protected void subSetControles() {

        setContentView(R.layout.activity_servicios_en_curso);
        setStatusBarDark( UtilClient.fnIfClientStatusBarDark(this) );
        setCompactToolbar( R.id.ar_toolbar , true);

        btnRecuperarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Guardar el servicio en la base de datos como servicio en curso
                beanPlaces.setServicioUOferta("S");
                DaoMaestros daoMaestros = new DaoMaestros(getContext());
                // The preference write, launch and finish happen only when the local save returns
                // true; on failure the tap does nothing visible and the screen stays.
                if (daoMaestros.subGuardarServicioUOferta(beanPlaces, "S")) {
                    Log.w(getClass().getSimpleName(),"GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                    fnSavePreferenceOrigen(beanPlaces);
                    Intent i = new Intent(getContext(), ActFragServicioCurso.class);
                    i.putExtra("beanServicio", BeanMapper.toJson(beanPlaces));
                    // CLEAR_TOP with NEW_TASK brings up the tracking screen and clears activities
                    // stacked above an existing instance of it, and finish removes this screen
                    // from the back stack.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    finish();
                }
            }
        });

        // When the client parameter says so, both address rows are hidden; their texts are still
        // filled later.
        if ( Parameters.ocultarDireccionesResumenServicio(context) ){
            item_servicio_ly_dir_origen.setVisibility(View.GONE);
            item_servicio_ly_dir_destino.setVisibility(View.GONE);
        }

        // The empty view stays until a response with a non-zero service id arrives.
        loading(0);
        subHttpListarReservas();
    }

    /**
     * Any positive total shows the main layout and hides the empty one; zero or negative does the
     * reverse, so callers pass 1 or 0.
     */
    private void loading (int total){
        if( total>0 ){
            viewMain.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * llamando al servicio
     */
    private void subHttpListarReservas() {

        String conductor = String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        HttpObtenerServicioCurso httpListarCarreras = new HttpObtenerServicioCurso
                (this, conductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_LISTAR_SERVICIOS);
        httpListarCarreras.execute();
    }

    /**
     * Mostrando el servicio en curso
     * @param id proceso
     */
    private void subLlenarAdapterReservas(long id){

        String[] dateList;
        String useServiceTime;
        beanPlaces = (BeanServicioOferta) getHttpConexion(id).getHttpResponseObject();
        // An id of 0 means no service is in progress, so the empty view is shown and the fields
        // keep their old text.
        if( beanPlaces.getIdServicio()!=0 ) {

            String destinoTemp  = UtilText.capitalizeFully( beanPlaces.getDirOrigen() , ' ' );
            item_servicio_origen.setText(destinoTemp);

            String destinoTemp2  = UtilText.capitalizeFully( beanPlaces.getDirDestino() , ' ' );
            item_servicio_destino.setText(destinoTemp2);

            String nombrePasajero  = UtilText.capitalizeFully( beanPlaces.getNombreCompleto() , ' ' );
            item_servicio_nombre.setText(nombrePasajero);

            try {
                // The formatted text is read as date, comma, time: for text such as '<date>,
                // 14:35:00' the date field gets the part before the comma and the hour field
                // '14:35', the first five characters after trimming.
                useServiceTime = UtilDatetime.getTime(this, beanPlaces.getDtfechaServicio(), "dd/MM/yyyy HH:mm");
                dateList = useServiceTime.split(",");
                item_servicio_fecha.setText(dateList[0].trim());
                item_servicio_hora.setText(dateList[1].trim().substring( 0 , 5 ));
            } catch (Exception e) {
                e.printStackTrace();
                item_servicio_fecha.setText(UtilDatetime.getDate(beanPlaces.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
                item_servicio_hora.setText(UtilDatetime.getHour(beanPlaces.getDtfechaServicio(), "dd/MM/yyyy HH:mm"));
            }

            /////////////////////////////////////////////////// TIPO DE PAGO /////////
            String strTipoPago = TipoPago.subMetodoPagoName(this, beanPlaces.getIdTipoPago());
            item_servicio_tipo_pago.setText(strTipoPago);
            //////////////////////////////////////////////////////////////////////////

            setTitle( getString( R.string.mp_servicio_curso_nro , String.valueOf(beanPlaces.getIdServicio()) ) );
            loading(1);

        } else {
            loading(0);
        }
    }

    /**
     * Copies origin address, client instruction and reference into a BeanOrigen and stores it as
     * JSON under the 'BEAN_ORIGEN' preference key; each '|' in the instruction is written as
     * '-space-', so 'a|b' becomes 'a-space-b'.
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
