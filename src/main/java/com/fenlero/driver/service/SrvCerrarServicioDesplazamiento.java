package com.fenlero.driver.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanResponseHttp;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpCerrarServicioDesplazamiento;
import com.fenlero.driver.util.Parameters;

import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;

/**
 * Cierre automatico del servicio por desplazamiento. Cuando el conductor llega al punto de recojo
 * (estado 4) ActFragServicioCurso pide SERVICIO_INICIAR: si el servicio no se inicia dentro de
 * Parameters.intervaloCerrarServicioDesplazamiento minutos, se cierra en el servidor
 * (HttpCerrarServicioDesplazamiento, POST api/service/wsCerrarServicioDesplazamiento) y, si el
 * servidor lo acepta, tambien en el equipo. Al iniciar el servicio (estado 6) pide
 * SERVICIO_DETENER, que cancela la espera.
 *
 * La espera corre en el hilo principal del proceso (el trabajo del JobIntentService termina en
 * cuanto se programa); un nuevo SERVICIO_INICIAR reinicia la espera.
 */
public class SrvCerrarServicioDesplazamiento extends JobIntentService {

    private static final String TAG = "SrvCerrarServDesplaz";

    /** Distinto del de FotoJobIntentService (1). */
    private static final int JOB_ID = 2;

    private static final Handler soHandler = new Handler(Looper.getMainLooper());
    private static Runnable soCierrePendiente = null;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SrvCerrarServicioDesplazamiento.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String lsAccion = intent.getAction();
        Log.i(TAG, "onHandleWork: " + lsAccion);
        if (Configuracion.ActionService.SERVICIO_INICIAR.equals(lsAccion)) {
            subProgramarCierre(getApplicationContext());
        } else if (Configuracion.ActionService.SERVICIO_DETENER.equals(lsAccion)) {
            subCancelarCierre();
        } else {
            Log.e(TAG, "Accion desconocida: " + lsAccion);
        }
    }

    private static void subProgramarCierre(final Context poContext) {
        BeanServicioOferta loServicio = new DaoMaestros(poContext).fnAllServicio_ex1();
        if (loServicio == null) {
            Log.e(TAG, "subProgramarCierre: no hay servicio guardado");
            return;
        }
        final int liIdServicio = loServicio.getIdServicio();
        int liMinutos = Parameters.intervaloCerrarServicioDesplazamiento(poContext);
        synchronized (SrvCerrarServicioDesplazamiento.class) {
            if (soCierrePendiente != null) {
                soHandler.removeCallbacks(soCierrePendiente);
            }
            soCierrePendiente = new Runnable() {
                @Override
                public void run() {
                    synchronized (SrvCerrarServicioDesplazamiento.class) {
                        soCierrePendiente = null;
                    }
                    subCerrarServicio(poContext, liIdServicio);
                }
            };
            soHandler.postDelayed(soCierrePendiente, liMinutos * 60L * 1000L);
        }
        Log.i(TAG, "Cierre del servicio " + liIdServicio + " programado en " + liMinutos + " minutos");
    }

    private static void subCancelarCierre() {
        synchronized (SrvCerrarServicioDesplazamiento.class) {
            if (soCierrePendiente != null) {
                soHandler.removeCallbacks(soCierrePendiente);
                soCierrePendiente = null;
                Log.i(TAG, "Cierre cancelado");
            }
        }
    }

    /**
     * En el hilo principal. Solo cierra si el servicio guardado es el mismo y sigue esperando al
     * cliente (estado 4 llegada o 5 contacto), es decir, el conductor no lo inicio.
     */
    private static void subCerrarServicio(final Context poContext, final int piIdServicio) {
        try {
            BeanServicioOferta loServicio = new DaoMaestros(poContext).fnAllServicio_ex1();
            if (loServicio == null || loServicio.getIdServicio() != piIdServicio
                    || (loServicio.getFlagEstado() != 4 && loServicio.getFlagEstado() != 5)) {
                Log.i(TAG, "subCerrarServicio: el servicio " + piIdServicio + " ya no espera al cliente");
                return;
            }
            new HttpCerrarServicioDesplazamiento(poContext, loServicio, new HttpCerrarServicioDesplazamiento.IHttpCerrarServicioDesplazamiento() {
                @Override
                public void responseCerrarServicioDesplazamiento(BeanResponseHttp bean) {
                    subRespuestaCierre(poContext, piIdServicio, bean);
                }
            }).execute();
        } catch (Exception e) {
            Log.e(TAG, "Error <subCerrarServicio>: " + e.getMessage());
        }
    }

    /**
     * Con el cierre aceptado por el servidor, el servicio queda cerrado (estado 7) en el equipo, sin
     * destinos, y el conductor sin servicio en curso. Luego se trae al frente la pantalla del
     * servicio en curso, que al no encontrar servicio guardado lleva al conductor a la principal.
     */
    private static void subRespuestaCierre(Context poContext, int piIdServicio, BeanResponseHttp poRespuesta) {
        EnumServerResponse loResultado = EnumServerResponse.get(poRespuesta.getIdResultado());
        Log.i(TAG, "Respuesta del cierre: " + poRespuesta.getIdResultado() + " " + poRespuesta.getResultado());
        if (loResultado != EnumServerResponse.OK_MSG && loResultado != EnumServerResponse.OK_NOMSG) {
            return;
        }
        try {
            DaoMaestros loDao = new DaoMaestros(poContext);
            if (loDao.fnActualizarEstadoServicioUOferta(piIdServicio, 7, "S")) {
                loDao.fnBorrarDestinos(piIdServicio);
                BeanConductor loConductor = ApplicationClass.getInstance().getCurrentConductor();
                if (loConductor != null && loConductor.getIdServicioEnCurso() == piIdServicio) {
                    loDao.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
                }
            }
            Intent loIntent = new Intent(poContext, ActFragServicioCurso.class);
            loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            poContext.startActivity(loIntent);
        } catch (Exception e) {
            Log.e(TAG, "Error <subRespuestaCierre>: " + e.getMessage());
        }
    }
}
