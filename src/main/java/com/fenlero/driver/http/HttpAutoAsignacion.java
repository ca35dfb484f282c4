/*
 * Posts the BeanAsignacionQR request to the server through Retrofit and turns the reply into the
 * result id and message kept by the HttpRetrofit base. suConnectHttp runs the call synchronously
 * and stores the body as the response object on a 200. OnPostConnect then reads that object back
 * and copies its id and text into the result, so it only has something to read once suConnectHttp
 * has run. OnPreConnect refuses to connect when SDPhone reports no signal. ibErrorConexion carries
 * an exception from suConnectHttp to OnPostConnect, so the exception text is not replaced by the
 * no-data message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanAsignacionQR;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpAutoAsignacion extends HttpRetrofit {


    private BeanAsignacionQR ioBean;
    /**
     * Set to true only in the catch of suConnectHttp, and nothing in this class clears it, so it
     * stays true for the life of the instance.
     */
    private boolean ibErrorConexion;


    //region CONTRUCTORES

    public HttpAutoAsignacion(Context poContext, BeanAsignacionQR poBean,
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
        // There is no object when the call did not store one: a non-200 reply, an exception, or a
        // 200 with an empty body. All but the exception fall to the fixed no-data message below.
        BeanGeneric poBeanServicioCalif = (BeanGeneric) getHttpResponseObject();
        if (poBeanServicioCalif != null) {
            subSetHttpResponseIdMessage(
                    poBeanServicioCalif.getIdResultado(),
                    poBeanServicioCalif.getResultado());
        } else if (!ibErrorConexion) {
            // A 2xx reply other than 200 also ends here, because only an exception sets
            // ibErrorConexion, so the 'Error HTTP' message from suConnectHttp is replaced by this
            // text.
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

            // Retrofit rejects a base URL that does not end in '/', hence the appended slash.
            String vsURLServer = Util.fnGetUrlServer(ioContext)+"/";

            Log.i(getClass().getSimpleName(), "HttpAutoAsignacion -> poBeanAsignacionQR ENVIADO: [" + BeanMapper.toJson(ioBean) + "]");

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(vsURLServer)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            // Creating the Call sends nothing; request() below only builds the request so its URL
            // can be logged.
            Call<BeanGeneric> vcService = retrofit.create(STLogicRetrofit.class).asignacionQR(ioBean);

            Log.i(getClass().getSimpleName(), "AutoAsignacion URL: " + vcService.request().url().toString());

            Response<BeanGeneric> voResponse = vcService.execute();
            // Outside 200-299 nothing is stored or reported here, which leaves OnPostConnect to
            // set the no-data message.
            if (voResponse.isSuccessful()) {
                if (voResponse.code() == 200) {
                    setHttpResponseObject(voResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + voResponse.code());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + ex.getMessage());
            ibErrorConexion = true;
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + ex.getMessage());
        }
    }

}
