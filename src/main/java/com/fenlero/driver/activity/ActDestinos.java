package com.fenlero.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterDestinosCursoDetalle;
import com.fenlero.driver.bean.BeanDestino;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.util.UtilClient;

import java.util.ArrayList;
import java.util.List;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Destinos guardados del servicio que llega en InformacionServicioId, con la misma lista que el
 * servicio en curso; tocar el telefono de un destino lo llama.
 */
public class ActDestinos extends SDCompactActivity {

    @SDBindView(R.id.ad_rcvDestinos)
    RecyclerView rcvDestinos;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_destinos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ad_toolbar, true);

        subCargarDestinos(getIntent().getIntExtra(Configuracion.INFORMACION_SERVICIO_ID, 0));
    }

    private void subCargarDestinos(int piIdServicio) {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            List<BeanDestino> lstDestinos = daoMaestros.fnObtenerDestinos(piIdServicio);
            if (lstDestinos == null) {
                lstDestinos = new ArrayList<>();
            }
            if (lstDestinos.isEmpty()) {
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_message_custom_no_datos_servicio));
            }

            rcvDestinos.setLayoutManager(new LinearLayoutManager(this));
            AdapterDestinosCursoDetalle adapterDestino = new AdapterDestinosCursoDetalle(lstDestinos, this);
            // El destino actual del servicio guardado se distingue de los demas
            BeanServicioOferta loServicio = daoMaestros.fnAllServicio_ex1();
            if (loServicio != null && loServicio.getIdServicio() == piIdServicio) {
                adapterDestino.setId_destino(loServicio.getIdDestino());
            }
            adapterDestino.setOnItemSelectedListener(new AdapterDestinosCursoDetalle.OnItemSelectedListener() {
                @Override
                public void onItemSelected(String phone) {
                    subLlamar(phone);
                }
            });
            rcvDestinos.setAdapter(adapterDestino);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subCargarDestinos>: " + ex.getMessage());
        }
    }

    /**
     * Llama directamente; sin quien atienda ACTION_CALL (o sin permiso) abre el marcador.
     */
    private void subLlamar(String psTelefono) {
        Uri loTelefono = Uri.parse("tel:" + psTelefono);
        try {
            startActivity(new Intent(Intent.ACTION_CALL, loTelefono));
        } catch (ActivityNotFoundException | SecurityException ex1) {
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, loTelefono));
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subLlamar>: " + e.getMessage());
                SDToast.showToastCustom(this, getString(R.string.mp_servicio_curso_not_get_number));
            }
        }
    }
}
