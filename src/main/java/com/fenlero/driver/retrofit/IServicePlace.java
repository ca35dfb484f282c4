package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanGeneric;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Busqueda de lugares (HttpGetPlaces). Parametros de consulta: q (texto buscado), latitud y
 * longitud (posicion del conductor). La respuesta trae en list los lugares encontrados.
 */
public interface IServicePlace {

    @GET("api/lugares/getPlaces")
    Call<BeanGeneric> getPlaces(@QueryMap HashMap<String, String> params);
}
