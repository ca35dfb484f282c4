/*
 * Backs a RecyclerView list in which each row shows a description and an editable amount, with add
 * and remove buttons that move that row's amount by 0.50. Each bind writes the row's text and
 * recomputes the running total from every item in the list. Button presses then adjust the row
 * amount and the adapter-wide total by 0.50 and write both back into the row's bean. getMontoTotal
 * exposes the formatted total, and swap refills the list in place and rebinds.
 */
package com.fenlero.driver.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanPeaje;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.util.Utilitario;

public class AdapterPeaje extends RecyclerView.Adapter {


    public int selected_item = 0;
    private List<BeanPeaje> beanPeajeList;
    /**
     * Set to the sum of all rows' amounts on each bind, then moves by 0.50 on every button press.
     */
    private double montoTotal;
    /**
     * Formatted total returned by getMontoTotal, kept with montoTotal.
     */
    private String montoTotalString;
    private boolean onBind;
    public OnItemSelectedListener onItemSelectedListener;
    private SDCompactActivity context;

    /**
     * The list is stored by reference rather than copied, so swap clears and refills the same
     * object the caller passed in.
     */
    public AdapterPeaje(List<BeanPeaje> beanPeajeList, SDCompactActivity context) {
        this.beanPeajeList = beanPeajeList;
        this.onItemSelectedListener = onItemSelectedListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return beanPeajeList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RowViewHolder rowViewHolder = (RowViewHolder) holder;
        final BeanPeaje peaje = beanPeajeList.get(position);

        onBind = true;
        rowViewHolder.item_pej_nombrePeaje.setText(peaje.getDescripcion());
        // The same formatting call is used for row amounts and for the total, so both show the
        // same number of decimals.
        rowViewHolder.item_pej_edtMontoPeaje.setText(Utilitario.fnFormatDecimal(peaje.getMonto(), 2));

         // Rebinding drops the 0.50 adjustments made to the total since the last bind and starts
         // again from the beans' current amounts.
         montoTotal = sumarMontos();
        montoTotalString = Utilitario.fnFormatDecimal(montoTotal, 2);

        // The click listeners are created once per holder, so they act on whatever bean is stored
        // here, meaning the row this holder shows at the moment.
        rowViewHolder.bean = peaje;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.item_peaje, parent, false);

        return new RowViewHolder(itemView);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {

        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {

        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setSelectedItem(int selectedItem) {

        this.selected_item = selectedItem;
    }

    public String getMontoTotal() {
        return montoTotalString;
    }

    /**
     * Returns 0 for an empty list.
     */
    private double sumarMontos() {
        double suma = 0;
        for (BeanPeaje item : beanPeajeList) {
            suma = suma + item.getMonto();
        }
        return suma;
    }

    /**
     * The list is cleared before data is added, so passing the adapter's own list leaves it empty.
     * notifyDataSetChanged rebinds the visible rows, which also recomputes the total.
     */
    public void swap(ArrayList<BeanPeaje> data) {
        beanPeajeList.clear();
        beanPeajeList.addAll(data);
        notifyDataSetChanged();
    }


    private class RowViewHolder extends RecyclerView.ViewHolder {

        public TextView item_pej_nombrePeaje;
        public LinearLayout item_pej_btnAddPeaje;
        public LinearLayout item_pej_btnDeletePeaje;
        public EditText item_pej_edtMontoPeaje;
        public BeanPeaje bean;

        public RowViewHolder(View itemView) {
            super(itemView);

            item_pej_nombrePeaje = itemView.findViewById(R.id.item_pej_nombrePeaje);
            item_pej_btnDeletePeaje = itemView.findViewById(R.id.item_pej_btnDeletePeaje);
            item_pej_edtMontoPeaje = itemView.findViewById(R.id.item_pej_edtMontoPeaje);
            item_pej_btnAddPeaje = itemView.findViewById(R.id.item_pej_btnAddPeaje);

            item_pej_btnAddPeaje.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The base value is read from the EditText, not from the bean, so an amount
                    // the user typed is used. Empty text counts as 0, and text that
                    // Double.parseDouble cannot read throws before any state changes.
                    String valor = item_pej_edtMontoPeaje.getText().toString();
                    if (valor.equals("")) {
                        valor = "0";
                    }

                    // For example, "12.00" becomes 12.5 here, while the total moves by a flat 0.50
                    // regardless of what was typed in the row.
                    double monto = Double.parseDouble(valor) + 0.50;

                    montoTotal = montoTotal + 0.50;
                    montoTotalString = Utilitario.fnFormatDecimal(montoTotal, 2);

                    item_pej_edtMontoPeaje.setText(Utilitario.fnFormatDecimal(monto, 2));
                    bean.setMonto(monto);
                    // The bean receives the total for the whole list, not a per-row value.
                    bean.setMontoTotal(montoTotal);

                }
            });
            item_pej_btnDeletePeaje.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String valor = item_pej_edtMontoPeaje.getText().toString();
                    if (valor.equals("")) {
                        valor = "0";
                    }

                    // A press that would take the amount below zero is ignored, so the row and the
                    // total stay as they are.
                    double monto = Double.parseDouble(valor) - 0.50;
                    if (monto < 0) {
                        return;
                    }

                    // For example, a row showing "1.00" becomes 0.50 and a total of 5.00 becomes
                    // 4.50. A row showing "0.30" would give -0.2 and be ignored above.
                    montoTotal = montoTotal - 0.50;
                    montoTotalString = Utilitario.fnFormatDecimal(montoTotal, 2);

                    item_pej_edtMontoPeaje.setText(Utilitario.fnFormatDecimal(monto, 2));
                    bean.setMonto(monto);
                    bean.setMontoTotal(montoTotal);

                }
            });
        }
    }
}
