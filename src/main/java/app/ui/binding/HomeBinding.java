/*
 * Inflates R.layout.activity_main and binds its ConstraintLayout root, bottom navigation bar and
 * ViewPager2. inflate builds the tree, finds both children by id and passes them to the
 * constructor.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import fun.priritix.saomadag.R;

public final class HomeBinding
        implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final ViewPager2 viewPager;

    public HomeBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull BottomNavigationView bottomNavigation,
            @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.viewPager = viewPager;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is inflated detached, so the caller must attach it.
        View view = inflater.inflate(R.layout.activity_main, null, false);
        // The cast throws ClassCastException if the layout's top element is not a
        // ConstraintLayout, and an id missing from the layout yields null despite @NonNull.
        return new HomeBinding((ConstraintLayout) view, view.findViewById(R.id.bottomNavigation),
                view.findViewById(R.id.viewPager));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
