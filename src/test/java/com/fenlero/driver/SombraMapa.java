package com.fenlero.driver;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.UnaryOperator;

/**
 * The device's stand-in for the map renderer: under Robolectric the phone has none, so getMapAsync never
 * answers. With these shadows (registered in robolectric.properties) the map fragment and the map view hand the
 * app's callback a GoogleMap on the main thread, and the map takes the calls the app makes and remembers what a
 * phone would show: the camera that moveCamera/animateCamera set (each move then reports move-started and idle,
 * as a phone does), the options of the markers, polylines, polygons and circles on it, in order, and the
 * listeners the app sets. It draws nothing; a run reads {@link #dibujos} and {@link #camara}, and moves the map
 * as a finger would with {@link #arrastrar}.
 */
@Implements(GoogleMap.class)
public class SombraMapa {

    /** The options of what is on the map, in the order it was added. */
    public final List<Object> dibujos = new ArrayList<>();
    public CameraPosition camara = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    public GoogleMap.OnCameraMoveStartedListener alMover;
    public GoogleMap.OnCameraIdleListener alParar;
    public GoogleMap.OnMarkerClickListener alTocarMarcador;

    /** A finger drags the map until its centre is on that point. */
    public void arrastrar(LatLng punto) {
        mover(camara -> new CameraPosition(punto, camara.zoom, camara.tilt, camara.bearing), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void mover(UnaryOperator<CameraPosition> movimiento, int razon) {
        camara = movimiento.apply(camara);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (alMover != null) {
                alMover.onCameraMoveStarted(razon);
            }
            if (alParar != null) {
                alParar.onCameraIdle();
            }
        });
    }

    @Implementation
    protected CameraPosition getCameraPosition() {
        return camara;
    }

    @Implementation
    protected void moveCamera(CameraUpdate update) {
        mover(Camaras.MOVIMIENTOS.get(update), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    @Implementation
    protected void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Implementation
    protected Marker addMarker(MarkerOptions opciones) {
        return dibujar(Marker.class, opciones);
    }

    @Implementation
    protected Polyline addPolyline(PolylineOptions opciones) {
        return dibujar(Polyline.class, opciones);
    }

    @Implementation
    protected Polygon addPolygon(PolygonOptions opciones) {
        return dibujar(Polygon.class, opciones);
    }

    @Implementation
    protected Circle addCircle(CircleOptions opciones) {
        return dibujar(Circle.class, opciones);
    }

    private <T> T dibujar(Class<T> clase, Object opciones) {
        T objeto = nuevo(clase);
        Dibujo sombra = Shadow.extract(objeto);
        sombra.opciones = opciones;
        sombra.dibujos = dibujos;
        dibujos.add(opciones);
        return objeto;
    }

    @Implementation
    protected void clear() {
        dibujos.clear();
    }

    @Implementation
    protected UiSettings getUiSettings() {
        return nuevo(UiSettings.class);
    }

    @Implementation
    protected boolean setMapStyle(MapStyleOptions estilo) {
        return true;
    }

    @Implementation
    protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) {
        alMover = listener;
    }

    @Implementation
    protected void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener listener) {
        alParar = listener;
    }

    @Implementation
    protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        alTocarMarcador = listener;
    }

    /** An object of the maps library on a delegate that does nothing: these shadows do its work. */
    static <T> T nuevo(Class<T> clase) {
        for (Constructor<?> constructor : clase.getDeclaredConstructors()) {
            Class<?>[] tipos = constructor.getParameterTypes();
            if (tipos.length == 1 && tipos[0].isInterface()) {
                Object nada = Proxy.newProxyInstance(tipos[0].getClassLoader(), tipos, (p, m, a) -> null);
                return ReflectionHelpers.callConstructor(clase, ReflectionHelpers.ClassParameter.from(tipos[0], nada));
            }
        }
        throw new IllegalArgumentException(clase.getName());
    }

    /** The map is ready as soon as the main thread is free, always the same map for one fragment. */
    private static GoogleMap listo(GoogleMap mapa, OnMapReadyCallback callback) {
        GoogleMap loMapa = mapa != null ? mapa : nuevo(GoogleMap.class);
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(loMapa));
        return loMapa;
    }

    @Implements(SupportMapFragment.class)
    public static class Fragmento {
        private GoogleMap mapa;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            mapa = listo(mapa, callback);
        }
    }

    @Implements(MapView.class)
    public static class Vista extends ShadowViewGroup {
        private GoogleMap mapa;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            mapa = listo(mapa, callback);
        }
    }

    /** Each CameraUpdate remembers how it moves the camera; a bounds update centres it and keeps the zoom. */
    @Implements(CameraUpdateFactory.class)
    public static class Camaras {
        static final Map<CameraUpdate, UnaryOperator<CameraPosition>> MOVIMIENTOS = Collections.synchronizedMap(new WeakHashMap<>());

        private static CameraUpdate nueva(UnaryOperator<CameraPosition> movimiento) {
            CameraUpdate update = ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ReflectionHelpers.ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(movimiento)));
            MOVIMIENTOS.put(update, movimiento);
            return update;
        }

        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition posicion) {
            return nueva(camara -> posicion);
        }

        @Implementation
        protected static CameraUpdate newLatLng(LatLng punto) {
            return nueva(camara -> new CameraPosition(punto, camara.zoom, camara.tilt, camara.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngZoom(LatLng punto, float zoom) {
            return nueva(camara -> new CameraPosition(punto, zoom, camara.tilt, camara.bearing));
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds limites, int margen) {
            return newLatLng(limites.getCenter());
        }

        @Implementation
        protected static CameraUpdate newLatLngBounds(LatLngBounds limites, int ancho, int alto, int margen) {
            return newLatLng(limites.getCenter());
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class Iconos {
        @Implementation
        protected static BitmapDescriptor fromBitmap(Bitmap imagen) {
            return new BitmapDescriptor(ObjectWrapper.wrap(imagen));
        }
    }

    /** What stands on a map: its options (read for what a phone shows) until it is removed. */
    public abstract static class Dibujo {
        Object opciones;
        List<Object> dibujos;

        void quitar() {
            dibujos.remove(opciones);
        }
    }

    @Implements(Marker.class)
    public static class Marcador extends Dibujo {
        private MarkerOptions marcador() {
            return (MarkerOptions) opciones;
        }

        @Implementation
        protected void remove() {
            quitar();
        }

        @Implementation
        protected void setPosition(LatLng posicion) {
            marcador().position(posicion);
        }

        @Implementation
        protected LatLng getPosition() {
            return marcador().getPosition();
        }

        @Implementation
        protected void setTitle(String titulo) {
            marcador().title(titulo);
        }

        @Implementation
        protected void setVisible(boolean visible) {
            marcador().visible(visible);
        }

        /** The app sets no tag. */
        @Implementation
        protected Object getTag() {
            return null;
        }
    }

    @Implements(Polyline.class)
    public static class Linea extends Dibujo {
        @Implementation
        protected void remove() {
            quitar();
        }
    }

    @Implements(Polygon.class)
    public static class Poligono extends Dibujo {
        @Implementation
        protected void remove() {
            quitar();
        }
    }

    @Implements(Circle.class)
    public static class Circulo extends Dibujo {
        @Implementation
        protected void remove() {
            quitar();
        }
    }
}
