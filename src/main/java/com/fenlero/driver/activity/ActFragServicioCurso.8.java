package com.fenlero.driver.activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpDirectionPoints;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.UtilText;
import com.fenlero.driver.util.map.UtilMap;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanLocationLite;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Screen for the service in progress. It shows the current leg's addresses and references on a
 * map. Routes drawn by subPrintRouteDriver come back through this activity's
 * IHttpDirectionCallBack.
 */
public class ActFragServicioCurso extends SDMapActivity implements
        OnMapReadyCallback, IHttpDirectionCallBack {

    private Context mContext;
    private Context context;

    @SDBindView(R.id.serv_c_txv_nom_empresa)
    TextView txvNombreEmpresa;
    @SDBindView(R.id.serv_c_txv_referencia)
    TextView txvReferencia;
    @SDBindView(R.id.serv_c_lyt_ref_origen)
    TextView txvRefOrigen;
    @SDBindView(R.id.serv_c_lyt_ref_origen_head)
    TextView txvRefOrigenHead;
    @SDBindView(R.id.serv_c_lyt_referencia_origen)
    LinearLayout lytReferenciaOrigen;
    @SDBindView(R.id.serv_c_lyt_referencia_origen_head)
    LinearLayout lytReferenciaOrigenHead;
    @SDBindView(R.id.serv_c_lyt_sub_ref_origen)
    TextView txtSubRefOrigen;
    @SDBindView(R.id.serv_c_txv_ref_destino)
    TextView txvRefDestino;
    @SDBindView(R.id.serv_c_txv_ref_destino_head)
    TextView txvRefDestinoHead;
    @SDBindView(R.id.serv_c_lyt_referencia_destino)
    LinearLayout lytReferenciaDestino;
    @SDBindView(R.id.serv_c_lyt_referencia_destino_head)
    LinearLayout lytReferenciaDestinoHead;
    @SDBindView(R.id.serv_c_txv_sub_ref_destino)
    TextView txvSubRefDestino;
    @SDBindView(R.id.serv_c_txv_nombre)
    TextView txvNombre;
    @SDBindView(R.id.serv_c_txv_dir_origen)
    TextView txvLugarOrigen;
    @SDBindView(R.id.serv_c_txv_dir_origen_head)
    TextView txvLugarOrigenHead;
    @SDBindView(R.id.serv_c_txv_dir_origen_title_modo_reserva)
    TextView txvLugarOrigenTitleModoReserva;
    @SDBindView(R.id.serv_c_txv_dir_destino)
    TextView txvLugarDestino;
    @SDBindView(R.id.serv_c_txv_dir_destino_head)
    TextView txvLugarDestinoHead;
    @SDBindView(R.id.serv_c_txv_hora)
    TextView txvHora;
    @SDBindView(R.id.serv_c_view_hora_servicio)
    View lytHoraServicio;
    @SDBindView(R.id.serv_c_txv_anunciarse_cliente_brevedad)
    LinearLayout lytAnunciarseClienteBrevedad;
    @SDBindView(R.id.serv_c_txv_fecha)
    TextView txvFecha;
    @SDBindView(R.id.serv_c_view_fecha_servicio)
    View lytFechaServicio;
    @SDBindView(R.id.ascd_txvInstrucciones_origen)
    TextView txvInstruccionesOrigen;
    @SDBindView(R.id.ascd_viewInstrucciones_origen)
    View viewInstruccionesOrigen;
    @SDBindView(R.id.serv_c_txv_fecha_toolbar)
    TextView txvFechaTitle;
    @SDBindView(R.id.ascc_viewServicioMomento)
    View viewRenglonServicioMomento;
    @SDBindView(R.id.serv_c_txv_cantidad_viajes)
    TextView txvCantidadViajes;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular_origen)
    TextView txvDestinoContactoCelularOrigen;
    @SDBindView(R.id.ascd_txvDestinoContactoCelular_destino)
    TextView txvDestinoContactoCelularDestino;
    @SDBindView(R.id.ascd_lytDestinoContactoCelular_origen)
    LinearLayout lytNumeroContactoDetOrigen;
    @SDBindView(R.id.ascd_lytDestinoContactoCelular_destino)
    LinearLayout lytNumeroContactoDetDestino;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_cliente)
    LinearLayout lytObsCliente;
    @SDBindView(R.id.dialog_mas_opciones_lyt_obs_courier)
    LinearLayout lytObsCourier;

    private TextView dfcTxvNombreCliente;

    private AlertDialogUserDispatched dialogArrayDNI;
    private boolean gpsHabilitado;
    private AlertDialog dlgNumeroValeBuilder, dialogMsgPred, dlgMontoTarifa;
    private View viewParqueo, viewPeaje;
    private EditText edtNumeroVale, edtMontoPeaje, edtMontoParqueo, edtMontoExtras;
    private Marker markerOrigen;

    private BeanServicioOferta beanServicioOferta;
    private String calleDestino;
    private double destinoFinalLatitud, destinoFinalLongitud;
    private GoogleMap mMap;
    private Location mCurrentLocation;
    /**
     * When true, the head layouts for the references stay visible.
     */
    private boolean OCULTAR_DESTINO;
    private AlertDialog dlgMontosAdicionales;

    private int cantidadDestinos, numeroDestinoActual;

    /**
     * Keeps the pickup marker in markerOrigen so it can be referenced later.
     */
    private void subMostrarPosicionClienteOrigen() {
        markerOrigen = UtilMap.subAddMarkerCustom(this,
                new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud()),
                R.drawable.vector_ic_marker_cliente,
                mMap);
    }

    /**
     * Uses the last stored GPS position as the final destination and reverse-geocodes it. Returns
     * true whenever a stored position exists, even if geocoding fails or finds nothing; the
     * destination text is then empty. Returns false when no position is stored or it cannot be
     * read.
     */
    private boolean subObtenerDireccionActual() {
        // Reset first so every failure path leaves an empty street rather than a previous one.
        calleDestino = "";
        try {
            // ACTUALIZAR NOMBRE DEL DESTINO FINAL CON LA DIRECCION DEL GPS
            String location_lite = SDPreference.fnRead(mContext, "PREFERENCE_KEY_LAST_POSITION");
            // An empty preference means no position has been saved yet; the coordinates keep their
            // earlier values and the method returns false.
            if (!location_lite.isEmpty()) {

                BeanLocationLite beanLocationLite = BeanMapper.fromJson(location_lite, BeanLocationLite.class);
                Log.e(getClass().getSimpleName(), "LATITUDE AND LONGITUDE" + beanLocationLite.getLatitude() + " , " + beanLocationLite.getLongitude());

                // The coordinates are stored before geocoding, so they are kept even when the
                // geocoder throws below.
                destinoFinalLatitud = beanLocationLite.getLatitude();
                destinoFinalLongitud = beanLocationLite.getLongitude();

                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addressList;
                try {
                    // Up to five candidates are requested, but only the first address line is
                    // used.
                    addressList = geocoder.getFromLocation(beanLocationLite.getLatitude(), beanLocationLite.getLongitude(), 5);
                    if (!addressList.isEmpty()) {
                        Address address = addressList.get(0);
                        beanServicioOferta.setDirDestino(address.getAddressLine(0));
                        calleDestino = address.getAddressLine(0);
                    } else {
                        beanServicioOferta.setDirDestino("");
                        calleDestino = "";
                    }
                    return true;
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "subObtenerDireccionActual Exception:[" + e.getMessage() + "]");
                    beanServicioOferta.setDirDestino("");
                    calleDestino = "";
                    return true;
                }
            }
        } catch (Exception e) {
            SDDialog.showDialogBottomSheet(context, "Sucedio un error : " + e.getMessage());
            Log.e(getClass().getSimpleName(), "Error <subActualizarServicioEnTabla>: " + e.getMessage());
            calleDestino = "";
        }
        return false;
    }

    /**
     * Fills the counters shown as "(actual-total)" in the destination label. Returns false on any
     * lookup error, and the caller then leaves the destination label unchanged.
     */
    private boolean subObtenerNumeroDestino() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            cantidadDestinos = daoMaestros.fnObtenerCantidadDestino(beanServicioOferta.getIdServicio());
            numeroDestinoActual = daoMaestros.fnObtenerNumeroDestino(beanServicioOferta.getIdDestino(), beanServicioOferta.getIdServicio());
            Log.i(getClass().getSimpleName(), "INFO cantidadDestinos" + cantidadDestinos);
            Log.i(getClass().getSimpleName(), "INFO numeroDestinoActual" + numeroDestinoActual);
            return true;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "ERROR : <subObtenerNumeroDestino>" + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null when no current location is set, so callers must handle null.
     */
    private LatLng subObtenerPosicion() {
        try {
            return new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error<subObtenerPosicion>:" + e.getMessage());
        }
        return null;
    }

    /**
     * Does nothing while GPS is disabled. Any exception, including one from a missing location, is
     * only logged, and subActualizarMarker is not called.
     */
    private void subPosicionarUbicacionActual() {
        if (gpsHabilitado) {
            try{
                android.location.Location location = getBestLocation();
                com.fenlero.driver.util.Location loc = new com.fenlero.driver.util.Location(location.getLatitude(), location.getLongitude());
                subActualizarMarker(loc);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subPosicionarUbicacionActual>: " + e.getMessage());
            }
        }
    }

    /**
     * The request runs from the driver's position to the client's pickup point, so the two
     * arguments are swapped into origin and destination.
     */
    private void subPrintRouteDriver(LatLng coorOrigin, LatLng coorDriver) {
        DirectionRequest directionRequest = new DirectionRequest();
        directionRequest.latitudOrigen = coorDriver.latitude;
        directionRequest.longitudOrigen = coorDriver.longitude;
        directionRequest.latitudDestino = coorOrigin.latitude;
        directionRequest.longitudDestino = coorOrigin.longitude;
        HttpDirectionPoints httpDirectionPoints = new HttpDirectionPoints(this, directionRequest, this);
        httpDirectionPoints.execute("");
    }

    private void subShowDialogDNI() {
        dialogArrayDNI.show();
    }

    private void subShowDialogMontoTarifa() {
        dlgMontoTarifa.show();
    }

    private void subShowDialogMsgPred() {
        dialogMsgPred.show();
    }

    private void subShowDialogNumeroVale() {
        edtNumeroVale.setText(SDPreference.fnRead(mContext, "key_NumeroValeValue"));
        keyboardShow(edtMontoPeaje);
        dlgNumeroValeBuilder.show();
    }

    /**
     * Parking and toll share one dialog; only the matching panel is made visible. A blank stored
     * amount is shown as "0".
     */
    private void subShowDialogParqueo() {
        String valorParqueo = SDPreference.fnRead(mContext, "key_ParqueoValue");
        // Both dialogs read extras from "key_ParqueoExtras", so the extras amount is shared
        // between parking and toll.
        String valorExtras = SDPreference.fnRead(mContext, "key_ParqueoExtras");
        // Stored amounts are strings; an unset key reads as "" and is shown as "0".
        edtMontoParqueo.setText(valorParqueo.equals("") ? "0" : valorParqueo);
        edtMontoExtras.setText(valorExtras.equals("") ? "0" : valorExtras);
        viewPeaje.setVisibility(View.GONE);
        viewParqueo.setVisibility(View.VISIBLE);
        dlgMontosAdicionales.show();
        keyboardShow(edtMontoPeaje);
    }

    private void subShowDialogPeaje() {
        String valorPeaje = SDPreference.fnRead(mContext, "key_PeajeValue");
        String valorExtras = SDPreference.fnRead(mContext, "key_ParqueoExtras");
        edtMontoPeaje.setText(valorPeaje.equals("") ? "0" : valorPeaje);
        edtMontoExtras.setText(valorExtras.equals("") ? "0" : valorExtras);
        viewPeaje.setVisibility(View.VISIBLE);
        viewParqueo.setVisibility(View.GONE);
        dlgMontosAdicionales.show();
        keyboardShow(edtMontoPeaje);
    }

    /**
     * The service is updated before moving to the summary screen, so the summary reflects the
     * finished leg.
     */
    private void subTerminarDestino() {
        subActualizarServicio();

        fnGoToResumenServicio();
    }

    /**
     * Both updates must succeed. If the state update fails, the driver's current service is not
     * cleared. If only the second update fails, state 7 stays written and the error dialog is
     * still shown.
     */
    private boolean subTerminarServicio() {
        DaoMaestros dao = new DaoMaestros(this);
        // 7: estado de servicio terminado
        if (dao.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), 7, "S")
                && dao.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO)) {
            return true;
        }
        SDDialog.showDialogBottomSheet(context, getString(R.string.mp_message_custom_no_datos_servicio));
        return false;
    }

    /**
     * Fills the views for the current leg. Any exception in the first block stops the remaining
     * view setup there, but the date section and the map steps at the end still run.
     */
    private void subValidacionDestinoActual() {
        try {
            dfcTxvNombreCliente.setText(beanServicioOferta.getNombreCompleto());
            txvNombre.setText(beanServicioOferta.getNombreCompleto());
            txvNombreEmpresa.setText(beanServicioOferta.getNomEmpresa());
            if (beanServicioOferta.getCantidadServiciosCliente().equals("")) {
                txvCantidadViajes.setVisibility(View.GONE);
            } else {
                txvCantidadViajes.setVisibility(View.VISIBLE);
                txvCantidadViajes.setText(beanServicioOferta.getCantidadServiciosCliente());
            }

            DaoMaestros daoMaestro = new DaoMaestros(context);
            BeanDestino beanDestinoSiguiente = daoMaestro.fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());

            // trim() makes a reference of only spaces count as empty.
            if (beanServicioOferta.getReferencia().trim().equals("")) {
                lytReferenciaOrigen.setVisibility(View.GONE);
                lytReferenciaOrigenHead.setVisibility(View.GONE);
                txvReferencia.setVisibility(View.GONE);
            } else {
                lytReferenciaOrigen.setVisibility(View.VISIBLE);
                txvRefOrigen.setText(UtilText.capitalizeFully(beanServicioOferta.getReferencia()));
                txvRefOrigenHead.setText(txvRefOrigen.getText().toString());
                txvReferencia.setText("Referencia: " + beanServicioOferta.getReferencia());
            }

            if (beanDestinoSiguiente.getReferencia().trim().equals("")) {
                lytReferenciaDestino.setVisibility(View.GONE);
                lytReferenciaDestinoHead.setVisibility(View.GONE);
            } else {
                lytReferenciaDestino.setVisibility(View.VISIBLE);
                txvRefDestino.setText(UtilText.capitalizeFully(beanDestinoSiguiente.getReferencia()));
                txvRefDestinoHead.setText(txvRefDestino.getText().toString());
            }
            // The head layouts stay visible only when the destination is hidden; otherwise they
            // are always hidden, whatever the references hold.
            if(!OCULTAR_DESTINO){
                lytReferenciaOrigenHead.setVisibility(View.GONE);
                lytReferenciaDestinoHead.setVisibility(View.GONE);
            }

            if (beanDestinoSiguiente.getDirOrigenNumero().trim().equals("")) {
                txvLugarOrigen.setText(UtilText.capitalizeFully(UtilText.capitalizeFully(beanDestinoSiguiente.getDirOrigen().trim())));
            } else {
                txvLugarOrigen.setText(String.format("%s - %s",
                        UtilText.capitalizeFully(UtilText.capitalizeFully(beanDestinoSiguiente.getDirOrigen().trim())),
                        UtilText.capitalizeFully(beanDestinoSiguiente.getDirOrigenNumero())));
            }
            txvLugarOrigenHead.setText(txvLugarOrigen.getText().toString());

            if (Client.isTaxiAlo45(context) || Client.isMiTaxi(context)) {
                txvLugarOrigenTitleModoReserva.setVisibility(View.VISIBLE);
                txvLugarOrigenTitleModoReserva.setText("(" + beanServicioOferta.getTipoReserva() + ")");
            } else {
                txvLugarOrigenTitleModoReserva.setVisibility(View.GONE);
            }

            if (subObtenerNumeroDestino()) {
                // When the next destination's origin and destination are equal, the service's own
                // destination is shown instead. The suffix shows the leg number, e.g. "(2-3)" for
                // the second of three destinations.
                if (beanDestinoSiguiente.getDirDestino().trim().equals(beanDestinoSiguiente.getDirOrigen().trim())) {
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanServicioOferta.getDirDestino().trim()) + " - " + beanServicioOferta.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                } else
                    txvLugarDestino.setText(UtilText.capitalizeFully(beanDestinoSiguiente.getDirDestino().trim()) + " - " + beanDestinoSiguiente.getDirDestinoNumero() + " (" + numeroDestinoActual + "-" + cantidadDestinos + ")");
                txvLugarDestinoHead.setText(txvLugarDestino.getText().toString());
            }

            if (Client.isMiTaxi(context) || Client.isTaxiAlo45(context)) {
                txvRefOrigen.setTextColor(Color.BLUE);
                txtSubRefOrigen.setTextColor(Color.BLUE);
                txvRefDestino.setTextColor(Color.BLUE);
                txvSubRefDestino.setTextColor(Color.BLUE);
            }

            // For TaxiDirecto, an immediate service shows the hour and the "moment" row, and a
            // scheduled one shows the date. Other clients hide the hour and moment rows but leave
            // the date row as it is.
            if (Client.isTaxiDirecto(context)) {
                if (beanServicioOferta.isAnticipadoAlMomento()) {
                    lytFechaServicio.setVisibility(View.GONE);
                    lytHoraServicio.setVisibility(View.VISIBLE);
                    viewRenglonServicioMomento.setVisibility(View.VISIBLE);
                } else {
                    lytAnunciarseClienteBrevedad.setVisibility(View.GONE);
                    lytFechaServicio.setVisibility(View.VISIBLE);
                    lytHoraServicio.setVisibility(View.GONE);
                    viewRenglonServicioMomento.setVisibility(View.GONE);
                }
            } else {
                lytAnunciarseClienteBrevedad.setVisibility(View.GONE);
                lytHoraServicio.setVisibility(View.GONE);
                viewRenglonServicioMomento.setVisibility(View.GONE);
            }
            // For Cargui, the reference fields hold contact numbers for origin and destination,
            // and each contact row is hidden when its number is empty.
            if (Client.isCargui(context)) {
                txtSubRefOrigen.setVisibility(View.GONE);
                txvRefOrigen.setVisibility(View.GONE);
                txvSubRefDestino.setVisibility(View.GONE);
                txvRefDestino.setVisibility(View.GONE);
                lytObsCliente.setVisibility(View.GONE);
                lytObsCourier.setVisibility(View.GONE);
                lytNumeroContactoDetOrigen.setVisibility(beanServicioOferta.getReferencia().isEmpty() ? View.GONE : View.VISIBLE);
                lytNumeroContactoDetDestino.setVisibility(beanServicioOferta.getRefDestino().isEmpty() ? View.GONE : View.VISIBLE);
                txvDestinoContactoCelularOrigen.setText(beanServicioOferta.getReferencia());
                txvDestinoContactoCelularDestino.setText(beanServicioOferta.getRefDestino());
                // "|" is turned into "-space-" so both separators split the same way. The bean
                // keeps the replaced text.
                String replace = beanServicioOferta.getObsCliente().replace("|", "-space-");
                beanServicioOferta.setObsCliente(replace);

                //inicio - muestra multiples instrucciones de adelante hacia atras
                if (beanServicioOferta.getObsCliente().contains("-space-")) {
                    String[] multipleObservaciones = beanServicioOferta.getObsCliente().split("-space-");
                    // An observation made only of separators, such as "|", splits into an empty
                    // array and takes the else branch.
                    if (multipleObservaciones.length > 0) {
                        String observacionOrigen = multipleObservaciones[0].trim();
                        if (observacionOrigen.equals("")) {
                            viewInstruccionesOrigen.setVisibility(View.GONE);
                        } else {
                            viewInstruccionesOrigen.setVisibility(View.VISIBLE);
                            txvInstruccionesOrigen.setText(observacionOrigen);
                        }
                        // The second part is written into the same view as the first, so with
                        // "A|B" only B is shown. An empty second part hides the view even if the
                        // first part was shown.
                        if (multipleObservaciones.length > 1) {
                            String observacionDestino = multipleObservaciones[1].trim();
                            if (observacionDestino.equals("")) {
                                viewInstruccionesOrigen.setVisibility(View.GONE);
                            } else {
                                viewInstruccionesOrigen.setVisibility(View.VISIBLE);
                                txvInstruccionesOrigen.setText(observacionDestino);
                            }
                        }
                    } else {
                        //si la observacion del cliente esta vacia
                        viewInstruccionesOrigen.setVisibility(View.GONE);
                    }
                } else {
                    if (beanServicioOferta.getObsCliente().equals("")) {
                        viewInstruccionesOrigen.setVisibility(View.GONE);
                    } else {
                        viewInstruccionesOrigen.setVisibility(View.VISIBLE);
                        txvInstruccionesOrigen.setText(beanServicioOferta.getObsCliente());
                    }
                }
                //fin - muestra multiples instrucciones de adelante hacia atras
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "Exception:[" + e.getMessage() + "]");
        }

        try {
            // Expects "<date> <time>" separated by a space; the first five characters of the time
            // are kept. For example, a time of "14:35:00" gives "Hora: 14:35" and "14:35 <date>".
            // Without a space, or with a shorter time, the exception path below shows the raw
            // value in all three views.
            String[] splitDate = String.valueOf(beanServicioOferta.getDtfechaServicio()).split(" ");
            String parsedDate = "Hora: " + splitDate[1].substring(0, 5);
            String parsedDateMoment = splitDate[1].substring(0, 5) + " " + splitDate[0];
            Log.e(TAG, "Hora: " + parsedDate);
            txvHora.setText(parsedDate);
            Log.i(getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + parsedDateMoment);
              txvFecha.setText(parsedDateMoment);
              txvFechaTitle.setText(parsedDateMoment);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            txvFecha.setText(beanServicioOferta.getDtfechaServicio());
            txvHora.setText(beanServicioOferta.getDtfechaServicio());
            txvFechaTitle.setText(beanServicioOferta.getDtfechaServicio());
        }

        // Runs after both try blocks, whatever they caught.
        subValidarMostrarSiguienteDestino();
        subMostrarPosicionCliente();

    }
}
