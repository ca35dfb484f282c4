/*
 * Posts a destination and fare bean to the fare update endpoint and turns the reply into a result
 * code and message. OnPreConnect stops the request without signal. OnConnect runs suConnectHttp,
 * which stores the parsed reply on success, or a BeanServicio carrying an error code after an HTTP
 * error or an exception. OnPostConnect reads the stored object back as HttpResponseBean to set the
 * final code and text.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestinoTarifa;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpActualizarTarifa extends HttpRetrofit {
    /**
     * Fare request body, set once in the constructor.
     */
    private BeanDestinoTarifa beanRequest;

    public HttpActualizarTarifa(Context poContext, int process, BeanDestinoTarifa bean,
                                ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad, process);
        // Kept for the signal check, the server URL and the string resources.
        this.ioContext = poContext;
        this.beanRequest = bean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            HttpResponseBean beanHttpResponseBean = (HttpResponseBean) getHttpResponseObject();
            // Converts the numeric idResultado to the enum with EnumServerResponse.get before
            // setting the final code and text.
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(beanHttpResponseBean.getIdResultado()),
                    beanHttpResponseBean.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal the request is not made, and the out-of-coverage text becomes the result.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Fallback bean, filled only on an HTTP error or an exception.
        BeanServicio beanResumen = new BeanServicio();
        try {
            String loUrlWebService = Util.fnGetUrlServer(ioContext);
            // A fresh Retrofit client is built for each request on the shared okHttpClient; the
            // trailing slash lets relative endpoint paths resolve.
            STLogicRetrofit client = new Retrofit.Builder()
                    .baseUrl(loUrlWebService + "/")
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build()
                    .create(STLogicRetrofit.class);
            Log.e("JSON : ", BeanMapper.toJson(beanRequest));
            // actualizarTarifa replies with an HttpResponseBean, while the failure paths below
            // store a BeanServicio instead.
            Call<HttpResponseBean> call = client.actualizarTarifa(beanRequest);
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());
            Response<HttpResponseBean> response = call.execute();
            if (response.isSuccessful()) {
                HttpResponseBean beanDisponibilidad = response.body();
                Log.i("Response", BeanMapper.toJson(beanDisponibilidad));
                setHttpResponseObject(beanDisponibilidad);
                // The reply's code and text are applied here and again in OnPostConnect from the
                // stored object.
                subSetHttpResponseIdMessage(beanDisponibilidad.getIdResultado(), beanDisponibilidad.getResultado());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // A non-2xx reply is reported as ERROR_SERVER with the generic retry text; the
                // body is not read.
                beanResumen.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                beanResumen.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(beanResumen);
            }

        } catch (Exception loE) {
            loE.printStackTrace();
            // An exception with no message gets ERROR_NOMSG and the retry text. Otherwise its
            // message becomes the result text under ERROR_MSG.
            if (loE.getMessage() == null) {
                beanResumen.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                beanResumen.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                beanResumen.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                beanResumen.setResultado(loE.getMessage());
            }
            setHttpResponseObject(beanResumen);
        }
    }
}
