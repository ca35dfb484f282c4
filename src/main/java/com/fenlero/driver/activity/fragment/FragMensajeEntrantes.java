/*
 * Lists the incoming messages stored in the local database in a swipe-to-refresh list, and opens
 * one of two dialogs for the tapped message depending on its type. onCreateView builds both
 * dialogs once and then fills the list. The adapter calls back onItemSelected, which stores the
 * tapped message in itemBeanMensajeEntrante; the reply and mark-answered steps read that shared
 * field later. A reply typed or picked in the urgent dialog is turned into JSON and handed to the
 * OnMensajeListener set by the host. The public subAccDesMensaje marks the selected message
 * answered, reloads the list and closes the urgent dialog. The delete button asks for confirmation
 * before deleting stored messages.
 */
package com.fenlero.driver.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajePred;
import com.fenlero.driver.activity.adapter.AdapterMensajesEntrantes;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.dao.DaoMaestros;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;
import com.fenlero.driver.util.Util;
import com.fenlero.driver.util.UtilNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.util.SDDateTime;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBuilder;

public class FragMensajeEntrantes extends Fragment implements OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private RecyclerView listMensajesEntrantes;
    private ListView lv;
    private RecyclerView lvMsgPred;
    private AlertDialog dialogMsgN;
    private TextView txvMsgNCuerpo;
    private AlertDialog dialogMsgU;
    private TextView txvMsgUMensaje;
    private TextView txvDlgMsgUTitleRecibido;
    private TextView txvDlgMsgUTitleRespuesta;
    private EditText edtMsgUResp;
    private AdapterMensajesEntrantes adapterMensajeEntrante;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Message last tapped in the list; it is null until the first tap, so subHttpResponderMensaje
     * and subAccDesMensaje depend on a message having been selected first.
     */
    private BeanMensajeEntrante itemBeanMensajeEntrante;
    /**
     * Replaced each time an urgent message opens while predefined replies are enabled.
     */
    ArrayList<BeanMsgPred> itemsMsgPred;
    private int PROCESS_RESPONDER_MENSAJE = 1;
    private View fabDelete;


    //callback
    private OnMensajeListener onMensajeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and reads the hosting activity's launch intent, so the
        // fragment must already be attached to an activity here.
        UtilNotification.clearNotification(getActivity().getIntent());
        super.onCreate(savedInstanceState);
        // Fields survive configuration changes, but onCreateView still runs again each time, so
        // the dialogs and the list are rebuilt there.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as the Context for every DAO, dialog and toast in this
        // fragment.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_mensaje_entrante, container, false);

        //swipe
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.srlContainer);
        // Looked up before subLlenarMensajesEntrantes runs, because that method toggles this
        // button's visibility.
        fabDelete = view.findViewById(R.id.fae_fab_delete);
        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subConfimBorrarMensajes();
            }
        });
        listMensajesEntrantes = view.findViewById(R.id.fme_listMensajesEntrantes);
        listMensajesEntrantes.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both dialogs are built before the list gets its adapter, so any tap finds the dialogs
        // and their inner views ready.
        subCreateDialogMensajeNormal();
        subCreateDialogMensajeUrgente();

        subLlenarMensajesEntrantes();

        swipeContainer.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Both dialogs are created in onCreateView, so they are non-null here; dismissing them
        // keeps them from staying on screen past the view that built them.
        dialogMsgN.dismiss();
        dialogMsgU.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onItemSelected(Object object) {
        // Assumes the adapter passes a BeanMensajeEntrante; any other object throws
        // ClassCastException.
        itemBeanMensajeEntrante = (BeanMensajeEntrante) object;
        subValidarMensaje();
    }

    @Override
    public void onRefresh() {
        // Keeps the refresh spinner visible for 1000 ms before reloading; the Handler is created
        // on the UI thread that delivers onRefresh, so the reload also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                subActualizarLista();
            }
        }, 1000);
    }

    public OnMensajeListener getOnMensajeListener() {
        return onMensajeListener;
    }

    public void setOnMensajeListener(OnMensajeListener onMensajeListener) {
        this.onMensajeListener = onMensajeListener;
    }

    /**
     * Public entry point for the host; it acts on whichever message was selected last.
     */
    public void subAccDesMensaje() {
        subActualizarEstadoMensaje();
    }

    private void subActualizarEstadoMensaje(){
        DaoMaestros daoMaestros=new DaoMaestros(context);
        // Marks the selected message answered by its id, then reloads the list so the new state
        // shows, and only then closes the urgent dialog.
        daoMaestros.fnActualizarMensajeRespondido(itemBeanMensajeEntrante.getIdMensaje());
        subActualizarLista();
        dialogMsgU.dismiss();
    }

    /** Actualiza la lista de mensajes*/
    private void subActualizarLista() {
        subLlenarMensajesEntrantes();
        // Also reached outside a swipe, through subAccDesMensaje; clearing the spinner when none
        // is showing has no visible effect.
        swipeContainer.setRefreshing(false);
    }

    private void subBorrarMensaje(){
        DaoMaestros daoMaestros=new DaoMaestros(context);
        String date= SDDateTime.convertToString(yesterday());
        // For TaxiDirecto clients the delete call receives yesterday's date, formatted by
        // SDDateTime; other clients use the call without a date.
        boolean isDelete = Client.isTaxiDirecto(context) ? daoMaestros.fnAllBorrarMensajeEntrante(date) : daoMaestros.fnAllBorrarMensajeEntrante();
        // On success the reload also hides the delete button if nothing is left; on failure only a
        // toast is shown.
        if(isDelete){
            subLlenarMensajesEntrantes();
        }else{
            SDToast.showToastCustom(context,getString(R.string.mp_mensaje_entrantes_no_elimino));
        }
    }

    /**
     * TaxiDirecto clients get an extra line in the confirmation, matching the date-bound delete in
     * subBorrarMensaje.
     */
    private void subConfimBorrarMensajes() {
        String message = getString(R.string.mp_mensaje_entrantes_eliminar);
        if (Client.isTaxiDirecto(context)) {
            message += "\n" + getString(R.string.mp_mensaje_entrantes_eliminar_24);
        }
        // Deletion runs only from the confirm button; cancelling does nothing.
        SDDialog.showDialogBottomSheetListenerWithCancel(context, message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subBorrarMensaje();
            }
        });
    }

    private void subCreateDialogMensajeNormal() {
        SDDialogBuilder dialogBuilder = new SDDialogBuilder(context, R.layout.dialog_mensaje_normal, R.string.mp_adapters_mensaje_recibido);

        dialogBuilder.setPositiveButton(getString(R.string.mp_adapters_mensaje_recibido_cerrar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMsgN.dismiss();
                    }
                });
        dialogMsgN = dialogBuilder.getAlertDialog();
        // The body view is kept so each normal message can rewrite it before the same dialog is
        // shown.
        txvMsgNCuerpo = (TextView) dialogBuilder.findViewById(R.id.dlg_msg_n_txv_cuerpo);
    }

    private void subCreateDialogMensajeUrgente() {
        SDDialogBuilder dialogBuilder = new SDDialogBuilder(context, R.layout.dialog_mensaje_urgente, R.string.mp_adapters_mensaje_urgente);

        dialogBuilder.setPositiveButton(getString(R.string.mp_adapters_mensaje_recibido_responder),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The Reply button does not close the dialog itself; subAccDesMensaje
                        // closes it.
                        subHttpResponderMensaje();
                    }
                });
        dialogBuilder.setNegativeButton(getString(R.string.mp_adapters_mensaje_recibido_cerrar),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the keyboard before dismissing so it does not stay open over the
                        // fragment.
                        Util.subCerrarTecladoEditText(context,edtMsgUResp);
                        dialogMsgU.dismiss();
                    }
                });
        dialogMsgU = dialogBuilder.getAlertDialog();

        // Recupera los controles del dialog
        txvDlgMsgUTitleRecibido = (TextView) dialogBuilder.findViewById(R.id.dlg_msg_u_txv_title_mensaje);
        txvDlgMsgUTitleRespuesta = (TextView) dialogBuilder.findViewById(R.id.dlg_msg_u_txv_title_respuesta);
        txvMsgUMensaje = (TextView) dialogBuilder.findViewById(R.id.dlg_msg_u_txv_mensaje);
        edtMsgUResp = (EditText) dialogBuilder.findViewById(R.id.dlg_msg_u_edt_cuerpo);
        lvMsgPred = (RecyclerView) dialogBuilder.findViewById(R.id.dlg_msg_u_mensaje_list);
        lvMsgPred.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void subHttpResponderMensaje() {
        String cuerpoMensaje = edtMsgUResp.getText().toString();
        // Nothing is sent for an empty reply; text made only of spaces is not empty and goes
        // through.
        if (cuerpoMensaje.isEmpty()){
            SDDialog.showDialogBottomSheet(context,getString(R.string.mp_mensaje_entrantes_vacio));
        } else {
            try {
                // The outgoing bean carries only the selected message's id, the current driver's
                // id and mobile id, and the reply text.
                BeanMensajeEntrante beanMensaje = new BeanMensajeEntrante();
                beanMensaje.setIdMensaje(itemBeanMensajeEntrante.getIdMensaje());
                beanMensaje.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
                beanMensaje.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());
                beanMensaje.setCuerpoMensaje(cuerpoMensaje);

                String beanMensajeJson = BeanMapper.toJson(beanMensaje);
                Log.v("ActMensajesEntrantes", "<subHttpResponderMensaje> beanMensajeJson : " + beanMensajeJson);
                // The host listener does the sending and must be set before this runs; any
                // exception here is sent to Crashlytics and logged, and the dialog stays open.
                onMensajeListener.onItemMensajeEntrantes(beanMensajeJson);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.e("ActMensajesEntrantes", "Error <subHttpResponderMensaje>: " + ex.getMessage());
            }
        }
    }

    /**
     * Llena la lista con los mensajes entrantes guardados en la base local.
     */
    private void subLlenarMensajesEntrantes() {
        try {

            DaoMaestros daoMaestros = new DaoMaestros(context);
            // Each call queries the database again and sets a new adapter instead of updating the
            // old one.
            ArrayList<BeanMensajeEntrante> itemsMensajesEntrantes = daoMaestros.fnAllMensajeEntrante();

            adapterMensajeEntrante = new AdapterMensajesEntrantes(getActivity(), itemsMensajesEntrantes, this);
            listMensajesEntrantes.setAdapter(adapterMensajeEntrante);
            // With no messages the delete button is hidden, so deletion is offered only when
            // something exists.
            if (itemsMensajesEntrantes.size() <= 0){
                fabDelete.setVisibility(View.GONE);
            }else{
                fabDelete.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // A failed load is only logged; the list keeps its previous adapter.
            Log.e(getClass().getSimpleName(), "error <subGoToLoginActivity>: " + ex.getMessage());
        }
    }

    private void subValidarMensaje() {
        // 1 y 3 se muestran como mensaje normal, 2 como urgente
        switch (itemBeanMensajeEntrante.getTipoMensaje()) {
            case 1:
                subVerMensajeNormal();
                break;
            case 2:
                subVerMensajeUrgente();
                break;
            case 3:
                subVerMensajeNormal();
                break;
            default:
                // Inserts the company-name string into the error template.
                String message = String.format(getString(R.string.mp_mensaje_entrantes_error), getString(R.string.mg_title_company_name));
                SDDialog.showDialogBottomSheet(context, message);
                break;
        }
    }

    private void subVerMensajeNormal() {
        txvMsgNCuerpo.setText(itemBeanMensajeEntrante.getCuerpoMensaje());
        dialogMsgN.show();
    }

    private void subVerMensajeUrgente() {
        txvMsgUMensaje.setText(itemBeanMensajeEntrante.getCuerpoMensaje());
        // Clears any reply left over from an earlier urgent message.
        edtMsgUResp.setText("");
        // When this parameter is on, the free-text box is hidden and a predefined reply fills it
        // on tap; subHttpResponderMensaje then sends that hidden text. When it is off, no adapter
        // is set here.
        if (Parameters.mostrarRespuetsasPredeterminado(getContext())) {
            edtMsgUResp.setVisibility(View.GONE);
            DaoMensaje daoMensaje = new DaoMensaje(context);
            itemsMsgPred = daoMensaje.fnAllMsgPred(1, 3);
            AdapterMensajePred adapterMensajePred = new AdapterMensajePred(getContext(), itemsMsgPred, new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object object) {
                    BeanMsgPred beanMsgPred = (BeanMsgPred) object;
                    edtMsgUResp.setText(beanMsgPred.getDescripcion());
                }
            }, true);
            lvMsgPred.setAdapter(adapterMensajePred);
        }
        dialogMsgU.show();
    }

    /**
     * Current moment minus one calendar day at the same time of day; for example, 10:00 on the 1st
     * of a month gives 10:00 on the last day of the month before.
     */
    private Date yesterday() {
        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return cal.getTime();
    }
}
