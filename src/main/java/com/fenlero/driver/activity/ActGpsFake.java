/*
 * Holds the user on a blocking screen with a 30-second countdown. Pressing the button cancels the
 * countdown, opens the system developer settings and closes the task's activities. If the
 * countdown instead runs out, a command is built from the current driver and sent through
 * WSServiciosConductor. The framework then calls subAccDesMensaje with the response, and on
 * success it stops the GPS service, marks the day as "finJornada" and exits the application.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanComando;
import com.fenlero.driver.bean.BeanConductor;
import com.fenlero.driver.http.WSServiciosConductor;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.view.SDToast;

public class ActGpsFake extends SDCompactActivity {

    @SDBindView(R.id.util_btn_continuar)
    Button btnAceptar;

    @SDBindView(R.id.util_count)
    TextView txvPie;

    /**
     * Process id under which the command request is registered with WSServiciosConductor.
     */
    final int PROCESS_REGISTRAR_COMANDO = 1;

    CountDownTimer countDownTimer;

    /**
     * The empty body swallows the back press, so the screen can only be left through the button or
     * the countdown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void subAccDesMensaje(long processId) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        Log.v(getClass().getSimpleName(), "getIdHttpResultado()" + getIdHttpResultado(processId));
        ConfiguracionLib.EnumServerResponse resultado = getIdHttpResultado(processId);
        getHttpConexion(processId).getIiProcessKey();
        // Only OK_MSG and OK_NOMSG act; any other response leaves this screen open with the
        // countdown already finished and nothing further scheduled.
        switch (resultado) {
            case OK_MSG:
            case OK_NOMSG:
                ApplicationClass.getInstance().subServicioGpsDetener(ApplicationClass.getContext());
                ApplicationClass.getInstance().setJornada("finJornada");
                SDToast.showToastCustom(this, "Se finalizó la jornada");
                SDActivityGestor.getInstance().exitApplication(ActGpsFake.this, false);
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_gps_fake);
        setStatusBarDark(true);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onFinish from sending the command after the user has
                // left.
                countDownTimer.cancel();
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                // Closes this activity and the activities below it in the same task.
                finishAffinity();
            }
        });

        // After 30 seconds the mock-location command is sent to the server
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29500 ms remaining shows "29 Segundo(s)".
                txvPie.setText(String.format("%d Segundo(s)", millisUntilFinished / 1000));
            }
            public void onFinish() {
                subHttpRegistrarComando();
            }
        }.start();

    }

    public void goRestartApplication() {
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void subHttpRegistrarComando() {
        try {
            BeanConductor beanConductor = ApplicationClass.getInstance().getCurrentConductor();
            BeanComando beanComando = new BeanComando();
            beanComando.setIdConductor(beanConductor.getIdConductor());
            beanComando.setIdMovil(beanConductor.getIdMovil());
            // The command carries fixed values here rather than a reading from the device's
            // location.
            beanComando.setIdComando(3);
            beanComando.setLatitud(1.1);
            beanComando.setLongitud(1.1);

            String beanComandoJson = BeanMapper.toJson(beanComando);
            Log.v("ActComandos" , "<subHttpRegistrarComando> beanComandoJson : " + beanComandoJson);

            WSServiciosConductor wsServiciosConductor = new WSServiciosConductor(
                    this, PROCESS_REGISTRAR_COMANDO, beanConductor.isUseServerBackup());
            wsServiciosConductor.subRegistrarComando(beanComandoJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);

        } catch (Exception ex) {
            // Any failure, such as a missing current driver, is only logged, so no command is sent
            // and nothing retries it.
            Log.e("ActComandos" , "Error <subHttpRegistrarComando>: " + ex.getMessage());
        }
    }
}
