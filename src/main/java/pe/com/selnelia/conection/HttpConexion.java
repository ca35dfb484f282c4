package pe.com.selnelia.conection;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse;
import pe.com.selnelia.view.SDToast;

/**
 * Conexion HTTP en segundo plano. execute() llama a OnPreConnect en el hilo que la invoca; si
 * devuelve true muestra el progreso (si se pidio) y ejecuta OnConnect en un hilo del pool. Al
 * terminar, en el hilo principal, llama a OnPostConnect y a subCallHttpResponse, cierra el progreso
 * y entrega la conexion a su dueno (SDCompactActivity o SDService), que la recibe en
 * subAccDesMensaje(id) con el id de esta conexion. Si OnPreConnect devuelve false la conexion no se
 * realiza y el dueno recibe el resultado que OnPreConnect haya dejado. Un resultado OK_MSG o
 * ERROR_MSG muestra su mensaje en un toast antes de llegar al dueno.
 *
 * Los campos son privados: las subclases anonimas de SOAPWebService usan su propio ioContext.
 */
public abstract class HttpConexion {

    private static final String TAG = "HttpConexion";

    //Pool de hilos compartido por todas las conexiones
    private static final ExecutorService soEjecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger ioContador = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable poRunnable) {
            Thread loHilo = new Thread(poRunnable, "HttpConexion #" + ioContador.getAndIncrement());
            loHilo.setDaemon(true);
            return loHilo;
        }
    });

    //Secuencia de ids de conexion; parte de la hora actual para que cada id sea unico
    private static final AtomicLong soSecuenciaId = new AtomicLong(System.currentTimeMillis());

    private final long ilIdConexion;
    private final Context ioContexto;
    private final Fragment ioFragmento;
    private final String isMensajeProgreso;
    private final ConfiguracionLib.EnumTypeActivity ioTipoActividad;
    private final int iiProcessKey;
    private final boolean ibMuestraProgreso;

    private volatile Object ioHttpResponseObject = null;
    private volatile EnumServerResponse ioIdHttpResultado = EnumServerResponse.ERROR_NOMSG;
    private volatile String isHttpResultado = "";

    private boolean ibProgresoMostrado = false;

    //**************************
    //		CONSTRUCTORES
    //**************************

    /**
     * Sin tipo ni clave de proceso (clave -1). El progreso se muestra solo si psMensaje no esta
     * vacio.
     */
    public HttpConexion(Context poContext, String psMensaje) {
        this(poContext, null, psMensaje, null, -1, psMensaje != null && !psMensaje.isEmpty());
    }

    public HttpConexion(Context poContext, String psMensaje, ConfiguracionLib.EnumTypeActivity poTipoActividad, int piProcessKey) {
        this(poContext, null, psMensaje, poTipoActividad, piProcessKey, true);
    }

    public HttpConexion(Context poContext, String psMensaje, ConfiguracionLib.EnumTypeActivity poTipoActividad, int piProcessKey, boolean pbMuestraProgreso) {
        this(poContext, null, psMensaje, poTipoActividad, piProcessKey, pbMuestraProgreso);
    }

    /**
     * El resultado llega a la actividad del fragmento.
     */
    public HttpConexion(Fragment poFragment, String psMensaje, ConfiguracionLib.EnumTypeActivity poTipoActividad, int piProcessKey) {
        this(poFragment.getContext(), poFragment, psMensaje, poTipoActividad, piProcessKey, true);
    }

    public HttpConexion(Fragment poFragment, String psMensaje, ConfiguracionLib.EnumTypeActivity poTipoActividad, int piProcessKey, boolean pbMuestraProgreso) {
        this(poFragment.getContext(), poFragment, psMensaje, poTipoActividad, piProcessKey, pbMuestraProgreso);
    }

    private HttpConexion(Context poContext, Fragment poFragment, String psMensaje, ConfiguracionLib.EnumTypeActivity poTipoActividad,
                         int piProcessKey, boolean pbMuestraProgreso) {
        this.ilIdConexion = soSecuenciaId.incrementAndGet();
        this.ioContexto = poContext;
        this.ioFragmento = poFragment;
        this.isMensajeProgreso = psMensaje == null ? "" : psMensaje;
        this.ioTipoActividad = poTipoActividad;
        this.iiProcessKey = piProcessKey;
        this.ibMuestraProgreso = pbMuestraProgreso;
    }

    //**************************
    //		PLANTILLA
    //**************************

    /**
     * En el hilo que llama a execute(). false detiene la conexion.
     */
    public abstract boolean OnPreConnect();

    /**
     * En un hilo de fondo: aqui se hace la llamada bloqueante.
     */
    public abstract void OnConnect();

    /**
     * Al terminar OnConnect, en el hilo principal: fija el id y mensaje del resultado.
     */
    public abstract void OnPostConnect();

    /**
     * Aviso de que la conexion termino, antes de entregarla al dueno.
     */
    protected void subCallHttpResponse(boolean pbDebeMostrarToast) {
        Log.v(TAG, "subCallHttpResponse id: " + ilIdConexion + " proceso: " + iiProcessKey + " resultado: " + ioIdHttpResultado);
    }

    //**************************
    //		EJECUCION
    //**************************

    public void execute() {
        final Handler loHandlerPrincipal = new Handler(Looper.getMainLooper());
        boolean lbContinuar;
        try {
            lbContinuar = OnPreConnect();
        } catch (Exception e) {
            Log.e(TAG, "OnPreConnect: " + e.getMessage(), e);
            lbContinuar = false;
        }

        if (!lbContinuar) {
            loHandlerPrincipal.post(new Runnable() {
                @Override
                public void run() {
                    subFinalizar(false);
                }
            });
            return;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            subMostrarProgreso();
        } else {
            loHandlerPrincipal.post(new Runnable() {
                @Override
                public void run() {
                    subMostrarProgreso();
                }
            });
        }

        soEjecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OnConnect();
                } catch (Exception e) {
                    Log.e(TAG, "OnConnect: " + e.getMessage(), e);
                }
                loHandlerPrincipal.post(new Runnable() {
                    @Override
                    public void run() {
                        subFinalizar(true);
                    }
                });
            }
        });
    }

    /**
     * En el hilo principal.
     */
    private void subFinalizar(boolean pbConecto) {
        if (pbConecto) {
            try {
                OnPostConnect();
            } catch (Exception e) {
                Log.e(TAG, "OnPostConnect: " + e.getMessage(), e);
            }
        }
        try {
            subCallHttpResponse(ibMuestraProgreso);
        } catch (Exception e) {
            Log.e(TAG, "subCallHttpResponse: " + e.getMessage(), e);
        }
        subCerrarProgreso();

        Object loDueno = fnDueno();
        if (loDueno instanceof Activity && ((Activity) loDueno).isDestroyed()) {
            Log.w(TAG, "La actividad de la conexion " + ilIdConexion + " ya fue destruida; el resultado no se entrega");
            return;
        }
        // Los resultados "con mensaje" (OK_MSG, ERROR_MSG) muestran su texto al usuario; la
        // pantalla solo decide que hacer despues.
        if (loDueno != null && (ioIdHttpResultado == EnumServerResponse.OK_MSG || ioIdHttpResultado == EnumServerResponse.ERROR_MSG)
                && !isHttpResultado.isEmpty()) {
            SDToast.showToast((Context) loDueno, isHttpResultado);
        }
        if (loDueno instanceof SDCompactActivity) {
            ((SDCompactActivity) loDueno).subRecibirHttpConexion(this);
        } else if (loDueno instanceof SDService) {
            ((SDService) loDueno).subRecibirHttpConexion(this);
        } else {
            Log.w(TAG, "La conexion " + ilIdConexion + " (proceso " + iiProcessKey + ") no tiene a quien entregar el resultado");
        }
    }

    /**
     * La actividad del fragmento o el contexto recibido, si es una SDCompactActivity o un
     * SDService; si no, null.
     */
    private Object fnDueno() {
        Object loDueno = ioFragmento != null ? ioFragmento.getActivity() : ioContexto;
        if (loDueno instanceof SDCompactActivity || loDueno instanceof SDService) {
            return loDueno;
        }
        return null;
    }

    private void subMostrarProgreso() {
        if (!ibMuestraProgreso) {
            return;
        }
        Object loDueno = fnDueno();
        try {
            if (loDueno instanceof SDCompactActivity) {
                ((SDCompactActivity) loDueno).showProgressDialog(isMensajeProgreso, -1);
                ibProgresoMostrado = true;
            } else if (loDueno instanceof SDService) {
                ((SDService) loDueno).showProgressDialog(isMensajeProgreso, -1);
                ibProgresoMostrado = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "subMostrarProgreso: " + e.getMessage(), e);
        }
    }

    private void subCerrarProgreso() {
        if (!ibProgresoMostrado) {
            return;
        }
        ibProgresoMostrado = false;
        Object loDueno = fnDueno();
        try {
            if (loDueno instanceof SDCompactActivity) {
                ((SDCompactActivity) loDueno).closeProgressDialog(-1);
            } else if (loDueno instanceof SDService) {
                ((SDService) loDueno).closeProgressDialog(-1);
            }
        } catch (Exception e) {
            Log.e(TAG, "subCerrarProgreso: " + e.getMessage(), e);
        }
    }

    //**************************
    //		RESULTADO
    //**************************

    public void subSetHttpResponseIdMessage(EnumServerResponse poIdResultado, String psResultado) {
        this.ioIdHttpResultado = poIdResultado == null ? EnumServerResponse.ALGUNERROR : poIdResultado;
        this.isHttpResultado = psResultado == null ? "" : psResultado;
    }

    /**
     * piIdResultado es el id numerico del servidor (ver EnumServerResponse.get).
     */
    public void subSetHttpResponseIdMessage(int piIdResultado, String psResultado) {
        subSetHttpResponseIdMessage(EnumServerResponse.get(piIdResultado), psResultado);
    }

    public Object getHttpResponseObject() {
        return ioHttpResponseObject;
    }

    public void setHttpResponseObject(Object poHttpResponseObject) {
        this.ioHttpResponseObject = poHttpResponseObject;
    }

    public EnumServerResponse getIdHttpResultado() {
        return ioIdHttpResultado;
    }

    public String getHttpResultado() {
        return isHttpResultado;
    }

    public int getIiProcessKey() {
        return iiProcessKey;
    }

    /**
     * Id unico de esta conexion; es el que recibe subAccDesMensaje.
     */
    public long getIdConexion() {
        return ilIdConexion;
    }

    public Context getContext() {
        return ioContexto;
    }
}
