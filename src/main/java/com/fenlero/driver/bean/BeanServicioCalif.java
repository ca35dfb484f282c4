package com.fenlero.driver.bean;

/**
 * Rating the driver gives the client at the end of a service; the reply uses the same type.
 */
public class BeanServicioCalif extends HttpResponseBean {

    private int idServicio;
    private String comentario;
    private float estrellas;

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public float getEstrellas() {
        return estrellas;
    }

    public void setEstrellas(float estrellas) {
        this.estrellas = estrellas;
    }
}
