package app.main.listeners;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fun.priritix.saomadog.ui.main.MainActivity;

/**
 * Home Page Navigation Bar Listener
 */
public final class MainNavListener implements BottomNavigationView.u6c11u4e3b {

    /**
     * Owning activity, fixed at construction and held as a strong reference.
     */
    public final MainActivity activity;

    public MainNavListener(MainActivity activity) {
        this.activity = activity;
    }
}
