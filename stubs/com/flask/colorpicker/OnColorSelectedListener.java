// Stand-in for the colour picker library's OnColorSelectedListener (QuadFlask colorpicker, which
// no registry serves): told the colour of each tap on the wheel.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
