package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.io.IOException;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Posts the driver's current position and returns nearby drivers through the callback. The
 * callback is called from doInBackground, so it runs on the background thread, not the UI thread.
 */
public class AsyncHttpGetDrivers extends AsyncTask<Void, Void, Void>
{
    private Context            ioContext;
    private BeanTracking       ioBeanTracking;
    private OnGetDriversCallback onGetDriversCallback;

    /**
     * <h1>AsyncHttpGetDrivers</h1>
     * <p><b>Description: </b>Constructor a implementar en la clase</p>
     * @param poContext        "this": Actividad desde donde sera enviado.
     * @param onGetDriversCallback      Clase de interface que sera implementada
     * @param poBeanTracking   Bean que contiene los datos a la localizacion actual del conductor
     */
    public  AsyncHttpGetDrivers(Context poContext, OnGetDriversCallback onGetDriversCallback, BeanTracking poBeanTracking){
        this.ioContext          =  poContext;
        this.ioBeanTracking     =  poBeanTracking;
        this.onGetDriversCallback = onGetDriversCallback;
    }

    @Override
    protected Void doInBackground(Void... params) {

        Call ioRequest;
        Retrofit iioRetrofit;
        STLogicRetrofit ioSTLogicRetrofit;
        Response<BeanGeneric> ioResponse;
        BeanGeneric ioGenerico;

        try {

            //Url del Servidor
            String urlServer = Util.fnGetUrlServer(ioContext) + "/";

            //Llamada
            iioRetrofit = new Retrofit.Builder()
                    .baseUrl(urlServer)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            //Envio de peticion a servidor
            ioSTLogicRetrofit   = iioRetrofit.create(STLogicRetrofit.class);

            //Obteniendo respuesta
            ioRequest  = ioSTLogicRetrofit.getConductoresCercanos(ioBeanTracking);

            Log.i(   this.getClass().getSimpleName(), "AsyncHttpGetDrivers: URL:[" + urlServer + "api/service/wmConsultaConductores]");
            Log.i(   this.getClass().getSimpleName(), "BeanTracking enviado:[" + BeanMapper.toJson(ioBeanTracking) + "]");
            ioResponse = ioRequest.execute();

            //Obteniendo objeto del servidor
            ioGenerico = (BeanGeneric) ioResponse.body();

            // body() is null for a non-2xx response, so ioGenerico only matters inside the
            // isSuccessful branch. A non-2xx status gives the callback an empty BeanGeneric,
            // as a thrown failure does.
            Log.i(   this.getClass().getSimpleName(), "response.code():[" + ioResponse.code() + "]");

            //Si esta entre el rango de respuestas http correctas
            if ( ioResponse.isSuccessful() ){

                //Entregando el bean Generico recibido
                if(ioResponse.code() == 200){
                    // A 200 and any other 2xx code both pass the body on. For a 2xx without
                    // content, such as 204, that body may be null.
                    Log.i(   this.getClass().getSimpleName(), "Generic Condcutores:["+ BeanMapper.toJson(ioGenerico) + "]");

                    onGetDriversCallback.onGetDrivers(ioGenerico);

                } else {
                    onGetDriversCallback.onGetDrivers(ioGenerico);
                }
            } else {
                onGetDriversCallback.onGetDrivers(new BeanGeneric());
            }

        } catch (IOException e) {
            // Any thrown failure, from the network or from parsing, gives the callback an empty
            // BeanGeneric instead of null.
            e.printStackTrace();
            Log.e(   this.getClass().getSimpleName(), "IOException.Error: "+ e.getMessage());
            onGetDriversCallback.onGetDrivers(new BeanGeneric());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(   this.getClass().getSimpleName(), "Exception.Error: "+ e.getMessage());
            onGetDriversCallback.onGetDrivers(new BeanGeneric());
        }

        return null;
    }

    public interface OnGetDriversCallback{
        void onGetDrivers(BeanGeneric beanGeneric);
    }
}
