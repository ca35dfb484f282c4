/*
 * Covers the route from the driver to the pickup and the launch of navigation apps from the trip
 * screen. One test calls HttpDirectionPoints directly and decodes the polyline it returns with
 * decodificar. Another test reads the polylines the screen drew on its map through the SombraMapa
 * shadow. The last test installs packages in Robolectric's package manager and stores the
 * preferred app with DaoMaestros, then reads the intents the navigation button starts.
 */
package com.fenlero.driver;

import static com.fenlero.driver.ServicioCursoTest.DESTINO_LAT;
import static com.fenlero.driver.ServicioCursoTest.DESTINO_LNG;
import static com.fenlero.driver.ServicioCursoTest.ORIGEN_LAT;
import static com.fenlero.driver.ServicioCursoTest.ORIGEN_LNG;
import static com.fenlero.driver.ServicioCursoTest.SERVICIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import com.fenlero.driver.activity.ActFragServicioCurso;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.fenlero.driver.bean.direction.DirectionRequest;
import com.fenlero.driver.bean.direction.DirectionResult;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpDirectionPoints;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Enums;

/** The route to the pickup from the directions path of the stand-in, and navigation by Maps or Waze. */
@RunWith(CorredorApp.class)
public class ServicioRutaTest {

    @Before
    public void preparar() throws Exception {
        Entorno.iniciarServicios();
    }

    /**
     * HttpDirectionPoints asks URL_GOOGLE_MAPS (the stand-in) for the route from the driver to the pickup, as the
     * trip screen does: the route handed back starts at the driver and ends at the pickup.
     */
    @Test
    public void rutaDelConductorAlRecojo() throws Exception {
        // Only activation is needed here, because no screen is opened.
        ServicioCursoTest.activar();
        DirectionRequest pedido = new DirectionRequest();
        // DESTINO_* is used as the driver's position and ORIGEN_* as the pickup, so the decoded
        // route must run from DESTINO to ORIGEN.
        pedido.latitudOrigen = DESTINO_LAT;
        pedido.longitudOrigen = DESTINO_LNG;
        pedido.latitudDestino = ORIGEN_LAT;
        pedido.longitudDestino = ORIGEN_LNG;
        // One-element arrays let the anonymous callback store its result, since captured locals
        // must be effectively final.
        final DirectionResult[] ruta = new DirectionResult[1];
        final String[] error = new String[1];
        new HttpDirectionPoints(RuntimeEnvironment.getApplication(), pedido, new IHttpDirectionCallBack() {
            @Override
            public void onCompleteRequestDirectionPoints(DirectionResult result) {
                ruta[0] = result;
            }

            @Override
            public void onErrorRequestDirectionPoints(String result) {
                error[0] = result;
            }
        }).execute("");
        // Waits until either callback has fired; error must then be null.
        assertTrue(Entorno.esperar(() -> ruta[0] != null || error[0] != null, 50, 8000));
        assertNull(error[0]);
        // Tolerance 1e-5 matches the 1e5 scale decodificar uses, one unit of the encoding.
        List<double[]> puntos = decodificar(ruta[0].getRouteOverviewDistance(DirectionResult.DirectionOverview.MINOR));
        assertEquals(DESTINO_LAT, puntos.get(0)[0], 1e-5);
        assertEquals(DESTINO_LNG, puntos.get(0)[1], 1e-5);
        assertEquals(ORIGEN_LAT, puntos.get(puntos.size() - 1)[0], 1e-5);
        assertEquals(ORIGEN_LNG, puntos.get(puntos.size() - 1)[1], 1e-5);
        // The distance of the first route must lie strictly between 2500 and 3000 metres, so the
        // value is checked against the trip between the two points.
        long metros = ruta[0].routes.get(0).fnDistancia();
        assertTrue(String.valueOf(metros), metros > 2500 && metros < 3000);
    }

    /**
     * With DESCARGAR_DIRECTION_CONDUCTOR, the trip screen in state 2 asks the stand-in for the route from the
     * driver's fix to the pickup once its map is ready, and draws the points of the answer.
     */
    @Test
    public void laRutaAlRecojoEnElMapa() throws Exception {
        // This first opening only stores the service with DESCARGAR_DIRECTION_CONDUCTOR on; the
        // screen checked is the one opened after the fix.
        ServicioCursoTest.abrirServicio(SERVICIO, datos -> Entorno.parametro(datos, "DESCARGAR_DIRECTION_CONDUCTOR", "1"));
        double lat = ServicioCursoTest.norte(ORIGEN_LAT, 1100);
        ServicioCursoTest.gps(lat, ORIGEN_LNG);
        // Opened after gps so the fix exists when the map becomes ready and the route is
        // requested.
        ActFragServicioCurso a = Entorno.abrir(ActFragServicioCurso.class, null);
        // mMap is private, so it is read by reflection and its shadow records what was drawn.
        SombraMapa mapa = Shadow.extract(ReflectionHelpers.getField(a, "mMap"));
        assertTrue(Entorno.esperar(() -> !JornadaPrincipalTest.dibujos(mapa, PolylineOptions.class).isEmpty(), 50, 8000));
        List<LatLng> ruta = JornadaPrincipalTest.dibujos(mapa, PolylineOptions.class).get(0).getPoints();
        // The answer has exactly two points: the driver's fix first, then the pickup.
        assertEquals(2, ruta.size());
        assertEquals(lat, ruta.get(0).latitude, 1e-5);
        assertEquals(ORIGEN_LNG, ruta.get(0).longitude, 1e-5);
        assertEquals(ORIGEN_LAT, ruta.get(1).latitude, 1e-5);
        assertEquals(ORIGEN_LNG, ruta.get(1).longitude, 1e-5);
    }

