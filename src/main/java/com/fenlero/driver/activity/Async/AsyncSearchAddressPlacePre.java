/*
 * Turns a map camera position into street-address fields on a caller-supplied BeanLocationPlaces,
 * working on a background thread and then handing the same bean to a listener. It first asks the
 * Android Geocoder for up to 10 results and feeds one of them to getAddress. An empty Geocoder
 * list, or a first address line that is blank, "Unnamed Road" or numeric, switches to the server's
 * recuperarZona endpoint through obtenerZona. If the Geocoder throws, it fetches Google geocode
 * JSON instead, converts it to Address objects and uses the first one, with the same server
 * fallback. doInBackground must set latitud, longitud and cameraPosition before any helper runs,
 * because every helper reads them.
 */
package com.fenlero.driver.activity.Async;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.Gson;
import com.fenlero.driver.activity.listener.OnAsyncSearchAddressPlace;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanLocationPlaces;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.AddressNexus;
import com.fenlero.driver.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AsyncSearchAddressPlacePre  extends AsyncTask<CameraPosition, String, Boolean> {


    /**
     * Copied from the camera target in doInBackground and read by the lookups and by obtenerZona.
     */
    double  latitud                 = 0;
    double  longitud                = 0;
    String  tag                     = "Search_Place";
    /**
     * Mutated in place by the lookups and passed back unchanged in identity to the listener;
     * fields no lookup fills keep the caller's values.
     */
    private BeanLocationPlaces      ioBeanLocationPlaces;
    private OnAsyncSearchAddressPlace onAsyncSearchAddressPlace;
    /**
     * Kept so the web fallback can rebuild its request from the same target.
     */
    private CameraPosition cameraPosition=null;
    private Context ioContext;

    /**
     * <h1>AsyncSearchAddressPlacePre</h1>
     * <p><b>Description: </b>Constructor a implementar en la clase</p>
     *
     * @param poContext                     "this": Actividad desde donde sera enviado.
     * @param   onAsyncSearchAddressPlace      Clase de interface que sera implementada
     * @param poBeanLocationPlaces            Bean que contiene los datos enviados de la consulta
     */
    public AsyncSearchAddressPlacePre(Context poContext, OnAsyncSearchAddressPlace onAsyncSearchAddressPlace, BeanLocationPlaces poBeanLocationPlaces){
        this.ioContext          = poContext;
        this.ioBeanLocationPlaces = poBeanLocationPlaces;
        this.onAsyncSearchAddressPlace = onAsyncSearchAddressPlace;
    }


    @Override
    protected Boolean doInBackground(CameraPosition... params) {

        // Only the first CameraPosition is used; calling execute() with none throws
        // ArrayIndexOutOfBoundsException on the background thread.
        cameraPosition = params[0];
        latitud = cameraPosition.target.latitude;
        longitud = cameraPosition.target.longitude;

        // Every lookup, including the fallbacks, runs synchronously inside this call, so the bean
        // is in its final state when it returns.
        subConsultarGeocoder();

        // Always true, and onPostExecute ignores the value.
        return  true;
    }


    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // Called whether or not any lookup succeeded, so the listener must check the bean's fields
        // itself.
        onAsyncSearchAddressPlace.onAsyncSearchAddressPlace(ioBeanLocationPlaces);
    }

    /*************************************************
     * Func'    :   debug_printAddres
     * Desc'    :   imprime lista de objetos tipo Address
     ************************************************/
    private void debug_printAddres(List<Address> addressList){
        for (int i = 0 ; i < addressList.size(); i++){
            System.out.println(addressList.get(i));
        }
    }

    private void getAddress(Address address){

        // Only the first address line is used; splitDirecction keeps the text before the first
        // comma, e.g. "Calle 5 100, Centro, Ciudad" gives "Calle 5 100".
        String strLine =  address.getAddressLine(0);//El 0 por fines de selección
        //Eliminar al obtener las coordenadas ("unnamed Road").
        String str = splitDirecction (strLine);

        // Rejected lines go to the server lookup: blank text, "Unnamed Road" in any case, or
        // anything Double.parseDouble accepts such as "123" or "12.5".
        if(str.trim().isEmpty() || str.equalsIgnoreCase("Unnamed Road") || isNumeric(str)){
            obtenerZona(latitud,longitud);
        }else{
            // Collapses a doubled "##" to a single "#".
            ioBeanLocationPlaces.setmAddress(splitDirecction(strLine).replace("##","#"));
            // splitDirecction turns a null locality into "", so setmAddressDesc never receives
            // null here.
            ioBeanLocationPlaces.setmAddressDesc(splitDirecction(address.getLocality()));

            // The street number defaults to "" when the Geocoder gives none.
            String var = address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare() ;
            ioBeanLocationPlaces.setmNumber(var);
        }

    }

    /**
     * OBTENER DIRECCION DESDE EL BEAN GENERICO DEL SERVIDOR
     */
    private void getAddressGeneric(BeanGeneric beanGeneric){

        // getValue() must be non-null; otherwise the NullPointerException is caught in obtenerZona
        // and the bean stays unchanged. For "Jr. Lima 45, Centro" the address is "Jr. Lima 45" and
        // the description is "Centro".
        String[] arrayDirecciones = beanGeneric.getValue().split(",");

        // Guards against a value made only of commas, which split(",") turns into an empty array.
        if(arrayDirecciones.length > 0){
            ioBeanLocationPlaces.setmAddress(arrayDirecciones[0].trim());
            ioBeanLocationPlaces.setmAddressDesc(arrayDirecciones.length > 1 ? arrayDirecciones[1].trim() : "");

            // On this path the number is fixed at "0" rather than taken from the response.
            ioBeanLocationPlaces.setmNumber("0");
        }

    }

    /**
     * OBTENER LA DIRECCION DE LAS COORDENADAS CON GOOGLE (RETORNO JSON)
     */
    @Deprecated
    private JSONObject getLocationInfo(CameraPosition cam)
    {

        HttpPost httppost;
        HttpClient httpclient = null;
        InputStream stream = null;
        StringBuilder stringBuilder = new StringBuilder();

        try {

            // The URL_GOOGLE_MAPS property is concatenated directly with the path, so it must end
            // in "/".
            String address = pe.com.selnelia.util.Utilitario.fnReadParamProperty(ioContext, "URL_GOOGLE_MAPS") + "maps/api/geocode/json?latlng="+cam.target.latitude+","+cam.target.longitude;

            httppost = new HttpPost(address);
            httpclient = new DefaultHttpClient();
            stringBuilder = new StringBuilder();

            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            stream = entity.getContent();
            // Reads the body until read() returns -1, appending each value as a char.
            int b;
            while ((b = stream.read()) != -1)
            {
                stringBuilder.append((char) b);
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        } finally {
            // Runs on success and on failure alike, releasing the stream and the client's
            // connections.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }

        // If the request failed, the text is empty or invalid JSON, and the JSONException leaves
        // this empty object. subConsultarGeocoderWEB then cannot find "results" and returns an
        // empty list, which leads to obtenerZona.
        JSONObject jsonObject = new JSONObject();

        String responseStatus = stringBuilder.toString();
        final double origenLatitude = cam.target.latitude;
        final double origenLongitude = cam.target.longitude;

        try {
            jsonObject = new JSONObject(responseStatus);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }


    /**********************************************
     * Desc    :   Devuelve si una cadena es numerica
     * in      :   -String str   : cadena a evaluar
     * out     :   true / false
     *********************************************/
    private boolean isNumeric(String str) {
        try {
            // Both NumberFormatException for text and NullPointerException for null are caught
            // below, so either case counts as not numeric.
            Double d = Double.parseDouble(str);

        } catch (Exception e) {
            return false;
        }
        return true;
    }



    /**
     * SE LLAMA AL SERVICIO DE GEOCODER EN EL SERVIDOR
     */
    private void obtenerZona(final double lat, final double lng){

        Call       ioRequest;
        Retrofit   iioRetrofit;
        STLogicRetrofit ioSTLogicRetrofit;
        Response<BeanGeneric> ioResponse;
        BeanGeneric beanGeneric;

        try {

            //Url del Servidor
            String urlServer = Util.fnGetUrlServer(ioContext) + "/";

            //Llamada
            iioRetrofit = new Retrofit.Builder()
                    .baseUrl(urlServer)
                    .addConverterFactory(SDGsonConverterFactory.create())
                    .build();

            //Envio de peticion a servidor
            ioSTLogicRetrofit   = iioRetrofit.create(STLogicRetrofit.class);

            //Obteniendo respuesta
            ioRequest  = ioSTLogicRetrofit.recuperarZona(lat,lng);

            Log.i(   tag, "URL: " + ioRequest.request().url().toString());

            // A synchronous call, acceptable here because the whole chain runs inside
            // doInBackground.
            ioResponse = ioRequest.execute();

            //Si esta entre el rango de respuestas http correctas
            if ( ioResponse.isSuccessful() ){

                // Only status 200 is processed; any other 2xx code leaves the bean unchanged.
                if (ioResponse.code() == 200){

                    beanGeneric = (BeanGeneric) ioResponse.body();

                    // A 200 response with no body is skipped and leaves the bean unchanged.
                    if(beanGeneric != null){
                        getAddressGeneric(beanGeneric);
                    }

                }

            }

        } catch (Exception e) {
            // Failures are swallowed, so this fallback either fills the bean or leaves it
            // untouched, and never throws to its callers.
            e.printStackTrace();
        }
    }



    /**
     * EXTRAE LA DIRECCION PURA DE LA ENTIDAD
     */
    private String splitDirecction(String direccion){

        // A null input is treated as "", so the method returns "" for it.
        if( direccion==null )   direccion = "";
        String arrayDireccionCompleta [] = direccion.split(",");
        direccion = arrayDireccionCompleta[0];//La primera posicion viene con la direccion

        return direccion;
    }

    /**
     * RETORNA ARRAY DE LA DIRECCION SEPARADA POR COMAS
     */
    private String[] splitDirecctionArray(String direccion){

        if( direccion==null )   direccion = "";
        String arrayDireccionCompleta [] = direccion.split(",");

        return arrayDireccionCompleta;
    }

    /**************************************************************
     * Func'    :   subConsultarGeocoder
     * Desc'    :   Consulta geocoder para devolver address con
     *              especificacion de puntos
     * Desc'    :   Transformación de Geocoder coordenadas en dirección
     ************************************************************/
    private void subConsultarGeocoder() {
        List <Address> ls_Address = null;
        try {
            Log.e(tag,"## CONSULTA GEOCODER");
            // Results are localized to the device's default locale.
            Geocoder  GC = new Geocoder(this.ioContext, Locale.getDefault());

            // Can throw IOException when the geocoding service is unavailable, which sends control
            // to the web fallback below.
            ls_Address = GC.getFromLocation(latitud, longitud, 10);

            //OBTENER LISTA EN GSON
            List<AddressNexus> arrayNexusAddress = new ArrayList<>();
            for (Address direcciones:ls_Address) {
                arrayNexusAddress.add(new AddressNexus(direcciones));
            }
            Gson gson = new Gson();
            String arrayJsonNexus = gson.toJson(arrayNexusAddress);

            String strJson = BeanMapper.toJson(ls_Address);
            Log.d(tag, strJson);
            String mensaje = "NATIVO lat:"+latitud
                    +" long: "+longitud
                    +" json : "+arrayJsonNexus;

            if (!ls_Address.isEmpty()){

                Address objAddress = null;

                // Picks index 0 for a single result and index 1 for two or more, e.g. with 3
                // results it uses the second.
                if(ls_Address.size() == 1) {
                    objAddress = ls_Address.get(0);
                }else if( ls_Address.size() > 1 ){
                    objAddress = ls_Address.get(1);
                }

                String strJson0 = BeanMapper.toJson(objAddress);
                Log.d(tag, strJson0);
                // getAddress may itself fall through to obtenerZona if the chosen line is
                // rejected.
                getAddress(objAddress);

            } else {
                // An empty Geocoder list goes straight to the server lookup.
                obtenerZona(latitud,longitud);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(tag ,"ERROR GEOCODER Exception" + e.getMessage());
            Log.e(tag ,"POOL AQUI TA DEMORANDO WE TnT");
            //Si falla el geocoder nativo se consulta la web
            try {
                Log.e(tag,"## CONSULTA WEB");
                // The web fallback reuses the stored cameraPosition and uses only the first
                // converted result.
                List<Address> ls_AddressWEB = subConsultarGeocoderWEB(getLocationInfo(cameraPosition));
                if (!ls_AddressWEB.isEmpty()){
                    getAddress(ls_AddressWEB.get(0));
                }else{
                    obtenerZona(latitud,longitud);
                }
            } catch (Exception e1) {
                // If the web fallback also throws, the bean is left as it was and the listener
                // still receives it.
                e1.printStackTrace();
                Log.e(tag,"ERROR WEB Exception" + e1.getMessage());
            }
        }


    }

    /**
     * CONSULTA UN GEOCODER POR URL, REEMPLAZANDO @COORDENADA POR LATITUD,LONGITUD
     */
    private BeanGeneric subConsultarGeocoderNexus(String urlGeocoder) {

        StringBuilder stringBuilder = new StringBuilder();
        HttpURLConnection connection = null;

        try {
            String url = urlGeocoder.replace("@COORDENADA", latitud + "," + longitud);
            Log.i(tag, "URL: coordenada =" + url);
            connection = (HttpURLConnection) new URL(url).openConnection();

            InputStreamReader reader = new InputStreamReader(connection.getInputStream());
            int b;
            while ((b = reader.read()) != -1)
            {
                stringBuilder.append((char) b);
            }

            return BeanMapper.fromJson(stringBuilder.toString(), BeanGeneric.class);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }




    /**************************************************************
     * Func'    :   subConsultarGeocoderWEB
     * Desc'    :   Consulta direccion con parametros HTTP para
     * :   devolver address con especificacion de puntos
     * :   transfomacion a Address
     * Estructura: results[i].geometry.location (lat, lng) y
     *             results[i].address_components[0..2].short_name
     *             (numero, calle, localidad)
     ************************************************************/
    @Deprecated
    private List<Address> subConsultarGeocoderWEB(JSONObject ioJson) {

        // Starts empty, so any failure below still returns a usable, possibly empty, list.
        List<Address> addressList = new ArrayList <>();
        JSONArray ioJsonArray=null;

        try {
            // A missing "results" key throws here, and the outer catch returns the empty list.
            ioJsonArray = (JSONArray) ioJson.get("results");

            for (int i = 0; i < ioJsonArray.length(); i++) {

                // Each result has its own catch, so a malformed entry is skipped while later ones
                // are still converted.
                try {
                    Double lng = ioJsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                    Double lat = ioJsonArray.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat");

                    //call_number
                    String call_number  = ioJsonArray.getJSONObject(i).getJSONArray("address_components").getJSONObject(0).getString("short_name");
                    String route           = ioJsonArray.getJSONObject(i).getJSONArray("address_components").getJSONObject(1).getString("short_name");
                    String locality        = ioJsonArray.getJSONObject(i).getJSONArray("address_components").getJSONObject(2).getString("short_name");

                    Address address = new Address(Locale.getDefault());
                    address.setLatitude(lat);
                    address.setLongitude(lng);
                    // Builds "route number", e.g. "Av. Sol" and "250" give "Av. Sol 250"; this has
                    // no comma, so getAddress keeps it whole.
                    address.setAddressLine(0, route + " " + call_number);
                    address.setLocality(locality);
                    // Stored as subThoroughfare so getAddress copies it into the bean as the
                    // street number.
                    address.setSubThoroughfare(call_number);

                    addressList.add(address);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressList;
    }

}
