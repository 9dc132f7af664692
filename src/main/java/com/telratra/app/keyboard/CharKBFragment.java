/*
 * Keyboard page that lists the kb_char strings in a CharRecyclerView and passes each tap to the
 * base class routing.
 */
package com.telratra.app.keyboard;

import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.listener.KBItemListener;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.myview.CharRecyclerView;

import java.util.Arrays;

public class CharKBFragment extends BaseKeyboradFragment {


    @BindView(R.id.rv_char)
    CharRecyclerView rvChar;
    @BindArray(R.array.kb_char)
    String[] chars;


    /**
     * A keyboard page without a listener (taps do nothing), as yiban/adapter/KbAdapter makes it.
     */
    public static BaseKeyboradFragment getInstance() {
        return getInstance(null);
    }

    /**
     * The listener is set on the field, not through fragment arguments, so a copy the system
     * recreates from saved state has a null listener.
     */
    public static BaseKeyboradFragment getInstance(KBItemListener listener) {
        CharKBFragment fragment = new CharKBFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected void initData() {
        // rvChar and chars are already filled by binding when this runs. Arrays.asList gives a
        // fixed-size view of the array.
        rvChar.setData(Arrays.asList(chars), new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String bean) {
                handlerOnItemClick(view, bean);
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_keyboard_char;
    }


}
