/*
 * Captures or picks a photo tied to a service, stamps it with the current date-time, uploads it
 * and returns a result to the caller. getExtra sets the service id, the photo process and the
 * validation flag. Camera captures go through onPictureTaken, and gallery picks go through
 * ImagePicker and onActivityResult; both paths end in mostrarFotoCargada, which fills bitmapFinal
 * and switches to the save view. btnSave builds a BeanFoto from bitmapFinal and starts an HTTP
 * upload chosen by processFoto. The upload's outcome arrives in subAccDesMensaje, which shows a
 * dialog and then calls fnGoToResult to set the result and finish.
 */
package com.fenlero.driver.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.github.dhaval2404.imagepicker.ImagePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServiceFoto;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.http.HttpGuardarFoto;
import com.fenlero.driver.http.HttpGuardarFotoNew;
import com.fenlero.driver.service.FotoJobIntentService;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.ImageUtil;
import com.fenlero.driver.util.Parameters;
import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.view.dialog.SDDialog;

public class ActFotoVale extends SDCompactActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_INICIAR_SERVICE_BCK = 1000;

    @SDBindView(R.id.af_cvCamera)
    CameraView cameraView;

    @SDBindView(R.id.af_viewFotoTomar)
    View viewTake;

    @SDBindView(R.id.af_btnTomarFoto)
    Button btnTomarFoto;

    @SDBindView(R.id.af_btnCancelarReturn)
    Button btnCancelReturn;

    @SDBindView(R.id.af_btnSubirFoto)
    Button btnSubirFoto;

    @SDBindView(R.id.af_btnCancelarFinish)
    Button btnCancelFinish;

    @SDBindView(R.id.af_btnFlash)
    FloatingActionButton btnFlash;

    @SDBindView(R.id.af_imvPreviewPhoto)
    ImageView previewPhoto;

    @SDBindView(R.id.af_viewFotoGuardar)
    View viewSave;

    @SDBindView(R.id.af_btnGuardarFoto)
    Button btnSave;

    /**
     * Rescaled, date-stamped photo, assigned only in mostrarFotoCargada and read by the save and
     * background-upload paths, so those need a prior capture or pick.
     */
    private Bitmap bitmapFinal;
    private BeanFoto beanFoto;

    private int idServicio;
    private int idDestino;
    private boolean usarValidacion;
    /**
     * Selects the upload class and which mandatory-photo rule may hide the cancel button; it comes
     * from the EXTRA_PROCESS_FOTO extra.
     */
    private Enums.ProcessFoto processFoto;
    private int idTemperatura;
    /**
     * Created in subSetControles; both the capture path and the pick path show it, and
     * mostrarFotoCargada dismisses it.
     */
    private ProgressDialog progress;
    /**
     * Outcome of the last upload; the dialog listener reads it when it calls fnGoToResult.
     */
    private boolean result;

    /**
     * Request code handed to both upload task classes.
     */
    private int PROCESS_SAVE_PHOTO = 2;
    private int REQUEST_TAKE_PHOTO = 1;
    private boolean flash = false;
    private String currentPhotoPath;
    String filename;

    private boolean fotoConcretada = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK here is treated as a gallery pick from cargarFoto, and the chosen uri is
        // decoded and previewed. On IOException the progress dialog is dismissed and the screen
        // stays in take mode.
        if(resultCode == RESULT_OK){

            Uri fileUri = data.getData();
            try {
                progress.show();
                mostrarFotoCargada(getBitmapFromUri(fileUri));
            } catch (IOException e) {
                e.printStackTrace();
                progress.dismiss();
            }

        }
    }

    @Override
    protected void subAccDesMensaje(long accion) {
        super.subAccDesMensaje(accion);

        // Called when an HTTP action finishes; maps its result id to a message and a success flag.
        // The default case leaves result at its previous value.
        String mensaje;
        //Obtenemos el id de resultado el mensaje
        switch (getIdHttpResultado(accion)) {
            case OK_NOMSG:
                mensaje = getString(R.string.mp_foto_vale_dialog_ok);
                result = true;
                break;
            case ERROR_NOMSG:
                // One client check swaps the string resource for an inline retry message.
                mensaje = Client.isMovicab(context)
                        ? "Ocurri\u00f3 un error al momento de procesar la foto, puede volver a intentarlo"
                        : getString(R.string.mp_foto_vale_dialog_error);
                result = false;
                break;
            case ERROR_MSG:
                mensaje = getHttpResultado(accion);
                result = false;
                break;
            default:
                mensaje = "";
                break;
        }

        // The activity finishes only when the user acts on the dialog, returning OK or CANCELED
        // according to result.
        SDDialog.showDialogBottomSheetListener(context, mensaje, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToResult(result);
            }
        });
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_foto);
        getWindow().setFormat(PixelFormat.UNKNOWN);

        // Pinch zooms, tap focuses and long tap captures, so a long press behaves like
        // btnTomarFoto.
        cameraView.mapGesture(Gesture.PINCH, GestureAction.ZOOM);
        cameraView.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        cameraView.mapGesture(Gesture.LONG_TAP, GestureAction.TAKE_PICTURE);

        cameraView.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(@NonNull PictureResult result) {
                progress.show();
                // The camera is closed so the preview stays frozen. btnCancelReturn, or saving the
                // photo, opens it again.
                cameraView.close();
                // Decoding runs asynchronously, and the progress dialog stays up until
                // mostrarFotoCargada dismisses it in the callback.
                result.toBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapReady(@Nullable Bitmap bitmap) {
                        try {
                            // The full-size bitmap is written to the gallery before it is rescaled
                            // for the preview. If saving throws, the preview is still shown.
                            guardarImagen(bitmap);
                            mostrarFotoCargada(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mostrarFotoCargada(bitmap);
                        }
                    }
                });



            }
        });

        btnTomarFoto.setOnClickListener(this);
        btnCancelFinish.setOnClickListener(this);
        btnCancelReturn.setOnClickListener(this);
        btnSubirFoto.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnFlash.setOnClickListener(this);

        // Must exist before any capture or pick, because both of those paths call progress.show().
        progress = new ProgressDialog(this);
        progress.setMessage("Procesando Foto...");
        progress.setCancelable(false);

        // Runs after the listeners are set; it can flip the camera to the other lens when the
        // "booleanTemperatura" extra is true.
        getExtra();

        if(Parameters.activaSubirFoto(context)){
            btnSubirFoto.setVisibility(View.VISIBLE);
        }else {
            btnSubirFoto.setVisibility(View.GONE);

        }

        // A mandatory toll or voucher rule can hide btnCancelFinish only when the caller asks for
        // validation. Back is also ignored on this screen, so a save through the result dialog
        // becomes the only way out.
        if (usarValidacion) {

            if(Parameters.tomarFotoPeajeObligatoria(context) && processFoto == Enums.ProcessFoto.FOTO_PEAJE){
                btnCancelFinish.setVisibility(View.GONE);
            }else if(Parameters.tomarFotoValeObligatoria(context) && processFoto == Enums.ProcessFoto.FOTO_VALE){
                btnCancelFinish.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == btnCancelReturn) {
            // Returns to the live camera; bitmapFinal keeps the discarded photo until the next
            // capture or pick replaces it.
            cameraView.open();
            showTakePhoto(true);
        } else if (view == btnCancelFinish) {
            fnGoToResult(false);
        } else if (view == btnTomarFoto) {
            cameraView.takePicture();
        }else if(view == btnSubirFoto){
            cargarFoto();
        } else if (view == btnFlash) {
            // Toggles the flash and its icon; flash starts false, so the first tap turns it on.
            if (flash) {
                btnFlash.setImageResource(R.drawable.vector_ic_flash_off);
                cameraView.setFlash(Flash.OFF);
                flash = false;
            } else {
                btnFlash.setImageResource(R.drawable.vector_ic_flash_on);
                cameraView.setFlash(Flash.ON);
                flash = true;
            }
        } else if (view == btnSave) {

            // Encodes bitmapFinal to bytes through ImageUtil and packs them with the service id,
            // process id, temperature and destination.
            byte[] byteFinal = ImageUtil.getByteFromBitmap(bitmapFinal);
            beanFoto = new BeanFoto();
            beanFoto.setIdServicio(idServicio);
            beanFoto.setPhotoVale(byteFinal);
            beanFoto.setIdTipoFoto(processFoto.getID());

            beanFoto.setIdTemperatura(idTemperatura);
            beanFoto.setIdDestino(idDestino);

            BeanMapper.toJson(beanFoto,false);
            // FOTO_DIRECTO_COURIER first asks for the storage permission, then falls through to
            // the same HttpGuardarFotoNew upload as the courier and temperature cases. The other
            // listed processes use HttpGuardarFoto. In each listed branch the camera reopens at
            // once, without waiting for the upload result.
            switch (processFoto) {
                case FOTO_USUARIO:
                case FOTO_VALE:
                case FOTO_PEAJE:
                case FOTO_RUTA:
                    new HttpGuardarFoto(this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_PHOTO).execute();
                    cameraView.open();
                    showTakePhoto(true);
                    break;
                case FOTO_DIRECTO_COURIER:
                    comrpobarPermisos();
                case FOTO_COURIER_INICIO:
                case FOTO_COURIER_FINAL:
                case FOTO_TEMPERATURA:
                    new HttpGuardarFotoNew(this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_PHOTO).execute();
                    cameraView.open();
                    showTakePhoto(true);
                    break;

                case FOTO_PARQUEO:
                    new HttpGuardarFoto(this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_PHOTO).execute();
                    cameraView.open();
                    showTakePhoto(true);
                    break;
            }
        }
    }

    /**
     * Action set on intents enqueued to FotoJobIntentService.
     */
    public static final String ACTION_UPLOAD_PHOTO = "ACTION_UPLOAD_PHOTO";


    /**
     * Sends the photo bytes and ids to PushServiceFoto as intent extras; beanFoto must already
     * exist, because its photo type id is read from it.
     */
    public void startServiceBackGround() {
        Intent intent = new Intent(this, PushServiceFoto.class);
        int idTipoFoto = beanFoto.getIdTipoFoto();
        intent.putExtra("foto", ImageUtil.getByteFromBitmap(bitmapFinal));
        intent.putExtra("idServicio", idServicio);
        intent.putExtra("idTipoFoto", idTipoFoto);
        intent.putExtra("idTemperatura", idTemperatura);
        intent.putExtra("idDestino", idDestino);
        context.startService(intent);
        Log.d("takeshi", "abri el services");
    }
    /**
     * Uses the same extras as startServiceBackGround, but the work is queued through
     * FotoJobIntentService.enqueueWork under ACTION_UPLOAD_PHOTO.
     */
    public void onStartJobIntentService() {

        Intent intent = new Intent(this, FotoJobIntentService.class);
        int idTipoFoto = beanFoto.getIdTipoFoto();
        intent.putExtra("foto", ImageUtil.getByteFromBitmap(bitmapFinal));
        intent.putExtra("idServicio", idServicio);
        intent.putExtra("idTipoFoto", idTipoFoto);
        intent.putExtra("idTemperatura", idTemperatura);
        intent.putExtra("idDestino", idDestino);

        intent.setAction(ACTION_UPLOAD_PHOTO);

        FotoJobIntentService.enqueueWork(this, intent);
    }
    /**
     * Opens the gallery-only picker; the picked image comes back through onActivityResult.
     */
    public void cargarFoto(){

        ImagePicker.Companion.with(this)
                .galleryOnly()
                .start();

    }

    /**
     * On success, EXTRA_KEY_FOTO_CONCRETADA is added for the listed client checks. For other
     * clients it is added only when the courier-in-progress or parking-toll parameter is on;
     * otherwise the result is OK without it. Failure returns CANCELED with an empty intent.
     */
    private void fnGoToResult(boolean result) {
        Intent intent = new Intent();
        if (result) {
            if(Client.isMovicab(context) || Client.isNirex(context) || Client.isCorporativoDelivery(context) ||
                    Client.isLeveltaxi(context) || Client.isCargui(context)) {

                intent.putExtra("EXTRA_KEY_FOTO_CONCRETADA", true);

            }else{
                if(Parameters.activarFotoCourierEnCurso(context)){
                    intent.putExtra("EXTRA_KEY_FOTO_CONCRETADA", true);
                }else if(Parameters.activarFotoParqueoPeaje(context)){
                    intent.putExtra("EXTRA_KEY_FOTO_CONCRETADA", true);
                }
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Returns OK with an empty intent and finishes.
     */
    private void fnGoToResult2() {
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        finish();

        Log.d("takeshi", "moricion activity");
    }

    private void getExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            processFoto = (Enums.ProcessFoto) extras.getSerializable("EXTRA_PROCESS_FOTO");
            idServicio = extras.getInt("idServicio");
            // Only idDestino names an explicit default of 0. The other ints fall back to Bundle's
            // own default of 0, and the validation flag falls back to false.
            idDestino = extras.getInt("idDestino",0);
            usarValidacion = extras.getBoolean("EXTRA_PROCESS_FOTO_USAR_VALIDACION");
            idTemperatura = extras.getInt("idTemperatura");

            Boolean pintarCamara = Boolean.valueOf(extras.getBoolean("booleanTemperatura"));

            if(pintarCamara){
                cameraView.toggleFacing();
            }
        } else {
            this.finish();
        }

    }

    public void mostrarFotoCargada(Bitmap photo){

        // The date-stamped copy of the rescaled bitmap is the one that is previewed and uploaded.
        bitmapFinal = ImageUtil.subReescalarBitmap(photo);
        // Canvas needs a mutable bitmap, so the rescaled image is copied as ARGB_8888 before
        // drawing.
        Bitmap photoMutable = bitmapFinal.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(photoMutable);

        String currentDateTimeString = SDDateTime.getCurrentStringDate();
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(28);
        paint.setTextAlign(Paint.Align.CENTER);
        // The stamp is drawn twice at (150, 50): first as a white 6-pixel stroke, then filled in
        // colorPrimary on top, which gives outlined text.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);

        Paint background = new Paint();
        background.setColor(getColor(context, R.color.colorPrimary));
        background.setTextSize(28);
        background.setTextAlign(Paint.Align.CENTER);

        canvas.drawText(currentDateTimeString, 150, 50, paint);
        canvas.drawText(currentDateTimeString, 150, 50, background);
        bitmapFinal = photoMutable;


        previewPhoto.setImageBitmap(bitmapFinal);
        // Closes the progress dialog opened by the capture or pick path, then switches to the save
        // view.
        progress.dismiss();
        showTakePhoto(false);
    }

    /**
     * true shows the capture controls and the flash button; false shows the preview and the save
     * controls instead.
     */
    private void showTakePhoto(boolean isShow) {
        if (isShow) {
            viewTake.setVisibility(View.VISIBLE);
            btnFlash.show();
            viewSave.setVisibility(View.GONE);
            previewPhoto.setVisibility(View.GONE);
        } else {
            viewTake.setVisibility(View.GONE);
            btnFlash.hide();
            viewSave.setVisibility(View.VISIBLE);
            previewPhoto.setVisibility(View.VISIBLE);
        }
    }

    //DIRECTOCOURIER
    private static final int REQUEST = 112;
    /**
     * On API 23 and later, requests WRITE_EXTERNAL_STORAGE only if it is not already granted. The
     * request is asynchronous, so the upload that follows in onClick does not wait for it.
     */
    private void comrpobarPermisos(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,

            };
            if (!hasPermissions(context, PERMISSIONS)) {
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 112, and only by showing a toast when the permission is
        // denied.
        if (requestCode == REQUEST && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "The app was not allowed to write in your storage", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns true below API 23 or when an argument is null; otherwise it returns false at the
     * first permission that is not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private static final int PERMISSION_REQUEST = 100;

    /**
     * Writes the bitmap as a quality-70 JPEG, named by the current millisecond time, into
     * Pictures/DirectoImagenes. On API 29 and later it inserts a MediaStore row with a relative
     * path; on older versions it creates the folder if needed and writes the file directly.
     * IOException propagates to the caller.
     */
    public void guardarImagen(Bitmap mJpegImageData) throws IOException {
        OutputStream fos = null;
        File image = null;
        filename = System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "DirectoImagenes");
            Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            fos = getContentResolver().openOutputStream(imageUri);
        } else {
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString() + "/" + "DirectoImagenes";
            File file = new File(imagesDir);
            if (!file.exists()) {
                // Make it, if it doesn't exist
                file.mkdirs();
            }
            image = new File(file, filename);
            fos = new FileOutputStream(image);
        }
            mJpegImageData.compress(Bitmap.CompressFormat.JPEG, 70, fos);
        fos.close();

    }

    /**
     * Opens the uri read-only, decodes a full-size bitmap from its descriptor and closes the
     * descriptor before returning.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera for good; onPause and onResume only close and reopen it.
        cameraView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraView.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraView.open();
    }

}
