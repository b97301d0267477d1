/*
 * Inflates the main activity layout and keeps its root CoordinatorLayout and toolbar, so the
 * activity can set getRoot as its content and use the toolbar without looking it up again.
 */
package com.drarifen.freezermanager.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.drarifen.freezermanager.R;

/**
 * View binding of layout/activity_main, written in the shape that Android's view binding gives.
 */
public final class ActivityMainBinding {
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;

    private ActivityMainBinding(CoordinatorLayout rootView, Toolbar toolbar) {
        this.rootView = rootView;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root unattached. The cast below needs the layout's root to be a
        // CoordinatorLayout.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((CoordinatorLayout) root, root.findViewById(R.id.toolbar));
    }
}
