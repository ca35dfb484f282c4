/*
 * Holds counts as ints and money as BigDecimal, with currencySymbol kept separately for display.
 * setDefaults extends the SDBean base: after the base defaults run, every null amount becomes
 * zero. The int counts need no default because they already start at 0.
 */
package com.fenlero.driver.bean;

import pe.com.selnelia.bean.SDBean;

import java.math.BigDecimal;

/**
 * Earnings totals of a period: number of services by payment type and the amounts.
 */
public class BeanGanancia extends SDBean {

    /**
     * The amounts carry no currency of their own, so this text is needed to show them.
     */
    private String currencySymbol;
    private int totalServicios;
    /**
     * efectivo, vale and credito are service counts per payment type; their money totals are the
     * BigDecimal fields below.
     */
    private int efectivo;
    private int vale;
    private int credito;
    /**
     * Null until set or until setDefaults runs.
     */
    private BigDecimal totalEfectivo;
    private BigDecimal totalVale;
    private BigDecimal totalCredito;
    private BigDecimal comision;
    /**
     * Not computed here from the other amounts; it keeps whatever value was set.
     */
    private BigDecimal totalProducido;

    /**
     * Besides the base defaults, turns every missing amount into zero, so the amounts can be
     * formatted without a null check.
     */
    @Override
    public void setDefaults() {
        // The base defaults run first; the zero checks come after and act on the fields as the
        // base leaves them.
        super.setDefaults();
        // Only null is replaced; an amount already set, even a negative one, is kept. BigDecimal
        // is immutable, so one shared ZERO instance serves every field.
        if (totalEfectivo == null) totalEfectivo = BigDecimal.ZERO;
        if (totalVale == null) totalVale = BigDecimal.ZERO;
        if (totalCredito == null) totalCredito = BigDecimal.ZERO;
        if (comision == null) comision = BigDecimal.ZERO;
        if (totalProducido == null) totalProducido = BigDecimal.ZERO;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getTotalServicios() {
        return totalServicios;
    }

    public void setTotalServicios(int totalServicios) {
        this.totalServicios = totalServicios;
    }

    public int getEfectivo() {
        return efectivo;
    }

    public void setEfectivo(int efectivo) {
        this.efectivo = efectivo;
    }

    public int getVale() {
        return vale;
    }

    public void setVale(int vale) {
        this.vale = vale;
    }

    public int getCredito() {
        return credito;
    }

    public void setCredito(int credito) {
        this.credito = credito;
    }

    public BigDecimal getTotalEfectivo() {
        return totalEfectivo;
    }

    public void setTotalEfectivo(BigDecimal totalEfectivo) {
        this.totalEfectivo = totalEfectivo;
    }

    public BigDecimal getTotalVale() {
        return totalVale;
    }

    public void setTotalVale(BigDecimal totalVale) {
        this.totalVale = totalVale;
    }

    public BigDecimal getTotalCredito() {
        return totalCredito;
    }

    public void setTotalCredito(BigDecimal totalCredito) {
        this.totalCredito = totalCredito;
    }

    public BigDecimal getComision() {
        return comision;
    }

    public void setComision(BigDecimal comision) {
        this.comision = comision;
    }

    public BigDecimal getTotalProducido() {
        return totalProducido;
    }

    public void setTotalProducido(BigDecimal totalProducido) {
        this.totalProducido = totalProducido;
    }
}
