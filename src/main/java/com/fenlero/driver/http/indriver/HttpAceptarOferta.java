/*
 * Runs one offer acceptance as an HttpConexion job. OnPreConnect refuses when SDPhone reports no
 * signal, OnConnect makes a blocking Retrofit call, and OnPostConnect turns a stored reply into
 * the result id and text. The phases share state in the base class: a usable reply is saved with
 * setHttpResponseObject, while every error path sets the id and message directly without storing a
 * reply object.
 */
package com.fenlero.driver.http.indriver;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.indriver.BeanAceptarOfertaRequest;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acepta una oferta del flujo indriver (POST api/Indriver/wmAceptarOferta) con la tarifa que
 * propone el conductor. El resultado (idResultado / resultado de la respuesta) llega al dueno en
 * subAccDesMensaje con la clave de proceso dada.
 */
public class HttpAceptarOferta extends HttpRetrofit {

    /**
     * The caller's request, kept by reference and serialised only when the call runs.
     */
    private BeanAceptarOfertaRequest ioBeanAceptarOferta;

    public HttpAceptarOferta(Context poContext, BeanAceptarOfertaRequest poBeanAceptarOferta, EnumTypeActivity poEnumTipActividad, int process) {
        // Uses the four-argument base constructor, so the activity type and process key given here
        // tag the result.
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        ioBeanAceptarOferta = poBeanAceptarOferta;
    }

    @Override
    public void OnConnect() {
        // Runs in the background phase of HttpConexion, so the blocking execute in suConnectHttp
        // stays off the UI thread.
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Solo cuando se guardo una respuesta 200; los caminos de error ya fijaron su mensaje.
        if (getHttpResponseObject() != null) {
            // The cast holds because suConnectHttp only ever stores the BeanGeneric body.
            BeanGeneric loHttpResponseBase = (BeanGeneric) getHttpResponseObject();
            subSetHttpResponseIdMessage(loHttpResponseBase.getIdResultado(), loHttpResponseBase.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // This is the only refusal before any request is built; every later failure is reported
        // from suConnectHttp.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            // Retrofit requires a base URL that ends in '/', so one is appended unconditionally.
            String loUrl = Util.fnGetUrlServer(ioContext) + "/";
            Log.i(getClass().getSimpleName(), "aceptarOferta -> ioBeanAceptarOferta ENVIADO: [" + BeanMapper.toJson(ioBeanAceptarOferta) + "]");
            // A new Retrofit is built per call on the shared general client, so the timeouts are
            // RETROFIT_TIMEOUT, not the photo ones.
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            Call<BeanGeneric> loRetrofitCall = loRestAdapter.create(STLogicRetrofit.class).wmAceptarOferta(ioBeanAceptarOferta);
            Log.i(getClass().getSimpleName(), "aceptarOferta URL: " + loRetrofitCall.request().url().toString());
            // Blocks until a reply arrives or the timeout expires; network and parsing failures
            // surface as exceptions caught below.
            Response<BeanGeneric> loResponse = loRetrofitCall.execute();
            // isSuccessful accepts any code from 200 to 299, so the extra checks send a 204, or a
            // 200 without a body, to the error branch.
            if (loResponse.isSuccessful() && loResponse.code() == 200 && loResponse.body() != null) {
                Log.i(getClass().getSimpleName(), "aceptarOferta RESPONSE: " + BeanMapper.toJson(loResponse.body()));
                setHttpResponseObject(loResponse.body());
            } else {
                // The message carries only the status code, for example "Error HTTP: 500".
                subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loResponse.code());
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + loException.getMessage());
            // Timeouts and parse errors are reported alike. A null exception message yields "Error
            // HTTP: null".
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loException.getMessage());
        }
    }
}
