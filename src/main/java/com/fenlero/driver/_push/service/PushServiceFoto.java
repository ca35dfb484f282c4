/*
 * Queues photos that arrive through start intents and uploads them one at a time. onStartCommand
 * builds a BeanFoto from the intent extras and appends it to the queue, and starts an upload only
 * when none is in progress. Each upload's result comes back through subAccDesMensaje, which either
 * resends the same bean through volverASubir or moves on with subirSiguiente. The subiendo flag,
 * the current beanFoto and the retry counter are shared state that keep uploads strictly
 * sequential.
 */
package com.fenlero.driver._push.service;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayDeque;

import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.http.HttpGuardarFotoNew;

import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;

/**
 * Servicio para subir fotos al servidor, con reintentos si falla
 */

public class PushServiceFoto extends SDService {

    /**
     * Sent as the process id with every upload request, both first attempts and retries.
     */
    private int PROCESS_SAVE_PHOTO = 2;
    private int CONTADOR_SUBIDA = 0;
    private final ArrayDeque<BeanFoto> colaFotos = new ArrayDeque<>();
    /**
     * True while a request is in flight, so a second intent arriving mid-upload is only queued.
     */
    private boolean subiendo = false;
    /**
     * The bean currently being uploaded; later photos wait in the queue until it finishes, so a
     * retry resends the same photo and ids.
     */
    BeanFoto beanFoto = new BeanFoto();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("haruto", "la onStartCommand");

        Log.v(getClass().getSimpleName(), "onStartCommand");

        // Missing extras give 0 for the ids, and null bytes for the photo.
        byte[] foto = intent.getByteArrayExtra("foto");
        int idServicio = intent.getIntExtra("idServicio", 0);
        int idTipoFoto = intent.getIntExtra("idTipoFoto", 0);
        int idTemperatura = intent.getIntExtra("idTemperatura", 0);
        int idDestino = intent.getIntExtra("idDestino", 0);

        BeanFoto nuevaFoto = new BeanFoto();
        nuevaFoto.setIdServicio(idServicio);
        nuevaFoto.setIdTipoFoto(idTipoFoto);
        nuevaFoto.setPhotoVale(foto);
        nuevaFoto.setIdTemperatura(idTemperatura);
        nuevaFoto.setIdDestino(idDestino);

        colaFotos.add(nuevaFoto);
        if (!subiendo) {
            subirSiguiente();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.d("haruto", "la moricion");

        super.onDestroy();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        super.subAccDesMensaje(process);

        Log.d("haruto", "respondio server");

        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + process);
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));

        // Only error results trigger a retry; any other result moves on to the next queued photo.
        switch (getIdHttpResultado(process)) {
            case ERROR_NOMSG:
            case ERROR_MSG:
                // Resends the stored beanFoto rather than polling, so a failed photo keeps its
                // place ahead of the queue.
                volverASubir();

                break;
            case OK_NOMSG:
            case OK_MSG:
                Log.d("haruto", "registró okey ");
                subirSiguiente();
                break;
            default:
                subirSiguiente();
                break;
        }
    }

    public void volverASubir(){
        Log.d("haruto", "volverASubir CONTADOR_SUBIDA = "  + CONTADOR_SUBIDA);

        // The counter is reset for each photo, so at most 5 retries are made per photo.
        if(CONTADOR_SUBIDA < 5){
            // Attempts run while the counter is 0 to 4; on the sixth failure the counter is 5 and
            // the photo is dropped.
            CONTADOR_SUBIDA ++;
            HttpGuardarFotoNew http = new HttpGuardarFotoNew(this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_SAVE_PHOTO, false);
            http.execute();
        } else {
            subirSiguiente();
        }
    }

    private void subirSiguiente() {
        BeanFoto siguiente = colaFotos.poll();
        // An empty queue clears the flag, so the next start intent begins uploading again.
        if (siguiente == null) {
            subiendo = false;
            return;
        }
        subiendo = true;
        // Stored before the request so that retries resend this same photo.
        beanFoto = siguiente;
        CONTADOR_SUBIDA = 0;
        HttpGuardarFotoNew http = new HttpGuardarFotoNew(this, beanFoto, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_SAVE_PHOTO, false);
        http.execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

}
