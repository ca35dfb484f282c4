/*
 * Posts a temperature reading to the server with Retrofit and reports the outcome as a result id
 * and message. OnPreConnect stops without phone signal, and OnConnect calls suConnectHttp.
 * suConnectHttp either stores the decoded BeanTemperatura or writes an ERROR_MSG. OnPostConnect
 * then reads the stored object. When it is present, its own id and text win; when it is absent, an
 * earlier ERROR_MSG is left in place.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanTemperatura;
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

public class HttpEnviarTemperatura extends HttpRetrofit {
    private BeanTemperatura ioBean;

    public HttpEnviarTemperatura(Context poContext, BeanTemperatura poBean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int IDWS) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad,
                IDWS);
        super.ioContext = poContext;
        this.ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The cast matches what suConnectHttp stores: the body of the enviarTemperatura call.
        BeanTemperatura loBean = (BeanTemperatura) getHttpResponseObject();
        if (loBean != null) {
            subSetHttpResponseIdMessage(
                    loBean.getIdResultado(),
                    loBean.getResultado());
        } else if (getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Fuera de cobertura.");
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            // Retrofit rejects a base URL that does not end in '/', hence the appended slash.
            String HOST = Util.fnGetUrlServer(ioContext) + "/";
            Log.i(getClass().getSimpleName(), "HttpEnviarTemperatura -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(this.ioBean) + "]");

            OkHttpClient client = okHttpClient;

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .client(client)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanTemperatura> call = service.enviarTemperatura(ioBean);
            // call.request() builds the request without sending it, so the logged URL is the one
            // execute() will use.
            Log.i(getClass().getSimpleName(), "enviarTemperatura URL: " + call.request().url().toString());

            Response<BeanTemperatura> response = call.execute();

            // This is a two-level check. A 2xx other than 200, say 204, still counts as an error,
            // and any non-2xx such as 404 takes the outer else.
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    // Whatever body() returns is stored, null included, and OnPostConnect handles
                    // the null case.
                    setHttpResponseObject(response.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                            "Error HTTP: " + response.code());
                }
            } else {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error HTTP: " + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + e.getMessage());
        }
    }
}
