// Stand-in for the colour picker library's ColorPickerDialogBuilder (QuadFlask colorpicker, which
// no registry serves): an AlertDialog.Builder (builder) whose view is the colour wheel
// (colorPickerView); initialColor sets the initial colour, build() builds the dialog.
package com.flask.colorpicker.builder;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    public final AlertDialog.Builder builder;
    public final ColorPickerView colorPickerView;

    public ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorPickerView = new ColorPickerView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        colorPickerView.setPadding(padding, padding, padding, padding);
        builder.setView(colorPickerView);
    }

    /** Initial colour. */
    public ColorPickerDialogBuilder initialColor(int color) {
        colorPickerView.setSelectedColor(color);
        return this;
    }

    /** Wheel type: FLOWER, the only one, is what the wheel draws. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
