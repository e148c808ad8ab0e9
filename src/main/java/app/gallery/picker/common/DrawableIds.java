package app.gallery.picker.common;

import fun.priritix.saomadag.R;

/**
 * Drawables of the picker's grid: the camera tile and the two check states.
 */
public final class DrawableIds {
    public static final int ic_take_photo = R.drawable.ic_take_photo;
    public static final int ic_checked = R.drawable.ic_checked;
    public static final int ic_uncheck = R.drawable.ic_uncheck;
}
