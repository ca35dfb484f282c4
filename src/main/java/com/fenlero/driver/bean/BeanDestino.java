package com.fenlero.driver.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

import pe.com.selnelia.bean.SDBean;

/**
 * Describes one destination of a service: origin and destination addresses and coordinates, zones,
 * timings, contact and passenger data, fare and wait values, and result fields, all as mutable
 * properties. The class also acts as a Comparator that orders instances by idDestino alone, so any
 * instance can be handed to a sort to put destinations in ascending id order. Two fields carry
 * Gson SerializedName annotations, so their JSON keys differ from the field names.
 */
public class BeanDestino extends SDBean implements Comparator<BeanDestino> {

    /**
     * Has no initializer, so it reads 0 until set; the same holds for every int and double field
     * here.
     */
    private int    flagProcesada;
    /**
     * These String fields have no initializer and start as null. The address, time, referencia and
     * resultado fields below start as empty strings instead, and the getters return whichever
     * value is stored.
     */
    private String modoReserva;
    private String instruccion;
    private String currencySymbol;
    private double destinoLat;
    private double destinoLong;
    private String dirDestino                       = "";
    private String dirDestinoNumero                 = "";
    private String dirOrigen                        = "";
    private String dirOrigenNumero                  = "";
    private double espera;
    private String horaContacto                     = "";
    private String horaInicio                       = "";
    private String horaTermino                      = "";
    private int    idDestino;
    private int    idEmpresa;
    private int    idResultado;
    private int    idServicio;
    private String msjConductor;
    /**
     * Gson reads and writes this field under the JSON key "NumeroContacto", with a capital N,
     * instead of the field name.
     */
    @SerializedName("NumeroContacto")
    private String numeroContacto;
    private int    numeroDestino;
    private double origenLat;
    private double origenLong;
    /**
     * Uses the same kind of mapping, with "Pasajero" as the JSON key for the passenger field.
     */
    @SerializedName("Pasajero")
    private String pasajero;
    private String referencia                            = "";
    private String resultado                             = "";
    private double tarifa;
    private int    zonaDestino;
    private int    zonaOrigen;
    private String origen;
    private String destino;

    /**
     * Compares only idDestino and ignores every other field and the instance it is called on. Two
     * destinations with the same id therefore return 0 even if their addresses differ. A null
     * argument throws NullPointerException from the getter call.
     */
    @Override
    public int compare(BeanDestino beanPrimero, BeanDestino beanSegundo) {
        // Stays 0 for equal ids and is overwritten only when the ids differ, giving -1, 0 or 1 in
        // the same sense as Integer.compare.
        int rubro = 0;
        // Explicit comparisons are used rather than subtracting the ids, which avoids int
        // overflow. With ids 2147483647 and -1, a subtraction would wrap to a negative number and
        // misorder them, while this branch returns 1. For ids 3 and 7 the result is -1, so 3 sorts
        // first.
        if (beanPrimero.getIdDestino() > beanSegundo.getIdDestino()) {
            rubro = 1;
        } else if (beanPrimero.getIdDestino() < beanSegundo.getIdDestino()) {
            rubro = -1;
        }
        return rubro;
    }

    public String getModoReserva() {
        return modoReserva;
    }

    public void setModoReserva(String modoReserva) {
        this.modoReserva = modoReserva;
    }

    public String getInstruccion() {
        return instruccion;
    }

    public void setInstruccion(String instruccion) {
        this.instruccion = instruccion;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double getDestinoLat() {
        return destinoLat;
    }

    public void setDestinoLat(double destinoLat) {
        this.destinoLat = destinoLat;
    }

    public double getDestinoLong() {
        return destinoLong;
    }

    public void setDestinoLong(double destinoLong) {
        this.destinoLong = destinoLong;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDirDestinoNumero() {
        return dirDestinoNumero;
    }

    public void setDirDestinoNumero(String dirDestinoNumero) {
        this.dirDestinoNumero = dirDestinoNumero;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirOrigenNumero() {
        return dirOrigenNumero;
    }

    public void setDirOrigenNumero(String dirOrigenNumero) {
        this.dirOrigenNumero = dirOrigenNumero;
    }

    public double getEspera() {
        return espera;
    }

    public void setEspera(double espera) {
        this.espera = espera;
    }

    public int getFlagProcesada() {
        return flagProcesada;
    }

    public void setFlagProcesada(int flagProcesada) {
        this.flagProcesada = flagProcesada;
    }

    public String getHoraContacto() {
        return horaContacto;
    }

    public void setHoraContacto(String horaContacto) {
        this.horaContacto = horaContacto;
    }

    public String getHoraInicio() {
        return horaInicio;
    }

    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }

    public String getHoraTermino() {
        return horaTermino;
    }

    public void setHoraTermino(String horaTermino) {
        this.horaTermino = horaTermino;
    }

    public int getIdDestino() {
        return idDestino;
    }

    /**
     * This is the only value the comparator reads, so changing it after a sort leaves the sorted
     * list out of order.
     */
    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdResultado() {
        return idResultado;
    }

    public void setIdResultado(int idResultado) {
        this.idResultado = idResultado;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getMsjConductor() {
        return msjConductor;
    }

    public void setMsjConductor(String msjConductor) {
        this.msjConductor = msjConductor;
    }

    public String getNumeroContacto() {
        return numeroContacto;
    }

    public void setNumeroContacto(String numeroContacto) {
        this.numeroContacto = numeroContacto;
    }

    public int getNumeroDestino() {
        return numeroDestino;
    }

    public void setNumeroDestino(int numeroDestino) {
        this.numeroDestino = numeroDestino;
    }

    public double getOrigenLat() {
        return origenLat;
    }

    public void setOrigenLat(double origenLat) {
        this.origenLat = origenLat;
    }

    public double getOrigenLong() {
        return origenLong;
    }

    public void setOrigenLong(double origenLong) {
        this.origenLong = origenLong;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    /**
     * Stored as a double with no rounding. currencySymbol is kept separately and is not combined
     * with it here.
     */
    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }

    public int getZonaDestino() {
        return zonaDestino;
    }

    public void setZonaDestino(int zonaDestino) {
        this.zonaDestino = zonaDestino;
    }

    public int getZonaOrigen() {
        return zonaOrigen;
    }

    public void setZonaOrigen(int zonaOrigen) {
        this.zonaOrigen = zonaOrigen;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }
}
