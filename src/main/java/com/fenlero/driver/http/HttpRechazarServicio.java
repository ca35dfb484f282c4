/*
 * Sends a BeanCancelar to the rechazarServicio endpoint and reports the BeanGeneric reply.
 * OnPreConnect stops the call when there is no signal, and OnConnect performs the blocking
 * request. OnPostConnect maps the stored result id to a response code, with one client-specific
 * case: under Client.isSenorTaxi, a result of 1 becomes OK_NOMSG. A stored object exists only
 * after a 200 reply. Other outcomes record ERROR_MSG directly.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanCancelar;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpRechazarServicio extends HttpRetrofit {
    /**
     * This private field hides the inherited ioContext. The constructor assigns only this field,
     * and every method in this class reads it.
     */
    private Context ioContext;
    /**
     * Request body for rechazarServicio, logged as JSON twice before the call.
     */
    private BeanCancelar ioBeanCancelar;
    public HttpRechazarServicio(Context poContext, BeanCancelar poBeanCancelar, EnumTypeActivity poEnumTipActividad,int process) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad,process);
        ioContext = poContext;
        ioBeanCancelar = poBeanCancelar;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanGeneric loHttpResponseBase = (BeanGeneric)getHttpResponseObject();

            // The reply is interpreted differently only when isSenorTaxi holds for this context.
            if (Client.isSenorTaxi(ioContext)) {
                // Example: a result id of 1 under that client is reported as OK_NOMSG instead of
                // the raw id. Any other id, and every id for other clients, passes through
                // unchanged with the server's message.
                if (loHttpResponseBase.getIdResultado() == 1) {
                    subSetHttpResponseIdMessage(EnumServerResponse.OK_NOMSG, loHttpResponseBase.getResultado());
                } else {
                    subSetHttpResponseIdMessage(loHttpResponseBase.getIdResultado(), loHttpResponseBase.getResultado());
                }

            } else {
                subSetHttpResponseIdMessage(loHttpResponseBase.getIdResultado(), loHttpResponseBase.getResultado());
            }
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp(){
        String loUrl;
        Response<BeanGeneric> loResponse;
        try {
            loUrl = Util.fnGetUrlServer(ioContext) + "/";
            // A hand-built URL for logging. The request's actual URL is logged separately after
            // the call object is created.
            Log.i(getClass().getSimpleName(), "rechazarServicio URL: " + loUrl + "api/Service/RechazarServicio");
            Log.i(getClass().getSimpleName(), "rechazarServicio -> poBeanCancelar ENVIADO: [" + BeanMapper.toJson(ioBeanCancelar) + "]");
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit stService = loRestAdapter.create(STLogicRetrofit.class);
            Call<BeanGeneric> loRetrofitCall = stService.rechazarServicio(ioBeanCancelar);
            // request() builds the request without sending it, so the real endpoint URL is logged
            // before execution.
            Log.e(getClass().getSimpleName(),loRetrofitCall.request().url().uri().toString() );
            Log.i(getClass().getSimpleName(), "JSON ioBeanCancelar :" + BeanMapper.toJson(ioBeanCancelar));
            loResponse = loRetrofitCall.execute();
            // Only an exact 200 stores the body. Other 2xx statuses report ERROR_MSG with their
            // status, non-2xx ones with the error body text, and store no object.
            if(loResponse.isSuccessful()) {
                if (loResponse.code() == 200) {
                    setHttpResponseObject(loResponse.body());
                } else {
                    subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loResponse.code());
                }
            }else{
                // errorBody().string() reads the whole error body, so the server's error text
                // becomes the message. An OkHttp body can be read only once.
                subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loResponse.errorBody().string());
            }


        } catch (Exception loException) {
            loException.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + loException.getMessage());
            // An exception with no message yields "Error HTTP: null".
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loException.getMessage());
        }
    }
}
