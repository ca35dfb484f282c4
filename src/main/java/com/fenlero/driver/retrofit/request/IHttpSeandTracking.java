package com.fenlero.driver.retrofit.request;

import com.fenlero.driver.bean.BeanGeneric;

/**
 * Respuesta del envio de posiciones (HttpSendTracking), en el hilo principal. Solo se llama con una
 * respuesta recibida (nunca con null).
 */
public interface IHttpSeandTracking {

    void onCompleteSendTracking(BeanGeneric resultado);
}
