package app.main.listeners;

import OooO0OO.OooO.OooO00o.OooO00o.OooO0O0.OooO0Oo.u5e73u7b49;

import fun.priritix.saomadog.ui.main.MainActivity;

public final class MainBackListener implements u5e73u7b49 {

    /**
     * Activity fixed at construction and kept as a strong reference.
     */
    public final MainActivity activity;

    public MainBackListener(MainActivity activity) {
        this.activity = activity;
    }
}
