/*
 * Turns push messages into local database writes and app state changes. subNCAccNotification
 * parses the JSON into a BeanMensajePush and dispatches on its tipoMensaje. Incoming messages,
 * services and offers are written through a fresh DaoMaestros built on the stored context;
 * cancellations update the record's state and delete its destinations; type 8 clears and stops
 * services; type 9 sets the workday state. Type 13 and unknown types set a flag, and the finally
 * block then reports an error message to the server through WSServiciosConductor.
 */
package com.fenlero.driver.controller;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver._push.util.UtilitarioPush;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Properties;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;

public class NotificationController {

    /**
     * Used for every DaoMaestros created here and for string resource lookups, for as long as the
     * controller lives.
     */
    private Context ioContext;

    public NotificationController(Context v_oContext) {
        ioContext = v_oContext;
    }

    /* Quita el servicio en curso del conductor. */
    private boolean subUpdServicioCursoConductor() {
        Log.i(getClass().getSimpleName(), "SQL <subUpdServicioCursoConductor>: INGRESO");

        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);

        // Writes Configuracion.SIN_SERVICIO_EN_CURSO as the driver's in-progress id and returns
        // the DAO's success flag.
        return loDaoMaestros.fnUpdIdSerEnCursoConductor(Configuracion.SIN_SERVICIO_EN_CURSO);
    }

    /**
     * Saves a service ("S") or an offer ("O") together with its destinations. It updates the
     * record when one already exists and inserts it otherwise, returning the DAO result. It
     * returns false for an offer matching the in-progress service, for any other mode, or for an
     * exception inside the try. Parsing and sorting run before the try, so their exceptions reach
     * the caller.
     */
    boolean subGuardarServicioUOferta(String jsonBeanServicioDet, String v_cServicioUOferta) {

        BeanServicioOferta loBeanServicioOferta = BeanMapper.fromJson(jsonBeanServicioDet, BeanServicioOferta.class);
        Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + jsonBeanServicioDet);
        List<BeanDestino> loBeanDestinoList = loBeanServicioOferta.getBeanDestinoList();
        // Sorts in place, with BeanDestino acting as its own comparator; the numbering below
        // follows this order.
        loBeanDestinoList = subOrderLsit(loBeanDestinoList);

        try {
        Log.i(getClass().getSimpleName(),"JSON beanServicioOferta :" + BeanMapper.toJson(loBeanServicioOferta));
            loBeanServicioOferta.setServicioUOferta(v_cServicioUOferta);
            switch (v_cServicioUOferta){
                case  "S":
                    DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
                    // The existence check uses only the id here, whereas the offer branch also
                    // passes the mode.
                    if (loDaoMaestros.fnIfExistServicioUOferta2(loBeanServicioOferta.getIdServicio()) > 0){
                        Log.i(getClass().getSimpleName(), " ENTRO 1");


                        // The stored destinations for this service are deleted first, so the whole
                        // sorted list can be written again from scratch.
                        loDaoMaestros.fnBorrarDestinos(loBeanServicioOferta.getIdServicio());
                        int i = 0;
                        for (BeanDestino ldDestino : loBeanDestinoList) {

                            //Marca los destinos ya procesados
                            i++;
                            // A destination whose id is below the service's current idDestino is
                            // marked processed. For example, with idDestino 12 and destinations
                            // 10, 12 and 15, the flags become 1, 0 and 0.
                            if (loBeanServicioOferta.getIdDestino() > ldDestino.getIdDestino()) {
                                ldDestino.setFlagProcesada(1);
                            } else {
                                ldDestino.setFlagProcesada(0);
                            }

                            // Numbering is by position after sorting and starts at 1, so three
                            // destinations get 1, 2 and 3.
                            ldDestino.setNumeroDestino(i);
                            loDaoMaestros.fnGrabarDestino(ldDestino);

                            // This runs once per destination with the same id; an empty
                            // destination list therefore leaves the in-progress service unchanged.
                            loDaoMaestros.fnUpdIdSerEnCursoConductor(loBeanServicioOferta.getIdServicio());
                        }
                        return loDaoMaestros.fnActualizarServicioUOferta(loBeanServicioOferta);
                    }else{
                        Log.i(getClass().getSimpleName(), " ENTRO 2");
                        int i = 0;
                        for (BeanDestino ldDestino : loBeanDestinoList) {

                            i++;
                            // A newly inserted service starts with every destination pending.
                            ldDestino.setFlagProcesada(0);
                            ldDestino.setNumeroDestino(i);
                            loDaoMaestros.fnGrabarDestino(ldDestino);

                            loDaoMaestros.fnUpdIdSerEnCursoConductor(loBeanServicioOferta.getIdServicio());
                        }
                        return loDaoMaestros.fnGrabarServicioUOferta(loBeanServicioOferta);
                    }


                // No break is needed before this case, because every path in case "S" returns.
                case "O":
                    // Si la oferta corresponde al servicio en curso, se ignora
                    loDaoMaestros = new DaoMaestros(ioContext);

                    // An offer for the service already in progress is dropped before anything is
                    // written.
                    if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() == loBeanServicioOferta.getIdServicio()) {
                        return false;
                    }

                    // Unlike services, offer destinations get no processed flag here and never
                    // change the in-progress service.
                    if(loDaoMaestros.fnIfExistServicioUOferta(v_cServicioUOferta, loBeanServicioOferta.getIdServicio()) > 0) {

                        loDaoMaestros.fnBorrarDestinos(loBeanServicioOferta.getIdServicio());
                        int i = 0;
                        for (BeanDestino ldDestino : loBeanDestinoList) {
                            i++;
                            ldDestino.setNumeroDestino(i);
                            loDaoMaestros.fnGrabarDestino(ldDestino);
                        }
                      return loDaoMaestros.fnActualizarServicioUOferta(loBeanServicioOferta);
                    } else {
                        int i = 0;
                        for(BeanDestino ldDestino : loBeanDestinoList) {
                            i++;
                            ldDestino.setNumeroDestino(i);
                            loDaoMaestros.fnGrabarDestino(ldDestino);
                        }
                        return loDaoMaestros.fnGrabarServicioUOferta(loBeanServicioOferta);
                    }

                // An unknown mode is only logged and falls through to return false.
                default:
                    Log.e(getClass().getSimpleName(), "Error SERVICIOUOFERTA_OFERTA <subGuardarServicioUOferta>: El campo servicioUOferta es diferente de S u O");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error SQL <subGuardarServicioUOferta>: " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the same list instance it was given, now sorted.
     */
    private List<BeanDestino> subOrderLsit(List<BeanDestino> v_cLista) {
        Collections.sort(v_cLista, new BeanDestino());
        return v_cLista;
    }

    /* Inserts the Massage into Database. */
    private boolean subGuardarMensajeEntrante(String jsonBeanMensajeEntrante) {
        BeanMensajeEntrante loBeanMensajeEntrante = BeanMapper.fromJson(jsonBeanMensajeEntrante, BeanMensajeEntrante.class);

        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);
        boolean loFlagGrabar = loDaoMaestros.fnGrabarMensajeEntrante(loBeanMensajeEntrante);
        return loFlagGrabar;
    }

    /**
     * Sets the record's state to 7 with mode "S", then deletes its destinations. It returns false
     * if the state update fails. If the record is the driver's in-progress service, it returns the
     * result of clearing that id; otherwise it returns true.
     */
    private boolean subActualizarEstadoServicioUOferta(int v_nIdServicioUOferta) {
        Log.i(getClass().getSimpleName(), "SQL <subActualizarEstadoServicioUOferta>:  INGRESO");

        // Actualizar estado del servicio
        DaoMaestros loDaoMaestros = new DaoMaestros(ioContext);

        // Actualizamos el estado del servicioUOferta a cancelado
        boolean lfActualizarServicioUOferta = loDaoMaestros.fnActualizarEstadoServicioUOferta(v_nIdServicioUOferta, 7, "S");

        if (lfActualizarServicioUOferta) {
            loDaoMaestros.fnBorrarDestinos(v_nIdServicioUOferta);
            if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() == v_nIdServicioUOferta) {
                return subUpdServicioCursoConductor();
            }
        } else {
            return false;
        }

        return true;
    }

    /* Manda notificación de que hubo un error en la recepción del mensaje */
    private void subHttpEnviarMensajeError() {
        try {
            BeanMensajeEntrante loBeanMensajeEntrante = new BeanMensajeEntrante();
            loBeanMensajeEntrante.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());

            String lcCadena = ioContext.getString(R.string.mp_srv_recibir_mensaje_error) + ApplicationClass.getInstance().getCurrentConductor().getIdConductor();

            loBeanMensajeEntrante.setCuerpoMensaje(lcCadena);

            loBeanMensajeEntrante.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            loBeanMensajeEntrante.setTipoMensaje(3);

            /* Objeto Convertido a Json*/
            String beanMensajeJson = BeanMapper.toJson(loBeanMensajeEntrante);
            Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);

            // Capa de Acceso de HTTP
            WSServiciosConductor loWSServiciosConductor = new WSServiciosConductor(ioContext, 1,
                    ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            loWSServiciosConductor.subEnviarMensaje(beanMensajeJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception e) {
            Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + e.getMessage());
        }
    }

    /**
     * Handles one push message. topic is compared with the params.properties group value to filter
     * type 1 messages while the driver is not working. Every exception is caught and logged, so
     * callers never see one.
     */
    public void subNCAccNotification(int v_cIdNotification, String v_cJsonMensajePush, String topic) {
        // Set only in case 13 and in the default case; the finally block reads it to decide
        // whether to send the error report.
        boolean lfEjecuto = false;   //Bandera para envío de error push
        try {
            Log.i(getClass().getSimpleName(), "subAccNotification----------------------------------");
            Log.i(getClass().getSimpleName(), "subAccNotification->idNotification: " + v_cIdNotification);
            Log.i(getClass().getSimpleName(), "subAccNotification->jsonMensajePush: " + v_cJsonMensajePush);
            Log.i(getClass().getSimpleName(), "subAccNotification->topic: " + topic);
            Log.i(getClass().getSimpleName(), "subAccNotification----------------------------------");

            // A missing current driver throws here. The exception is caught below, and since the
            // flag is still false, no report is sent.
            Log.i(getClass().getSimpleName(), "BOOLEAN flagEnTurno :" + ApplicationClass.getInstance().getCurrentConductor().isEnTurno());

            BeanMensajePush loBeanMensajePush = BeanMapper.fromJson(v_cJsonMensajePush, BeanMensajePush.class);

            System.out.println("tipo mensaje: " + loBeanMensajePush.getTipoMensaje());

            switch (loBeanMensajePush.getTipoMensaje()) {
                case 1:
                    Properties properties = UtilitarioPush.readProperties(ioContext.getApplicationContext(), "params.properties");
                    String propertyGrupo1 = UtilitarioPush.fnGetPropertyGrupo1(properties, ApplicationClass.getContext());
                    Log.i(getClass().getSimpleName(), "INFO :" + topic);
                    Log.i(getClass().getSimpleName(), "INFO params.getProperty :" + propertyGrupo1);

                    boolean estado = false;
                    String estadoActual = ApplicationClass.getInstance().getEstadoConductor();
                    // For type 1, the driver counts as not working when the state is
                    // "ocupadoJornada" or "finJornada".
                    if (estadoActual.equals("ocupadoJornada") ||
                            estadoActual.equals("finJornada")) {
                        estado = true;
                    }

                    Log.i(getClass().getSimpleName(), "IClient.isTaxiDirecto = " + Client.isTaxiDirecto(ApplicationClass.getContext()));
                    // For isTaxiDirecto, only "finJornada" counts as not working.
                    if (Client.isTaxiDirecto(ApplicationClass.getContext()))
                        estado = estadoActual.equals("finJornada");

                    Log.i(getClass().getSimpleName(), "IClient.isTaxiDirecto estado = " + estado);

                    // A message is dropped only when both conditions hold. For example, in state
                    // "ocupadoJornada" with a topic equal to the group value, it is dropped
                    // normally, but saved when isTaxiDirecto is true.
                    if (estado && topic.equals(propertyGrupo1)) {
                        Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");
                        return;
                    }

                    if (!subGuardarMensajeEntrante(loBeanMensajePush.getValue())) {
                        // TODO: revisar este caso
                        return;
                    }
                    break;
                case 2:
                    if (subGuardarServicioUOferta(loBeanMensajePush.getValue(), "S"))
                        break;

                    return;
                case 3:
                    Properties properties2 = UtilitarioPush.readProperties(ioContext.getApplicationContext(), "params.properties");
                    String propertyGrupo2 = UtilitarioPush.fnGetPropertyGrupo1(properties2, ioContext);

                    Log.i(getClass().getSimpleName(), "INFO OFERTA :" + topic);
                    Log.i(getClass().getSimpleName(), "INFO OFERTA params.getProperty :" + propertyGrupo2);

                    // Offers are rejected whenever the driver is busy or at the end of the
                    // workday, whatever the topic, and also whenever an in-progress id is above
                    // zero.
                    estadoActual = ApplicationClass.getInstance().getEstadoConductor();
                    if (estadoActual.equals("ocupadoJornada") ||
                            estadoActual.equals("finJornada")) {
                        Log.v(getClass().getSimpleName(), "NO HA INICIADO JORNADA");

                        return;
                    } else {

                        //Verifica que el idServicioEnCurso no sea mayor que cero para guardar la oferta
                        if (ApplicationClass.getInstance().getCurrentConductor().getIdServicioEnCurso() > 0) {
                            Log.e(getClass().getSimpleName(), "ES CERO");
                            return;
                        }
                    }
                    if (!subGuardarServicioUOferta(loBeanMensajePush.getValue(), "O")) {
                        Log.e(getClass().getSimpleName(), "NO GUARDO OFERTA");
                        return;
                    }
                    break;
                case 4:
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_SERVICIO_CANCELADO");

                    // The value is the bare id. A non-numeric value throws NumberFormatException,
                    // which is caught and logged below, with no report sent.
                    int lIdServiciUOferta = Integer.parseInt(loBeanMensajePush.getValue());

                    if (!subActualizarEstadoServicioUOferta(lIdServiciUOferta)) {
                        return;
                    }
                    break;
                case 7:
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_VISA_PAGADO");
                    break;
                case 8:
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_RETIRO_CONDUCTOR");
                    // Clears and stops services with the flag set to true, then returns without
                    // any further handling.
                    Util.subBorrarYDetenerServiciosWhitFlag(ioContext, true);
                    return;
                case 9:
                    Log.v("SrvRecibirMensaje", "TipoPush.PUSH_TIPO_INICIO_FIN_JORNADA");
                    BeanComando beanInicioJornada = BeanMapper.fromJson(loBeanMensajePush.getValue(), BeanComando.class);
                    Log.i(getClass().getSimpleName(), "JSON jsonBeanServicioDet :" + loBeanMensajePush.getValue());
                    // Command 2 starts the workday; command 3 and any other id end it.
                    switch (beanInicioJornada.getIdComando()) {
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
                    switch (beanInicioJornada.getEstado()) {
                        case 1:
                        case 3:
                            break;
                        default:
                            return;
                    }
                    break;
                case 13:
                    // Type 13 is handled like an unknown type: only the flag is set, so the
                    // finally block sends the error report.
                    lfEjecuto = true;
                    break;
                default:
                    // Tipo de mensaje no definido: se informa del error a la central.
                    lfEjecuto = true;
                    Log.e(getClass().getSimpleName(), ioContext.getString(R.string.log_id_tipo_mensaje_no_definido));
                    break;
            }
        } catch (Exception loException) {
            loException.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR EXCEPTION: [" + loException.getMessage() + "]");
        } finally {
            // Also runs after an exception, but only if the flag was set before the exception was
            // thrown.
            if (lfEjecuto) {
                subHttpEnviarMensajeError();
                Log.e(getClass().getSimpleName(), ioContext.getString(R.string.log_id_tipo_mensaje_no_definido));
            }
        }
    }
}
