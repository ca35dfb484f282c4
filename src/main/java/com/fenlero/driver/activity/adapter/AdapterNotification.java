/*
 * Renders stored notifications in a RecyclerView and uses each notification's type number directly
 * as its view type. Types 2 and 4 get the service card, 888 a header, 999 the empty-list row, and
 * any other number the default card. onBindViewHolder fills in the texts according to the holder
 * class and, inside the service and default cards, according to the type. The Ver button on
 * service and default cards sends that card's currently bound notification to the
 * OnItemSelectedListener. positionSelected is only stored and returned for callers.
 */
package com.fenlero.driver.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanNotificationSqllite;

import java.util.ArrayList;

public class AdapterNotification extends RecyclerView.Adapter {

    protected Activity activity;
    protected ArrayList<BeanNotificationSqllite> items;
    private int positionSelected;
    private final int VIEW_LIST = 0;
    private final int VIEW_HEADER = 1;
    private final int VIEW_EMPTY = 0;
    private final int VIEW_DEFAULT = 0;

    private OnItemSelectedListener OnItemSelectedListener;


    public AdapterNotification(Activity activity, ArrayList<BeanNotificationSqllite> items, OnItemSelectedListener OnItemSelectedListener) {
        this.activity = activity;
        this.items = items;
        this.OnItemSelectedListener = OnItemSelectedListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the type is returned unchanged, the switch in onCreateViewHolder must handle the
        // same numbers; for example, type 1 falls to the default card.
        return items.get(position).getTypeNotification();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BeanNotificationSqllite bean = items.get(position);
        if (holder instanceof HolderListHeader)
            ((HolderListHeader) holder).txvTitulo.setText(bean.getBodyNotification());
        else if (holder instanceof HolderListEmpty)
            ((HolderListEmpty) holder).txvTitulo.setText(bean.getBodyNotification());
        else if (holder instanceof HolderListService) {
            HolderListService holderListService = (HolderListService) holder;

            // Only types 2 and 4 create this holder, and holders are reused only within their view
            // type, so these two branches cover every item bound here: 2 is a new service with a
            // read button, and 4 is a cancelled service with a continue button.
            if (bean.getTypeNotification() == 2) {
                holderListService.txvTitulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_servicio));
                holderListService.btnVer.setText(activity.getResources().getString(R.string.mp_adapter_notification_leer));
            } else if (bean.getTypeNotification() == 4) {
                holderListService.txvTitulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_servicio_cancelado));
                holderListService.btnVer.setText(activity.getResources().getString(R.string.mp_adapter_notification_continuar));
            }

            holderListService.txvCuerpo.setText(String.valueOf(bean.getBodyNotification()));


            holderListService.imvIcon.setImageResource(R.drawable.vector_ic_local_taxi);
            // Stores the bound notification so the button's click handler reports the item
            // currently shown, not the one from an earlier bind.
            holderListService.bean = bean;


        } else if (holder instanceof HolderListDefault) {


            HolderListDefault holderListService = (HolderListDefault) holder;
            // Type 3 is an offer and type 1 a message, each with its own icon. Any other type
            // reaching the default card gets the generic notification title and icon.
            if (bean.getTypeNotification() == 3) {
                holderListService.txvTitulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_oferta));
                holderListService.imvIcon.setImageResource(R.drawable.vector_ic_local_taxi);
            } else if (bean.getTypeNotification() == 1) {
                holderListService.txvTitulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_mensaje));
                holderListService.imvIcon.setImageResource(R.drawable.vector_ic_mail);
            } else {
                holderListService.txvTitulo.setText(activity.getResources().getString(R.string.mp_adapter_notification_nuevo_notificacion));
                holderListService.imvIcon.setImageResource(R.drawable.ios_notification_24);
            }

            holderListService.txvCuerpo.setText(String.valueOf(bean.getBodyNotification()));
            holderListService.btnVer.setText(activity.getString(R.string.mp_adapters_notificacion_button_ver));
            holderListService.bean = bean;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Each case must match a type number returned by getItemViewType. Numbers not listed here
        // use the default card.
        switch (viewType) {
            case 999:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_no_items, parent, false);
                holder = new HolderListEmpty(view);
                break;
            case 2:
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_new_servicio, parent, false);
                holder = new HolderListService(view);
                break;
            case 888:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_header, parent, false);
                holder = new HolderListHeader(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notifications_new, parent, false);
                holder = new HolderListDefault(view);
                break;
        }
        return holder;

    }

    private class HolderListHeader extends RecyclerView.ViewHolder {
        public TextView txvTitulo;

        public HolderListHeader(View view) {
            super(view);
            txvTitulo = (TextView) view.findViewById(R.id.inh_txvTitulo);
        }
    }

    private class HolderListEmpty extends RecyclerView.ViewHolder {
        public TextView txvTitulo;

        public HolderListEmpty(View view) {
            super(view);
            txvTitulo = (TextView) view.findViewById(R.id.inni_txvTitulo);
        }
    }

    // cell ofertas, mensajes y notificaciones nuevas
    private class HolderListDefault extends RecyclerView.ViewHolder {
        public TextView txvTitulo;
        public TextView txvCuerpo;
        public ImageView imvIcon;
        public Button btnVer;
        public BeanNotificationSqllite bean;

        public HolderListDefault(View view) {
            super(view);
            imvIcon = (ImageView) view.findViewById(R.id.inn_imvIcon);
            txvTitulo = (TextView) view.findViewById(R.id.inn_txvTitulo);
            txvCuerpo = (TextView) view.findViewById(R.id.inn_txvCuerpo);
            btnVer = (Button) view.findViewById(R.id.inn_btnVer);
            btnVer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the notification set by the most recent bind of this holder.
                    OnItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }


    private class HolderListService extends RecyclerView.ViewHolder {
        public TextView txvTitulo;
        public TextView txvCuerpo;
        public ImageView imvIcon;
        public Button btnVer;
        public BeanNotificationSqllite bean;

        public HolderListService(View view) {
            super(view);
            imvIcon = (ImageView) view.findViewById(R.id.inns_imvIcon);
            txvTitulo = (TextView) view.findViewById(R.id.inns_txvTitulo);
            txvCuerpo = (TextView) view.findViewById(R.id.inns_txvCuerpo);
            btnVer = (Button) view.findViewById(R.id.inns_btnVer);
            btnVer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OnItemSelectedListener.onItemSelected(bean);
                }
            });
        }
    }


    /**
     * Returns the notification at the position, typed as Object, so callers must cast it.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Never changed inside the adapter; it is 0 until setPositionSelected is called.
     */
    public int getPositionSelected() {
        return positionSelected;
    }

    public void setPositionSelected(int positionSelected) {
        this.positionSelected = positionSelected;
    }
}
