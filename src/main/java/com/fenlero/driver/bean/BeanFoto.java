package com.fenlero.driver.bean;

/**
 * Photo upload (voucher, toll, route, user, courier, temperature, parking) of a service.
 */
public class BeanFoto {

    private int idServicio;
    /**
     * Photo type id (Enums.ProcessFoto).
     */
    private int idTipoFoto;
    private int idTemperatura;
    private int idDestino;
    /**
     * Image bytes; Gson writes them as a JSON array of numbers.
     */
    private byte[] photoVale;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getIdTipoFoto() {
        return idTipoFoto;
    }

    public void setIdTipoFoto(int idTipoFoto) {
        this.idTipoFoto = idTipoFoto;
    }

    public int getIdTemperatura() {
        return idTemperatura;
    }

    public void setIdTemperatura(int idTemperatura) {
        this.idTemperatura = idTemperatura;
    }

    public int getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(int idDestino) {
        this.idDestino = idDestino;
    }

    public byte[] getPhotoVale() {
        return photoVale;
    }

    public void setPhotoVale(byte[] photoVale) {
        this.photoVale = photoVale;
    }
}
