/*
 * Full-screen alert activity that shows a push message passed as JSON in the "MensajeAlerta"
 * extra, can read its body aloud, and maps the single button to an action chosen by the message
 * type. subSetControles builds the view, parses the extra through obtenerPutExtras, then wires the
 * button; a click goes to the Play Services resolution intent for type 4, otherwise through
 * subValidarTipoMensajePush to either a settings screen, closing, or an app restart. flagClick is
 * shared by the click handler and subAccDesMensaje to ignore repeated taps until it is cleared.
 * onDestroy stops the speech and, for type 2, starts the push service again.
 */
package com.fenlero.driver.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanMensajePush;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Util;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;

public class ActAlerta extends SDCompactActivity {
    @SDBindView(R.id.aau_imvLogo)
    ImageView imbLogo;
    @SDBindView(R.id.aau_txvTitulo)
    TextView txvTitle;
    @SDBindView(R.id.aau_txvMensaje)
    TextView txvCuerpo;
    @SDBindView(R.id.aau_btnContinuar)
    Button btnAceptar;
    /**
     * Used only on parse failure; 404 matches no branch, so a click ends in the final finish() of
     * subValideAndGotoActiviy.
     */
    private int TIPO_MENSAJE_ERROR = 404;
    /**
     * Replaced by obtenerPutExtras; its type drives both the click action and the push service
     * restart in onDestroy.
     */
    private BeanMensajePush beanMensajePush = new BeanMensajePush();
    private boolean flagClick = false; //Evita el doble "click" del boton
    @Override
    protected void onDestroy() {
        //Detener el sonido de la notificacion
        Util.fnDetenerNotificacionSpeak();
        // Runs however the activity closes, so a type 2 alert always starts the push service again
        // on destruction.
        if (beanMensajePush.getTipoMensaje() == 2){
            HttpController.subIniciarServicioPush(getApplicationContext());
        }
        super.onDestroy();
    }
    /**
     * Empty body swallows back, so the alert can only be left through the button's actions.
     */
    @Override
    public void onBackPressed() {
        //Evita dar "back" al boton del telefono
    }
    @Override
    public void subAccDesMensaje(long process) {
        // This is the only place flagClick is reset to false after a click sets it.
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        //Habilitar boton para opcion de "click"
        this.flagClick = false;
    }
    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_act_util);
        setStatusBarDark(true);
        //------------------------------------------------------------------------------------------
        obtenerPutExtras();
        Util.fnStreamVolume(context);
        //Leer de Preference si TTS esta habilitado
        String valorTTSActivo = SDPreference.fnRead(getApplicationContext(), "key_TTSEnable");
        // Any non-empty stored value enables speech; its content is not checked.
        if(!valorTTSActivo.isEmpty()) Util.fnSpeakText(this.getApplicationContext(), beanMensajePush.getCuerpoMensaje());
        //------------------------------------------------------------------------------------------
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Deshabilitar para evitar doble "click"
                if (!flagClick){
                    // Set before acting, so a second tap while the first action is still running
                    // is ignored.
                    flagClick = true;
                    if(beanMensajePush.getTipoMensaje() == 4){
                        //d = Guess play services version
                        Intent intentPlayServices = GoogleApiAvailability.getInstance().getErrorResolutionIntent(context, Integer.parseInt(beanMensajePush.getTopic()), "d");
                        if (intentPlayServices != null) {
                            startActivity(intentPlayServices);
                        }else{
                            // No resolution intent exists for that code, so the alert just closes.
                            finish();
                        }
                    }else{
                        subValidarTipoMensajePush(beanMensajePush.getTipoMensaje(), beanMensajePush.getValue());
                    }
                }
            }
        });
    }
    private void obtenerPutExtras(){
        String jsonMensajeAlerta = getIntent().getExtras().getString("MensajeAlerta");
        Log.i(getClass().getSimpleName(), "Json jsonMensajeAlerta : " + jsonMensajeAlerta);
        try{
            // Any parse or field failure lands in the catch, which swaps in type 404; the button
            // then just closes the alert.
            beanMensajePush = BeanMapper.fromJson(jsonMensajeAlerta, BeanMensajePush.class);
            // Types without a case, such as 2, keep the layout's default logo.
            switch(beanMensajePush.getTipoMensaje()){
                case 1:{
                    imbLogo.setImageResource(R.drawable.vector_logo_location);
                    break;
                }case 4:{
                    imbLogo.setImageResource(R.drawable.vector_logo_play_services);
                    break;
                }case 3:{
                    imbLogo.setImageResource(R.drawable.vector_logo_network);
                    break;
                }
            }//End_switch
            if(beanMensajePush.getTipoMensaje() == 4){
                //beanMensajePush.getValue --> en caso sea de tipo "4" EL NOMBRE DEL BOTON
                //beanMensajePush.getTopic --> en caso sea de tipo "4" EL CODIGO DE Google Play Services
                btnAceptar.setText(beanMensajePush.getValue());
            }
            txvCuerpo.setText(beanMensajePush.getCuerpoMensaje());
            txvTitle.setText(beanMensajePush.getTituloMensaje());
        }catch(Exception e){
            // A fresh bean replaces any partly read one, so only the error type remains and the
            // button just closes the alert.
            beanMensajePush = new BeanMensajePush();
            beanMensajePush.setTipoMensaje(TIPO_MENSAJE_ERROR);
            txvCuerpo.setText(getString(R.string.mg_alert_mensaje_exception_body));
            txvTitle.setText(getString(R.string.mg_alert_mensaje_exception_title));
        }
    }//End_obtenerPutExtras
    private void subReiniciarApp() {
        new SDActivityGestor().restartApplication(this.getApplicationContext());
    }
    //Enviar el tipo de mensaje y realizar una accion
    private void subValidarTipoMensajePush(int tipoMensajePush, String valuePush) {
        // Type 4 never reaches here because the click handler handles it first; only type 2
        // restarts the app.
        if(tipoMensajePush == 1){
            subValideAndGotoActiviy(tipoMensajePush);
        }else if(tipoMensajePush == 2){
            subReiniciarApp();
        }else{
            //Enviar el tipo de mensaje push
            subValideAndGotoActiviy(tipoMensajePush);
        }
    }
    private void subValideAndGotoActiviy(int tipoMensajePush){
        if(tipoMensajePush == 1){
            // Type 1 opens the system location settings and closes the alert.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            flagClick = true;
        }else if(tipoMensajePush == 3){
            // ULTRA clients just close the alert for type 3.
            if(!Client.isULTRA(context)) {
                try{
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    // The system data-usage screen is tried first; if starting it throws, the
                    // catch falls back to the phone app's mobile network settings.
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    flagClick = true;
                }
                catch(Exception e){
                    e.printStackTrace();
                    Log.i(getClass().getSimpleName(), "ERROR<subValideAndGotoActiviy>:" +e.getMessage());
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    ComponentName cn = new ComponentName("com.android.phone", "com.android.phone.settings.MobileNetworkSettings");
                    intent.setComponent(cn);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Inner try so the alert still closes even when neither settings screen can be
                    // started.
                    try{
                        startActivity(intent);
                    }catch(Exception ex){
                        Log.i(getClass().getSimpleName(), "ERROR<subValideAndGotoActiviy>:" +ex.getMessage());
                    }
                    finish();
                    flagClick = true;
                }
            }else{
                finish();
            }//End_if(!Client.isULTRA(context))
        }else{
            // Any other type, including the 404 error type, just closes the alert.
            finish();
        }
    }
}
