/*
 * Shows the current driver's profile (name, id, phone, shift, photo, stars and an optional rating
 * percentage) from the driver held in memory by ApplicationClass, and lets the driver download
 * their data again from the server. subSetControles fills the screen from the in-memory driver
 * and, when the parameter allows it, requests the rating report. Every HTTP result comes back
 * through subAccDesMensaje, which uses the request's process key to pick subGuardarDatosConductor
 * or subGuardarDatosReporte. A successful driver refresh is saved to the database, the fields are
 * redrawn, GPS is started and the push service is restarted. A server error gets one automatic
 * retry, counted in cantIntentosErrorServer, before an error dialog is shown.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanReporteCalificacion;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpObtenerReporteDeCalificaciones;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilImage;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActPerfilConductor extends SDCompactActivity {

    @SDBindView(R.id.apc_btnActualizar) Button btnActualizarDatos;
    @SDBindView(R.id.apc_txvNombre) TextView txvNombre;
    @SDBindView(R.id.apc_txvIdConductor) TextView txvIdConductor;
    @SDBindView(R.id.apc_txvTelefono) TextView txvTelefono;
    @SDBindView(R.id.apc_imvFoto) CircleImageView imvFoto;
    @SDBindView(R.id.apc_viewTurno) View viewTurno;
    @SDBindView(R.id.apc_txvTurno) TextView txvTurno;
    @SDBindView(R.id.txv_estrellas_conductor) TextView txv_estrellas;
    @SDBindView(R.id.txv_porcentajeCalificacion) TextView txv_porcentajeCalifiacion;
    @SDBindView(R.id.view_porcentajeCalificacion) View view_porcentajeCalificacion;
    @SDBindView(R.id.view_estrellas) View view_puntuacion;

    @SDBindView(R.id.txv_title_idconductor) TextView txv_title_idconductor;

    /**
     * Process keys passed to each request and compared in subAccDesMensaje to tell which request a
     * result belongs to.
     */
    private int PROCESS_OBTENER_DATOS_CONDUCTOR = 1;
    private int PROCESS_OBTENER_REPORTE = 2;
    /**
     * Counts consecutive server errors. Every result other than ERROR_SERVER sets it back to zero.
     */
    private int cantIntentosErrorServer = 0;
    private final int REQUEST_ACTUALIZAR_PUNTUACION = 3;

    /**
     * Stays null until the rating report response arrives in subGuardarDatosReporte.
     */
    BeanReporteCalificacion beanReporteCalificacion;


    /**
     * Routes a finished request by its result code. OK_MSG and OK_NOMSG share one block.
     * ERROR_NOMSG is acted on only for the driver-data request. ERROR_MSG only resets the counter.
     * ERROR_SERVER goes to the retry logic.
     */
    @Override
    public void subAccDesMensaje(long iiProcess) {
        Log.v(getClass().getSimpleName(),"subAccDesMensaje");
        switch (getIdHttpResultado(iiProcess)){

            case OK_MSG:
            case OK_NOMSG: {
                // Reset so that a later server error again gets its own automatic retry.
                cantIntentosErrorServer = 0;
                Log.e(getClass().getSimpleName()," <entro>");
                if (getHttpConexion(iiProcess).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR)
                    subGuardarDatosConductor(iiProcess);
                else if ( getHttpConexion(iiProcess).getIiProcessKey() == PROCESS_OBTENER_REPORTE) {
                    subGuardarDatosReporte(iiProcess);
                }
                break;
            }
            case ERROR_NOMSG: {
                cantIntentosErrorServer = 0;
                // An ERROR_NOMSG for the report request is ignored here.
                if (getHttpConexion(iiProcess).getIiProcessKey() == PROCESS_OBTENER_DATOS_CONDUCTOR)
                    subVolverAConsultar(iiProcess);
                break;
            }
            case ERROR_MSG: {
                cantIntentosErrorServer = 0;
                break;
            }
            // Trace: the first server error finds the counter at 0, so it retries and sets the
            // counter to 1; if the retry also fails, the counter is 1, so the dialog is shown and
            // the counter returns to 0.
            case ERROR_SERVER: {
                validarContadorError(
                        getHttpConexion(iiProcess).getIiProcessKey(),
                        getHttpResultado(iiProcess));
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_perfil_conductor);
        setStatusBarDark(false);
        setCompactToolbar(R.id.apc_toolbar, true);

        // For this client the shift row is hidden.
        if(Client.isQueenTaxi(context)) {
            viewTurno.setVisibility(View.GONE);
        }

        // The photo and fields come from the in-memory driver, so they show before any network
        // response.
        subObtenerFotoConductor();
        subMostrarDatosConductor();
        // The report is requested only when rates are enabled. When they are disabled the row is
        // GONE, so its click listener below cannot fire.
        if (Parameters.mostrarTasaCalificaciones(context)){
            subHttpObtenerReporte();
            view_porcentajeCalificacion.setVisibility(View.VISIBLE);
        }else {
            view_porcentajeCalificacion.setVisibility(View.GONE);
        }

        view_porcentajeCalificacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoTasaCalificacion();
            }
        });

        btnActualizarDatos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subActualizarDatosConductor();
            }
        });
    }

    /**
     * Asks for confirmation in a bottom sheet; only the confirm button starts the download, and
     * cancelling sends nothing.
     */
    private void subActualizarDatosConductor() {
        SDDialog.showDialogBottomSheetListenerWithCancel(context, getString(R.string.mp_perfil_conductor_descargar)
               , new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       subHttpObtenerDatosConductor();
                   }
               }
        );
    }

    /**
     * Passes the report to ActTasaCalificacion as JSON in the "reporte" extra.
     */
    private void gotoTasaCalificacion() {

        String reporte = BeanMapper.toJson(beanReporteCalificacion);
        Intent intent = new Intent(this, ActTasaCalificacion.class);
        intent.putExtra("reporte", reporte);
        startActivity(intent);
    }

    /**
     * Replaces the stored driver with the server's copy. The backup-server flag is read before the
     * current driver is cleared and then copied onto the server bean, so the choice of server
     * survives the refresh. The ongoing service id is reset to SIN_SERVICIO_EN_CURSO. GPS and push
     * are restarted only if the database update succeeds. Any exception is only logged, with no
     * message to the user.
     */
    private void subGuardarDatosConductor(long iiProcess) {
        try {
            boolean useServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            ApplicationClass.getInstance().setCurrentConductor(null);
            BeanConductor beanConductorServer = (BeanConductor) getHttpConexion(iiProcess).getHttpResponseObject();
            beanConductorServer.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            beanConductorServer.setUseServerBackup(useServerBackup);
            boolean bRes = new DaoMaestros(this).fnConductorActualizar(beanConductorServer);
            if (bRes) {
                Log.i(getClass().getSimpleName(),"INFO <subGuardarDatosConductor>: SE GUARDARON LOS DATOS DEL CONDUCTOR CORRECTAMENTE ");
                subMostrarDatosConductor();
                ApplicationClass.getInstance().subServicioGpsIniciar(this);
                Util.showToastCustom(
                        this,
                        this,
                        getString(R.string.mp_perfil_conductor_actualizado));
                subReiniciarServicioPush();
            } else {
                Log.e(getClass().getSimpleName(),"Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showDialogBottomSheet(context,getString(R.string.mp_perfil_conductor_no_grabado));
            }
        } catch (Exception e) {
            //error al guardar los datos
            Log.e(getClass().getSimpleName(),"Error <subGuardarDatosConductor>: " + e.getMessage());
        }
    }

    /**
     * Sends the current driver as JSON. The process key routes the reply to
     * subGuardarDatosConductor, and the backup flag tells WSServiciosConductor which server to
     * call.
     */
    public void subHttpObtenerDatosConductor() {
        try {
            String strBeanPwdd_out = BeanMapper.toJson(ApplicationClass.getInstance().getCurrentConductor());
            Log.i(getClass().getSimpleName(),"INFO <subHttpObtenerDatosConductor>: " + strBeanPwdd_out);
            WSServiciosConductor wsServicioCantidadOfertasNuevas = new WSServiciosConductor(this, PROCESS_OBTENER_DATOS_CONDUCTOR,
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServicioCantidadOfertasNuevas.subObtenerDatosConductor(strBeanPwdd_out, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),"Error <subHttpObtenerDatosConductor>: " + e.getMessage());
        }
    }

    /**
     * For the Taxi Directo client, the id field is hidden and the id is put into the title label
     * instead. Name, phone and shift values equal to the literal text "null" are shown as the
     * no-data string.
     */
    private void subMostrarDatosConductor() {
        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();

        if(Client.isTaxiDirecto(context)){
            txvIdConductor.setVisibility(View.GONE);
            txv_title_idconductor.setText("Conductor N°:  " + beanConductor.getIdConductor());
        }else {
            txvIdConductor.setText(beanConductor.getIdConductor());
        }

        // Stars come from the stored driver here; subGuardarDatosReporte later overwrites this
        // text with the report's value.
        if (Parameters.mostrarPuntuacion(getContext())){
            view_puntuacion.setVisibility(View.VISIBLE);
            txv_estrellas.setText(String.valueOf(beanConductor.getEstrellas()));

        }else {
            view_puntuacion.setVisibility(View.GONE);
        }

        if (beanConductor.getNombreCompleto().equals("null")){
            txvNombre.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }else {
            txvNombre.setText(beanConductor.getNombreCompleto());
        }
        if(beanConductor.getTelefonoMovil().equals("null")){
            txvTelefono.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }else {
            txvTelefono.setText(beanConductor.getTelefonoMovil());
        }
        if (beanConductor.getTurno().equals("null")){
            txvTurno.setText(getString(R.string.mp_perfil_conductor_sin_datos));
        }else {
            txvTurno.setText(beanConductor.getTurno());
        }

    }

    /**
     * Keeps the report for gotoTasaCalificacion, saves its stars to the database, and shows the
     * percentage with a percent sign (85 becomes "85%") together with the report's stars.
     */
    private void subGuardarDatosReporte(long iiProcess) {
        beanReporteCalificacion = (BeanReporteCalificacion) getHttpConexion(iiProcess).getHttpResponseObject();
        new DaoMaestros(this).frActualizarEstrellas(beanReporteCalificacion.getEstrellas());
        try {
            String porcentaje_conductor_calificaciones = String.valueOf(beanReporteCalificacion.getPorcentajeCalificados())+"%";
            if (porcentaje_conductor_calificaciones == null) {
                porcentaje_conductor_calificaciones = "00";
            }
            txv_porcentajeCalifiacion.setText(porcentaje_conductor_calificaciones);
            txv_estrellas.setText(String.valueOf(beanReporteCalificacion.getEstrellas()));
        } catch (Exception e) {
            //error al guardar los datos
            Log.e(getClass().getSimpleName(),"Error <Error subGuardarDatosReporte>: "+e.getMessage());
        }
    }

    /**
     * Chooses the photo server in two steps. When Util.fnValidarParameterConnection is true, the
     * server comes from the key_Server or key_ServerBackup preference; otherwise it comes from the
     * SERVER or SERVER_BACKUP property. In both cases the driver's backup flag picks which one.
     * The URL is the DESCARGARFOTOCONDUCTOR path on that server plus the driver id and ".jpg", and
     * the placeholder drawable is passed to loadImage.
     */
    private void subObtenerFotoConductor() {
        String strServer ;
        String strUrlImage ;
        try {
            if (Util.fnValidarParameterConnection(getApplicationContext())) {
                if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                    strServer = SDPreference.fnRead(context, "key_ServerBackup");
                } else {
                    strServer = SDPreference.fnRead(context, "key_Server");
                }
            } else  {
                if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
                    strServer = Utilitario.fnReadParamProperty(this, "SERVER_BACKUP");
                } else {
                    strServer = Utilitario.fnReadParamProperty(this, "SERVER");
                }
            }

            strUrlImage = Configuracion.fnUrl(Configuracion.EnumUrl.DESCARGARFOTOCONDUCTOR, strServer)
                     + ApplicationClass.getInstance().getCurrentConductor().getIdConductor() + ".jpg";
            SDUtilImage.loadImage(imvFoto,strUrlImage,R.drawable.vector_driver_holder);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),"ERROR <subObtenerFotoConductor>: "+ e.getMessage());
        }
    }

    /**
     * Stops and then starts the push service; it is called after a successful driver refresh.
     */
    public void subReiniciarServicioPush(){
        PushServicePaho.actionStop(this);
        PushServicePaho.actionStart(this);
    }

    /**
     * Shows the response's result text in a sheet whose button sends the driver-data request
     * again.
     */
    private void subVolverAConsultar(long iiProcess) {
        BeanConductor beanConductorServer = (BeanConductor) getHttpConexion(iiProcess).getHttpResponseObject();
        SDDialog.showDialogBottomSheetListener(
                context,
                beanConductorServer.getResultado(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subHttpObtenerDatosConductor();
                    }
                }
        );
    }

    /**
     * Here iiProcess is the process key (1 or 2), not the id that subAccDesMensaje receives; the
     * retry is made through HttpController with that key.
     */
    private void validarContadorError(int iiProcess, String strMensaje){
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, iiProcess);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context,strMensaje);
        }
    }

    /**
     * Starts the report request with PROCESS_OBTENER_REPORTE, so subAccDesMensaje routes its reply
     * to subGuardarDatosReporte.
     */
    private void subHttpObtenerReporte() {
        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
        HttpObtenerReporteDeCalificaciones httpReporteCalificacion = new HttpObtenerReporteDeCalificaciones(
                context,
                beanConductor,
                ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                PROCESS_OBTENER_REPORTE
        );
        httpReporteCalificacion.execute();
    }

}
