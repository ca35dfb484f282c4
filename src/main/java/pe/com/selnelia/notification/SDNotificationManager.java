package pe.com.selnelia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import pe.com.selnelia.bean.BeanChannel;

/**
 * Canales de notificacion (Android 8+) y constructores de notificaciones para un canal.
 *
 * Los canales de mensajes suenan con importancia alta pero sin sonido propio: la aplicacion
 * reproduce el sonido de cada mensaje aparte. El canal de primer plano (servicio GPS) es de
 * importancia baja, sin sonido ni vibracion.
 */
public class SDNotificationManager {

    private final Context ioContext;

    public SDNotificationManager(Context poContext) {
        this.ioContext = poContext;
    }

    /** Constructor de notificaciones para el canal dado. */
    public NotificationCompat.Builder createNotificationCompatBuilder(String psIdCanal) {
        return new NotificationCompat.Builder(ioContext, psIdCanal);
    }

    /** Crea (o actualiza) un canal para mensajes. */
    public void creatNotificationChannel(BeanChannel poCanal) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel loCanal = fnCrearCanal(poCanal, NotificationManager.IMPORTANCE_HIGH);
        loCanal.setSound(null, null);
        loCanal.enableVibration(true);
        loCanal.enableLights(true);
        subRegistrar(loCanal);
    }

    /** Crea (o actualiza) el canal de las notificaciones de un servicio en primer plano. */
    public void creatNotificationChannelForeground(BeanChannel poCanal) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel loCanal = fnCrearCanal(poCanal, NotificationManager.IMPORTANCE_LOW);
        loCanal.setSound(null, null);
        loCanal.enableVibration(false);
        loCanal.setShowBadge(false);
        subRegistrar(loCanal);
    }

    private NotificationChannel fnCrearCanal(BeanChannel poCanal, int piImportancia) {
        NotificationChannel loCanal = new NotificationChannel(poCanal.getIdChannel(), poCanal.getNameChannel(), piImportancia);
        loCanal.setDescription(poCanal.getDescriptionChannel());
        loCanal.setLockscreenVisibility(poCanal.isSecret() ? Notification.VISIBILITY_SECRET : Notification.VISIBILITY_PUBLIC);
        return loCanal;
    }

    private void subRegistrar(NotificationChannel poCanal) {
        NotificationManager loManager = (NotificationManager) ioContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (loManager != null) {
            loManager.createNotificationChannel(poCanal);
        }
    }
}
