/*
 * Shows stored service offers in a RecyclerView. onBindViewHolder copies each BeanServicioOferta's
 * date, addresses, payment icon and label, and total into the row, then keeps the bean on the
 * holder. The holder's click listener reads that bean, so a tap reports the offer last bound to
 * that row and records its position in selected_item. The list is the caller's own object, held by
 * reference, so changes to it show after a notify call.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.estados.TipoPago;

import java.util.ArrayList;

import pe.com.selnelia.util.Utilitario;

/**
 * Stored offers: date, origin, destination, payment type and total. A tap hands the offer to the
 * listener, which asks the driver to take it.
 */
public class AdapterOferta extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<BeanServicioOferta> itemsBeanServicioOferta;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Position of the last tapped row, -1 before any tap; only the click listener writes it and
     * this class never reads it.
     */
    public int selected_item = -1;

    public AdapterOferta(Context context, ArrayList<BeanServicioOferta> itemsBeanServicioOferta, OnItemSelectedListener listener) {
        this.context = context;
        this.itemsBeanServicioOferta = itemsBeanServicioOferta;
        this.onItemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return itemsBeanServicioOferta.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanServicioOferta bean = itemsBeanServicioOferta.get(position);

        item.iof_fecha.setText(bean.getDtfechaServicio());
        item.iof_origen.setText(bean.getDirOrigen());
        item.iof_destino.setText(bean.getDirDestino());
        // Icon and label are both looked up in TipoPago with the same id, so they always describe
        // the same payment type.
        item.iof_tipo_pago.setImageResource(TipoPago.subMetodoPagoIcon(bean.getIdTipoPago()));
        item.iof_tipo.setText(TipoPago.subMetodoPagoName(context, bean.getIdTipoPago()));
        // A zero total is not shown, as on the service screen.
        if (bean.getTotalServicio() == 0) {
            item.iof_precio.setVisibility(View.GONE);
        } else {
            item.iof_precio.setVisibility(View.VISIBLE);
            // The symbol is joined to the amount with no space between them, and the total is
            // formatted by fnFormatDecimal with 2 as its decimals argument.
            item.iof_precio.setText(getMoney(context, bean.getCurrencySymbol()).concat(Utilitario.fnFormatDecimal(bean.getTotalServicio(), 2)));
        }
        // The bean is stored on the holder because the click listener is attached only once per
        // holder, and recycled rows must report the offer they now show.
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false so that RecyclerView adds the view itself while the parent's
        // layout params still size it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oferta, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView iof_fecha;
        public TextView iof_origen;
        public TextView iof_destino;
        public ImageView iof_tipo_pago;
        public TextView iof_tipo;
        public TextView iof_precio;
        public BeanServicioOferta bean;

        public RowViewHolder(View view) {
            super(view);
            iof_fecha = (TextView) view.findViewById(R.id.iof_fecha);
            iof_origen = (TextView) view.findViewById(R.id.iof_origen);
            iof_destino = (TextView) view.findViewById(R.id.iof_destino);
            iof_tipo_pago = (ImageView) view.findViewById(R.id.iof_tipo_pago);
            iof_tipo = (TextView) view.findViewById(R.id.iof_tipo);
            iof_precio = (TextView) view.findViewById(R.id.iof_precio);
            // The listener is registered once, when the holder is built; reused holders keep it
            // and read the current bean.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or the data is being refreshed.
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }

    /**
     * A missing or empty symbol falls back to R.string.ms_type_money.
     */
    private String getMoney(Context context, String money) {
        if (money != null && !money.isEmpty()) {
            return money;
        } else {
            return context.getString(R.string.ms_type_money);
        }
    }
}
