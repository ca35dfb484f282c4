package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply of the service state and assignment calls; lstDetBeanServ holds the pre-assigned
 * services.
 */
public class BeanServicio extends HttpResponseBean {

    /**
     * Null until set or parsed.
     */
    private List<BeanServicioDet> lstDetBeanServ;

    public List<BeanServicioDet> getLstDetBeanServ() {
        return lstDetBeanServ;
    }

    public void setLstDetBeanServ(List<BeanServicioDet> lstDetBeanServ) {
        this.lstDetBeanServ = lstDetBeanServ;
    }
}
