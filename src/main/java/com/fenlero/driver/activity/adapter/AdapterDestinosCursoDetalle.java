/*
 * Binds a list of BeanDestino entries to RecyclerView rows, one row per destination, showing a
 * letter index, the address, an instruction and a reference. The row layout is chosen by
 * Client.isNirex. The passenger, call icon, "Destino N" label and highlight marker are looked up
 * and filled only when Client.isTaxiDirecto is true. Tapping the call icon or the reference text
 * sends a string through numberPhone to the OnItemSelectedListener, then rebinds every row. The
 * host sets the listener and id_destino through their setters, and id_destino decides which row's
 * marker gets the highlight colour.
 */
package com.fenlero.driver.activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import java.util.List;

public class AdapterDestinosCursoDetalle extends RecyclerView.Adapter {

    //LIST
    private List<BeanServicioOferta> beanServicioOfertas;
    /**
     * The constructor stores the caller's list as is, so getItemCount, onBindViewHolder and the
     * click handlers all read that same list object.
     */
    private List<BeanDestino> beanDestino;
    //VIEW
    private Context context;
    //EXTRAS
    private  int id_destino;
    /**
     * Both click handlers call this directly, so setOnItemSelectedListener must be called before
     * any row can be tapped.
     */
    private OnItemSelectedListener onItemSelectedListener;
    //VAR
    public int selected_item = 0;

    public AdapterDestinosCursoDetalle(List<BeanDestino> beanDestino, Context context) {

        this.beanDestino = beanDestino;
        this.context = context;
        setOnItemSelectedListener(onItemSelectedListener);
    }

    @Override
    public int getItemCount() {
        return beanDestino.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        RowViewHolder item = (RowViewHolder) holder;
        BeanDestino beanDestino = this.beanDestino.get( i );
        // setDefaults runs before any getter is read. The trim() calls below would throw on null,
        // so getInstruccion and getReferencia must return non-null after this call.
        beanDestino.setDefaults();

        // Position 0 gets "B.", 1 gets "C.", and so on up to 6, which gets "H.". Any later
        // position gets an empty string.
        item.item_txtIndice.setText(indiceItem(i));

        if (Client.isTaxiDirecto(context)){
            // The label counts from 1, so position 0 shows "Destino 1". It is written only when
            // the list holds more than one destination.
            if (this.beanDestino.size() > 1) {
                String strNumberDestino = "Destino " + (i+1);
                item.number_destino.setText(strNumberDestino);
            }

            String strname = beanDestino.getPasajero();
            String strphone = beanDestino.getNumeroContacto();
            if ( strname == null || strname.isEmpty()) {
                item.item_pasajero.setText("");
            } else {
                item.item_pasajero.setText( beanDestino.getPasajero() );
            }

            if ((strphone != null) && !strphone.isEmpty() ){
                item.item_call.setVisibility(View.VISIBLE);
            }else{
                item.item_call.setVisibility(View.GONE);
            }

            // The row whose destination id equals id_destino gets the primary colour. Every other
            // row gets a fresh drawable built from the background captured when its holder was
            // created. This puts a recycled, previously highlighted holder back to its original
            // look. newDrawable gives each row its own drawable instance.
            if (id_destino == beanDestino.getIdDestino()){
                item.punto_destino.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                item.punto_destino.setBackground(item.punto_fondo != null ? item.punto_fondo.newDrawable() : null);
            }

        }
        item.item_txtDestino.setText(  beanDestino.getDirDestino() );

        if(beanDestino.getInstruccion().trim().equals("")) {
            item.item_txtDestinoInstrucion.setVisibility(View.GONE);
        } else {
            item.item_txtDestinoInstrucion.setVisibility(View.VISIBLE);
            item.item_txtDestinoInstrucion.setText( beanDestino.getInstruccion() );
        }

        if (beanDestino.getReferencia().trim().equals("")) {
            item.item_txtReferenciaDestino.setVisibility(View.GONE);
        } else {
            item.item_txtReferenciaDestino.setVisibility(View.VISIBLE);
            item.item_txtReferenciaDestino.setText( beanDestino.getReferencia() );
        }
        // Only positions 0 to 6 are shown, the same range for which indiceItem produces a letter.
        // Rows after that are hidden.
        if( i > 6 ){
            item.item_destino.setVisibility( View.GONE );
        }else{
            item.item_destino.setVisibility( View.VISIBLE );
        }

        item.bean = beanDestino;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // Nirex clients get the detalle layout and all other clients get the general one. Both
        // layouts must contain every id looked up in RowViewHolder.
        if (Client.isNirex(context)){
            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate(R.layout.item_destinos_curso_detalle, viewGroup, false);
        }else{
            view = LayoutInflater.from( viewGroup.getContext() )
                    .inflate(R.layout.item_destinos_curso_general, viewGroup, false);
        }

        RowViewHolder mh = new RowViewHolder(view);

        return mh;
    }

