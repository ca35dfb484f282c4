/*
 * Uploads a BeanFoto to the server through STLogicRetrofit.fnCallSavePhoto, using the inherited
 * okHttpClientPhoto client. When there is no signal, OnPreConnect blocks the request and records
 * an out-of-coverage ERROR_MSG. OnConnect runs the blocking upload in suConnectHttp, which sets
 * the final status itself: OK_NOMSG only for HTTP 200 and ERROR_NOMSG otherwise. OnPostConnect
 * does nothing because no response body is kept.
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

public class HttpGuardarFoto extends HttpRetrofit {

    private BeanFoto bean;

    public HttpGuardarFoto(Context poClass, BeanFoto bean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId) {

        super(poClass, poClass.getString(R.string.ws_msg_conectando), poEnumTipActividad, pcId);
        // ioContext is an inherited field; OnPreConnect reads it for the signal check and
        // suConnectHttp reads it to find the server URL.
        ioContext = poClass;
        this.bean = bean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {

    }

    @Override
    public boolean OnPreConnect() {
        boolean blnRpta = true;
        if (!SDPhone.fnVerSignal(ioContext)) {

            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            blnRpta = false;
        }
        return blnRpta;
    }


    protected void suConnectHttp() {
        try {
            String serverUrl =  Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(okHttpClientPhoto)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.e("HttpGuardarFoto", BeanMapper.toJson(bean, false));

            // The reply is taken as a raw ResponseBody and never parsed, so only the HTTP status
            // decides the result.
            Call<ResponseBody> call = retrofit.create(STLogicRetrofit.class).fnCallSavePhoto(bean);
            Log.i(getClass().getSimpleName(), call.request().url().toString());

            // Respuesta del ws
            Response<ResponseBody> response = call.execute();
            // A 2xx code other than 200, such as 204, is still treated as an error here.
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
                }
            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.message() + " - " + response.errorBody());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            // Any exception, from an invalid server URL to a timeout in execute(), ends as
            // ERROR_NOMSG with an empty message.
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
        }

    }


}
