/*
 * Gathers the data for a card charge: service and client ids, amount, card token, order
 * description, and the contact details of company and payer. It has no logic: each setter stores
 * the value as given and each getter returns it, so any check on amount or token must happen
 * before the bean is sent.
 */
package com.fenlero.driver.bean;

/**
 * Card payment data (PayU) sent inside BeanVerificarTerminoServicio when a service ends.
 */
public class BeanRptaPayu {

    private int idServicio;
    private int idCliente;
    /**
     * Defaults to 0.0, so a bean whose monto was never set carries a zero charge.
     */
    private double monto;
    /**
     * Token string kept exactly as given; null until set.
     */
    private String idToken;
    private String orderDescription;
    private String companyName;
    /**
     * Contact name, phone and street are free text, with no format enforced here.
     */
    private String contactFullName;
    private String contactPhone;
    private String contactStreet;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public double getMonto() {
        return monto;
    }

    public void setMonto(double monto) {
        this.monto = monto;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getOrderDescription() {
        return orderDescription;
    }

    public void setOrderDescription(String orderDescription) {
        this.orderDescription = orderDescription;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactFullName() {
        return contactFullName;
    }

    public void setContactFullName(String contactFullName) {
        this.contactFullName = contactFullName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactStreet() {
        return contactStreet;
    }

    public void setContactStreet(String contactStreet) {
        this.contactStreet = contactStreet;
    }
}
