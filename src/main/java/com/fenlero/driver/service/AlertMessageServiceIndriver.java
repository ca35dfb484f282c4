/*
 * Shows a floating overlay window, drawn over other apps, that lists the service offers pushed to
 * the driver, and sends the server calls made from that list. Each start intent with
 * ACTION_ADD_NEW_SERVICE_INDRIVER parses a BeanMensajePush from its extras into
 * lstBeanMensajePush, the list the RecyclerView adapter renders. The first start intent, of any
 * action, builds the window and starts a thread that polls the server every three seconds and
 * copies each item's service status back into the list. Server replies come back through
 * subAccDesMensaje, keyed by the PROCESS_ constants: a fetched service is stored and opens
 * ActFragServicioCurso, and a failed one shows an error dialog. destruirServicio removes the
 * window, ends the polling loop and stops the service.
 */
package com.fenlero.driver.service;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.bean.BeanCancelar;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanOrigen;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.indriver.BeanAceptarOfertaRequest;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpGetValuesNotificationAService;
import com.fenlero.driver.http.HttpRechazarServicio;
import com.fenlero.driver.http.indriver.HttpAceptarOferta;
import com.fenlero.driver.retrofit.request.RequestCheckServiceStatus;
import com.fenlero.driver.service.adapter.AlertMessageServiceIndriverAdapter;
import com.fenlero.driver.service.async.AsyncListener;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.service.SDService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.SDAlertDialogSystem;
import pe.com.selnelia.view.SDToast;

/**
 * The service's own onTouch consumes nothing and returns false; dragging is done by the separate
 * listener that subSetControles sets on lyViewMove.
 */
public class AlertMessageServiceIndriver extends SDService implements View.OnTouchListener {

    /**
     * am is set only by fnSetMaxStreamVolume, which also saves the music volume it found in
     * volumeStream; fnReturnStreamVolume uses both to put that volume back, and does nothing while
     * am is still null.
     */
    private AudioManager am;
    private int volumeStream;
    /**
     * Player for the alert sound; subConfigSound releases any previous one before creating a new
     * one, and subStopSound stops and releases it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * String codes compared against BeanGeneric.getResultado() in
     * subMostrarMensajeErrorAsignacion, each picking the text of its error dialog; a result
     * outside these six shows no dialog.
     */
    private final String RESULTADO_1 = "1", RESULTADO_2 = "2", RESULTADO_3 = "3", RESULTADO_4 = "4", RESULTADO_5 = "5", RESULTADO_OTRO = "otro";
    private Intent intent;

    /**
     * Copied from the EXTRA_KEY_ACTUALIZACION boolean of each start intent, which Bundle reads as
     * false when the extra is absent.
     */
    public boolean actualizacion = false;
    /**
     * Width and height given to the window's LayoutParams, as the WindowManager.LayoutParams
     * constants -1 (MATCH_PARENT) and -2 (WRAP_CONTENT); both start as WRAP_CONTENT, and the drag
     * listener writes them into its params on every touch event.
     */
    public int currentAlto = -2, currentAncho = -2;

    /**
     * Set true by the drag listener on ACTION_MOVE and false on ACTION_UP; while it is true, a
     * click on the move handle only clears it instead of showing or hiding the list.
     */
    public boolean isLastMoving = false;

    /**
     * Records whether the latest added message was cancelable (true) or replaced the whole list
     * (false); onDestroy tears the window down unconditionally when false, and only when the list
     * is empty when true.
     */
    private boolean flagRemoveView = false;

    /**
     * Layout of the overlay window, built by crearViewOnService and rebuilt by
     * actualizarViewParams; its x and y hold the window's offset from the anchored corner.
     */
    WindowManager.LayoutParams params;
    WindowManager manager = null;

    private Thread thread;
    /**
     * Loop condition of the polling thread; destruirServicio and onDestroy clear it so the loop
     * ends after its current three-second sleep and request.
     */
    boolean seguirThread = true;
    /**
     * Root of the overlay window; null means no window has been added yet, which is how
     * onStartCommand decides whether to build one.
     */
    View viewNotificacion = null;

    /**
     * Process keys passed to each Http request and read back with getIiProcessKey() in
     * subAccDesMensaje to tell which call a reply belongs to.
     */
    private int PROCESS_GET_VALUES_NOTIFICATION = 2;
    private int PROCESS_RECHAZAR_SERVICIO = 3;
    private int PROCESS_ACEPTAR_OFERTA_SERVICIO = 4;

    private String TAG = getClass().getSimpleName();

    /**
     * Preview parsed from the value JSON of the message last sent to the server;
     * subRechazarServicio reads its idServicio, so subHttpGetValuesNotification must have set it
     * first.
     */
    private BeanPreviewNotification ioBeanPreviewNotification;
    /**
     * The message being handled: the one last parsed from a start intent, or the one last passed
     * to subHttpGetValuesNotification or subHttpAceptarOferta. Inserts, updates, error-dialog
     * deletes and notification clearing all act on it.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    /**
     * Items shown by the adapter, which receives this same list object; the polling thread also
     * reads it and writes estadoServicio into its items.
     */
    private List<BeanMensajePush> lstBeanMensajePush = new ArrayList<BeanMensajePush>();
    private AlertMessageServiceIndriverAdapter alertMessageServiceIndriverAdapter;

