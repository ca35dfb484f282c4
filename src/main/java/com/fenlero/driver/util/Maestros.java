/*
 * Fetches master-data rows for a named table through a new DaoMaestros built from the given
 * context on each call; obtenerComunidad is obtenerMaestros fixed to the community table name.
 */
package com.fenlero.driver.util;

import android.content.Context;

import com.fenlero.driver.bean.BeanMaestro;
import com.fenlero.driver.dao.DaoMaestros;

import java.util.ArrayList;

public class Maestros {
    private static String TBL_COMUNIDAD = "TBL_COMUNIDAD";

    public static ArrayList<BeanMaestro> obtenerComunidad(Context context) {
        return obtenerMaestros( context, TBL_COMUNIDAD );
    }

    public static ArrayList<BeanMaestro> obtenerMaestros(Context context, String psTabla) {
        return new DaoMaestros(context).fnObtenerMaestros( psTabla );
    }
}
