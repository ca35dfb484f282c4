package com.fenlero.driver.bean;

/**
 * Street service (created by the driver) request and reply; only the result fields are read.
 */
public class BeanServicioCalle extends HttpResponseBean {

}
