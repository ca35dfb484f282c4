/*
 * Holds one detailed service record as plain data: string fields, double amounts, int ids and
 * flags, one boolean flag set, and a list of BeanDestino entries. The class extends SDBean. Apart
 * from that, it only stores values and hands them back through one getter and setter per field. No
 * value is checked, combined or derived here, so any rule between fields is kept by the code that
 * fills the bean. One field, nroVale, is bound by a Gson annotation to a JSON key of its own.
 */
package com.fenlero.driver.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import pe.com.selnelia.bean.SDBean;

/**
 * Clase que contiene las propiedades de un detalle de historial servicio
 */
public class BeanHistorialServicioDet extends SDBean {

    /**
     * None of these strings has an initializer, so each stays null until its setter runs. Dates
     * such as dtfecha are kept as text and never parsed here.
     */
    private String pasajero, nombreEmpresa, razonSocial, ruc, destino, origen, dtfecha, tipoServicio, dirOrigen, dirDestino, currencySymbol;
    /**
     * Every amount starts at 0.0. The total field is stored on its own and is not computed from
     * tarifa or the other amounts, so keeping them consistent is up to the caller.
     */
    private double tarifa, totalEspera, totalDesvio, totalParqueo, totalPeaje, totalDescuento, total, totalAireAcondicionado, totalOtro, totalCarga, totalCourier;
    /**
     * Gson reads and writes this field under the key "NroVale" instead of the field name, so a
     * payload that only has "nroVale" leaves it null.
     */
    @SerializedName("NroVale")
    private String nroVale;
    /**
     * flagTarifaPlana is an int rather than a boolean, so any value can be stored. tiempoEspera is
     * an int kept apart from the double totalEspera.
     */
    private int idServicio, liquidacion, idTipoPago, tiempoEspera, flagTarifaPlana;
    /**
     * Unlike its neighbours, this field has no private modifier, so classes in the same package
     * can read and write it without going through isFactura and setFactura.
     */
    boolean factura;
    private String nombreCompleto;
    private boolean flagPromocion;
    private String nombrePromocion;
    private boolean haveFoto;
    private String observacion;
    /**
     * Null until setListBeanDestino is called.
     */
    private List<BeanDestino> listBeanDestino;

    /**
     * Returns the raw int; no range is checked on the way in or out.
     */
    public int getFlagTarifaPlana() {
        return flagTarifaPlana;
    }

    public void setFlagTarifaPlana(int flagTarifaPlana) {
        this.flagTarifaPlana = flagTarifaPlana;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getDestino() {
        return destino;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDtfecha() {
        return dtfecha;
    }

    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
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

    public int getLiquidacion() {
        return liquidacion;
    }

    public void setLiquidacion(int liquidacion) {
        this.liquidacion = liquidacion;
    }

    public String getNombreEmpresa() {
        return nombreEmpresa;
    }

    public void setNombreEmpresa(String nombreEmpresa) {
        this.nombreEmpresa = nombreEmpresa;
    }

    public String getNroVale() {
        return nroVale;
    }

    public void setNroVale(String nroVale) {
        this.nroVale = nroVale;
    }

    public String getOrigen() {
        return origen;
    }

    public void setOrigen(String origen) {
        this.origen = origen;
    }

    public boolean isFactura() {
        return factura;
    }

    public void setFactura(boolean factura) {
        this.factura = factura;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getRuc() {
        return ruc;
    }

    public void setRuc(String ruc) {
        this.ruc = ruc;
    }

    public String getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(String tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    /**
     * Returns exactly what setTotal stored, not a sum of the other amounts. With tarifa 10.0 and
     * totalPeaje 2.0 set but setTotal never called, this still returns 0.0.
     */
    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isHaveFoto() {
        return haveFoto;
    }

    public void setHaveFoto(boolean haveFoto) {
        this.haveFoto = haveFoto;
    }

    public boolean isFlagPromocion() {
        return flagPromocion;
    }

    public void setFlagPromocion(boolean flagPromocion) {
        this.flagPromocion = flagPromocion;
    }

    public String getNombrePromocion() {
        return nombrePromocion;
    }

    public void setNombrePromocion(String nombrePromocion) {
        this.nombrePromocion = nombrePromocion;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public double getTotalParqueo() {
        return totalParqueo;
    }

    public void setTotalParqueo(double totalParqueo) {
        this.totalParqueo = totalParqueo;
    }

    public double getTotalPeaje() {
        return totalPeaje;
    }

    public void setTotalPeaje(double totalPeaje) {
        this.totalPeaje = totalPeaje;
    }

    public int getTiempoEspera() {
        return tiempoEspera;
    }

    public void setTiempoEspera(int tiempoEspera) {
        this.tiempoEspera = tiempoEspera;
    }

    /**
     * Returns the same list reference the bean holds, so edits through it change this bean.
     */
    public List<BeanDestino> getListBeanDestino() {
        return listBeanDestino;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up
     * here too.
     */
    public void setListBeanDestino(List<BeanDestino> listBeanDestino) {
        this.listBeanDestino = listBeanDestino;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public void setTotalEspera(double totalEspera) {
        this.totalEspera = totalEspera;
    }

    public double getTotalAireAcondicionado() {
        return totalAireAcondicionado;
    }

    public void setTotalAireAcondicionado(double totalAireAcondicionado) {
        this.totalAireAcondicionado = totalAireAcondicionado;
    }

    public double getTotalCarga() {
        return totalCarga;
    }

    public void setTotalCarga(double totalCarga) {
        this.totalCarga = totalCarga;
    }

    public double getTotalCourier() {
        return totalCourier;
    }

    public void setTotalCourier(double totalCourier) {
        this.totalCourier = totalCourier;
    }

    public double getTotalDesvio() {
        return totalDesvio;
    }

    public void setTotalDesvio(double totalDesvio) {
        this.totalDesvio = totalDesvio;
    }

    /**
     * Stored as a separate amount; nothing here subtracts it from total.
     */
    public double getTotalDescuento() {
        return totalDescuento;
    }

    public void setTotalDescuento(double totalDescuento) {
        this.totalDescuento = totalDescuento;
    }

    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }

    /**
     * May return null, because pasajero has no default and only setPasajero assigns it.
     */
    public String getPasajero() {
        return pasajero;
    }

    public void setPasajero(String pasajero) {
        this.pasajero = pasajero;
    }

}
