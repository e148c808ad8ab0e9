/*
 * Holds the picker's choices and look as public fields with defaults: multi-select up to 9, camera
 * on, crop off at 1:1 and 500x500, and a white title on black. The Builder writes into one
 * PickerConfig it creates up front, and build returns that same object. Being Serializable lets it
 * travel as an intent extra.
 */
package app.imageselector.config;

import android.graphics.Color;

import fun.priritix.saomadag.R;

import java.io.Serializable;

/**
 * What the picker screen does and how it looks; made with the Builder and handed to the picker in
 * its intent.
 */
public class PickerConfig implements Serializable {
    public boolean multiSelect = true;
    /** Keeps the multi-select choice of the last picker checked. */
    public boolean rememberSelected = true;
    /**
     * There is no range check here, so the Builder stores any int, including zero or a negative
     * one.
     */
    public int maxNum = 9;
    public boolean needCamera = true;
    public boolean needCrop = false;
    /** Crop: aspect ratio aspectX:aspectY, saved at outputX x outputY pixels. */
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;
    public String title = "图片";
    /**
     * The colour fields hold packed ARGB ints, like the android.graphics.Color constants used as
     * defaults.
     */
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.BLACK;
    public int statusBarColor = Color.BLACK;
    /**
     * A drawable resource id for the back icon, not a bitmap.
     */
    public int backResId = R.drawable.ic_back;

    public static class Builder {
        /**
         * Created with the defaults above, so any setter that is not called leaves its default in
         * place.
         */
        private final PickerConfig config = new PickerConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        /**
         * Sets all four crop values together. For example, cropSize(16, 9, 1280, 720) asks for a
         * 16:9 crop saved at 1280x720.
         */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            config.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            config.titleBgColor = titleBgColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            config.backResId = backResId;
            return this;
        }

        /**
         * Returns the builder's own instance, not a new one. Calling build twice gives the same
         * object, and setter calls made after build still change it.
         */
        public PickerConfig build() {
            return config;
        }
    }
}
