/*
 * Fetches the coupons for one driver id through STLogicRetrofit.getObtenerDatosCupones and turns
 * the reply into a result code and message on the HttpRetrofit base. OnPreConnect stops the
 * request when there is no signal. OnConnect runs suConnectHttp, which builds its own OkHttpClient
 * with 60-second timeouts, executes the query synchronously and stores the CuponesResponse on HTTP
 * 200. OnPostConnect reads that stored object and maps idResultado and resultado into the result.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpCuponesSos extends HttpRetrofit {
    /**
     * Driver id sent as the query value of the coupon lookup; it is passed as given, so null or
     * empty ids reach the server unchanged.
     */
    private String idConductor;

    /**
     * Only a Context constructor exists here, using mp_servicio_curso_loading as the loading text.
     */
    public HttpCuponesSos(Context poContext,
                          String idConductor,
                          ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                          int iCodigo) {
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, iCodigo);

        ioContext = poContext;
        this.idConductor = idConductor;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The coupon list stays in the stored response object; only its result id and message are
        // copied here.
        if (getHttpResponseObject() != null) {
            CuponesResponse oResponse = (CuponesResponse) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(oResponse.getIdResultado()), oResponse.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // The no-signal message is read from the sd_msg_fueracobertura resource.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        } else {
            return true;
        }
    }

    protected void suConnectHttp() {
        try {
            String sServerUrl = Util.fnGetUrlServer(ioContext) + "/";

            // A new client is built on every call with 60-second connect and read timeouts instead
            // of the inherited okHttpClient. A slow server can therefore hold the call up to a
            // minute to connect and a minute between reads.
            OkHttpClient oCliente = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();

            Retrofit oRestAdapter = new Retrofit.Builder()
                    .baseUrl(sServerUrl)
                    .client(oCliente)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .client(oCliente)
                    .build();

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + sServerUrl + "api/Cupones/getCuponesConductor?idConductor=" + this.idConductor);

            STLogicRetrofit oInterfaceRetrofit = oRestAdapter.create(STLogicRetrofit.class);
            Call<CuponesResponse> oRetrofit = oInterfaceRetrofit.getObtenerDatosCupones(this.idConductor);

            // request() exposes the URL Retrofit built with idConductor without sending anything,
            // so the logged address is the one actually requested.
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + oRetrofit.request().url().toString());

            retrofit2.Response<CuponesResponse> oRetrofitResponse = oRetrofit.execute();
            // Unlike the cancel and redeem tasks, a successful body is not logged here. Any status
            // other than 200 becomes ERROR_MSG.
            if (oRetrofitResponse.code() == 200) {
                setHttpResponseObject(oRetrofitResponse.body());
            } else {
                Log.e("Retrofit", "error code " + oRetrofitResponse.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + oRetrofitResponse.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A timeout after 60 seconds ends up here as an exception and is reported with its
            // message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :" + e.getMessage());
        }
    }
}
