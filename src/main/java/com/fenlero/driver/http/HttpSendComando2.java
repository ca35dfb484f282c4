/*
 * Sends a BeanComando2 to the server as a fire-and-forget background task. doInBackground builds a
 * Retrofit client on the configured server URL and sends the bean through
 * STLogicRetrofit.enviarComando2. It logs the URL and the request JSON, then executes the call
 * synchronously on the AsyncTask worker thread. The reply is not passed back to any caller, and
 * the task result is always an empty string.
 */
package com.fenlero.driver.http;

import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.bean.BeanComando2;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpSendComando2 extends AsyncTask<String, Void, String>{

    private BeanComando2 bean;

    public HttpSendComando2(BeanComando2 bean) {
        this.bean = bean;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // Retrofit requires a base URL that ends in a slash, so one is appended to the
            // configured server address.
            String lsUrlServer = Util.fnGetUrlServer(ApplicationClass.getContext()) + "/";
            // A new client with 120-second read and connect timeouts is built on every run.
            OkHttpClient lsOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .build();

            Retrofit lsRetrofit = new Retrofit.Builder()
                    .baseUrl(lsUrlServer)
                    .client(lsOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Call lsCallWS = lsRetrofit.create(STLogicRetrofit.class).enviarComando2(bean);

            Log.i(this.getClass().getSimpleName(), "HttpSendComando2 URL: " + lsCallWS.request().url().toString());
            Log.v(this.getClass().getSimpleName(), "HttpSendComando2 REQUEST: " + BeanMapper.toJson(bean));

            Response lsResponse = lsCallWS.execute();

            if (lsResponse.isSuccessful()) {
                lsResponse.code();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
