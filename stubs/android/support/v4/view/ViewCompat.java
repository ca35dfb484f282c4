/*
 * Stand-in for the Android Support Library's android.support.v4.view.ViewCompat (com.android.support,
 * not served here), which the daimajia AndroidViewAnimations library (YoYo) still names. AndroidX
 * replaces the support library: as Jetifier does in an Android build, each call goes to
 * androidx.core.view.ViewCompat.
 */
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {

    private ViewCompat() {
    }

    public static void setAlpha(View view, float value) {
        androidx.core.view.ViewCompat.setAlpha(view, value);
    }

    public static void setPivotX(View view, float value) {
        androidx.core.view.ViewCompat.setPivotX(view, value);
    }

    public static void setPivotY(View view, float value) {
        androidx.core.view.ViewCompat.setPivotY(view, value);
    }

    public static void setRotation(View view, float value) {
        androidx.core.view.ViewCompat.setRotation(view, value);
    }

    public static void setRotationX(View view, float value) {
        androidx.core.view.ViewCompat.setRotationX(view, value);
    }

    public static void setRotationY(View view, float value) {
        androidx.core.view.ViewCompat.setRotationY(view, value);
    }

    public static void setScaleX(View view, float value) {
        androidx.core.view.ViewCompat.setScaleX(view, value);
    }

    public static void setScaleY(View view, float value) {
        androidx.core.view.ViewCompat.setScaleY(view, value);
    }

    public static void setTranslationX(View view, float value) {
        androidx.core.view.ViewCompat.setTranslationX(view, value);
    }

    public static void setTranslationY(View view, float value) {
        androidx.core.view.ViewCompat.setTranslationY(view, value);
    }
}
