/*
 * Shows the detail of one past service, read as JSON from the launching intent's "beanServicio"
 * extra, and offers actions on it. subSetControles loads the layout, then getExtrax fills
 * itemSelectedHistServDet, then setData writes the title, addresses, total and date into the bound
 * views. Everything afterwards reads that field, so this order matters. The toll and voucher photo
 * buttons open ActFotoVale with the service id and a photo process. The five report cards open
 * ActReportarIncidenciaDetalle with a category label chosen by which card was tapped.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanHistorialServicioDet;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.Utilitario;

public class ActDetalleServicio extends SDCompactActivity implements View.OnClickListener {

    /**
     * Service record decoded in getExtrax; setData, the voucher check and every click handler
     * dereference it, so it must be set before any of them run.
     */
    BeanHistorialServicioDet itemSelectedHistServDet;

    @SDBindView(R.id.dhs_viewFotoPeaje)
    View dhs_viewFotoPeaje;

    @SDBindView(R.id.dhs_viewFotoVale)
    View dhs_viewFotoVale;

    @SDBindView(R.id.cv_incidencia_ruta)
    CardView cv_indiencia_ruta;

    @SDBindView(R.id.cv_reporte_emergencias)
    CardView cv_reporte_emergencias;

    @SDBindView(R.id.cv_reporte_desplazamiento)
    CardView cv_reporte_desplazamiento;

    @SDBindView(R.id.cv_error_tarifa)
    CardView cv_error_tarifa;

    @SDBindView(R.id.cv_reporte_otros)
    CardView cv_reporte_otros;

    @SDBindView(R.id.dlg_hist_serv_dir_o)
    TextView lytDServicioTxvDirOrigen;

    @SDBindView(R.id.dlg_hist_serv_dir_d)
    TextView lytDServicioTxvDirDestino;

    @SDBindView(R.id.dlg_hist_serv_totals)
    TextView dlgDServicioTxvTotalServicio;

    @SDBindView(R.id.dlg_hist_serv_title)
    TextView dlgDServicioTxvTitleServicio;

    @SDBindView(R.id.dlg_hist_serv_fserv)
    TextView dlgDServicioTxvFechaServicio;
    /**
     * Category label of the last tapped report card; it is kept between clicks and sent as the
     * "idCategoria" extra.
     */
    private String categoriaReporte;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_detalle_servicio);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.dtll_servicio_toolbar, true);
        // Must run before setData and before the voucher check below, because both read
        // itemSelectedHistServDet.
        getExtrax();
        setData();

        if(!Parameters.ocultarBotonTomarFotoPeaje(context)) {
            dhs_viewFotoPeaje.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fnGoToFotoPeaje();
                }
            });
        }else {
            dhs_viewFotoPeaje.setVisibility(View.GONE);
        }

        if(!Parameters.ocultarBotonTomarFotoVale(context)) {

            // Even when the parameter allows the voucher button, it is hidden for payment type 2;
            // any other payment type shows it.
            if(itemSelectedHistServDet.getIdTipoPago() == 2){
                dhs_viewFotoVale.setVisibility(View.GONE);
            }else{
                dhs_viewFotoVale.setVisibility(View.VISIBLE);
            }


        }else {
            dhs_viewFotoVale.setVisibility(View.GONE);
        }

        // The listener is attached whether or not the view is visible; a GONE view receives no
        // taps.
        dhs_viewFotoVale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fnGoToFotoVale();
            }
        });

        // All five cards share this activity's onClick, which tells them apart by reference
        // identity.
        cv_indiencia_ruta.setOnClickListener(this);
        cv_error_tarifa.setOnClickListener(this);
        cv_reporte_desplazamiento.setOnClickListener(this);
        cv_reporte_emergencias.setOnClickListener(this);
        cv_reporte_otros.setOnClickListener(this);
    }

    public void getExtrax() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemSelectedHistServDet = BeanMapper.fromJson(extras.getString("beanServicio"), BeanHistorialServicioDet.class);

        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this, ActReportarIncidenciaDetalle.class);

        if(view == cv_error_tarifa){
            categoriaReporte = "Error en la tarifa";
        }else if(view == cv_indiencia_ruta){
            categoriaReporte = "Incidencia en ruta";
        }else if(view == cv_reporte_desplazamiento){
            categoriaReporte = "Desplazamiento";
        }else if(view == cv_reporte_emergencias){
            categoriaReporte = "Emergencia";
        }else if(view == cv_reporte_otros){
            categoriaReporte = "Otros";
        }
        // Example: tapping cv_error_tarifa sends idCategoria "Error en la tarifa" together with
        // the record's service id.
        intent.putExtra("idCategoria", categoriaReporte);
        intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
        startActivity(intent);
    }

    //Se completan los campos del activity con los datos del historial del servicio enviado
    public void setData() {
        setTitleData();
        //Detalle
        lytDServicioTxvDirOrigen.setText(String.valueOf(itemSelectedHistServDet.getDirOrigen()));
        lytDServicioTxvDirDestino.setText(String.valueOf(itemSelectedHistServDet.getDirDestino()));
        // Currency symbol from the record, or the ms_type_money string when it is empty, followed
        // by the total formatted to 2 decimals.
        dlgDServicioTxvTotalServicio.setText(getMoney(itemSelectedHistServDet.getCurrencySymbol()).concat(Utilitario.fnFormatDecimal(itemSelectedHistServDet.getTotal(), 2)));

        try {
            // Expects a "date time" value separated by a space and rebuilds it as the first five
            // characters of the time, then the date; for example "<date> 14:30:00" becomes "14:30
            // <date>".
            String justFecha[] = String.valueOf(itemSelectedHistServDet.getDtfecha()).split(" ");
            String fecha = justFecha[1].substring(0, 5) + " " + justFecha[0];
            Log.i(this.getClass().getSimpleName(), "INFO AL CONVERTIR LA FECHA :" + fecha);
            dlgDServicioTxvFechaServicio.setText(fecha);
        } catch (Exception e) {

            // Any failure, such as no space or a time shorter than five characters, falls back to
            // showing the raw value.
            Log.e(this.getClass().getSimpleName(), "ERROR AL CONVERTIR LA FECHA :" + e.getMessage());
            dlgDServicioTxvFechaServicio.setText(itemSelectedHistServDet.getDtfecha());
        }
    }

    /**
     * Returns the given symbol unless it is empty; in that case it returns the app's default money
     * string.
     */
    private String getMoney(String money) {

        if (!money.isEmpty()) {
            return money;
        } else {
            return getString(R.string.ms_type_money);
        }
    }

    private void setTitleData() {

        String intextoTitle = String.valueOf(String.valueOf(itemSelectedHistServDet.getTipoServicio()));
        String intiditem = String.valueOf(itemSelectedHistServDet.getIdServicio());

        // Title reads, for example, "Servicio en X N° 123", using the service type and the service
        // id.
        dlgDServicioTxvTitleServicio.setText("Servicio en " + intextoTitle + " N° " + intiditem);

    }

    /**
     * Toll photo is opened with validation off, so ActFotoVale keeps its cancel button whatever
     * the mandatory-photo parameters say.
     */
    private void fnGoToFotoPeaje() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_PEAJE);
        intent.putExtra("EXTRA_PROCESS_FOTO_USAR_VALIDACION", false);
        startActivityForResult(intent, 1);

    }

    /**
     * The validation extra is not sent here; ActFotoVale reads it with Bundle.getBoolean, which
     * then yields false.
     */
    private void fnGoToFotoVale() {
        Intent intent = new Intent(this, ActFotoVale.class);
        intent.putExtra("idServicio", itemSelectedHistServDet.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_VALE);
        startActivityForResult(intent, 1);
    }

    /**
     * Results from both photo screens (request code 1) are only handed to the superclass; nothing
     * on this screen is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
