/*
 * Requests information for one company by posting the BeanGeneric given to the constructor and
 * reports the reply. suConnectHttp sends it. On a 200 reply it stores the decoded BeanGeneric;
 * otherwise it writes an ERROR_MSG built from a resource prefix and the status code. OnPostConnect
 * then maps the stored reply's id and text into the result. onPostExecute does the same mapping
 * and adds ERROR_NOMSG with a resource message when nothing was stored.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGetInfoEmpresa extends HttpRetrofit {
    private String respEntity;
    private Context ioContext;
    /**
     * Request body for GetEmpresaInformacion, sent as given; it is not read or changed in this
     * class.
     */
    private BeanGeneric beanGeneric;

    public HttpGetInfoEmpresa(Context poContext, BeanGeneric poBeanGeneric, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int IProcID) {
        super(poContext,
                poContext.getString(R.string.msg_descargando_informacion),
                poEnumTipActividad,
                IProcID);
        this.ioContext = poContext;
        this.beanGeneric = poBeanGeneric;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // With no stored reply nothing is written, so the error from suConnectHttp stays the
        // result.
        if(getHttpResponseObject() != null){
            BeanGeneric httpResponseObject = (BeanGeneric) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(
                    httpResponseObject.getIdResultado()), httpResponseObject.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    /**
     * Same mapping as OnPostConnect, but an empty result becomes ERROR_NOMSG with the
     * msg_no_obtuvo_notificacion text.
     */
    protected void onPostExecute() {

        if(getHttpResponseObject() != null){
            BeanGeneric httpResponseObject = (BeanGeneric) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(
                    httpResponseObject.getIdResultado()), httpResponseObject.getResultado());
        } else {

            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    ioContext.getString(R.string.msg_no_obtuvo_notificacion));
        }
    }

    protected void suConnectHttp() {
        try {
            // Retrofit requires a base URL ending in '/', so one is appended to the configured
            // server address.
            String HOST = Util.fnGetUrlServer(ioContext) + "/";
            Log.i(HttpGetInfoEmpresa.this.getClass().getSimpleName(), "suConnectHttp URL: " + HOST + "api/empresa/GetEmpresaInformacion");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The constructor's bean becomes the request body of this call.
            Call<BeanGeneric> call = service.GetEmpresaInformacion(beanGeneric);
            Response<BeanGeneric> response = call.execute();
            // Only 200 stores the body; for example, a 404 yields the msg_error_code text followed
            // by 404.
            if (response.code() == 200) {
                setHttpResponseObject(response.body());
            }else{
                Log.e("Retrofit", "error code "+response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        getContext().getString(R.string.msg_error_code) + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error :" + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.mp_disponible_zona_incoveniente));
        }
    }


}
