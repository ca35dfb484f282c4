package com.fenlero.driver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import com.ebanx.swipebtn.SwipeButton;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.fenlero.driver.R;
import com.fenlero.driver.alarma.ServiceInicio;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import java.text.DecimalFormat;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDMath;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.map.SDUtilMap;
import pe.com.selnelia.view.CircleCountDownView;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

/**
 * Activity of an in-progress service: checks the distance to the origin and destination,
 * changes the service status automatically and shows the destination confirmation dialog.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {

    @SDBindView(R.id.serv_c_swb_inicio_automatico)
    SwipeButton swbInicioAutomatico;
    @SDBindView(R.id.serv_c_swb_termino_automatico) //termino
    SwipeButton swbTerminoAutomatico;
    @SDBindView(R.id.ascc_txvDistanciaPunto)
    TextView txvDistanciaPunto;
    private SDDialogBottomSheet DialogButtonSheetCambiarUbicacion;
    private BeanServicioOferta beanServicioOferta;
    private boolean servicioIniciado;
    private boolean tiempoInicio;
    private Polyline polylineRoute;
    private AlertDialog sdDialogBottomSheet;
    private boolean delcorpDistanciaPunto;
    private boolean flagClick;
    private int contador;
    private Context context;
    private int DISTANCIA_INICIO;
    private int DISTANCIA_ENVIO_TARIFA;
    @SDBindView(R.id.serv_c_btn_ubicado)
    View btnUbicado;
    @SDBindView(R.id.serv_c_img_ubicado)
    AppCompatImageView imgUbicado;
    @SDBindView(R.id.serv_c_txt_ubicado)
    TextView txtUbicado;

    @SDBindView(R.id.serv_c_txt_metros)
    TextView txtMetros;

    private int DISTANCIA_UBICADO_AUTOMATICO;
    private int DISTANCIA_INICIO_AUTOMATICO;


    @SDBindView(R.id.serv_c_viewFoto)
    View viewFoto;

    @SDBindView(R.id.serv_c_swb_ubicado_automatico)
    SwipeButton swbUbicadoAutomatico;

    private CircleCountDownView circleCountDownView;

    @SDBindView(R.id.serv_c_lyt_botones_estado_automatico)
    LinearLayout lyBotonesEstadosAutomaticos;

    private int DISTANCIA_UBICADO_ACTIVO;

    private boolean dialogInicio;

    /**
     * Runs on each location fix: updates both distance labels and, depending on the status,
     * enables controls or requests the next status.
     */
    private void validatePosition(LatLng actualPosition) {

        DecimalFormat df = new DecimalFormat("#.00");
        LatLng origin, destino;

        // Distances are in metres from SDUtilMap.getDistanceInM, and the DISTANCIA_* fields are
        // compared against them directly. Statuses without a case are ignored.
        switch (beanServicioOferta.getFlagEstado()) {
            case 2:
                origin = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                double res = SDUtilMap.getDistanceInM(actualPosition, origin);

                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", res));
                // The "#.00" pattern keeps two decimals and drops a leading zero, so 12.3456 shows
                // as "12.35" and 0.5 as ".50". The other view shows the unrounded double.
                txtMetros.setText(String.format("Distancia al punto %sm", df.format(res)));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + res);
                // The automatic threshold is tested first, so the button branch only applies
                // between DISTANCIA_UBICADO_AUTOMATICO and DISTANCIA_UBICADO_ACTIVO. With 50 and
                // 200, a distance of 30 requests status 4, 120 only enables the button, and 250
                // disables it.
                if (res <= DISTANCIA_UBICADO_AUTOMATICO) {
                    // The drawn route is dropped before reporting arrival; the field is null when
                    // no route was drawn.
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    subHttpActualizarEstado(4);
                } else if (res <= DISTANCIA_UBICADO_ACTIVO) {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                } else {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);

                }
                break;
            case 3:
            case 12:

                origin = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                double result = SDUtilMap.getDistanceInM(actualPosition, origin);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", result));
                txtMetros.setText(String.format("Distancia al punto %sm", df.format(result)));
                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + result);
                if (result <= DISTANCIA_UBICADO_AUTOMATICO) {
                    if (polylineRoute != null) {
                        polylineRoute.remove();
                    }
                    subHttpActualizarEstado(4);
                } else if (result <= DISTANCIA_UBICADO_ACTIVO) {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                } else {
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);

                }

                break;

            case 4:

                origin = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                double resultado = SDUtilMap.getDistanceInM(actualPosition, origin);
                txtMetros.setText(String.format("Distancia al punto %sm", df.format(resultado)));
                Log.e("validatePosition", "SERVICIO_ESTADO_LLEGADA : La distancia en metros es : " + resultado);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", resultado));
                if (resultado >= DISTANCIA_INICIO) {
                    // muestra el dialogo de inicio cuando el contador llega al tiempo configurado
                    int tiempo = Parameters.automaticoTiempoInicioTimer(context);
                    // The counter advances only on fixes at or beyond DISTANCIA_INICIO, and it is
                    // not reset when the driver comes back closer. With a configured time of 3,
                    // the dialog appears on the fourth qualifying fix. While the dialog is already
                    // open, the counter stays at that value. Each further qualifying fix then
                    // calls show() again without restarting the countdown or the ringtone.
                    if (contador == tiempo) {
                        if (!sdDialogBottomSheet.isShowing()) {
                            circleCountDownView.cancel();
                            circleCountDownView.start();
                            soundRingtonePlay();
                            contador = 0;
                        }
                        // show() can throw when the activity window is no longer valid. The
                        // exception is only printed, so location handling continues.
                        try {
                            sdDialogBottomSheet.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        contador++;
                    }
                }
                // This check is independent of the dialog check above, so both can act on the same
                // fix. Status 6 is requested on every fix at or beyond DISTANCIA_INICIO_AUTOMATICO
                // until the status changes.
                if (resultado >= DISTANCIA_INICIO_AUTOMATICO) {
                    subHttpActualizarEstado(6);
                }
                break;

            case 6:
                destino = new LatLng(beanServicioOferta.getDestinoLatitud(), beanServicioOferta.getDestinoLongitud());
                double resultadoEnviarTarifa = SDUtilMap.getDistanceInM(actualPosition, destino);

                txtMetros.setText(String.format("Distancia al destino %sm", df.format(resultadoEnviarTarifa)));
                Log.e("validatePosition", "SERVICIO_ESTADO_INICIO : La distancia en metros es : " + resultadoEnviarTarifa);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm", resultadoEnviarTarifa));
                if (resultadoEnviarTarifa <= DISTANCIA_ENVIO_TARIFA) {
                    // flagClick is cleared before returning, so a later fix within range can try
                    // again.
                    if (!ultimoGPSValido()) {
                        flagClick = false;
                        return;
                    }
                    // When the current address resolves, status 14 is requested; otherwise the
                    // driver is asked to repeat the action.
                    if (subObtenerDireccionActual()) {
                        subHttpActualizarEstado(14);
                    } else {
                        SDDialog.showDialogBottomSheet(context, getString(R.string.mp_servicio_curso_accion_nuevamente));
                    }

                }
                break;
            default:
                break;
        }

    }

    private void subDialogEnviarDireccionReal() {
        // A new dialog is built on each call and replaces the previous reference.
        DialogButtonSheetCambiarUbicacion = new SDDialogBottomSheet(context, R.layout.dialog_termino_ubicacion);
        TextView textView = DialogButtonSheetCambiarUbicacion.findViewById(R.id.tv_termino_ubicacion);
        textView.setText("Confirma si te encuentras en el destino: " + beanServicioOferta.getDirDestino());
        Button btnConfimarServicio = DialogButtonSheetCambiarUbicacion.findViewById(R.id.btn_termino_si);
        Button btnCambiarServicio = DialogButtonSheetCambiarUbicacion.findViewById(R.id.btn_termino_no);
        btnConfimarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused service cannot be confirmed. flagClick is cleared so a later
                // confirmation can go through.
                if (beanServicioOferta.isFlagPausarServicio()) {
                    Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                    flagClick = false;
                    return;
                }
                subHttpActualizarEstado(14);
            }
        });
        btnCambiarServicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActBuscarDireccion.class);
                intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
                // Request code 4 identifies the address-search result, and the service id is
                // passed along with it.
                startActivityForResult(intent, 4);
            }
        });
        DialogButtonSheetCambiarUbicacion.hidePositiveButton();// quitar botones por defecto
        DialogButtonSheetCambiarUbicacion.hideNegativeButton();// quitar botones por defecto
        DialogButtonSheetCambiarUbicacion.show();
    }

    /**
     * Same flow as validatePosition but with fixed thresholds of 300, 100, 50 and 20 m, and
     * guarded by flagClick so each trigger sends one status request.
     */
    private void validatePositionDelcorp(LatLng latLng) {
        Log.e("validatePosition", "SERVICIO_ESTADO_LECTURA : " + beanServicioOferta.getFlagEstado());
        LatLng origen, destino;
        double result;
        switch (beanServicioOferta.getFlagEstado()) {
            case 2:
            case 3:
            case 12:
                origen = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                result = SDUtilMap.getDistanceInM(latLng, origen);

                Log.e("validatePosition", "SERVICIO_ESTADO_PENDIENTE : La distancia en metros es : " + result);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm",
                        SDMath.round(result, 2)));
                // With delcorpDistanciaPunto set, the distance text still updates but no status
                // request or button change happens.
                if (delcorpDistanciaPunto) {
                    return;
                }
                // Within 50 m with automatic statuses on, status 4 is requested once. Between 50
                // and 100 m, the located swipe button is shown. Beyond 100 m, both located
                // controls are disabled.
                if (result <= 100) {
                    if (Parameters.estadosAutomaticos(context)) {
                        if (result <= 50) {
                            if (!flagClick) {
                                flagClick = true;
                                subHttpActualizarEstado(4);
                                if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                                    startRepeating();
                                }

                                // The photo view is shown only for service types 100 and 101, and
                                // only when activarFotoCourierEnCurso is on.
                                if (Parameters.activarFotoCourierEnCurso(context)) {
                                    if (beanServicioOferta.getTipoServicio() == 100 || beanServicioOferta.getTipoServicio() == 101) {
                                        viewFoto.setVisibility(View.VISIBLE);
                                    } else {
                                        viewFoto.setVisibility(View.GONE);
                                    }
                                } else {
                                    viewFoto.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            lyBotonesEstadosAutomaticos.setVisibility(View.VISIBLE);
                            lyBotonesEstadosAutomaticos.setEnabled(true);
                            swbUbicadoAutomatico.setVisibility(View.VISIBLE);
                            swbUbicadoAutomatico.setEnabled(true);
                            swbInicioAutomatico.setVisibility(View.GONE);
                            swbTerminoAutomatico.setVisibility(View.GONE);
                            subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                        }
                    } else {
                        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, true);
                    }
                } else {
                    swbUbicadoAutomatico.setEnabled(false);
                    subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
                }
                break;
            case 4:
                origen = new LatLng(beanServicioOferta.getOrigenLatitud(), beanServicioOferta.getOrigenLongitud());
                result = SDUtilMap.getDistanceInM(latLng, origen);

                Log.e("validatePosition", "SERVICIO_ESTADO_LLEGADA : La distancia en metros es : " + result);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm",
                        SDMath.round(result, 2)));
                if (!delcorpDistanciaPunto) {
                    // The stored value decides the start: "1" requests status 6 at once, "2"
                    // requests it after a delay, and any other value does nothing on this fix.
                    String flag = SDPreference.fnRead(context, "PREFERENCE_KEY_SERVICIO_INICIADO");
                    // In the arrival status, being 300 m or more away before the service has
                    // started launches ServiceInicio once. dialogInicio stays true, so it is not
                    // launched again, and this fix skips the preference checks below.
                    if (result >= 300 && !servicioIniciado && !dialogInicio) {
                        Intent intent = new Intent(context, ServiceInicio.class);
                        intent.putExtra("EXTRA_KEY_NOTIFICATION", "jsonMensajePush");
                        startService(intent);
                        dialogInicio = true;
                        return;
                    }
                    if (flag.equals("1")) {
                        if (!flagClick) {
                            flagClick = true;
                            subHttpActualizarEstado(6);
                            if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                                stopRepeating();
                            }
                            if (beanServicioOferta.getTipoServicio() == 10
                                    || beanServicioOferta.getTipoServicio() == 100
                                    || beanServicioOferta.getTipoServicio() == 101) {
                                viewFoto.setVisibility(View.GONE);
                            }
                        }
                    } else if (flag.equals("2")) {
                        if (!tiempoInicio) {
                            // tiempoInicio allows only one delayed start per activity instance.
                            // The runnable checks flagClick again when it runs, so a start already
                            // requested in the meantime is not sent twice.
                            tiempoInicio = true;
                            // inicia el servicio automaticamente tras 20 segundos
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!flagClick) {
                                        flagClick = true;
                                        subHttpActualizarEstado(6);
                                        if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                                            stopRepeating();
                                        }
                                        if (beanServicioOferta.getTipoServicio() == 10
                                                || beanServicioOferta.getTipoServicio() == 100
                                                || beanServicioOferta.getTipoServicio() == 101) {
                                            viewFoto.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }, 20000);
                        }
                    }
                }
                break;
            case 6:
                // Cleared on every fix in status 6, so a stored start choice only acts while the
                // status is 4.
                SDPreference.fnWrite(context, "PREFERENCE_KEY_SERVICIO_INICIADO", "");
                destino = new LatLng(beanServicioOferta.getDestinoLatitud(), beanServicioOferta.getDestinoLongitud());
                result = SDUtilMap.getDistanceInM(latLng, destino);

                Log.e("validatePosition", "SERVICIO_ESTADO_INICIO : La distancia en metros es : " + result);
                txvDistanciaPunto.setText(String.format("Distancia al punto : %sm",
                        SDMath.round(result, 2)));
                // As in the origin statuses, the distance is shown but the end confirmation is not
                // triggered while delcorpDistanciaPunto is set.
                if (delcorpDistanciaPunto) {
                    return;
                }
                // Within 20 m of the destination, the end confirmation runs once per flagClick
                // cycle.
                if (result <= 20) {
                    if (!flagClick) {
                        flagClick = true;
                        subConfimTermino_ex1();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back press is swallowed, so this screen cannot be left with the back button. super is
     * not called, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {

    }


}