    /**
     * Navigation goes to the pickup before the trip and to the next destination once started; the app stored as
     * the driver's choice decides: Google Maps from the driver's position, Waze (the default) to the point, and
     * an absent app is offered for install. Without a fix nothing opens.
     */
    @Test
    public void navegacionSegunEstadoYAplicacion() throws Exception {
        ActFragServicioCurso a = ServicioCursoTest.abrirServicio(SERVICIO, null);
        instalar("com.waze");
        a.findViewById(R.id.serv_c_lyt_navigation).performClick();
        // Waze is installed but there is no fix yet, so the tap starts nothing.
        assertNull(ServicioCursoTest.siguientePantalla());

        double lat = ServicioCursoTest.norte(ORIGEN_LAT, 800);
        ServicioCursoTest.gps(lat, ORIGEN_LNG);
        a.findViewById(R.id.serv_c_lyt_navigation).performClick();
        // Before arrival, Waze navigates to the pickup point alone, with no start point in the
        // URI.
        assertEquals("waze://?ll=" + ORIGEN_LAT + "," + ORIGEN_LNG + "&navigate=yes", ServicioCursoTest.siguientePantalla().getDataString());

        new DaoMaestros(a).fnGrabarConfigMapaNavegacion(Enums.PackageAplications.MAPS.getPackage());
        a.findViewById(R.id.serv_c_lyt_navigation).performClick();
        // Maps is chosen but not installed: no intent, and a dialog offers the app instead; Cancel
        // closes it.
        assertNull(ServicioCursoTest.siguientePantalla());
        assertTrue(ServicioCursoTest.textosDialogo().contains(ServicioCursoTest.s(R.string.mp_util_no_aplication_maps)));
        ServicioCursoTest.pulsar(ServicioCursoTest.s(R.string.dialog_cancelar));

        instalar(Enums.PackageAplications.MAPS.getPackage());
        a.findViewById(R.id.serv_c_btn_ubicado).performClick();
        ServicioCursoTest.pulsar(ServicioCursoTest.s(R.string.mp_confirm_llego_si));
        assertTrue(ServicioCursoTest.esperarEstado(4));
        a.findViewById(R.id.serv_c_lyt_navigation).performClick();
        Intent maps = ServicioCursoTest.siguientePantalla();
        // After arrival (state 4), Maps gets the driver's fix as saddr and DESTINO as daddr.
        assertEquals("http://maps.google.com/maps?saddr=" + lat + "," + ORIGEN_LNG + "&daddr=" + DESTINO_LAT + "," + DESTINO_LNG,
                maps.getDataString());
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
    }

    /**
     * Registers a PackageInfo with the shadow package manager so the app finds the package
     * installed.
     */
    private static void instalar(String paquete) {
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Google's encoded polyline as points {lat, lng}. */
    private static List<double[]> decodificar(String ruta) {
        // Decodes Google's encoded polyline: each character minus 63 gives 5 data bits plus a
        // continuation bit (0x20). The lowest bit of the value is the sign. Each point is a delta
        // added to the running lat and lng. Example: "AA" gives b=2 for each value, resultado 2,
        // even, so 1 and 1, which is the point {0.00001, 0.00001}. A string that ends in the
        // middle of a value makes charAt throw.
        List<double[]> puntos = new ArrayList<>();
        int i = 0;
        int lat = 0;
        int lng = 0;
        while (i < ruta.length()) {
            int[] v = new int[2];
            for (int k = 0; k < 2; k++) {
                int resultado = 0;
                int desplazamiento = 0;
                int b;
                do {
                    b = ruta.charAt(i++) - 63;
                    resultado |= (b & 0x1f) << desplazamiento;
                    desplazamiento += 5;
                } while (b >= 0x20);
                // Zigzag sign: an odd resultado is negative, for example '@' gives b=1, so ~0 =
                // -1.
                v[k] = (resultado & 1) != 0 ? ~(resultado >> 1) : (resultado >> 1);
            }
            lat += v[0];
            lng += v[1];
            // Sums are kept as integers and divided only when added, so rounding does not build up
            // along the route.
            puntos.add(new double[]{lat / 1e5, lng / 1e5});
        }
        return puntos;
    }
}
