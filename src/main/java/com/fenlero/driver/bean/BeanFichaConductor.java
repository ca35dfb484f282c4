/*
 * Holds a driver id, five boolean answers and a free-text medication detail as mutable fields, on
 * top of what BeanGeneric provides.
 */
package com.fenlero.driver.bean;

public class BeanFichaConductor extends BeanGeneric {

    /**
     * Both String fields start as "" and all five answers start as false, so a fresh instance has
     * empty text and every answer false.
     */
    private String idConductor                  = "";
    private boolean respuesta1;
    private boolean respuesta2;
    private boolean respuesta3;
    private boolean respuesta4;
    private boolean respuesta5;
    private String detalleMedicamento           = "";

    /**
     * Calls the parent's no-argument constructor, which Java would also call implicitly; the
     * fields then take their initializer values.
     */
    public BeanFichaConductor(){
        super();
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public boolean isRespuesta1() {
        return respuesta1;
    }

    public void setRespuesta1(boolean respuesta1) {
        this.respuesta1 = respuesta1;
    }

    public boolean isRespuesta2() {
        return respuesta2;
    }

    public void setRespuesta2(boolean respuesta2) {
        this.respuesta2 = respuesta2;
    }

    public boolean isRespuesta3() {
        return respuesta3;
    }

    public void setRespuesta3(boolean respuesta3) {
        this.respuesta3 = respuesta3;
    }

    public boolean isRespuesta4() {
        return respuesta4;
    }

    public void setRespuesta4(boolean respuesta4) {
        this.respuesta4 = respuesta4;
    }

    public boolean isRespuesta5() {
        return respuesta5;
    }

    public void setRespuesta5(boolean respuesta5) {
        this.respuesta5 = respuesta5;
    }

    public String getDetalleMedicamento() {
        return detalleMedicamento;
    }

    public void setDetalleMedicamento(String detalleMedicamento) {
        this.detalleMedicamento = detalleMedicamento;
    }
}
