/*
 * Renders each BeanMensajePush into its own row, where a LinearLayoutAlertMessageServiceIndriver
 * inside a NestedScrollView holds the message. onCreateViewHolder inflates a row and records its
 * holder, and onBindViewHolder pushes the message into that row's layout and remembers which
 * message the holder shows. deleteNotification uses those records to send a removal to the layout
 * that displays the given message. Deleting therefore only reaches a row that has been created and
 * bound at least once.
 */
package com.fenlero.driver.service.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.service.widget.LinearLayoutAlertMessageServiceIndriver;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.bean.BeanMapper;

public class AlertMessageServiceIndriverAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list reference, so the adapter reads the caller's list
     * directly and its size drives getItemCount.
     */
    private List<BeanMensajePush> ioLstNotifications = new ArrayList<>();
    private Context ioContext;
    private LinearLayoutAlertMessageServiceIndriver lyNotificationItem;
    /**
     * Every holder ever created is appended here and none is removed. Recycled holders stay in the
     * list with whatever message they were last bound to.
     */
    private List<RowViewHolder> ioLstRowViewHolders = new ArrayList<>();

    public AlertMessageServiceIndriverAdapter(Context poContext, List<BeanMensajePush> poLstNotifications) {
        ioContext = poContext;
        ioLstNotifications = poLstNotifications;
    }


    @Override
    public int getItemCount() {
        return ioLstNotifications.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(ioContext).inflate(R.layout.item_alert_message_service_indriver, parent, false);
        RowViewHolder rowViewHolder = new RowViewHolder(itemView);
        ioLstRowViewHolders.add(rowViewHolder);
        return rowViewHolder;
    }

    /**
     * Scans the recorded holders with equals and stops at the first holder whose current message
     * matches, then asks that holder's layout to delete the message. Because holders are recycled,
     * a match means the message is bound to that holder right now, not just at some earlier time.
     */
    public void deleteNotification(BeanMensajePush beanMensajePush){
        Log.e(getClass().getSimpleName(), "deleteNotification:   "+BeanMapper.toJson(beanMensajePush));
        LinearLayoutAlertMessageServiceIndriver oLayout = lyNotificationItem;
        for (RowViewHolder oHolder : ioLstRowViewHolders) {
            if (oHolder.beanMensajePush != null && oHolder.beanMensajePush.equals(beanMensajePush)) {
                oLayout = oHolder.lyNotification;
                break;
            }
        }
        oLayout.deleteNotification(beanMensajePush);
    }

    public LinearLayoutAlertMessageServiceIndriver getLyNotificationItem() {
        return lyNotificationItem;
    }

    public void setLyNotificationItem(LinearLayoutAlertMessageServiceIndriver lyNotificationItem) {
        this.lyNotificationItem = lyNotificationItem;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder poViewHolder, int i) {
        final RowViewHolder oRowViewHolder = (RowViewHolder) poViewHolder;
        // The list is indexed by RecyclerView's position, so the list must still hold that
        // position when binding happens.
        final BeanMensajePush item = ioLstNotifications.get(i);
        item.setDefaults();
        // The row's layout receives the message before the holder records it, so
        // deleteNotification only finds holders whose layout has already had the message added.
        oRowViewHolder.lyNotification.add(item);
        oRowViewHolder.beanMensajePush = item;
        // After binding, this field points at the layout of the most recently bound row.
        // deleteNotification falls back to that row when no bound row holds the notification.
        this.setLyNotificationItem(oRowViewHolder.lyNotification);
        // Width MATCH_PARENT and height WRAP_CONTENT let the scroll area fill the row across and
        // grow only as tall as its content.
        oRowViewHolder.scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Ties one inflated row to its layout, its scroll view and the message it was last bound to.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {

        public LinearLayoutAlertMessageServiceIndriver lyNotification;
        public BeanMensajePush beanMensajePush;
        public NestedScrollView scrollView;

        public RowViewHolder(View view) {
            super(view);

            lyNotification = (LinearLayoutAlertMessageServiceIndriver) view.findViewById(R.id.indriver_alert_message_nt_lty_notification_contenedor);
            scrollView = view.findViewById(R.id.indriver_alert_message_nt_scroll);
        }
    }

}
