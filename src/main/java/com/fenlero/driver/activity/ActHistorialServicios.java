/*
 * Shows a driver's service history for one week or one month, lets the user step between periods,
 * and opens a detail view for a tapped service. subSetControles builds the screen and a reusable
 * bottom-sheet dialog, calls subSetCalendarTittle(true) to set ioCalendar to now, and then starts
 * the first download; subSetCalendarTittle(true) must come first because the request reads
 * ioCalendar. Results come back through subAccDesMensaje, keyed by
 * PROCESS_DESCARGA_HISTORIAL_SERVICIO, which fills the RecyclerView through
 * subLlenarAdapterHistorialServicio and setAdapter. A selection arrives in onItemSelected and
 * either opens ActDetalleServicio or fills the dialog in verDetalleServPreAsig. The photo screens
 * reuse the same request code, so an OK result from them downloads the current period again.
 * ioCalendar, tipoReporte and itemSelectedHistServDet are the shared state these methods read and
 * write.
 */
package com.fenlero.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterHistorialServicio;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.HttpDescargaHistorialServicio;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Historial de carreras
 *
 */
public class ActHistorialServicios extends SDCompactActivity implements OnItemSelectedListener {

	/**
	 * Period label for the list; subSetCalendarTittle writes it each time ioCalendar moves or a
	 * result arrives.
	 */
	@SDBindView(R.id.ahsg_txvMonth)
	TextView txvMonth;

	/**
	 * Previous and next buttons; their click handlers in subSetControles move ioCalendar by one
	 * period and then request that period again.
	 */
	@SDBindView(R.id.ahc_imb_previous)
	View viewPrevious;

	@SDBindView(R.id.ahc_imb_next)
	View viewNext;

	/**
	 * Loading, empty and main views are shown one at a time, and only loading() switches between
	 * them.
	 */
	@SDBindView(R.id.ahc_layout_loading)
	View viewLoading;

	@SDBindView(R.id.ahc_layout_empty)
	View viewEmpty;

	@SDBindView(R.id.ahc_layout_main)
	View viewMain;

	@SDBindView(R.id.ahc_listHistorial)
	RecyclerView rvListHistorial;

	/**
	 * Holds the colour of the last liquidation status drawn in verDetalleServPreAsig; it is
	 * written only there.
	 */
	int color;

	/**
	 * Serves both as the HTTP process key of the history download and as the request code of the
	 * photo activities, which is why onActivityResult reloads on this code.
	 */
	private final int PROCESS_DESCARGA_HISTORIAL_SERVICIO = 1;
	/**
	 * Counts consecutive ERROR_SERVER results; validarContadorError allows one automatic retry,
	 * and every other result resets it to 0.
	 */
	private int cantIntentosErrorServer = 0;
	/**
	 * The activity itself, passed to HttpController for retries and error dialogs.
	 */
	private Context thisContext = this;
	/**
	 * Reference date of the period on screen; it is null until subSetCalendarTittle(true) runs,
	 * and is then moved only through Calendar.add.
	 */
	private Calendar ioCalendar;
	/**
	 * Built once in subSetControles and reused for every selected service, so each fill must set
	 * every optional row back to VISIBLE or GONE.
	 */
	private SDDialogBottomSheet dialogDetalleServicioBuilder;
	/**
	 * Last tapped service; the detail fill and both photo launchers read it, so they depend on a
	 * prior onItemSelected.
	 */
	private BeanHistorialServicioDet itemSelectedHistServDet;
	/**
	 * Dialog views looked up once in subSetControles and written on each selection by
	 * verDetalleServPreAsig.
	 */
	private TextView dlgDServicioTxvDirOrigen, dlgDServicioTxvDirDestino, dlgDServicioTxvNombre, dlgDServicioTxvFechaServicio,
			dlgDServicioTxvTipoServicio, dlgDServicioTxvTotalServicio, dlgDServicioTxvMetodoPago, dlgDServicioTxvNombreEmpresa,
			dlgDServicioTxvNroTicket, dlgDServicioTxvEstatusLiquidacion;
	private TextView dlgDServicioTxvPasajero, dlgDServicioTxvObservacion, dlgDServicioTxvTiempoEspera, dlgDServicioTxvTarifa,
			dlgDServicioTxvParqueo, dlgDServicioTxvPeaje, dlgDServicioTxvTotalOtros;
	private TextView dlgDServicioTxvTotalEspera, dlgDServicioTxvTotalAireAcond, dlgDServicioTxvTotalCarga, dlgDServicioTxvTotalCourier,
			dlgDServicioTxvTotalDesvio, dlgDServicioTxvTotalDescuento;
	private TextView dlgDServicioTxvPromocion;
	private TextView dlgDServicioTxvRuc, dlgDServicioTxvRazonSocial;
	private TextView lytDServicioTxvNombreEmpresa;
	private LinearLayout lytDServicioTxvDirOrigen, lytDServicioTxvDirDestino, dlgDServicioLyDestinos, dlgDServicioLytNroTicket,
			dlgDServicioLytEstatusLiquidacion;
	private LinearLayout lytDServicioTarifaPLana, lytDServicioPasajero, lytDServicioObservacion, lytDServicioTiempoEspera,
			lytDServicioTarifa;
	private LinearLayout lytDServicioParqueo, lytDServicioPeaje, lytDServicioTotalOtros, lytDServicioTotalEspera;
	private LinearLayout lytDServicioTotalAireAcond, lytDServicioTotalCarga, lytDServicioTotalCourier, lytDServicioTotalDesvio,
			lytDServicioTotalDescuento;
	private LinearLayout dlgDServicioLyNombre, dlgDServicioLytNombreEmpresa, dlgDServicioLytMetodoPago;
	private View dhs_viewFotoVale;
	private LinearLayout lytDServicioFactura;
	private LinearLayout lytDServicioRuc;
	private LinearLayout lytDServicioRazonSocial;
	private LinearLayout lytDServicioPromocion;
	/**
	 * Sent to the server as "tipo", and also picks the step size (7 days or 1 month) and the label
	 * format in subSetCalendarTittle.
	 */
	private int tipoReporte = 1; // 1 -> reporte x semana , 2 -> reporte x mes
	/**
	 * Passed to HttpDescargaHistorialServicio; set to true in subSetControles when the
	 * destinations-and-breakdown parameter is on, and nothing here sets it back to false.
	 */
	boolean downloadServiceDestines = false;

