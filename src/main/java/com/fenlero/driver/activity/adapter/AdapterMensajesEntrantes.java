/*
 * Binds incoming messages to rows with body text, date and a mail icon whose tint depends on the
 * message type, and passes the tapped message to the listener. No selection is stored; a tap
 * reports the bean held by the row's holder.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;

import java.util.ArrayList;

/**
 * Incoming messages: body, reception date and a mail icon coloured by type (red for an urgent
 * message still unanswered, green once answered). A tap hands the message to the listener.
 */
public class AdapterMensajesEntrantes extends RecyclerView.Adapter {

    protected Context activity;
    protected ArrayList<BeanMensajeEntrante> items;
    private OnItemSelectedListener onItemSelectedListener;

    public AdapterMensajesEntrantes(Context activity, ArrayList<BeanMensajeEntrante> items, OnItemSelectedListener listener) {
        this.activity = activity;
        this.items = items;
        this.onItemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanMensajeEntrante bean = items.get(position);

        // Body and date are shown as the bean gives them, with no formatting.
        item.ime_txvCuerpo.setText(bean.getCuerpoMensaje());
        item.ime_txvFecha.setText(bean.getFechaHora());
        // Every row uses the same mail icon; only its tint varies with the type.
        item.ime_imvTipo.setImageResource(R.drawable.vector_ic_mail);
        // The case labels are constants from Configuracion; a type matching none of them falls to
        // the default branch and shows untinted.
        switch (bean.getTipoMensaje()) {
            case Configuracion.MENSAJE_URGENTE:
                item.ime_imvTipo.setColorFilter(ContextCompat.getColor(activity, R.color.md_red_700));
                break;
            case Configuracion.MENSAJE_URGENTE_RESPONDIDO:
                item.ime_imvTipo.setColorFilter(ContextCompat.getColor(activity, R.color.md_green_700));
                break;
            case Configuracion.MENSAJE_NORMAL:
            default:
                // The filter must be cleared explicitly because a recycled row may still carry a
                // red or green tint from the message it showed before.
                item.ime_imvTipo.clearColorFilter();
                break;
        }
        // Stored so the click handler, set once per holder, reports the message bound last rather
        // than the one present when the holder was created.
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mensajes_entrantes, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public ImageView ime_imvTipo;
        public TextView ime_txvCuerpo;
        public TextView ime_txvFecha;
        public BeanMensajeEntrante bean;

        public RowViewHolder(View view) {
            super(view);
            ime_imvTipo = (ImageView) view.findViewById(R.id.ime_imvTipo);
            ime_txvCuerpo = (TextView) view.findViewById(R.id.ime_txvCuerpo);
            ime_txvFecha = (TextView) view.findViewById(R.id.ime_txvFecha);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no null check, so the owner must supply a listener.
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }
}
