package com.fenlero.driver.activity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polyline;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.PeajeMontoAdapter;
import com.fenlero.driver.alarma.AlarmaTiempo;
import com.fenlero.driver.alarma.ServiceAlarm;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanPeaje;
import com.fenlero.driver.bean.BeanPlaces;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.broadcast.FakeGPSBroadcast;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanLocationLite;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDMath;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.map.SDUtilMap;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Screen for a service in progress. It tracks the driver's location, draws the route from the
 * pickup point, and moves the service through its states as server replies arrive.
 */
public class ActFragServicioCurso extends SDMapActivity  implements OnMapReadyCallback, IHttpDirectionCallBack {

    @SDBindView(R.id.serv_c_swb_termino_automatico) SwipeButton swbTerminoAutomatico;
    @SDBindView(R.id.serv_c_swb_inicio_automatico) SwipeButton swbInicioAutomatico;
    @SDBindView(R.id.serv_c_swb_ubicado_automatico) SwipeButton swbUbicadoAutomatico;

    @SDBindView(R.id.serv_c_btn_ubicado) View btnUbicado;
    @SDBindView(R.id.serv_c_btn_inicio) View btnInicio;

    @SDBindView(R.id.serv_c_img_ubicado) AppCompatImageView imgUbicado;
    @SDBindView(R.id.serv_c_img_inicio)  AppCompatImageView imgInicio;

    @SDBindView(R.id.serv_c_txt_ubicado) TextView txtUbicado;
    @SDBindView(R.id.serv_c_txt_inicio)  TextView txtInicio;

    private final int EMPRESA_RPP = 30;



    private BeanServicioOferta beanServicioOferta;

    /**
     * Process keys tag HTTP requests so subAccDesMensaje can tell their replies apart.
     */
    private final int PROCESS_ACTUALIZAR_DESTINO = 17;
    private final int PROCESS_ACTUALIZAR_ESTADO = 15;
    private final int PROCESS_ENVIAR_MENSAJE = 17;
    private final int PROCESS_PAUSAR_SERVICIO = 1;
    private final int PROCESS_RESULT_FOTO_COURIER_INICIO = 2;
    private final int PROCESS_RESULT_ENVIAR_UBICACION_REAL = 4;
    private final int PROCESS_LISTAR_PEAJE = 25;

    /**
     * Incremented once per tick of mToast, about once a second while the runnable keeps reposting.
     */
    public int contadorSegundos;

    private SDDialogBottomSheet dialogGPS;

    public String dialogObservCliente = "";
    public String dialogObservCourier = "";
    private boolean keyDel = false;

    AlarmaTiempo alarm = new AlarmaTiempo();

    private boolean servicioIniciado=false;

    private int DISTANCIA_ENVIO_TARIFA = 10;

    private int DISTANCIA_INICIO = 100;

    private int DISTANCIA_INICIO_AUTOMATICO = 2500;

    private int DISTANCIA_UBICADO_ACTIVO = 1000;

    private int DISTANCIA_UBICADO_AUTOMATICO = 100;

    private int INTENTOS_INICIO_TIMER = 5;

    private int TIEMPO_INICIO_TIMER = 20;

    private String calleDestino="";
    private int cantIntentosErrorServer = 0;
    private int cantidadDestinos = 0;
    private int contador = 1;
    private Context context = this;
    private boolean count = true;
    private boolean delcorpDistanciaPunto = false;
    private boolean dialogInicio = false;
    private double destinoFinalLatitud = 0;
    private double destinoFinalLongitud = 0;
    private String dirDestinoFinal = null;

    private boolean estado = true;
    private boolean flagClick = false;
    private boolean gpsHabilitado = false;
    private boolean gpsIniciado = false;
    private int iconMovil = R.drawable.ic_driver_auto_top;
    private ArrayList<BeanMsgPred> itemsMsgPred = new ArrayList<>();
    private List<BeanGeneric> lstUsuariosDespachar = new ArrayList<>();
    private Context mContext = this;
    private GoogleMap mMap;
    private int mapReason = 3;
    private double newMontoTarifa = 0;
    private int numeroDestinoActual = 0;
    private String obsCliente = "";
    private Polyline polylineRoute = null;
    private int progressBarValue = 0;
    private boolean tiempoInicio = false;

    private boolean fotoEnviada = false;

    @SDBindView(R.id.ascc_txvCordenadasConductor)TextView txvCordenadasConductor;


    private int currentSelectedItem = 0;
    private PeajeMontoAdapter spnAdapter;

    Handler handler = new Handler();

    private boolean conductorPrueba = false;

