/*
 * Pages a list of hot apps horizontally, fifteen per page, with a row of indicator dots that
 * follows the current page. The constructor inflates the layout, binds viewPager2 and
 * ivIndicatorView2, and hooks page changes to the indicator. initHotAppData then splits the apps
 * into pages, builds one dot per page and installs the pager adapter.
 */
package com.telratra.app.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.adaptervr.HotAppAdapter;
import com.telratra.app.entity.App3;

import java.util.ArrayList;
import java.util.List;

public class HotAppView extends LinearLayout {
    private Context mContext;
    @BindView(R.id.view_pager2)
    ViewPager2 viewPager2;
    @BindView(R.id.iv_indicator_view2)
    IndicatorView ivIndicatorView2;
    public static final int PAGE_COUNT = 15;
    public static final int COL_NUM = 5;


    public HotAppView(Context context) {
        this(context, null);
    }

    public HotAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHotAppView(context);
    }

    private void initHotAppView(Context context) {
        this.mContext = context;
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hot_app_view, this);
        // Binding has to follow the inflate, because the annotated fields are looked up among the
        // inflated children.
        ButterKnife.bind(this);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                ivIndicatorView2.setSelectIndicatorViewStyle(position);
            }
        });
    }

    public void initHotAppData(List<App3> app3s) {
        List<List<App3>> lists = splitData(app3s);
        // Selected and unselected dots get the same color, so the selected dot stands out only by
        // its wider pill shape.
        ivIndicatorView2.setSelectColor(Color.parseColor("#33000000")).setUnSelectColor(Color.parseColor("#33000000"));
        ivIndicatorView2.initIndicatorImage(lists.size());
        viewPager2.setAdapter(HotAppAdapter.getInstance(lists));
    }

    /**
     * Cuts the list into consecutive chunks of PAGE_COUNT and keeps their order; 32 apps give
     * pages of 15, 15 and 2, and an empty list gives no pages and so no dots.
     */
    private List<List<App3>> splitData(List<App3> apps) {
        List<List<App3>> lists = new ArrayList<>();
        List<App3> temp = null;
        for (int i = 0; i < apps.size(); i++) {
            if (i % PAGE_COUNT == 0) {
                temp = new ArrayList<>();
                temp.add(apps.get(i));
                lists.add(temp);
            } else {
                temp.add(apps.get(i));
            }
        }
        return lists;
    }
}