	/**
	 * Defecto Constructor
	 */
	public ActHistorialServicios() {
		super();
	}

	/**
	 * Only an OK result under PROCESS_DESCARGA_HISTORIAL_SERVICIO, which is the code of both photo
	 * launches, reloads the current period; cancelled or other results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PROCESS_DESCARGA_HISTORIAL_SERVICIO) {
			if (resultCode == Activity.RESULT_OK) {
				subHttpDescargaHistorialServicio();

			}
		}
	}

	/**
	 * Callback for a tapped list row; the cast throws ClassCastException for any object that is
	 * not a BeanHistorialServicioDet. The bean is stored first because both detail paths and the
	 * photo buttons read it from the field.
	 */
	@Override
	public void onItemSelected(Object object) {
		itemSelectedHistServDet = (BeanHistorialServicioDet) object;
		Log.e(TAG, "itemSelectedHistServDet: " + BeanMapper.toJson(itemSelectedHistServDet));
		// Runs before any getter is read, so both branches and the photo check below see the bean
		// after setDefaults.
		itemSelectedHistServDet.setDefaults();

		// One Client check sends the selection to a separate screen; in every other case the
		// shared bottom sheet is filled and shown.
		if (Client.isTaxiDirecto(ActHistorialServicios.this)) {
			goToServiceDetalle();
		} else {
			verDetalleServPreAsig();
		}

		// Runs after the dialog may already be showing, so the vale photo button updates on the
		// visible sheet. It is hidden when the parameter says so or when idTipoPago is 2, and
		// shown otherwise.
		if (Parameters.ocultarBotonTomarFotoVale(context)) {
			dhs_viewFotoVale.setVisibility(View.GONE);
		} else {
			if (itemSelectedHistServDet.getIdTipoPago() == 2) {
				dhs_viewFotoVale.setVisibility(View.GONE);
			} else {
				dhs_viewFotoVale.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Passes the selected bean as JSON under "beanServicio"; ActDetalleServicio has to map it back
	 * from that key.
	 */
	public void goToServiceDetalle() {
		Intent intent = new Intent(ActHistorialServicios.this, ActDetalleServicio.class);
		intent.putExtra("beanServicio", BeanMapper.toJson(itemSelectedHistServDet));
		startActivity(intent);
	}

	/**
	 * Framework callback for a finished HTTP process; getIdHttpResultado sorts the outcome. Both
	 * OK cases fill the list, ERROR_NOMSG shows an alert that closes the activity, ERROR_MSG only
	 * resets the retry counter, and ERROR_SERVER goes to the retry logic.
	 */
	@Override
	public void subAccDesMensaje(final long ip_process_key) {
		Log.v(getClass().getSimpleName(), "subAccDesMensaje");

		switch (getIdHttpResultado(ip_process_key)) {
		case OK_MSG:
		case OK_NOMSG:
			cantIntentosErrorServer = 0;
			Log.v(getClass().getSimpleName(), "subAccDesMensaje_OK_MSG");
			// Only the history download fills the list; any other process key reaching this
			// callback leaves the list as it is.
			if (getHttpConexion(ip_process_key).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO) {
				subLlenarAdapterHistorialServicio(ip_process_key);
			}
			break;
		case ERROR_NOMSG:
			cantIntentosErrorServer = 0;
			Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_NOMSG");
			// Accepting this alert finishes the activity, so an empty server answer ends the
			// history screen instead of showing the empty view.
			SDDialog.showAlertDialogListener(context, getString(R.string.mp_histo_servicios_no_servicio), new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			break;
		case ERROR_MSG:
			cantIntentosErrorServer = 0;
			Log.v(getClass().getSimpleName(), "subAccDesMensaje_ERROR_MSG");
			break;
		case ERROR_SERVER:
			validarContadorError(getHttpConexion(ip_process_key).getIiProcessKey(), getHttpResultado(ip_process_key));
			break;
		}
		// false keeps ioCalendar where it is, so the label still matches the period that was just
		// requested, even after an error.
		subSetCalendarTittle(false);
	}

	/**
	 * Builds the screen in a fixed order: layout, toolbar and list; loading state; detail dialog
	 * and its cached views; period buttons; calendar reset; first download; and last the
	 * per-client visibility of the dialog rows.
	 */
	@Override
	protected void subSetControles() {
		setContentView(R.layout.activity_historial_servicios);
		setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
		super.setCompactToolbar(R.id.ahs_toolbar, true);
		rvListHistorial.setLayoutManager(new LinearLayoutManager(this));

		// Shows only the spinner until setAdapter calls loading(false, size) with the downloaded
		// count.
		loading(true, 0);
		dialogDetalleServicioBuilder = new SDDialogBottomSheet(this, R.layout.dialog_historial_servicio,
				getString(R.string.mp_dlg_historial_serv_title));
		View v = dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewFoto);
		// For clients outside these two Client checks, the dhs_viewFoto block is hidden and the
		// dialog's standard buttons are used. Positive closes the dialog and clears the
		// destination rows, and negative opens the vale photo; subValidatePhotoVale later shows or
		// hides the negative button per service.
		if (!(Client.isTaxiDirecto(context) || Client.isAloTaxi(context))) {
			v.setVisibility(View.GONE);

			// Agregamos el observador del boton "Aceptar" para el cierre
			dialogDetalleServicioBuilder.setPositiveButton(getString(R.string.mp_histo_servicios_cerrar), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDetalleServicioBuilder.dismiss();
					// Drops the inflated destination rows when closing; cargarListaDestinos also
					// clears them before each fill, so rows never pile up.
					dlgDServicioLyDestinos.removeAllViews();
				}
			});

			dialogDetalleServicioBuilder.setNegativeButton(getString(R.string.mp_histo_servicios_tomar_foto), new OnClickListener() {
				@Override
				public void onClick(View v) {
					fnGoToFotoVale();
				}
			});
		} else {
			// For the two matching clients, the custom photo block is shown instead. Its peaje
			// button works only when the parameter does not hide it, and its close view just
			// dismisses the dialog.
			v.setVisibility(View.VISIBLE);
			View v2 = dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewFotoPeaje);
			if (!Parameters.ocultarBotonTomarFotoPeaje(context)) {
				v2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						fnGoToFotoPeaje();
					}
				});
			} else {
				v2.setVisibility(View.GONE);
			}

			View ib_cerrar = dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewCerrar);
			ib_cerrar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogDetalleServicioBuilder.dismiss();
				}
			});
		}

		// Every dialog view is looked up once here; verDetalleServPreAsig and cargarListaDestinos
		// write to these fields for each selection instead of searching again.
		this.lytDServicioTxvDirOrigen = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_dir_o);
		this.lytDServicioTxvDirDestino = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_dir_d);
		this.lytDServicioTxvNombreEmpresa = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_title_nombre_empresa);

		this.dlgDServicioLyNombre = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_nombre);
		this.dlgDServicioTxvNombre = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_nombre);
		this.dlgDServicioTxvDirOrigen = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_dir_o);
		this.dlgDServicioTxvDirDestino = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_dir_d);
		this.dlgDServicioTxvFechaServicio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_fserv);
		this.dlgDServicioTxvTipoServicio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tserv);
		this.dlgDServicioTxvTotalServicio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_totals);
		this.dlgDServicioTxvMetodoPago = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_metodo_pago);
		this.dlgDServicioLytMetodoPago = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_metodo_pago);
		this.dlgDServicioTxvNombreEmpresa = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_nombre_empresa);
		this.dlgDServicioTxvRuc = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ruc);
		this.dlgDServicioTxvRazonSocial = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_razon_social);
		this.dlgDServicioLytNombreEmpresa = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_nombre_empresa);
		this.dlgDServicioTxvNroTicket = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_nro_ticket);
		this.dlgDServicioLytNroTicket = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_nro_ticket);
		this.dlgDServicioTxvEstatusLiquidacion = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_stu_liquidacion);
		this.dlgDServicioLytEstatusLiquidacion = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_stu_liquidacion);
		this.lytDServicioTarifaPLana = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tarifa_plana);
		this.lytDServicioPromocion = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_carr_promocion);
		this.lytDServicioFactura = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_factura);
		this.lytDServicioRuc = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_ruc);
		this.lytDServicioRazonSocial = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_razon_social);
		this.dlgDServicioTxvPromocion = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_carr_txv_promocion);

		this.dhs_viewFotoVale = dialogDetalleServicioBuilder.findViewById(R.id.dhs_viewFotoVale);

		this.lytDServicioPasajero = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_pasajero);
		this.lytDServicioObservacion = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_observacion);
		this.lytDServicioTiempoEspera = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_tiempo_espera);
		this.lytDServicioTarifa = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_tarifa);
		this.lytDServicioParqueo = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_parqueo);
		this.lytDServicioPeaje = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_peaje);
		this.lytDServicioTotalOtros = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_otro);
		this.lytDServicioTotalEspera = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_espera);
		this.lytDServicioTotalAireAcond = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_aire_acondicionado);
		this.lytDServicioTotalCarga = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_carga);
		this.lytDServicioTotalCourier = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_courier);
		this.lytDServicioTotalDesvio = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_desvio);
		this.lytDServicioTotalDescuento = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_ly_total_descuento);

		this.dlgDServicioTxvPasajero = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_pasajero);
		this.dlgDServicioTxvObservacion = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_observacion);
		this.dlgDServicioTxvTiempoEspera = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tiempo_espera);
		this.dlgDServicioTxvTarifa = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_tarifa);
		this.dlgDServicioTxvParqueo = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_parqueo);
		this.dlgDServicioTxvPeaje = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_peaje);
		this.dlgDServicioTxvTotalOtros = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_otro);
		this.dlgDServicioTxvTotalEspera = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_espera);
		this.dlgDServicioTxvTotalAireAcond = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_aire_acondicionado);
		this.dlgDServicioTxvTotalCarga = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_carga);
		this.dlgDServicioTxvTotalCourier = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_courier);
		this.dlgDServicioTxvTotalDesvio = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_desvio);
		this.dlgDServicioTxvTotalDescuento = (TextView) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_total_descuento);

		this.dlgDServicioLyDestinos = (LinearLayout) dialogDetalleServicioBuilder.findViewById(R.id.dlg_hist_serv_lyt_detalle_destinos);

		// The vale photo view inside the sheet starts the same flow as the negative button, with
		// the same request code.
		dhs_viewFotoVale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fnGoToFotoVale();
			}
		});

		// Row visibility for the name chosen by client; the parameter check at the end of this
		// method can override it.
		if (Client.isMovicab(context)) {
			dlgDServicioLyNombre.setVisibility(View.VISIBLE);
		} else {
			dlgDServicioLyNombre.setVisibility(View.GONE);
		}

		// Moves forward by one week or one month according to tipoReporte, then requests that
		// period. The old list stays visible until the new result reaches setAdapter.
		viewNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipoReporte == 1) {
					subNextPrevWeek(1);
					subHttpDescargaHistorialServicio();
				} else {
					subNextPrevMonth(1);
					subHttpDescargaHistorialServicio();
				}

			}
		});
		// Same as next but one period back; the request is sent after either branch.
		viewPrevious.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipoReporte == 1) {
					subNextPrevWeek(-1);
				} else {
					subNextPrevMonth(-1);
				}

				subHttpDescargaHistorialServicio();
			}
		});
		// true sets ioCalendar to the current instant; this has to run before the download below,
		// which formats ioCalendar into the request.
		subSetCalendarTittle(true);

		if (Parameters.mostrarDestinosYTotalServicioDesglosado(context)) {
			downloadServiceDestines = true;
		}

		subHttpDescargaHistorialServicio();

		// One client hides the origin and destination rows and shows the payment method. All
		// others hide the company name and payment method rows.
		if (Client.isVETS(context)) {
			lytDServicioTxvDirOrigen.setVisibility(View.GONE);
			lytDServicioTxvDirDestino.setVisibility(View.GONE);
			dlgDServicioLytMetodoPago.setVisibility(View.VISIBLE);
		} else {
			dlgDServicioLytNombreEmpresa.setVisibility(View.GONE);
			dlgDServicioLytMetodoPago.setVisibility(View.GONE);
		}

		// The parameter is a dash-separated list of codes; for example "NOM-EMP" shows both the
		// name and company rows, while "NOM" shows the name and hides the company. This overrides
		// the client-based choices made above for those two rows.
		String[] datosHistorialServicios = Parameters.mostrarDatosHistorialServicios(context).split("-");
		if (datosHistorialServicios.length > 0) {
			dlgDServicioLyNombre.setVisibility(searchInList(datosHistorialServicios, "NOM") ? View.VISIBLE : View.GONE);
			dlgDServicioLytNombreEmpresa.setVisibility(searchInList(datosHistorialServicios, "EMP") ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Exact, case-sensitive match of key among the split tokens; a token with spaces around it,
	 * such as " EMP", does not match "EMP".
	 */
	private boolean searchInList(String[] list, String key) {
		return Arrays.asList(list).contains(key);
	}

	/**
	 * Opens ActFotoVale in toll-photo mode for the selected service, with validation turned off.
	 * An OK result reloads the history through onActivityResult; a prior selection is required
	 * because the service id is read here.
	 */
	private void fnGoToFotoPeaje() {
		Intent intent = new Intent(ActHistorialServicios.this, ActFotoVale.class);
		intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
		intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_PEAJE);
		intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", false);
		startActivityForResult(intent, PROCESS_DESCARGA_HISTORIAL_SERVICIO);
	}

	/**
	 * Opens ActFotoVale in vale mode; no validation extra is passed, so the receiving screen's
	 * default applies. The request code is the one that triggers a reload on OK.
	 */
	private void fnGoToFotoVale() {
		Intent intent = new Intent(ActHistorialServicios.this, ActFotoVale.class);
		intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
		intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_VALE);
		startActivityForResult(intent, PROCESS_DESCARGA_HISTORIAL_SERVICIO);
	}

	/**
	 * Falls back to the ms_type_money string when the service has no currency symbol; for example
	 * "" gives that resource, and "$" stays "$". A null argument throws NullPointerException on
	 * isEmpty.
	 */
	private String getMoney(String money) {
		if (!money.isEmpty()) {
			return money;
		} else {
			return getString(R.string.ms_type_money);
		}
	}

	/**
	 * Picks one of three screens; for example show=false with size 0 shows the empty view, size 3
	 * shows the list, and show=true shows the spinner whatever the size.
	 */
	private void loading(boolean show, int size) {

		if (show) {
			viewLoading.setVisibility(View.VISIBLE);
			viewMain.setVisibility(View.GONE);
			viewEmpty.setVisibility(View.GONE);
		} else {

			viewLoading.setVisibility(View.GONE);

			if (size > 0) {
				viewMain.setVisibility(View.VISIBLE);
				viewEmpty.setVisibility(View.GONE);
			} else {
				viewMain.setVisibility(View.GONE);
				viewEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A new adapter is attached only for a non-empty list. For an empty list the previous adapter
	 * stays attached, but the main view is hidden by loading(false, 0).
	 */
	private void setAdapter(ArrayList<BeanHistorialServicioDet> listBean) {
		if (listBean.size() > 0) {

			AdapterHistorialServicio adapterHistorialServicio = new AdapterHistorialServicio(listBean, this, this);

			rvListHistorial.setAdapter(adapterHistorialServicio);
		}

		loading(false, listBean.size());

	}

	/**
	 * Descarga el historial de servicios del conductor para el periodo actual.
	 */
	public void subHttpDescargaHistorialServicio() {
		try {
			Log.e("fecha", ioCalendar.getTime() + "");

			BeanGeneric beanGenericRutas = new BeanGeneric();
			HashMap<String, String> mapValues = new HashMap<String, String>();
			mapValues.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
			mapValues.put("idMovil", ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
			// The week or month range shown to the user is computed separately in
			// subSetCalendarTittle; only this single date in the MILITAR_DATE_HOUR_POOL format is
			// sent.
			mapValues.put("fecha", SDDateTime.convertToString(ioCalendar.getTime(), SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL));
			mapValues.put("pagina", "-1");
			mapValues.put("tipo", String.valueOf(tipoReporte));

			beanGenericRutas.setValues(mapValues);

			HttpDescargaHistorialServicio httpDescargaHistorialServicio = new HttpDescargaHistorialServicio(this, beanGenericRutas, downloadServiceDestines,
					ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_DESCARGA_HISTORIAL_SERVICIO);
			httpDescargaHistorialServicio.execute();

		} catch (Exception ioException) {
			FirebaseCrashlytics.getInstance().recordException(ioException);
			Log.e(getClass().getSimpleName(), "subHttpDescargaHistorialServicio.Exception:[" + ioException.getMessage() + "]");
			ioException.printStackTrace();
		}
	}

	/**
	 * Llena la lista con el historial de servicios descargado.
	 *
	 * @param ip_process_key : Process
	 */
	private void subLlenarAdapterHistorialServicio(long ip_process_key) {
		ArrayList<BeanHistorialServicioDet> listHistoricoRuta = new ArrayList<>();
		try {
			BeanHistorialServicio beanHistorilaServicios = (BeanHistorialServicio) getHttpConexion(ip_process_key).getHttpResponseObject();

			if (beanHistorilaServicios != null) {
				listHistoricoRuta = beanHistorilaServicios.getListBeanHistServ();
			}

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			Log.e(getClass().getSimpleName(), "error <subLlenarAdapterHistCarreras>: " + e.getMessage());
		}

		setAdapter(listHistoricoRuta);
	}

	/**
	 * Shifts ioCalendar by whole months, with next as 1 or -1; Calendar.add carries into the year,
	 * so January minus one gives December of the previous year.
	 */
	private void subNextPrevMonth(int next) {

		ioCalendar.add(Calendar.MONTH, next);
		subSetCalendarTittle(false);
	}

	/**
	 * Shifts ioCalendar by 7 days per step; Calendar.add carries across month and year ends, so a
	 * date late in one month moves into the next.
	 */
	private void subNextPrevWeek(int next) {

		ioCalendar.add(Calendar.DAY_OF_MONTH, 7 * next);
		subSetCalendarTittle(false);
	}

	/**
	 * true resets ioCalendar to now before the label is built. Week mode labels the first and last
	 * day returned by UtilDatetime for the configured start day, and needs that list to be
	 * non-empty. Month mode shows only the upper-cased full month name in the device locale, with
	 * no year.
	 */
	private void subSetCalendarTittle(boolean todayCalendar) {

		if (todayCalendar) {
			ioCalendar = Calendar.getInstance();
		}

		if (tipoReporte == 1) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM", Locale.getDefault());
			String dateStart, dateEnd;

			List<Calendar> listDates = UtilDatetime.getDaysFromDayParameters(ioCalendar.getTime(), Parameters.getDiaInicioHistorialServicios(context));

			dateStart = sdf.format(listDates.get(0).getTime());
			// For example, if the returned days run from the 3rd to the 9th of March, an English
			// locale shows "03 Mar - 09 Mar".
			dateEnd = sdf.format(listDates.get(listDates.size() - 1).getTime());

			String text = dateStart + " - " + dateEnd;
			txvMonth.setText(text);

		} else if (tipoReporte == 2) {

			String text = new SimpleDateFormat("MMMM", Locale.getDefault()).format(ioCalendar.getTime());

			txvMonth.setText(text.toUpperCase());
		}
	}

	/**
	 * Controls only the dialog's negative photo button, which is wired just in the standard-button
	 * branch of subSetControles. With any photo parameter on, payment types 1 and 6 show it and
	 * others hide it; if the toll-photo parameter is on, it is then shown anyway. With none on, it
	 * stays hidden. For example, payment type 2 with toll photos enabled is hidden first and then
	 * shown.
	 */
	private void subValidatePhotoVale() {
		if ((Parameters.tomarFotoVale(context)) || (Parameters.tomarFotoPeaje(context)) || (Parameters.tomarFotoValeElectronico(context))) {

			if ((itemSelectedHistServDet.getIdTipoPago() == 1) || (itemSelectedHistServDet.getIdTipoPago() == 6)) {
				this.dialogDetalleServicioBuilder.showNegativeButton();
			} else {
				this.dialogDetalleServicioBuilder.hideNegativeButton();
			}

			if (Parameters.tomarFotoPeaje(context)) {
				this.dialogDetalleServicioBuilder.showNegativeButton();
			}

		} else {
			this.dialogDetalleServicioBuilder.hideNegativeButton();
		}

	}

	/**
	 * The first ERROR_SERVER asks HttpController to repeat the process and bumps the counter; a
	 * second in a row shows the error dialog with the status and resets it. For example, error
	 * then error gives one retry and then a dialog, while error, OK, error gives two retries,
	 * because OK resets the counter.
	 */
	private void validarContadorError(int process, String httpStatus) {
		if (cantIntentosErrorServer <= 0) {
			cantIntentosErrorServer++;
			HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
		} else {
			cantIntentosErrorServer = 0;
			HttpController.subShowDialogGcmError(thisContext, httpStatus);
		}
	}

	/**
	 * Muestra el detalle del servicio seleccionado en el diálogo.
	 */
	private void verDetalleServPreAsig() {
		dlgDServicioTxvNombre.setText(String.valueOf(itemSelectedHistServDet.getNombreCompleto()));
		dlgDServicioTxvDirOrigen.setText(String.valueOf(itemSelectedHistServDet.getDirOrigen()));
		dlgDServicioTxvDirDestino.setText(String.valueOf(itemSelectedHistServDet.getDirDestino()));

		if (Client.isAloTaxi(context)) {
			// The flat-fare row appears only for one client and only when the service flag equals
			// 1.
			if (itemSelectedHistServDet.getFlagTarifaPlana() == 1) {
				lytDServicioTarifaPLana.setVisibility(View.VISIBLE);
			} else {
				lytDServicioTarifaPLana.setVisibility(View.GONE);
			}
		} else {
			lytDServicioTarifaPLana.setVisibility(View.GONE);
		}

		try {
			// Expects "date time" separated by one space and shows the first five characters of
			// the time before the date; for example "D 15:42:10" becomes "15:42 D". A missing
			// space or a time shorter than five characters throws, and the catch shows the raw
			// value.
			String fecha = String.valueOf(itemSelectedHistServDet.getDtfecha());
			String[] fechaHora = fecha.split(" ");
			String formato = fechaHora[1].substring(0, 5) + " " + fechaHora[0];

			Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + formato);
			dlgDServicioTxvFechaServicio.setText(formato);
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
			dlgDServicioTxvFechaServicio.setText(itemSelectedHistServDet.getDtfecha());
		}

		dlgDServicioTxvMetodoPago.setText(TipoPago.subMetodoPagoName(context, itemSelectedHistServDet.getIdTipoPago()));
		dlgDServicioTxvTipoServicio.setText(String.valueOf(itemSelectedHistServDet.getTipoServicio()));
		// Prefixes the currency symbol, or its fallback, to the total formatted by Utilitario with
		// 2 decimals; every amount row below uses the same pattern.
		dlgDServicioTxvTotalServicio.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotal(), 2));
		dlgDServicioTxvNombreEmpresa.setText(itemSelectedHistServDet.getNombreEmpresa());

		// Trimming first means a ticket number made only of spaces hides the row; getNroVale must
		// not return null here.
		if (itemSelectedHistServDet.getNroVale().trim().isEmpty()) {
			dlgDServicioLytNroTicket.setVisibility(View.GONE);
		} else {
			dlgDServicioLytNroTicket.setVisibility(View.VISIBLE);
			dlgDServicioTxvNroTicket.setText(itemSelectedHistServDet.getNroVale());
		}

		// Estatus de liquidación (solo VETS)
		if (Client.isVETS(context)) {

			// Code 0 hides the status row, 1 shows it in green, and 2 shows it in red. Any other
			// value leaves the row as the previous service left it.
			switch (itemSelectedHistServDet.getLiquidacion()) {
				case 0:
					dlgDServicioLytEstatusLiquidacion.setVisibility(View.GONE);
					break;
				case 1:
					color = getColor(context, R.color.md_green_700);
					dlgDServicioTxvEstatusLiquidacion.setTextColor(color);
					dlgDServicioLytEstatusLiquidacion.setVisibility(View.VISIBLE);
					dlgDServicioTxvEstatusLiquidacion.setText("Liquidacion pendiente");
					break;
				case 2:
					color = getColor(context, R.color.md_red_700);
					dlgDServicioTxvEstatusLiquidacion.setTextColor(color);
					dlgDServicioLytEstatusLiquidacion.setVisibility(View.VISIBLE);
					dlgDServicioTxvEstatusLiquidacion.setText("Liquidado");
					break;
			}
		} else {
			dlgDServicioLytEstatusLiquidacion.setVisibility(View.GONE);
		}

		// The sheet is shown before the remaining rows are set, so those rows update on the
		// visible sheet; the title then gets the service id appended.
		this.dialogDetalleServicioBuilder.show();
		this.dialogDetalleServicioBuilder
				.setTitle(getString(R.string.mp_dlg_historial_serv_title) + " - " + itemSelectedHistServDet.getIdServicio());

		if (itemSelectedHistServDet.isFlagPromocion()) {
			lytDServicioPromocion.setVisibility(View.VISIBLE);
			dlgDServicioTxvPromocion.setText(String.format(getString(R.string.mp_historial_carreras_promocion), itemSelectedHistServDet.getNombrePromocion()));
		} else {
			lytDServicioPromocion.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.isFactura()) {
			lytDServicioFactura.setVisibility(View.VISIBLE);
			lytDServicioRuc.setVisibility(View.VISIBLE);
			lytDServicioRazonSocial.setVisibility(View.VISIBLE);
			dlgDServicioTxvRuc.setText(itemSelectedHistServDet.getRuc());
			dlgDServicioTxvRazonSocial.setText(itemSelectedHistServDet.getRazonSocial());
		} else {
			lytDServicioFactura.setVisibility(View.GONE);
			lytDServicioRuc.setVisibility(View.GONE);
			lytDServicioRazonSocial.setVisibility(View.GONE);
		}

		// "-space-" markers are removed and the text trimmed before the empty test, so an
		// observation made only of markers hides the row.
		String beanHistCarrObservacion = itemSelectedHistServDet.getObservacion().replace("-space-", "");

		if (beanHistCarrObservacion.trim().equals("")) {
			lytDServicioObservacion.setVisibility(View.GONE);
		} else {
			lytDServicioObservacion.setVisibility(View.VISIBLE);
			dlgDServicioTxvObservacion.setText(beanHistCarrObservacion.trim());
		}

		// Compared without trimming, so a passenger value made of spaces still shows the row.
		if (itemSelectedHistServDet.getPasajero().equals("")) {
			lytDServicioPasajero.setVisibility(View.GONE);
		} else {
			lytDServicioPasajero.setVisibility(View.VISIBLE);
			dlgDServicioTxvPasajero.setText(itemSelectedHistServDet.getPasajero());
		}

		// Wait time and every amount below follow one rule: the row shows only for values above 0,
		// and zero or negative values hide it.
		if (itemSelectedHistServDet.getTiempoEspera() > 0) {
			lytDServicioTiempoEspera.setVisibility(View.VISIBLE);
			dlgDServicioTxvTiempoEspera.setText(String.valueOf(itemSelectedHistServDet.getTiempoEspera()));
		} else {
			lytDServicioTiempoEspera.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTarifa() > 0) {
			lytDServicioTarifa.setVisibility(View.VISIBLE);
			dlgDServicioTxvTarifa.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTarifa(), 2));
		} else {
			lytDServicioTarifa.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalParqueo() > 0) {
			lytDServicioParqueo.setVisibility(View.VISIBLE);
			dlgDServicioTxvParqueo.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalParqueo(), 2));
		} else {
			lytDServicioParqueo.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalPeaje() > 0) {
			lytDServicioPeaje.setVisibility(View.VISIBLE);
			dlgDServicioTxvPeaje.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalPeaje(), 2));
		} else {
			lytDServicioPeaje.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalOtro() > 0) {
			lytDServicioTotalOtros.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalOtros.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalOtro(), 2));
		} else {
			lytDServicioTotalOtros.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalEspera() > 0) {
			lytDServicioTotalEspera.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalEspera.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalEspera(), 2));
		} else {
			lytDServicioTotalEspera.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalAireAcondicionado() > 0) {
			lytDServicioTotalAireAcond.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalAireAcond.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol())
					+ Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalAireAcondicionado(), 2));
		} else {
			lytDServicioTotalAireAcond.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalCarga() > 0) {
			lytDServicioTotalCarga.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalCarga.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalCarga(), 2));
		} else {
			lytDServicioTotalCarga.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalCourier() > 0) {
			lytDServicioTotalCourier.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalCourier.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol())
					+ Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalCourier(), 2));
		} else {
			lytDServicioTotalCourier.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalDesvio() > 0) {
			lytDServicioTotalDesvio.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalDesvio.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalDesvio(), 2));
		} else {
			lytDServicioTotalDesvio.setVisibility(View.GONE);
		}

		if (itemSelectedHistServDet.getTotalDescuento() > 0) {
			lytDServicioTotalDescuento.setVisibility(View.VISIBLE);
			dlgDServicioTxvTotalDescuento.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()) + Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotalDescuento(), 2));
		} else {
			lytDServicioTotalDescuento.setVisibility(View.GONE);
		}

		// With more than one destination, the inflated rows replace the single destination text;
		// with one or none, only the single text shows. getListBeanDestino must not be null at
		// this point.
		if (itemSelectedHistServDet.getListBeanDestino().size() > 1) {
			//llenamos la lista de Destinos
			cargarListaDestinos();

			dlgDServicioLyDestinos.setVisibility(View.VISIBLE);
			dlgDServicioTxvDirDestino.setVisibility(View.GONE);
		} else {
			dlgDServicioLyDestinos.setVisibility(View.GONE);
			dlgDServicioTxvDirDestino.setVisibility(View.VISIBLE);
		}

		// Runs last, so the photo button matches the service that was just shown.
		subValidatePhotoVale();
	}

	/**
	 * Rebuilds the destination rows: clears the container, then inflates one item layout per
	 * destination. Each element is cast to BeanDestino and gets setDefaults before its address and
	 * district are read.
	 */
	private void cargarListaDestinos() {
		if (itemSelectedHistServDet.getListBeanDestino() == null) {
			return;
		}
		// Quita los destinos de un detalle mostrado antes
		dlgDServicioLyDestinos.removeAllViews();

		// These locals shadow the dialog field of the same name, so writing them fills the
		// inflated rows and leaves the dialog's single destination text untouched.
		TextView dlgDServicioTxvDirDestino, dlgDServicioTxvDestinoDistrito;

		int cantDestinos = itemSelectedHistServDet.getListBeanDestino().size();

		for (int i = 0; i < cantDestinos; i++) {
			BeanDestino beanDestino = (BeanDestino) itemSelectedHistServDet.getListBeanDestino().get(i);
			beanDestino.setDefaults();

			LayoutInflater inflater = this.getLayoutInflater();
			// Inflating with a null parent means the item root's layout_* attributes are not
			// applied; addView then gives the row the LinearLayout's default layout params.
			View inflatedLayout = inflater.inflate(R.layout.item_destinos_historial_servicio_detalle, null);

			dlgDServicioTxvDirDestino = (TextView) inflatedLayout.findViewById(R.id.dlg_hist_serv_dir_destino);
			dlgDServicioTxvDestinoDistrito = (TextView) inflatedLayout.findViewById(R.id.dlg_hist_serv_dir_destino_distrito);

			dlgDServicioTxvDirDestino.setText(beanDestino.getDirDestino());
			dlgDServicioTxvDestinoDistrito.setText(beanDestino.getDestino());

			dlgDServicioLyDestinos.addView(inflatedLayout);
			dlgDServicioLyDestinos.invalidate();
		}

	}

}
