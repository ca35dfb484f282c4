/*
 * Shows a driver's earnings summary for one week or one month and lets the user step that period
 * forward or back. subSetControles builds the screen, creates ioCalendar through
 * subSetCalendarTittle(true) and starts the first download. Each arrow click shifts ioCalendar,
 * redraws the title and requests the totals again for the new date. subAccDesMensaje receives the
 * finished request's process id and passes the history response to subCargarHistorialServicio,
 * which fills the totals from the first list item, or blanks them and offers a retry snackbar when
 * the list is empty. ioCalendar, tipoReporte, ioView and monto are shared state read by the
 * request, title and snackbar code.
 */
package com.fenlero.driver.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterHistorialServicioGanancia;
import com.fenlero.driver.bean.BeanGanancia;
import com.fenlero.driver.bean.BeanGeneric;
import com.fenlero.driver.bean.BeanServicioHistorial;
import com.fenlero.driver.http.HttpDescargaHistorialServicioGanancia;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilDatetime;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDDateTime;

/**
 * Also serves as the row click listener for AdapterHistorialServicioGanancia, switching a row
 * between a compact and a full layout.
 */
public class ActHistorialServiciosGanancia extends SDCompactActivity implements AdapterHistorialServicioGanancia.OnItemClickListener {

    @SDBindView(R.id.ahsg_imbNext)
    View imbNext;

    @SDBindView(R.id.ahsg_imbPrevious)
    View imbPrevious;

    @SDBindView(R.id.ahsg_txvMonth)
    TextView txvMonth;

    @SDBindView(R.id.ahsg_txvTotalServicios)
    TextView txvTotalServicios;

    @SDBindView(R.id.ahsg_txvCantEfectivo)
    TextView txvCantEfectivo;

    @SDBindView(R.id.ahsg_txvCantVale)
    TextView txvCantVale;

    @SDBindView(R.id.ahsg_txvCantCredito)
    TextView txvCantCredito;

    @SDBindView(R.id.ahsg_txvGananciaEfectivo)
    TextView txvGananciaEfectivo;

    @SDBindView(R.id.ahsg_txvGananciaVale)
    TextView txvGananciaVale;

    @SDBindView(R.id.ahsg_txvGananciaCredito)
    TextView txvGananciaCredito;

    @SDBindView(R.id.ahsg_txvGananciaComision)
    TextView txvGananciaComision;

    @SDBindView(R.id.ahsg_txvTotalProducido)
    TextView txvTotalProducido;

    /**
     * Key that tags the history download, so its response can be matched in subAccDesMensaje.
     */
    private final int PROCESS_DESCARGA_HISTORIAL_SERVICIO = 1;

    /**
     * Anchor view for the "no services" snackbar; both arrow handlers set it to imbNext before
     * requesting.
     */
    private View ioView;
    /**
     * Date that both the request's "fecha" parameter and the title are built from; it is null
     * until subSetCalendarTittle(true) runs.
     */
    private Calendar ioCalendar;
    /**
     * Last non-empty result list; only its first element is shown.
     */
    private List<BeanGanancia> listHistory;
    /**
     * Suffix appended to the week title; in this class it is only ever set to "".
     */
    private String monto = "";

    /**
     * Also sent as the "tipo" request parameter and picks both the step size and the title format.
     */
    private int tipoReporte = 1; // 1 semana -- 2 mes

    /**
     * A click on lytContent shrinks the text, hides the year, time, id, payment and amount views
     * and shows ly_total_card; a click on any other view passed in restores the larger sizes and
     * the hidden views and hides ly_total_card again.
     */
    @Override
    public void onClick(View v, AdapterHistorialServicioGanancia.HistorialServicioViewHolder holderAdapter, BeanServicioHistorial ioBeanServicioHistorial) {
        if(v == holderAdapter.lytContent){
            Log.e(this.getClass().getSimpleName(), "PRESIONO IR lytContent");
            holderAdapter.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
            holderAdapter.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11f);
            holderAdapter.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
            holderAdapter.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10f);

