/*
 * Fetches places from the service whose base URL is read from the "URL_PLACES" property, sending
 * the caller's map as request parameters through IServicePlace.getPlaces. When there is no signal,
 * OnPreConnect returns false and records an out-of-coverage ERROR_MSG. OnConnect runs the blocking
 * Retrofit call in suConnectHttp, which stores the body only on HTTP 200. OnPostConnect then sets
 * a success status when a body is present. Failures are recorded as an ERROR_MSG status with a
 * message rather than thrown.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.R;
import com.fenlero.driver.retrofit.IServicePlace;

import java.util.HashMap;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpGetPlaces extends HttpConexion {

    private Context ioContext;
    private HashMap<String, String> mapParamsRequest;

    public HttpGetPlaces(Context poClass, HashMap<String, String> mapParamsRequest, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId, boolean poMuestraProgress) {
        super(poClass, "Obteniendo lugares", poEnumTipActividad, pcId, poMuestraProgress);
        ioContext = poClass;
        this.mapParamsRequest = mapParamsRequest;
    }

    public HttpGetPlaces(Fragment poClass, HashMap<String, String> mapParamsRequest, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int pcId, boolean poMuestraProgress) {
        super(poClass, "Obteniendo lugares", poEnumTipActividad, pcId, poMuestraProgress);
        // The fragment must be attached at this point, since getContext() returns null otherwise
        // and the stored context is used later in OnPreConnect and suConnectHttp.
        ioContext = poClass.getContext();
        this.mapParamsRequest = mapParamsRequest;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // A null response object means suConnectHttp stored nothing, so the error status it
        // recorded is left in place.
        if (getHttpResponseObject() != null) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(2), "");
        }
    }

    @Override
    public boolean OnPreConnect() {
        boolean blnRpta = true;
        if (!SDPhone.fnVerSignal(ioContext)) {

            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, ioContext.getString(R.string.sd_msg_fueracobertura));
            blnRpta = false;
        }
        return blnRpta;
    }

    protected void suConnectHttp() {

        try {

            // Retrofit rejects a base URL that does not end in "/", so the property value must end
            // with one; otherwise build() throws and the catch records the generic address error.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(pe.com.selnelia.util.Utilitario.fnReadParamProperty(ioContext, "URL_PLACES"))
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            Call call = retrofit.create(IServicePlace.class).getPlaces(mapParamsRequest);
            Log.i(getClass().getSimpleName(), "suConnectHttp URL: " + call.request().url().toString());

            // Respuesta del ws
            Response response = call.execute();

            // Only exactly 200 counts as success; a 201 or 404 goes to the else branch, giving for
            // example "Error code:404".
            if (response.code() == 200) {
                setHttpResponseObject(response.body());
            } else {
                Log.e("Retrofit", "error code " + response.code());
                subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error code:" + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Lo sentimos, no se pudo obtener direccion");
        }
    }

}
