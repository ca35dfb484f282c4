package com.fenlero.driver.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.graphics.ColorUtils;

import pe.com.selnelia.util.Utilitario;

/**
 * Opciones que dependen del cliente (COD_NEXUS_CLIENT de params.properties) o de su tema.
 */
public class UtilClient {

    /**
     * true si el cliente configurado es el del codigo Nexus dado (por ejemplo
     * Enums.EnumNexusClients.ALO_TAXI.getCodNexusClient(ctx)); la misma comparacion que Client.
     */
    public static boolean fnIfClient(Context ioContext, String psCodNexusClient) {
        String lsCodNexusClient = Util.fnGetCodNexusClientProperties(ioContext);
        return lsCodNexusClient != null && lsCodNexusClient.equals(psCodNexusClient);
    }

    /**
     * true si la barra de estado de la pantalla es clara y necesita iconos oscuros
     * (setStatusBarDark). Se decide por el color de la barra del tema del cliente.
     */
    public static boolean fnIfClientStatusBarDark(Context ioContext) {
        return fnEsColorClaro(fnColorBarraEstado(ioContext));
    }

    /**
     * Como fnIfClientStatusBarDark, para el splash: cuando la barra es transparente se ve el fondo
     * de la ventana del tema del splash del cliente, y manda ese color.
     */
    public static boolean fnIfClientUseSplashStatusBarDark(Context ioContext) {
        int liColor = fnColorBarraEstado(ioContext);
        if (Color.alpha(liColor) == 0) {
            Integer liFondo = fnColorFondoVentana(ioContext);
            if (liFondo != null) {
                liColor = liFondo;
            }
        }
        return fnEsColorClaro(liColor);
    }

    /**
     * true: el conductor entra con correo y clave (ActLogin); false: con codigo de activacion
     * (ActCodigoActivacion). Lo dice USE_LOGIN (T/F) en el params.properties del cliente.
     */
    public static boolean fnIfClientUseLogin(Context ioContext) {
        return "T".equals(Utilitario.fnReadParamProperty(ioContext, "USE_LOGIN"));
    }

    /**
     * true para los clientes que siempre piden la foto del peaje y del parqueo al terminar el
     * servicio (los mismos para los que ActFotoVale da siempre la foto por concretada); para el
     * resto lo decide el parametro ACTIVAR_FOTO_PARQUEO_PEAJE.
     */
    public static boolean fnIfClientPhotoPeaje(Context ioContext) {
        return Client.isMovicab(ioContext) || Client.isNirex(ioContext) || Client.isCorporativoDelivery(ioContext)
                || Client.isLeveltaxi(ioContext) || Client.isCargui(ioContext);
    }

    /**
     * true para el cliente que pide la foto del pasajero al terminar el servicio (Movicab, el que
     * valida sus fotos en ActFotoVale con su propio proceso de resultado).
     */
    public static boolean fnIfClientUsePhotoUsuario(Context ioContext) {
        return Client.isMovicab(ioContext);
    }

    /**
     * true si hay que registrar los pasajeros despachados (DNI) del servicio: solo en AloTaxi (el
     * cliente que envia la lista de pasajeros al servidor) y para servicios de una empresa
     * (piIdEmpresa mayor que 0).
     */
    public static boolean fnIfClientShowDespacho(Context ioContext, int piIdEmpresa) {
        return piIdEmpresa > 0 && Client.isAloTaxi(ioContext);
    }

    private static boolean fnEsColorClaro(int piColor) {
        return Color.alpha(piColor) != 0 && ColorUtils.calculateLuminance(piColor | 0xFF000000) > 0.5;
    }

    /** El color de la barra de estado de la ventana, o el colorPrimaryDark del tema. */
    private static int fnColorBarraEstado(Context ioContext) {
        if (ioContext instanceof Activity) {
            return ((Activity) ioContext).getWindow().getStatusBarColor();
        }
        TypedValue loValor = new TypedValue();
        if (ioContext.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, loValor, true)
                && loValor.type >= TypedValue.TYPE_FIRST_COLOR_INT && loValor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return loValor.data;
        }
        return Color.BLACK;
    }

    /** El color de fondo de la ventana del tema, si es un color. */
    private static Integer fnColorFondoVentana(Context ioContext) {
        TypedValue loValor = new TypedValue();
        if (!ioContext.getTheme().resolveAttribute(android.R.attr.windowBackground, loValor, true)) {
            return null;
        }
        if (loValor.type >= TypedValue.TYPE_FIRST_COLOR_INT && loValor.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return loValor.data;
        }
        try {
            Drawable loFondo = ioContext.getResources().getDrawable(loValor.resourceId, ioContext.getTheme());
            if (loFondo instanceof ColorDrawable) {
                return ((ColorDrawable) loFondo).getColor();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
