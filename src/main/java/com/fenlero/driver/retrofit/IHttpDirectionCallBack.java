package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.direction.DirectionResult;

/**
 * Resultado de HttpDirectionPoints, en el hilo principal: la ruta cuando el estado de la respuesta
 * es "OK", y si no el texto del estado (o del error HTTP).
 */
public interface IHttpDirectionCallBack {

    void onCompleteRequestDirectionPoints(DirectionResult result);

    void onErrorRequestDirectionPoints(String status);
}
