package com.fenlero.driver.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Utilidades de las fotos que se suben al servidor.
 */
public class ImageUtil {

    /** Lado mayor, en pixeles, de una foto reescalada. */
    private static final int LADO_MAXIMO = 1024;
    /** Calidad JPEG de la foto subida (la misma con la que ActFotoVale guarda sus fotos). */
    private static final int CALIDAD_JPEG = 70;

    /**
     * La foto en JPEG, lista para el campo photoVale de BeanFoto. null da null.
     */
    public static byte[] getByteFromBitmap(Bitmap poBitmap) {
        if (poBitmap == null) {
            return null;
        }
        ByteArrayOutputStream loSalida = new ByteArrayOutputStream();
        poBitmap.compress(Bitmap.CompressFormat.JPEG, CALIDAD_JPEG, loSalida);
        return loSalida.toByteArray();
    }

    /**
     * La foto reducida para que su lado mayor no pase de LADO_MAXIMO pixeles, con sus
     * proporciones. Una foto que ya entra se devuelve tal cual.
     */
    public static Bitmap subReescalarBitmap(Bitmap poBitmap) {
        if (poBitmap == null) {
            return null;
        }
        int liAncho = poBitmap.getWidth();
        int liAlto = poBitmap.getHeight();
        int liMayor = Math.max(liAncho, liAlto);
        if (liMayor <= LADO_MAXIMO) {
            return poBitmap;
        }
        float lfEscala = (float) LADO_MAXIMO / liMayor;
        int liNuevoAncho = Math.max(1, Math.round(liAncho * lfEscala));
        int liNuevoAlto = Math.max(1, Math.round(liAlto * lfEscala));
        return Bitmap.createScaledBitmap(poBitmap, liNuevoAncho, liNuevoAlto, true);
    }
}
