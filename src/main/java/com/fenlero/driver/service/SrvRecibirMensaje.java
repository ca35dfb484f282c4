/*
 * Receives push messages as intent extras (JSON body, topic, code), parses them into
 * BeanMensajePush and routes them by numeric message type. Service pushes (type 2) go to
 * subRecibirMensajePush, which records a local notification and starts one of two alert services.
 * Every other type goes to subRecibirMensaje, which asks NexusRequestNotificacion to download the
 * notification details and passes this service as the IDownloadNotification listener. Offers (type
 * 3) are first filtered by shift hours, stored service and driver state, and cancellations (type
 * 4) first stop any running alert service. subAccNotification, the interface method, writes
 * services, offers, messages or shift commands through DaoMaestros, posts a system notification
 * and may open ActNotification or start AlertMensaje. The driver held by ApplicationClass and the
 * local database are the state these steps share.
 */
package com.fenlero.driver.service;

import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Comandos;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.service.PushServicePaho;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.activity.ActFragPosicionActual;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActMensajes;
import com.fenlero.driver.activity.ActNotification;
import com.fenlero.driver.activity.ActOfertas;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanNotificationSqllite;
import com.fenlero.driver.bean.BeanPreviewNotification;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.retrofit.IDownloadNotification;
import com.fenlero.driver.retrofit.request.NexusRequestNotificacion;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.SDUtilGPS;

/**
 * As an IntentService, each intent is handled on one background worker thread, one at a time, so
 * the database writes below never run concurrently within this service.
 */
public class SrvRecibirMensaje extends IntentService implements IDownloadNotification {

