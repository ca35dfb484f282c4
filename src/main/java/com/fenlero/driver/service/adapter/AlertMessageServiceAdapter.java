/*
 * A RecyclerView adapter over a caller-supplied list of BeanPreviewNotification, holding the
 * Context it inflates with. The list is kept by reference, so the item count always follows the
 * caller's list at the moment RecyclerView asks.
 */
package com.fenlero.driver.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanPreviewNotification;

import java.util.List;

public class AlertMessageServiceAdapter extends RecyclerView.Adapter<AlertMessageServiceAdapter.ViewHolder> {

    /**
     * Assigned in the constructor from the caller's list, not copied, so a null list makes
     * getItemCount fail.
     */
    private List<BeanPreviewNotification> ioLstNotifications = null;
    private Context ioContext;

    /**
     * Holder whose whole item view is a single TextView, exposed through mTextView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }

    public AlertMessageServiceAdapter(Context poContext, List<BeanPreviewNotification> pLstNotifications) {
        ioLstNotifications = pLstNotifications;
        ioContext = poContext;
    }

    @Override
    public int getItemCount() {
        return ioLstNotifications.size();
    }

    @Override
    public void onBindViewHolder(AlertMessageServiceAdapter.ViewHolder holder, int position) {
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater.from(ioContext).inflate(R.layout.activity_alert_mensaje_service_item, null);
        return null;
    }
}
