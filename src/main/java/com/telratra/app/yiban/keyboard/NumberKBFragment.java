/*
 * Keyboard page that fills a NumberRecyclerView with the strings of the kb_number array resource.
 */
package com.telratra.app.yiban.keyboard;

import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.yiban.myview.NumberRecyclerView;

import java.util.Arrays;

public class NumberKBFragment extends BaseKeyboradFragment {
    @BindView(R.id.rv_number)
    NumberRecyclerView rvNumber;

    /**
     * Filled from resources during binding, so it can be read in initData.
     */
    @BindArray(R.array.kb_number)
    String[] numbers;

    public static BaseKeyboradFragment getInstance() {
        return new NumberKBFragment();
    }

    @Override
    protected void initData() {
        // The recycler receives a fixed-size list view of the numbers array.
        rvNumber.setData(Arrays.asList(numbers), new OnItemClickListener<String>() {
            @Override
            public void onItemClick(View view, int position, String s) {

            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_keyboard_number;
    }
}
