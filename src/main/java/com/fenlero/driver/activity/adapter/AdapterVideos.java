/*
 * Lists tutorial videos by title in a RecyclerView. A tap stores the row position in selected_item
 * and hands the BeanMaestro to the listener. Binding compares each position with selected_item to
 * pick its colour, so the mark appears only once the rows are bound again.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanMaestro;

import java.util.ArrayList;

/**
 * Tutorial videos by title. The last video opened is marked in the accent colour; a tap hands the
 * video to the listener, which opens its URL.
 */
public class AdapterVideos extends RecyclerView.Adapter {

    private ArrayList<BeanMaestro> lstVideos;
    private OnItemSelectedListener onItemSelectedListener;
    private Context context;
    /**
     * -1 matches no position, so no title is coloured until the first tap.
     */
    public int selected_item = -1;

    public AdapterVideos(ArrayList<BeanMaestro> lstVideos, OnItemSelectedListener listener, Context context) {
        this.lstVideos = lstVideos;
        this.onItemSelectedListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return lstVideos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanMaestro bean = lstVideos.get(position);

        item.ivi_title.setText(bean.getDescription());
        // Both branches set a colour, so a recycled row that was once marked goes back to black.
        item.ivi_title.setTextColor(position == selected_item ? ContextCompat.getColor(context, R.color.colorAccent) : Color.BLACK);
        item.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos, parent, false);
        return new RowViewHolder(view);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView ivi_title;
        public BeanMaestro bean;

        public RowViewHolder(View view) {
            super(view);
            ivi_title = (TextView) view.findViewById(R.id.ivi_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The owner refreshes the list before opening the video, which draws the mark.
                    selected_item = getAdapterPosition();
                    // The holder's bean is the one last bound to this row, so the listener gets
                    // the video now shown.
                    onItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }
}
