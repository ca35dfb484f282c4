/*
 * Lists strings as single-choice radio rows and keeps the chosen index in selected_item, starting
 * from the index given to the constructor. A tap on a row or its radio button sets selected_item
 * to that row's adapter position and rebinds every row, so only the row at selected_item is
 * checked and tinted with the accent colour. getValue returns the string at the chosen index.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;

import java.util.ArrayList;

public class AdapterInstancias extends RecyclerView.Adapter {
    private ArrayList<String> beanPlacesList;
    private Context context;
    /**
     * Set to true while onBindViewHolder changes checked states in code. The checked-change
     * listener then ignores those calls instead of moving the selection and starting another full
     * rebind.
     */
    private boolean onBind;
    public int selected_item = 0;

    public AdapterInstancias(ArrayList<String> arrayList, int storePositionService, Context activity1) {
        this.beanPlacesList = arrayList;
        this.context = activity1;
        selected_item = storePositionService;
    }


    @Override
    public int getItemCount() {
        return beanPlacesList.size();
    }


    /**
     * Throws if selected_item is not a valid index, for example when the initial index is at or
     * beyond the list size, or the list is empty.
     */
    public String getValue() {
        return beanPlacesList.get(selected_item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder genderViewHolder = (RowViewHolder) holder;
        String singleStudent = beanPlacesList.get(position);

        onBind = true;

        // Sets both states explicitly, because a recycled row may still be checked from its
        // previous position.
        if (position == selected_item) {
            genderViewHolder.imc_radio.setChecked(true);
            genderViewHolder.imc_title.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));

        } else {
            genderViewHolder.imc_radio.setChecked(false);
            genderViewHolder.imc_title.setTextColor(Color.BLACK);
        }

        // Cleared right after the programmatic setChecked calls, so that user taps on this row are
        // handled again.
        onBind = false;
        genderViewHolder.imc_title.setText(singleStudent);

        genderViewHolder.bean = singleStudent;

    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_motivo_cancel, parent, false);
        return new RowViewHolder(view);
    }


    private class RowViewHolder extends RecyclerView.ViewHolder {
        public RadioButton imc_radio;
        public TextView imc_title;
        public String bean;

        public RowViewHolder(View view) {
            super(view);
            imc_radio = (RadioButton) view.findViewById(R.id.imc_radio);
            imc_title = (TextView) view.findViewById(R.id.imc_title);

            imc_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!onBind) {
                        // Every row is rebound so that the previously checked row is unchecked.
                        selected_item = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onBind) {
                        selected_item = getAdapterPosition();
                        notifyDataSetChanged();
                    }

                }
            });
        }
    }

}
