/*
 * Posts a BeanGeneric to the server's notification endpoint and turns the reply into the
 * connection status. When there is no signal, OnPreConnect stops the request and records an
 * out-of-coverage ERROR_MSG. OnConnect runs the blocking call in suConnectHttp, which stores the
 * returned BeanGeneric only on HTTP 200 and otherwise records an ERROR_MSG carrying the code or
 * the error body. OnPostConnect then takes the result id and text from the stored bean, so on
 * success the server decides the final status and message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGetValuesNotificationAService extends HttpRetrofit {

    private Context ioContext;
    private BeanGeneric ioBeanGeneric;

    public HttpGetValuesNotificationAService(Context poClass, BeanGeneric poBeanGeneric, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId) {

        super(poClass, poClass.getString(R.string.ws_msg_conectando), poEnumTipActividad, pcId);
        ioContext = poClass;
        ioBeanGeneric = poBeanGeneric;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }


    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            // The cast holds because suConnectHttp only ever stores response.body() from a
            // Call<BeanGeneric>.
            BeanGeneric response = (BeanGeneric) getHttpResponseObject();
            subSetHttpResponseIdMessage(response.getIdResultado(), response.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        boolean blnRpta = true;
        if (!SDPhone.fnVerSignal(ioContext)) {

            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            blnRpta = false;
        }
        return blnRpta;
    }

    protected void suConnectHttp() {

        try {

            // URL DEL SERVIDOR RETROFIT
            String url = Util.fnGetUrlServer(ioContext) + "/";

            // The path in this message is written out by hand rather than read from the call; the
            // log after create() prints the URL actually requested.
            Log.i(getClass().getSimpleName(), "getValuesNotification URL: " + url + "api/service/wmObtenerNotificacionByIdWithAService");

            // Devuelve una instancia del Retrofit.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.i(getClass().getSimpleName(), "wmObtenerNotificacionByIdWithAService -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(ioBeanGeneric) + "]");

            // Llama al método generado por Retrofit
            Call<BeanGeneric> call = retrofit.create(STLogicRetrofit.class).getValuesNotificationById(ioBeanGeneric);
            Log.e(getClass().getSimpleName(), call.request().url().uri().toString());  // URL COMPLETA (CON PARAMETROS)

            Log.i(getClass().getSimpleName(), "JSON ioBeanGeneric :" + BeanMapper.toJson(ioBeanGeneric));

            // Respuesta del ws
            Response<BeanGeneric> response = call.execute();
            // isSuccessful accepts any 200 to 299 code, so a 204 passes here but still lands in
            // the inner else as an error.
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    setHttpResponseObject(response.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + response.code());
                }
            } else {
                // Reading the error body can itself throw an IOException, in which case the catch
                // below records ERROR_MSG with the exception text instead.
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + response.errorBody().string());
            }
        } catch (Exception e) {
            // A bad base URL, a timeout in execute() or a conversion failure all end here, are
            // sent to Crashlytics and become ERROR_MSG with the exception message.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }

}
