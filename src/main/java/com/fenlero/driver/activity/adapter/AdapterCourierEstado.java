package com.fenlero.driver.activity.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Single-choice list of the courier delivery states, the same radio list as AdapterInstancias.
 * Nothing is checked until the driver taps a row; the owner reads selected_item (-1 while none is
 * chosen).
 */
public class AdapterCourierEstado extends AdapterInstancias {

    public AdapterCourierEstado(Context context, ArrayList<String> lstEstado) {
        super(lstEstado, -1, context);
    }
}
