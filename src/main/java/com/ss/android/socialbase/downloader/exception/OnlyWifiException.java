package com.ss.android.socialbase.downloader.exception;

/**
 * The task may download on Wi-Fi only, and the device is not on Wi-Fi.
 */
public class OnlyWifiException extends BaseException {
    public OnlyWifiException() {
        super(1013, "download only on wifi, but the network is not wifi");
    }
}
