package com.fenlero.driver.retrofit.request;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.IDownloadNotification;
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
 * Descarga el contenido completo de una notificacion push (POST api/service/wmObtenerNotificacionById
 * con values {idConductor, idNotificacion}) y lo entrega al listener en subAccNotification: el id de
 * la notificacion, el BeanMensajePush en JSON (el value de la respuesta) y el topic del push.
 *
 * La llamada es sincronica: se usa desde el hilo de trabajo de SrvRecibirMensaje, y el listener se
 * llama en ese mismo hilo. Si la descarga falla, el listener no se llama y el error queda en el log.
 */
public class NexusRequestNotificacion {

    private static final String TAG = "NexusRequestNotif";

    private final Context ioContext;
    private final BeanGeneric ioBeanRequest;
    private final String isTopic;
    private final IDownloadNotification ioListener;

    public NexusRequestNotificacion(Context poContext, BeanGeneric poBeanRequest, String psTopic, IDownloadNotification poListener) {
        this.ioContext = poContext;
        this.ioBeanRequest = poBeanRequest;
        this.isTopic = psTopic;
        this.ioListener = poListener;
    }

    public void nexNotificacionDescargar() {
        try {
            String lsUrl = Util.fnGetUrlServer(ioContext) + "/";
            OkHttpClient loOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit loRetrofit = new Retrofit.Builder()
                    .baseUrl(lsUrl)
                    .client(loOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            Call<BeanGeneric> loCall = loRetrofit.create(STLogicRetrofit.class).getValuesNotification(ioBeanRequest);
            Log.i(TAG, "nexNotificacionDescargar URL: " + loCall.request().url().toString());
            Log.v(TAG, "nexNotificacionDescargar REQUEST: " + BeanMapper.toJson(ioBeanRequest));

            Response<BeanGeneric> loResponse = loCall.execute();
            BeanGeneric loBody = loResponse.body();
            if (!loResponse.isSuccessful() || loResponse.code() != 200 || loBody == null) {
                Log.e(TAG, "nexNotificacionDescargar error HTTP: " + loResponse.code());
                return;
            }
            Log.i(TAG, "nexNotificacionDescargar RESPONSE: " + BeanMapper.toJson(loBody));
            String lsJsonMensajePush = loBody.getValue();
            if (lsJsonMensajePush == null || lsJsonMensajePush.isEmpty()) {
                Log.e(TAG, "nexNotificacionDescargar: la respuesta no trae la notificacion (" + loBody.getIdResultado() + " " + loBody.getResultado() + ")");
                return;
            }
            if (ioListener != null) {
                ioListener.subAccNotification(fnIdNotificacion(), lsJsonMensajePush, isTopic);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error <nexNotificacionDescargar>: " + e.getMessage());
        }
    }

    /** El idNotificacion pedido; 0 si no es un numero. */
    private int fnIdNotificacion() {
        try {
            return Integer.parseInt(ioBeanRequest.getValues().get("idNotificacion").trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
