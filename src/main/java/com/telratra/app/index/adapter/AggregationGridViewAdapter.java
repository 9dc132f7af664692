package com.telratra.app.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.AllKindsActivity;
import com.telratra.app.activity.AppListActivity;
import com.telratra.app.activity.LightAppStoreActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.OutOfPrintDataActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.Aim2Activity;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.App3;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.yiban.helper.HotAppHelper;
import com.telratra.app.helper.NetWorkHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 首页：轻应用adapter
 */
public class AggregationGridViewAdapter extends BaseImageAdapter {

    /**
     * This is the same page size AggregationHotAppPagerAdapter uses to decide how many pages, and
     * so how many of these adapters, to create.
     */
    private static final int MAX_PAGE_ITEMS_COUNT = 15;//单页显示数量
    private LayoutInflater inflater;
    private List<App3> data;
    private int pageCount;
    /**
     * Zero-based page number of this grid inside the pager.
     */
    private int index;//当前grid编号

    private static final String HOT_APP_PLATFORM = "yiban://apps/";
    private static final String YIMIAOMIAO_PLATFORM = "yiban://yimiaomiao";


    public AggregationGridViewAdapter(Context mContext, List<App3> data, int index) {
        super(mContext);
        inflater = LayoutInflater.from(mContext);
        this.data = data;
        this.index = index;
        // Ceiling division: 31 apps give (31 + 14) / 15 = 3 pages, and an empty list gives 0.
        pageCount = (data.size() + MAX_PAGE_ITEMS_COUNT - 1) / MAX_PAGE_ITEMS_COUNT;
    }

    @Override
    public int getCount() {
        // Every page before the last is full; the last page gets the remainder, so with 31 apps
        // page 2 shows 31 - 30 = 1 cell, and with exactly 30 apps page 1 shows 15.
        if (index < pageCount - 1) {
            return MAX_PAGE_ITEMS_COUNT;
        }
        return data.size() - (pageCount - 1) * MAX_PAGE_ITEMS_COUNT;
    }

