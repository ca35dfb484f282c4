/*
 * Validates a driver by plate against the server through the HttpRetrofit hooks OnPreConnect,
 * OnConnect and OnPostConnect. OnPreConnect records an out-of-coverage message and returns false
 * when there is no signal. OnConnect runs suConnectHttp, which calls wmValidarUsuarioPlaca with
 * either an activation code or an email and password, chosen by withCodeActivation, and stores the
 * BeanConductor reply. OnPostConnect then copies that bean's result id and text into the response
 * id and message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpValidarConductorPlaca extends HttpRetrofit {

    private Context ioContext;
    private BeanConductor conductor;
    /**
     * Selects the activation-code form of the call when true and the email-and-password form when
     * false.
     */
    private boolean withCodeActivation;

    public HttpValidarConductorPlaca(Context poContext,
                                     ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                                     int piTiempoEspera,
                                     BeanConductor conductor,
                                     boolean withCodeActivation) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, piTiempoEspera);
        this.ioContext = poContext;
        this.conductor = conductor;
        this.withCodeActivation = withCodeActivation;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Skipped when no response object is held, which keeps any error message that
        // suConnectHttp already set.
        if (getHttpResponseObject() != null) {
            BeanConductor ng = (BeanConductor) getHttpResponseObject();
            // The server's result id is converted to an EnumServerResponse value before it is
            // stored with the server's text.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(ng.getIdResultado()), ng.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }


    protected void suConnectHttp() {
        // Fallback reply, stored only when an exception is thrown, so that OnPostConnect still
        // finds a bean carrying an error id and message.
        BeanConductor connect = new BeanConductor();
        try {
            String lsUrlServer = Util.fnGetUrlServer(ioContext) + "/";
            // Uses the inherited okHttpClient rather than building a client for each call.
            Retrofit lsRetrofit = new Retrofit.Builder().baseUrl(lsUrlServer).client(okHttpClient).addConverterFactory(SDGsonConverterFactory.create()).build();
            //Defining the Retrofit using the interface
            STLogicRetrofit service = lsRetrofit.create(STLogicRetrofit.class);
            Call<BeanConductor> call;

            // phone: "" when missing, "-" when empty
            if (withCodeActivation) {
                // Activation form sends plate, phone, IMEI and activation code; a phone of
                // "987654321" is sent unchanged, while an empty one is sent as "-".
                call = service.wmValidarUsuarioPlaca(
                        conductor.getPlaca(),
                        conductor.getTelefonoMovil() != null ? (conductor.getTelefonoMovil().length() != 0 ? conductor.getTelefonoMovil() : "-") : "",
                        conductor.getCodigoIMEI(),
                        conductor.getActivacion()
                );
            } else {
                // Credential form sends email and password in place of the activation code.
                call = service.wmValidarUsuarioPlaca(
                        conductor.getPlaca(),
                        conductor.getTelefonoMovil() != null ? (conductor.getTelefonoMovil().length() != 0 ? conductor.getTelefonoMovil() : "-") : "",
                        conductor.getCodigoIMEI(),
                        conductor.getEmail(), conductor.getClave()
                );
            }

            String lsUrl = call.request().url().toString();
            Log.i(this.getClass().getSimpleName(), "suConnectHttp URL: " + lsUrl);


            Response<BeanConductor> lsBeanGenericRetrofit = call.execute();

            // A non-2xx reply stores no bean and records the status instead, so a 500 becomes
            // "Error code:500".
            if (lsBeanGenericRetrofit.isSuccessful()) {
                setHttpResponseObject(lsBeanGenericRetrofit.body());
            } else {
                Log.e("Retrofit", "error code " + lsBeanGenericRetrofit.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + lsBeanGenericRetrofit.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception with no message maps to ERROR_NOMSG with a retry prompt. Any other maps
            // to ERROR_SERVER with a default error text, and the exception's own message is never
            // shown.
            if (e.getMessage() == null) {
                connect.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                connect.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                connect.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                connect.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
            }
            setHttpResponseObject(connect);
        }
    }

}
