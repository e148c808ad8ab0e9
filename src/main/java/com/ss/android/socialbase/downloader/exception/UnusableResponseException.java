package com.ss.android.socialbase.downloader.exception;

/**
 * The response cannot be downloaded as it stands (for example, its content length is 0).
 */
public class UnusableResponseException extends BaseException {
    public UnusableResponseException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
