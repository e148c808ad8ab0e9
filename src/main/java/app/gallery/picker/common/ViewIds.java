/*
 * Copies the R.id values of the picker's item layouts into constants that the listener classes use
 * to find views.
 */
package app.gallery.picker.common;

import fun.priritix.saomadag.R;

/**
 * View ids of the picker's item layouts.
 */
public final class ViewIds {
    public static final int ivTakePhoto = R.id.ivTakePhoto;
    /**
     * The spelling follows the id in the layout, so renaming it means renaming that id too.
     */
    public static final int ivPhotoCheaked = R.id.ivPhotoCheaked;
    public static final int ivImage = R.id.ivImage;
    public static final int tvFolderName = R.id.tvFolderName;
    public static final int tvImageNum = R.id.tvImageNum;
    public static final int ivFolder = R.id.ivFolder;
    public static final int viewLine = R.id.viewLine;
    public static final int indicator = R.id.indicator;
}
