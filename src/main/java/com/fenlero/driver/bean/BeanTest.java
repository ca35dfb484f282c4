package com.fenlero.driver.bean;

/**
 * Reply of the developer test screen; it is only logged.
 */
public class BeanTest {

}
