/*
 * Lets the user pick a destination on a map, either by typing a place query or by panning the map,
 * and returns the choice to the calling screen. Typing more than two non-blank characters arms a
 * one-second timer; when it fires, a places HTTP request is sent with the query and the current
 * GPS position, and the base activity's completion callback fills the result list. When the camera
 * stops, a background reverse lookup turns the map centre into an address that is shown on screen
 * and copied into the shared bean. Confirming a list item or the map address returns that bean as
 * JSON under "destinoFinal" with RESULT_OK, and the back control returns RESULT_CANCELED.
 */
package com.fenlero.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.card.MaterialCardView;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.Async.AsyncSearchAddressPlacePre;
import com.fenlero.driver.activity.adapter.AdapterPlaces;
import com.fenlero.driver.activity.listener.OnAsyncSearchAddressPlace;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanLocationPlaces;
import com.fenlero.driver.bean.BeanPlaces;
import com.fenlero.driver.bean.BeanPunto;
import com.fenlero.driver.http.HttpGetPlaces;
import com.fenlero.driver.util.map.SDMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDUtilGPS;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.map.SDUtilMap;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Acts as the map-ready callback, as the click listener for its back, current-position and confirm
 * controls, and as the selection listener handed to the places adapter.
 */
public class ActBuscarDireccion extends SDMapActivity implements OnMapReadyCallback,
        View.OnClickListener, OnItemSelectedListener {

    /**
     * Debounce wait after the last keystroke; each text change cancels the pending timer, so a
     * search only starts after one full second with no typing.
     */
    private final long DELAY = 1000; // Milliseconds
    @SDBindView(R.id.act_con_dir_cvBack)
    View imbBack;
    @SDBindView(R.id.act_con_dir_posicion_actual)
    View btnPosicionActual;
    @SDBindView(R.id.act_conf_dir_EdtConfirmarOrigen)
    EditText edtPlace;
    @SDBindView(R.id.asbc_mapView)
    SDMapView mapFragment;
    @SDBindView(R.id.act_conf_dir_txvConfirmarOrigen)
    AppCompatTextView txvConfirmarOrigen;
    @SDBindView(R.id.act_conf_dir_btnConfirmar)
    AppCompatButton btnConfirmar;
    @SDBindView(R.id.view_busqueda)
    LinearLayout view_busqueda;
    @SDBindView(R.id.place_listPlaces)
    RecyclerView rvListPlaces;
    @SDBindView(R.id.act_new_det_serv_cvUbicacion)
    MaterialCardView act_new_det_serv_cvUbicacion;
    private BottomSheetBehavior bottomSheetBehaviorUbicacion;
    private AdapterPlaces adapterPlaces;

    /**
     * A new Timer is created for every scheduled search because a java.util.Timer cannot schedule
     * again once cancel() has been called on it.
     */
    private Timer timer = new Timer();
    private GoogleMap mMap;
    /**
     * When true, the next camera idle skips the reverse lookup, only shows the address label, and
     * resets the flag.
     */
    private boolean FROM_ITEM = false;
    /**
     * While true, a camera move start shows the address label and the next idle is consumed
     * without a lookup; the idle handler then clears it.
     */
    private boolean moviendoToMarker = false;
    /**
     * Filled by the reverse-lookup callback with the address, district and coordinates of the map
     * centre.
     */
    private BeanPunto beanPunto = null;
    /**
     * The place returned to the caller; replaced by a list selection and updated in place by each
     * successful reverse lookup. It starts as an empty object, so the confirm dialog can read it
     * before any search.
     */
    private BeanPlaces bean = new BeanPlaces();
    private AsyncSearchAddressPlacePre asyncSearchAddressPlacePre;
    private BeanPunto beanPuntoFROM = null;
    private AlertDialog alertConfirmarLugar;
    /**
     * True while no places request is pending; subHttpGetPlaces clears it and setAdapterPlace sets
     * it again when the response is handled.
     */
    private boolean flagSearch = true;
    /**
     * Key given to HttpGetPlaces and compared in subAccDesMensaje to route the finished request's
     * response.
     */
    private final int PROCESS_GET_PLACES = 1;

    @Override
    protected void subAccDesMensaje(long process) {
        super.subAccDesMensaje(process);
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(getClass().getSimpleName(), "subAccDesMensaje.process[" + process + "],IdHttpResultado[" + getIdHttpResultado(process) + "]");
        if (getHttpConexion(process).getIiProcessKey() == PROCESS_GET_PLACES) {
            subFillListPLaces(process);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapFragment.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapFragment.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapFragment.onLowMemory();
    }


    /**
     * Cancels a pending debounce timer so no search is scheduled onto a screen that is going away.
     */
    @Override
    protected void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
        mapFragment.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapFragment.init(googleMap);
        MapsInitializer.initialize(context);
        mMap = googleMap;
        googleMap.setMapStyle(SDUtilMap.getMapStyle(context));
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    marker.getTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false lets the map run its default marker-click handling.
                return false;
            }
        });

        if (beanPuntoFROM != null) {
            if (beanPuntoFROM.isEmpty()) {
                currentLocation();
            } else {
                moveMap(beanPuntoFROM.getLatitud(), beanPuntoFROM.getLongitud(), true);
            }
        } else {
            currentLocation();
        }
        setListenerCameraChange();

    }

    /**
     * Reads the starting point from the "EXTRA_KEY_SEARCH_PUNTO" JSON extra into beanPuntoFROM,
     * which onMapReady then uses for the first camera position.
     */
    private void initConfig() {
        BeanPunto beanPunto = BeanMapper.fromJson(getIntent().getStringExtra("EXTRA_KEY_SEARCH_PUNTO"), BeanPunto.class);
        getIntent().getStringExtra("valueAddress");
        beanPuntoFROM = beanPunto;
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_buscar_direccion);
        btnPosicionActual.setOnClickListener(this);
        imbBack.setOnClickListener(this);
        btnConfirmar.setOnClickListener(this);
        act_new_det_serv_cvUbicacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehaviorUbicacion.setState(BottomSheetBehavior.STATE_EXPANDED);
                edtPlace.requestFocus();
            }
        });
        // The map view must receive onCreate before getMapAsync; the other lifecycle methods
        // forward onResume, onPause, onLowMemory and onDestroy to it.
        mapFragment.onCreate(getIntent().getExtras());
        mapFragment.getMapAsync(this);

        rvListPlaces.setLayoutManager(new LinearLayoutManager(this));

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        bottomSheetBehaviorUbicacion = BottomSheetBehavior.from(view_busqueda);
        // The search sheet starts hidden; tapping the location card expands it and puts focus on
        // the query field.
        bottomSheetBehaviorUbicacion.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehaviorUbicacion.setBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {

                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
        initConfig();

        // Debounce example: typing "lim" cancels the old timer and schedules a search, since the
        // trimmed length 3 is greater than 2. Typing "a" within a second cancels it again and
        // reschedules it, so initSearch("lima") runs one second after the last key. A text of "li"
        // only cancels the timer.
        edtPlace.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 2) {

                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the timer's own thread, so the search is posted
                            // back to the UI thread before it touches fields or starts the
                            // request.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The Editable is read when the task runs, so the search uses
                                    // the text as it is at that moment.
                                    initSearch(s.toString());
                                }
                            });
                        }
                    }, DELAY);

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // cada vez que el texto cambie el timer se elimina
                if(timer!=null)
                    timer.cancel();

                Log.e(TAG, "CharSequence Origen :  " + s + "tamaño:  " + s.toString().trim().length());
            }
        });

    }

    @Override
    public void onItemSelected(Object object) {
        bean = (BeanPlaces) object;
        String add = bean.getNombre();
        bean.setDireccion(add);

        SDDialogBuilder builder = new SDDialogBuilder(context, "Lugar de Destino", "¿Está seguro que " + bean.getDireccion() + " es el lugar correcto?");
        builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboardFrom(v);
                returnResumenService();
            }
        });
        builder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertConfirmarLugar.dismiss();
                edtPlace.requestFocus();
            }
        });
        alertConfirmarLugar = builder.getAlertDialog();
        alertConfirmarLugar.show();
    }

    /**
     * Puts the JSON extra on the same Intent object already passed to setResult, before finish is
     * called.
     */
    public void returnResumenService() {
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        i.putExtra("destinoFinal", BeanMapper.toJson(bean));
        finish();
    }


    private void setAdapterPlace(ArrayList<BeanPlaces> list) {
        // An empty result keeps the previous adapter and its list on screen; in both cases another
        // search is allowed afterwards.
        if (list.size() > 0) {
            adapterPlaces = new AdapterPlaces(list, this);
            rvListPlaces.setAdapter(adapterPlaces);
        }
        flagSearch = true;
    }

    private void subFillListPLaces(long process) {
        try {
            // A null list from the response becomes an empty list, which leaves the shown results
            // unchanged; parse errors are only logged.
            BeanGeneric ioBeanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
            Log.i(getClass().getSimpleName(), "ioBeanGeneric [" + BeanMapper.toJson(ioBeanGeneric) + "]");
            setAdapterPlace(ioBeanGeneric.getList() != null ? readPlaces(ioBeanGeneric.getList()) : new ArrayList<>());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION [" + e.getMessage() + "]");
        }

    }

    private void initSearch(String s) {
        Log.e(TAG, "initSearch s: " + s + " size:  " + s.trim().length());
        // The length is checked again because the call arrives a second after it was scheduled.
        if (s.trim().length() > 2) {
            subHttpGetPlaces(s);
            Log.e(TAG, "inicio busqueda");
        }
    }


    private void subHttpGetPlaces(String isPlace) {
        try {
            // A query that arrives while a request is pending is dropped, not queued. The request
            // carries the query as "q" plus the current latitude and longitude.
            timer.cancel();
            if (!flagSearch) {
                return;
            }
            flagSearch = false;
            Log.i(getClass().getSimpleName(), "INFO <subHttpGetPlaces> isPlace:" + isPlace);
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put("q", isPlace);
            mapParam.put("latitud", String.valueOf(SDUtilGPS.getCurrentLocation().getLatitude()));
            mapParam.put("longitud", String.valueOf(SDUtilGPS.getCurrentLocation().getLongitude()));
            new HttpGetPlaces(context, mapParam, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_GET_PLACES, false).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subHttpGetPlaces>: " + e.getMessage());
        }
    }

    /**
     * Turns each raw response element back into JSON and parses it as a BeanPlaces. If a parse
     * fails, the places read so far are returned and the rest are skipped; null or empty input
     * gives an empty list.
     */
    private ArrayList<BeanPlaces> readPlaces(List<Object> list) {
        ArrayList<BeanPlaces> listPlaces = new ArrayList<>();

        if (list != null) {
            try {
                if (list.size() > 0) {
                    for (Object jsonGroup : list) {
                        String jsonList = BeanMapper.toJson(jsonGroup);
                        Log.i(getClass().getSimpleName(), "jsonList:" + jsonList);
                        listPlaces.add(BeanMapper.fromJson(jsonList, BeanPlaces.class));
                    }
                }
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "Error <subFillListPLaces>: " + e.getMessage());
            }

        }
        return listPlaces;
    }

    private void currentLocation() {
        moveMap(SDUtilGPS.getCurrentLatitud(), SDUtilGPS.getCurrentLongitud(), true);
    }

    /**
     * Centres the camera on the point at zoom 17; the animated path is used by every call here.
     */
    private void moveMap(double latitud, double longitud, boolean isAnimate) {
        LatLng latLng = new LatLng(latitud, longitud);
        CameraPosition cameraPosition =
                new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(17)
                        .build();
        if (isAnimate)
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        else
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onClick(View view) {
        if (view == btnPosicionActual) {
            currentLocation();
        } else if (view == imbBack) {
            subResultActivityCanceled();
        } else if (view == btnConfirmar) {
            // The dialog shows the bean's current address, which comes from the last list
            // selection or the last successful reverse lookup.
            SDDialogBuilder builder = new SDDialogBuilder(context, "Lugar de Destino", "¿Está seguro que " + bean.getDireccion() + " es el lugar correcto?");
            builder.setPositiveButton(getString(R.string.dialog_aceptar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboardFrom(v);
                    subResultActivityOkNew();
                }
            });
            builder.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertConfirmarLugar.dismiss();
                    edtPlace.requestFocus();
                }
            });
            alertConfirmarLugar = builder.getAlertDialog();
            alertConfirmarLugar.show();

        }
    }

    /**
     * Hides the keyboard and finishes with an empty Intent, so the caller gets no destination.
     */
    private void subResultActivityCanceled() {
        keyboardHide();
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void subResultActivityOkNew() {
        try {
            BeanMapper.toJson(beanPunto);

            // Returns the bean as JSON under the same "destinoFinal" key that the list path uses.
            if (bean != null) {
                Intent data = new Intent();
                data.putExtra("destinoFinal", BeanMapper.toJson(bean));
                setResult(RESULT_OK, data);
                finish();
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "ERROR <subResultActivityOk>" + e.getMessage());
        }
    }

    /**
     * Only an idle camera triggers a reverse lookup; the two flags decide whether a given stop is
     * looked up or only shows the label.
     */
    private void setListenerCameraChange() {
        //set listener camera move started
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (moviendoToMarker) {
                    txvConfirmarOrigen.setVisibility(View.VISIBLE);

                }
            }
        });
        //set listener for the camera idle or stop
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (moviendoToMarker) {
                    moviendoToMarker = false;
                    return;
                }

                CameraPosition cameraPosition =
                        mMap.getCameraPosition();

                if (cameraPosition != null) {
                    if (FROM_ITEM) {
                        FROM_ITEM = false;
                        txvConfirmarOrigen.setVisibility(View.VISIBLE);

                    } else {
                        subSeachPlaceCameraPosition(cameraPosition);
                    }
                }

            }
        });
    }

    /**
     * Starts a reverse lookup of the map centre. A running lookup is cancelled first, so under
     * AsyncTask rules its result is not delivered. A new task is built every time because an
     * AsyncTask can be executed only once.
     */
    private void subSeachPlaceCameraPosition(CameraPosition cameraPosition) {
        BeanLocationPlaces ioBeanLocationPlaces = new BeanLocationPlaces(cameraPosition.target.latitude, cameraPosition.target.longitude);
        try {
            if (asyncSearchAddressPlacePre == null) {
                asyncSearchAddressPlacePre = new AsyncSearchAddressPlacePre(this, onAsyncSearchAddressPlace, ioBeanLocationPlaces);
                asyncSearchAddressPlacePre.execute(cameraPosition);
            } else {
                if (asyncSearchAddressPlacePre.getStatus() == AsyncTask.Status.RUNNING) {
                    asyncSearchAddressPlacePre.cancel(true);
                    asyncSearchAddressPlacePre = new AsyncSearchAddressPlacePre(this, onAsyncSearchAddressPlace, ioBeanLocationPlaces);
                    asyncSearchAddressPlacePre.execute(cameraPosition);
                } else {
                    asyncSearchAddressPlacePre = new AsyncSearchAddressPlacePre(this, onAsyncSearchAddressPlace, ioBeanLocationPlaces);
                    asyncSearchAddressPlacePre.execute(cameraPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(getClass().getSimpleName(), "ERROR.EXCEPTION:[" + e.getMessage() + "]");
        }
    }

    private OnAsyncSearchAddressPlace onAsyncSearchAddressPlace = new OnAsyncSearchAddressPlace() {

        @Override
        public void onAsyncSearchAddressPlace(BeanLocationPlaces ioBeanLocationPlaces) {
            // An empty address or "Unnamed Road" shows "Dirección no encontrada" and leaves bean
            // unchanged. Otherwise the address and coordinates overwrite bean's, while any name
            // from an earlier list selection is kept.
            String sAddress = Utilitario.fnConvertStringToUnicode(ioBeanLocationPlaces.getAddress());
            txvConfirmarOrigen.setVisibility(View.VISIBLE);
            if (sAddress.trim().isEmpty() || sAddress.equalsIgnoreCase("Unnamed Road")) {
                sAddress = "Dirección no encontrada";
            } else {
                beanPunto = new BeanPunto();
                beanPunto.setDireccion(sAddress);
                beanPunto.setDistrito(ioBeanLocationPlaces.getAddressDesc());
                beanPunto.setLongitud(ioBeanLocationPlaces.getLongitude());
                beanPunto.setLatitud(ioBeanLocationPlaces.getLatitude());

                bean.setLongitud(ioBeanLocationPlaces.getLongitude());
                bean.setLatitud(ioBeanLocationPlaces.getLatitude());
                bean.setDireccion(sAddress);
            }
            txvConfirmarOrigen.setText(sAddress);
        }
    };

    /**
     * Hides the soft keyboard for the window that holds the given view, here the dialog button
     * that was tapped.
     */
    private void hideKeyboardFrom(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
