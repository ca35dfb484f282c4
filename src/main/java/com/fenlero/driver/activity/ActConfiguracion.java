/*
 * Settings screen for the driver app. Four switches each write "1" or "0" to a preference key. The
 * dark map, dark offers and heat map switches then offer a dialog that exits the app, because the
 * dialog says a restart is needed to see the change. The widget switch instead sends a show or
 * hide command to the GPS service right away. Other rows choose the navigation app, which is
 * stored through DaoMaestros and shown as an icon and label. They also toggle sound or
 * text-to-speech notifications under key_TTSEnable and open store or install pages.
 * subAccDesMensaje handles results for process key 1 and retries a server error once before
 * showing an error dialog.
 */
package com.fenlero.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.util.Enums;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDActivityGestor;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.util.app.SDApp;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class ActConfiguracion extends SDCompactActivity {

    @SDBindView(R.id.config_btn_navegacion)
    View btnNavegacion;
    @SDBindView(R.id.config_btn_teamviewer)
    View btnTeamviewer;
    @SDBindView(R.id.config_btn_actualizar_play_services)
    View btnActualizarPlayServices;
    @SDBindView(R.id.config_btn_actualizar)
    View btnActualizarApp;

    @SDBindView(R.id.config_btn_navegacion_icon)
    ImageView itemNavegacionIcon;
    @SDBindView(R.id.config_btn_navegacion_text)
    TextView itemNavegacionText;

    @SDBindView(R.id.config_btn_tts)
    Button btnCambiarTipoNot;
    @SDBindView(R.id.config_txv_tts)
    TextView txvTts;
    @SDBindView(R.id.ac_viewWidget)
    View acViewWidget;
    @SDBindView(R.id.ac_lyOfertasNocturno)
    View lyOfertasNocturno;
    @SDBindView(R.id.ac_lyOfertasNocturnoLinea)
    View lyOfertasNocturnoLinea;

    @SDBindView(R.id.ac_lyMapaCalor)
    View lyMapaCalor;
    @SDBindView(R.id.ac_lyMapaCalorLinea)
    View lyMapaCalorLinea;

    @SDBindView(R.id.ac_swcMapaCalor)
    SwitchCompat swcMapaCalor;
    @SDBindView(R.id.ac_swcMapaNocturno)
    SwitchCompat swcNocturno;
    @SDBindView(R.id.ac_swcOfertaNocturno)
    SwitchCompat swcOfertaNocturno;
    @SDBindView(R.id.ac_swcWidget)
    SwitchCompat swcWidget;



    /**
     * Built once in subCreateDialogNavegacion during subSetControles and reused for every tap on
     * btnNavegacion, so it must exist before that listener can fire.
     */
    private SDDialogBottomSheet sdDialogBottomNavegacion;

    private View viewConfigNavegacionWaze, viewConfigNavegacionMaps;


    public boolean MAPA_CALOR = false;

    //contador para no seguir mostrando el mensaje de error del servidor.
    private int cantIntentosErrorServer = 0;

    /**
     * Passed to HttpController for the retry and error dialog in validarContadorError.
     */
    private Context thisContext = this;

    @Override
    public void subAccDesMensaje(long process) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // Logs the process key of the connection rather than the raw process id.
        Log.v(getClass().getSimpleName(), "process:" + getHttpConexion(process).getIiProcessKey());
        Log.v(getClass().getSimpleName(), "getIdHttpResultado() :" + getIdHttpResultado(process));

        switch (getIdHttpResultado(process)) {
            case OK_MSG:
                // Every success and ERROR_MSG set the retry counter back to 0, so the next server
                // error is retried once again.
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        subShowDialogGcmOK();
                        break;
                }
                break;
            case OK_NOMSG:
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        subShowDialogGcmOK();
                        break;
                }
                break;
            case ERROR_MSG:
                cantIntentosErrorServer = 0;
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        break;
                }
                break;
            // Only ERROR_NOMSG and ERROR_SERVER for key 1 go through the retry counter; ERROR_MSG
            // for key 1 takes no action besides resetting it.
            case ERROR_NOMSG:

                switch (getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        validarContadorError(getHttpConexion(process).getIiProcessKey(), getHttpResultado(process));
                        break;
                }
                break;
            case ERROR_SERVER:
                switch (getHttpConexion(process).getIiProcessKey()) {
                    case 1:
                        validarContadorError(getHttpConexion(process).getIiProcessKey(), getHttpResultado(process));
                        break;
                }
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_configuration);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        setCompactToolbar(R.id.ac_toolbar, true);

        // Each switch gets its saved state before its listener is attached, so this setChecked
        // call does not write a preference or open the restart dialog.
        swcNocturno.setChecked(ApplicationClass.getInstance().isMapDark());

        swcNocturno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The value is stored at once, even if the user dismisses the restart dialog
                // without confirming it.
                SDPreference.fnWrite(context, "PREFERENCE_KEY_THEME_MAP_DARK",
                        (b) ? "1" : "0");

                SDDialog.showDialogBottomSheetListener(context, "Tendra que reiniciar el aplicativo para ver los cambios",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirming closes the app through SDActivityGestor, so the new
                                // preference takes effect when the app starts again.
                                SDActivityGestor.getInstance().exitApplication(context, true);
                            }
                        });



            }
        });

        swcOfertaNocturno.setChecked(ApplicationClass.getInstance().isOfertaDark());

        swcOfertaNocturno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SDPreference.fnWrite(context, "PREFERENCE_KEY_THEME_OFERTA_DARK",
                        (b) ? "1" : "0");

                SDDialog.showDialogBottomSheetListener(context, "Tendra que reiniciar el aplicativo para ver los cambios",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SDActivityGestor.getInstance().exitApplication(context, true);
                            }
                        });



            }
        });

        swcMapaCalor.setChecked(ApplicationClass.getInstance().isMapaCalor());

        swcMapaCalor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SDPreference.fnWrite(context, "PREFERENCE_KEY_THEME_MAPA_CALOR",
                        (b) ? "1" : "0");

                SDDialog.showDialogBottomSheetListener(context, "Tendra que reiniciar el aplicativo para ver los cambios",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SDActivityGestor.getInstance().exitApplication(context, true);
                            }
                        });



            }
        });


        swcWidget.setChecked(ApplicationClass.getInstance().isWidgetGPS());

        swcWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                SDPreference.fnWrite(context, "PREFERENCE_KEY_WIDGET_GPS",
                        (b) ? "1" : "0");

                // Unlike the theme switches, this setting needs no restart: the widget is shown or
                // hidden at once through a GPS service command.
                if(b){
                    ApplicationClass.getInstance().GPSServicesComandos(context,"ACTION_MOSTRAR_WIDGET");
                }else{
                    ApplicationClass.getInstance().GPSServicesComandos(context,"ACTION_WIDGET_OCULTAR");
                }



            }
        });

        // Parameters flags decide whether the night offers and heat map rows, with their divider
        // lines, are shown at all. When the floating button is disabled, the widget row is hidden.
        if(Parameters.ofertaNocturno(context)){
            lyOfertasNocturno.setVisibility(View.VISIBLE);
            lyOfertasNocturnoLinea.setVisibility(View.VISIBLE);
        }else{
            lyOfertasNocturno.setVisibility(View.GONE);
            lyOfertasNocturnoLinea.setVisibility(View.GONE);
        }

        if(Parameters.desactivarBotonFlotante(context)){
            acViewWidget.setVisibility(View.GONE);
        }


        if(Parameters.mapaCalorActivo(context)){
            lyMapaCalor.setVisibility(View.VISIBLE);
            lyMapaCalorLinea.setVisibility(View.VISIBLE);
        }else{
            lyMapaCalor.setVisibility(View.GONE);
            lyMapaCalorLinea.setVisibility(View.GONE);
        }



        // Sets the notification label from the stored key_TTSEnable value before any toggle
        // happens.
        subValidarNotificacion();

        subCreateDialogNavegacion();

        btnTeamviewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subMenuTeamviewer();
            }
        });

        btnActualizarApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubGoToPlaystore();
            }
        });

        btnActualizarPlayServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubGoToPlayServices();
            }
        });

        btnNavegacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBottomNavegacion.show();
            }
        });

        btnCambiarTipoNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCambiarTipoNotificacion();
            }
        });

        // INVISIBLE keeps the button's layout space but stops it from being tapped, so the
        // listener set above cannot run while it stays hidden.
        btnCambiarTipoNot.setVisibility(View.INVISIBLE);

        DaoMaestros daoMaestros = new DaoMaestros(getContext());
        // Shows the stored navigation app; any value other than the MAPS package, including an
        // empty one, is displayed as the WAZE entry.
        setNevigationItem(daoMaestros.fnGetConfigMapaNavegacion());
    }

    /***
     * Va hacia el play services para actualizar el paquete de google
     */
    private void SubGoToPlayServices() {
        try {
            // The market scheme opens the installed store app. If no activity can handle it, the
            // ActivityNotFoundException falls back to the web page for the same package.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.gms")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms")));
        }
    }

    /***
     * Va hacia el play store para actualizar la aplicacion
     */
    private void SubGoToPlaystore() {
        // Get the package name:
        String appPackageName = getPackageName();
        // The store page is built from this app's own package name, so the button always leads to
        // the listing for the running app.
        Log.i(getClass().getSimpleName(), "INFO appPackageName: " + appPackageName);

        // Try to launch Google Play:
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /***
     * Set item navegacion icon and navegacion text
     * @param valor, recibe el nombre del paquete correspondiente a Waze o GoogleMap.
     */
    private void setNevigationItem(String valor) {
        // Compares against the MAPS package only, so any other string falls to the WAZE icon and
        // text.
        if (valor.equals(Enums.PackageAplications.MAPS.getPackage())) {
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_gmaps);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_gmaps));
        } else {
            itemNavegacionIcon.setImageResource(R.drawable.vector_ic_waze);
            itemNavegacionText.setText(getString(R.string.mp_configuracion_waze));
        }
    }

    /***
     * Intercambia el tipo de notificacion a texto o voz.
     */
    private void subCambiarTipoNotificacion() {
        // When Util.fnVerificarOnlyTTSEnable returns true, the mode cannot be switched and only a
        // message is shown.
        if (Util.fnVerificarOnlyTTSEnable(getApplicationContext())) {
            SDDialog.showAlertDialog(context, getString(R.string.mp_configuracion_no_texto_voz));
        } else {
            // An empty key_TTSEnable means sound mode and "1" means text-to-speech. The preference
            // and label change only inside the confirm callbacks, so cancelling leaves both as
            // they were.
            if (SDPreference.fnRead(getApplicationContext(), "key_TTSEnable").isEmpty()) {
                SDDialog.showAlertDialogListenerWithCancel(
                        context,
                        getString(R.string.mp_configuracion_cambiar_sonido_texto),
                        new View.OnClickListener() {
                            @Override
                            public void onClick (View v){
                                SDPreference.fnWrite(getApplicationContext(), "key_TTSEnable", "1");
                                txvTts.setText(getString(R.string.mp_configuracion_texto_voz));
                            }
                        }
                );
            } else {
                SDDialog.showAlertDialogListenerWithCancel(
                        context,
                        getString(R.string.mp_configuracion_cambiar_texto_sonido),
                        new View.OnClickListener() {
                            @Override
                            public void onClick (View v){
                                SDPreference.fnWrite(getApplicationContext(), "key_TTSEnable", "");
                                txvTts.setText(getString(R.string.mp_configuracion_sonido));
                            }
                        }
                );
            }
        }
    }

    /***funcion que ejecuta el siguiente intento de registro en caso no haya sido exitoso**/
    private void validarContadorError(int process, String mensajeError) {
        // Example: the counter starts at 0, so the first server error raises it to 1 and repeats
        // the request. If that retry fails too, the counter is 1, so it resets to 0 and shows the
        // error dialog with the message instead.
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer += 1;
            HttpController.fnVolverConsultarPorErrorServidor(thisContext, process);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(thisContext, mensajeError);
        }
    }

    /**
     * Metodo para abrir Teamviewer.
     */
    private void subMenuTeamviewer() {
        String paquete_manual = Enums.PackageAplications.TEAMVIEWER.getPackage();

        // Opens the TEAMVIEWER package when it is installed; otherwise Util sends the user to its
        // store page.
        if (SDApp.isPackageExisted(this, paquete_manual)) {
            Util.openApp(this, paquete_manual);
        } else {
            Util.ivGoToPlayStoreApp(this, paquete_manual);
        }
    }

    private void subCreateDialogNavegacion() {

        // findViewById on the dialog looks up views inside the dialog_navegacion layout, not in
        // the activity layout.
        sdDialogBottomNavegacion = new SDDialogBottomSheet(this, R.layout.dialog_navegacion, getString(R.string.mp_configuracion_navegacion_title));

        viewConfigNavegacionWaze = sdDialogBottomNavegacion.findViewById(R.id.config_btn_navegacion_waze);
        viewConfigNavegacionMaps = sdDialogBottomNavegacion.findViewById(R.id.config_btn_navegacion_maps);

        sdDialogBottomNavegacion.setCancelable(true);

        viewConfigNavegacionWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each choice is saved through DaoMaestros before the row is updated and the
                // dialog closed, so the label always matches the stored value.
                DaoMaestros daoMaestros = new DaoMaestros(getContext());
                daoMaestros.fnGrabarConfigMapaNavegacion(Enums.PackageAplications.WAZE.getPackage());
                setNevigationItem(Enums.PackageAplications.WAZE.getPackage());
                sdDialogBottomNavegacion.dismiss();
            }
        });

        viewConfigNavegacionMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DaoMaestros daoMaestros = new DaoMaestros(getContext());
                daoMaestros.fnGrabarConfigMapaNavegacion(Enums.PackageAplications.MAPS.getPackage());
                setNevigationItem(Enums.PackageAplications.MAPS.getPackage());
                sdDialogBottomNavegacion.dismiss();
            }
        });
    }

    /***
     * Setea el titulo de notificacion segun la configuracion efectuada anteriormente.
     */
    private void subValidarNotificacion() {
        // The same empty or non-empty test as in subCambiarTipoNotificacion, so the label matches
        // the mode that a toggle would switch away from.
        if (SDPreference.fnRead(getApplicationContext(), "key_TTSEnable").isEmpty()) {
            txvTts.setText(getString(R.string.mp_configuracion_sonido));
        } else {
            txvTts.setText(getString(R.string.mp_configuracion_texto_voz));
        }
    }

    /***
     * Muestra mensaje de exito de REGISTRO GCM, para recibir notificacion.
     */
    private void subShowDialogGcmOK() {
        // Called only for a success on process key 1, whether or not the server sent a message.
        SDDialog.showAlertDialog(context, getString(R.string.mp_configuracion_registro_gcm));
    }
}
