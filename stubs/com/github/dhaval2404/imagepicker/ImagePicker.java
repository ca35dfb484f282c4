/*
 * Stand-in for com.github.dhaval2404:imagepicker, class com.github.dhaval2404.imagepicker.ImagePicker
 * (not served by any registry). Written from its caller, ActFotoVale.cargarFoto / onActivityResult:
 * ImagePicker.Companion.with(activity).galleryOnly().start() opens the system's image chooser
 * (ACTION_GET_CONTENT, image/*) for result; the activity gets RESULT_OK and the chosen image's
 * content Uri in data.getData().
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    //Codigo de peticion con el que start() abre el selector
    public static final int REQUEST_CODE = 2761;

    public static final Companion Companion = new Companion();

    private ImagePicker() {
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static class Builder {

        private final Activity ioActivity;

        Builder(Activity poActivity) {
            this.ioActivity = poActivity;
        }

        //Solo galeria: este sustituto no ofrece la camara
        public Builder galleryOnly() {
            return this;
        }

        public void start() {
            Intent loIntent = new Intent(Intent.ACTION_GET_CONTENT);
            loIntent.setType("image/*");
            loIntent.addCategory(Intent.CATEGORY_OPENABLE);
            ioActivity.startActivityForResult(loIntent, REQUEST_CODE);
        }
    }
}
