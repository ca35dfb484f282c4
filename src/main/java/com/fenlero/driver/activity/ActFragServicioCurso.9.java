package com.fenlero.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.estados.TipoPago;
import com.fenlero.driver.estados.TipoServicios;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.SDView;
import pe.com.selnelia.util.Utilitario;

/**
 * Screen for the service in progress. It fills the detail rows from the stored BeanServicioOferta
 * and hides every row whose value is empty or zero.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack,
                                      OnMapReadyCallback
{
    private BeanServicioOferta beanServicioOferta;
    @SDBindView(R.id.serv_c_btn_vale        ) View         btnNumeroVale      ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_modo_pedido     ) LinearLayout lyModoPedido ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_centro_costo     ) LinearLayout lytCentroCosto ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_celular ) LinearLayout lytNumeroContacto ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_contacto_nombre  ) LinearLayout  lytNombreContacto ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_linea_aerea      ) LinearLayout lytLineaAerea ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_monto            ) LinearLayout lytMontoTotal ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_numero_vuelo     ) LinearLayout lytNumeroVuelo ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_base         ) LinearLayout lytObsBase ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_cliente      ) LinearLayout lytObsCliente ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_courier      ) LinearLayout lytObsCourier ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_pasajero         ) LinearLayout lytPasajero ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_procedencia      ) LinearLayout lytProcedencia ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_promocion        ) LinearLayout lytPromocion ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_razon_social     ) LinearLayout  lytRazonSocial ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_ruc              ) LinearLayout lytRuc ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_total_carga      ) LinearLayout lytTotalCarga ;
    @SDBindView(R.id.dialog_mas_opciones_lyt_total_currier   ) LinearLayout lytTotalCurrier ;
    @SDBindView(R.id.dialog_mas_opciones_txv_modo_pedido       ) TextView txvModoPedido;
    @SDBindView(R.id.dialog_mas_opciones_txv_tipo_pago         ) TextView txvTipoPago;
    @SDBindView(R.id.dialog_mas_opciones_txv_tarifa_plana      ) View tvTarifaPlana ;
    @SDBindView(R.id.dialog_mas_opciones_txv_centro_costo      ) TextView txvCentroCosto ;
    @SDBindView(R.id.dialog_mas_opciones_txv_monto             ) TextView txvMonto ;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_monto       ) TextView txvMoneyMonto ;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_promocion        ) TextView txvMoneyPromocion ;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_total_carga    ) TextView txvMoneyTotalCarga ;
    @SDBindView(R.id.dialog_mas_opciones_txv_money_total_currier    ) TextView txvMoneyTotalCurrier ;
    @SDBindView(R.id.dialog_mas_opciones_txv_procedencia       ) TextView txvProcedencia ;
    @SDBindView(R.id.dialog_mas_opciones_txv_linea_aerea       ) TextView txvLineaAerea ;
    @SDBindView(R.id.dialog_mas_opciones_txv_razon_social      ) TextView txvRazonSocial ;
    @SDBindView(R.id.dialog_mas_opciones_txv_promocion         ) TextView txvPromocion ;
    @SDBindView(R.id.dialog_mas_opciones_txv_ruc               ) TextView txvRuc ;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_nombre          ) TextView txvContactoNombre ;
    @SDBindView(R.id.dialog_mas_opciones_txv_c_celular         ) TextView txvContactoCelular ;
    @SDBindView(R.id.dialog_mas_opciones_txv_id_servicio       ) TextView txvIdServicio ;
    @SDBindView(R.id.dialog_mas_opciones_txv_n_vuelo           ) TextView txvNumeroVuelo ;
    @SDBindView(R.id.dialog_mas_opciones_txv_pasajero          ) TextView txvPasajero ;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_cliente       ) TextView txvObsCliente ;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_base          ) TextView txvObsBase ;
    @SDBindView(R.id.dialog_mas_opciones_txv_obs_courier       ) TextView txvObsCourier ;
    @SDBindView(R.id.serv_c_txv_observaciones       ) TextView txvObservaciones ;
    /**
     * Filled only in the non-TaxiAlo45/MiTaxi branch at 189. Otherwise it keeps its previous
     * value.
     */
    public String dialogObservCliente;

    private void subValidacionesLayoutCargarDatosServicio(int estado, int tipoServicio) {
        txvIdServicio.setText(String.valueOf(beanServicioOferta.getIdServicio()));
        // Only AloTaxi shows the reserved or immediate label. It is based on getAnticipada() being
        // 1; every other client hides the whole row.
        if (Client.isAloTaxi(context)) {
            if (beanServicioOferta.getAnticipada() == 1) {
                txvModoPedido.setText("Servicio Reservado");
                txvModoPedido.setVisibility(View.VISIBLE);
            } else {
                txvModoPedido.setText("Servicio Inmediato");
                txvModoPedido.setVisibility(View.VISIBLE);
            }
        } else {
            lyModoPedido.setVisibility(View.GONE);
        }

        txvTipoPago.setText(TipoPago.subMetodoPagoName(this, beanServicioOferta.getIdTipoPago()));
        // Any payment type other than 1 clears the stored voucher value and hides its button, so
        // the stored value is empty whenever the button is hidden.
        if (beanServicioOferta.getIdTipoPago() != 1) {
            SDPreference.fnWrite(this, "key_NumeroValeValue", "");
            btnNumeroVale.setVisibility(View.GONE);
        }

        if (Client.isTaxiDirecto(context)) {
            txvObsCliente.setTextSize(20);
        }

        // This controls viewRUC as a whole. lytRuc at 266 is hidden separately when the RUC text
        // is empty.
        if (Parameters.ocultarRUC(context)) {
            viewRUC.setVisibility(View.GONE);
        } else {
            viewRUC.setVisibility(View.VISIBLE);
        }

        txvTipoServicio.setText(TipoServicios.subTipoServicioNombre(this, tipoServicio));
        // A zero total hides the amount row. The promotion block below may still strike through
        // these hidden views.
        if (beanServicioOferta.getTotalServicio() == 0) {
            lytMontoTotal.setVisibility(View.GONE);
        } else {
            txvMoneyMonto.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvMonto.setText(Utilitario.fnFormatDecimal(beanServicioOferta.getTotalServicio(), 2));
        }

        if (Parameters.activarTarifaPlana(context)) {
            if (beanServicioOferta.getFlagTarifaPlana() == 1) {
                tvTarifaPlana.setVisibility(View.VISIBLE);
            } else {
                tvTarifaPlana.setVisibility(View.GONE);
            }
        } else {
            tvTarifaPlana.setVisibility(View.GONE);
        }

        // Cost center is hidden for null, empty, or the literal text "null", and always for
        // payment types 2 and 7.
        if (beanServicioOferta.getCentroCostoCodigo() == null
                || beanServicioOferta.getCentroCostoCodigo().equals("")
                || beanServicioOferta.getCentroCostoCodigo().equals("null")
                || beanServicioOferta.getIdTipoPago() == 2
                || beanServicioOferta.getIdTipoPago() == 7) {
            lytCentroCosto.setVisibility(View.GONE);
        } else {
            txvCentroCosto.setText(beanServicioOferta.getCentroCostoCodigo());
        }

        if (beanServicioOferta.getLineaAerea().equals("")) {
            lytLineaAerea.setVisibility(View.GONE);
        } else {
            txvLineaAerea.setText(beanServicioOferta.getLineaAerea());
        }

        if (beanServicioOferta.getNumeroVuelo().equals("")) {
            lytNumeroVuelo.setVisibility(View.GONE);
        } else {
            txvNumeroVuelo.setText(beanServicioOferta.getNumeroVuelo());
        }

        if (beanServicioOferta.getProcedencia().equals("")) {
            lytProcedencia.setVisibility(View.GONE);
        } else {
            txvProcedencia.setText(beanServicioOferta.getProcedencia());
        }

        if (beanServicioOferta.getPasajero().equals("")) {
            lytPasajero.setVisibility(View.GONE);
        } else {
            txvPasajero.setText(beanServicioOferta.getPasajero());
        }

        // The observation holds "courier|client" parts, normalised to the "-space-" separator
        beanServicioOferta.setObsCliente(beanServicioOferta.getObsCliente().replace("|", "-space-"));
        // Every "|" was just turned into "-space-", so one split covers both separators. Java's
        // split drops trailing empty parts, so "courier|" gives a length of 1 and the client part
        // is hidden at 193. A value made only of separators, such as "|", gives a length of 0 and
        // reaches 197.
        if (beanServicioOferta.getObsCliente().contains("-space-")) {
            String[] arrayObsCarrera = beanServicioOferta.getObsCliente().split("-space-");
            if (arrayObsCarrera.length > 0) {
                // Part 0 is the courier note. "|client" leaves it empty, which hides the courier
                // row but still shows the client part.
                String getObsCledorextaCourier = arrayObsCarrera[0].trim();
                if (getObsCledorextaCourier.equals("")) {
                    lytObsCourier.setVisibility(View.GONE);
                } else {
                    // Delcorp hides the courier row but the text is still stored in
                    // dialogObservCourier, so the dialog built at 310 can still show it.
                    if (Client.isDelcorpExpress(context)) {
                        lytObsCourier.setVisibility(View.GONE);
                    }
                    txvObsCourier.setText(getObsCledorextaCourier);
                    dialogObservCourier = getObsCledorextaCourier;
                }

                if (arrayObsCarrera.length > 1) {
                    String getObsCledorextaDirect = arrayObsCarrera[1].trim();
                    if (getObsCledorextaDirect.equals("")) {
                        lytObsCliente.setVisibility(View.GONE);
                        txvObservaciones.setVisibility(View.GONE);
                    } else {
                        // For TaxiAlo45 and MiTaxi the client note is shown in blue and copied to
                        // txvObservaciones. Only the other branch fills dialogObservCliente.
                        if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                            txvObsCliente.setTextColor(Color.BLUE);
                            txvObsCliente.setText(getObsCledorextaDirect);
                            txvObservaciones.setText("Observaciones: " + getObsCledorextaDirect);
                        } else {
                            txvObsCliente.setText(getObsCledorextaDirect);
                            dialogObservCliente = getObsCledorextaDirect;
                        }
                    }
                } else {
                    lytObsCliente.setVisibility(View.GONE);
                    txvObservaciones.setVisibility(View.GONE);
                }
            } else {
                lytObsCourier.setVisibility(View.GONE);
                lytObsCliente.setVisibility(View.GONE);
                txvObservaciones.setVisibility(View.GONE);
            }
        } else {
            lytObsCourier.setVisibility(View.GONE);
            if (beanServicioOferta.getObsCliente().equals("")) {
                lytObsCliente.setVisibility(View.GONE);
            } else {
                if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                    txvObsCliente.setTextColor(Color.BLUE);
                    txvObsCliente.setText(beanServicioOferta.getObsCliente());
                } else {
                    txvObsCliente.setText(beanServicioOferta.getObsCliente());
                }
            }
        }

        final String obsInterna = beanServicioOferta.getObservacionInterna();
        if (obsInterna == null) {
            lytObsBase.setVisibility(View.GONE);
        } else {
            // The internal note gets the same "-space-" markers. It is hidden when null, blank, or
            // made only of markers.
            final String obsInternaBeautify = obsInterna.replace("-space-", "").trim();
            if (obsInternaBeautify.isEmpty()) {
                lytObsBase.setVisibility(View.GONE);
            } else {
                lytObsBase.setVisibility(View.VISIBLE);
                txvObsBase.setText(obsInternaBeautify);
            }
        }

        // This is an exact double comparison, so only an exact 0.0 hides the row.
        if (beanServicioOferta.getTotalCarga() == 0.00) {
            lytTotalCarga.setVisibility(View.GONE);
        } else {
            txvMoneyTotalCarga.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvTotalCarga.setText(String.valueOf(beanServicioOferta.getTotalCarga()));
        }

        if (beanServicioOferta.getTotalCurrier() == 0.00) {
            lytTotalCurrier.setVisibility(View.GONE);
        } else {
            txvMoneyTotalCurrier.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
            txvTotalCurrier.setText(String.valueOf(beanServicioOferta.getTotalCurrier()));
        }

        // TaxiDirecto decides on the isPromocion flag. Other clients show the promotion only when
        // its amount is nonzero. In both cases the original amount is struck through.
        if (Parameters.mostrarPromocion(context)) {
            if (Client.isTaxiDirecto(context)) {
                if (beanServicioOferta.isPromocion()) {
                    // The flag is OR-ed into the existing paint flags, so other paint flags are
                    // kept.
                    txvMoneyMonto.setPaintFlags(txvMoneyMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//bye bye el monto original
                    txvMonto.setPaintFlags(txvMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txvMoneyPromocion.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
                    txvPromocion.setText(String.valueOf(beanServicioOferta.getPromociones()));
                } else {
                    lytPromocion.setVisibility(View.GONE);
                }
            } else {
                if (beanServicioOferta.getPromociones() == 0.00) {
                    lytPromocion.setVisibility(View.GONE);
                } else {
                    txvMoneyMonto.setPaintFlags(txvMoneyMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//bye bye el monto original
                    txvMonto.setPaintFlags(txvMonto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    txvMoneyPromocion.setText(getMoney(beanServicioOferta.getCurrencySymbol()));
                    txvPromocion.setText(String.valueOf(beanServicioOferta.getPromociones()));
                }
            }
        } else {
            lytPromocion.setVisibility(View.GONE);
        }

        if (beanServicioOferta.getRuc().equals("")) {
            lytRuc.setVisibility(View.GONE);
        } else {
            txvRuc.setText(String.valueOf(beanServicioOferta.getRuc()));
        }

        if (beanServicioOferta.getRazonSocial().equals("")) {
            lytRazonSocial.setVisibility(View.GONE);
        } else {
            txvRazonSocial.setText(String.valueOf(beanServicioOferta.getRazonSocial()));
        }

        if (beanServicioOferta.getClienteCargo() == null
                || beanServicioOferta.getClienteCargo().equals("")) {
            lytNombreContacto.setVisibility(View.GONE);
        } else {
            txvContactoNombre.setText(String.valueOf(beanServicioOferta.getClienteCargo()));
        }

        if (beanServicioOferta.getNumeroContacto() == null
                || beanServicioOferta.getNumeroContacto().equals("")) {
            lytNumeroContacto.setVisibility(View.GONE);
        } else {
            txvContactoCelular.setText(String.valueOf(beanServicioOferta.getNumeroContacto()));
        }

        // FIXME: SI AGREGAS UN TIPO DE VIAJE MAS TENDRAS QUE AGREGARLO AQUI
        switch (tipoServicio) {
            case 9:
                iconMovil = R.drawable.ic_driver_rosa_top;
                break;
            case 10:
            case 100:
                iconMovil = R.drawable.ic_driver_moto_top;
                break;
            default:
                iconMovil = R.drawable.vector_ic_marker_movil;
                break;
        }

        // BlackCab overrides whatever the switch chose, so this check must stay after it.
        if (Client.isBlackCab(this)) {
            iconMovil = R.drawable.icon_car;
        }

        // Runs last because it reads dialogObservCliente and dialogObservCourier, which are set
        // above.
        subCreateDialogObservacion();
    }

    private void subMostrarReferenciaObservaciones() {
        if (Parameters.mostrarReferenciaObservaciones(context)) {
            int padding;
            int nuevaAltura;

            // There are three peek heights: both the reference and observation lines visible,
            // exactly one visible, or neither. The bottom margin of viewSerCursoContenido matches
            // the peek height, so the sheet never covers the content.
            if ((txvReferencia.getVisibility() == View.VISIBLE) && (txvObservaciones.getVisibility() == View.VISIBLE)) {
                padding = (int) getResources().getDimension(R.dimen.ref_obs_height);
                nuevaAltura = (int) getResources().getDimension(R.dimen.peek_height);
            } else if ((txvReferencia.getVisibility() == View.VISIBLE) || (txvObservaciones.getVisibility() == View.VISIBLE)) {
                padding = (int) getResources().getDimension(R.dimen.ref_obs_one_height);
                nuevaAltura = (int) getResources().getDimension(R.dimen.peek_one_height);
            } else {
                padding = 0;
                nuevaAltura = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            }
            // Only set when the parameter is on. Otherwise the action bar height is used and the
            // reference and date views are hidden.
            mBottomSheetBehavior.setPeekHeight(nuevaAltura);
            viewRefObs.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding));
            SDView.setMargins(viewSerCursoContenido, 0, 0, 0, nuevaAltura);
        } else {
            int nuevaAltura = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            mBottomSheetBehavior.setPeekHeight(nuevaAltura);
            viewRefObs.setVisibility(View.GONE);
            viewFechaServicio.setVisibility(View.GONE);
        }
    }

    private void subValidarDatosServicio() {
        try {
            DaoMaestros objDaoMaestros = new DaoMaestros(this);
            beanServicioOferta = objDaoMaestros.fnAllServicio_ex1();

            // When there is no current service, preferences are cleared, the position screen opens
            // and this activity finishes. Execution still continues to the log line below with a
            // null bean.
            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            } else {
                clearPreference();
                startActivity(new Intent(this, ActFragPosicionActual.class));
                stopRepeating();
                finish();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-subCargarServicio" + BeanMapper.toJson(beanServicioOferta));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /****************************************************
     * Funcion que obtiene el estado del servicio
     */
    private void subValidarEstadoActual() {
        Log.i(getClass().getSimpleName(), "INFO <subValidarEstadoActual>: ESTADO: " + beanServicioOferta.getFlagEstado());
        // States 4, 5 and 6 set the button stage, while 7 and 14 go to the summary screens. Any
        // other state leaves the screen unchanged.
        switch (beanServicioOferta.getFlagEstado()) {
            case 4:
                subBtnUbicadoActivado();
                break;
            case 5:
                subBtnContactoActivado();
                break;
            case 6:
                subBtnInicioActivado();
                break;
            case 7:
                fnGoToResumenServicioFinal();
                break;
            case 14:
                fnGoToResumenServicio();
        }
    }

    private void subValidarEstadoParaPolilinea() {
        try {
            DaoMaestros objDaoMaestros = new DaoMaestros(this);
            beanServicioOferta = objDaoMaestros.fnAllServicio_ex1();

            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            }

            if (Parameters.descargarDirection(context)) {
                // A route is drawn only for states below 4 or equal to 12. If the service is null,
                // this line throws and the catch at 400 only logs it.
                if (beanServicioOferta.getFlagEstado() < 4 || beanServicioOferta.getFlagEstado() == 12) {
                    final LatLng start = new LatLng(SDUtilGPS.getCurrentLatitud(), SDUtilGPS.getCurrentLongitud());
                    // A zero latitude or longitude is taken as "no GPS fix yet", so no route is
                    // requested.
                    if (start.latitude != 0 && start.longitude != 0) {
                        final LatLng end = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                        // The service origin is passed first and the driver position second.
                        subPrintRouteDriver(end, start);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <setUpMapIfNeeded>: " + e.getMessage());
        }
    }

    /**
     * Compara la fecha actual con la fecha del servicio.
     *
     * @return resultado de la comparacion, 0 si ocurre un error
     */
    private int subValidarHoraServicio() {
        try {
            int compare = SDDateTime.compareDate(SDDateTime.getCurrentStringDate(), SDDateTime.FORMAT.DEFAULT_FORMAT_24H, beanServicioOferta.getDtfechaServicio(), SDDateTime.FORMAT.DEFAULT_FORMAT_24H);

            Log.e(getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + SDDateTime.getCurrentStringDate());
            Log.e(getClass().getSimpleName(), "INFO <subValidarHoraServicio>: " + beanServicioOferta.getDtfechaServicio());
            return compare;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + e.getMessage());
            // A return of 0 on error looks the same as "same date", so callers cannot tell the two
            // apart.
            return 0;
        }
    }

}
