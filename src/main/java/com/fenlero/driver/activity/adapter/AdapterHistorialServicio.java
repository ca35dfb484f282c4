/*
 * Shows a service history as RecyclerView rows. Each row binds one BeanHistorialServicioDet to a
 * payment icon and label, a photo status dot, a settlement dot, origin, destination, date, an
 * optional service number and the price. Which optional views appear depends on Parameters flags
 * read on every bind and on Client.isVETS read once per holder. A tap stores the row position in
 * selected_item and passes the bound bean to the listener given to the constructor. swap replaces
 * the list contents in place and rebinds all rows.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilDatetime;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.SDUtil;
import pe.com.selnelia.util.Utilitario;

public class AdapterHistorialServicio extends RecyclerView.Adapter {

    //LIST
    private List<BeanHistorialServicioDet> beanPlacesList;
    //VIEW
    private SDCompactActivity context;
    //EXTRAS
    public OnItemSelectedListener onItemSelectedListener;
    //VAR
    public int selected_item = -1;

    /**
     * The list is kept by reference and later emptied and refilled by swap, so the caller's list
     * object changes along with it.
     */
    public AdapterHistorialServicio(List<BeanHistorialServicioDet> beanPlacesList, OnItemSelectedListener listener, SDCompactActivity context) {
        this.beanPlacesList = beanPlacesList;
        this.onItemSelectedListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return beanPlacesList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanHistorialServicioDet beanHistorialServicioDet = this.beanPlacesList.get(i);
        beanHistorialServicioDet.setDefaults();

        // The photo dot is hidden first so a recycled row does not keep it from an earlier bind.
        // The branches below turn it back on when a photo flag applies.
        item.item_hs_photo.setVisibility(View.GONE);

        // Codes 1 and 6 share the description icon and the vale photo dot and differ only in their
        // label. Code 2 is cash, 3 and 7 both show the card icon and label, and 26 has its own
        // icon. No branch sets the icon or label for other codes, so those views keep their
        // previous content.
        if(beanHistorialServicioDet.getIdTipoPago() == 1 || beanHistorialServicioDet.getIdTipoPago() == 6) {

            item.item_hs_tipo_pago.setImageResource( R.drawable.vector_ic_description );
            item.item_hs_tipo_pago.setVisibility(View.VISIBLE);

            if ( Parameters.tomarFotoVale( context ) || Parameters.tomarFotoValeElectronico( context ) ) {
                ColorDrawable colorDrawable ;
                // Green marks a service that has a photo and red one that does not.
                if ( beanHistorialServicioDet.isHaveFoto() ) {
                    colorDrawable = new ColorDrawable( context.getColor(context,R.color.item_historial_green) );
                }else{
                    colorDrawable = new ColorDrawable( context.getColor(context,R.color.item_historial_red) );
                }

                item.item_hs_photo.setVisibility( View.VISIBLE );
                item.item_hs_photo.setImageDrawable(colorDrawable);
            } else {
                item.item_hs_photo.setVisibility(View.GONE);
            }

            if(beanHistorialServicioDet.getIdTipoPago() == 1) {
                item.item_hs_tipo.setText( context.getString( R.string.mp_act_frag_servicio_curso_adapter_vale ) );
            }

            if(beanHistorialServicioDet.getIdTipoPago() == 6) {
                item.item_hs_tipo.setText( context.getString( R.string.mp_act_frag_servicio_curso_adapter_vale_electronico ) );
            }

        } else if(beanHistorialServicioDet.getIdTipoPago() == 2) {
            item.item_hs_tipo_pago.setImageResource( R.drawable.vector_ic_banknotes );
            item.item_hs_tipo.setText( context.getString( R.string.mp_act_frag_servicio_curso_adapter_efectivo ) );
        } else if(beanHistorialServicioDet.getIdTipoPago() == 3) {
            item.item_hs_tipo_pago.setImageResource( R.drawable.vector_ic_visa );
            item.item_hs_tipo.setText( context.getString( R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito ) );
        } else if(beanHistorialServicioDet.getIdTipoPago() == 7) {
            item.item_hs_tipo_pago.setImageResource( R.drawable.vector_ic_visa );
            item.item_hs_tipo.setText( context.getString( R.string.mp_act_frag_servicio_curso_adapter_tarjeta_credito ) );
        } else if(beanHistorialServicioDet.getIdTipoPago() == 26) {
            item.item_hs_tipo_pago.setImageResource( R.drawable.vector_ic_yape );
            item.item_hs_tipo.setText( context.getString( R.string.mp_act_frag_servicio_curso_adapter_yape ) );
        }

        // The toll photo flag applies to every payment type. It runs after the block above, so it
        // can show the dot even when both vale flags are off.
        if ( Parameters.tomarFotoPeaje( context ) ) {
            ColorDrawable colorDrawable ;
            if ( beanHistorialServicioDet.isHaveFoto() ) {
                colorDrawable = new ColorDrawable( context.getColor(context,R.color.item_historial_green) );
            }else{
                colorDrawable = new ColorDrawable( context.getColor(context,R.color.item_historial_red) );
            }

            item.item_hs_photo.setVisibility( View.VISIBLE );
            item.item_hs_photo.setImageDrawable(colorDrawable);
        }

        item.item_hs_origen.setText( beanHistorialServicioDet.getDirOrigen() );
        item.item_hs_destino.setText( beanHistorialServicioDet.getDirDestino() );

        // Value 1 shows a green dot, 2 shows a red one, and 0 or any other value hides it. This
        // runs on every bind, so it replaces the visibility the holder constructor set for
        // non-VETS clients.
        switch (beanHistorialServicioDet.getLiquidacion()) {
            case 1: {
                item.item_hs_liquidacion.setVisibility(View.VISIBLE);
                item.item_hs_liquidacion.setColorFilter(SDUtil.getColor(context, R.color.md_green_700));
            } break;
            case 2: {
                item.item_hs_liquidacion.setVisibility(View.VISIBLE);
                item.item_hs_liquidacion.setColorFilter(SDUtil.getColor(context, R.color.md_red_700));
            } break;
            case 0:
            default: {
                item.item_hs_liquidacion.setVisibility(View.GONE); } break;
        }

        Log.i(getClass().getSimpleName(), "item.getDtfecha() = " + beanHistorialServicioDet.getDtfecha());
        // The raw value and the pattern are passed to UtilDatetime.getTime, and its result becomes
        // the shown text.
        item.item_hs_fecha.setText( UtilDatetime.getTime( context, beanHistorialServicioDet.getDtfecha(), "dd/MM/yyyy HH:mm:ss" ) );

        if (Parameters.mostrarNumeroServicioHistorial(context)) {
            item.item_hs_num_serv.setVisibility(View.VISIBLE);
            // For a service id of 1523 the text reads "N°1523".
            item.item_hs_num_serv.setText( String.valueOf("N°" + beanHistorialServicioDet.getIdServicio()) );
        } else {
            item.item_hs_num_serv.setVisibility(View.GONE);
        }
        // The text is the currency symbol, or getMoney's fallback when the symbol is empty, joined
        // with the total formatted by Utilitario.fnFormatDecimal with 2 as its second argument.
        item.item_hs_precio.setText( getMoney(context,beanHistorialServicioDet.getCurrencySymbol()).concat(Utilitario.fnFormatDecimal(beanHistorialServicioDet.getTotal(), 2)) );
        item.bean = beanHistorialServicioDet;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from( viewGroup.getContext() )
                .inflate(R.layout.item_historial_servicios, viewGroup, false);

        RowViewHolder mh = new RowViewHolder(view);

        return mh;
    }

    private class RowViewHolder extends RecyclerView.ViewHolder{
        public ImageView item_hs_tipo_pago;
        public CircleImageView item_hs_photo;
        public CircleImageView item_hs_liquidacion;
        public TextView item_hs_origen;
        public TextView item_hs_destino;
        public TextView item_hs_fecha;
        public TextView item_hs_num_serv;
        public TextView item_hs_precio;
        public TextView item_hs_tipo;
        public BeanHistorialServicioDet bean;

        public RowViewHolder(View view) {
            super( view );

            item_hs_tipo_pago = (ImageView) view.findViewById( R.id.item_hs_tipo_pago );
            item_hs_photo = (CircleImageView) view.findViewById( R.id.item_hs_photo );
            item_hs_liquidacion = (CircleImageView) view.findViewById( R.id.item_estado_liquidacion);
            item_hs_origen = (TextView) view.findViewById( R.id.item_hs_origen );
            item_hs_destino = (TextView) view.findViewById( R.id.item_hs_destino );
            item_hs_fecha = (TextView) view.findViewById( R.id.item_hs_fecha );
            item_hs_num_serv = (TextView) view.findViewById( R.id.item_hs_num_serv );
            item_hs_precio = (TextView) view.findViewById( R.id.item_hs_precio );
            item_hs_tipo = (TextView) view.findViewById( R.id.item_hs_tipo );
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens. The bean sent to the listener is
                    // the one stored by this holder's most recent bind.
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });

            // This is checked once, when the holder is created. VETS clients hide the origin
            // address, while other clients hide the settlement dot until a bind sets its
            // visibility again.
            if (Client.isVETS(context)){
                item_hs_origen.setVisibility(View.GONE);
            }else{
                item_hs_liquidacion.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns the given symbol unless it is empty, in which case it returns the ms_type_money
     * string. The argument must be non-null because isEmpty is called on it.
     */
    private String getMoney(Context context, String money) {
        if(!money.isEmpty()) {
            return money;
        } else {
            return context.getString(R.string.ms_type_money);
        }
    }

    /**
     * Empties the held list, copies in the new entries, then rebinds all rows. Passing the
     * adapter's own list leaves it empty, because the list is cleared before addAll reads it.
     */
    public void swap(ArrayList<BeanHistorialServicioDet> list){
        beanPlacesList.clear();
        beanPlacesList.addAll(list);
        notifyDataSetChanged();

    }
}
