/*
 * Sends one service-detail bean to the guardarServicio endpoint and turns the reply into the
 * HttpRetrofit result id and message. OnPreConnect returns false when the phone has no signal.
 * OnConnect runs the blocking call and stores a 200 body as the response object, and OnPostConnect
 * reads that object back to copy the server's result id and text.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpCrearServicio extends HttpRetrofit {


	private BeanServicioDet ioBean;
	
	public HttpCrearServicio(Context poContext ,BeanServicioDet ioBean , ConfiguracionLib.EnumTypeActivity poEnumTipActividad , int toHttpReference){
		super(poContext,  poContext.getString(R.string.ws_msg_conectando) ,poEnumTipActividad ,  toHttpReference);
		this.ioContext = poContext;
		this.ioBean = ioBean;
	}

	@Override
	public void OnConnect() {
		suConnectHttp();
	}

	protected void suConnectHttp() {
		try {
			String tsUrlServer = Util.fnGetUrlServer(ioContext);
			// Retrofit requires a base URL ending in '/', so one is appended to the configured
			// server address.
			String url = tsUrlServer+"/";
			
			Log.i(getClass().getSimpleName(),"HttpDescargaHistorialServicio -> poBeanGeneric ENVIADO: ["+BeanMapper.toJson(this.ioBean)+"]");
					
			// A new Retrofit is built per request on the inherited okHttpClient.
			Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
					.client(this.okHttpClient)
					.addConverterFactory(SDGsonConverterFactory.create())
					.build();
			
			STLogicRetrofit iwsl = retrofit
					.create(STLogicRetrofit.class);
			Call<BeanGeneric> resultado = iwsl.guardarServicio(this.ioBean);
			
			Log.i(getClass().getSimpleName(),"guardarServicio URL: " +  resultado.request().url().toString());
			// execute() blocks, so this must run off the Android main thread.
			Response<BeanGeneric> response = resultado.execute();
			
			if (response.isSuccessful()) {
				// isSuccessful() accepts any 2xx, but only 200 stores a body. Another 2xx becomes
				// an error message, and a non-2xx response is recorded as an error below.
				if(response.code() == 200){
					this.setHttpResponseObject(response.body());
				}else{
					String tsMsgError = "Error HTTP: "+ response.code();
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, tsMsgError);
				}
			} else {
				String tsMsgError = "Error HTTP: "+ response.code();
				subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, tsMsgError);
			}

		} catch (Exception e) {
			// Network errors, timeouts and conversion failures all become ERROR_MSG with the
			// exception text.
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
		}
	}
	
	@Override
	public void OnPostConnect() {
		
		// A body that was never stored reads as null and is reported as "no data", unless an error
		// message was recorded during the request.
		BeanGeneric ioBeanResponse = (BeanGeneric) getHttpResponseObject();
		if(ioBeanResponse != null){
			// The server's own result id and text replace whatever was recorded during the
			// request.
			subSetHttpResponseIdMessage(ioBeanResponse.getIdResultado() , ioBeanResponse.getResultado());
		}else if(getIdHttpResultado() != ConfiguracionLib.EnumServerResponse.ERROR_MSG){
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,"Servidor respondio: 'No se encontraron datos para Mostrar'");

		}
	}

	@Override
	public boolean OnPreConnect() {
		// Returns false and records ERROR_MSG 'Fuera de cobertura.' when the phone has no signal.
		if(!SDPhone.fnVerSignal(ioContext)){
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,"Fuera de cobertura.");
			return false;
		}
		return true;
	}

	

}
