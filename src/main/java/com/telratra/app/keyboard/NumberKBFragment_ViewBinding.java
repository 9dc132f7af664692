/*
 * The ButterKnife binding for NumberKBFragment. Its constructor looks up the recycler view and
 * loads the number array into the fragment, and unbind releases the view.
 */
package com.telratra.app.keyboard;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.NumberRecyclerView;

public class NumberKBFragment_ViewBinding implements Unbinder {
    private NumberKBFragment target;

    public NumberKBFragment_ViewBinding(NumberKBFragment target, View source) {
        this.target = target;
        // Throws if the layout has no rv_number view of that type; the field name is used in the
        // message.
        target.rvNumber = Utils.findRequiredViewAsType(source, R.id.rv_number, "field 'rvNumber'", NumberRecyclerView.class);
        Resources res = source.getContext().getResources();
        target.numbers = res.getStringArray(R.array.kb_number);
    }

    @Override
    public void unbind() {
        NumberKBFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Only the view is cleared; the string array stays on the fragment.
        target.rvNumber = null;
    }


}
