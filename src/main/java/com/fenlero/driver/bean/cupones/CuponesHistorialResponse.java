package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

/**
 * Reply of the driver's SOS coupon history. Only the result fields are read.
 */
public class CuponesHistorialResponse extends HttpResponseBean {

}
