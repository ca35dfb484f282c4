package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

/**
 * Reply of the driver's scheduled SOS coupons. Only the result fields are read.
 */
public class CuponesProgramadosResponse extends HttpResponseBean {

}
