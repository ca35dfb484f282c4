package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

/**
 * Reply of cancelling an SOS coupon. Only the result fields are read.
 */
public class CancelarCuponResponse extends HttpResponseBean {

}
