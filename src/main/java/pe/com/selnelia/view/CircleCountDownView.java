/*
 * Draws a countdown as a ring whose colored arc shrinks clockwise from the top while the remaining
 * whole seconds show in the middle. The view keeps the total seconds, the milliseconds still left
 * and the running CountDownTimer. setTime sets the first two. start() creates a timer that updates
 * the remaining time on every tick and redraws, and onDraw derives both the arc and the number
 * from that remaining time. Removing the view from the window stops the timer, so the finish
 * callback does not fire afterwards.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Cuenta regresiva en un circulo: un arco que se vacia y, al centro, los segundos que faltan.
 * setTime fija los segundos, start() la inicia (desde el principio), cancel() la detiene y, al
 * llegar a cero, se avisa a CountDownFinish.
 */
public class CircleCountDownView extends View {

    /**
     * Tick interval: the ring and the number are redrawn about ten times per second while
     * counting.
     */
    private static final long TICK_MS = 100;

    /** Aviso de fin de la cuenta regresiva. */
    public interface CountDownFinish {
        void onFinish();
    }

    private final Paint ioPintaFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ioPintaArco = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ioPintaTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ioArea = new RectF();

    private int iiSegundos = 0;
    /**
     * Remaining time in ms, kept between 0 and iiSegundos * 1000; onDraw reads it for both the arc
     * and the text.
     */
    private long ilRestanteMs = 0;
    /**
     * Non-null only while a count is running; start() and cancel() use it to stop a previous
     * timer.
     */
    private CountDownTimer ioTimer;
    private CountDownFinish ioCountDownFinish;

    public CircleCountDownView(Context context) {
        super(context);
        subInicializar();
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subInicializar();
    }

    public CircleCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        subInicializar();
    }

    private void subInicializar() {
        float lfGrosor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        int liColor = fnColorAcento();

        ioPintaFondo.setStyle(Paint.Style.STROKE);
        ioPintaFondo.setStrokeWidth(lfGrosor);
        // The background track is the accent color at alpha 0x33 (about 20% opacity), so the full
        // ring stays faintly visible behind the arc.
        ioPintaFondo.setColor(Color.argb(0x33, Color.red(liColor), Color.green(liColor), Color.blue(liColor)));

        ioPintaArco.setStyle(Paint.Style.STROKE);
        ioPintaArco.setStrokeWidth(lfGrosor);
        ioPintaArco.setStrokeCap(Paint.Cap.ROUND);
        ioPintaArco.setColor(liColor);

        ioPintaTexto.setColor(liColor);
        ioPintaTexto.setTextAlign(Paint.Align.CENTER);
        setTextSize(20);
    }

    public void setCountDownFinish(CountDownFinish poCountDownFinish) {
        this.ioCountDownFinish = poCountDownFinish;
    }

    /** Duracion de la cuenta, en segundos. */
    public void setTime(int piSegundos) {
        // Negative durations are clamped to 0. The remaining time is reset as well, so a stopped
        // view shows a full ring for any positive duration.
        this.iiSegundos = Math.max(piSegundos, 0);
        this.ilRestanteMs = iiSegundos * 1000L;
        invalidate();
    }

    /** Tamano del numero central, en sp. */
    public void setTextSize(int piTamano) {
        ioPintaTexto.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, piTamano, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Inicia la cuenta desde el tiempo completo (una cuenta en curso se reinicia). */
    public void start() {
        // Cancelling first stops an earlier timer, so two timers never write the same fields.
        cancel();
        ilRestanteMs = iiSegundos * 1000L;
        invalidate();
        ioTimer = new CountDownTimer(ilRestanteMs, TICK_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                ilRestanteMs = millisUntilFinished;
                invalidate();
            }

            @Override
            public void onFinish() {
                // State is cleared before the listener runs, so a listener that calls start()
                // again gets a fresh count rather than having its new timer set to null.
                ilRestanteMs = 0;
                ioTimer = null;
                invalidate();
                if (ioCountDownFinish != null) {
                    ioCountDownFinish.onFinish();
                }
            }
        };
        ioTimer.start();
    }

    /** Detiene la cuenta sin avisar a CountDownFinish. */
    public void cancel() {
        if (ioTimer != null) {
            ioTimer.cancel();
            ioTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep invalidating, or call onFinish, for a view that is
        // no longer shown.
        cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float lfMitadGrosor = ioPintaArco.getStrokeWidth() / 2f;
        // Side of the largest square inside the padding. The ring is centered in it and inset by
        // half the stroke so the stroke is not clipped. Example: 200x120 px with no padding and a
        // 12 px stroke gives side 120, left 40, and an oval from 46,6 to 154,114.
        float lfLado = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float lfIzquierda = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - lfLado) / 2f;
        float lfArriba = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - lfLado) / 2f;
        ioArea.set(lfIzquierda + lfMitadGrosor, lfArriba + lfMitadGrosor,
                lfIzquierda + lfLado - lfMitadGrosor, lfArriba + lfLado - lfMitadGrosor);

        canvas.drawOval(ioArea, ioPintaFondo);
        // Fraction of time left: 30 s with 15000 ms remaining gives 0.5, a 180-degree sweep that
        // starts at -90 (the top). A zero duration draws no arc and avoids dividing by zero.
        float lfFraccion = iiSegundos == 0 ? 0f : ilRestanteMs / (iiSegundos * 1000f);
        canvas.drawArc(ioArea, -90f, 360f * lfFraccion, false, ioPintaArco);

        // Segundos que faltan, redondeados hacia arriba: 19.9 s se ven como 20.
        String lsTexto = String.valueOf((ilRestanteMs + 999) / 1000);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centers the digits vertically in the ring.
        float lfY = ioArea.centerY() - (ioPintaTexto.descent() + ioPintaTexto.ascent()) / 2f;
        canvas.drawText(lsTexto, ioArea.centerX(), lfY, ioPintaTexto);
    }

    private int fnColorAcento() {
        TypedArray loAtributos = getContext().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        try {
            // Falls back to a fixed color when the theme has no colorAccent; the TypedArray is
            // recycled even if reading throws.
            return loAtributos.getColor(0, Color.parseColor("#009688"));
        } finally {
            loAtributos.recycle();
        }
    }
}
