/*
 * Posts a BeanServicioCalif request and reports the server's own result id and message through the
 * HttpRetrofit base. suConnectHttp stores the body as the response object on a 200, and records
 * ERROR_MSG for another 2xx reply or an exception. OnPostConnect then reads that object and copies
 * its id and text. It uses no flag; it checks whether the stored id is already ERROR_MSG to decide
 * whether to keep an earlier error. OnPreConnect stops the call with a coverage message when
 * SDPhone reports no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioCalif;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCalificarCliente extends HttpRetrofit {


    /**
     * Sent unchanged as the request body, and serialized to JSON only for the log line.
     */
    private BeanServicioCalif ioBean;


    //region CONTRUCTORES

    public HttpCalificarCliente(Context poContext, BeanServicioCalif poBean,
                                ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int poBtnId) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, poBtnId);
        ioContext = poContext;
        ioBean = poBean;

    }

    //endregion CONTRUCTORES

    //region IMPLEMENTS

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // A missing object covers several cases: a non-2xx reply, an exception, or an empty 200
        // body. Unless suConnectHttp already reported an error, the result becomes ERROR_NOMSG
        // with the fixed no-data text.
        BeanServicioCalif poBeanServicioCalif = (BeanServicioCalif) getHttpResponseObject();
        if (poBeanServicioCalif != null) {
            subSetHttpResponseIdMessage(
                    poBeanServicioCalif.getIdResultado(),
                    poBeanServicioCalif.getResultado());
        } else if (getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Fuera de cobertura.");
            return false;
        } else {
            return true;
        }
    }
    //endregion IMPLEMENTS


    //region METODOS
    protected void suConnectHttp() {
        try {

            // The base URL comes from Util.fnGetUrlServer, and the slash is added because Retrofit
            // needs base URLs to end with '/'.
            String vsURLServer = Util.fnGetUrlServer(ioContext)+"/";

            Log.i(getClass().getSimpleName(), "HttpCalificarCliente -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(ioBean) + "]");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(vsURLServer)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            // The Call is typed on BeanServicioCalif, so the reply is parsed into the same bean
            // type that was sent.
            Call<BeanServicioCalif> vcService = retrofit.create(STLogicRetrofit.class).calificarCliente(ioBean);

            Log.i(getClass().getSimpleName(), "CalificarCliente URL: " + vcService.request().url().toString());

            // execute blocks the current thread until the server answers or an exception is
            // thrown; both outcomes are handled below.
            Response<BeanServicioCalif> voResponse = vcService.execute();
            // A non-2xx reply skips both branches and records nothing, so OnPostConnect later
            // turns it into ERROR_NOMSG.
            if (voResponse.isSuccessful()) {
                // Only 200 stores the body. Another 2xx, such as 204, reports its status.
                if (voResponse.code() == 200) {
                    setHttpResponseObject(voResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + voResponse.code());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + ex.getMessage());
            // This ERROR_MSG id is what OnPostConnect checks in order to keep this message.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + ex.getMessage());
        }
    }

}
