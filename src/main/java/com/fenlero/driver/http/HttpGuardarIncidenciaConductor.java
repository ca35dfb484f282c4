/*
 * Posts a driver incident bean to the server and turns the reply into a result code and message.
 * OnPreConnect refuses to connect without coverage and sets ERROR_MSG. On a 200, suConnectHttp
 * stores the deserialized body as the response object. OnPostConnect must come after that call,
 * because it reads the stored object and copies its id and text into the result, or else falls
 * back to a fixed no-data message. ERROR_MSG marks that a specific error text was already set and
 * must not be overwritten.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioIncidencia;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGuardarIncidenciaConductor extends HttpRetrofit {

    /**
     * Incident payload from the constructor, sent unchanged through
     * fnCallGuardarIncidenciaConductor.
     */
    private BeanServicioIncidencia beanServicioIncidencia;

    public HttpGuardarIncidenciaConductor(Context poContext, BeanServicioIncidencia beanServicioIncidencia, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        this.beanServicioIncidencia = beanServicioIncidencia;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {

        // The stored object must be a BeanGeneric. It is null when nothing was stored, as after a
        // status outside 200–299, and then the fixed no-data message below is used unless an
        // error message was already set during the request.
        BeanGeneric resultado = (BeanGeneric) getHttpResponseObject();
        // The result code and text come from the server's own BeanGeneric, so a 200 reply can
        // still carry a server-side failure code.
        if (resultado!=null) {
            subSetHttpResponseIdMessage(resultado.getIdResultado(), resultado.getResultado());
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
            // A new Retrofit instance is built on every request, on the shared inherited
            // okHttpClient, with the base URL read again from Util each time.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(pcUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit lsStLogicRetrofit = retrofit.create(STLogicRetrofit.class);

            Log.i(getClass().getSimpleName(), "HttpEnviarFichaCovid -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(beanServicioIncidencia) + "]");

            Call lsCall = lsStLogicRetrofit.fnCallGuardarIncidenciaConductor(beanServicioIncidencia);

            Log.i(getClass().getSimpleName(), "enviarIndicencia URL: " + lsCall.request().url().toString());

            Response poResponse = lsCall.execute();

            if (poResponse.isSuccessful()) {
                if (poResponse.code() == 200) { // 200 OK
                    setHttpResponseObject(poResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + poResponse.code());
                }
            }

        } catch (Exception e) {
            // Any failure in building, logging or executing the call, including a body the
            // converter cannot read, ends here as ERROR_MSG.
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
