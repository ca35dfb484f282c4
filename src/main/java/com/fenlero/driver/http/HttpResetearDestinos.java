/*
 * Sends a BeanServicioOferta to the ResetearDestinos endpoint and stores the HttpResponseBean
 * reply. OnPreConnect refuses to run without signal, OnConnect makes the synchronous call, and
 * OnPostConnect converts the stored result id and message into the response state. On success,
 * suConnectHttp also sets the code and message straight from the body. On an HTTP failure or an
 * exception, it stores a locally built BeanServicio that carries a result id and message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpResetearDestinos extends HttpRetrofit {
    /**
     * Request body passed to ResetearDestinos and logged as JSON beforehand.
     */
    private BeanServicioOferta beanRequest;

    public HttpResetearDestinos(Context poContext, int process, BeanServicioOferta beanServicioOferta,
                                ConfiguracionLib.EnumTypeActivity poEnumTipActividad){
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        // Assigns the inherited ioContext used for the signal check, the server URL and the
        // fallback text.
        ioContext = poContext;
        beanRequest = beanServicioOferta;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            HttpResponseBean response = (HttpResponseBean)getHttpResponseObject();
            // The result id is converted with EnumServerResponse.get, so any stored bean's code
            // passes through one mapping.
            EnumServerResponse enumServer = EnumServerResponse.get(((HttpResponseBean) getHttpResponseObject()).getIdResultado());
            subSetHttpResponseIdMessage(enumServer, response.getResultado());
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

    protected void suConnectHttp() {
        String loUrl;
        // Fallback bean, filled and stored only in the failure branch or the catch block.
        BeanServicio response = new BeanServicio();
        try {
            // The trailing slash makes the server address valid as a Retrofit base URL.
            loUrl = Util.fnGetUrlServer(ioContext) + "/";
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit stService = loRestAdapter.create(STLogicRetrofit.class);
            Log.e("ResetearDestinos: ", BeanMapper.toJson(beanRequest));
            Call<HttpResponseBean> loRetrofitCall = stService.ResetearDestinos(beanRequest);
            // request() builds the request without sending it, so the URL is logged before
            // execute.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + loRetrofitCall.request().url().toString());
            Response<HttpResponseBean> loResponse = loRetrofitCall.execute();
            // A 2xx reply with no body makes getIdResultado throw. The catch block then stores the
            // fallback bean instead.
            if (loResponse.isSuccessful()) {
                HttpResponseBean loBody = loResponse.body();
                Log.i("Response",BeanMapper.toJson(loBody));
                setHttpResponseObject(loBody);
                // The code and message are set here and set again by OnPostConnect from the same
                // stored body.
                subSetHttpResponseIdMessage(loBody.getIdResultado(), loBody.getResultado());
            }else {
                Log.e("Retrofit", "error code " + loResponse.code());
                // Any non-2xx status becomes ERROR_SERVER with the generic retry text. The numeric
                // status appears only in the log.
                response.setIdResultado(EnumServerResponse.ERROR_SERVER.getValue());
                response.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(response);
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            // A messageless exception gets ERROR_NOMSG and the generic text. Otherwise ERROR_MSG
            // carries the exception message as-is.
            if (loException.getMessage() == null) {
                response.setIdResultado(EnumServerResponse.ERROR_NOMSG.getValue());
                response.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                response.setIdResultado(EnumServerResponse.ERROR_MSG.getValue());
                response.setResultado(loException.getMessage());
            }
            setHttpResponseObject(response);
        }
    }
}
