/*
 * Shows a small floating overlay with three status indicators, coloured green or red, for
 * location, internet reachability and server reachability. onCreate inflates the view and sets up
 * either a tap-to-open click or a drag-and-tap touch handler. An intent with action
 * ALERT_ACTION_START attaches the overlay, registers a receiver for location provider changes and
 * starts a loop that re-checks internet and server every 3 seconds through background tasks.
 * ALERT_ACTION_DESTROY stops the loop, unregisters the receiver, removes the view and stops the
 * service. The flag actualizarUI is shared between the touch handler and the colour setter, so
 * colours are not changed while the user holds the overlay.
 */
package com.fenlero.driver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.fenlero.driver.R;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilPhone;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pe.com.selnelia.util.SDUtilGPS;

public class AppStatusService extends Service {

    /**
     * Field initialisation runs when the system creates the service on the main thread, so the
     * polling runnable posted on this handler runs on the main thread too.
     */
    Handler handler = new Handler();
    private View viewNotificacion;

    private View viewGPS;
    private View viewINTERNET;
    private View viewSERVER;

    WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private BroadcastReceiver mGpsSwitchStateReceiver;

    /**
     * False while a finger is down on the overlay; isEnabled skips colour updates then, and
     * ACTION_UP or ACTION_CANCEL set it back to true.
     */
    private boolean actualizarUI= true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Lifts thread-policy restrictions for this thread, so disk or network work on the main
        // thread is not flagged by StrictMode.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        // Read once here; AsynkServer checks this same value on every poll.
        urlServer = Util.fnGetUrlServerName(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        viewNotificacion = inflater.inflate(R.layout.custom_notification,null);

        viewGPS = viewNotificacion.findViewById(R.id.cn_viewGPS);
        viewINTERNET = viewNotificacion.findViewById(R.id.cn_viewINTERNET);
        viewSERVER = viewNotificacion.findViewById(R.id.cn_viewSERVER);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The window type depends on the API level: Android O and later get a different overlay
        // type value than older versions.
        int TYPE_APPLICATION_OVERLAY = 2002;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            TYPE_APPLICATION_OVERLAY = 2038;
        }

        // NOT_FOCUSABLE leaves key input with whatever is underneath; TRANSLUCENT lets transparent
        // parts of the view show through.
        params =new WindowManager.LayoutParams( WindowManager.LayoutParams.WRAP_CONTENT
                , WindowManager.LayoutParams.WRAP_CONTENT
                , TYPE_APPLICATION_OVERLAY
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                , PixelFormat.TRANSLUCENT);

        // Anchored top-left so x and y are offsets from that corner; the overlay starts 240 pixels
        // below the top edge.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 240;

