/*
 * Letter keyboard page whose keys are laid out in XML rows and wired to onClick by ButterKnife
 * when the view is bound. The case key flips isCaption and switches the all-caps display of rows
 * one to three. Letter keys then send their text, uppercased while isCaption is set. Delete and
 * confirm go to the base class routing.
 */
package com.telratra.app.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import com.telratra.app.R;
import com.telratra.app.listener.KBItemListener;

import java.util.ArrayList;
import java.util.List;

public class WordKBFragment extends BaseKeyboradFragment {

    @BindView(R.id.ll_row_one)
    LinearLayout llRowOne;
    @BindView(R.id.ll_row_two)
    LinearLayout llRowTwo;
    @BindView(R.id.ll_row_three)
    LinearLayout llRowThree;
    @BindView(R.id.ll_row_four)
    LinearLayout llRowFour;
    @BindArray(R.array.kb_word)
    String[] words;

    /**
     * Starts false and is flipped by the case key; it drives both the key display and the text
     * that is sent.
     */
    private boolean isCaption;

    /**
     * A keyboard page without a listener (taps do nothing), as yiban/adapter/KbAdapter makes it.
     */
    public static WordKBFragment getInstance() {
        return getInstance(null);
    }

    public static WordKBFragment getInstance(KBItemListener listener) {
        WordKBFragment fragment = new WordKBFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_keyborad_word;
    }

    @Override
    protected void initData() {

    }

    /**
     * Every child of the first three rows is cast to Button, so a non-Button child there throws.
     * setAllCaps only changes how the text is drawn, which is why onClick uppercases the sent text
     * itself.
     */
    private void upperText(boolean isCaption) {
        List<View> views = new ArrayList<>();
        views.add(llRowOne);
        views.add(llRowTwo);
        views.add(llRowThree);
        for (int i = 0; i < views.size(); i++) {
            for (int j = 0; j < ((ViewGroup)views.get(i)).getChildCount(); j++) {
                ((Button)((ViewGroup)views.get(i)).getChildAt(j)).setAllCaps(isCaption);
            }
        }
    }

    @OnClick({R.id.btn_case,R.id.btn_del,R.id.btn_confirm,R.id.btn_q,R.id.btn_w,R.id.btn_e,R.id.btn_r,R.id.btn_t,R.id.btn_y,R.id.btn_u,R.id.btn_i,R.id.btn_o,R.id.btn_p,R.id.btn_a,R.id.btn_s,
    R.id.btn_d,R.id.btn_f,R.id.btn_g,R.id.btn_h,R.id.btn_j,R.id.btn_k,R.id.btn_l,R.id.btn_security,R.id.btn_z,R.id.btn_x, R.id.btn_c,R.id.btn_v,R.id.btn_b,R.id.btn_n,R.id.btn_m})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.btn_case:
                isCaption = !isCaption;
                upperText(isCaption);
                break;
            case R.id.btn_security:

                break;
            // These keys send empty text. The base class tells them apart by tag, so they need
            // "-1" or "-2" tags; without one they would send "" as an item.
            case R.id.btn_del:
            case R.id.btn_confirm:
                handlerOnItemClick(view,"");
                break;
            default:
                String text = ((Button)view).getText().toString();
                // Sends the label as is, or uppercased when caps are on: "a" becomes "A".
                handlerOnItemClick(view, isCaption ? text.toUpperCase() : text);
                break;
        }
    }
}
