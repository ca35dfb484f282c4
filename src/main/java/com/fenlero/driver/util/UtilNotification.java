/*
 * Builds, posts and cancels this app's system notifications. fnNotificarMensaje turns a push
 * message bean into a maximum-priority notification and posts it under the message id.
 * clearNotification(Intent) later cancels it by reading that id back from the "idMensajePush"
 * extra. Below API 26 the sound is set on the builder; from 26 on it is played through a Ringtone
 * after posting. subShowNotificationNoClear keeps one static builder for the GPS channel, creates
 * it on the first call and only updates its text afterwards, and returns a notification the user
 * cannot dismiss for the caller to post.
 */
package com.fenlero.driver.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;

import pe.com.selnelia.SDDrawable;
import pe.com.selnelia.notification.SDNotificationManager;
import pe.com.selnelia.util.SDUtil;

public class UtilNotification {

    private static String TAG = "UtilNotification";
    private static NotificationCompat.Builder build;

    /**
     * Cancels every notification this app has posted through the system service, whatever its id.
     */
    public static void clearAllNotification(){
        NotificationManager manager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Borra la notificacion recibida
     */
    public static void clearNotification(Intent iIntent) {
        Bundle bundle = iIntent.getExtras();
        if (bundle != null){
            // The id arrives as a string and must match the int passed to notify, so "42" cancels
            // notification 42; a non-numeric value makes parseInt throw NumberFormatException.
            String idBeanMensajePush = bundle.getString("idMensajePush");
            if (idBeanMensajePush != null){
                NotificationManager manager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(Integer.parseInt(idBeanMensajePush));
            }else{
                Log.i(TAG, "INFO: idBeanMensajePush: " + idBeanMensajePush );
            }
        }else{
            Log.i(TAG, "INFO: NO HAY NOTIFICACION POR LIMPIAR");
        }

    }

    /**
     * Borra la notificacion con el id recibido
     */
    public static void clearNotification(int iIntId) {
        NotificationManager manager = (NotificationManager) ApplicationClass.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(iIntId);
    }

    /**
     * The title is prefixed with the id, so id 7 with the title " Viaje " gives "[7]Viaje". When
     * notInsistent is false, FLAG_INSISTENT is added, and the sound then repeats until the
     * notification is cancelled or opened.
     */
    public static void fnNotificarMensaje(Context iContext, String idChannel, int iIdMensaje, BeanMensajePush iBeanMensajePush, PendingIntent iPendingIntent, String iUrlSonido, boolean notInsistent ) {
        Util.fnStreamVolume(iContext);
        NotificationManager mNotificationManager = (NotificationManager) iContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new SDNotificationManager(iContext).createNotificationCompatBuilder(idChannel);
        mBuilder.setPriority(Notification.PRIORITY_MAX).setWhen(System.currentTimeMillis())
                .setContentTitle("["+iIdMensaje+"]" + iBeanMensajePush.getTituloMensaje().trim())
                .setContentText(iBeanMensajePush.getCuerpoMensaje())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(iBeanMensajePush.getCuerpoMensaje()))
                .setColor(SDUtil.getColor(iContext, R.color.colorPrimary))
                .setContentIntent(iPendingIntent)
                .setVibrate(new long[]{500, 1000});
        // Below API 21 a PNG small icon plus a bitmap large icon are used; from 21 on the vector
        // drawable serves directly as the small icon.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            mBuilder.setSmallIcon(R.drawable.png_company_icon);
            mBuilder.setLargeIcon(SDDrawable.getImagetSmallNotification(iContext, R.drawable.vector_icon_company));
        }else{
            mBuilder.setSmallIcon(R.drawable.vector_icon_company);
        }
        // From API 26 the channel decides the notification's sound, so the builder sound is set
        // only on older versions.
        if (android.os.Build.VERSION.SDK_INT < 26){
            mBuilder.setSound(Uri.parse(iUrlSonido));
        }

        Notification lnNotificacion = mBuilder.build();

        // Assigning with = replaces the flags that build() produced instead of adding to them.
        if (notInsistent){
            lnNotificacion.flags = Notification.FLAG_SHOW_LIGHTS;
        }else{
            lnNotificacion.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_INSISTENT;
        }

        // Posting with an id that is already shown replaces that notification.
        mNotificationManager.notify(iIdMensaje, lnNotificacion);

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            setSoundNotificaction(iContext, Uri.parse(iUrlSonido));
        }
    }

    public static Notification subShowNotificationNoClear(Context ioContext, String message) {

        String titulo = ioContext.getString(R.string.mp_gps_service_estado);

        boolean isConductorPrueba = Parameters.conductorPrueba(ioContext);

        if (isConductorPrueba){
            titulo = titulo + " - Conductor Prueba";
        }

        // The builder is static, so it is shared by every caller and created once per process,
        // using the context of the first call.
        if (build == null) {
            Log.i(TAG, "INFO: build null" + message);
            build = new SDNotificationManager(ioContext).createNotificationCompatBuilder("GPS_CHANNEL") ;
            build.setContentText(message).setContentTitle(titulo).setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true);
            build.setStyle(new NotificationCompat.BigTextStyle().bigText(message).setBigContentTitle(message));
            build.setColor(SDUtil.getColor(ioContext, R.color.colorPrimary));
            if (android.os.Build.VERSION.SDK_INT < 21) {
                build.setSmallIcon(R.drawable.png_company_icon);
                build.setLargeIcon(SDDrawable.getImagetSmallNotification(ioContext, R.drawable.vector_icon_company));
            }else{
                build.setSmallIcon(R.drawable.vector_icon_company);
            }
        } else {
            Log.i(TAG, "INFO: build no null" + message);
            // On reuse the title is set again, so it follows the current driver type.
            build.setContentTitle(titulo);
            build.setContentText(message);
            // On reuse the big text style has no big content title, unlike the first build, which
            // also used the message as that title.
            build.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        Notification lnNotificacion = build.build();
        // FLAG_NO_CLEAR is added to the builder's flags so the user cannot swipe it away. The
        // caller posts the returned notification.
        lnNotificacion.flags |= Notification.FLAG_NO_CLEAR;

        return lnNotificacion;
    }

    /**
     * The Uri is played once through a Ringtone, apart from the posted notification.
     */
    private static void setSoundNotificaction(Context iContext, Uri iUri){
        Log.i(TAG,"setSoundNotificaction");
        Ringtone r = RingtoneManager.getRingtone(iContext, iUri);
        r.play();
    }

}
