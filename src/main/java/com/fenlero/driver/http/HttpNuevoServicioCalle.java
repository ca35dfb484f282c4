/*
 * Creates a street service by sending a BeanServicioCalle and expects the server to answer with
 * the same bean type, carrying a result code and text. The flow has three steps. A coverage check
 * sets ERROR_MSG and refuses to connect. A blocking Retrofit call stores the body only on status
 * 200. OnPostConnect must follow the call, because it reads the stored bean and copies its id and
 * text into the result.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioCalle;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpNuevoServicioCalle extends HttpRetrofit {

    /**
     * Service bean from the constructor, sent through crearServiciCalle.
     */
    private BeanServicioCalle ioBean;

    public HttpNuevoServicioCalle(Context poContext, BeanServicioCalle poBean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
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
        // The cast requires the stored body to be a BeanServicioCalle, and it runs outside the try
        // block in suConnectHttp.
        BeanServicioCalle lsBeanGenerico = (BeanServicioCalle) getHttpResponseObject();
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

            Call lsCall = lsStLogicRetrofit.crearServiciCalle(ioBean);

            Log.i(getClass().getSimpleName(), "NuevoServicioConductor URL: " + lsCall.request().url().toString());

            Response poResponse = lsCall.execute();

            // A non-2xx status falls through without setting a result, which leaves the outcome to
            // the fallback in OnPostConnect.
            if (poResponse.isSuccessful()) {
                if (poResponse.code() == 200) { // 200 OK
                    setHttpResponseObject(poResponse.body());
                } else {
                    // Only 200 stores a body, so a reply of 202 becomes ERROR_MSG with "Error
                    // HTTP: 202".
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + poResponse.code());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            // For example, an unknown host produces ERROR_MSG with "Error HTTP: " plus the
            // exception message, which OnPostConnect then leaves in place.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
