/*
 * Lists the services waiting in one zone as numbered rows, records the tapped row's position and
 * reports its service to the listener.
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
import com.fenlero.driver.bean.BeanDisponiblesPorZonasDetalle;

import java.util.ArrayList;

/**
 * Services waiting in one zone, by service number. A tap hands the service to the listener, which
 * may ask the driver to take it.
 */
public class AdapterDetalleServiciosDisponibles extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BeanDisponiblesPorZonasDetalle> lstServicios;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Position of the last tapped row, or -1 before any tap; it does not affect how rows are
     * drawn.
     */
    public int selected_item = -1;

    public AdapterDetalleServiciosDisponibles(Context context, ArrayList<BeanDisponiblesPorZonasDetalle> lstServicios, OnItemSelectedListener listener) {
        this.context = context;
        this.lstServicios = lstServicios;
        this.onItemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return lstServicios.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanDisponiblesPorZonasDetalle bean = lstServicios.get(position);

        // For example, service id 1532 is shown as "N°1532".
        item.idsd_num_serv.setText("N°" + bean.getIdServicio());
        // The holder keeps the bound bean so a click reports the service currently shown in that
        // row, even after the row has been recycled.
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalle_servicios_disponibles, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView idsd_num_serv;
        public BeanDisponiblesPorZonasDetalle bean;

        public RowViewHolder(View view) {
            super(view);
            idsd_num_serv = (TextView) view.findViewById(R.id.idsd_num_serv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the tap lands
                    // while the row is being removed or the data is changing. The listener is
                    // called without a null check, so the constructor must receive one.
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }
}
