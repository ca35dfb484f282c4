/*
 * Asks the server for drivers near a tracking position and keeps the reply as a BeanGeneric. The
 * tracking bean given to the constructor is the request body. OnPreConnect stops when there is no
 * signal. suConnectHttp sends the call and stores the body or an ERROR_MSG, and OnPostConnect
 * turns the stored reply into the final id and message. Its messages for no signal and no data
 * come from string resources rather than fixed text.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.io.IOException;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGetConductoresCercanos extends HttpRetrofit {
    private BeanTracking ioBeanTracking;
    /**
     * This class keeps its own context field, set in the constructor and read for the signal
     * check, the server URL and resource strings.
     */
    private Context ioContext;

    public HttpGetConductoresCercanos(Context poContext, BeanTracking poBeanTracking, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int IDWS) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad,
                IDWS);
        this.ioContext = poContext;
        this.ioBeanTracking = poBeanTracking;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The cast matches what suConnectHttp stores: the body of getConductoresCercanos.
        BeanGeneric loBean = (BeanGeneric) getHttpResponseObject();
        if (loBean != null) {
            subSetHttpResponseIdMessage(
                    loBean.getIdResultado(),
                    loBean.getResultado());
        } else if (getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    getContext().getString(R.string.msg_servidor_no_se_encontraron_datos));
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            String HOST = Util.fnGetUrlServer(ioContext) + "/";
            // The logged path is typed here and not read from the built request, so it has to be
            // kept in step with the service interface by hand.
            Log.i(HttpGetConductoresCercanos.this.getClass().getSimpleName(), "HttpGetConductoresCercanos:URL: " + HOST + "api/service/wmConsultaConductores");
            Log.i(getClass().getSimpleName(), "wmConsultaConductores -> poBeanTracking ENVIADO: [" + BeanMapper.toJson(this.ioBeanTracking) + "]");

            // A new Retrofit instance is built on every call, reusing the inherited okHttpClient.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            Call<BeanGeneric> call = service.getConductoresCercanos(ioBeanTracking);

            // This is a synchronous send: it blocks until the reply comes back or throws.
            Response<BeanGeneric> response = call.execute();

            // isSuccessful() accepts any 2xx, so only exactly 200 stores the body; a 204 becomes
            // 'Error HTTP: 204' in the inner else.
            if (response.isSuccessful()) {
                if (response.code() == 200) {
                    setHttpResponseObject(response.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                            "Error HTTP: " + response.code());
                }
            } else {
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error HTTP: " + response.code());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error.IOException: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error.Exception: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + e.getMessage());
        }
    }
}
