/*
 * Shows the current driver's plate, make and colour, and can request validation of a different
 * typed plate. The request is built from the shared current-driver bean under
 * PROCESS_VALIDAR_PLACA, and its reply comes back through subAccDesMensaje. flagClick and
 * isPlacaValidada link the request to its reply. On success, subGuardarVehiculo copies the
 * returned vehicle fields into that bean, persists it through DaoMaestros and redraws the labels.
 * Continue is independent of validation: it opens ActFragPosicionActual and closes this screen.
 */
package com.fenlero.driver.activity.autos;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpValidarConductorXPlaca;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Vehiculo con el que el conductor trabaja, despues del inicio de sesion. Con el parametro de
 * varias placas puede cambiarlo por otra placa, que valida wmValidarConductorXPlaca; los datos del
 * vehiculo devueltos se guardan en el conductor. Continuar abre la pantalla principal.
 */
public class ActVehiculoListado extends SDCompactActivity {

    /**
     * The request carries this process key, and subAccDesMensaje checks for it before saving
     * anything.
     */
    private final int PROCESS_VALIDAR_PLACA = 1;

    @SDBindView(R.id.avl_txvPlaca)
    TextView txvPlaca;

    @SDBindView(R.id.avl_txvMarca)
    TextView txvMarca;

    @SDBindView(R.id.avl_txvColor)
    TextView txvColor;

    @SDBindView(R.id.avl_lytOtraPlaca)
    View lytOtraPlaca;

    @SDBindView(R.id.avl_edtPlaca)
    EditText edtPlaca;

    @SDBindView(R.id.avl_btnValidarPlaca)
    Button btnValidarPlaca;

    @SDBindView(R.id.avl_btnContinuar)
    Button btnContinuar;

    // Bloquea otra validacion mientras la anterior no responde
    private boolean flagClick = false;
    /**
     * Holds the plate sent in the last request; it becomes the saved plate when the reply brings a
     * null or empty one.
     */
    private String isPlacaValidada = "";

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_vehiculo_listado);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.avl_toolbar, false);

        // With no current driver, subMostrarVehiculo returns early and the labels keep their
        // layout text.
        subMostrarVehiculo(ApplicationClass.getInstance().getCurrentConductor());

        // When the multi-plate option is off, the input and validate button are hidden, leaving
        // only Continue.
        lytOtraPlaca.setVisibility(Parameters.opcionUsarVariasPlacas(context) ? View.VISIBLE : View.GONE);

        btnValidarPlaca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flagClick) {
                    subHttpValidarPlaca();
                }
            }
        });

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGoToActFragPosicionActual();
            }
        });
    }

    @Override
    public void subAccDesMensaje(long id) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Cleared on every reply, success or error, so the validate button responds again.
        flagClick = false;
        switch (getIdHttpResultado(id)) {
            case OK_MSG:
            case OK_NOMSG:
                // A successful reply for any other process key is ignored here.
                if (getHttpConexion(id).getIiProcessKey() == PROCESS_VALIDAR_PLACA) {
                    subGuardarVehiculo(id);
                }
                break;
            default:
                // A reply with an empty server message falls back to a generic resource text in
                // the dialog.
                String lsMensaje = getHttpResultado(id);
                SDDialog.showDialogBottomSheet(context,
                        lsMensaje.isEmpty() ? getString(R.string.mp_disponible_zona_incoveniente) : lsMensaje);
                break;
        }
    }

    private void subMostrarVehiculo(BeanConductor poConductor) {
        if (poConductor == null) return;
        txvPlaca.setText("Placa: " + poConductor.getPlaca());
        txvMarca.setText("Marca: " + poConductor.getMarca());
        txvColor.setText("Color: " + poConductor.getColor());
    }

    private void subHttpValidarPlaca() {
        String lsPlaca = edtPlaca.getText().toString().trim();
        // A blank or whitespace-only entry stops here with a toast; nothing is sent and flagClick
        // stays false.
        if (lsPlaca.isEmpty()) {
            Util.showToastCustom(this, this, getString(R.string.mg_codigo_activacion_placa_empty));
            return;
        }
        try {
            keyboardHide();
            BeanConductor loConductor = ApplicationClass.getInstance().getCurrentConductor();
            // The request is built from the driver bean, so the typed plate is set on it before
            // sending.
            loConductor.setPlaca(lsPlaca);
            isPlacaValidada = lsPlaca;
            // Set just before execute, so further taps are ignored until a reply arrives; the
            // catch clears it if the request cannot start.
            flagClick = true;
            new HttpValidarConductorXPlaca(this, loConductor, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_VALIDAR_PLACA).execute();
        } catch (Exception ex) {
            flagClick = false;
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarPlaca>: " + ex.getMessage());
        }
    }

    /**
     * Copia al conductor guardado los datos del vehiculo que devolvio el servidor.
     */
    private void subGuardarVehiculo(long id) {
        try {
            // Assumes the reply was parsed into a BeanConductor; any other type lands in the catch
            // and shows the save-failure dialog.
            BeanConductor loRespuesta = (BeanConductor) getHttpConexion(id).getHttpResponseObject();
            BeanConductor loConductor = ApplicationClass.getInstance().getCurrentConductor();
            // Example: 'ABC123' was sent and the server returns an empty plate, so 'ABC123' is
            // kept as the plate.
            loConductor.setPlaca(loRespuesta.getPlaca() == null || loRespuesta.getPlaca().isEmpty() ? isPlacaValidada : loRespuesta.getPlaca());
            loConductor.setIdMovil(loRespuesta.getIdMovil());
            loConductor.setMarca(loRespuesta.getMarca());
            loConductor.setColor(loRespuesta.getColor());
            loConductor.setI001_TipoVehiculo(loRespuesta.getI001_TipoVehiculo());

            // Labels are redrawn and the field cleared only when the update reports success.
            if (new DaoMaestros(this).fnConductorActualizar(loConductor)) {
                subMostrarVehiculo(ApplicationClass.getInstance().getCurrentConductor());
                edtPlaca.setText("");
                SDToast.showToastCustom(context, "Vehículo actualizado.");
            } else {
                SDDialog.showDialogBottomSheet(context, getString(R.string.mg_codigo_activacion_data_not_save));
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subGuardarVehiculo>: " + ex.getMessage());
            SDDialog.showDialogBottomSheet(context, getString(R.string.mg_codigo_activacion_data_not_save));
        }
    }

    private void subGoToActFragPosicionActual() {
        Intent intent = new Intent(this, ActFragPosicionActual.class);
        // CLEAR_TOP reuses an ActFragPosicionActual already in the task and drops the screens
        // above it; finish keeps Back from returning here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
