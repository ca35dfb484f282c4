/*
 * Loads a driver's coupon history through STLogicRetrofit.getCuponesHistorial and exposes the
 * outcome as a result code and message on the HttpRetrofit base. The task can be created from a
 * Context or from a Fragment; both keep ioContext for the signal check and the server URL.
 * OnPreConnect blocks the request without signal. OnConnect runs suConnectHttp, which executes the
 * query synchronously on a fresh 60-second-timeout client and stores the CuponesHistorialResponse
 * only on HTTP 200. OnPostConnect reads that object back, so its mapping depends on OnConnect
 * having stored something.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CuponesHistorialResponse;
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

public class HttpCuponesSosHistorial extends HttpRetrofit {
    /**
     * Driver id used as the query value for the history lookup.
     */
    private String idConductor;
    /**
     * The Context form passes mp_servicio_curso_loading as the loading message.
     */
    public HttpCuponesSosHistorial(Context poContext,
                            String idConductor,
                   ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                   int iCodigo) {
        super(poContext, poContext.getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, iCodigo);

        ioContext = poContext;
        this.idConductor = idConductor;
    }

    /**
     * In the Fragment form the loading text and ioContext come from the fragment's Context, which
     * is null when the fragment is detached. It passes false as the base class's extra flag,
     * unlike the cancel task's Fragment constructor, which passes true.
     */
    public HttpCuponesSosHistorial(Fragment poContext,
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
        // When no history object was stored, the error recorded earlier remains the result.
        if (getHttpResponseObject() != null) {
            CuponesHistorialResponse oResponse = (CuponesHistorialResponse) getHttpResponseObject();
            // Only the result id and message are mapped here; the history data itself stays in the
            // stored response object.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(oResponse.getIdResultado()), oResponse.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            // The no-coverage message is read from a resource through ioContext, so ioContext must
            // be non-null here.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        } else {
            return true;
        }
    }

    protected void suConnectHttp() {
        try {
            // The appended '/' meets Retrofit's rule that a base URL must end with a slash.
            String sServerUrl = Util.fnGetUrlServer(ioContext) + "/";

            // A per-call client with 60-second connect and read timeouts, separate from the
            // inherited okHttpClient.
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

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + sServerUrl + "/api/Cupones/cuponHistorial?idConductor=" + this.idConductor);

            STLogicRetrofit oInterfaceRetrofit = oRestAdapter.create(STLogicRetrofit.class);
            Call<CuponesHistorialResponse> oRetrofit = oInterfaceRetrofit.getCuponesHistorial(this.idConductor);

            // Logs the URL Retrofit resolved for this call, including the idConductor query,
            // before it is executed.
            Log.i(getClass().getSimpleName(), "guardarServicio URL: " + oRetrofit.request().url().toString());

            // Synchronous call: it blocks the thread until the reply or a timeout, so it must not
            // run on the main thread.
            retrofit2.Response<CuponesHistorialResponse> oRetrofitResponse = oRetrofit.execute();
            // Only 200 stores the body; for example, a 401 records "Error code:401" instead.
            if (oRetrofitResponse.code() == 200) {
                setHttpResponseObject(oRetrofitResponse.body());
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
