package com.fenlero.driver.bean;

import java.util.List;

import pe.com.selnelia.bean.SDBean;

public class BeanMensajePush extends SDBean {

    private int idMensajePush, idNotificacion, tipoMensaje;
    /**
     * These are public, so other code can read or write them without the getter and setter. Both
     * start at 0.
     */
    public int estadoServicio = 0, idServicio = 0;
    private String cuerpoMensaje = "", tituloMensaje = "", topic = "", value = "";


    /**
     * Metodo booleano que valida si una notificacion contiene una misma
     * notificacion (Nota: todas las notificaciones que cumplan con esto, sera mensajes
     * duplicados para el usuario)
     *
     * @param lstMensajes Lista de mensajes
     * @return Booleano
     */
    public boolean containsNotification(List<BeanMensajePush> lstMensajes) {
        // Duplicates are decided by idMensajePush alone; titles, bodies and other ids are ignored.
        // An empty list gives false, and a null list throws NullPointerException. Two messages
        // both left at the default id 0 count as the same.
        for (BeanMensajePush mensaje : lstMensajes) {
            if (mensaje.getIdMensajePush() == this.getIdMensajePush())
                return true;//El mismo mensaje corresponde a otro, lo encontro el mismo mensaje ya registrado.
        }
        return false;
    }

    public String getCuerpoMensaje() {
        return cuerpoMensaje;
    }

    public void setCuerpoMensaje(String cuerpoMensaje) {
        this.cuerpoMensaje = cuerpoMensaje;
    }

    public int getIdMensajePush() {
        return idMensajePush;
    }

    public void setIdMensajePush(int idMensajePush) {
        this.idMensajePush = idMensajePush;
    }

    public int getIdNotificacion() {
        return idNotificacion;
    }

    public void setIdNotificacion(int idNotificacion) {
        this.idNotificacion = idNotificacion;
    }

    public int getIdServicio() {
        return idServicio;
    }

    public void setIdServicio(int idServicio) {
        this.idServicio = idServicio;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

    public String getTituloMensaje() {
        return tituloMensaje;
    }

    public void setTituloMensaje(String tituloMensaje) {
        this.tituloMensaje = tituloMensaje;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
