/*
 * Defines the service-type codes and maps a code to a display name, looked up through DaoMaestros,
 * and to an icon resource. Several names share a value, so the icon switch cannot tell them apart,
 * and any code without its own case gets the taxi icon.
 */
package com.fenlero.driver.estados;

import android.content.Context;

import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;

/*
*
* TIPO DE SERVICIO
*/
public class TipoServicios {

    public static final int TIPO_SERVICIO_POR_ZONAS = 1;
    public static final int TIPO_SERVICIO_RECOJO_AEROPUERTO = 2;
    public static final int TIPO_SERVICIO_COURIER = 3;
    public static final int TIPO_SERVICIO_CARGA = 4;
    public static final int TIPO_SERVICIO_POR_TIEMPO = 5;
    public static final int TIPO_SERVICIO_RECOJO_EN_PLAYAS = 6;
    public static final int TIPO_SERVICIO_TRASLADO_A_PLAYAS = 7;
    public static final int TIPO_SERVICIO_TRASLADO_A_AEROPUERTO = 8;
    /**
     * TAXIMETRO and TARIFA_PLANA reuse 7 and 8, the values of TRASLADO_A_PLAYAS and
     * TRASLADO_A_AEROPUERTO. SATELITAL_VAN and SATELITAL_ESTANDAR below likewise reuse 11 and 12,
     * the values of ESTANDAR and PREMIUM.
     */
    public static final int TIPO_SERVICIO_TAXIMETRO = 7;
    public static final int TIPO_SERVICIO_TARIFA_PLANA = 8;
    public static final int TIPO_SERVICIO_ROSA = 9;
    public static final int TIPO_SERVICIO_MOTO_DELIVERY = 10;
    public static final int TIPO_SERVICIO_ESTANDAR = 11;
    public static final int TIPO_SERVICIO_PREMIUM = 12;
    public static final int TIPO_SERVICIO_SATELITAL_COURIER = 13;
    public static final int TIPO_SERVICIO_SATELITAL_ELITE = 14;
    public static final int TIPO_SERVICIO_SATELITAL_VAN = 11;
    public static final int TIPO_SERVICIO_SATELITAL_ESTANDAR = 12;

    public static final int TIPO_SERVICIO_COURIER_ = 101;
    public static final int TIPO_SERVICIO_MOTO_TAXI = 100;
    public static final int TIPO_SERVICIO_PLAZAS = 33;
    public static final int TIPO_SERVICIO_COURIER_MOTO_DIRECTO = 40;
    public static final int TIPO_SERVICIO_VAN = 20;

    /**
     * Fetches the name through a new DaoMaestros built from the given Context on every call.
     */
    public static String subTipoServicioNombre(Context loContext, int poTipoServicio) {
        return new DaoMaestros(loContext).fnNameTipoServicio(poTipoServicio);
    }

    /**
     * Returns a drawable resource id. Codes 100, 10 and 3 give the moto icon, 9 the pink taxi, 2
     * the flight icon and 5 the timer. Anything else, such as 101 or 40, falls to the taxi icon in
     * the default placed first.
     */
    public static int subTipoServicioIcon(int poTipoServicio) {
        int piImage;
        switch (poTipoServicio) {
            default:
                piImage = R.drawable.vector_ic_local_taxi;
                break;
            case TIPO_SERVICIO_MOTO_TAXI:
            case TIPO_SERVICIO_MOTO_DELIVERY:
            case TIPO_SERVICIO_COURIER:
                piImage = R.drawable.vector_ic_moto_new;
                break;
            case TIPO_SERVICIO_ROSA:
                piImage = R.drawable.vector_ic_taxi_rosa;
                break;
            case TIPO_SERVICIO_RECOJO_AEROPUERTO:
                piImage = R.drawable.vector_ic_flight;
                break;
            case TIPO_SERVICIO_POR_TIEMPO:
                piImage = R.drawable.vector_ic_timer;
                break;
        }
        return piImage;
    }

}
