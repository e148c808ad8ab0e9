package com.ss.android.socialbase.downloader.exception;

/**
 * The task was reserved to go on on Wi-Fi, and the device is not on Wi-Fi.
 */
public class PauseReserveWifiException extends BaseException {
    public PauseReserveWifiException() {
        super(1040, "download paused until the network is wifi");
    }
}