    private class RowViewHolder extends RecyclerView.ViewHolder{
        public AppCompatTextView item_txtIndice;
        public AppCompatTextView item_txtDestino;
        public AppCompatTextView item_txtReferenciaDestino;
        public AppCompatTextView item_txtDestinoInstrucion;
        public AppCompatTextView item_pasajero;
        public AppCompatTextView number_destino;
        public ImageView item_call;
        public View punto_destino;
        private Drawable.ConstantState punto_fondo;
        public LinearLayout item_destino;
        public BeanDestino bean;

        public RowViewHolder(View view) {
            super( view );

            item_txtIndice = (AppCompatTextView) view.findViewById( R.id.item_destino_txt_indice );
            item_txtDestino =  (AppCompatTextView) view.findViewById( R.id.item_destino_txv_dir_origen );
            item_txtReferenciaDestino = (AppCompatTextView) view.findViewById( R.id.item_destino_ref_destino );
            item_txtDestinoInstrucion = (AppCompatTextView) view.findViewById( R.id.item_destino_instruccion );
            item_destino = (LinearLayout) view.findViewById( R.id.item_body_destino );
            // These views are looked up only for taxi-directo clients and stay null otherwise.
            // onBindViewHolder touches them only under the same check.
            if (Client.isTaxiDirecto(context)){
                item_pasajero = (AppCompatTextView) view.findViewById( R.id.item_destino_pasajero );
                item_call = (ImageView) view.findViewById( R.id.item_destino_call_pasajero );
                number_destino = (AppCompatTextView) view.findViewById( R.id.txv_number_destino );
                punto_destino = (View) view.findViewById( R.id.item_destino_punto );
                // The marker's original background is saved as a ConstantState so binding can
                // restore it after a highlight. If the view has no background, null is saved.
                Drawable fondo = punto_destino.getBackground();
                punto_fondo = fondo != null ? fondo.getConstantState() : null;
                item_call.setOnClickListener(new View.OnClickListener()  {
                    @Override
                    public void onClick(View view) {

                        // The position is read when the tap happens, not captured at bind time.
                        // The phone number comes from the list entry, not from any text shown in
                        // the row.
                        selected_item = getAdapterPosition();
                        BeanDestino destino = AdapterDestinosCursoDetalle.this.beanDestino.get(selected_item);
                        String ph = destino.getNumeroContacto();
                        String phone_formato = numberPhone(ph);
                        onItemSelectedListener.onItemSelected(phone_formato);
                        notifyDataSetChanged();
                    }
                });
            }

            item_txtReferenciaDestino.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selected_item = getAdapterPosition();
                    // Unlike the call icon, this handler passes the reference text currently
                    // displayed through numberPhone.
                    String ref = item_txtReferenciaDestino.getText().toString();
                    String phone_formato = numberPhone(ref);
                    onItemSelectedListener.onItemSelected(phone_formato);
                    notifyDataSetChanged();
                }
            });

        }

    }
    public int getSelected_item() {
        return selected_item;
    }

    public void setSelected_item(int selected_item) {
        this.selected_item = selected_item;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String phone);
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListenerCel) {
        this.onItemSelectedListener = onItemSelectedListenerCel;
    }

    /**
     * Runs the input through Util.stripNonDigits. If anything throws, the error is logged and the
     * input is returned unchanged. A null input therefore comes back as null, because toString()
     * on it throws before stripping.
     */
    public String numberPhone(String number_phone){

        String numberPhone = number_phone;
        try{
            numberPhone = Util.stripNonDigits(number_phone.toString());
        }catch(Exception e){
            Log.e(getClass().getSimpleName(), "ERROR <numberPhone>: " + e.getMessage());
        }

        return numberPhone;
    }

    public int getId_destino() {
        return id_destino;
    }

    public void setId_destino(int id_destino) {
        this.id_destino = id_destino;
    }

    /**
     * Only positions 0 to 6 match a case. Every other value falls through the switch and returns
     * "".
     */
    private String indiceItem(int i){
        String index = "";

        switch (i){
            case 0:{
                index = "B.";
            }break;
            case 1:{
                index = "C.";
            }break;
            case 2:{
                index = "D.";
            }break;
            case 3:{
                index = "E.";
            }break;
            case 4:{
                index = "F.";
            }break;
            case 5:{
                index = "G.";
            }break;

            case 6:{
                index = "H.";
            }break;
        }

        return index;
    }
}
