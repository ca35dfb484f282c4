/*
 * Asks the server whether a service has finished by sending a BeanVerificarTerminoServicio through
 * fnCallWMVerificarTerminoServicio, using the HttpRetrofit hooks OnPreConnect, OnConnect and
 * OnPostConnect. suConnectHttp stores the reply bean and sets the response id and message from it
 * straight away. OnPostConnect then sets them again from the stored bean, after converting the id
 * to an EnumServerResponse. If nothing is stored, OnPostConnect sets a generic apology instead.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpVerificarTerminoServicio extends HttpRetrofit {

    private BeanVerificarTerminoServicio beanVerificarTerminoServicio;

    public HttpVerificarTerminoServicio(Context poContext,
                                        BeanVerificarTerminoServicio beanVerificarTerminoServicio,
                                        ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                                        int piTiempoEspera) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, piTiempoEspera);
        // Sets the inherited context field, so the signal check and the string lookups use the
        // caller's context.
        this.ioContext = poContext;
        this.beanVerificarTerminoServicio = beanVerificarTerminoServicio;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The catch in suConnectHttp always stores a bean, so the else branch runs only when
        // neither a reply nor a fallback was stored.
        if (getHttpResponseObject() != null) {
            BeanVerificarTerminoServicio request = (BeanVerificarTerminoServicio) getHttpResponseObject();
            Log.e("HttpVerTerminoServicio", "Resultado : " + request.getResultado());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(request.getIdResultado()), request.getResultado());
        } else {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, ioContext.getString(R.string.msg_lo_sentimos));
        }
    }

    @Override
    public boolean OnPreConnect() {
        // With no signal, an out-of-coverage message is recorded and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Fallback bean, filled and stored only when the request throws.
        BeanVerificarTerminoServicio connect = new BeanVerificarTerminoServicio();
        try {

            String lsUrlServer = Util.fnGetUrlServer(ioContext) + "/";
            // The logged path is written out by hand here and is not read from the Retrofit
            // request.
            Log.e(this.getClass().getSimpleName(), "suConnectHttp URL: " + lsUrlServer + "api/service/wmVerificarTerminoServicio");
            Retrofit lsRetrofit = new Retrofit.Builder().baseUrl(lsUrlServer).client(okHttpClient).addConverterFactory(SDGsonConverterFactory.create()).build();

            Log.e(this.getClass().getSimpleName(), "Request = " + BeanMapper.toJson(beanVerificarTerminoServicio));

            // The reply body is used whatever the HTTP status, because isSuccessful is not
            // consulted here.
            Response<BeanVerificarTerminoServicio> response = lsRetrofit
                        .create(STLogicRetrofit.class)
                        .fnCallWMVerificarTerminoServicio(beanVerificarTerminoServicio).execute();
            Log.i("Response", BeanMapper.toJson(response.body()));

            setHttpResponseObject(response.body());
            subSetHttpResponseIdMessage(response.body().getIdResultado(), response.body().getResultado());

        } catch (Exception e) {
            // An exception with no message becomes ERROR_NOMSG with a retry prompt; otherwise
            // ERROR_MSG stores the exception's own message as the result text.
            if (e.getMessage() == null) {
                connect.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                connect.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                connect.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                connect.setResultado(e.getMessage());
            }
            setHttpResponseObject(connect);
            e.printStackTrace();
        }
    }
}
