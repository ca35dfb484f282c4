/*
 * Request body with a numeric service id, text driver and mobile ids, and the proposed fare.
 * HttpAceptarOferta logs it as JSON and passes it unchanged to wmAceptarOferta.
 */
package com.fenlero.driver.bean.indriver;

/**
 * Driver's acceptance of an offer (InDriver flow) with the fare he offers.
 */
public class BeanAceptarOfertaRequest {

    private int idServicio;
    private String idConductor;
    private String idMovil;
    /**
     * Fare as a double, 0.0 until set. No rounding or currency is applied here.
     */
    private double tarifa;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public double getTarifa() {
        return tarifa;
    }

    public void setTarifa(double tarifa) {
        this.tarifa = tarifa;
    }
}
