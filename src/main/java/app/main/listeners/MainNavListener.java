/*
 * Switches the home screen's view pager between its two pages when a bottom navigation item is
 * picked. The jump is made without smooth scrolling, through the binding of the MainActivity given
 * at construction.
 */
package app.main.listeners;

import android.annotation.SuppressLint;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import app.ui.binding.HomeBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fun.priritix.saomadag.R;
import fun.priritix.saomadog.ui.main.MainActivity;

/**
 * Home Page Navigation Bar Listener
 */
public final class MainNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final MainActivity activity;

    public MainNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning true marks the tapped item as selected. Any other item id returns false, which
        // leaves the pager and the selection as they are.
        switch (item.getItemId()) {
            case R.id.menu_home:
                ((HomeBinding) activity.binding).viewPager.setCurrentItem(0, false);
                return true;
            case R.id.menu_me:
                ((HomeBinding) activity.binding).viewPager.setCurrentItem(1, false);
                return true;
        }
        return false;
    }
}
