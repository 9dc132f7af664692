/*
 * Row click callbacks keyed by adapter position. The two-argument form also passes the child view
 * that was clicked.
 */
package com.telratra.app.listwrap.recyclerview;

import android.view.View;

/**
 * Clicks on a row of a RecyclerViewAdapter: the whole row, or one of the child views registered
 * by id.
 */
public interface ItemClickListener {

    void onItemClick(int position);

    void onItemClick(View view, int position);
}
