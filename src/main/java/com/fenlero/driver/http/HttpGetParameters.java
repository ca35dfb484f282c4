/*
 * Posts a JSON string to an address read from a properties file and stores the reply as a
 * BeanRespuesta. This class extends HttpRetrofit but sends with the Apache HttpClient.
 * OnPreConnect checks for signal, and OnConnect runs suConnectHttp. OnPostConnect marks the result
 * when a reply object was stored. No status code is checked, so any reply body that maps into a
 * BeanRespuesta is kept.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanRespuesta;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.device.SDPhone;

public class HttpGetParameters extends HttpRetrofit {
    /**
     * JSON text sent as the body exactly as given; it is not built or checked here.
     */
    private String ioJsonData;
    private String respEntity;
    private Context ioContext;

    public HttpGetParameters(Context poContext, String poJsonData, ConfiguracionLib.EnumTypeActivity poEnumTipActividad, int IProcID) {
        super(poContext,
                poContext.getString(R.string.msg_sincronizando_datos),
                poEnumTipActividad,
                IProcID);
        this.ioJsonData = poJsonData;
        this.ioContext = poContext;
    }

    @Override
    public void OnConnect() {
        suConnectHttp();
    }

    @Override
    public void OnPostConnect() {
        if(getHttpResponseObject() != null){
            // Only EnumServerResponse.get(2) and an empty message are set; the fields of the
            // stored BeanRespuesta are not read.
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(2),"");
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

    /**
     * Sets OK_NOMSG when a reply was stored, else ERROR_NOMSG with a resource message about
     * missing access to parameters.
     */
    protected void onPostExecute() {
        if(getHttpResponseObject() != null){
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.OK_NOMSG,"");
        } else {

            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,
                    ioContext.getString(R.string.msg_lo_sentimos_sin_acceso_parametros));
        }
    }

    protected void suConnectHttp() {
        try {

            HttpClient httpClient = new DefaultHttpClient();
            // The target is the URL_PARAMETROS_COMUNIDAD property, not the server URL from Util
            // that the Retrofit senders use.
            HttpPost httpPost = new HttpPost(pe.com.selnelia.util.Utilitario.fnReadParamProperty(ioContext, "URL_PARAMETROS_COMUNIDAD"));

            // The body is encoded as UTF-8 to match the charset declared in the content type set
            // below.
            StringEntity entity = new StringEntity(ioJsonData,
                    HTTP.UTF_8);

            Log.e("holi",httpPost.getURI().toString());
            entity.setContentType("application/json; charset=UTF-8");

            httpPost.setEntity(entity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // The whole body is read into a string whatever the status code, so an error reply is
            // parsed the same way as a normal one.
            respEntity = EntityUtils.toString(httpEntity);

            Log.v(getClass().getSimpleName(), "xxxxxxxrespEntityxxxxxxxxx" + respEntity);
            BeanRespuesta bean = new BeanRespuesta();
            // Whatever fromJson returns is stored, and OnPostConnect only checks it against null.
            bean = (BeanRespuesta) BeanMapper.fromJson(respEntity, BeanRespuesta.class);
            setHttpResponseObject(bean);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
            subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,
                    ioContext.getString(R.string.mp_disponible_zona_incoveniente));
        }
    }


}
