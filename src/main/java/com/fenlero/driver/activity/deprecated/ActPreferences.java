/*
 * Fills the form from stored preferences on start. Saving validates the main fields, writes all
 * eight text values and the connection mode, then launches ActSplash and closes. Two ExtraKeys
 * constants encode the checkbox state: the company key when checked, the properties key when not.
 * Reading and writing use the same Preferences keys, so the form always reopens with what was last
 * saved.
 */
package com.fenlero.driver.activity.deprecated;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenlero.driver.R;
import com.fenlero.driver.activity.ActSplash;
import com.fenlero.driver.util.ExtraKeys;
import com.fenlero.driver.util.Preferences;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.SDPreference;
import pe.com.selnelia.view.dialog.SDDialog;

/**
 * Pantalla tecnica de conexion (se entra con un codigo escondido en el login o la activacion):
 * edita los servidores, servicios web y hosts MQTT, principal y de respaldo, y si se usan estos
 * valores (key_pcCompany) o los del archivo de propiedades (key_pcProperties). Al guardar vuelve a
 * arrancar por ActSplash.
 */
public class ActPreferences extends SDCompactActivity {

    @SDBindView(R.id.ap_chkUsarValores)
    CheckBox chkUsarValores;

    @SDBindView(R.id.ap_edtUrlServer)
    EditText edtUrlServer;

    @SDBindView(R.id.ap_edtServiceName)
    EditText edtServiceName;

    @SDBindView(R.id.ap_edtServer)
    EditText edtServer;

    @SDBindView(R.id.ap_edtMqttHost)
    EditText edtMqttHost;

    @SDBindView(R.id.ap_edtUrlServerBackup)
    EditText edtUrlServerBackup;

    @SDBindView(R.id.ap_edtServiceNameBackup)
    EditText edtServiceNameBackup;

    @SDBindView(R.id.ap_edtServerBackup)
    EditText edtServerBackup;

    @SDBindView(R.id.ap_edtMqttHostBackup)
    EditText edtMqttHostBackup;

    @SDBindView(R.id.ap_btnGuardar)
    Button btnGuardar;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_preferences);
        setStatusBarDark(true);
        setCompactToolbar(R.id.ap_toolbar, false);

        // Checked only when the stored mode equals the company key; a missing value or the
        // properties key leaves it unchecked.
        chkUsarValores.setChecked(ExtraKeys.KEY_PARAMETER_CONNECTION_COMPANY.equals(
                SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_PARAMETER_CONNECTION)));
        edtUrlServer.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_URL_SERVER));
        edtServiceName.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_SERVICE_NAME));
        edtServer.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_SERVER));
        edtMqttHost.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_MQTT_HOST));
        edtUrlServerBackup.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_URL_SERVER_BACKUP));
        edtServiceNameBackup.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_SERVICE_NAME_BACKUP));
        edtServerBackup.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_SERVER_BACKUP));
        edtMqttHostBackup.setText(SDPreference.fnRead(this, Preferences.PREFERENCE_KEY_MQTT_HOST_BACKUP));

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGuardarPreferencias();
            }
        });
    }

    /**
     * Con los valores escritos en uso, los cuatro principales son obligatorios.
     */
    private void subGuardarPreferencias() {
        boolean lbUsarValores = chkUsarValores.isChecked();
        // Backup fields may stay blank even when the typed values are in use. With the box
        // unchecked no field is required at all, and every value, blank or not, is still written.
        if (lbUsarValores && (fnTexto(edtUrlServer).isEmpty() || fnTexto(edtServiceName).isEmpty()
                || fnTexto(edtServer).isEmpty() || fnTexto(edtMqttHost).isEmpty())) {
            SDDialog.showDialogBottomSheet(context, "Complete el servidor, el servicio web, la URL y el host MQTT principales.");
            return;
        }

        // Each value is trimmed before writing, so a field holding only spaces is saved as empty
        // text.
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_URL_SERVER, fnTexto(edtUrlServer));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_SERVICE_NAME, fnTexto(edtServiceName));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_SERVER, fnTexto(edtServer));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_MQTT_HOST, fnTexto(edtMqttHost));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_URL_SERVER_BACKUP, fnTexto(edtUrlServerBackup));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_SERVICE_NAME_BACKUP, fnTexto(edtServiceNameBackup));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_SERVER_BACKUP, fnTexto(edtServerBackup));
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_MQTT_HOST_BACKUP, fnTexto(edtMqttHostBackup));
        // Unchecked still saves all typed servers and hosts, but records the properties mode
        // rather than the company mode.
        SDPreference.fnWrite(this, Preferences.PREFERENCE_KEY_PARAMETER_CONNECTION, lbUsarValores
                ? ExtraKeys.KEY_PARAMETER_CONNECTION_COMPANY : ExtraKeys.KEY_PARAMETER_CONNECTION_PROPERTIES);

        // Reached only after every write. The validation return above skips it, so the screen
        // stays open for correction.
        fnGoToSplash();
    }

    /**
     * Validation and saving both read through this helper, so they see the same trimmed text.
     */
    private String fnTexto(EditText poEditText) {
        return poEditText.getText().toString().trim();
    }

    /**
     * Starts the splash screen and closes this one once the preferences are written.
     */
    private void fnGoToSplash() {
        Intent intent = new Intent(this, ActSplash.class);
        // Como ActCodigoDemo: el splash no queda en la pila y esta pantalla se cierra
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }
}
