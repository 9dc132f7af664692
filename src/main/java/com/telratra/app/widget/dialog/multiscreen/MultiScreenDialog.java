/*
 * Dialog that lays share categories out over scrollable screens with a row of page points.
 * onCreate sets the layout and initView caches the views, so setScreen and setOkClickListener work
 * only after onCreate has run, for example after show(). setScreen picks the dialog size and items
 * per screen from the category count, then hands the categories to the scroll layout. It then
 * initialises the point view from the layout's screen count and current screen and attaches it
 * back to the layout.
 */
package com.telratra.app.widget.dialog.multiscreen;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telratra.app.R;
import com.telratra.app.utils.Util;

import java.util.LinkedHashMap;

public class MultiScreenDialog extends Dialog{

    /**
     * Kept for the inflater and for Util.dip2px conversions in setScreen.
     */
    private Context context;

    /**
     * 默认主题的构造方法
     *
     * @param context
     */
    public MultiScreenDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 自定义主题的构造方法
     *
     * @param context
     * @param theme
     */
    public MultiScreenDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    /**
     * These views stay null until initView runs from onCreate.
     */
    private LayoutInflater mInflater;

    private ScrollLayout mScrollLayout;

    private ScrollPoints mScrollPoints;

    private Button btnAddCategory;

    private LinearLayout mDialogLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);
        initView();
    }

    private void initView() {
        mInflater = LayoutInflater.from(context);
        mDialogLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
        mScrollPoints = (ScrollPoints) findViewById(R.id.scrollPoints);
        btnAddCategory = (Button) findViewById(R.id.addCategory);
    }

    /**
     * btnAddCategory comes from initView, so calling this before onCreate throws a
     * NullPointerException.
     */
    public void setOkClickListener(View.OnClickListener listener){
        btnAddCategory.setOnClickListener(listener);
    }
    /**
     * Width is always 270dp and the point view is hidden in every branch; only height and
     * per-screen count change with the number of categories.
     */
    public void setScreen(LinkedHashMap<String, MultiScreenEntity> categories, AdapterView.OnItemClickListener listener) {
        int pageSize = categories.size();
        LinearLayout.LayoutParams layoutParams = null;
        // More than six gives 310dp and 9 per screen, four to six gives 240dp and 6, otherwise
        // 180dp and 3. The nine entries of MultiScreenEntity.getData take the first branch.
        if (pageSize > 6) {
            layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 270), Util.dip2px(context, 310));
            mDialogLayout.setLayoutParams(layoutParams);
            mScrollLayout.setPreScreenCount(9);
            mScrollPoints.setVisibility(View.GONE);
        } else if (pageSize > 3) {
            layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 270), Util.dip2px(context, 240));
            mDialogLayout.setLayoutParams(layoutParams);
            mScrollLayout.setPreScreenCount(6);
            mScrollPoints.setVisibility(View.GONE);
        } else {
            layoutParams = new LinearLayout.LayoutParams(Util.dip2px(context, 270), Util.dip2px(context, 180));
            mDialogLayout.setLayoutParams(layoutParams);
            mScrollLayout.setPreScreenCount(3);
            mScrollPoints.setVisibility(View.GONE);
        }
        // Keep this order: categories set, screens initialised, points built from getScreenCount
        // and getCurScreen, then points attached with setChacgePoint.
        mScrollLayout.setCategories(categories);
        mScrollLayout.initScreen(context, mInflater, listener);
        mScrollPoints.initPoints(context, mScrollLayout.getScreenCount(), mScrollLayout.getCurScreen());
        mScrollLayout.setChacgePoint(mScrollPoints);
    }

}