    @Override
    public App3 getItem(int position) {
        // Converts a page position to a list index, so position 0 on page 2 reads data[30].
        return data == null ? null : data.get(position + index * MAX_PAGE_ITEMS_COUNT);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        // A recycled view is reused as is, so each field below is set again on every bind.
        if (convertView == null) {
            mView = inflater.inflate(R.layout.grid_item_app, parent, false);
        }
        RoundHeadImageView icon = (RoundHeadImageView) mView.findViewById(R.id.iv_img);
        ImageView redTag = (ImageView) mView.findViewById(R.id.school_info_red_tip);
        TextView name = (TextView) mView.findViewById(R.id.tv_name);
        final App3 app = getItem(position);



        if (app != null) {
            // The "more" entry is recognised by its display name and uses the bundled icon_more
            // drawable rather than a URL.
            if (mContext.getString(R.string.aim2_topic_more).equals(app.getName())) {
                //如果是更多图标
                GlideHelper.displayImageFromResourceId(mContext, R.drawable.icon_more, icon.getM_userPhoto()
                        , R.drawable.lightapp_default_icon);
            } else {
                GlideHelper.displayImageFromUrl(mContext, app.getIcon(), icon.getM_userPhoto(), R.drawable.lightapp_default_icon);
            }
            // Reads the same list index as getItem, offset by the page.
            name.setText(data.get(position + index * MAX_PAGE_ITEMS_COUNT).getName());
            //如果是“校方认证”，需要判断是否为认证用户，如果不是，则显示小红点
            if ("校方认证".equals(data.get(position + index * MAX_PAGE_ITEMS_COUNT).getName())) {
                // For that entry, the red tip is shown only while the current user is not
                // college-verified; every other branch hides it, so recycled cells never keep a
                // stale tip.
                if (!User.getCurrentUser().isCollegeVerify()) {
                    redTag.setVisibility(View.VISIBLE);
                } else {
                    redTag.setVisibility(View.GONE);
                }
            } else {
                redTag.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind, so a recycled cell acts on its current
            // position.
            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item is looked up again at click time through the same page offset.
                    App3 tempApp = getItem(position);
                    // Logging happens before navigation and history posting, and receives the page
                    // number and the position within the page.
                    startLogTask(index, position, tempApp);
                    pageToApp(tempApp);

                    //发送最近使用的轻应用到服务器保存
                    postViewHistory(tempApp);
                }
            });
        }
        return mView;
    }

    /**
     * 发送用户点击的轻应用到服务器进行保存
     */
    private void postViewHistory(App3 app){
        // The history entry is sent as two form fields, App_id and App_type.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("App_id",app.getApp_id()));
        params.add(new BasicNameValuePair("App_type",app.getApp_type()));
        NetWorkHelper.postViewHistoryAppListTask(APIActions.ApiApp_View_History(),params);
    }

    private void pageToApp(App3 app) {
        if (app.getUrl().startsWith(HOT_APP_PLATFORM)) {
            Uri uri = Uri.parse(app.getUrl().replace(HOT_APP_PLATFORM, ""));
            String id = uri.getPath();
            int orgId = 0;
            String param = uri.getQueryParameter("userId");
            if (!TextUtils.isEmpty(param)) {
                orgId = Integer.parseInt(param);
                id = uri.getPath();
            }
            pageToNative(Integer.parseInt(id), app, orgId);
        } else if (app.getUrl().startsWith(YIMIAOMIAO_PLATFORM)) {
            UMengShare.clickEvent(mContext, "yb_miao_index");
            Intent intent = new Intent(mContext, Aim2Activity.class);
            mContext.startActivity(intent);
        } else if (TextUtils.isEmpty(app.getUrl()) && mContext.getString(R.string.aim2_topic_more).equals(app.getName())) {
            //目前只有最后一个“更多”使用这种方式加载
            UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
            Intent intent = new Intent(mContext, AppListActivity.class);
            mContext.startActivity(intent);
        }
        else {
            UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
            Intent intent = new Intent();
            intent.putExtra("intent_extra_lightapp_obj", app.parseToThinApp());
            intent.putExtra("intent_extra_is_hyaline", app.isHyaline());
            GotoHelper.gotoActivity(mContext, intent);
        }
    }

    /**
     * Maps a native page id to a screen: 1 is the app store, 2 is all kinds, 3 is out-of-print
     * data, and 99 is an organization home page that also receives orgId. Every target gets the
     * app name under the "Yiban" extra.
     */
    void pageToNative(int id, App3 app, int orgId) {
        Intent intent = new Intent();
        intent.putExtra("Yiban", app.getName());
        switch (id) {
            case 1:
                UMengShare.clickEvent(mContext, "yb_new_hotApp_appStore", HotAppHelper.appThree2Map(app));
                intent.setClass(mContext, LightAppStoreActivity.class);
                break;
            case 2:
                UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
                intent.setClass(mContext, AllKindsActivity.class);
                break;
            case 3:
                UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
                intent.setClass(mContext, OutOfPrintDataActivity.class);
                break;
            case 99:
                UMengShare.clickEvent(mContext, "yb_new_hotApp_other", HotAppHelper.appThree2Map(app));
                intent.setClass(mContext, OrganizationHomePageActivity.class);
                intent.putExtra("intent_extra_user_id", orgId);
                break;
            default:
                // For an unknown id, no event is recorded and no activity starts.
                return;
        }
        mContext.startActivity(intent);
    }

    /**
     * Here page is the grid's page number and index is the cell position, so this parameter hides
     * the field of the same name.
     */
    void startLogTask(int page, int index, App3 app) {
        LogManager.getInstance().d(TAG, "page : " + page + "  index : " + index + " app : " + app.getName());
        int schoolId = 0;
        User user = User.getCurrentUser();
        OrgSchool org = user.getOrgSchool();
        if (org != null) {
            schoolId = org.getSchoolId();
        }
        String click_url = "";
        if (TextUtils.isEmpty(app.getUrl())) {
            click_url = "";
        } else {
            if (app.getUrl().startsWith(HOT_APP_PLATFORM)) {
                click_url = "";
            } else click_url = app.getUrl();
        }
        LogBackTask api = new LogBackTask(page, index, app.getName(), click_url, schoolId);
        api.doQuery();
    }

    class LogBackTask extends BaseRequestCallBack {
        int page;
        int index;
        String name;
        String click_url;
        int schoolId;
        HttpPostTask mTask;
        /**
         * Page numbers are turned into letters by position, so page 0 logs as "A".
         */
        String map = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        LogBackTask(int page, int index, String name, String click_url, int schoolId) {
            this.page = page;
            this.index = index;
            this.name = name;
            this.click_url = click_url;
            this.schoolId = schoolId;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // The increment makes the logged position 1-based: cell 4 on page 1 logs as "B-5".
            index++;
            String url = APIActions.ApiApp_Logs_Position(map.charAt(page) + "-" + index, name, click_url, schoolId);
            mTask = new HttpPostTask(mContext, url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject result) {
            super.onResult(result);
        }
    }
}
