/*
 * Binds cancellation reasons to radio rows and keeps at most one checked through selected_item. A
 * tap on either the row or its radio runs subSeleccionar. That method records the position,
 * rebinds every row and then calls the listener.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMotivoCancelacion;

import java.util.ArrayList;

/**
 * Single-choice list of cancellation reasons. The first reason starts checked, as the owner
 * preselects it; a tap checks another one and hands it to the listener.
 */
public class AdapterMotivoCancel extends RecyclerView.Adapter {
    protected ArrayList<BeanMotivoCancelacion> lstMotivoCancel;
    protected Context context;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * setChecked during bind fires the radio's change listener; this flag makes that listener
     * ignore those calls.
     */
    private boolean onBind;
    /**
     * No listener call is made for this initial choice.
     */
    public int selected_item = 0;

    public AdapterMotivoCancel(ArrayList<BeanMotivoCancelacion> lstMotivoCancel, OnItemSelectedListener listener, Context context) {
        this.lstMotivoCancel = lstMotivoCancel;
        this.onItemSelectedListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return lstMotivoCancel.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanMotivoCancelacion beanMotivoCancelacion = lstMotivoCancel.get(position);

        // Without the flag, unchecking the old row during the refresh would fire its change
        // listener. That would run subSeleccionar for the old row, move the selection back and
        // refresh again.
        onBind = true;
        item.imc_radio.setChecked(position == selected_item);
        subPintar(item.imc_radio, item.imc_title, position == selected_item);
        onBind = false;

        item.imc_title.setText(beanMotivoCancelacion.getDescripcion());
        item.bean = beanMotivoCancelacion;
    }

    /** The checked row's title in the accent colour, the others in black. */
    protected void subPintar(RadioButton radio, TextView title, boolean marcado) {
        // The method is protected, so a subclass can restyle a row; marcado is true only for the
        // row at selected_item.
        title.setTextColor(marcado ? ContextCompat.getColor(context, R.color.colorAccent) : Color.BLACK);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public RadioButton imc_radio;
        public TextView imc_title;
        public BeanMotivoCancelacion bean;

        public RowViewHolder(View view) {
            super(view);
            imc_radio = (RadioButton) view.findViewById(R.id.imc_radio);
            imc_title = (TextView) view.findViewById(R.id.imc_title);

            imc_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The listener ignores isChecked, so both checking and unchecking would select
                    // this row; the onBind test is the only guard. Tapping a RadioButton that is
                    // already checked does not change its state, so that tap reaches no callback
                    // here.
                    if (!onBind) {
                        subSeleccionar();
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onBind) {
                        subSeleccionar();
                    }
                }
            });
        }

        private void subSeleccionar() {
            // NO_POSITION (-1) here would leave no row checked after the refresh. Example: with
            // row 0 checked, tapping row 3 stores 3, redraws row 0 unchecked in black and row 3 in
            // the accent colour, then reports row 3's reason.
            selected_item = getAdapterPosition();
            notifyDataSetChanged();
            onItemSelectedListener.onItemSelected(bean);
        }
    }

}
