/*
 * Saves a driver service detail by sending a BeanServicioDet and reading back a BeanGeneric, whose
 * code and text become the result. OnPreConnect blocks the request with ERROR_MSG when there is no
 * coverage. suConnectHttp makes the blocking call and stores the body only for status 200;
 * otherwise it sets ERROR_MSG with the status or the exception text. OnPostConnect depends on that
 * stored object: it copies the server's code and text, or falls back to a fixed no-data message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpNuevoServicioConductor extends HttpRetrofit {

    /**
     * Service detail from the constructor, passed to guardarServicioConductor.
     */
    private BeanServicioDet ioBean;

    public HttpNuevoServicioConductor(Context poContext, BeanServicioDet poBean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // A null here means no body was stored, which happens after a non-2xx reply, a 2xx other
        // than 200, a 200 with no body, or an exception.
        BeanGeneric lsBeanGenerico = (BeanGeneric) getHttpResponseObject();
        if (lsBeanGenerico!=null) {
            subSetHttpResponseIdMessage(lsBeanGenerico.getIdResultado(), lsBeanGenerico.getResultado());
        } else if (getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        boolean lbSignal = true;

        //- Verificamos si cuenta con Cobertura:
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Fuera de cobertura.");

            lbSignal = false;
        }

        return lbSignal;
    }

    protected void suConnectHttp() {
        try {
            String pcUrl = Util.fnGetUrlServer(ioContext) + "/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(pcUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit lsStLogicRetrofit = retrofit.create(STLogicRetrofit.class);

            Log.i(getClass().getSimpleName(), "HttpNuevoServicioConductor -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(ioBean) + "]");

            Call lsCall = lsStLogicRetrofit.guardarServicioConductor(ioBean);

            Log.i(getClass().getSimpleName(), "NuevoServicioConductor URL: " + lsCall.request().url().toString());

            Response poResponse = lsCall.execute();

            if (poResponse.isSuccessful()) {
                // For example, 202 sets ERROR_MSG with "Error HTTP: 202" and stores nothing.
                if (poResponse.code() == 200) { // 200 OK
                    setHttpResponseObject(poResponse.body());
                } else {
                    // A non-2xx status skips both branches, so OnPostConnect reports it with the
                    // generic no-data message.
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + poResponse.code());
                }
            }

        } catch (Exception e) {
            // Any failure, including a body the converter cannot parse, ends here as ERROR_MSG
            // with the exception text.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
