package com.fenlero.driver.http;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fenlero.driver.Configuracion;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.util.ConfiguracionLib.EnumTypeActivity;

/**
 * Base de las conexiones REST (Retrofit) de la aplicacion. Es una HttpConexion: el ciclo
 * OnPreConnect / OnConnect (en segundo plano) / OnPostConnect y la entrega del resultado al dueno
 * (subAccDesMensaje) son los de HttpConexion.
 *
 * Aporta a las subclases el contexto (ioContext) y los clientes OkHttp compartidos: okHttpClient
 * para las llamadas generales (Configuracion.RETROFIT_TIMEOUT segundos) y okHttpClientPhoto para
 * la subida de fotos (Configuracion.RETROFIT_TIMEOUT_PHOTO segundos).
 */
public abstract class HttpRetrofit extends HttpConexion {

    private static final OkHttpClient soOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(Configuracion.RETROFIT_TIMEOUT, TimeUnit.SECONDS)
            .build();

    //Comparte el pool de conexiones del cliente general; solo cambian los tiempos de espera
    private static final OkHttpClient soOkHttpClientPhoto = soOkHttpClient.newBuilder()
            .connectTimeout(Configuracion.RETROFIT_TIMEOUT_PHOTO, TimeUnit.SECONDS)
            .readTimeout(Configuracion.RETROFIT_TIMEOUT_PHOTO, TimeUnit.SECONDS)
            .writeTimeout(Configuracion.RETROFIT_TIMEOUT_PHOTO, TimeUnit.SECONDS)
            .build();

    protected Context ioContext;
    protected OkHttpClient okHttpClient = soOkHttpClient;
    protected OkHttpClient okHttpClientPhoto = soOkHttpClientPhoto;

    /**
     * Sin tipo de actividad ni clave de proceso; el progreso se muestra solo si psMensaje no esta
     * vacio.
     */
    public HttpRetrofit(Context poContext, String psMensaje) {
        super(poContext, psMensaje);
        ioContext = poContext;
    }

    public HttpRetrofit(Context poContext, String psMensaje, EnumTypeActivity poTipoActividad, int piProcessKey) {
        super(poContext, psMensaje, poTipoActividad, piProcessKey);
        ioContext = poContext;
    }

    public HttpRetrofit(Context poContext, String psMensaje, EnumTypeActivity poTipoActividad, int piProcessKey, boolean pbMuestraProgreso) {
        super(poContext, psMensaje, poTipoActividad, piProcessKey, pbMuestraProgreso);
        ioContext = poContext;
    }

    /**
     * El resultado llega a la actividad del fragmento, que debe estar adjunto.
     */
    public HttpRetrofit(Fragment poFragment, String psMensaje, EnumTypeActivity poTipoActividad, int piProcessKey, boolean pbMuestraProgreso) {
        super(poFragment, psMensaje, poTipoActividad, piProcessKey, pbMuestraProgreso);
        ioContext = poFragment.getContext();
    }
}
