package com.fenlero.driver.retrofit.request;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Consulta el estado de los servicios ofrecidos (POST api/service/wmConsultarEstadoServicio) y
 * entrega la lista devuelta, cuyos items traen idMensajePush y estadoServicio, al listener; con
 * null cuando la consulta falla.
 *
 * checkServiceStatus es sincronico (execute): se llama desde el hilo de sondeo de la alerta, y el
 * listener corre en ese mismo hilo.
 */
public class RequestCheckServiceStatus {

    private static final String TAG = "RequestCheckServiceStat";

    public interface OnServiceStatus {
        void onServiceStatus(List<BeanMensajePush> servicesStatus);
    }

    private final Context ioContext;
    private final List<BeanMensajePush> ioLstMensajePush;
    private final OnServiceStatus ioListener;

    public RequestCheckServiceStatus(Context poContext, List<BeanMensajePush> poLstMensajePush, OnServiceStatus poListener) {
        this.ioContext = poContext;
        this.ioLstMensajePush = poLstMensajePush;
        this.ioListener = poListener;
    }

    public void checkServiceStatus() {
        List<BeanMensajePush> loResultado = null;
        try {
            String lsUrl = Util.fnGetUrlServer(ioContext) + "/";
            OkHttpClient loOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            STLogicRetrofit loService = new Retrofit.Builder()
                    .baseUrl(lsUrl)
                    .client(loOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build()
                    .create(STLogicRetrofit.class);
            // Copia: la alerta puede agregar o quitar items mientras la consulta esta en curso
            Call<List<BeanMensajePush>> loCall = loService.wmConsultarEstadoServicio(new ArrayList<>(ioLstMensajePush));
            Log.i(TAG, "checkServiceStatus URL: " + loCall.request().url().toString());
            Response<List<BeanMensajePush>> loResponse = loCall.execute();
            if (loResponse.isSuccessful() && loResponse.body() != null) {
                loResultado = loResponse.body();
            } else {
                Log.e(TAG, "checkServiceStatus error HTTP: " + loResponse.code() + " " + loResponse.message());
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <checkServiceStatus>: " + e.getMessage());
        }
        if (ioListener != null) {
            ioListener.onServiceStatus(loResultado);
        }
    }
}
