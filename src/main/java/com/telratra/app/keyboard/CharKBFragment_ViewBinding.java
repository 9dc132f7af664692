/*
 * The ButterKnife binding for CharKBFragment. Its constructor looks up the recycler view and loads
 * the char array into the fragment, and unbind releases the view.
 */
package com.telratra.app.keyboard;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telratra.app.R;
import com.telratra.app.myview.CharRecyclerView;

public class CharKBFragment_ViewBinding implements Unbinder {

    private CharKBFragment target;
    public CharKBFragment_ViewBinding(CharKBFragment target, View source) {
        this.target = target;
        // Throws if the layout has no rv_rv_char view of that type; the field name is used in the
        // message.
        target.rvChar = Utils.findRequiredViewAsType(source, R.id.rv_char, "field 'rvChar'", CharRecyclerView.class);
        Resources res = source.getContext().getResources();
        target.chars = res.getStringArray(R.array.kb_char);
    }

    @Override
    public void unbind() {
        CharKBFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Only the view is cleared; the string array stays on the fragment.
        target.rvChar = null;
    }
}
