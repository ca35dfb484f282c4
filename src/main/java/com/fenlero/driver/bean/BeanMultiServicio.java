package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply listing the services a driver holds at the same time.
 */
public class BeanMultiServicio extends HttpResponseBean {

    /**
     * A list despite the singular name, which is also its JSON key. Null until parsed.
     */
    private List<BeanServicioOferta> beanServicioOferta;

    public List<BeanServicioOferta> getBeanServicioOferta() {
        return beanServicioOferta;
    }

    public void setBeanServicioOferta(List<BeanServicioOferta> beanServicioOferta) {
        this.beanServicioOferta = beanServicioOferta;
    }
}
