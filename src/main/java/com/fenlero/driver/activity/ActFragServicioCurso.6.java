package com.fenlero.driver.activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.reflect.TypeToken;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.PeajeMontoAdapter;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.AlertDialogUserDispatched;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.CircleCountDownView;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Map screen for the service in progress. It builds its dialogs once and keeps references to their
 * views so later code can fill them and show them.
 */
public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {
    //region ===== VARIABLES =====

    private Context context;
    private boolean keyDel;
    private int TIEMPO_INICIO_TIMER;
    private BottomSheetBehavior mBottomSheetBehavior;
    private BeanServicioOferta beanServicioOferta;

    //DIALOGO
    private EditText dlgMT_edtMontoTarifa;
    private TextView dlgMt_txvSimbolo;
    /**
     * Each dialog is built by its own subCreateDialog method, and these fields stay null until
     * that method has run.
     */
    private AlertDialog dlgCarSeat, dlgFotoClientebuilder, dlgMontosAdicionales, dlgMontoTarifa;

    //DIALOGOS BOTTOM
    private SDDialogBottomSheet dialogGPS;
    private SDDialogBottomSheet dialogAlerta;
    private SDDialogBottomSheet dialogAlertaEnviado;
    private AlertDialog sdDialogBottomSheet;

    //DIALOGO
    private View lytPeajeEdt, lytPeajeSpn;
    private EditText edtMontoParqueo, edtMontoExtras, edtMontoPeaje;
    private View viewPeaje, viewParqueo;
    private Spinner spnMontoPeaje;
    private PeajeMontoAdapter spnAdapter;
    private AlertDialogUserDispatched dialogArrayDNI;

    //REF LAYOUT DIALOG ALERTA INICIO
    private CircleCountDownView circleCountDownView;
    private View viewAunNo, viewSI;

    //REF LAYOUT DIALOG FOTO CLIENTE
    private ImageView dfcImvCliente;
    private TextView dfcTxvNombreCliente;

    //REF LAYOUT DIALOG ENVIADO - NO RECEPCIONADO
    private TextView txtAlertaMensaje;
    private View btnAlertaAceptar, btnAlertaAceptarEnviado, dlg_cerrar;
    private TextView txtAlertaMensajeEnviado;

    private Context mContext;
    private int currentSelectedItem;
    private double newMontoTarifa;
    private List<BeanGeneric> lstUsuariosDespachar;

    /**
     * Only states 4, 5, 6 and 14 are forwarded, and any other value is ignored.
     */
    private void subContinuarActualizarEstado(int nuevoFlagEstado) {
        switch (nuevoFlagEstado) {
            case 4:
            case 5:
            case 6:
            case 14:
                subActualizarFlagEstado(nuevoFlagEstado);
                break;
        }
    }

    private void subCreateDialogAlertaInicio() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_alerta_inicio);
        oBuilder.setTitleEmpty(true);
        circleCountDownView = (CircleCountDownView) oBuilder.findViewById(R.id.circle_count_down_view);
        viewAunNo = oBuilder.findViewById(R.id.dai_btnAunNo);
        viewAunNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRingtoneStop();
                // The countdown is cancelled before the dialog closes so that its finish callback
                // cannot later set state 6 on a dismissed dialog.
                circleCountDownView.cancel();
                sdDialogBottomSheet.dismiss();
            }
        });

        viewSI = oBuilder.findViewById(R.id.dai_btnSI);
        viewSI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRingtoneStop();
                circleCountDownView.cancel();
                sdDialogBottomSheet.dismiss();
                beanServicioOferta.setFlagEstado(6);
                subHttpActualizarEstado(6);
            }
        });

        // TIEMPO_INICIO_TIMER must already be set when this dialog is built, because the value is
        // read only here.
        circleCountDownView.setTime(TIEMPO_INICIO_TIMER);
        circleCountDownView.setTextSize(50);
        // Letting the countdown run out has the same effect as pressing "SI": the state becomes 6
        // on the bean and on the server.
        circleCountDownView.setCountDownFinish(new CircleCountDownView.CountDownFinish() {
            @Override
            public void onFinish() {
                sdDialogBottomSheet.dismiss();
                beanServicioOferta.setFlagEstado(6);
                soundRingtoneStop();
                subHttpActualizarEstado(6);
            }
        });

        // The click listeners above use sdDialogBottomSheet, which is only assigned here, so a
        // click cannot arrive before this line runs.
        sdDialogBottomSheet = oBuilder.getAlertDialog();
    }

    private void subCreateDialogCarSeat(){
        SDDialogBuilder oBuilder = new SDDialogBuilder(context);
        oBuilder.setMessage(getString(R.string.mp_res_servicio_car_seat_title));
        oBuilder.setPositiveButton(getString(R.string.mp_res_servicio_car_seat_ver_detale), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgCarSeat.dismiss();
                // Closing the car-seat notice expands the bottom sheet to show the service detail.
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dlgCarSeat = oBuilder.getAlertDialog();
    }

    private void subCreateDialogDNI() {
        String sResultNumeroDNIArrayValue = SDPreference.fnRead(mContext,"key_NumeroDNIArrayValue");
        // With nothing stored, lstUsuariosDespachar keeps its current value, which may be null,
        // and that value is what the dialog receives.
        if(!sResultNumeroDNIArrayValue.isEmpty()) {
            Type lstTypeToken = new TypeToken<ArrayList<BeanGeneric>>(){}.getType();
            lstUsuariosDespachar = (List<BeanGeneric>) BeanMapper.fromJson(sResultNumeroDNIArrayValue,lstTypeToken );
        }
        dialogArrayDNI = new AlertDialogUserDispatched(this, ConfiguracionLib.EnumTypeDialog.INFORMATION, new AlertDialogUserDispatched.IAlerDialogUserDispatched() {
            @Override
            public void sendResultDialog(List<BeanGeneric> poResultado) {
                lstUsuariosDespachar = poResultado;
                String sResultNumeroDNIArray = BeanMapper.toJson(poResultado);
                // Every result is saved under the same key that is read above, so the list carries
                // over when the dialog is built again.
                SDPreference.fnWrite(mContext,"key_NumeroDNIArrayValue",sResultNumeroDNIArray);
            }
        }, lstUsuariosDespachar);
    }

    private void subCreateDialogFotoCliente() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_foto_cliente);
        oBuilder.setCancelable(true);
        oBuilder.setTitleEmpty(true);
        dfcImvCliente = (ImageView) oBuilder.findViewById(R.id.dfc_imvCliente);
        dfcTxvNombreCliente = (TextView) oBuilder.findViewById(R.id.dfc_txvNombreCliente);
        dlgFotoClientebuilder = oBuilder.getAlertDialog();
    }

    private void subCreateDialogGPS() {
        dialogGPS = new SDDialogBottomSheet(context, getString(R.string.sd_msg_gps_deshabilitado_habilitar));
        dialogGPS.setPositiveButton(getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLocationSettings();
            }
        });
    }

    private void subCreateDialogInformarBase() {
        dialogAlerta = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta);
        dialogAlerta.setCancelable(true);
        txtAlertaMensaje = (TextView) dialogAlerta.findViewById(R.id.dlg_alerta_mensaje);
        dlg_cerrar = dialogAlerta.findViewById(R.id.dlg_cerrar);
        btnAlertaAceptar = dialogAlerta.findViewById(R.id.dlg_alerta_aceptar);
        btnAlertaAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();

                String sMensajePanico = Parameters.mensajePanico(context);
                // The alert is sent with the text from Parameters.mensajePanico before the "sent"
                // dialog is shown, so subCreateDialogInformarBaseEnviado must have run first.
                subHttpEnviarMensaje(sMensajePanico);

                dialogAlertaEnviado.show();
            }
        });

        dlg_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlerta.dismiss();
            }
        });
    }

    private void subCreateDialogInformarBaseEnviado() {
        dialogAlertaEnviado = new SDDialogBottomSheet(getContext(), R.layout.dialog_alerta_2);
        dialogAlertaEnviado.setCancelable(true);
        txtAlertaMensajeEnviado = (TextView) dialogAlertaEnviado.findViewById(R.id.dlg_alerta_mensaje_enviado);
        btnAlertaAceptarEnviado = dialogAlertaEnviado.findViewById(R.id.dlg_alerta_aceptar_enviado);
        btnAlertaAceptarEnviado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlertaEnviado.dismiss();
            }
        });
    }


    private void subCreateDialogMasOpciones() {
        // Its content depends on the payment type and service type of the current offer.
        subValidacionesLayoutCargarDatosServicio(beanServicioOferta.getIdTipoPago(), beanServicioOferta.getTipoServicio());
    }

    private void subCreateDialogMontoTarifa() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_montos_tarifa, R.string.mp_res_servicio_montos_tarifa);

        oBuilder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sTarifa = dlgMT_edtMontoTarifa.getText().toString();
                // Only empty text is rejected here. Anything else has to parse as a double.
                if(sTarifa.isEmpty()) {
                    SDToast.showToastCustom(context, "Debe ingresar una tarifa v\u00e1lida");
                } else {
                    dlgMontoTarifa.dismiss();
                    newMontoTarifa = Double.parseDouble(sTarifa);
                    DaoMaestros daoMaestros = new DaoMaestros(context);
                    // The new tariff goes first to local storage, then to the bean as both amount
                    // and total, then to the server.
                    daoMaestros.fnActualizarTarifa(newMontoTarifa);
                    beanServicioOferta.setMonto(newMontoTarifa);
                    beanServicioOferta.setTotalServicio(newMontoTarifa);
                    subHttpActualizarTarifa(newMontoTarifa);
                }
            }
        });

        oBuilder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgMontoTarifa.dismiss();
                // Cancel puts back the last accepted tariff and drops any unsaved edit.
                dlgMT_edtMontoTarifa.setText(String.valueOf(newMontoTarifa));
            }
        });

        dlgMT_edtMontoTarifa = (EditText) oBuilder.findViewById(R.id.dmt_edtMontoTarifa);

        dlgMt_txvSimbolo = (TextView) oBuilder.findViewById(R.id.dmt_txv);
        dlgMt_txvSimbolo.setText(beanServicioOferta.getCurrencySymbol());

        // A value of 0 means no tariff has been accepted yet, so the field starts from the service
        // total.
        if(newMontoTarifa == 0) {
            dlgMT_edtMontoTarifa.setText(String.valueOf(beanServicioOferta.getTotalServicio()));
        } else {
            dlgMT_edtMontoTarifa.setText(String.valueOf(newMontoTarifa));
        }

        dlgMontoTarifa = oBuilder.getAlertDialog();

    }

    /**
     * Copies str character by character and stops at the first character that goes over a limit,
     * returning the prefix kept so far. A leading point gets a "0" in front, so ".5" becomes "0.5"
     * and that zero counts as a digit before the point.
     */
    public String PerfectDecimal(String str, int MAX_BEFORE_POINT, int MAX_DECIMAL){
        if(str.charAt(0) == '.') str = "0"+str;
        int max = str.length();

        String rFinal = "";
        boolean after = false;
        int i = 0, up = 0, decimal = 0; char t;
        while(i < max){
            t = str.charAt(i);
            if(t != '.' && after == false){
                up++;
                if(up > MAX_BEFORE_POINT) return rFinal;
            }else if(t == '.'){
                after = true;
            }else{
                decimal++;
                if(decimal > MAX_DECIMAL)
                    return rFinal;
            }
            rFinal = rFinal + t;
            i++;
        }return rFinal;
    }

    private void subCreateDialogMontosAdicionales() {
        SDDialogBuilder oBuilder = new SDDialogBuilder(context, R.layout.dialog_montos_adicionales, R.string.mp_res_servicio_montos_adicionales);

        oBuilder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is saved on accept so that cancel can restore the last
                // accepted selection.
                currentSelectedItem = spnMontoPeaje.getSelectedItemPosition();
                double dMontoParqueo = Double.parseDouble(edtMontoParqueo.getText().toString());
                Double.parseDouble(edtMontoExtras.getText().toString());
                double dMontoPeaje = Double.parseDouble(edtMontoPeaje.getText().toString());

                if (Client.isAloTaxi(context)) {
                    // For AloTaxi, parking and toll must each be under 100. Otherwise a toast is
                    // shown and the dialog stays open. Extras are not stored in this branch.
                    if (dMontoParqueo < 100 && dMontoPeaje < 100) {
                        setDefaultValue(edtMontoParqueo);
                        setDefaultValue(edtMontoPeaje);
                        keyboardHide();
                        String sParqueo = edtMontoParqueo.getText().toString();
                        String sPeaje = edtMontoPeaje.getText().toString();
                        SDPreference.fnWrite(mContext, "key_ParqueoValue", sParqueo);
                        SDPreference.fnWrite(mContext, "key_PeajeValue", sPeaje);
                        dlgMontosAdicionales.dismiss();
                    } else {
                        SDToast.showToastCustom(context, getString(R.string.mp_res_servicio_monto_adicional_excesivo));
                    }
                } else {
                    setDefaultValue(edtMontoParqueo);
                    setDefaultValue(edtMontoPeaje);
                    setDefaultValue(edtMontoExtras);
                    keyboardHide();
                    String sParqueo = edtMontoParqueo.getText().toString();
                    String sPeaje = edtMontoPeaje.getText().toString();
                    String sExtras = edtMontoExtras.getText().toString();
                    SDPreference.fnWrite(mContext, "key_ParqueoValue", sParqueo);
                    SDPreference.fnWrite(mContext, "key_PeajeValue", sPeaje);
                    SDPreference.fnWrite(mContext, "key_ParqueoExtras", sExtras);
                    dlgMontosAdicionales.dismiss();
                }
            }
        });

        oBuilder.setNegativeButton(getString(R.string.mp_vuelos_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spnMontoPeaje.setSelection(currentSelectedItem);
                keyboardHide();
                dlgMontosAdicionales.dismiss();
            }
        });

        lytPeajeEdt = oBuilder.findViewById(R.id.lytPeaje_edt);
        lytPeajeSpn = oBuilder.findViewById(R.id.lytPeaje_spn);
        edtMontoParqueo = (EditText) oBuilder.findViewById(R.id.dma_edtMontoParqueo);
        edtMontoExtras = (EditText) oBuilder.findViewById(R.id.dma_edtMontoExtras);
        edtMontoPeaje = (EditText) oBuilder.findViewById(R.id.dma_edtMontoPeaje);
        spnMontoPeaje = (Spinner) oBuilder.findViewById(R.id.dma_spnMontoPeaje);

        // AloTaxi picks the toll from a spinner. Other clients type it in.
        if (Client.isAloTaxi(context)) {
            lytPeajeEdt.setVisibility(View.GONE);
            lytPeajeSpn.setVisibility(View.VISIBLE);
        } else {
            lytPeajeEdt.setVisibility(View.VISIBLE);
            lytPeajeSpn.setVisibility(View.GONE);
        }

        spnMontoPeaje.setAdapter(spnAdapter);
        spnMontoPeaje.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A spinner selection is copied into the toll field only while the spinner layout
                // is showing, so accept always reads the toll from edtMontoPeaje. Adapter items
                // must be Strings for this cast.
                if (lytPeajeSpn.getVisibility() == View.VISIBLE) {
                    edtMontoPeaje.setText((String) adapterView.getItemAtPosition(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        this.setEditTextDecimalAndDeleteKey(edtMontoParqueo);
        this.setEditTextDecimalAndDeleteKey(edtMontoPeaje);
        this.setEditTextDecimalAndDeleteKey(edtMontoExtras);

        viewPeaje = oBuilder.findViewById(R.id.dma_viewPeaje);
        viewParqueo = oBuilder.findViewById(R.id.dma_viewParqueo);

        oBuilder.findViewById(R.id.dma_btnDeleteExtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigExtras(false);
            }
        });

        oBuilder.findViewById(R.id.dma_btnAddExtras).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigExtras(true);
            }
        });

        oBuilder.findViewById(R.id.dma_btnDeleteParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigParqueo(false);
            }
        });

        oBuilder.findViewById(R.id.dma_btnAddParqueo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigParqueo(true);
            }
        });

        oBuilder.findViewById(R.id.dma_btnDeletePeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigPeaje(false);
            }
        });

        oBuilder.findViewById(R.id.dma_btnAddPeaje).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfigPeaje(true);
            }
        });

        oBuilder.findViewById(R.id.dma_txvMensaje).setVisibility(View.GONE);
        dlgMontosAdicionales = oBuilder.getAlertDialog();
    }

    private void setEditTextDecimalAndDeleteKey(EditText edt) {
        // The decimal format and automatic point are applied only for TaxiDirecto. Other clients
        // get no watcher or key listener.
        if(Client.isTaxiDirecto(ActFragServicioCurso.this)) {
            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    String str = edt.getText().toString();
                    if(str.isEmpty()) return;
                    // PerfectDecimal reads the first character unguarded, so empty text must
                    // return before this call. Limits are 2 digits before the point and 2 after:
                    // "123" becomes "12" and "12.345" becomes "12.34".
                    String str2 = PerfectDecimal(str, 2,2);
                    // After the second digit a point is appended automatically, unless the last
                    // key was delete, so "12" becomes "12.". The append re-enters this watcher
                    // with length 3, so it never adds a second point.
                    if(str.length() == 2 && !keyDel)
                        edt.append(".");

                    // setText also re-enters this watcher, but the trimmed text passes
                    // PerfectDecimal unchanged, so the recursion stops after one round.
                    if(!str2.equals(str)){
                        edt.setText(str2);
                        int pos = edt.getText().length();
                        // setText moves the cursor to the start, so it is put back at the end for
                        // typing to continue.
                        edt.setSelection(pos);
                    }


                }
            });

            // REGISTRA SI SE PULSO BORRAR PARA NO VOLVER A AGREGAR EL PUNTO
            edt.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_DEL)
                        keyDel = true;
                    else
                        keyDel = false;
                    // Returning false leaves the key to the EditText, so delete still removes
                    // text.
                    return false;
                }
            });
        }
    }


}
