/*
 * Groups the ids, contact, destination, notification flags and extra amounts of one service as the
 * driver sends them. BeanServicioDetWithUsers extends it with passengers, service type and amount
 * to pay. Each accessor passes its value straight through with no checks.
 */
package com.fenlero.driver.bean;

/**
 * Service data the driver sends when taking, creating or updating a service; also the item of
 * BeanServicio.lstDetBeanServ.
 */
public class BeanServicioDet {

    /**
     * The numeric ids of service, client and company default to 0 until set. The driver and
     * vehicle ids below are Strings and default to null.
     */
    private int idServicio;
    private int idCliente;
    private int idEmpresa;
    private String idConductor;
    private String idMovil;
    /**
     * Payment type code, as in BeanResumenServicio.idTipoPago; 0 until set.
     */
    private int idTipoPago;
    /**
     * Phone number kept as text, so leading zeros and symbols survive.
     */
    private String telefono;
    private String dirDestino;
    /**
     * Destination coordinates default to 0.0, so a bean whose destination was never set carries
     * the point 0,0 rather than no value.
     */
    private double destinoLatitud;
    private double destinoLongitud;
    /**
     * Both flags default to false until set.
     */
    private boolean notificarCliente;
    private boolean notificarConductor;
    /**
     * The four amounts mirror the matching totals of BeanResumenServicio and default to 0.0. This
     * class does not add them together, so totalExtras is stored as given rather than derived from
     * the others.
     */
    private double totalParqueo;
    private double totalPeaje;
    private double totalOtro;
    private double totalExtras;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(int idCliente) {
        this.idCliente = idCliente;
    }

    public int getIdEmpresa() {
        return idEmpresa;
    }

    public void setIdEmpresa(int idEmpresa) {
        this.idEmpresa = idEmpresa;
    }

    public String getIdConductor() {
        return idConductor;
    }

    public void setIdConductor(String idConductor) {
        this.idConductor = idConductor;
    }

    public String getIdMovil() {
        return idMovil;
    }

    public void setIdMovil(String idMovil) {
        this.idMovil = idMovil;
    }

    public int getIdTipoPago() {
        return idTipoPago;
    }

    public void setIdTipoPago(int idTipoPago) {
        this.idTipoPago = idTipoPago;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getDirDestino() {
        return dirDestino;
    }

    public void setDirDestino(String dirDestino) {
        this.dirDestino = dirDestino;
    }

    public double getDestinoLatitud() {
        return destinoLatitud;
    }

    public void setDestinoLatitud(double destinoLatitud) {
        this.destinoLatitud = destinoLatitud;
    }

    public double getDestinoLongitud() {
        return destinoLongitud;
    }

    public void setDestinoLongitud(double destinoLongitud) {
        this.destinoLongitud = destinoLongitud;
    }

    public boolean isNotificarCliente() {
        return notificarCliente;
    }

    public void setNotificarCliente(boolean notificarCliente) {
        this.notificarCliente = notificarCliente;
    }

    public boolean isNotificarConductor() {
        return notificarConductor;
    }

    public void setNotificarConductor(boolean notificarConductor) {
        this.notificarConductor = notificarConductor;
    }

    public double getTotalParqueo() {
        return totalParqueo;
    }

    public void setTotalParqueo(double totalParqueo) {
        this.totalParqueo = totalParqueo;
    }

    public double getTotalPeaje() {
        return totalPeaje;
    }

    public void setTotalPeaje(double totalPeaje) {
        this.totalPeaje = totalPeaje;
    }

    public double getTotalOtro() {
        return totalOtro;
    }

    public void setTotalOtro(double totalOtro) {
        this.totalOtro = totalOtro;
    }

    public double getTotalExtras() {
        return totalExtras;
    }

    public void setTotalExtras(double totalExtras) {
        this.totalExtras = totalExtras;
    }
}
