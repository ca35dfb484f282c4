/*
 * Composes an outgoing message and keeps a list of saved predefined messages. Text is typed into
 * edtCuerpoMsg, or placed there by tapping a predefined message. The send button, or the confirm
 * sheet shown on a tap when Parameters.ocultarMensajeEnviar hides the compose area, turns that
 * text and the driver's ids into JSON for the host's OnMensajeListener. The public
 * subAccDesMensaje clears the text and shows a sent toast. Saving stores the current text as a new
 * predefined message after confirmation and reloads the list.
 */
package com.fenlero.driver.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.activity.adapter.AdapterMensajePred;
import com.fenlero.driver.activity.listener.OnItemSelectedListener;
import com.fenlero.driver.activity.listener.OnMensajeListener;
import com.fenlero.driver.bean.BeanMensajeEntrante;
import com.fenlero.driver.bean.BeanMsgPred;
import com.fenlero.driver.dao.DaoMensaje;
import com.fenlero.driver.util.Client;
import com.fenlero.driver.util.Parameters;

import java.util.ArrayList;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.selnelia.view.SDToast;
import pe.com.selnelia.view.dialog.SDDialog;
import pe.com.selnelia.view.dialog.SDDialogBottomSheet;

public class FragMensajeEnviar extends Fragment implements View.OnClickListener {

