package com.fenlero.driver.bean;

/**
 * Reply of the app version query; only the result fields are read.
 */
public class BeanInfoApp extends HttpResponseBean {

}
