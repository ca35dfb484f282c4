package pe.com.selnelia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

/** ImageView que se tine con un color de recursos. */
public class SDImageViewCompat extends AppCompatImageView {

    public SDImageViewCompat(Context context) {
        super(context);
    }

    public SDImageViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SDImageViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Tine la imagen con el color de recursos piColorRes (R.color.x). */
    public void setTint(int piColorRes) {
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(ContextCompat.getColor(getContext(), piColorRes)));
    }
}
