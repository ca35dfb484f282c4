package com.fenlero.driver.retrofit.request;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Parameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Envios a la central de la comunidad. El servidor de la comunidad es el parametro
 * PARAMETROS_KEY_URL_GPS_COMUNIDAD (Parameters.urlGpsComunidad); recibe el mismo envio de posiciones
 * que el servidor de la empresa (posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx), cada posicion
 * con el cliente Nexus y el imei del equipo.
 *
 * Las llamadas son asincronas (enqueue): se hacen desde el hilo principal del servicio GPS y nadie
 * espera su resultado, que solo se registra en el log.
 */
public class NexusRequest {

    private static final String TAG = "NexusRequest";

    private final Context ioContext;

    public NexusRequest(Context poContext) {
        this.ioContext = poContext;
    }

    /**
     * Envia las posiciones a la central de la comunidad. Sin url configurada o sin posiciones no
     * se envia nada.
     */
    public void sendRequestTrackingExtraInfoComunidad(List<BeanTracking> poLstTracking) {
        try {
            String lsUrlComunidad = Parameters.urlGpsComunidad(ioContext);
            if (lsUrlComunidad == null || lsUrlComunidad.trim().isEmpty()) {
                Log.e(TAG, "sendRequestTrackingExtraInfoComunidad: sin url de la comunidad (PARAMETROS_KEY_URL_GPS_COMUNIDAD)");
                return;
            }
            if (poLstTracking == null || poLstTracking.isEmpty()) {
                Log.v(TAG, "sendRequestTrackingExtraInfoComunidad: sin posiciones");
                return;
            }
            lsUrlComunidad = lsUrlComunidad.trim();
            if (!lsUrlComunidad.endsWith("/")) {
                lsUrlComunidad = lsUrlComunidad + "/";
            }
            // Copia: la lista del llamador puede cambiar mientras la llamada esta en curso
            final List<BeanTracking> loLstEnvio = new ArrayList<>(poLstTracking);

            OkHttpClient loOkHttpClient = new OkHttpClient.Builder()
                    .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
                    .build();
            Retrofit loRetrofit = new Retrofit.Builder()
                    .baseUrl(lsUrlComunidad)
                    .client(loOkHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            Call<BeanGeneric> loCall = loRetrofit.create(STLogicRetrofit.class).sendTrackingSavingExtraInfo(loLstEnvio);
            Log.i(TAG, "NexusRequest URL: " + loCall.request().url().toString());
            Log.v(TAG, "NexusRequest REQUEST: " + BeanMapper.toJson(loLstEnvio));
            loCall.enqueue(new Callback<BeanGeneric>() {
                @Override
                public void onResponse(Call<BeanGeneric> call, Response<BeanGeneric> response) {
                    if (response.isSuccessful()) {
                        Log.i(TAG, "NexusRequest RESPONSE: " + BeanMapper.toJson(response.body()));
                    } else {
                        Log.e(TAG, "NexusRequest error HTTP: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<BeanGeneric> call, Throwable t) {
                    Log.e(TAG, "NexusRequest error: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Error <sendRequestTrackingExtraInfoComunidad>: " + e.getMessage());
        }
    }
}
