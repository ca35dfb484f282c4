/*
 * Wraps the driver backend's SOAP operations so each can be run through the connection framework
 * of SOAPWebService. Each private fnCall helper names one SOAP operation, attaches its string
 * arguments as String properties and returns the raw reply text. Each public sub method passes a
 * callback to subInitializeHttpConexion with three working steps. The pre-connect step warns by
 * toast when the phone reports no signal. The connect step runs the matching helper, turns the
 * reply into a result bean (or builds an error bean) and stores it on the HttpConexion. The
 * post-connect step copies that bean's result id and text onto the same connection, which is the
 * only state the steps share.
 */
package com.fenlero.driver.http;

import android.content.Context;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDescMaestConduc;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanInfoApp;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.bean.BeanTipoPagoPorEmpresa;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.conection.HttpConexion;
import pe.com.selnelia.conection.SOAPWebService;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.device.SDPhone;
import pe.com.selnelia.view.SDToast;

/**
 * Uses members inherited from SOAPWebService: ioContext supplies resource strings and the toast
 * context, URL is only logged in this class, and fnConsumeHTTPSOAPPrimitive and
 * subInitializeHttpConexion do the request and connection work.
 */
public class WSServiciosConductor extends SOAPWebService {

    /**
     * Hands the context and the webService selector straight to SOAPWebService. Construction
     * itself can throw NexSOAPWebServiceException, so a caller has to handle that before any sub
     * method can be used.
     */
    public WSServiciosConductor(Context poContext, int webService) throws NexSOAPWebServiceException {
        super(poContext, webService);
    }

    /**
     * Same as the two-argument form, plus useIPServerBackup, which is forwarded unchanged to the
     * SOAPWebService constructor.
     */
    public WSServiciosConductor(Context poContext, int webService, boolean useIPServerBackup) throws NexSOAPWebServiceException {
        super(poContext, webService, useIPServerBackup);
    }

    /**
     * Hook for the base class: an address given to setURL passes through Util.validarUrlInstancia,
     * and whatever that returns is the address used. It receives the application-wide context from
     * ApplicationClass rather than ioContext, so it does not depend on the context this instance
     * was built with.
     */
    @Override
    public String setURL(String url) {
        return Util.validarUrlInstancia(ApplicationClass.getContext(), url);
    }

