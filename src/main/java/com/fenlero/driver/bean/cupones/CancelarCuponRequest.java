package com.fenlero.driver.bean.cupones;

/**
 * Request of cancelling an SOS coupon.
 */
public class CancelarCuponRequest {

}
