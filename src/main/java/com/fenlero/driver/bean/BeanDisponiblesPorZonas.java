package com.fenlero.driver.bean;

import java.util.List;

/**
 * Reply of the zone queries: the zones with their counts, or the services waiting in one zone.
 */
public class BeanDisponiblesPorZonas extends HttpResponseBean {

    /**
     * Null until parsed; callers sort it in place.
     */
    private List<BeanDisponiblePorZonasDet> listDisponiblePorZonas;
    /**
     * Null until parsed.
     */
    private List<BeanDisponiblesPorZonasDetalle> listDetalleServiciosPorZonas;

    public List<BeanDisponiblePorZonasDet> getListDisponiblePorZonas() {
        return listDisponiblePorZonas;
    }

    public void setListDisponiblePorZonas(List<BeanDisponiblePorZonasDet> listDisponiblePorZonas) {
        this.listDisponiblePorZonas = listDisponiblePorZonas;
    }

    public List<BeanDisponiblesPorZonasDetalle> getListDetalleServiciosPorZonas() {
        return listDetalleServiciosPorZonas;
    }

    public void setListDetalleServiciosPorZonas(List<BeanDisponiblesPorZonasDetalle> listDetalleServiciosPorZonas) {
        this.listDetalleServiciosPorZonas = listDetalleServiciosPorZonas;
    }
}
