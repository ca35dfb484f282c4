/*
 * Turns date strings and timestamps into display text and builds seven-day week lists. The string
 * methods parse their input with a pattern the caller supplies, and on failure return the input
 * instead of throwing. getTime and getTimeAMPM upper-case that fallback. These two also normalise
 * the parsed date into a java.sql.Timestamp, format the time by the device's 12/24-hour setting
 * and prefix a label from getDay or a string resource. The week methods step back from a date to a
 * start weekday and copy seven consecutive days.
 */
package com.fenlero.driver.util;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;

import com.fenlero.driver.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UtilDatetime {
    /**
     * These are the weekday numbers for the dayOfWeek argument of getDaysFromDayParameters, from
     * Monday = 1 to Sunday = 7. Calendar numbers days differently (Sunday = 1), so passing
     * Calendar.MONDAY, which is 2, would select Tuesday.
     */
    private static int LUNES;
    private static int MARTES;
    private static int MIERCOLES;
    private static int JUEVES;
    private static int VIERNES;
    private static int SABADO;
    private static int DOMINGO;

    static{
        LUNES = 1;
        MARTES = 2;
        MIERCOLES = 3;
        JUEVES = 4;
        VIERNES = 5;
        SABADO = 6;
        DOMINGO = 7;
    }

    /**
     * Counts whole 24-hour blocks, truncated toward zero, not calendar dates: 36 hours gives 1,
     * and t2 earlier than t1 gives a negative count.
     */
    private static int daysBetween(long t1, long t2) {
        return (int) ((t2 - t1) / (1000 * 60 * 60 * 24));
    }//daysBetween

    /**
     * Parses timeStampStr with sFormato and re-renders only the date as yyyy-MM-dd, dropping any
     * time fields.
     */
    public static String getDate(String timeStampStr, String sFormato) {
        SimpleDateFormat formatoEntrada = new SimpleDateFormat(sFormato);
        String fechaString = null;
        try {
            Date date = formatoEntrada.parse(timeStampStr);
            SimpleDateFormat formatoSalida = new SimpleDateFormat( "yyyy-MM-dd" );
            fechaString =  formatoSalida.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the input comes back unchanged, so the result is either
            // yyyy-MM-dd or exactly what was passed in.
            fechaString = timeStampStr;
        }
        return fechaString;
    }

    /**
     * Labels a past instant: under seven whole days old it gives the weekday name in the default
     * locale, otherwise dd/MM/yyyy. Both callers reach it only for instants that are not today.
     */
    private static String getDay(long timeStampLong) {
        String convertedDate  = "";
        Calendar calendarInput = Calendar.getInstance();
        calendarInput.setTimeInMillis(timeStampLong);
        int dayOfYearInput = calendarInput.get(Calendar.DAY_OF_YEAR);

        Calendar calendarToday = Calendar.getInstance();
        int dayOfYearToday = calendarToday.get(Calendar.DAY_OF_YEAR);
        // Six days and 23 hours ago truncates to 6 and shows a weekday, while seven days ago shows
        // the full date. A future instant gives a negative count and also shows a weekday.
        int daysBetween = daysBetween(calendarInput.getTimeInMillis(), calendarToday.getTimeInMillis());

        // Dentro de la última semana se muestra el nombre del día, si no la fecha completa
        if (daysBetween < 7){
             convertedDate = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Timestamp(timeStampLong));
        }else{
             convertedDate = new SimpleDateFormat("dd/MM/yyyy").format(new Timestamp(timeStampLong));
        }

        return convertedDate;
    }

    /**
     * Returns seven Calendars, starting at the latest occurrence of the chosen start weekday on or
     * before dateWeek; dateWeek's time of day carries into every entry. For example, a Thursday
     * with dayOfWeek MARTES steps back 2 days, giving Tuesday through the following Monday.
     */
    public static List<Calendar> getDaysFromDayParameters(Date dateWeek, int dayOfWeek ){

        List<Calendar> diasSemana = new ArrayList<>( );

        Calendar calendarInput = Calendar.getInstance();
        calendarInput.setTime(dateWeek);
        // desplazamiento hasta el día de inicio de la semana, nunca hacia adelante
        int dateOfDay = 0;
        int diaSemana = calendarInput.get(Calendar.DAY_OF_WEEK);
        // Each branch's offset is minus the number of days since the start weekday, always between
        // 0 and -6. A dayOfWeek outside 1..7 matches no branch and leaves the offset at 0, so the
        // week starts at dateWeek itself.
        if (dayOfWeek == LUNES){
            //{1=Domingo, 2=Lunes, 3=Martes, 4=Miercoles, 5=Jueves, 6=Viernes, 7=SABADO}
            switch (diaSemana){
                case Calendar.MONDAY:
                    break;
                case Calendar.TUESDAY:
                    dateOfDay += -1;
                    break;
                case Calendar.WEDNESDAY:
                    dateOfDay += -2;
                    break;
                case Calendar.THURSDAY:
                    dateOfDay += -3;
                    break;
                case Calendar.FRIDAY:
                    dateOfDay += -4;
                    break;
                case Calendar.SATURDAY:
                    dateOfDay += -5;
                    break;
                case Calendar.SUNDAY:
                    dateOfDay += -6;
                    break;
            }
        } else if (dayOfWeek == MARTES){

            switch (diaSemana){
                case Calendar.MONDAY:
                    dateOfDay += -6;
                    break;
                case Calendar.TUESDAY:
                    break;
                case Calendar.WEDNESDAY:
                    dateOfDay += -1;
                    break;
                case Calendar.THURSDAY:
                    dateOfDay += -2;
                    break;
                case Calendar.FRIDAY:
                    dateOfDay += -3;
                    break;
                case Calendar.SATURDAY:
                    dateOfDay += -4;
                    break;
                case Calendar.SUNDAY:
                    dateOfDay += -5;
                    break;
            }
        } else if (dayOfWeek == MIERCOLES){

            switch (diaSemana){
                case Calendar.MONDAY:
                    dateOfDay += -5;
                    break;
                case Calendar.TUESDAY:
                    dateOfDay += -6;
                    break;
                case Calendar.WEDNESDAY:
                    break;
                case Calendar.THURSDAY:
                    dateOfDay += -1;
                    break;
                case Calendar.FRIDAY:
                    dateOfDay += -2;
                    break;
                case Calendar.SATURDAY:
                    dateOfDay += -3;
                    break;
                case Calendar.SUNDAY:
                    dateOfDay += -4;
                    break;
            }
        } else if (dayOfWeek == JUEVES){

            switch (diaSemana){
                case Calendar.MONDAY:
                    dateOfDay += -4;
                    break;
                case Calendar.TUESDAY:
                    dateOfDay += -5;
                    break;
                case Calendar.WEDNESDAY:
                    dateOfDay += -6;
                    break;
                case Calendar.THURSDAY:
                    break;
                case Calendar.FRIDAY:
                    dateOfDay += -1;
                    break;
                case Calendar.SATURDAY:
                    dateOfDay += -2;
                    break;
                case Calendar.SUNDAY:
                    dateOfDay += -3;
                    break;
            }
        } else if (dayOfWeek == VIERNES){

            switch (diaSemana){
                case Calendar.MONDAY:
                    dateOfDay += -3;
                    break;
                case Calendar.TUESDAY:
                    dateOfDay += -4;
                    break;
                case Calendar.WEDNESDAY:
                    dateOfDay += -5;
                    break;
                case Calendar.THURSDAY:
                    dateOfDay += -6;
                    break;
                case Calendar.FRIDAY:
                    break;
                case Calendar.SATURDAY:
                    dateOfDay += -1;
                    break;
                case Calendar.SUNDAY:
                    dateOfDay += -2;
                    break;
            }
        } else if (dayOfWeek == SABADO){

            switch (diaSemana){
                case Calendar.MONDAY:
                    dateOfDay += -2;
                    break;
                case Calendar.TUESDAY:
                    dateOfDay += -3;
                    break;
                case Calendar.WEDNESDAY:
                    dateOfDay += -4;
                    break;
                case Calendar.THURSDAY:
                    dateOfDay += -5;
                    break;
                case Calendar.FRIDAY:
                    dateOfDay += -6;
                    break;
                case Calendar.SATURDAY:
                    break;
                case Calendar.SUNDAY:
                    dateOfDay += -1;
                    break;
            }
        } else if (dayOfWeek == DOMINGO){

            switch (diaSemana){
                case Calendar.MONDAY:
                    dateOfDay += -1;
                    break;
                case Calendar.TUESDAY:
                    dateOfDay += -2;
                    break;
                case Calendar.WEDNESDAY:
                    dateOfDay += -3;
                    break;
                case Calendar.THURSDAY:
                    dateOfDay += -4;
                    break;
                case Calendar.FRIDAY:
                    dateOfDay += -5;
                    break;
                case Calendar.SATURDAY:
                    dateOfDay += -6;
                    break;
                case Calendar.SUNDAY:
                    break;
            }
        }

        // The date is shifted once by the offset. Each loop pass then copies the current day into
        // a fresh Calendar before advancing, so the entries are independent objects, and
        // Calendar.add rolls over month and year ends.
        calendarInput.add(Calendar.DATE, dateOfDay);
        Calendar calendar;
        for (int i = 0; i < 7; i++) {
            calendar = Calendar.getInstance();
            calendar.setTime(calendarInput.getTime());
            diasSemana.add(calendar);
            calendarInput.add(Calendar.DATE, 1);
        }

        return diasSemana;
    }

    /**
     * Gives the same result as getDaysFromDayParameters with LUNES: the Monday-started week
     * containing dateWeek. A Monday keeps offset 0 and a Sunday steps back 6.
     */
    public static List<Calendar> getDaysFromNumberWeekDate(Date dateWeek){

        List<Calendar> diasSemana = new ArrayList<>( );

        Calendar calendarInput = Calendar.getInstance();
        calendarInput.setTime(dateWeek);
        int diaSemana = calendarInput.get(Calendar.DAY_OF_WEEK);
        int dateOfDay = 0;
        switch (diaSemana){
            case Calendar.TUESDAY:
                dateOfDay += -1;
                break;
            case Calendar.WEDNESDAY:
                dateOfDay += -2;
                break;
            case Calendar.THURSDAY:
                dateOfDay += -3;
                break;
            case Calendar.FRIDAY:
                dateOfDay += -4;
                break;
            case Calendar.SATURDAY:
                dateOfDay += -5;
                break;
            case Calendar.SUNDAY:
                dateOfDay += -6;
                break;
        }
        calendarInput.add(Calendar.DATE, dateOfDay);
        Calendar calendar;
        for (int i = 0; i < 7; i++) {
            calendar = Calendar.getInstance();
            calendar.setTime(calendarInput.getTime());
            diasSemana.add(calendar);
            calendarInput.add(Calendar.DATE, 1);
        }

        return diasSemana;
    }

    /**
     * Extracts the 24-hour time as HH:mm, so a parsed 14:05 stays 14:05; falls back to the
     * unchanged input when parsing fails.
     */
    public static String getHour(String timeStampStr, String sFormato) {
        SimpleDateFormat formatoEntrada = new SimpleDateFormat(sFormato);
        String fechaString = null;
        try {
            Date date = formatoEntrada.parse(timeStampStr);
            SimpleDateFormat formatoSalida = new SimpleDateFormat( "HH:mm" );
            fechaString =  formatoSalida.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            fechaString = timeStampStr;
        }
        return fechaString;
    }

    /**
     * Like getHour but in 12-hour h:mm a form, so 14:05 becomes 2:05 plus the default locale's
     * afternoon marker, with no leading zero on the hour.
     */
    public static String getHourAMPM(String timeStampStr, String sFormato) {
        SimpleDateFormat formatoEntrada = new SimpleDateFormat(sFormato);
        String fechaString = null;
        try {
            Date date = formatoEntrada.parse(timeStampStr);
            SimpleDateFormat formatoSalida = new SimpleDateFormat( "h:mm a" );
            fechaString =  formatoSalida.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            fechaString = timeStampStr;
        }
        return fechaString;
    }

    /**
     * Produces LABEL, time. The label is the upper-cased util_datetime_now string when the instant
     * is today, otherwise getDay's weekday or dd/MM/yyyy upper-cased. The time part follows the
     * device's 24-hour preference.
     */
    public static String getTime(Context context, String timeStampStr, String sFormato) {
        String sInvalidate = context.getString(R.string.util_datetime_invalidate);
        // The input is parsed with Locale.US, so any month or AM/PM names in sFormato must be
        // English whatever the device language.
        SimpleDateFormat formatoEntrada = new SimpleDateFormat(sFormato, Locale.US);
        String fechaString = null;
        try {
            Date date = formatoEntrada.parse(timeStampStr);
            SimpleDateFormat formatoSalida = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            fechaString =  formatoSalida.format(date);

            // Timestamp.valueOf accepts only the yyyy-mm-dd hh:mm:ss layout, which is why the
            // parsed date was re-rendered in exactly that pattern; the round trip also drops
            // milliseconds.
            Timestamp tsCurrent = Timestamp.valueOf(fechaString);
            long timeStampLong = tsCurrent.getTime();

            String timeStamp = DateUtils.formatDateTime(context, timeStampLong,(DateFormat.is24HourFormat(context)) ? DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
            if (DateUtils.isToday(tsCurrent.getTime()) ){
                timeStamp = context.getString(R.string.util_datetime_now).toUpperCase() + ", " + timeStamp;
            }else{
                timeStamp= getDay(timeStampLong).toUpperCase() + ", " + timeStamp;
            }

            return timeStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any exception, including a parse failure: the raw input comes back
        // upper-cased with no label.
        return timeStampStr.toUpperCase();
    }

    public static String getTimeAMPM(Context context, String timeStampStr, String sFormato) {
        String sInvalidate = context.getString(R.string.util_datetime_invalidate);
        // Unlike getTime, this parses with the default locale, and only the first two
        // space-separated tokens of the input, so sFormato must describe just a date and a time.
        SimpleDateFormat formatoEntrada = new SimpleDateFormat(sFormato);
        String fechaString = null;
        try {
            Log.e( "UtilDatetime", "getTimeAMPM: Date = " +  timeStampStr );
            // solo se conservan la fecha y la hora, se descarta el resto
            String[] splitDuplicate = timeStampStr.split( " " );
            // Input with fewer than two tokens throws ArrayIndexOutOfBoundsException, which the
            // catch below handles.
            timeStampStr = splitDuplicate[0] + " " + splitDuplicate[1];
            Date date = formatoEntrada.parse(timeStampStr);
            SimpleDateFormat formatoSalida = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
            fechaString =  formatoSalida.format(date);

            Timestamp tsCurrent = Timestamp.valueOf(fechaString);
            long timeStampLong = tsCurrent.getTime();

            String timeStamp = DateUtils.formatDateTime(context, timeStampLong,(DateFormat.is24HourFormat(context)) ? DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_12HOUR | DateUtils.FORMAT_SHOW_TIME);
            if (DateUtils.isToday(tsCurrent.getTime()) ){
                timeStamp = context.getString(R.string.util_datetime_now).toUpperCase() + ", " + timeStamp;
            }else{
                timeStamp= getDay(timeStampLong).toUpperCase() + ", " + timeStamp;
            }

            return timeStamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the split had already run, this returns the upper-cased two-token string rather than
        // the full input.
        return timeStampStr.toUpperCase();
    }

}
