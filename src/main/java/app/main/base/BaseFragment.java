/*
 * Base fragment that builds its view binding once and reuses the same root view whenever the view
 * is recreated. It runs initView and initData a single time, from whichever of onViewCreated or
 * onResume comes first; the initialized flag shared between them stops a second run.
 */
package app.main.base;

import androidx.viewbinding.ViewBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment<T extends ViewBinding> extends Fragment {

    public Context context;

    public T binding;

    public View rootView;

    public boolean initialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept after the view is destroyed, so a later onCreateView returns it instead
        // of inflating a new binding.
        if (rootView == null) {
            binding = createBinding();
            rootView = binding.getRoot();
        }
        return rootView;
    }

    public abstract T createBinding();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!initialized) {
            initView();
            initData();
            initialized = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = getContext();
        if (!initialized) {
            initView();
            initData();
            initialized = true;
        }
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onHiddenChanged(boolean hidden) {

    }
}
