/*
 * Keyboard page that fills a CharRecyclerView with the strings of the kb_char array resource.
 */
package com.telratra.app.yiban.keyboard;

import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.yiban.myview.CharRecyclerView;

import java.util.Arrays;

public class CharKBFragment extends BaseKeyboradFragment {
    @BindView(R.id.rv_char)
    CharRecyclerView rvChar;
    @BindArray(R.array.kb_char)
    String[] chars;

    /**
     * Returns a new instance each time, typed as the base class.
     */
    public static BaseKeyboradFragment getInstance() {
        return new CharKBFragment();
    }

    @Override
    protected void initData() {
        // Arrays.asList gives a fixed-size list backed by the chars array.
        rvChar.setData(Arrays.asList(chars), new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String s) {

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_keyboard_char;
    }
}
