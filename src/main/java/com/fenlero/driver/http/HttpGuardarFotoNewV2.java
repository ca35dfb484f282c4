/*
 * Uploads a BeanFoto through STLogicRetrofit.fnCallSavePhotoNew on an AsyncTask and hands the
 * outcome to an IUploadPhoto callback. doInBackground runs the blocking request in suConnectHttp
 * on a worker thread, and that method records the status in the beanGeneric field. onPostExecute
 * then runs on the main thread and passes that bean to subUploadPhotoResponse. Unlike the
 * HttpRetrofit-based uploads, this class makes no signal check and builds its own client, with
 * 120-second timeouts, for each request.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.IUploadPhoto;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Each AsyncTask instance can be executed only once, so each upload needs a new instance.
 */
public class HttpGuardarFotoNewV2 extends AsyncTask<Void, Void, Void> {

    private String TAG  = HttpGuardarFotoNewV2.class.getSimpleName();

    /**
     * Written on the worker thread and read in onPostExecute, which AsyncTask makes visible across
     * the two threads; only its idResultado is ever set.
     */
    private BeanGeneric beanGeneric;
    private BeanFoto ioBeanFoto;
    private Context ioContext;
    private IUploadPhoto iUploadPhoto;

    public HttpGuardarFotoNewV2(Context ioContext, BeanFoto iBeanFoto, IUploadPhoto iUploadPhoto) {
        this.ioContext = ioContext;
        this.ioBeanFoto = iBeanFoto;
        this.iUploadPhoto = iUploadPhoto;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            suConnectHttp();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        Log.e(getClass().getSimpleName(), "HttpGuardarFotoNewV2.onPostExecute -> " + (beanGeneric == null));
        // Guarantees the callback a non-null bean even if suConnectHttp did not get to assign one.
        if(beanGeneric == null){
            beanGeneric = new BeanGeneric();
        }
        iUploadPhoto.subUploadPhotoResponse(beanGeneric);
    }

    protected void suConnectHttp() {
        // Created first, so that every path below, including the catch, has a bean to write the
        // result id into.
        beanGeneric = new BeanGeneric();
        try {
            String serverUrl =  Util.fnGetUrlServer(ioContext) + "/";

            // A connect or read taking longer than 120 seconds makes execute() throw, and the
            // catch records ERROR_NOMSG.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverUrl)
                    .client(httpClient.build())
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Call<ResponseBody> call = retrofit.create(STLogicRetrofit.class).fnCallSavePhotoNew(ioBeanFoto);
            Log.i(getClass().getSimpleName(), "HttpGuardarFotoNewV2 URL: " + call.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpGuardarFotoNewV2 REQUEST: " + BeanMapper.toJson(ioBeanFoto));

            // Respuesta del ws
            Response<ResponseBody> response = call.execute();
            if (response.isSuccessful()) {
                // Only 200 sets OK_NOMSG; any other 2xx code, and any non-2xx response, sets
                // ERROR_NOMSG.
                if (response.code() == 200) {
                    beanGeneric.setIdResultado(ConfiguracionLib.EnumServerResponse.OK_NOMSG.getValue());
                } else {
                    beanGeneric.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                }
            } else {
                beanGeneric.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
            }

        } catch (Exception e) {
            e.printStackTrace();
            beanGeneric.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
        }

    }
}
