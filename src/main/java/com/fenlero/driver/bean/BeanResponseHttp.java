package com.fenlero.driver.bean;

/**
 * Reply of closing a displacement service; only the result fields exist.
 */
public class BeanResponseHttp extends HttpResponseBean {

}
