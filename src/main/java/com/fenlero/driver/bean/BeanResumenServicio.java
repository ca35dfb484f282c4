/*
 * Holds the summary of a finished service: payment and service type, addresses, voucher, token,
 * discount, the separate extra amounts and the destinations list; it inherits from
 * HttpResponseBean. Every accessor stores or returns its field directly, so lists and strings are
 * shared with the caller rather than copied.
 */
package com.fenlero.driver.bean;

import java.util.List;

/**
 * Summary of a finished service: amounts, payment type and destinations. Also used locally to
 * carry the extra amounts (parking, tolls, others) typed by the driver.
 */
public class BeanResumenServicio extends HttpResponseBean {

    private int idTipoPago;
    private int tipoServicio;
    /**
     * Currency symbol text, kept as received; null until set.
     */
    private String currencySymbol;
    private String dirOrigen;
    private String dirDestino;
    /**
     * May come back empty; callers then use the voucher number saved locally.
     */
    private String numeroVale;
    /**
     * A token string also present on BeanRptaPayu, stored as received with no format check.
     */
    private String idToken;
    private double descuento;
    private double totalEspera;
    /**
     * The waiting time travels as a String while its amount totalEspera is a double, so it must be
     * parsed before any arithmetic.
     */
    private String totalMinutosEspera;
    /**
     * The extra amounts (extras, other, parking, tolls) default to 0.0, so a summary built locally
     * with only one of them set still yields 0 for the rest.
     */
    private double totalExtras;
    private double totalOtro;
    /**
     * The amount to pay, as received or set. Nothing in this class recomputes it from descuento or
     * the extra amounts, so callers that change a part must update it themselves.
     */
    private double totalPagar;
    private double totalParqueo;
    private double totalPeaje;
    private boolean excluirPin;
    /**
     * Null until set or parsed.
     */
    private List<BeanDestino> listBeanDestino;

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getDirOrigen() {
        return dirOrigen;
    }

    public void setDirOrigen(String dirOrigen) {
        this.dirOrigen = dirOrigen;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public String getNumeroVale() {
        return numeroVale;
    }

    public void setNumeroVale(String numeroVale) {
        this.numeroVale = numeroVale;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public double getTotalEspera() {
        return totalEspera;
    }

    public void setTotalEspera(double totalEspera) {
        this.totalEspera = totalEspera;
    }

    public String getTotalMinutosEspera() {
        return totalMinutosEspera;
    }

    public void setTotalMinutosEspera(String totalMinutosEspera) {
        this.totalMinutosEspera = totalMinutosEspera;
    }

    public double getTotalExtras() {
        return totalExtras;
    }

    public void setTotalExtras(double totalExtras) {
        this.totalExtras = totalExtras;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    public double getTotalPagar() {
        return totalPagar;
    }

    public void setTotalPagar(double totalPagar) {
        this.totalPagar = totalPagar;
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

    public boolean isExcluirPin() {
        return excluirPin;
    }

    public void setExcluirPin(boolean excluirPin) {
        this.excluirPin = excluirPin;
    }

    public List<BeanDestino> getListBeanDestino() {
        return listBeanDestino;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through
     * getListBeanDestino.
     */
    public void setListBeanDestino(List<BeanDestino> listBeanDestino) {
        this.listBeanDestino = listBeanDestino;
    }
}
