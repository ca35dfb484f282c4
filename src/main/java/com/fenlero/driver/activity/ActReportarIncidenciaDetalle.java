/*
 * Lets the driver report an incident on a service, using the category and service id passed in the
 * launching Intent. For the "Emergencia" category, the free-text area is hidden and preset option
 * cards are shown. Each preset card sets a fixed description and sends right away, while the
 * "otros" card only reveals the text area for the send button. llenarbean must run before
 * subHttpReportarIncidencia, because the request is built from beanServicioIncidencia. The result
 * arrives in subAccDesMensaje: success shows a sheet that closes the screen, and an error shows a
 * sheet that leaves it open so the driver can try again.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.cardview.widget.CardView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanIncidencia;
import com.fenlero.driver.bean.BeanServicioIncidencia;
import com.fenlero.driver.http.HttpGuardarIncidenciaConductor;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActReportarIncidenciaDetalle extends SDCompactActivity implements View.OnClickListener {

    /*
      INSTANCIA VARIABLES
     */
    private final int PROCESS_REGISTRAR_REPORTE = 4;
    /**
     * descripcion stays empty until a preset card sets it, and it keeps that value afterwards; for
     * example, after a failed "Choque" send, the send button sends "Choque" plus the typed text.
     */
    private String categoriaReporte ="", descripcion ="";
    private int idServicio;
    /**
     * Both beans are reused and filled again by llenarbean on every send.
     */
    private BeanServicioIncidencia beanServicioIncidencia = new BeanServicioIncidencia();
    private BeanIncidencia beanIncidencia = new BeanIncidencia();
    private String idConductor;

    /*
       INSTANCIA OBJETOS
     */
    @SDBindView(R.id.dtll_report_servicio_toolbar) Toolbar toolbar;
    @SDBindView(R.id.view_introducir_texto) LinearLayout view_introducir_texto;
    @SDBindView(R.id.view_opciones) LinearLayout view_opciones;
    @SDBindView(R.id.btnEnviar)
    Button btnEnviar;
    @SDBindView(R.id.tv_observaciones)
    EditText view_observacion;
    @SDBindView(R.id.cv_otros)
    CardView cv_otros;
    @SDBindView(R.id.cv_choque)
    CardView cv_choque;
    @SDBindView(R.id.cv_retornocovid)
    CardView cv_retornocovid;
    @SDBindView(R.id.cv_enfermedad)
    CardView cv_enfermedad;



    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_reportar_incidencia_detalle);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.dtll_report_servicio_toolbar,true);

        // Must run before setTitle, which uses the category. finish() in getExtrax does not stop
        // this method, so with no extras the title is empty and the text layout stays.
        getExtrax();

        setTitle(categoriaReporte);

        // Exact, case-sensitive match on the category text.
        if(categoriaReporte.equals("Emergencia")){

            view_introducir_texto.setVisibility(View.GONE);
            view_opciones.setVisibility(View.VISIBLE);

        }

        // The driver id is read once at setup and reused for every send.
        idConductor = ApplicationClass.getInstance().getCurrentConductor().getIdConductor();

        btnEnviar.setOnClickListener(this);
        cv_otros.setOnClickListener(this);
        cv_choque.setOnClickListener(this);
        cv_enfermedad.setOnClickListener(this);
        cv_retornocovid.setOnClickListener(this);

    }


    /**
     * "idCategoria" holds category text that is used as the title. A missing "idServicio" gives 0,
     * Bundle's default for getInt.
     */
    public void getExtrax(){
        Bundle b = getIntent().getExtras();
        if(b != null) {
            categoriaReporte = b.getString("idCategoria");
            idServicio = b.getInt("idServicio");
        }else{
            finish();
        }

    }

    /**
     * Identifies the clicked view by comparing it with the bound views.
     */
    @Override
    public void onClick(View v) {
        // Only reveals the text field; nothing is sent until the send button is pressed.
        if(v == cv_otros){
            view_introducir_texto.setVisibility(View.VISIBLE);
        }
        else if (v==cv_choque){
            descripcion = "Choque";

            llenarbean();

            subHttpReportarIncidencia();

        }

        else if(v==cv_enfermedad){

            descripcion = "Enfermedad mía o de un familiar";

            llenarbean();

            subHttpReportarIncidencia();

        }

        else if(v==cv_retornocovid){

            descripcion = "Retorno por covid";

            llenarbean();

            subHttpReportarIncidencia();
        }
        else if(v==btnEnviar){
            llenarbean();

            subHttpReportarIncidencia();
        }
    }

    /**
     * Only OK and the two plain error codes are handled; any other code, such as a server error,
     * shows no dialog.
     */
    @Override
    protected void subAccDesMensaje(long iiProcess) {
        switch (getIdHttpResultado(iiProcess)) {
            case OK_MSG:
            case OK_NOMSG:
                dialogMensajeReportado();
                break;

            case ERROR_MSG:
            case ERROR_NOMSG:
                dialogErrorEnviado();
                break;
        }
    }


    /**
     * Sends the bean filled by the last llenarbean call under process key 4.
     */
    public void subHttpReportarIncidencia(){
        HttpGuardarIncidenciaConductor service = new HttpGuardarIncidenciaConductor(this,
                beanServicioIncidencia,
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                PROCESS_REGISTRAR_REPORTE);
        service.execute();
    }

    /**
     * The screen closes only after the driver taps the button, not when the reply arrives.
     */
    public void dialogMensajeReportado(){
        final SDDialogBottomSheet bottomSheetDialog = new SDDialogBottomSheet(getContext(), R.layout.dialog_reporte_enviado);
        Button btn_entendido = (Button) bottomSheetDialog.findViewById(R.id.btn_entendido);

        btn_entendido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                finish();

            }
        });
        bottomSheetDialog.show();

    }

    public void dialogErrorEnviado(){
        final SDDialogBottomSheet bottomSheetDialog = new SDDialogBottomSheet(getContext(),"Ha ocurrido un error al enviar la incidencia. Por favor, vuelva a intentarlo");

        bottomSheetDialog.setPositiveButton("Aceptar", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

            }
        });

        bottomSheetDialog.show();


    }

    /**
     * Builds the detail as the description followed by the typed text. For example, "Choque" with
     * "x" typed gives "Choque x", and with nothing typed gives "Choque"; with no card chosen and
     * "x" typed it gives " x".
     */
    public void llenarbean(){

        beanIncidencia.setCategoria(categoriaReporte);


        String descripcionData = view_observacion.getText().toString();


        if(!descripcionData.isEmpty()){
            beanIncidencia.setDetalle(descripcion+" "+descripcionData);
        }else {
            beanIncidencia.setDetalle(descripcion);

        }

        beanServicioIncidencia.setIdConductor(idConductor);
        beanServicioIncidencia.setIdServicio(idServicio);
        beanServicioIncidencia.setIncidencia(beanIncidencia);

    }
}
