/*
 * Redeems a coupon by sending a CanjearCuponRequest through STLogicRetrofit.canjearCupon and
 * reports the server's verdict as a result code and message on the HttpRetrofit base. OnPreConnect
 * blocks the call when there is no signal, and OnConnect runs suConnectHttp, which executes the
 * request synchronously with the inherited okHttpClient. On HTTP 200 it stores the parsed body;
 * otherwise it records an ERROR_MSG. OnPostConnect then maps the stored CanjearCuponResponse into
 * the result.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CanjearCuponRequest;
import com.fenlero.driver.bean.cupones.CanjearCuponResponse;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpCanjearCupon extends HttpRetrofit {

    /**
     * Redemption request sent unchanged as the call body.
     */
    private CanjearCuponRequest ioBean;

    /**
     * The loading text comes from ws_msg_conectando, and poContext is also kept for the signal
     * check and the server URL.
     */
    public HttpCanjearCupon(Context poContext,
                             CanjearCuponRequest poBean,
                             ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                             int iCodigo) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, iCodigo);

        ioContext = poContext;
        ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // If no response object was stored, the ERROR_MSG from suConnectHttp stays as the outcome.
        if (getHttpResponseObject() != null) {
            CanjearCuponResponse oResponse = (CanjearCuponResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(oResponse.getIdResultado()), oResponse.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // The "Fuera de cobertura." text here is a literal, while the list tasks read theirs from
        // a string resource.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");
            return false;
        } else {
            return true;
        }
    }

    protected void suConnectHttp() {
        try {
            // The '/' makes a valid Retrofit base URL, which must end with a slash.
            String sServerUrl = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit oRestAdapter = new Retrofit.Builder()
                    .baseUrl(sServerUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + sServerUrl + "api/Cupones/canjearCupon");
            Log.i(getClass().getSimpleName(), "BeanMapper URL: " + BeanMapper.toJson(ioBean));

            STLogicRetrofit oInterfaceRetrofit = oRestAdapter.create(STLogicRetrofit.class);
            Call<CanjearCuponResponse> oResponse = oInterfaceRetrofit.canjearCupon(ioBean);

            // This is a blocking network call, so it needs a worker thread; exceptions land in the
            // catch below.
            retrofit2.Response<CanjearCuponResponse> oRetrofitResponse = oResponse.execute();

            // A status of exactly 200 is required; for example, a 500 records "Error code:500".
            if (oRetrofitResponse.code() == 200) {
                setHttpResponseObject(oRetrofitResponse.body());
                Log.i(getClass().getSimpleName(), "Responce: " + oRetrofitResponse.body());
            } else {
                Log.e("Retrofit", "error code " + oRetrofitResponse.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + oRetrofitResponse.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :" + e.getMessage());
        }

    }
}
