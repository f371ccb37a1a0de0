/*
 * Always measures the list at the full height of all its rows, so it shows every row and leaves
 * the scrolling to an enclosing ScrollView.
 */
package com.evdevex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures itself at the full height of all its rows, so
 * the enclosing ScrollView does the scrolling.
 */
public class ListViewInScrollView extends ListView {

    public ListViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView lay out every row instead of one screen's worth
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced. Shifting right by 2 keeps the size within the 30 bits
        // a MeasureSpec holds, because the top two bits carry the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
