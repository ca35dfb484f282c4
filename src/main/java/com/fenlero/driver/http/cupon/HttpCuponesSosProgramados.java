/*
 * Retrieves a driver's scheduled coupons through STLogicRetrofit.getCuponesProgramados and reports
 * the outcome as a result code and message on the HttpRetrofit base. Either constructor keeps
 * ioContext, which later drives the signal check in OnPreConnect and the server URL lookup in
 * suConnectHttp. suConnectHttp runs the query synchronously on its own 60-second-timeout
 * OkHttpClient and stores the CuponesProgramadosResponse only on HTTP 200; other statuses and
 * exceptions become ERROR_MSG. OnPostConnect then maps the stored object's idResultado and
 * resultado into the result.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CuponesProgramadosResponse;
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

public class HttpCuponesSosProgramados extends HttpRetrofit {
    /**
     * Driver id sent as the query value for the scheduled-coupon lookup, passed through unchecked.
     */
    private String idConductor;

    /**
     * The Context form shows mp_servicio_curso_loading as its loading text.
     */
    public HttpCuponesSosProgramados(Context poContext,
                           String idConductor,
                           ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                           int iCodigo) {
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, iCodigo);

        ioContext = poContext;
        this.idConductor = idConductor;
    }

    /**
     * The Fragment form reads its text and ioContext from the fragment's Context, so the fragment
     * must be attached when this runs. It passes false as the base class's extra flag.
     */
    public HttpCuponesSosProgramados(Fragment poContext,
                           String idConductor,
                           ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                           int iCodigo) {
        super(poContext, poContext.getContext().getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, iCodigo, false);

        ioContext = poContext.getContext();
        this.idConductor = idConductor;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // With no stored object, the earlier ERROR_MSG stays in place.
        if (getHttpResponseObject() != null) {
            CuponesProgramadosResponse oResponse = (CuponesProgramadosResponse) getHttpResponseObject();
            // EnumServerResponse.get turns the numeric idResultado into the result kind, and
            // resultado becomes the message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(oResponse.getIdResultado()), oResponse.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // With no signal the call is skipped and the resource message sd_msg_fueracobertura is
        // recorded.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        } else {
            return true;
        }
    }

    protected void suConnectHttp() {
        try {
            // Retrofit requires a base URL ending in '/', which is why the slash is appended.
            String sServerUrl = Util.fnGetUrlServer(ioContext) + "/";

            // A fresh client on each call, with 60-second connect and read timeouts.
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

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + sServerUrl + "/api/Cupones/cuponesProgramados?idConductor=" + this.idConductor);

            STLogicRetrofit oInterfaceRetrofit = oRestAdapter.create(STLogicRetrofit.class);
            Call<CuponesProgramadosResponse> oRetrofit = oInterfaceRetrofit.getCuponesProgramados(this.idConductor);

            // request() builds the final URL, including idConductor, without sending it, so the
            // log shows the exact address.
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + oRetrofit.request().url().toString());

            // execute() blocks until the server answers or a timeout fires, so it needs a
            // background thread.
            retrofit2.Response<CuponesProgramadosResponse> oRetrofitResponse = oRetrofit.execute();
            // Only status 200 stores the body; for example, a 503 records "Error code:503".
            if (oRetrofitResponse.code() == 200) {
                setHttpResponseObject(oRetrofitResponse.body());
            } else {
                Log.e("Retrofit", "error code " + oRetrofitResponse.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + oRetrofitResponse.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as a timeout, becomes an ERROR_MSG holding its message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :" + e.getMessage());
        }
    }

}
