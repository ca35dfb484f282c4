/*
 * Carries a driver's profile and shift data as mutable fields: identity and contact strings,
 * vehicle details, company and zone ids, rating values, GPS start and end times, a result code
 * with its text, and two flags. Accessors pass values through unchanged except the two GPS
 * date-time setters, which turn null into an empty string. Those two fields therefore stay
 * non-null, while the other String fields can become null if a caller sets null.
 */
package com.fenlero.driver.bean;

public class BeanConductor {

    /**
     * String fields with an initializer start as empty strings, so a fresh instance returns ""
     * rather than null from their getters until a setter stores something else.
     */
    private String activacion                       = "";
    private String clave                            = "";
    private String codigoIMEI                       = "";
    private String color                            = "";
    private int    company                          = 0;
    private String email                            = "";
    private String estado                           = "";
    /**
     * Has no initializer, so it stays 0.0 until set, the same as puntuacion.
     */
    private double estrellas;
    /**
     * Only these two date-time fields are guarded against null by their setters; horaFinGps and
     * horaInicioGps below keep whatever is passed, null included.
     */
    private String fecHoraFinGps                    = "";
    private String fecHoraIniGps                    = "";
    private String horaFinGps                       = "";
    private String horaInicioGps                    = "";
    /**
     * The explicit 0 matches the int default, so this field and company start at 0, like
     * idEmpresaTaxi and idServicioEnCurso.
     */
    private int    I001_TipoVehiculo                = 0;
    private String idConductor                      = "";
    private int    idEmpresaTaxi;
    private String idMovil                          = "";
    private int    idResultado;
    private int    idServicioEnCurso;
    private String marca                            = "";
    private String nombreCompleto                   = "";
    private String placa                            = "";
    private double puntuacion;
    private String resultado                        = "";
    private String telefonoMovil                    = "";
    private String turno                            = "";
    /**
     * Starts false by the language default, while useServerBackup is set to false explicitly; both
     * are read through is-prefixed getters.
     */
    private boolean enTurno;
    private boolean useServerBackup                 = false;

    /**
     * Kept as a String here, while BeanComando keeps its zona as an int, so moving a zone value
     * between the two types needs a conversion.
     */
    private String idZona                           ="";

    public String getIdZona() {return idZona;}
    public void setIdZona(String idZona) { this.idZona = idZona; }

    public String getActivacion() {
        return activacion;
    }

    public void setActivacion(String activacion) {
        this.activacion = activacion;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getCodigoIMEI() {
        return codigoIMEI;
    }

    public void setCodigoIMEI(String codigoIMEI) {
        this.codigoIMEI = codigoIMEI;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCompany() {
        return company;
    }

    public void setCompany(int company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public double getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(double estrellas) {
        this.estrellas = estrellas;
    }

    public String getFecHoraFinGps() {
        return fecHoraFinGps;
    }

    public void setFecHoraFinGps(String fecHoraFinGps) {
        // Null becomes "", so getFecHoraFinGps never returns null: setFecHoraFinGps(null) followed
        // by the getter gives "".
        this.fecHoraFinGps = fecHoraFinGps==null?"":fecHoraFinGps;
    }

    public String getFecHoraIniGps() {
        return fecHoraIniGps;
    }

    public void setFecHoraIniGps(String fecHoraIniGps) {
        this.fecHoraIniGps = fecHoraIniGps==null?"":fecHoraIniGps;
    }

    public String getHoraFinGps() {
        return horaFinGps;
    }

    public void setHoraFinGps(String horaFinGps) {
        // There is no null guard here: setHoraFinGps(null) makes getHoraFinGps return null, unlike
        // the FecHora setters.
        this.horaFinGps = horaFinGps;
    }

    public String getHoraInicioGps() {
        return horaInicioGps;
    }

    public void setHoraInicioGps(String horaInicioGps) {
        this.horaInicioGps = horaInicioGps;
    }

    public int getI001_TipoVehiculo() {
        return I001_TipoVehiculo;
    }

    public void setI001_TipoVehiculo(int I001_TipoVehiculo) {
        this.I001_TipoVehiculo = I001_TipoVehiculo;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        // Stored as given. This id is a String here and in BeanComando, so the two can be compared
        // with equals without conversion.
        this.idConductor = idConductor;
    }

    public int getIdEmpresaTaxi() {
        return idEmpresaTaxi;
    }

    public void setIdEmpresaTaxi(int idEmpresaTaxi) {
        this.idEmpresaTaxi = idEmpresaTaxi;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public int getIdServicioEnCurso() {
        return idServicioEnCurso;
    }

    public void setIdServicioEnCurso(int idServicioEnCurso) {
        this.idServicioEnCurso = idServicioEnCurso;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }

    public double getPuntuacion() {
        return puntuacion;
    }

    public void setPuntuacion(double puntuacion) {
        this.puntuacion = puntuacion;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    public String getTelefonoMovil() {
        return telefonoMovil;
    }

    public void setTelefonoMovil(String telefonoMovil) {
        this.telefonoMovil = telefonoMovil;
    }

    public String getTurno() {
        return turno;
    }

    public void setTurno(String turno) {
        this.turno = turno;
    }

    public boolean isEnTurno() {
        return enTurno;
    }

    public void setEnTurno(boolean enTurno) {
        this.enTurno = enTurno;
    }

    public boolean isUseServerBackup() {
        return useServerBackup;
    }

    public void setUseServerBackup(boolean useServerBackup) {
        this.useServerBackup = useServerBackup;
    }
}
