/*
 * Fetches a driver's rating report: a BeanConductor goes to the server and a
 * BeanReporteCalificacion comes back. OnPreConnect stops the request with ERROR_MSG when there is
 * no coverage. suConnectHttp makes a blocking Retrofit call and keeps the body as the response
 * object only for status 200; otherwise it records ERROR_MSG with the status or the exception
 * text. OnPostConnect reads that object, so it must run after the call. It turns the report's
 * result id into an EnumServerResponse and logs the report, or it sets a fixed no-data message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanReporteCalificacion;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpObtenerReporteDeCalificaciones extends HttpRetrofit {

    /**
     * Driver bean from the constructor, sent as the query through ObtenerReporteCalificacion.
     */
    private BeanConductor ioBean;

    public HttpObtenerReporteDeCalificaciones(Context poContext, BeanConductor poBean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int process) {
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
        // OnPostConnect leaves the stored report in place, so its data stays reachable through
        // getHttpResponseObject beyond the code and text set below.
        BeanReporteCalificacion lsReporteCalificacion = (BeanReporteCalificacion) getHttpResponseObject();
        if (lsReporteCalificacion!=null) {
            // The report's result id is mapped with EnumServerResponse.get before it is used,
            // whereas the BeanGeneric requests pass the id straight through.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(lsReporteCalificacion.getIdResultado()),lsReporteCalificacion.getResultado());
            Log.i(getClass().getSimpleName(), "Resultado--> Obetener Reporte Calificacion"+ BeanMapper.toJson(lsReporteCalificacion) + "]");
        } else if (getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG, "Servidor respondio: 'No se encontraron datos para Mostrar'");
            Log.i(getClass().getSimpleName(), "ERROR---> Obetener Reporte Calificacion");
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

            Log.i(getClass().getSimpleName(), "HttpObtenerReporteDeCalificaciones -> poBeanGeneric ENVIADO: [" + BeanMapper.toJson(ioBean) + "]");

            Call lsCall = lsStLogicRetrofit.ObtenerReporteCalificacion(ioBean);

            Log.i(getClass().getSimpleName(), "Obtener reporte Calificacion: " + lsCall.request().url().toString());

            Response poResponse = lsCall.execute();

            // A non-2xx reply sets nothing in this method, so OnPostConnect reports it through the
            // generic no-data message.
            if (poResponse.isSuccessful()) {
                if (poResponse.code() == 200) { // 200 OK
                    setHttpResponseObject(poResponse.body());
                } else {
                    subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + poResponse.code());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            // The exception text is appended as is; for example, an IOException with the message
            // "timeout" becomes "Error HTTP: timeout".
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
        }
    }
}
