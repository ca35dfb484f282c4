/*
 * Dialog for entering a list of users, each held as a BeanGeneric whose values map has a DNI and a
 * names entry. The constructor takes an optional starting list, and show builds the layout, wires
 * the buttons and draws a row for each existing item. The add button checks the DNI length and
 * that the DNI is not already present before adding a row, and each row's remove button takes its
 * item out again. Accept hands the list to the listener. showDialog blocks the caller in a nested
 * main-looper loop until endDialog posts to its handler, and then returns the stored result.
 */
package com.fenlero.driver.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlero.driver.ApplicationClass;
import com.fenlero.driver.R;
import com.fenlero.driver.bean.BeanGeneric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.selnelia.SieMultiDexApplication;
import pe.com.selnelia.util.ConfiguracionLib;
import pe.com.selnelia.view.SDToast;

public class AlertDialogUserDispatched extends AlertDialog {

	private EditText edtDni, edtNombres;
	private ImageButton btnAdd;
	private LinearLayout containerUser;
	private Button btnAccept, btnCancel;
	private Handler ioHandler;
	private int iiDialogResult;
	private IAlerDialogUserDispatched listener;
	/**
	 * Map keys used in every item's values. Rows and verifyExistDni read both keys, so items
	 * passed in from outside need them too.
	 */
	public static String KEY_DNI = "KEY_DNI",
						 KEY_NOMBRES = "KEY_NOMBRES";
	public static final int CANCEL = 0;
	public static final int ACCEPTED = 1;
	/**
	 * When the constructor gets a non-null list, this is the caller's own list object, so adds and
	 * removes made in the dialog change it directly, even if the user cancels.
	 */
	private List<BeanGeneric> ioResultado = new ArrayList<>();

	public AlertDialogUserDispatched(Context poContext, ConfiguracionLib.EnumTypeDialog peTypeDialog, IAlerDialogUserDispatched poListener, List<BeanGeneric> poCurrentItems) {
		super(poContext);
		listener = poListener;

		// Window features must be requested before any content is set, and content is only set
		// later, in show.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		// A fully transparent ARGB colour, so only the layout's own background is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		if (poCurrentItems != null) ioResultado = poCurrentItems;
	}

