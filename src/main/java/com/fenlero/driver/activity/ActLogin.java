/*
 * Driver login screen that validates credentials and then downloads reference data before moving
 * to the vehicle list. The Verificar button goes through subValidateCode: a password equal to the
 * CODE_PREFERENCES property opens ActPreferences, and anything else is sent as a driver-validation
 * request. subAccDesMensaje chains the two steps: after validation succeeds it saves the driver
 * and requests the master data, and after that succeeds it stores every table and navigates away.
 * After a server error it waits one second and retries once, switching to the other server. A
 * second consecutive error shows an error dialog. flagClick blocks repeated submissions until a
 * response arrives or local validation fails.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.autos.ActVehiculoListado;
import com.fenlero.driver.activity.deprecated.ActPreferences;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.dao.DaoTopic;
import com.fenlero.driver.dao.DaoZona;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilOneSignal;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.device.SDPhone;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActLogin extends SDCompactActivity {

    /**
     * Context used to show the error dialog after a retry also fails.
     */
    private Context thisContext = this;
    private String TAG = getClass().getSimpleName();
    
    @SDBindView(R.id.al_btnVerificar)
    Button btnVerificar;

    @SDBindView(R.id.al_btnCodigoActivacion)
    Button btnIngresarCodigoActivacion;

    @SDBindView(R.id.al_edtEmail)
    EditText edtEmail;

    @SDBindView(R.id.al_edtClave)
    EditText edtClave;

    /**
     * Consecutive server failures. At 0 the next failure triggers a retry. It is set back to 0 on
     * any success and after the error dialog is shown.
     */
    private int cantIntentosErrorServer = 0;

    private int PROCESS_VALIDAR_CONDUCTOR = 1;
    private int PROCESS_DESCARGAR_MAESTROS = 2;

    /**
     * Set when Verificar starts a submission; further clicks are ignored until a response or a
     * failed field check clears it.
     */
    private boolean flagClick = false;

    /**
     * Chooses the server for the next validation request. subVerificarUseServer flips it on each
     * retry, and it is stored in the driver bean once validation succeeds.
     */
    private boolean isUseServerBackupFlag = false;
        
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void subAccDesMensaje(long entidad) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(entidad).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(entidad));
        // Cleared for every result, so the button works again after either success or failure.
        flagClick = false;
        switch (getIdHttpResultado(entidad)) {
            case OK_MSG:
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                // Validation success leads to a master-data download, so the two process keys
                // always arrive in that order.
                if (getHttpConexion(entidad).getIiProcessKey() == PROCESS_VALIDAR_CONDUCTOR) {
                    subGuardarDatosConductor(entidad);
                }else if(getHttpConexion(entidad).getIiProcessKey() == PROCESS_DESCARGAR_MAESTROS){
                    subGuardarDataMaestra(entidad);
                }
                break;
            // ERROR_SERVER and ERROR_NOMSG go through the retry counter; ERROR_MSG and other
            // results fall to default with no retry.
            case ERROR_SERVER:
                validarContadorError(getHttpConexion(entidad).getIiProcessKey(), getHttpResultado(entidad));
                break;
            case ERROR_NOMSG:
                validarContadorError(getHttpConexion(entidad).getIiProcessKey(), getHttpResultado(entidad));
                break;
            default:
                break;
        }

    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_login);
        setStatusBarDark(true);

        btnVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!flagClick) {
                    flagClick = true;
                    subValidateCode();
                }
            }
        });

        btnIngresarCodigoActivacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subGoToCodigoActivacion();
            }
        });
    }

    public void fnVolverConsultarPorErrorServidor(final int process) {
        Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: " + process);

        // Flips the server choice and stops the push service before the delayed retry.
        subVerificarUseServer();
        subDetenerServicioPush();

        // The timer fires onFinish once after 1000 ms and repeats the failed step. The validation
        // retry uses the flipped flag; the master-data retry reads the server choice stored with
        // the driver.
        new CountDownTimer(1000, 1000) {
            public void onFinish() {
                if (process == PROCESS_VALIDAR_CONDUCTOR) {
                    subHttpRegistrarConductor();
                } else if (process == PROCESS_DESCARGAR_MAESTROS) {
                    subHttpDescargarMaestros();
                }
            }

            public void onTick(long millisUntilFinished) {
            }
        }.start();
    }

    public void subDetenerServicioPush(){
        Intent mIntent2 = new Intent(ActLogin.this, PushServicePaho.class);
        // Stops PushServicePaho through the application context with the ".STOP" action.
        mIntent2.setAction(".STOP");
        getApplication().getApplicationContext().stopService(mIntent2);
    }

    private boolean subFnGrabarFechaDescargaMaestros() {
        try {

            // Today's date in DATE format is saved as a preference.
            String fechaDescargaMaestros = SDDateTime.getCurrentStringDate(SDDateTime.FORMAT.DATE);
            String key = "";
            SDPreference.fnWrite(this, key, fechaDescargaMaestros);

            Log.i(getClass().getSimpleName(), "INFO <subFnGrabarFechaDescargaMaestros>: fechaDescargaMaestros " + fechaDescargaMaestros);

            return true;

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "ERROR <subFnGrabarFechaDescargaMaestros>: " + ex.getMessage());
            return false;
        }
    }

    private void subGoToActVehiculoListado() {
        Intent intent = new Intent(ActLogin.this, ActVehiculoListado.class);
        // CLEAR_TOP together with finish() takes the login screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void subGoToCodigoActivacion() {
        Intent intent = new Intent(ActLogin.this, ActCodigoActivacion.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // No finish() here, so Back returns to this login screen.
        startActivity(intent);
    }

    private void subGuardarDataMaestra(long entidad) {
        Log.v(getClass().getSimpleName(), "subGuardarDataMaestra");
        BeanDescMaestConduc listBeanDescMaestConduc = (BeanDescMaestConduc) getHttpConexion(entidad).getHttpResponseObject();
        DaoMaestros mDaoMaestros = new DaoMaestros(context);
        DaoZona daoZona = new DaoZona(context);
        DaoMensaje mDaoMensaje = new DaoMensaje(context);


        //BORRAR LA BD
        mDaoMaestros.fnBorrarDatosBD();

        // The saves run in order and && stops at the first one that returns false. Tables saved
        // before that stay written, and the toast is shown. The download date is written only
        // after every table has been saved. Predefined messages are saved twice, as type 1 for the
        // base list and type 2 for the client list.
        if (mDaoMaestros.fnGrabarParametro(listBeanDescMaestConduc.getListParametro())
                && mDaoMensaje.fnGrabarMsgPred(listBeanDescMaestConduc.getListBeanMsgPredBase(),1)
                && mDaoMensaje.fnGrabarMsgPred(listBeanDescMaestConduc.getListBeanMsgPredCliente(),2)
                && mDaoMaestros.fnGrabarTipoPago(listBeanDescMaestConduc.getListTipoPago())
                && mDaoMaestros.fnGrabarTipoServicio(listBeanDescMaestConduc.getListTipoServicio())
                && mDaoMaestros.fnGrabarMotivoCancelacion(listBeanDescMaestConduc.getListBeanMotivoCancelacion())
                && daoZona.fnGrabarZonas(listBeanDescMaestConduc.getLstZona())
                && daoZona.fnGrabarZonasPuntos(listBeanDescMaestConduc.getLstZonaPunto())
                && mDaoMaestros.fnGrabarGrMaestro(listBeanDescMaestConduc.getLstMaestro())
                && new DaoTopic(context).insert(listBeanDescMaestConduc.getLstTopics())
                && subFnGrabarFechaDescargaMaestros()) {
            subGoToActVehiculoListado();
        }else {
            Util.showToastCustom(this,this,getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }

    public void subGuardarDatosConductor(long entidad) {
        try {
            BeanConductor beanConductor = (BeanConductor) getHttpConexion(entidad).getHttpResponseObject();
            // Marks the driver as having no service in progress and records which server the
            // validation succeeded on.
            beanConductor.setIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
            beanConductor.setUseServerBackup(isUseServerBackupFlag);

            // The master-data download starts only after the driver record has been saved.
            if (new DaoMaestros(ActLogin.this).fnConductorGuardar(beanConductor)) {
                subHttpDescargarMaestros();
            } else {
                Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: no se pudo grabar los datos del conductor ");
                SDDialog.showDialogBottomSheet(context,getString(R.string.mg_codigo_activacion_data_not_save));
            }
        } catch (Exception ex) {
            // Exceptions are only logged; flagClick was already cleared by subAccDesMensaje.
            Log.e(getClass().getSimpleName(), "Error <subGuardarDatosConductor>: " + ex.getMessage());
        }
    }

    private void subHttpDescargarMaestros() {
        try {
            Log.e(getClass().getSimpleName(), "idConductor yyyyyy: " + ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

            String idConductor = ApplicationClass.getInstance().getCurrentConductor().getIdConductor();
            Log.e(getClass().getSimpleName(), "idConductor xxxxxxxx: " + ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

            String versionApp = "2.5.0.8";
            // The request sends the driver id, the app version string and the OneSignal id.
            String oneSignalID = UtilOneSignal.fnOneSignalID();
            // The server choice comes from the stored driver, not from isUseServerBackupFlag.
            boolean isUseServerBackup = ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup();
            new WSServiciosConductor(ActLogin.this, PROCESS_DESCARGAR_MAESTROS, isUseServerBackup)
                    .subDescMaestConduc(idConductor,versionApp,oneSignalID,ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpDescargarMaestros>: " + ex.getMessage());
        }

    }

    private void subHttpRegistrarConductor() {

        String email = edtEmail.getText().toString().trim();
        String clave = edtClave.getText().toString().trim();
        // Each failed field check clears flagClick itself, because no request is sent whose
        // response would clear it.
        if (email.trim().isEmpty()) {
            flagClick = false;
            SDDialog.showDialogBottomSheet(context,getString(R.string.mg_login_mail_empty));
        } else if (clave.trim().isEmpty()) {
            flagClick = false;
            SDDialog.showDialogBottomSheet(context,getString(R.string.mg_login_pass_empty));
        } else {
            try {
                BeanConductor beanConductor = new BeanConductor();
                // The email is used as both the activation value and the email.
                beanConductor.setActivacion(email);
                beanConductor.setEmail(email);
                beanConductor.setClave(clave);
                // Also sends the phone number and an IMEI-derived value from UtilitarioPush along
                // with the credentials.
                beanConductor.setTelefonoMovil(SDPhone.fnNumEquipo(this));
                beanConductor.setCodigoIMEI(UtilitarioPush.fnNumIMEITopicPush(this));

                String json = BeanMapper.toJson(beanConductor);
                Log.i(getClass().getSimpleName(), "INFO <subValidarConductor>: " + email);
                new WSServiciosConductor(ActLogin.this, PROCESS_VALIDAR_CONDUCTOR, isUseServerBackupFlag)
                        .subValidarConductor(json, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "Error <subValidarConductor>: " + ex.getMessage());
            }
        }

    }

    public void subIniciarServicioPush(){
        Intent mIntent2 = new Intent(ActLogin.this, PushServicePaho.class);
        mIntent2.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(mIntent2);
    }

    private void subValidateCode() {
        String code = edtClave.getText().toString().trim();
        // The password field is compared with the CODE_PREFERENCES entry from the app properties;
        // a match opens the preferences screen instead of logging in.
        String valueCode = Utilitario.readProperties(this).getProperty("CODE_PREFERENCES");

        if (code.equals(valueCode)) {

            Intent intent = new Intent(ActLogin.this, ActPreferences.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else {
            // The text-to-speech check runs before each login attempt.
            Util.fnVerificarTTSEnable(getApplicationContext());
            subHttpRegistrarConductor();
        }
    }

    /**
     * Flips isUseServerBackupFlag and returns its new value: false becomes true on the first
     * retry, and true becomes false on the next.
     */
    private boolean subVerificarUseServer() {
        boolean isUseServerBackup = false;
        if (isUseServerBackupFlag) {
            isUseServerBackupFlag = false;
            isUseServerBackup = false;
        } else {
            isUseServerBackupFlag = true;
            isUseServerBackup = true;
        }

        return isUseServerBackup;
    }

    private void validarContadorError(int process, String resultado) {
        // Worked case: the first failure raises the counter from 0 to 1 and retries. A second
        // failure resets it to 0 and shows the dialog. A success between them resets it to 0.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            fnVolverConsultarPorErrorServidor(process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext, resultado);
        }
    }
}
