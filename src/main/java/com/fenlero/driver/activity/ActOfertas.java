/*
 * Shows the driver the service offers stored on the device and lets them either take one through a
 * server request or delete all of them. subSetControles loads the offers through DaoMaestros. An
 * empty list opens a dialog that closes the screen; otherwise each row is shown with this activity
 * as its tap listener. Tapping an offer stores it in itemSelectedServicioOferta and asks for
 * confirmation. Confirming sends the assignment request, whose answer comes back through
 * subAccDesMensaje. Success marks the offer as the current service and opens ActFragServicioCurso;
 * a rejection shows the reason and removes that offer; a server error is retried once.
 */
package com.fenlero.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterOferta;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.bean.BeanServicio;
import com.fenlero.driver.bean.BeanServicioDet;
import com.fenlero.driver.bean.BeanServicioOferta;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.http.HttpController;
import com.fenlero.driver.http.WSServiciosConductor;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilClient;
import com.fenlero.driver.util.UtilNotification;

import java.util.ArrayList;

import pe.com.selnelia.actividad.SDCompactActivity;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.binder.SDBindView;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

/**
 * Implements OnItemSelectedListener because AdapterOferta receives this activity as its listener
 * and reports row taps to onItemSelected.
 */
public class ActOfertas extends SDCompactActivity implements OnItemSelectedListener {

    /**
     * Result codes compared with BeanServicio.getResultado() in subMostrarMensajeError; a code not
     * listed here shows no dialog and leaves the offer in place.
     */
    private static final String RESULTADO_1 = "1";
    private static final String RESULTADO_2 = "2";
    private static final String RESULTADO_3 = "3";
    private static final String RESULTADO_4 = "4";
    private static final String RESULTADO_5 = "5";
    private static final String RESULTADO_OTRO = "otro";

    @SDBindView(R.id.ao_rcvOfertas)
    RecyclerView rcvOfertas;

    /**
     * Passed to WSServiciosConductor and read back with getIiProcessKey() in subAccDesMensaje, so
     * a response can be matched to the assignment request.
     */
    private final int PROCESS_ASIGNAR_SERVICIO_OFERTA = 1;
    /**
     * Counts consecutive server-error retries and only ever holds 0 or 1; every other kind of
     * response resets it to 0.
     */
    private int cantIntentosErrorServer = 0;
    /**
     * subCargaOfertas replaces this whole list on each load; if that load throws, the list keeps
     * whatever it held before.
     */
    private ArrayList<BeanServicioOferta> itemsBeanServicioOferta = new ArrayList<>();
    /**
     * Set when a row is tapped and read later by subHttpAsignarServicio,
     * subActualizarEstadoMensaje and subEliminarOferta, so it carries the chosen offer across the
     * asynchronous request.
     */
    private BeanServicioOferta itemSelectedServicioOferta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilNotification.clearNotification(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ofertas, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemSelected(Object itemSelected) {
        // The adapter must pass a BeanServicioOferta here; any other type throws
        // ClassCastException.
        itemSelectedServicioOferta = (BeanServicioOferta) itemSelected;
        subConfimAceptarOferta();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the delete entry is handled here; every other menu item goes to the superclass.
        if (item.getItemId() == R.id.menu_ofertas_eliminar) {
            subConfimBorrarOfertas();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void subAccDesMensaje(long iiProceso) {
        Log.v(getClass().getSimpleName(), "subAccDesMensaje");
        // OK_MSG and OK_NOMSG both count as success, but only the assignment process reacts to
        // them.
        if (getIdHttpResultado(iiProceso) == ConfiguracionLib.EnumServerResponse.OK_MSG || getIdHttpResultado(iiProceso) == ConfiguracionLib.EnumServerResponse.OK_NOMSG) {
            cantIntentosErrorServer = 0;
            switch (getHttpConexion(iiProceso).getIiProcessKey()) {
                case PROCESS_ASIGNAR_SERVICIO_OFERTA:
                    subActualizarEstadoMensaje();
                    break;
                default:
                    break;
            }
        } else if (getIdHttpResultado(iiProceso) == ConfiguracionLib.EnumServerResponse.ERROR_NOMSG) {
            cantIntentosErrorServer = 0;
            switch (getHttpConexion(iiProceso).getIiProcessKey()) {
                case PROCESS_ASIGNAR_SERVICIO_OFERTA:
                    subMostrarMensajeError(iiProceso);
                    break;
                default:
                    break;
            }
        } else if (getIdHttpResultado(iiProceso) == ConfiguracionLib.EnumServerResponse.ERROR_MSG) {
            // ERROR_MSG only resets the retry counter; this method takes no other action for it.
            cantIntentosErrorServer = 0;
        } else if (getIdHttpResultado(iiProceso) == ConfiguracionLib.EnumServerResponse.ERROR_SERVER) {
            // Control de error del servidor
            validarContadorError(getHttpConexion(iiProceso).getIiProcessKey(), getHttpResultado(iiProceso));
        }
    }

    @Override
    protected void subSetControles() {
        // The toolbar and the recycler view used next belong to this layout, so the layout is set
        // before either is touched.
        setContentView(R.layout.activity_ofertas);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));
        setCompactToolbar(R.id.ao_toolbar, true);

        rcvOfertas.setLayoutManager(new LinearLayoutManager(getActivity()));

        // First load of the offers; the same path runs again after a single offer is deleted.
        subValidarOfertas();
    }

    /**
     * Calls finish() so that going back from the service screen does not return to an offer list
     * that is out of date.
     */
    private void fnGoToServicioCurso() {
        Intent intent = new Intent(this, ActFragServicioCurso.class);
        // The target activity reads this fixed extra value under the key idMensajePush.
        intent.putExtra("idMensajePush", "10");
        startActivity(intent);
        finish();
    }

    /**
     * The offer is first turned into a service and recorded as the driver's current service id;
     * only then does the screen change, so the next screen finds this data already saved.
     */
    private void subActualizarEstadoMensaje() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        daoMaestros.fnActualizarOfertaAServicio(itemSelectedServicioOferta.getIdServicio());
        daoMaestros.fnUpdIdSerEnCursoConductor(itemSelectedServicioOferta.getIdServicio());
        fnGoToServicioCurso();
    }

