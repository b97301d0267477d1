/*
 * Inflates the freezer fragment's layout, whose root is a RecyclerView, and wraps it for the
 * fragment to use as its view.
 */
package com.drarifen.freezermanager.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarifen.freezermanager.R;

/**
 * View binding of layout/fragment_freezer, written in the shape that Android's view binding gives.
 */
public final class FragmentFreezerBinding {
    private final RecyclerView rootView;

    private FragmentFreezerBinding(RecyclerView rootView) {
        this.rootView = rootView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }

    public static FragmentFreezerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params and inflate never attaches here. Attaching
        // is left to the flag below, which needs a non-null parent.
        RecyclerView root = (RecyclerView) inflater.inflate(R.layout.fragment_freezer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentFreezerBinding(root);
    }
}
