/*
 * Lists the services the driver has open at once in a RecyclerView and reports the one tapped.
 * Binding fills five text fields from each BeanServicioOferta and keeps the bean on the holder.
 * The click listener, set once per holder, sends that bean to the listener and saves the row
 * position in selected_item. The list is the caller's own, so updates mean changing it and
 * notifying the adapter.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanServicioOferta;

import java.util.List;

/**
 * Services the driver has in course at the same time: service number, date, client, origin and
 * destination. A tap hands the service to the listener, which opens it.
 */
public class AdapterServicioMultiple extends RecyclerView.Adapter {

    private List<BeanServicioOferta> lstServicios;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * context is stored but not used by any method of this class.
     */
    private Context context;
    /**
     * Position of the last tapped service, -1 until a tap. Only the click listener writes it.
     */
    public int selected_item = -1;

    public AdapterServicioMultiple(List<BeanServicioOferta> lstServicios, OnItemSelectedListener listener, Context context) {
        this.lstServicios = lstServicios;
        this.onItemSelectedListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return lstServicios.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanServicioOferta bean = lstServicios.get(position);

        // The prefix is fixed text, not a string resource: id 1532 shows as N°1532.
        item.ism_num_serv.setText("N°" + bean.getIdServicio());
        item.ism_fecha.setText(bean.getDtfechaServicio());
        item.ism_cliente.setText(bean.getNombreCompleto());
        item.ism_origen.setText(bean.getDirOrigen());
        item.ism_destino.setText(bean.getDirDestino());
        // The holder keeps the bound bean so a tap on a reused row sends the service now on
        // screen.
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_servicio_multiple, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView ism_num_serv;
        public TextView ism_fecha;
        public TextView ism_cliente;
        public TextView ism_origen;
        public TextView ism_destino;
        public BeanServicioOferta bean;

        public RowViewHolder(View view) {
            super(view);
            ism_num_serv = (TextView) view.findViewById(R.id.ism_num_serv);
            ism_fecha = (TextView) view.findViewById(R.id.ism_fecha);
            ism_cliente = (TextView) view.findViewById(R.id.ism_cliente);
            ism_origen = (TextView) view.findViewById(R.id.ism_origen);
            ism_destino = (TextView) view.findViewById(R.id.ism_destino);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is NO_POSITION (-1) when the row is tapped during removal or a data
                    // refresh.
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }
}
