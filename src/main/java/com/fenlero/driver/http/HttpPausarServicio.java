/*
 * Asks the server to pause a service by calling pausarServicio with a service id and a destination
 * id, and keeps the BeanGeneric reply. OnPreConnect blocks the call when there is no signal, and
 * OnConnect runs the synchronous request. OnPostConnect converts the stored bean's result id into
 * an EnumServerResponse together with its message. Only a 200 reply stores an object. Every other
 * status and every exception just records an ERROR_MSG text beginning "Error HTTP: ".
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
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

public class HttpPausarServicio extends HttpRetrofit {
    /**
     * First argument of pausarServicio, and the only value serialized into the request log.
     */
    private int idServicio;
    /**
     * Second argument of pausarServicio. It is not written to the JSON log line.
     */
    private int idDestino;
    private boolean flagPausarServicio;

    public HttpPausarServicio(Context poContext, int idServicio, int idDestino, EnumTypeActivity poEnumTipActividad, int processServ) {
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, processServ);
        // Assigns the inherited ioContext read by the signal check and the URL lookup.
        ioContext = poContext;
        this.idServicio = idServicio;
        this.idDestino = idDestino;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanGeneric response = (BeanGeneric)getHttpResponseObject();
            // The bean's integer result id is converted with EnumServerResponse.get before being
            // reported with the server's message.
            EnumServerResponse enumServer = EnumServerResponse.get(((BeanGeneric) getHttpResponseObject()).getIdResultado());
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
        Response<BeanGeneric> loResponse;
        try {
            loUrl = Util.fnGetUrlServer(ioContext) + "/";
            // Serializes only idServicio, so the logged JSON is a bare number rather than a full
            // request object.
            Log.i(getClass().getSimpleName(), "HttpDescargaHistorialServicio -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(idServicio) + "]");
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit stService = loRestAdapter.create(STLogicRetrofit.class);
            // Uses the shared okHttpClient from the base class, unlike the per-call clients in the
            // retrieval requests.
            Call<BeanGeneric> loRetrofitCall = stService.pausarServicio(idServicio, idDestino);
            // request() assembles the request without executing it, so this URL is logged before
            // any network traffic happens.
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + loRetrofitCall.request().url().toString());
            loResponse = loRetrofitCall.execute();
            // A non-2xx response stores no object and is reported as ERROR_MSG with its status
            // code.
            if(loResponse.isSuccessful()) {
                // Among 2xx replies only 200 stores the body. A 204, for example, is reported as
                // "Error HTTP: 204".
                if (loResponse.code() == 200) {
                    setHttpResponseObject(loResponse.body());
                } else {
                    subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loResponse.code());
                }
            } else {
                subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loResponse.code());
            }

        } catch (Exception loException) {
            loException.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + loException.getMessage());
            // A null exception message produces "Error HTTP: null".
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error HTTP: " + loException.getMessage());
        }
    }
}
