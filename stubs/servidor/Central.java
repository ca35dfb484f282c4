/*
 * Stand-in for the taxi company's central backend logic (the real server cannot be had): what its
 * SOAP web methods (WSServiciosConductor .asmx) and REST API answer to the driver app. Every
 * answer is computed from the request and from the data in servidor.Datos (loaded from
 * datos.json) and the state kept since: drivers' positions and shift state, services taken,
 * legs priced, closed services, ratings, messages, photos. servidor.ServidorCentral carries the
 * requests here; servidor.Despacho publishes the push offers.
 *
 * Result ids are the ones of pe.com.selnelia.util.ConfiguracionLib.EnumServerResponse:
 * 1 OK_MSG, 2 OK_NOMSG, 0 ERROR_NOMSG (the app shows the text and may retry), -1 ERROR_MSG.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

final class Central {

    private static final Logger LOG = Logger.getLogger("servidor.Central");

    static final int OK_MSG = 1;
    static final int OK_NOMSG = 2;
    static final int ERROR_NOMSG = 0;
    static final int ERROR_MSG = -1;

    //Estados de jornada de la central (los que lee GpsService en values.Estado)
    private static final int JORNADA_LIBRE = 1;
    private static final int JORNADA_OCUPADO = 15;
    private static final int JORNADA_FIN = 13;

    //Estados de servicio (com.fenlero.driver.estados.EstadoServicio)
    private static final int SERVICIO_LIBRE = 1;
    private static final int SERVICIO_ASIGNADO = 2;
    private static final int SERVICIO_LEIDO = 3;
    private static final int SERVICIO_TERMINADO = 7;
    private static final int SERVICIO_ANULADO = 8;
    private static final int SERVICIO_PREASIGNADO = 16;

    //Respuestas de estado de servicio (Configuracion.RESPUESTA_SERVICIO_*)
    private static final String RESPUESTA_ACTIVO = "1";
    private static final String RESPUESTA_TERMINADO = "2";
    private static final String RESPUESTA_NO_ENCONTRADO = "3";
    private static final String RESPUESTA_ACTUALIZADO = "4";

    private static final int PUSH_SERVICIO = 2;
    private static final double RADIO_CERCANOS_KM = 5;
    private static final double RADIO_DIRECCION_KM = 2;
    private static final int MARGEN_OFERTA_SEGUNDOS = 10;

    private final Datos ioDatos;
    private final Despacho ioDespacho;
    private int inSiguienteNotificacion;
    private int inSiguienteDestino;
    private int inSiguienteMensaje = 1;
    private int inSiguienteTemperatura = 1;

    Central(Datos poDatos, Despacho poDespacho) {
        ioDatos = poDatos;
        ioDespacho = poDespacho;
        int lnMaxNotificacion = 5000;
        for (Datos.Notificacion loNotificacion : poDatos.notificaciones) {
            lnMaxNotificacion = Math.max(lnMaxNotificacion, loNotificacion.idNotificacion);
        }
        inSiguienteNotificacion = lnMaxNotificacion + 1;
        int lnMaxDestino = 0;
        for (Datos.Servicio loServicio : poDatos.servicios) {
            for (Datos.Destino loDestino : loServicio.destinos) {
                lnMaxDestino = Math.max(lnMaxDestino, loDestino.idDestino);
            }
        }
        inSiguienteDestino = lnMaxDestino + 1;
    }

    //*****************************
    //		INICIO
    //*****************************

    /**
     * parametroEX1 (operacion 20): las direcciones de los servidores de la empresa del cliente y
     * producto pedidos (las *_BACKUP vacias si la empresa no tiene respaldo); lista vacia si no es
     * de esta empresa.
     */
    synchronized JsonObject fnParametrosComunidad(JsonObject poEnvio, Map<String, String> poDirecciones) {
        JsonObject loObjeto = fnObjeto(poEnvio, "objeto");
        JsonArray loLista = new JsonArray();
        if (fnEntero(poEnvio, "operacion") == 20 && fnEsEmpresa(fnTexto(loObjeto, "codCliente"), fnTexto(loObjeto, "codProducto"))) {
            for (Map.Entry<String, String> loDireccion : poDirecciones.entrySet()) {
                JsonObject loParametro = new JsonObject();
                loParametro.addProperty("codParametro", loDireccion.getKey());
                loParametro.addProperty("valor", ioDatos.empresa.sinServidorRespaldo && loDireccion.getKey().endsWith("_BACKUP") ? "" : loDireccion.getValue());
                loLista.add(loParametro);
            }
        }
        JsonObject loRespuesta = new JsonObject();
        loRespuesta.add("lista", loLista);
        return loRespuesta;
    }

    /**
     * wmGetParameters: las mismas direcciones en values.
     */
    synchronized JsonObject fnObtenerParametros(JsonObject poGeneric, Map<String, String> poDirecciones) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        if (!fnEsEmpresa(fnTexto(loValores, "CodigoCliente"), fnTexto(loValores, "CodigoProducto"))) {
            return fnRespuesta(ERROR_NOMSG, "Cliente no registrado");
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("values", new Gson().toJsonTree(poDirecciones));
        return loRespuesta;
    }

    private boolean fnEsEmpresa(String psCodCliente, String psCodProducto) {
        return ioDatos.empresa.codCliente.equalsIgnoreCase(psCodCliente.trim())
                && ioDatos.empresa.codProducto.equalsIgnoreCase(psCodProducto.trim());
    }

    /**
     * wmDescMaestConductor: los maestros de la empresa; guarda la version y el id OneSignal del
     * conductor si se da uno conocido.
     */
    synchronized JsonObject fnDescMaestConductor(String psIdConductor, String psVersionApp, String psOneSignalID) {
        Datos.Conductor loConductor = fnConductor(psIdConductor);
        if (loConductor != null) {
            loConductor.versionApp = fnNoNulo(psVersionApp);
            loConductor.oneSignalID = fnNoNulo(psOneSignalID);
        }
        Gson loGson = new Gson();
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("listParametro", loGson.toJsonTree(ioDatos.listParametro));
        loRespuesta.add("listBeanMsgPredBase", ioDatos.listBeanMsgPredBase);
        loRespuesta.add("listBeanMsgPredCliente", ioDatos.listBeanMsgPredCliente);
        loRespuesta.add("listTipoPago", loGson.toJsonTree(ioDatos.listTipoPago));
        loRespuesta.add("listTipoServicio", loGson.toJsonTree(ioDatos.listTipoServicio));
        loRespuesta.add("listBeanMotivoCancelacion", ioDatos.listBeanMotivoCancelacion);
        loRespuesta.add("lstZona", loGson.toJsonTree(ioDatos.lstZona));
        loRespuesta.add("lstZonaPunto", loGson.toJsonTree(ioDatos.lstZonaPunto));
        loRespuesta.add("lstBeanMaestro", ioDatos.lstBeanMaestro);
        loRespuesta.add("lstTopics", loGson.toJsonTree(ioDatos.lstTopics));
        return loRespuesta;
    }

    /**
     * wmObtenerVersionApp: la version vigente de la app de la empresa.
     */
    synchronized JsonObject fnObtenerVersionApp() {
        return fnRespuesta(OK_NOMSG, ioDatos.empresa.versionApp);
    }

    //*****************************
    //		INGRESO
    //*****************************

    /**
     * wmValidarConductor: por codigo de activacion, o por usuario (email) y clave cuando se envia
     * clave. Liga la sesion al equipo (codigoIMEI, su topico personal).
     */
    synchronized JsonObject fnValidarConductor(JsonObject poBean) {
        String lsClave = fnTexto(poBean, "clave");
        Datos.Conductor loConductor;
        if (!lsClave.isEmpty()) {
            String lsUsuario = fnTexto(poBean, "email").isEmpty() ? fnTexto(poBean, "activacion") : fnTexto(poBean, "email");
            loConductor = fnConductorPorUsuario(lsUsuario, lsClave);
            if (loConductor == null) {
                return fnRespuesta(ERROR_MSG, "Usuario o contraseña incorrectos");
            }
        } else {
            loConductor = fnConductorPorActivacion(fnTexto(poBean, "activacion"));
            if (loConductor == null) {
                return fnRespuesta(ERROR_MSG, "El código de activación no es válido");
            }
        }
        return fnIniciarSesion(loConductor, fnVehiculo(loConductor, loConductor.idMovilActual), fnTexto(poBean, "codigoIMEI"));
    }

    /**
     * api/usuario/wmValidarUsuarioPlaca: codigo de activacion (o usuario y clave) mas la placa de
     * uno de los vehiculos del conductor.
     */
    synchronized JsonObject fnValidarUsuarioPlaca(String psPlaca, String psImei, String psActivacion, String psClave) {
        Datos.Conductor loConductor;
        if (psClave != null) {
            loConductor = fnConductorPorUsuario(psActivacion, psClave);
            if (loConductor == null) {
                return fnRespuesta(ERROR_MSG, "Usuario o contraseña incorrectos");
            }
        } else {
            loConductor = fnConductorPorActivacion(psActivacion);
            if (loConductor == null) {
                return fnRespuesta(ERROR_MSG, "El código de activación no es válido");
            }
        }
        Datos.Vehiculo loVehiculo = fnVehiculoPorPlaca(loConductor, psPlaca);
        if (loVehiculo == null) {
            return fnRespuesta(ERROR_MSG, "La placa " + psPlaca + " no está asignada al conductor");
        }
        return fnIniciarSesion(loConductor, loVehiculo, psImei);
    }

    /**
     * api/Conductor/wmValidarConductorXPlaca: el conductor (por id) pasa a usar el vehiculo de la
     * placa dada.
     */
    synchronized JsonObject fnValidarConductorXPlaca(JsonObject poBean) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poBean, "idConductor"));
        if (loConductor == null) {
            loConductor = fnConductorPorActivacion(fnTexto(poBean, "activacion"));
        }
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        Datos.Vehiculo loVehiculo = fnVehiculoPorPlaca(loConductor, fnTexto(poBean, "placa"));
        if (loVehiculo == null) {
            return fnRespuesta(ERROR_NOMSG, "La placa " + fnTexto(poBean, "placa") + " no está asignada al conductor");
        }
        String lsImei = fnTexto(poBean, "codigoIMEI");
        return fnIniciarSesion(loConductor, loVehiculo, lsImei.isEmpty() ? loConductor.codigoIMEI : lsImei);
    }

    private JsonObject fnIniciarSesion(Datos.Conductor poConductor, Datos.Vehiculo poVehiculo, String psImei) {
        if (psImei != null && !psImei.trim().isEmpty()) {
            poConductor.codigoIMEI = psImei.trim();
        }
        if (poVehiculo != null) {
            poConductor.idMovilActual = poVehiculo.idMovil;
        }
        return fnConductorJson(poConductor);
    }

    /**
     * wmObtenerDatosConductor: los datos actuales del conductor del bean enviado.
     */
    synchronized JsonObject fnObtenerDatosConductor(JsonObject poBean) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poBean, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        return fnConductorJson(loConductor);
    }

    private JsonObject fnConductorJson(Datos.Conductor poConductor) {
        Datos.Vehiculo loVehiculo = fnVehiculo(poConductor, poConductor.idMovilActual);
        String lsHoy = new SimpleDateFormat("dd/MM/yyyy").format(System.currentTimeMillis());
        JsonObject loBean = fnRespuesta(OK_NOMSG, "");
        loBean.addProperty("idConductor", poConductor.idConductor);
        loBean.addProperty("nombreCompleto", poConductor.nombreCompleto);
        loBean.addProperty("activacion", poConductor.activacion);
        loBean.addProperty("email", poConductor.email);
        loBean.addProperty("telefonoMovil", poConductor.telefonoMovil);
        loBean.addProperty("codigoIMEI", poConductor.codigoIMEI);
        loBean.addProperty("company", ioDatos.empresa.idEmpresa);
        loBean.addProperty("idEmpresaTaxi", ioDatos.empresa.idEmpresa);
        loBean.addProperty("estado", fnJornadaTexto(poConductor.estadoJornada));
        loBean.addProperty("enTurno", poConductor.estadoJornada != null && poConductor.estadoJornada != JORNADA_FIN);
        double lnEstrellas = fnEstrellas(poConductor);
        loBean.addProperty("estrellas", lnEstrellas);
        loBean.addProperty("puntuacion", lnEstrellas);
        loBean.addProperty("horaInicioGps", poConductor.horaInicioGps);
        loBean.addProperty("horaFinGps", poConductor.horaFinGps);
        loBean.addProperty("fecHoraIniGps", lsHoy + " " + poConductor.horaInicioGps + ":00");
        loBean.addProperty("fecHoraFinGps", lsHoy + " " + poConductor.horaFinGps + ":00");
        loBean.addProperty("turno", poConductor.turno);
        if (loVehiculo != null) {
            loBean.addProperty("idMovil", loVehiculo.idMovil);
            loBean.addProperty("placa", loVehiculo.placa);
            loBean.addProperty("marca", loVehiculo.marca);
            loBean.addProperty("color", loVehiculo.color);
            loBean.addProperty("I001_TipoVehiculo", loVehiculo.tipoVehiculo);
        }
        if (poConductor.latitud != null) {
            int lnZona = fnZona(poConductor.latitud, poConductor.longitud);
            loBean.addProperty("idZona", lnZona == 0 ? "" : String.valueOf(lnZona));
        }
        return loBean;
    }

    //*****************************
    //		JORNADA Y POSICION
    //*****************************

    /**
     * posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx: guarda las posiciones y responde el
     * estado de jornada que tiene la central (el de los comandos; el que envia el conductor solo
     * mientras la central no tiene ninguno), con el que la app se sincroniza. A un conductor
     * libre en jornada se le ofrece el servicio en espera mas antiguo que aun no se le ofrecio.
     */
    synchronized JsonObject fnGuardarTracking(JsonArray poLista) {
        Datos.Conductor loConductor = null;
        for (JsonElement loElemento : poLista) {
            if (!loElemento.isJsonObject()) {
                continue;
            }
            JsonObject loTracking = loElemento.getAsJsonObject();
            Datos.Conductor loDueno = fnConductor(fnTexto(loTracking, "idConductor"));
            if (loDueno == null) {
                return fnRespuesta(ERROR_MSG, "Conductor no registrado");
            }
            String lsImei = fnTexto(loTracking, "imei");
            if (!lsImei.isEmpty()) {
                if (loDueno.codigoIMEI.isEmpty()) {
                    loDueno.codigoIMEI = lsImei;
                } else if (!loDueno.codigoIMEI.equals(lsImei)) {
                    return fnRespuesta(ERROR_NOMSG, "La sesión del conductor se inició en otro equipo");
                }
            }
            Datos.Posicion loPosicion = new Datos.Posicion();
            loPosicion.latitud = fnDecimal(loTracking, "latitud");
            loPosicion.longitud = fnDecimal(loTracking, "longitud");
            loPosicion.dtfecha = fnTexto(loTracking, "dtfecha");
            loPosicion.velocidad = fnTexto(loTracking, "velocidad");
            loPosicion.bateria = fnTexto(loTracking, "bateria");
            loPosicion.senial = fnEntero(loTracking, "senial");
            loPosicion.estadoConductor = fnEntero(loTracking, "estadoConductor");
            loPosicion.idServicio = fnEntero(loTracking, "idServicio");
            loPosicion.mockup = fnBooleano(loTracking, "mockup");
            loPosicion.fechaRecibido = System.currentTimeMillis();
            loDueno.lstPosiciones.add(loPosicion);
            loDueno.latitud = loPosicion.latitud;
            loDueno.longitud = loPosicion.longitud;
            loDueno.fechaPosicion = loPosicion.fechaRecibido;
            Integer lnJornada = fnJornadaDeTracking(loPosicion.estadoConductor);
            if (lnJornada != null && loDueno.estadoJornada == null) {
                loDueno.estadoJornada = lnJornada;
            }
            loConductor = loDueno;
        }
        if (loConductor == null) {
            return fnRespuesta(ERROR_MSG, "Sin posiciones");
        }
        Datos.Posicion loUltima = loConductor.lstPosiciones.get(loConductor.lstPosiciones.size() - 1);
        if (loUltima.idServicio == 0) {
            subOfrecerServicio(loConductor);
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        JsonObject loValores = new JsonObject();
        if (loConductor.estadoJornada != null) {
            loValores.addProperty("Estado", String.valueOf(loConductor.estadoJornada));
        }
        loRespuesta.add("values", loValores);
        return loRespuesta;
    }

    //Estado que envia GpsService (2 inicio, 15 ocupado, 3 fin) al de la central
    private static Integer fnJornadaDeTracking(int pnEstado) {
        switch (pnEstado) {
            case 2:
                return JORNADA_LIBRE;
            case 15:
                return JORNADA_OCUPADO;
            case 3:
                return JORNADA_FIN;
            default:
                return null;
        }
    }

    //Comando del conductor (1 libre, 2 inicio, 3 fin, 15 ocupado) al estado de la central
    private static Integer fnJornadaDeComando(int pnComando) {
        switch (pnComando) {
            case 1:
            case 2:
                return JORNADA_LIBRE;
            case 3:
                return JORNADA_FIN;
            case 15:
                return JORNADA_OCUPADO;
            default:
                return null;
        }
    }

    private static String fnJornadaTexto(Integer pnJornada) {
        if (pnJornada == null || pnJornada == JORNADA_FIN) {
            return "finJornada";
        }
        return pnJornada == JORNADA_OCUPADO ? "ocupadoJornada" : "inicioJornada";
    }

    /**
     * wmRegistrarComando: el conductor cambia su estado de jornada.
     */
    synchronized JsonObject fnRegistrarComando(JsonObject poComando) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poComando, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        int lnComando = fnEntero(poComando, "idComando");
        Integer lnJornada = fnJornadaDeComando(lnComando);
        if (lnJornada == null) {
            return fnRespuesta(ERROR_NOMSG, "Comando no válido: " + lnComando);
        }
        loConductor.estadoJornada = lnJornada;
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Comando registrado");
        loRespuesta.addProperty("idConductor", loConductor.idConductor);
        loRespuesta.addProperty("idComando", lnComando);
        loRespuesta.addProperty("estado", lnJornada);
        return loRespuesta;
    }

    /**
     * api/Conductor/wmRegistrarComandoV2: igual, con detalle (p. ej. el motivo de ocupado).
     */
    synchronized JsonObject fnRegistrarComandoV2(JsonObject poComando) {
        JsonObject loRespuesta = fnRegistrarComando(poComando);
        if (loRespuesta.get("idResultado").getAsInt() == OK_NOMSG) {
            subRegistrar("COMANDO", fnTexto(poComando, "idConductor"), 0, poComando);
            loRespuesta.addProperty("detalle", fnTexto(poComando, "detalle"));
        }
        return loRespuesta;
    }

    /**
     * api/service/wmConsultaConductores: conductores en jornada con posicion a menos de 5 km de la
     * posicion dada, sin contar al que pregunta.
     */
    synchronized JsonObject fnConductoresCercanos(JsonObject poTracking) {
        double lnLatitud = fnDecimal(poTracking, "latitud");
        double lnLongitud = fnDecimal(poTracking, "longitud");
        String lsIdConductor = fnTexto(poTracking, "idConductor");
        JsonArray loLista = new JsonArray();
        for (Datos.Conductor loConductor : ioDatos.conductores) {
            if (loConductor.idConductor.equals(lsIdConductor) || loConductor.latitud == null
                    || loConductor.estadoJornada == null || loConductor.estadoJornada == JORNADA_FIN) {
                continue;
            }
            double lnDistancia = fnDistanciaKm(lnLatitud, lnLongitud, loConductor.latitud, loConductor.longitud);
            if (lnDistancia <= RADIO_CERCANOS_KM) {
                Datos.Vehiculo loVehiculo = fnVehiculo(loConductor, loConductor.idMovilActual);
                JsonObject loItem = new JsonObject();
                loItem.addProperty("idConductor", loConductor.idConductor);
                loItem.addProperty("idMovil", loVehiculo == null ? "" : loVehiculo.idMovil);
                loItem.addProperty("placa", loVehiculo == null ? "" : loVehiculo.placa);
                loItem.addProperty("latitud", loConductor.latitud);
                loItem.addProperty("longitud", loConductor.longitud);
                loItem.addProperty("estadoConductor", loConductor.estadoJornada);
                loItem.addProperty("distancia", fnRedondear(lnDistancia));
                loLista.add(loItem);
            }
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("list", loLista);
        return loRespuesta;
    }

    /**
     * api/conductor/obtenerZonaConductor/{id}: la zona de la ultima posicion del conductor.
     */
    synchronized JsonObject fnZonaConductor(String psIdConductor) {
        Datos.Conductor loConductor = fnConductor(psIdConductor);
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        if (loConductor.latitud == null) {
            return fnRespuesta(ERROR_NOMSG, "No se tiene la posición del conductor");
        }
        Datos.Zona loZona = fnZonaPorId(fnZona(loConductor.latitud, loConductor.longitud));
        if (loZona == null) {
            return fnRespuesta(ERROR_NOMSG, "Fuera de zona");
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("value", loZona.descripcion);
        JsonObject loValores = new JsonObject();
        loValores.addProperty("idZona", String.valueOf(loZona.idZona));
        loRespuesta.add("values", loValores);
        return loRespuesta;
    }

    /**
     * api/conductor/recupera_posicion/: el mapa de calor, los puntos de recojo de los servicios
     * en espera.
     */
    synchronized JsonObject fnMapaCalor() {
        JsonArray loLista = new JsonArray();
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estado == SERVICIO_LIBRE) {
                JsonObject loPunto = new JsonObject();
                loPunto.addProperty("latitud", loServicio.origenLatitud);
                loPunto.addProperty("longitud", loServicio.origenLongitud);
                loPunto.addProperty("peso", 1);
                loLista.add(loPunto);
            }
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("list", loLista);
        return loRespuesta;
    }

    /**
     * api/tarifa/zona: la zona del punto y su tarifa dentro de ella (la del servicio de calle).
     */
    synchronized JsonObject fnTarifaZona(double pnLatitud, double pnLongitud) {
        Datos.Zona loZona = fnZonaPorId(fnZona(pnLatitud, pnLongitud));
        Double lnTarifa = loZona == null ? null : fnTarifaDentroZona(loZona.idZona);
        if (lnTarifa == null) {
            return fnRespuesta(ERROR_MSG, "Fuera de zona");
        }
        return fnRespuesta(OK_NOMSG, "Zona " + loZona.descripcion + ": " + ioDatos.empresa.currencySymbol + " " + fnFormatoMonto(lnTarifa));
    }

    /**
     * api/tarifa/TarifaCalle: el conductor recogio un pasajero en la calle; se guarda el servicio,
     * asignado a el, con la tarifa de la zona donde esta.
     */
    synchronized JsonObject fnServicioCalle(JsonObject poCalle) {
        return fnRegistrarServicio(fnConductor(fnTexto(poCalle, "idConductor")), fnTexto(poCalle, "idMovil"), 2,
                fnDecimal(poCalle, "latitud"), fnDecimal(poCalle, "longitud"));
    }

    /**
     * api/Service/CrearServicioPorConductor y api/service/wmGuardarServicio_EX2: el conductor crea un
     * servicio a su nombre (BeanServicioDet, sin origen): sale de la ultima posicion que envio, con
     * el pago que pide y la tarifa de su zona.
     */
    synchronized JsonObject fnServicioConductor(JsonObject poDet) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poDet, "idConductor"));
        if (loConductor != null && loConductor.latitud == null) {
            return fnRespuesta(ERROR_MSG, "Sin posicion del conductor");
        }
        return fnRegistrarServicio(loConductor, fnTexto(poDet, "idMovil"), (int) fnDecimal(poDet, "idTipoPago"),
                loConductor == null ? 0 : loConductor.latitud, loConductor == null ? 0 : loConductor.longitud);
    }

    private JsonObject fnRegistrarServicio(Datos.Conductor loConductor, String psIdMovil, int pnIdTipoPago,
                                           double lnLatitud, double lnLongitud) {
        if (loConductor == null) {
            return fnRespuesta(ERROR_MSG, "Conductor no registrado");
        }
        Datos.Zona loZona = fnZonaPorId(fnZona(lnLatitud, lnLongitud));
        Double lnTarifa = loZona == null ? null : fnTarifaDentroZona(loZona.idZona);
        if (lnTarifa == null) {
            return fnRespuesta(ERROR_MSG, "Fuera de zona");
        }
        Datos.Servicio loServicio = new Datos.Servicio();
        for (Datos.Servicio loItem : ioDatos.servicios) {
            loServicio.idServicio = Math.max(loServicio.idServicio, loItem.idServicio);
        }
        loServicio.idServicio++;
        loServicio.estado = SERVICIO_ASIGNADO;
        loServicio.idConductor = loConductor.idConductor;
        loServicio.idMovil = psIdMovil;
        loServicio.idTipoPago = pnIdTipoPago;
        loServicio.tipoServicio = 1;
        loServicio.formaCalculo = "3";
        loServicio.monto = lnTarifa;
        loServicio.dirOrigen = "Zona " + loZona.descripcion;
        loServicio.origenLatitud = lnLatitud;
        loServicio.origenLongitud = lnLongitud;
        loServicio.dtfechaServicio = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(System.currentTimeMillis());
        loServicio.fechaAsignacion = System.currentTimeMillis();
        ioDatos.servicios.add(loServicio);
        LOG.info("Servicio " + loServicio.idServicio + " del conductor " + loConductor.idConductor);
        return fnRespuesta(OK_NOMSG, "Servicio " + loServicio.idServicio + " registrado: "
                + ioDatos.empresa.currencySymbol + " " + fnFormatoMonto(lnTarifa));
    }

    //Tarifa de un viaje dentro de la zona (null si la empresa no la tiene)
    private Double fnTarifaDentroZona(int pnIdZona) {
        for (Datos.TarifaZona loTarifa : ioDatos.empresa.tarifasZona) {
            if (loTarifa.zonaOrigen == pnIdZona && loTarifa.zonaDestino == pnIdZona) {
                return fnRedondear(loTarifa.tarifa);
            }
        }
        return null;
    }

    //*****************************
    //		DESPACHO Y NOTIFICACIONES
    //*****************************

    /**
     * Ofrece al conductor libre el servicio en espera mas antiguo que no se le haya ofrecido y que
     * no este ofrecido en ese momento a otro. La oferta vive CONDUCTOR_CONTADOR segundos mas un
     * margen; luego el servicio puede ir a otro conductor.
     */
    private void subOfrecerServicio(final Datos.Conductor poConductor) {
        if (poConductor.estadoJornada == null || poConductor.estadoJornada != JORNADA_LIBRE
                || poConductor.codigoIMEI.isEmpty() || fnServicioEnCurso(poConductor) != null) {
            return;
        }
        Datos.Servicio loElegido = null;
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estado != SERVICIO_LIBRE) {
                continue;
            }
            if (poConductor.idConductor.equals(loServicio.ofrecidoA) && fnOfertaVigente(loServicio)) {
                //ya tiene una oferta sin responder
                return;
            }
            if (loServicio.ofrecidoAntes.contains(poConductor.idConductor) || fnOfertaVigente(loServicio)) {
                continue;
            }
            if (loElegido == null || fnAntes(loServicio, loElegido)) {
                loElegido = loServicio;
            }
        }
        if (loElegido == null) {
            return;
        }
        final Datos.Servicio loServicio = loElegido;
        final Datos.Notificacion loNotificacion = new Datos.Notificacion();
        loNotificacion.idNotificacion = inSiguienteNotificacion++;
        loNotificacion.idConductor = poConductor.idConductor;
        loNotificacion.tipoMensaje = PUSH_SERVICIO;
        loNotificacion.idServicio = loServicio.idServicio;
        loNotificacion.tituloMensaje = "Nuevo servicio";
        loNotificacion.cuerpoMensaje = "Recojo: " + loServicio.dirOrigen;
        loNotificacion.fechaHora = Datos.fnFormatear(System.currentTimeMillis());
        ioDatos.notificaciones.add(loNotificacion);
        loServicio.ofrecidoA = poConductor.idConductor;
        loServicio.fechaOferta = System.currentTimeMillis();
        loServicio.ofrecidoAntes.add(poConductor.idConductor);

        JsonObject loPush = fnMensajePush(loNotificacion, poConductor.codigoIMEI);
        loPush.addProperty("value", fnPrevisualizacion(loServicio, poConductor).toString());
        LOG.info("Servicio " + loServicio.idServicio + " ofrecido al conductor " + poConductor.idConductor);
        ioDespacho.subPublicar(poConductor.codigoIMEI, loPush.toString(), lbPublicado -> {
            if (!lbPublicado) {
                synchronized (Central.this) {
                    //sin broker la oferta no llego: el servicio vuelve a estar disponible
                    ioDatos.notificaciones.remove(loNotificacion);
                    if (poConductor.idConductor.equals(loServicio.ofrecidoA)) {
                        loServicio.ofrecidoA = null;
                    }
                    loServicio.ofrecidoAntes.remove(poConductor.idConductor);
                }
            }
        });
    }

    private boolean fnOfertaVigente(Datos.Servicio poServicio) {
        if (poServicio.ofrecidoA == null) {
            return false;
        }
        long lnVigencia = (fnParametroEntero("CONDUCTOR_CONTADOR", 20) + MARGEN_OFERTA_SEGUNDOS) * 1000L;
        return System.currentTimeMillis() - poServicio.fechaOferta < lnVigencia;
    }

    private static boolean fnAntes(Datos.Servicio poUno, Datos.Servicio poOtro) {
        long lnUno = Datos.fnLeerFecha(poUno.dtfechaServicio);
        long lnOtro = Datos.fnLeerFecha(poOtro.dtfechaServicio);
        return lnUno != lnOtro ? lnUno < lnOtro : poUno.idServicio < poOtro.idServicio;
    }

    //BeanMensajePush sin value
    private JsonObject fnMensajePush(Datos.Notificacion poNotificacion, String psTopico) {
        Datos.Servicio loServicio = fnServicio(poNotificacion.idServicio);
        JsonObject loPush = new JsonObject();
        loPush.addProperty("idMensajePush", poNotificacion.idNotificacion);
        loPush.addProperty("idNotificacion", poNotificacion.idNotificacion);
        loPush.addProperty("tipoMensaje", poNotificacion.tipoMensaje);
        loPush.addProperty("estadoServicio", loServicio == null ? poNotificacion.estado : loServicio.estado);
        loPush.addProperty("idServicio", poNotificacion.idServicio);
        loPush.addProperty("cuerpoMensaje", poNotificacion.cuerpoMensaje);
        loPush.addProperty("tituloMensaje", poNotificacion.tituloMensaje);
        loPush.addProperty("topic", psTopico);
        return loPush;
    }

    //BeanPreviewNotification del servicio para el conductor
    private JsonObject fnPrevisualizacion(Datos.Servicio poServicio, Datos.Conductor poConductor) {
        Datos.Destino loDestino = fnDestinoActual(poServicio);
        JsonObject loVista = new JsonObject();
        loVista.addProperty("anticipadoAlMomento", false);
        loVista.addProperty("cancelable", poServicio.cancelable);
        loVista.addProperty("factura", false);
        loVista.addProperty("promocion", poServicio.promociones > 0);
        loVista.addProperty("tarifa", fnTarifaEstimada(poServicio));
        loVista.addProperty("distancia", fnRedondear(fnDistanciaAlOrigen(poServicio, poConductor)));
        loVista.addProperty("idCliente", poServicio.idCliente);
        loVista.addProperty("origenServicio", 0);
        loVista.addProperty("idServicio", poServicio.idServicio);
        loVista.addProperty("tipoPago", poServicio.idTipoPago);
        loVista.addProperty("tipoServicio", poServicio.tipoServicio);
        loVista.addProperty("modoServicio", poServicio.modoServicio);
        loVista.addProperty("tiempo", fnMinutos(fnDistanciaAlOrigen(poServicio, poConductor)));
        loVista.addProperty("destino", loDestino == null ? "" : loDestino.dirDestino);
        loVista.addProperty("origen", poServicio.dirOrigen);
        loVista.addProperty("dtfechaServicio", poServicio.dtfechaServicio);
        loVista.addProperty("ISOCurrencySymbol", ioDatos.empresa.currencySymbol);
        return loVista;
    }

    /**
     * api/service/wmObtenerNotificacionByIdWithAService: el conductor acepta el servicio de la
     * notificacion; si se le asigna, devuelve el mensaje completo (value = BeanServicioOferta).
     * Errores en resultado: "1" tomado por otro, "2" ya no disponible, "3" ya tiene un servicio,
     * "4" notificacion no encontrada, "5" conductor no registrado.
     */
    synchronized JsonObject fnAceptarNotificacion(JsonObject poGeneric) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        Datos.Conductor loConductor = fnConductor(fnTexto(loValores, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "5");
        }
        Datos.Notificacion loNotificacion = fnNotificacion(fnEntero(loValores, "idNotificacion"), loConductor);
        if (loNotificacion == null || loNotificacion.idServicio == 0) {
            return fnRespuesta(ERROR_NOMSG, "4");
        }
        Datos.Servicio loServicio = fnServicio(loNotificacion.idServicio);
        String lsError = fnAsignar(loServicio, loConductor);
        if (!lsError.isEmpty()) {
            return fnRespuesta(ERROR_NOMSG, lsError);
        }
        loNotificacion.recibida = true;
        JsonObject loPush = fnMensajePush(loNotificacion, loConductor.codigoIMEI);
        loPush.addProperty("value", fnOfertaJson(loServicio, loConductor, "S").toString());
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("value", loPush.toString());
        return loRespuesta;
    }

    /**
     * api/service/wmObtenerNotificacionById: el mensaje completo de una notificacion del
     * conductor; value segun el tipo (1 BeanMensajeEntrante, 2/3 BeanServicioOferta, 4 id del
     * servicio, 9 BeanComando).
     */
    synchronized JsonObject fnObtenerNotificacion(JsonObject poGeneric) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        Datos.Conductor loConductor = fnConductor(fnTexto(loValores, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        Datos.Notificacion loNotificacion = fnNotificacion(fnEntero(loValores, "idNotificacion"), loConductor);
        if (loNotificacion == null) {
            return fnRespuesta(ERROR_NOMSG, "Notificación no encontrada");
        }
        JsonObject loPush = fnMensajePush(loNotificacion, loConductor.codigoIMEI);
        Datos.Servicio loServicio = fnServicio(loNotificacion.idServicio);
        String lsValor;
        switch (loNotificacion.tipoMensaje) {
            case 1: {
                JsonObject loMensaje = new JsonObject();
                loMensaje.addProperty("idMensaje", loNotificacion.idNotificacion);
                loMensaje.addProperty("tipoMensaje", loNotificacion.tipoMensajeEntrante);
                loMensaje.addProperty("cuerpoMensaje", loNotificacion.cuerpoMensaje);
                loMensaje.addProperty("fechaHora", loNotificacion.fechaHora);
                loMensaje.addProperty("idConductor", loConductor.idConductor);
                lsValor = loMensaje.toString();
                break;
            }
            case 2:
            case 3:
                if (loServicio == null) {
                    return fnRespuesta(ERROR_NOMSG, "Servicio no encontrado");
                }
                lsValor = fnOfertaJson(loServicio, loConductor, loNotificacion.tipoMensaje == 3 ? "O" : "S").toString();
                break;
            case 4:
                lsValor = String.valueOf(loNotificacion.idServicio);
                break;
            case 9: {
                JsonObject loComando = new JsonObject();
                loComando.addProperty("idComando", loNotificacion.idComando);
                loComando.addProperty("estado", loNotificacion.estado);
                loComando.addProperty("idConductor", loConductor.idConductor);
                lsValor = loComando.toString();
                break;
            }
            default:
                lsValor = fnNoNulo(loNotificacion.value);
                break;
        }
        loPush.addProperty("value", lsValor);
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("value", loPush.toString());
        return loRespuesta;
    }

    /**
     * api/service/wmActualizarNotificacionById: el conductor recibio la notificacion.
     */
    synchronized JsonObject fnActualizarNotificacion(JsonObject poGeneric) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        Datos.Conductor loConductor = fnConductor(fnTexto(loValores, "idConductor"));
        Datos.Notificacion loNotificacion = loConductor == null ? null : fnNotificacion(fnEntero(loValores, "idNotificacion"), loConductor);
        if (loNotificacion == null) {
            return fnRespuesta(ERROR_NOMSG, "Notificación no encontrada");
        }
        loNotificacion.recibida = true;
        return fnRespuesta(OK_NOMSG, "");
    }

    /**
     * api/service/wmConsultarEstadoServicio: el estado de los servicios de las tarjetas que el
     * conductor tiene en pantalla: 10 anulado, 8 ya no disponible para el (tomado por otro,
     * terminado u oferta pasada a otro), si no el estado del servicio.
     */
    synchronized JsonArray fnConsultarEstadoServicio(JsonArray poLista) {
        JsonArray loRespuesta = new JsonArray();
        for (JsonElement loElemento : poLista) {
            if (!loElemento.isJsonObject()) {
                continue;
            }
            JsonObject loPush = loElemento.getAsJsonObject();
            int lnIdMensaje = fnEntero(loPush, "idMensajePush");
            Datos.Notificacion loNotificacion = null;
            for (Datos.Notificacion loItem : ioDatos.notificaciones) {
                if (loItem.idNotificacion == lnIdMensaje) {
                    loNotificacion = loItem;
                }
            }
            int lnIdServicio = fnEntero(loPush, "idServicio");
            if (lnIdServicio == 0 && loNotificacion != null) {
                lnIdServicio = loNotificacion.idServicio;
            }
            Datos.Servicio loServicio = fnServicio(lnIdServicio);
            int lnEstado = fnEntero(loPush, "estadoServicio");
            if (loServicio != null) {
                String lsConductor = loNotificacion == null ? null : loNotificacion.idConductor;
                if (loServicio.estado >= SERVICIO_ANULADO && loServicio.estado <= 10) {
                    lnEstado = 10;
                } else if (loServicio.estado == SERVICIO_TERMINADO
                        || (loServicio.idConductor != null && !loServicio.idConductor.equals(lsConductor))
                        || (loServicio.estado == SERVICIO_LIBRE && loServicio.ofrecidoA != null && !loServicio.ofrecidoA.equals(lsConductor))) {
                    lnEstado = 8;
                } else {
                    lnEstado = loServicio.estado;
                }
            }
            JsonObject loItem = new JsonObject();
            loItem.addProperty("idMensajePush", lnIdMensaje);
            loItem.addProperty("idNotificacion", fnEntero(loPush, "idNotificacion"));
            loItem.addProperty("tipoMensaje", fnEntero(loPush, "tipoMensaje"));
            loItem.addProperty("idServicio", lnIdServicio);
            loItem.addProperty("estadoServicio", lnEstado);
            loRespuesta.add(loItem);
        }
        return loRespuesta;
    }

    /**
     * api/Service/RechazarServicio: el conductor rechaza el servicio ofrecido (con motivo o sin
     * el); no se le vuelve a ofrecer.
     */
    synchronized JsonObject fnRechazarServicio(JsonObject poCancelar) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poCancelar, "idconductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        Datos.Servicio loServicio = fnServicio(fnEntero(poCancelar, "idservicio"));
        if (loServicio == null) {
            return fnRespuesta(ERROR_NOMSG, "Servicio no encontrado");
        }
        loServicio.ofrecidoAntes.add(loConductor.idConductor);
        loServicio.lstRechazos.add(new Object[]{loConductor.idConductor, fnEntero(poCancelar, "idMotivoCancelacion"),
                fnTexto(poCancelar, "motivoCancelacion"), System.currentTimeMillis()});
        if (loConductor.idConductor.equals(loServicio.ofrecidoA)) {
            loServicio.ofrecidoA = null;
        }
        return fnRespuesta(OK_MSG, "Servicio rechazado correctamente");
    }

    /**
     * api/service/wmRetirarServicio: el conductor devuelve un servicio que se le asigno y que no
     * pudo guardar; vuelve a quedar en espera para otros conductores.
     */
    synchronized JsonObject fnRetirarServicio(JsonObject poGeneric) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        Datos.Conductor loConductor = fnConductor(fnTexto(loValores, "idConductor"));
        Datos.Servicio loServicio = fnServicio(fnEntero(loValores, "idServicio"));
        if (loConductor == null || loServicio == null || !loConductor.idConductor.equals(loServicio.idConductor)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está asignado al conductor");
        }
        if (loServicio.estado != SERVICIO_ASIGNADO && loServicio.estado != SERVICIO_LEIDO) {
            return fnRespuesta(ERROR_NOMSG, "El servicio ya está en curso");
        }
        loServicio.estado = SERVICIO_LIBRE;
        loServicio.idConductor = null;
        loServicio.idMovil = null;
        loServicio.ofrecidoA = null;
        loServicio.ofrecidoAntes.add(loConductor.idConductor);
        return fnRespuesta(OK_NOMSG, "Servicio retirado");
    }

    /**
     * api/Indriver/wmAceptarOferta: el conductor ofrece su tarifa por un servicio en espera.
     */
    synchronized JsonObject fnAceptarOferta(JsonObject poOferta) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poOferta, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        Datos.Servicio loServicio = fnServicio(fnEntero(poOferta, "idServicio"));
        if (loServicio == null || loServicio.estado != SERVICIO_LIBRE) {
            return fnRespuesta(ERROR_NOMSG, "El servicio ya no está disponible");
        }
        double lnTarifa = fnDecimal(poOferta, "tarifa");
        if (lnTarifa <= 0) {
            return fnRespuesta(ERROR_NOMSG, "Debe ingresar una tarifa válida");
        }
        loServicio.lstOfertas.add(new Object[]{loConductor.idConductor, lnTarifa, System.currentTimeMillis()});
        return fnRespuesta(OK_NOMSG, "Oferta enviada");
    }

    //*****************************
    //		TOMAR SERVICIOS
    //*****************************

    /**
     * Asigna el servicio al conductor. Devuelve "" si quedo asignado, o el codigo de error de la
     * app: "1" tomado por otro, "2" ya no disponible, "3" el conductor ya tiene un servicio en
     * curso, "4" servicio no encontrado, "5" conductor no registrado.
     */
    private String fnAsignar(Datos.Servicio poServicio, Datos.Conductor poConductor) {
        if (poConductor == null) {
            return "5";
        }
        if (poServicio == null) {
            return "4";
        }
        if (poConductor.idConductor.equals(poServicio.idConductor) && poServicio.estado != SERVICIO_PREASIGNADO
                && fnEnCurso(poServicio.estado)) {
            //ya es suyo
            return "";
        }
        if (poServicio.estado == SERVICIO_TERMINADO || (poServicio.estado >= SERVICIO_ANULADO && poServicio.estado <= 10)) {
            return "2";
        }
        if (poServicio.estado != SERVICIO_LIBRE && !(poServicio.estado == SERVICIO_PREASIGNADO && poConductor.idConductor.equals(poServicio.idConductor))) {
            return "1";
        }
        if (poServicio.ofrecidoA != null && !poServicio.ofrecidoA.equals(poConductor.idConductor) && fnOfertaVigente(poServicio)) {
            return "1";
        }
        Datos.Servicio loEnCurso = fnServicioEnCurso(poConductor);
        if (loEnCurso != null && loEnCurso != poServicio) {
            return "3";
        }
        Datos.Vehiculo loVehiculo = fnVehiculo(poConductor, poConductor.idMovilActual);
        poServicio.estado = SERVICIO_ASIGNADO;
        poServicio.idConductor = poConductor.idConductor;
        poServicio.idMovil = loVehiculo == null ? "" : loVehiculo.idMovil;
        poServicio.ofrecidoA = null;
        poServicio.fechaAsignacion = System.currentTimeMillis();
        LOG.info("Servicio " + poServicio.idServicio + " asignado al conductor " + poConductor.idConductor);
        return "";
    }

    /**
     * wmAsignarServicio: el conductor toma un servicio (ofertas, servicios por zona).
     */
    synchronized JsonObject fnAsignarServicio(JsonObject poDetalle) {
        String lsError = fnAsignar(fnServicio(fnEntero(poDetalle, "idServicio")), fnConductor(fnTexto(poDetalle, "idConductor")));
        JsonObject loRespuesta = lsError.isEmpty() ? fnRespuesta(OK_NOMSG, "Servicio asignado") : fnRespuesta(ERROR_NOMSG, lsError);
        loRespuesta.add("lstDetBeanServ", new JsonArray());
        return loRespuesta;
    }

    /**
     * api/Conductor/AutoAsignacionQR: el conductor se asigna el servicio del numero de reserva.
     */
    synchronized JsonObject fnAsignacionQR(JsonObject poAsignacion) {
        String lsError = fnAsignar(fnServicio(fnEntero(poAsignacion, "idServicio")), fnConductor(fnTexto(poAsignacion, "idConductor")));
        switch (lsError) {
            case "":
                return fnRespuesta(OK_NOMSG, "Servicio asignado");
            case "1":
                return fnRespuesta(ERROR_NOMSG, "El servicio ya fue tomado por otro conductor");
            case "2":
                return fnRespuesta(ERROR_NOMSG, "El servicio ya no está disponible");
            case "3":
                return fnRespuesta(ERROR_NOMSG, "Ya tiene un servicio en curso");
            case "4":
                return fnRespuesta(ERROR_NOMSG, "No existe el servicio " + fnEntero(poAsignacion, "idServicio"));
            default:
                return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
    }

    /**
     * wmListarServPreAsig: los servicios que la base preasigno al conductor.
     */
    synchronized JsonObject fnListarServPreAsig(String psIdConductor) {
        JsonArray loLista = new JsonArray();
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estado == SERVICIO_PREASIGNADO && psIdConductor.trim().equals(loServicio.idConductor)) {
                Datos.Destino loDestino = fnDestinoActual(loServicio);
                JsonObject loDetalle = new JsonObject();
                loDetalle.addProperty("idServicio", loServicio.idServicio);
                loDetalle.addProperty("idCliente", loServicio.idCliente);
                loDetalle.addProperty("idEmpresa", ioDatos.empresa.idEmpresa);
                loDetalle.addProperty("idConductor", loServicio.idConductor);
                loDetalle.addProperty("idMovil", fnNoNulo(loServicio.idMovil));
                loDetalle.addProperty("idTipoPago", loServicio.idTipoPago);
                loDetalle.addProperty("telefono", loServicio.celular);
                loDetalle.addProperty("dirDestino", loDestino == null ? "" : loDestino.dirDestino);
                loDetalle.addProperty("destinoLatitud", loDestino == null ? 0 : loDestino.destinoLat);
                loDetalle.addProperty("destinoLongitud", loDestino == null ? 0 : loDestino.destinoLong);
                loLista.add(loDetalle);
            }
        }
        JsonObject loRespuesta = loLista.size() == 0
                ? fnRespuesta(ERROR_NOMSG, "No cuenta con servicios preasignados")
                : fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("lstDetBeanServ", loLista);
        return loRespuesta;
    }

    /**
     * api/Service/RecuperaServiciopreAsignado: los servicios asignados o preasignados al conductor
     * que aun no terminan.
     */
    synchronized JsonObject fnServiciosMultiples(String psIdConductor) {
        Datos.Conductor loConductor = fnConductor(psIdConductor);
        JsonArray loLista = new JsonArray();
        if (loConductor != null) {
            for (Datos.Servicio loServicio : ioDatos.servicios) {
                if (loConductor.idConductor.equals(loServicio.idConductor)
                        && (fnEnCurso(loServicio.estado) || loServicio.estado == SERVICIO_PREASIGNADO)) {
                    loLista.add(fnOfertaJson(loServicio, loConductor, "S"));
                }
            }
        }
        JsonObject loRespuesta = loLista.size() == 0
                ? fnRespuesta(ERROR_NOMSG, "Usted no cuenta con servicios asignados")
                : fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("beanServicioOferta", loLista);
        return loRespuesta;
    }

    /**
     * api/service/recuperaServicio: el servicio en curso del conductor (idServicio 0 si no tiene).
     */
    synchronized JsonObject fnRecuperarServicio(String psIdConductor) {
        Datos.Conductor loConductor = fnConductor(psIdConductor);
        Datos.Servicio loServicio = loConductor == null ? null : fnServicioEnCurso(loConductor);
        if (loServicio == null) {
            JsonObject loRespuesta = fnRespuesta(ERROR_NOMSG, "No cuenta con un servicio en curso");
            loRespuesta.addProperty("idServicio", 0);
            return loRespuesta;
        }
        return fnOfertaJson(loServicio, loConductor, "S");
    }

    /**
     * Zonas (o paraderos) con la cantidad de moviles libres y de servicios en espera en cada una,
     * y la distancia del conductor a ella. pnZona 0 = todas.
     */
    synchronized JsonObject fnListarZonas(JsonObject poGeneric, boolean pbParadero, int pnZona) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        Datos.Conductor loConductor = fnConductor(fnTexto(loValores, "idConductor"));
        JsonArray loLista = new JsonArray();
        if (pbParadero) {
            for (Datos.Paradero loParadero : ioDatos.paraderos) {
                if (pnZona == 0 || pnZona == loParadero.idParadero) {
                    loLista.add(fnZonaDisponible(loParadero.idParadero, loParadero.descripcion, loParadero.latitud, loParadero.longitud, loConductor, true));
                }
            }
        } else {
            for (Datos.Zona loZona : ioDatos.lstZona) {
                if (pnZona == 0 || pnZona == loZona.idZona) {
                    double[] lnCentro = fnCentroZona(loZona.idZona);
                    loLista.add(fnZonaDisponible(loZona.idZona, loZona.descripcion, lnCentro[0], lnCentro[1], loConductor, false));
                }
            }
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("listDisponiblePorZonas", loLista);
        loRespuesta.add("listDetalleServiciosPorZonas", new JsonArray());
        return loRespuesta;
    }

    private JsonObject fnZonaDisponible(int pnId, String psNombre, double pnLatitud, double pnLongitud, Datos.Conductor poConductor, boolean pbParadero) {
        int lnMoviles = 0;
        for (Datos.Conductor loConductor : ioDatos.conductores) {
            if (loConductor.latitud != null && loConductor.estadoJornada != null && loConductor.estadoJornada == JORNADA_LIBRE
                    && fnEnLugar(pnId, loConductor.latitud, loConductor.longitud, pbParadero)) {
                lnMoviles++;
            }
        }
        int lnServicios = 0;
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estado == SERVICIO_LIBRE && fnEnLugar(pnId, loServicio.origenLatitud, loServicio.origenLongitud, pbParadero)) {
                lnServicios++;
            }
        }
        JsonObject loZona = new JsonObject();
        loZona.addProperty("zona", pnId);
        loZona.addProperty("nombreZona", psNombre);
        loZona.addProperty("cantidadMoviles", lnMoviles);
        loZona.addProperty("cantidadServicios", lnServicios);
        loZona.addProperty("distancia", poConductor == null || poConductor.latitud == null ? 0
                : fnRedondear(fnDistanciaKm(poConductor.latitud, poConductor.longitud, pnLatitud, pnLongitud)));
        return loZona;
    }

    /**
     * Los servicios en espera cuyo recojo esta en la zona (o paradero).
     */
    synchronized JsonObject fnListarDetalleZona(int pnZona, boolean pbParadero) {
        JsonArray loLista = new JsonArray();
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estado == SERVICIO_LIBRE && fnEnLugar(pnZona, loServicio.origenLatitud, loServicio.origenLongitud, pbParadero)) {
                JsonObject loDetalle = new JsonObject();
                loDetalle.addProperty("idServicio", loServicio.idServicio);
                loDetalle.addProperty("idCliente", loServicio.idCliente);
                loDetalle.addProperty("idEmpresa", ioDatos.empresa.idEmpresa);
                loLista.add(loDetalle);
            }
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("listDisponiblePorZonas", new JsonArray());
        loRespuesta.add("listDetalleServiciosPorZonas", loLista);
        return loRespuesta;
    }

    private boolean fnEnLugar(int pnId, double pnLatitud, double pnLongitud, boolean pbParadero) {
        if (!pbParadero) {
            return fnZona(pnLatitud, pnLongitud) == pnId;
        }
        for (Datos.Paradero loParadero : ioDatos.paraderos) {
            if (loParadero.idParadero == pnId) {
                return fnDistanciaKm(pnLatitud, pnLongitud, loParadero.latitud, loParadero.longitud) * 1000 <= loParadero.radio;
            }
        }
        return false;
    }

    //*****************************
    //		SERVICIO EN CURSO
    //*****************************

    /**
     * wmActualizarEstado (y api/destino/wmActualizarEstado): el conductor avanza el estado de su
     * servicio (3 leido, 4 llego, 5 contacto, 6 inicio, 14 llego al destino). resultado "4"
     * actualizado, "2" el servicio ya termino o fue anulado, "3" no es un servicio del conductor.
     */
    synchronized JsonObject fnActualizarEstado(JsonObject poEstado) {
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, RESPUESTA_ACTUALIZADO);
        loRespuesta.add("lstDetBeanServ", new JsonArray());
        Datos.Servicio loServicio = fnServicio(fnEntero(poEstado, "idServicio"));
        String lsIdConductor = fnTexto(poEstado, "idConductor");
        if (loServicio == null || !lsIdConductor.equals(loServicio.idConductor)) {
            loRespuesta.addProperty("resultado", RESPUESTA_NO_ENCONTRADO);
            return loRespuesta;
        }
        if (loServicio.estado == SERVICIO_TERMINADO || (loServicio.estado >= SERVICIO_ANULADO && loServicio.estado <= 10)) {
            loRespuesta.addProperty("resultado", RESPUESTA_TERMINADO);
            return loRespuesta;
        }
        int lnEstado = fnEntero(poEstado, "estado");
        switch (lnEstado) {
            case SERVICIO_LEIDO:
                if (loServicio.estado == SERVICIO_ASIGNADO || loServicio.estado == SERVICIO_PREASIGNADO) {
                    loServicio.estado = SERVICIO_LEIDO;
                }
                break;
            case 4:
                loServicio.estado = lnEstado;
                if (loServicio.fechaLlegada == 0) {
                    loServicio.fechaLlegada = System.currentTimeMillis();
                }
                if (poEstado.has("usuarios")) {
                    Datos.Destino loDestino = fnDestino(loServicio, fnEntero(poEstado, "idDestino"));
                    if (loDestino != null) {
                        loDestino.usuarios = fnLista(poEstado.get("usuarios"));
                    }
                }
                break;
            case 5:
            case 14:
                loServicio.estado = lnEstado;
                break;
            case 6:
                loServicio.estado = lnEstado;
                if (loServicio.fechaInicio == 0) {
                    loServicio.fechaInicio = System.currentTimeMillis();
                }
                break;
            default:
                JsonObject loError = fnRespuesta(ERROR_NOMSG, "Estado no válido: " + lnEstado);
                loError.add("lstDetBeanServ", new JsonArray());
                return loError;
        }
        return loRespuesta;
    }

    /**
     * wmVerificarEstadoServicio: si el servicio sigue en curso para el conductor ("1"), termino o
     * fue anulado ("2"), o no es suyo ("3").
     */
    synchronized JsonObject fnVerificarEstadoServicio(JsonObject poVerificar) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poVerificar, "idServicio"));
        String lsIdConductor = fnTexto(poVerificar, "idConductor");
        String lsEstado;
        if (loServicio == null || (!lsIdConductor.isEmpty() && !lsIdConductor.equals(loServicio.idConductor))) {
            lsEstado = RESPUESTA_NO_ENCONTRADO;
        } else if (fnEnCurso(loServicio.estado) || loServicio.estado == SERVICIO_PREASIGNADO) {
            lsEstado = RESPUESTA_ACTIVO;
        } else {
            lsEstado = RESPUESTA_TERMINADO;
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, lsEstado);
        loRespuesta.addProperty("idServicio", fnEntero(poVerificar, "idServicio"));
        return loRespuesta;
    }

    /**
     * api/service/wmAnularServicio: el conductor anula su servicio.
     */
    synchronized JsonObject fnAnularServicio(JsonObject poEstado) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poEstado, "idServicio"));
        String lsIdConductor = fnTexto(poEstado, "idConductor");
        if (loServicio == null || !lsIdConductor.equals(loServicio.idConductor)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está asignado al conductor");
        }
        if (!fnEnCurso(loServicio.estado) && loServicio.estado != SERVICIO_PREASIGNADO) {
            return fnRespuesta(ERROR_NOMSG, "El servicio ya fue terminado");
        }
        loServicio.estado = SERVICIO_ANULADO;
        loServicio.anuladoPor = lsIdConductor;
        return fnRespuesta(OK_NOMSG, "Su servicio fue cancelado");
    }

    /**
     * api/service/PausarServicio: pausa o reanuda el servicio.
     */
    synchronized JsonObject fnPausarServicio(int pnIdServicio, int pnIdDestino) {
        Datos.Servicio loServicio = fnServicio(pnIdServicio);
        if (loServicio == null || !fnEnCurso(loServicio.estado)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está en curso");
        }
        loServicio.pausado = !loServicio.pausado;
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Se envio correctamente.");
        loRespuesta.addProperty("value", loServicio.pausado ? "1" : "0");
        return loRespuesta;
    }

    /**
     * api/service/ListarPeaje: los peajes de la empresa.
     */
    synchronized JsonObject fnListarPeaje(JsonObject poPeaje) {
        JsonArray loLista = new JsonArray();
        for (Datos.Peaje loPeaje : ioDatos.peajes) {
            JsonObject loItem = new JsonObject();
            loItem.addProperty("descripcion", loPeaje.descripcion);
            loItem.addProperty("monto", loPeaje.monto);
            loLista.add(loItem);
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("idServicio", fnEntero(poPeaje, "idServicio"));
        loRespuesta.add("lstPeaje", loLista);
        return loRespuesta;
    }

    /**
     * api/destino/ActualizarTarifa: la tarifa pactada del tramo.
     */
    synchronized JsonObject fnActualizarTarifa(JsonObject poTarifa) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poTarifa, "idServicio"));
        if (loServicio == null) {
            return fnRespuesta(ERROR_NOMSG, "Servicio no encontrado");
        }
        double lnTarifa = fnDecimal(poTarifa, "tarifa");
        if (lnTarifa <= 0) {
            return fnRespuesta(ERROR_NOMSG, "Debe ingresar una tarifa válida");
        }
        Datos.Destino loDestino = fnDestino(loServicio, fnEntero(poTarifa, "idDestino"));
        if (loDestino == null) {
            loDestino = fnDestinoActual(loServicio);
        }
        if (loDestino != null) {
            loDestino.tarifaDigitada = lnTarifa;
        }
        loServicio.monto = lnTarifa;
        return fnRespuesta(OK_NOMSG, "Tarifa actualizada");
    }

    //*****************************
    //		CIERRE
    //*****************************

    /**
     * wmActualizarDestino: cierra un tramo en el destino real y le pone precio: la regla de zona
     * (formaCalculo "0", sin regla para ese par de zonas se usa la de kilometro) o de kilometro
     * ("1"); en taximetro ("2"), tarifa pactada ("3") o tipo de servicio 7 es el monto digitado.
     */
    synchronized JsonObject fnActualizarDestino(JsonObject poDestino) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poDestino, "idServicio"));
        if (loServicio == null) {
            return fnRespuesta(ERROR_NOMSG, "Servicio no encontrado");
        }
        if (!fnEnCurso(loServicio.estado) && loServicio.estado != SERVICIO_TERMINADO) {
            return fnRespuesta(ERROR_NOMSG, "El servicio fue anulado");
        }
        Datos.Destino loDestino = fnDestino(loServicio, fnEntero(poDestino, "idDestino"));
        if (loDestino == null) {
            loDestino = fnDestinoActual(loServicio);
        }
        if (loDestino == null) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no tiene destino");
        }
        if (poDestino.has("destinoLat") && fnDecimal(poDestino, "destinoLat") != 0) {
            loDestino.destinoLat = fnDecimal(poDestino, "destinoLat");
            loDestino.destinoLong = fnDecimal(poDestino, "destinoLong");
        }
        if (!fnTexto(poDestino, "dirDestino").isEmpty()) {
            loDestino.dirDestino = fnTexto(poDestino, "dirDestino");
        }
        if (poDestino.has("origenLat") && fnDecimal(poDestino, "origenLat") != 0) {
            loDestino.origenLat = fnDecimal(poDestino, "origenLat");
            loDestino.origenLong = fnDecimal(poDestino, "origenLong");
        }
        if (fnMontoDigitado(loServicio)) {
            double lnTarifa = fnDecimal(poDestino, "tarifa");
            if (lnTarifa <= 0 && loDestino.tarifaDigitada != null) {
                lnTarifa = loDestino.tarifaDigitada;
            }
            if (lnTarifa <= 0) {
                return fnRespuesta(ERROR_NOMSG, "Debe ingresar el monto del servicio");
            }
            loDestino.tarifaDigitada = lnTarifa;
            loDestino.tarifa = fnRedondear(lnTarifa);
        } else {
            loDestino.tarifa = fnTarifaRegla(loServicio, loDestino.origenLat, loDestino.origenLong, loDestino.destinoLat, loDestino.destinoLong);
        }
        loDestino.zonaOrigen = fnZona(loDestino.origenLat, loDestino.origenLong);
        loDestino.zonaDestino = fnZona(loDestino.destinoLat, loDestino.destinoLong);
        loDestino.procesado = true;
        JsonObject loRespuesta = fnDestinoJson(loServicio, loDestino);
        loRespuesta.addProperty("idResultado", OK_NOMSG);
        loRespuesta.addProperty("resultado", "");
        return loRespuesta;
    }

    /**
     * wmGuardarNuevoDestino: el cliente continua a un destino nuevo que parte del ultimo; idResultado
     * trae el numero del nuevo destino. Devuelve el id del destino nuevo.
     */
    synchronized JsonObject fnGuardarNuevoDestino(JsonObject poDestino) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poDestino, "idServicio"));
        if (loServicio == null || !fnEnCurso(loServicio.estado)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está en curso");
        }
        Datos.Destino loNuevo = new Datos.Destino();
        loNuevo.idDestino = inSiguienteDestino++;
        int lnNumero = fnEntero(poDestino, "idResultado");
        loNuevo.numeroDestino = lnNumero > 0 ? lnNumero : loServicio.destinos.size() + 1;
        loNuevo.dirOrigen = fnTexto(poDestino, "dirOrigen");
        loNuevo.dirDestino = fnTexto(poDestino, "dirDestino");
        loNuevo.origenLat = fnDecimal(poDestino, "origenLat");
        loNuevo.origenLong = fnDecimal(poDestino, "origenLong");
        loNuevo.destinoLat = fnDecimal(poDestino, "destinoLat");
        loNuevo.destinoLong = fnDecimal(poDestino, "destinoLong");
        if (fnDecimal(poDestino, "tarifa") > 0) {
            loNuevo.tarifaDigitada = fnDecimal(poDestino, "tarifa");
        }
        loServicio.destinos.add(loNuevo);
        JsonObject loRespuesta = fnDestinoJson(loServicio, loNuevo);
        loRespuesta.addProperty("idResultado", OK_NOMSG);
        loRespuesta.addProperty("resultado", "");
        return loRespuesta;
    }

    /**
     * api/Service/ResetearDestinos: el cliente no se presento en el destino siguiente; se quitan
     * los destinos aun no cerrados.
     */
    synchronized JsonObject fnResetearDestinos(JsonObject poOferta) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poOferta, "idServicio"));
        if (loServicio == null || !fnEnCurso(loServicio.estado)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está en curso");
        }
        loServicio.destinos.removeIf(poDestino -> !poDestino.procesado);
        return fnRespuesta(OK_NOMSG, "Destinos reseteados");
    }

    /**
     * api/Service/CobrarDesplazamiento y api/service/wsCerrarServicioDesplazamiento: el cliente no
     * se presento; el servicio se cierra con el cargo de desplazamiento de la empresa.
     */
    synchronized JsonObject fnCobrarDesplazamiento(JsonObject poOferta) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poOferta, "idServicio"));
        if (loServicio == null || loServicio.idConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Servicio no encontrado");
        }
        if (!fnEnCurso(loServicio.estado) && loServicio.estado != SERVICIO_TERMINADO) {
            return fnRespuesta(ERROR_NOMSG, "El servicio fue anulado");
        }
        loServicio.cargoDesplazamiento = ioDatos.empresa.tarifaDesplazamiento;
        loServicio.destinos.removeIf(poDestino -> !poDestino.procesado);
        if (loServicio.estado != SERVICIO_TERMINADO) {
            subTerminar(loServicio);
        }
        return fnRespuesta(OK_NOMSG, "Desplazamiento cobrado: " + ioDatos.empresa.currencySymbol + " "
                + fnFormatoMonto(loServicio.cargoDesplazamiento));
    }

    /**
     * api/service/wmActualizarServicio(X2): guarda los montos adicionales y devuelve el resumen del
     * servicio con el total calculado de los tramos, la espera, los adicionales y el descuento.
     */
    synchronized JsonObject fnActualizarServicio(JsonObject poDetalle) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poDetalle, "idServicio"));
        if (loServicio == null || !fnTexto(poDetalle, "idConductor").equals(loServicio.idConductor)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está asignado al conductor");
        }
        if (loServicio.estado >= SERVICIO_ANULADO && loServicio.estado <= 10) {
            return fnRespuesta(ERROR_NOMSG, "El servicio fue anulado");
        }
        loServicio.totalParqueo = Math.max(0, fnDecimal(poDetalle, "totalParqueo"));
        loServicio.totalPeaje = Math.max(0, fnDecimal(poDetalle, "totalPeaje"));
        loServicio.totalOtro = Math.max(0, fnDecimal(poDetalle, "totalOtro"));
        loServicio.totalExtras = Math.max(0, fnDecimal(poDetalle, "totalExtras"));
        if (loServicio.tipoServicio == 7 && fnDecimal(poDetalle, "totalPagar") > 0) {
            loServicio.totalPagarDigitado = fnDecimal(poDetalle, "totalPagar");
        }
        if (poDetalle.has("usuarios")) {
            loServicio.usuarios = fnLista(poDetalle.get("usuarios"));
        }
        return fnResumen(loServicio);
    }

    private JsonObject fnResumen(Datos.Servicio poServicio) {
        Datos.Destino loUltimo = poServicio.destinos.isEmpty() ? null : poServicio.destinos.get(poServicio.destinos.size() - 1);
        JsonArray loDestinos = new JsonArray();
        for (Datos.Destino loDestino : poServicio.destinos) {
            loDestinos.add(fnDestinoJson(poServicio, loDestino));
        }
        JsonObject loResumen = fnRespuesta(OK_NOMSG, "");
        loResumen.addProperty("idTipoPago", poServicio.idTipoPago);
        loResumen.addProperty("tipoServicio", poServicio.tipoServicio);
        loResumen.addProperty("currencySymbol", ioDatos.empresa.currencySymbol);
        loResumen.addProperty("dirOrigen", poServicio.dirOrigen);
        loResumen.addProperty("dirDestino", loUltimo == null ? "" : loUltimo.dirDestino);
        loResumen.addProperty("numeroVale", poServicio.numeroVale);
        loResumen.addProperty("idToken", "");
        loResumen.addProperty("descuento", fnRedondear(poServicio.promociones));
        loResumen.addProperty("totalEspera", fnTotalEspera(poServicio));
        loResumen.addProperty("totalMinutosEspera", String.valueOf(fnMinutosEspera(poServicio)));
        loResumen.addProperty("totalExtras", fnRedondear(poServicio.totalExtras));
        loResumen.addProperty("totalOtro", fnRedondear(poServicio.totalOtro));
        loResumen.addProperty("totalParqueo", fnRedondear(poServicio.totalParqueo));
        loResumen.addProperty("totalPeaje", fnRedondear(poServicio.totalPeaje));
        loResumen.addProperty("totalPagar", fnTotal(poServicio));
        loResumen.addProperty("excluirPin", false);
        loResumen.add("listBeanDestino", loDestinos);
        return loResumen;
    }

    /**
     * wmObtenerTiposPagoPorEmpresa: los tipos de pago de la empresa.
     */
    synchronized JsonObject fnTiposPagoPorEmpresa(JsonObject poTipoPago) {
        int lnIdEmpresa = fnEntero(poTipoPago, "idEmpresa");
        if (lnIdEmpresa != ioDatos.empresa.idEmpresa) {
            JsonObject loError = fnRespuesta(ERROR_NOMSG, "Empresa no registrada");
            loError.add("listTipoPago", new JsonArray());
            return loError;
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("idEmpresa", lnIdEmpresa);
        loRespuesta.add("listTipoPago", new Gson().toJsonTree(ioDatos.listTipoPago));
        return loRespuesta;
    }

    /**
     * wmActualizarTipoPago: el cliente cambia la forma de pago del servicio.
     */
    synchronized JsonObject fnActualizarTipoPago(JsonObject poDetalle) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poDetalle, "idServicio"));
        if (loServicio == null || !fnTexto(poDetalle, "idConductor").equals(loServicio.idConductor)) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está asignado al conductor");
        }
        int lnIdTipoPago = fnEntero(poDetalle, "idTipoPago");
        for (Datos.TipoPago loTipoPago : ioDatos.listTipoPago) {
            if (loTipoPago.idTipoPago == lnIdTipoPago) {
                loServicio.idTipoPago = lnIdTipoPago;
                JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Forma de pago actualizada");
                loRespuesta.addProperty("idTipoPago", lnIdTipoPago);
                loRespuesta.addProperty("descripcion", loTipoPago.descripcion);
                return loRespuesta;
            }
        }
        return fnRespuesta(ERROR_NOMSG, "La forma de pago no es válida para la empresa");
    }

    /**
     * api/service/wmVerificarTerminoServicio: el conductor termina el servicio con los datos del
     * pago (vale, DNI, factura, observacion).
     */
    synchronized JsonObject fnVerificarTerminoServicio(JsonObject poVerificar) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poVerificar, "idServicio"));
        String lsIdConductor = fnTexto(poVerificar, "idConductor");
        if (loServicio == null || (!lsIdConductor.isEmpty() && !lsIdConductor.equals(loServicio.idConductor))) {
            return fnRespuesta(ERROR_NOMSG, "El servicio no está asignado al conductor");
        }
        if (loServicio.estado >= SERVICIO_ANULADO && loServicio.estado <= 10) {
            return fnRespuesta(ERROR_NOMSG, "El servicio fue anulado");
        }
        if (loServicio.estado != SERVICIO_TERMINADO) {
            if (fnEntero(poVerificar, "idTipoPago") > 0) {
                loServicio.idTipoPago = fnEntero(poVerificar, "idTipoPago");
            }
            if (!fnTexto(poVerificar, "nroVale").isEmpty()) {
                loServicio.numeroVale = fnTexto(poVerificar, "nroVale");
            }
            loServicio.nroDni = fnTexto(poVerificar, "nroDni");
            loServicio.nroFactura = fnTexto(poVerificar, "nroFactura");
            loServicio.observacion = fnTexto(poVerificar, "observacion");
            loServicio.idMotivoCancelacion = fnEntero(poVerificar, "idMotivoCancelacion");
            subTerminar(loServicio);
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Servicio terminado");
        loRespuesta.addProperty("idServicio", loServicio.idServicio);
        loRespuesta.addProperty("idConductor", loServicio.idConductor);
        return loRespuesta;
    }

    private void subTerminar(Datos.Servicio poServicio) {
        poServicio.estado = SERVICIO_TERMINADO;
        poServicio.fechaTermino = Datos.fnFormatear(System.currentTimeMillis());
        LOG.info("Servicio " + poServicio.idServicio + " terminado, total " + fnTotal(poServicio));
    }

    /**
     * api/Calificar/conductor: la calificacion (estrellas y comentario) del servicio.
     */
    synchronized JsonObject fnCalificar(JsonObject poCalificacion) {
        Datos.Servicio loServicio = fnServicio(fnEntero(poCalificacion, "idServicio"));
        if (loServicio == null || loServicio.idConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Servicio no encontrado");
        }
        double lnEstrellas = fnDecimal(poCalificacion, "estrellas");
        if (lnEstrellas < 0 || lnEstrellas > 5) {
            return fnRespuesta(ERROR_NOMSG, "Calificación no válida");
        }
        loServicio.estrellas = lnEstrellas;
        loServicio.comentario = fnTexto(poCalificacion, "comentario");
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Calificación registrada");
        loRespuesta.addProperty("idServicio", loServicio.idServicio);
        loRespuesta.addProperty("estrellas", lnEstrellas);
        loRespuesta.addProperty("comentario", loServicio.comentario);
        return loRespuesta;
    }

    /**
     * api/Calificar/ObtenerReporteCalificacion: promedio de estrellas de los servicios calificados
     * del conductor y porcentaje de sus servicios terminados que tienen calificacion.
     */
    synchronized JsonObject fnReporteCalificacion(JsonObject poConductor) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poConductor, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        int lnTerminados = 0;
        int lnCalificados = 0;
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estado == SERVICIO_TERMINADO && loConductor.idConductor.equals(loServicio.idConductor)) {
                lnTerminados++;
                if (loServicio.estrellas != null) {
                    lnCalificados++;
                }
            }
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("estrellas", fnEstrellas(loConductor));
        loRespuesta.addProperty("porcentajeCalificados", lnTerminados == 0 ? 0 : fnRedondear(lnCalificados * 100.0 / lnTerminados));
        return loRespuesta;
    }

    //Promedio de las calificaciones de sus servicios; sin calificaciones, las estrellas de sus datos
    private double fnEstrellas(Datos.Conductor poConductor) {
        double lnSuma = 0;
        int lnCantidad = 0;
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.estrellas != null && poConductor.idConductor.equals(loServicio.idConductor)) {
                lnSuma += loServicio.estrellas;
                lnCantidad++;
            }
        }
        return lnCantidad == 0 ? poConductor.estrellas : fnRedondear(lnSuma / lnCantidad);
    }

    /**
     * api/Foto/saveImage y api/Foto/guardarFoto: guarda la foto (bytes) del servicio. false si no
     * trae foto.
     */
    synchronized boolean fnGuardarFoto(JsonObject poFoto) {
        byte[] lyFoto = fnBytes(poFoto.get("photoVale"));
        if (lyFoto == null || lyFoto.length == 0) {
            return false;
        }
        Datos.Foto loFoto = new Datos.Foto();
        loFoto.idServicio = fnEntero(poFoto, "idServicio");
        loFoto.idTipoFoto = fnEntero(poFoto, "idTipoFoto");
        loFoto.idDestino = fnEntero(poFoto, "idDestino");
        loFoto.idTemperatura = fnEntero(poFoto, "idTemperatura");
        loFoto.bytes = lyFoto;
        loFoto.fechaHora = Datos.fnFormatear(System.currentTimeMillis());
        ioDatos.lstFotos.add(loFoto);
        LOG.info("Foto tipo " + loFoto.idTipoFoto + " del servicio " + loFoto.idServicio + ": " + lyFoto.length + " bytes");
        return true;
    }

    //*****************************
    //		CONSULTAS DEL CONDUCTOR
    //*****************************

    /**
     * api/conductor/listarHistorialServicio(Destino): los servicios que el conductor termino con el
     * movil (idMovil) en la semana (tipo 1, desde el dia DIA_INICIO_HISTORIAL_SERVICIOS) o el mes
     * (tipo 2) de la fecha.
     */
    synchronized JsonObject fnHistorialServicio(Map<String, String> poParametros, boolean pbConDestinos) {
        Datos.Conductor loConductor = fnConductor(fnNoNulo(poParametros.get("idConductor")));
        if (loConductor == null) {
            JsonObject loError = fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
            loError.add("listBeanHistServ", new JsonArray());
            return loError;
        }
        long[] lnRango = fnRango(fnNoNulo(poParametros.get("fecha")), fnNoNulo(poParametros.get("tipo")),
                fnParametroEntero("DIA_INICIO_HISTORIAL_SERVICIOS", 1));
        JsonArray loLista = new JsonArray();
        for (Datos.Servicio loServicio : fnTerminados(loConductor, lnRango)) {
            if (fnNoNulo(poParametros.get("idMovil")).equals(loServicio.idMovil)) {
                loLista.add(fnHistorialJson(loServicio, pbConDestinos));
            }
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("listBeanHistServ", loLista);
        return loRespuesta;
    }

    private JsonObject fnHistorialJson(Datos.Servicio poServicio, boolean pbConDestinos) {
        Datos.Destino loUltimo = poServicio.destinos.isEmpty() ? null : poServicio.destinos.get(poServicio.destinos.size() - 1);
        JsonObject loDetalle = new JsonObject();
        loDetalle.addProperty("idServicio", poServicio.idServicio);
        loDetalle.addProperty("pasajero", poServicio.pasajero.isEmpty() ? poServicio.nombreCompleto : poServicio.pasajero);
        loDetalle.addProperty("nombreCompleto", poServicio.nombreCompleto);
        loDetalle.addProperty("nombreEmpresa", ioDatos.empresa.nombre);
        loDetalle.addProperty("razonSocial", ioDatos.empresa.razonSocial);
        loDetalle.addProperty("ruc", ioDatos.empresa.ruc);
        loDetalle.addProperty("origen", poServicio.dirOrigen);
        loDetalle.addProperty("destino", loUltimo == null ? "" : loUltimo.dirDestino);
        loDetalle.addProperty("dirOrigen", poServicio.dirOrigen);
        loDetalle.addProperty("dirDestino", loUltimo == null ? "" : loUltimo.dirDestino);
        loDetalle.addProperty("dtfecha", poServicio.fechaTermino);
        loDetalle.addProperty("tipoServicio", fnTipoServicio(poServicio.tipoServicio));
        loDetalle.addProperty("currencySymbol", ioDatos.empresa.currencySymbol);
        loDetalle.addProperty("tarifa", fnTarifaTramos(poServicio));
        loDetalle.addProperty("totalEspera", fnTotalEspera(poServicio));
        loDetalle.addProperty("tiempoEspera", fnMinutosEspera(poServicio));
        loDetalle.addProperty("totalParqueo", fnRedondear(poServicio.totalParqueo));
        loDetalle.addProperty("totalPeaje", fnRedondear(poServicio.totalPeaje));
        loDetalle.addProperty("totalOtro", fnRedondear(poServicio.totalOtro + poServicio.totalExtras + poServicio.cargoDesplazamiento));
        loDetalle.addProperty("totalDescuento", fnRedondear(poServicio.promociones));
        loDetalle.addProperty("total", fnTotal(poServicio));
        loDetalle.addProperty("NroVale", poServicio.numeroVale);
        loDetalle.addProperty("idTipoPago", poServicio.idTipoPago);
        loDetalle.addProperty("liquidacion", 0);
        loDetalle.addProperty("flagTarifaPlana", "3".equals(poServicio.formaCalculo) ? 1 : 0);
        loDetalle.addProperty("flagPromocion", poServicio.promociones > 0);
        loDetalle.addProperty("observacion", poServicio.observacion);
        boolean lbFoto = false;
        for (Datos.Foto loFoto : ioDatos.lstFotos) {
            lbFoto = lbFoto || loFoto.idServicio == poServicio.idServicio;
        }
        loDetalle.addProperty("haveFoto", lbFoto);
        //Sin destinos la lista va vacia (la app lee su tamano)
        JsonArray loDestinos = new JsonArray();
        if (pbConDestinos) {
            for (Datos.Destino loDestino : poServicio.destinos) {
                loDestinos.add(fnDestinoJson(poServicio, loDestino));
            }
        }
        loDetalle.add("listBeanDestino", loDestinos);
        return loDetalle;
    }

    /**
     * api/service/wmServicioGanancia: lo ganado en la semana (de lunes) o el mes de la fecha:
     * servicios y montos en efectivo (2), vale (1) y credito (los demas), y la comision de la
     * empresa.
     */
    synchronized JsonObject fnGanancia(JsonObject poGeneric) {
        JsonObject loValores = fnObjeto(poGeneric, "values");
        Datos.Conductor loConductor = fnConductor(fnTexto(loValores, "idConductor"));
        if (loConductor == null) {
            JsonObject loError = fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
            loError.add("list", new JsonArray());
            return loError;
        }
        long[] lnRango = fnRango(fnTexto(loValores, "fecha"), fnTexto(loValores, "tipo"), 1);
        List<Datos.Servicio> loTerminados = fnTerminados(loConductor, lnRango);
        JsonArray loLista = new JsonArray();
        if (!loTerminados.isEmpty()) {
            int lnEfectivo = 0;
            int lnVale = 0;
            int lnCredito = 0;
            BigDecimal lnTotalEfectivo = BigDecimal.ZERO;
            BigDecimal lnTotalVale = BigDecimal.ZERO;
            BigDecimal lnTotalCredito = BigDecimal.ZERO;
            for (Datos.Servicio loServicio : loTerminados) {
                BigDecimal lnTotal = BigDecimal.valueOf(fnTotal(loServicio));
                if (loServicio.idTipoPago == 2) {
                    lnEfectivo++;
                    lnTotalEfectivo = lnTotalEfectivo.add(lnTotal);
                } else if (loServicio.idTipoPago == 1) {
                    lnVale++;
                    lnTotalVale = lnTotalVale.add(lnTotal);
                } else {
                    lnCredito++;
                    lnTotalCredito = lnTotalCredito.add(lnTotal);
                }
            }
            BigDecimal lnProducido = lnTotalEfectivo.add(lnTotalVale).add(lnTotalCredito);
            BigDecimal lnComision = lnProducido.multiply(BigDecimal.valueOf(ioDatos.empresa.comision))
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            JsonObject loGanancia = new JsonObject();
            loGanancia.addProperty("currencySymbol", ioDatos.empresa.currencySymbol);
            loGanancia.addProperty("totalServicios", loTerminados.size());
            loGanancia.addProperty("efectivo", lnEfectivo);
            loGanancia.addProperty("vale", lnVale);
            loGanancia.addProperty("credito", lnCredito);
            loGanancia.addProperty("totalEfectivo", lnTotalEfectivo.setScale(2, RoundingMode.HALF_UP));
            loGanancia.addProperty("totalVale", lnTotalVale.setScale(2, RoundingMode.HALF_UP));
            loGanancia.addProperty("totalCredito", lnTotalCredito.setScale(2, RoundingMode.HALF_UP));
            loGanancia.addProperty("comision", lnComision);
            loGanancia.addProperty("totalProducido", lnProducido.setScale(2, RoundingMode.HALF_UP));
            loLista.add(loGanancia);
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("list", loLista);
        return loRespuesta;
    }

    private List<Datos.Servicio> fnTerminados(Datos.Conductor poConductor, long[] pnRango) {
        List<Datos.Servicio> loLista = new ArrayList<>();
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            long lnFecha = Datos.fnLeerFecha(loServicio.fechaTermino);
            if (loServicio.estado == SERVICIO_TERMINADO && poConductor.idConductor.equals(loServicio.idConductor)
                    && lnFecha >= pnRango[0] && lnFecha < pnRango[1]) {
                loLista.add(loServicio);
            }
        }
        loLista.sort(Comparator.comparingLong(poServicio -> -Datos.fnLeerFecha(poServicio.fechaTermino)));
        return loLista;
    }

    /**
     * Semana (tipo distinto de "2", que empieza el dia pnDiaInicio: 1 lunes ... 7 domingo) o mes
     * (tipo "2") que contiene la fecha; [inicio, fin).
     */
    private static long[] fnRango(String psFecha, String psTipo, int pnDiaInicio) {
        long lnFecha = Datos.fnLeerFecha(psFecha);
        Calendar loInicio = Calendar.getInstance();
        if (lnFecha != 0) {
            loInicio.setTimeInMillis(lnFecha);
        }
        loInicio.set(Calendar.HOUR_OF_DAY, 0);
        loInicio.set(Calendar.MINUTE, 0);
        loInicio.set(Calendar.SECOND, 0);
        loInicio.set(Calendar.MILLISECOND, 0);
        Calendar loFin = (Calendar) loInicio.clone();
        if ("2".equals(psTipo)) {
            loInicio.set(Calendar.DAY_OF_MONTH, 1);
            loFin = (Calendar) loInicio.clone();
            loFin.add(Calendar.MONTH, 1);
        } else {
            int lnDiaInicio = pnDiaInicio < 1 || pnDiaInicio > 7 ? 1 : pnDiaInicio;
            int lnDesplazamiento = (loInicio.get(Calendar.DAY_OF_WEEK) - (lnDiaInicio % 7 + 1) + 7) % 7;
            loInicio.add(Calendar.DAY_OF_MONTH, -lnDesplazamiento);
            loFin = (Calendar) loInicio.clone();
            loFin.add(Calendar.DAY_OF_MONTH, 7);
        }
        return new long[]{loInicio.getTimeInMillis(), loFin.getTimeInMillis()};
    }

    /**
     * api/service/GuardarIncidenciaConductor: la incidencia que reporta el conductor.
     */
    synchronized JsonObject fnGuardarIncidencia(JsonObject poIncidencia) {
        if (fnConductor(fnTexto(poIncidencia, "idConductor")) == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        JsonObject loDetalle = fnObjeto(poIncidencia, "incidencia");
        if (fnTexto(loDetalle, "categoria").isEmpty() || fnTexto(loDetalle, "detalle").trim().isEmpty()) {
            return fnRespuesta(ERROR_NOMSG, "Ingrese el detalle de la incidencia");
        }
        subRegistrar("INCIDENCIA", fnTexto(poIncidencia, "idConductor"), fnEntero(poIncidencia, "idServicio"), poIncidencia);
        return fnRespuesta(OK_NOMSG, "Su incidencia fue registrada");
    }

    /**
     * wmEnviarMensaje: el mensaje (o la emergencia) que el conductor envia a la base.
     */
    synchronized JsonObject fnEnviarMensaje(JsonObject poMensaje) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poMensaje, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        String lsCuerpo = fnTexto(poMensaje, "cuerpoMensaje");
        if (lsCuerpo.trim().isEmpty()) {
            return fnRespuesta(ERROR_NOMSG, "Ingrese el mensaje");
        }
        Datos.Mensaje loMensaje = fnNuevoMensaje(loConductor, poMensaje, lsCuerpo);
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, loMensaje.emergencia ? "Emergencia enviada a la base" : "Mensaje enviado");
        loRespuesta.addProperty("idMensaje", loMensaje.idMensaje);
        loRespuesta.addProperty("fechaHora", loMensaje.fechaHora);
        return loRespuesta;
    }

    /**
     * wmResponderMensaje: la respuesta del conductor a un mensaje de la base (idMensaje).
     */
    synchronized JsonObject fnResponderMensaje(JsonObject poMensaje) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poMensaje, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        Datos.Notificacion loOriginal = fnNotificacion(fnEntero(poMensaje, "idMensaje"), loConductor);
        if (loOriginal == null || loOriginal.tipoMensaje != 1) {
            return fnRespuesta(ERROR_NOMSG, "Mensaje no encontrado");
        }
        String lsCuerpo = fnTexto(poMensaje, "cuerpoMensaje");
        if (lsCuerpo.isEmpty()) {
            return fnRespuesta(ERROR_NOMSG, "Ingrese la respuesta");
        }
        loOriginal.respuesta = lsCuerpo;
        Datos.Mensaje loMensaje = fnNuevoMensaje(loConductor, poMensaje, lsCuerpo);
        loMensaje.idMensajeRespondido = loOriginal.idNotificacion;
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Respuesta enviada");
        loRespuesta.addProperty("idMensaje", loMensaje.idMensaje);
        loRespuesta.addProperty("fechaHora", loMensaje.fechaHora);
        return loRespuesta;
    }

    private Datos.Mensaje fnNuevoMensaje(Datos.Conductor poConductor, JsonObject poMensaje, String psCuerpo) {
        Datos.Mensaje loMensaje = new Datos.Mensaje();
        loMensaje.idMensaje = inSiguienteMensaje++;
        loMensaje.idConductor = poConductor.idConductor;
        loMensaje.idMovil = fnTexto(poMensaje, "idMovil");
        loMensaje.cuerpoMensaje = psCuerpo;
        loMensaje.tipoMensaje = fnEntero(poMensaje, "tipoMensaje");
        loMensaje.emergencia = fnBooleano(poMensaje, "emergencia");
        loMensaje.fechaHora = Datos.fnFormatear(System.currentTimeMillis());
        ioDatos.lstMensajes.add(loMensaje);
        LOG.info("Mensaje del conductor " + poConductor.idConductor + ": " + psCuerpo);
        return loMensaje;
    }

    /**
     * api/Cupones/canjearCupon: un cupon por dia entre fechaInicio y fechaTermino (yyyy-MM-dd),
     * de los cupones disponibles del conductor, sin repetir dias ya canjeados.
     */
    synchronized JsonObject fnCanjearCupon(JsonObject poCanje) {
        Datos.Conductor loConductor = fnConductor(fnTexto(poCanje, "idConductor"));
        if (loConductor == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        long lnInicio = Datos.fnLeerFecha(fnTexto(poCanje, "fechaInicio"));
        long lnFin = Datos.fnLeerFecha(fnTexto(poCanje, "fechaTermino"));
        if (lnInicio == 0 || lnFin == 0 || lnFin < lnInicio) {
            return fnRespuesta(ERROR_NOMSG, "Las fechas no son válidas");
        }
        List<String> loDias = new ArrayList<>();
        Calendar loDia = Calendar.getInstance();
        loDia.setTimeInMillis(lnInicio);
        SimpleDateFormat loFormato = new SimpleDateFormat("yyyy-MM-dd");
        while (loDia.getTimeInMillis() <= lnFin) {
            loDias.add(loFormato.format(loDia.getTime()));
            loDia.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (fnEntero(poCanje, "cantCupones") != loDias.size()) {
            return fnRespuesta(ERROR_NOMSG, "La cantidad de cupones no corresponde a las fechas");
        }
        if (loDias.size() > loConductor.cuponesDisponibles) {
            return fnRespuesta(ERROR_NOMSG, "Solo cuenta con " + loConductor.cuponesDisponibles + " cupones disponibles");
        }
        for (String[] loCanjeado : loConductor.lstCuponesCanjeados) {
            if (loDias.contains(loCanjeado[0])) {
                return fnRespuesta(ERROR_NOMSG, "Ya canjeó un cupón para el " + loCanjeado[0]);
            }
        }
        for (String lsDia : loDias) {
            loConductor.lstCuponesCanjeados.add(new String[]{lsDia, Datos.fnFormatear(System.currentTimeMillis())});
        }
        loConductor.cuponesDisponibles -= loDias.size();
        return fnRespuesta(OK_NOMSG, "Se canjearon " + loDias.size() + " cupones. Le quedan " + loConductor.cuponesDisponibles);
    }

    /**
     * api/Conductor/GuardarTemperatura, ActualizarTemperatura y GuardarFichaCovid: se guardan
     * como llegan; la temperatura recibe un id (el de su foto).
     */
    synchronized JsonObject fnGuardarDeclaracion(String psTipo, JsonObject poDeclaracion) {
        String lsIdConductor = fnTexto(poDeclaracion, "idConductor");
        if (!lsIdConductor.isEmpty() && fnConductor(lsIdConductor) == null) {
            return fnRespuesta(ERROR_NOMSG, "Conductor no registrado");
        }
        subRegistrar(psTipo, lsIdConductor, fnEntero(poDeclaracion, "idServicio"), poDeclaracion);
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "Registrado correctamente");
        if (psTipo.startsWith("TEMPERATURA")) {
            int lnId = fnEntero(poDeclaracion, "idTemperatura");
            loRespuesta.addProperty("idTemperatura", lnId > 0 ? lnId : inSiguienteTemperatura++);
        }
        return loRespuesta;
    }

    private void subRegistrar(String psTipo, String psIdConductor, int pnIdServicio, JsonObject poJson) {
        Datos.Registro loRegistro = new Datos.Registro();
        loRegistro.tipo = psTipo;
        loRegistro.idConductor = psIdConductor;
        loRegistro.idServicio = pnIdServicio;
        loRegistro.json = poJson.toString();
        loRegistro.fechaHora = Datos.fnFormatear(System.currentTimeMillis());
        ioDatos.lstRegistros.add(loRegistro);
    }

    //*****************************
    //		EMPRESA, LUGARES Y VUELOS
    //*****************************

    /**
     * api/empresa/GetEmpresas: las empresas (id y nombre).
     */
    synchronized JsonObject fnEmpresas() {
        JsonObject loEmpresa = new JsonObject();
        loEmpresa.addProperty("id", String.valueOf(ioDatos.empresa.idEmpresa));
        loEmpresa.addProperty("descripcion", ioDatos.empresa.nombre);
        JsonArray loLista = new JsonArray();
        loLista.add(loEmpresa);
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("list", loLista);
        return loRespuesta;
    }

    /**
     * api/empresa/GetEmpresaInformacion: el texto informativo de la empresa (value = id).
     */
    synchronized JsonObject fnInformacionEmpresa(JsonObject poGeneric) {
        if (!String.valueOf(ioDatos.empresa.idEmpresa).equals(fnTexto(poGeneric, "value").trim())) {
            return fnRespuesta(ERROR_NOMSG, "Empresa no registrada");
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.addProperty("value", ioDatos.empresa.informacion);
        return loRespuesta;
    }

    /**
     * Busqueda de lugares: los lugares cuyo nombre o direccion contienen el texto, del mas cercano
     * a la posicion dada al mas lejano (10 como maximo).
     */
    synchronized JsonObject fnBuscarLugares(String psTexto, double pnLatitud, double pnLongitud) {
        final String lsTexto = fnNormalizar(psTexto);
        List<Datos.Lugar> loEncontrados = new ArrayList<>();
        for (Datos.Lugar loLugar : ioDatos.lugares) {
            if (!lsTexto.isEmpty() && fnNormalizar(loLugar.nombre + " " + fnDireccion(loLugar)).contains(lsTexto)) {
                loEncontrados.add(loLugar);
            }
        }
        if (pnLatitud != 0 || pnLongitud != 0) {
            loEncontrados.sort(Comparator.comparingDouble(poLugar -> fnDistanciaKm(pnLatitud, pnLongitud, poLugar.latitud, poLugar.longitud)));
        }
        JsonArray loLista = new JsonArray();
        for (Datos.Lugar loLugar : loEncontrados.subList(0, Math.min(10, loEncontrados.size()))) {
            JsonObject loPlace = new JsonObject();
            loPlace.addProperty("nombre", loLugar.nombre);
            loPlace.addProperty("direccion", fnDireccion(loLugar));
            loPlace.addProperty("latitud", loLugar.latitud);
            loPlace.addProperty("longitud", loLugar.longitud);
            loLista.add(loPlace);
        }
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        loRespuesta.add("list", loLista);
        return loRespuesta;
    }

    /**
     * maps/api/geocode/json?latlng=: la direccion del lugar conocido mas cercano (hasta 2 km), en
     * la forma de la respuesta de Google (results[].geometry.location, address_components).
     */
    synchronized JsonObject fnGeocodificar(String psLatLng) {
        // Unlike Google's reverse geocoding, which can return several results from its own map
        // data, this gives at most one result: the known place nearest the point and no more than
        // 2 km away, with exactly four address components and only formatted_address,
        // address_components and geometry, without fields such as place_id or types. A point
        // farther than 2 km from every known place gives ZERO_RESULTS, and text that is not two
        // comma-separated numbers gives INVALID_REQUEST.
        double[] lnPunto = fnLatLng(psLatLng);
        Datos.Lugar loLugar = lnPunto == null ? null : fnLugarCercano(lnPunto[0], lnPunto[1]);
        JsonArray loResultados = new JsonArray();
        if (loLugar != null) {
            JsonObject loUbicacion = new JsonObject();
            loUbicacion.addProperty("lat", loLugar.latitud);
            loUbicacion.addProperty("lng", loLugar.longitud);
            JsonObject loGeometria = new JsonObject();
            loGeometria.add("location", loUbicacion);
            JsonArray loComponentes = new JsonArray();
            loComponentes.add(fnComponente(loLugar.numero, "street_number"));
            loComponentes.add(fnComponente(loLugar.calle, "route"));
            loComponentes.add(fnComponente(loLugar.distrito, "locality"));
            loComponentes.add(fnComponente(ioDatos.empresa.ciudad, "administrative_area_level_1"));
            JsonObject loResultado = new JsonObject();
            loResultado.addProperty("formatted_address", fnDireccion(loLugar) + ", " + ioDatos.empresa.ciudad);
            loResultado.add("address_components", loComponentes);
            loResultado.add("geometry", loGeometria);
            loResultados.add(loResultado);
        }
        JsonObject loRespuesta = new JsonObject();
        loRespuesta.add("results", loResultados);
        loRespuesta.addProperty("status", lnPunto == null ? "INVALID_REQUEST" : loLugar == null ? "ZERO_RESULTS" : "OK");
        return loRespuesta;
    }

    private static JsonObject fnComponente(String psNombre, String psTipo) {
        JsonObject loComponente = new JsonObject();
        loComponente.addProperty("long_name", psNombre);
        loComponente.addProperty("short_name", psNombre);
        JsonArray loTipos = new JsonArray();
        loTipos.add(psTipo);
        loComponente.add("types", loTipos);
        return loComponente;
    }

    /**
     * api/zona/RecuperarDescripcion: "calle numero, distrito, ciudad" del lugar conocido mas
     * cercano; si no hay uno cerca, "zona, ciudad".
     */
    synchronized JsonObject fnRecuperarDescripcion(double pnLatitud, double pnLongitud) {
        Datos.Lugar loLugar = fnLugarCercano(pnLatitud, pnLongitud);
        JsonObject loRespuesta = fnRespuesta(OK_NOMSG, "");
        if (loLugar != null) {
            loRespuesta.addProperty("value", fnDireccion(loLugar) + ", " + ioDatos.empresa.ciudad);
            return loRespuesta;
        }
        Datos.Zona loZona = fnZonaPorId(fnZona(pnLatitud, pnLongitud));
        if (loZona == null) {
            return fnRespuesta(ERROR_NOMSG, "No se encontró la dirección");
        }
        loRespuesta.addProperty("value", loZona.descripcion + ", " + ioDatos.empresa.ciudad);
        return loRespuesta;
    }

    private Datos.Lugar fnLugarCercano(double pnLatitud, double pnLongitud) {
        Datos.Lugar loCercano = null;
        double lnMinima = RADIO_DIRECCION_KM;
        for (Datos.Lugar loLugar : ioDatos.lugares) {
            double lnDistancia = fnDistanciaKm(pnLatitud, pnLongitud, loLugar.latitud, loLugar.longitud);
            if (lnDistancia <= lnMinima) {
                lnMinima = lnDistancia;
                loCercano = loLugar;
            }
        }
        return loCercano;
    }

    private static String fnDireccion(Datos.Lugar poLugar) {
        return (poLugar.calle + " " + poLugar.numero).trim() + ", " + poLugar.distrito;
    }

    /**
     * maps/api/directions/json: la ruta en linea recta entre origin y destination ("lat,lng"): su
     * polilinea codificada, la distancia (haversine) y la duracion a la velocidad de la empresa.
     */
    synchronized JsonObject fnRuta(String psOrigen, String psDestino) {
        double[] lnOrigen = fnLatLng(psOrigen);
        double[] lnDestino = fnLatLng(psDestino);
        JsonObject loRespuesta = new JsonObject();
        JsonArray loRutas = new JsonArray();
        // Only "lat,lng" text is accepted here. The Google Directions API also takes addresses or
        // place names as origin and destination, but here they give INVALID_REQUEST and an empty
        // routes array.
        if (lnOrigen == null || lnDestino == null) {
            loRespuesta.add("routes", loRutas);
            loRespuesta.addProperty("status", "INVALID_REQUEST");
            return loRespuesta;
        }
        // The distance is the great-circle (haversine) length between the two points, and the
        // duration is that length at the company's speed (30 km/h when none is set). Unlike the
        // Google Directions API, which follows the road network and splits each leg into steps,
        // the answer always has one route with one leg and no steps. For example, 6 km at 30 km/h
        // gives 720 seconds, shown as "12 min" and "6.00 km".
        double lnKm = fnDistanciaKm(lnOrigen[0], lnOrigen[1], lnDestino[0], lnDestino[1]);
        long lnMetros = Math.round(lnKm * 1000);
        long lnSegundos = Math.round(lnKm / fnVelocidad() * 3600);
        JsonObject loDistancia = new JsonObject();
        loDistancia.addProperty("text", fnFormatoMonto(lnKm) + " km");
        loDistancia.addProperty("value", lnMetros);
        JsonObject loDuracion = new JsonObject();
        loDuracion.addProperty("text", Math.max(1, Math.round(lnSegundos / 60.0)) + " min");
        loDuracion.addProperty("value", lnSegundos);
        JsonObject loTramo = new JsonObject();
        loTramo.add("distance", loDistancia);
        loTramo.add("duration", loDuracion);
        loTramo.add("start_location", fnLatLngJson(lnOrigen));
        loTramo.add("end_location", fnLatLngJson(lnDestino));
        JsonArray loTramos = new JsonArray();
        loTramos.add(loTramo);
        JsonObject loPolilinea = new JsonObject();
        // The overview polyline encodes only the origin and the destination, so a map draws one
        // straight segment where Google would draw the path along the roads.
        loPolilinea.addProperty("points", fnCodificarPolilinea(new double[][]{lnOrigen, lnDestino}));
        JsonObject loRuta = new JsonObject();
        loRuta.addProperty("summary", "Ruta directa");
        loRuta.add("legs", loTramos);
        loRuta.add("overview_polyline", loPolilinea);
        loRutas.add(loRuta);
        loRespuesta.add("routes", loRutas);
        loRespuesta.addProperty("status", "OK");
        return loRespuesta;
    }

    private static JsonObject fnLatLngJson(double[] pnPunto) {
        JsonObject loPunto = new JsonObject();
        loPunto.addProperty("lat", pnPunto[0]);
        loPunto.addProperty("lng", pnPunto[1]);
        return loPunto;
    }

    //Algoritmo de polilineas codificadas de Google (precision 1e5)
    static String fnCodificarPolilinea(double[][] pnPuntos) {
        StringBuilder sb = new StringBuilder();
        long lnLatAnterior = 0;
        long lnLngAnterior = 0;
        for (double[] lnPunto : pnPuntos) {
            long lnLat = Math.round(lnPunto[0] * 1e5);
            long lnLng = Math.round(lnPunto[1] * 1e5);
            subCodificarValor(lnLat - lnLatAnterior, sb);
            subCodificarValor(lnLng - lnLngAnterior, sb);
            lnLatAnterior = lnLat;
            lnLngAnterior = lnLng;
        }
        return sb.toString();
    }

    private static void subCodificarValor(long pnValor, StringBuilder sb) {
        long lnValor = pnValor < 0 ? ~(pnValor << 1) : (pnValor << 1);
        while (lnValor >= 0x20) {
            sb.append((char) ((0x20 | (lnValor & 0x1f)) + 63));
            lnValor >>= 5;
        }
        sb.append((char) (lnValor + 63));
    }

    /**
     * Busqueda de vuelos (BeanVuelosFiltro): los vuelos diarios que salen ("S") o llegan ("L"),
     * del ambito pedido (I/N, vacio todos), cuyo lugar y numero contienen lo escrito, en la fecha
     * dada.
     */
    synchronized JsonObject fnBuscarVuelos(JsonObject poFiltro) {
        String lsOperacion = fnTexto(poFiltro, "operacion").isEmpty() ? "S" : fnTexto(poFiltro, "operacion");
        String lsAmbito = fnTexto(poFiltro, "origen");
        String lsLugar = fnNormalizar(fnTexto(poFiltro, "destino"));
        String lsVuelo = fnNormalizar(fnTexto(poFiltro, "vuelo"));
        long lnFecha = Datos.fnLeerFecha(fnTexto(poFiltro, "fecha"));
        String lsFecha = new SimpleDateFormat("yyyy-MM-dd").format(lnFecha == 0 ? System.currentTimeMillis() : lnFecha);
        List<Datos.Vuelo> loEncontrados = new ArrayList<>();
        for (Datos.Vuelo loVuelo : ioDatos.vuelos) {
            if (lsOperacion.equalsIgnoreCase(loVuelo.operacion)
                    && (lsAmbito.isEmpty() || lsAmbito.equalsIgnoreCase(loVuelo.ambito))
                    && fnNormalizar(loVuelo.lugar).contains(lsLugar)
                    && fnNormalizar(loVuelo.vuelo).contains(lsVuelo)) {
                loEncontrados.add(loVuelo);
            }
        }
        loEncontrados.sort(Comparator.comparing(poVuelo -> poVuelo.hora));
        JsonArray loResultados = new JsonArray();
        for (Datos.Vuelo loVuelo : loEncontrados) {
            JsonObject loDetalle = new JsonObject();
            loDetalle.addProperty("vuelo", loVuelo.vuelo);
            loDetalle.addProperty("destino", loVuelo.lugar);
            loDetalle.addProperty("fecha", lsFecha + " " + loVuelo.hora);
            loResultados.add(loDetalle);
        }
        JsonObject loRespuesta = new JsonObject();
        loRespuesta.add("resultados", loResultados);
        return loRespuesta;
    }

    //*****************************
    //		TARIFAS Y TOTALES
    //*****************************

    //Taximetro, tarifa pactada o tipo de servicio 7: el monto lo digita el conductor
    private static boolean fnMontoDigitado(Datos.Servicio poServicio) {
        return "2".equals(poServicio.formaCalculo) || "3".equals(poServicio.formaCalculo) || poServicio.tipoServicio == 7;
    }

    //Regla de zona (formaCalculo "0") o de kilometro
    private double fnTarifaRegla(Datos.Servicio poServicio, double pnOrigenLat, double pnOrigenLong, double pnDestinoLat, double pnDestinoLong) {
        if ("0".equals(poServicio.formaCalculo)) {
            int lnZonaOrigen = fnZona(pnOrigenLat, pnOrigenLong);
            int lnZonaDestino = fnZona(pnDestinoLat, pnDestinoLong);
            for (Datos.TarifaZona loTarifa : ioDatos.empresa.tarifasZona) {
                if ((loTarifa.zonaOrigen == lnZonaOrigen && loTarifa.zonaDestino == lnZonaDestino)
                        || (loTarifa.zonaOrigen == lnZonaDestino && loTarifa.zonaDestino == lnZonaOrigen)) {
                    return fnRedondear(loTarifa.tarifa);
                }
            }
        }
        Datos.TarifaKm loKm = ioDatos.empresa.tarifaKm;
        double lnKm = fnDistanciaKm(pnOrigenLat, pnOrigenLong, pnDestinoLat, pnDestinoLong);
        return fnRedondear(Math.max(loKm.minima, loKm.base + loKm.porKm * lnKm));
    }

    //Tarifa que se muestra al ofrecer el servicio: el monto pactado o la regla sobre sus tramos
    private double fnTarifaEstimada(Datos.Servicio poServicio) {
        if ("3".equals(poServicio.formaCalculo) || (poServicio.tipoServicio == 7 && poServicio.monto > 0)) {
            return fnRedondear(poServicio.monto);
        }
        double lnTotal = 0;
        for (Datos.Destino loDestino : poServicio.destinos) {
            lnTotal += loDestino.procesado ? loDestino.tarifa
                    : fnTarifaRegla(poServicio, loDestino.origenLat, loDestino.origenLong, loDestino.destinoLat, loDestino.destinoLong);
        }
        return fnRedondear(lnTotal);
    }

    private double fnTarifaTramos(Datos.Servicio poServicio) {
        double lnTotal = 0;
        for (Datos.Destino loDestino : poServicio.destinos) {
            if (loDestino.procesado) {
                lnTotal += loDestino.tarifa;
            }
        }
        return fnRedondear(lnTotal);
    }

    private static long fnMinutosEspera(Datos.Servicio poServicio) {
        if (poServicio.fechaLlegada == 0 || poServicio.fechaInicio <= poServicio.fechaLlegada) {
            return 0;
        }
        return (poServicio.fechaInicio - poServicio.fechaLlegada) / 60000;
    }

    private double fnTotalEspera(Datos.Servicio poServicio) {
        long lnMinutos = fnMinutosEspera(poServicio) - ioDatos.empresa.espera.minutosLibres;
        return lnMinutos <= 0 ? 0 : fnRedondear(lnMinutos * ioDatos.empresa.espera.porMinuto);
    }

    //Total a pagar: tramos + espera + adicionales + desplazamiento - descuento (tipo 7: lo digitado)
    private double fnTotal(Datos.Servicio poServicio) {
        if (poServicio.tipoServicio == 7 && poServicio.totalPagarDigitado != null) {
            return fnRedondear(poServicio.totalPagarDigitado);
        }
        double lnTotal = fnTarifaTramos(poServicio) + fnTotalEspera(poServicio) + poServicio.totalParqueo + poServicio.totalPeaje
                + poServicio.totalOtro + poServicio.totalExtras + poServicio.cargoDesplazamiento - poServicio.promociones;
        return fnRedondear(Math.max(0, lnTotal));
    }

    //*****************************
    //		BEANS DE SERVICIO
    //*****************************

    //BeanServicioOferta del servicio para el conductor
    private JsonObject fnOfertaJson(Datos.Servicio poServicio, Datos.Conductor poConductor, String psServicioUOferta) {
        Datos.Destino loDestino = fnDestinoActual(poServicio);
        JsonArray loDestinos = new JsonArray();
        for (Datos.Destino loItem : poServicio.destinos) {
            loDestinos.add(fnDestinoJson(poServicio, loItem));
        }
        double lnDistancia = fnDistanciaAlOrigen(poServicio, poConductor);
        JsonObject loOferta = fnRespuesta(OK_NOMSG, "");
        loOferta.addProperty("idServicio", poServicio.idServicio);
        loOferta.addProperty("idCliente", poServicio.idCliente);
        loOferta.addProperty("idEmpresa", ioDatos.empresa.idEmpresa);
        loOferta.addProperty("idTipoPago", poServicio.idTipoPago);
        loOferta.addProperty("tipoServicio", poServicio.tipoServicio);
        loOferta.addProperty("formaCalculo", poServicio.formaCalculo);
        loOferta.addProperty("modoReserva", poServicio.modoReserva);
        loOferta.addProperty("flagEstado", poServicio.estado);
        loOferta.addProperty("servicioUOferta", psServicioUOferta);
        loOferta.addProperty("nombreCompleto", poServicio.nombreCompleto);
        loOferta.addProperty("celular", poServicio.celular);
        loOferta.addProperty("numeroContacto", poServicio.celular);
        loOferta.addProperty("pasajero", poServicio.pasajero.isEmpty() ? poServicio.nombreCompleto : poServicio.pasajero);
        loOferta.addProperty("tipoCliente", poServicio.tipoCliente);
        loOferta.addProperty("nomEmpresa", ioDatos.empresa.nombre);
        loOferta.addProperty("razonSocial", ioDatos.empresa.razonSocial);
        loOferta.addProperty("ruc", ioDatos.empresa.ruc);
        loOferta.addProperty("dirOrigen", poServicio.dirOrigen);
        loOferta.addProperty("origenLatitud", poServicio.origenLatitud);
        loOferta.addProperty("origenLongitud", poServicio.origenLongitud);
        loOferta.addProperty("referencia", poServicio.referencia);
        loOferta.addProperty("obsCliente", poServicio.obsCliente);
        loOferta.addProperty("idDestino", loDestino == null ? 0 : loDestino.idDestino);
        loOferta.addProperty("dirDestino", loDestino == null ? "" : loDestino.dirDestino);
        loOferta.addProperty("destinoLatitud", loDestino == null ? 0 : loDestino.destinoLat);
        loOferta.addProperty("destinoLongitud", loDestino == null ? 0 : loDestino.destinoLong);
        loOferta.addProperty("multidestino", poServicio.destinos.size() > 1 ? 1 : 0);
        loOferta.addProperty("dtfechaServicio", poServicio.dtfechaServicio);
        loOferta.addProperty("monto", poServicio.monto);
        loOferta.addProperty("totalServicio", fnTarifaEstimada(poServicio));
        loOferta.addProperty("promociones", poServicio.promociones);
        loOferta.addProperty("promocion", poServicio.promociones > 0);
        loOferta.addProperty("flagTarifaPlana", "3".equals(poServicio.formaCalculo) ? 1 : 0);
        loOferta.addProperty("flagPausarServicio", poServicio.pausado);
        loOferta.addProperty("alertaEsperaCliente", poServicio.alertaEsperaCliente);
        loOferta.addProperty("currencySymbol", ioDatos.empresa.currencySymbol);
        loOferta.addProperty("distancia", fnRedondear(lnDistancia));
        loOferta.addProperty("tiempo", fnMinutos(lnDistancia));
        loOferta.addProperty("cantidadServiciosCliente", String.valueOf(fnServiciosCliente(poServicio.idCliente)));
        loOferta.add("beanDestinoList", loDestinos);
        return loOferta;
    }

    //BeanDestino del tramo
    private JsonObject fnDestinoJson(Datos.Servicio poServicio, Datos.Destino poDestino) {
        JsonObject loDestino = new JsonObject();
        loDestino.addProperty("idDestino", poDestino.idDestino);
        loDestino.addProperty("idServicio", poServicio.idServicio);
        loDestino.addProperty("idEmpresa", ioDatos.empresa.idEmpresa);
        loDestino.addProperty("numeroDestino", poDestino.numeroDestino);
        loDestino.addProperty("dirOrigen", fnNoNulo(poDestino.dirOrigen));
        loDestino.addProperty("dirDestino", poDestino.dirDestino);
        loDestino.addProperty("origenLat", poDestino.origenLat);
        loDestino.addProperty("origenLong", poDestino.origenLong);
        loDestino.addProperty("destinoLat", poDestino.destinoLat);
        loDestino.addProperty("destinoLong", poDestino.destinoLong);
        loDestino.addProperty("tarifa", poDestino.tarifa);
        loDestino.addProperty("flagProcesada", poDestino.procesado ? 1 : 0);
        loDestino.addProperty("zonaOrigen", fnZona(poDestino.origenLat, poDestino.origenLong));
        loDestino.addProperty("zonaDestino", fnZona(poDestino.destinoLat, poDestino.destinoLong));
        loDestino.addProperty("currencySymbol", ioDatos.empresa.currencySymbol);
        return loDestino;
    }

    private int fnServiciosCliente(int pnIdCliente) {
        int lnCantidad = 0;
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.idCliente == pnIdCliente && loServicio.estado == SERVICIO_TERMINADO) {
                lnCantidad++;
            }
        }
        return lnCantidad;
    }

    private String fnTipoServicio(int pnTipo) {
        for (Datos.TipoServicio loTipo : ioDatos.listTipoServicio) {
            if (loTipo.idTipoServicio == pnTipo) {
                return loTipo.descripcion;
            }
        }
        return String.valueOf(pnTipo);
    }

    //*****************************
    //		BUSQUEDAS
    //*****************************

    private Datos.Conductor fnConductor(String psIdConductor) {
        if (psIdConductor == null) {
            return null;
        }
        for (Datos.Conductor loConductor : ioDatos.conductores) {
            if (loConductor.idConductor.equals(psIdConductor.trim())) {
                return loConductor;
            }
        }
        return null;
    }

    private Datos.Conductor fnConductorPorActivacion(String psActivacion) {
        for (Datos.Conductor loConductor : ioDatos.conductores) {
            if (!loConductor.activacion.isEmpty() && loConductor.activacion.equalsIgnoreCase(fnNoNulo(psActivacion).trim())) {
                return loConductor;
            }
        }
        return null;
    }

    private Datos.Conductor fnConductorPorUsuario(String psUsuario, String psClave) {
        for (Datos.Conductor loConductor : ioDatos.conductores) {
            if (!loConductor.email.isEmpty() && loConductor.email.equalsIgnoreCase(fnNoNulo(psUsuario).trim())
                    && loConductor.clave.equals(psClave)) {
                return loConductor;
            }
        }
        return null;
    }

    private static Datos.Vehiculo fnVehiculo(Datos.Conductor poConductor, String psIdMovil) {
        for (Datos.Vehiculo loVehiculo : poConductor.vehiculos) {
            if (loVehiculo.idMovil.equals(psIdMovil)) {
                return loVehiculo;
            }
        }
        return poConductor.vehiculos.isEmpty() ? null : poConductor.vehiculos.get(0);
    }

    private static Datos.Vehiculo fnVehiculoPorPlaca(Datos.Conductor poConductor, String psPlaca) {
        String lsPlaca = fnNoNulo(psPlaca).replaceAll("[^A-Za-z0-9]", "");
        for (Datos.Vehiculo loVehiculo : poConductor.vehiculos) {
            if (!lsPlaca.isEmpty() && loVehiculo.placa.replaceAll("[^A-Za-z0-9]", "").equalsIgnoreCase(lsPlaca)) {
                return loVehiculo;
            }
        }
        return null;
    }

    private Datos.Servicio fnServicio(int pnIdServicio) {
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (loServicio.idServicio == pnIdServicio) {
                return loServicio;
            }
        }
        return null;
    }

    //Notificacion del conductor con ese id
    private Datos.Notificacion fnNotificacion(int pnIdNotificacion, Datos.Conductor poConductor) {
        for (Datos.Notificacion loNotificacion : ioDatos.notificaciones) {
            if (loNotificacion.idNotificacion == pnIdNotificacion && poConductor.idConductor.equals(loNotificacion.idConductor)) {
                return loNotificacion;
            }
        }
        return null;
    }

    //Asignado, leido, llego, contacto, inicio o llego al destino
    private static boolean fnEnCurso(int pnEstado) {
        return (pnEstado >= SERVICIO_ASIGNADO && pnEstado <= 6) || pnEstado == 14;
    }

    private Datos.Servicio fnServicioEnCurso(Datos.Conductor poConductor) {
        Datos.Servicio loEnCurso = null;
        for (Datos.Servicio loServicio : ioDatos.servicios) {
            if (poConductor.idConductor.equals(loServicio.idConductor) && fnEnCurso(loServicio.estado)
                    && (loEnCurso == null || loServicio.fechaAsignacion > loEnCurso.fechaAsignacion)) {
                loEnCurso = loServicio;
            }
        }
        return loEnCurso;
    }

    private static Datos.Destino fnDestino(Datos.Servicio poServicio, int pnIdDestino) {
        for (Datos.Destino loDestino : poServicio.destinos) {
            if (loDestino.idDestino == pnIdDestino) {
                return loDestino;
            }
        }
        return null;
    }

    //El primer tramo sin cerrar; si todos estan cerrados, el ultimo
    private static Datos.Destino fnDestinoActual(Datos.Servicio poServicio) {
        for (Datos.Destino loDestino : poServicio.destinos) {
            if (!loDestino.procesado) {
                return loDestino;
            }
        }
        return poServicio.destinos.isEmpty() ? null : poServicio.destinos.get(poServicio.destinos.size() - 1);
    }

    private int fnParametroEntero(String psNombre, int pnDefecto) {
        for (Datos.Parametro loParametro : ioDatos.listParametro) {
            if (psNombre.equals(loParametro.nombreParametro)) {
                try {
                    return Integer.parseInt(loParametro.valorParametro.trim());
                } catch (RuntimeException ex) {
                    return pnDefecto;
                }
            }
        }
        return pnDefecto;
    }

    //*****************************
    //		GEOMETRIA
    //*****************************

    static double fnDistanciaKm(double pnLat1, double pnLon1, double pnLat2, double pnLon2) {
        double lnDLat = Math.toRadians(pnLat2 - pnLat1);
        double lnDLon = Math.toRadians(pnLon2 - pnLon1);
        double lnA = Math.sin(lnDLat / 2) * Math.sin(lnDLat / 2)
                + Math.cos(Math.toRadians(pnLat1)) * Math.cos(Math.toRadians(pnLat2)) * Math.sin(lnDLon / 2) * Math.sin(lnDLon / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(lnA), Math.sqrt(1 - lnA));
    }

    private double fnDistanciaAlOrigen(Datos.Servicio poServicio, Datos.Conductor poConductor) {
        if (poConductor == null || poConductor.latitud == null) {
            return 0;
        }
        return fnDistanciaKm(poConductor.latitud, poConductor.longitud, poServicio.origenLatitud, poServicio.origenLongitud);
    }

    private double fnVelocidad() {
        return ioDatos.empresa.velocidadKmh > 0 ? ioDatos.empresa.velocidadKmh : 30;
    }

    private int fnMinutos(double pnKm) {
        return (int) Math.ceil(pnKm / fnVelocidad() * 60);
    }

    //Zona cuyo poligono contiene el punto (0 si ninguna)
    private int fnZona(double pnLatitud, double pnLongitud) {
        Map<Integer, List<Datos.ZonaPunto>> loPoligonos = new LinkedHashMap<>();
        for (Datos.ZonaPunto loPunto : ioDatos.lstZonaPunto) {
            loPoligonos.computeIfAbsent(loPunto.idZona, k -> new ArrayList<>()).add(loPunto);
        }
        for (Map.Entry<Integer, List<Datos.ZonaPunto>> loPoligono : loPoligonos.entrySet()) {
            List<Datos.ZonaPunto> loPuntos = loPoligono.getValue();
            boolean lbDentro = false;
            for (int i = 0, j = loPuntos.size() - 1; i < loPuntos.size(); j = i++) {
                Datos.ZonaPunto loA = loPuntos.get(i);
                Datos.ZonaPunto loB = loPuntos.get(j);
                if ((loA.latitud > pnLatitud) != (loB.latitud > pnLatitud)
                        && pnLongitud < (loB.longitud - loA.longitud) * (pnLatitud - loA.latitud) / (loB.latitud - loA.latitud) + loA.longitud) {
                    lbDentro = !lbDentro;
                }
            }
            if (lbDentro) {
                return loPoligono.getKey();
            }
        }
        return 0;
    }

    private double[] fnCentroZona(int pnIdZona) {
        double lnLatitud = 0;
        double lnLongitud = 0;
        int lnPuntos = 0;
        for (Datos.ZonaPunto loPunto : ioDatos.lstZonaPunto) {
            if (loPunto.idZona == pnIdZona) {
                lnLatitud += loPunto.latitud;
                lnLongitud += loPunto.longitud;
                lnPuntos++;
            }
        }
        return lnPuntos == 0 ? new double[]{0, 0} : new double[]{lnLatitud / lnPuntos, lnLongitud / lnPuntos};
    }

    private Datos.Zona fnZonaPorId(int pnIdZona) {
        for (Datos.Zona loZona : ioDatos.lstZona) {
            if (loZona.idZona == pnIdZona) {
                return loZona;
            }
        }
        return null;
    }

    //"lat,lng" o null
    private static double[] fnLatLng(String psTexto) {
        if (psTexto == null) {
            return null;
        }
        String[] lsPartes = psTexto.split(",");
        if (lsPartes.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(lsPartes[0].trim()), Double.parseDouble(lsPartes[1].trim())};
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    //*****************************
    //		LECTURA (pruebas)
    //*****************************

    /**
     * El servicio, el conductor, las fotos, los mensajes de los conductores o los registros de un
     * tipo recibidos como JSON con todos sus campos (tambien los de trabajo); null si no existe.
     */
    synchronized String fnLeer(String psTipo, String psId) {
        Gson loGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
        switch (psTipo) {
            case "servicio":
                Datos.Servicio loServicio = fnServicio(Integer.parseInt(psId));
                return loServicio == null ? null : loGson.toJson(loServicio);
            case "conductor":
                Datos.Conductor loConductor = fnConductor(psId);
                return loConductor == null ? null : loGson.toJson(loConductor);
            case "fotos":
                return loGson.toJson(ioDatos.lstFotos);
            case "mensajes":
                return loGson.toJson(ioDatos.lstMensajes);
            case "registros":
                List<Datos.Registro> loRegistros = new ArrayList<>();
                for (Datos.Registro loRegistro : ioDatos.lstRegistros) {
                    if (loRegistro.tipo.equals(psId)) {
                        loRegistros.add(loRegistro);
                    }
                }
                return loGson.toJson(loRegistros);
            default:
                return null;
        }
    }

    //*****************************
    //		JSON
    //*****************************

    static JsonObject fnRespuesta(int pnIdResultado, String psResultado) {
        JsonObject loRespuesta = new JsonObject();
        loRespuesta.addProperty("idResultado", pnIdResultado);
        loRespuesta.addProperty("resultado", psResultado);
        return loRespuesta;
    }

    static JsonObject fnObjeto(JsonObject poObjeto, String psClave) {
        JsonElement loValor = poObjeto == null ? null : poObjeto.get(psClave);
        return loValor != null && loValor.isJsonObject() ? loValor.getAsJsonObject() : new JsonObject();
    }

    static String fnTexto(JsonObject poObjeto, String psClave) {
        JsonElement loValor = poObjeto == null ? null : poObjeto.get(psClave);
        if (loValor == null || loValor.isJsonNull()) {
            return "";
        }
        return loValor.isJsonPrimitive() ? loValor.getAsString() : loValor.toString();
    }

    static int fnEntero(JsonObject poObjeto, String psClave) {
        try {
            return (int) Math.round(Double.parseDouble(fnTexto(poObjeto, psClave).trim()));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static double fnDecimal(JsonObject poObjeto, String psClave) {
        try {
            return Double.parseDouble(fnTexto(poObjeto, psClave).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean fnBooleano(JsonObject poObjeto, String psClave) {
        String lsValor = fnTexto(poObjeto, psClave).trim();
        return "true".equalsIgnoreCase(lsValor) || "1".equals(lsValor);
    }

    private static List<Object> fnLista(JsonElement poValor) {
        List<Object> loLista = new ArrayList<>();
        if (poValor != null && poValor.isJsonArray()) {
            for (JsonElement loItem : poValor.getAsJsonArray()) {
                loLista.add(loItem.toString());
            }
        }
        return loLista;
    }

    //byte[] de Gson (arreglo de numeros) o texto en Base64
    private static byte[] fnBytes(JsonElement poValor) {
        if (poValor == null || poValor.isJsonNull()) {
            return null;
        }
        if (poValor.isJsonArray()) {
            JsonArray loArreglo = poValor.getAsJsonArray();
            byte[] lyBytes = new byte[loArreglo.size()];
            for (int i = 0; i < lyBytes.length; i++) {
                lyBytes[i] = (byte) loArreglo.get(i).getAsInt();
            }
            return lyBytes;
        }
        if (poValor instanceof JsonPrimitive && ((JsonPrimitive) poValor).isString()) {
            try {
                return Base64.getMimeDecoder().decode(poValor.getAsString());
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }
        return null;
    }

    private static String fnNoNulo(String psTexto) {
        return psTexto == null ? "" : psTexto;
    }

    //Minusculas y sin tildes
    private static String fnNormalizar(String psTexto) {
        return Normalizer.normalize(fnNoNulo(psTexto), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static double fnRedondear(double pnValor) {
        return BigDecimal.valueOf(pnValor).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String fnFormatoMonto(double pnValor) {
        return BigDecimal.valueOf(pnValor).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
