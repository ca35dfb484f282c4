/*
 * Declares the HTTP endpoints the driver app calls, as a Retrofit interface whose implementation
 * Retrofit generates at runtime. Each method returns an unexecuted Call, so nothing is sent until
 * the caller runs execute() or enqueue(), and a given Call can be executed only once. Every path
 * is relative and resolves against the base URL of whichever Retrofit instance created the proxy,
 * so the "api/..." routes, the .ashx tracking route and the Directions route can target different
 * hosts. That instance's converter serializes bodies and parses typed responses, while
 * ResponseBody results arrive unparsed.
 */
package com.fenlero.driver.retrofit;

import com.fenlero.driver.bean.BeanAsignacionQR;
import com.fenlero.driver.bean.BeanCancelar;
import com.fenlero.driver.bean.BeanComando2;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.bean.BeanDestinoTarifa;
import com.fenlero.driver.bean.BeanDisponiblesPorZonas;
import com.fenlero.driver.bean.BeanFichaConductor;
import com.fenlero.driver.bean.BeanFoto;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanHistorialServicio;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.bean.BeanMultiServicio;
import com.fenlero.driver.bean.BeanPeaje;
import com.fenlero.driver.bean.BeanReporteCalificacion;
import com.fenlero.driver.bean.BeanResponseHttp;
import com.fenlero.driver.bean.BeanResumenServicio;
import com.fenlero.driver.bean.BeanServActEstado;
import com.fenlero.driver.bean.BeanServActEstadoWithUsers;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioCalif;
import com.fenlero.driver.bean.BeanServicioCalle;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioDetWithUsers;
import com.fenlero.driver.bean.BeanServicioIncidencia;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.bean.BeanTemperatura;
import com.fenlero.driver.bean.BeanTracking;
import com.fenlero.driver.bean.BeanVerificarTerminoServicio;
import com.fenlero.driver.bean.HttpResponseBean;
import com.fenlero.driver.bean.cupones.CancelarCuponRequest;
import com.fenlero.driver.bean.cupones.CancelarCuponResponse;
import com.fenlero.driver.bean.cupones.CanjearCuponRequest;
import com.fenlero.driver.bean.cupones.CanjearCuponResponse;
import com.fenlero.driver.bean.cupones.CuponesHistorialResponse;
import com.fenlero.driver.bean.cupones.CuponesProgramadosResponse;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.bean.indriver.BeanAceptarOfertaRequest;
import com.fenlero.driver.bean.mapa.BeanMapaCalor;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface STLogicRetrofit {

    /**
     * The X2 variant below posts the same kind of update using BeanServicioDetWithUsers; both
     * variants return a BeanResumenServicio.
     */
    @POST("api/service/wmActualizarServicio")
    Call<BeanResumenServicio> fnCallWMActualizarServicio(@Body BeanServicioDet beanServicioDet);

    @POST("api/service/wmActualizarServicioX2")
    Call<BeanResumenServicio> fnCallWMActualizarServicioX2(@Body BeanServicioDetWithUsers beanServicioDet);

    /**
     * All six zone and stop listings share the BeanGeneric request type and the
     * BeanDisponiblesPorZonas response type, so the endpoint path alone decides what the server
     * returns.
     */
    @POST("api/service/wmListarZonas")
    Call<BeanDisponiblesPorZonas> fnCallWMListarZonas(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmListarParadero")
    Call<BeanDisponiblesPorZonas> fnCallWMListarParadero(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmListarServiciosPorZonas")
    Call<BeanDisponiblesPorZonas> fnCallWMListarServiciosPorZonas(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmListarServiciosPorParadero")
    Call<BeanDisponiblesPorZonas> fnCallWMListarServiciosPorParadero(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmListarDetalleServiciosPorZonas")
    Call<BeanDisponiblesPorZonas> fnCallWMListarDetalleServiciosPorZonas(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmListarDetalleServiciosPorParadero")
    Call<BeanDisponiblesPorZonas> fnCallWMListarDetalleServiciosPorParadero(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmVerificarTerminoServicio")
    Call<BeanVerificarTerminoServicio> fnCallWMVerificarTerminoServicio(@Body BeanVerificarTerminoServicio beanVerificarTerminoServicio);

    /**
     * This route sits under api/destino rather than api/service and returns the resulting
     * BeanServicio.
     */
    @POST("api/destino/wmActualizarEstado")
    Call<BeanServicio> fnCallWMActualizarEstado(@Body BeanServActEstadoWithUsers beanServActEstadoWithUsers);

    @POST("api/service/wmGuardarServicio_EX2")
    Call<BeanGeneric> guardarServicio(@Body BeanServicioDet beanServicioDet);

    @POST("api/service/wmConsultaConductores")
    Call<BeanGeneric> getConductoresCercanos(@Body BeanTracking beanTracking);

    //Obtener historial de servicios..
    @GET("api/conductor/listarHistorialServicio")
    Call<BeanHistorialServicio> getDescargaServicioHistorial(@QueryMap HashMap<String, String> params);

    //Obtener lista de destinos..
    @GET("api/conductor/listarHistorialServicioDestino")
    Call<BeanHistorialServicio> getDescargaServicioHistorialDestinos(@QueryMap HashMap<String, String> params);


    //Obtener la ganancia de un servicio...
    @POST("api/service/wmServicioGanancia")
    Call<BeanGeneric> getDescargaServicioHistorial(@Body BeanGeneric beanGeneric);


    /**
     * The three notification calls differ only by path; each posts a BeanGeneric and gets a
     * BeanGeneric back.
     */
    @POST("api/service/wmActualizarNotificacionById")
    Call<BeanGeneric> sendRecivedNotification(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmObtenerNotificacionByIdWithAService")
    Call<BeanGeneric> getValuesNotificationById(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmObtenerNotificacionById")
    Call<BeanGeneric> getValuesNotification(@Body BeanGeneric beanGeneric);


    /**
     * Sends a whole batch of tracking points as one body in a single request, so an empty list is
     * still sent.
     */
    @POST("posicionamiento/GuardaTrackingNoXmlExtraInfo.ashx")
    Call<BeanGeneric> sendTrackingSavingExtraInfo(@Body List<BeanTracking> tracking);

    /**
     * Takes no parameters, so this POST goes out without a body; the same holds for
     * GetEmpresasWithParadero.
     */
    @POST("api/empresa/GetEmpresas")
    Call<BeanGeneric> GetEmpresas();

    @POST("api/empresa/GetEmpresasWithParadero")
    Call<BeanGeneric> GetEmpresasWithParadero();


    @POST("api/empresa/GetEmpresaInformacion")
    Call<BeanGeneric> GetEmpresaInformacion(@Body BeanGeneric genericRequest);

    @POST("api/service/wmRetirarServicio")
    Call<BeanGeneric> retirarServicio(@Body BeanGeneric genericRequest);

    @POST("api/service/GuardarIncidenciaConductor")
    Call<BeanGeneric> fnCallGuardarIncidenciaConductor(@Body BeanServicioIncidencia beanServicioIncidencia);

    /**
     * The deprecation mark only adds compiler warnings at call sites; the request itself is
     * unchanged.
     */
    @Deprecated
    @POST("api/Foto/saveImageServiceClient")
    Call<ResponseBody> fnCallSavePhotoUser(@Body BeanFoto beanFoto);

    /**
     * The photo uploads return a raw ResponseBody that the caller has to read and close itself.
     */
    @POST("api/Foto/saveImage")
    Call<ResponseBody> fnCallSavePhoto(@Body BeanFoto beanFoto);

    @POST("api/Foto/guardarFoto")
    Call<ResponseBody> fnCallSavePhotoNew(@Body BeanFoto beanFoto);

    @Deprecated
    @POST("api/Foto/saveImagePeaje")
    Call<ResponseBody> fnCallSavePhotoPeaje(@Body BeanFoto beanFoto);

    @Deprecated
    @POST("api/foto/saveImageService")
    Call<ResponseBody> fnCallSavePhotoVale(@Body BeanFoto beanFoto);

    /**
     * BeanPeaje serves as both the request type and the response type.
     */
    @POST("api/service/ListarPeaje")
    Call<BeanPeaje> fnListarPeaje(@Body BeanPeaje beanPeaje);

    /**
     * A null idConductor makes Retrofit drop the query parameter entirely rather than send an
     * empty value.
     */
    @GET("api/service/recuperaServicio")
    Call<BeanServicioOferta> obtenerServicio(@Query("idConductor") String idConductor);

    @POST("api/service/wmAnularServicio")
    Call<BeanServActEstado> fnCancelarServicio(@Body BeanServActEstado beanServActEstado);

    /**
     * Route casing, api/Service versus api/service, is sent exactly as written.
     */
    @POST("api/Service/RechazarServicio")
    Call<BeanGeneric> rechazarServicio(@Body BeanCancelar beanServActEstado);

    @POST("api/Service/CrearServicioPorConductor")
    Call<BeanGeneric> guardarServicioConductor(@Body BeanServicioDet beanServicioDet);


    @POST("api/Calificar/conductor")
    Call<BeanServicioCalif> calificarCliente(@Body BeanServicioCalif beanServicioCalif);

    @POST("api/service/wsCerrarServicioDesplazamiento")
    Call<BeanResponseHttp> wsCerrarServicioDesplazamiento(@Body BeanServicioOferta beanServicioOferta);

    @POST("api/Service/CobrarDesplazamiento")
    Call<HttpResponseBean> CobrarDesplazamiento(@Body BeanServicioOferta beanServicioOferta);

    @POST("api/Service/ResetearDestinos")
    Call<HttpResponseBean> ResetearDestinos(@Body BeanServicioOferta beanServicioOferta);

    /**
     * The two ints become query parameters: idServicio 10 and idDestino 2 give
     * api/service/PausarServicio?idServicio=10&idDestino=2.
     */
    @GET("api/service/PausarServicio")
    Call<BeanGeneric> pausarServicio(@Query("idServicio") int idServicio, @Query("idDestino") int idDestino);

    @POST("api/Conductor/wmValidarConductorXPlaca")
    Call<BeanConductor> wmValidarConductorXPlaca(@Body BeanConductor beanGeneric);


    /**
     * Each argument fills one URL segment and Retrofit URL-encodes it, so a "/" inside a value
     * cannot add segments. For example, placa "P1", telefono "T", imei "I", activacion "A" and
     * clave "C" give api/usuario/wmValidarUsuarioPlaca/P1/T/I/A/C. A null argument is rejected
     * when the call is built.
     */
    @GET("api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}/{clave}")
    Call<BeanConductor> wmValidarUsuarioPlaca(@Path("placa") String placa, @Path("telefono") String telefono, @Path("imei") String imei, @Path("activacion") String activacion, @Path("clave") String clave);

    /**
     * This overload omits the clave segment, and Java picks it by argument count, giving a
     * four-segment path.
     */
    @GET("api/usuario/wmValidarUsuarioPlaca/{placa}/{telefono}/{imei}/{activacion}")
    Call<BeanConductor> wmValidarUsuarioPlaca(@Path("placa") String placa, @Path("telefono") String telefono, @Path("imei") String imei, @Path("activacion") String activacion);

    /**
     * The whole list of push messages goes out in one request, and a list comes back.
     */
    @POST("api/service/wmConsultarEstadoServicio")
    Call<List<BeanMensajePush>> wmConsultarEstadoServicio(@Body List<BeanMensajePush> beanMensajePushList);

    @POST("api/Conductor/ActualizarTemperatura")
    Call<BeanTemperatura> actualizarTemperatura(@Body BeanTemperatura beanTemperatura);

    @POST("api/Conductor/wmRegistrarComandoV2")
    Call<BeanComando2> enviarComando2(@Body BeanComando2 beanComando2);

    @POST("api/Conductor/AutoAsignacionQR")
    Call<BeanGeneric> asignacionQR(@Body BeanAsignacionQR beanAsignacionQR);

    /**
     * GuardarTemperatura and ActualizarTemperatura take and return the same BeanTemperatura but
     * hit different routes.
     */
    @POST("api/Conductor/GuardarTemperatura")
    Call<BeanTemperatura> enviarTemperatura(@Body BeanTemperatura beanTemperatura);

    @POST("api/Conductor/GuardarFichaCovid")
    Call<BeanFichaConductor> enviarFichaCovid(@Body BeanFichaConductor beanFichaCovid);

    @POST("api/Calificar/ObtenerReporteCalificacion")
    Call<BeanReporteCalificacion> ObtenerReporteCalificacion(@Body BeanConductor beanConductor);

    /**
     * The doubles are written in Java's decimal form, so latitude -12.05 and longitude -77.04 give
     * api/tarifa/zona?latitud=-12.05&longitud=-77.04.
     */
    @GET("api/tarifa/zona")
    Call<HttpResponseBean> consultarZona(@Query("latitud") double lat, @Query("longitud") double longitud);

    @POST("api/tarifa/TarifaCalle")
    Call<BeanServicioCalle> crearServiciCalle(@Body BeanServicioCalle beanServicioCalle);

    /**
     * Each of the three coupon lookups sends the driver id as the idConductor query value.
     */
    @GET("api/Cupones/getCuponesConductor")
    Call<CuponesResponse> getObtenerDatosCupones(@Query("idConductor") String idConductor);

    @GET("api/Cupones/cuponesProgramados")
    Call<CuponesProgramadosResponse> getCuponesProgramados(@Query("idConductor") String idConductor);

    @GET("api/Cupones/cuponHistorial")
    Call<CuponesHistorialResponse> getCuponesHistorial(@Query("idConductor") String idConductor);

    @POST("api/Cupones/canjearCupon")
    Call<CanjearCuponResponse> canjearCupon(@Body CanjearCuponRequest bCanjearCuponRequest);

    @POST("api/Cupones/cancelarCupon")
    Call<CancelarCuponResponse> cancelarCupon(@Body CancelarCuponRequest bCancelarCupon);

    /**
     * Uses the same latitude and longitude query pair as consultarZona, on a different route and
     * with a BeanGeneric result.
     */
    @GET("api/zona/RecuperarDescripcion")
    Call<BeanGeneric> recuperarZona(@Query("latitud") double lat, @Query("longitud") double longitud);

    @POST("api/destino/ActualizarTarifa")
    Call<HttpResponseBean> actualizarTarifa(@Body BeanDestinoTarifa bDestinoTarifa);

    /**
     * The trailing slash is part of the path, so the request URL ends in recupera_posicion/.
     */
    @GET("api/conductor/recupera_posicion/")
    Call<BeanMapaCalor> getMapaCalor();

    //Rutas de Google Directions (la base la da HttpDirectionPoints)
    @GET("maps/api/directions/json")
    Call<ResponseBody> getDirectionString(@QueryMap HashMap<String, String> params);

    /*----- Aceptar oferta (indriver)  -----*/
    @POST("api/Indriver/wmAceptarOferta")
    Call<BeanGeneric> wmAceptarOferta(@Body BeanAceptarOfertaRequest bAceptarOfertaRequest);


    /**
     * The id argument replaces {id} in the path after URL encoding, and a null id is rejected.
     */
    @GET("api/conductor/obtenerZonaConductor/{id}")
    Call<BeanGeneric> getZonaConductor(@Path("id") String id);

    /**
     * Like obtenerServicio, a null idConductor leaves the query parameter out of the URL.
     */
    @GET("api/Service/RecuperaServiciopreAsignado")
    Call<BeanMultiServicio>  obtenerServicioMultiple(@Query("idConductor") String idConductor);

}
