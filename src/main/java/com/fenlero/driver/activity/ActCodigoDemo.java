/*
 * Lets the user enter a client code, fetches that client's connection settings from the server,
 * stores them in preferences and then opens ActSplash. A tap on the save button runs
 * subHttpObtenerIp, which sends the code as JSON through HttpGetParameters under process key 1.
 * The base activity then reports the result to subAccDesMensaje, which on success passes it to
 * subConfigurarAmazon. That method maps the returned parameters, checks and writes four settings,
 * saves the client code and leaves the screen. Every failure shows a bottom-sheet dialog, and the
 * user can retry with the same button.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanEnvio;
import com.fenlero.driver.bean.BeanRespuesta;
import com.fenlero.driver.bean.GrParametro;
import com.fenlero.driver.http.HttpGetParameters;
import com.fenlero.driver.util.Enums;

import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActCodigoDemo extends SDCompactActivity {

    @SDBindView(R.id.acd_edt_codigo_cliente)
    EditText edtCodCliente;
    @SDBindView(R.id.acd_btn_guardar)
    Button btnGuardarCodigo;

    /**
     * Passed to HttpGetParameters as the process key; subAccDesMensaje matches the literal 1
     * against getIiProcessKey(), so the two values must stay equal.
     */
    private int PROCESS_OBTENER_IP = 1;
    /**
     * Set on each save tap before the request is sent, so the error dialogs and the stored client
     * code use the value that was actually submitted.
     */
    private String codigoCliente = "";

    /**
     * Saved once so the anonymous click listener and the HTTP call can use the activity as their
     * Context.
     */
    private Context thisContext = this;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * metodo para setear los controles importantes de la activity
     */
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_codigo_demo);

        setStatusBarDark(true);

        btnGuardarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any number of taps each start a new request; nothing here blocks a second tap
                // while one is in flight.
                subHttpObtenerIp();
            }
        });
    }

    /**
     * The empty body makes the back button do nothing, so this screen is left only through
     * fnGoToCodigoSplash after a successful configuration.
     */
    @Override
    public void onBackPressed() {

    }

    /***funcion explicita para ir a el splash oficial de la app**/
    private void fnGoToCodigoSplash(){
        Intent i = new Intent(thisContext, ActSplash.class);
        // NO_HISTORY keeps the splash off the back stack once it is left, and finish() removes
        // this screen as well, so the user cannot navigate back to either.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(i);
        finish();
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));

        // Success with or without a message is handled the same way, and so are the four error
        // kinds; any other result value falls through with no action.
        switch (getIdHttpResultado(process)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case
                            1:

                        subConfigurarAmazon(process);

                        break;
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
            case ERROR_SERVER:
            case ALGUNERROR:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        Log.e(
                                getClass().getSimpleName(),
                                "ERROR AL MOMENTO DE DESCARGAR LAS CONFIGURACIONES, SE UTILIZARAN LOS VALORES POR DEFECTO"
                        );

                        // Only the dialog is shown and nothing is written, so preferences stored
                        // earlier stay as they were.
                        SDDialog.showDialogBottomSheet(context,
                                "Lo sentimos, no se pudo obtener configuraciones del cliente con el codigo "+
                                codigoCliente+", volver a intentar."
                        );
                        break;
                }
                break;

        }
    }

    /***Captura los datos obtenidos desde el resultado de la respuesta del servidor**/
    private void subConfigurarAmazon(long process) {

        try {
            // The response object is cast to BeanRespuesta; a wrong type or a null list element
            // raises an exception that the catch block at the end turns into the error dialog.
            BeanRespuesta beanRespuesta = (BeanRespuesta) getHttpConexion(process).getHttpResponseObject();
            List<Object> listaObtenidaConf = beanRespuesta.getLista();
            String jsonList = "";
            GrParametro grBeanParametro = null;
            HashMap<String, String> mapProperties = new HashMap<String, String>();

            if (listaObtenidaConf != null){
                // A null list and an empty list both end in the same error dialog and write
                // nothing.
                if(listaObtenidaConf.size() > 0){
                    for (Object objeto : listaObtenidaConf) {
                        // The list holds untyped objects, so each one is serialized back to JSON
                        // and parsed as GrParametro to reach its code and value.
                        jsonList = BeanMapper.toJson(objeto);
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        grBeanParametro = BeanMapper.fromJson(jsonList, GrParametro.class);

                        // A repeated codParametro overwrites the earlier entry, so the last
                        // occurrence in the list wins.
                        mapProperties.put(grBeanParametro.getCodParametro(), grBeanParametro.getValor());

                    }

                    SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                    HashMap<String, String> mapToAmazon = new HashMap<String, String>();
                    // A missing SERVICE_NAME, URL_SERVER, SERVER or MQTT_HOST entry returns null,
                    // and trim() then throws, which ends in the catch block's error dialog.
                    // Nothing from this map has been stored at that point.
                    mapToAmazon.put("key_ServiceName", mapProperties.get("SERVICE_NAME").trim());
                    mapToAmazon.put("key_UrlName", mapProperties.get("URL_SERVER").trim());
                    mapToAmazon.put("key_Server", mapProperties.get("SERVER").trim());
                    mapToAmazon.put("key_MqttHost", mapProperties.get("MQTT_HOST").trim());

                    //VALIDA QUE NO SE REGISTREN CAMPOS VACIOS DURANTE EL CONFIGURAR AMAZON
                    //SI ES CORRECTO GUARDARA ESAS CONFIGURACIONES, CASO CONTRARIO MUESTRA UN MENSAJE DE ERROR
                    if(subValidateErrorProperties(mapToAmazon)){
                        subValidateAndwritePreference(mapToAmazon);
                        Log.i(
                                getClass().getSimpleName(),
                                "ACTUALIZADO CORRECTAMENTE"
                        );

                        SDPreference.fnWrite(getApplicationContext(), "key_ParameterConnection", "key_pcCompany");
                        // Stored only after the four settings pass validation and are written, so
                        // a failed attempt never records the client code.
                        SDPreference.fnWrite(getApplicationContext(), "com.fenlero.client.KEY_COD_NEXUS_CLIENT_DEMO", codigoCliente);

                        fnGoToCodigoSplash();

                    }else{

                        Log.e(
                                getClass().getSimpleName(),
                                "ERROR NO SE PUEDEN OBTENER"
                        );
                        SDDialog.showDialogBottomSheet(context,
                                "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+
                                        codigoCliente+", volver a intentar."
                        );
                    }
                }else{
                    Log.e(
                            getClass().getSimpleName(),
                            "ERROR NO SE PUEDEN OBTENER"
                    );
                    SDDialog.showDialogBottomSheet(context,
                            "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+
                                    codigoCliente+", volver a intentar."
                    );

                }

            }else{
                Log.e(
                        getClass().getSimpleName(),
                        "ERROR NO SE PUEDEN OBTENER"
                );
                SDDialog.showDialogBottomSheet(context,
                        "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+
                                codigoCliente+", volver a intentar."
                );
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(
                    getClass().getSimpleName(),
                    "ERROR <subConfigurarAmazon> " + e.getMessage()
            );
            // Uses the same message as the empty-list case, so the user cannot tell a parse
            // failure from an empty response.
            SDDialog.showDialogBottomSheet(context,
                    "Lo sentimos, no se pudo guardar configuraciones del cliente con el codigo "+
                            codigoCliente+", volver a intentar."
            );
        }
    }
    /***solicitud http para obtener los datos correspondientes a la configuracion de amazon**/
    private void subHttpObtenerIp() {
        try {
            String _keycod_cliente = "";
            if (edtCodCliente.getText() != null) {
                // The code is trimmed, so input made only of spaces counts as empty and is
                // rejected below.
                _keycod_cliente = edtCodCliente.getText().toString().trim();
            }
            codigoCliente = _keycod_cliente;
            if (codigoCliente.isEmpty()) {
                SDDialog.showDialogBottomSheet(context, "Por favor, ingrese el codigo de cliente");
            } else {
                String jsonEnvio = "";
                BeanEnvio objEnvio = new BeanEnvio();
                GrParametro grBeanParametro = new GrParametro();
                //se envia el codigo correspondiente al cliente
                grBeanParametro.setCodCliente(codigoCliente);
                //se envia el producto que corresponde a la app, tanto para el driver como para el cliente
                grBeanParametro.setCodProducto(Enums.ParamProperties.COD_NEXUS_PRODUCT.getProperty(thisContext));
                //se envia el tipo de operacion correspondiente a la cual se desea obtener informacion
                grBeanParametro.setOperacion(20);

                objEnvio.setObjeto(grBeanParametro);
                objEnvio.setOperacion(20);

                jsonEnvio = BeanMapper.toJson(objEnvio);

                Log.i(getClass().getSimpleName(), "json" + jsonEnvio);


                new HttpGetParameters(
                        thisContext,
                        jsonEnvio,
                        ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                        PROCESS_OBTENER_IP
                ).execute();
            }

        } catch (Exception ex) {
            // A failure while building the request is only logged: no dialog is shown and no
            // request is sent.
            Log.e(getClass().getSimpleName(), "ERROR" + ex.getMessage());
        }
    }

    /***metodo que valida los datos obtenidos de la respuesta del servidor y luego de ello los guarda en el sharedpreferences**/
    private void subValidateAndwritePreference(HashMap<String, String> hashMap){
        // Writes each non-empty value under its own key. An empty value leaves the stored
        // preference untouched, which keeps the value that subValidateErrorProperties relied on.
        for (String keyMap: hashMap.keySet()) {
            String preferenceValue = SDPreference.fnRead(getApplicationContext(), keyMap);
            if(hashMap.get(keyMap).equals("")){
                if(!preferenceValue.equals("")){

                }
            }else{
                SDPreference.fnWrite(getApplicationContext(), keyMap, hashMap.get(keyMap));
            }
        }
    }

    /***metodo que valida los datos obtenidos de la respuesta del servidor**/
    private boolean subValidateErrorProperties(HashMap<String, String> hashMap){
        // Returns false as soon as any key has both an empty new value and an empty stored
        // preference. Otherwise it returns true, so an empty map also returns true.
        for (String keyMap: hashMap.keySet()) {

            String preferenceValue = SDPreference.fnRead(getApplicationContext(), keyMap);

            if(hashMap.get(keyMap).equals("")){
                //evalua si se tiene data en preference
                if(preferenceValue.equals("")){
                    return false;
                }
            }
        }

        return true;

    }


}
