/*
 * Presenter for the home screen: it turns view events into network requests and hands each result
 * or failure back to IHomePageView. Refresh goes to homeDataRequest, which loads the whole page.
 * Load-more and tab switches go to homeNewsDataRequest, which loads one tab from its URL. Each
 * callback carries the tab index so the view knows where the data belongs. Click logging is passed
 * on to HomeRequest, and handleIncomingData may show a promotional dialog whose button opens the
 * linked page through pageToH5.
 */
package com.telratra.app.home.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.bean.ComingBean;
import com.telratra.app.home.bean.HomePageData;
import com.telratra.app.home.bean.HomeTabNewBean;
import com.telratra.app.home.bean.HotAppBean;
import com.telratra.app.home.bean.TabBean;
import com.telratra.app.home.interfaces.HomeService;
import com.telratra.app.home.interfaces.IHomePagePresenter;
import com.telratra.app.home.interfaces.IHomePageView;
import com.telratra.app.home.task.HomeRequest;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.ActivityDialog;
import com.telratra.app.widget.CountdownDialog2;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;

public class HomePagePresenter implements IHomePagePresenter {

    private Context mContext;
    private HomeActivityV2 mActivity;
    private Handler mHandler;
    private HomeRequest mHomeRequest;
    private IHomePageView mHomePageView;

    private HomeService mHomeService;

    /**
     * The same activity is kept both as a Context and as HomeActivityV2. RetrofitUtil.request and
     * CountdownDialog2.Builder take the activity, while ActivityDialog, UMeng and GotoHelper take
     * the Context. The Retrofit service is built once here and reused by every request.
     */
    public HomePagePresenter(HomeActivityV2 context, Handler handler, HomeRequest homeRequest, IHomePageView homePageView) {
        this.mContext = context;
        this.mActivity = context;
        this.mHandler = handler;
        this.mHomeRequest = homeRequest;
        this.mHomePageView = homePageView;
        mHomeService = RetrofitUtil.createService(HomeService.class);
    }

    @Override
    public Handler handler() {
        return mHandler;
    }

    @Override
    public void onRefresh() {
        // A user refresh always forces a reload of tab 0, so the request carries the __fg=1 flag.
        homeDataRequest(true, 0);
    }

    @Override
    public void onLoadMore(String apiUrl, int tabIndex) {
        // Loading more reissues the tab request for the URL the view passes in, and the result
        // comes back through onRequestHomeNewsData.
        homeNewsDataRequest(apiUrl, tabIndex);
    }

    @Override
    public void startHotAppLog(HotAppBean appBean, int position, int tabIndex) {
        mHomeRequest.startHotAppLog(appBean, position, tabIndex);
    }

    @Override
    public void startBannerLog(ThinApp bannerBean, int position, String tabName) {
        mHomeRequest.startBannerLog(bannerBean, position, tabName);
    }

    /**
     * Records the popup click, wraps the title and link in a ThinApp under the
     * "intent_extra_lightapp_obj" extra and opens it through GotoHelper. The dialog is dismissed
     * last, so it closes once navigation has been started.
     */
    private void pageToH5(final DialogInterface dialog, final String tittle, final String url) {
        UMengShare.clickEvent(mContext, "yb_signin_activity_popup");
        final Intent intent = new Intent();
        ThinApp activityApp = new ThinApp();
        activityApp.setAppName(tittle);
        activityApp.setLinkUrl(url);
        intent.putExtra("intent_extra_lightapp_obj", activityApp);
        GotoHelper.gotoActivity(mContext, intent);
        dialog.dismiss();
    }

    @Override
    public void handleIncomingData(ComingBean bean) {
        // A null bean shows nothing. Type 0 and any type other than 1 also fall through without a
        // dialog.
        if (null != bean) {
            try {
                final int displayType = bean.getType();
                final String url = bean.getImage();
                final String adUrl = bean.getUrl();
                final String adTitle = bean.getTitle();
                final String adMsg = bean.getIntro();
                switch (displayType) {
                    case 0:
                        break;
                    case 1:
                        int count = bean.getCountdown();
                        // A positive countdown picks the timed dialog; zero or a negative value
                        // picks ActivityDialog, which has no timer. For example, countdown 5 shows
                        // CountdownDialog2 with time 5, and countdown 0 shows the plain dialog.
                        if (count > 0) {
                            CountdownDialog2.Builder builder = new CountdownDialog2.Builder(mActivity);
                            builder.setTitle(adTitle);
                            builder.setTime(bean.getCountdown());
                            builder.setMessage(adMsg);
                            builder.setImgUrl(url);
                            builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pageToH5(dialog, adTitle, adUrl);
                                }
                            });
                            builder.create().show();
                        } else {
                            ActivityDialog.Builder builder = new ActivityDialog.Builder(mContext);
                            builder.setTitle(adTitle);
                            builder.setMessage(adMsg);
                            builder.setUrl(url);
                            builder.setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pageToH5(dialog, adTitle, adUrl);
                                }
                            });
                            builder.create().show();
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception while building or showing the dialog is only printed, so the
                // prompt is silently skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void switchTabRequest(TabBean currentTab, int tabOldIndex) {
        // Requests the newly selected tab's own URL, but the result is tagged with the tabOldIndex
        // the caller passes in.
        homeNewsDataRequest(currentTab.getApiUrl(), tabOldIndex);
    }

    @Override
    public void homeNewsDataRequest(String apiUrl, int tabIndex) {
        // The URL is handed whole to requestHomeTabData, so each tab can point at its own
        // endpoint.
        Call call = mHomeService.requestHomeTabData(apiUrl);
        RetrofitUtil.request(mActivity, call, new CallBack<HomeTabNewBean>() {

            @Override
            public void onResponse(HomeTabNewBean homeTabNewBean) {
                if (null != homeTabNewBean) {
                    try {
                        // The bean is serialized back to JSON with Gson and parsed into an
                        // org.json JSONObject for the view. A null body gives no callback at all.
                        // A conversion error is only printed, so the view then gets neither
                        // success nor failure.
                        mHomePageView.onRequestHomeNewsData(new JSONObject(GsonHelper.toJson(homeTabNewBean)), tabIndex);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the view gets the code and message with the same tab index as on
                // success.
                mHomePageView.onRequestHomeNewsData(code, message, tabIndex);
            }
        });
    }

    @Override
    public void homeDataRequest(final boolean forerefresh, final int tabIndex) {
        Map<String, String> map = new HashMap<>();
        // The __fg=1 query parameter is added only for forced refreshes; otherwise the map stays
        // empty and the request has no extra parameters.
        if (forerefresh) {
            map.put("__fg", String.valueOf(1));
        }
        Call call = mHomeService.getHomeData(map);

        RetrofitUtil.request(mActivity, call, new CallBack<HomePageData>() {

            @Override
            public void onResponse(HomePageData homePageData) {
                // The result is passed on as received, even if null, together with the refresh
                // flag and tab index the call started with.
                mHomePageView.onRequestHomeData(homePageData, forerefresh, tabIndex);
            }

            @Override
            public void onFailure(int code, String message) {
                mHomePageView.onRequestHomeData(code, message, forerefresh, tabIndex);
            }
        });
    }

}
