package pe.com.selnelia.util.type;

/** Utilidades de texto. */
public final class SDString {

    private SDString() {
    }

    /** El texto del valor; "" si es null. */
    public static String valueOf(Object poValor) {
        return poValor == null ? "" : String.valueOf(poValor);
    }
}
