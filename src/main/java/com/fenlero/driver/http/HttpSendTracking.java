/*
 * Uploads a list of pending tracking records in the background and reports the server's
 * BeanGeneric reply through an IHttpSeandTracking callback. doInBackground hands off to
 * suConnectHttp, which builds a Retrofit client, sends the whole list through
 * sendTrackingSavingExtraInfo and blocks until the reply arrives. onPostExecute then runs on the
 * main thread and forwards a non-null result to the callback. Any exception or non-200 reply
 * yields null, so the callback is skipped and the caller gets no notice.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.retrofit.request.IHttpSeandTracking;
import com.fenlero.driver.util.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpSendTracking extends AsyncTask<String, Void, BeanGeneric> {

    private Context ioContext;
    /**
     * Sent as one request body, and logged in full as JSON just before the call.
     */
    private List<BeanTracking> loLstPendientes;
    IHttpSeandTracking iHttpSeandTracking;

    public HttpSendTracking(Context loContext, List<BeanTracking> loLst, IHttpSeandTracking loiHttpSeandTracking) {
        this.iHttpSeandTracking = loiHttpSeandTracking;
        this.ioContext = loContext;
        this.loLstPendientes = loLst;
    }


    @Override
    protected BeanGeneric doInBackground(String... strings) {
        Log.e(this.getClass().getSimpleName(), "<doInBackground>: Send Tracking");
        return suConnectHttp();
    }

    @Override
    public void onPostExecute(BeanGeneric loBeanGeneric) {
        Log.e(this.getClass().getSimpleName(), "<onPostExecute>: beanGeneric" + BeanMapper.toJson(loBeanGeneric));
        // Null means the call threw or did not return status 200, so the listener only ever
        // receives replies that produced a body.
        if (loBeanGeneric != null) {
            iHttpSeandTracking.onCompleteSendTracking(loBeanGeneric);
        }
    }

    @Override
    public void onPreExecute() {
        Log.e(this.getClass().getSimpleName(), "<onPreExecute>: SendTracking");
    }

    protected BeanGeneric suConnectHttp() {
        try {
            // The trailing slash satisfies Retrofit's rule that a base URL must end in '/'.
            String lsUrlServer = Util.fnGetUrlServer(ioContext) + "/";
            OkHttpClient lsOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .build();
            Retrofit lsRetrofit = new Retrofit.Builder()
                    .baseUrl(lsUrlServer)
                    .client(lsOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            //Defining the Retrofit using the interface
            Call<BeanGeneric> lsRetrofitBeanGeneric = lsRetrofit.create(STLogicRetrofit.class).sendTrackingSavingExtraInfo(loLstPendientes);

            Log.i(getClass().getSimpleName(), "HttpSendTracking URL: " + lsRetrofitBeanGeneric.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpSendTracking REQUEST: " + BeanMapper.toJson(loLstPendientes));
            Response<BeanGeneric> loResponseBean = lsRetrofitBeanGeneric.execute();
            // isSuccessful accepts any 2xx status, but only exactly 200 returns the body; a 204,
            // for example, falls through to null.
            if (loResponseBean.isSuccessful()) {
                if (loResponseBean.code() == 200) {
                    Log.i(getClass().getSimpleName(), "HttpSendTracking RESPONSE: " + BeanMapper.toJson(loResponseBean.body()));
                    return loResponseBean.body();
                }

            }
        } catch (Exception e) {
            // Every exception, including a timeout after 120 seconds, is logged and turned into a
            // null result.
            e.printStackTrace();
        }
        return null;
    }
}
