/*
 * Sends a latitude and longitude through the consultarZona call and reports the server's result id
 * and message through the HttpRetrofit base. suConnectHttp stores the HttpResponseBean body on a
 * 200, and records ERROR_MSG for another 2xx reply or an exception. OnPostConnect maps the stored
 * bean's numeric id through EnumServerResponse.get. A non-2xx reply stores and records nothing,
 * and OnPostConnect adds nothing when no object is stored. OnPreConnect blocks the call with the
 * coverage text when SDPhone reports no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpConsultarZona extends HttpRetrofit {
    /**
     * Both coordinates are passed as they are to consultarZona and also appear in the log line.
     */
    private double ioLatitud;
    private double ioLongitud;


    //region CONTRUCTORES

    public HttpConsultarZona(Context poContext, double poLatitud, double poLongitud,
                             ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int poBtnId) {
        // The base gets mp_servicio_curso_loading as its loading text.
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, poBtnId);
        ioContext = poContext;
        ioLatitud = poLatitud;
        ioLongitud = poLongitud;
    }

    //endregion CONTRUCTORES

    //region IMPLEMENTS

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Without a stored object, the result stays whatever suConnectHttp or earlier code set.
        if (getHttpResponseObject() != null) {
            HttpResponseBean poHttpResponseBean = (HttpResponseBean) getHttpResponseObject();
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(poHttpResponseBean.getIdResultado()),
                    poHttpResponseBean.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        } else {
            return true;
        }
    }
    //endregion IMPLEMENTS


    //region METODOS
    protected void suConnectHttp() {
        try {

            String vsURLServer = Util.fnGetUrlServer(ioContext)+"/";
            Log.i(getClass().getSimpleName(), "HttpConsultarZona -> ioLatitud ENVIADO: ["+ioLatitud+"] ioLongitud Enviado: ["+ioLongitud+"]");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(vsURLServer)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            // The coordinates go as separate arguments; how they are placed in the URL is set by
            // STLogicRetrofit.
            Call<HttpResponseBean> vcService = retrofit.create(STLogicRetrofit.class).consultarZona(ioLatitud, ioLongitud);

            Log.i(getClass().getSimpleName(), "ConsultarZona URL: " + vcService.request().url().toString());

            Response<HttpResponseBean> voResponse = vcService.execute();
            // isSuccessful covers 200-299, so a 201 takes the else branch and reports 'Error HTTP:
            // 201'.
            if (voResponse.isSuccessful()) {
                if (voResponse.code() == 200) {
                    setHttpResponseObject(voResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + voResponse.code());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + ex.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + ex.getMessage());
        }
    }

}
