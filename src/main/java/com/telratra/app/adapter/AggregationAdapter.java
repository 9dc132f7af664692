/*
 * Feeds a list whose first row holds a swiping pager of large banners and whose later rows each
 * show up to two small banners side by side. getItemViewType splits the rows into these two
 * layouts, getCount sizes the list from small_list, and getSmallItem maps a row to its pair of
 * small banners. The inner BannerPagerAdapter builds one page view per large banner up front.
 * Clicking any banner passes it as a ThinApp extra to GotoHelper.gotoActivity. It also fires a
 * BannerLogTask that posts the banner's slot key, name, link and schoolId through HttpPostTask to
 * the URL built by APIActions.ApiApp_Logs_Position.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Banner;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.BannerViewPager;
import com.telratra.app.widget.CircleIndicator;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AggregationAdapter extends BaseImageAdapter {

    /**
     * Banners for the pager in row 0.
     */
    List<Banner> large_list = new ArrayList<>();

    /**
     * Banners laid out two per row from row 1 on.
     */
    List<Banner> small_list = new ArrayList<>();


    /**
     * getItemViewType returns the literals 0 and 1 rather than these names, so these constants
     * must keep their values to match the switch in getView.
     */
    static final int TYPE_LARGE_BANNER = 0;

    static final int TYPE_SMALL_BANNER = 1;

    /**
     * Side of a small banner within its row. getSmallItem turns row and side into a small_list
     * index, and the click log counts left as the first and right as the second slot of the row.
     */
    static final int TYPE_LEFT = 0;

    static final int TYPE_RIGHT = 1;


    /**
     * Created lazily in getView or anew in setBannerList; it reads large_list directly when
     * building its pages.
     */
    BannerPagerAdapter mBannerPagerAdapter;

    /**
     * Consumed and cleared on the next bind of row 0.
     */
    boolean resetIndex = false;

    /**
     * Sent with each banner log; it stays 0 if the current user has no school, and when the
     * constructor that takes banner lists is used.
     */
    int schoolId = 0;

    public AggregationAdapter(Context context) {
        super(context);
        OrgSchool schoolInfo = User.getCurrentUser().getOrgSchool();
        if (schoolInfo != null) {
            schoolId = schoolInfo.getSchoolId();
        }
    }

    public AggregationAdapter(Context context, List<Banner> large_list, List<Banner> small_list) {
        super(context);
        this.large_list = large_list;
        this.small_list = small_list;
    }

    /**
     * A new pager adapter is built so its page views are inflated from the new large_list; the old
     * adapter's pages were built from the previous list.
     */
    public void setBannerList(List<Banner> large_list, List<Banner> small_list) {
        this.large_list = large_list;
        this.small_list = small_list;
        mBannerPagerAdapter = new BannerPagerAdapter();
        mBannerPagerAdapter.notifyDataSetChanged();
    }


    // one row for the large banner pager, then two small banners per row
    @Override
    public int getCount() {
        // E.g. no small banners give 1 row, 4 give 4/2+1 = 3 rows, and 5 give 5/2+2 = 4 rows, the
        // last holding a single banner.
        if (small_list.isEmpty()) {
            return 1;
        }
        if (small_list.size() % 2 == 0) {
            return (small_list.size() / 2) + 1;
        }
        return (small_list.size() / 2) + 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;

        if (convertView == null) {
            switch (type) {
                case TYPE_LARGE_BANNER:
                    convertView = mInflater.inflate(R.layout.item_large_banner, parent, false);
                    holder = new ViewHolder();
                    holder.large_pager = (BannerViewPager) convertView.findViewById(R.id.aggregation_banner_viewpager);
                    holder.indicator = (CircleIndicator) convertView.findViewById(R.id.aggregation_banner_indicator);
                    holder.indicator.setSpacing(Util.dip2px(mContext, 6));
                    holder.indicator.setRadius(Util.dip2px(mContext, 4));
                    holder.indicator.setStrokeColor(getResources().getColor(R.color.grey_stroke));
                    holder.indicator.setFillColor(getResources().getColor(R.color.blue_new));
                    holder.large_pager.setIndicator(holder.indicator);
                    break;
                case TYPE_SMALL_BANNER:
                    convertView = mInflater.inflate(R.layout.item_small_banner, parent, false);
                    holder = new ViewHolder();
                    holder.small_left_iv = (ImageView) convertView.findViewById(R.id.small_banner_left_iv);
                    holder.small_right_iv = (ImageView) convertView.findViewById(R.id.small_banner_right_iv);
                    holder.small_left_title = (TextView) convertView.findViewById(R.id.small_banner_left_title);
                    holder.small_right_title = (TextView) convertView.findViewById(R.id.small_banner_right_title);
                    break;
            }
            // Both row layouts share one ViewHolder class; only the fields of the matching type
            // are filled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TYPE_LARGE_BANNER:
                if (resetIndex) {
                    holder.indicator.onSwitched(null, 0);
                    resetIndex = !resetIndex;
                }
                // With no large banners the row is kept but its pager and indicator are hidden,
                // and nothing else is bound.
                if (large_list == null || large_list.isEmpty()) {
                    holder.large_pager.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.GONE);
                    return convertView;
                } else {
                    holder.large_pager.setVisibility(View.VISIBLE);
                    holder.indicator.setVisibility(View.VISIBLE);
                    holder.indicator.setCircleCount(large_list.size());
                }
                if (null == mBannerPagerAdapter) {
                    mBannerPagerAdapter = new BannerPagerAdapter();
                }
                // The same pager adapter is set on whichever view shows row 0, then notified so
                // its pages are rebuilt (see getItemPosition).
                holder.large_pager.setAdapter(mBannerPagerAdapter);
                mBannerPagerAdapter.notifyDataSetChanged();
                break;
            case TYPE_SMALL_BANNER:
                GlideHelper.displayImageFromUrl(mContext, getSmallItem(position, TYPE_LEFT).getImage().trim(), holder.small_left_iv, R.drawable.icon_banner_small);
                setOnBannerClickListener(holder.small_left_iv, getSmallItem(position, TYPE_LEFT), position, TYPE_LEFT);
                holder.small_left_title.setText(getSmallItem(position, TYPE_LEFT).getTitle());
                holder.small_left_title.setVisibility(View.VISIBLE);
                // With an even count every row is full.
                if (small_list.size() % 2 == 0) {
                    GlideHelper.displayImageFromUrl(mContext, getSmallItem(position, TYPE_RIGHT).getImage().trim(), holder.small_right_iv, R.drawable.icon_banner_small);
                    holder.small_right_iv.setVisibility(View.VISIBLE);
                    setOnBannerClickListener(holder.small_right_iv, getSmallItem(position, TYPE_RIGHT), position, TYPE_RIGHT);
                    holder.small_right_title.setText(getSmallItem(position, TYPE_RIGHT).getTitle());
                    holder.small_right_title.setVisibility(View.VISIBLE);
                } else {
                    // With an odd count only the last row is half full. For 5 banners, row 3 gives
                    // 3*2-1 = 5, which equals the size, so the right slot is hidden.
                    if (position * 2 - 1 == small_list.size()) {
                        holder.small_right_iv.setVisibility(View.GONE);
                        holder.small_right_title.setVisibility(View.GONE);
                    } else {
                        GlideHelper.displayImageFromUrl(mContext, getSmallItem(position, TYPE_RIGHT).getImage().trim(), holder.small_right_iv, R.drawable.icon_banner_small);
                        holder.small_right_iv.setVisibility(View.VISIBLE);
                        setOnBannerClickListener(holder.small_right_iv, getSmallItem(position, TYPE_RIGHT), position, TYPE_RIGHT);
                        holder.small_right_title.setText(getSmallItem(position, TYPE_RIGHT).getTitle());
                        holder.small_right_title.setVisibility(View.VISIBLE);
                    }

                }
                break;
        }
        return convertView;
    }

    /**
     * A fresh listener is bound on each getView, replacing the one left from the row's previous
     * position.
     */
    private void setOnBannerClickListener(View view, final Banner banner, final int position, final int Type) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengShare.clickEvent(mContext, "yb_main_news");
                Intent intent = new Intent();
                intent.putExtra("intent_extra_lightapp_obj", banner.parseToThinApp());
                GotoHelper.gotoActivity(mContext, intent);
                // The logged slot is the banner's 1-based place in small_list: left gives
                // 1+(position-1)*2 and right gives 2+(position-1)*2. So the right banner of row 2
                // logs slot 4 under key Y.
                if (position >= 1) {
                    int index = 0;
                    if (Type == 0) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                    startLogTask(index + (position - 1) * 2, "Y", banner.parseToThinApp());
                }
            }
        });
    }

    /**
     * Row 1 maps to indices 0 and 1, and row 2 to indices 2 and 3. Row 0 would give a negative
     * index, so only small-banner rows may call this. Any type other than left or right returns an
     * empty Banner.
     */
    public Banner getSmallItem(int position, int type) {
        if (type == TYPE_LEFT) {
            return small_list.get(position * 2 - 2);
        } else if (type == TYPE_RIGHT) {
            return small_list.get(position * 2 - 1);
        }
        return new Banner();

    }

    /**
     * Re-requests each large banner image into the existing pages. Any exception, including the
     * one raised before the pager adapter exists, is only logged.
     */
    public void reloadBannerImage() {
        try {
            mBannerPagerAdapter.reloadImage();
            mBannerPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogManager.getInstance().e(TAG, e.getMessage());
        }
    }

    /**
     * Only sets a flag; the indicator is moved to page 0 the next time row 0 is bound, and the
     * flag is then cleared.
     */
    public void resetIndex() {
        resetIndex = true;
    }


    static class ViewHolder {
        BannerViewPager large_pager;

        CircleIndicator indicator;

        ImageView small_left_iv;
        ImageView small_right_iv;
        TextView small_left_title;
        TextView small_right_title;
    }


    /**
     * Holds one pre-inflated page per large banner, in large_list order, and hands those same
     * views to the pager rather than inflating pages on demand.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        List<View> viewList = new ArrayList<>();

        LayoutInflater inflater;

        public BannerPagerAdapter() {
            inflater = LayoutInflater.from(mContext);
            initViewList();
        }

        public void resetBannerList() {
            initViewList();
        }

        /**
         * Each page's click opens its banner and logs it as Z-1. finalI captures the page's index
         * for the listener.
         */
        private void initViewList() {
            if (large_list == null) {
                return;
            }
            for (int i = 0; i < large_list.size(); i++) {
                View view = inflater.inflate(R.layout.banner_image_layout, null);
                ImageView iv = (ImageView) view.findViewById(R.id.large_banner_iv);
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_extra_lightapp_obj", large_list.get(finalI).parseToThinApp());
                        GotoHelper.gotoActivity(mContext, intent);
                        startLogTask(1, "Z", large_list.get(finalI).parseToThinApp());
                    }
                });
                GlideHelper.displayImageFromUrl(mContext, large_list.get(i).getImage().trim(), iv, R.drawable.icon_banner_large);
                viewList.add(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager destroy and re-instantiate every page on each
         * notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are only detached and reattached; the views in viewList are reused, never
            // recreated here.
            container.removeView(viewList.get(position));
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }

        @Override
        public int getCount() {
            return large_list == null ? 0 : large_list.size();
        }

        /**
         * Pairs each page with large_list at the same index, so large_list must hold at least as
         * many banners as pages were built.
         */
        public void reloadImage() {
            if (viewList == null) {
                return;
            }
            for (int i = 0; i < viewList.size(); i++) {
                GlideHelper.displayImageFromUrl(mContext, large_list.get(i).getImage().trim(), (ImageView) viewList.get(i).findViewById(R.id.large_banner_iv));
            }
        }
    }

    /**
     * An app without a link URL is logged with an empty click_url.
     */
    void startLogTask(int index, String key, ThinApp app) {
        LogManager.getInstance().d(TAG, "key : " + key + "  index : " + index + " app : " + app.getAppName());
        String click_url = "";
        if (!TextUtils.isEmpty(app.getLinkUrl())) {
            click_url = app.getLinkUrl();
        }
        BannerLogTask task = new BannerLogTask(index, key, app.getAppName(), click_url, schoolId);
        task.doQuery();
    }

    /**
     * Sends one POST per banner click; the server's result is only written to the log.
     */
    class BannerLogTask extends BaseRequestCallBack {

        int index;
        String key;
        String name;
        String click_url;
        int schoolId;

        HttpPostTask mTask;

        BannerLogTask(int index, String key, String name, String click_url, int schoolId) {
            this.index = index;
            this.key = key;
            this.name = name;
            this.click_url = click_url;
            this.schoolId = schoolId;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // The position key joins letter and slot, e.g. Y-4 or Z-1.
            String url = APIActions.ApiApp_Logs_Position(key + "-" + index, name, click_url, schoolId);
            mTask = new HttpPostTask(mContext, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
            LogManager.getInstance().e(TAG, "RESULT=" + result.toString());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the large banner pager, and every other row is a small banner pair.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


}
