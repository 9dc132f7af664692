/*
 * Keyboard container that inflates view_kb into itself as a vertical layout and fills its
 * ViewPager2 with KbAdapter pages. Both constructors only pass through to the superclass, so
 * nothing is bound until initData runs.
 */
package com.telratra.app.yiban.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.yiban.adapter.KbAdapter;

/**
 * 自定义键盘View
 */
public class MyKeyboardView extends LinearLayout {

    @BindView(R.id.vp_kb)
    ViewPager2 vpKb;

    @BindArray(R.array.kb_title)
    String[] titles;

    /**
     * 于java代码创建对象
     *
     * @param context 上下文
     */
    public MyKeyboardView(Context context) {
        this(context, null);
    }

    /**
     * 当使用xml时调用该构造
     *
     * @param context 上下文
     * @param attrs   属性
     */
    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before vpKb or titles are used; until then both fields are null.
     */
    public void initData(FragmentActivity activity) {
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the inflated layout as children; that returned root is
        // what ButterKnife binds.
        ButterKnife.bind(this, inflate(getContext(), R.layout.view_kb, this));
        // A FragmentActivity is required here, since the adapter is obtained from it.
        vpKb.setAdapter(KbAdapter.getInstance(activity));
    }
}
