/*
 * Validates a driver by plate by sending the whole BeanConductor to wmValidarConductorXPlaca
 * through the HttpRetrofit hooks OnPreConnect, OnConnect and OnPostConnect. suConnectHttp stores
 * the reply bean as the response object. OnPostConnect copies its result id and text into the
 * response, or sets a zone-unavailable message when no bean is held.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpValidarConductorXPlaca extends HttpRetrofit {

    private BeanConductor ioBeanConductor;

    public HttpValidarConductorXPlaca(Context poContext, BeanConductor poBeanConductor, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int piTiempoEspera) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, piTiempoEspera);
        // ioContext is inherited, and setting it here makes the hooks below use the context passed
        // to this constructor.
        this.ioContext = poContext;
        this.ioBeanConductor = poBeanConductor;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        BeanConductor ng = (BeanConductor) getHttpResponseObject();
        if (ng != null) {
            // The result id is passed through as is, without an EnumServerResponse lookup.
            subSetHttpResponseIdMessage(ng.getIdResultado(), ng.getResultado());
        } else {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, ioContext.getString(R.string.mp_disponible_zona_incoveniente));
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal, a fixed out-of-coverage text is recorded and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            // ejecuta el servicio
            String lsUrlServer = Util.fnGetUrlServer(ioContext) + "/";
            Log.i(this.getClass().getSimpleName(), "HttpValidarConductorXPlaca -> poBeanConductor ENVIADO: [" + BeanMapper.toJson(ioBeanConductor) + "]");
            Retrofit lsRetrofit = new Retrofit.Builder().baseUrl(lsUrlServer).client(okHttpClient).addConverterFactory(SDGsonConverterFactory.create()).build();
            STLogicRetrofit service = lsRetrofit.create(STLogicRetrofit.class);
            Call<BeanConductor> lsCall = service.wmValidarConductorXPlaca(ioBeanConductor);

            String lsUrl = lsCall.request().url().toString();
            Log.i(this.getClass().getSimpleName(), "HttpValidarConductorXPlaca URL: " + lsUrl);

            Response<BeanConductor> lsBeanGeneric = lsCall.execute();
            // Only status 200 stores the bean. Another 2xx status such as 204 records an HTTP
            // error built from errorBody. A non-2xx reply records nothing here, so OnPostConnect
            // falls back to the zone-unavailable message if no bean is held.
            if (lsBeanGeneric.isSuccessful()) {
                if (lsBeanGeneric.code() == 200) {
                    setHttpResponseObject(lsBeanGeneric.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + lsBeanGeneric.errorBody());
                }
            }
        } catch (Exception e) {
            // Every exception, whether from the network or from parsing, becomes the same
            // zone-unavailable error, and the real message is only logged.
            e.printStackTrace();
            Log.e(this.getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.mp_disponible_zona_incoveniente));
        }
    }

}
