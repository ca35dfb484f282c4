/*
 * Sends a temperature bean to the web service and reports the outcome as a code and message.
 * suConnectHttp stores the reply body only for HTTP 200. Other 2xx codes and exceptions set an
 * error message directly, and non-2xx replies set nothing. OnPostConnect uses the stored bean when
 * there is one; otherwise it writes a no-data message, unless ibErrorConexion shows that an
 * exception was already reported.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanTemperatura;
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
 * Http para WS -
 * Actualiza temperatura
 */
public class HttpActualizarTemperatura extends HttpRetrofit {

    /**
     * Temperature payload sent on each request, set once in the constructor.
     */
    private BeanTemperatura ioBean;

    /**
     * True when the last connection attempt ended with an exception.
     */
    private boolean ibErrorConexion;

    /*
     * Constructor
     */
    public HttpActualizarTemperatura(final Context poContext, final BeanTemperatura poBean,
                                     final ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
        super(poContext,
                poContext.getString(R.string.ws_msg_conectando),
                poEnumTipActividad, process);
        // Kept for the signal check and the server URL lookup.
        this.ioContext = poContext;
        this.ioBean = poBean;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // The object is null after a non-200 reply or an exception. After a non-200 reply the else
        // branch overrides any earlier message with ERROR_NOMSG and the no-data text.
        BeanTemperatura response = (BeanTemperatura) getHttpResponseObject();
        if (response != null) {
            // The code and text in the reply bean become the result as received.
            subSetHttpResponseIdMessage(response.getIdResultado(), response.getResultado());

        } else if (!ibErrorConexion) {
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    "Servidor respondio: 'No se encontraron datos para Mostrar'");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            // Uses a fixed Spanish text here rather than the coverage string resource used by the
            // other requests.
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Fuera de cobertura.");
            return false;
        }
        return true;
    }

    /*
     * Conexion con Retrofit
     */
    protected void suConnectHttp() {
        // Reset on each run so that an earlier failure does not suppress the no-data message of a
        // later attempt.
        ibErrorConexion = false;
        try {
            String loUrlWebService = Util.fnGetUrlServer(ioContext);
            STLogicRetrofit client = new Retrofit.Builder()
                    .baseUrl(loUrlWebService + "/")
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build()
                    .create(STLogicRetrofit.class);

            String request = "HttpActualizarTemperatura -> poBeanGeneric ENVIADO: [" +
                    BeanMapper.toJson(ioBean) +
                    "]";
            Log.i(getClass().getSimpleName(), request);

            Call<BeanTemperatura> call = client.actualizarTemperatura(ioBean);
            Log.i(getClass().getSimpleName(), "actualizarTemperatura URL: " + call.request().url().toString());

            // Blocks the calling thread until the reply arrives or an exception is thrown.
            Response<BeanTemperatura> response = call.execute();
            if (response.isSuccessful()) {
                // isSuccessful covers codes 200 to 299, and only 200 stores the body. For example,
                // 204 goes to default and sets "Error HTTP: 204" instead. Codes outside that range
                // skip this block entirely.
                switch (response.code()) {
                    case 200:
                        setHttpResponseObject(response.body());
                        break;
                    default:
                        this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                                "Error HTTP: " + response.code());
                        break;
                }
            }

        } catch (Exception loE) {
            loE.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + loE.getMessage());
            // No bean is stored here; the flag keeps OnPostConnect from replacing this message.
            ibErrorConexion = true;
            // The exception's own message is appended, so a null message yields "Error HTTP:
            // null".
            this.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + loE.getMessage());
        }
    }

}
