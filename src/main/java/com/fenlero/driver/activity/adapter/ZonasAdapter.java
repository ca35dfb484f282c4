/*
 * Adapts a list of zone beans to a spinner. Both the closed view and the drop-down rows use the
 * platform's single-line spinner layouts. Each row's text is then replaced with the zone name, so
 * the bean's toString is never shown.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenlero.driver.bean.BeanDisponiblePorZonasDet;

import java.util.List;

/**
 * Spinner of zones, showing each zone's name. getItem returns the zone bean, which the owner reads
 * back from the spinner's selection.
 */
public class ZonasAdapter extends ArrayAdapter<BeanDisponiblePorZonasDet> {

    public ZonasAdapter(Context context, List<BeanDisponiblePorZonasDet> list) {
        // The platform layout must have a TextView as its root, because ArrayAdapter fills it
        // directly when no field id is given.
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast holds only while the layout root is a TextView; a custom row layout would break
        // it.
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The list must hold no null beans, since the name is read straight from the item.
        view.setText(getItem(position).getNombreZona());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        // Drop-down rows get the same name, so the open list and the closed spinner match.
        view.setText(getItem(position).getNombreZona());
        return view;
    }
}
