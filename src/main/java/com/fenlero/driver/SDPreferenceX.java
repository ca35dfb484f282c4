package com.fenlero.driver;

import android.content.Context;

import pe.com.selnelia.util.SDPreference;

/**
 * Valores que esta aplicacion publica para las otras aplicaciones de la comunidad (por ahora
 * key_ComunidadLogin: "COMUNIDAD_USUARIO_LOGEADO" con un conductor logueado, "" sin el). Se
 * guardan en las preferencias de la aplicacion; las otras aplicaciones los leen a traves del
 * proveedor content://com.fenlero.driver.taxireal.provider (llamada COMUNIDAD_INICIO_SESION).
 */
public final class SDPreferenceX {

    private SDPreferenceX() {
    }

    public static void fnWritePublic(Context poContext, String psKey, String psValue) {
        SDPreference.fnWrite(poContext, psKey, psValue == null ? "" : psValue);
    }
}
