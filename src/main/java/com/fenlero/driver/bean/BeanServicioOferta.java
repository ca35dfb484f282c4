/*
 * Holds one service or offer record as plain fields with matching getters and setters, and does
 * nothing beyond storing and returning values. It extends HttpResponseBean, so an instance also
 * carries whatever that parent defines alongside these fields. Callers fill it through the setters
 * and read it through the getters in any order. Nothing here validates, converts or links one
 * field to another. It can nest further instances of itself through listBeanServicioOferta, and a
 * list of BeanDestino entries through beanDestinoList, so one object may describe a whole set of
 * services.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanServicioOferta extends HttpResponseBean {

    /**
     * Most String fields start as an empty string, so a getter whose setter was never called
     * returns "" rather than null. formaCalculo, currencySymbol, observacionInterna, tipoReserva
     * and cantidadServiciosCliente have no initializer and start as null, so callers must
     * null-check those.
     */
    private String celular= "";
    private String centroCostoCodigo= "";
    private String clienteCargo= "";
    /**
     * Coordinates are kept as raw doubles with no range check. An unset pair reads as 0.0, 0.0,
     * which callers cannot tell apart from a real point at that position.
     */
    private double destinoLatitud;
    private double destinoLongitud;
    private String dirDestino= "";
    private String dirDestinoNumero = "";
    private String dirOrigen = "";
    private String dirOrigenNumero = "";
    /**
     * Numeric primitives such as distancia, monto and tiempo default to zero when never set. The
     * setters accept any value, including negative numbers, or NaN for the doubles.
     */
    private double distancia;
    private String dtfechaServicio= "";
    private String edadAsiento= "";
    /**
     * Flags and identifiers are stored as plain int codes. This class does not define or check
     * which values are allowed, so zero is both the default and a possible real value.
     */
    private int flagEstado;
    private String formaCalculo;
    private int idCliente;
    private int idDestino;
    private int idEmpresa;
    private int idServicio;
    private int idTipoPago;
    private String lineaAerea= "";
    private int modoReserva;
    private double monto;
    private int multidestino;
    private String nomEmpresa= "";
    private String nombreCompleto= "";
    private int numAsientoNino;
    private String numeroContacto= "";
    private String numeroVuelo= "";
    private String obsCliente= "";
    private double origenLatitud;
    private double origenLongitud;
    private String pasajero= "";
    private String procedencia= "";
    private String razonSocial= "";
    private String refDestino= "";
    private String referencia= "";
    private String ruc= "";
    private String servicioUOferta= "";
    private int tiempo;
    private String tipoCliente= "";
    private int tipoServicio;
    /**
     * Both collection fields start as null, not as empty lists, so reading them before the
     * matching setter runs gives null.
     */
    private List<BeanDestino> beanDestinoList;
    private int anticipada;
    private String currencySymbol;
    /**
     * Typed as the concrete ArrayList of this same class, so an instance can carry other instances
     * of itself. Its setter accepts only an ArrayList, unlike beanDestinoList, which takes any
     * List.
     */
    private ArrayList<BeanServicioOferta> listBeanServicioOferta;
    private int alertaEsperaCliente;
    private int flagTarifaPlana;
    private String observacionInterna;
    /**
     * flagPausarServicio, promocion and anticipadoAlMomento are booleans, unlike the int flags
     * above. They default to false, and their getters use the is prefix.
     */
    private boolean flagPausarServicio;
    private int continuarServicio;
    /**
     * Amounts such as promociones and the total fields are doubles, so sums of them can pick up
     * binary rounding error. Nothing here rounds them to currency precision.
     */
    private double promociones;
    private double totalCurrier; //para currier
    private String tipoReserva;
    private double totalServicio; //para servicios
    private double totalCarga;
    /**
     * Held as a String even though it names a count, so callers must parse it before doing
     * arithmetic. It is null until set.
     */
    private String cantidadServiciosCliente; //Me traiga la cantidad de Servicios
    private boolean promocion;
    private boolean anticipadoAlMomento;

    //Getter and setter

    public boolean isAnticipadoAlMomento() {
        return anticipadoAlMomento;
    }

    public void setAnticipadoAlMomento(boolean anticipadoAlMomento) {
        this.anticipadoAlMomento = anticipadoAlMomento;
    }

    /**
     * Null by default, so callers should use a null-safe check before calling methods on the
     * result.
     */
    public String getTipoReserva() {
        return tipoReserva;
    }

    public void setTipoReserva(String tipoReserva) {
        this.tipoReserva = tipoReserva;
    }

    public int getContinuarServicio() {
        return continuarServicio;
    }

    public void setContinuarServicio(int continuarServicio) {
        this.continuarServicio = continuarServicio;
    }

    public double getPromociones() {
        return promociones;
    }

    public void setPromociones(double promociones) {
        this.promociones = promociones;
    }

    public boolean isFlagPausarServicio() {
        return flagPausarServicio;
    }

    public void setFlagPausarServicio(boolean flagPausarServicio) {
        this.flagPausarServicio = flagPausarServicio;
    }

    /**
     * Returns null until set, because observacionInterna has no initial value.
     */
    public String getObservacionInterna() {
        return observacionInterna;
    }

    public void setObservacionInterna(String observacionInterna) {
        this.observacionInterna = observacionInterna;
    }

    public int getFlagTarifaPlana() {
        return flagTarifaPlana;
    }

    public void setFlagTarifaPlana(int flagTarifaPlana) {
        this.flagTarifaPlana = flagTarifaPlana;
    }


    public int getAlertaEsperaCliente() {
        return alertaEsperaCliente;
    }

    public void setAlertaEsperaCliente(int alertaEsperaCliente) {
        this.alertaEsperaCliente = alertaEsperaCliente;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the returned
     * reference changes this bean's contents.
     */
    public ArrayList<BeanServicioOferta> getListBeanServicioOferta() {
        return listBeanServicioOferta;
    }

    /**
     * Stores the given reference directly, so later changes to the caller's list show up here.
     * Passing null clears the field.
     */
    public void setListBeanServicioOferta(ArrayList<BeanServicioOferta> listBeanServicioOferta) {
        this.listBeanServicioOferta = listBeanServicioOferta;
    }

    public int getAnticipada() {
        return anticipada;
    }

    public void setAnticipada(int anticipada) {
        this.anticipada = anticipada;
    }

    /**
     * Returns the same List object that was set, or null if setBeanDestinoList was never called.
     */
    public List<BeanDestino> getBeanDestinoList() {
        return beanDestinoList;
    }

    /**
     * Accepts any List implementation and keeps the reference without copying, so the caller and
     * this bean share one list.
     */
    public void setBeanDestinoList(List<BeanDestino> beanDestinoList) {
        this.beanDestinoList = beanDestinoList;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCentroCostoCodigo() {
        return centroCostoCodigo;
    }

    public void setCentroCostoCodigo(String centroCostoCodigo) {
        this.centroCostoCodigo = centroCostoCodigo;
    }

    public String getClienteCargo() {
        return clienteCargo;
    }

    public void setClienteCargo(String clienteCargo) {
        this.clienteCargo = clienteCargo;
    }

    /**
     * May return null, since currencySymbol has no initial value, unlike the empty-string defaults
     * of most neighbouring fields.
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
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

    public double getDistancia() {
        return distancia;
    }

    public void setDistancia(double distancia) {
        this.distancia = distancia;
    }

    /**
     * The date is kept as a String with no parsing or format check, so any text passed to the
     * setter is stored as is.
     */
    public String getDtfechaServicio() {
        return dtfechaServicio;
    }

    public void setDtfechaServicio(String dtfechaServicio) {
        this.dtfechaServicio = dtfechaServicio;
    }

    public String getEdadAsiento() {
        return edadAsiento;
    }

    public void setEdadAsiento(String edadAsiento) {
        this.edadAsiento = edadAsiento;
    }

    public int getFlagEstado() {
        return flagEstado;
    }

    public void setFlagEstado(int flagEstado) {
        this.flagEstado = flagEstado;
    }

    /**
     * Returns null until set, as formaCalculo has no initializer.
     */
    public String getFormaCalculo() {
        return formaCalculo;
    }

    public void setFormaCalculo(String formaCalculo) {
        this.formaCalculo = formaCalculo;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getLineaAerea() {
        return lineaAerea;
    }

    public void setLineaAerea(String lineaAerea) {
        this.lineaAerea = lineaAerea;
    }

    public int getModoReserva() {
        return modoReserva;
    }

    public void setModoReserva(int modoReserva) {
        this.modoReserva = modoReserva;
    }

    /**
     * Returns the stored double unchanged; no rounding or currency handling is applied here.
     */
    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    /**
     * multidestino is a plain int set independently of beanDestinoList. Changing one does not
     * update the other, so callers must keep them consistent themselves.
     */
    public int getMultidestino() {
        return multidestino;
    }

    public void setMultidestino(int multidestino) {
        this.multidestino = multidestino;
    }

    public String getNomEmpresa() {
        return nomEmpresa;
    }

    public void setNomEmpresa(String nomEmpresa) {
        this.nomEmpresa = nomEmpresa;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public int getNumAsientoNino() {
        return numAsientoNino;
    }

    public void setNumAsientoNino(int numAsientoNino) {
        this.numAsientoNino = numAsientoNino;
    }

    public String getNumeroContacto() {
        return numeroContacto;
    }

    public void setNumeroContacto(String numeroContacto) {
        this.numeroContacto = numeroContacto;
    }

    public String getNumeroVuelo() {
        return numeroVuelo;
    }

    public void setNumeroVuelo(String numeroVuelo) {
        this.numeroVuelo = numeroVuelo;
    }

    public String getObsCliente() {
        return obsCliente;
    }

    public void setObsCliente(String obsCliente) {
        this.obsCliente = obsCliente;
    }

    public double getOrigenLatitud() {
        return origenLatitud;
    }

    public void setOrigenLatitud(double origenLatitud) {
        this.origenLatitud = origenLatitud;
    }

    public double getOrigenLongitud() {
        return origenLongitud;
    }

    public void setOrigenLongitud(double origenLongitud) {
        this.origenLongitud = origenLongitud;
    }

    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

    public String getProcedencia() {
        return procedencia;
    }

    public void setProcedencia(String procedencia) {
        this.procedencia = procedencia;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRefDestino() {
        return refDestino;
    }

    public void setRefDestino(String refDestino) {
        this.refDestino = refDestino;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getServicioUOferta() {
        return servicioUOferta;
    }

    public void setServicioUOferta(String servicioUOferta) {
        this.servicioUOferta = servicioUOferta;
    }

    public int getTiempo() {
        return tiempo;
    }

    public void setTiempo(int tiempo) {
        this.tiempo = tiempo;
    }

    public String getTipoCliente() {
        return tipoCliente;
    }

    public void setTipoCliente(String tipoCliente) {
        this.tipoCliente = tipoCliente;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public double getTotalCarga() {
        return totalCarga;
    }

    public void setTotalCarga(double totalCarga) {
        this.totalCarga = totalCarga;
    }

    public double getTotalCurrier() {
        return totalCurrier;
    }

    public void setTotalCurrier(double totalCurrier) {
        this.totalCurrier = totalCurrier;
    }

    public double getTotalServicio() {
        return totalServicio;
    }

    public void setTotalServicio(double totalServicio) {
        this.totalServicio = totalServicio;
    }

    /**
     * Returns a String, possibly null, rather than a number.
     */
    public String getCantidadServiciosCliente() {
        return cantidadServiciosCliente;
    }

    public void setCantidadServiciosCliente(String cantidadServiciosCliente) {
        this.cantidadServiciosCliente = cantidadServiciosCliente;
    }

    public boolean isPromocion() {
        return promocion;
    }

    public void setPromocion(boolean promocion) {
        this.promocion = promocion;
    }
}
