/*
 * Sends a driver form bean to the server in one Retrofit call and turns the reply into a result id
 * and message. The constructor keeps the bean. OnPreConnect checks for phone signal, and OnConnect
 * runs suConnectHttp, which stores the decoded reply with setHttpResponseObject. OnPostConnect
 * reads that stored object back to set the final id and message. Errors found along the way go
 * through subSetHttpResponseIdMessage, the same slot OnPostConnect writes to.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFichaConductor;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import okhttp3.OkHttpClient;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpEnviarFichaCovid extends HttpRetrofit {
    private BeanFichaConductor ioBean;

    public HttpEnviarFichaCovid(Context poContext, BeanFichaConductor poBean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int IDWS) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad,
                IDWS);
        // Also sets the inherited ioContext, which the signal check and the server URL lookup
        // read.
        super.ioContext = poContext;
        this.ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The cast matches what suConnectHttp stores: the body of the enviarFichaCovid call.
        BeanFichaConductor loBean = (BeanFichaConductor) getHttpResponseObject();
        if (loBean != null) {
            // The server's own id and text become the result, so a reply that decodes carries its
            // outcome in its fields.
            subSetHttpResponseIdMessage(
                    loBean.getIdResultado(),
                    loBean.getResultado());
        } else {
            // Reached when no reply object was stored; this replaces any message set earlier in
            // suConnectHttp, such as the text of a caught exception.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Fuera de cobertura.");
            // The cause is recorded before returning false, so it is in place before any request
            // is built.
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            // Retrofit rejects a base URL that does not end in '/', so one is appended to the
            // configured server address.
            String HOST = Util.fnGetUrlServer(ioContext) + "/";
            Log.i(getClass().getSimpleName(), "HttpEnviarFichaCovid -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(this.ioBean) + "]");

            OkHttpClient client = okHttpClient;

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .client(client)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanFichaConductor> call = service.enviarFichaCovid(ioBean);
            Log.i(getClass().getSimpleName(), "enviarFichaCovid URL: " + call.request().url().toString());

            // execute() blocks the current thread until the reply arrives or an exception is
            // thrown.
            Response<BeanFichaConductor> response = call.execute();

            if (response.isSuccessful()) {
                // isSuccessful() covers every 2xx code, so a 204 reply lands in the else branch as
                // 'Error HTTP: 204'.
                if (response.code() == 200) {
                    setHttpResponseObject(response.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                            "Error HTTP: " + response.code());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + e.getMessage());
        }
    }
}
