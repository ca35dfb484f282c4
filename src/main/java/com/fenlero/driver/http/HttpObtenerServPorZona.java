/*
 * Fetches zone or stop (paradero) listings and their services, choosing one Retrofit endpoint from
 * two inputs: the query kind and the current process key. OnPreConnect stops the request when the
 * phone has no signal. OnConnect runs the blocking request, and OnPostConnect turns the stored
 * BeanDisponiblesPorZonas into a server-response code and message. Every path through
 * suConnectHttp, including HTTP errors and caught exceptions, ends by storing a
 * BeanDisponiblesPorZonas for OnPostConnect to read.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActServiciosDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpObtenerServPorZona extends HttpRetrofit {
    /**
     * Request body sent unchanged to whichever endpoint the switch selects, and logged as JSON
     * just before the call.
     */
    private BeanGeneric beanGeneric;
    private Context ioContext;
    /**
     * Picks the endpoint family in suConnectHttp: the full list, one zone or stop, or the detailed
     * services of one.
     */
    private TypeQuery tipoConsulta;
    /**
     * Compared with ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO to choose the stop
     * variant over the zone variant. A null value makes the equals call throw, and the catch block
     * turns that into an error response.
     */
    private String currentProcess;
    /**
     * Each constant maps to two endpoints in suConnectHttp, one for stops and one for zones.
     */
    public enum TypeQuery {
        TODOS,
        UNA_ZONA_ESPECIFICA,
        LISTAR_SERVICIOS_DE_ZONA
    }

    public HttpObtenerServPorZona(Context poContext, int process, BeanGeneric bean, ConfiguracionLib.EnumTypeActivity poEnumTipActividad,
                                  TypeQuery tipoConsulta, String currentProcess) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        beanGeneric = bean;
        this.tipoConsulta = tipoConsulta;
        this.currentProcess = currentProcess;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if (getHttpResponseObject() != null) {
            BeanDisponiblesPorZonas response = (BeanDisponiblesPorZonas)getHttpResponseObject();
            // The code is rebuilt from the stored bean's id through EnumServerResponse.get, so
            // HTTP failures and exceptions reach the same reporting path as a parsed reply.
            EnumServerResponse enumServer = EnumServerResponse.get(((BeanDisponiblesPorZonas) getHttpResponseObject()).getIdResultado());
            subSetHttpResponseIdMessage(enumServer, response.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        // With no signal, no request is attempted: the out-of-coverage text is recorded as
        // ERROR_MSG and false is returned.
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        // Fallback bean that is filled and stored only on an HTTP failure or an exception; on
        // success the parsed body is stored instead.
        BeanDisponiblesPorZonas response = new BeanDisponiblesPorZonas();
        try {
            String loUrl;
            Log.e("CURRENT_PROCESS", currentProcess);
            // The trailing slash lets the server address serve as a Retrofit base URL, so relative
            // endpoint paths resolve beneath it.
            loUrl = Util.fnGetUrlServer(ioContext) + "/";
            Retrofit loRestAdapter = new Retrofit.Builder()
                    .baseUrl(loUrl)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();
            STLogicRetrofit stService = loRestAdapter.create(STLogicRetrofit.class);
            // If tipoConsulta is null, the switch itself throws NullPointerException, which the
            // catch block reports as an error.
            Call loRetrofitCall = null;
            Log.e("JSON : ", BeanMapper.toJson(beanGeneric));
            switch (tipoConsulta) {
                case TODOS:
                    if(currentProcess.equals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO)){
                        loRetrofitCall = stService.fnCallWMListarParadero(beanGeneric);
                    }else {
                        loRetrofitCall = stService.fnCallWMListarZonas(beanGeneric);
                    }
                    break;
                case UNA_ZONA_ESPECIFICA:
                    if (currentProcess.equals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO)){
                        loRetrofitCall = stService.fnCallWMListarServiciosPorParadero(beanGeneric);
                    }else {
                        loRetrofitCall = stService.fnCallWMListarServiciosPorZonas(beanGeneric);
                    }
                    break;
                case LISTAR_SERVICIOS_DE_ZONA:
                    if (currentProcess.equals(ActServiciosDisponiblesPorZonas.KEY_PROCESS_PARADERO)){
                        loRetrofitCall = stService.fnCallWMListarDetalleServiciosPorParadero(beanGeneric);
                    }else {
                        loRetrofitCall = stService.fnCallWMListarDetalleServiciosPorZonas(beanGeneric);
                    }
                    break;
            }
            // request() builds the request without sending it, so the final URL can be logged
            // before execute.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + loRetrofitCall.request().url().toString());
            // execute is synchronous, so the calling thread blocks until a reply or an exception
            // arrives.
            Response loResponse = loRetrofitCall.execute();
            if (loResponse.isSuccessful()) {
                BeanDisponiblesPorZonas loBody = (BeanDisponiblesPorZonas) loResponse.body();
                setHttpResponseObject(loBody);
                // A successful body sets the code and message here as well as being stored, and
                // OnPostConnect sets them again from the same bean.
                subSetHttpResponseIdMessage(loBody.getIdResultado(), loBody.getResultado());
            }else {
                Log.e("Retrofit", "error code " + loResponse.code());
                // Any non-2xx status becomes ERROR_SERVER with the generic retry text. The status
                // code itself goes only to the log.
                response.setIdResultado(EnumServerResponse.ERROR_SERVER.getValue());
                response.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(response);
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            // An exception with no message gets ERROR_NOMSG and the generic text. Otherwise its
            // message is shown verbatim under ERROR_MSG.
            if (loException.getMessage() == null) {
                response.setIdResultado(EnumServerResponse.ERROR_NOMSG.getValue());
                response.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                response.setIdResultado(EnumServerResponse.ERROR_MSG.getValue());
                response.setResultado(loException.getMessage());
            }
            setHttpResponseObject(response);
        }
    }
}
