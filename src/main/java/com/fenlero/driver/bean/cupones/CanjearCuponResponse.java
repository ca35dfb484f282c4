package com.fenlero.driver.bean.cupones;

import com.fenlero.driver.bean.HttpResponseBean;

/**
 * Reply of redeeming SOS coupons. Only the result fields are read.
 */
public class CanjearCuponResponse extends HttpResponseBean {

}
