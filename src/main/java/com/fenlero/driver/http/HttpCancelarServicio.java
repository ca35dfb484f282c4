/*
 * Posts a BeanServActEstado to the fnCancelarServicio call and reports the result id and message
 * that the server returns in the same bean type. suConnectHttp stores the body when the status is
 * exactly 200, and records ERROR_MSG with the code otherwise. OnPostConnect maps the stored bean's
 * numeric id through EnumServerResponse.get. When nothing was stored, OnPostConnect sets nothing,
 * so an earlier error message stands. OnPreConnect blocks the call with the sd_msg_fueracobertura
 * text when SDPhone reports no signal.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCancelarServicio extends HttpRetrofit {


    //region ATRIBUTOS

    private BeanServActEstado ioBeanServActEstado;

    //endregion ATRIBUTOS

    //region CONSTRUCTORES

    /**
     * Constructor
     *
     * @param poContext           Contexto
     * @param poEnumTipActivity   Tipo de avtividad
     * @param poIdBoton           Id de boton que lanza el proceso
     * @param poBeanServActEstado Servicio a cancelar
     */
    public HttpCancelarServicio(Context poContext,
                                ConfiguracionLib.EnumTypeActivity poEnumTipActivity,
                                int poIdBoton, BeanServActEstado poBeanServActEstado) {

        // The parameter order differs from the sibling classes, since the bean comes last. The
        // base gets the msg_descargando_informacion loading text.
        super(poContext, poContext.getString(R.string.msg_descargando_informacion), poEnumTipActivity, poIdBoton);
        ioContext = poContext;
        ioBeanServActEstado = poBeanServActEstado;

    }

    //endregion CONSTRUCTORES

    //region IMPLEMENTS
    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // With no stored object this does nothing. For example, after a 500 the 'Error code:500'
        // message from suConnectHttp is kept.
        if (getHttpResponseObject() != null) {
            BeanServActEstado vsRespuesta = (BeanServActEstado) getHttpResponseObject();

            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.get(vsRespuesta.getIdResultado()),
                    vsRespuesta.getResultado());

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

        try {

            String vsURLServer = Util.fnGetUrlServer(ioContext) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(vsURLServer)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();


            // The logged URL is the base plus a fixed path written here; it is not read from the
            // Call.
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + vsURLServer + "api/service/wmAnularServicio");
            Log.i(getClass().getSimpleName(), "BeanServActEstado - " +
                    "idServicio: " + ioBeanServActEstado.getIdServicio() +
                    " idConductor: " + ioBeanServActEstado.getIdConductor());

            Call<BeanServActEstado> vcService = retrofit.create(STLogicRetrofit.class).fnCancelarServicio(ioBeanServActEstado);

            Response<BeanServActEstado> voResponse = vcService.execute();

            // There is no isSuccessful check here. Only exactly 200 is stored, and any other code,
            // 204 included, becomes 'Error code:' plus the number.
            if (voResponse.code() == 200) {
                setHttpResponseObject(voResponse.body());
                Log.i(getClass().getSimpleName(), "Responce: " + voResponse.body());

            } else {
                Log.e("Retrofit", "error code " + voResponse.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error code:" + voResponse.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Covers network failures and conversion errors thrown by execute, and reports them
            // with the exception text.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error :" + e.getMessage());
        }


    }
    //endregion METODOS

}
