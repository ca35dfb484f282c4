/*
 * Stand-in for com.ebanx:swipe-button, view com.ebanx.swipebtn.SwipeButton (not served by any
 * registry). Written from its caller ActFragServicioCurso: a FrameLayout showing a centred
 * "Deslizar" label. Only a horizontal drag to the right across most of its width (3/4) changes its
 * state (inactive -> active -> inactive ...) and calls the OnStateChangeListener with the new state;
 * a tap, a click or a shorter drag does nothing. While dragging, the label follows the finger.
 * Disabled, it ignores touches.
 * Any app:button_* attribute a layout gives it is not read.
 */
package com.ebanx.swipebtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SwipeButton extends FrameLayout {

    //Fraccion del ancho que hay que deslizar para cambiar el estado
    private static final float FRACCION_DESLIZAR = 0.75f;

    private TextView txtTexto;
    private OnStateChangeListener ioOnStateChangeListener;
    private boolean active = false;
    private float xInicio;
    private boolean arrastrando;
    private int touchSlop;

    public SwipeButton(Context context) {
        super(context);
        subIniciar(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        subIniciar(context);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subIniciar(context);
    }

    private void subIniciar(Context poContext) {
        touchSlop = ViewConfiguration.get(poContext).getScaledTouchSlop();
        txtTexto = new TextView(poContext);
        txtTexto.setText("Deslizar");
        txtTexto.setGravity(Gravity.CENTER);
        addView(txtTexto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setClickable(true);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.ioOnStateChangeListener = onStateChangeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //El boton recibe todos los toques, el texto no
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                xInicio = event.getX();
                arrastrando = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float lnDesplazamiento = event.getX() - xInicio;
                if (Math.abs(lnDesplazamiento) > touchSlop) {
                    arrastrando = true;
                }
                if (arrastrando) {
                    txtTexto.setTranslationX(Math.max(0f, Math.min(lnDesplazamiento, getWidth())));
                }
                return true;
            case MotionEvent.ACTION_UP:
                txtTexto.setTranslationX(0f);
                if (arrastrando && event.getX() - xInicio >= getWidth() * FRACCION_DESLIZAR) {
                    subCambiarEstado();
                }
                arrastrando = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                txtTexto.setTranslationX(0f);
                arrastrando = false;
                return true;
            default:
                return true;
        }
    }

    private void subCambiarEstado() {
        active = !active;
        if (ioOnStateChangeListener != null) {
            ioOnStateChangeListener.onStateChange(active);
        }
    }
}
