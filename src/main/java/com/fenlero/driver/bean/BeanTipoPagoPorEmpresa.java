package com.fenlero.driver.bean;

import java.util.List;

/**
 * Payment types a company accepts: the request carries idEmpresa, the reply listTipoPago.
 */
public class BeanTipoPagoPorEmpresa extends HttpResponseBean {

    private int idEmpresa;
    /**
     * Null until parsed.
     */
    private List<BeanTipoPago> listTipoPago;

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public List<BeanTipoPago> getListTipoPago() {
        return listTipoPago;
    }

    public void setListTipoPago(List<BeanTipoPago> listTipoPago) {
        this.listTipoPago = listTipoPago;
    }
}
