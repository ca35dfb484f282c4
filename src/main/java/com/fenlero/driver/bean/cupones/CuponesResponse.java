package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

/**
 * Reply of the driver's SOS coupon data. Only the result fields are read.
 */
public class CuponesResponse extends HttpResponseBean {

}
