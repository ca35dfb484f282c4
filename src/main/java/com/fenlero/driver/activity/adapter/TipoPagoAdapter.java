/*
 * Feeds a ListView with payment types. Each row shows an icon looked up in TipoPago by id, and the
 * description from the bean. Views are recycled through a holder kept in the view's tag. getItemId
 * returns the payment-type id, so the owner's ListView callbacks receive it alongside the
 * position.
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
import com.fenlero.driver.bean.BeanTipoPago;
import com.fenlero.driver.estados.TipoPago;

import java.util.List;

/**
 * Payment types of the company, in the list's order: icon and description. The owner handles taps
 * through the ListView by position.
 */
public class TipoPagoAdapter extends BaseAdapter {

    protected Context context;
    protected List<BeanTipoPago> items;

    public TipoPagoAdapter(Context context, List<BeanTipoPago> items) {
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
        // The payment-type id is returned as the row id, so ListView listeners get it in their id
        // argument.
        return items.get(position).getIdTipoPago();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RowViewHolder holder;
        // A row is inflated only when there is no recycled view; otherwise the holder saved in the
        // tag is reused.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_tipo_pago, parent, false);
            holder = new RowViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RowViewHolder) view.getTag();
        }

        BeanTipoPago bean = items.get(position);
        // The icon comes from TipoPago by id, while the text comes from the bean's own
        // description.
        holder.itp_icon.setImageResource(TipoPago.subMetodoPagoIcon(bean.getIdTipoPago()));
        holder.itp_descripcion.setText(bean.getDescripcion());
        return view;
    }

    private class RowViewHolder {
        public ImageView itp_icon;
        public TextView itp_descripcion;

        public RowViewHolder(View view) {
            itp_icon = (ImageView) view.findViewById(R.id.itp_icon);
            itp_descripcion = (TextView) view.findViewById(R.id.itp_descripcion);
        }
    }
}
