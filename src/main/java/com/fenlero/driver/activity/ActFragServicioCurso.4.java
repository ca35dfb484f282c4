package com.fenlero.driver.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatImageView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.Configuracion;
import com.fenlero.driver.R;
import com.fenlero.driver.alarma.AlarmaTiempo;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.retrofit.IHttpDirectionCallBack;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Location;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.UtilNotification;
import com.fenlero.driver.util.map.UtilMap;

import de.hdodenhof.circleimageview.CircleImageView;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.location.LocationAssistant_v2;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.Utilitario;
import pe.com.selnelia.util.type.SDString;

public class ActFragServicioCurso extends SDMapActivity implements IHttpDirectionCallBack, OnMapReadyCallback {
    @SDBindView(R.id.serv_c_btn_parqueo)
    View btnParqueo;
    @SDBindView(R.id.serv_c_btn_peaje)
    View btnPeaje;
    @SDBindView(R.id.serv_c_btn_ubicado)
    View btnUbicado;
    @SDBindView(R.id.serv_c_btn_contacto)
    View btnContacto;
    @SDBindView(R.id.serv_c_btn_inicio)
    View btnInicio;
    @SDBindView(R.id.serv_c_btn_cancelar)
    View btnCancelar;
    @SDBindView(R.id.serv_c_btn_termino)
    View btnTermino;
    @SDBindView(R.id.serv_c_lyt_btn_pausar)
    View btnPausar;

    @SDBindView(R.id.serv_c_img_ubicado)
    AppCompatImageView imgUbicado;
    @SDBindView(R.id.serv_c_txt_ubicado)
    TextView txtUbicado;
    @SDBindView(R.id.serv_c_img_contacto)
    AppCompatImageView imgContacto;
    @SDBindView(R.id.serv_c_txt_contacto)
    TextView txtContacto;
    @SDBindView(R.id.serv_c_img_inicio)
    AppCompatImageView imgInicio;
    @SDBindView(R.id.serv_c_txt_inicio)
    TextView txtInicio;
    @SDBindView(R.id.serv_c_img_termino)
    AppCompatImageView imgTermino;
    @SDBindView(R.id.serv_c_txt_termino)
    TextView txtTermino;
    @SDBindView(R.id.serv_c_lyt_navigation)
    MaterialCardView fabNavigation;
    @SDBindView(R.id.serv_c_lyt_navigation_ultra)
    View fabNavigation_ultra;
    @SDBindView(R.id.serv_c_view_destino)
    View viewDestino;
    @SDBindView(R.id.serv_c_view_destino_head)
    View viewDestinoHead;

    @SDBindView(R.id.edtrp_imv_foto)
    CircleImageView imgPhotoContacto;

    private ImageView dfcImvCliente;

    private Context context;
    private BeanServicioOferta beanServicioOferta;
    private MediaPlayer ringtone;
    private Marker markerDestino;
    private Marker markerOrigen;
    private Marker markerConductor;
    private int mapReason;
    private int iconMovil;
    private GoogleMap mMap;
    private String dirDestinoFinal;
    private double destinoFinalLatitud;
    private double destinoFinalLongitud;
    private boolean OCULTAR_DESTINO;

    public long time;
    Handler handler;

    /**
     * This runs mToast once, right away, on the calling thread. Both mToast and handler must be
     * assigned before start or stop is called.
     */
    public void startRepeating(){
        mToast.run();
    }
    public void stopRepeating(){
        // This removes only pending posts of mToast. A run already in progress is not interrupted.
        handler.removeCallbacks(mToast);
    }
    /**
     * The keys are blanked with empty strings rather than removed.
     */
    private void clearPreference() {
        SDPreference.fnWrite(this,"key_ParqueoValue","");
        SDPreference.fnWrite(this,"key_PeajeValue","");
        SDPreference.fnWrite(this,"key_ParqueoExtras","");
        SDPreference.fnWrite(this,"key_NumeroDNIValue","");
        SDPreference.fnWrite(this,"key_NumeroDNIArrayValue","");
        SDPreference.fnWrite(this,"key_NumeroValeValue","");
    }

    private Runnable mToast;

    private void configGPS() {
        LocationAssistant_v2.AssistantConf conf = new LocationAssistant_v2.AssistantConf();
        conf.setAccuracy(LocationAssistant_v2.Accuracy.HIGH);
        conf.setInterval(getIntervalGPS());
        conf.setLog(true);
        conf.setMockup(true);
        initLocation(conf);
    }

