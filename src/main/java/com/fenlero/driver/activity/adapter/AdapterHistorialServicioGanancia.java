/*
 * Binds service history records to timeline cards in a RecyclerView and shows each card in one of
 * two modes. The compact mode shows the date and the total. The expanded mode adds the hour, year,
 * service id, payment type and amount. A Boolean list, parallel to the items, holds each card's
 * mode: every entry starts false, onBindViewHolder reads it, and setIsCollapseList changes it, but
 * the change appears only when that position is bound again. Each record's date string is parsed
 * once per displayed field, and any parse failure leaves that field empty. A tap on a card's
 * content layout goes to the supplied listener together with the holder and its record.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanServicioHistorial;
import com.fenlero.driver.estados.TipoPago;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.util.Utilitario;

public class AdapterHistorialServicioGanancia extends RecyclerView.Adapter<AdapterHistorialServicioGanancia.HistorialServicioViewHolder> {
    private List<BeanServicioHistorial> items;
    private Context ioContext;
    private OnItemClickListener escucha;
    /**
     * Holds one flag per item, in the same order as items, where true selects the expanded layout.
     * It is sized once in the constructor, so the item list must keep that size; binding a
     * position beyond it makes get throw IndexOutOfBoundsException.
     */
    private List<Boolean> listIsCollapseItems;

    public AdapterHistorialServicioGanancia(Context context, List<BeanServicioHistorial> items, OnItemClickListener escucha) {
        this.items = items;
        this.ioContext = context;
        this.escucha = escucha;
        // Arrays.asList over a new Boolean[n] yields n null entries. Copying them into an
        // ArrayList makes set() possible, and fill replaces the nulls with FALSE so that unboxing
        // in onBindViewHolder cannot throw a NullPointerException.
        ArrayList<Boolean> booleanArrayList = new ArrayList<Boolean>(Arrays.asList(new Boolean[items.size()]));
        Collections.fill(booleanArrayList, Boolean.FALSE);
        listIsCollapseItems = booleanArrayList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(HistorialServicioViewHolder holder, final int position) {
        holder.actualBeanServicioHistorial = items.get(position);
        // Holders are reused across positions, so these fields record what the holder currently
        // shows; onClick reads actualBeanServicioHistorial from here.
        holder.isCollapse = listIsCollapseItems.get(position);
        holder.iiPosition = position;
        holder.txvHoraServicio.setText(subGetHourDate(items.get(position).getFecha()));
        holder.txvAnio.setText(subGetFecha(items.get(position).getFecha(), "yyyy"));
        holder.txvMes.setText(subGetFecha(items.get(position).getFecha(), "MMM"));
        holder.txvDia.setText(subGetFecha(items.get(position).getFecha(), "dd"));
        // Picks the connector line colours by position. With 3 items, position 0 gets a
        // transparent top, position 2 gets a transparent bottom, and position 1 keeps both
        // colours. With a single item, only the position 0 branch runs, so its bottom line stays
        // coloured.
        if (position == 0) {
            holder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top_transparent));
            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()) : ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            holder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom));
        } else if (position == items.size() - 1) {
            holder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top));
            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()) : ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            holder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_transparent));
        } else {
            holder.lytLineTop.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_top));
            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? ioContext.getResources().getDrawable(R.drawable.shape_hs_items, ioContext.getTheme()) : ioContext.getResources().getDrawable(R.drawable.shape_hs_items));
            holder.lytLineBottom.setBackgroundColor(ioContext.getResources().getColor(R.color.sd_card_hs_bottom));
        }
        holder.txvIdServicio.setText(String.valueOf(items.get(position).getIdServicio()));
        holder.txvOrigen.setText(items.get(position).getOrigen());
        holder.txvDestino.setText(items.get(position).getDestino());
        // Turns the numeric payment type id into its display name, using the context for string
        // lookup.
        String fcTipoPago = TipoPago.subMetodoPagoName(ioContext, items.get(position).getIdTipoPago());
        holder.txvTipoPago.setText(fcTipoPago);
        // Prefixes the currency symbol to the total formatted with 2 decimals. The symbol must not
        // be null, because getMoney calls isEmpty on it.
        holder.txvMonto.setText(getMoney(ioContext, items.get(position).getCurrencySymbol()) + Utilitario.fnFormatDecimal(items.get(position).getTotal(), 2));
        holder.tv_total_card.setText(Utilitario.fnFormatDecimal(items.get(position).getTotal(), 2));
        // Sets every size and visibility in both branches, so a recycled holder never keeps the
        // look of the other mode. In compact mode, the detail views are hidden and only the total
        // card stays visible.
        if (!holder.isCollapse) {
            holder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            holder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            holder.lytMonto.setVisibility(View.GONE);
            holder.txvAnio.setVisibility(View.GONE);
            holder.txvHoraServicio.setVisibility(View.GONE);
            holder.txvIdServicio.setVisibility(View.GONE);
            holder.imvTipoPago.setVisibility(View.GONE);
            holder.txvTipoPago.setVisibility(View.GONE);
            holder.txvMonto.setVisibility(View.GONE);
            // Replaces the shape chosen by position above, so the final centre shape depends only
            // on the mode: plain when compact, full when expanded.
            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? ioContext.getResources().getDrawable(R.drawable.shape_hs_items, ioContext.getTheme()) : ioContext.getResources().getDrawable(R.drawable.shape_hs_items));
            holder.ly_total_card.setVisibility(View.VISIBLE);
        } else {
            holder.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            holder.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            holder.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            holder.lytMonto.setVisibility(View.VISIBLE);
            holder.txvAnio.setVisibility(View.VISIBLE);
            holder.txvHoraServicio.setVisibility(View.VISIBLE);
            holder.txvIdServicio.setVisibility(View.VISIBLE);
            holder.imvTipoPago.setVisibility(View.VISIBLE);
            holder.txvTipoPago.setVisibility(View.VISIBLE);
            holder.txvMonto.setVisibility(View.VISIBLE);

            holder.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full, ioContext.getTheme()) : ioContext.getResources().getDrawable(R.drawable.shape_hs_items_full));
            holder.ly_total_card.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public HistorialServicioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HistorialServicioViewHolder holder;
        View view;
        view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.card_historial_servicio, parent, false);
        holder = new HistorialServicioViewHolder(view);
        return holder;
    }

    /**
     * Returns the record's own symbol, or the app's default money string when the symbol is empty.
     */
    private String getMoney(Context context, String moneda) {
        if (!moneda.isEmpty())
            return moneda;
        else
            return context.getString(R.string.ms_type_money);
    }

    /**
     * Caches the card's views once per inflated layout. Only lytContent listens for clicks.
     */
    public class HistorialServicioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout lytContent;
        public TextView txvHoraServicio;
        public TextView txvAnio;
        public TextView txvMes;
        public TextView txvDia;
        public LinearLayout lytLineTop;
        public LinearLayout lytLineCenter;
        public LinearLayout lytLineBottom;
        public LinearLayout lytMonto;
        public TextView txvIdServicio;
        public TextView txvOrigen;
        public TextView txvDestino;
        public TextView txvTipoPago;
        public TextView txvMonto;
        public ImageView imvDestino;
        public ImageView imvTipoPago;
        public BeanServicioHistorial actualBeanServicioHistorial;
        public boolean isCollapse;
        public int iiPosition;
        public TextView tv_total_card;
        public LinearLayout ly_total_card;

        public HistorialServicioViewHolder(View v) {
            super(v);
            ly_total_card = v.findViewById(R.id.ly_total_card);
            tv_total_card = v.findViewById(R.id.tv_total_card);
            lytContent = v.findViewById(R.id.card_hs_lyt_content);
            txvHoraServicio = v.findViewById(R.id.card_hs_txv_hora);
            txvAnio = v.findViewById(R.id.card_hs_txv_anio);
            txvMes = v.findViewById(R.id.card_hs_txv_mes);
            txvDia = v.findViewById(R.id.card_hs_txv_dia);
            lytLineTop = v.findViewById(R.id.card_hs_view_line_top);
            lytLineCenter = v.findViewById(R.id.card_hs_view_line_center);
            lytLineBottom = v.findViewById(R.id.card_hs_view_line_bottom);
            lytMonto = v.findViewById(R.id.card_hs_lyt_monto);
            txvIdServicio = v.findViewById(R.id.card_hs_txv_id_servicio);
            txvOrigen = v.findViewById(R.id.card_hs_txv_origen);
            txvDestino = v.findViewById(R.id.card_hs_txv_destino);
            txvTipoPago = v.findViewById(R.id.card_hs_txv_tipo_pago);
            txvMonto = v.findViewById(R.id.card_hs_txv_monto);
            imvDestino = v.findViewById(R.id.card_hs_imv_destino);
            imvTipoPago = v.findViewById(R.id.card_hs_imv_tipo_pago);
            lytContent.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            Log.e(getClass().getSimpleName(), "CLICK ONCLICK:");
            // Passes the holder itself, so the listener can read iiPosition and isCollapse as they
            // were at the last bind and then call setIsCollapseList.
            escucha.onClick(v, HistorialServicioViewHolder.this, actualBeanServicioHistorial);
            return;
        }
    }

    /**
     * Reads the stored mode for a position; the position must be within the size fixed at
     * construction.
     */
    public boolean isCollapseListItem(int position) {
        return listIsCollapseItems.get(position);
    }

    /**
     * Only updates the flag. The caller must have this position rebound for the new mode to be
     * drawn.
     */
    public void setIsCollapseList(int position, boolean isCollapse) {
        listIsCollapseItems.set(position, isCollapse);
    }

    public interface OnItemClickListener {
        void onClick(View view, HistorialServicioViewHolder viewHolder, BeanServicioHistorial bean);
    }


    /**
     * Parses the string with SDDateTime's MILITAR_DATE_HOUR_POOL format, formats it with the given
     * pattern in the default locale, and uppercases the result, so "MMM" yields an uppercase month
     * abbreviation. Any exception is logged and an empty string is returned.
     */
    private String subGetFecha(String dateString, String formato) {
        String fechaFormateada = "";
        try {
            Date date = SDDateTime.convertToDate(dateString, SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formato, Locale.getDefault());
            fechaFormateada = simpleDateFormat.format(date);
            fechaFormateada = fechaFormateada.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetHourDate.Exception:[" + e.getMessage() + "]");
        }
        return fechaFormateada;
    }

    /**
     * Formats the parsed date as 24-hour "HH:mm", for example 14:05. On any parsing exception it
     * returns an empty string.
     */
    private String subGetHourDate(String dateString) {
        String horaFormateada = "";
        try {
            Date date = SDDateTime.convertToDate(dateString, SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            horaFormateada = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "subGetHourDate.Exception:[" + e.getMessage() + "]");
        }
        return horaFormateada;
    }
}