    /**
     * Pattern shared by every fnCall helper: log the endpoint and the argument, call one SOAP
     * operation by its string name with an anonymous property builder, and return the reply as
     * text. The server only sees the operation string and the property names; the Java method and
     * parameter names never reach it. Nothing is caught here, so any failure rises into the
     * calling subConnect, which turns it into an error bean.
     */
    private String fnCallWMActualizarDestino(final String wpBeanDestino) throws NexSOAPWebServiceException {
        Log.v("WMActualizarDestino", "URL WS: " + URL);
        Log.v("WMActualizarDestino", "WM = fnCallWMActualizarDestino [wpBeanDestino = " + wpBeanDestino + "]");
        // fnConsumeHTTPSOAPPrimitive calls addProperties to fill the request, and toString on its
        // return value yields the raw reply that subConnect parses as JSON. A failure in either
        // step, including toString on a null return, arrives in subConnect as an exception.
        return fnConsumeHTTPSOAPPrimitive("wmActualizarDestino", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // The whole destination payload travels as one String-typed property named
                // wpBeanDestino; fnCallWMGuardarNuevoDestino sends a property with the same name
                // to a different operation.
                addProperty("wpBeanDestino", wpBeanDestino, String.class);
            }
        }).toString();
    }

    /**
     * Sends the state-change payload to wmActualizarEstado; subActualizarEstado reads the reply as
     * a BeanServicio.
     */
    private String fnCallWMActualizarEstado(final String wpBeanServActEstado) throws NexSOAPWebServiceException {
        Log.v("WMActualizarEstado", "URL WS: " + URL);
        Log.v("WMActualizarEstado", "WM = fnCallWMActualizarEstado [wpBeanServActEstado = " + wpBeanServActEstado + "]");
        return fnConsumeHTTPSOAPPrimitive("wmActualizarEstado", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanServActEstado", wpBeanServActEstado, String.class);
            }
        }).toString();
    }

    /**
     * Sends the service-detail string to wmActualizarTipoPago; subActualizarTipoPago reads the
     * reply as a BeanTipoPago, not as a service bean.
     */
    private String fnCallWMActualizarTipoPago(final String wpDetBeanServicio) throws NexSOAPWebServiceException {
        Log.v("WMActualizarTipoPago", "URL WS: " + URL);
        Log.v("WMActualizarTipoPago", "WM = fnCallWMActualizarTipoPago [wpDetBeanServicio = " + wpDetBeanServicio + "]");
        return fnConsumeHTTPSOAPPrimitive("wmActualizarTipoPago", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanServicio", wpDetBeanServicio, String.class);
            }
        }).toString();
    }

    /**
     * Backs subAsignarServicio; the single property wpDetBeanServ carries the whole request
     * string, and the reply is read as a BeanServicio.
     */
    private String fnCallWMAsignarServicio(final String wpDetBeanServ) throws NexSOAPWebServiceException {
        Log.v("WMAsignarServicio", "URL WS: " + URL);
        Log.v("WMAsignarServicio", "WM = fnCallWMAsignarServicio [wpDetBeanServ = " + wpDetBeanServ + "]");
        return fnConsumeHTTPSOAPPrimitive("wmAsignarServicio", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpDetBeanServ", wpDetBeanServ, String.class);
            }
        }).toString();
    }

    /**
     * Unlike the other helpers, this one does not send a single serialized bean. The driver id,
     * the app version and wpOneSignalID go out as three separate String properties, added in that
     * order.
     */
    private String fnCallWMDescMaestConductor(final String wpidConductor, final String wpVersionApp, final String wpOneSignalID) throws NexSOAPWebServiceException {
        Log.v("wmDescMaestConductor", "URL WS: " + URL);
        Log.v("wmDescMaestConductor", "WM wmDescMaestConductor = fnCallWMDescMaestConductor wpIdConductor: " + wpidConductor + " wpVersionApp:" + wpVersionApp + " wpOneSignalID:" + wpOneSignalID);
        return fnConsumeHTTPSOAPPrimitive("wmDescMaestConductor", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // Property names are matched as written: this operation receives wpIdConductor
                // with a capital I, while wmListarServPreAsig receives wpidConductor in lower
                // case. Each spelling belongs to its own operation, so a rename on one side does
                // not carry over to the other.
                addProperty("wpIdConductor", wpidConductor, String.class);
                addProperty("wpVersionApp", wpVersionApp, String.class);
                addProperty("wpOneSignalID", wpOneSignalID, String.class);
            }
        }).toString();
    }

    /**
     * Backs subEnviarMensaje. wmResponderMensaje is sent the same property name, wpBeanMensaje, so
     * the two requests differ only in the operation string.
     */
    private String fnCallWMEnviarMensaje(final String wpBeanMensaje) throws NexSOAPWebServiceException {
        Log.v("WMEnviarMensaje", "URL WS: " + URL);
        Log.v("WMEnviarMensaje", "WM = fnCallWMEnviarMensaje [wpBeanMensaje = " + wpBeanMensaje + "]");
        return fnConsumeHTTPSOAPPrimitive("wmEnviarMensaje", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanMensaje", wpBeanMensaje, String.class);
            }
        }).toString();
    }

    /**
     * Builds the same request shape as fnCallWMActualizarDestino but targets
     * wmGuardarNuevoDestino; subGuardarNuevoDestino reads the reply as a BeanDestino.
     */
    private String fnCallWMGuardarNuevoDestino(final String wpBeanDestino) throws NexSOAPWebServiceException {
        Log.v("WMGuardarNuevoDestino", "URL WS: " + URL);
        Log.v("WMGuardarNuevoDestino", "WM = fnCallWMGuardarNuevoDestino [wpBeanDestino = " + wpBeanDestino + "]");
        return fnConsumeHTTPSOAPPrimitive("wmGuardarNuevoDestino", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanDestino", wpBeanDestino, String.class);
            }
        }).toString();
    }

    /**
     * Sends only the driver id to wmListarServPreAsig; the reply is parsed as a BeanServicio by
     * subListarServPreAsig.
     */
    private String fnCallWMListarServPreAsig(final String wpidConductor) throws NexSOAPWebServiceException {
        Log.v("WMListarServPreAsig", "URL WS: " + URL);
        Log.v("WMListarServPreAsig", "WM = fnCallWMListarServPreAsig [wpidConductor = " + wpidConductor + "]");
        return fnConsumeHTTPSOAPPrimitive("wmListarServPreAsig", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpidConductor", wpidConductor, String.class);
            }
        }).toString();
    }

    /**
     * Backs subObtenerDatosConductor. Its request shape (property wpBeanConductor) and reply type
     * (BeanConductor) match fnCallWMValidarConductor; only the operation string differs.
     */
    private String fnCallWMObtenerDatosConductor(final String wpBeanConductor) throws NexSOAPWebServiceException {
        Log.v("WMObtenerDatosConductor", "URL WS: " + URL);
        Log.v("WMObtenerDatosConductor", "WM = fnCallWMObtenerDatosConductor [wpBeanConductor = " + wpBeanConductor + "]");
        return fnConsumeHTTPSOAPPrimitive("wmObtenerDatosConductor", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanConductor", wpBeanConductor, String.class);
            }
        }).toString();
    }

    /**
     * The operation string decides what the server runs, and here it is wmGetParameters, not an
     * operation named after the method. subObtenerIp parses the reply as a BeanGeneric.
     */
    private String fnCallWMObtenerIp(final String wpBeanGeneric) throws NexSOAPWebServiceException {
        Log.v("WMObtenerIp", "URL WS: " + URL);
        Log.v("WMObtenerIp", "WM = fnCallWMObtenerIp [wpBeanGeneric = " + wpBeanGeneric + "]");
        return fnConsumeHTTPSOAPPrimitive("wmGetParameters", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanGeneric", wpBeanGeneric, String.class);
            }
        }).toString();
    }

    /**
     * Backs subRegistrarComando. wmVerComandoActual is sent the same wpBeanComando property, and
     * both replies are read as BeanComando.
     */
    private String fnCallWMRegistrarComando(final String wpBeanComando) throws NexSOAPWebServiceException {
        Log.v("WMRegistrarComando", "URL WS: " + URL);
        Log.v("WMRegistrarComando", "WM = fnCallWMRegistrarComando [wpBeanComando = " + wpBeanComando + "]");
        return fnConsumeHTTPSOAPPrimitive("wmRegistrarComando", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanComando", wpBeanComando, String.class);
            }
        }).toString();
    }

    /**
     * Backs subResponderMensaje; the reply is read as BeanMensajeEntrante, the same type used for
     * wmEnviarMensaje.
     */
    private String fnCallWMResponderMensaje(final String wpBeanMensaje) throws NexSOAPWebServiceException {
        Log.v("WMResponderMensaje", "URL WS: " + URL);
        Log.v("WMResponderMensaje", "WM = fnCallWMResponderMensaje [wpBeanMensaje = " + wpBeanMensaje + "]");
        return fnConsumeHTTPSOAPPrimitive("wmResponderMensaje", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanMensaje", wpBeanMensaje, String.class);
            }
        }).toString();
    }

    /**
     * Backs subValidarConductor, which parses the reply as a BeanConductor.
     */
    private String fnCallWMValidarConductor(final String wpBeanConductor) throws NexSOAPWebServiceException {
        Log.v("WMValidarConductor", "URL WS: " + URL);
        Log.v("WMValidarConductor", "WM = fnCallWMValidarConductor [wpBeanConductor = " + wpBeanConductor + "]");
        return fnConsumeHTTPSOAPPrimitive("wmValidarConductor", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanConductor", wpBeanConductor, String.class);
            }
        }).toString();
    }

    /**
     * Backs subVerComandoActual, which parses the reply as a BeanComando.
     */
    private String fnCallWMVerComandoActual(final String wpBeanComando) throws NexSOAPWebServiceException {
        Log.v("WMVerComandoActual", "URL WS: " + URL);
        Log.v("WMVerComandoActual", "WM = fnCallWMVerComandoActual [wpBeanComando = " + wpBeanComando + "]");
        return fnConsumeHTTPSOAPPrimitive("wmVerComandoActual", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanComando", wpBeanComando, String.class);
            }
        }).toString();
    }

    /**
     * Backs subVerificarEstadoServicio, which parses the reply as a BeanVerificarTerminoServicio.
     */
    private String fnCallWMVerificarEstadoServicio(final String wpBeanVerifEstadoServ) throws NexSOAPWebServiceException {
        // The log tag is exactly 23 characters, the longest tag length older Android releases
        // accept in Log.isLoggable checks. The tag in fnCallwmObtenerTiposPagoPorEmpresa is cut to
        // the same length.
        Log.v("WMVerificarEstadoServic", "URL WS: " + URL);
        Log.v("WMVerificarEstadoServic", "WM = fnCallWMVerificarEstadoServicio [wpBeanVerifEstadoServ = " + wpBeanVerifEstadoServ + "]");
        return fnConsumeHTTPSOAPPrimitive("wmVerificarEstadoServicio", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                // The server sees the property name wpBeanVerificarPago, which differs from the
                // Java parameter name; only this string reaches the request.
                addProperty("wpBeanVerificarPago", wpBeanVerifEstadoServ, String.class);
            }
        }).toString();
    }

    /**
     * Backs subObtenerTipoPagoPoEmpresa, which parses the reply as a BeanTipoPagoPorEmpresa.
     */
    private String fnCallwmObtenerTiposPagoPorEmpresa(final String wpBeanTipoPagoPorEmpresa) throws NexSOAPWebServiceException {
        Log.v("WMObtenerTiposPagoPorEm", "URL WS: " + URL);
        Log.v("WMObtenerTiposPagoPorEm", "WM = fnCallwmObtenerTiposPagoPorEmpresa [wpBeanTipoPagoPorEmpresa = " + wpBeanTipoPagoPorEmpresa + "]");
        return fnConsumeHTTPSOAPPrimitive("wmObtenerTiposPagoPorEmpresa", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanTipoPagoPorEmpresa", wpBeanTipoPagoPorEmpresa, String.class);
            }
        }).toString();
    }

    /**
     * Backs subObtenerVersionApp, which parses the reply as a BeanInfoApp.
     */
    private String fnCallwmObtenerVersionApp(final String wpBeanInfoApp) throws NexSOAPWebServiceException {
        Log.v("WMObtenerVersionApp", "URL WS: " + URL);
        Log.v("WMObtenerVersionApp", "WM = fnCallwmObtenerVersionApp [wpBeanInfoApp = " + wpBeanInfoApp + "]");
        return fnConsumeHTTPSOAPPrimitive("wmObtenerVersionApp", new NexSOAPWebServiceProperty() {
            @Override
            public void addProperties() {
                addProperty("wpBeanInfoApp", wpBeanInfoApp, String.class);
            }
        }).toString();
    }

    /**
     * Updates a destination through wmActualizarDestino. This is the only public method that
     * passes a progress flag to subInitializeHttpConexion; every other one uses the overload
     * without it. Nothing is returned: the outcome is left on the HttpConexion as a BeanDestino
     * together with its result id and text.
     */
    public void subActualizarDestino(final String poBeanDestino, ConfiguracionLib.EnumTypeActivity poTipActividad, boolean progress) throws NexSOAPWebServiceException {

        // Passes the connecting text taken from ioContext, the activity type (unchanged) and the
        // callback that supplies the request steps. poBeanDestino is final so the anonymous
        // callback can capture it.
        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            // Left empty, so this hook does no work. The result reaches the connection only
            // through the object set in subConnect and the id and message set in subPostConnect.
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                // Fixed debug marker, logged at the start of the connect step.
                Log.v("TMA", "1");
                // Starts as the empty string so the finally block can tell a reply from no reply.
                // It stays empty when the call throws, and also when the server returns empty
                // text.
                String wsResponse = "";
                // Fallback result. The finally block stores it unchanged when no reply text
                // arrived, so the error path still leaves a bean on the connection.
                BeanDestino beanDestinoResponse = new BeanDestino();
                try {
                    wsResponse = fnCallWMActualizarDestino(poBeanDestino);
                     Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    // The failure is classed by whether the exception carries a message. One built
                    // without a message gets ERROR_NOMSG; any other gets ERROR_SERVER. In this
                    // method both branches show the same retry text, so only the id tells them
                    // apart.
                    if (e.getMessage() == null) {
                        beanDestinoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDestinoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDestinoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanDestinoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    }
                } finally {
                    // Runs after success and after the catch alike. A non-empty reply replaces the
                    // fallback with the parsed BeanDestino, so the server's own result id and text
                    // win over anything set locally. An empty reply keeps the error bean or the
                    // fresh one. If fromJson throws, the exception leaves subConnect before the
                    // response object is set.
                    if (!wsResponse.isEmpty())
                       beanDestinoResponse = BeanMapper.fromJson(wsResponse, BeanDestino.class);
                    poHttpConexion.setHttpResponseObject(beanDestinoResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                // Reads back the object stored by subConnect. The null check skips setting the id
                // and message when nothing, or a null parse result, was stored.
                if (poHttpConexion.getHttpResponseObject() != null) {
                    // The cast has to match the class created and parsed in subConnect; changing
                    // one without the other produces a ClassCastException here.
                    BeanDestino handlerBean = (BeanDestino) poHttpConexion.getHttpResponseObject();
                    // Looks idResultado up through EnumServerResponse.get and attaches the
                    // resulting value, together with the result text, to the connection. On the
                    // error path that id came from ERROR_NOMSG.getValue() or
                    // ERROR_SERVER.getValue().
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(handlerBean.getIdResultado()), handlerBean.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                // Only warns. When fnVerSignal reports no signal a custom toast is shown, but
                // nothing here stops the connect step from running.
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        }, progress);
    }

    /**
     * Sends a service state change through wmActualizarEstado and leaves a BeanServicio on the
     * connection. beanServActEstadoJson is final so the anonymous callback can capture it.
     */
    public void subActualizarEstado(final String beanServActEstadoJson, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanServicio beanServicioResponse = new BeanServicio();
                try {
                    wsResponse = fnCallWMActualizarEstado(beanServActEstadoJson);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    // As in subActualizarDestino, both failure kinds show the generic retry text;
                    // only the id records whether the exception had a message.
                    if (e.getMessage() == null) {
                        beanServicioResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicioResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicioResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicioResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    }
                } finally {
                    // A non-empty reply takes precedence over local error state: the parsed
                    // BeanServicio replaces the fallback object rather than being merged into it.
                    if (!wsResponse.isEmpty())
                       beanServicioResponse = BeanMapper.fromJson(wsResponse, BeanServicio.class);
                    poHttpConexion.setHttpResponseObject(beanServicioResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    // Cast to BeanServicio, the type both built and parsed in subConnect.
                    BeanServicio handlerBean = (BeanServicio) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(handlerBean.getIdResultado()), handlerBean.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Changes the payment type of a service through wmActualizarTipoPago; the outcome on the
     * connection is a BeanTipoPago.
     */
    public void subActualizarTipoPago(final String poDetBeanServicio, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanTipoPago beanTipoPagoResponse = new BeanTipoPago();
                try {
                    wsResponse = fnCallWMActualizarTipoPago(poDetBeanServicio);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    // Unlike the destination and state calls, a failure that has a message exposes
                    // that message as the result text. Example: an exception with message
                    // "timeout" yields the ERROR_SERVER id and resultado "timeout". Because
                    // wsResponse is still empty, the finally block stores exactly that bean, and
                    // subPostConnect forwards "timeout" to the connection.
                    if (e.getMessage() == null) {
                        beanTipoPagoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanTipoPagoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanTipoPagoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanTipoPagoResponse.setResultado(e.getMessage());
                    }
                } finally {
                    // Parsed reply and fallback are both BeanTipoPago, which the cast in
                    // subPostConnect requires.
                    if (!wsResponse.isEmpty())
                        beanTipoPagoResponse = BeanMapper.fromJson(wsResponse, BeanTipoPago.class);
                    poHttpConexion.setHttpResponseObject(beanTipoPagoResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanTipoPago beanTipoPago = (BeanTipoPago) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanTipoPago.getIdResultado()), beanTipoPago.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Assigns a service through wmAsignarServicio. A failure that has a message is reported with
     * the mp_ofertas_mssg_error_defecto string, not the exception text.
     */
    public void subAsignarServicio(final String poDetBeanServ, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanServicio beanServicioResponse = new BeanServicio();
                try {
                    wsResponse = fnCallWMAsignarServicio(poDetBeanServ);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanServicioResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicioResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicioResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicioResponse.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    // The parsed reply and the fallback share the BeanServicio type, so
                    // subPostConnect can cast whichever one was stored.
                    if (!wsResponse.isEmpty())
                        beanServicioResponse = BeanMapper.fromJson(wsResponse, BeanServicio.class);
                    poHttpConexion.setHttpResponseObject(beanServicioResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanServicio handlerBean = (BeanServicio) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(handlerBean.getIdResultado()), handlerBean.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Downloads driver master data through wmDescMaestConductor, sending the driver id, the app
     * version and wpOneSignalID as separate values. The outcome on the connection is a
     * BeanDescMaestConduc.
     */
    public void subDescMaestConduc(final String poIdConductor, final String poVersionApp, final String poOneSignalID, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanDescMaestConduc beanDescMaestConducResponse = new BeanDescMaestConduc();
                // setDefaults is applied to the fallback before the call, so an error result still
                // carries whatever defaults the bean defines.
                beanDescMaestConducResponse.setDefaults();
                try {
                    wsResponse = fnCallWMDescMaestConductor(poIdConductor, poVersionApp, poOneSignalID);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanDescMaestConducResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDescMaestConducResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDescMaestConducResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        // A failure that has a message passes that message through as the result
                        // text.
                        beanDescMaestConducResponse.setResultado(e.getMessage());
                    }
                } finally {
                    // Parsing creates a new object, so setDefaults runs again on the parsed
                    // instance. Without this second call the defaults would exist only on the
                    // discarded fallback. No other handler in this class reapplies a step after
                    // fromJson.
                    if (!wsResponse.isEmpty()) {
                        beanDescMaestConducResponse = BeanMapper.fromJson(wsResponse, BeanDescMaestConduc.class);
                        beanDescMaestConducResponse.setDefaults();
                    }
                    poHttpConexion.setHttpResponseObject(beanDescMaestConducResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanDescMaestConduc descMaestConduc = (BeanDescMaestConduc) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(descMaestConduc.getIdResultado()), descMaestConduc.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Sends a message through wmEnviarMensaje; both success and failure end as a
     * BeanMensajeEntrante on the connection.
     */
    public void subEnviarMensaje(final String poBeanMensaje, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanMensajeEntrante beanMensajeResponse = new BeanMensajeEntrante();
                try {
                    wsResponse = fnCallWMEnviarMensaje(poBeanMensaje);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanMensajeResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanMensajeResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanMensajeResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        // A failure that has a message is shown with
                        // mp_ofertas_mssg_error_defecto. The exception text is neither stored nor
                        // logged on this path.
                        beanMensajeResponse.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        beanMensajeResponse = BeanMapper.fromJson(wsResponse, BeanMensajeEntrante.class);
                    poHttpConexion.setHttpResponseObject(beanMensajeResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanMensajeEntrante beanMensajeEntrante = (BeanMensajeEntrante) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanMensajeEntrante.getIdResultado()), beanMensajeEntrante.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Saves a new destination through wmGuardarNuevoDestino. Request and result types match
     * subActualizarDestino, but this method uses the overload without a progress flag and reports
     * the exception text on failure.
     */
    public void subGuardarNuevoDestino(final String poBeanDestino, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanDestino beanDestinoResponse = new BeanDestino();
                try {
                    wsResponse = fnCallWMGuardarNuevoDestino(poBeanDestino);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanDestinoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanDestinoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanDestinoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        // The exception message becomes the visible result text for failures that
                        // carry one.
                        beanDestinoResponse.setResultado(e.getMessage());
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        beanDestinoResponse = BeanMapper.fromJson(wsResponse, BeanDestino.class);
                    poHttpConexion.setHttpResponseObject(beanDestinoResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    // Cast to BeanDestino, matching both the fallback and the parse target above.
                    BeanDestino beanDestino = (BeanDestino) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanDestino.getIdResultado()), beanDestino.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Lists the services pre-assigned to a driver through wmListarServPreAsig, given only the
     * driver id. The result, or an error, is a BeanServicio.
     */
    public void subListarServPreAsig(final String poIdConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanServicio beanServicioResponse = new BeanServicio();
                try {
                    wsResponse = fnCallWMListarServPreAsig(poIdConductor);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanServicioResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanServicioResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanServicioResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanServicioResponse.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    // When the call returns empty text without throwing, the stored bean is the
                    // freshly constructed one with no result id set in this class. subPostConnect
                    // then looks up whatever id the constructor left.
                    if (!wsResponse.isEmpty())
                        beanServicioResponse = BeanMapper.fromJson(wsResponse, BeanServicio.class);
                    poHttpConexion.setHttpResponseObject(beanServicioResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanServicio beanServicio = (BeanServicio) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanServicio.getIdResultado()), beanServicio.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Fetches driver data through wmObtenerDatosConductor and stores a BeanConductor. On failure
     * the result text is the exception message when there is one.
     */
    public void subObtenerDatosConductor(final String poBeanConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanConductor beanConductorResponse = new BeanConductor();
                try {
                    wsResponse = fnCallWMObtenerDatosConductor(poBeanConductor);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanConductorResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanConductorResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanConductorResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanConductorResponse.setResultado(e.getMessage());
                    }
                } finally {
                    // A parsed BeanConductor replaces the fallback whole, so no locally set field
                    // survives alongside server fields.
                    if (!wsResponse.isEmpty())
                        beanConductorResponse = BeanMapper.fromJson(wsResponse, BeanConductor.class);
                    poHttpConexion.setHttpResponseObject(beanConductorResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanConductor beanConductor = (BeanConductor) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanConductor.getIdResultado()), beanConductor.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Requests data through the wmGetParameters operation. poClient is sent as wpBeanGeneric, and
     * the reply becomes a BeanGeneric.
     */
    public void subObtenerIp(final String poClient, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                // BeanGeneric serves both as the error holder and as the parse target, keeping the
                // cast in subPostConnect valid on every path.
                BeanGeneric beanGeneric = new BeanGeneric();
                try {
                    wsResponse = fnCallWMObtenerIp(poClient);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanGeneric.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanGeneric.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanGeneric.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanGeneric.setResultado(e.getMessage());
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        beanGeneric = BeanMapper.fromJson(wsResponse, BeanGeneric.class);
                    poHttpConexion.setHttpResponseObject(beanGeneric);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    // This local is separate from the one in subConnect: each callback method has
                    // its own scope. The only thing carried between steps is the object held by
                    // poHttpConexion.
                    BeanGeneric beanGeneric = (BeanGeneric) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanGeneric.getIdResultado()), beanGeneric.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Calls wmObtenerTiposPagoPorEmpresa. The result is a BeanTipoPagoPorEmpresa, a different type
     * from the BeanTipoPago that subActualizarTipoPago stores.
     */
    public void subObtenerTipoPagoPoEmpresa(final String poBeanTipoPagoPorEmpresa, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanTipoPagoPorEmpresa beanTipoPagoResponse = new BeanTipoPagoPorEmpresa();
                try {
                    wsResponse = fnCallwmObtenerTiposPagoPorEmpresa(poBeanTipoPagoPorEmpresa);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanTipoPagoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanTipoPagoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanTipoPagoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        // A failure that has a message passes that message through as the result
                        // text.
                        beanTipoPagoResponse.setResultado(e.getMessage());
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        beanTipoPagoResponse = BeanMapper.fromJson(wsResponse, BeanTipoPagoPorEmpresa.class);
                    poHttpConexion.setHttpResponseObject(beanTipoPagoResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanTipoPagoPorEmpresa tipoPagoResponse = (BeanTipoPagoPorEmpresa) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(tipoPagoResponse.getIdResultado()), tipoPagoResponse.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Queries the app version record through wmObtenerVersionApp. Unlike most handlers here, it
     * logs at info level, skips the fixed marker and prints the stack trace on failure.
     */
    public void subObtenerVersionApp(final String poBeanInfoApp, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                String wsResponse = "";
                BeanInfoApp beanInfoAppResponse = new BeanInfoApp();
                // this refers to the anonymous callback, so getSimpleName returns an empty string
                // for the tag, not the outer class name.
                Log.i(this.getClass().getSimpleName(),"WsServiciosConductor in");
                try {
                    wsResponse = fnCallwmObtenerVersionApp(poBeanInfoApp);
                    Log.i(" respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    // The stack trace is printed in addition to building the error bean; the bean
                    // alone decides what the connection reports.
                    e.printStackTrace();
                    if (e.getMessage() == null) {
                        beanInfoAppResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanInfoAppResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanInfoAppResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanInfoAppResponse.setResultado(e.getMessage());
                    }
                } finally {
                    // A parsed BeanInfoApp replaces the fallback; an empty reply leaves the error
                    // bean or the fresh one.
                    if (!wsResponse.isEmpty())
                        beanInfoAppResponse = BeanMapper.fromJson(wsResponse, BeanInfoApp.class);
                    poHttpConexion.setHttpResponseObject(beanInfoAppResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanInfoApp infoAppResponse = (BeanInfoApp) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(infoAppResponse.getIdResultado()), infoAppResponse.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Registers a command through wmRegistrarComando. The outcome is a BeanComando, whose failure
     * text is the exception message when there is one.
     */
    public void subRegistrarComando(final String poBeanComando, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanComando comandoResponse = new BeanComando();
                try {
                    wsResponse = fnCallWMRegistrarComando(poBeanComando);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        comandoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        comandoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        comandoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        comandoResponse.setResultado(e.getMessage());
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        comandoResponse = BeanMapper.fromJson(wsResponse, BeanComando.class);
                    poHttpConexion.setHttpResponseObject(comandoResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanComando beanComando = (BeanComando) poHttpConexion.getHttpResponseObject();
                    // Cast to BeanComando, the type subConnect stores on every path.
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanComando.getIdResultado()), beanComando.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Sends a reply to a message through wmResponderMensaje. It shares BeanMensajeEntrante and the
     * default-error string with subEnviarMensaje.
     */
    public void subResponderMensaje(final String poBeanMensaje, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanMensajeEntrante beanMensajeEntrante = new BeanMensajeEntrante();
                try {
                    wsResponse = fnCallWMResponderMensaje(poBeanMensaje);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanMensajeEntrante.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanMensajeEntrante.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanMensajeEntrante.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanMensajeEntrante.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        beanMensajeEntrante = BeanMapper.fromJson(wsResponse, BeanMensajeEntrante.class);
                    poHttpConexion.setHttpResponseObject(beanMensajeEntrante);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanMensajeEntrante beanMensajeEntrante = (BeanMensajeEntrante) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanMensajeEntrante.getIdResultado()), beanMensajeEntrante.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Validates the driver through wmValidarConductor. Like subObtenerVersionApp it prints the
     * stack trace, but it shows the default-error string instead of the exception message.
     */
    public void subValidarConductor(final String poBeanConductor, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanConductor beanConductorResponse = new BeanConductor();
                try {
                    wsResponse = fnCallWMValidarConductor(poBeanConductor);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (e.getMessage() == null) {
                        beanConductorResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanConductorResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanConductorResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanConductorResponse.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    // A parsed BeanConductor replaces the fallback; on a thrown call the error
                    // bean built above is what gets stored.
                    if (!wsResponse.isEmpty())
                        beanConductorResponse = BeanMapper.fromJson(wsResponse, BeanConductor.class);
                    poHttpConexion.setHttpResponseObject(beanConductorResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanConductor beanConductor = (BeanConductor) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanConductor.getIdResultado()), beanConductor.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Reads the current command through wmVerComandoActual; both the result and any error travel
     * as a BeanComando.
     */
    public void subVerComandoActual(final String poBeanComando, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanComando beanComandoResponse = new BeanComando();
                try {
                    wsResponse = fnCallWMVerComandoActual(poBeanComando);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanComandoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanComandoResponse.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanComandoResponse.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanComandoResponse.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    if (!wsResponse.isEmpty())
                        beanComandoResponse = BeanMapper.fromJson(wsResponse, BeanComando.class);
                    poHttpConexion.setHttpResponseObject(beanComandoResponse);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    BeanComando beanComando = (BeanComando) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanComando.getIdResultado()), beanComando.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }

    /**
     * Checks a service's state through wmVerificarEstadoServicio. The argument travels in the
     * property wpBeanVerificarPago, and the answer becomes a BeanVerificarTerminoServicio.
     */
    public void subVerificarEstadoServicio(final String poBeanVerifTermServ, ConfiguracionLib.EnumTypeActivity poTipActividad) throws NexSOAPWebServiceException {

        subInitializeHttpConexion(ioContext, ioContext.getString(R.string.ws_msg_conectando), poTipActividad, new NexSOAPWebServiceHTTPConexion() {
            @Override
            public void subCallHttpResponse(HttpConexion poHttpConexion) {
            }

            @Override
            public void subConnect(HttpConexion poHttpConexion) {
                Log.v("TMA", "1");
                String wsResponse = "";
                BeanVerificarTerminoServicio beanVerifServic = new BeanVerificarTerminoServicio();
                try {
                    wsResponse = fnCallWMVerificarEstadoServicio(poBeanVerifTermServ);
                    Log.v("respuesta del WM: ", wsResponse);
                } catch (Exception e) {
                    if (e.getMessage() == null) {
                        beanVerifServic.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_NOMSG.getValue());
                        beanVerifServic.setResultado(ioContext.getString(R.string.msg_lo_sentimos_intente_nuevamente));
                    } else {
                        beanVerifServic.setIdResultado(ConfiguracionLib.EnumServerResponse.ERROR_SERVER.getValue());
                        beanVerifServic.setResultado(ioContext.getString(R.string.mp_ofertas_mssg_error_defecto));
                    }
                } finally {
                    // A parsed reply replaces the fallback entirely, so fields set in the catch
                    // block never mix with fields from the server.
                    if (!wsResponse.isEmpty())
                        beanVerifServic = BeanMapper.fromJson(wsResponse, BeanVerificarTerminoServicio.class);
                    poHttpConexion.setHttpResponseObject(beanVerifServic);
                }
            }

            @Override
            public void subPostConnect(HttpConexion poHttpConexion) {
                if (poHttpConexion.getHttpResponseObject() != null) {
                    // The cast matches the BeanVerificarTerminoServicio created and parsed in
                    // subConnect.
                    BeanVerificarTerminoServicio beanVerifTermServ = (BeanVerificarTerminoServicio) poHttpConexion.getHttpResponseObject();
                    poHttpConexion.subSetHttpResponseIdMessage(ConfiguracionLib.EnumServerResponse.get(beanVerifTermServ.getIdResultado()), beanVerifTermServ.getResultado());
                }
            }

            @Override
            public void subPreConnect(HttpConexion poHttpConexion) {
                // Same non-blocking signal warning as every other call in this class: a toast, and
                // the request still proceeds.
                if (!SDPhone.fnVerSignal(ioContext)) {
                    SDToast.showToastCustom(ioContext, ioContext.getString(R.string.sd_msg_fueracobertura));
                }
            }
        });
    }


}
