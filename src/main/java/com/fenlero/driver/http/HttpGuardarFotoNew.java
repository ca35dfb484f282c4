/*
 * Uploads a BeanFoto through STLogicRetrofit.fnCallSavePhotoNew over the inherited
 * okHttpClientPhoto client and reduces the outcome to a status. When there is no signal,
 * OnPreConnect records an out-of-coverage ERROR_MSG and returns false. OnConnect runs the blocking
 * upload in suConnectHttp, which sets OK_NOMSG for HTTP 200 and ERROR_NOMSG for any other code or
 * for an exception. OnPostConnect is empty because no body is stored.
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

public class HttpGuardarFotoNew extends HttpRetrofit {

    private BeanFoto bean;

    public HttpGuardarFotoNew(Context poClass, BeanFoto bean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId) {

        super(poClass, poClass.getString(R.string.ws_msg_conectando), poEnumTipActividad, pcId);
        ioContext = poClass;
        this.bean = bean;
    }

    /**
     * Differs from the other constructor only in passing poMuestraProgress on to the parent
     * constructor.
     */
    public HttpGuardarFotoNew(Context poClass, BeanFoto bean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId, boolean poMuestraProgress) {

        super(poClass, poClass.getString(R.string.ws_msg_conectando), poEnumTipActividad, pcId, poMuestraProgress);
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
            // The trailing slash is needed because Retrofit rejects a base URL that does not end
            // in "/".
            String serverUrl =  Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(okHttpClientPhoto)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.e("HttpGuardarFoto", BeanMapper.toJson(bean, false));

            // Only the HTTP status matters here, since the body comes back as a raw ResponseBody
            // that is never read.
            Call<ResponseBody> call = retrofit.create(STLogicRetrofit.class).fnCallSavePhotoNew(bean);
            Log.i(getClass().getSimpleName(), call.request().url().toString());

            // Respuesta del ws
            Response<ResponseBody> response = call.execute();
            // isSuccessful accepts any 2xx code, but only 200 is treated as success; a 201 ends as
            // ERROR_NOMSG with an empty message.
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
                }
            } else {
                Log.e("Retrofit", "error code " + response.code() + " - " + response.message() + " - " + response.errorBody());
                // The message carries the status code, for example "Error code:500", even though
                // the status is the no-message variant.
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a timeout in execute(), ends as ERROR_NOMSG with an empty
            // message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "");
        }

    }


}
