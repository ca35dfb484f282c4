/*
 * Reacts to connectivity-change broadcasts by sorting the active network into Wi-Fi, mobile or
 * none with getConnectivityStatus. It opens ActAlerta with a JSON-encoded alert only when there is
 * no connection and the application-wide driver state equals "inicioJornada".
 * getConnectivityStatusString reuses the same sorting to build a log label, and both static
 * helpers can be called outside the receiver.
 */
package com.fenlero.driver.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActAlerta;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.util.Client;

import pe.com.selnelia.bean.BeanMapper;

/**
 * Listen to network status changes (connect/ disconnect)
 * <p/>
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    private static final String GPS_SBR = "NetworkStatusBR";
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(GPS_SBR, "Network Status onReceive");

        // Tipo de conexion a internet actual
        Log.d(GPS_SBR, "NetStatus status:" + getConnectivityStatusString(context));
        // The sorting runs a second time here, since the log line above already ran it through
        // getConnectivityStatusString, so the two results can differ if the network changes in
        // between.
        int status = NetworkBroadcastReceiver.getConnectivityStatus(context);

        // Wi-Fi and mobile fall through with no action; only the not-connected branch can raise
        // the alert.
        if (status == NetworkBroadcastReceiver.TYPE_WIFI) {
            // con Wifi no se muestra mensaje
        } else if (status == NetworkBroadcastReceiver.TYPE_MOBILE) {
            // con datos no se muestra mensaje
        } else if (status == NetworkBroadcastReceiver.TYPE_NOT_CONNECTED) {
            /** cuando se desconeca la red  **/

            if(ApplicationClass.getInstance().getEstadoConductor().equals("inicioJornada"))
            {
                /** si el conductor esta con sesion activa, mostrar mensaje **/
                subShowCurrentActivity(context);
            }

        }
    }

    /**
     * Maps the active network to this class's codes: ConnectivityManager.TYPE_WIFI gives 1 and
     * TYPE_MOBILE gives 2, while no active network or any other type, such as Ethernet, gives 0.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Turns the same code into a readable label; for instance, code 2 yields "Mobile data
     * enabled".
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = getConnectivityStatus(context);
        String status = null;
        if (conn == TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }

    /**
     * Builds a BeanMensajePush from the title and body string resources with message type 3,
     * serializes it with BeanMapper.toJson, and passes that string to ActAlerta.
     */
    private void subShowCurrentActivity(Context thisContext) {
        BeanMensajePush beanMensajePush = new BeanMensajePush();
        beanMensajePush.setCuerpoMensaje(thisContext.getString(R.string.mp_br_network_active_datos));
        beanMensajePush.setTipoMensaje(3);
        beanMensajePush.setTituloMensaje(thisContext.getString(R.string.mp_br_network_datos_titulo));
        String cadenaMensajePush = BeanMapper.toJson(beanMensajePush);


        Log.v(getClass().getSimpleName(),"subShowCurrentActivity");
        // Asignamos la actividad a abrir

        if (!Client.isTaxiAlo45(thisContext) && !Client.isMiTaxi(thisContext)  && !Client.isULTRA(thisContext)) {
            // For the client builds detected by isTaxiAlo45, isMiTaxi or isULTRA, the message is
            // built but no activity is started.
            Intent dialogIntent = new Intent(thisContext, ActAlerta.class);
            // NEW_TASK is needed because a receiver's Context is not an Activity; NO_HISTORY keeps
            // the alert out of the back stack once the user leaves it.
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            dialogIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Titulo y mensaje a mostrar en el dialogo
            dialogIntent.putExtra("MensajeAlerta", cadenaMensajePush);
            thisContext.startActivity(dialogIntent);
        }
    }

}
