package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMotivoCancelacion;

import java.util.ArrayList;

/**
 * Single-choice list of reject reasons inside the service alert card. No reason starts checked.
 * While nullMotivo is on, every row is drawn in red to ask the driver to choose one.
 */
public class AdapterMotivoCancelV2 extends RecyclerView.Adapter {
    private ArrayList<BeanMotivoCancelacion> lstMotivoCancel;
    private Context context;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * setChecked during bind fires the radio's change listener; this flag makes that listener
     * ignore those calls.
     */
    private boolean onBind;
    private boolean nullMotivo = false;
    public int selected_item = -1;

    public AdapterMotivoCancelV2(ArrayList<BeanMotivoCancelacion> lstMotivoCancel, OnItemSelectedListener listener, Context context) {
        this.lstMotivoCancel = lstMotivoCancel;
        this.onItemSelectedListener = listener;
        this.context = context;
    }

    public void setNullMotivo(boolean nullMotivo) {
        this.nullMotivo = nullMotivo;
    }

    @Override
    public int getItemCount() {
        return lstMotivoCancel.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanMotivoCancelacion beanMotivoCancelacion = lstMotivoCancel.get(position);

        onBind = true;
        item.imc_radio.setChecked(position == selected_item);
        if (nullMotivo) {
            int colorAviso = ContextCompat.getColor(context, R.color.md_red_700);
            item.imc_title.setTextColor(colorAviso);
            CompoundButtonCompat.setButtonTintList(item.imc_radio, ColorStateList.valueOf(colorAviso));
        } else {
            CompoundButtonCompat.setButtonTintList(item.imc_radio, null);
            if (position == selected_item) {
                item.imc_title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                item.imc_title.setTextColor(Color.BLACK);
            }
        }
        onBind = false;

        item.imc_title.setText(beanMotivoCancelacion.getDescripcion());
        item.bean = beanMotivoCancelacion;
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
            selected_item = getAdapterPosition();
            notifyDataSetChanged();
            onItemSelectedListener.onItemSelected(bean);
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
