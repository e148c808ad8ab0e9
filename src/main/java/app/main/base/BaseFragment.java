package app.main.base;

import OooO0O0.OooOo.u5bccu5f3a;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment<T extends u5bccu5f3a> extends Fragment {

    public Context context;

    public T binding;

    public View rootView;

    public boolean initialized = false;

    @Override
    public View Oooo0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. Later calls return the cached root and keep the same
        // binding.
        if (rootView == null) {
            binding = createBinding();
            rootView = binding.OooO0O0();
        }
        return rootView;
    }

    public abstract T createBinding();

    @Override
    public void Oooo0oo() {
        Oooo0O0 = true;
    }

    @Override
    public void OoooO00() {
        Oooo0O0 = true;
        // Guarded by initialized, so initView and initData run exactly once, whichever of these
        // two callbacks comes first.
        if (!initialized) {
            initView();
            initData();
            initialized = true;
        }
    }

    @Override
    public void OoooOO0(View view, Bundle savedInstanceState) {
        // context is set before the one-time init, so initView and initData can use it when this
        // path runs first.
        context = OooOO0O();
        if (!initialized) {
            initView();
            initData();
            initialized = true;
        }
    }

    public abstract void initView();

    public abstract void initData();

    @Override
    public void Oooo0o(boolean hidden) {

    }
}