            holderAdapter.txvAnio.setVisibility(View.GONE);
            holderAdapter.txvHoraServicio.setVisibility(View.GONE);
            holderAdapter.txvIdServicio.setVisibility(View.GONE);
            holderAdapter.imvTipoPago.setVisibility(View.GONE);
            holderAdapter.txvTipoPago.setVisibility(View.GONE);
            holderAdapter.txvMonto.setVisibility(View.GONE);
            holderAdapter.lytMonto.setVisibility(View.GONE);
            holderAdapter.ly_total_card.setVisibility(View.VISIBLE);
            // From API 21 the theme-aware getDrawable overload is used; older versions use the
            // single-argument form.
            holderAdapter.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(R.drawable.shape_hs_items, getTheme()) : getResources().getDrawable(R.drawable.shape_hs_items));

        }else {
            holderAdapter.txvMes.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
            holderAdapter.txvDia.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
            holderAdapter.txvOrigen.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f);
            holderAdapter.txvDestino.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);

            holderAdapter.txvAnio.setVisibility(View.VISIBLE);
            holderAdapter.txvHoraServicio.setVisibility(View.VISIBLE);
            holderAdapter.txvIdServicio.setVisibility(View.VISIBLE);
            holderAdapter.imvTipoPago.setVisibility(View.VISIBLE);
            holderAdapter.txvTipoPago.setVisibility(View.VISIBLE);
            holderAdapter.txvMonto.setVisibility(View.VISIBLE);
            holderAdapter.lytMonto.setVisibility(View.VISIBLE);
            holderAdapter.ly_total_card.setVisibility(View.GONE);
            holderAdapter.lytLineCenter.setBackground(Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(R.drawable.shape_hs_items_full, getTheme()) : getResources().getDrawable(R.drawable.shape_hs_items_full));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in the foreground.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void subAccDesMensaje(long pvProcess) {
        Log.i(this.getClass().getSimpleName(), "subAccDesMensaje.process:[" + pvProcess + "]"
                + " .IdHttpResultado:[" + getIdHttpResultado(pvProcess) + "]");

        // All four result kinds send the history process to the same loader, so an error gets no
        // separate handling here; the loader works from whatever response object the connection
        // holds.
        if(getIdHttpResultado(pvProcess) == ConfiguracionLib.EnumServerResponse.OK_MSG
                || getIdHttpResultado(pvProcess) == ConfiguracionLib.EnumServerResponse.OK_NOMSG){
            if(getHttpConexion(pvProcess).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO)
                subCargarHistorialServicio(pvProcess);
        }
        else if(getIdHttpResultado(pvProcess) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG){
            if(getHttpConexion(pvProcess).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO)
                subCargarHistorialServicio(pvProcess);
        }
        else if(getIdHttpResultado(pvProcess) == ConfiguracionLib.EnumServerResponse.ERROR_MSG){
            if(getHttpConexion(pvProcess).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO)
                subCargarHistorialServicio(pvProcess);
        }
        else if(getIdHttpResultado(pvProcess) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER){
            if(getHttpConexion(pvProcess).getIiProcessKey() == PROCESS_DESCARGA_HISTORIAL_SERVICIO)
                subCargarHistorialServicio(pvProcess);
        }

        // The title is redrawn after every response without resetting ioCalendar, so it keeps
        // showing the period that was requested.
        subSetCalendarTittle(false);
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_historial_servicios_ganancia);

        setCompactToolbar(R.id.ag_toolbar, true);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        // In week mode the date moves by 7 days, in month mode by one calendar month; a new
        // download for the shifted date follows.
        imbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipoReporte == 1) {
                    subNextPrevWeek(1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();
                }else {
                    subNextPrevMonth(1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();
                }
            }
        });

        imbPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipoReporte == 1) {
                    subNextPrevWeek(-1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();
                }else {
                    subNextPrevMonth(-1);
                    ioView = imbNext;
                    subHttpDescargaHistorialServicio();
                }
            }
        });

        // Must run before the first download, because it is what creates ioCalendar.
        subSetCalendarTittle(true);
        ioView = imbNext;
        subHttpDescargaHistorialServicio();
    }

    /**
     * An empty symbol falls back to the ms_type_money string resource.
     */
    private String getMoney(String pvCurrencySymbol){
        if(!pvCurrencySymbol.isEmpty())
            return pvCurrencySymbol;
        else
            return getString(R.string.ms_type_money);
    }

    private void subCargarHistorialServicio(long pvProcess){
        try{
            BeanGeneric ioResponse = (BeanGeneric)getHttpConexion(pvProcess).getHttpResponseObject();
            Log.i(this.getClass().getSimpleName(), "subCargarHistorialServicio.BeanGeneric:[" + BeanMapper.toJson(ioResponse) + "]");

            // Converts the generic response list into BeanGanancia items; a null or empty result
            // takes the else branch.
            List<BeanGanancia> list = (List<BeanGanancia>) Util.getListGenericCast(ioResponse.getList(), BeanGanancia.class);
            if(list != null && list.size() > 0){
                // The previous list is emptied before the reference is replaced by the new one.
                if(listHistory != null)
                    listHistory.clear();

                listHistory = list;

                BeanGanancia beanGanancia = listHistory.get(0);
                // Runs before any getter is read, so every value below comes after setDefaults.
                beanGanancia.setDefaults();

                String Moneda = getMoney(beanGanancia.getCurrencySymbol());
                // These three amounts put a space after the symbol: with symbol "S/" and a cash
                // total of 12.341 the field shows "S/ 12.35", because toString rounds up.
                String TotalEfectivo = Moneda.concat(" ").concat( toString(beanGanancia.getTotalEfectivo()) );
                String TotalVale = Moneda.concat(" ").concat( toString(beanGanancia.getTotalVale()) );
                String TotalCredito = Moneda.concat(" ").concat( toString(beanGanancia.getTotalCredito()) );

                txvTotalServicios.setText(String.valueOf(beanGanancia.getTotalServicios()));
                txvCantEfectivo.setText(String.valueOf(beanGanancia.getEfectivo()));
                txvCantVale.setText(String.valueOf(beanGanancia.getVale()));
                txvCantCredito.setText(String.valueOf(beanGanancia.getCredito()));
                txvGananciaEfectivo.setText(TotalEfectivo);
                txvGananciaVale.setText(TotalVale);
                txvGananciaCredito.setText(TotalCredito);
                // Commission and total produced are joined without a space, giving for example
                // "S/12.35".
                txvGananciaComision.setText(Moneda.concat(toString(beanGanancia.getComision())));
                txvTotalProducido.setText(Moneda.concat(toString(beanGanancia.getTotalProducido())));
            }else {
                // A null or empty list clears the old list, blanks every total and shows a
                // snackbar whose retry resends the request for the same ioCalendar date.
                if(listHistory != null)
                    listHistory.clear();

                txvTotalServicios.setText("");
                txvCantEfectivo.setText("");
                txvCantVale.setText("");
                txvCantCredito.setText("");
                txvGananciaEfectivo.setText("");
                txvGananciaVale.setText("");
                txvGananciaCredito.setText("");
                txvGananciaComision.setText("");
                txvTotalProducido.setText("");

                Snackbar snackBar = Snackbar
                        .make(ioView, "No se encontraron servicios para esta fecha", Snackbar.LENGTH_LONG)
                        .setActionTextColor(ContextCompat.getColor(this, R.color.background_white))
                        .setAction("Reintentar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subHttpDescargaHistorialServicio();
                            }
                        });
                View sbView = snackBar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.background_black));
                snackBar.show();

                // Resets the title suffix; the next title redraw shows the bare week range.
                monto = "";
            }
        }catch (Exception ex){
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.e(this.getClass().getSimpleName(), "subCargarHistorialServicio.Exception:[" + ex.getMessage() + "]");
            ex.printStackTrace();
        }
    }

    /**
     * Sends the current driver's id, ioCalendar formatted as "fecha", "pagina" and "tipo" =
     * tipoReporte; the result comes back asynchronously through subAccDesMensaje under
     * PROCESS_DESCARGA_HISTORIAL_SERVICIO.
     */
    private void subHttpDescargaHistorialServicio(){
        try{
            Log.e("fecha",""+ioCalendar.getTime());
            BeanGeneric beanGeneric = new BeanGeneric();
            Map<String, String> parametros = new HashMap<>();
            parametros.put("idConductor", ApplicationClass.getInstance().getCurrentConductor().getIdConductor() );
            parametros.put("fecha", SDDateTime.convertToString(ioCalendar.getTime(), SDDateTime.FORMAT.MILITAR_DATE_HOUR_POOL));
            parametros.put("pagina", "-1");
            parametros.put("tipo", String.valueOf(tipoReporte));

            beanGeneric.setValues(parametros);
            new HttpDescargaHistorialServicioGanancia(this, beanGeneric
                    , ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY
                    , PROCESS_DESCARGA_HISTORIAL_SERVICIO)
                    .execute();
        } catch (Exception e) {
            // A failure while building or starting the request, for example a null ioCalendar, is
            // only recorded and logged, so no response arrives.
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(this.getClass().getSimpleName(), "subHttpDescargaHistorialServicio.Exception:[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    private void subNextPrevMonth(int pvCantMonthAddOfRest){
        // Calendar.add carries over the year, so one month back from January gives December of the
        // previous year.
        ioCalendar.add(Calendar.MONTH, pvCantMonthAddOfRest);
        subSetCalendarTittle(false);
    }

    private void subNextPrevWeek(int pvCantWeekAddOfRest){
        // Moves by whole weeks in days, for example -1 gives 7 days earlier, crossing month and
        // year borders as needed.
        ioCalendar.add(Calendar.DATE, pvCantWeekAddOfRest * 7);
        subSetCalendarTittle(false);
    }

    /**
     * true resets ioCalendar to the current moment; false keeps the stored date and only redraws
     * the title.
     */
    private void subSetCalendarTittle(boolean pvInitSetTittle){
        if(pvInitSetTittle)
            ioCalendar = Calendar.getInstance();

        if(tipoReporte == 1) {
            SimpleDateFormat ioSimpleDateFormat = new SimpleDateFormat("dd MMM", Locale.getDefault());
            // The title shows the first and last entries of the day list that UtilDatetime returns
            // for ioCalendar's date, both in "dd MMM" form in the device locale, followed by
            // monto.
            List<Calendar> fecha = UtilDatetime.getDaysFromNumberWeekDate(ioCalendar.getTime());
            String rango = ioSimpleDateFormat.format(fecha.get(0).getTime()) + " - " + ioSimpleDateFormat.format(fecha.get(fecha.size() - 1).getTime());
            txvMonth.setText(String.format("%s%s", rango, monto));
        }else if (tipoReporte == 2) {
            SimpleDateFormat ioSimpleDateFormat = new  SimpleDateFormat("MMMM", Locale.getDefault());
            String mes = ioSimpleDateFormat.format(ioCalendar.getTime());
            // Month mode shows only the uppercased month name, with no year.
            txvMonth.setText(mes.toUpperCase());
        }
    }

    /**
     * Rounds up toward positive infinity to two decimals: 7.001 gives "7.01" and -7.005 gives
     * "-7.00"; a null value throws, which the caller's catch handles.
     */
    private String toString(BigDecimal value){
        return value.setScale(2, RoundingMode.CEILING).toString();
    }
}
