/*
 * Fetches a driver's zone from the server on a background thread and hands it to a callback on the
 * UI thread. doInBackground builds a Retrofit client against the configured server URL, calls
 * getZonaConductor with the stored id, and keeps the body in a field only when the response is
 * successful. onPostExecute then reads that field and passes it to the callback. When the field is
 * still null, it passes a fresh empty BeanGeneric instead, so the callback never receives null.
 */
package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AsyncGetZonaConductor extends AsyncTask<Void, Void, Void>
{
    private Context ioContext;
    /**
     * Stays null unless a successful response with a body arrives; onPostExecute uses null as its
     * failure signal.
     */
    private BeanGeneric beanGeneric;
    private String idConductor = "";
    private OnGetZonaConductorCallback onGetZonaConductorCallback;

    public AsyncGetZonaConductor ( Context poContext, OnGetZonaConductorCallback onGetZonaConductorCallback, String idConductor)
    {
        this.ioContext                  = poContext;
        this.idConductor                = idConductor;
        this.onGetZonaConductorCallback = onGetZonaConductorCallback;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Call ioRequest;
        Retrofit iioRetrofit;
        STLogicRetrofit ioSTLogicRetrofit;
        Response<BeanGeneric> ioResponse;

        try {

            //Url del Servidor
            String urlServer = Util.fnGetUrlServer(ioContext) + "/";

            // Logs the path template with "{id}" as written; the actual id is logged on the next
            // line.
            Log.i(   this.getClass().getSimpleName(), "AsyncGetZonaConductor URL: "+ urlServer + "api/conductor/obtenerZonaConductor/{id}");
            Log.i(   this.getClass().getSimpleName(), "AsyncGetZonaConductor -> idConductor ENVIADO: ["+ idConductor+"]");

            //Llamada
            iioRetrofit = new Retrofit.Builder()
                    .baseUrl(urlServer)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            //Envio de peticion a servidor
            ioSTLogicRetrofit   = iioRetrofit.create(STLogicRetrofit.class);

            //Obteniendo respuesta
            ioRequest  = ioSTLogicRetrofit.getZonaConductor(idConductor);
            // execute() blocks until the response arrives, which is acceptable only because this
            // runs off the main thread.
            ioResponse = ioRequest.execute();

            // A non-2xx status leaves beanGeneric null, and so does a 2xx response with no body.
            if (ioResponse.isSuccessful()){
                this.beanGeneric = (BeanGeneric) ioResponse.body();
            }

        } catch (Exception e) {
            // Any failure here (URL, network, conversion) is swallowed and leaves beanGeneric
            // null, so onPostExecute falls into its empty-bean branch.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if(beanGeneric != null){
            Log.i(this.getClass().getSimpleName(), "AsyncGetZonaConductor.onPostExecute -> NO ES NULL");
            onGetZonaConductorCallback.onGetZonaConductor(beanGeneric);
        }else {
            Log.e(this.getClass().getSimpleName(), "AsyncGetZonaConductor.onPostExecute -> NULL");
            // Covers every failure case with an empty bean, so callers can tell failure from
            // success only by the bean's contents.
            beanGeneric = new BeanGeneric();
            onGetZonaConductorCallback.onGetZonaConductor(beanGeneric);
        }
    }

    public interface OnGetZonaConductorCallback{
        void onGetZonaConductor(BeanGeneric beanGeneric);
    }
}
