/*
 * Feeds a ListView with the services pre-assigned to the driver. getView reuses the recycled view
 * when the ListView supplies one, keeping a holder in the view's tag, and fills the service
 * number, destination, payment icon and payment name from each BeanServicioDet. getItemId returns
 * the service id, so ListView callbacks receive that id. Rows have no click handling here.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.estados.TipoPago;

import java.util.ArrayList;

/**
 * Services pre-assigned to the driver: service number, destination and payment type. Display
 * only.
 */
public class ServicioPreAsigAdapter extends BaseAdapter {

    protected Context context;
    protected ArrayList<BeanServicioDet> items;

    public ServicioPreAsigAdapter(Context context, ArrayList<BeanServicioDet> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The service id is used as the row id, so ListView item callbacks get it as their id
        // argument.
        return items.get(position).getIdServicio();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RowViewHolder holder;
        // A row is inflated only when the ListView has no view to recycle. The holder goes into
        // the tag so that reused rows skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_servicio_pre_asig, parent, false);
            holder = new RowViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RowViewHolder) view.getTag();
        }

        BeanServicioDet bean = items.get(position);
        // The text is built with a fixed prefix, not a resource: service 77 shows as N°77.
        holder.ispa_num_serv.setText("N°" + bean.getIdServicio());
        holder.ispa_destino.setText(bean.getDirDestino());
        // Icon and name both come from TipoPago using the same id, so they always agree.
        holder.ispa_tipo_pago.setImageResource(TipoPago.subMetodoPagoIcon(bean.getIdTipoPago()));
        holder.ispa_tipo.setText(TipoPago.subMetodoPagoName(context, bean.getIdTipoPago()));
        return view;
    }

    private class RowViewHolder {
        public TextView ispa_num_serv;
        public TextView ispa_destino;
        public ImageView ispa_tipo_pago;
        public TextView ispa_tipo;

        public RowViewHolder(View view) {
            ispa_num_serv = (TextView) view.findViewById(R.id.ispa_num_serv);
            ispa_destino = (TextView) view.findViewById(R.id.ispa_destino);
            ispa_tipo_pago = (ImageView) view.findViewById(R.id.ispa_tipo_pago);
            ispa_tipo = (TextView) view.findViewById(R.id.ispa_tipo);
        }
    }
}
