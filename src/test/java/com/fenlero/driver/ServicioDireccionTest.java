package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static com.fenlero.driver.ServicioCursoTest.claseDe;
import static com.fenlero.driver.ServicioCursoTest.local;
import static com.fenlero.driver.Entorno.porTexto;
import static com.fenlero.driver.ServicioCursoTest.pulsar;
import static com.fenlero.driver.ServicioCursoTest.s;
import static com.fenlero.driver.ServicioCursoTest.textosDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import com.fenlero.driver.activity.ActBuscarDireccion;
import com.fenlero.driver.activity.ActFragServicioCurso;
import com.fenlero.driver.activity.ActResumenServicio;

/** The real destination searched by name (places path of the stand-in) or by the map's centre. */
@RunWith(CorredorApp.class)
public class ServicioDireccionTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * Only more than two letters, after a pause of a second, search; a search with no places keeps the list
     * shown. The place picked and confirmed returns as "destinoFinal", and the trip screen takes it as the real
     * destination and arrives there (14).
     */
    @Test
    public void buscarYElegirDestinoReal() throws Exception {
        ActFragServicioCurso viaje = ServicioCursoTest.abrirServicio(SERVICIO, null);
        ServicioCursoTest.iniciarViaje(viaje);
        Intent pedido = new Intent(viaje, ActBuscarDireccion.class).putExtra("idServicio", SERVICIO);
        ActBuscarDireccion a = Entorno.abrir(ActBuscarDireccion.class, pedido);
        EditText lugar = a.findViewById(R.id.act_conf_dir_EdtConfirmarOrigen);
        RecyclerView lista = a.findViewById(R.id.place_listPlaces);

        lugar.setText("Pa");
        Entorno.esperar(() -> false, 100, 1500);
        assertNull(lista.getAdapter());
        lugar.setText("parque");
        assertTrue(Entorno.esperar(() -> lista.getAdapter() != null, 100, 8000));
        assertEquals(2, lista.getAdapter().getItemCount());
        lugar.setText("zzzz");
        Entorno.esperar(() -> false, 100, 2000);
        assertEquals(2, lista.getAdapter().getItemCount());

        Entorno.esperar(() -> false, 10, 50);
        ServicioContactoTest.tocar(porTexto(a.getWindow().getDecorView(), "Parque Kennedy"));
        assertTrue(textosDialogo().contains("¿Está seguro que Parque Kennedy es el lugar correcto?"));
        pulsar(s(R.string.dialog_aceptar));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent elegido = shadowOf(a).getResultIntent();

        shadowOf(viaje).callOnActivityResult(4, Activity.RESULT_OK, elegido);
        assertTrue(ServicioCursoTest.esperarEstado(14));
        assertEquals(14, ServicioCursoTest.estadoServidor(SERVICIO));
        assertEquals(-12.1211, local().getDestinoLatitud(), 1e-9);
        assertEquals(-77.0297, local().getDestinoLongitud(), 1e-9);
        assertEquals("Parque Kennedy", local().getDirDestino());
        assertEquals(ActResumenServicio.class.getName(), claseDe(ServicioCursoTest.siguientePantalla()));
    }

    /**
     * Where a finger leaves the map, its centre is described by the phone's geocoder (the street and number);
     * where it knows no address, by the server's zone service (api/zona/RecuperarDescripcion). Confirming asks
     * about the address shown.
     */
    @Test
    public void direccionDelCentroDelMapa() throws Exception {
        ServicioCursoTest.activar();
        ActBuscarDireccion a = Entorno.abrir(ActBuscarDireccion.class, null);
        SombraMapa mapa = Shadow.extract(ReflectionHelpers.getField(a, "mMap"));
        TextView direccion = a.findViewById(R.id.act_conf_dir_txvConfirmarOrigen);
        mapa.arrastrar(new LatLng(-12.1212, -77.0298));
        assertTrue(Entorno.esperar(() -> "Av. Diagonal 380".equals(direccion.getText().toString()), 50, 8000));
        mapa.arrastrar(new LatLng(-12.086, -77.054));
        assertTrue(Entorno.esperar(() -> "San Isidro".equals(direccion.getText().toString()), 50, 8000));
        a.findViewById(R.id.act_conf_dir_btnConfirmar).performClick();
        assertTrue(textosDialogo().contains("¿Está seguro que San Isidro es el lugar correcto?"));
    }
}
