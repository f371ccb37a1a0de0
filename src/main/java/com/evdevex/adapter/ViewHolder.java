/*
 * Caches the child views of one list row by id, so each findViewById runs once per row rather than
 * on every bind.
 */
package com.evdevex.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 一行的控件缓存
 */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // A null result from findViewById is cached too, so a missing id is looked up again each
        // time.
        View v = views.get(id);
        if (v == null) {
            v = convertView.findViewById(id);
            views.put(id, v);
        }
        return (V) v;
    }
}
