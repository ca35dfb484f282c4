/*
 * Static entry points that show a one-line message either as an SDDialogBottomSheet or as an
 * SDDialogBuilder alert. Each public method only chooses the accept listener, whether there is a
 * cancel button, the cancel listener and cancelability, then hands these to one of the two private
 * builders. Each builder wraps every button listener so the dialog is dismissed before the
 * caller's listener runs, adds the negative button only when asked, sets cancelability and shows
 * the dialog. On the alert path the AlertDialog is created by getAlertDialog() only after the
 * buttons and cancelability are set, and that same cached dialog is the one the wrappers later
 * dismiss.
 */
package pe.com.selnelia.view.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Mensajes de la libreria en una linea: "BottomSheet" los muestra en una hoja inferior
 * (SDDialogBottomSheet) y "Alert" en un dialogo centrado (SDDialogBuilder).
 *
 * Cada boton primero cierra el mensaje y luego ejecuta su listener. Sin listeners el mensaje solo
 * tiene "Aceptar" y se puede cancelar; con un listener de aceptar el usuario debe elegir un boton,
 * salvo en las variantes WithCancel, donde "Cancelar" solo cierra y por eso tambien se cancela con
 * atras. Con un Service como contexto el mensaje se muestra como ventana superpuesta.
 */
public final class SDDialog {

    private SDDialog() {
    }

    public static void showDialogBottomSheet(Context poContext, String psMensaje) {
        // Argument order is accept listener, with-cancel flag, cancel listener, cancelable; with
        // no listener the back key is a second way out.
        subMostrarHoja(poContext, psMensaje, null, false, null, true);
    }

    public static void showDialogBottomSheetListener(Context poContext, String psMensaje, View.OnClickListener poAceptar) {
        subMostrarHoja(poContext, psMensaje, poAceptar, false, null, false);
    }

    public static void showDialogBottomSheetListener(Context poContext, String psMensaje,
                                                     View.OnClickListener poAceptar, View.OnClickListener poCancelar) {
        // Not cancelable even though a cancel button exists, so the user must press one of the
        // two; a null poCancelar just closes.
        subMostrarHoja(poContext, psMensaje, poAceptar, true, poCancelar, false);
    }

    public static void showDialogBottomSheetListenerWithCancel(Context poContext, String psMensaje, View.OnClickListener poAceptar) {
        subMostrarHoja(poContext, psMensaje, poAceptar, true, null, true);
    }

    public static void showAlertDialog(Context poContext, String psMensaje) {
        subMostrarAlerta(poContext, psMensaje, null, false, null, true);
    }

    public static void showAlertDialogListener(Context poContext, String psMensaje, View.OnClickListener poAceptar) {
        subMostrarAlerta(poContext, psMensaje, poAceptar, false, null, false);
    }

    public static void showAlertDialogListener(Context poContext, String psMensaje,
                                               View.OnClickListener poAceptar, View.OnClickListener poCancelar) {
        subMostrarAlerta(poContext, psMensaje, poAceptar, true, poCancelar, false);
    }

    public static void showAlertDialogListenerWithCancel(Context poContext, String psMensaje, View.OnClickListener poAceptar) {
        subMostrarAlerta(poContext, psMensaje, poAceptar, true, null, true);
    }

    private static void subMostrarHoja(Context poContext, String psMensaje,
                                       final View.OnClickListener poAceptar,
                                       boolean pbConCancelar, final View.OnClickListener poCancelar,
                                       boolean pbCancelable) {
        final SDDialogBottomSheet loHoja = new SDDialogBottomSheet(poContext, psMensaje);
        // The wrapper is never null and hideAfterClick stays false, so the sheet would not close
        // by itself on this click; the dismiss here is what closes it.
        loHoja.setPositiveButton(SDDialogBuilder.TEXTO_ACEPTAR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loHoja.dismiss();
                if (poAceptar != null) {
                    poAceptar.onClick(v);
                }
            }
        });
        if (pbConCancelar) {
            loHoja.setNegativeButton(SDDialogBuilder.TEXTO_CANCELAR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loHoja.dismiss();
                    if (poCancelar != null) {
                        poCancelar.onClick(v);
                    }
                }
            });
        }
        // Overrides the sheet constructor's default of not cancelable.
        loHoja.setCancelable(pbCancelable);
        loHoja.show();
    }

    private static void subMostrarAlerta(Context poContext, String psMensaje,
                                         final View.OnClickListener poAceptar,
                                         boolean pbConCancelar, final View.OnClickListener poCancelar,
                                         boolean pbCancelable) {
        final SDDialogBuilder loBuilder = new SDDialogBuilder(poContext, psMensaje);
        loBuilder.setPositiveButton(SDDialogBuilder.TEXTO_ACEPTAR, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SDDialogBuilder buttons never dismiss by themselves. By click time
                // getAlertDialog has already created the dialog, so this returns the instance
                // being shown rather than a new one.
                loBuilder.getDialogCreate().dismiss();
                if (poAceptar != null) {
                    poAceptar.onClick(v);
                }
            }
        });
        if (pbConCancelar) {
            loBuilder.setNegativeButton(SDDialogBuilder.TEXTO_CANCELAR, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loBuilder.getDialogCreate().dismiss();
                    if (poCancelar != null) {
                        poCancelar.onClick(v);
                    }
                }
            });
        }
        // Must come before getAlertDialog, because the builder's flag is copied into the dialog
        // when it is created.
        loBuilder.setCancelable(pbCancelable);
        AlertDialog loDialogo = loBuilder.getAlertDialog();
        loDialogo.show();
    }
}
