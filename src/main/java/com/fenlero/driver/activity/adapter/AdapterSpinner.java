/*
 * Spinner adapter that shows each BeanSpinner's description in both the closed spinner and its
 * drop-down. It keeps the stock ArrayAdapter views and only replaces their text, so the list's
 * order and contents are exactly those passed in.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenlero.driver.bean.BeanSpinner;

import java.util.List;

/**
 * Spinner of BeanSpinner items (id and description), showing the description.
 */
public class AdapterSpinner extends ArrayAdapter<BeanSpinner> {

    public AdapterSpinner(Context context, List<BeanSpinner> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast holds because simple_spinner_item's root is a TextView. super.getView first
        // writes toString(), and the description then overwrites it.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getDescripcion());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // The drop-down row is overwritten the same way, so it matches the closed view regardless
        // of BeanSpinner's toString.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getDescripcion());
        return view;
    }
}