	@Override
	public void show() {
		super.show();

		// Content is set after super.show, so every findViewById below, and addViewItem, works
		// only once show has run.
		setContentView(R.layout.dialog_user_dispatched);
		setCancelable(false);
		// Clearing both flags lets the EditText fields take focus and bring up the soft keyboard
		// inside the dialog.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		ImageView icon = (ImageView) findViewById(R.id.dlgconfirmation_icon);
		TextView title = (TextView) findViewById(R.id.dlgconfirmation_txvtitulo);
		btnAccept = (Button) findViewById(R.id.dlgconfirmation_buttonaccept);
		btnCancel = (Button) findViewById(R.id.dlgconfirmation_buttoncancel);
		btnAdd = (ImageButton) findViewById(R.id.dialog_user_dispatched_add);
		containerUser = (LinearLayout) findViewById(R.id.dialog_user_dispatched_container);
		edtNombres = (EditText) findViewById(R.id.dialog_user_dispatched_nombre);
		edtDni = (EditText) findViewById(R.id.dialog_user_dispatched_dni);
		title.setText(((SieMultiDexApplication)getContext().getApplicationContext()).getNameApp());

		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first also releases a pending showDialog. Only Accept calls the
				// listener, and it passes the same list object the dialog has been editing.
				endDialog(ACCEPTED);
				if (listener != null){
					listener.sendResultDialog(ioResultado);
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDialog(CANCEL);
			}
		});

		//SETEANDO LA LONGITUD DE CARACTERES DEL EDIT TEXT SEGUN EL TIPO DE CLIENTE (GO506)
		if (Client.isGO506(ApplicationClass.getContext()))
			edtDni.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});

		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e(getClass().getSimpleName(), "Agregando vista");
				// The trimmed DNI must be exactly maxDNI characters long. For example, "1234567"
				// (7 characters) is rejected on an 8-character client, while the names field may
				// be left empty.
				if (edtDni.getText().toString().trim().length() == maxDNI()) {
					// The duplicate check ignores case, so "A1234567" matches an existing
					// "a1234567".
					if (!verifyExistDni(edtDni.getText().toString().trim())) {
						BeanGeneric item = new BeanGeneric();
						HashMap<String, String> values = new HashMap<>();
						values.put(KEY_DNI, edtDni.getText().toString().trim());
						values.put(KEY_NOMBRES, edtNombres.getText().toString().trim());
						item.setValues(values);
						addViewItem(item);
						// The fields are cleared and focus returns to the DNI field so the next
						// user can be typed in straight away.
						edtDni.setText("");
						edtNombres.setText("");
						edtDni.requestFocus();
					} else {
						SDToast.showToastCustom(getContext(), getContext().getString(R.string.dialog_user_dispatched_message_dni_exist));
					}
				} else {
					SDToast.showToastCustom(getContext(), getContext().getString(R.string.dialog_user_dispatched_message_dni_length));
				}
			}
		});

		// Draws the items passed to the constructor. addViewItem's contains check keeps them from
		// being added to the list a second time.
		for (BeanGeneric item : ioResultado) {
			addViewItem(item);
		}

	}

	public void addViewItem(BeanGeneric item) {
		// Inflated without a parent, so addView below supplies the layout params: full width and
		// content height.
		View newUser = getLayoutInflater().inflate(R.layout.dialog_user_dispatched_item, null);
		// The item itself is the tag, and removeViewItem matches rows by this exact object.
		newUser.setTag(item);
		containerUser.addView(newUser, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((TextView)newUser.findViewById(R.id.dialog_user_dispatched_item_item_dni)).setText(item.getValues().get(KEY_DNI));
		// If the names entry is blank after trimming, the whole names row is hidden instead of
		// showing an empty label.
		if (item.getValues().get(KEY_NOMBRES).trim().length() == 0) {
			((LinearLayout)newUser.findViewById(R.id.dialog_user_dispatched_item_item_ly_nombres)).setVisibility(View.GONE);
		} else {
			((TextView)newUser.findViewById(R.id.dialog_user_dispatched_item_item_nombres)).setText(item.getValues().get(KEY_NOMBRES));
		}
		final ImageButton btnRemove = (ImageButton)newUser.findViewById(R.id.dialog_user_dispatched_item_item_remove);
		btnRemove.setTag(item);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(getClass().getSimpleName(), "Eliminando");
				// The item is removed from the list with equals, then its row is removed by
				// identity through removeViewItem.
				ioResultado.remove(btnRemove.getTag());
				removeViewItem((BeanGeneric) btnRemove.getTag());
			}
		});

		// Leaves items that are already present where they are, which avoids doubling the list
		// when show redraws the constructor's items.
		if (!ioResultado.contains(item)) {
			ioResultado.add(item);
		}

	}

	/**
	 * metodo para cerrar el dialog
	 * @param piResult
	 */
	public void endDialog(int piResult) {
		// piResult is kept for showDialog. The dialog is always dismissed.
		Log.v(getClass().getSimpleName(), "endDialog: (" + piResult + ")");
		// Stored before the handler is woken, so showDialog returns the button that closed the
		// dialog: CANCEL (0) or ACCEPTED (1).
		iiDialogResult = piResult;
		dismiss();
		// Only a showDialog call creates the handler. It is cleared after one message, so a second
		// endDialog posts nothing.
		if (ioHandler != null) {
			ioHandler.sendMessage(ioHandler.obtainMessage());
			ioHandler = null;
		}
	}

	/**
	 * Same condition that sets the 9-character input filter in show: 9 characters for GO506, 8 for
	 * every other client.
	 */
	private int maxDNI() {
		if (Client.isGO506(ApplicationClass.getContext())) {
			return 9;
		} else {
			return 8;
		}
	}

	public void removeViewItem(BeanGeneric item) {
		// Compares the tags with == so only the row built for that exact item object goes, even if
		// another item has equal values.
		for (int i = 0; i < containerUser.getChildCount(); i++) {
			View view = containerUser.getChildAt(i);
			BeanGeneric item_view = (BeanGeneric) view.getTag();
			Log.e(getClass().getSimpleName(), "S D: "+item_view.getValues().get(KEY_DNI)+ " - N: "+item_view.getValues().get(KEY_NOMBRES));
			Log.e(getClass().getSimpleName(), "C D: "+item.getValues().get(KEY_DNI)+ " - N: "+item.getValues().get(KEY_NOMBRES));
			if (view.getTag() == item) {
				Log.e(getClass().getSimpleName(), "Found :3");
				containerUser.removeView(view);
			}
		}
	}

	public void setOwner(Context poContext) {
		// The Context must be an Activity, or the cast throws ClassCastException.
		this.setOwnerActivity((Activity) poContext);
	}

	/**
	 * Bloquea en el looper principal hasta que el handler lance su excepcion
	 * y devuelve iiDialogResult.
	 */
	public int showDialog() {
		Log.v("AlertDialogYesNo","<showDialog>");
		// Created on the calling thread's looper, so showDialog is meant for the main thread. The
		// throw in handleMessage carries control out of the loop() call below.
		ioHandler = new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				Looper.getMainLooper().quit();
				throw new RuntimeException();
			}
		};
		
		try {
		      // Runs a nested main-thread message loop so clicks are still handled while this
		      // method waits. It returns only through the exception, which is then caught so the
		      // stored result can be returned.
		      Looper.getMainLooper().loop();
		}
		catch(RuntimeException e2) {}
		return iiDialogResult;

	}

	/**
	 * A linear scan of the current list. Every item must carry a non-null DNI value, or
	 * equalsIgnoreCase is called on null.
	 */
	public boolean verifyExistDni(String dni){
		Log.e(getClass().getSimpleName(), "Verificando dni :3");
		for (BeanGeneric item : ioResultado) {
			Log.e(getClass().getSimpleName(), "C d:"+item.getValues().get(KEY_DNI)+" - "+dni);
			if (item.getValues().get(KEY_DNI).equalsIgnoreCase(dni)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Callback for Accept, which receives the dialog's working list including every add and
	 * remove.
	 */
	public interface IAlerDialogUserDispatched{
		public void sendResultDialog(List<BeanGeneric> pLstResultado);
	}
}
