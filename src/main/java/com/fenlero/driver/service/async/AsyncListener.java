/*
 * Sends the given bean to the server's retirarServicio call on a background thread, building a
 * fresh Retrofit client against the configured server on each run. doInBackground returns the
 * response body only for a successful HTTP status. Any other status or exception is logged and
 * yields null. onPostExecute, on the main thread, logs the result id and text when there is one.
 */
package com.fenlero.driver.service.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Devuelve al servidor un servicio asignado que no se pudo guardar en el equipo
 * (POST api/service/wmRetirarServicio con values {idServicio, idConductor}). Nadie espera el
 * resultado: solo se registra en el log.
 */
public class AsyncListener extends AsyncTask<Void, Void, BeanGeneric> {

    private static final String TAG = "AsyncListener";

    private final Context ioContext;
    private final BeanGeneric ioBeanGeneric;

    public AsyncListener(Context poContext, BeanGeneric poBeanGeneric) {
        // The application context outlives the caller, so holding it does not tie the task to an
        // activity.
        this.ioContext = poContext.getApplicationContext();
        this.ioBeanGeneric = poBeanGeneric;
    }

    @Override
    protected BeanGeneric doInBackground(Void... voids) {
        try {
            // Retrofit rejects a base URL whose path does not end in "/", so one is appended to
            // the stored server address.
            String lsUrl = Util.fnGetUrlServer(ioContext) + "/";
            // One timeout value, in seconds, covers both connecting and reading.
            OkHttpClient loOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit loRetrofit = new Retrofit.Builder()
                    .baseUrl(lsUrl)
                    .client(loOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            Call<BeanGeneric> loCall = loRetrofit.create(STLogicRetrofit.class).retirarServicio(ioBeanGeneric);
            Log.i(TAG, "retirarServicio URL: " + loCall.request().url().toString());
            Log.v(TAG, "retirarServicio REQUEST: " + BeanMapper.toJson(ioBeanGeneric));
            // The call is synchronous, which is allowed only because doInBackground runs off the
            // main thread.
            Response<BeanGeneric> loResponse = loCall.execute();
            if (loResponse.isSuccessful()) {
                // A successful response with no content gives a null body, which onPostExecute
                // treats the same as a failure.
                return loResponse.body();
            }
            Log.e(TAG, "retirarServicio error HTTP: " + loResponse.code());
        } catch (Exception e) {
            // This also catches a malformed server URL, timeouts and conversion errors; all of
            // them end in the null below.
            Log.e(TAG, "Error <retirarServicio>: " + e.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(BeanGeneric poResultado) {
        // Null covers every failure path as well as an empty body, so nothing is logged for those.
        if (poResultado != null) {
            Log.i(TAG, "retirarServicio RESPONSE: " + poResultado.getIdResultado() + " " + poResultado.getResultado());
        }
    }
}
