/*
 * Subclass of the Material FloatingActionButton that adds no behavior. Each of its three
 * constructors passes its arguments straight to the matching superclass constructor, so layouts
 * can inflate it under this library's class name.
 */
package pe.com.selnelia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Boton flotante de la libreria, usado desde los layouts. */
public class SDFloatingActionButton extends FloatingActionButton {

    public SDFloatingActionButton(Context context) {
        super(context);
    }

    public SDFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
