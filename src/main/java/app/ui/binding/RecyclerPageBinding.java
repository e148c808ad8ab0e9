/*
 * Inflates R.layout.activity_opensourcelicense and binds its LinearLayout root and one
 * RecyclerView. inflate builds the tree, and the constructor stores both views.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fun.priritix.saomadag.R;

/**
 * 列表页面绑定类
 */
public final class RecyclerPageBinding
        implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public RecyclerPageBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static RecyclerPageBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root is inflated detached, so the caller must attach it itself.
        View view = inflater.inflate(R.layout.activity_opensourcelicense, null, false);
        // The cast requires the layout's top element to be a LinearLayout, and a missing
        // R.id.rv_opensourcelicense leaves recyclerView null.
        return new RecyclerPageBinding((LinearLayout) view, view.findViewById(R.id.rv_opensourcelicense));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