        // With a fixed widget a plain click opens the app; otherwise the touch listener lets the
        // user drag it and treats a release without movement as a tap.
        if (Parameters.widgetStatusFijo(this)){
            viewNotificacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp();
                }
            });
        }else{
            //Evento TOUCH
            viewNotificacion.setOnTouchListener(new View.OnTouchListener() {
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    Log.e("TOuch","event.getAction() = "+event.getAction());

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Stops colour updates for the gesture and records the window position
                            // and the raw screen touch point that MOVE deltas are measured from.
                            actualizarUI=false;
                            initialX = params.x;
                            initialY = params.y;
                            initialTouchX = event.getRawX();
                            initialTouchY = event.getRawY();

                            return true;

                        case MotionEvent.ACTION_CANCEL:
                            actualizarUI=true;
                            return true;

                        case MotionEvent.ACTION_UP:
                            actualizarUI=true;

                            // a tap without movement opens the app
                            if (params.x == initialX && params.y == initialY){
                                 openApp();
                            }

                            return true;

                        case MotionEvent.ACTION_MOVE:
                            // New position is the start position plus the finger's raw
                            // displacement; for example start y 240 and finger moved from 500 to
                            // 560 gives y 300.
                            params.x = initialX + (int) (event.getRawX() - initialTouchX);
                            params.y = initialY + (int) (event.getRawY() - initialTouchY);

                            windowManager.updateViewLayout(viewNotificacion, params);
                            return true;
                    }
                    // Other actions are not consumed.
                    return false;
                }
            });

        }
    }

    /**
     * Each run starts one internet check and one server check, then reposts itself 3000 ms later;
     * the cycle continues until finish removes it from the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            configINTERNET();
            configSERVER();

            handler.postDelayed(this, 3000);
        }
    };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        subEjecutarAction(intent);

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null, which subEjecutarAction ignores.
        return START_STICKY;
    }


    /**
     * Any existing receiver is unregistered before a new one is registered, so repeated START
     * actions leave one receiver registered.
     */
    public void addGpsListener() {

        final IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        if (mGpsSwitchStateReceiver != null) {
            unregisterReceiver(mGpsSwitchStateReceiver);
        }
        mGpsSwitchStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                        // Re-reads the current location state on each provider change instead of
                        // using data from the broadcast.
                        configGPS();
                    }
                }

            }
        };
        registerReceiver(mGpsSwitchStateReceiver, intentFilter);
    }

    /**
     * Called on the main thread, both from START and from the receiver, so it can set the colour
     * directly.
     */
    private void configGPS(){
        isEnabled(viewGPS, isLocationEnabled());
    }

    private void configINTERNET(){
        // A new task each call because an AsyncTask instance can be executed only once.
        new AsynkInternet().execute();
    }

    private void configSERVER(){
        new AsynkServer().execute();
    }

    /**
     * The poll loop is removed first so no further checks are posted, then the receiver and
     * overlay are released; exceptions there are only printed so stopSelf is still reached.
     */
    private void finish(){

        handler.removeCallbacks(runnable);

        try{
            if (mGpsSwitchStateReceiver != null){
                unregisterReceiver(mGpsSwitchStateReceiver);
            }

            // removeView throws when the view was never attached, for example DESTROY before
            // START; the catch below absorbs that.
            if (viewNotificacion != null) { windowManager.removeView(viewNotificacion); }

        }catch (Exception e){
            e.printStackTrace();
        }

        stopSelf();
    }

    /**
     * Green for true, red for false; while actualizarUI is false the call returns unchanged, so
     * that result is dropped and only the next poll shows the state.
     */
    private void isEnabled(View v,boolean value){

        if (!actualizarUI) {return;}

        if (value){
            v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.md_green_A700));
        }else{
            v.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.md_red_A700));
        }
    }

    public boolean isLocationEnabled(){
        return SDUtilGPS.isLocationEnabled(this);
    }

    /**
     * Runs one ping through a shell command and treats exit code 0 as reachable; any exception
     * while starting or waiting gives false. It blocks until ping ends, so it is called from
     * AsynkInternet's background thread.
     */
    public boolean isOnlinePing(String ipAddress){
        try {
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1 " + ipAddress);
            int exitValue = ipProcess.waitFor();
            ipProcess.destroy();
            if (exitValue == 0){
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String urlServer = "";

    /**
     * Counts as online only with an active connection and an HTTP 200 response. Other status
     * codes, bad URLs and I/O errors all give false. The connect and read timeouts are 1000 ms.
     */
    public boolean isOnlineWeb(String nombre_servidor){
        try {
            // Checks for an active connected network first, so no HTTP request is attempted
            // offline.
            ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net= cm.getActiveNetworkInfo();
            if (net!=null && net.isConnected()) {
                try {
                    URL url = new URL(nombre_servidor);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    try {
                        urlc.setConnectTimeout(1000);
                        urlc.setReadTimeout(1000);
                        urlc.connect();
                        if (urlc.getResponseCode() == 200) {
                            return true;
                        } else {
                            return false;
                        }
                    } finally {
                        // Runs in finally, so the connection is closed after the returns above as
                        // well.
                        urlc.disconnect();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Does nothing if the app is already in the foreground or has no launch intent.
     */
    private void openApp() {
        if (!UtilPhone.appInForeground(getApplicationContext())) {

            Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                launchIntent.setPackage(null);

                // NEW_TASK is required to start an activity from a service context;
                // RESET_TASK_IF_NEEDED lets an existing task of the app be brought forward.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(launchIntent);
            }
        }
    }

    private void subEjecutarAction(Intent poIntent) {

        // Intents without an action, null ones included, are ignored; unknown actions fall through
        // the switch as well.
        if (poIntent == null || poIntent.getAction() == null)
            return;

        switch (poIntent.getAction()) {

            case "ALERT_ACTION_START":

                // The window token is null until the view is attached, so a repeated START does
                // not add the overlay twice.
                if (viewNotificacion.getWindowToken() == null){
                    windowManager.addView(viewNotificacion, params);
                }

                addGpsListener();
                configGPS();

                // Runs the first check at once on this thread; that run also schedules the next
                // one 3 seconds later.
                runnable.run();
                break;

            case "ALERT_ACTION_DESTROY":

                finish();
                break;
        }
    }


    /**
     * Runs the server HTTP check off the main thread and colours the server indicator with the
     * result back on the main thread; the params argument is not used.
     */
    public class AsynkServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return isOnlineWeb(urlServer);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            isEnabled(viewSERVER, aBoolean);
        }
    }

    public class AsynkInternet extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return isOnlinePing("www.google.com");
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            isEnabled(viewINTERNET, aBoolean);
        }

    }


}
