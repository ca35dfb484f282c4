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

import java.util.ArrayList;

/**
 * Single-choice list of the courier delivery states. Nothing is checked until the driver taps a
 * row; the owner reads selected_item (-1 while none is chosen).
 */
public class AdapterCourierEstado extends RecyclerView.Adapter {
    private ArrayList<String> lstEstado;
    private Context context;
    /**
     * setChecked during bind fires the radio's change listener; this flag makes that listener
     * ignore those calls.
     */
    private boolean onBind;
    public int selected_item = -1;

    public AdapterCourierEstado(Context context, ArrayList<String> lstEstado) {
        this.context = context;
        this.lstEstado = lstEstado;
    }

    @Override
    public int getItemCount() {
        return lstEstado.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        String estado = lstEstado.get(position);

        onBind = true;
        if (position == selected_item) {
            item.imc_radio.setChecked(true);
            item.imc_title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            item.imc_radio.setChecked(false);
            item.imc_title.setTextColor(Color.BLACK);
        }
        onBind = false;

        item.imc_title.setText(estado);
        item.bean = estado;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public RadioButton imc_radio;
        public TextView imc_title;
        public String bean;

        public RowViewHolder(View view) {
            super(view);
            imc_radio = (RadioButton) view.findViewById(R.id.imc_radio);
            imc_title = (TextView) view.findViewById(R.id.imc_title);

            imc_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!onBind) {
                        selected_item = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onBind) {
                        selected_item = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

}
