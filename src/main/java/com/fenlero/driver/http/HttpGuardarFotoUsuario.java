/*
 * Uploads a BeanFoto through STLogicRetrofit.fnCallSavePhotoUser with the inherited
 * okHttpClientPhoto client; the class is marked @Deprecated. Without a signal, OnPreConnect stops
 * the request and records an out-of-coverage ERROR_MSG. OnConnect runs the blocking upload in
 * suConnectHttp, which sets OK_NOMSG for HTTP 200 and ERROR_NOMSG for anything else. OnPostConnect
 * is empty because the status is already set and no body is kept.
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
public class HttpGuardarFotoUsuario extends HttpRetrofit {

    private BeanFoto bean;

    public HttpGuardarFotoUsuario(Context poClass, BeanFoto bean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId) {

        super(poClass, poClass.getString(R.string.ws_msg_conectando), poEnumTipActividad, pcId);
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

    /**
     * Returns false, with the error already recorded, when SDPhone reports no signal; the message
     * text comes from the sd_msg_fueracobertura string resource.
     */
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

            Log.e("HttpSavePhotoVale",BeanMapper.toJson(bean,false));

            // The reply is a raw ResponseBody that is never parsed, so only the HTTP status code
            // decides the outcome.
            Call<ResponseBody> call = retrofit.create(STLogicRetrofit.class).fnCallSavePhotoUser(bean);
            Log.i(getClass().getSimpleName(), call.request().url().toString());

            // Respuesta del ws
            Response<ResponseBody> response = call.execute();
            // For example, a 204 passes isSuccessful but is not 200, so it becomes ERROR_NOMSG
            // with an empty message, while a 500 becomes ERROR_NOMSG with "Error code:500".
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
                }
            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.message() + " - " + response.errorBody().string());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            // Exceptions end as ERROR_NOMSG with an empty message, including a failure inside
            // errorBody().string() above.
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
        }

    }


}
