/*
 * Shows an information text for a company. Started without intent extras, it downloads a company
 * list into a spinner, and each selection downloads that company's information. Started with
 * extras, it hides the spinner, shows the passed name and downloads information for the passed id
 * directly. Both responses return through subAccDesMensaje, which routes them by process key; an
 * ERROR_MSG result closes the screen and ERROR_NOMSG closes it after the alert's button is
 * pressed.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterSpinner;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanSpinner;
import com.fenlero.driver.http.HttpGetEmpresa;
import com.fenlero.driver.http.HttpGetInfoEmpresa;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActInfoEmpresa extends SDCompactActivity {

    @SDBindView(R.id.aie_txvInformacion)
    TextView txvInformacion;

    @SDBindView(R.id.aie_lytEmpresa)
    LinearLayout lytInfoEmpresa;

    @SDBindView(R.id.aie_txvEmpresa)
    TextView txvInfoEmpresa;

    @SDBindView(R.id.aie_spnEmpresa)
    Spinner spnEmpresa;

    /**
     * Backs the spinner; the selection listener reads the item at the chosen position from this
     * list.
     */
    private List<BeanSpinner> lstEmpresa;
    private BeanSpinner currentEmpresa;

    /**
     * Process keys that tell the company-list and company-info responses apart.
     */
    private int PROCESS_EMPRESA = 2;
    private int PROCESS_INFO_EMPRESA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras the user chooses the company from the spinner.
        if(extras == null){
            subDescargaEmpresa();
        }else{
            // getInt yields 0 when the key is absent but other extras exist.
            int idEmpresa = extras.getInt("InformacionEmpresaId");
            String NombreEmpresa = extras.getString( "InformacionEmpresaNombre" );

            Log.i( this.getClass().getSimpleName(), "ESTA EN SERVICIO EN CURSO ID EMPRESA: " + String.valueOf( idEmpresa ) );
            Log.i( this.getClass().getSimpleName(), "ESTA EN SERVICIO EN CURSO NOMBRE EMPRESA: " + NombreEmpresa );
            subDescargaInfoEmpresa( idEmpresa );
            spnEmpresa.setVisibility( View.GONE );
            txvInfoEmpresa.setText( NombreEmpresa );
            lytInfoEmpresa.setVisibility( View.VISIBLE );
        }
    }

    @Override
    protected void subAccDesMensaje(long pvProcess) {
        // The base class handles the message first, then the result is routed below.
        super.subAccDesMensaje(pvProcess);

        switch (getIdHttpResultado(pvProcess)){
            case OK_MSG:
            case OK_NOMSG:
                if(getHttpConexion(pvProcess).getIiProcessKey() == PROCESS_INFO_EMPRESA)
                    subObtenerInfoEmpresa(pvProcess);
                else if(getHttpConexion(pvProcess).getIiProcessKey() == PROCESS_EMPRESA)
                    subObtenerEmpresa(pvProcess);
                break;
            case ERROR_MSG:
                finish();
                break;
            case ERROR_NOMSG:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicios_pre_asignados_no_cuenta), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_info_empresa);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.aie_toolbar, true);
    }

    /**
     * Starts the company-list download; a failure while starting it is only logged, leaving the
     * spinner empty.
     */
    public void subDescargaEmpresa(){

        try {
            new HttpGetEmpresa( this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_EMPRESA).execute();
        } catch (Exception ex) {
            Log.e("subHttpServiciosPreAsig", "Error <subHttpsubDesargaEmpresa>: " + ex.getMessage());
        }
    }

    public void subDescargaInfoEmpresa( int idEmpresa ){

        try {
            BeanGeneric ioBeanGeneric = new BeanGeneric();
            // The company id travels as a string in the bean's single value.
            ioBeanGeneric.setValue( String.valueOf( idEmpresa ) );
            Log.e( "subDescargaInfoEmpresa", "subDescargaInfoEmpresa - BeanGeneric: " + BeanMapper.toJson( ioBeanGeneric ) );
            new HttpGetInfoEmpresa( this, ioBeanGeneric, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_INFO_EMPRESA).execute();
        } catch (Exception ex) {
            Log.e("subHttpServiciosPreAsig", "Error <subHttpsubDesargaInfoEmpresa>: " + ex.getMessage());
        }
    }

    private void subObtenerEmpresa(long pvProcess){
        try{
            // Replaced right away by the converted response list.
            lstEmpresa = new ArrayList<>();

            BeanGeneric ioResponseGeneric  = (BeanGeneric)getHttpConexion(pvProcess).getHttpResponseObject();
            List<BeanSpinner> list = Util.getListGenericCast(ioResponseGeneric.getList(), BeanSpinner.class);
            lstEmpresa = list;

            AdapterSpinner adapter = new AdapterSpinner(this,lstEmpresa);

            spnEmpresa.setAdapter( adapter );
            // Each selection stores the chosen company and requests its information, which
            // overwrites the text shown before.
            spnEmpresa.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    currentEmpresa = lstEmpresa.get( i );
                    // getId must hold a decimal integer string, because parseInt is applied to it.
                    subDescargaInfoEmpresa( Integer.parseInt( currentEmpresa.getId() ) );
                    Log.v(this.getClass().getSimpleName(), "currentEmpresa idEmpresa:");
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            } );
        }catch (Exception e){
            // A failed response conversion is only logged, and the spinner keeps its previous
            // adapter.
            Log.e( this.getClass().getSimpleName(), "error <subObtenerEmpresa>: " + e.getMessage() );
        }
    }

    private void subObtenerInfoEmpresa(long pvProcess){
        try{

            BeanGeneric ioResponseGeneric  = (BeanGeneric)getHttpConexion(pvProcess).getHttpResponseObject();
            // Shows the response's single value as the company information.
            txvInformacion.setText( ioResponseGeneric.getValue() );
        }catch (Exception e){
            Log.e( this.getClass().getSimpleName(), "error <subObtenerInfoEmpresa>: " + e.getMessage() );
        }
    }
}
