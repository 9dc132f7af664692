/*
 * Serves banner pages to a ViewPager from views that are all inflated and loaded once, in the
 * constructor. There is one view per Banner3, kept in the same order as the data. Tapping a banner
 * turns it into a ThinApp, substitutes the access token in its link, and opens it through
 * GotoHelper. It then posts a position log for that banner. Because the views are cached, paging
 * only attaches and detaches them, and reloadImage refreshes their images in place.
 */
package com.telratra.app.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.Banner3;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.ReplaceTokenHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AggregationBannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Index i here always corresponds to data index i, because each view is built and added in the
     * same loop pass.
     */
    private List<View> viewList = new ArrayList<View>();
    private List<Banner3> data;

    public AggregationBannerPagerAdapter(Context mContext, List<Banner3> data) {
        this.mContext = mContext;
        this.data = data;
        inflater = LayoutInflater.from(mContext);
        initViewList();
    }

    private void initViewList() {
        // A null list leaves viewList empty, which matches getCount returning 0.
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            // Inflated with no parent, so the view stays detached until instantiateItem adds it to
            // the pager.
            View view = inflater.inflate(R.layout.banner_image_layout, null);
            ImageView largeImageview = (ImageView) view.findViewById(R.id.large_banner_iv);
            // The choice is made on the URL suffix alone: "x/y.gif" goes through the GIF loader,
            // and any other URL loads as a still image with icon_banner_large as its placeholder.
            if (data.get(i).getImage().endsWith("gif")) {//是否是Gif图
                GlideHelper.displayGifFromUrl(mContext, data.get(i).getImage(), largeImageview);
            } else {
                GlideHelper.displayImageFromUrl(mContext, data.get(i).getImage(), largeImageview,
                        R.drawable.icon_banner_large);
            }
            // The loop variable is copied to a final local so that each listener reports its own
            // position, for example 2 for the third banner.
            final int index = i;
            largeImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBanner(index);
                }
            });

            viewList.add(view);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page, which
        // here just detaches and re-attaches the cached views.
        return POSITION_NONE;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Adds the cached view at child index 0 and returns that same view, which is the object
        // isViewFromObject compares against.
        container.addView(viewList.get(position), 0);
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in viewList so that it can be added again later.
        container.removeView(viewList.get(position));
    }

    /**
     * Walks the cached views and reads data at the same index, so data must still hold at least as
     * many entries as views were inflated.
     */
    public void reloadImage() {
        for (int i = 0; viewList != null && i < viewList.size(); i++) {
            if (data.get(i).getImage().endsWith("gif")) {//是否是Gif图
                GlideHelper.displayGifFromUrl(mContext, data.get(i).getImage(),
                        (ImageView) viewList.get(i).findViewById(R.id.large_banner_iv));
            } else {
                GlideHelper.displayImageFromUrl(mContext, data.get(i).getImage(),
                        (ImageView) viewList.get(i).findViewById(R.id.large_banner_iv), R.drawable.icon_banner_large);
            }
        }
    }

    private void onClickBanner(int index) {
        // Returns silently if the tapped index is past the current end of the list.
        if (data.size() <= index) {
            return;//点击事件大于数据长度
        }
        Banner3 oneItem = data.get(index);
        Intent intent = new Intent();
        ThinApp app4Intent = oneItem.parseToThinApp();
        // The link is rewritten before it is put into the intent, so the opened page receives the
        // token-substituted URL.
        app4Intent.setLinkUrl(ReplaceTokenHelper.replaceAccessToken(mContext, app4Intent.getLinkUrl()));
        intent.putExtra("intent_extra_lightapp_obj", app4Intent);
        GotoHelper.gotoActivity(mContext, intent);
        // The log is sent after navigation starts, with key "Z", so the first banner logs position
        // "Z-0".
        startLogTask(index, "Z", app4Intent);
    }

    void startLogTask(int index, String key, ThinApp app4Intent) {
        LogManager.getInstance().d("banner", "key : " + key + "  index : " + index + " app : " + app4Intent.getAppName());
        // The school id stays 0 when the current user has no OrgSchool.
        int mSchoolId = 0;
        User mUser = User.getCurrentUser();
        OrgSchool orgSchool = mUser.getOrgSchool();
        if (orgSchool != null) {
            mSchoolId = orgSchool.getSchoolId();
        }
        // An empty or null link is logged as an empty string.
        String click_url = "";
        if (!TextUtils.isEmpty(app4Intent.getLinkUrl())) {
            click_url = app4Intent.getLinkUrl();
        }
        BannerLogTask api = new BannerLogTask(index, key, app4Intent.getAppName(), click_url, mSchoolId);
        api.doQuery();
    }

    /**
     * Request callback that posts a single position log, using values fixed at construction.
     */
    class BannerLogTask extends BaseRequestCallBack {
        String key;
        int index;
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
            // The position string joins key and index, for example "Z-2" for the third banner.
            String url = APIActions.ApiApp_Logs_Position(key + "-" + index, name, click_url, schoolId);
            mTask = new HttpPostTask(mContext, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            // A null result returns before super.onResult, so the base class never sees it.
            if (result == null) {
                return;
            }
            super.onResult(result);
            LogManager.getInstance().e("banner", "RESULT=" + result.toString());
        }
    }
}