    private RecyclerView rvNotification = null;

    /**
     * The service itself, held as a Context for the views, dialogs and requests created inside
     * listeners and callbacks.
     */
    private Context thisContext = this;

    /**
     * Intent action meaning the extras carry a new message to add to the list; any other action
     * can only build the window.
     */
    public static String ACTION_ADD_NEW_SERVICE_INDRIVER = "com.fenlero.driver.service.alertmessageserviceindriver.action.add_service";
    public AlertMessageServiceIndriver() {

    }
    // region Init
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound: returning null refuses binding.
        return null;
    }

    @Override
    public void onDestroy() {
        try {
            Log.e(TAG, "onDestroy: " + flagRemoveView);
            // When the last added message was not cancelable, the window is always torn down;
            // otherwise only once no items remain. Any exception, such as no window having been
            // added, is caught and super.onDestroy still runs.
            if(!flagRemoveView) {
                seguirThread = false;
                manager.removeView(viewNotificacion);
                limpiarDatosConductor();
                Util.fnDetenerNotificacionSpeak();
                subStopSound();
            }else{
                if(lstBeanMensajePush.size() == 0){
                    seguirThread = false;
                    manager.removeView(viewNotificacion);
                    limpiarDatosConductor();
                    Util.fnDetenerNotificacionSpeak();
                    subStopSound();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "iniciando servicio o lanzando notificacion");

        if (intent != null) {
            // Concatenating with an empty string turns a null action into the text "null", so the
            // equals checks below never receive null.
            final String actionIntent = "" + intent.getAction();
            Log.e("onStartCommand", "actionIntent = "+actionIntent
                    + " - viewNotificacion = " + (viewNotificacion == null));
            // First message: the window and its adapter are built before adding, since
            // addNewService notifies the adapter that crearViewOnService creates.
            if(actionIntent.equals(ACTION_ADD_NEW_SERVICE_INDRIVER) && viewNotificacion == null){
                Log.e("onStartCommand", "ingrese 1... ");
                crearViewOnService(intent);
                addNewService(intent);
            }else if( (viewNotificacion != null) && actionIntent.equals(ACTION_ADD_NEW_SERVICE_INDRIVER)){
                Log.e("onStartCommand", "ingrese 2... ");
                addNewService(intent);
            }else if( viewNotificacion == null) {
                Log.e("onStartCommand", "ingrese 3... ");
                crearViewOnService(intent);
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }
    // endregion

    public void crearViewOnService(Intent intent) {
        // By default the window is anchored top-left and sized by currentAncho and currentAlto as
        // they stand.
        int gravity = Gravity.TOP | Gravity.LEFT;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewNotificacion = inflater.inflate(R.layout.activity_alert_mensaje_service_indriver, null);
        setTheme(R.style.Theme_AppCompat);

        manager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Older layout: full width (-1) and wrap height, anchored bottom-left with its contents
        // pushed to the bottom; the background view is shown only when
        // Parameters.bloquearAlertaDeServicio is true.
        boolean usarVersionAntiguaNotificacion = Parameters.usarVersionAntiguaNotificacion(this);
        if(usarVersionAntiguaNotificacion){
            gravity = Gravity.BOTTOM | Gravity.LEFT;
            currentAncho = -1;
            currentAlto = -2;
            ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);

            // Bloquear movimiento
            View viewBackground = viewNotificacion.findViewById(R.id.alert_mensaje_nt_viewBackground);
            if(Parameters.bloquearAlertaDeServicio(this)){
                viewBackground.setVisibility(View.VISIBLE);
            }else{
                viewBackground.setVisibility(View.GONE);
            }
        }
        // TYPE_PHONE is used below Android O and TYPE_APPLICATION_OVERLAY from O on, the overlay
        // type each accepts; FLAG_NOT_FOCUSABLE leaves key input with the app underneath, and
        // TRANSLUCENT allows transparent pixels.
        params = new WindowManager.LayoutParams(currentAncho, currentAlto,
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        params.x = 0;
        // Offset of 150 pixels from the anchored edge: from the top by default, from the bottom in
        // the older layout.
        params.y = 150;

        viewNotificacion.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // addView comes first, then the controls, and establecerThread runs last, so the polling
        // thread starts only once the list and adapter exist.
        manager.addView(viewNotificacion, params);

        subSetControles(viewNotificacion, intent);

        /*Instanciar thread*/
        establecerThread();
    }

    public View lyViewMove;

    private void subSetControles(final View view, Intent intent) {
        rvNotification = (RecyclerView) view.findViewById(R.id.alert_mensaje_rv_notificaciones);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisContext);
        rvNotification.setLayoutManager(linearLayoutManager);

        // Item animations are turned off so inserts, updates and removals appear at once.
        rvNotification.setAnimation(null);
        rvNotification.setItemAnimator(null);

        // The adapter gets the list object itself, so every change to lstBeanMensajePush must be
        // followed by the matching notify call, as insetItem, updateItem and
        // itemRemovedNotification do.
        alertMessageServiceIndriverAdapter = new AlertMessageServiceIndriverAdapter(this, lstBeanMensajePush);
        rvNotification.setAdapter(alertMessageServiceIndriverAdapter);

        lyViewMove = view.findViewById(R.id.activity_alert_mensaje_service_movely);

        boolean usarVersionAntiguaNotificacion = Parameters.usarVersionAntiguaNotificacion(this);
        // The move handle is visible only in the newer layout, so the older, anchored window
        // cannot be dragged.
        lyViewMove.setVisibility(usarVersionAntiguaNotificacion ? View.GONE : View.VISIBLE);

        lyViewMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks toggle the list: a visible list zooms out and is then hidden with an
                // endless pulse left running on it, and a hidden list has that pulse stopped and
                // bounces back in.
                if (!isLastMoving) {
                    if (rvNotification.getVisibility() == View.GONE) {
                        // Stops the endless pulse started when the list was hidden; it would
                        // otherwise keep repeating on the same view during the bounce.
                        if(animationBurbujita != null)
                            animationBurbujita.stop(true);
                        YoYo.with(Techniques.BounceIn)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        // Made visible at the start so the bounce is seen; hiding
                                        // waits for the end of the zoom-out instead.
                                        rvNotification.setVisibility(View.VISIBLE);
                                    }
                                    @Override
                                    public void onAnimationEnd(Animator animation) {}
                                    @Override
                                    public void onAnimationCancel(Animator animation) {}
                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}
                                })
                                .duration(500)
                                .playOn(rvNotification);
                    }else {
                        YoYo.with(Techniques.ZoomOut)
                                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                .interpolate(new AccelerateDecelerateInterpolator())
                                .withListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {}
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        rvNotification.setVisibility(View.GONE);
                                        // Kept in animationBurbujita so the next opening click can
                                        // stop this endless repeat.
                                        animationBurbujita =
                                        YoYo.with(Techniques.Pulse)
                                            .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                                            .interpolate(new AccelerateDecelerateInterpolator())
                                            .duration(500)
                                            .repeat(YoYo.INFINITE)
                                            .playOn(rvNotification);

                                    }
                                    @Override
                                    public void onAnimationCancel(Animator animation) {}
                                    @Override
                                    public void onAnimationRepeat(Animator animation) {}
                                })
                                .duration(500)
                                .playOn(rvNotification);
                    }
                }else {
                    isLastMoving = false;
                }
            }
        });

        // Drag: ACTION_DOWN records the window offset and the raw finger position, and each
        // ACTION_MOVE sets the offset to the start offset plus the finger's travel. Example: start
        // offset (0, 150), finger down at (100, 400) and moved to (160, 380) gives offset (60,
        // 130).
        lyViewMove.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            // This part manage the drag movement of the head
            WindowManager.LayoutParams paramsF = params;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The current size is written into the listener's params before each event, so
                // every updateViewLayout below also reapplies currentAncho and currentAlto.
                paramsF.width = currentAncho;
                paramsF.height = currentAlto;

                Log.e("touch", "moviendo :3 nnt");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        initialX = paramsF.x;
                        initialY = paramsF.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        isLastMoving = false;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        isLastMoving = true;

                        paramsF.x = initialX + (int) (event.getRawX() - initialTouchX);
                        paramsF.y = initialY + (int) (event.getRawY() - initialTouchY);

                        manager.updateViewLayout(view, paramsF);
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view still handles it and
                // can fire the click listener.
                return false;
            }
        });

        // getExtras() is dereferenced here, so the intent that builds the window must carry
        // extras.
        actualizacion = intent.getExtras().getBoolean("EXTRA_KEY_ACTUALIZACION");

        /*TTS*/
        // Reads the message this intent brings, by its type: addNewService only parses it after
        // the window is built.
        if (!SDPreference.fnRead(getApplicationContext(), "key_TTSEnable").isEmpty()) {
            BeanMensajePush loMensaje = BeanMapper.fromJson(intent.getExtras().getString("key_Notification"), BeanMensajePush.class);
            subMostrarAudio(loMensaje.getTipoMensaje(), loMensaje.getTituloMensaje() + ". " + loMensaje.getCuerpoMensaje());
        }
    }

    /**
     * Each call starts a new polling thread; crearViewOnService calls it once per window built,
     * and the thread runs until seguirThread is false.
     */
    public void establecerThread(){
        /*Instanciar thread*/
        Log.e( TAG, "CREANDO THREAD");
        thread = new Thread() {
            @Override
            public void run() {
                Log.e(TAG, "iniciando :c");
                while(seguirThread) {
                    try {
                        // The sleep comes before each check, so the first status request goes out
                        // three seconds after the thread starts.
                        sleep( 3000 );

                        Log.e(TAG, "no esta vacio?  " + lstBeanMensajePush.isEmpty());
                        // An empty list sends no request. Otherwise RequestCheckServiceStatus
                        // receives the list, and its callback merges the answer: a null answer is
                        // ignored, and each local item takes the estadoServicio of every answered
                        // item with the same idMensajePush, so items the answer omits keep their
                        // old status.
                        if(!lstBeanMensajePush.isEmpty()) {
                            new RequestCheckServiceStatus(thisContext, lstBeanMensajePush,  servicesStatus -> {
                                if(servicesStatus == null) return;
                                for (BeanMensajePush item : lstBeanMensajePush) {
                                    Log.e(TAG, "/****/ Cantidad de resultados en notificacion " + servicesStatus.size() + "/****/");
                                    for (BeanMensajePush itemHttp : servicesStatus) {
                                        Log.e(TAG, "http " +
                                                "idNotificacion "+ itemHttp.getIdMensajePush() +
                                                " idservicio "+  itemHttp.idServicio +
                                                " estado "+  itemHttp.estadoServicio);
                                        if (item.getIdMensajePush() == itemHttp.getIdMensajePush()) {
                                            item.estadoServicio = itemHttp.estadoServicio;
                                        }
                                    }
                                }
                            }).checkServiceStatus();
                        }
                    } catch (Exception e) {
                        // A failed cycle is recorded in Crashlytics and printed, and the loop
                        // carries on to the next sleep.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    //region CONTROLLER - ADAPTER
    /**SETEAR NUEVO ITEM**/
    private void addNewService(Intent intent){
        Log.e("onStartCommand", "addNewService - lyNotification = " + (rvNotification == null));

        Bundle bundleExtras = intent.getExtras();
        // Without extras, the previous beanMensajePush is reused as the new message.
        if (bundleExtras != null) {
            String jsonBeanMensajePush = bundleExtras.getString("key_Notification");
            actualizacion = bundleExtras.getBoolean("EXTRA_KEY_ACTUALIZACION");

            Log.e("onStartCommand", "Json jsonBeanMensajePush XX : " + jsonBeanMensajePush);
            beanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);

        }

        // A non-cancelable message replaces the whole list and is shown alone at position 0; a
        // cancelable one is merged into the list by itemInsertNotification.
        if(!isCancelableNotification(beanMensajePush.getValue())){
            // notifyDataSetChanged after the clear keeps the adapter in step with the now-empty
            // list before the insertion is announced.
            lstBeanMensajePush.clear();
            alertMessageServiceIndriverAdapter.notifyDataSetChanged();
            insetItem(0);
            flagRemoveView = false;
        }else{
            flagRemoveView = true;
            itemInsertNotification();
        }
        Log.e("onStartCommand", "isCancelableNotification : "+flagRemoveView);
    }

    /**
     * Reads the boolean "cancelable" from the message's value JSON. The result defaults to true: a
     * parse error or a missing key throws JSONException, which is caught and leaves true, so only
     * an explicit false, as in {"cancelable":false}, makes a message non-cancelable.
     */
    private boolean isCancelableNotification(String value) {
        boolean isCancelable = true;
        if(value != ""){
            try {
                JSONObject jsonObject = new JSONObject(value);
                isCancelable = jsonObject.getBoolean("cancelable");
            } catch (JSONException e) {
                Log.e(TAG, "<ERROR.isCancelableNotification> "+ e.getMessage());
            }
        }

        Log.e(TAG, "****isCancelableNotification***** "+isCancelable);
        return isCancelable;
    }


    /**
     * By default the new bean is appended. Items are compared by the idServicio parsed from their
     * value JSON. A match is replaced in place through updateItem, and when no item matches the
     * bean is appended.
     */
    private void itemInsertNotification() {
        int index = 0;
        boolean update = false;

        if(lstBeanMensajePush != null) {
            // Por defecto se inserta al final de la lista
            index = lstBeanMensajePush.size();

            if (lstBeanMensajePush.size() > 0) {
                for (BeanMensajePush item : lstBeanMensajePush) {

                    BeanPreviewNotification oBeanPreviewNotification = BeanMapper.fromJson(item.getValue(), BeanPreviewNotification.class);
                    BeanPreviewNotification oBeanPreviewNotificationMessage = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);

                    // Both sides are parsed from their value JSON on each pass; an item for
                    // another service is skipped.
                    if (oBeanPreviewNotificationMessage.getIdServicio() == oBeanPreviewNotification.getIdServicio()) {
                        index = indexOf(item);
                        // Same service at a different fare: the new bean is inserted at the old
                        // item's position, pushing the old one down, and the old one is then
                        // removed by equality, so the new bean takes its slot. Example: [A(service
                        // 5), B(service 7, fare 12)] with a new bean for service 7 at fare 15
                        // becomes [A, new, B], then [A, new]. The loop stops there because the
                        // list has just changed.
                        if (oBeanPreviewNotificationMessage.getTarifa() == oBeanPreviewNotification.getTarifa()) {
                            update = true;
                            updateItem(index);
                        } else {
                            insetItem(index);
                            itemRemovedNotification(item);
                            update = false;
                            break;
                        }
                    } else {
                        continue;
                    }
                }
                // index still equals the size only when no item matched, so the bean is appended;
                // after a match index is a lower position and nothing more is added.
                if (index == lstBeanMensajePush.size()) {
                    insetItem(index);
                }

            } else {
                // An empty list takes the bean at position 0.
                insetItem(index);
            }

            Log.d(TAG, "********* <itemInsertNotification>: index ********* " + index);
            Log.d(TAG, "********* <itemInsertNotification>: update ********* " + update);
            Log.d(TAG, "********* <itemInsertNotification>: size list ********* " + lstBeanMensajePush.size());

        }else{
            Log.d(TAG, "********* <itemInsertNotification>: list NULL *********");
        }
    }

    private void updateItem(int position) {
        // Replaces by position, so the item keeps its place in the list; the position comes from
        // indexOf on the matched item.
        lstBeanMensajePush.set(position, beanMensajePush);
        alertMessageServiceIndriverAdapter.notifyItemChanged(position);
    }

    /**INSERTAR ITEM**/
    private void insetItem(int position) {
        subStopSound();
        lstBeanMensajePush.add(position, beanMensajePush);
        alertMessageServiceIndriverAdapter.notifyItemInserted(position);
    }

    public void itemRemovedNotification(BeanMensajePush mensajePush) {
        int position = 0;

        // On an empty list nothing is removed; otherwise the item is removed at the position
        // indexOf gives, and the adapter is told of that same position.
        if(lstBeanMensajePush.size() != 0){
            position = indexOf(mensajePush);
            lstBeanMensajePush.remove(position);
            alertMessageServiceIndriverAdapter.notifyItemRemoved(position);
            Log.d(TAG, "********* <itemRemovedNotification>: position *********"+position);
            Log.d(TAG, "********* <itemRemovedNotification>: *********"+ BeanMapper.toJson(mensajePush));
        }else{
            Log.d(TAG, "********* <itemRemovedNotification>: size *********"+lstBeanMensajePush.size());
        }
    }

    public int indexOf(BeanMensajePush mensajePush){
        // Falls back to 0 when the bean is not in the list; contains and indexOf use the bean's
        // equals.
        int position = 0;
        try {
            if(lstBeanMensajePush.contains(mensajePush)) {
                position = lstBeanMensajePush.indexOf(mensajePush);
                Log.d(TAG, "********* <indexOf>: position *********"+position);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return position;
    }
    //endregion

    //region GetterSetter
    public List<BeanMensajePush> getLstBeanMensajePush() {
        return lstBeanMensajePush;
    }

    public void setLstBeanMensajePush(List<BeanMensajePush> lstBeanMensajePush) {
        this.lstBeanMensajePush = lstBeanMensajePush;
    }
    //endregion

    /**Set Views Call**/
    public void actualizarViewParams(boolean isBlocked) {
        // Rebuilds the window layout at offset (0, 150) and applies it with updateViewLayout, so
        // it must run while the window is attached, and any drag offset is lost. Not blocked gives
        // a wrap-content window at top-left; blocked makes it full width (-1). The older layout
        // turns either case into a full-width window anchored bottom-left.
        int gravity = Gravity.TOP | Gravity.LEFT;

        if (!isBlocked) {
            currentAlto = -2;
            currentAncho = -2;

            boolean usarVersionAntiguaNotificacion = Parameters.usarVersionAntiguaNotificacion(this);
            if(usarVersionAntiguaNotificacion){
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                currentAncho = -1;
                currentAlto = -2;
                ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);
            }

            params = new WindowManager.LayoutParams(currentAncho, currentAlto,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            params.x = 0;
            params.y = 150;

            manager.updateViewLayout(viewNotificacion, params);
        } else {
            currentAlto = -2;
            currentAncho = -1;

            boolean usarVersionAntiguaNotificacion = Parameters.usarVersionAntiguaNotificacion(this);
            if(usarVersionAntiguaNotificacion){
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                currentAncho = -1;
                currentAlto = -2;
                ((LinearLayout) viewNotificacion).setGravity(Gravity.BOTTOM);
            }

            params = new WindowManager.LayoutParams(currentAncho, currentAlto,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = gravity;
            params.x = 0;
            params.y = 150;

            manager.updateViewLayout(viewNotificacion, params);
        }
    }

    /*RESPUESTAS HTTP**/
    @Override
    protected void subAccDesMensaje(long idmc) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Called with the id of a finished Http request; that request's process key and its result
        // pick the branch. A successful get-values opens the service; a successful reject shows a
        // confirmation dialog only when Client.isSenorTaxi is true; a successful accept-offer is
        // only logged.
        int ii = getHttpConexion(idmc).getIiProcessKey();
        switch (getIdHttpResultado(idmc)) {
            case OK_MSG:
            case OK_NOMSG:
                if (ii == PROCESS_GET_VALUES_NOTIFICATION) {
                    subDescargarNotificacion(idmc);
                } else if (ii == PROCESS_RECHAZAR_SERVICIO) {
                    if(Client.isSenorTaxi(thisContext)) {
                        // An empty server message is replaced by a fixed confirmation text.
                        String message = "".equals(getHttpResultado(idmc)) ? "Servicio rechazado correctamente" : getHttpResultado(idmc);
                        SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), message, ConfiguracionLib.EnumTypeDialog.INFORMATION);

                        alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                    }
                } else if (ii == PROCESS_ACEPTAR_OFERTA_SERVICIO) {
                    Log.d(TAG, "PROCESS_ACEPTAR_OFERTA_SERVICIO: " + getIdHttpResultado(idmc));
                }
                break;
            case ERROR_NOMSG:
            case ERROR_MSG:
                // A failed get-values removes the window, stops the service and resets the
                // running-service id, then shows a dialog chosen by the reply's result code; a
                // failed reject only shows a toast, and a failed accept-offer shows nothing.
                if (getHttpConexion(idmc).getIiProcessKey() == PROCESS_GET_VALUES_NOTIFICATION) {
                    destruirServicio(false);
                    limpiarDatosConductor();
                    subMostrarMensajeErrorAsignacion(idmc);
                } else {
                    if (getHttpConexion(idmc).getIiProcessKey() == PROCESS_RECHAZAR_SERVICIO) {
                        SDToast.showToastCustom(getApplicationContext(), "Ocurrio un error");
                    }
                }
                break;
        }
    }

    private void subDescargarNotificacion(long idmc) {
        try {
            // The reply nests JSON twice: the BeanGeneric's value is BeanMensajePush JSON, and
            // that bean's own value is the BeanServicioOferta JSON.
            BeanGeneric data = (BeanGeneric) getHttpConexion(idmc).getHttpResponseObject();

            BeanServicioOferta ioBeanServicioOferta = null;
            BeanMensajePush ioBeanMensajePush = null;

            String jsonBeanMensajePush = data.getValue();
            String jsonBeanGeneric = BeanMapper.toJson(data);
            Log.i(getClass().getSimpleName(), "subDescargarNotificacion.jsonBeanGeneric:[" + jsonBeanGeneric + "]");
            DaoMaestros ioDaoMaestros = new DaoMaestros(this);

            ioBeanMensajePush = BeanMapper.fromJson(jsonBeanMensajePush, BeanMensajePush.class);
            ioBeanServicioOferta = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanServicioOferta.class);

            // Marked "S" and saved with the same flag; the result of the save decides between
            // opening the service and rejecting it.
            ioBeanServicioOferta.setServicioUOferta("S");

            if (ioDaoMaestros.subGuardarServicioUOferta(ioBeanServicioOferta, "S")) {
                Log.w(getClass().getSimpleName(), "GRABO CORRECTAMENTE LOS DATOS DEL SERVICIO");
                // Origin details go to preferences first, then ActFragServicioCurso is opened with
                // the service as JSON; FLAG_ACTIVITY_NEW_TASK is needed to start an activity from
                // a service, and the window is removed afterwards.
                fnSavePreferenceOrigen(ioBeanServicioOferta);
                Intent intent = new Intent(this, ActFragServicioCurso.class);
                intent.putExtra("beanServicio", BeanMapper.toJson(ioBeanServicioOferta));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                destruirServicio(false);
            } else {
                // A failed save, or any exception while parsing or saving, sends a reject through
                // subRechazarServicio, which uses the preview stored by
                // subHttpGetValuesNotification.
                subRechazarServicio();
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subDescargarNotificacion.Exception:[" + e.getMessage() + "]");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.getStackTrace();
            subRechazarServicio();
        }
    }

    private void subMostrarMensajeErrorAsignacion(long idmc) {
        // Each known result code opens an error dialog whose accept button dismisses it and
        // deletes beanMensajePush through the adapter; codes 3, 5 and otro format their text with
        // the company name string.
        BeanGeneric data = (BeanGeneric) getHttpConexion(idmc).getHttpResponseObject();
        String resultado = data.getResultado();
        switch (resultado) {
            case RESULTADO_1: {
                SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error1), ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertMessageServiceIndriverAdapter.deleteNotification(beanMensajePush);
                    }
                });
                break;
            }
            case RESULTADO_2: {
                SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error2), ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "ingrese a servicio ya asignado");
                        alertDialog.dismiss();
                        alertMessageServiceIndriverAdapter.deleteNotification(beanMensajePush);
                    }
                });
                break;
            }
            case RESULTADO_3: {
                String msg = String.format(getString(R.string.mp_ofertas_mssg_error_3), getString(R.string.mg_title_company_name));
                SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), msg, ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertMessageServiceIndriverAdapter.deleteNotification(beanMensajePush);
                    }
                });
                break;
            }
            case RESULTADO_4: {
                SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), getString(R.string.mp_ofertas_mssg_error_4), ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertMessageServiceIndriverAdapter.deleteNotification(beanMensajePush);
                    }
                });
                break;
            }
            case RESULTADO_5: {
                String msg = String.format(getString(R.string.mp_ofertas_mssg_error_5), getString(R.string.mg_title_company_name));
                SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), msg, ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertMessageServiceIndriverAdapter.deleteNotification(beanMensajePush);
                    }
                });
                break;
            }
            case RESULTADO_OTRO: {
                String msg = String.format(getString(R.string.mp_ofertas_mssg_error_otro), getString(R.string.mg_title_company_name));
                SDAlertDialogSystem alertDialog = new SDAlertDialogSystem(thisContext, getString(R.string.mg_title_company_name), msg, ConfiguracionLib.EnumTypeDialog.ERROR);
                alertDialog.getBtnAccept().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        alertMessageServiceIndriverAdapter.deleteNotification(beanMensajePush);
                    }
                });
                break;
            }

        }
    }

    /**
     * With validate true the service ends only when the list is empty and otherwise keeps running;
     * with validate false it always removes the window, stops the polling loop and calls stopSelf.
     * A failed removeView, as when the window is already gone, is caught so the stop still
     * happens.
     */
    public void destruirServicio(boolean validate) {
        Log.e("WINDOWS_MANAGER", "destruirServicio");
        if (lstBeanMensajePush.isEmpty() && validate) {
            Log.e(TAG, "item destruirServicio");
            try {
                manager.removeView(viewNotificacion);
            } catch (Exception e) {
                e.printStackTrace();
            }
            seguirThread = false;
            stopSelf();
        }else{
            if(!validate) {
                try {
                    manager.removeView(viewNotificacion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                seguirThread = false;
                stopSelf();
            }
        }
    }

    /**Limpiar Data Conductor**/
    public void limpiarDatosConductor() {
        // Resets the app-wide running-service id to SIN_SERVICIO_EN_CURSO; a failure is only
        // printed.
        try {
            //Update current status driver in-Run
            ApplicationClass.getInstance().fnUpdateIdServicioEnCurso(Configuracion.SIN_SERVICIO_EN_CURSO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Helpers**/
    public void subClearNotification() {
        // Clears the system notification whose id is the current message's idMensajePush.
        Log.e(getClass().getSimpleName(), "INFORMACION DE ID MENSAJE PUSH ACTIVITY ALERTA : " + beanMensajePush.getIdMensajePush());
        UtilNotification.clearNotification(beanMensajePush.getIdMensajePush());
    }

    /**
     * Order matters: the sound stops and the item leaves the list before destruirServicio(true)
     * checks for emptiness, so the window closes only when the last item goes. The running-service
     * id and all notifications are cleared on every call.
     */
    public void subCloseNotificationNoResponse(BeanMensajePush itemPushRemove) {
        subStopSound();
        itemRemovedNotification(itemPushRemove);
        limpiarDatosConductor();
        Util.fnCancelAllNotifications(thisContext);
        destruirServicio(true);
    }

    private void subGotoServicioCurso() {
        // Clears the current message's notification, opens ActFragServicioCurso as a new task on
        // top, then removes the window and stops the service.
        subClearNotification();
        intent = new Intent(thisContext, ActFragServicioCurso.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        destruirServicio(false);
    }

    /** HttpClient**/
    public void subHttpGetValuesNotification(BeanMensajePush mensajePush) {
        try {
            // The message and its parsed preview are stored first, since the reply handlers read
            // beanMensajePush and ioBeanPreviewNotification. The request sends the driver id, the
            // message id and cancelable as 1 or 0, and its reply arrives in subAccDesMensaje under
            // PROCESS_GET_VALUES_NOTIFICATION.
            beanMensajePush = mensajePush;
            ioBeanPreviewNotification = BeanMapper.fromJson(mensajePush.getValue(), BeanPreviewNotification.class);
            BeanGeneric bg = new BeanGeneric();
            HashMap<String, String> values = new HashMap<String, String>();
            values.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            values.put("idNotificacion", String.valueOf(mensajePush.getIdMensajePush()));
            values.put("isCancelable", String.valueOf(ioBeanPreviewNotification.isCancelable() == true ? 1 : 0));
            bg.setValues(values);
            Log.i(getClass().getSimpleName(), "subHttpVetValuesNotification.beanGeneric:[" + BeanMapper.toJson(bg) + "]");
            new HttpGetValuesNotificationAService(this, bg, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_GET_VALUES_NOTIFICATION).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    public void subHttpAceptarOferta(BeanMensajePush mensajePush, BeanAceptarOfertaRequest beanAceptarOferta) {
        try {
            // Sets the same two fields as subHttpGetValuesNotification before sending the offer;
            // its reply is only logged.
            beanMensajePush = mensajePush;
            ioBeanPreviewNotification = BeanMapper.fromJson(mensajePush.getValue(), BeanPreviewNotification.class);
            Log.i(getClass().getSimpleName(), "subHttpVetValuesNotification.beanAceptarOferta:[" + BeanMapper.toJson(beanAceptarOferta) + "]");
            new HttpAceptarOferta(this, beanAceptarOferta, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_ACEPTAR_OFERTA_SERVICIO).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subHttpAceptarOferta.Expection: [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    public void subHttpRechazarServicio(int idServicio) {
        try {
            // Driver and vehicle ids come from the current driver; the reply is keyed by
            // PROCESS_RECHAZAR_SERVICIO.
            BeanCancelar bg = new BeanCancelar();
            bg.setIdconductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            bg.setIdmovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            bg.setVersion("2.5.0.8");
            bg.isCancelable();
            bg.setIdservicio(idServicio);
            Log.i(getClass().getSimpleName(), "subHttpCancelarServicio.beanGeneric:[" + BeanMapper.toJson(bg) + "]");
            new HttpRechazarServicio(this, bg, ConfiguracionLib.EnumTypeActivity.SD_SERVICE, PROCESS_RECHAZAR_SERVICIO).execute();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "subHttpVetValuesNotification.Expection: [" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void subRechazarServicio() {
        // Sends a reject for the service held in ioBeanPreviewNotification, together with the
        // current driver's id, through AsyncListener.
        BeanGeneric bg = new BeanGeneric();
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("idServicio", String.valueOf(ioBeanPreviewNotification.getIdServicio()));
        values.put("idConductor", String.valueOf(ApplicationClass.getInstance().getCurrentConductor().getIdConductor()));
        bg.setValues(values);
        new AsyncListener(thisContext, bg).execute();
    }

    /**SOUND**/
    public void subConfigSound(int sound, boolean looping) {

        // Any earlier player is stopped, reset and released first, so at most one player is held
        // at a time.
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The new player loops only when asked and does not start playing; subStarSound starts it.
        mMediaPlayer = MediaPlayer.create(this, sound);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(looping);

    }

    // Lee el mensaje en voz alta solo para los tipos de mensaje 1, 2, 3, 4, 7, 8 y 9
    private void subMostrarAudio(int tipo_notificacion, String datos) {
        switch (tipo_notificacion) {
            case 1:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
            case 2:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
            case 3:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
            case 4:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
            case 7:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
            case 8:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
            case 9:
                Util.fnSpeakText(getApplicationContext(), datos);
                break;
        }


    }


    private void fnReturnStreamVolume() {
        if (am != null) {
            // The saved volume is restored only when the current music volume differs from it.
            // Example: saved 5, raised to 15 by fnSetMaxStreamVolume, put back to 5 here.
            if (volumeStream != am.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                Log.i(TAG, "<fnReturnStreamVolume> volumeStream: " + volumeStream);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, volumeStream, 0);
            }
        }
    }

    public void fnSetMaxStreamVolume() {

        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The current music volume is saved before it is raised to the stream's maximum, so
        // fnReturnStreamVolume can undo the change.
        volumeStream = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.i(TAG, "<fnStreamVolume> volumeStream: " + volumeStream);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    public void subStarSound() {

        try {
            // Does nothing when no player has been configured.
            if(mMediaPlayer != null) mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void subStopSound() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
            } catch (Exception e) {}

           // The volume restore runs only on this branch, after an existing player has been
           // stopped.
           fnReturnStreamVolume();
        }
    }

    //region BEANORIGEN
    private void fnSavePreferenceOrigen(BeanServicioOferta beanPlaces) {
        BeanOrigen beanOrigen = new BeanOrigen();
        beanOrigen.setDirOrigen(beanPlaces.getDirOrigen());
        // Every "|" in the client's remarks becomes "-space-" before saving; the result is stored
        // as JSON in preferences under BEAN_ORIGEN.
        beanOrigen.setInstruccion(beanPlaces.getObsCliente().replace("|", "-space-"));
        beanOrigen.setReferencia(beanPlaces.getReferencia());
        String jsonBeanOrigen = BeanMapper.toJson(beanOrigen);
        SDPreference.fnWrite(getApplicationContext(), "BEAN_ORIGEN", jsonBeanOrigen);
        Log.e(TAG, "Se guargo correctamente la preferencia - Origen");
    }
    //endregion

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * The endless pulse started when the list is hidden; it stays null until the first hide.
     */
    public YoYo.YoYoString animationBurbujita;
}
