/*
 * Holds the list of BeanHistorialServicioDet rows from the service history download. The single
 * getter and setter pair hands the list reference back and forth unchanged.
 */
package com.fenlero.driver.bean;

import java.util.ArrayList;

/**
 * Reply of the service history download.
 */
public class BeanHistorialServicio extends HttpResponseBean {

    /**
     * Null until parsed.
     */
    private ArrayList<BeanHistorialServicioDet> listBeanHistServ;

    public ArrayList<BeanHistorialServicioDet> getListBeanHistServ() {
        return listBeanHistServ;
    }

    public void setListBeanHistServ(ArrayList<BeanHistorialServicioDet> listBeanHistServ) {
        this.listBeanHistServ = listBeanHistServ;
    }
}
