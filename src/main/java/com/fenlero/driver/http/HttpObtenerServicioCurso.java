/*
 * Fetches the service currently assigned to a driver by calling obtenerServicio with the driver
 * id, using a dedicated client with long timeouts. OnPreConnect checks for signal, OnConnect makes
 * the blocking call, and OnPostConnect derives the code and message from the stored
 * BeanServicioOferta. Only a 200 reply stores an object. Other statuses and exceptions just record
 * an ERROR_MSG message, so in those cases OnPostConnect has nothing from this request to read.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpObtenerServicioCurso extends HttpRetrofit {
    /**
     * Only argument of obtenerServicio, and also placed in the logged URL.
     */
    private String idConductor;

    public HttpObtenerServicioCurso(Context poContext, String id, EnumTypeActivity poEnumTipActividad, int processServ) {
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, processServ);
        // Assigns the inherited ioContext, which OnPreConnect and suConnectHttp read.
        ioContext = poContext;
        idConductor = id;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanServicioOferta response = (BeanServicioOferta)getHttpResponseObject();
            EnumServerResponse enumServer = EnumServerResponse.get(((BeanServicioOferta) getHttpResponseObject()).getIdResultado());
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
        try {
            String loUrl = Util.fnGetUrlServer(ioContext) + "/";
            // A client built for this call alone, with 60-second connect and read timeouts, is
            // used in place of the shared okHttpClient.
            OkHttpClient clieant = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            // Logs a hand-assembled URL rather than the built request's own URL, so it is
            // informational only.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + loUrl
                    + "/api/service/recuperaServicio?idConductor=" + idConductor);
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(clieant)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(clieant)
                    .build();
            STLogicRetrofit stService = loRestAdapter.create(STLogicRetrofit.class);
            Call<BeanServicioOferta> loRetrofitCall = stService.obtenerServicio(idConductor);
            Response<BeanServicioOferta> loResponse = loRetrofitCall.execute();
            // Only exactly 200 counts as success. A 204 lands in the else branch as "Error
            // code:204", and a 200 with no body stores null.
            if(loResponse.code() == 200){
                BeanServicioOferta response = loResponse.body();
                setHttpResponseObject(response);
            }else{
                Log.e("Retrofit", "error code " + loResponse.code());
                subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error code:" + loResponse.code());
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            // An exception without a message yields the text "Error :null".
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error :" + loException.getMessage());
        }
    }
}
