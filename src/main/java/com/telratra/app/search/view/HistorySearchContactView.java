/*
 * History strip for contact search; its own key prefix keeps its saved terms apart from the
 * general search history kept by HistoryView.
 */
package com.telratra.app.search.view;

import android.content.Context;
import android.util.AttributeSet;

public class HistorySearchContactView extends HistoryView {

    public HistorySearchContactView(Context context) {
        super(context);
    }

    public HistorySearchContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getSearchHistoryKey() {
        return "search_contact_history_key";
    }
}
