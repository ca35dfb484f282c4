/*
 * Shows the driver's unread notifications from the local SQLite store in three sections (service,
 * offers, messages) and routes a tapped row to the matching screen. Each onResume checks for
 * unread rows through DaoMaestros. It then either shows an empty-state sheet or builds a flat list
 * of header rows (type 888), latest items and placeholder rows (type 999), and hands it to
 * AdapterNotification, which calls back onItemSelected. Tapping a type-2 notification can send a
 * service state update through WSServiciosConductor under process key PROCESS_ACTUALIZAR_ESTADO.
 * Its result arrives later in subAccDesMensaje, which opens the in-progress service screen on
 * success, or on a server error switches the backup-server flag, stops the push service and offers
 * a retry. poBeanServicioOferta carries the service loaded on tap over to the request builder, so
 * it must be loaded before any state request is sent.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver.activity.adapter.AdapterNotification;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.controller.NotificationController;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.util.Util;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActNotification extends SDCompactActivity implements IDownloadNotification, OnItemSelectedListener
{

    /**
     * Process key given to WSServiciosConductor when the state request is created;
     * subAccDesMensaje compares each result's process key with it to recognise the state-update
     * response, and the retry path passes it back through subVolverConsultarPorErrorServidor.
     */
    private static int PROCESS_ACTUALIZAR_ESTADO=2;
    @SDBindView(R.id.an_imbSilenciar)
    ImageButton imbSilenciar;

    @SDBindView(R.id.an_rcvNotificaciones)
    RecyclerView lstNotifications;
    /**
     * Set to true in onPause and to false in onResume; this class itself only writes it.
     */
    public boolean isBackground = false;
    /**
     * Filled in case 2 of onItemSelected and read by subHttpActualizarEstado. A retry after a
     * server error reuses whatever value was loaded on the last tap.
     */
    BeanServicioOferta poBeanServicioOferta = new BeanServicioOferta();

    /**
     * Called by AdapterNotification with the tapped row. It first clears system-tray notifications
     * and updates the stored row, then picks a destination by type. Header (888) and placeholder
     * (999) rows also reach the status update before falling into default, so they are marked read
     * too and then ignored.
     */
    @Override
    public void onItemSelected(final Object object)
    {
        try
        {
            Intent intent;

            // A row of any other class throws ClassCastException here, which the catch below only
            // logs.
            final BeanNotificationSqllite beanStringDS = (BeanNotificationSqllite) object;

            Util.fnCancelAllNotifications(getContext());
            final DaoMaestros loDaoMaestros= new DaoMaestros(getContext());

            // Offers (3) and messages (1) are shown as a count plus the latest item, so opening
            // one deletes every stored notification of that type; other types are only marked read
            // with status 1.
            if(beanStringDS.getTypeNotification()==3 || beanStringDS.getTypeNotification()==1) {
                loDaoMaestros.fnDelNotificationForType(beanStringDS.getTypeNotification());
            }else{
                beanStringDS.setStatusNotification(1);

                loDaoMaestros.fnUpdateNotificationStatus(beanStringDS);
            }
            Log.e(getClass().getSimpleName(), "tipoNotificacion: " + beanStringDS.getTypeNotification());

            switch(beanStringDS.getTypeNotification())
            {
                case 1:
                    intent=new Intent(this, ActMensajes.class);
                    intent.putExtra("isTabPosition", 1);

                    break;

                case 2:
                    // The service is read again here and not taken from the row. If its state flag
                    // is above 2 (for example 3) the in-progress screen opens at once. Otherwise
                    // (for example 2) state 3 is sent to the server first, and navigation waits
                    // for subAccDesMensaje. Both branches return because no intent is started
                    // here.
                    poBeanServicioOferta = loDaoMaestros.fnAllServicio_ex1();
                    if(poBeanServicioOferta.getFlagEstado()>2){
                        subValideAndGotoActiviy();
                    }else{
                        subHttpActualizarEstado();
                    }
                    return;

                case 3:
                    intent=new Intent(this, ActOfertas.class);

                    break;

                case 4:
                case 9:
                    intent=new Intent(this, ActFragPosicionActual.class);
                    break;

                // These types are still marked read above but open no screen.
                case 7:
                case 8:
                case 13:
                    return;

                // Also reached by header and placeholder rows, which have no destination.
                default:
                    Log.e(getClass().getSimpleName(), getString(R.string.log_id_tipo_mensaje_no_definido));
                    return;
            }

            // Only cases 1, 3, 4 and 9 reach this line, and each of them has assigned intent.
            startActivity(intent);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
    }

    @Override
    protected void onPause()
    {
        isBackground = true;
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        isBackground = false;
        super.onResume();
        // The list is rebuilt on every return to this screen, so deletions and read marks made by
        // taps show up. When nothing unread is left, the empty dialog appears instead.
        subLeerNotificacionesSQLite();
    }

    /**
     * Result callback for HTTP requests started from this screen, with id naming the connection.
     * Both success codes move on to the in-progress service for the state-update process. A server
     * error starts the backup-server retry flow. Any other result code for the connection is
     * ignored here.
     */
    @Override
    protected void subAccDesMensaje(long id)
    {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(id).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado():" + getIdHttpResultado(id));
        switch(getIdHttpResultado(id))
        {
            case OK_MSG:
                if(getHttpConexion(id).getIiProcessKey()==PROCESS_ACTUALIZAR_ESTADO){
                    subGotoServicioCurso();
                }
                break;
            case OK_NOMSG:
                if(getHttpConexion(id).getIiProcessKey()==PROCESS_ACTUALIZAR_ESTADO){
                    subGotoServicioCurso();
                }
                break;
            case ERROR_SERVER:
                if(getHttpConexion(id).getIiProcessKey()==PROCESS_ACTUALIZAR_ESTADO){
                    subVolverConsultarPorErrorServidor(getHttpConexion(id).getIiProcessKey());
                }
                break;
        }
    }

    /**
     * A push message that arrives while this screen is showing is handed to
     * NotificationController, which decides what to do with it.
     */
    @Override
    public void subAccNotification(int idProceso, String joMensajePush, String subtitulo)
    {
        final NotificationController controller=new NotificationController(getContext());
        controller.subNCAccNotification(idProceso, joMensajePush, subtitulo);
    }

    @Override
    protected void subSetControles()
    {
        // The layout has to be set before the bound views below are used.
        setContentView(R.layout.activity_notification);
        setStatusBarDark(true);
        setCompactToolbar(R.id.an_toolbar, true);

        // The mute button only clears system-tray notifications; stored rows and the list are left
        // as they are.
        imbSilenciar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Util.fnCancelAllNotifications(getContext());
            }
        });

        // Only the layout manager is set here; the adapter is attached later in
        // subLlenarNotificaciones_ex2 once the data is known.
        lstNotifications.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Shown when no unread notification exists; accepting closes the activity.
     */
    private void createDialogNotificationEmpty() {
        SDDialogBottomSheet dialogBottomSheet = new SDDialogBottomSheet(this, getString(R.string.mp_notification_dialog_empty));
        dialogBottomSheet.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dialogBottomSheet.show();
    }

    /**
     * Builds a fixed sample list in the same header-then-item order as subLlenarNotificaciones_ex2
     * and sets it on the list. Sample rows without an explicit type keep the bean's default type.
     */
    @Deprecated
    private void debug_subCargarNotificaciones()
    {
        BeanNotificationSqllite beanNotificationSqllite = new BeanNotificationSqllite();
        beanNotificationSqllite.setBodyNotification(this.getString(R.string.mp_notification_asignado));
        beanNotificationSqllite.setIdNotification(1);
        beanNotificationSqllite.setTypeNotification(2);

        BeanNotificationSqllite beanNotificationSqllite2 = new BeanNotificationSqllite();
        beanNotificationSqllite2.setBodyNotification("NUEVO OFERTAS DAS ASD ASD ADSA DSA DSADSADASDAS A DSA DSAD ADSAASD ASD SAD ASDSADSADSADASD");
        beanNotificationSqllite2.setIdNotification(2);

        BeanNotificationSqllite beanNotificationSqllite3 = new BeanNotificationSqllite();
        beanNotificationSqllite3.setBodyNotification("NUEVO OFERTAS");
        beanNotificationSqllite3.setIdNotification(3);

        BeanNotificationSqllite beanNotificationSqllite4 = new BeanNotificationSqllite();
        beanNotificationSqllite4.setBodyNotification("NUEVO OFERTAS");
        beanNotificationSqllite4.setIdNotification(4);

        BeanNotificationSqllite beanNotificationSqllite8 = new BeanNotificationSqllite();
        beanNotificationSqllite8.setBodyNotification("NUEVO OFERTA DISPONIBLE");
        beanNotificationSqllite8.setIdNotification(5);

        BeanNotificationSqllite beanNotificationSqllite9 = new BeanNotificationSqllite();
        beanNotificationSqllite9.setBodyNotification("NUEVO OFERTAS");
        beanNotificationSqllite9.setIdNotification(6);

        BeanNotificationSqllite beanNotificationSqllite5 = new BeanNotificationSqllite();
        beanNotificationSqllite5.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite5.setIdNotification(7);

        BeanNotificationSqllite beanNotificationSqllite6 = new BeanNotificationSqllite();
        beanNotificationSqllite6.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite6.setIdNotification(8);

        BeanNotificationSqllite beanNotificationSqllite7 = new BeanNotificationSqllite();
        beanNotificationSqllite7.setBodyNotification("NUEVO MESAJE");
        beanNotificationSqllite7.setIdNotification(9);

        BeanNotificationSqllite bean_notification_sqllite_10 = new BeanNotificationSqllite();
        bean_notification_sqllite_10.setBodyNotification("NUEVO MESAJE");
        bean_notification_sqllite_10.setIdNotification(10);

        BeanNotificationSqllite bean_notification_sqllite_servicio = new BeanNotificationSqllite();
        bean_notification_sqllite_servicio.setBodyNotification("SERVICIO");
        bean_notification_sqllite_servicio.setIdNotification(0);
        bean_notification_sqllite_servicio.setTypeNotification(888);

        BeanNotificationSqllite bean_notification_sqllite_servicio_mensajes = new BeanNotificationSqllite();
        bean_notification_sqllite_servicio_mensajes.setBodyNotification("MENSAJES");
        bean_notification_sqllite_servicio_mensajes.setIdNotification(0);
        bean_notification_sqllite_servicio_mensajes.setTypeNotification(888);

        BeanNotificationSqllite bean_notification_sqllite_servicio_ofertas = new BeanNotificationSqllite();
        bean_notification_sqllite_servicio_ofertas.setBodyNotification("OFERTAS");
        bean_notification_sqllite_servicio_ofertas.setIdNotification(0);
        bean_notification_sqllite_servicio_ofertas.setTypeNotification(888);

        final ArrayList<BeanNotificationSqllite> liBeanNotification = new ArrayList<>();

        liBeanNotification.add(bean_notification_sqllite_servicio);
        liBeanNotification.add(beanNotificationSqllite);

        liBeanNotification.add(bean_notification_sqllite_servicio_ofertas);
        liBeanNotification.add(beanNotificationSqllite2);
        liBeanNotification.add(beanNotificationSqllite3);
        liBeanNotification.add(beanNotificationSqllite4);
        liBeanNotification.add(beanNotificationSqllite8);
        liBeanNotification.add(beanNotificationSqllite9);

        liBeanNotification.add(bean_notification_sqllite_servicio_mensajes);
        liBeanNotification.add(beanNotificationSqllite5);
        liBeanNotification.add(beanNotificationSqllite6);
        liBeanNotification.add(beanNotificationSqllite7);
        liBeanNotification.add(bean_notification_sqllite_10);

        final AdapterNotification adapter = new AdapterNotification(this, liBeanNotification, this);
        lstNotifications.setAdapter(adapter);
    }

    /**
     * Stops PushServicePaho through the application context, using an intent with the ".STOP"
     * action.
     */
    public  void subDetenerServicioPush(){
        Intent poIntentServicio = new Intent(this, PushServicePaho.class);
        poIntentServicio.setAction(".STOP");
        getApplication().getApplicationContext().stopService(poIntentServicio);
    }

    /**
     * Returns the count of unread notifications of the given type. A DAO failure is logged and
     * returns 0, the same as having none.
     */
    private int subGetCountNotificationForType(final int idTipoNotificacion)
    {
        int liBeanNotification =0;
        try
        {
            final DaoMaestros loDaoMaestros= new DaoMaestros(this);
            liBeanNotification=loDaoMaestros.fnGetCountNoReadNotificationForType(idTipoNotificacion);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }

        return liBeanNotification;
    }

    /**
     * Returns the newest unread notification of the given type, or null. A DAO failure also yields
     * null, which the caller shows as the placeholder row.
     */
    private BeanNotificationSqllite subGetLastNotificationForType(final int idTipoNotificacion)
    {
        BeanNotificationSqllite liBeanNotification =null;
        try
        {
            final DaoMaestros loDaoMaestros= new DaoMaestros(this);
            liBeanNotification=loDaoMaestros.fnSelectNoReadLastNotificationForType(idTipoNotificacion);

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }

        return liBeanNotification;
    }

    /**
     * CLEAR_TOP together with finish() removes this screen, so back does not return to it.
     */
    private void subGotoServicioCurso(){
        Intent loIntent=new Intent(this, ActFragServicioCurso.class);
        loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loIntent);
        finish();
    }

    /**
     * Builds a request moving the current service to state 3 without notifying client or driver,
     * serialises it to JSON and sends it asynchronously. The response comes back through
     * subAccDesMensaje keyed by PROCESS_ACTUALIZAR_ESTADO. The server choice follows the current
     * driver's backup flag. If an exception is recorded to Crashlytics here, no request is made
     * and no navigation follows.
     */
    private void subHttpActualizarEstado(){
        try {
            final BeanServActEstado loBeanServActEstado = new BeanServActEstado();

            loBeanServActEstado.setIdServicio(poBeanServicioOferta.getIdServicio());
            loBeanServActEstado.setIdDestino(poBeanServicioOferta.getIdDestino());
            loBeanServActEstado.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            loBeanServActEstado.setEstado(3);
            loBeanServActEstado.setNotificarCliente(false);
            loBeanServActEstado.setNotificarConductor(false);

            final String liBeanMensaje = BeanMapper.toJson(loBeanServActEstado);
            Log.i(getClass().getSimpleName(), "Info JSON:" + liBeanMensaje);
            final WSServiciosConductor loWSServiciosConductor = new WSServiciosConductor(ActNotification.this, PROCESS_ACTUALIZAR_ESTADO, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            loWSServiciosConductor.subActualizarEstado(liBeanMensaje, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        }catch (final Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(getClass().getSimpleName(), "Error <subHttpCancelarServicio>: " + ex.getMessage());
        }
    }

    /**
     * Starts PushServicePaho with the ".FASTSTART" action; used after switching servers.
     */
    public void subIniciarServicioPush(){
        Intent poIntentServicio = new Intent(this, PushServicePaho.class);
        poIntentServicio.setAction(".FASTSTART");
        getApplication().getApplicationContext().startService(poIntentServicio);
    }

    /**
     * The fetched list only decides between the empty dialog and the sectioned list. The rows
     * shown are queried again per type by subLlenarNotificaciones_ex2.
     */
    public void subLeerNotificacionesSQLite()
    {
        try
        {
            final DaoMaestros loDaoMaestros= new DaoMaestros(this);
            final List<BeanNotificationSqllite> beanNotificationSqlliteList= loDaoMaestros.fnSelectNoReadNotification();
            if(beanNotificationSqlliteList!=null && beanNotificationSqlliteList.size()>0)
            {
                Log.i(getClass().getSimpleName(), "beanNotificationSqlliteList.size():"+beanNotificationSqlliteList.size());
                subLlenarNotificaciones_ex2();
            }else
            {
                createDialogNotificationEmpty();
            }
        }
        catch(Exception ex)
        {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: " + ex.getMessage());
            // On a DAO failure the user sees the exception message, and confirming closes the
            // screen.
            SDDialog.showAlertDialogListener(context, "Sucedio un inconveniente al revisar las notificaciones pendientes, contactactar a base. Exception: "+ex.getMessage(),
            new View.OnClickListener() {
                @Override
                public void onClick(View sdAlertDialog) {
                    finish();
                }
            });
        }

    }

    /**
     * Produces six rows in a fixed order: service header, service item or placeholder, offers
     * header, latest offer or placeholder, messages header, latest message or placeholder. Headers
     * use type 888 and placeholders type 999, all with id 0. An exception is logged, and then no
     * adapter is set.
     */
    private void subLlenarNotificaciones_ex2()
    {
        try
        {
            final ArrayList<BeanNotificationSqllite> adapterNotificationList = new ArrayList<>();

            BeanNotificationSqllite bean_notification_sqllite_servicio = new BeanNotificationSqllite();
            bean_notification_sqllite_servicio.setBodyNotification(getResources().getString(R.string.mg_notificacion_servicio));
            bean_notification_sqllite_servicio.setIdNotification(0);
            bean_notification_sqllite_servicio.setTypeNotification(888);

            adapterNotificationList.add(bean_notification_sqllite_servicio);

            // Besides returning the newest unread service notification, this call marks the older
            // ones read.
            BeanNotificationSqllite beanNotificationSqllite = subVerifyAnUpdateStatusNotificationService();

            // The service row needs a positive id, because the helper can return an empty bean
            // (for example after a DAO exception) that is not null.
            if(beanNotificationSqllite!=null && beanNotificationSqllite.getIdNotification()>0) {
                adapterNotificationList.add(beanNotificationSqllite);

            }else{
                BeanNotificationSqllite beanNotificationSqllite2 = new BeanNotificationSqllite();
                beanNotificationSqllite2.setBodyNotification(getResources().getString(R.string.mg_notificacion_no_existe_notif_tipo_servicio));
                beanNotificationSqllite2.setIdNotification(0);
                beanNotificationSqllite2.setTypeNotification(999);

                adapterNotificationList.add(beanNotificationSqllite2);
            }
            //OFERTAS

            BeanNotificationSqllite bean_notification_sqllite_servicio_ofertas = new BeanNotificationSqllite();
            // Header text by count: 0 shows the plain label, 1 shows the singular string, and 5
            // shows "5 " followed by the plural label.
            int cantidadNotificacionesOferta = subGetCountNotificationForType(3);

            if(cantidadNotificacionesOferta>0){
                if(cantidadNotificacionesOferta==1) {
                    bean_notification_sqllite_servicio_ofertas.setBodyNotification(getResources().getString(R.string.mg_notificacion_1_oferta));
                }else{
                    bean_notification_sqllite_servicio_ofertas.setBodyNotification(cantidadNotificacionesOferta+" "+getResources().getString(R.string.mg_notificacion_oferta));
                }
            }else{
                bean_notification_sqllite_servicio_ofertas.setBodyNotification(getResources().getString(R.string.mg_notificacion_oferta));
            }

            bean_notification_sqllite_servicio_ofertas.setIdNotification(0);
            bean_notification_sqllite_servicio_ofertas.setTypeNotification(888);

            adapterNotificationList.add(bean_notification_sqllite_servicio_ofertas);

            BeanNotificationSqllite beanNotificationSqllite3 = subGetLastNotificationForType(3);
            if(beanNotificationSqllite3!=null){
                adapterNotificationList.add(beanNotificationSqllite3);
            }else{
                BeanNotificationSqllite beanNotificationSqllite4 = new BeanNotificationSqllite();
                beanNotificationSqllite4.setBodyNotification(getResources().getString(R.string.mg_notificacion_no_existe_notif_tipo_oferta));
                beanNotificationSqllite4.setIdNotification(0);
                beanNotificationSqllite4.setTypeNotification(999);

                adapterNotificationList.add(beanNotificationSqllite4);
            }

            //MENSAJES
            BeanNotificationSqllite bean_notification_sqllite_servicio_mensajes = new BeanNotificationSqllite();

            // Same count-to-text rule as the offers header, applied to messages (type 1).
            int cantidadNotificacionesMensajes = subGetCountNotificationForType(1);

            if(cantidadNotificacionesMensajes>0){
                if(cantidadNotificacionesMensajes==1) {
                    bean_notification_sqllite_servicio_mensajes.setBodyNotification(getResources().getString(R.string.mg_notificacion_1_mensaje));
                }else{
                    bean_notification_sqllite_servicio_mensajes.setBodyNotification(cantidadNotificacionesMensajes+" "+getResources().getString(R.string.mg_notificacion_mensaje));
                }
            }else{
                bean_notification_sqllite_servicio_mensajes.setBodyNotification(getResources().getString(R.string.mg_notificacion_mensaje));
            }

            bean_notification_sqllite_servicio_mensajes.setIdNotification(0);
            bean_notification_sqllite_servicio_mensajes.setTypeNotification(888);

            adapterNotificationList.add(bean_notification_sqllite_servicio_mensajes);

            BeanNotificationSqllite beanNotificationSqllite5 = subGetLastNotificationForType(1);
            if(beanNotificationSqllite5!=null){
                adapterNotificationList.add(beanNotificationSqllite5);
            }else{
                BeanNotificationSqllite beanNotificationSqllite6 = new BeanNotificationSqllite();
                beanNotificationSqllite6.setBodyNotification(getResources().getString(R.string.mg_notificacion_no_existe_notif_tipo_mensaje));
                beanNotificationSqllite6.setIdNotification(0);
                beanNotificationSqllite6.setTypeNotification(999);

                adapterNotificationList.add(beanNotificationSqllite6);
            }

            // A new adapter replaces any earlier one, so each onResume shows a fresh list.
            final AdapterNotification adapter = new AdapterNotification(this, adapterNotificationList, this);
            lstNotifications.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION:" + ex.getMessage());
        }
    }

    /**
     * Persists the backup-server choice, then restarts the push service that
     * subVolverConsultarPorErrorServidor stopped.
     */
    private void subUsarServerBackUp(boolean useServerBackup){

        final DaoMaestros loDaoMaestros= new DaoMaestros(getContext());
        loDaoMaestros.fnUpdateUseServerBackUp(useServerBackup);
        subIniciarServicioPush();
    }

    /**
     * Unlike subGotoServicioCurso, this screen neither clears the stack nor finishes, so back
     * returns here.
     */
    private void subValideAndGotoActiviy(){
        Intent intent=new Intent(this, ActFragServicioCurso.class);
        startActivity(intent);
    }

    /**
     * Flips the current driver's in-memory backup flag and returns the new value: true becomes
     * false and returns false, false becomes true and returns true.
     */
    private boolean subVerificarUseServer(){
        if(ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup()){
            ApplicationClass.getInstance().getCurrentConductor().setUseServerBackup(false);
            return false;
        }else {
            ApplicationClass.getInstance().getCurrentConductor().setUseServerBackup(true);
            return true;
        }
    }

    /**
     * Fetches the newest unread service notification and, when its id is positive, marks every
     * earlier unread service notification read so only the newest remains. If the DAO throws
     * before assigning, the empty bean created here is returned.
     */
    private BeanNotificationSqllite subVerifyAnUpdateStatusNotificationService()
    {
        //SERVICIO
        BeanNotificationSqllite notificationServicio = new BeanNotificationSqllite();
        try
        {
            final DaoMaestros loDaoMaestros= new DaoMaestros(this);
            notificationServicio=loDaoMaestros.fnSelectNoReadNotificationService();

            if(notificationServicio!=null && notificationServicio.getIdNotification()>0) {
                //ACTUALIZAR ESTADO DE SERVICIO
                final List<BeanNotificationSqllite> liBeanNotificationSqllite=loDaoMaestros.fnSelectNoReadNotificationServiceBefore(notificationServicio.getIdNotification());
                if(liBeanNotificationSqllite!=null && liBeanNotificationSqllite.size()>0)
                {
                    for(BeanNotificationSqllite bean:liBeanNotificationSqllite)
                    {
                        bean.setStatusNotification(1);
                        loDaoMaestros.fnUpdateNotificationStatus(bean);
                    }
                }
            }else{
                Log.i(getClass().getSimpleName(), "NO HAY NOTIFICACIONES REFERENTES AL SERVICIO O CANCELACION DE SERVICIO");
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            Log.e(getClass().getSimpleName(), "Error Exception:" + ex.getMessage());
        }
        return notificationServicio;
    }

    /**
     * Flips the server flag in memory and stops push right away, then asks the user to confirm. On
     * confirm it persists the new flag, restarts push and, for the state-update process, sends the
     * request again. The retry uses the already flipped in-memory flag.
     */
    private void subVolverConsultarPorErrorServidor(final int processError)
    {
        final boolean isServerBackUp = subVerificarUseServer();

        subDetenerServicioPush();
        SDDialog.showDialogBottomSheetListener(context,
            getString(R.string.mg_message_error_server), new View.OnClickListener() {
            @Override
            public void onClick(View sdDialogBottomSheet) {

                subUsarServerBackUp(isServerBackUp);

                if (processError == PROCESS_ACTUALIZAR_ESTADO) {
                    subHttpActualizarEstado();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

}
