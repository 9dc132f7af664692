/*
 * Shows a list through an adapter obtained from ClassAdapter.getInstance. It is stored in the
 * inherited adapter field and attached on each setData call.
 */
package com.telratra.app.minehome.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telratra.app.base.BaseRecyclerView;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.minehome.adapter.ClassAdapter;

import java.util.List;

public class ClassRecyclerView extends BaseRecyclerView {
    /**
     * Only the attribute-taking constructor exists, so this view is created with an AttributeSet,
     * unlike BelongSchoolRecyclerView.
     */
    public ClassRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected <T> void setData(List<T> data) {
        // Passes a null listener to the two-argument form.
        setData(data, null);
    }

    @Override
    public <T> void setData(List<T> data, OnItemClickListener<T> onItemClickListener) {
        adapter = ClassAdapter.getInstance(data, onItemClickListener);
        setAdapter(adapter);
    }
}
