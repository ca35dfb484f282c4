/*
 * Request body holding a driver id, a date range as two strings and a coupon count. The setters
 * only store values; nothing here checks that the dates parse or that the end is not before the
 * start.
 */
package com.fenlero.driver.bean.cupones;

/**
 * Redeeming SOS coupons: one coupon per day from fechaInicio to fechaTermino (yyyy-MM-dd).
 */
public class CanjearCuponRequest {

    private String idConductor;
    private String fechaInicio;
    private String fechaTermino;
    /**
     * Set apart from the dates and never derived from them here. By the class rule, a range of
     * three consecutive days should carry 3.
     */
    private int cantCupones;

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getFechaInicio() {
        return fechaInicio;
    }

    public void setFechaInicio(String fechaInicio) {
        this.fechaInicio = fechaInicio;
    }

    public String getFechaTermino() {
        return fechaTermino;
    }

    public void setFechaTermino(String fechaTermino) {
        this.fechaTermino = fechaTermino;
    }

    public int getCantCupones() {
        return cantCupones;
    }

    public void setCantCupones(int cantCupones) {
        this.cantCupones = cantCupones;
    }
}
