/*
 * Posts a whole BeanGeneric to getDescargaServicioHistorial and maps the BeanGeneric reply to the
 * HttpRetrofit result id and message. OnConnect stores a 200 body as the response object.
 * OnPostConnect reads it back, and any missing body, whatever the cause, ends as ERROR_NOMSG.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpDescargaHistorialServicioGanancia extends HttpRetrofit {


	private BeanGeneric ioBeanGeneric;
	/**
	 * Hides the inherited ioContext; the methods here read this copy.
	 */
	private Context ioContext;
	
	public HttpDescargaHistorialServicioGanancia(Context poContext ,BeanGeneric poBeanGeneric , ConfiguracionLib.EnumTypeActivity poEnumTipActividad , int toHttpReference){
		super(poContext,  poContext.getString(R.string.ws_msg_conectando) ,poEnumTipActividad , toHttpReference);
		this.ioContext = poContext;
		this.ioBeanGeneric = poBeanGeneric;
	}

	@Override
	public void OnConnect() {
		suConnectHttp();
	}

	protected void suConnectHttp() {
		try {
			String tsUrlServer = Util.fnGetUrlServer(ioContext);
			// Trailing '/' because Retrofit requires the base URL to end with one.
			String url = tsUrlServer + "/";

			Log.i(getClass().getSimpleName(),"HttpDescargaHistorialServicioGanancia -> poBeanGeneric ENVIADO: ["+BeanMapper.toJson(this.ioBeanGeneric)+"]");
					
			Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
					.client(this.okHttpClient)
					.addConverterFactory(SDGsonConverterFactory.create())
					.build();
			
			STLogicRetrofit iwsl = retrofit
					.create(STLogicRetrofit.class);
			// Unlike the history download that sends getValues(), this passes the whole bean.
			Call<BeanGeneric> resultado = iwsl.getDescargaServicioHistorial(this.ioBeanGeneric);
			
			Log.i(getClass().getSimpleName(),"HttpDescargaHistorialServicioGanancia URL: " +  resultado.request().url().toString());
			Response<BeanGeneric> response = resultado.execute();
			
			// Has no else: a non-2xx reply records nothing here and leaves the response object
			// unset.
			if (response.isSuccessful()) {
				if(response.code() == 200){
					this.setHttpResponseObject(response.body());
				}else{
					String tsMsgError = "Error HTTP: "+ response.code();
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, tsMsgError);
				}
			}

		} catch (Exception e) {
			// Failures record ERROR_MSG with the exception text, which OnPostConnect then replaces
			// because no body was stored.
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
		}
	}
	
	@Override
	public void OnPostConnect() {
		
		BeanGeneric ioBeanResponse = (BeanGeneric) getHttpResponseObject();
		if(ioBeanResponse != null){
			subSetHttpResponseIdMessage(ioBeanResponse.getIdResultado() , ioBeanResponse.getResultado());
		}else{
			// Reached for any null body, including after an exception or an HTTP error, so those
			// end as ERROR_NOMSG with the no-data text.
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,"Servidor respondio: 'No se encontraron datos para Mostrar'");

		}
	}

	@Override
	public boolean OnPreConnect() {
		// Returns false with ERROR_MSG 'Fuera de cobertura.' when there is no signal.
		if(!SDPhone.fnVerSignal(ioContext)){
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,"Fuera de cobertura.");
			return false;
		}
		return true;
	}

	

}
