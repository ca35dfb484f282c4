package com.fenlero.driver.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.http.HttpGuardarFoto;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.ExtraKeys;
import com.fenlero.driver.util.ImageUtil;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Firma de quien recibe al terminar el servicio: se dibuja con el dedo, se escribe el nombre y se
 * sube como la foto del tipo pedido (EXTRA_PROCESS_FOTO) con HttpGuardarFoto, igual que
 * ActFotoVale. Devuelve RESULT_OK con EXTRA_KEY_FIRMA_CONCRETADA y EXTRA_KEY_FIRMA_NOMBRE, o
 * RESULT_CANCELED.
 */
public class ActFirma extends SDCompactActivity implements View.OnClickListener {

    private final int PROCESS_GUARDAR_FIRMA = 1;

    @SDBindView(R.id.afi_lytFirma)
    FrameLayout lytFirma;

    @SDBindView(R.id.afi_edtNombre)
    EditText edtNombre;

    @SDBindView(R.id.afi_btnLimpiar)
    Button btnLimpiar;

    @SDBindView(R.id.afi_btnCancelar)
    Button btnCancelar;

    @SDBindView(R.id.afi_btnGuardar)
    Button btnGuardar;

    private VistaFirma vistaFirma;
    private int idServicio;
    private Enums.ProcessFoto processFoto;
    private String nombreReceptor = "";
    // Bloquea otro envio mientras el anterior no responde
    private boolean flagClick = false;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_firma);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.afi_toolbar, false);

        idServicio = getIntent().getIntExtra("idServicio", 0);
        processFoto = (Enums.ProcessFoto) getIntent().getSerializableExtra("EXTRA_PROCESS_FOTO");
        if (processFoto == null) {
            processFoto = Enums.ProcessFoto.FOTO_VALE;
        }

        vistaFirma = new VistaFirma(this);
        lytFirma.addView(vistaFirma, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        btnLimpiar.setOnClickListener(this);
        btnCancelar.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnLimpiar) {
            vistaFirma.subLimpiar();
        } else if (view == btnCancelar) {
            fnGoToResult(false);
        } else if (view == btnGuardar) {
            subGuardarFirma();
        }
    }

    @Override
    public void onBackPressed() {
        fnGoToResult(false);
    }

    private void subGuardarFirma() {
        if (flagClick) return;
        nombreReceptor = edtNombre.getText().toString().trim();
        if (nombreReceptor.isEmpty()) {
            SDDialog.showDialogBottomSheet(context, "Ingrese el nombre de quien recibe.");
            return;
        }
        if (!vistaFirma.fnTieneFirma()) {
            SDDialog.showDialogBottomSheet(context, "Falta la firma de quien recibe.");
            return;
        }
        try {
            keyboardHide();
            BeanFoto beanFoto = new BeanFoto();
            beanFoto.setIdServicio(idServicio);
            beanFoto.setPhotoVale(ImageUtil.getByteFromBitmap(vistaFirma.fnObtenerBitmap()));
            beanFoto.setIdTipoFoto(processFoto.getID());
            flagClick = true;
            new HttpGuardarFoto(this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_GUARDAR_FIRMA).execute();
        } catch (Exception ex) {
            flagClick = false;
            Log.e(getClass().getSimpleName(), "Error <subGuardarFirma>: " + ex.getMessage());
        }
    }

    @Override
    public void subAccDesMensaje(long id) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        flagClick = false;
        switch (getIdHttpResultado(id)) {
            case OK_MSG:
            case OK_NOMSG:
                fnGoToResult(true);
                break;
            case ERROR_MSG:
                SDDialog.showDialogBottomSheet(context, getHttpResultado(id));
                break;
            default:
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_foto_vale_dialog_error));
                break;
        }
    }

    private void fnGoToResult(boolean pbResultado) {
        Intent intent = new Intent();
        if (pbResultado) {
            intent.putExtra(ExtraKeys.EXTRA_KEY_FIRMA_CONCRETADA, true);
            intent.putExtra(ExtraKeys.EXTRA_KEY_FIRMA_NOMBRE, nombreReceptor);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Superficie de firma: guarda el trazo del dedo y lo dibuja en negro sobre blanco.
     */
    static class VistaFirma extends View {

        private final Path ioTrazo = new Path();
        private final Paint ioPincel = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean ibTieneFirma = false;

        VistaFirma(Context poContext) {
            super(poContext);
            ioPincel.setColor(Color.BLACK);
            ioPincel.setStyle(Paint.Style.STROKE);
            ioPincel.setStrokeJoin(Paint.Join.ROUND);
            ioPincel.setStrokeCap(Paint.Cap.ROUND);
            ioPincel.setStrokeWidth(6 * poContext.getResources().getDisplayMetrics().density);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ioTrazo.moveTo(x, y);
                    // Un toque sin movimiento deja un punto
                    ioTrazo.lineTo(x + 0.1f, y);
                    ibTieneFirma = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        ioTrazo.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    ioTrazo.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    ioTrazo.lineTo(x, y);
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(ioTrazo, ioPincel);
        }

        void subLimpiar() {
            ioTrazo.reset();
            ibTieneFirma = false;
            invalidate();
        }

        boolean fnTieneFirma() {
            return ibTieneFirma;
        }

        /**
         * La firma en un mapa de bits del tamano de la vista, con fondo blanco (se sube como JPEG).
         */
        Bitmap fnObtenerBitmap() {
            Bitmap loBitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas loCanvas = new Canvas(loBitmap);
            loCanvas.drawColor(Color.WHITE);
            loCanvas.drawPath(ioTrazo, ioPincel);
            return loBitmap;
        }
    }
}
