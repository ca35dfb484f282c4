/*
 * Sends a photo bean to the server with a blocking Retrofit call and records only an outcome code
 * and message, never a response object. OnPreConnect stops the attempt with ERROR_MSG and a
 * coverage text when SDPhone reports no signal. OnConnect runs suConnectHttp, which builds a
 * Retrofit client on the inherited okHttpClientPhoto and maps the HTTP status to OK_NOMSG or
 * ERROR_NOMSG. OnPostConnect has nothing left to do, because the outcome is already set during the
 * request.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

@Deprecated
public class HttpGuardarFotoVale extends HttpRetrofit {

    /**
     * Photo payload from the constructor, logged as JSON and passed unchanged to
     * fnCallSavePhotoVale.
     */
    private BeanFoto bean;

    public HttpGuardarFotoVale(Context poContext, BeanFoto bean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        this.bean=bean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public boolean OnPreConnect() {
        boolean lbSignal = true;

        //- Verificamos si cuenta con Cobertura:
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,ioContext.getString(R.string.sd_msg_fueracobertura));

            lbSignal = false;
        }

        return lbSignal;
    }

    @Override
    public void OnPostConnect() {
    }

    protected void suConnectHttp() {
        try {


            String urlServer = Util.fnGetUrlServer(ioContext) + "/";
            // The inherited okHttpClientPhoto is used here instead of okHttpClient, so this upload
            // runs with whatever settings that separate client carries.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(urlServer).client(okHttpClientPhoto).addConverterFactory(SDGsonConverterFactory.create()).build();
            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Log.e("HttpSavePhotoVale", BeanMapper.toJson(bean,false));
            Call<ResponseBody> call = service.fnCallSavePhotoVale(bean);

            Log.i(getClass().getSimpleName(), call.request().url().toString());
            Response<ResponseBody> response = call.execute();

            if (response.isSuccessful()) {
                // The response body is never read, and a 2xx status other than 200, such as 204,
                // is still reported as ERROR_NOMSG.
                if (response.code() == 200) { //- 200 OK
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
                }
            } else {
                // For example, a 500 reply is logged with its error body and reported as
                // ERROR_NOMSG with the text "Error code:500".
                Log.e("Retrofit", "error code " + response.code() + " - " + response.message() + " - " + response.errorBody().string());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network failures and conversion failures all collapse to ERROR_NOMSG with an empty
            // message, so the caller cannot tell them apart.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
        }
    }

}
