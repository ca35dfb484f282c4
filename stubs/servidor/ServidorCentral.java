/*
 * Stand-in for the taxi company's central server, which cannot be had: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that answers what the driver app asks of it:
 *  - the SOAP web service (WSServiciosConductor, any path ending in .asmx; GET answers 200 for
 *    the app's status widget), SOAP 1.1 as ksoap2 sends it: SOAPAction "http://tempuri.org/<m>",
 *    <m xmlns="http://tempuri.org/"> with one element per string parameter; the answer is
 *    <mResponse xmlns="http://tempuri.org/"><mResult>JSON</mResult></mResponse>;
 *  - the REST API under /wsrest/ (STLogicRetrofit, tracking .ashx);
 *  - what the app's settings point here instead of outside hosts: the community settings
 *    (/wsrestfcomunidad/api/parametroEX1), the places search (/wsclientemovil_desarrollo/...,
 *    query q, latitud, longitud), Google's directions and geocode paths (/maps/api/...), the
 *    flights search (/vuelos, /vuelos/taxialo45) and /hola.txt.
 * The backup and "amazon" addresses of the app's settings (/backup/..., /amazon/...) reach the
 * same server. The answers come from servidor.Central; offers go out by MQTT (servidor.Despacho).
 *
 * Settings (system properties): servidor.puerto (default 8085), servidor.datos (data file,
 * default stubs/servidor/datos.json), servidor.mqtt (broker, default tcp://127.0.0.1:1883).
 * Start from tests with iniciar(rutaDatos) / detener(); from a shell with main([rutaDatos]).
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

public final class ServidorCentral {

    private static final Logger LOG = Logger.getLogger("servidor.ServidorCentral");

    public static final String PROPIEDAD_PUERTO = "servidor.puerto";
    public static final String PROPIEDAD_DATOS = "servidor.datos";
    private static final int PUERTO_DEFECTO = 8085;
    private static final String DATOS_DEFECTO = "stubs/servidor/datos.json";

    private static final String ESPACIO_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String ESPACIO_TEMPURI = "http://tempuri.org/";

    //Rutas de la central (las de params.properties de la app)
    private static final String RUTA_SOAP = "/ws/WSServiciosConductor.asmx";
    private static final String RUTA_REST = "/wsrest";
    private static final String PREFIJO_RESPALDO = "/backup";
    private static final String PREFIJO_AMAZON = "/amazon";

    private static HttpServer ioServidor;
    private static ExecutorService ioHilos;
    private static Despacho ioDespacho;
    private static volatile Central ioCentral;
    private static int inPuerto;

    private ServidorCentral() {
    }

    /**
     * Arranca el servidor con los datos de psRutaDatos (null: la propiedad servidor.datos o
     * stubs/servidor/datos.json). Si ya corre, vuelve a cargar los datos: el estado anterior se
     * descarta.
     */
    public static synchronized void iniciar(String psRutaDatos) throws IOException {
        String lsRuta = psRutaDatos != null ? psRutaDatos : System.getProperty(PROPIEDAD_DATOS, DATOS_DEFECTO);
        Datos loDatos = Datos.fnCargar(lsRuta);
        if (ioServidor != null) {
            ioCentral = new Central(loDatos, ioDespacho);
            LOG.info("Datos recargados de " + lsRuta);
            return;
        }
        inPuerto = Integer.getInteger(PROPIEDAD_PUERTO, PUERTO_DEFECTO);
        HttpServer loServidor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), inPuerto), 0);
        ioHilos = Executors.newFixedThreadPool(8, r -> {
            Thread loHilo = new Thread(r, "servidor-central");
            loHilo.setDaemon(true);
            return loHilo;
        });
        loServidor.setExecutor(ioHilos);
        loServidor.createContext("/", ServidorCentral::subAtender);
        ioDespacho = new Despacho();
        ioCentral = new Central(loDatos, ioDespacho);
        loServidor.start();
        ioServidor = loServidor;
        LOG.info("Servidor central en http://127.0.0.1:" + inPuerto + " con datos de " + lsRuta);
    }

    public static synchronized void detener() {
        if (ioServidor == null) {
            return;
        }
        ioServidor.stop(0);
        ioHilos.shutdownNow();
        ioDespacho.subDetener();
        ioServidor = null;
        ioHilos = null;
        ioDespacho = null;
        ioCentral = null;
        LOG.info("Servidor central detenido");
    }

    public static void main(String[] args) throws IOException {
        iniciar(args.length > 0 ? args[0] : null);
    }

    /**
     * Lectura del estado que guarda la central (para las pruebas), como JSON con todos sus campos,
     * tambien los de trabajo: psTipo "servicio" (psId = idServicio), "conductor" (psId =
     * idConductor), "fotos" (las fotos recibidas; psId no se usa), "mensajes" (los que enviaron los
     * conductores; psId no se usa) o "registros" (psId = INCIDENCIA, TEMPERATURA,
     * TEMPERATURA_ACTUALIZADA o FICHA_COVID). null si no existe.
     */
    public static String fnLeer(String psTipo, String psId) {
        Central loCentral = ioCentral;
        return loCentral == null ? null : loCentral.fnLeer(psTipo, psId);
    }

    //*****************************
    //		ATENCION
    //*****************************

    private static void subAtender(HttpExchange poIntercambio) throws IOException {
        try {
            Central loCentral = ioCentral;
            String lsRuta = poIntercambio.getRequestURI().getRawPath();
            for (String lsPrefijo : new String[]{PREFIJO_RESPALDO, PREFIJO_AMAZON}) {
                if (lsRuta.startsWith(lsPrefijo + "/")) {
                    lsRuta = lsRuta.substring(lsPrefijo.length());
                }
            }
            String lsMetodo = poIntercambio.getRequestMethod().toUpperCase(Locale.ROOT);
            String lsRutaMinuscula = lsRuta.toLowerCase(Locale.ROOT);
            Map<String, String> loConsulta = fnConsulta(poIntercambio.getRequestURI().getRawQuery());
            LOG.fine(lsMetodo + " " + poIntercambio.getRequestURI());

            if (lsRutaMinuscula.endsWith(".asmx")) {
                if ("GET".equals(lsMetodo)) {
                    subResponder(poIntercambio, 200, "text/plain; charset=utf-8", "WSServiciosConductor");
                } else {
                    subAtenderSoap(poIntercambio, loCentral);
                }
            } else if (lsRutaMinuscula.startsWith(RUTA_REST + "/")) {
                subAtenderRest(poIntercambio, loCentral, lsMetodo, lsRuta.substring(RUTA_REST.length() + 1), loConsulta);
            } else if (lsRutaMinuscula.equals("/wsrestfcomunidad/api/parametroex1") && "POST".equals(lsMetodo)) {
                subResponderJson(poIntercambio, loCentral.fnParametrosComunidad(fnObjetoJson(fnLeer(poIntercambio)), fnDirecciones(poIntercambio)));
            } else if (lsRutaMinuscula.startsWith("/wsclientemovil_desarrollo/") && loConsulta.containsKey("q")) {
                subResponderJson(poIntercambio, loCentral.fnBuscarLugares(loConsulta.get("q"),
                        fnDecimal(loConsulta.get("latitud")), fnDecimal(loConsulta.get("longitud"))));
            } else if (lsRutaMinuscula.equals("/maps/api/directions/json")) {
                subResponderJson(poIntercambio, loCentral.fnRuta(loConsulta.get("origin"), loConsulta.get("destination")));
            } else if (lsRutaMinuscula.equals("/maps/api/geocode/json")) {
                subResponderJson(poIntercambio, loCentral.fnGeocodificar(loConsulta.get("latlng")));
            } else if ((lsRutaMinuscula.equals("/vuelos") || lsRutaMinuscula.equals("/vuelos/taxialo45")) && "POST".equals(lsMetodo)) {
                subResponderJson(poIntercambio, loCentral.fnBuscarVuelos(fnObjetoJson(fnLeer(poIntercambio))));
            } else if (lsRutaMinuscula.equals("/hola.txt") && "GET".equals(lsMetodo)) {
                JsonObject loHola = new JsonObject();
                loHola.addProperty("mensaje", "hola");
                loHola.addProperty("servidor", "WSServiciosConductor");
                subResponderJson(poIntercambio, loHola);
            } else {
                subResponder(poIntercambio, 404, "text/plain; charset=utf-8", "No encontrado: " + lsRuta);
            }
        } catch (JsonSyntaxException | IllegalStateException ex) {
            subResponder(poIntercambio, 400, "text/plain; charset=utf-8", "Solicitud no valida: " + ex.getMessage());
        } catch (Exception ex) {
            LOG.log(Level.WARNING, "Error al atender " + poIntercambio.getRequestURI(), ex);
            subResponder(poIntercambio, 500, "text/plain; charset=utf-8", "Error del servidor: " + ex);
        } finally {
            poIntercambio.close();
        }
    }

    //*****************************
    //		SOAP
    //*****************************

    private static void subAtenderSoap(HttpExchange poIntercambio, Central poCentral) throws IOException {
        String lsMetodo;
        Map<String, String> loParametros = new HashMap<>();
        try {
            // The web method is taken from the first element inside soap:Body, and the SOAPAction
            // header is never read. An ASP.NET .asmx service chooses the method from the
            // SOAPAction header by default. So if a request's header and body name different
            // methods, this stub runs the one named in the body.
            Element loMetodo = fnMetodoSoap(fnLeer(poIntercambio));
            lsMetodo = loMetodo.getLocalName();
            NodeList loHijos = loMetodo.getChildNodes();
            for (int i = 0; i < loHijos.getLength(); i++) {
                if (loHijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    Element loParametro = (Element) loHijos.item(i);
                    boolean lbNulo = "true".equals(loParametro.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil"));
                    loParametros.put(loParametro.getLocalName(), lbNulo ? null : loParametro.getTextContent());
                }
            }
        } catch (Exception ex) {
            subResponderFault(poIntercambio, "soap:Client", "Solicitud SOAP no valida: " + ex.getMessage());
            return;
        }
        JsonObject loRespuesta;
        try {
            loRespuesta = fnMetodoWeb(poCentral, lsMetodo, loParametros, poIntercambio);
        } catch (JsonSyntaxException | IllegalStateException ex) {
            subResponderFault(poIntercambio, "soap:Client", "Parametro no valido en " + lsMetodo + ": " + ex.getMessage());
            return;
        }
        if (loRespuesta == null) {
            subResponderFault(poIntercambio, "soap:Client", "Metodo web desconocido: " + lsMetodo);
            return;
        }
        String lsXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ESPACIO_SOAP + "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + lsMetodo + "Response xmlns=\"" + ESPACIO_TEMPURI + "\">"
                + "<" + lsMetodo + "Result>" + fnEscaparXml(loRespuesta.toString()) + "</" + lsMetodo + "Result>"
                + "</" + lsMetodo + "Response></soap:Body></soap:Envelope>";
        subResponder(poIntercambio, 200, "text/xml; charset=utf-8", lsXml);
    }

    //Metodos web de WSServiciosConductor; null si no existe
    private static JsonObject fnMetodoWeb(Central poCentral, String psMetodo, Map<String, String> poParametros, HttpExchange poIntercambio) {
        switch (psMetodo) {
            case "wmDescMaestConductor":
                return poCentral.fnDescMaestConductor(poParametros.get("wpIdConductor"), poParametros.get("wpVersionApp"), poParametros.get("wpOneSignalID"));
            case "wmValidarConductor":
                return poCentral.fnValidarConductor(fnObjetoJson(poParametros.get("wpBeanConductor")));
            case "wmObtenerDatosConductor":
                return poCentral.fnObtenerDatosConductor(fnObjetoJson(poParametros.get("wpBeanConductor")));
            case "wmGetParameters":
                return poCentral.fnObtenerParametros(fnObjetoJson(poParametros.get("wpBeanGeneric")), fnDirecciones(poIntercambio));
            case "wmObtenerVersionApp":
                return poCentral.fnObtenerVersionApp();
            case "wmRegistrarComando":
                return poCentral.fnRegistrarComando(fnObjetoJson(poParametros.get("wpBeanComando")));
            case "wmAsignarServicio":
                return poCentral.fnAsignarServicio(fnObjetoJson(poParametros.get("wpDetBeanServ")));
            case "wmListarServPreAsig":
                return poCentral.fnListarServPreAsig(fnNoNulo(poParametros.get("wpidConductor")));
            case "wmActualizarEstado":
                return poCentral.fnActualizarEstado(fnObjetoJson(poParametros.get("wpBeanServActEstado")));
            case "wmVerificarEstadoServicio":
                return poCentral.fnVerificarEstadoServicio(fnObjetoJson(poParametros.get("wpBeanVerificarPago")));
            case "wmActualizarDestino":
                return poCentral.fnActualizarDestino(fnObjetoJson(poParametros.get("wpBeanDestino")));
            case "wmGuardarNuevoDestino":
                return poCentral.fnGuardarNuevoDestino(fnObjetoJson(poParametros.get("wpBeanDestino")));
            case "wmObtenerTiposPagoPorEmpresa":
                return poCentral.fnTiposPagoPorEmpresa(fnObjetoJson(poParametros.get("wpBeanTipoPagoPorEmpresa")));
            case "wmActualizarTipoPago":
                return poCentral.fnActualizarTipoPago(fnObjetoJson(poParametros.get("wpDetBeanServicio")));
            case "wmEnviarMensaje":
                return poCentral.fnEnviarMensaje(fnObjetoJson(poParametros.get("wpBeanMensaje")));
            case "wmResponderMensaje":
                return poCentral.fnResponderMensaje(fnObjetoJson(poParametros.get("wpBeanMensaje")));
            default:
                return null;
        }
    }

    //El elemento del metodo dentro de soap:Body
    private static Element fnMetodoSoap(byte[] pyCuerpo) throws Exception {
        DocumentBuilderFactory loFabrica = DocumentBuilderFactory.newInstance();
        loFabrica.setNamespaceAware(true);
        loFabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document loDocumento = loFabrica.newDocumentBuilder().parse(new ByteArrayInputStream(pyCuerpo));
        NodeList loCuerpos = loDocumento.getElementsByTagNameNS(ESPACIO_SOAP, "Body");
        if (loCuerpos.getLength() == 0) {
            throw new IllegalArgumentException("sin soap:Body");
        }
        NodeList loHijos = loCuerpos.item(0).getChildNodes();
        for (int i = 0; i < loHijos.getLength(); i++) {
            if (loHijos.item(i).getNodeType() == Node.ELEMENT_NODE) {
                return (Element) loHijos.item(i);
            }
        }
        throw new IllegalArgumentException("soap:Body vacio");
    }

    private static void subResponderFault(HttpExchange poIntercambio, String psCodigo, String psMensaje) throws IOException {
        String lsXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ESPACIO_SOAP + "\"><soap:Body><soap:Fault>"
                + "<faultcode>" + psCodigo + "</faultcode><faultstring>" + fnEscaparXml(psMensaje) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        subResponder(poIntercambio, 500, "text/xml; charset=utf-8", lsXml);
    }

    private static String fnEscaparXml(String psTexto) {
        StringBuilder sb = new StringBuilder(psTexto.length() + 16);
        for (int i = 0; i < psTexto.length(); i++) {
            char c = psTexto.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //*****************************
    //		REST
    //*****************************

    private static void subAtenderRest(HttpExchange poIntercambio, Central poCentral, String psMetodo, String psRuta,
                                       Map<String, String> poConsulta) throws IOException {
        String lsRuta = psRuta.toLowerCase(Locale.ROOT);
        if (lsRuta.endsWith("/")) {
            lsRuta = lsRuta.substring(0, lsRuta.length() - 1);
        }
        if ("GET".equals(psMetodo)) {
            if (lsRuta.startsWith("api/usuario/wmvalidarusuarioplaca/")) {
                //{placa}/{telefono}/{imei}/{activacion}[/{clave}]
                String[] lsPartes = psRuta.substring("api/usuario/wmValidarUsuarioPlaca/".length()).split("/", -1);
                if (lsPartes.length != 4 && lsPartes.length != 5) {
                    subResponder(poIntercambio, 404, "text/plain; charset=utf-8", "No encontrado: " + psRuta);
                    return;
                }
                subResponderJson(poIntercambio, poCentral.fnValidarUsuarioPlaca(fnDecodificar(lsPartes[0]), fnDecodificar(lsPartes[2]),
                        fnDecodificar(lsPartes[3]), lsPartes.length == 5 ? fnDecodificar(lsPartes[4]) : null));
                return;
            }
            if (lsRuta.startsWith("api/conductor/obtenerzonaconductor/")) {
                subResponderJson(poIntercambio, poCentral.fnZonaConductor(fnDecodificar(psRuta.substring(psRuta.lastIndexOf('/') + 1))));
                return;
            }
            switch (lsRuta) {
                case "api/conductor/listarhistorialservicio":
                    subResponderJson(poIntercambio, poCentral.fnHistorialServicio(poConsulta, false));
                    return;
                case "api/conductor/listarhistorialserviciodestino":
                    subResponderJson(poIntercambio, poCentral.fnHistorialServicio(poConsulta, true));
                    return;
                case "api/service/recuperaservicio":
                    subResponderJson(poIntercambio, poCentral.fnRecuperarServicio(fnNoNulo(poConsulta.get("idConductor"))));
                    return;
                case "api/service/recuperaserviciopreasignado":
                    subResponderJson(poIntercambio, poCentral.fnServiciosMultiples(fnNoNulo(poConsulta.get("idConductor"))));
                    return;
                case "api/service/pausarservicio":
                    subResponderJson(poIntercambio, poCentral.fnPausarServicio((int) fnDecimal(poConsulta.get("idServicio")),
                            (int) fnDecimal(poConsulta.get("idDestino"))));
                    return;
                case "api/zona/recuperardescripcion":
                    subResponderJson(poIntercambio, poCentral.fnRecuperarDescripcion(fnDecimal(poConsulta.get("latitud")),
                            fnDecimal(poConsulta.get("longitud"))));
                    return;
                case "api/conductor/recupera_posicion":
                    subResponderJson(poIntercambio, poCentral.fnMapaCalor());
                    return;
                case "api/tarifa/zona":
                    subResponderJson(poIntercambio, poCentral.fnTarifaZona(fnDecimal(poConsulta.get("latitud")),
                            fnDecimal(poConsulta.get("longitud"))));
                    return;
                default:
                    subResponder(poIntercambio, 404, "text/plain; charset=utf-8", "No encontrado: " + psRuta);
                    return;
            }
        }
        if (!"POST".equals(psMetodo)) {
            subResponder(poIntercambio, 405, "text/plain; charset=utf-8", "Metodo no permitido");
            return;
        }
        String lsCuerpo = new String(fnLeer(poIntercambio), StandardCharsets.UTF_8);
        switch (lsRuta) {
            case "posicionamiento/guardatrackingnoxmlextrainfo.ashx":
                subResponderJson(poIntercambio, poCentral.fnGuardarTracking(fnArregloJson(lsCuerpo)));
                return;
            case "api/service/wmconsultarestadoservicio":
                subResponderJson(poIntercambio, poCentral.fnConsultarEstadoServicio(fnArregloJson(lsCuerpo)));
                return;
            case "api/foto/saveimage":
            case "api/foto/guardarfoto":
                if (poCentral.fnGuardarFoto(fnObjetoJson(lsCuerpo))) {
                    subResponderJson(poIntercambio, Central.fnRespuesta(Central.OK_NOMSG, "Foto guardada"));
                } else {
                    subResponder(poIntercambio, 400, "text/plain; charset=utf-8", "La solicitud no trae foto");
                }
                return;
            default:
                break;
        }
        JsonObject loCuerpo = lsCuerpo.trim().isEmpty() ? new JsonObject() : fnObjetoJson(lsCuerpo);
        JsonObject loRespuesta;
        switch (lsRuta) {
            case "api/conductor/wmvalidarconductorxplaca":
                loRespuesta = poCentral.fnValidarConductorXPlaca(loCuerpo);
                break;
            case "api/conductor/wmregistrarcomandov2":
                loRespuesta = poCentral.fnRegistrarComandoV2(loCuerpo);
                break;
            case "api/service/wmconsultaconductores":
                loRespuesta = poCentral.fnConductoresCercanos(loCuerpo);
                break;
            case "api/tarifa/tarifacalle":
                loRespuesta = poCentral.fnServicioCalle(loCuerpo);
                break;
            case "api/service/crearservicioporconductor":
            case "api/service/wmguardarservicio_ex2":
                loRespuesta = poCentral.fnServicioConductor(loCuerpo);
                break;
            case "api/service/wmobtenernotificacionbyidwithaservice":
                loRespuesta = poCentral.fnAceptarNotificacion(loCuerpo);
                break;
            case "api/service/wmobtenernotificacionbyid":
                loRespuesta = poCentral.fnObtenerNotificacion(loCuerpo);
                break;
            case "api/service/wmactualizarnotificacionbyid":
                loRespuesta = poCentral.fnActualizarNotificacion(loCuerpo);
                break;
            case "api/service/rechazarservicio":
                loRespuesta = poCentral.fnRechazarServicio(loCuerpo);
                break;
            case "api/service/wmretirarservicio":
                loRespuesta = poCentral.fnRetirarServicio(loCuerpo);
                break;
            case "api/indriver/wmaceptaroferta":
                loRespuesta = poCentral.fnAceptarOferta(loCuerpo);
                break;
            case "api/conductor/autoasignacionqr":
                loRespuesta = poCentral.fnAsignacionQR(loCuerpo);
                break;
            case "api/service/wmlistarzonas":
                loRespuesta = poCentral.fnListarZonas(loCuerpo, false, 0);
                break;
            case "api/service/wmlistarparadero":
                loRespuesta = poCentral.fnListarZonas(loCuerpo, true, 0);
                break;
            case "api/service/wmlistarserviciosporzonas":
                loRespuesta = poCentral.fnListarZonas(loCuerpo, false, Central.fnEntero(Central.fnObjeto(loCuerpo, "values"), "idZona"));
                break;
            case "api/service/wmlistarserviciosporparadero":
                loRespuesta = poCentral.fnListarZonas(loCuerpo, true, Central.fnEntero(Central.fnObjeto(loCuerpo, "values"), "idZona"));
                break;
            case "api/service/wmlistardetalleserviciosporzonas":
                loRespuesta = poCentral.fnListarDetalleZona(Central.fnEntero(Central.fnObjeto(loCuerpo, "values"), "idZona"), false);
                break;
            case "api/service/wmlistardetalleserviciosporparadero":
                loRespuesta = poCentral.fnListarDetalleZona(Central.fnEntero(Central.fnObjeto(loCuerpo, "values"), "idZona"), true);
                break;
            case "api/destino/wmactualizarestado":
                loRespuesta = poCentral.fnActualizarEstado(loCuerpo);
                break;
            case "api/service/wmanularservicio":
                loRespuesta = poCentral.fnAnularServicio(loCuerpo);
                break;
            case "api/service/listarpeaje":
                loRespuesta = poCentral.fnListarPeaje(loCuerpo);
                break;
            case "api/destino/actualizartarifa":
                loRespuesta = poCentral.fnActualizarTarifa(loCuerpo);
                break;
            case "api/service/reseteardestinos":
                loRespuesta = poCentral.fnResetearDestinos(loCuerpo);
                break;
            case "api/service/cobrardesplazamiento":
            case "api/service/wscerrarserviciodesplazamiento":
                loRespuesta = poCentral.fnCobrarDesplazamiento(loCuerpo);
                break;
            case "api/service/wmactualizarservicio":
            case "api/service/wmactualizarserviciox2":
                loRespuesta = poCentral.fnActualizarServicio(loCuerpo);
                break;
            case "api/service/wmverificarterminoservicio":
                loRespuesta = poCentral.fnVerificarTerminoServicio(loCuerpo);
                break;
            case "api/calificar/conductor":
                loRespuesta = poCentral.fnCalificar(loCuerpo);
                break;
            case "api/calificar/obtenerreportecalificacion":
                loRespuesta = poCentral.fnReporteCalificacion(loCuerpo);
                break;
            case "api/service/wmservicioganancia":
                loRespuesta = poCentral.fnGanancia(loCuerpo);
                break;
            case "api/service/guardarincidenciaconductor":
                loRespuesta = poCentral.fnGuardarIncidencia(loCuerpo);
                break;
            case "api/cupones/canjearcupon":
                loRespuesta = poCentral.fnCanjearCupon(loCuerpo);
                break;
            case "api/conductor/guardartemperatura":
                loRespuesta = poCentral.fnGuardarDeclaracion("TEMPERATURA", loCuerpo);
                break;
            case "api/conductor/actualizartemperatura":
                loRespuesta = poCentral.fnGuardarDeclaracion("TEMPERATURA_ACTUALIZADA", loCuerpo);
                break;
            case "api/conductor/guardarfichacovid":
                loRespuesta = poCentral.fnGuardarDeclaracion("FICHA_COVID", loCuerpo);
                break;
            case "api/empresa/getempresas":
                loRespuesta = poCentral.fnEmpresas();
                break;
            case "api/empresa/getempresainformacion":
                loRespuesta = poCentral.fnInformacionEmpresa(loCuerpo);
                break;
            default:
                subResponder(poIntercambio, 404, "text/plain; charset=utf-8", "No encontrado: " + psRuta);
                return;
        }
        subResponderJson(poIntercambio, loRespuesta);
    }

    //*****************************
    //		APOYO
    //*****************************

    /**
     * Las direcciones de esta central que la app guarda como configuracion de la empresa, sobre el
     * host con que se la llamo.
     */
    private static Map<String, String> fnDirecciones(HttpExchange poIntercambio) {
        String lsHost = poIntercambio.getRequestHeaders().getFirst("Host");
        if (lsHost == null || lsHost.isEmpty()) {
            lsHost = "127.0.0.1:" + inPuerto;
        }
        String lsRaiz = "http://" + lsHost;
        String lsBroker = ioDespacho.fnHostBroker();
        Map<String, String> loDirecciones = new LinkedHashMap<>();
        loDirecciones.put("SERVICE_NAME", lsRaiz + RUTA_SOAP);
        loDirecciones.put("URL_SERVER", lsRaiz + RUTA_REST);
        loDirecciones.put("SERVER", lsRaiz);
        loDirecciones.put("MQTT_HOST", lsBroker);
        loDirecciones.put("SERVICE_NAME_BACKUP", lsRaiz + PREFIJO_RESPALDO + RUTA_SOAP);
        loDirecciones.put("URL_SERVER_BACKUP", lsRaiz + PREFIJO_RESPALDO + RUTA_REST);
        loDirecciones.put("SERVER_BACKUP", lsRaiz + PREFIJO_RESPALDO);
        loDirecciones.put("MQTT_HOST_BACKUP", lsBroker);
        return loDirecciones;
    }

    private static byte[] fnLeer(HttpExchange poIntercambio) throws IOException {
        try (InputStream loEntrada = poIntercambio.getRequestBody()) {
            return loEntrada.readAllBytes();
        }
    }

    private static JsonObject fnObjetoJson(byte[] pyCuerpo) {
        return fnObjetoJson(new String(pyCuerpo, StandardCharsets.UTF_8));
    }

    private static JsonObject fnObjetoJson(String psJson) {
        if (psJson == null || psJson.trim().isEmpty()) {
            return new JsonObject();
        }
        JsonElement loElemento = JsonParser.parseString(psJson);
        if (!loElemento.isJsonObject()) {
            throw new JsonSyntaxException("se esperaba un objeto JSON");
        }
        return loElemento.getAsJsonObject();
    }

    private static JsonArray fnArregloJson(String psJson) {
        JsonElement loElemento = JsonParser.parseString(psJson);
        if (!loElemento.isJsonArray()) {
            throw new JsonSyntaxException("se esperaba un arreglo JSON");
        }
        return loElemento.getAsJsonArray();
    }

    private static Map<String, String> fnConsulta(String psConsulta) {
        Map<String, String> loConsulta = new HashMap<>();
        if (psConsulta == null || psConsulta.isEmpty()) {
            return loConsulta;
        }
        for (String lsPar : psConsulta.split("&")) {
            int lnIgual = lsPar.indexOf('=');
            if (lnIgual > 0) {
                loConsulta.put(fnDecodificarConsulta(lsPar.substring(0, lnIgual)), fnDecodificarConsulta(lsPar.substring(lnIgual + 1)));
            } else if (!lsPar.isEmpty()) {
                loConsulta.put(fnDecodificarConsulta(lsPar), "");
            }
        }
        return loConsulta;
    }

    private static String fnDecodificarConsulta(String psTexto) {
        return URLDecoder.decode(psTexto, StandardCharsets.UTF_8);
    }

    //Segmento de ruta: "+" se queda como esta
    private static String fnDecodificar(String psSegmento) {
        return URLDecoder.decode(psSegmento.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static double fnDecimal(String psTexto) {
        try {
            return psTexto == null ? 0 : Double.parseDouble(psTexto.trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String fnNoNulo(String psTexto) {
        return psTexto == null ? "" : psTexto;
    }

    private static void subResponderJson(HttpExchange poIntercambio, JsonElement poRespuesta) throws IOException {
        subResponder(poIntercambio, 200, "application/json; charset=utf-8", poRespuesta.toString());
    }

    private static void subResponder(HttpExchange poIntercambio, int pnEstado, String psTipo, String psCuerpo) throws IOException {
        byte[] lyCuerpo = psCuerpo.getBytes(StandardCharsets.UTF_8);
        poIntercambio.getResponseHeaders().set("Content-Type", psTipo);
        poIntercambio.sendResponseHeaders(pnEstado, lyCuerpo.length == 0 ? -1 : lyCuerpo.length);
        if (lyCuerpo.length > 0) {
            try (OutputStream loSalida = poIntercambio.getResponseBody()) {
                loSalida.write(lyCuerpo);
            }
        }
    }
}
