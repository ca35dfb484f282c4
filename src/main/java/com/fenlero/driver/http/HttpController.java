/*
 * Retries a screen's failed server request on the other server. fnVolverConsultarPorErrorServidor
 * flips the driver's backup-server flag at once through subVerificarUseServer. After a one-second
 * timer it stores that flag with DaoMaestros, starts the push service, and calls the screen's own
 * request method, chosen by the context's class and a process code. An unknown screen or code does
 * nothing, and the timer lives in one static field. getHttpStatus pulls the HTTP status out of an
 * error string so subShowDialogGcmError can put it in front of a dialog message.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActHistorialServicios;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.activity.ActPerfilConductor;
import com.fenlero.driver.activity.ActResumenServicio;
import com.fenlero.driver.activity.ActResumenServicioFinal;
import com.fenlero.driver.activity.ActServiciosPreAsig;
import com.fenlero.driver.dao.DaoMaestros;

import java.util.HashMap;
import java.util.Map;

import pe.com.selnelia.view.dialog.SDDialog;

public class HttpController {

	private static String TAG = "[HttpController]";
	/**
	 * Holds only the latest timer; each call overwrites the reference and nothing here cancels it.
	 */
	private static CountDownTimer countDownTimer;
	
	/**
	 * Passes frag -1, which matches neither ActMensajes branch, so through this overload that
	 * screen's process 1 retries nothing.
	 */
	public static void fnVolverConsultarPorErrorServidor(final Context ioContext , final int process) {
		fnVolverConsultarPorErrorServidor(ioContext, process ,-1);
	}
	
	public static void fnVolverConsultarPorErrorServidor(final Context ioContext , final int process , final int frag) {
		Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> ioContext: " + ioContext);
		Log.w(TAG, "[fnVolverConsultarPorErrorServidor]-> process: " + process);
		// The flag is toggled now, before the delay; the returned new value is what onFinish
		// persists.
		final boolean isServerBackUp = subVerificarUseServer(ioContext);
		// Total and interval are both 1000 ms, so onTick does nothing useful and the retry runs
		// once in onFinish, about one second later.
		countDownTimer = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				
				// The flag is persisted and the push service started before any retry is
				// dispatched.
				subUsarServerBackUp(isServerBackUp ,ioContext);
				
				// process identifica la peticion que se vuelve a ejecutar en cada pantalla
				if(ioContext instanceof ActFragPosicionActual){
					// Codes 1, 2 and 4 each rerun one request; any other code falls through and
					// nothing happens.
					switch (process) {
						case 1:
							((ActFragPosicionActual) ioContext).subHttpObtenerVersionApp();
							break;
							
						case 2:
							((ActFragPosicionActual) ioContext).subHttpDescargarMaestros();
							break;
						
						case 4:
							((ActFragPosicionActual) ioContext).subHttpVerificarEstadoServicio();
							break;
					}
				}else if(ioContext instanceof ActMensajes){
					switch (process) {
					case 1:
						
						// frag picks which message request to rerun; any value other than 0 or 1
						// reruns nothing.
						if(frag == 0){
							//Cuando se envian mensajes desde el fragmento de inicio
							((ActMensajes) ioContext).subHttpEnviarMensaje();
						}else if (frag == 1){
							//Cuando se envian mensaje desde las respuestas
							((ActMensajes) ioContext).subHttpResponderMensaje();
						}
						
						break;
					}
				}else if(ioContext instanceof ActFragServicioCurso){
					// The process code doubles as the state passed to subHttpActualizarEstado, so
					// only 4, 5, 6 and 14 are retried.
					switch (process) {
					case 4:
						((ActFragServicioCurso) ioContext).subHttpActualizarEstado(4);
						break;
					case 6:
						((ActFragServicioCurso) ioContext).subHttpActualizarEstado(6);
						break;
					case 5:
						((ActFragServicioCurso) ioContext).subHttpActualizarEstado(5);
						break;
					case 14:
						((ActFragServicioCurso) ioContext).subHttpActualizarEstado(14);
						break;
					}
				}else if(ioContext instanceof ActHistorialServicios){
					switch (process) {
					case 1:
						((ActHistorialServicios) ioContext).subHttpDescargaHistorialServicio();
						break;
					}
				}else if(ioContext instanceof ActOfertas){
					switch (process) {
					case 1:
						((ActOfertas) ioContext).subHttpAsignarServicio();
						break;
					}
				}else if(ioContext instanceof ActPerfilConductor){
					switch (process) {
					case 1:
						((ActPerfilConductor) ioContext).subHttpObtenerDatosConductor();
						break;
					}
				}else if(ioContext instanceof ActResumenServicio){
					switch (process) {
					case 1:
						((ActResumenServicio) ioContext).subHttpActualizarDestino();
						break;
					case 2:
						((ActResumenServicio) ioContext).subHttpGuardarNuevoDestino();
						break;
					case 4:
						((ActResumenServicio) ioContext).subHttpActualizarEstadoContacto();
						break;
					}
				}else if(ioContext instanceof ActResumenServicioFinal){
					switch (process) {
					case 1:
						((ActResumenServicioFinal) ioContext).subHttpActualizarServicio();
						break;
					case 7:
						((ActResumenServicioFinal) ioContext).subHttpObtenerTipoPagoPorEmpresa();
						break;
					case 3:
						((ActResumenServicioFinal) ioContext).subHttpVerificarTerminoServicio();
						break;
					case 5:
						((ActResumenServicioFinal) ioContext).subHttpActualizarTipoPago();
						break;
					case 21:
						((ActResumenServicioFinal) ioContext).subHttpActualizarDestino();
						break;
					}
				}else if(ioContext instanceof ActServiciosPreAsig){
					switch (process) {
					case 1:
						((ActServiciosPreAsig) ioContext).subHttpServiciosPreAsig();
						break;
					}
				}
			}
		}.start();
		
	}

	/**
	 * Both start and stop go through the application context, so the call does not depend on the
	 * lifetime of the activity passed in.
	 */
	public static void subDetenerServicioPush(Context ioContext) {
		Intent toServicePushPaho = new Intent(ioContext, PushServicePaho.class);
		toServicePushPaho.setAction(".STOP");
		ioContext.getApplicationContext().stopService(toServicePushPaho);
	}

	public static void subIniciarServicioPush(Context ioContext) {
		Intent toServicePushPaho = new Intent(ioContext, PushServicePaho.class);
        toServicePushPaho.setAction(".FASTSTART");
        ioContext.getApplicationContext().startService(toServicePushPaho);
	}
	
	/**
	 * Muestra un dialogo con el estado HTTP y el mensaje de muchos intentos con error en el servidor
	 * @param ioContext
	 * @param tsMsgError
	 */
	public static void subShowDialogGcmError(Context ioContext, final String tsMsgError) {
		// The message is the parsed status prefix, e.g. ' 500 : ', followed by the resource text;
		// the prefix is empty when parsing fails.
		SDDialog.showAlertDialog(ioContext,
				getHttpStatus(tsMsgError)
						+ ioContext.getString(R.string.mg_title_muchos_intentos_error_server));
	}
	
	/**
	 * Expects text like 'HTTP request failed, HTTP status: 500'. Splitting on the comma gives key
	 * 'HTTP request failed' and value 'HTTP status: 500', removing the prefix leaves ' 500', and
	 * the result is ' 500 : ' with its leading space.
	 */
	public static String getHttpStatus(String tsMsgError) {
		String tsHttpStatus = "";
		try {
			String[] tsArgs = { tsMsgError };
			Map<String, String> tmDataMaps = new HashMap<String, String>();
			for (int i = 0; i < 1; i++) {
				String[] result = tsArgs[i].split(",");
				// Only the first two comma pieces are used; text without a comma throws on
				// result[1] and ends in the catch with an empty result.
				tmDataMaps.put(result[0].trim(), result[1].trim());
			}
			// A different first piece makes get return null, replace then throws, and the catch
			// returns an empty string.
			tsHttpStatus = (String) tmDataMaps.get("HTTP request failed");
			tsHttpStatus = tsHttpStatus.replace("HTTP status:", "");
			tsHttpStatus += " : ";
			return tsHttpStatus;
		} catch (Exception e) {
			Log.e(TAG, "ERROR<getHttpStatus>:  " + e.getMessage());
			Log.e(TAG, "getHttpStatus:  " + tsHttpStatus);
			return tsHttpStatus == null ? "" : tsHttpStatus;
		}
	}
	
	public static void subUsarServerBackUp(boolean isServerBackUp , Context ioContext) {
		DaoMaestros ioDaoMaestros = new DaoMaestros(ioContext);
		ioDaoMaestros.fnUpdateUseServerBackUp(isServerBackUp);
		subIniciarServicioPush( ioContext);
	}
	
	/**
	 * Each call flips the flag, so repeated failures alternate between main and backup server:
	 * true becomes false, false becomes true, and the new value is returned.
	 */
	public static boolean subVerificarUseServer(Context ioContext) {
		//Alterna entre el servidor principal y el de respaldo
		if (ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()) {
			ApplicationClass.getInstance().getCurrentConductor().setUseServerBackup(false);
			return false;
		} else{
			ApplicationClass.getInstance().getCurrentConductor().setUseServerBackup(true);
			return true;
		}

	}


}
