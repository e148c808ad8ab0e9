/*
 * Carries a download failure's integer code and message and can be written to and read from a
 * Parcel. Only the code and the message cross, so the cause and stack trace are lost on the
 * receiving side.
 */
package com.ss.android.socialbase.downloader.exception;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download failure with its error code. Parcelable, since DownloadInfo carries its last
 * exception across processes.
 */
public class BaseException extends Exception implements Parcelable {
    public final int errorCode;
    public final String errorMessage;

    public BaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * The message is String.valueOf(cause): the cause's toString, or "null" for a null cause.
     */
    public BaseException(int errorCode, Throwable cause) {
        this(errorCode, String.valueOf(cause));
        initCause(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "BaseException{errorCode=" + errorCode + ", errorMsg='" + errorMessage + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }

    public static final Creator<BaseException> CREATOR = new Creator<BaseException>() {
        @Override
        public BaseException createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote, code first and then message; changing either
            // side alone would misread the fields.
            return new BaseException(source.readInt(), source.readString());
        }

        @Override
        public BaseException[] newArray(int size) {
            return new BaseException[size];
        }
    };
}
