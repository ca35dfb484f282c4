/*
 * Stand-in for the taxi company's backend database (the real central server cannot be had). It is
 * the data of servidor.ServidorCentral: the company, its zones, masters, drivers, services and
 * notifications, loaded from a plain JSON file (stubs/servidor/datos.json) and then kept in memory
 * while the stand-in runs. The keys of the file are the field names below; the masters the app
 * downloads (listParametro, listTipoPago, lstZona, ...) use the app's own JSON keys.
 *
 * Fields marked transient are the server's working state (positions, offers, times of each
 * service state, ...): they start empty and are never read from the file.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Datos {

    //Formato de fecha y hora de la central (el mismo que lee la app)
    static final String FORMATO_FECHA = "dd/MM/yyyy HH:mm:ss";

    Empresa empresa;
    List<Parametro> listParametro = new ArrayList<>();
    List<TipoPago> listTipoPago = new ArrayList<>();
    List<TipoServicio> listTipoServicio = new ArrayList<>();
    JsonArray listBeanMotivoCancelacion = new JsonArray();
    JsonArray listBeanMsgPredBase = new JsonArray();
    JsonArray listBeanMsgPredCliente = new JsonArray();
    List<Zona> lstZona = new ArrayList<>();
    List<ZonaPunto> lstZonaPunto = new ArrayList<>();
    JsonArray lstBeanMaestro = new JsonArray();
    List<String> lstTopics = new ArrayList<>();
    List<Paradero> paraderos = new ArrayList<>();
    List<Peaje> peajes = new ArrayList<>();
    List<Lugar> lugares = new ArrayList<>();
    List<Vuelo> vuelos = new ArrayList<>();
    List<Conductor> conductores = new ArrayList<>();
    List<Servicio> servicios = new ArrayList<>();
    List<Notificacion> notificaciones = new ArrayList<>();

    //Lo que los conductores envian (mensajes, incidencias, fotos, temperaturas, fichas)
    transient List<Mensaje> lstMensajes = new ArrayList<>();
    transient List<Registro> lstRegistros = new ArrayList<>();
    transient List<Foto> lstFotos = new ArrayList<>();

    static class Empresa {
        int idEmpresa;
        String nombre = "";
        String razonSocial = "";
        String ruc = "";
        String codCliente = "";
        String codProducto = "";
        String currencySymbol = "";
        String ciudad = "";
        String informacion = "";
        String versionApp = "";
        //Empresa sin servidores de respaldo: parametroEX1 da vacias las direcciones *_BACKUP
        boolean sinServidorRespaldo;
        double comision;
        double velocidadKmh = 30;
        TarifaKm tarifaKm = new TarifaKm();
        Espera espera = new Espera();
        double tarifaDesplazamiento;
        List<TarifaZona> tarifasZona = new ArrayList<>();
    }

    static class TarifaKm {
        double base;
        double porKm;
        double minima;
    }

    static class Espera {
        int minutosLibres;
        double porMinuto;
    }

    static class TarifaZona {
        int zonaOrigen;
        int zonaDestino;
        double tarifa;
    }

    static class Parametro {
        int idParametro;
        String nombreParametro;
        String valorParametro;
    }

    static class TipoPago {
        int idTipoPago;
        String descripcion;
    }

    static class TipoServicio {
        int idTipoServicio;
        String descripcion;
    }

    static class Zona {
        int idZona;
        String descripcion;
        String fillColor;
        String strokeColor;
        int strokeSize;
    }

    static class ZonaPunto {
        int idZona;
        double latitud;
        double longitud;
    }

    static class Paradero {
        int idParadero;
        String descripcion;
        double latitud;
        double longitud;
        //metros
        double radio;
    }

    static class Peaje {
        String descripcion;
        double monto;
    }

    static class Lugar {
        String nombre = "";
        String calle = "";
        String numero = "";
        String distrito = "";
        double latitud;
        double longitud;
    }

    //Vuelo diario: sale ("S") o llega ("L") a la hora dada, nacional ("N") o internacional ("I")
    static class Vuelo {
        String vuelo;
        String operacion;
        String ambito;
        String lugar;
        String hora;
    }

    static class Vehiculo {
        String idMovil;
        String placa;
        String marca = "";
        String color = "";
        int tipoVehiculo;
    }

    static class Conductor {
        String idConductor;
        String nombreCompleto = "";
        String activacion = "";
        String email = "";
        String clave = "";
        String telefonoMovil = "";
        String horaInicioGps = "";
        String horaFinGps = "";
        String turno = "";
        double estrellas;
        int cuponesDisponibles;
        //Equipo al que esta ligada la sesion; tambien es su topico MQTT personal
        String codigoIMEI = "";
        List<Vehiculo> vehiculos = new ArrayList<>();

        //Estado de jornada de la central: 1 libre (en jornada), 15 ocupado, 13 fin; null sin dato
        transient Integer estadoJornada;
        transient String idMovilActual;
        transient String oneSignalID = "";
        transient String versionApp = "";
        transient Double latitud;
        transient Double longitud;
        transient long fechaPosicion;
        transient List<Posicion> lstPosiciones = new ArrayList<>();
        transient List<String[]> lstCuponesCanjeados = new ArrayList<>();
    }

    static class Posicion {
        double latitud;
        double longitud;
        String dtfecha;
        String velocidad;
        String bateria;
        int senial;
        int estadoConductor;
        int idServicio;
        boolean mockup;
        long fechaRecibido;
    }

    static class Destino {
        int idDestino;
        int numeroDestino;
        String dirOrigen;
        String dirDestino = "";
        double origenLat;
        double origenLong;
        double destinoLat;
        double destinoLong;
        double tarifa;
        boolean procesado;

        //Tarifa pactada o de taximetro digitada por el conductor
        transient Double tarifaDigitada;
        transient int zonaOrigen;
        transient int zonaDestino;
        transient List<Object> usuarios;
    }

    static class Servicio {
        int idServicio;
        //1 libre (en espera), 2 asignado, 3 leido, 4 llego, 5 contacto, 6 inicio, 7 terminado,
        //8/9/10 anulado, 14 llego al destino, 16 preasignado
        int estado = 1;
        String idConductor;
        String idMovil;
        int idCliente;
        String nombreCompleto = "";
        String celular = "";
        String pasajero = "";
        String tipoCliente = "";
        int idTipoPago;
        int tipoServicio;
        String formaCalculo = "0";
        int modoServicio = 1;
        int modoReserva;
        boolean cancelable = true;
        String dirOrigen = "";
        double origenLatitud;
        double origenLongitud;
        String referencia = "";
        String obsCliente = "";
        String dtfechaServicio = "";
        double monto;
        double promociones;
        String numeroVale = "";
        String fechaTermino = "";
        Double estrellas;
        String comentario;
        double totalParqueo;
        double totalPeaje;
        double totalOtro;
        double totalExtras;
        //Minutos que el conductor espera al cliente antes de la alerta de demora (0: sin alerta)
        int alertaEsperaCliente;
        List<Destino> destinos = new ArrayList<>();

        transient String ofrecidoA;
        transient long fechaOferta;
        transient Set<String> ofrecidoAntes = new HashSet<>();
        transient List<Object[]> lstRechazos = new ArrayList<>();
        transient List<Object[]> lstOfertas = new ArrayList<>();
        transient long fechaAsignacion;
        transient long fechaLlegada;
        transient long fechaInicio;
        transient boolean pausado;
        transient Double totalPagarDigitado;
        transient double cargoDesplazamiento;
        transient String anuladoPor;
        transient String nroDni = "";
        transient String nroFactura = "";
        transient String observacion = "";
        transient int idMotivoCancelacion;
        transient List<Object> usuarios;
    }

    //Mensaje que la base deja para un conductor (lo que el operador enviaria); tipoMensaje es el de
    //BeanMensajePush: 1 mensaje, 2 servicio, 3 oferta, 4 servicio cancelado, 9 cambio de jornada ...
    static class Notificacion {
        int idNotificacion;
        String idConductor;
        int tipoMensaje;
        String tituloMensaje = "";
        String cuerpoMensaje = "";
        int idServicio;
        //Tipo del mensaje de texto (1 normal, 2 urgente con respuesta)
        int tipoMensajeEntrante = 1;
        int idComando;
        int estado;
        String value;
        String fechaHora = "";

        transient boolean recibida;
        transient String respuesta;
    }

    //Mensaje enviado por un conductor a la base (o su respuesta a un mensaje de la base)
    static class Mensaje {
        int idMensaje;
        String idConductor;
        String idMovil;
        String cuerpoMensaje;
        int tipoMensaje;
        boolean emergencia;
        String fechaHora;
        int idMensajeRespondido;
    }

    //Incidencias, temperaturas, fichas COVID y comandos V2, tal como llegaron
    static class Registro {
        String tipo;
        String idConductor;
        int idServicio;
        String json;
        String fechaHora;
    }

    static class Foto {
        int idServicio;
        int idTipoFoto;
        int idDestino;
        int idTemperatura;
        byte[] bytes;
        String fechaHora;
    }

    /**
     * Lee el archivo de datos. Las fechas vacias de los servicios toman la hora de la carga.
     */
    static Datos fnCargar(String psRuta) throws IOException {
        Datos loDatos;
        try (Reader loLector = Files.newBufferedReader(Paths.get(psRuta), StandardCharsets.UTF_8)) {
            loDatos = new Gson().fromJson(loLector, Datos.class);
        }
        if (loDatos == null || loDatos.empresa == null) {
            throw new IOException("Archivo de datos sin empresa: " + psRuta);
        }
        String lsAhora = fnFormatear(System.currentTimeMillis());
        for (Servicio loServicio : loDatos.servicios) {
            if (loServicio.dtfechaServicio == null || loServicio.dtfechaServicio.isEmpty()) {
                loServicio.dtfechaServicio = lsAhora;
            }
            if (loServicio.estado == 7 && (loServicio.fechaTermino == null || loServicio.fechaTermino.isEmpty())) {
                loServicio.fechaTermino = lsAhora;
            }
            int lnNumero = 0;
            double lnOrigenLat = loServicio.origenLatitud;
            double lnOrigenLong = loServicio.origenLongitud;
            String lsDirOrigen = loServicio.dirOrigen;
            for (Destino loDestino : loServicio.destinos) {
                //Cada tramo parte del destino anterior
                loDestino.numeroDestino = ++lnNumero;
                if (loDestino.dirOrigen == null) {
                    loDestino.dirOrigen = lsDirOrigen;
                    loDestino.origenLat = lnOrigenLat;
                    loDestino.origenLong = lnOrigenLong;
                }
                lsDirOrigen = loDestino.dirDestino;
                lnOrigenLat = loDestino.destinoLat;
                lnOrigenLong = loDestino.destinoLong;
            }
        }
        for (Conductor loConductor : loDatos.conductores) {
            if (!loConductor.vehiculos.isEmpty()) {
                loConductor.idMovilActual = loConductor.vehiculos.get(0).idMovil;
            }
        }
        for (Notificacion loNotificacion : loDatos.notificaciones) {
            if (loNotificacion.fechaHora == null || loNotificacion.fechaHora.isEmpty()) {
                loNotificacion.fechaHora = lsAhora;
            }
        }
        return loDatos;
    }

    static String fnFormatear(long pnFecha) {
        return new SimpleDateFormat(FORMATO_FECHA).format(pnFecha);
    }

    //Fecha de la central o de la app; 0 si no se puede leer
    static long fnLeerFecha(String psFecha) {
        if (psFecha == null || psFecha.isEmpty()) {
            return 0;
        }
        for (String lsFormato : new String[]{FORMATO_FECHA, "dd/MM/yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat loFormato = new SimpleDateFormat(lsFormato);
                loFormato.setLenient(false);
                return loFormato.parse(psFecha.trim()).getTime();
            } catch (ParseException ex) {
                //se prueba el siguiente formato
            }
        }
        return 0;
    }
}
