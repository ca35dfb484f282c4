/*
 * Pages flights into a RecyclerView with a trailing loading row. The constructor attaches a scroll
 * listener, but only for a LinearLayoutManager. That listener sets the loading flag and calls
 * onLoadMore once the end is near, and the flag blocks further calls until setLoaded clears it.
 * getItemViewType maps a null entry to the progress type and any bean to the flight type, and
 * onCreateViewHolder inflates the matching layout.
 */
package com.fenlero.driver.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnLoadMoreListener;
import com.fenlero.driver.bean.BeanVueloDet;

import java.util.ArrayList;

/**
 * Flights found by the filter, one page at a time. When the list is scrolled to its last rows the
 * owner is asked for the next page; while it loads, the owner puts a null item at the end, which
 * is drawn as a progress row, and calls setLoaded when the page is in.
 */
public class AdapterVuelos extends RecyclerView.Adapter {

    /**
     * getItemViewType returns these values and onCreateViewHolder picks the layout by them; any
     * value other than VIEW_ITEM gets the progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROGRESS = 0;
    /**
     * Rows left below the last visible one when the next page is asked for.
     */
    private final int visibleThreshold = 2;

    private ArrayList<BeanVueloDet> lstVuelos;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts false and is set true just before onLoadMore; only setLoaded clears it, so without
     * that call no further page is ever requested.
     */
    private boolean loading;

    public AdapterVuelos(ArrayList<BeanVueloDet> lstVuelos, RecyclerView recyclerView) {
        this.lstVuelos = lstVuelos;

        // With any other layout manager, or none, no scroll listener is added and onLoadMore is
        // never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int totalItemCount = linearLayoutManager.getItemCount();
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 items and last visible position 18, 20 <= 18 + 2 holds and
                    // the next page is requested; at position 17, 20 <= 19 fails.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // With no listener set the flag stays false, so every later scroll checks
                        // again.
                        if (onLoadMoreListener != null) {
                            loading = true;
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return lstVuelos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the loading placeholder; every other entry is a flight.
        return lstVuelos.get(position) != null ? VIEW_ITEM : VIEW_PROGRESS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so a null entry never reaches the bean branch.
        if (holder instanceof RowViewHolder) {
            RowViewHolder item = (RowViewHolder) holder;
            BeanVueloDet bean = lstVuelos.get(position);
            item.ivu_vuelo.setText(bean.getVuelo());
            item.ivu_destino.setText(bean.getDestino());
            item.ivu_fecha.setText(bean.getFecha());
            item.bean = bean;
        } else {
            ((ProgressViewHolder) holder).ivu_progress.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vuelos, parent, false);
            return new RowViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vuelos_loading, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {
        public TextView ivu_vuelo;
        public TextView ivu_destino;
        public TextView ivu_fecha;
        public BeanVueloDet bean;

        /**
         * Flight rows get no click listener; the stored bean is not read inside this class.
         */
        public RowViewHolder(View view) {
            super(view);
            ivu_vuelo = (TextView) view.findViewById(R.id.ivu_vuelo);
            ivu_destino = (TextView) view.findViewById(R.id.ivu_destino);
            ivu_fecha = (TextView) view.findViewById(R.id.ivu_fecha);
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar ivu_progress;

        public ProgressViewHolder(View view) {
            super(view);
            ivu_progress = (ProgressBar) view.findViewById(R.id.ivu_progress);
        }
    }
}
