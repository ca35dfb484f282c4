/*
 * Retrieves the pre-assigned services of a driver as a BeanMultiServicio by calling
 * obtenerServicioMultiple with the driver id, using a per-call client with 60-second timeouts.
 * OnPreConnect refuses to run without signal, OnConnect performs the blocking request, and
 * OnPostConnect maps the stored bean's result id and message into the response state. Only an
 * exact 200 stores an object. Other statuses report their code, and exceptions report a fixed
 * resource message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpObtenerServiciosMultiples extends HttpRetrofit {
    /**
     * Sole argument of obtenerServicioMultiple, also appended to the logged URL.
     */
    private String idConductor;

    public HttpObtenerServiciosMultiples(Context poContext, String id, EnumTypeActivity poEnumTipActividad, int processServ) {
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, processServ);
        // Sets the inherited ioContext used for the signal check, the server URL and the fallback
        // message.
        ioContext = poContext;
        idConductor = id;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanMultiServicio response = (BeanMultiServicio) getHttpResponseObject();
            EnumServerResponse enumServer = EnumServerResponse.get(((BeanMultiServicio) getHttpResponseObject()).getIdResultado());
            subSetHttpResponseIdMessage(enumServer, response.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            String loUrl = Util.fnGetUrlServer(ioContext) + "/";
            // A separate client for this request with 60-second connect and read timeouts,
            // replacing the shared okHttpClient here.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            // The URL is rebuilt by hand for the log only; the actual request path comes from
            // obtenerServicioMultiple.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + loUrl + "api/Service/RecuperaServiciopreAsignado?idConductor=" + idConductor);
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(client)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(client)
                    .build();
            STLogicRetrofit stService = loRestAdapter.create(STLogicRetrofit.class);
            Call<BeanMultiServicio> loRetrofitCall = stService.obtenerServicioMultiple(idConductor);
            Response<BeanMultiServicio> loResponse = loRetrofitCall.execute();
            // Example: a 201 reply counts as an error and is reported as "Error code:201", with
            // nothing stored.
            if (loResponse.code() == 200) {
                BeanMultiServicio response = loResponse.body();
                setHttpResponseObject(response);
            } else {
                Log.e("Retrofit", "error code " + loResponse.code());
                subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, "Error code:" + loResponse.code());
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            // The exception text goes only to the log. The user sees the fixed
            // mp_disponible_zona_incoveniente string, even when the exception has a message.
            Log.e(getClass().getSimpleName(), "Error :" + loException.getMessage());
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.mp_disponible_zona_incoveniente));
        }
    }
}
