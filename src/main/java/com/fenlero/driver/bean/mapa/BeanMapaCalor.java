package com.fenlero.driver.bean.mapa;

/**
 * Reply of the heat map query.
 */
public class BeanMapaCalor {

}
