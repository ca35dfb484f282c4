/*
 * Fetches driving routes between two coordinates from a directions service on an AsyncTask worker
 * thread and hands the parsed DirectionResult to a callback on the main thread. doInBackground
 * only calls subConnectHttp, which writes HTTP, I/O and JSON failures into the result's status
 * text instead of throwing. onPostExecute then calls the success callback for status 'OK'. For any
 * other status it calls the error callback with the status text.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.retrofit.STLogicRetrofit;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpDirectionPoints extends AsyncTask<String, Void, DirectionResult> {

	private Context ioContext;
	private DirectionRequest ioDirectionRequest;
	/**
	 * May be null; then the result is only logged.
	 */
	private IHttpDirectionCallBack ioCallBack;
	
	public HttpDirectionPoints(Context poContext ,DirectionRequest poDirectionRequest , IHttpDirectionCallBack poCallBack) {
		super();
		this.ioDirectionRequest = poDirectionRequest;
		this.ioCallBack = poCallBack;
		this.ioContext = poContext;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected DirectionResult doInBackground(String... params) {
		return subConnectHttp();
	}

	@Override
	protected void onPostExecute(DirectionResult result) {
		super.onPostExecute(result);
		if (ioCallBack == null) {
			Log.e(getClass().getSimpleName(), "CallBack not implement, please Implement, response message : "+ result.status);
			return;
		}
		// Compared in upper case, so 'ok' also counts as success.
		String tsStatus = result.status.toUpperCase();
		if(tsStatus.equals("OK")){ // No hubo error en la respuesta del servidor
			ioCallBack.onCompleteRequestDirectionPoints(result);
		}else{
			ioCallBack.onErrorRequestDirectionPoints(result.status);
		}
	}
	
	protected DirectionResult subConnectHttp() {
		// Starts empty so the error branches can set status on it; a parsed body replaces it.
		DirectionResult result = new DirectionResult();
		try {
			// Instancia Retrofit e Interface
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.readTimeout(120, TimeUnit.SECONDS)
		        .connectTimeout(120, TimeUnit.SECONDS)
		        .build();
			// Uses its own client with 120-second connect and read timeouts, and a base URL read
			// from the URL_GOOGLE_MAPS property, not the HttpRetrofit client.
			Retrofit retrofit = new Retrofit.Builder().baseUrl(pe.com.selnelia.util.Utilitario.fnReadParamProperty(ioContext, "URL_GOOGLE_MAPS"))
					.client(okHttpClient)
					.addConverterFactory(SDGsonConverterFactory.create())
					.build();

			STLogicRetrofit iwsl = retrofit.create(STLogicRetrofit.class);

			// Parametros de Consulta
			HashMap<String, String> params = new HashMap<String, String>();
			// Retrofit builds the request lazily from its arguments at the first request() or
			// execute(), so the entries put into this same map below are read then. The map must
			// be filled before the logging line that calls request().
			Call<ResponseBody> resultado = iwsl.getDirectionString(params);
			params.put("alternatives", "true");
			params.put("mode", "driving");
			params.put("units", "metric");
			params.put("sensor", "true");
			// Coordinates go as 'lat,lng', e.g. '-12.05,-77.03'.
			params.put("origin", ioDirectionRequest.latitudOrigen+","+ioDirectionRequest.longitudOrigen);
			params.put("destination", ioDirectionRequest.latitudDestino+","+ioDirectionRequest.longitudDestino);
			params.put("key", ioContext.getString(R.string.google_maps_key_rute));

			Log.i(getClass().getSimpleName(), "URL:[" + retrofit.baseUrl() + "maps/api/directions/json]");
			// La clave de la API no se escribe en el log
			Log.i(getClass().getSimpleName(), "URL RESPONSE:[" + resultado.request().url().newBuilder().removeAllQueryParameters("key").build().toString()+ "]");

			Log.i(getClass().getSimpleName(), "URL RESPONSE:[" + resultado.request().url().newBuilder().removeAllQueryParameters("key").build().toString()+ "]");
			Response<ResponseBody> response = resultado.execute();
			if (!response.isSuccessful()) {
				// For example '404 - Not Found'; a null message is replaced by a fixed text.
				result.status = response.code() + " - " + (response.message() != null ? response.message() : "Sin mensaje de error");
				return result;
			} else if (response.code() == 200) {

				// string() reads the whole body into memory and closes it.
				String resJson = response.body().string();
				Log.i(getClass().getSimpleName(), "resJson:[" + resJson+ "]");

				try {
					result = new Gson().fromJson(resJson,DirectionResult.class);
				} catch (JsonParseException e) {
					Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
					result = null;
				}
				// Unparseable JSON and a reply without status both become a fixed error status, so
				// onPostExecute never reads a null status from this path.
				if (result == null || result.status == null) {
					result = new DirectionResult();
					result.status = "Error : respuesta no valida";
					return result;
				}


			} else {
				// A 2xx other than 200, such as 204, is reported in the same code-and-message
				// form.
				result.status = response.code() + " - " + (response.message() != null ? response.message() : "Sin mensaje de error");
				return result;
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
			result.status = "Error : " + e.getMessage();
			e.printStackTrace();
			return result;
		}
		// Logging is wrapped so a serialization failure cannot lose the result.
		try{
			Log.i(getClass().getSimpleName(), "resultado[" + BeanMapper.toJson(result)+ "]");
		}catch(Exception e){
			e.printStackTrace();
			Log.i(getClass().getSimpleName(), "excepcion[" + e.getMessage()+ "]");
		}
		return result;
	}

	
}
