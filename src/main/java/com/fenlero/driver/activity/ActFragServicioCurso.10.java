package com.fenlero.driver.activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterDestinosCursoDetalle;
import com.fenlero.driver.bean.BeanOrigen;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilText;

import java.text.DateFormat;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanLocationLite;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {

	@SDBindView(R.id.serv_c_btn_parqueo)
	View btnParqueo;
	@SDBindView(R.id.serv_c_btn_peaje)
	View btnPeaje;
	@SDBindView(R.id.serv_c_btn_dni)
	View btnDNI;
	@SDBindView(R.id.serv_c_btn_vale)
	View btnNumeroVale;
	@SDBindView(R.id.serv_c_view_opciones)
	View viewOpciones;


	@SDBindView(R.id.serv_c_view_destino_next)
	View viewDestinoNext;

	@SDBindView(R.id.serv_c_static_mas_opciones_txv_obs_cliente)
	TextView txvStaticObsCliente;

	@SDBindView(R.id.serv_c_txv_static_dir_origen)
	TextView txvStaticLugarOrigen;
	@SDBindView(R.id.serv_c_static_txt_ref_origen)
	TextView txvStaticRefOrigen;
	@SDBindView(R.id.serv_c_txv_siguiente_destino)
	TextView txvSiguienteDestino;

	@SDBindView(R.id.ascd_rv_destinos)
	RecyclerView rvDestinos;

	private BeanServicioOferta beanServicioOferta;

	private Context context;

	private Context mContext;
	private int mapReason;
	private GoogleMap mMap;
	private CameraPosition cameraPosition;

	@SDBindView(R.id.img_pause)
	ImageView imbPause;
	@SDBindView(R.id.img_play)
	ImageView imbPlay;
	@SDBindView(R.id.serv_c_pgb_loading)
	MaterialProgressBar progressBarLoading;
	private CountDownTimer mCountDownTimer;
	private int progressBarValue;
	private Location mCurrentLocation;
	private int cantIntentosErrorServer;

	/**
	 * Muestra la direccion del siguiente destino si existe, o oculta la vista en caso contrario
	 */
	private void subValidarMostrarSiguienteDestino() {
		try {
			DaoMaestros maestros = new DaoMaestros(ActFragServicioCurso.this);
			int numeroDestinoActual = maestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
			Log.i(getClass().getSimpleName(), "INFO: destino actual" + numeroDestinoActual);
			Log.i(getClass().getSimpleName(), "INFO: destino destino calle" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual, beanServicioOferta.getIdServicio()));
			// The next destination is the current destination number plus one. A null or empty
			// address hides the next-destination view. On an exception the error is only logged
			// and the view keeps its previous state.
			int numeroSiguienteDestino = numeroDestinoActual + 1;
			Log.i(getClass().getSimpleName(), "INFO: segundo destino" + maestros.fnObtenerDestinoFromNumeroDestino(numeroSiguienteDestino, beanServicioOferta.getIdServicio()));
			Log.i(getClass().getSimpleName(), "INFO: tercer destino :" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual + 2, beanServicioOferta.getIdServicio()));
			Log.i(getClass().getSimpleName(), "INFO: cuarto destino :" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual + 3, beanServicioOferta.getIdServicio()));
			Log.i(getClass().getSimpleName(), "INFO: quinto destino :" + maestros.fnObtenerDestinoFromNumeroDestino(numeroDestinoActual + 4, beanServicioOferta.getIdServicio()));
			String direccionSiguienteDestino = maestros.fnObtenerDestinoFromNumeroDestino(numeroSiguienteDestino, beanServicioOferta.getIdServicio());
			Log.i(getClass().getSimpleName(), "INFO: direccionSiguienteDestino" + direccionSiguienteDestino);
			if (direccionSiguienteDestino != null && !direccionSiguienteDestino.isEmpty()) {
				viewDestinoNext.setVisibility(View.VISIBLE);
				txvSiguienteDestino.setText(UtilText.capitalizeFully(direccionSiguienteDestino));
				Log.i(getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS direccionSiguienteDestino" + direccionSiguienteDestino);
			} else {
				viewDestinoNext.setVisibility(View.GONE);
				Log.i(getClass().getSimpleName(), "INFO: NO HAY NUEVOS DESTINOS");
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "ERROR <subValidarMostrarSiguienteDestino>" + e.getMessage());
		}
	}

	private void subSetDestinos() {
		rvDestinos.setLayoutManager(new LinearLayoutManager(ActFragServicioCurso.this));
		DaoMaestros maestros = new DaoMaestros(ActFragServicioCurso.this);
		List beanDestinos;
		beanDestinos = maestros.fnObtenerDestinos(beanServicioOferta.getIdServicio());
		Log.e(TAG, "Destinos: " + BeanMapper.toJson(beanDestinos));
		AdapterDestinosCursoDetalle adapterDestino = new AdapterDestinosCursoDetalle(beanDestinos, ActFragServicioCurso.this);
		// The adapter receives the current destination id so it can tell it apart from the other
		// destinations in the list.
		adapterDestino.setId_destino(beanServicioOferta.getIdDestino());
		adapterDestino.setOnItemSelectedListener(new AdapterDestinosCursoDetalle.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String numCel) {
				Log.e(TAG, "numCel: " + numCel);
				subLlamarCliente(numCel);
			}
		});
		rvDestinos.setAdapter(adapterDestino);
	}


	private void subSetOrigen() {
		// The origin comes from the JSON stored under BEAN_ORIGEN when it is present. Otherwise
		// origin number 1 of the service is read from the local tables, and the reference and
		// observation views are hidden.
		String beanOrigenText = SDPreference.fnRead(ActFragServicioCurso.this, "BEAN_ORIGEN");
		Log.e(TAG, "Preference BEAN_ORIGEN: " + beanOrigenText);
		try {
			if (beanOrigenText != null && !beanOrigenText.isEmpty()) {
				BeanOrigen beanOrigen = BeanMapper.fromJson(beanOrigenText, BeanOrigen.class);

				txvStaticLugarOrigen.setText(beanOrigen.getDirOrigen());

				// An empty instruction or reference hides its view, so no blank row is shown.
				if (beanOrigen.getInstruccion().equals("")) {
					txvStaticObsCliente.setVisibility(View.GONE);
				} else {
					txvStaticObsCliente.setVisibility(View.VISIBLE);
					txvStaticObsCliente.setText(beanOrigen.getInstruccion());
				}

				if (beanOrigen.getReferencia().equals("")) {
					txvStaticRefOrigen.setVisibility(View.GONE);
				} else {
					txvStaticRefOrigen.setVisibility(View.VISIBLE);
					txvStaticRefOrigen.setText(beanOrigen.getReferencia());
				}

				txvStaticRefOrigen.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the reference calls the number formed by only the digits in its
						// text.
						String cellText = Util.stripNonDigits(txvStaticRefOrigen.getText().toString());
						subLlamarCliente(cellText);
					}
				});
			} else {
				DaoMaestros mDaoMaestros = new DaoMaestros(ActFragServicioCurso.this);
				String beanNumOrigen = mDaoMaestros.fnObtenerOrigenFromNumeroOrigen(1, beanServicioOferta.getIdServicio());
				Log.e(TAG, "Origen Maestros: " + beanNumOrigen);
				txvStaticLugarOrigen.setText(beanNumOrigen);
				txvStaticRefOrigen.setVisibility(View.GONE);
				txvStaticObsCliente.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(getClass().getSimpleName(), "Exception: [" + e.getMessage() + "]");
		}
	}


	private void subValidarPausado() {
		if (beanServicioOferta.isFlagPausarServicio()) {
			// Each pause starts the bar from zero, not from where an earlier cycle stopped.
			progressBarValue = 0;
			imbPlay.setVisibility(View.VISIBLE);
			imbPause.setVisibility(View.GONE);
			findViewById(R.id.serv_c_lyt_loading).setVisibility(View.VISIBLE);


			// While the service is paused this timer ticks once a second for 60 seconds, raising
			// the progress bar by one per tick to about 60. onFinish resets it to 0 and restarts
			// the same timer, so the bar cycles for as long as the timer is not cancelled.
			mCountDownTimer = new CountDownTimer(60000L, 1000L) {
				@Override
				public void onTick(long millisUntilFinished) {
					progressBarValue++;
					progressBarLoading.setProgress(progressBarValue);
				}

				@Override
				public void onFinish() {
					progressBarValue = 0;
					progressBarLoading.setProgress(progressBarValue);
					mCountDownTimer.start();
				}
			}.start();

		} else {
			imbPlay.setVisibility(View.GONE);
			imbPause.setVisibility(View.VISIBLE);
			findViewById(R.id.serv_c_lyt_loading).setVisibility(View.GONE);
		}
	}


	private void subValidarRespBeanVerifServ(long iiHttpRequestKey) {
		BeanServicio beanServicio = (BeanServicio) getHttpConexion(iiHttpRequestKey).getHttpResponseObject();

		// "2" and "3" are handled the same way: local service data is cleared, and the
		// invalid-service info is shown only if that succeeds. "4" continues the state update
		// under the original process key. Any other result is ignored.
		switch (beanServicio.getResultado()) {
			case "4":
				Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_ESTADO_ACTUALIZADO");
				subContinuarActualizarEstado(getHttpConexion(iiHttpRequestKey).getIiProcessKey());
				break;
			case "2":
				Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
				if (subTerminarServicio()) {
					Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
					subMostrarInfoServicioInvalido();
				} else {
					Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
				}
				break;
			case "3":
				Log.i(getClass().getSimpleName(), "INFO <subValidarRespBeanVerifServ> RESPUESTA_SERVICIO_YA_TERMINADO");
				if (subTerminarServicio()) {
					Log.i(getClass().getSimpleName(), "INFO: <subValidarRespBeanVerifServ> : SERVICIO LIMPIADO CORRECTAMENTE");
					subMostrarInfoServicioInvalido();
				} else {
					Log.e(getClass().getSimpleName(), "ERROR: <subValidarRespBeanVerifServ> : NO SE PUDO ELIMINAR EL SERVICIO");
				}
				break;
			default:
				break;
		}
	}

	private void subValidarServicio() {
		try {

			subCargarServicio();
			// An id greater than zero means a service was loaded. Otherwise the stored preferences
			// are cleared, and the dialog sends the driver back to ActFragPosicionActual.
			// Repeating work is stopped before this activity finishes.
			if (beanServicioOferta.getIdServicio() > 0) {
				subValidacionDestinoActual();
			} else {
				clearPreference();
				SDDialog.showAlertDialogListener(context, getString(R.string.mp_servicio_curso_sin_servicio), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ActFragServicioCurso.this, ActFragPosicionActual.class);
						startActivity(intent);
						stopRepeating();
						finish();
					}
				});
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "error <subValidarServicio>: " + e.getMessage());
		}
	}

	private void subValidarSiEsNuevoDestino() {
		// Only a multidestino value of 1 enables the contact buttons. Every other value goes
		// through the current-state validation.
		if (beanServicioOferta.getMultidestino() == 1) {
			subBtnContactoActivado();
		} else {
			subValidarEstadoActual();
		}
	}

	private boolean ultimoGPSValido() {

		BeanLocationLite mBeanLocationLite = null;

		String lastPosJ = SDPreference.fnRead(mContext, "PREFERENCE_KEY_LAST_POSITION");
		// An empty preference means no position has been stored yet. The driver is told to wait,
		// and false is returned.
		if (!lastPosJ.isEmpty()) {
			mBeanLocationLite = BeanMapper.fromJson(lastPosJ, BeanLocationLite.class);
			long tiempoActual = System.currentTimeMillis();
			// The age of the last stored fix is in whole seconds. For example, now = 1,000,000 ms
			// and fix time = 940,000 ms give 60 s. The fix is rejected only when this is strictly
			// greater than the configured maximum, so an age equal to the limit still passes.
			long segTranscurridos = (tiempoActual - mBeanLocationLite.getTime()) / 1000;
			int tiempoMaxGPS = Parameters.tiempoMinimoGPSTarifa(context);

			DateFormat df = DateFormat.getInstance();
			String sTiempoActual = df.format(tiempoActual);

			if (segTranscurridos > tiempoMaxGPS) {
				String strDateTiempoUltimoGPS = DateFormat.getDateTimeInstance().format(mBeanLocationLite.getTime());
				String strDateTiempoActual = DateFormat.getDateTimeInstance().format(tiempoActual);
				String strMensje = "El último envio GPS fue hace unos " + segTranscurridos + " segundos";
				SDDialog.showDialogBottomSheet(context, "Hora ultimo GPS = " + strDateTiempoUltimoGPS + "\n" + "Hora Actual = " + strDateTiempoActual + "\n\n" + strMensje);
				// A stale fix also resets the assistant before returning false.
				assistant.reset();
				return false;
			} else {

				return true;
			}
		} else {
			SDDialog.showDialogBottomSheet(context, "No se registro un ultimo GPS hasta el momento, espere unos segundos");
			return false;
		}
	}


	private void updateMarker(Location mLocation) {
		mCurrentLocation = mLocation;
		if (mLocation != null) {
			LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
			cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16.0F).build();
			// The camera position is always stored, but the map is animated to it only when
			// mapReason is 3.
			if (mapReason == 3) {
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
		}
	}

	private void validarContadorError(int ProcessKey, String respErrorServer) {
		// This allows one automatic retry. The first server error (counter 0) re-sends the request
		// and increments the counter. The next error shows the dialog and resets the counter to 0,
		// so a later error gets a retry again.
		if (cantIntentosErrorServer <= 0) {
			cantIntentosErrorServer++;
			HttpController.fnVolverConsultarPorErrorServidor(context, ProcessKey);
		} else {
			cantIntentosErrorServer = 0;
			HttpController.subShowDialogGcmError(context, respErrorServer);
		}
	}

	private void subVolverActualizarEstadoLeido(long iiHttpRequestKey) {
		BeanServicio beanServicio = (BeanServicio) getHttpConexion(iiHttpRequestKey).getHttpResponseObject();
		// The server's result text is shown as the dialog message. Confirming it repeats the
		// read-state update.
		SDDialog.showAlertDialogListener(context, beanServicio.getResultado(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subHttpActualizarEstadoLeido();
			}
		});
	}

	/**
	 * Metodo que oculta la vista de opciones en caso no haya opciones de parqueo, peaje, vale o dni
	 */
	private void validateOpciones() {
		// The options view is hidden only when all four buttons are gone. This method never makes
		// it visible again.
		if (btnParqueo.getVisibility() == View.GONE &&
				btnPeaje.getVisibility() == View.GONE &&
				btnDNI.getVisibility() == View.GONE &&
				btnNumeroVale.getVisibility() == View.GONE) {
			viewOpciones.setVisibility(View.GONE);
		}
	}

}
