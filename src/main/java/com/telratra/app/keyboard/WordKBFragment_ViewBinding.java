/*
 * Binds a WordKBFragment to its inflated view. The constructor looks up the four row layouts,
 * attaches a debounced click listener to each key that forwards to the fragment's onClick, and
 * loads the word array from resources. unbind detaches those listeners and clears the row fields.
 * It may be called only once; a second call throws.
 */
package com.telratra.app.keyboard;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telratra.app.R;

/**
 * Binds the four key rows and the word list of WordKBFragment, and sends the clicks of its
 * keys (the ids of its @OnClick) to WordKBFragment.onClick.
 */
public class WordKBFragment_ViewBinding implements Unbinder {

    /**
     * The order only fixes each id's index in keyViews. Every key gets the same handler, so
     * onClick tells keys apart by the view it receives.
     */
    private static final int[] KEYS = {
            R.id.btn_case, R.id.btn_del, R.id.btn_confirm, R.id.btn_q, R.id.btn_w, R.id.btn_e,
            R.id.btn_r, R.id.btn_t, R.id.btn_y, R.id.btn_u, R.id.btn_i, R.id.btn_o, R.id.btn_p,
            R.id.btn_a, R.id.btn_s, R.id.btn_d, R.id.btn_f, R.id.btn_g, R.id.btn_h, R.id.btn_j,
            R.id.btn_k, R.id.btn_l, R.id.btn_security, R.id.btn_z, R.id.btn_x, R.id.btn_c,
            R.id.btn_v, R.id.btn_b, R.id.btn_n, R.id.btn_m};

    private WordKBFragment target;
    /**
     * Holds each key view at the index of its id, so unbind can remove its listener.
     */
    private View[] keyViews = new View[KEYS.length];

    public WordKBFragment_ViewBinding(final WordKBFragment target, View source) {
        this.target = target;
        target.llRowOne = Utils.findRequiredViewAsType(source, R.id.ll_row_one, "field 'llRowOne'", LinearLayout.class);
        target.llRowTwo = Utils.findRequiredViewAsType(source, R.id.ll_row_two, "field 'llRowTwo'", LinearLayout.class);
        target.llRowThree = Utils.findRequiredViewAsType(source, R.id.ll_row_three, "field 'llRowThree'", LinearLayout.class);
        target.llRowFour = Utils.findRequiredViewAsType(source, R.id.ll_row_four, "field 'llRowFour'", LinearLayout.class);
        for (int i = 0; i < KEYS.length; i++) {
            // Throws if a key id is missing from the layout, so the layout must contain every key.
            View view = Utils.findRequiredView(source, KEYS[i], "method 'onClick'");
            keyViews[i] = view;
            // ButterKnife's debouncing listener keeps near-simultaneous key clicks from all
            // reaching onClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }
        // The words come from resources rather than from a view, and unbind leaves them in place.
        target.words = source.getContext().getResources().getStringArray(R.array.kb_word);
    }

    @Override
    public void unbind() {
        WordKBFragment target = this.target;
        // A second unbind fails here, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llRowOne = null;
        target.llRowTwo = null;
        target.llRowThree = null;
        target.llRowFour = null;
        // Only the listeners are removed; the key views stay in the fragment's layout.
        for (int i = 0; i < keyViews.length; i++) {
            keyViews[i].setOnClickListener(null);
            keyViews[i] = null;
        }
    }
}
