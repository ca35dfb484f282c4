/*
 * Sends service details to the web service and records the resulting code and message. The
 * endpoint depends on whether the configured client matches ALO_TAXI. suConnectHttp stores a
 * BeanResumenServicio after a successful reply or an exception, but after an HTTP error it only
 * sets a message and stores nothing. In that case OnPostConnect falls into its null branch and
 * sets ERROR_NOMSG with the apology text.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/*
 * Http para WS - Actualiza Servicio
 */
public class HttpActualizarServicio extends HttpRetrofit {

    /**
     * Request body for both update endpoints, set once in the constructor.
     */
    private BeanServicioDetWithUsers beanServicioDet;

    /*
     * Constructor
     */
    public HttpActualizarServicio(Context poContext, BeanServicioDetWithUsers beanServicioDet, ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                                  int process) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad, process);
        // Kept for the signal check, the client lookup, the server URL and the string resources.
        this.ioContext = poContext;
        this.beanServicioDet = beanServicioDet;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            // Every object stored by suConnectHttp is a BeanResumenServicio, so this cast matches
            // it.
            BeanResumenServicio beanDisponibilidad = (BeanResumenServicio) getHttpResponseObject();
            Log.e("HttpMethodPaymentGet", "Resultado : " + beanDisponibilidad.getResultado());
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(beanDisponibilidad.getIdResultado()),
                    beanDisponibilidad.getResultado());
        } else {
            // Reached when no object was stored, for example after a non-2xx reply.
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    this.getContext().getString(R.string.msg_lo_sentimos));
        }
    }

    /*
     * Pre Connect
     */
    @Override
    public boolean OnPreConnect() {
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
        // Filled only in the catch block; a non-2xx reply leaves it unused.
        BeanResumenServicio resumenServicio = new BeanResumenServicio();
        try {
            String loUrlWebService = Util.fnGetUrlServer(ioContext);
            STLogicRetrofit client = new Retrofit.Builder()
                    .baseUrl(loUrlWebService + "/")
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build()
                    .create(STLogicRetrofit.class);
            Call<BeanResumenServicio> call;
            // ALO_TAXI clients use the X2 variant of the update call and every other client uses
            // the standard one. Both take the same bean and return BeanResumenServicio.
            if (UtilClient.fnIfClient(ioContext, Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ioContext))) {
                call = client.fnCallWMActualizarServicioX2(beanServicioDet);
            } else {
                call = client.fnCallWMActualizarServicio(beanServicioDet);
            }

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());
            // Blocks the calling thread until the reply arrives or an exception is thrown.
            Response<BeanResumenServicio> response = call.execute();

            if (response.isSuccessful()) {
                BeanResumenServicio beanHttpResponseBean = response.body();
                Log.i("Response", BeanMapper.toJson(beanHttpResponseBean));
                this.setHttpResponseObject(beanHttpResponseBean);
                this.subSetHttpResponseIdMessage(beanHttpResponseBean.getIdResultado(), beanHttpResponseBean.getResultado());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                // Only a message is set here, with the numeric HTTP code, such as "Error
                // code:500". No object is stored, so OnPostConnect's null branch runs next.
                this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + response.code());
            }

        } catch (Exception loE) {
            loE.printStackTrace();
            // An exception with a message does not pass that message on. It is logged, and the
            // zone-inconvenience string becomes the result text instead.
            if (loE.getMessage() == null) {
                resumenServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                resumenServicio.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));

            } else {
                resumenServicio.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                Log.e(getClass().getSimpleName(), "error " + loE.getMessage());
                resumenServicio.setResultado(ioContext.getString(R.string.mp_disponible_zona_incoveniente));
            }
            this.setHttpResponseObject(resumenServicio);
        }

    }
}
