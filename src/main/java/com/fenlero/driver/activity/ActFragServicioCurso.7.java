package com.fenlero.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajePred;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanDestinoTarifa;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanPeaje;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.http.HttpActualizarTarifa;
import com.fenlero.driver.http.HttpListarPeaje;
import com.fenlero.driver.http.HttpPausarServicio;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.map.UtilMap;
import java.util.ArrayList;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Map screen for the service in progress. It shows the pickup and destination, launches
 * navigation, calls or texts the client, and reports state changes to the server.
 */
public class ActFragServicioCurso extends SDMapActivity implements
        IHttpDirectionCallBack, OnMapReadyCallback {
    /**
     * When set, the destination marker is added but kept invisible.
     */
    private boolean OCULTAR_DESTINO;
    private Context mContext;
    private Context context;

    public String dialogObservCliente;
    public String dialogObservCourier;

    public AlertDialog dialogObservacion;
    private AlertDialog dialogMsgPred, dlgObservacion, dlgNumeroValeBuilder;

    private AdapterMensajePred adapterMsgPred;
    private boolean estado;
    private boolean gpsHabilitado;
    private boolean gpsIniciado;
    private Button dlg_btnAceptarDialog;
    private TextView dlg_txvObservacion;
    private EditText edtNumeroVale;
    private RecyclerView lvMsgPred;
    private ArrayList<BeanMsgPred> itemsMsgPred;
    private BeanMsgPred itemBeanMsgPred;

    private GoogleMap mMap;

    private CameraPosition cameraPosition;

    private Marker markerDestino;

    private int mapReason;
    private int iconMovil; // Int de icono depende del vehiculo
    private BeanServicioOferta beanServicioOferta;

    @SDBindView(R.id.ascd_txvInstrucciones_destino)
    TextView txvInstruccionesDestino;

    @SDBindView(R.id.ascd_txvDestinoContactoNombre_destino)
    TextView txvDestinoContactoNombre;

    @SDBindView(R.id.ascd_lytDestinoContactoCelular_destino)
    LinearLayout lytNumeroContactoDetDestino;

    @SDBindView(R.id.ascd_lytDestinoContactoNombre_destino)
    LinearLayout lytNombreContactoDetDestino;

    @SDBindView(R.id.ascd_txvDestinoContactoCelular_destino)
    TextView txvDestinoContactoCelularDestino;

    @SDBindView(R.id.ascd_txvDestinoMensajeConductor_destino)
    TextView txvDestinoMensajeConductor;

    @SDBindView(R.id.dialog_mas_opciones_txv_obs_cliente)
    TextView txvObsCliente;

    @SDBindView(R.id.ascd_viewInstrucciones_destino)
    View viewInstruccionesDestino;

    @SDBindView(R.id.ascd_viewDestinoDetalle_destino)
    View viewDestinoDetalle;

    @SDBindView(R.id.ascd_viewDestinObservacion_destino)
    View viewDestinObservacion;

    private void subCreateDialogMsgPred() {
        SDDialogBuilder dlgAlert = new SDDialogBuilder(ActFragServicioCurso.this, R.layout.dialog_tipo_msg_predeterminado, R.string.mp_enviar_mensaje_dialog_tite);
        dlgAlert.setCancelable(true);
        dialogMsgPred = dlgAlert.getAlertDialog();

        lvMsgPred = (RecyclerView) dlgAlert.findViewById(R.id.dlg_tipo_serv_list);
        TextView txvMsgPredDlg = (TextView) dlgAlert.findViewById(R.id.dlg_tsp_titulo);
        txvMsgPredDlg.setText(getString(R.string.mp_servicio_curso_msg_cliente));
        lvMsgPred.setLayoutManager(new LinearLayoutManager(getActivity()));

        itemsMsgPred = new DaoMensaje(context).fnAllMsgPred(2, 3);

        ActFragServicioCurso.this.subCearMensajePersonalizado();

        // The adapter is built after subCearMensajePersonalizado runs and receives the same list
        // instance.
        adapterMsgPred = new AdapterMensajePred(getContext(), itemsMsgPred,
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(Object object) {
                        // Choosing a message texts it to the client's phone and closes the dialog.
                        itemBeanMsgPred = (BeanMsgPred) object;
                        sendSMS(beanServicioOferta.getCelular(), itemBeanMsgPred.getDescripcion());
                        dialogMsgPred.dismiss();
                    }
                }, false);

        lvMsgPred.setAdapter(adapterMsgPred);
    }

    private void subCreateDialogNumeroVale() {
        SDDialogBuilder dlgAlert = new SDDialogBuilder(context, R.layout.dialog_numero_vale, R.string.mp_res_servicio_final_numero_pase);
        dlgAlert.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voucher number is stored as typed, including an empty string. Cancel stores
                // nothing.
                SDPreference.fnWrite(mContext, "key_NumeroValeValue", edtNumeroVale.getText().toString());
                dlgNumeroValeBuilder.dismiss();
            }
        });

        dlgAlert.setNegativeButton(getString(R.string.mp_vuelos_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgNumeroValeBuilder.dismiss();
            }
        });

        // The listeners above read edtNumeroVale only on click, so assigning it after them is
        // enough.
        edtNumeroVale = (EditText) dlgAlert.findViewById(R.id.dialog_nro_vale_edt_numero);
        dlgNumeroValeBuilder = dlgAlert.getAlertDialog();
    }

    private void subCreateDialogObservacion() {
        SDDialogBuilder dlgAlert;
        // Both observations non-empty shows both. Courier only shows the courier text. Any other
        // case shows only the client line, even when it is empty. Both fields must be non-null, or
        // equals throws.
        if (!dialogObservCourier.equals("") && !dialogObservCliente.equals("")) {
            dlgAlert = new SDDialogBuilder(context, "Observaciones", "Resumen cliente: " + dialogObservCliente + "\nResumen courier: " + dialogObservCourier);
        } else if (!dialogObservCourier.equals("") && dialogObservCliente.equals("")) {
            dlgAlert = new SDDialogBuilder(context, "Observaciones", "Resumen courier: " + dialogObservCourier);
        } else {
            dlgAlert = new SDDialogBuilder(context, "Observaciones", "Resumen cliente: " + dialogObservCliente);
        }
        dialogObservacion = dlgAlert.getAlertDialog();
    }

    private void subCreateDialogObservaciones() {
        SDDialogBuilder dlgAlert = new SDDialogBuilder(context, R.layout.dialog_observacion);
        dlg_btnAceptarDialog = (Button) dlgAlert.findViewById(R.id.dlg_alerta_aceptar);
        dlg_txvObservacion = (TextView) dlgAlert.findViewById(R.id.dlg_alerta_mensaje);
        dlgAlert.setTitleEmpty(Client.isTaxiAlo45(context));
        dlgObservacion = dlgAlert.getAlertDialog();

        dlg_btnAceptarDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlgObservacion.dismiss();
            }
        });

        // The text is copied once, when the dialog is built. Later changes to txvObsCliente are
        // not reflected until it is rebuilt.
        dlg_txvObservacion.setText(txvObsCliente.getText());
    }

    private void subGotoEnviarMensaje() {
        Intent intent = new Intent(ActFragServicioCurso.this, ActMensajes.class);
        // Opens the messages screen on its first tab.
        intent.putExtra("isTabPosition", 0);
        startActivity(intent);
    }

    private void subGotoPruevaVuelos() {
        Intent intent = new Intent(this, ActVuelos.class);
        startActivity(intent);
    }

    /**
     * Enabled: primary background, tinted icon and label shown. Disabled: white background, dark
     * icon and label removed from layout.
     */
    private void subHabliDeshabiliBotones(View view, AppCompatImageView img, TextView txv, boolean estado) {
        view.setEnabled(estado);
        if (estado) {
            view.setBackgroundColor(getColor(this, R.color.colorButtonPrimary));
            ImageViewCompat.setImageTintList(img, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorButtonPrimaryText)));
            txv.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundColor(getColor(this, R.color.md_white_1000));
            ImageViewCompat.setImageTintList(img, ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorDark)));
            txv.setVisibility(View.GONE);
        }
    }

    public void subHttpActualizarEstado(int estadoEnviar) {
        try {
            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(estadoEnviar);
            // Only states 4 and 6 notify the client; every other state notifies neither side, and
            // the driver flag is never set here.
            if (estadoEnviar == 4 || estadoEnviar == 6) {
                beanServActEstado.setNotificarCliente(true);
                beanServActEstado.setNotificarConductor(false);
            } else {
                beanServActEstado.setNotificarCliente(false);
                beanServActEstado.setNotificarConductor(false);
            }

            // State 14 carries an explicit empty DNI; other states leave the DNI as the bean's
            // default.
            if (estadoEnviar == 14) {
                beanServActEstado.setDni("");
            }
            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);

            // The state being sent is passed where the other requests pass a fixed code (15, 17,
            // 25), so this request's code changes with each state, e.g. 4 for a state-4 update.
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(ActFragServicioCurso.this, estadoEnviar, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    private void subHttpActualizarEstadoLeido() {
        try {
            BeanServActEstado beanServActEstado = new BeanServActEstado();
            beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
            beanServActEstado.setIdDestino(beanServicioOferta.getIdDestino());
            beanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            beanServActEstado.setEstado(3);
            beanServActEstado.setNotificarCliente(false);
            beanServActEstado.setNotificarConductor(false);

            String beanServActEstadoJson = BeanMapper.toJson(beanServActEstado);
            // Marking as read always sends state 3 but uses code 15, not the state, unlike
            // subHttpActualizarEstado.
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(ActFragServicioCurso.this, 15, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subActualizarEstado(beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "Error <subHttpActualizarEstadoLeido>: " + ex.getMessage());
        }
    }

    public void subHttpActualizarTarifa(double tarifa) {
        try {
            BeanDestinoTarifa beanDestinoTarifa = new BeanDestinoTarifa();
            beanDestinoTarifa.setIdDestino(beanServicioOferta.getIdDestino());
            beanDestinoTarifa.setIdServicio(beanServicioOferta.getIdServicio());
            beanDestinoTarifa.setTarifa(tarifa);

            HttpActualizarTarifa httpActualizarTarifa = new HttpActualizarTarifa(context, 17, beanDestinoTarifa, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
            httpActualizarTarifa.execute();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    public void subHttpEnviarMensaje(String mensaje) {
        try {
            BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
            beanMensajeEntrante.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
            beanMensajeEntrante.setCuerpoMensaje(mensaje);
            beanMensajeEntrante.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());
            // Messages sent from this screen are always flagged as emergencies.
            beanMensajeEntrante.setEmergencia(true);

            String beanMensajeJson = BeanMapper.toJson(beanMensajeEntrante);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(ActFragServicioCurso.this, 17, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            wsServiciosConductor.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + ex.getMessage());
        }
    }

    private void subHttpPausarServicio() {
        int idServicio = beanServicioOferta.getIdServicio();
        // The same flag value 1 is sent on every call.
        int sinpausar = 1;
        int idDestino = beanServicioOferta.getIdDestino();
        HttpPausarServicio pausarServicio = new HttpPausarServicio(ActFragServicioCurso.this, idServicio, idDestino, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, sinpausar);
        pausarServicio.execute();
    }

    private void subHttpListarPeaje() {
        BeanPeaje beanPeaje = new BeanPeaje();
        beanPeaje.setIdServicio(beanServicioOferta.getIdServicio());

        HttpListarPeaje httpListarPeaje = new HttpListarPeaje(ActFragServicioCurso.this, 25, beanPeaje, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        httpListarPeaje.execute();
    }

    private void subInformarVolverIntentar(long idHttpConexion) {
        // The connection for this id must hold a BeanServicio response; any other type fails the
        // cast.
        BeanServicio beanServicio = (BeanServicio) getHttpConexion(idHttpConexion).getHttpResponseObject();
        SDDialog.showAlertDialog(context, beanServicio.getResultado());
    }

    private void subIniciarGPS() {
        // The GPS check runs only when GPS is enabled for this screen. It keeps repeating until it
        // reports true once, and after that it is never checked again. An exception leaves
        // gpsIniciado unchanged.
        if (gpsHabilitado) {
            try {
                if (!gpsIniciado) {
                    this.gpsIniciado = SDUtilGPS.checkGPSEnabled(this);
                }
            } catch (Exception ex) {
                Log.e(this.getClass().getSimpleName(), "Error <subSetControles>: " + ex.getMessage());
            }
        }
    }

    private void subLlamarCliente(final String celular) {
        Log.i(getClass().getSimpleName(), "INFO<subLlamarCliente>:" + beanServicioOferta.getCelular().trim());
        String telefono = "tel:" + deleteCountry(celular);
        // ACTION_CALL dials directly. If no activity handles it, ACTION_DIAL opens the dialer with
        // the number filled in. If that fails too, a toast is shown.
        try {
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse(telefono));
            startActivity(intentCall);
        } catch (ActivityNotFoundException ex1) {
            try {
                Intent intentDialer = new Intent(Intent.ACTION_DIAL);
                intentDialer.setData(Uri.parse(telefono));
                startActivity(intentDialer);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(getClass().getSimpleName(), "ERROR<subLlamarCliente>:" + e.getMessage());
                SDToast.showToastCustom(ActFragServicioCurso.this, getString(R.string.mp_servicio_curso_not_get_number));
            }
        }
    }

    private void subMostrarInfoServicioInvalido() {
        SDDialog.showAlertDialogListener(context, getString(R.string.mp_message_custom_servicio_invalido), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActFragServicioCurso.this.clearPreference();
                ActFragServicioCurso.this.fnGoToFragPosicionActual(true);
            }
        });
    }

    private void subMostrarNavegacion() {
        LatLng positionOrigen = subObtenerPosicion();
        // The service is reloaded before beanServicioOferta is read, so the switch sees whatever
        // subCargarServicio loads.
        subCargarServicio();
        try {
            Log.i(getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());
            BeanDestino destinoSigte = new DaoMaestros(ActFragServicioCurso.this).fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
            // States 4 to 6 route to the next destination from the local store; 1, 2, 3, 12 and 16
            // route to the service origin. Any other state opens no navigation. A null next
            // destination or position throws, and the exception is logged and reported.
            switch (beanServicioOferta.getFlagEstado()) {
                case 4:
                case 5:
                case 6:
                    LatLng positionDestino = new LatLng(destinoSigte.getDestinoLat(), destinoSigte.getDestinoLong());
                    Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionDestino);
                    break;
                case 1:
                case 2:
                case 3:
                case 12:
                case 16:
                    LatLng positionOrigenEmergencia = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                    Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionOrigenEmergencia);
                    break;
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "error<subMostrarNavegacion>:" + ex.getMessage());
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void subMostrarNavegacion_previous() {
        LatLng positionOrigen = subObtenerPosicion();
        subCargarServicio();
        BeanDestino destino = subCargarDestino(beanServicioOferta.getIdDestino());
        try {
            Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: getFlagEstado " + beanServicioOferta.getFlagEstado());
            // An exact match between the destination latitude and the origin latitude is treated
            // as multi-destination, and navigation is launched towards 0,0 instead of a real
            // point.
            if (destino.getDestinoLat() == beanServicioOferta.getOrigenLatitud()) {
                Log.i(this.getClass().getSimpleName(), "info<subMostrarNavegacion>: MULTIDESTINO");
                Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), new LatLng(0.0, 0.0));
            } else {
                BeanDestino destinoSigte = new DaoMaestros(ActFragServicioCurso.this).fnVerDestinoSiguiente(beanServicioOferta.getIdServicio());
                switch (beanServicioOferta.getFlagEstado()) {
                    case 4:
                    case 5:
                    case 6:
                        LatLng positionDestino = new LatLng(destinoSigte.getDestinoLat(), destinoSigte.getDestinoLong());
                        Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionDestino);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 12:
                    case 16:
                        LatLng positionOrigenEmergencia = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                        Util.fnSubGotoAppsNavigation(context, new LatLng(positionOrigen.latitude, positionOrigen.longitude), positionOrigenEmergencia);
                        break;
                }
            }
        } catch (Exception ex) {
            Log.e(this.getClass().getSimpleName(), "error<subMostrarNavegacion>:" + ex.getMessage());
        }
    }

    private void subMostrarPosicionCliente() {
        // This is a no-op until the map is ready. clear() removes every marker, including the
        // destination marker.
        if (mMap != null) {
            mMap.clear();
            LatLng positionOrigen = new LatLng(beanServicioOferta.getOrigenLatitud(),
                    beanServicioOferta.getOrigenLongitud());
            UtilMap.subAddMarkerCustom(ActFragServicioCurso.this, positionOrigen, iconMovil, mMap);
            cameraPosition = new CameraPosition.Builder()
                    .target(positionOrigen)      // Sets the center of the map to location user
                    .zoom(16.0F)  // Sets the zoom
                    .build();
            // The camera position is always stored, but the camera only moves when mapReason is 3.
            if (mapReason == 3) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    private void subMostrarPosicionClienteDestino() {
        BeanDestino destino = subCargarDestino(beanServicioOferta.getIdDestino());
        // Without a destination, no marker is added and only the detail panel is hidden.
        if (destino == null) {
            viewDestinoDetalle.setVisibility(View.GONE);
            return;
        }
        // The trim() calls below throw if any of these fields is still null after setDefaults.
        destino.setDefaults();
        LatLng positionDestino = new LatLng(destino.getDestinoLat(),
                destino.getDestinoLong());
        markerDestino = UtilMap.subAddMarkerCustom(ActFragServicioCurso.this,
                positionDestino, R.drawable.vector_ic_marker_destino, mMap);

        // The marker is always added and only hidden afterwards, so markerDestino is non-null past
        // this point.
        if (OCULTAR_DESTINO)
            markerDestino.setVisible(false);

        String contactoNombre = destino.getPasajero().trim();
        String numeroContactoDestino = destino.getNumeroContacto().trim();
        String mensajeConductor = destino.getMsjConductor().trim();
        String instrucionesDestino = destino.getInstruccion().trim();

        // Emptiness is checked on trimmed copies, but the untrimmed values are what get displayed
        // below.
        if (contactoNombre.isEmpty() && numeroContactoDestino.isEmpty() && mensajeConductor.isEmpty() &&
                instrucionesDestino.isEmpty()) {
            viewDestinoDetalle.setVisibility(View.GONE);
        } else {
            // The panel is also hidden when all four fields hold the literal text "null". A mix of
            // "null" and real values shows the panel, with "null" displayed as text.
            if (contactoNombre.equals("null") && numeroContactoDestino.equals("null") &&
                    mensajeConductor.equals("null") && instrucionesDestino.equals("null")) {
                viewDestinoDetalle.setVisibility(View.GONE);
            } else {
                viewDestinoDetalle.setVisibility(View.VISIBLE);
                // For the isCargui client the phone row is left untouched and keeps its layout
                // visibility and text.
                if (!Client.isCargui(context)) {
                    lytNumeroContactoDetDestino.setVisibility(numeroContactoDestino.isEmpty() ? View.GONE : View.VISIBLE);
                    txvDestinoContactoCelularDestino.setText(destino.getNumeroContacto());
                }

                lytNombreContactoDetDestino.setVisibility(contactoNombre.isEmpty() ? View.GONE : View.VISIBLE);
                txvDestinoContactoNombre.setText(destino.getPasajero());
                txvDestinoMensajeConductor.setText(destino.getMsjConductor());
                txvInstruccionesDestino.setText(destino.getInstruccion());

                // The observation row is only ever hidden here, never made visible, so it keeps
                // its earlier visibility when a message is present.
                if (mensajeConductor.isEmpty()) {
                    viewDestinObservacion.setVisibility(View.GONE);
                }
            }
        }

        // This runs outside the panel branches, so the instructions row is hidden whenever the
        // trimmed instructions are empty, even when the panel is shown.
        if (instrucionesDestino.isEmpty()) {
            viewInstruccionesDestino.setVisibility(View.GONE);
        }
    }
}
