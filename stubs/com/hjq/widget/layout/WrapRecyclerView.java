// Stand-in for the hjq widget library's WrapRecyclerView, which no registry serves: a RecyclerView
// (the app adds no header or footer views, so none are kept here).
package com.hjq.widget.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class WrapRecyclerView extends RecyclerView {

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
