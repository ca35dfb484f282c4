package com.fenlero.driver.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.util.Preferences;

import pe.com.selnelia.util.SDPreference;

/**
 * Proveedor content://com.fenlero.driver.taxireal.provider que consultan las otras aplicaciones
 * de la comunidad (ActSplash y ActCodigoActivacion hacen la misma consulta a las suyas):
 * call("COMUNIDAD_INICIO_SESION") devuelve, con esa misma clave, lo que SDPreferenceX publico en
 * key_ComunidadLogin ("COMUNIDAD_USUARIO_LOGEADO" con un conductor logueado, "" sin el). No expone
 * datos por consulta.
 */
public class ComunidadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (Configuracion.DatosCompartidos.COMUNIDAD_INICIO_SESION.equals(method)) {
            Bundle loBundle = new Bundle();
            String lsValor = SDPreference.fnRead(getContext(), Preferences.PREFERENCE_KEY_COMUNIDAD_LOGIN);
            Log.i(getClass().getSimpleName(), "COMUNIDAD_INICIO_SESION = " + lsValor);
            loBundle.putString(Configuracion.DatosCompartidos.COMUNIDAD_INICIO_SESION, lsValor);
            return loBundle;
        }
        return super.call(method, arg, extras);
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }
}
