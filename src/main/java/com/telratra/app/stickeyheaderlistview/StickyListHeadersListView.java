/*
 * Draws a pinned section header over a ListView after the rows are drawn. dispatchDraw maps the
 * first visible row to an adapter position and asks the sticky adapter for that row's header id
 * and view. It then measures and lays out the view to the list's inner width and draws it at the
 * top. The header is shifted up when the next section's first row comes closer than the header's
 * height. setAdapter clears the cached header view and id, so a new adapter never shows an old
 * header.
 */
package com.telratra.app.stickeyheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose adapter may be a StickyListHeadersAdapter: once the list has scrolled past its
 * header views, the section header of the first visible row is drawn pinned at the top, and the
 * next section's first row pushes it up as it arrives.
 */
public class StickyListHeadersListView extends ListView {

    /**
     * null when the adapter is not a StickyListHeadersAdapter; nothing is pinned then.
     */
    private StickyListHeadersAdapter mStickyAdapter;
    private View mHeader;
    /**
     * -1 marks that no header is cached; the header view is rebuilt only when the first visible
     * row's id differs.
     */
    private long mHeaderId = -1;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mStickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        mHeader = null;
        mHeaderId = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so that it covers them.
        super.dispatchDraw(canvas);
        if (mStickyAdapter == null || getChildCount() == 0) {
            return;
        }
        // List header views come before the adapter rows, so their count is subtracted; a negative
        // result means a list header is still visible.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (position < 0 || position >= mStickyAdapter.getCount()) {
            return;
        }
        long headerId = mStickyAdapter.getHeaderId(position);
        if (mHeader == null || headerId != mHeaderId) {
            // The previous header view is passed back for reuse, as a row's convert view is.
            mHeader = mStickyAdapter.getHeaderView(position, mHeader, this);
            mHeaderId = headerId;
        }
        if (mHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact width and free height, so the header takes its own measured height.
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeader.layout(0, 0, width, mHeader.getMeasuredHeight());

        // Push the pinned header up when the next section starts right below it.
        int top = 0;
        // Checks only the visible rows after the first and stops at the first row from another
        // section.
        for (int i = 1; i < getChildCount(); i++) {
            int next = position + i;
            if (next >= mStickyAdapter.getCount()) {
                break;
            }
            if (mStickyAdapter.getHeaderId(next) != headerId) {
                View child = getChildAt(i);
                if (child.getTop() < mHeader.getMeasuredHeight()) {
                    // The header moves up by the overlap: a 60 px header with the next section's
                    // row at top 40 is drawn at -20.
                    top = child.getTop() - mHeader.getMeasuredHeight();
                }
                break;
            }
        }
        canvas.save();
        // Adding the padding lines the header up with the rows inside the list's padding.
        canvas.translate(getPaddingLeft(), getPaddingTop() + top);
        mHeader.draw(canvas);
        canvas.restore();
    }
}
