// Stand-in for handmark pull-to-refresh's swipe-menu list (not served by any registry): a ListView
// whose rows slide left to show the buttons of their SwipeMenu (one menu per row, from the
// SwipeMenuCreator). A tap on a button calls OnMenuItemClickListener with the row's adapter
// position and the button's index; the row closes unless the listener returns true.
package com.handmark.pulltorefresh.library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private List<SwipeMenu> mMenus = new ArrayList<>();
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mSwiping;
    private SwipeMenuLayout mTouchRow;
    private SwipeMenuLayout mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds the menus at once; call again after the rows change.
     */
    public void setMenuCreator(SwipeMenuCreator creator) {
        List<SwipeMenu> menus = creator == null ? null : creator.create();
        mMenus = menus == null ? new ArrayList<SwipeMenu>() : menus;
        closeOpenRow();
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private SwipeMenu menuAt(int position) {
        // A row at or past the end of the creator's list gets no menu and cannot be swiped; the
        // library's list builds a menu for each row view as it is made.
        return position >= 0 && position < mMenus.size() ? mMenus.get(position) : null;
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.close();
            mOpenRow = null;
        }
    }

    private SwipeMenuLayout rowAt(float x, float y) {
        int pos = pointToPosition((int) x, (int) y);
        if (pos == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(pos - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = rowAt(mDownX, mDownY);
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    closeOpenRow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchRow != null && mTouchRow.hasMenu() && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwiping) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchRow != null && mTouchRow.hasMenu()) {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mSwiping = true;
                }
            }
            if (!mSwiping) {
                return super.onTouchEvent(ev);
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int start = mTouchRow == mOpenRow ? mTouchRow.getMenuWidth() : 0;
                mTouchRow.swipeTo(start - (int) (ev.getX() - mDownX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // A row opens on release once it is scrolled past half its menu, so a 200 px menu
                // opens past 100 px; the library's list also opens a row on a fling, however
                // short.
                if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2) {
                    closeOpenRow();
                    mTouchRow.open();
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.close();
                    if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                }
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
        }
        return true;
    }

    /**
     * Wraps each row of the caller's adapter in a SwipeMenuLayout that carries that row's menu.
     */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            View content = mInner.getView(position, row == null ? null : row.getContentView(), parent);
            if (row == null || row.getContentView() != content) {
                row = new SwipeMenuLayout(getContext(), content);
            }
            row.bind(position, menuAt(position));
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mInner.isEmpty();
        }
    }

    /**
     * One row: the caller's view at full width, with the menu buttons laid out to its right and
     * brought in by scrolling the row.
     */
    private class SwipeMenuLayout extends ViewGroup {
        private final View mContent;
        private final LinearLayout mMenuView;
        private int mPosition;
        private SwipeMenu mMenu;

        SwipeMenuLayout(Context context, View content) {
            super(context);
            mContent = content;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mContent);
            addView(mMenuView);
            setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        View getContentView() {
            return mContent;
        }

        boolean hasMenu() {
            return mMenu != null && !mMenu.getMenuItems().isEmpty();
        }

        int getMenuWidth() {
            return mMenuView.getMeasuredWidth();
        }

        void bind(int position, SwipeMenu menu) {
            mPosition = position;
            if (mMenu != menu) {
                mMenu = menu;
                mMenuView.removeAllViews();
                if (menu != null) {
                    List<SwipeMenuItem> items = menu.getMenuItems();
                    for (int i = 0; i < items.size(); i++) {
                        mMenuView.addView(createButton(items.get(i), i));
                    }
                }
            }
            if (this != mOpenRow) {
                scrollTo(0, 0);
            }
        }

        private View createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            button.setOnClickListener(v -> {
                boolean keepOpen = mOnMenuItemClickListener != null
                        && mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                if (!keepOpen) {
                    close();
                    if (mOpenRow == this) {
                        mOpenRow = null;
                    }
                }
            });
            return button;
        }

        void swipeTo(int x) {
            scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
        }

        /**
         * Jumps straight to the open position, where the library's row scrolls there with an
         * animation; close likewise snaps shut at once.
         */
        void open() {
            scrollTo(getMenuWidth(), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            measureChild(mContent, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            mContent.layout(0, 0, w, mContent.getMeasuredHeight());
            mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), mContent.getMeasuredHeight());
        }
    }
}
