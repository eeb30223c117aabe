/*
 * Leaves room for a divider after each child and paints it there. getItemOffsets adds the
 * divider's intrinsic height below a child, or its intrinsic width to the right. onDraw places the
 * drawable in that same gap for each attached child and draws it.
 */
package com.pelnotix.mediaplayer.libs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after each list item: below it ({@link RecyclerView#VERTICAL}) or to its right (any other
 * orientation, such as {@link RecyclerView#HORIZONTAL}).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Any value other than VERTICAL is handled as horizontal.
     */
    private final int orientation;
    private final Drawable divider;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are visited, and the one drawable has its bounds
        // reset for each of them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                // Example: a child bottom of 100 and a divider height of 2 give bounds from 100 to
                // 102, the gap that getItemOffsets reserved.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + divider.getIntrinsicHeight());
            } else {
                divider.setBounds(child.getRight(), child.getTop(), child.getRight() + divider.getIntrinsicWidth(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
