/*
 * Lets the user reorder the items of a RecyclerView adapter by dragging them, while the final
 * entry stays fixed. The helper passes a DragCallback to ItemTouchHelper. On each move, the
 * callback reorders the adapter's data list in place and then tells the adapter which row moved.
 * getMovementFlags chooses the drag directions from the layout manager's type, and swiping is
 * turned off.
 */
package com.telratra.app.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telratra.app.base.BaseRecyclerViewAdapter;

import java.util.Collections;

/**
 * 拖动排序
 */
public class DragItemTouchHelper extends ItemTouchHelper {

    public DragItemTouchHelper(BaseRecyclerViewAdapter adapter) {
        super(new DragCallback(adapter));
    }

    /**
     * Holds the adapter whose getData list is reordered directly, so the list and the adapter must
     * stay the same object for the whole drag.
     */
    public static class DragCallback extends Callback {
        private final BaseRecyclerViewAdapter adapter;

        public DragCallback(BaseRecyclerViewAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            final int from = source.getAdapterPosition();
            final int to = target.getAdapterPosition();
            // The last item stays pinned: a drag that starts on it or targets its slot is refused,
            // so nothing is swapped or notified.
            if (from == adapter.getData().size() - 1 || to == adapter.getData().size() - 1) {//最后一位固定，不可调整
                return false;
            }
            // Swapping one step at a time shifts every item in between. Dragging 1 to 4 in
            // [A,B,C,D,E,F] gives [A,C,D,E,B,F] rather than just exchanging B and E.
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(adapter.getData(), i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(adapter.getData(), i, i - 1);
                }
            }
            // One move is reported after the list is already reordered, so the view matches the
            // data.
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else
                dragFlags = 0;
            // Swipe flags are 0, so rows are never swiped. Grids drag in four directions, linear
            // lists only vertically, and any other layout manager not at all.
            return makeMovementFlags(dragFlags, 0);
        }

    }
}
