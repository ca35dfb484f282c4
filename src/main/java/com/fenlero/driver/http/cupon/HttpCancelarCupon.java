/*
 * Cancels a coupon on the server through the STLogicRetrofit cancelarCupon call and turns the
 * reply into a result code and message on the HttpRetrofit base. OnPreConnect stops the request
 * when SDPhone reports no signal and records an error message instead. OnConnect runs
 * suConnectHttp, which sends ioBean synchronously; on HTTP 200 it stores the parsed
 * CancelarCuponResponse, and on any other status or an exception it records ERROR_MSG.
 * OnPostConnect reads that stored object back, so it only gives a result after OnConnect has run.
 */
package com.fenlero.driver.http.cupon;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CancelarCuponRequest;
import com.fenlero.driver.bean.cupones.CancelarCuponResponse;
import com.fenlero.driver.http.HttpRetrofit;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Retrofit;

public class HttpCancelarCupon extends HttpRetrofit {

    /**
     * Request body passed to cancelarCupon; each constructor sets it once.
     */
    private CancelarCuponRequest ioBean;

    /**
     * Builds the task from an Android Context and passes the ws_msg_conectando text to the base as
     * its loading message. ioContext is kept for the signal check and the server URL lookup.
     */
    public HttpCancelarCupon(Context poContext,
                             CancelarCuponRequest poBean,
                             ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                             int iCodigo) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, iCodigo);

        ioContext = poContext;
        ioBean = poBean;
    }

    /**
     * Takes the loading text and ioContext from the fragment's Context and passes true as the base
     * class's extra flag. Fragment.getContext() is null while the fragment is detached, so the
     * getString call here needs an attached fragment.
     */
    public HttpCancelarCupon(Fragment poFragment,
                             CancelarCuponRequest poBean,
                             ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                             int iCodigo) {
        super(poFragment, poFragment.getContext().getString(R.string.mp_servicio_curso_loading), poEnumTipActividad, iCodigo, true);

        ioContext = poFragment.getContext();
        ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // When suConnectHttp stored no response object, nothing here replaces the error message
        // recorded earlier.
        if (getHttpResponseObject() != null) {
            CancelarCuponResponse oResponse = (CancelarCuponResponse) getHttpResponseObject();
            // The server's numeric idResultado goes through EnumServerResponse.get to pick the
            // result kind, and resultado becomes the message text.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(oResponse.getIdResultado()), oResponse.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // Without signal the request is never sent; the false return goes with the ERROR_MSG
        // message set just before it.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");
            return false;
        } else {
            return true;
        }
    }

    protected void suConnectHttp() {
        try {
            // Retrofit rejects a base URL that does not end in '/', so the slash is appended here
            // for the relative endpoint path to resolve under the server address.
            String sServerUrl = Util.fnGetUrlServer(ioContext) + "/";

            // Uses the inherited okHttpClient, whereas the coupon-list tasks below build their own
            // client with 60-second timeouts.
            Retrofit oRestAdapter = new Retrofit.Builder()
                    .baseUrl(sServerUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + sServerUrl + "api/Cupones/cancelarCupon");
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + BeanMapper.toJson(ioBean));

            STLogicRetrofit oInterfaceRetrofit = oRestAdapter.create(STLogicRetrofit.class);
            Call<CancelarCuponResponse> oResponse = oInterfaceRetrofit.cancelarCupon(ioBean);

            // execute() blocks the calling thread until the reply arrives, so Android needs this
            // to run off the main thread. Network and parsing failures are thrown and caught
            // below.
            retrofit2.Response<CancelarCuponResponse> oRetrofitResponse = oResponse.execute();

            // Only status 200 counts as success. Any other code, for example 404, records "Error
            // code:404" and leaves no response object for OnPostConnect.
            if (oRetrofitResponse.code() == 200) {
                setHttpResponseObject(oRetrofitResponse.body());
                Log.i(getClass().getSimpleName(), "Responce: " + oRetrofitResponse.body());
            } else {
                Log.e("Retrofit", "error code " + oRetrofitResponse.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + oRetrofitResponse.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures come back to the caller as ERROR_MSG plus the exception text rather than as
            // a thrown exception.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :" + e.getMessage());
        }

    }
}
