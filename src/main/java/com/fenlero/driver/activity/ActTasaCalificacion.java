/*
 * Parses the rating report passed in the intent and fills the star text, rating bar,
 * rated-services percentage and optional result line. When there is no report, it shows a no-data
 * state instead.
 */
package com.fenlero.driver.activity;

import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanReporteCalificacion;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;

/**
 * Reporte de calificaciones del conductor que envia ActPerfilConductor en el extra "reporte"
 * (JSON de BeanReporteCalificacion; "null" si el reporte aun no llego).
 */
public class ActTasaCalificacion extends SDCompactActivity {

    @SDBindView(R.id.atc_txvEstrellas)
    TextView txvEstrellas;

    @SDBindView(R.id.atc_rtbEstrellas)
    RatingBar rtbEstrellas;

    @SDBindView(R.id.atc_txvPorcentaje)
    TextView txvPorcentaje;

    @SDBindView(R.id.atc_txvResultado)
    TextView txvResultado;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_tasa_calificacion);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.atc_toolbar, true);

        subMostrarReporte(getIntent().getStringExtra("reporte"));
    }

    private void subMostrarReporte(String psReporte) {
        // Stays null when the extra is missing, when parsing throws or when the mapper returns
        // null; all three cases lead to the no-data state below.
        BeanReporteCalificacion loReporte = null;
        try {
            if (psReporte != null) {
                loReporte = BeanMapper.fromJson(psReporte, BeanReporteCalificacion.class);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subMostrarReporte>: " + e.getMessage());
        }

        if (loReporte == null) {
            txvEstrellas.setText(getString(R.string.mp_perfil_conductor_sin_datos));
            // With no data the bar and percentage are empty and the result line is hidden, with
            // the no-data text in place of the star count.
            rtbEstrellas.setRating(0);
            txvPorcentaje.setText("");
            txvResultado.setVisibility(View.GONE);
            return;
        }

        txvEstrellas.setText(String.valueOf(loReporte.getEstrellas()));
        rtbEstrellas.setRating((float) loReporte.getEstrellas());
        // The value is concatenated unformatted between the fixed label and the percent sign.
        txvPorcentaje.setText("Servicios calificados: " + loReporte.getPorcentajeCalificados() + "%");
        String lsResultado = loReporte.getResultado();
        // A null or empty result hides the line instead of leaving a blank row.
        if (lsResultado == null || lsResultado.isEmpty()) {
            txvResultado.setVisibility(View.GONE);
        } else {
            txvResultado.setText(lsResultado);
            txvResultado.setVisibility(View.VISIBLE);
        }
    }
}