    /**
     * The string passed to the IntentService constructor only names the worker thread.
     */
    public SrvRecibirMensaje() {
        super("SrvRecibirMensaje");
    }
    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Entry point for each push. The raw JSON is parsed once here to pick a branch, and each
     * branch parses it again from the string.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras come back as null. Topic and code are only logged and forwarded here.
        String nmensaje = intent.getStringExtra("bunMensaje");
        String tpnombre = intent.getStringExtra("bunTopicName");
        String lsCodMensaje = intent.getStringExtra("bunCodMensaje");
        Log.v("onHandleIntent", "topic: " + tpnombre + ", lsCodMensaje: " + lsCodMensaje + ", lsMensaje: " + nmensaje);
        BeanMensajePush push = BeanMapper.fromJson(nmensaje, BeanMensajePush.class);
        // The label is used only in the diagnostic notification below. Types 5, 6, 10 to 12 and
        // anything else get the "not defined" string resource, for example type 6 yields that
        // resource text.
        String tipoMensaje = push.getTipoMensaje() == 1 ? "PUSH_TIPO_BEAN_MENSAJE" :
                             push.getTipoMensaje() == 2 ? "PUSH_TIPO_SERVICIO" :
                             push.getTipoMensaje() == 3 ? "PUSH_TIPO_OFERTA" :
                             push.getTipoMensaje() == 4 ? "PUSH_TIPO_SERVICIO_CANCELADO" :
                             push.getTipoMensaje() == 7 ? "PUSH_TIPO_VISA_PAGADO" :
                             push.getTipoMensaje() == 8 ? "PUSH_TIPO_RETIRO_CONDUCTOR" :
                             push.getTipoMensaje() == 9 ? "PUSH_TIPO_INICIO_FIN_JORNADA" :
                             push.getTipoMensaje() == 13 ? "ID_MENSAJE_PUSH_ERROR" : getString(R.string.log_id_tipo_mensaje_no_definido);
        // Reports the notification id joined with the label. For example, id 45 with type 3 sends
        // "45 - PUSH_TIPO_OFERTA".
        Comandos.sendNotification(17, push.getIdNotificacion()+" - "+tipoMensaje );
        Log.i(getClass().getSimpleName(),"NOTIFICACION DE  "+push.getTipoMensaje());
        switch(push.getTipoMensaje()) {
            case 2: // servicio
                subRecibirMensajePush(nmensaje);
                break;
            case 3: {
               // Both checks run before the condition. The inactive-state lookup only runs when
               // the driver is in shift and has no stored service, because of short-circuit
               // evaluation.
               boolean isEnTurno   =fnValidarSiEstaEnTurno();
                boolean isServicio  =subValidarConductorConServicio();
                // An offer is forwarded only if all three hold: no stored service, current time
                // inside the shift window, and a database state other than finJornada or
                // ocupadoJornada. Otherwise it is dropped without any notification.
                if(!isServicio && isEnTurno && !subValidarConductorEstadoInactivo()){
                    subRecibirMensaje(nmensaje, lsCodMensaje, tpnombre);
                }
                break;
            }
            case 4:{
                Log.i(getClass().getSimpleName(),"NOTIFICACION DE PUSH_TIPO_SERVICIO_CANCELADO :3");
                // Stops whichever alert service serviceClass picks under the current parameter, so
                // a pending request screen for the cancelled service goes away.
                if (Util.fnValidateIfServiceListenerIsActive(this, serviceClass())) {
                    //Detener service
                    Intent ioIntentService = new Intent(this, serviceClass());
                    stopService(ioIntentService);
                }
                // When serviceClass already returned AlertMessageService it was handled above.
                // When the request-flow parameter is on, this second check also stops the standard
                // AlertMessageService, so both alert services end up stopped.
                if (serviceClass() != AlertMessageService.class
                        && Util.fnValidateIfServiceListenerIsActive(this, AlertMessageService.class)) {
                    stopService(new Intent(this, AlertMessageService.class));
                }
                subRecibirMensaje(nmensaje, lsCodMensaje, tpnombre);
                break;
            }
            // Types 1, 7, 8, 9, 13 and unknown types all take the download path.
            // subAccNotification then decides what each one does.
            case 1:
            default:
                subRecibirMensaje(nmensaje, lsCodMensaje, tpnombre);
                break;
        }

    }

    /**
     * Chooses the alert service class from the request-flow parameter: AlertMessageServiceIndriver
     * when it is on, AlertMessageService otherwise.
     */
    private Class<?> serviceClass() {
        if (Parameters.parFlujoSolicitud(getApplicationContext())) {
            return AlertMessageServiceIndriver.class;
        }
        return AlertMessageService.class;
    }


    /**
     * Called with the notification id, the push JSON and the topic. Each type either returns early
     * without notifying, or sets a sound URI and target and falls through to the shared
     * notification block, or sets lbMensajeError to report an error to the server.
     */
    @Override
    public void subAccNotification(int idNotification, String jsonMensajePush, String topic) {
        try {
            String lsMsg = "\nsubAccNotification----------------------------------\n" +
                    "subAccNotification->idNotification: " + idNotification + "\n" +
                    "subAccNotification->jsonMensajePush: " + jsonMensajePush + "\n" +
                    "subAccNotification->topic: " + topic + "\n" +
                    "subAccNotification----------------------------------";
            Log.i(getClass().getSimpleName(), lsMsg);
            Log.i(getClass().getSimpleName(),"BOOLEAN isEnTurno :"+ApplicationClass.getInstance().getCurrentConductor().isEnTurno());
            // lbIdServicio is handed to UtilNotification.fnNotificarMensaje. lbMensajeError
            // switches the final block from notifying to error reporting.
            boolean lbIdServicio = false;
            boolean lbMensajeError = false;
            // Each case sets a target activity on this intent, but before the PendingIntent is
            // built the class is replaced by ActNotification. Only extras such as isTabPosition
            // carry through.
            Intent ioIntent = new Intent();

            BeanMensajePush ioBeanMensajePushNot;
            ioBeanMensajePushNot = BeanMapper.fromJson(jsonMensajePush, BeanMensajePush.class);
            String lsTipoMensaje = "";

            // Group topic name read from params.properties. Type 1 messages compare the incoming
            // topic against it to decide whether an inactive driver should drop them.
            String lsPropGrupo1_Driver = UtilitarioPush.fnGetPropertyGrupo1(
                    UtilitarioPush.readProperties(getApplicationContext(), "params.properties"), this);
            Log.i(getClass().getSimpleName(),"INFO :"+topic);
            Log.i(getClass().getSimpleName(),"INFO params.getProperty :"+lsPropGrupo1_Driver);
            switch(ioBeanMensajePushNot.getTipoMensaje()) {

                case 2: // servicio
                    // Stores the payload as a service ("S"). On success a sound URI is built from
                    // the package name and a fixed resource number.
                    if (subGuardarServicioUOferta_ex1( ioBeanMensajePushNot.getValue(),"S")) {
                        lsTipoMensaje = "android.resource://" + getPackageName() + "/2131886084";

                        ioIntent.setClass(this, ActFragServicioCurso.class);
                    } else {
                        // If the service could not be stored, stored services are cleared and the
                        // driver's current-service id is reset, then the method returns without
                        // posting a notification.
                        new DaoMaestros(this).fnDeleteAllServicioWithDestiny();
                        subUpdServicioCursoConductor();
                        return;
                    }

                    break;
                case 3: // oferta
                    Log.i(getClass().getSimpleName(),"INFO OFERTA :"+topic);
                    Log.i(getClass().getSimpleName(),"INFO OFERTA params.getProperty :"+lsPropGrupo1_Driver);
                    // Offers are dropped while the ApplicationClass state is ocupadoJornada or
                    // finJornada, or while the driver already has a service id above 0.
                    String  isEstadoConductor   =ApplicationClass.getInstance().getEstadoConductor();
                    if(isEstadoConductor.equals("ocupadoJornada")
                            || isEstadoConductor.equals("finJornada")){
                        Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                        return;
                    }
                    else if(ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() >0){
                        Log.e(getClass().getSimpleName(), "ES CERO");
                        return;
                    }
                    // Stores the payload as an offer ("O"). That path refuses an offer whose id
                    // equals the driver's current service and never changes the driver's
                    // current-service id.
                    if (subGuardarServicioUOferta_ex1(ioBeanMensajePushNot.getValue(),"O")) {
                        Log.e(getClass().getSimpleName(), "INGRESP ELSE");
                        // Recomputed after the save. The value tells fnNotificarMensaje whether
                        // the driver has a service in course.
                        lbIdServicio = (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() > 0);
                        lsTipoMensaje = "android.resource://" + getPackageName() + "/2131886082";

                        ioIntent.setClass(this, ActOfertas.class);
                    }
                    else {
                        Log.e(getClass().getSimpleName(), "NO GUARDO OFERTA");
                        return;
                    }

                    break;
                case 4: // servicio cancelado
                    Log.v("SrvRecibirMensaje","TipoPush.PUSH_TIPO_SERVICIO_CANCELADO");

                    // The value must be the numeric service id. A non-numeric value throws and
                    // lands in the outer catch, so nothing is notified.
                    if (subActualizarEstadoServicioUOferta(Integer.parseInt(ioBeanMensajePushNot.getValue()))) {
                        ioIntent.setClass(this, ActFragPosicionActual.class);
                        lsTipoMensaje = "android.resource://" + getPackageName() + "/2131886087";
                    }else {
                        return;
                    }

                    break;
                // Only logs. The payment notice still reaches the shared notification block with
                // an empty sound URI and no target change.
                case 7: // PUSH_TIPO_VISA_PAGADO
                    Log.v("SrvRecibirMensaje","TipoPush.PUSH_TIPO_VISA_PAGADO");
                    break;
                case 8: // PUSH_TIPO_RETIRO_CONDUCTOR
                    Log.v("SrvRecibirMensaje","TipoPush.PUSH_TIPO_RETIRO_CONDUCTOR");
                    // Clears data and stops services with the flag set to true. The withdrawal is
                    // still notified afterwards by the shared block.
                    Util.subBorrarYDetenerServiciosWhitFlag(this,true);
                    break;
                case 1: // Mensaje
                    // Works out whether a broadcast message should be dropped for an inactive
                    // driver. By default both ocupadoJornada and finJornada count as inactive.
                    isEstadoConductor = ApplicationClass.getInstance().getEstadoConductor();
                    boolean lbValidarConductorEstadoInactivo = isEstadoConductor.equals("ocupadoJornada")
                            || isEstadoConductor.equals("finJornada");
                    // For TaxiDirecto and AloTaxi clients only finJornada counts. For example, an
                    // AloTaxi driver in ocupadoJornada is treated as active and the message is
                    // kept.
                    if (Client.isTaxiDirecto(ApplicationClass.getContext()) || Client.isAloTaxi(ApplicationClass.getContext()))
                        lbValidarConductorEstadoInactivo = isEstadoConductor.equals("finJornada");
                    boolean	mensajesEnFinJornada= Parameters.mensajesEnFinJornada(ApplicationClass.getContext());
                    // When the mensajesEnFinJornada parameter is on, finJornada never blocks, for
                    // any client.
                    if (isEstadoConductor.equals("finJornada") && mensajesEnFinJornada)
                        lbValidarConductorEstadoInactivo = false;
                    Log.i(getClass().getSimpleName(), "IClient.isTaxiDirecto estado = "+lbValidarConductorEstadoInactivo);
                    // Both conditions must hold to drop the message. Messages on any topic other
                    // than the group topic are stored even for an inactive driver.
                    if (lbValidarConductorEstadoInactivo && topic.equals(lsPropGrupo1_Driver)) {
                        Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                        return;
                    }
                    // Only a message that was actually stored is notified, and it gets
                    // isTabPosition 1 and lbIdServicio true.
                    if (subGuardarMensajeEntrante(ioBeanMensajePushNot.getValue()))
                    {
                        lbIdServicio = true;
                        lsTipoMensaje = "android.resource://" + getPackageName() + "/2131886083";
                        ioIntent.setClass(this, ActMensajes.class);
                        ioIntent.putExtra("isTabPosition", 1);

                    } else {
                        return;
                    }
                    break;
                case 9: // PUSH_TIPO_INICIO_FIN_JORNADA
                    Log.v("SrvRecibirMensaje","TipoPush.PUSH_TIPO_INICIO_FIN_JORNADA");
                    // The value is parsed as a BeanComando carrying a command id and a state.
                    BeanComando ioBeanComando = BeanMapper.fromJson(ioBeanMensajePushNot.getValue(), BeanComando.class);
                    Log.i(getClass().getSimpleName(),"JSON jsonBeanServicioDet :"+ioBeanMensajePushNot.getValue());
                    // Command 2 starts the shift. Command 3 and every other id end it, so an
                    // unexpected id leaves the driver in finJornada.
                    switch (ioBeanComando.getIdComando()) {
                        case 2:
                            ApplicationClass.getInstance().setJornada("inicioJornada");
                            break;
                        case 3:
                            ApplicationClass.getInstance().setJornada("finJornada");
                            break;
                        default:
                            ApplicationClass.getInstance().setJornada("finJornada");
                            break;
                    }

                    // The shift is already updated before this check. Only states 1 and 3 produce
                    // a notification, and any other state returns silently with the new shift
                    // kept.
                    switch (ioBeanComando.getEstado()) {
                        case 1:
                            ioIntent.setClass(this, ActFragPosicionActual.class);
                            lsTipoMensaje = "android.resource://" + getPackageName() + "/2131886081";
                            break;
                        case 3:
                            ioIntent.setClass(this, ActFragPosicionActual.class);
                            lsTipoMensaje = "android.resource://" + getPackageName() + "/2131886081";
                            break;
                        default:
                            return;
                    }
                    break;
                // Type 13 is marked as an error, like unknown types, so it triggers the error
                // report instead of a notification.
                case 13:
                    lbMensajeError = true;
                    break;
                default:
                    Log.e(getClass().getSimpleName(),getString(R.string.log_id_tipo_mensaje_no_definido));
                    lbMensajeError = true;
                    break;
            }

            if (!lbMensajeError) {
                // Read once before notifying. A null result means no service is stored locally,
                // and it decides whether ActNotification is opened below.
                BeanServicioOferta servicio = new DaoMaestros(this).fnAllServicio_ex1();
                ioIntent.setClass(this, ActNotification.class);
                ioIntent.putExtra("key_ExtraButtonBackNot", "");
                // Request code 0 with FLAG_UPDATE_CURRENT means each push replaces the extras of
                // any earlier pending intent for ActNotification. FLAG_ONE_SHOT lets it be used
                // once.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, ioIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

                // The type is passed as text, for example "3" for an offer, together with the
                // sound URI chosen in the switch.
                UtilNotification.fnNotificarMensaje(this, ioBeanMensajePushNot.getTipoMensaje()+"", idNotification, ioBeanMensajePushNot, pendingIntent, lsTipoMensaje, lbIdServicio);
                boolean activarAlertaDriver = Parameters.dialogMensaje(getApplicationContext());

                // With no stored service, ActNotification is shown or refreshed. When the alert
                // dialog parameter is on, type 1 is skipped here because it goes to AlertMensaje
                // below. When the parameter is off, every type is shown.
                if (servicio == null) {
                    if (activarAlertaDriver) {
                        if (ioBeanMensajePushNot.getTipoMensaje() != 1) {
                            subShowCurrentActivity_ex1(jsonMensajePush);
                        }
                    } else {
                        subShowCurrentActivity_ex1(jsonMensajePush);
                    }
                }

                if (activarAlertaDriver && ioBeanMensajePushNot.getTipoMensaje() == 1) {
                    // An AloTaxi driver with a stored service gets no AlertMensaje for messages on
                    // the CHOFERES1 topic, compared case-insensitively. The system notification
                    // above was already posted.
                    if(Client.isAloTaxi(this) && servicio != null && topic.equalsIgnoreCase("CHOFERES1")) {
                        return;
                    }
                    Intent ioAlert = new Intent(this, AlertMensaje.class);
                    ioAlert.putExtra("key_Notification", jsonMensajePush);
                    startService(ioAlert);
                }

            } else {
                // Error types and unknown types report to the server and log. No local
                // notification is posted.
                subHttpEnviarMensajeError();
                Log.e(getClass().getSimpleName(),getString(R.string.log_id_tipo_mensaje_no_definido));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: subAccNotification [" + e.getMessage() + "]");
        }
    }

    /**
     * Decides whether now falls inside the driver's GPS working hours. The start and end times are
     * turned into today's timestamps, and an overnight shift has one bound moved by a day.
     */
    private boolean fnValidarSiEstaEnTurno(){
        BeanConductor currentConductor=ApplicationClass.getInstance().getCurrentConductor();
        // Without a driver there is no shift, so the method returns false before touching the hour
        // strings.
        if(currentConductor==null)return false;
        long liFechaHoraInicio = subConvertirHoraLong(ApplicationClass.getInstance().getCurrentConductor().getHoraInicioGps());
        long liFechaHoraFin = subConvertirHoraLong(ApplicationClass.getInstance().getCurrentConductor().getHoraFinGps());
        Log.i(getClass().getSimpleName(), "long HORARIO_HORA_INICIO: " + SDUtilGPS.HORARIO_HORA_INICIO);
        Log.i(getClass().getSimpleName(), "long HORARIO_HORA_FIN: " + SDUtilGPS.HORARIO_HORA_FIN);

        long fechaHoraActual = System.currentTimeMillis();

        // The end time is earlier than the start, for example 22:00 to 06:00, so the shift crosses
        // midnight.
        if (liFechaHoraFin < liFechaHoraInicio) { // el turno temina en un dia siguiente
            Log.v("XXX", "el turno temina en un dia siguiente");

           // Because end precedes start here, the two clauses together reduce to now <= end. For
           // example, at 03:00 with 22:00–06:00, the start moves to yesterday at
           // SDUtilGPS.HORARIO_HORA_INICIO, not at the driver's own start time.
           if ((fechaHoraActual <= liFechaHoraInicio && fechaHoraActual < liFechaHoraFin) ||
                (fechaHoraActual < liFechaHoraInicio && fechaHoraActual <= liFechaHoraFin)){
                 liFechaHoraInicio =subConvertirHoraLongBackDay(SDUtilGPS.HORARIO_HORA_INICIO); // horario inicio  pasado
            }
            else if (liFechaHoraInicio <= fechaHoraActual){
                // After the start, for example at 23:00, the end moves to tomorrow at
                // SDUtilGPS.HORARIO_HORA_FIN, so 22:00 ≤ 23:00 ≤ tomorrow gives true.
                liFechaHoraFin    =subConvertirHoraLongNexDay(SDUtilGPS.HORARIO_HORA_FIN); // horario fin futuro
            }
           else {           liFechaHoraFin    =subConvertirHoraLongNexDay(SDUtilGPS.HORARIO_HORA_FIN); }


        } else if (liFechaHoraInicio < liFechaHoraFin) { // el turno termina en el mismo dia
            Log.v("XXX", "el turno termina en el mismo dia");
        }
        else {
            // Equal start and end times zero both bounds. Since 0 ≤ now ≤ 0 never holds, the
            // driver is treated as off shift.
            liFechaHoraInicio = 0;
            liFechaHoraFin    = 0;
        }

        Log.i(getClass().getSimpleName(), "xxx long liFechaHoraInicio: " + liFechaHoraInicio);
        Log.i(getClass().getSimpleName(), "xxx long liFechaHoraFin: " + liFechaHoraFin);
        Log.i(getClass().getSimpleName(), "xxx long fechaHoraActual: " + fechaHoraActual);

        Log.v("fnValidarSiEstaEnTurno", "FechaHoraInicioGps : " +  Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraInicio)));
        Log.v("fnValidarSiEstaEnTurno", "FechaHoraFinGps    : " +  Configuracion.ioFormatoFechaCompleta.format(new Date(liFechaHoraFin)));
        Log.v("fnValidarSiEstaEnTurno", "fechaHoraActual    : " + Configuracion.ioFormatoFechaCompleta.format(new Date(fechaHoraActual)));

        // Inclusive on both ends. For a 08:00–17:00 shift, 17:00:00 counts as in shift, subject to
        // the millisecond field noted in subConvertirHoraLong.
        if (liFechaHoraInicio <= fechaHoraActual && fechaHoraActual <= liFechaHoraFin){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Passes state code 7 with type "S" for the given id. Only if that update succeeds are its
     * destinations deleted and, when it is the driver's current service, the current-service id
     * reset.
     */
    private boolean subActualizarEstadoServicioUOferta(int psIdServicioUOferta) {
        boolean lbFlag;
        Log.i(getClass().getSimpleName(), "SQL <subActualizarEstadoServicioUOferta>: "+" INGRESO");
        DaoMaestros ioDaoRutaGps = new DaoMaestros(this);
        lbFlag =ioDaoRutaGps.fnActualizarEstadoServicioUOferta(psIdServicioUOferta, 7,"S");
        if(lbFlag){
            ioDaoRutaGps.fnBorrarDestinos(psIdServicioUOferta);
            // In that case the result becomes the reset's result, so a failed reset makes the
            // cancellation report false and subAccNotification skips the notification.
            if(ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso()==psIdServicioUOferta)
                lbFlag = subUpdServicioCursoConductor();
        }
        return lbFlag;
    }

    /**
     * Expects the hour in characters 0–1 and the minutes in 3–4, as in "07:30". Shorter or
     * non-numeric text throws. Seconds are zeroed, but milliseconds keep the current value.
     */
    private long subConvertirHoraLong(String psHoraFormatoGps){
        Calendar Cal1 = Calendar.getInstance();
        Cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHoraFormatoGps.substring(0, 2)));
        Cal1.set(Calendar.MINUTE, Integer.parseInt(psHoraFormatoGps.substring(3, 5)));
        Cal1.set(Calendar.SECOND, 0);
        return Cal1.getTimeInMillis();
    }

    /**
     * Same parsing as subConvertirHoraLong but on yesterday's date. Calendar.add carries over
     * month and year boundaries, so on 1 January this yields 31 December.
     */
    private long subConvertirHoraLongBackDay(String psHoraFormatoGps) {
        Calendar Cal1 = Calendar.getInstance();
        Cal1.setTime(Calendar.getInstance().getTime());
        Cal1.add(Calendar.DAY_OF_YEAR, -1); //Anterior
        Cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHoraFormatoGps.substring(0, 2)));
        Cal1.set(Calendar.MINUTE, Integer.parseInt(psHoraFormatoGps.substring(3, 5)));
        Cal1.set(Calendar.SECOND, 0);
        return Cal1.getTimeInMillis();
    }

    /**
     * Same parsing on tomorrow's date, used as the end of an overnight shift.
     */
    private long subConvertirHoraLongNexDay(String psHoraFormatoGps) {
        Calendar Cal1 = Calendar.getInstance();
        Cal1.setTime(Calendar.getInstance().getTime());
        Cal1.add(Calendar.DAY_OF_YEAR, 1); //Siguiente
        Cal1.set(Calendar.HOUR_OF_DAY, Integer.parseInt(psHoraFormatoGps.substring(0, 2)));
        Cal1.set(Calendar.MINUTE, Integer.parseInt(psHoraFormatoGps.substring(3, 5)));
        Cal1.set(Calendar.SECOND, 0);
        return Cal1.getTimeInMillis();
    }

    /**
     * Stops PushServicePaho through the application context with a ".STOP" action on the intent.
     */
    public void subDetenerServicioPush () {
        Intent intent = new Intent(this, PushServicePaho.class);
        intent.setAction(".STOP");
        getApplication().getApplicationContext().stopService(intent);
    }

    /**
     * Stamps the incoming message with the current date text, or an empty string when none is
     * available, before storing it. The DAO's result becomes the caller's success flag.
     */
    private boolean subGuardarMensajeEntrante(String psJsonBeanMensajeEntrante) {
        BeanMensajeEntrante ioBeanMensajeEntrante = BeanMapper.fromJson(psJsonBeanMensajeEntrante, BeanMensajeEntrante.class);
        ioBeanMensajeEntrante.setFechaHora(SDDateTime.getCurrentStringDate()==null?"":SDDateTime.getCurrentStringDate());
        return new DaoMaestros(this).fnGrabarMensajeEntrante(ioBeanMensajeEntrante);
    }

    /*
         servicioUOferta:
          - S : Guardar Servicio
          - O : Guardar Oferta
  */
    private boolean subGuardarServicioUOferta_ex1(String psJsonBeanDespachoDet, String servicioUOferta) {
        // Stores a service ("S") or an offer ("O") with its destinations. Any exception, for
        // example malformed JSON or a null destination list, returns false, and writes already
        // made are left in place.
        try {
            BeanServicioOferta ioBeanServicioOferta = BeanMapper.fromJson(psJsonBeanDespachoDet, BeanServicioOferta.class);
            Log.i(getClass().getSimpleName(),"JSON jsonBeanServicioDet :"+psJsonBeanDespachoDet);

            List<BeanDestino> ioListBeanDestino = ioBeanServicioOferta.getBeanDestinoList();
            // Sorts the destinations in place, using BeanDestino itself as the comparator, so the
            // numbering below follows that order.
            ioListBeanDestino = subOrderLsit(ioListBeanDestino);
            ioBeanServicioOferta.setServicioUOferta(servicioUOferta);
            DaoMaestros daoMaestros = new DaoMaestros(this);

            // For a service, the stored services are cleared first, and the existence check below
            // sees the table after that clear.
            if (servicioUOferta.equalsIgnoreCase("S")) {
                daoMaestros.fnDeleteAllServicioWithDestiny();
                int liIfExitsServicio = daoMaestros.fnIfExistServicioUOferta2(ioBeanServicioOferta.getIdServicio());
                if (liIfExitsServicio > 0) {//ACTUALIZAR
                    daoMaestros.fnBorrarDestinos(ioBeanServicioOferta.getIdServicio());
                    int liContador = 0;
                    // Destinations are renumbered 1..n in sorted order. Three destinations become
                    // 1, 2 and 3 whatever numbers they arrived with.
                    for (BeanDestino ioBeanDestino : ioListBeanDestino) {
                        ioBeanDestino.setNumeroDestino(++liContador);
                        daoMaestros.fnGrabarDestino(ioBeanDestino);
                    }
                    // The driver's current service is set before the service row is written. The
                    // method returns true only if the row write and the header update both
                    // succeed, and the header update is skipped when the row write fails.
                    daoMaestros.fnUpdIdSerEnCursoConductor(ioBeanServicioOferta.getIdServicio());
                    return daoMaestros.fnActualizarServicioUOferta(ioBeanServicioOferta) && daoMaestros.fnActualizarCabeceraServicio(ioBeanServicioOferta.getIdServicio());
                } else {//GRABAR
                    int liContador = 0;
                    for (BeanDestino ioBeanDestino : ioListBeanDestino) {
                        ioBeanDestino.setNumeroDestino(++liContador);
                        daoMaestros.fnGrabarDestino(ioBeanDestino);
                    }
                    daoMaestros.fnUpdIdSerEnCursoConductor(ioBeanServicioOferta.getIdServicio());
                    return daoMaestros.fnGrabarServicioUOferta(ioBeanServicioOferta) && daoMaestros.fnActualizarCabeceraServicio(ioBeanServicioOferta.getIdServicio());
                }

            } else if (servicioUOferta.equalsIgnoreCase("O")) {
                // An offer with the same id as the driver's current service is rejected, so a
                // running service is never overwritten as an offer.
                int liOfertaCurConduc = ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso();
                if (liOfertaCurConduc == ioBeanServicioOferta.getIdServicio()) return false;
                // Offers use the type-aware lookup, unlike services, which use
                // fnIfExistServicioUOferta2 by id only.
                int liIfExitsServicio = daoMaestros.fnIfExistServicioUOferta(servicioUOferta, ioBeanServicioOferta.getIdServicio());
                if (liIfExitsServicio > 0) {//ACTUALIZAR
                    daoMaestros.fnBorrarDestinos(ioBeanServicioOferta.getIdServicio());
                    int liContador = 0;
                    for (BeanDestino ioBeanDestino : ioListBeanDestino) {
                        ioBeanDestino.setNumeroDestino(++liContador);
                        daoMaestros.fnGrabarDestino(ioBeanDestino);
                    }
                    return daoMaestros.fnActualizarServicioUOferta(ioBeanServicioOferta) && daoMaestros.fnActualizarCabeceraServicio(ioBeanServicioOferta.getIdServicio());
                } else {//GRABAR
                    int liContador = 0;
                    for (BeanDestino ioBeanDestino : ioListBeanDestino) {
                        ioBeanDestino.setNumeroDestino(++liContador);
                        daoMaestros.fnGrabarDestino(ioBeanDestino);
                    }
                    return daoMaestros.fnGrabarServicioUOferta(ioBeanServicioOferta) && daoMaestros.fnActualizarCabeceraServicio(ioBeanServicioOferta.getIdServicio());
                }
            } else {
                Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
                return false;
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + e.getMessage());
            return false;
        }
    }
    /**
     * Envia al servidor un mensaje de error cuando llega una notificacion
     * con un tipo de mensaje no definido
     */
    private void subHttpEnviarMensajeError() {
        // Builds an error message for the driver and mobile with message type 3, and sends it
        // through WSServiciosConductor, choosing the backup server from the driver's flag.
        // Failures are only logged.
        try{
            BeanMensajeEntrante ioBeanMensajeEntrante = new BeanMensajeEntrante();
            ioBeanMensajeEntrante.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            ioBeanMensajeEntrante.setCuerpoMensaje(getString(R.string.mp_srv_recibir_mensaje_error)+ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            ioBeanMensajeEntrante.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            ioBeanMensajeEntrante.setTipoMensaje(3);

            String beanMensajeJson = BeanMapper.toJson(ioBeanMensajeEntrante);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
            WSServiciosConductor ioWS = new WSServiciosConductor(this, 1, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            ioWS.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        }catch (Exception e){
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: "+e.getMessage());
        }

    }
    /*
        Ordenar lista ArrayList por Destino
     */
    private List<BeanDestino> subOrderLsit(List<BeanDestino> psListBeDestino) {
        // Collections.sort works in place, so the caller's list is reordered and the same list is
        // returned. A null list throws.
        Collections.sort(psListBeDestino, new BeanDestino());
        return psListBeDestino;
    }

    /**
     * Offers are filtered by subValidarTipoMensajePush, a local notification row is saved, and the
     * download request is keyed by driver id and the push value. The topic sent comes from the
     * parsed bean, not from psTopicName.
     */
    public void subRecibirMensaje(String psMensaje, String psCodMensaje, String psTopicName) {

        try {
            Log.v(getClass().getSimpleName(), "jsonMensajePush push: " + psMensaje);
            Log.i(getClass().getSimpleName(),"BOOLEAN isEnTurno :"+ApplicationClass.getInstance().getCurrentConductor().isEnTurno());
            BeanMensajePush ioBeanMensajePush = BeanMapper.fromJson(psMensaje, BeanMensajePush.class);

            if (subValidarTipoMensajePush(ioBeanMensajePush)) {
                subSaveNotification(ioBeanMensajePush);
                BeanGeneric ioBeanGeneric=new BeanGeneric();
                HashMap<String,String> iomap=new HashMap<>();
                iomap.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
                // The push value is sent as the notification id. String.valueOf turns a null value
                // into the text "null".
                iomap.put("idNotificacion",String.valueOf(ioBeanMensajePush.getValue()));
                ioBeanGeneric.setValues(iomap);
                NexusRequestNotificacion ioNexusNotification = new NexusRequestNotificacion(this, ioBeanGeneric, ioBeanMensajePush.getTopic(), this);
                ioNexusNotification.nexNotificacionDescargar();
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: subRecibirMensaje [" + e.getMessage() + "]");
        }
    }
    /**
     * Called only for type 2 pushes. lbAlertaActualizacionServicio tells the alert service whether
     * the push updates the stored service or is a new one.
     */
    private void subRecibirMensajePush( String psMensaje ) {
        boolean lbAlertaActualizacionServicio = false;

        try {
            BeanMensajePush  ioBeanMensajePush = BeanMapper.fromJson(psMensaje, BeanMensajePush.class);
            Log.i("notifcando", "subRecibirMensajePush-TipoMensajePush: [" + ioBeanMensajePush.getTipoMensaje() + "]");
            switch (ioBeanMensajePush.getTipoMensaje()) {
                case 1:    // Mensaje de Alerta
                    subSaveNotification(ioBeanMensajePush);
                    subRecibirMensaje(psMensaje, "", "");
                    break;
                case 2:    // Mensaje de Servicio
                    // Computed before the conflict check so the flag is ready for the type 4 steps
                    // that follow.
                    lbAlertaActualizacionServicio = subValidarActualizacionServicio(ioBeanMensajePush);
                    // If another service is already stored, the push is dropped, notifications are
                    // not cancelled and no alert service starts.
                    if (subValidarConductorConServicio(ioBeanMensajePush)) {  // Verifica si el conductor tiene un servicio en curso
                        return;
                    }
                // With no break, type 2 continues into these steps: it saves the notification and
                // starts the alert service chosen by the request-flow parameter and service mode.
                case 4:
                    subSaveNotification(ioBeanMensajePush);
                    Log.i(getClass().getSimpleName(), "Estado : " + (lbAlertaActualizacionServicio ? "actualizacion" : "nuevo"));
                    subValidarParFlujoSolicitud(ioBeanMensajePush, psMensaje, lbAlertaActualizacionServicio);
                    Log.e("notifcando", "se notifico :)");
                    break;
                default:
                    return;
            }
            // Cancelar notificaciones
            Util.fnCancelAllNotifications(this);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "subRecibirMensajePush.Exception:[" + e.getMessage() + "]");
        }

    }

    /**
     * Parses the push value as an integer notification id. Status is 1 when unread service
     * notifications after that id already exist, otherwise 0. A non-numeric value throws and
     * nothing is saved.
     */
    public void subSaveNotification(BeanMensajePush psBeanMensajePush) {
        try {
            DaoMaestros ioDaoMaestros = new DaoMaestros(this);
            BeanNotificationSqllite ioBeanNotification = new BeanNotificationSqllite();
            List<BeanNotificationSqllite> lioListBeanNotification = ioDaoMaestros.fnSelectNoReadNotificationServiceAfter(Integer.parseInt(psBeanMensajePush.getValue()));
            if (lioListBeanNotification != null && lioListBeanNotification.size() > 0) {
                // Ya existen notificaciones de servicio
                ioBeanNotification.setStatusNotification(1);
            } else {
                ioBeanNotification.setStatusNotification(0);
            }
            ioBeanNotification.setIdNotification(Integer.parseInt(psBeanMensajePush.getValue()));
            ioBeanNotification.setTypeNotification(psBeanMensajePush.getTipoMensaje());// servicio,mensaje,oferta
            ioBeanNotification.setBodyNotification(psBeanMensajePush.getCuerpoMensaje());
            ioDaoMaestros.fnSaveNotification(ioBeanNotification);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: subSaveNotification " + e.getMessage());
        }

    }
    /**
     * Refresca "ActNotification" si esta visible; si no, la abre
     */
    private void subShowCurrentActivity_ex1(String psJsonMensajePush) {
        // If the current activity is a visible ActNotification, its list is reloaded from SQLite
        // on the UI thread. Otherwise a fresh ActNotification is launched with the push JSON.
        Log.v(getClass().getSimpleName(), "subShowCurrentActivity");
        try {
            Activity activity = SDActivityGestor.getInstance().getCurrentActivity();
            if (activity instanceof ActNotification && !((ActNotification) activity).isBackground) { // ActNotification visible
                activity.runOnUiThread(((ActNotification) activity)::subLeerNotificacionesSQLite);
            } else {
                Log.i(getClass().getSimpleName(), "NO INGRESO en Act Notification instance");
                    Intent ioIntent = new Intent(this, ActNotification.class);
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                    // context. CLEAR_TOP reuses an existing ActNotification in the task.
                    ioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ioIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ioIntent.putExtra("MensajeAlerta", psJsonMensajePush);
                    startActivity(ioIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SrvRecibirMensaje","ERROR (probablemente app cerrada): " + e.getMessage());
            // On any failure, for example when there is no current activity to inspect, the same
            // launch is tried so the driver still sees the notification.
            Intent ioIntent = new Intent(this, ActNotification.class);
            ioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ioIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ioIntent.putExtra("MensajeAlerta", psJsonMensajePush);
            startActivity(ioIntent);

        }

    }

    /**
     * Resets the driver's current-service id to Configuracion.SIN_SERVICIO_EN_CURSO and returns
     * the DAO result.
     */
    private boolean subUpdServicioCursoConductor() {
        Log.i(getClass().getSimpleName(), "SQL <subUpdServicioCursoConductor>: "+" INGRESO");
        DaoMaestros ioDaoRutaGPS = new DaoMaestros(this);
        return ioDaoRutaGPS.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
    }

    /**
     * @param ioBeanMensajePush
     * @return true si el servicio ya existe y se actualiza
     * @return false si el servicio es nuevo
     */
    private boolean subValidarActualizacionServicio(BeanMensajePush ioBeanMensajePush) {
        // Returns true when a stored service exists and its id equals the id in the push preview,
        // meaning the push updates it. Without a stored service, with a different id, or on a
        // parse error it returns false.
        try {
            DaoMaestros ioDaoServicio = new DaoMaestros(this);
            BeanServicioOferta servicio = ioDaoServicio.fnAllServicio_ex1();
            BeanPreviewNotification ioBeanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
            if (null!=servicio) {
                Log.i(getClass().getSimpleName(), "ioBeanPreviewNotification.getIdServicio() == servicio.getIdServicio() " + ioBeanPreviewNotification.getIdServicio() + " = " + servicio.getIdServicio());
            }
            if (null!=servicio && ioBeanPreviewNotification.getIdServicio() == servicio.getIdServicio()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subValidarConductorConServicio.Exception:[" + e.getMessage() + "]");
        }
        return false;
    }
    /**
     *Validacion de servicio en curso
     *
     * @param ioBeanMensajePush , mensaje tipo push
     * @return true si ya existe un servicio en curso
     * @return false , si no hay servicio en curso
     */
    private boolean subValidarConductorConServicio( BeanMensajePush ioBeanMensajePush ) {
        // Returns true only when a stored service exists with a different id. For example, stored
        // 10 and incoming 12 gives true and the push is dropped. Incoming 10 gives false and the
        // push is handled as an update.
        try {
            DaoMaestros ioDaoServicio = new DaoMaestros(this);
            BeanServicioOferta servicio = ioDaoServicio.fnAllServicio_ex1();
            BeanPreviewNotification ioBeanPreviewNotification = BeanMapper.fromJson(ioBeanMensajePush.getValue(), BeanPreviewNotification.class);
            if (null == servicio || ioBeanPreviewNotification.getIdServicio() == servicio.getIdServicio()) {
                return false;
            }
            // Reached only when the ids differ, so this returns true.
            return ioBeanPreviewNotification.getIdServicio() != servicio.getIdServicio();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subValidarConductorConServicio.Exception:[" + e.getMessage() + "]");
            return false;
        }
    }
     /**
     * Validacion de servicio en curso
     *
     * @return true si ya existe un servicio en curso
     * @return false , si no hay servicio en curso
     */
    private boolean subValidarConductorConServicio() {
        // Any stored service counts, whatever its id. A database error is logged and treated as no
        // service.
        try {
            DaoMaestros ioDaoServicio = new DaoMaestros(this);
            BeanServicioOferta servicio = ioDaoServicio.fnAllServicio_ex1();
            return null!=servicio;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subValidarConductorConServicio.Exception:[" + e.getMessage() + "]");
        }
        return false;
    }
    /**
     * @return true  si el conductor esta en fin de jornada u ocupado
     * @return false en cualquier otro estado
     */
    private boolean subValidarConductorEstadoInactivo() {
        // Reads the state from the database rather than from ApplicationClass. Only finJornada and
        // ocupadoJornada count as inactive.
        boolean lbEstadoJornada;
        DaoMaestros ioDaoConductor = new DaoMaestros(this);
        String lsEstadoConductor = ioDaoConductor.fnGetEstadoConductor();
        if (lsEstadoConductor.equals("finJornada") || lsEstadoConductor.equals("ocupadoJornada")) {
            lbEstadoJornada = true;
        }else {
            lbEstadoJornada = false;
        }
        return lbEstadoJornada;
    }
    /**
     * @param ioBeanMensajePush mensaje push
     * @return false si es una oferta y el conductor tiene un servicio en curso; no se genera notificacion
     * @return true en otro caso; se genera una notificacion
     */
    private boolean subValidarTipoMensajePush(BeanMensajePush ioBeanMensajePush) {
        // Only offers are suppressed, and only while the driver has a current-service id above 0.
        // Every other type always passes.
        boolean lbMostrarNotificacion = true;
        if (ioBeanMensajePush.getTipoMensaje() == 3
                && ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() > 0) {
            Log.e(getClass().getSimpleName(),"TIENE UN SERVICIO EN CURSO");
            lbMostrarNotificacion = false;
        }
        return lbMostrarNotificacion;
    }
    private boolean subValidarFlujoSolicitudYmodoServicio(BeanMensajePush beanMensajePush) {
        // Uses the offer flow only when the request-flow parameter is on and the preview's service
        // mode is 2. For example, mode 2 picks AlertMessageServiceIndriver, while mode 1 or 0
        // keeps the standard flow.
        if (!Parameters.parFlujoSolicitud(getApplicationContext())) return false;
        return modoServicio(beanMensajePush) != 0 && modoServicio(beanMensajePush) == 2;
    }
    /**
     * Parses the push value as a BeanPreviewNotification each time it is called, so the check
     * above parses it up to twice.
     */
    private int modoServicio(BeanMensajePush beanMensajePush) {
        BeanPreviewNotification preview = BeanMapper.fromJson(beanMensajePush.getValue(), BeanPreviewNotification.class);
        return preview.getModoServicio();
    }
    /**
     * Sends the raw push JSON and the update flag to the alert service chosen above.
     */
    private void subValidarParFlujoSolicitud(BeanMensajePush beanMensajePush, String psMensaje, boolean psAlertaActualizacion) {
        if (subValidarFlujoSolicitudYmodoServicio(beanMensajePush)) {
            subFlujoOferta(psMensaje, psAlertaActualizacion);
        } else {
            subFlujoEstandar(psMensaje, psAlertaActualizacion);
        }
    }
    /**
     * Iniciar Servicio de Flujo estandar
     * @param psMensaje      mensaje push
     * @param psAlertaActualizacion
     */
    private void subFlujoEstandar(String psMensaje, boolean psAlertaActualizacion) {
        // Starts AlertMessageService with ACTION_ADD_NEW_SERVICE. It carries the push under
        // key_Notification and whether it updates the stored service under
        // EXTRA_KEY_ACTUALIZACION.
        Intent loIntent = new Intent(this, AlertMessageService.class);
        loIntent.setAction(AlertMessageService.ACTION_ADD_NEW_SERVICE);
        loIntent.putExtra("key_Notification",psMensaje);
        loIntent.putExtra("EXTRA_KEY_ACTUALIZACION",psAlertaActualizacion);
        startService(loIntent);
    }
    /**
     * Iniciar Servicio de Flujo OFERTA
     * @param psMensaje      mensaje push
     * @param psAlertaActualizacion
     */
    private void subFlujoOferta(String psMensaje, boolean psAlertaActualizacion) {
        // Same extras as the standard flow, sent to AlertMessageServiceIndriver with its own
        // add-service action.
        Intent loIntent = new Intent(this, AlertMessageServiceIndriver.class);
        loIntent.setAction(AlertMessageServiceIndriver.ACTION_ADD_NEW_SERVICE_INDRIVER);
        loIntent.putExtra("key_Notification", psMensaje);
        loIntent.putExtra("EXTRA_KEY_ACTUALIZACION", psAlertaActualizacion);
        startService(loIntent);
    }
}
