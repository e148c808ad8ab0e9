/*
 * Chooses how a loaded image is delivered: as a Bitmap for display, or RAW.
 */
package app.image.core;

public enum DecodeType {
    /**
     * 图片用于展示，变成Bitmap
     */
    BITMAP,

    RAW

}
