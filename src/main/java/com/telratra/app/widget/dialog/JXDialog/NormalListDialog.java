/*
 * Builds a titled, rounded list dialog entirely in code. The chained setters only store values.
 * show(animStyle) reads them to build the view tree, sets the window animation and transparent
 * background, shows the dialog, and then sizes the window to a share of the screen width. Rows
 * come from ItemAdapter over a private copy of the items. Row taps go to the OnOperItemClickL set
 * at show time, if any.
 */
package com.telratra.app.widget.dialog.JXDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with a title and a list of entries; the look is set by the chained setters, then
 * show(animStyle) shows it. A tap on an entry goes to OnOperItemClickL.
 */
public class NormalListDialog extends Dialog {

    /**
     * Private list filled once in the constructor. Later changes to the caller's list do not reach
     * the dialog.
     */
    private final List<DialogMenuItem> mItems = new ArrayList<>();
    /**
     * Style fields are read only when show(animStyle) builds the content. Setters called after
     * showing take effect at the next show(animStyle).
     */
    private String mTitle = "";
    private float mTitleTextSizeSp = 16f;
    private int mTitleBgColor = Color.parseColor("#303030");
    private int mItemPressColor = Color.parseColor("#ffcccccc");
    private int mItemTextColor = Color.parseColor("#303030");
    private float mItemTextSizeSp = 14f;
    private float mCornerRadiusDp = 5f;
    private float mWidthScale = 0.8f;
    private OnOperItemClickL mOnOperItemClickL;

    public NormalListDialog(Context context, ArrayList<DialogMenuItem> items) {
        super(context);
        // The title feature must be requested before any content is set, and show(animStyle) is
        // the first place content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null list gives an empty dialog with only the title.
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public NormalListDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalListDialog titleTextSize_SP(float titleTextSizeSp) {
        mTitleTextSizeSp = titleTextSizeSp;
        return this;
    }

    public NormalListDialog titleBgColor(int titleBgColor) {
        mTitleBgColor = titleBgColor;
        return this;
    }

    public NormalListDialog itemPressColor(int itemPressColor) {
        mItemPressColor = itemPressColor;
        return this;
    }

    public NormalListDialog itemTextColor(int itemTextColor) {
        mItemTextColor = itemTextColor;
        return this;
    }

    public NormalListDialog itemTextSize(float itemTextSizeSp) {
        mItemTextSizeSp = itemTextSizeSp;
        return this;
    }

    public NormalListDialog cornerRadius(float cornerRadiusDp) {
        mCornerRadiusDp = cornerRadiusDp;
        return this;
    }

    /**
     * The dialog's width as a share of the screen width.
     */
    public NormalListDialog widthScale(float widthScale) {
        mWidthScale = widthScale;
        return this;
    }

    /**
     * Not chained like the style setters, so it must be called as a separate statement.
     */
    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        mOnOperItemClickL = onOperItemClickL;
    }

    /**
     * Shows the dialog with the given window animation style.
     */
    public void show(int animStyle) {
        // The whole content tree is rebuilt on each call, so repeated shows pick up the latest
        // settings.
        setContentView(createContent());
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
            // A transparent window background stops the default dialog frame from covering the
            // rounded corners drawn by the root's GradientDrawable.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        show();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is set after show() on the live window's attributes. A 1080 px screen with the
            // default scale 0.8 gives 864 px. Height wraps the title and list.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Converts dp to pixels. At density 2.0, the default 5 dp radius becomes 10 px.
     */
    private float dp(float v) {
        return v * getContext().getResources().getDisplayMetrics().density;
    }

    private View createContent() {
        float r = dp(mCornerRadiusDp);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(r);
        root.setBackground(bg);

        TextView title = new TextView(getContext());
        title.setText(mTitle);
        // The title text is always white. Only its background colour is configurable.
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSizeSp);
        title.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) dp(15);
        title.setPadding(pad, (int) dp(10), pad, (int) dp(10));
        GradientDrawable titleBg = new GradientDrawable();
        titleBg.setColor(mTitleBgColor);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the top two are rounded, so the title band follows the root's
        // top curve.
        titleBg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        title.setBackground(titleBg);
        root.addView(title);

        ListView listView = new ListView(getContext());
        listView.setDivider(new ColorDrawable(Color.parseColor("#DDDDDD")));
        listView.setDividerHeight(1);
        // A transparent list selector leaves press feedback to each row's own StateListDrawable.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setAdapter(new ItemAdapter());
        // Clicks are only forwarded. The dialog stays open unless the listener dismisses it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (mOnOperItemClickL != null) {
                mOnOperItemClickL.onOperItemClick(parent, view, position, id);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * Reads mItems and the item style fields each time a row is bound.
     */
    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id passed to OnOperItemClickL.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only if it is a TextView. Every property is set again
            // below, so it keeps nothing from its previous item.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            DialogMenuItem item = mItems.get(position);
            tv.setText(item.mOperName);
            tv.setTextColor(mItemTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSizeSp);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) dp(15);
            tv.setPadding(pad, (int) dp(12), pad, (int) dp(12));
            // An mResId of 0 means no left icon, because zero ids are treated as no drawable.
            tv.setCompoundDrawablesWithIntrinsicBounds(item.mResId, 0, 0, 0);
            tv.setCompoundDrawablePadding((int) dp(10));
            StateListDrawable states = new StateListDrawable();
            Drawable pressed = new ColorDrawable(mItemPressColor);
            // A StateListDrawable picks the first matching state. The pressed state must come
            // before the empty, match-all state, or it would never be chosen.
            states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            tv.setBackground(states);
            return tv;
        }
    }
}
