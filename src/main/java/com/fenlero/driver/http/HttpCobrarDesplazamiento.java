/*
 * Posts a BeanServicioOferta through the CobrarDesplazamiento call and reports the result id and
 * message through the HttpRetrofit base. Unlike its siblings, suConnectHttp stores an object on
 * failures as well. A non-2xx reply or an exception is packed into a BeanServicio with an
 * EnumServerResponse value and a message. A success stores the HttpResponseBean body and sets the
 * result at once. OnPostConnect then maps the stored object's id through EnumServerResponse.get
 * and sets the result again. OnPreConnect blocks the call when SDPhone reports no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCobrarDesplazamiento extends HttpRetrofit {
    private BeanServicioOferta beanRequest;

    /**
     * The parameter order is context, button id, bean, activity type. The bean is kept in
     * beanRequest as the request body.
     */
    public HttpCobrarDesplazamiento(Context context, int poIdBoton, BeanServicioOferta obj,
                                    ConfiguracionLib.EnumTypeActivity poEnumTipoActividad) {
        super(context, context.getString(R.string.ws_msg_conectando), poEnumTipoActividad, poIdBoton);
        ioContext = context;
        beanRequest = obj;
    }

    //region IMPLEMENTS

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // For a success this repeats the result already set in suConnectHttp, now with the id
        // mapped through EnumServerResponse.get.
        if (getHttpResponseObject() != null) {
            HttpResponseBean vcHttpResponseBean = (HttpResponseBean) getHttpResponseObject();
            subSetHttpResponseIdMessage(
                    ConfiguracionLib
                            .EnumServerResponse
                            .get(vcHttpResponseBean.getIdResultado()),
                    vcHttpResponseBean.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        } else {
            return true;
        }
    }
    //endregion IMPLEMENTS

    //region METODOS

    protected void suConnectHttp() {
        // Created before the try so that both the non-2xx branch and the catch can fill it and
        // store it.
        BeanServicio voBeanResponseGeneric = new BeanServicio();
        try {

            String vsURLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(vsURLServer)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit vcServices = retrofit.create(STLogicRetrofit.class);

            Log.e("CobrarDesplazamiento : ", BeanMapper.toJson(beanRequest));
            Call<HttpResponseBean> vcService = vcServices.CobrarDesplazamiento(beanRequest);

            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + vcService.request().url().toString());

            Response<HttpResponseBean> voResponse = vcService.execute();
            if (voResponse.isSuccessful()) {
                // An empty 2xx body makes this null. getIdResultado below then throws, and the
                // catch stores its own bean in its place.
                HttpResponseBean vcHttpResponseBean = voResponse.body();
                Log.i("Response", BeanMapper.toJson(vcHttpResponseBean));

                setHttpResponseObject(vcHttpResponseBean);
                subSetHttpResponseIdMessage(
                        vcHttpResponseBean.getIdResultado(),
                        vcHttpResponseBean.getResultado());
            } else {
                Log.e("Retrofit", "error code " + voResponse.code());
                voBeanResponseGeneric.setIdResultado(
                        ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                voBeanResponseGeneric.setResultado(
                        ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                setHttpResponseObject(voBeanResponseGeneric);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Example: an exception with no message gives ERROR_NOMSG and the retry text, while
            // one with the message 'timeout' gives ERROR_MSG and 'timeout'.
            if (ex.getMessage() == null) {
                voBeanResponseGeneric.setIdResultado(
                        ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                voBeanResponseGeneric.setResultado(
                        ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
            } else {
                voBeanResponseGeneric.setIdResultado(
                        ConfiguracionLib.EnumServerResponse.ERROR_MSG.getValue());
                voBeanResponseGeneric.setResultado(ex.getMessage());
            }
            setHttpResponseObject(voBeanResponseGeneric);
        }
    }

}
