/*
 * Binds predefined messages to rows with a title and a radio, and passes the tapped message to the
 * listener. Every tap records its position in selected_item. Only when marcarSeleccion is true
 * does the list redraw, so the radio and accent colour move to that row.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMsgPred;

import java.util.ArrayList;

/**
 * Predefined messages. A tap hands the message to the listener. With marcarSeleccion the list also
 * keeps the tapped message checked, for owners where the tap only picks the text to send later.
 */
public class AdapterMensajePred extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BeanMsgPred> itemsMsgPred;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean marcarSeleccion;
    /**
     * -1 means no row is checked, so every radio starts unchecked.
     */
    public int selected_item = -1;

    public AdapterMensajePred(Context context, ArrayList<BeanMsgPred> itemsMsgPred, OnItemSelectedListener listener, boolean marcarSeleccion) {
        this.context = context;
        this.itemsMsgPred = itemsMsgPred;
        this.onItemSelectedListener = listener;
        this.marcarSeleccion = marcarSeleccion;
    }

    @Override
    public int getItemCount() {
        return itemsMsgPred.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanMsgPred beanMsgPred = itemsMsgPred.get(position);

        item.imp_title.setText(beanMsgPred.getDescripcion());
        // Each bind sets both the check and the colour explicitly, so recycled rows do not keep an
        // old check or colour.
        if (marcarSeleccion) {
            item.imp_radio.setVisibility(View.VISIBLE);
            item.imp_radio.setChecked(position == selected_item);
            item.imp_title.setTextColor(position == selected_item ? ContextCompat.getColor(context, R.color.colorAccent) : Color.BLACK);
        } else {
            // Without marking, the radio is hidden and the title colour is left as the layout sets
            // it.
            item.imp_radio.setVisibility(View.GONE);
        }
        item.bean = beanMsgPred;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensaje_pred, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public RadioButton imp_radio;
        public TextView imp_title;
        public BeanMsgPred bean;

        public RowViewHolder(View view) {
            super(view);
            imp_radio = (RadioButton) view.findViewById(R.id.imp_radio);
            imp_title = (TextView) view.findViewById(R.id.imp_title);

            View.OnClickListener loClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_item = getAdapterPosition();
                    if (marcarSeleccion) {
                        // A full refresh rebinds every row. For example, tapping row 2 while row 0
                        // is checked unchecks row 0, turns its title black and checks row 2.
                        notifyDataSetChanged();
                    }
                    onItemSelectedListener.onItemSelected(bean);
                }
            };
            view.setOnClickListener(loClickListener);
            // The radio shares the row's listener, so tapping the radio itself also selects the
            // row; in marking mode the rebind then overwrites the radio's own toggle.
            imp_radio.setOnClickListener(loClickListener);
        }
    }
}
