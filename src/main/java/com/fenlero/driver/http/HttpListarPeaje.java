/*
 * Requests toll data for the given BeanPeaje and leaves a BeanPeaje as the response object in each
 * branch of suConnectHttp, whether the server answered, refused or the call threw. OnPreConnect
 * aborts with ERROR_MSG when SDPhone finds no signal. On success, suConnectHttp stores the
 * server's bean and sets its code and text at once. On failure, it fills a local bean with an
 * error code and message. OnPostConnect then re-reads the stored bean and sets the result again,
 * converting its id through EnumServerResponse.get, so both the success and error paths surface
 * through the same step.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanPeaje;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpListarPeaje extends HttpRetrofit{
    /**
     * Query bean, logged as JSON and sent as is through fnListarPeaje.
     */
    private BeanPeaje beanpeaje;
    /**
     * Unlike the sibling requests, process is the second argument here, before the bean and the
     * activity type, and callers must pass the arguments in this order.
     */
    public HttpListarPeaje(Context poContext, int process, BeanPeaje beanpeaje, ConfiguracionLib.EnumTypeActivity poEnumTipActividad) {
        super(poContext, poContext.getString(R.string.ws_msg_conectando), poEnumTipActividad, process);
        ioContext = poContext;
        this.beanpeaje = beanpeaje;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // A null object can only arise if suConnectHttp did not run, since every branch there
        // stores a bean.
        if (getHttpResponseObject() != null){
            BeanPeaje respuesta = (BeanPeaje) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(respuesta.getIdResultado()), respuesta.getResultado());
        }
    }



    @Override
    public boolean OnPreConnect() {
        boolean lbSignal = true;

        //- Verificamos si cuenta con Cobertura:
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));

            lbSignal = false;
        }

        return lbSignal;
    }

    protected void suConnectHttp(){

        // Created up front so that the else branch and the catch can both fill and store the same
        // fallback object.
        BeanPeaje beanpeajeRespuesta = new BeanPeaje();

        try{
            String pcUrl = Util.fnGetUrlServer(ioContext)+ "/";
        Retrofit retrofit = new Retrofit.Builder().baseUrl(pcUrl).client(okHttpClient).addConverterFactory(SDGsonConverterFactory.create()).build();
        STLogicRetrofit lsStLogicRetrofit = retrofit.create(STLogicRetrofit.class);

         Log.e("JSON : ",BeanMapper.toJson(beanpeaje));
            Call lsCall = lsStLogicRetrofit.fnListarPeaje(beanpeaje);

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: "+lsCall.request().url().toString());
            Response lsResponse = lsCall.execute();
                // Any 2xx status with a body is accepted here, not only 200.
                if (lsResponse.isSuccessful() && lsResponse.body() != null) {

                        BeanPeaje beanpeajeBody = (BeanPeaje) lsResponse.body();
                        Log.i("Response", BeanMapper.toJson(beanpeajeBody));
                        setHttpResponseObject(beanpeajeBody);

                        // An empty body never reaches this line; it takes the error branch below.
                        subSetHttpResponseIdMessage(beanpeajeBody.getIdResultado(), beanpeajeBody.getResultado());

                } else {

                    Log.e("Retrofit", "error code "+lsResponse.code());
                    // A status such as 404 or 500, or a 2xx reply without a body, ends here with
                    // ERROR_SERVER and a generic try-again text.
                    beanpeajeRespuesta.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                    beanpeajeRespuesta.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    setHttpResponseObject(beanpeajeRespuesta);
                }

         }catch(Exception e){
            e.printStackTrace();

           // An exception created without detail text gets ERROR_NOMSG and the try-again text; any
           // other exception gets ERROR_MSG with its own message shown as is.
           if (e.getMessage() == null){
                beanpeajeRespuesta.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                beanpeajeRespuesta.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
           }else {
                beanpeajeRespuesta.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                beanpeajeRespuesta.setResultado(e.getMessage());
                }

                // Storing the fallback bean is what lets OnPostConnect report the error, because
                // the catch sets no result code itself.
                setHttpResponseObject(beanpeajeRespuesta);

        }
    }
}
