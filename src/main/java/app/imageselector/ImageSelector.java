/*
 * Opens the photo picker as an activity for a result, from either an Activity or a Fragment, and
 * puts the PickerConfig in the Serializable extra "config".
 */
package app.imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.gallery.picker.PhotoPickerActivity;
import app.imageselector.config.PickerConfig;

/**
 * Starts the picker screen for a result; the picked file paths come back in the extra "result"
 * (ArrayList&lt;String&gt;).
 */
public class ImageSelector {
    /**
     * The single instance is created eagerly. The class has no fields, so one shared instance
     * serves every caller.
     */
    private static final ImageSelector INSTANCE = new ImageSelector();

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public void startPicker(Activity activity, PickerConfig config, int requestCode) {
        activity.startActivityForResult(pickerIntent(activity, config), requestCode);
    }

    public void startPicker(Fragment fragment, PickerConfig config, int requestCode) {
        // This form sends the result to the fragment's onActivityResult. getContext returns null
        // while the fragment is not attached.
        fragment.startActivityForResult(pickerIntent(fragment.getContext(), config), requestCode);
    }

    private static Intent pickerIntent(Context context, PickerConfig config) {
        return new Intent(context, PhotoPickerActivity.class).putExtra("config", config);
    }
}