    // Counts seconds and starts the alarm service when the current time matches the stored alarm time.
    private Runnable mToast = new Runnable() {
        @Override
        public void run() {
            contadorSegundos++;
            // The widget preference sets the mode. "1" compares the clock with the alarm time, "0"
            // only keeps ticking and "2" calls stopRepeating. Any other value posts nothing, so
            // the loop ends without stopRepeating being called.
            String widgetGps = SDPreference.fnRead(context, "PREFERENCE_KEY_WIDGET_GPS");
            if (widgetGps.equals("1")) {
                Log.e(getClass().getSimpleName(),
                      "<servicioDemora> Actualizando: segundo " + contadorSegundos);
                String horaActual = obtenerHoraString(new Date().getTime());
                String horaAlarma = SDPreference.fnRead(context, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA");
                // The times are compared as strings. The alarm service starts on every tick whose
                // formatted time equals the stored one, and the loop keeps reposting after it
                // fires.
                if (horaActual.equals(horaAlarma)) {
                    Log.e(getClass().getSimpleName(),
                          "<servicioDemora> hora actual: " + horaActual + ", hora alarma: " + horaAlarma);
                    Log.e(getClass().getSimpleName(), "<servicioDemora> alarma sonara");
                    Intent intent = new Intent(context, ServiceAlarm.class);
                    startService(intent);
                    handler.postDelayed(this, 1000L);
                } else {
                    Log.e(getClass().getSimpleName(),
                          "<servicioDemora> hora actual: " + horaActual + ", hora alarma: " + horaAlarma);
                    handler.postDelayed(this, 1000L);
                }
            } else if (widgetGps.equals("0")) {
                handler.postDelayed(this, 1000L);
            } else if (widgetGps.equals("2")) {
                stopRepeating();
            }
        }
    };

    @Override
    protected void changeGPSState() {

        if (!isLocationEnabled()) {

            // Shows the dialog only if it is not already showing, so repeated callbacks do not
            // stack dialogs.
            if (!dialogGPS.isShowing()) {

                dialogGPS.show();
            }

        } else {

            // The assistant is reset only when a shown dialog is dismissed, not on every callback
            // that reports location enabled.
            if (dialogGPS.isShowing()) {

                dialogGPS.dismiss();
                assistant.reset();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every returned request, before any request code is checked.
        ApplicationClass.getInstance().subServicioGpsIniciar(this);

        assistant.onActivityResult(requestCode, resultCode);

        // 2 equals PROCESS_RESULT_FOTO_COURIER_INICIO. For service types 100 and 101 with a
        // mandatory start photo, a successful capture enables the start button and records the
        // photo as sent.
        if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK) {
                    if(Parameters.tomarFotoCourierInicioObligatoria(context)
                            && (beanServicioOferta.getTipoServicio() == 100
                                || beanServicioOferta.getTipoServicio() == 101)){
                        subHabliDeshabiliBotones(btnInicio,imgInicio,txtInicio,true);
                        fotoEnviada = true;
                    }
            } else if(resultCode == Activity.RESULT_CANCELED){
                if(Parameters.tomarFotoCourierInicioObligatoria(context)
                        && (beanServicioOferta.getTipoServicio() == 100
                            || beanServicioOferta.getTipoServicio() == 101)
                            && !fotoEnviada){
                        SDToast.showToastCustom(this,getString(R.string.mp_act_servicio_curso_inicio));
                }
            }
        }

            // The chosen place arrives as JSON in the "destinoFinal" extra. While the service is
            // paused, the destination is stored but state 14 is not sent.
            if (requestCode == PROCESS_RESULT_ENVIAR_UBICACION_REAL && resultCode == Activity.RESULT_OK && data != null) {
                BeanPlaces places = BeanMapper.fromJson(data.getStringExtra("destinoFinal"), BeanPlaces.class);
                destinoFinalLatitud = places.getLatitud();
                destinoFinalLongitud = places.getLongitud();
                dirDestinoFinal = places.getDireccion();
                Log.i("DESTINO_ENVIADO", "ENVIAR DESTINO" + places.getDireccion());
                if (beanServicioOferta.isFlagPausarServicio()) {
                    Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                    flagClick = false;
                } else {


                    subHttpActualizarEstado(14);
                }
            }

    }


    @Override
    public void onCompleteRequestDirectionPoints(DirectionResult result) {

        Log.i(getClass().getSimpleName(),
              "onCompleteRequestDirectionPoints: result [" + result + "]");

        String pool = result.getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR);
        Log.i(getClass().getSimpleName(), "pool:[" + pool + "]");

        // The previous route is removed before drawing, so at most one route polyline is on the
        // map.
        if (polylineRoute != null) {

            polylineRoute.remove();
        }

        polylineRoute = SDUtilMap.drawOverviewPolyAndZoomWithOrigin(this,
                                                                    mMap,
                                                                    new LatLng(beanServicioOferta.getOrigenLatitud(),
                                                                               beanServicioOferta.getOrigenLongitud()),
                                                                    polylineRoute,
                                                                    pool,
                                                                    getColor(this, R.color.sd_color_custom),
                                                                    false);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("CREATE");
        // Read before anything else because validarFakeGPS skips the mock-location check for test
        // drivers.
        conductorPrueba = Parameters.conductorPrueba(this);
        gpsHabilitado = Util.verificaGPSActivoActivity(this);

        subIniciarGPS();
        ApplicationClass.getInstance().subServicioGpsIniciar(this);
        configGPS();
        addGpsListener();

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Finishes every other activity tracked by the gestor, leaving this one.
        SDActivityGestor.getInstance().killActivityAllButThis(this);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
    }

