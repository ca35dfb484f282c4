/*
 * Sends a service state update to the web service and turns the reply into a result code and
 * message. OnPreConnect stops the request when the phone has no signal. OnConnect runs
 * suConnectHttp, which makes a blocking Retrofit call and stores a BeanServicio as the response
 * object after success, an HTTP error or an exception. OnPostConnect then reads that stored bean
 * to set the final code and text, so it relies on suConnectHttp having run first.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 * Http para WS - Sube estado de servicio
 * Sube estado de Reserva
 */
public class HttpActualizarEstado extends HttpRetrofit {

    /**
     * Request body sent to the state update endpoint, set once in the constructor.
     */
    private BeanServActEstadoWithUsers beanServActEstado;

    /*
     * Constructor
     */
    public HttpActualizarEstado(Context poContext, int process, BeanServActEstadoWithUsers bean,
                                ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad,
                process);
        // Kept for the later signal check, server URL lookup and string resources.
        this.ioContext = poContext;
        this.beanServActEstado = bean;
    }

    /*
     * Connect
     */
    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    /*
     * Post Connect
     */
    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            // The cast matches every object suConnectHttp stores, all of which are typed
            // BeanServicio.
            BeanServicio beanServicio = (BeanServicio) getHttpResponseObject();
            // Converts the bean's numeric idResultado back to the enum with EnumServerResponse.get
            // and sets it with the bean's text.
            this.subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(beanServicio.getIdResultado()),
                    beanServicio.getResultado());
        }
    }

    /*
     * Pre Connect
     */
    @Override
    public boolean OnPreConnect() {
        // Without signal the request is not made, and the out-of-coverage text becomes the result.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    /*
    * HTTP
    */
    protected void suConnectHttp() {
        // Fallback bean, filled only on an HTTP error or an exception, so that OnPostConnect still
        // finds a BeanServicio in those cases.
        BeanServicio beanResumen = new BeanServicio();
        try {
            String loUrlWebService = Util.fnGetUrlServer(ioContext);
            // A new Retrofit client is built for each request on the shared okHttpClient. The
            // trailing slash lets relative endpoint paths resolve under the server URL.
            STLogicRetrofit client = new Retrofit.Builder()
                    .baseUrl(loUrlWebService + "/")
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build()
                    .create(STLogicRetrofit.class);
            Log.e("JSON : ", BeanMapper.toJson(beanServActEstado));
            Call<BeanServicio> call = client.fnCallWMActualizarEstado(beanServActEstado);
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            // execute() blocks the calling thread until the reply arrives or an exception is
            // thrown.
            Response<BeanServicio> response = call.execute();
            if (response.isSuccessful()) {
                BeanServicio beanDisponibilidad = response.body();
                Log.i("Response", BeanMapper.toJson(beanDisponibilidad));
                setHttpResponseObject(beanDisponibilidad);
                subSetHttpResponseIdMessage(beanDisponibilidad.getIdResultado(), beanDisponibilidad.getResultado());
            }

            else {
                // On a non-2xx reply the body is not read. The stored bean carries ERROR_SERVER
                // and the retry text for OnPostConnect.
                Log.e("Retrofit", "error code " + response.code());
                beanResumen.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                beanResumen.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(beanResumen);
            }

        } catch (Exception loE) {
            loE.printStackTrace();
            // An exception with no message gets ERROR_NOMSG and the generic retry text. Otherwise
            // the exception's own message is passed through as the result text under ERROR_MSG.
            if (loE.getMessage() == null) {
                beanResumen.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                beanResumen.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                beanResumen.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                beanResumen.setResultado(loE.getMessage());
            }
            setHttpResponseObject(beanResumen);
        }
    }
}
