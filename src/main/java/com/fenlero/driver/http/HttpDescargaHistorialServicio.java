/*
 * Downloads a service history, with or without destinations, sending the values of a BeanGeneric,
 * and maps the BeanHistorialServicio reply to the HttpRetrofit result id and message.
 * ioDownloadDestinations picks the endpoint. ioHttpError links the two steps, so OnPostConnect
 * keeps the message a non-2xx reply recorded instead of replacing it with the no-data message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.retrofit.STLogicRetrofit;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.converter.SDGsonConverterFactory;
import pe.com.selnelia.util.device.SDPhone;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpDescargaHistorialServicio extends HttpRetrofit {


	private BeanGeneric ioBeanGeneric;
	/**
	 * Hides the inherited ioContext; every method here reads this copy, set in the constructor.
	 */
	private Context ioContext;
	private boolean ioDownloadDestinations;
	/**
	 * Set only for a non-2xx reply and reset at the start of each connect.
	 */
	private boolean ioHttpError;

	public HttpDescargaHistorialServicio(Context poContext ,BeanGeneric poBeanGeneric , boolean poDownloadDestinations, ConfiguracionLib.EnumTypeActivity poEnumTipActividad , int toHttpReference){
		super(poContext,  poContext.getString(R.string.ws_msg_conectando) ,poEnumTipActividad , toHttpReference);
		this.ioContext = poContext;
		this.ioBeanGeneric = poBeanGeneric;
		this.ioDownloadDestinations = poDownloadDestinations;
	}

	@Override
	public void OnConnect() {
		suConnectHttp();
	}

	protected void suConnectHttp() {
		try {
			// Reset first so a second run of the same object does not keep an earlier failure.
			this.ioHttpError = false;
			String tsUrlServer = Util.fnGetUrlServer(ioContext);
			String url = tsUrlServer+"/";
			
			Log.i(getClass().getSimpleName(),"HttpDescargaHistorialServicio -> poBeanGeneric ENVIADO: ["+BeanMapper.toJson(this.ioBeanGeneric)+"]");
					
			Retrofit retrofit = new Retrofit.Builder().baseUrl(url)
					.client(this.okHttpClient)
					.addConverterFactory(SDGsonConverterFactory.create())
					.build();
			
			STLogicRetrofit iwsl = retrofit
					.create(STLogicRetrofit.class);
			Call <BeanHistorialServicio> resultado = null;
			// Both endpoints receive only getValues() of the bean, not the bean itself.
			if (this.ioDownloadDestinations) {
				resultado = iwsl.getDescargaServicioHistorialDestinos(this.ioBeanGeneric.getValues());
			} else {
				resultado = iwsl.getDescargaServicioHistorial(this.ioBeanGeneric.getValues());
			}

			Log.i(getClass().getSimpleName(),"guardarServicio URL: " +  resultado.request().url().toString());
			Response<BeanHistorialServicio> response = resultado.execute();
			
			if (response.isSuccessful()) {
				// Only 200 stores the body. Another 2xx becomes an error message, and non-2xx
				// is reported with its HTTP status.
				if(response.code() == 200){
					this.setHttpResponseObject(response.body());
				}else{
					String tsMsgError = "Error HTTP: "+ response.code();
					subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, tsMsgError);
				}
			} else {
				this.ioHttpError = true;
				// Includes status and reason phrase, e.g. 'Error HTTP: 404 Not Found'.
				subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + response.code() + " " + response.message());
			}

		} catch (Exception e) {
			// Exceptions record ERROR_MSG with the exception text but leave ioHttpError false.
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Error: " + e.getMessage());
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG, "Error HTTP: " + e.getMessage());
		}
	}
	
	@Override
	public void OnPostConnect() {
		
		BeanHistorialServicio ioBeanResponse = (BeanHistorialServicio) getHttpResponseObject();
		if(ioBeanResponse != null){
			subSetHttpResponseIdMessage(ioBeanResponse.getIdResultado() , ioBeanResponse.getResultado());
		}else if(!ioHttpError){
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG,"Servidor respondio: 'No se encontraron datos para Mostrar'");

		}
	}

	@Override
	public boolean OnPreConnect() {
		// Returns false with ERROR_MSG 'Fuera de cobertura.' when the phone has no signal.
		if(!SDPhone.fnVerSignal(ioContext)){
			subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.ERROR_MSG,"Fuera de cobertura.");
			return false;
		}
		return true;
	}

	

}