    private Context context;
    private EditText edtCuerpoMsg;
    private Button btnEnviarMensaje;
    private Button imbGuardarMensaje;
    private RecyclerView lvMsgPred;
    private TextView txvTitle;
    /**
     * Starts as an empty list, so subGuardarNuevoMsg can clear it even if the first load threw
     * before assigning it.
     */
    private ArrayList<BeanMsgPred> itemsMsgPred = new ArrayList<>();
    private OnMensajeListener onMensajeListener;
    /**
     * Predefined message tapped last; it is read only inside the tap callback.
     */
    private BeanMsgPred itemBeanMsgPred;
    private View viewEnviarMensaje;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mensaje_enviar, container, false);
        context = getActivity();

        viewEnviarMensaje = view.findViewById(R.id.dlg_enviar_mensaje_view);
        // With the compose area hidden, only the predefined list is used, and a tap there asks for
        // confirmation before sending.
        if (Parameters.ocultarMensajeEnviar(getContext())) {
            viewEnviarMensaje.setVisibility(View.GONE);
        }

        btnEnviarMensaje = view.findViewById(R.id.enviar_msg_imb_enviar);
        imbGuardarMensaje = view.findViewById(R.id.enviar_msg_imb_guardar);
        edtCuerpoMsg = view.findViewById(R.id.enviar_msg_edt_cuerpo);
        // For TaxiDirecto clients the field hides the cursor and refuses long press, and its
        // text-selection action mode gets an emptied menu; onPrepareActionMode clears the menu and
        // returns false.
        if (Client.isTaxiDirecto(context)) {
            edtCuerpoMsg.setCursorVisible(false);
            edtCuerpoMsg.setLongClickable(false);
            edtCuerpoMsg.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    menu.clear();
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }
        lvMsgPred = view.findViewById(R.id.dlg_enviar_mensaje_list);
        lvMsgPred.setLayoutManager(new LinearLayoutManager(getActivity()));

        btnEnviarMensaje.setOnClickListener(this);
        imbGuardarMensaje.setOnClickListener(this);

        subCargarListaMsgPred();

        return view;
    }

    @Override
    public void onClick(View view) {
        // Compares by identity to tell which of the two buttons registered below was clicked.
        if (view == imbGuardarMensaje) {
            // Save needs text here, and subGuardarNuevoMsg checks again because the text can
            // change while the confirm sheet is open.
            if (edtCuerpoMsg.getText().toString().isEmpty()) {
                SDDialog.showDialogBottomSheet(context, getString(R.string.mp_enviar_mensaje_cant_save_empty_message));
            } else {
                subDialogConfirmGuardarMsg();
            }
        } else if (view == btnEnviarMensaje) {
            subHttpEnviarMensaje();
        }
    }

    public void setOnMensajeListener(OnMensajeListener onMensajeListener) {
        this.onMensajeListener = onMensajeListener;
    }

    public void subAccDesMensaje() {
        // The host may call this after the fragment is detached; the view and toast are then
        // skipped.
        if (isAdded()) {
            edtCuerpoMsg.setText("");
            SDToast.showToastCustom(context, getString(R.string.mp_enviar_mensaje_message_sent_successfull));
        }
    }

    private void subCargarListaMsgPred() {
        try {
            DaoMensaje daoMensaje = new DaoMensaje(context);
            // Loads with the same arguments, 1 and 3, that FragMensajeEntrantes uses for its
            // predefined replies.
            itemsMsgPred = daoMensaje.fnAllMsgPred(1, 3);

            Log.i(getClass().getSimpleName(), "<subCargarListaMsgPred>:" + BeanMapper.toJson(itemsMsgPred));

            AdapterMensajePred adapterMensajePred = new AdapterMensajePred(getContext(), itemsMsgPred, new OnItemSelectedListener() {
                @Override
                public void onItemSelected(Object object) {
                    itemBeanMsgPred = (BeanMsgPred) object;
                    edtCuerpoMsg.setText(itemBeanMsgPred.getDescripcion());
                    // Puts the cursor at the end of the inserted text.
                    edtCuerpoMsg.setSelection(itemBeanMsgPred.getDescripcion().length());
                    // Only when the compose area is hidden does a tap open a sheet; its send
                    // button dismisses the sheet and then sends the text just placed in
                    // edtCuerpoMsg.
                    if (Parameters.ocultarMensajeEnviar(getContext())) {
                        final SDDialogBottomSheet sdDialog;
                        sdDialog = new SDDialogBottomSheet(getContext(), itemBeanMsgPred.getDescripcion());
                        sdDialog.setPositiveButton(getString(R.string.mp_enviar_mensaje_send_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sdDialog.dismiss();
                                subHttpEnviarMensaje();
                            }
                        });
                        sdDialog.setNegativeButton(getString(R.string.dialog_cancelar), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sdDialog.dismiss();
                            }
                        });
                        sdDialog.show();
                    }
                }
            }, false);
            lvMsgPred.setAdapter(adapterMensajePred);
        } catch (Exception ex) {
            // A failed load is only logged; the list keeps its previous adapter.
            Log.e(getClass().getSimpleName(), "error <subCargarListaMsjPred>: " + ex.getMessage());
        }
    }

    private void subDialogConfirmGuardarMsg() {
        SDDialogBottomSheet dialogBottomSheet = new SDDialogBottomSheet(context, getString(R.string.mp_enviar_mensaje_confirm_save_message));
        dialogBottomSheet.hideAfterClick(true);
        dialogBottomSheet.setPositiveButton(getString(R.string.mp_enviar_mensaje_button_confirm_save_message_yes), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subGuardarNuevoMsg();
            }
        });

        // The No handler does nothing; only the Yes button saves.
        dialogBottomSheet.setNegativeButton(getString(R.string.mp_enviar_mensaje_button_confirm_save_message_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialogBottomSheet.show();
    }

    private void subGuardarNuevoMsg() {
        if (edtCuerpoMsg.getText().toString().isEmpty()) {
            SDDialog.showDialogBottomSheet(context, getString(R.string.mp_enviar_mensaje_enter_your_message));
        } else {
            try {
                DaoMensaje daoMensaje = new DaoMensaje(context);
                // A false result shows a toast and leaves the text as is. On success the list is
                // reloaded from the database and the text is cleared.
                boolean isSuccess = daoMensaje.fnGrabarNuevoMsgPred(edtCuerpoMsg.getText().toString());
                if (!isSuccess) {
                    SDToast.showToastCustom(context, getString(R.string.mp_enviar_mensaje_cant_save_empty_message));
                } else {
                    SDToast.showToastCustom(context, getString(R.string.mp_enviar_mensaje_message_successfull));
                    // The reload assigns a fresh list from the DAO, so clearing first mainly
                    // empties the list the old adapter was given.
                    itemsMsgPred.clear();
                    subCargarListaMsgPred();
                    edtCuerpoMsg.setText("");
                }
            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), "error <subGuardarNuevoMsg>: " + ex.getMessage());
            }
        }
    }

    public void subHttpEnviarMensaje() {
        String cuerpo = edtCuerpoMsg.getText().toString();
        if (cuerpo.isEmpty()) {
            SDToast.showToastCustom(context, getString(R.string.mp_enviar_mensaje_enter_message));
        } else {
            try {
                BeanMensajeEntrante beanMensaje = new BeanMensajeEntrante();
                // Same shape as the reply built in FragMensajeEntrantes, but with no message id
                // set.
                beanMensaje.setIdConductor(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdConductor());
                beanMensaje.setCuerpoMensaje(cuerpo);
                beanMensaje.setIdMovil(((ApplicationClass) getActivity().getApplication()).getCurrentConductor().getIdMovil());

                String beanMensajeJson = BeanMapper.toJson(beanMensaje);
                Log.v("ActEnviarMensajes", "<subHttpEnviarMensaje> beanMensajeJson : " + beanMensajeJson);
                // The host listener does the sending and must be set beforehand; any exception is
                // sent to Crashlytics and logged, and the typed text is kept.
                onMensajeListener.onItemMensajeEnviar(beanMensajeJson);
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
                Log.e("ActEnviarMensajes", "Error <subHttpEnviarMensaje>: " + ex.getMessage());
            }
        }
    }
}
