package com.fenlero.driver.bean;

/**
 * Driver temperature request and reply; only the result fields are read.
 */
public class BeanTemperatura extends HttpResponseBean {

}
