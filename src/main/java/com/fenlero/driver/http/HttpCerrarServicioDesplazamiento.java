/*
 * Posts a BeanServicioOferta to the wsCerrarServicioDesplazamiento call on an AsyncTask and hands
 * the server's BeanResponseHttp to a listener. doInBackground ignores its String arguments and
 * calls subConnectHttp. subConnectHttp builds its own OkHttpClient with 120-second timeouts, in
 * place of the base client used by the HttpRetrofit classes. It returns the parsed body on a 200
 * and null otherwise. onPostExecute calls the listener only for a non-null result, so failures
 * never reach it.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanResponseHttp;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCerrarServicioDesplazamiento extends AsyncTask<String, Void, BeanResponseHttp> {

    //region INTERFACE

    public interface IHttpCerrarServicioDesplazamiento {
        /**
         * Receives the server bean on the thread that runs onPostExecute, which for AsyncTask is
         * the main thread.
         */
        void responseCerrarServicioDesplazamiento(BeanResponseHttp bean);
    }

    //endregion INTERFACE

    //region ATRIBUTOS

    private Context ioContext;
    /**
     * Must be non-null whenever a result arrives, since onPostExecute calls it without a check.
     */
    private IHttpCerrarServicioDesplazamiento iHttpCerrarServicioDesplazamiento;
    private BeanServicioOferta ioBeanServicioOferta;

    //endregion ATRIBUTOS

    //region CONSTRUCTOR

    public HttpCerrarServicioDesplazamiento(Context poContext, BeanServicioOferta poBeanServicioOferta,
                                            IHttpCerrarServicioDesplazamiento poHttpCloseDisplacementService) {

        ioContext = poContext;
        ioBeanServicioOferta = poBeanServicioOferta;
        iHttpCerrarServicioDesplazamiento = poHttpCloseDisplacementService;

    }

    //endregion CONSTRUCTOR

    //region SOBRESCRITOS

    @Override
    protected BeanResponseHttp doInBackground(String... strings) {
        return subConnectHttp();
    }

    @Override
    protected void onPostExecute(BeanResponseHttp poResponseHttp) {

        // A null here comes from a non-2xx reply, a 2xx reply other than 200, an exception, or a
        // 200 with an empty body; none of these notify the listener.
        if (poResponseHttp != null) {

            // Enviar el resultado al listener
            iHttpCerrarServicioDesplazamiento.responseCerrarServicioDesplazamiento(poResponseHttp);

        }

    }

    //endregion SOBRESCRITOS

    //region METODOS

    protected BeanResponseHttp subConnectHttp() {

        Retrofit voRetrofit;
        STLogicRetrofit vcServices;

        try {

            String vsURLServer = Util.fnGetUrlServer(ioContext) + "/";

            // The limit is 120 seconds each for connecting and for each read, so a stalled server
            // can keep the background thread waiting for minutes.
            OkHttpClient voOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .build();

            voRetrofit = new Retrofit.Builder()
                    .baseUrl(vsURLServer)
                    .client(voOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            vcServices = voRetrofit.create(STLogicRetrofit.class);
            Call<BeanResponseHttp> vcService = vcServices.wsCerrarServicioDesplazamiento(ioBeanServicioOferta);

            Log.i(getClass().getSimpleName(), "HttpCerrarServicioDesplazamiento URL: " + vcService.request().url().toString());
            Log.v(getClass().getSimpleName(), "HttpCerrarServicioDesplazamiento REQUEST: " + BeanMapper.toJson(ioBeanServicioOferta));

            Response<BeanResponseHttp> voResponse = vcService.execute();

            if (voResponse.isSuccessful()) {

                // Only a 200 yields a result; for example, a 204 takes the else branch and returns
                // null.
                if (voResponse.code() == 200) {

                    Log.i(getClass().getSimpleName(), "HttpCerrarServicioDesplazamiento RESPONSE.OK: " + BeanMapper.toJson(voResponse.body()));
                    return voResponse.body();

                } else {

                    Log.i(getClass().getSimpleName(), "HttpCerrarServicioDesplazamiento RESPONSE.ERROR: " + voResponse.errorBody());
                    return null;

                }

            }

        } catch (Exception ex) {

            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + ex.getMessage());
            ex.printStackTrace();

        }

        // Reached for non-2xx replies and after any exception.
        return null;

    }

    //endregion METODOS

}