    /**
     * Clearing first matters when the reload throws: the list is then empty, and subValidarOfertas
     * shows the no-offers dialog. Deleting the last offer ends the same way and closes the screen.
     */
    private void subActualizarLista() {
        itemsBeanServicioOferta.clear();
        subValidarOfertas();
    }

    private void subBorrarOfertas() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        // Uses the same type code "O" as subEliminarOferta, here to delete every offer. If that
        // succeeds there is nothing left to show, so the screen closes; if it fails, a toast is
        // shown and the list stays as it is.
        if (daoMaestros.fnAllBorrarServicioUOfertas("O")) {
            finish(); // Cerrando la pantalla
        } else {
            Util.showToastCustom(this, this, getString(R.string.mp_ofertas_no_borro));
        }
    }

    /**
     * Exceptions are only logged. If fnAllOfertas returns null, the size() call in
     * subValidarOfertas throws, and that exception is caught and logged there.
     */
    private void subCargaOfertas() {
        try {
            DaoMaestros daoMaestros = new DaoMaestros(this);
            itemsBeanServicioOferta = daoMaestros.fnAllOfertas();
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subCargaOfertas>: " + ex.getMessage());
        }
    }

    private void subConfimAceptarOferta() {
        // Reuses the yes and no strings of the delete dialog. Each button dismisses the dialog
        // before acting, so it cannot be pressed a second time.
        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context,getString(R.string.mp_ofertas_tomar_oferta));

        sdDialogBuilder.setPositiveButton(getString(R.string.mp_ofertas_eliminar_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBuilder.getDialogCreate().dismiss();
                subHttpAsignarServicio();
            }
        });

        sdDialogBuilder.setNegativeButton(getString(R.string.mp_ofertas_eliminar_no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });

        sdDialogBuilder.getAlertDialog().show();
    }

    private void subConfimBorrarOfertas() {
        final SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context,getString(R.string.mp_ofertas_eliminar));

        sdDialogBuilder.setPositiveButton(getString(R.string.mp_ofertas_eliminar_si), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBuilder.getDialogCreate().dismiss();
                subBorrarOfertas();
            }
        });

        sdDialogBuilder.setNegativeButton(getString(R.string.mp_ofertas_eliminar_no), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sdDialogBuilder.getDialogCreate().dismiss();
            }
        });

        sdDialogBuilder.getAlertDialog().show();
    }

    private void subEliminarOferta() {
        DaoMaestros daoMaestros = new DaoMaestros(this);
        if (daoMaestros.fnBorrarServicioUOferta(itemSelectedServicioOferta.getIdServicio(), "O")) {
            subActualizarLista();
        } else {
            String mensaje = String.format(getString(R.string.mp_ofertas_borrar_error),getString(R.string.mg_title_company_name));
            SDDialog.showDialogBottomSheet(context, mensaje);
        }
    }

    /**
     * Builds the request from the chosen offer plus the logged-in driver and asks that only the
     * client be notified. Any exception, such as a null current driver or offer, is logged and no
     * request is sent.
     */
    public void subHttpAsignarServicio() {
        BeanServicioDet detBServicio = new BeanServicioDet();
        try {
            detBServicio.setIdServicio(itemSelectedServicioOferta.getIdServicio());
            detBServicio.setIdCliente(itemSelectedServicioOferta.getIdCliente());
            detBServicio.setIdEmpresa(itemSelectedServicioOferta.getIdEmpresa());
            detBServicio.setIdConductor(ApplicationClass.getInstance().getCurrentConductor().getIdConductor());
            detBServicio.setIdMovil(ApplicationClass.getInstance().getCurrentConductor().getIdMovil());
            detBServicio.setNotificarCliente(true);
            detBServicio.setNotificarConductor(false);
            // Serialised to JSON because subAsignarServicio receives the body as a string.
            String detBServicioJson = BeanMapper.toJson(detBServicio);
            Log.e(getClass().getSimpleName(), "<subHttpAsignarServicio>, detBServicioJson : " + detBServicioJson);
            // isUseServerBackup decides which server is called; the answer returns later through
            // subAccDesMensaje tagged with PROCESS_ASIGNAR_SERVICIO_OFERTA.
            WSServiciosConductor actEliminarServicioController = new WSServiciosConductor(this, PROCESS_ASIGNAR_SERVICIO_OFERTA, ApplicationClass.getInstance().getCurrentConductor().isUseServerBackup());
            actEliminarServicioController.subAsignarServicio(detBServicioJson, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY);
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "Error <subHttpAsignarServicio>: " + ex.getMessage());
        }
    }

    private void subMostrarMensajeError(long iiProceso) {
        // Casts the parsed response to BeanServicio. Each known code shows a dialog whose button
        // removes the offer from local storage and reloads the list, because the offer can no
        // longer be taken. The codes otro, 3 and 5 insert the company name into their message.
        BeanServicio BeanServicio = (BeanServicio) getHttpConexion(iiProceso).getHttpResponseObject();
        String resultado = BeanServicio.getResultado();
        switch (resultado) {
            case RESULTADO_OTRO:
                String otroMsg = String.format(getString(R.string.mp_ofertas_mssg_error_otro),getString(R.string.mg_title_company_name));
                SDDialog.showAlertDialogListener(context, otroMsg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_1:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_mssg_error1), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_2:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_mssg_error2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_3:
                String error3 = String.format(getString(R.string.mp_ofertas_mssg_error_3),getString(R.string.mg_title_company_name));
                SDDialog.showAlertDialogListener(context, error3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_4:
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_mssg_error_4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            case RESULTADO_5:
                String error5 = String.format(getString(R.string.mp_ofertas_mssg_error_5),getString(R.string.mg_title_company_name));
                SDDialog.showAlertDialogListener(context, error5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subEliminarOferta();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new adapter on every load instead of updating the old one; an empty list shows a
     * dialog whose button closes the screen.
     */
    private void subValidarOfertas() {
        try {
            subCargaOfertas();

            if (itemsBeanServicioOferta.size() == 0) {
                SDDialog.showAlertDialogListener(context, getString(R.string.mp_ofertas_no_disponibles), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActOfertas.this.finish();
                    }
                });
            } else {
                AdapterOferta adapterOferta = new AdapterOferta(this, itemsBeanServicioOferta, this);
                rcvOfertas.setAdapter(adapterOferta);
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), "error <subValidarOfertas>: " + ex.getMessage());
        }
    }

    /**
     * For example, the first server error (counter 0) raises the counter to 1 and sends the same
     * process again. If that retry also fails, the counter goes back to 0 and an error dialog is
     * shown, so the next failure gets one retry again.
     */
    private void validarContadorError(int idHttpProcess, String httpResultado) {
        // Solo realizare dos lazos en caso haya error de servidor
        if (cantIntentosErrorServer <= 0) {
            cantIntentosErrorServer++;
            HttpController.fnVolverConsultarPorErrorServidor(context, idHttpProcess);
        } else {
            cantIntentosErrorServer = 0;
            HttpController.subShowDialogGcmError(context, httpResultado);
        }
    }
}
