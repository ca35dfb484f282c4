package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMotivoCancelacion;

import java.util.ArrayList;

/**
 * Single-choice list of reject reasons inside the service alert card. No reason starts checked.
 * While nullMotivo is on, every row is drawn in red to ask the driver to choose one.
 */
public class AdapterMotivoCancelV2 extends AdapterMotivoCancel {
    private boolean nullMotivo = false;

    public AdapterMotivoCancelV2(ArrayList<BeanMotivoCancelacion> lstMotivoCancel, OnItemSelectedListener listener, Context context) {
        super(lstMotivoCancel, listener, context);
        selected_item = -1;
    }

    public void setNullMotivo(boolean nullMotivo) {
        this.nullMotivo = nullMotivo;
    }

    @Override
    protected void subPintar(RadioButton radio, TextView title, boolean marcado) {
        if (nullMotivo) {
            int colorAviso = ContextCompat.getColor(context, R.color.md_red_700);
            title.setTextColor(colorAviso);
            CompoundButtonCompat.setButtonTintList(radio, ColorStateList.valueOf(colorAviso));
        } else {
            CompoundButtonCompat.setButtonTintList(radio, null);
            super.subPintar(radio, title, marcado);
        }
    }

    /**
     * Clears and refills the list given to the constructor. The checked row keeps its position;
     * the owner passes the same reasons again, so it is the same reason.
     */
    public void swap(ArrayList<BeanMotivoCancelacion> list) {
        lstMotivoCancel.clear();
        lstMotivoCancel.addAll(list);
        notifyDataSetChanged();
    }
}
