/*
 * Shows per-zone availability in a RecyclerView: the zone name, the mobile and service counts, and
 * the distance. Each sort method sorts the held list in place and then calls notifyDataSetChanged.
 * swap refills the list and re-runs one of the sorts, chosen by a numeric code, so a fresh batch
 * keeps the order the driver picked. Row colours follow an app-wide dark flag read at bind time,
 * and a tap sends the zone bean to the listener.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pe.com.selnelia.util.Utilitario;

/**
 * Zones with their mobiles, waiting services and distance, in the four columns of the screen's
 * header. The header sorts the list; a tap hands the zone to the listener.
 */
public class AdapterServDisponibles extends RecyclerView.Adapter {

    /**
     * Same numbers as the owner's sort constants, so swap can re-apply the chosen order.
     */
    private static final int MOVILES = 1;
    private static final int SERVICIOS = 2;
    private static final int ZONA = 3;
    private static final int DISTANCIA = 4;

    private Context context;
    /**
     * This is the owner's list, so the sorts and swap reorder and refill the owner's list as well.
     */
    private ArrayList<BeanDisponiblePorZonasDet> lstZonas;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Position of the last tapped zone, -1 until a tap. Sorting moves rows but does not update
     * this value.
     */
    public int selected_item = -1;

    public AdapterServDisponibles(Context context, ArrayList<BeanDisponiblePorZonasDet> lstZonas, OnItemSelectedListener listener) {
        this.context = context;
        this.lstZonas = lstZonas;
        this.onItemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return lstZonas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanDisponiblePorZonasDet bean = lstZonas.get(position);

        item.isd_zona.setText(bean.getNombreZona());
        item.isd_moviles.setText(String.valueOf(bean.getCantidadMoviles()));
        item.isd_servicios.setText(String.valueOf(bean.getCantidadServicios()));
        // Counts are shown as plain integers, and the distance is formatted with 1 as the decimals
        // argument.
        item.isd_distancia.setText(Utilitario.fnFormatDecimal(bean.getDistancia(), 1));
        // The screen turns black in dark mode, so the rows are written in white there.
        int color = ApplicationClass.getInstance().isOfertaDark() ? Color.WHITE : Color.BLACK;
        item.isd_zona.setTextColor(color);
        item.isd_moviles.setTextColor(color);
        item.isd_servicios.setTextColor(color);
        item.isd_distancia.setTextColor(color);
        // The holder keeps the bean so the click listener reports the zone this recycled row now
        // shows.
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serv_disponibles, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView isd_zona;
        public TextView isd_moviles;
        public TextView isd_servicios;
        public TextView isd_distancia;
        public BeanDisponiblePorZonasDet bean;

        public RowViewHolder(View view) {
            super(view);
            isd_zona = (TextView) view.findViewById(R.id.isd_zona);
            isd_moviles = (TextView) view.findViewById(R.id.isd_moviles);
            isd_servicios = (TextView) view.findViewById(R.id.isd_servicios);
            isd_distancia = (TextView) view.findViewById(R.id.isd_distancia);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is NO_POSITION (-1) if the row is tapped while it is being removed or
                    // rebound.
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }

    /**
     * Most mobiles first.
     */
    public void sortByCantidadMoviles() {
        // Collections.sort is stable, so zones with equal counts keep their previous relative
        // order. Passing o2 first gives descending order: a zone with 5 mobiles comes before one
        // with 2.
        Collections.sort(lstZonas, new Comparator<BeanDisponiblePorZonasDet>() {
            @Override
            public int compare(BeanDisponiblePorZonasDet o1, BeanDisponiblePorZonasDet o2) {
                return Integer.compare(o2.getCantidadMoviles(), o1.getCantidadMoviles());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Most waiting services first.
     */
    public void sortByCantidadServicios() {
        // Descending for the same reason: 7 waiting services sort ahead of 3, and ties keep their
        // earlier order.
        Collections.sort(lstZonas, new Comparator<BeanDisponiblePorZonasDet>() {
            @Override
            public int compare(BeanDisponiblePorZonasDet o1, BeanDisponiblePorZonasDet o2) {
                return Integer.compare(o2.getCantidadServicios(), o1.getCantidadServicios());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * By zone name, the bean's natural order.
     */
    public void sortByZona() {
        // This relies on compareTo in BeanDisponiblePorZonasDet; changing that method changes this
        // order.
        Collections.sort(lstZonas);
        notifyDataSetChanged();
    }

    /**
     * Nearest zone first.
     */
    public void sortByDistancia() {
        Collections.sort(lstZonas, new Comparator<BeanDisponiblePorZonasDet>() {
            @Override
            public int compare(BeanDisponiblePorZonasDet o1, BeanDisponiblePorZonasDet o2) {
                // With o1 first the order is ascending, so 0.8 comes before 3.2. Double.compare
                // places NaN after every number.
                return Double.compare(o1.getDistancia(), o2.getDistancia());
            }
        });
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a new list and sorts them again by sortBy (MOVILES 1, SERVICIOS 2,
     * ZONA 3, DISTANCIA 4); any other value keeps the list's order.
     */
    public void swap(ArrayList<BeanDisponiblePorZonasDet> list, int sortBy) {
        // The contents are copied into the held list rather than the reference being replaced,
        // because the sorts and getItemCount read lstZonas.
        lstZonas.clear();
        lstZonas.addAll(list);
        switch (sortBy) {
            case MOVILES:
                sortByCantidadMoviles();
                break;
            case SERVICIOS:
                sortByCantidadServicios();
                break;
            case ZONA:
                sortByZona();
                break;
            case DISTANCIA:
                sortByDistancia();
                break;
            // Each sort already notifies, so only the unsorted case needs its own refresh.
            default:
                notifyDataSetChanged();
                break;
        }
    }
}