    @Override
    public void onErrorRequestDirectionPoints(String result) {

        Log.i(getClass().getSimpleName(),
              "onErrorRequestDirectionPoints: result [" + result + "]");
    }

    @Override
    public void onExplainLocationPermission() {

        assistant.requestLocationPermission();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Without a map nothing is styled or placed, and the user only sees the no-position
        // dialog.
        if (mMap == null) {

            SDDialog.showDialogBottomSheet(context,
                                           getString(R.string.mp_posicion_actual_no_position));

            return;
        }

        MapStyleOptions styleOptions;

        if (ApplicationClass.getInstance().isMapDark()) {

            styleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json_dark);

        } else {

            styleOptions = MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json);
        }

        mMap.setMapStyle(styleOptions);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);

        setListenerCameraChange();

        // Current position first, then route, markers and state check. The later steps use the map
        // set up here.
        subPosicionarUbicacionActual();
        subValidarEstadoParaPolilinea();
        subMostrarPosicionClienteOrigen();
        subMostrarPosicionClienteDestino();
        subValidarEstadoActual();
    }

    private void subShowCurrentActivity() {
        sendBroadcast(new Intent(ApplicationClass.getContext(), FakeGPSBroadcast.class));
    }

    private void validarFakeGPS(android.location.Location currentLocation){
        if (currentLocation == null)return;
            // A mock location from a non-test driver stops the GPS service and sends
            // FakeGPSBroadcast.
            if ( !conductorPrueba && SDUtilGPS.checkMockGPS(currentLocation)) {
                ApplicationClass.getInstance().subServicioGpsDetener(context);
                subShowCurrentActivity();
            }
    }

    @Override
    public void onNewLocationAvailable(android.location.Location currentLocation) {

        if (currentLocation == null)return;

        // Processing continues after a mock location is detected, so that location is still saved,
        // shown and checked against distances.
        validarFakeGPS(currentLocation);

        BeanLocationLite aux = new BeanLocationLite();
        aux.setLatitude(currentLocation.getLatitude());
        aux.setLongitude(currentLocation.getLongitude());
        // Stores the device clock at receipt, not the fix time carried by the Location.
        aux.setTime(System.currentTimeMillis());
        String strLocation = BeanMapper.toJson(aux);

        SDPreference.fnWrite(mContext, "PREFERENCE_KEY_LAST_POSITION", strLocation);

        // Rounded to 6 decimals for display. For example, -12.0463731 shows as -12.046373.
        String latlong = "Coordenadas : " + SDMath.round(currentLocation.getLatitude(), 6)
                + " , " + SDMath.round(currentLocation.getLongitude(), 6);

        txvCordenadasConductor.setText(latlong);

        subActualizarMarker(new Location(currentLocation.getLatitude(), currentLocation.getLongitude()));



        if (Parameters.validarDistanciaConductorEstados(context) || Parameters.validarDistanciaConductorEstadosComunidad(context)){
            validatePosition(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
        }

        if (Parameters.validarDistanciaConductorEstadoUbicado(context)){
            validatePositionDelcorp(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            if(Client.isCorporativoDelivery(getContext())){
                LatLng origenDr = new LatLng(beanServicioOferta.getOrigenLatitud(),beanServicioOferta.getOrigenLongitud());
                LatLng currentPosition = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
                double distancia = SDUtilMap.getDistanceInM(currentPosition,origenDr);

                // Distance is in meters and rechecked on every fix. With a parameter of 100, a
                // driver 99.9 m from the origin gets the located button enabled, and one at 100 m
                // gets it disabled.
                if(distancia < Parameters.automaticoDistanciaUbicadoAutomatico(context))
                    subHabliDeshabiliBotones(btnUbicado,imgUbicado,txtUbicado,true);
                else
                    subHabliDeshabiliBotones(btnUbicado,imgUbicado,txtUbicado,false);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Location updates stop while paused and restart in onResume.
        stopLocation();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        assistant.onPermissionsUpdated(requestCode, grantResults);
    }

    @Override
    protected void onResume() {

        // GPS and service data are refreshed before super.onResume runs.
        subIniciarGPS();
        startLocation();
        subValidarDatosServicio();
        Util.fnVerifyPendingNotificationsPriorityService(context);

        super.onResume();
    }

    @Override
    public void subAccDesMensaje(long process) {

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Cleared for every reply, whether it succeeded or failed.
        flagClick = false;

        switch (getIdHttpResultado(process)) {

            case OK_MSG:
            case OK_NOMSG:

                // Any reply with OK_MSG or OK_NOMSG resets the server error count.
                cantIntentosErrorServer = 0;

                switch (getHttpConexion(process).getIiProcessKey()) {

                    case PROCESS_PAUSAR_SERVICIO:

                        subActualizarPausarServicio();
                        subValidarPausado();
                        SDToast.showToastCustom(context, "Se envio correctamente.");
                        break;
                    case PROCESS_LISTAR_PEAJE:
                        BeanPeaje peajes = (BeanPeaje) getHttpConexion(process).getHttpResponseObject();
                        // A "0" amount is added ahead of the listed tolls, so the first entry is
                        // zero. Entries are appended to what the adapter already holds.
                        spnAdapter.add("0");
                        for (BeanPeaje beanPeaje : peajes.getLstPeaje()) {
                            spnAdapter.add(String.valueOf(beanPeaje.getMonto()));
                        }
                        break;

                    case PROCESS_RESULT_ENVIAR_UBICACION_REAL:
                        if (getHttpConexion(process).getIiProcessKey() == 14)
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        // The process key is stored as the service state, so keys 5, 6 and 14
                        // double as state codes.
                        beanServicioOferta.setFlagEstado(getHttpConexion(process).getIiProcessKey());
                        subValidarRespBeanVerifServ(process);
                        // After this reply only the start swipe is visible.
                        swbUbicadoAutomatico.setVisibility(View.GONE);
                        swbInicioAutomatico.setVisibility(View.VISIBLE);
                        swbTerminoAutomatico.setVisibility(View.GONE);
                        break;
                    case 5:
                    case 14:
                        if (getHttpConexion(process).getIiProcessKey() == 14)
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        beanServicioOferta.setFlagEstado(getHttpConexion(process).getIiProcessKey());
                        subValidarRespBeanVerifServ(process);
                        break;
                    case 6:
                        if (getHttpConexion(process).getIiProcessKey() == 14)
                            SDPreference.fnWrite(this, "key_NumeroDNIValue", "");
                        beanServicioOferta.setFlagEstado(getHttpConexion(process).getIiProcessKey());
                        subValidarRespBeanVerifServ(process);
                        // After state 6 only the finish swipe is visible.
                        swbUbicadoAutomatico.setVisibility(View.GONE);
                        swbInicioAutomatico.setVisibility(View.GONE);
                        swbTerminoAutomatico.setVisibility(View.VISIBLE);
                        break;

                    // Cancelled by the server. Stored parking, toll, voucher and DNI values are
                    // cleared only when the user acknowledges, and then the app returns to
                    // ActFragPosicionActual.
                    case 16:
                        SDDialog.showAlertDialogListener(context,
                                "Su servicio fue cancelado",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {

                                        SDPreference.fnWrite(context, "key_ParqueoValue", "");
                                        SDPreference.fnWrite(context, "key_PeajeValue", "");
                                        SDPreference.fnWrite(context, "key_ParqueoExtras", "");
                                        SDPreference.fnWrite(context, "key_NumeroValeValue", "");
                                        SDPreference.fnWrite(context, "key_NumeroDNIValue", "");
                                        SDPreference.fnWrite(context, "key_NumeroDNIArrayValue", "");

                                        Intent intent = new Intent(getApplicationContext(), ActFragPosicionActual.class);
                                        // CLEAR_TOP reuses an existing ActFragPosicionActual and
                                        // drops the activities above it.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                        break;
                }

                break;

            case ERROR_NOMSG:

                // ERROR_NOMSG also resets the count. Only ERROR_SERVER replies leave it as is.
                cantIntentosErrorServer = 0;

                switch (getHttpConexion(process).getIiProcessKey()) {

                    case PROCESS_ACTUALIZAR_ESTADO:

                        // A failed state update takes its own path, separate from the generic
                        // retry prompt in the default branch.
                        subVolverActualizarEstadoLeido(process);
                        break;
                    case PROCESS_ENVIAR_MENSAJE:
                        SDToast.showToastCustom(context, "Ocurrió un error al enviar el mensaje a Base");
                        break;
                    default:
                        subInformarVolverIntentar(process);
                        break;
                }

                break;

            case ERROR_SERVER:

               // The count is left untouched here. validarContadorError gets the process key and
               // the raw result.
               validarContadorError(getHttpConexion(process)
                          .getIiProcessKey(),getHttpResultado(process));

                break;
        }
    }


}
