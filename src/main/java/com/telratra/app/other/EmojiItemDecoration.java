/*
 * Gives every emoji cell the same padding on all four sides.
 */
package com.telratra.app.other;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 表情格子之间的间距（8dp）。
 */
public class EmojiItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public EmojiItemDecoration(Context context) {
        // Converts 8dp to pixels, rounding to the nearest: at density 2.0, 16.5 truncates to 16.
        mSpace = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half the space on each side, so two neighbouring cells end up one full space apart: 16px
        // gives 8px per side. Outer edges get only half a space.
        outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
    }
}
