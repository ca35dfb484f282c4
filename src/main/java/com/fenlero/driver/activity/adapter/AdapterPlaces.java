/*
 * Lists the places found by a search in a RecyclerView and reports the one tapped. Binding writes
 * the name and address into the row and keeps the bean on the holder. The click listener,
 * registered once per holder, sends that bean to the listener and saves the row's position in
 * selected_item. The list is the caller's object, so a refresh means changing it and notifying the
 * adapter.
 */
package com.fenlero.driver.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanPlaces;

import java.util.ArrayList;

/**
 * Places found by the address search: name and address. A tap hands the place to the listener.
 */
public class AdapterPlaces extends RecyclerView.Adapter {

    private ArrayList<BeanPlaces> beanPlacesList;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Position of the last tapped place, -1 until a tap; it is only written here, for the owner to
     * read.
     */
    public int selected_item = -1;

    public AdapterPlaces(ArrayList<BeanPlaces> beanPlacesList, OnItemSelectedListener listener) {
        this.beanPlacesList = beanPlacesList;
        this.onItemSelectedListener = listener;
    }

    @Override
    public int getItemCount() {
        return beanPlacesList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanPlaces bean = beanPlacesList.get(position);

        item.ipl_nombre.setText(bean.getNombre());
        item.ipl_direccion.setText(bean.getDireccion());
        // The holder keeps the bean it shows, so a tap on a recycled row reports the current place
        // and not an earlier one.
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_places, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView ipl_nombre;
        public TextView ipl_direccion;
        public BeanPlaces bean;

        public RowViewHolder(View view) {
            super(view);
            ipl_nombre = (TextView) view.findViewById(R.id.ipl_nombre);
            ipl_direccion = (TextView) view.findViewById(R.id.ipl_direccion);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be RecyclerView.NO_POSITION (-1) if the tap lands while the row is
                    // leaving the list.
                    selected_item = getAdapterPosition();
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }
}
