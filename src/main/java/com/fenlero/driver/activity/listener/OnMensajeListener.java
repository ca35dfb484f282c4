package com.fenlero.driver.activity.listener;

/**
 * Owner of the message fragments: it sends what they hand over as the JSON of a
 * BeanMensajeEntrante.
 */
public interface OnMensajeListener {

    /**
     * New message to the base (idConductor, idMovil, cuerpoMensaje).
     */
    void onItemMensajeEnviar(String beanMensajeJson);

    /**
     * Reply to an incoming message (idMensaje of the message answered, idConductor, idMovil,
     * cuerpoMensaje).
     */
    void onItemMensajeEntrantes(String beanMensajeJson);
}
