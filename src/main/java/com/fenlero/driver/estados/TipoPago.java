/*
 * Defines the payment-method codes and turns a code into what the UI shows for it: a name looked
 * up through DaoMaestros, a rounded badge background tinted for the method, and an icon.
 * shapeRectangle depends on subMetodoPagoColorFilter for its tint, which returns a color resource
 * id that must be resolved against the Context. Codes without their own case fall back to the
 * default colour and icon.
 */
package com.fenlero.driver.estados;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;

import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;

/*
* TIPO DE PAGO
*/
public class TipoPago {

    public static final int TIPO_PAGO_VALE = 1;
    public static final int TIPO_PAGO_EFECTIVO = 2;
    public static final int TIPO_PAGO_TARJETA_DE_CREDITO = 3;
    public static final int TIPO_PAGO_ABONO = 4;
    public static final int TIPO_PAGO_POS = 5;
    public static final int TIPO_PAGO_VALE_ELECTRONICO = 6;
    public static final int TIPO_PAGO_PAYU = 7;
    public static final int TIPO_PAGO_YAPE = 26; //Yape
    public static final int TIPO_PAGO_PLIN = 27;
    /**
     * LUKITA is an alias of PLIN (27), so the LUKITA cases in the switches below also cover PLIN.
     */
    public static final int TIPO_PAGO_LUKITA = TIPO_PAGO_PLIN;
    public static final int TIPO_PAGO_TUNKI = 28; //Tunki
    public static final int TIPO_PAGO_CORTESIA = 20;

    /**
     * Looks the display name up through a new DaoMaestros, built from the given Context on every
     * call.
     */
    public static String subMetodoPagoName(Context loContext, int poTipoMetodoPago) {
        return new DaoMaestros(loContext).fnNameTipoPago(poTipoMetodoPago);
    }

    /**
     * Builds a new drawable whose corners are rounded by the sd_text_size_10_dp dimension. When
     * pbIsEstilo is true the fill is tinted with the method's colour; otherwise it gets the fixed
     * hex colour whatever the code is.
     */
    public static GradientDrawable shapeRectangle(Context loContext, int poTipoMetodoPago, boolean pbIsEstilo) {

        GradientDrawable shapeRectangle = new GradientDrawable();
        shapeRectangle.setCornerRadius(loContext.getResources().getDimension(R.dimen.sd_text_size_10_dp));
        if (pbIsEstilo) {
            // subMetodoPagoColorFilter returns a resource id, not a colour, so it is resolved here
            // before being applied with SRC_IN.
            shapeRectangle.setColorFilter(loContext.getResources().getColor(TipoPago.subMetodoPagoColorFilter(poTipoMetodoPago)), PorterDuff.Mode.SRC_IN);
        } else {
            shapeRectangle.setColorFilter(Color.parseColor("#CD5C5C"), PorterDuff.Mode.SRC_IN);
        }
        return shapeRectangle;
    }

    /**
     * Returns a color resource id. For example, 26 gives md_deep_purple, 2 gives colorDark, and 1
     * or 6 reach the default colorPrimary. The default label sits before the LUKITA case, but Java
     * still matches 27 to its own case.
     */
    public static int subMetodoPagoColorFilter(int poTipoMetodoPago) {
        int piColorFilter;
        switch (poTipoMetodoPago) {
            case TIPO_PAGO_YAPE:
                piColorFilter = R.color.md_deep_purple;
                break;
            case TIPO_PAGO_PAYU:
            case TIPO_PAGO_TARJETA_DE_CREDITO:
            case TIPO_PAGO_POS:
                piColorFilter = R.color.colorPrimary;
                break;
            case TIPO_PAGO_EFECTIVO:
                piColorFilter = R.color.colorDark;
                break;
            default:
                piColorFilter = R.color.colorPrimary;
                break;
            case TIPO_PAGO_LUKITA:
                piColorFilter = R.color.md_blue_900;
                break;
        }

        return piColorFilter;
    }

    /**
     * Returns a drawable resource id. Both vale codes share one icon, and PayU and credit card
     * share the card icon. POS (5), abono (4), cortesia (20) and unknown codes get the banknotes
     * icon through the default.
     */
    public static int subMetodoPagoIcon(int poTipoMetodoPago) {
        int piImage;
        switch (poTipoMetodoPago) {
            case TIPO_PAGO_VALE:
            case TIPO_PAGO_VALE_ELECTRONICO:
                piImage = R.drawable.vector_ic_description;
                break;
            case TIPO_PAGO_EFECTIVO:
                piImage = R.drawable.vector_ic_banknotes;
                break;
            case TIPO_PAGO_PAYU:
            case TIPO_PAGO_TARJETA_DE_CREDITO:
                piImage = R.drawable.vector_ic_visa;
                break;
            case TIPO_PAGO_YAPE:
                piImage = R.drawable.vector_ic_yape;
                break;
            case TIPO_PAGO_LUKITA:
                piImage = R.drawable.vector_ic_lukita;
                break;
            case TIPO_PAGO_TUNKI:
                piImage = R.drawable.vector_ic_tunki;
                break;
            default:
                piImage = R.drawable.vector_ic_banknotes;
        }

        return piImage;
    }
}