    /**
     * A null default region makes parsing accept only numbers that start with '+'. Anything else
     * throws, and the input is returned unchanged. For example, "+14155550123" gives "4155550123".
     */
    private String deleteCountry(String phone) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            return SDString.valueOf(phoneUtil.parse(phone, null).getNationalNumber());
        } catch (Exception e) {
            e.printStackTrace();
            return phone;
        }
    }

    public void downloadFotoCliente() {
        // The same client photo is loaded into both image views.
        ApplicationClass.getInstance().downloadFotoCliente(beanServicioOferta.getIdCliente(), imgPhotoContacto);
        ApplicationClass.getInstance().downloadFotoCliente(beanServicioOferta.getIdCliente(), dfcImvCliente);
    }

    private void fnGoToFotoCourier() {
        Intent intent = new Intent(ActFragServicioCurso.this, ActFotoVale.class);
        intent.putExtra("idServicio", beanServicioOferta.getIdServicio());
        intent.putExtra("EXTRA_PROCESS_FOTO", Enums.ProcessFoto.FOTO_COURIER_INICIO);
        startActivityForResult(intent, 2);
    }


    /**
     * CLEAR_TOP makes the target reuse an existing instance below it in the stack instead of
     * stacking a new copy.
     */
    private void fnGoToFragPosicionActual(boolean flagValidarEstadoServicio) {
        Intent intent = new Intent(ActFragServicioCurso.this, ActFragPosicionActual.class);
        intent.putExtra("booleanValidarEstadoServicio", flagValidarEstadoServicio);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The repeating task is stopped before finishing, so it does not outlive this screen.
        stopRepeating();
        finish();
    }

    public void fnGoToResumenServicio() {
        startActivity(new Intent(context, classResumServicio()));
        stopRepeating();
        finish();
    }

    /**
     * The choice of summary screen depends only on the parameter.
     */
    private Class<?> classResumServicio() {
        if (Parameters.descartarActResumenServicio(context)) {
            return ActResumenServicioFinal.class;
        } else {
            return ActResumenServicio.class;
        }
    }


    private void fnGoToResumenServicioFinal() {
        Intent intent = new Intent(ActFragServicioCurso.this, ActResumenServicioFinal.class);
        intent.putExtra("MontosAdicionales", SDPreference.fnRead(this, "MontoResumenServicio"));
        stopRepeating();
        // This screen finishes before the summary starts, and the intent still launches from this
        // call.
        finish();
        startActivity(intent);
    }

    private int getIntervalGPS() {
        // The parameter is in seconds and the location interval is in milliseconds. For example, 5
        // becomes 5000.
        int intervalo = Parameters.intervaloGPS(context) * 1000;
        Log.i("getIntervalGPS", "getIntervalGPS    : " + intervalo);
        return intervalo;
    }

    private String getMoney(String money) {
        // A null argument throws. Only an empty string falls back to the default currency text.
        if (!money.isEmpty()) {
            return money;
        }
        return getString(R.string.ms_type_money);
    }

    /**
     * The order matters here. The parameter check runs last, so it shows the toll button again
     * even for service types 100, 101 and 10.
     */
    private void opcionesCourier() {
        if (beanServicioOferta.getTipoServicio() == 100 || beanServicioOferta.getTipoServicio() == 101
                || beanServicioOferta.getTipoServicio() == 10) {
            btnParqueo.setVisibility(View.GONE);
            btnPeaje.setVisibility(View.GONE);
        }
        if (Parameters.mostrarBotonPeaje(context)) {
            btnPeaje.setVisibility(View.VISIBLE);
        }
    }

    private void sendSMS(String phoneNumber, String message) {
        Log.i(getClass().getSimpleName(), "[Ingreso al metodo sendSMS]");
        Log.i(getClass().getSimpleName(), "[phoneNumber]:" + phoneNumber + "[message] :" + message);
        // Create intent with action being view and set data as parameter passed in which is type of URI
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:" + phoneNumber));
        sendIntent.putExtra("sms_body", message);
        // The check avoids ActivityNotFoundException when no app handles the sms: URI.
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        } else {
            Toast.makeText(getBaseContext(), "No se encontró ningún aplicativo de SMS.", Toast.LENGTH_SHORT).show();
        }
    }

    private void setAlarm() {
        long horaActual, alarmTime;
        String add_minutTime, dateStart, dateActual, dateHoraActual, horaAlarma;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        Date curDate = Calendar.getInstance().getTime();
        dateActual = simpleDateFormat.format(curDate);

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        try {
            // On a parse failure the text "0" is used, so the Long.parseLong calls below still
            // succeed and the time falls back to the epoch.
            Date date = format.parse(beanServicioOferta.getDtfechaServicio());
            horaAlarma = Long.toString(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            horaAlarma = "0";
        }

        Date fechaGlobal = new Date();
        Date fechaLocal = new Date();
        try {
            format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            fechaGlobal = format.parse(beanServicioOferta.getDtfechaServicio());
            // The current time was formatted to the minute and is parsed back here, so horaActual
            // drops its seconds. For example, 10:15:42 becomes 10:15:00.
            fechaLocal = format.parse(dateActual);
            horaActual = fechaLocal.getTime();
        } catch (Exception e) {
            horaActual = 0;
        }

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(Long.parseLong(horaAlarma));
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        dateStart = toYYYYMMDDHHMMSS(Long.parseLong(horaAlarma));

        Calendar hoyActual = Calendar.getInstance();
        hoyActual.setTimeInMillis(horaActual);
        simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        dateHoraActual = toYYYYMMDDHHMMSS(horaActual);

        // If the service time is still ahead, the alarm counts from the service time. Otherwise it
        // counts from the current minute. Either way one minute (60000 ms) is added.
        if (fechaLocal.compareTo(fechaGlobal) < 0) {
            long minuto = Long.parseLong(horaAlarma);
            long l = 60000;
            alarmTime = minuto + l;
            Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es menor a la hora de servicio");
            String varTime = Long.toString(alarmTime);
            Toast.makeText(this, "La alarma sonara " + beanServicioOferta.getDtfechaServicio() + " Hora Servicio", Toast.LENGTH_LONG).show();
            Calendar hoy = Calendar.getInstance();
            hoy.setTimeInMillis(Long.parseLong(varTime));
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            add_minutTime = toYYYYMMDDHHMMSS(alarmTime);
            SDPreference.fnWrite(context, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora> horaServicio: " + dateStart + ", horaActual: " + dateHoraActual + ", alarma sonara: " + add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora> la alarma sonara a las : " + add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: " + dateActual + " < " + beanServicioOferta.getDtfechaServicio());
        } else {
            Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es mayor a la hora de servicio");
            long milis = horaActual;
            long minuto = 60000;
            alarmTime = milis + minuto;
            String varTime = Long.toString(alarmTime);
            Calendar hoy = Calendar.getInstance();
            hoy.setTimeInMillis(Long.parseLong(varTime));
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            curDate = Calendar.getInstance().getTime();
            add_minutTime = simpleDateFormat.format(curDate);
            SDPreference.fnWrite(context, "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora> horaServicio: " + dateStart + ", horaActual: " + dateHoraActual + ", alarma sonara: " + add_minutTime);
            Toast.makeText(this, "La alama sonara 30 minutos despues de " + dateActual + " Hora Ubicado", Toast.LENGTH_LONG).show();
            Log.e(getClass().getSimpleName(), "<servicioDemora> la alarma sonara a las : " + add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: " + dateActual + " > " + beanServicioOferta.getDtfechaServicio());
        }
        AlarmManager alarmaHora = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, AlarmaTiempo.class);
        // The same Intent and request code 0 give back the same PendingIntent. Setting it again
        // replaces any earlier alarm from this method instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
        // alarmTime is wall-clock time, so the alarm uses the RTC clock
        alarmaHora.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
    }

    private void obtenerHora() {

        int tiempoServicio = beanServicioOferta.getAlertaEsperaCliente();

        long horaActual, alarmTime;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        Date curDate = Calendar.getInstance().getTime();

        String dateActual = simpleDateFormat.format(curDate);
        String horaAlarma;

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
        try {
            Date date = format.parse(beanServicioOferta.getDtfechaServicio());
            horaAlarma = Long.toString(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            horaAlarma = "0";
        }

        Date fechaGlobal = new Date();
        Date fechaLocal = new Date();
        try {
            format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.UK);
            fechaGlobal = format.parse(beanServicioOferta.getDtfechaServicio());
            fechaLocal = format.parse(dateActual);
            horaActual = fechaLocal.getTime();
        } catch (Exception e) {
            horaActual = 0;
        }

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(Long.parseLong(horaAlarma));

        Calendar startActual = Calendar.getInstance();
        startActual.setTimeInMillis(horaActual);

        // With no wait alert configured, nothing is written and the time field keeps its previous
        // value.
        if (tiempoServicio != 0) {
            SDPreference.fnWrite(context, "PREFERENCE_KEY_WIDGET_GPS","1");
            // The base is the service time while it is still ahead, otherwise the current minute.
            // The customer wait is then added to that base.
            if (fechaLocal.compareTo(fechaGlobal) < 0) {
                long milis = Long.parseLong(horaAlarma);
                // The product is formed in int arithmetic and then widened to long. A 15 minute
                // wait adds 900000 ms.
                long minuto = tiempoServicio * 1000 * 60;
                alarmTime = milis + minuto;
                Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es menor a la hora de servicio");
            } else {
                Log.e(getClass().getSimpleName(), "<servicioDemora>: la Hora actual es mayor a la hora de servicio");
                long milis = horaActual;
                long minuto = tiempoServicio * 1000 * 60;
                alarmTime = milis + minuto;
            }
            // This is the alarm moment in epoch milliseconds, kept for other code to read.
            time = alarmTime;
            String add_minutTime;

            add_minutTime = obtenerHoraString(alarmTime);
            SDPreference.fnWrite(getApplicationContext(), "PREFERENCE_KEY_ALARMA_DESPLAZAMIENTO_HORA", add_minutTime);
            Log.e(getClass().getSimpleName(), "<servicioDemora>: entro a setAlarm");
        }
    }

    /**
     * Despite the name, the output is "dd/MM/yyyy HH:mm" in the default locale and time zone, with
     * no seconds.
     */
    public static String toYYYYMMDDHHMMSS(long timestamp) {
        String formato = "dd/MM/yyyy HH:mm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(formato);
        Date fecha = new Date(timestamp);
        String dateString = dateFormat.format(fecha);
        return dateString;
    }

    /**
     * Only hour and minute are kept, so alarms on different days print the same.
     */
    public static String obtenerHoraString(long timestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date fecha = new Date(timestamp);
        return dateFormat.format(fecha);
    }

    private void setDefaultValue(EditText editText) {
        // An empty field counts as 0. Any other non-numeric text throws NumberFormatException.
        editText.setText(Utilitario.fnFormatDecimal(editText.getText().toString().equals("") ? 0 : Double.parseDouble(editText.getText().toString()), 2));
    }

    private void setListenerCameraChange() {
        mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                // The last move reason is kept so that other code can tell user gestures apart
                // from programmatic moves.
                mapReason = reason;
            }
        });
    }

    private void setZoomOrigenDestino() {
        // Missing origin or destination markers end up in the catch, and the camera stays where it
        // was.
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(markerOrigen.getPosition());
            builder.include(markerDestino.getPosition());

            LatLngBounds bounds = builder.build();

            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // The padding applies to every side. A 1080 px wide screen gives 540 px on each side.
            int padding = (int) (width * 0.50); // offset from edges of the map 50% of screen


            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
            mMap.animateCamera(cu);
            // The value 1 equals REASON_GESTURE, so the animation started here is recorded as if
            // the user had moved the map.
            mapReason = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void soundRingtonePlay() {
        // This keeps a second looping player from starting while one is already sounding.
        if (ringtone != null && ringtone.isPlaying()) {
            return;
        }

        // The sound falls back from alarm to notification to ringtone, whichever default exists
        // first.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (notification == null) {
            // alert is null, using backup
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                // alert backup is null, using 2nd backup
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }

        ringtone = MediaPlayer.create(context, notification);
        ringtone.setLooping(true);
        ringtone.start();
    }

    private void soundRingtoneStop() {
        // The player is released and cleared, so the next play call builds a fresh one.
        if (ringtone != null) {
            ringtone.stop();
            ringtone.reset();
            ringtone.release();
            ringtone = null;
        }
    }
    /**
     * Both database updates must succeed before the buttons change. Only states 4, 5, 6 and 14
     * change the screen; any other state is stored without a UI change.
     */
    private void subActualizarFlagEstado(int flagEstadoServicio) {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        boolean isActualizar = false;
        if (daoMaestros.fnActualizarEstadoServicioUOferta(beanServicioOferta.getIdServicio(), flagEstadoServicio, "S")) {
            if (daoMaestros.fnUpdIdSerEnCursoConductor(beanServicioOferta.getIdServicio())) {
                isActualizar = true;
            }
        }

        if (isActualizar) {
            switch (flagEstadoServicio) {
                case 4:
                    subBtnUbicadoActivado();
                    break;
                case 5:
                    subBtnContactoActivado();
                    break;
                case 6:
                    // The route overview is framed before the started-trip buttons appear.
                    setZoomOrigenDestino();
                    subBtnInicioActivado();
                    break;
                case 14:
                    subTerminarDestino();
                    break;
            }
        } else {
            Log.e(getClass().getSimpleName(), "Error <subActualizarFlagEstado>: No se pudo actualizar el estado");
        }
    }

    private void subActualizarMarker(Location location) {
        LatLng update = new LatLng(location.getLatitude(), location.getLongitude());
        // The driver marker is created once, on the first fix, and then only moved.
        if (markerConductor == null) {
            markerConductor = UtilMap.subAddMarkerCustom(this, update, iconMovil, mMap);
        } else {
            markerConductor.setPosition(update);
        }
        updateMarker(location);
    }

    /**
     * The pause flag is flipped in memory before the write. If the write fails, the bean stays
     * flipped.
     */
    private boolean subActualizarPausarServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(context);
            beanServicioOferta.setFlagPausarServicio(!beanServicioOferta.isFlagPausarServicio());
            Log.i(getClass().getSimpleName(), "<subActualizarPausarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            return false;
        }
    }

    private boolean subActualizarServicio() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(context);
            beanServicioOferta.setServicioUOferta("S");
            beanServicioOferta.setFlagEstado(14);
            // The destination coordinates are always overwritten, but the address is kept when no
            // final address was set.
            beanServicioOferta.setDestinoLatitud(destinoFinalLatitud);
            beanServicioOferta.setDestinoLongitud(destinoFinalLongitud);
            if (dirDestinoFinal != null) {
                beanServicioOferta.setDirDestino(dirDestinoFinal);
            }
            Log.i(getClass().getSimpleName(), "<subActualizarServicio>" + BeanMapper.toJson(beanServicioOferta));
            return daoMaestros.fnActualizarServicioUOferta(beanServicioOferta);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(getClass().getSimpleName(), "error <subActualizarServicio>: " + e.getMessage());
            return false;
        }
    }

    private void subBorrarNotificacion() {
        if (getIntent().getExtras() != null) {
            String idMensajePush = getIntent().getExtras().getString("idMensajePush");
            Log.i(getClass().getSimpleName(), "INFO: extras.getString -> EXTRA_KEY_ID_MENSAJE_PUSH: " + idMensajePush);
            if (idMensajePush != null) {
                // A push id that is not an integer throws NumberFormatException here.
                UtilNotification.clearNotification(Integer.parseInt(idMensajePush));
                //Actualizando el estado => leido
                if (beanServicioOferta.getFlagEstado() <= 2) {
                    subHttpActualizarEstadoLeido();
                }
            } else {
                Log.i(getClass().getSimpleName(), "INFO: idBeanMensajePush: " + idMensajePush);
            }
        } else {
            Log.i(getClass().getSimpleName(), "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }
    }

    @Deprecated
    private void subBtnContactoActivado() {
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, true);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, false);
    }

    private void subBtnInicioActivado() {
        // On ULTRA clients, cancelling is hidden once the trip is in state 6.
        if (Client.isULTRA(context)){
            if (beanServicioOferta.getFlagEstado() == 6) {
                btnCancelar.setVisibility(View.GONE);
            }
        }
        subHabliDeshabiliBotones(btnUbicado, imgUbicado, txtUbicado, false);
        subHabliDeshabiliBotones(btnContacto, imgContacto, txtContacto, false);
        subHabliDeshabiliBotones(btnInicio, imgInicio, txtInicio, false);
        subHabliDeshabiliBotones(btnTermino, imgTermino, txtTermino, true);
        fabNavigation.setVisibility(View.VISIBLE);
        fabNavigation.animate().scaleX(1).scaleY(1).start();
        fabNavigation_ultra.animate().scaleX(1).scaleY(1).start();
        findViewById(R.id.serv_c_lyt_loading).setVisibility(View.GONE);
        // The paused state is checked only when the pause button is enabled.
        if (Parameters.mostrarPausarServicio(context)) {
            btnPausar.setVisibility(View.VISIBLE);
            subValidarPausado();
        } else {
            btnPausar.setVisibility(View.GONE);
        }
        // The destination views are shown only when this flag is set.
        if (OCULTAR_DESTINO) {
            viewDestinoHead.setVisibility(View.VISIBLE);
            viewDestino.setVisibility(View.VISIBLE);
            subValidarMostrarSiguienteDestino();
        }

        // When configured, the service is asked to stop as soon as the trip starts.
        if (Parameters.cerrarServicioDesplazamiento(context)) {
            startJobIntentService(Configuracion.ActionService.SERVICIO_DETENER);
        }

    }

}
