package com.fenlero.driver.retrofit;

/**
 * Recibe la notificacion descargada por NexusRequestNotificacion: su id, el BeanMensajePush
 * completo en JSON y el topic por el que llego el push.
 */
public interface IDownloadNotification {

    void subAccNotification(int idNotification, String jsonMensajePush, String topic);
}
