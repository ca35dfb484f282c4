/*
 * Fetches a company list from the GetEmpresasWithParadero endpoint and reports the server's
 * verdict. suConnectHttp sends one request with no body. It stores the decoded BeanGeneric on a
 * 200 reply and writes an ERROR_MSG otherwise. OnPostConnect converts the stored reply's id and
 * text into the result.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGetEmpresaWithParadero extends HttpRetrofit {
    private String respEntity;
    private Context ioContext;

    public HttpGetEmpresaWithParadero(Context poContext, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int IProcID) {
        super(poContext,
                poContext.getString(R.string.msg_descargando_informacion),
                poEnumTipActividad,
                IProcID);
        this.ioContext = poContext;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // With no stored reply nothing is written, so the error from suConnectHttp stays in place.
        if(getHttpResponseObject() != null){
            BeanGeneric httpResponseObject = (BeanGeneric) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(
                    httpResponseObject.getIdResultado()), httpResponseObject.getResultado());
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.sd_msg_fueracobertura));
            return false;
        }
        return true;
    }

    protected void suConnectHttp() {
        try {
            // Retrofit rejects a base URL without a trailing '/', hence the appended slash.
            String HOST = Util.fnGetUrlServer(ioContext) + "/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(HOST)
                    .client(okHttpClient)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);
            // The logged path is typed by hand and not taken from the call, so it must be kept in
            // step with the service interface.
            Log.i(HttpGetEmpresaWithParadero.this.getClass().getSimpleName(), "suConnectHttp URL: " + HOST + "api/empresa/GetEmpresasWithParadero");
            Call<BeanGeneric> call = service.GetEmpresasWithParadero();
            Response<BeanGeneric> response = call.execute();
            // Any status other than 200, including other 2xx codes such as 204, becomes 'Error
            // code:' followed by the number.
            if (response.code() == 200) {
                setHttpResponseObject(response.body());
            }else{
                Log.e("Retrofit", "error code "+response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error code:" + response.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error :" + e.getMessage());
        }
    }


}
