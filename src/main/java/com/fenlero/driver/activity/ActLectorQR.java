/*
 * Links a service to the logged-in driver, either by scanning a QR code or by typing a reservation
 * number into a dialog. subSetControles sets up a DecoratedBarcodeView on camera 0 and arms a
 * single decode. The decoded or typed text is parsed as an integer and sent by
 * subHttpAsignarServicioEscaneado under the key PROCESS_ENLAZAR_SERVICIO. subAccDesMensaje handles
 * the reply: on success it closes the screen, and on error it re-arms the scanner. The
 * manual-entry dialog is built once; the scanner is paused while the dialog is open and resumed
 * when it is cancelled or the activity restarts.
 */
package com.fenlero.driver.activity;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanAsignacionQR;
import com.fenlero.driver.http.HttpAutoAsignacion;
import com.otaliastudios.cameraview.CameraView;

import java.io.IOException;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActLectorQR extends SDCompactActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    @SDBindView(R.id.act_lecqr_cam_camera)CameraView camCamaera;
    @SDBindView(R.id.act_lecqr_scanner_view)DecoratedBarcodeView qrView;
    @SDBindView(R.id.act_lecqr_btn_salir)LinearLayout btnSalir;
    @SDBindView(R.id.act_lecqr_btn_codNumerico)FloatingActionButton btnCodNumerico;
    @SDBindView(R.id.act_lecqr_btn_flash)FloatingActionButton btnFlash;
    @SDBindView(R.id.act_lecqr_btn_ayuda)LinearLayout btnayuda;
    @SDBindView(R.id.act_lecqr_txv_flash)TextView act_lecqr_txv_flash;

    /**
     * Torch state, changed only in onClick, so the flash button's icon and label stay in step with
     * the torch.
     */
    public boolean flash = false;

    Camera.Parameters parameters;

    /**
     * Opened only by flash(); released and nulled in onStop so a second stop does not release it
     * again.
     */
    Camera camera;
    CameraSettings cameraSettings;
    private AlertDialog alertDialogBuilder;
    /**
     * Kept in a field so the error branch of subAccDesMensaje can re-arm the same callback after a
     * failed link.
     */
    private BarcodeCallback barcodeCallback;

    /**
     * Tags the linking request so subAccDesMensaje can tell its response apart from others.
     */
    private int PROCESS_ENLAZAR_SERVICIO = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing the scanner gives up its camera while the activity is not visible.
        qrView.pause();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Stays paused while the manual-entry dialog is open, because the scanner was paused to
        // show that dialog and its Volver button resumes it.
        if (!alertDialogBuilder.isShowing()) {
            qrView.resume();
        }
    }
    @Override
    protected void subAccDesMensaje(long entidad) {
        super.subAccDesMensaje(entidad);
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "getIdHttpResultado()" + getIdHttpResultado(entidad));
        switch (getIdHttpResultado(entidad)) {
            case OK_MSG:
            case OK_NOMSG:
                Log.e(getClass().getSimpleName(), " <entro>");
                if (getHttpConexion(entidad).getIiProcessKey() ==  PROCESS_ENLAZAR_SERVICIO) {
                    alertDialogBuilder.dismiss();
                    finish();
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
                int processConsultar  = getHttpConexion(entidad).getIiProcessKey();
                if (processConsultar == PROCESS_ENLAZAR_SERVICIO) {
                    // Error al enlazar...
                    Toast.makeText(context, "Error al enlazar el servicio", Toast.LENGTH_SHORT).show();
                    // decodeSingle delivers one result and then stops decoding, so it must be
                    // re-armed before another code can be scanned after a failed link.
                    qrView.decodeSingle(barcodeCallback);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void subSetControles() {
        super.subSetControles();
        setContentView(R.layout.activity_lectorqr);
        // Settings are applied to the inner barcode view before resume(), so the preview opens on
        // camera id 0.
        cameraSettings = new CameraSettings();// Configura la camara.
        cameraSettings.setRequestedCameraId(0);
        qrView.getBarcodeView().setCameraSettings(cameraSettings);// setea camara.
        qrView.resume();
        qrView.setStatusText("");  //mensaje debajo de la vista de escaneo

        // The callback is stored in barcodeCallback in the same expression, so later re-arms reuse
        // this exact handler.
        qrView.decodeSingle(barcodeCallback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) { //codigo resultante de la lectura
                SDToast.showToastCustom(context,result.toString());
                try {
                    // parseInt throws NumberFormatException for non-numeric text, such as "ABC" or
                    // "12a". That case shows a message and re-arms decoding with this same
                    // callback; the raw text has already been toasted.
                    subHttpAsignarServicioEscaneado(result.toString());
                } catch (NumberFormatException ex) {
                    Toast.makeText(context, "Código QR no válido", Toast.LENGTH_SHORT).show();
                    qrView.decodeSingle(this);
                }
            }
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        //dialogo
        dlgCrearServicio();

        btnayuda.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        btnSalir.setOnClickListener(this);
        btnCodNumerico.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view == btnayuda){
            Toast.makeText(this.context, "ayuda", Toast.LENGTH_SHORT).show();
        } else if (view == btnFlash) {
            if (flash) {
                qrView.setTorchOff();

                btnFlash.setImageResource(R.drawable.vector_ic_flash_off);
                act_lecqr_txv_flash.setText("Activar");
                flash = false;
            } else {
                btnFlash.setImageResource(R.drawable.vector_ic_flash_on);
                act_lecqr_txv_flash.setText("Desactivar");
                qrView.setTorchOn();
                flash = true;
            }
        } else if (view == btnSalir) {
            // The torch is switched off before the scanner is paused and the screen closes.
            qrView.setTorchOff();
            qrView.pause();
            finish();
        } else if (view == btnCodNumerico) {
            // Resets the torch, icon, label and flag to "off", then pauses decoding so nothing is
            // scanned while the dialog is open.
            qrView.setTorchOff();
            btnFlash.setImageResource(R.drawable.vector_ic_flash_off);
            act_lecqr_txv_flash.setText("Activar");
            flash = false;
            qrView.pause();
            alertDialogBuilder.show();
        }

    }
    @Override
    public void handleResult(Result rawResult) {

    }


    public void dlgCrearServicio() {
        SDDialogBuilder dialogBuilder = new SDDialogBuilder(this, R.layout.dialog_crear_servicio);
        dialogBuilder.setTitleEmpty(true);
        View  view = dialogBuilder.findViewById(R.id.dlg_btn_aceptar);
        View  viewCancelar = dialogBuilder.findViewById(R.id.dlg_btn_volver);
        final TextView dlg_edt_numero_reserva= (TextView) dialogBuilder.findViewById(R.id.dlg_edt_numero_reserva);
        alertDialogBuilder =  dialogBuilder.getAlertDialog();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception, such as text that is not a number, shows a message here, and the
                // dialog stays open.
                try {

                    String codigReserva  = dlg_edt_numero_reserva.getText().toString();
                    // Empty input gets its own prompt and sends no request; the dialog closes only
                    // when a successful link finishes the activity.
                    if(codigReserva.isEmpty()){
                        Toast.makeText(context, "Ingrese el número de reserva", Toast.LENGTH_SHORT).show();

                    }else {
                        subHttpAsignarServicioEscaneado(codigReserva);

                    }

                } catch (Exception ex) {
                    Toast.makeText(context, "Número de reserva no válido", Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts camera decoding before the dialog is dismissed, undoing the pause done
                // when the dialog was opened.
                qrView.resume();
              alertDialogBuilder.dismiss();
            }

        });
    }
    private static SurfaceTexture mPreviewTexture;
    private void flash(){
        camera=Camera.open();
        Camera.Parameters p=camera.getParameters();
        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(p);
        mPreviewTexture = new SurfaceTexture(0);
        try {
            camera.setPreviewTexture(mPreviewTexture);
        } catch (IOException ex) {
            // Ignore
        }
    }
    /**
     * Parsing comes first, so invalid text throws before any bean or request is created. The bean
     * pairs the service id with the current driver's mobile and driver ids, taken from
     * ApplicationClass.
     */
    private void subHttpAsignarServicioEscaneado(String codigoQR){
        int idServicio = Integer.parseInt(codigoQR);
        BeanAsignacionQR beanAsignacionQR =new BeanAsignacionQR();
        beanAsignacionQR.setIdServicio(idServicio);
        beanAsignacionQR.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
        beanAsignacionQR.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        HttpAutoAsignacion mHttpAutoAsignacion = new HttpAutoAsignacion(this,beanAsignacionQR, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_ENLAZAR_SERVICIO);
        mHttpAutoAsignacion.execute();
    }
}
