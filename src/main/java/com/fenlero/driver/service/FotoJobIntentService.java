/*
 * Uploads a photo in the background. A caller enqueues an intent with action ACTION_UPLOAD_PHOTO
 * carrying the photo bytes and ids as extras; onHandleWork builds a BeanFoto from them and hands
 * it to HttpGuardarFotoNewV2, which reports back to subUploadPhotoResponse through the
 * IUploadPhoto callback. The outcome is only logged.
 */
package com.fenlero.driver.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.http.HttpGuardarFotoNewV2;
import com.fenlero.driver.retrofit.IUploadPhoto;

import pe.com.selnelia.bean.BeanMapper;

public class FotoJobIntentService extends JobIntentService
        implements IUploadPhoto {

    /**
     * The same job id for every enqueue, so all uploads share one work queue for this service.
     */
    private static final int JOB_ID = 1;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, FotoJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        Log.e(getClass().getSimpleName(), "onHandleWork inicio");
        Log.e(getClass().getSimpleName(), "onHandleWork inicio.intent " + intent);

        // Intents without an action or with any other action are only logged.
        if (intent.getAction() != null) {

            switch (intent.getAction()) {
                case "ACTION_UPLOAD_PHOTO":
                    uploadPhotoToServer(intent);
                    break;
            }

        }
        Log.i(getClass().getSimpleName(), "Executing work: " + intent);
    }

    private void uploadPhotoToServer(Intent intent){

        try {

            byte[] foto = intent.getByteArrayExtra("foto");
            // Missing id extras default to 0; a missing photo extra gives null bytes.
            int idServicio      = intent.getIntExtra("idServicio", 0);
            int idTipoFoto      = intent.getIntExtra("idTipoFoto", 0);
            int idTemperatura   = intent.getIntExtra("idTemperatura", 0);
            int idDestino       = intent.getIntExtra("idDestino", 0);

            BeanFoto beanFoto = new BeanFoto();
            beanFoto.setIdServicio(idServicio);
            beanFoto.setIdTipoFoto(idTipoFoto);
            beanFoto.setPhotoVale(foto);
            beanFoto.setIdTemperatura(idTemperatura);
            beanFoto.setIdDestino(idDestino);

            // This service serves as both the context and the callback that receives the upload
            // result.
            new HttpGuardarFotoNewV2(this, beanFoto,this).execute();

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(getClass().getSimpleName(), "thread Id: "
                + Thread.currentThread().getId());
    }

    @Override
    public boolean onStopCurrentWork() {
        Log.i(getClass().getSimpleName(), "onStopCurrentWork, Thread Id: "
                + Thread.currentThread().getId());
        return super.onStopCurrentWork();
    }

    @Override
    public void subUploadPhotoResponse(BeanGeneric beanGeneric) {
        // A null response is ignored without logging.
        if (beanGeneric == null) return;

        Log.i(getClass().getSimpleName(), "subUploadPhotoResponse.toJson [" + BeanMapper.toJson(beanGeneric) + "]");
        // Result id 2 is logged as a successful upload; any other value is logged as an error.
        if (beanGeneric.getIdResultado() == 2) {
            Log.i(getClass().getSimpleName(), "Foto Subido Correctamente");
        } else {
            Log.i(getClass().getSimpleName(), "Ocurrio un erro al subir la foto");
        }
    }

}
