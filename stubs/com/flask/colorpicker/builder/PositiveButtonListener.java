// Stand-in for the colour picker library's positive-button wrapper (QuadFlask colorpicker, which
// no registry serves): on the button, hands the wheel's selected colour to the
// ColorPickerClickListener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public class PositiveButtonListener implements DialogInterface.OnClickListener {
    private final ColorPickerDialogBuilder builder;
    private final ColorPickerClickListener listener;

    public PositiveButtonListener(ColorPickerDialogBuilder builder, ColorPickerClickListener listener) {
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int selectedColor = builder.colorPickerView.getSelectedColor();
        listener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
    }
}
