/*
 * Searches flights through a filter dialog and shows the results in a paged list. The dialog opens
 * as soon as the screen is built. Its search button fills BeanVuelosFiltro, publishes it as JSON
 * in Configuracion.JSON_FILTRO_VUELO and starts HttpConsultarVuelos while a loading view is shown.
 * subAccDesMensaje then parses the response into BeanVueloDet items, and setAdapter shows them
 * SIZE at a time, appending further pages as the adapter asks for more. The menu search item
 * reopens the dialog with cleared inputs, and loading switches among the loading, list and empty
 * views.
 */
package com.fenlero.driver.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterVuelos;
import com.fenlero.driver.activity.listener.OnLoadMoreListener;
import com.fenlero.driver.bean.BeanVuelo;
import com.fenlero.driver.bean.BeanVueloDet;
import com.fenlero.driver.bean.BeanVuelosFiltro;
import com.fenlero.driver.http.HttpConsultarVuelos;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilArray;
import com.fenlero.driver.util.UtilClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class ActVuelos extends SDCompactActivity {

    private RecyclerView rvListVuelos;

    private View viewMain;
    private View viewEmpty;
    private View viewLoading;

    private EditText edtDestino;
    private EditText edtNumeroVuelo;

    /**
     * Reused for every search; only the fields set by the dialog and by subHttpConsultarVuelos
     * change between searches.
     */
    private BeanVuelosFiltro beanVuelosFiltro;
    private AlertDialog dialogFiltroVuelo;
    /**
     * Holds every result of the last search. It starts empty so that the dialog's back button can
     * tell that no search has produced results yet.
     */
    private ArrayList<BeanVueloDet> lstObjectAll;
    /**
     * Holds the rows currently in the adapter: a prefix of lstObjectAll, plus a temporary null
     * while a page is loading.
     */
    private ArrayList<BeanVueloDet> lstObjectPart;
    private AdapterVuelos adapterVuelos;

    /**
     * Page size: the first page and every page appended on scroll hold up to this many rows.
     */
    private final int SIZE = 50;

    private RadioGroup rgpVuelos;
    private AppCompatCheckBox chbNacional;
    private AppCompatCheckBox chbInternacional;

    /**
     * Created in the constructor so that the filter and the list exist before subSetControles
     * builds the dialog and before any result arrives.
     */
    public ActVuelos() {
        beanVuelosFiltro = new BeanVuelosFiltro();
        lstObjectAll = new ArrayList<>();
    }

    @Override
    public void finish() {
        // Hides the keyboard opened for the destination field before the activity closes,
        // whichever path calls finish.
        Util.subCerrarTecladoEditText(this, edtDestino);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vuelos, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_vuelos_search:
                subLanzarDialog();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");

        // Only OK_MSG and OK_NOMSG fill the list; other results only hide the loading view.
        if (getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_MSG ||
                getIdHttpResultado(process) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            Log.e(getClass().getSimpleName(), " <entro>");
            subLlenarAdapterVuelos(process);
        } else {
            // The count passed is the previous search's size, so earlier results stay visible
            // after a failed search; if there were none, the empty view shows.
            loading(false, lstObjectAll.size());
        }
    }


    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_vuelos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(ActVuelos.this));

        setCompactToolbar(R.id.av_toolbar, true);

        viewMain = findViewById(R.id.av_layout_main);
        viewEmpty = findViewById(R.id.av_layout_empty);
        viewLoading = findViewById(R.id.av_layout_loading);

        rvListVuelos = (RecyclerView) findViewById(R.id.av_listHistorial);
        rvListVuelos.setLayoutManager(new LinearLayoutManager(this));

        // The dialog is built before it is shown, so the filter is the first thing the user sees.
        subCreateDialogVuelos();
        dialogFiltroVuelo.show();

    }

    /**
     * With state true, only the loading view is shown. With state false, the loading view is
     * hidden and the list shows when size is above 0, otherwise the empty view. For example,
     * loading(false, 0) after an empty search shows the empty layout.
     */
    private void loading(boolean state, int size) {
        if (state) {
            viewLoading.setVisibility(View.VISIBLE);

            viewMain.setVisibility(View.GONE);
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewLoading.setVisibility(View.GONE);
            if (size > 0) {
                viewMain.setVisibility(View.VISIBLE);
                viewEmpty.setVisibility(View.GONE);
            } else {
                viewMain.setVisibility(View.GONE);
                viewEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setAdapter(ArrayList<BeanVueloDet> lstObject) {

        int size = lstObject.size();

        // lstObjectAll ends up referencing the given list itself, and the visible list starts with
        // page 1, the first SIZE rows.
        lstObjectAll = new ArrayList<>();
        lstObjectAll = lstObject;
        lstObjectPart = new ArrayList<>();
        lstObjectPart.addAll(UtilArray.getPage(lstObjectAll, 1, SIZE));

        // With no results the adapter is not replaced; the earlier adapter stays attached, but
        // loading hides the list view.
        if (size > 0) {

            adapterVuelos = new AdapterVuelos(lstObjectPart, rvListVuelos);
            adapterVuelos.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {

                    // Stops once every result is in the visible list; without this check the null
                    // placeholder would be added with no page to follow.
                    if (lstObjectPart.size() == lstObjectAll.size())
                        return;

                    //add loading progress view
                    lstObjectPart.add(null);
                    adapterVuelos.notifyItemInserted(lstObjectPart.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            //remove progress item
                            lstObjectPart.remove(lstObjectPart.size() - 1);
                            adapterVuelos.notifyItemRemoved(lstObjectPart.size());

                            //add the next page
                            int start = lstObjectPart.size();
                            // The next page number follows from the visible count: 50 rows give
                            // page 2 and 100 give page 3. With 120 results, the third page adds
                            // the last 20 rows, and the early return then stops further loads.
                            lstObjectPart.addAll(UtilArray.getPage(lstObjectAll, (lstObjectPart.size() / SIZE) + 1, SIZE));
                            adapterVuelos.notifyItemRangeInserted(start, lstObjectPart.size() - start);

                            adapterVuelos.setLoaded();
                        }
                    }, 1000);

                    System.out.println("load");
                }
            });
            rvListVuelos.setAdapter(adapterVuelos);
        }

        loading(false, size);
    }

    private void subCerrarDialog() {
        Util.subCerrarTecladoEditText(this, edtDestino);
        dialogFiltroVuelo.dismiss();
    }

    private void subCreateDialogVuelos() {

        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(this, R.layout.dialog_vuelos, R.string.mp_vuelos_title_vuelo);
        sdDialogBuilder.setPositiveButton(getString(R.string.mp_vuelos_buscar), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes the dialog and shows the loading view before the request starts, so the
                // old list is hidden while the search runs.
                subCerrarDialog();
                loading(true, 0);
                subHttpConsultarVuelos();
            }
        });

        sdDialogBuilder.setNegativeButton(getString(R.string.mp_vuelos_volver), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any search has produced results, going back closes the whole screen;
                // after that it only closes the dialog and returns to the list.
                if (lstObjectAll.isEmpty())
                    finish();
                else
                    subCerrarDialog();
            }
        });

        dialogFiltroVuelo = sdDialogBuilder.getAlertDialog();

        rgpVuelos = (RadioGroup) sdDialogBuilder.findViewById(R.id.dlg_vuelos_rgp_tipo_vuelo);
        chbNacional = (AppCompatCheckBox) sdDialogBuilder.findViewById(R.id.dlg_vuelos_chb_nacional);
        chbInternacional = (AppCompatCheckBox) sdDialogBuilder.findViewById(R.id.dlg_vuelos_chb_internacional);
        edtDestino = (EditText) sdDialogBuilder.findViewById(R.id.dlg_vuelos_edt_destino_procedencia);
        edtNumeroVuelo = (EditText) sdDialogBuilder.findViewById(R.id.dlg_vuelos_edt_vuelo);

        // Departures ("S") with the "Destino" hint are the starting state; the radio group
        // switches between this and arrivals ("L") with the "Procedencia" hint.
        beanVuelosFiltro.setOperacion("S");
        edtDestino.setHint("Destino");

        rgpVuelos.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == com.fenlero.driver.R.id.dlg_vuelos_rbt_salidas) {
                    beanVuelosFiltro.setOperacion("S");
                    edtDestino.setHint("Destino");
                } else if (i == com.fenlero.driver.R.id.dlg_vuelos_rbt_llegadas) {
                    beanVuelosFiltro.setOperacion("L");
                    edtDestino.setHint("Procedencia");
                }
            }
        });
    }

    private void subHttpConsultarVuelos() {
        try {
            // Both boxes checked, or neither checked, send an empty origin; only international
            // sends "I", and only national sends "N".
            if (chbNacional.isChecked() || chbInternacional.isChecked()) {
                if (chbInternacional.isChecked() && chbNacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("");
                } else if (chbInternacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("I");
                } else if (chbNacional.isChecked()) {
                    beanVuelosFiltro.setOrigen("N");
                }
            } else {
                beanVuelosFiltro.setOrigen("");
            }

            beanVuelosFiltro.setDestino(edtDestino.getText().toString());

            beanVuelosFiltro.setVuelo(edtNumeroVuelo.getText().toString());

            // Today's date, taken in the device's default time zone, is sent as year-month-day
            // with a two-digit month and day; for example, day 5 of month 3 ends in "-03-05".
            Date date = new Date();
            DateFormat d = new SimpleDateFormat("dd");
            DateFormat m = new SimpleDateFormat("MM");
            DateFormat y = new SimpleDateFormat("yyyy");
            String dia = d.format(date).toString();
            String mes = m.format(date).toString();
            String año = y.format(date).toString();
            if (String.valueOf(dia).length() == 2) {
                dia = String.valueOf(dia);
            } else if (String.valueOf(dia).length() == 1) {
                dia = "0" + dia;
            }
            if (String.valueOf(mes).length() == 2) {
                mes = String.valueOf(mes);
            } else if (String.valueOf(mes).length() == 1) {
                mes = "0" + mes;
            }
            beanVuelosFiltro.setFecha(año + "-" + mes + "-" + dia);;
            // The JSON goes into the static field before execute(), and HttpConsultarVuelos
            // receives only this activity, so the filter reaches the request through that shared
            // field.
            Configuracion.JSON_FILTRO_VUELO = BeanMapper.toJson(beanVuelosFiltro);
            Log.v(getClass().getSimpleName(), "<subHttpConsultarVuelos> jsonBeanVuelosFiltro : " + Configuracion.JSON_FILTRO_VUELO);
            new HttpConsultarVuelos(this).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpValidarUsuario>: " + e.getMessage());
        }
    }

    private void subLanzarDialog() {
        // Clears the text fields and both checkboxes but keeps the departure or arrival choice
        // from the previous search.
        edtDestino.setText("");
        edtNumeroVuelo.setText("");
        chbNacional.setChecked(false);
        chbInternacional.setChecked(false);
        dialogFiltroVuelo.show();
    }

    private void subLlenarAdapterVuelos(long process) {

        BeanVuelo beanVuelo;

        ArrayList<BeanVueloDet> lstObject = new ArrayList<>();

        try {

            // The response object is cast to String and parsed as BeanVuelo. A parse error or a
            // null bean leaves the list empty, which setAdapter shows as the empty view.
            beanVuelo = BeanMapper.fromJson((String) getHttpConexion(process).getHttpResponseObject(), BeanVuelo.class);
            if (beanVuelo != null) {
                lstObject = beanVuelo.getResultados();
            }

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "error <subLlenarAdapterVuelos>: " + e.getMessage());
        }

        setAdapter(lstObject);

    }

}
