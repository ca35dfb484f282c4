package com.fenlero.driver.activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.alarma.AlarmaTiempo;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCancelarServicio;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.service.SrvCerrarServicioDesplazamiento;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Guards every step button against double taps. Each dialog's negative button and each early
 * return sets it back to false; a confirmed step leaves it true.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {

    AlarmaTiempo alarm;
    private BeanServicioOferta beanServicioOferta;
    @SDBindView(value = R.id.serv_c_lyt_navigation)
    MaterialCardView fabNavigation;
    private Marker markerDestino;
    private Polyline polylineRoute;
    /**
     * When true, the destination marker is hidden during the trip and shown again once the driver
     * reports arrival.
     */
    private boolean OCULTAR_DESTINO = false;

    @SDBindView(value = R.id.serv_c_btn_cancelar)
    View btnCancelar;
    @SDBindView(value = R.id.serv_c_btn_inicio)
    View btnInicio;
    @SDBindView(value = R.id.serv_c_btn_termino)
    View btnTermino;
    @SDBindView(value = R.id.serv_c_btn_ubicado)
    View btnUbicado;
    @SDBindView(value = R.id.serv_c_btn_contacto)
    View btnContacto;
    @SDBindView(value = R.id.serv_c_lyt_btn_pausar)
    View btnPausar;
    @SDBindView(value = R.id.serv_c_regresar)
    MaterialCardView cardRegresar;
    @SDBindView(value = R.id.serv_c_pgb_loading)
    MaterialProgressBar progressBarLoading;

    @SDBindView(value = R.id.serv_c_img_contacto)
    AppCompatImageView imgContacto;
    @SDBindView(value = R.id.serv_c_img_inicio)
    AppCompatImageView imgInicio;
    @SDBindView(value = R.id.serv_c_img_termino)
    AppCompatImageView imgTermino;
    @SDBindView(value = R.id.serv_c_img_ubicado)
    AppCompatImageView imgUbicado;

    @SDBindView(value = R.id.serv_c_txt_inicio)
    TextView txtInicio;
    @SDBindView(value = R.id.serv_c_txt_termino)
    TextView txtTermino;
    @SDBindView(value = R.id.serv_c_txt_ubicado)
    TextView txtUbicado;
    @SDBindView(value = R.id.serv_c_txt_contacto)
    TextView txtContacto;

    private int progressBarValue;

    private CountDownTimer mCountDownTimer;

    private boolean estado;
    private boolean flagClick;
    @SDBindView(value = R.id.serv_c_viewFoto)
    View viewFoto;
    private String calleDestino;
    private ArrayList<BeanMsgPred> itemsMsgPred;
    private Context context;

    @SDBindView(value = R.id.serv_c_lyt_navigation_ultra)
    View fabNavigation_ultra;
    private EditText edtMontoPeaje;
    private AlertDialog dlgConfirmarCancelar;
    private AlertDialog dlgConfirmarContacto;
    private AlertDialog dlgConfirmarInicio;
    private AlertDialog dlgConfirmarLlego;
    private EditText edtMontoParqueo;
    private EditText edtMontoExtras;

    /**
     * Runs once the driver is marked as arrived. It removes the route, shows the loading bar, and
     * leaves only the start button available.
     */
    private void subBtnUbicadoActivado() {

        // The route may never have been drawn, so removing it is wrapped to absorb a null
        // polyline.
        try {
            polylineRoute.remove();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (OCULTAR_DESTINO && markerDestino != null) {
            markerDestino.setVisible(true);
        }

        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        // Start stays disabled only when the photo view is showing, the photo is mandatory, and
        // the service type is 100 or 101. Every other combination enables it.
        if (viewFoto.getVisibility() == View.VISIBLE) {
            if (Parameters.tomarFotoCourierInicioObligatoria(context)) {
                if (beanServicioOferta.getTipoServicio() == 100 ||
                        beanServicioOferta.getTipoServicio() == 101) {
                    subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
                } else {
                    subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
                }
            } else {
                subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
            }
        } else {
            subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        }


        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
        fabNavigation.animate().scaleX(0).scaleY(0).start();
        fabNavigation.setVisibility(View.GONE);
        fabNavigation_ultra.animate().scaleX(0).scaleY(0).start();
        findViewById(R.id.serv_c_lyt_loading).setVisibility(View.VISIBLE);

        // Loading bar that restarts every minute
        mCountDownTimer = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                progressBarValue++;
                progressBarLoading.setProgress(progressBarValue);
            }

            public void onFinish() {
                progressBarValue = 0;
                progressBarLoading.setProgress(progressBarValue);
                // Restarting from onFinish keeps the timer alive with no end. Without it the bar
                // would freeze after the first minute.
                mCountDownTimer.start();
            }
        }.start();

        if (Parameters.cerrarServicioDesplazamiento(context))
            startJobIntentService(Configuracion.ActionService.SERVICIO_INICIAR);

    }

    /**
     * Hands the action to the job service's work queue instead of starting the service directly.
     */
    public void startJobIntentService(String accion) {
        Intent intentService = new Intent(getContext(), SrvCerrarServicioDesplazamiento.class);
        intentService.setAction(accion);
        SrvCerrarServicioDesplazamiento.enqueueWork(getContext(), intentService);
    }

    public void subCancelarServicio(BeanServActEstado beanServActEstado) {
        try {
            new HttpCancelarServicio(this, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, 16, beanServActEstado).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e("subDescargaEmpresa", "Error <subDescargaEmpresa>: " + e.getMessage());
        }
    }

    /**
     * Returns null if the lookup fails, so callers must check for null.
     */
    private BeanDestino subCargarDestino(int idDestino) {
        try {
            return new DaoMaestros(context).fnVerDestino(idDestino);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * If loading fails or nothing is stored, beanServicioOferta stays null, or keeps its previous
     * value on an exception. setDefaults is applied only to a loaded bean.
     */
    private void subCargarServicio() {
        try {
            beanServicioOferta = new DaoMaestros(this).fnAllServicio_ex1();
            if (beanServicioOferta != null) {
                beanServicioOferta.setDefaults();
            }
            Log.i(getClass().getSimpleName(), "beanServicioOferta-" + "subCargarServicio " + BeanMapper.toJson(beanServicioOferta));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subCargarServicio>: " + e.getMessage());
        }
    }

    /**
     * Builds the driver-introduction message from the current driver's data and puts it at the
     * head of the list.
     */
    private void subCearMensajePersonalizado() {
        if (itemsMsgPred == null) {
            itemsMsgPred = new ArrayList<>();
        }

        BeanMsgPred beanMsgPred = new BeanMsgPred();
        // The id is the list size plus one, computed before insertion. With 3 existing messages
        // the new one gets id 4.
        beanMsgPred.setIdMsgPreg(itemsMsgPred.size() + 1);
        BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();

        StringBuilder descripcion = new StringBuilder();
        if (Client.isAloTaxi(context))
            descripcion.append("1- ");
        descripcion.append(getString(R.string.mp_message_custom_mobile_located));

        descripcion.append(beanConductor.getMarca());
        descripcion.append("-");
        descripcion.append(beanConductor.getColor());
        descripcion.append(", ");
        descripcion.append(beanConductor.getPlaca());
        descripcion.append(", ");
        descripcion.append(beanConductor.getNombreCompleto());
        descripcion.append(", Celular: ");
        descripcion.append(beanConductor.getTelefonoMovil());

        beanMsgPred.setDescripcion(descripcion.toString());
        Log.i(getClass().getSimpleName(), "descripcion :" + descripcion.toString());
        // Inserting at index 0 places the custom message first, even though its id is the highest.
        itemsMsgPred.add(0, beanMsgPred);
    }

    /**
     * Initial state: only cancel and arrived can be pressed. Contact, start and finish wait for
     * later steps.
     */
    private void subConfigButtonEstados() {
        btnContacto.setEnabled(false);
        btnInicio.setEnabled(false);
        btnTermino.setEnabled(false);
        btnCancelar.setEnabled(true);

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    subConfirmCancelar();
                }
            }
        });

        btnUbicado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    // These clients skip the confirmation dialog and send the state straight away.
                    // The route is also cleared here, because this path never reaches
                    // subBtnUbicadoActivado's removal.
                    if (Client.isBlackCab(context)) {
                        if (polylineRoute != null)
                            polylineRoute.remove();
                        subHttpActualizarEstado(4);
                    } else {
                        subConfirmLlego();
                    }

                }
            }
        });
        // Pause and back are not guarded by flagClick and can fire repeatedly.
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subHttpPausarServicio();
            }
        });

        cardRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActFragServicioCurso.this, ActServiciosCursoMultiple.class);
                startActivity(intent);
            }
        });

        btnInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    // Sends the same state code the confirmation dialog would send, only without
                    // asking.
                    if (Client.isBlackCab(context)) {
                        subHttpActualizarEstado(6);
                    } else {
                        subConfirmInicio();
                    }
                }
            }
        });

        btnContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    if (Client.isBlackCab(context)) {
                        subHttpActualizarEstado(5);
                    } else {
                        subConfirmContacto();
                    }

                }
            }
        });

        btnTermino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    flagClick = true;
                    subConfimTermino_ex1();
                }
            }
        });

    }

    /**
     * Adjusts the extras amount in steps of 0.5 and never goes below 0. An empty field counts as
     * 0, and text that is not a number makes parseDouble throw.
     */
    private void subConfigExtras(boolean isPlus) {

        String cadenaEdtParqueo = edtMontoExtras.getText().toString();
        double valorEdtParqueo = cadenaEdtParqueo.equals("") ? 0 : Double.parseDouble(cadenaEdtParqueo);

        if (isPlus) {
            valorEdtParqueo += 0.5;
        } else {
            double auxCal = valorEdtParqueo - 0.5;
            // Example: 0.3 - 0.5 = -0.2 is clamped to 0, while 1.2 - 0.5 gives 0.7.
            valorEdtParqueo = auxCal <= 0 ? 0 : auxCal;
        }

        // Concatenating a double writes it with a decimal point, so 1 becomes "1.0".
        edtMontoExtras.setText("" + valorEdtParqueo);
    }

    /**
     * Same 0.5 stepping and 0 floor as the extras amount, applied to the parking field.
     */
    private void subConfigParqueo(boolean isPlus) {

        String cadenaEdtParqueo = edtMontoParqueo.getText().toString();
        double valorEdtParqueo = cadenaEdtParqueo.equals("") ? 0 : Double.parseDouble(cadenaEdtParqueo);

        if (isPlus) {
            valorEdtParqueo += 0.5;
        } else {
            double auxCal = valorEdtParqueo - 0.5;
            valorEdtParqueo = auxCal <= 0 ? 0 : auxCal;
        }

        edtMontoParqueo.setText("" + valorEdtParqueo);
    }

    /**
     * Toll stepping differs from the other amounts: from 0 the first plus jumps straight to 3.
     * Minus still steps down by 0.5 to a floor of 0.
     */
    private void subConfigPeaje(boolean isPlus) {
        String cad = edtMontoPeaje.getText().toString();
        double vCad = cad.equals("") ? 0 : Double.parseDouble(cad);

        double auxCal = vCad - 0.5;
        if (isPlus) {
            // The first increment starts the toll at 3
            vCad = vCad == 0 ? vCad + 3 : vCad + 0.5;
        } else {
            // Example: 3.0 goes to 2.5, and 0.4 goes to 0. Once below 3, a plus adds only 0.5
            // again.
            vCad = auxCal <= 0 ? 0 : auxCal;
        }

        edtMontoPeaje.setText("" + vCad);
    }

    /**
     * Finishing requires active GPS, a location that passes the fake-GPS check, and a resolved
     * current address, checked in that order.
     */
    private void subConfimTermino_ex1() {
        if (Util.verificaGPSActivoActivity(this)) {

            Location lastLocation = getBestLocation();
            // The last location is validated before the address lookup, so a rejected fix never
            // reaches the finish dialog.
            validarFakeGPS(lastLocation);
            if (!ultimoGPSValido()) {
                // Releases the click guard so the driver can retry after the location becomes
                // valid.
                flagClick = false;
                return;
            }


            if (subObtenerDireccionActual()) {
                if (Client.isTaxiDirecto(context)) {
                    subDialogEnviarDireccionReal();
                } else {
                    // With no nearby address found, the dialog shows only the confirmation text.
                    String mensaje = calleDestino.equals("") ? getString(R.string.mp_servicio_curso_confirm_termino) : getString(R.string.mp_servicio_curso_confirm_termino) + "\n Direccion cercana obtenida:\n" + calleDestino;
                    if (!calleDestino.equals("")) {

                        SpannableStringBuilder ssb = new SpannableStringBuilder();
                        String textCall = getString(R.string.mp_servicio_curso_confirm_termino);
                        SpannableString callnumber = new SpannableString(textCall);
                        callnumber.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)), 0, textCall.length(), 0);
                        callnumber.setSpan(new RelativeSizeSpan(1f), textCall.length() - textCall.length(), textCall.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String titlePhone = "\n " + getResources().getString(R.string.mg_direccion_cercana_obtenida) + "\n";
                        SpannableString phonenumber = new SpannableString(titlePhone);
                        phonenumber.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body)), 0, titlePhone.length(), 0);
                        phonenumber.setSpan(new RelativeSizeSpan(1f), titlePhone.length() - titlePhone.length(), titlePhone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        String direccion = calleDestino;
                        SpannableString direcCercana = new SpannableString(direccion);
                        direcCercana.setSpan(new ForegroundColorSpan(getColor(this, R.color.sd_dialog_color_body_asert)), 0, direccion.length(), 0);
                        direcCercana.setSpan(new RelativeSizeSpan(1f), direccion.length() - direccion.length(), direccion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                        ssb.append(callnumber);
                        ssb.append(phonenumber);
                        ssb.append(direcCercana);
                        // The built text replaces the plain message; the dialog receives it as a
                        // String.
                        mensaje = ssb.toString();

                    }

                    SDDialog.showAlertDialogListener(context, mensaje,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A paused service cannot be finished. The guard is released
                                    // so the driver can try again after resuming.
                                    if (beanServicioOferta.isFlagPausarServicio()) {
                                        Toast.makeText(context, "Servicio en pausa.", Toast.LENGTH_SHORT).show();
                                        flagClick = false;
                                    } else {
                                        // State 14 is sent only from this confirmation. flagClick
                                        // stays true while the request runs.
                                        subHttpActualizarEstado(14);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    flagClick = false;
                                }
                            });
                }
            } else {
                // Address lookup failed; the guard is released and the driver is asked to repeat
                // the action.
                flagClick = false;
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_servicio_curso_accion_nuevamente));
            }
        }
    }

    /**
     * Confirming cancel does not reset flagClick, so no other step can be started while the cancel
     * request runs.
     */
    private void subConfirmCancelar() {

        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_confirm_cancelar));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_confirm_cancelar_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BeanServActEstado beanServActEstado = new BeanServActEstado();
                        beanServActEstado.setIdServicio(beanServicioOferta.getIdServicio());
                        beanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
                        subCancelarServicio(beanServActEstado);
                        // dlgConfirmarCancelar is assigned after the listeners are built. It is
                        // already set by the time a button can be pressed, because the dialog is
                        // shown only afterwards.
                        dlgConfirmarCancelar.dismiss();


                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_cancelar_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarCancelar.dismiss();
                    }
                });
        dlgConfirmarCancelar = sdDialogBuilder.getAlertDialog();
        dlgConfirmarCancelar.show();
    }

    /**
     * Same confirm-or-release pattern as the other step dialogs, sending state 5 on confirmation.
     */
    private void subConfirmContacto() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_servicio_curso_confirm_contacto));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_servicio_curso_contacto_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subHttpActualizarEstado(5);
                        dlgConfirmarContacto.dismiss();
                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_contacto_todavia), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarContacto.dismiss();
                    }
                });
        dlgConfirmarContacto = sdDialogBuilder.getAlertDialog();
        dlgConfirmarContacto.show();
    }

    private void subConfirmInicio() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_servicio_curso_confirm_inicio));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_servicio_curso_inicio_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        subHttpActualizarEstado(6);
                        // Stops the repeating wait alert that was started when arrival was
                        // confirmed, for the same client and setting.
                        if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                            stopRepeating();
                        }

                        // Types 10, 100 and 101 hide the photo view once the trip starts.
                        if (beanServicioOferta.getTipoServicio() == 10 ||
                                beanServicioOferta.getTipoServicio() == 100 ||
                                beanServicioOferta.getTipoServicio() == 101) {
                            viewFoto.setVisibility(View.GONE);
                        }
                        dlgConfirmarInicio.dismiss();
                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_inicio_no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarInicio.dismiss();
                    }
                });
        dlgConfirmarInicio = sdDialogBuilder.getAlertDialog();
        dlgConfirmarInicio.show();

        // Runs as soon as the dialog is shown, whatever the driver answers.
        alarm.cancelarAlarma(context);
    }

    private void subConfirmLlego() {
        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, getString(R.string.mp_confirm_llego));
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_confirm_llego_si), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subHttpActualizarEstado(4);
                        if (Client.isAloTaxi(context) && beanServicioOferta.getAlertaEsperaCliente() != 0) {
                            // Starts the repeating customer-wait alert; subConfirmInicio stops it
                            // under the same condition.
                            startRepeating();
                        }

                        // The photo view becomes visible only when in-trip courier photos are
                        // enabled and the type is 100 or 101. Otherwise it is hidden.
                        if (Parameters.activarFotoCourierEnCurso(context)) {
                            if (beanServicioOferta.getTipoServicio() == 100 ||
                                    beanServicioOferta.getTipoServicio() == 101) {
                                viewFoto.setVisibility(View.VISIBLE);
                            } else {
                                viewFoto.setVisibility(View.GONE);
                            }
                        } else {
                            viewFoto.setVisibility(View.GONE);
                        }
                        dlgConfirmarLlego.dismiss();
                    }
                });
        sdDialogBuilder.setNegativeButton(getString(R.string.mp_servicio_curso_llego_todavia), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flagClick = false;
                        dlgConfirmarLlego.dismiss();
                    }
                });
        dlgConfirmarLlego = sdDialogBuilder.getAlertDialog();
        dlgConfirmarLlego.show();
    }


}
