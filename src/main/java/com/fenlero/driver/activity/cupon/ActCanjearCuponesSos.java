/*
 * Lets the user pick a start and an end date, shows the number of days between them counting both
 * ends, and sends that count with both dates as a redeem request. subSetControles builds the
 * success dialog, shows today's request date, sets both date buttons to today and computes the
 * count. Each date dialog updates its calendar and its yyyy-MM-dd string, then recomputes the
 * count. The redeem button checks the date order before calling subHttpCanjearCupon.
 * subAccDesMensaje routes the reply by process key: success shows a dialog whose accept button
 * resets both dates to today, and an error shows the server message.
 */
package com.fenlero.driver.activity.cupon;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.cupones.CanjearCuponRequest;
import com.fenlero.driver.bean.cupones.CuponesResponse;
import com.fenlero.driver.http.cupon.HttpCanjearCupon;
import com.fenlero.driver.util.UtilClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActCanjearCuponesSos extends SDCompactActivity implements View.OnClickListener {

    @SDBindView(R.id.item_toolbar_imb_back)
    View btnBack;
    @SDBindView(R.id.item_total_cupones_solicitados)
    TextView itemTotalCupones_Solicitados;
    @SDBindView(R.id.item_fecha_actual_solicitada)
    TextView itemFechaActualSolicitada;
    @SDBindView(R.id.item_fecha_inicio_cupon)
    Button btnFechaInicioCupon;
    @SDBindView(R.id.item_fecha_fin_cupon)
    Button btnFechaFinCupon;
    @SDBindView(R.id.item_btn_canjear_cupon)
    View btnCanjearCupon;

    private SDDialogBottomSheet dialogCanjearBuilder;
    private SDDialogBottomSheet dialogCanjearInvalidaBuilder;

    public DatePickerDialog datePickerDialogFin;
    public DatePickerDialog datePickerDialogInicio;

    /**
     * Scratch fields used only to open whichever date picker is shown at the date of its calendar.
     */
    private int dia, mes, ano;
    /**
     * The process key passed with the HTTP request is read back in subAccDesMensaje to decide
     * which result handling runs.
     */
    private final int PROCESS_CANJEAR_CUPONES = 1;
    private final int PROCESS_CUPONES_SOS = 2;

    /**
     * Both calendars start at the same current date and time. The pickers change only year, month
     * and day, so the millisecond comparisons compare the days.
     */
    private Calendar cFin = Calendar.getInstance();
    private Calendar cInicio = (Calendar) cFin.clone();
    /**
     * Strings in yyyy-MM-dd form that are both sent in the request and parsed by calculateDays.
     * fechaBotones fills them before the first count is computed.
     */
    private String fechaInicio = "";
    private String fechaFin = "";

    private CuponesResponse cuponesResponse;

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against the bound fields.
        if (view == btnFechaInicioCupon) {
            dialogInicio();
        } else if (view == btnFechaFinCupon) {
            dialogFin();
        } else if (view == btnCanjearCupon) {
            // A start and end on the same day pass this check, because the calendars differ only
            // in the days the pickers set.
            if (cInicio.getTimeInMillis() <= cFin.getTimeInMillis()) {
                subHttpCanjearCupon();
            } else {
                // When the dates are out of order, the shown count is reset to 0 and no request is
                // sent.
                itemTotalCupones_Solicitados.setText("0");
                Toast.makeText(context, "La fecha inicio debe ser menor a la fecha fin", Toast.LENGTH_SHORT).show();
            }
        } else if (view == btnBack) {
            onFinish(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        getIntent().getExtras();
    }



    @Override
    protected void subAccDesMensaje(long idHttp) {
        int process = getHttpConexion(idHttp).getIiProcessKey();

        super.subAccDesMensaje(idHttp);
        // Success results show the success dialog, and error results pass the server text to
        // mensajeRespuesta. Other result values, and any process key other than
        // PROCESS_CANJEAR_CUPONES, do nothing here.
        switch (getIdHttpResultado(idHttp)) {
            case OK_MSG:
            case OK_NOMSG:
                switch (process) {
                    case PROCESS_CANJEAR_CUPONES:


                        dialogCanjearBuilder.show();
                        break;
                }
                break;
            case ERROR_MSG:
            case ERROR_NOMSG:
                switch (process) {
                    case PROCESS_CANJEAR_CUPONES:
                        mensajeRespuesta(getHttpResultado(idHttp));
                        break;
                }
                break;

        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_canjear_cupones_sos);
        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        dialogExitosamente();
        fechaSolicitud();
        fechaBotones();

        btnFechaInicioCupon.setOnClickListener(this);
        btnFechaFinCupon.setOnClickListener(this);
        btnCanjearCupon.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * Both strings are parsed as midnight UTC, so their difference is a whole number of days with
     * no daylight-saving shift. For example, an end two days after the start gives 172,800,000 ms,
     * which is 2 days, and adding 1 gives 3. The same day gives 1. The result is written to the
     * count label and returned.
     */
    public int calculateDays() {

        Date fechaInicio1 = null;
        Date fechaIn = null;
        int days;

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            fechaInicio1 = myFormat.parse(fechaInicio);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            fechaIn = myFormat.parse(fechaFin);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long timeDiff = fechaIn.getTime() - fechaInicio1.getTime();

        // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int. Adding 1 counts both the start and the
        // end day.
        days = ((int) (timeDiff / (1000 * 60 * 60 * 24))) + 1;
        itemTotalCupones_Solicitados.setText("" + days);

        // The order is checked on the calendars, and a reversed range replaces the negative count
        // with 0.
        if (cInicio.getTimeInMillis() > cFin.getTimeInMillis()) {
            Toast.makeText(context, "La fecha inicio debe ser menor a la fecha fin", Toast.LENGTH_SHORT).show();
            itemTotalCupones_Solicitados.setText("" + 0);
            days = 0;
        }

        return days;
    }

    /**
     * The dialog is built once and reused. Its accept button resets the dates before dismissing.
     */
    public void dialogExitosamente() {
        dialogCanjearBuilder = new SDDialogBottomSheet(ActCanjearCuponesSos.this, R.layout.dialog_cupones_canjear);

        View btnAceptar = dialogCanjearBuilder.findViewById(R.id.dlg_alerta_aceptar);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volverdefecto();
                dialogCanjearBuilder.dismiss();
            }
        });
    }

    public void dialogFin() {
        dia = cFin.get(Calendar.DAY_OF_MONTH);
        mes = cFin.get(Calendar.MONTH);
        ano = cFin.get(Calendar.YEAR);

        // The listener is left empty. The choice is applied only by the positive-button handler
        // below, which reads the picker directly.
        datePickerDialogFin = new DatePickerDialog(ActCanjearCuponesSos.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            }
        }, ano, mes, dia);

        datePickerDialogFin.setTitle("");
        datePickerDialogFin.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        DatePicker datePicker = datePickerDialogFin.getDatePicker();
                        cFin.set(Calendar.YEAR, datePicker.getYear());
                        cFin.set(Calendar.MONTH, datePicker.getMonth());
                        cFin.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        // The button shows the dd MMM yyyy form, while fechaFin keeps the
                        // yyyy-MM-dd form needed by calculateDays and the request.
                        String mDateFormatted = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(cFin.getTime());

                        btnFechaFinCupon.setText(mDateFormatted);
                        fechaFin = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cFin.getTime());
                        calculateDays();
                        break;
                }
            }
        });

        // Days before today cannot be picked. The start picker has the same limit.
        datePickerDialogFin.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialogFin.show();
    }

    // Cuando el usuario selecciona la fecha de inicio
    public void dialogInicio() {
        // The start picker opens at the current value of cInicio, and its handler mirrors the end
        // picker but updates cInicio and fechaInicio.
        dia = cInicio.get(Calendar.DAY_OF_MONTH);
        mes = cInicio.get(Calendar.MONTH);
        ano = cInicio.get(Calendar.YEAR);

        datePickerDialogInicio = new DatePickerDialog(ActCanjearCuponesSos.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            }
        }, ano, mes, dia);

        datePickerDialogInicio.setTitle("");
        datePickerDialogInicio.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        DatePicker datePicker = datePickerDialogInicio.getDatePicker();
                        cInicio.set(Calendar.YEAR, datePicker.getYear());
                        cInicio.set(Calendar.MONTH, datePicker.getMonth());
                        cInicio.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                        String mDateFormatted = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(cInicio.getTime());
                        btnFechaInicioCupon.setText(mDateFormatted);
                        fechaInicio = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(cInicio.getTime());
                        calculateDays();
                        break;
                }
            }
        });

        datePickerDialogInicio.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialogInicio.show();
    }

    /**
     * Both strings are set to today, so the count becomes 1. The calendars are not touched here;
     * volverdefecto resets them before calling this.
     */
    public void fechaBotones() {
        String mDateFormatted = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date());
        fechaInicio = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        fechaFin = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        btnFechaInicioCupon.setText(mDateFormatted);
        btnFechaFinCupon.setText(mDateFormatted);

        calculateDays();
    }

    public void fechaSolicitud() {
        // MMMM gives the full month name in the request-date label.
        String fechaActualSolicitud = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date());
        itemFechaActualSolicitada.setText("Fecha de solicitud " + fechaActualSolicitud);
    }

    /**
     * The dialog is created once and reused, and it is dismissed first if it is already showing.
     * An empty message shows the fixed invalid-date block; any other text is shown in the message
     * block.
     */
    public void mensajeRespuesta(String mensaje) {
        if (dialogCanjearInvalidaBuilder == null) {
            dialogCanjearInvalidaBuilder = new SDDialogBottomSheet(this, R.layout.dialog_cupones_canjear_fecha_invalida);
        } else if (dialogCanjearInvalidaBuilder.isShowing()) {
            dialogCanjearInvalidaBuilder.dismiss();
        }

        View btnAceptar = dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_alerta_volver);
        View contFechaInvalida = dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_mensaje_fecha_invalida);
        View contMensaje = dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_mensaje_respuesta);
        TextView txtMensaje = (TextView) dialogCanjearInvalidaBuilder.findViewById(R.id.dlg_txv_mensaje_respuesta);

        if (mensaje.isEmpty()) {
            contFechaInvalida.setVisibility(View.VISIBLE);
            contMensaje.setVisibility(View.GONE);
        }else {
            contFechaInvalida.setVisibility(View.GONE);
            contMensaje.setVisibility(View.VISIBLE);
            txtMensaje.setText(mensaje);
        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCanjearInvalidaBuilder.dismiss();
            }
        });
        dialogCanjearInvalidaBuilder.show();
    }


    /**
     * Returns an empty Intent with the given result code before closing.
     */
    private void onFinish(int resultCode) {
        Intent result = new Intent();
        setResult(resultCode, result);
        finish();
    }

    /**
     * The count is computed at send time by calculateDays, which also refreshes the shown count.
     * The driver id comes from the application's current conductor.
     */
    public void subHttpCanjearCupon() {

        CanjearCuponRequest canjearCuponRequest = new CanjearCuponRequest();

        canjearCuponRequest.setFechaInicio(fechaInicio);
        canjearCuponRequest.setFechaTermino(fechaFin);
        canjearCuponRequest.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
        canjearCuponRequest.setCantCupones(calculateDays());

        // PROCESS_CANJEAR_CUPONES is the key that subAccDesMensaje compares when the reply comes
        // back.
        new HttpCanjearCupon(this, canjearCuponRequest, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CANJEAR_CUPONES).execute();

    }

    /**
     * New calendars are made equal by cloning, so the order check in onClick passes again before
     * fechaBotones resets the strings and labels.
     */
    public void volverdefecto() {
        cFin = Calendar.getInstance();
        cInicio = (Calendar) cFin.clone();

        fechaBotones();

    }

}
