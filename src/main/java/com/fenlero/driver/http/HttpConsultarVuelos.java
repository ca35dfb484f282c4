/*
 * Posts the fixed Configuracion.JSON_FILTRO_VUELO body with Apache HttpClient rather than
 * Retrofit, while using the HttpRetrofit base for its result state. The URL comes from one of two
 * string resources, chosen by the Client checks. suConnectHttp stores the raw response text on a
 * 2xx reply or records ERROR_MSG. OnPostConnect then either keeps that error or reports
 * EnumServerResponse.get(2). OnPreConnect shows a toast when there is no signal, and sets no
 * result.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.util.Client;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.device.SDPhone;
import pe.com.selnelia.view.SDToast;

public class HttpConsultarVuelos extends HttpRetrofit {

    public HttpConsultarVuelos(Context poContext) {
        // The two-argument base constructor gets an empty loading message.
        super(poContext, "");
        ioContext = poContext;
    }

    //region IMPLEMENTS

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        // Reports EnumServerResponse.get(2) with an empty message unless suConnectHttp stored
        // an error.
        if (getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(2), "");
        }
    }

    @Override
    public boolean OnPreConnect() {
        if (!SDPhone.fnVerSignal(ioContext)) {
            // No result id or message is set on this path, unlike the other requests.
            SDToast.showToastCustom(ioContext, getContext().getString(R.string.msg_no_tiene_buena_senial));
            return false;
        } else {
            return true;
        }
    }
    //endregion IMPLEMENTS

    //region METODOS MIOS

    protected void onPostExecute() {
        // Sets OK_NOMSG with an empty message, and only when suConnectHttp stored a response
        // string.
        if (getHttpResponseObject() != null) {
            String voResultado = (String) getHttpResponseObject();
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG, "");
        }
    }

    protected void suConnectHttp() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost;
            // Either Client check selects url_vuelos_taxialo45; every other client posts to
            // url_vuelos.
            if (Client.isTaxiAlo45(ioContext) || Client.isMiTaxi(ioContext)) {
                httpPost = new HttpPost(getContext().getString(R.string.url_vuelos_taxialo45));
            } else {
                httpPost = new HttpPost(getContext().getString(R.string.url_vuelos));
            }
            // The body is encoded as UTF-8, and the content type header names the same charset.
            StringEntity params = new StringEntity(Configuracion.JSON_FILTRO_VUELO, "UTF-8");
            params.setContentType("application/json; charset=UTF-8");
            httpPost.setEntity(params);
            HttpResponse response = client.execute(httpPost);
            int viStatus = response.getStatusLine().getStatusCode();
            HttpEntity respEntity = response.getEntity();
            // The whole body is read as text; it is stored only when the HTTP status is 2xx.
            String responseString = EntityUtils.toString(respEntity);

            Log.v(getClass().getSimpleName(), "xxxxxxxrespEntityxxxxxxxxx" + responseString);
            // Example: a 404 is reported as 'Error HTTP: 404', while a 201 or 204 stores the text,
            // which may be empty.
            if (viStatus < 200 || viStatus >= 300) {
                subSetHttpResponseIdMessage(
                        ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                        "Error HTTP: " + viStatus);
            } else {
                setHttpResponseObject(responseString);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + ex.getMessage());
            subSetHttpResponseIdMessage(
                    ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    "Error HTTP: " + ex.getMessage());
        }
    }
    //endregion METODOS MIOS
}
