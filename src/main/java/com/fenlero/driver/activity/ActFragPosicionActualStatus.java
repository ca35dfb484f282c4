/*
 * Shows a status widget of three indicator views for GPS, internet and server reachability, each
 * tinted green when its check passes and red when it fails. initStatusWidget picks start or end
 * from the driver's state. Start binds the views, reads the server URL, registers a receiver for
 * location-provider changes and begins a self-reposting loop that launches two AsyncTasks per
 * tick, each painting its view in onPostExecute. End hides the widget, unregisters the receiver
 * and stops the loop, so it relies on start having bound the views first.
 */
package com.fenlero.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pe.com.selnelia.actividad.SDMapActivity;
import pe.com.selnelia.util.SDUtilGPS;

public class ActFragPosicionActualStatus extends SDMapActivity {

    /**
     * All four are null until appStatusStart binds them; every painting method below dereferences
     * them.
     */
    private View viewSERVER, viewINTERNET, viewGPS, viewStatusApp;
    private BroadcastReceiver mGpsSwitchStateReceiver;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so ticks run on the main
     * thread, where AsyncTask.execute must be called.
     */
    Handler handler = new Handler();
    // Re-checks internet and server status every 3 seconds
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            configINTERNET();
            configSERVER();

            // Reposting keeps the loop alive until appStatusEnd removes it; each tick starts two
            // new tasks whether or not the previous ones have finished.
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Stays empty until appStatusStart fills it, so AsynkServer sees an empty URL if a tick runs
     * first.
     */
    private String urlServer = "";

    private void configINTERNET() {
        new AsynkInternet().execute();
    }

    public void initStatusWidget() {
        String estadoConductor = ApplicationClass.getInstance().getEstadoConductor();

        // Only these two states start the widget; any other value hides it and tears it down.
        if (estadoConductor.equals("inicioJornada") ||
                estadoConductor.equals("ocupadoJornada")) {
            appStatusStart();
        } else {
            appStatusEnd();
        }
    }

    private void configSERVER() {
        new AsynkServer().execute();
    }

    public class AsynkInternet extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            // True only when a single ping to this host exits with status 0.
            return isOnlinePing("www.google.com");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            isEnabled(viewINTERNET, aBoolean);
        }
    }

    public class AsynkServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            return isOnlineWeb(urlServer);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            isEnabled(viewSERVER, aBoolean);
        }
    }

    public void appStatusStart() {
        viewStatusApp = (View) findViewById(R.id.apa_viewStatusApp);
        viewGPS = (View) findViewById(R.id.cn_viewGPS);
        viewINTERNET = (View) findViewById(R.id.cn_viewINTERNET);
        viewSERVER = (View) findViewById(R.id.cn_viewSERVER);

        // When the widget is disabled, no receiver is registered and the loop never starts.
        if (Parameters.mostrarWidget(context)) {
            viewStatusApp.setVisibility(View.VISIBLE);
            urlServer = Util.fnGetUrlServerName(context);
            addGpsListener_();
            configGPS();
            // Calling run() directly performs the first check at once; later ticks follow at
            // 3-second intervals.
            runnable.run();


        } else {
            viewStatusApp.setVisibility(View.GONE);
        }
    }

    public void addGpsListener_() {
        mGpsSwitchStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null)
                    return;

                // The GPS view is refreshed only here and at start, not by the 3-second loop.
                if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    configGPS();
                }
            }
        };
        registerReceiver(mGpsSwitchStateReceiver, new IntentFilter(
                LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    public void appStatusEnd() {
        try {
            // If appStatusStart never ran, viewStatusApp is null; the exception is caught and the
            // unregister and removeCallbacks steps are skipped.
            viewStatusApp.setVisibility(View.GONE);
            if (mGpsSwitchStateReceiver != null)
                unregisterReceiver(mGpsSwitchStateReceiver);

            // Removes the pending tick; tasks already running still complete and paint their
            // views.
            handler.removeCallbacks(runnable);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void configGPS() {
        isEnabled(viewGPS, isLocationEnabled());
    }

    private void isEnabled(View view, boolean res) {
        if (res) {
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_green_A700));
        } else {
            view.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.md_red_A700));
        }
    }

    @Override
    public boolean isLocationEnabled() {
        return SDUtilGPS.isLocationEnabled(this);
    }

    public boolean isOnlinePing(String url) {
        boolean result = false;
        Process ipProcess = null;
        try {
            // Sends one packet, and waitFor blocks the background thread until ping exits; any
            // exception yields false.
            ipProcess = Runtime.getRuntime().exec("ping -c 1 " + url);
            int exitValue = ipProcess.waitFor();
            result = (exitValue == 0) ? true : false;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            // The process is destroyed on both the success and the failure path.
            if (ipProcess != null)
                ipProcess.destroy();
        }
        return result;
    }

    public boolean isOnlineWeb(String urlWEB) {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // Without an active connected network no request is made and the method returns false.
            if (netInfo != null && netInfo.isConnected()) {
                HttpURLConnection urlc = null;
                try {
                    URL url = new URL(urlWEB);
                    urlc = (HttpURLConnection) url.openConnection();
                    // The connect and read phases are each limited to 1000 ms.
                    urlc.setConnectTimeout(1000);
                    urlc.setReadTimeout(1000);
                    urlc.connect();
                    // Only exactly 200 counts as online; a 301 or 500 falls through to false.
                    if (urlc.getResponseCode() == 200) {
                        return true;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (urlc != null)
                        urlc.disconnect();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
