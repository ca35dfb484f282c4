-- Tablas de la base local de la aplicacion. DAOGestor ejecuta este archivo al crear la base
-- (y DaoConfiguracion.subDataFramework al iniciar la aplicacion): cada sentencia termina en ';'
-- y las lineas que empiezan con '--' son comentarios. Columnas tomadas del SQL de los DAO.

-- Conductor actual (una fila)
CREATE TABLE IF NOT EXISTS TRConductor (
    idConductor TEXT,
    idMovil TEXT,
    idEmpresaTaxi INTEGER,
    estrellas REAL,
    puntuacion REAL,
    enTurno INTEGER,
    nombreCompleto TEXT,
    telefonoMovil TEXT,
    activacion TEXT,
    horaInicioGps TEXT,
    horaFinGps TEXT,
    turno TEXT,
    idServicioEnCurso INTEGER,
    fecHoraIniGps TEXT,
    fecHoraFinGps TEXT,
    useServerBackup INTEGER,
    marca TEXT,
    color TEXT,
    placa TEXT,
    estado TEXT,
    company INTEGER,
    I001_TipoVehiculo INTEGER
);

-- Servicios (servicioUOferta = 'S') y ofertas ('O')
CREATE TABLE IF NOT EXISTS TROferta (
    idServicio INTEGER,
    idCliente INTEGER,
    idEmpresa INTEGER,
    idTipoPago INTEGER,
    dirDestino TEXT,
    dirOrigen TEXT,
    dirOrigenNumero TEXT,
    dirDestinoNumero TEXT,
    byteTipoServicio INTEGER,
    origenLatitud REAL,
    origenLongitud REAL,
    destinoLatitud REAL,
    destinoLongitud REAL,
    referencia TEXT,
    celular TEXT,
    totalServicio REAL,
    flagEstado INTEGER,
    servicioUOferta TEXT,
    nombreCompleto TEXT,
    tipoCliente TEXT,
    nomEmpresa TEXT,
    cantidadServiciosCliente TEXT,
    distancia REAL,
    tiempo INTEGER,
    dtfechaServicio TEXT,
    monto REAL,
    idDestino INTEGER,
    multidestino INTEGER,
    anticipada INTEGER,
    numeroVuelo TEXT,
    procedencia TEXT,
    lineaAerea TEXT,
    pasajero TEXT,
    obsCliente TEXT,
    centroCostoCodigo TEXT,
    refDestino TEXT,
    ruc TEXT,
    razonSocial TEXT,
    numeroContacto TEXT,
    clienteCargo TEXT,
    modoreserva INTEGER,
    edadAsiento TEXT,
    currencySymbol TEXT,
    formaCalculo TEXT,
    tiempoEspera INTEGER,
    tarifaPlana INTEGER,
    observacionInterna TEXT,
    pausarServicio INTEGER,
    promociones REAL,
    tipoReserva TEXT,
    anticipadoAlMomento INTEGER,
    promocion INTEGER
);

-- Destinos de cada servicio
CREATE TABLE IF NOT EXISTS TRDestino (
    destinoLat REAL,
    destinoLong REAL,
    dirDestino TEXT,
    dirDestinoNumero TEXT,
    dirOrigen TEXT,
    dirOrigenNumero TEXT,
    idDestino INTEGER,
    idServicio INTEGER,
    origenLat REAL,
    origenLong REAL,
    tarifa REAL,
    zonaDestino INTEGER,
    zonaOrigen INTEGER,
    flagProcesada INTEGER,
    referencia TEXT,
    pasajero TEXT,
    numeroContacto TEXT,
    msjConductor TEXT,
    instruccion TEXT,
    numeroDestino INTEGER
);

CREATE TABLE IF NOT EXISTS TRParametro (
    idParametro INTEGER,
    nombreParametro TEXT,
    valorParametro TEXT
);

-- Mensajes predefinidos (idTipoMensaje 1 base, 2 cliente, 3 propios)
CREATE TABLE IF NOT EXISTS TRMsgPred (
    idMsgPreg INTEGER,
    descripcion TEXT,
    idTipoMensaje INTEGER
);

CREATE TABLE IF NOT EXISTS TRTipoPago (
    idTipoPago INTEGER,
    descripcion TEXT
);

CREATE TABLE IF NOT EXISTS TRTipoServicio (
    idTipoServicio INTEGER,
    descripcion TEXT
);

CREATE TABLE IF NOT EXISTS TRMotivoCancelacion (
    idMotivoCancel INTEGER,
    descripcion TEXT
);

CREATE TABLE IF NOT EXISTS GRZona (
    idZona INTEGER,
    descripcion TEXT,
    fillColor TEXT,
    strokeColor TEXT,
    strokeSize INTEGER
);

CREATE TABLE IF NOT EXISTS GRZonaPuntos (
    idZona INTEGER,
    latitud REAL,
    longitud REAL
);

-- Maestros generales por COD_TABLA
CREATE TABLE IF NOT EXISTS GRMaestro (
    COD_TABLA TEXT,
    COD_ID INTEGER,
    DESCRIPCION TEXT,
    VALUE TEXT,
    URL TEXT
);

-- Topicos push suscritos
CREATE TABLE IF NOT EXISTS GRTopic (
    topic TEXT
);

-- Posiciones GPS por enviar (id = hora en milisegundos)
CREATE TABLE IF NOT EXISTS TRTracking (
    id INTEGER,
    idConductor TEXT,
    idServicio INTEGER,
    latitud TEXT,
    longitud TEXT,
    dtfecha TEXT,
    fechaMovil TEXT,
    senial INTEGER,
    bateria TEXT,
    estadoConductor INTEGER,
    mockup INTEGER,
    velocidad TEXT
);

-- Mensajes push recibidos (idMensaje = hora en milisegundos)
CREATE TABLE IF NOT EXISTS TRMensajesPush (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    idMensaje INTEGER,
    tipoMensaje INTEGER,
    tituloMensaje TEXT,
    cuerpoMensaje TEXT,
    value TEXT,
    topic TEXT,
    idNotificacion INTEGER
);

CREATE TABLE IF NOT EXISTS TRNotification (
    idNotification INTEGER,
    bodyNotification TEXT,
    typeNotification INTEGER,
    statusNotification INTEGER
);

-- Mensajes entrantes de la base (tipoMensaje 3 = respondido)
CREATE TABLE IF NOT EXISTS TRMensajes (
    idMensaje INTEGER,
    tipoMensaje INTEGER,
    cuerpoMensaje TEXT,
    fechaHora TEXT
);

-- Aplicacion de navegacion elegida (nombre de paquete)
CREATE TABLE IF NOT EXISTS TRMapaNavegacion (
    mapValue TEXT
);

-- Solo se vacian (DELETE) en el codigo; no se nombra ninguna columna suya
CREATE TABLE IF NOT EXISTS TRLugarFavorito (
    _id INTEGER PRIMARY KEY AUTOINCREMENT
);

CREATE TABLE IF NOT EXISTS TRComandos (
    _id INTEGER PRIMARY KEY AUTOINCREMENT
);
