package pe.com.selnelia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Utilidades numericas. */
public final class SDMath {

    private SDMath() {
    }

    /** Redondea a piDecimales decimales, la mitad hacia arriba (-12.0463731 con 6 da -12.046373). */
    public static double round(double pdValor, int piDecimales) {
        if (Double.isNaN(pdValor) || Double.isInfinite(pdValor)) {
            return pdValor;
        }
        return BigDecimal.valueOf(pdValor).setScale(piDecimales, RoundingMode.HALF_UP).doubleValue();
    }
}
