/*
 * Runs the home screen: a bottom tab bar whose tabs each map to a fragment, all built from the app
 * config and stored by string identifier in the inherited mFragments map. Launch and later intents
 * go through handleIntent, which either switches tabs or passes a push action to the dispatcher.
 * Bottom-bar taps arrive in onBottomItemClick, which switches the fragment and bar selection
 * together and keeps the last clicked tab in the key field. Two registered view models drive the
 * chat tab's red dot, and they are released in onDestroy.
 */
package com.telratra.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.app.R;
import com.telratra.app.activity.YibanLightAppActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.base.activity.MultiFragmentActivity;
import com.telratra.app.bean.AppConfigBean;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.NotificationDialog;
import com.telratra.app.entity.Version;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.eventbus.event.LoginDoneEvent;
import com.telratra.app.helper.Abi64WebViewCompatHelper;
import com.telratra.app.helper.AppConfigHelper;
import com.telratra.app.helper.CheckUpdateHelper;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ViewModelHelper;
import com.telratra.app.home.fragment.AbstractHomeFragment;
import com.telratra.app.home.fragment.AppFragment;
import com.telratra.app.home.fragment.EmptyHomeFragment;
import com.telratra.app.home.fragment.HomePageFragment;
import com.telratra.app.home.fragment.InteractionFragment;
import com.telratra.app.home.fragment.MiaoMiaoFragment;
import com.telratra.app.home.fragment.MineFragment;
import com.telratra.app.home.interfaces.IHome;
import com.telratra.app.home.task.HomeRequest;
import com.telratra.app.home.view.HomeBottomBar;
import com.telratra.app.login.bean.VersionCheckBean;
import com.telratra.app.login.interfaces.LoginService;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.mm.activity.SeniorPublishActivity;
import com.telratra.app.mm.callback.IPublishEntryWayCallback;
import com.telratra.app.mm.view.PublishEntryWayView;
import com.telratra.app.task.GetAdvertisementTask;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.YiBanCrashCaptureHelper;
import com.telratra.app.viewmodel.CheckInViewModel;
import com.telratra.app.viewmodel.SignViewModel;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/yiban/Home")
public class HomeActivityV2 extends MultiFragmentActivity<AbstractHomeFragment> implements IHome, HomeBottomBar.ItemClickListener {
    private final String TAG = HomeActivityV2.class.getSimpleName();
    /**
     * Request code passed with the simple publish page so its result can be told apart from other
     * activity results.
     */
    public static final int PUBLISH_RESULT_REQUEST_CODE = 0x123;

    /**
     * Extra keys read by handleIntent; each is checked on launch and again on every onNewIntent.
     */
    public static final String FROM_MIPUSH = "from_mipush";
    public static final String FROM_MIPUSH_CONTENT = "from_mipush_content";
    public static final String FROM_APP_SQUARE = "from_app_square";

    /**
     * Built once in onCreate and handed out through getRequest for the IHome interface.
     */
    private HomeRequest mHomeRequest;

    private HomeBottomBar mBottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouterHelper.inject(this);
        setContentView(R.layout.activity_home_v2);
        Abi64WebViewCompatHelper.obliterate();
        mAppSP = SPUtil.instance().App();
        mUserSP = SPUtil.instance().User();
        mFragmentManager = getSupportFragmentManager();
        mHomeRequest = new HomeRequest(this);
        mBottomBar = findViewById(R.id.home_bottom);
        mBottomBar.setItemClickListener(this);
        // The bar is built from the tab bar config, but fragments come from the bottom bar item
        // list. A bar item with no matching fragment key has nothing to show.
        mBottomBar.create(AppConfigHelper.getTabbarConfig());

        buildFragments(AppConfigHelper.getBottomBarItems());

        // This runs before handleIntent, so a tab that the intent asks for replaces the home page.
        showFragment("YiBanHomePage");
        mBottomBar.select("YiBanHomePage");

        handleIntent(getIntent());
        init();

        // A non-empty stored link opens a light app page on top of home on every creation. Nothing
        // in this class clears the stored value.
        String showState = SPUtil.getString(SPUtil.instance().App(), "k_login_show_organization_province_page","");
        if (!TextUtils.isEmpty(showState)){
            Intent intent = new Intent(mContext, YibanLightAppActivity.class);
            ThinApp thinApp = new ThinApp();
            thinApp.setLinkUrl(showState);
            intent.putExtra("intent_extra_lightapp_obj", thinApp);
            GotoHelper.gotoActivity(this,intent);
        }
    }

    /**
     * Runs after the initial tab choice. The version check happens only when the application flag
     * allows it. The advertisement task is a shared instance that is started from here.
     */
    private void init() {
        EventBusHelper.postEvent(new LoginDoneEvent());
        YiBanCrashCaptureHelper.getInstance().inject();
        initViewModels();
        if (YibanApplication.isShowUpdateDialog()) {
            checkVersion();
        }
        GetAdvertisementTask getAdvertisementTask = GetAdvertisementTask.getInstance();
        getAdvertisementTask.start();

        FragmentManager fm = getSupportFragmentManager();

        NotificationDialog.show(fm);
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.home_fragment;
    }

    @Override
    public HomeActivityV2 getHomeActivity() {
        return this;
    }

    @Override
    protected boolean isFullSceen() {
        return true;
    }

    /**
     * Transparent color, so the full-screen layout shows through behind the status bar.
     */
    @Override
    protected int statusBarColor() {
        return ContextCompat.getColor(mContext,R.color.transparent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeViewModels();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public HomeRequest getRequest() {
        return mHomeRequest;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onBottomItemClick(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (key.equalsIgnoreCase("YiBanPublish")) {
            handlerPublishEntryWayLogic();
            return;
        }
        if (isFragmentAdded(key)) {
            AbstractHomeFragment abstractHomeFragment = mFragments.get(key);
            if ("YiBanHomePage".equalsIgnoreCase(key) && abstractHomeFragment.isVisible()){
                abstractHomeFragment.scroll2Top();
            }
        }

        if (key.equalsIgnoreCase("YiBanChatRoot")) {
            mBottomBar.updateRedDot(key, false);
        }
        // clickMineTab fires on the first tab click ever, or when arriving from a different tab,
        // but not on a repeat tap. Example: tapping Home, Mine, Mine calls it once.
        if(key.equalsIgnoreCase("YiBanMine")){
            if(TextUtils.isEmpty(this.key)){
                clickMyTab(key);
            }else if(!this.key.equals(key)){
                clickMyTab(key);
            }
        }

        // Updated only here. Tab changes made by onCreate or handleIntent leave it stale.
        this.key = key;
        showFragment(key);
        mBottomBar.select(key);
    }


    /**
     * Identifier of the tab last chosen by a bottom-bar click. It is null until the first click.
     */
    private String key;

    private void clickMyTab(String key){
        // A missing map entry is null, which fails instanceof, so nothing happens for an absent
        // tab.
        AbstractHomeFragment homeFragment = mFragments.get(key);
        if(homeFragment instanceof MineFragment){
            MineFragment mineFragment = (MineFragment) homeFragment;
            mineFragment.clickMineTab();
        }
    }

    private synchronized void handlerPublishEntryWayLogic() {
        // The user must pass school verification first, otherwise no overlay appears.
        if (!LoginUtil.checkSchoolVerify(null)) {
            return;
        }

        final ViewGroup decorView = (ViewGroup) this.getWindow().getDecorView();
        final PublishEntryWayView entryWayView = PublishEntryWayView.getEntryWayView(this);
        // Removing before adding matters if the view is still attached from an earlier tap.
        // ViewGroup.addView throws when the child already has a parent.
        decorView.removeView(entryWayView);
        decorView.addView(entryWayView);
        entryWayView.bringToFront();
        entryWayView.setCallback(new IPublishEntryWayCallback() {
            @Override
            public void onClickSimplePubEntryWay() {
                // The simple and senior entries open their page without removing the overlay. Only
                // cancel detaches it.
                NavigationHelper.pageToPublishPage(HomeActivityV2.this,PUBLISH_RESULT_REQUEST_CODE);
            }

            @Override
            public void onClickSeniorPubEntryWay() {
                startActivity(new Intent(HomeActivityV2.this, SeniorPublishActivity.class));
            }

            @Override
            public void onClickCancelPubEntryWay() {
                decorView.removeView(entryWayView);
            }
        });
    }

    private void handleIntent(Intent intent) {
        // When a push payload contains an "action", the push is dispatched. A push with empty
        // content, or content lacking that text, opens the chat tab instead. The miaomiao and
        // app-square extras are applied afterwards in that order, so if both are set, the app
        // square tab ends up shown.
        if (intent != null) {
            boolean isFromMiPush = intent.getBooleanExtra(FROM_MIPUSH, false);
            if (isFromMiPush) {
                String from_mipush_content = intent.getStringExtra(FROM_MIPUSH_CONTENT);
                // The substring test is a cheap check before parsing. Content that mentions
                // "action" but has an empty action value does nothing.
                if (!TextUtils.isEmpty(from_mipush_content) && from_mipush_content.contains("action")) {
                    try {
                        JSONObject jsonObject = new JSONObject(from_mipush_content);
                        String action = jsonObject.optString("action");
                        if (!TextUtils.isEmpty(action)) {
                            // Any action containing "miaomiao" goes to a fixed scheme. Other
                            // actions need a url that the dispatcher says it supports, or nothing
                            // is dispatched.
                            if (action.contains("miaomiao")) {
                                String yiMiaoMiaoScheme = "yiban://yimiaomiao";
                                DispatcherHelper.pushInDispatcher(this, yiMiaoMiaoScheme);
                            } else {
                                String url = jsonObject.optString("url");
                                if (TextUtils.isEmpty(url)) {
                                    // This return also skips the miaomiao and app-square checks
                                    // below for this intent.
                                    return;
                                }
                                if (DispatcherHelper.isSupportScheme(url)) {
                                    DispatcherHelper.pushInDispatcher(this, url);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // Malformed JSON is only logged. The remaining extras are still checked.
                        e.printStackTrace();
                    }
                } else {
                    showFragment("YiBanChatRoot");
                    mBottomBar.select("YiBanChatRoot");
                }

            }
            boolean isFromMiaoMiao = intent.getBooleanExtra("go_miao_miao", false);
            if (isFromMiaoMiao) {
                showFragment("YiMiaoMiao");
                mBottomBar.select("YiMiaoMiao");
            }

            boolean isFromAppSquare = intent.getBooleanExtra(FROM_APP_SQUARE, false);
            if(isFromAppSquare){
                showFragment("YiBanAppSquare");
                mBottomBar.select("YiBanAppSquare");
            }
        }

    }


    private void checkVersion() {
        LoginService mLoginService = RetrofitUtil.createService(LoginService.class);
        RetrofitUtil.request(
                this,
                mLoginService.checkVersionUpdate(),
                new CallBack<VersionCheckBean>() {
                    @Override
                    public void onResponse(VersionCheckBean result) {
                        if (result != null) {
                            // 1 means a newer version exists
                            boolean can = result.getExist_update() == 1;
                            if (can) {
                                Version version = Version.parseBy(result.getVersion());
                                CheckUpdateHelper.checkUpdate(HomeActivityV2.this, version);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure surfaces the server message as a warning toast. No update dialog
                        // is shown.
                        showWarnToast(msg);
                    }
                }
        );
    }

    private void initViewModels() {
        // View models are registered under string keys with this activity as owner, and released
        // by removeViewModels.
        ViewModelHelper.of().viewModelAddWatcher("view_model_from_message", CheckInViewModel.class, this);
        CheckInViewModel checkInViewModel = (CheckInViewModel) ViewModelHelper.of().getViewModel("view_model_from_message");
        if (checkInViewModel != null) {
            // The observer is bound to this activity's lifecycle. While the chat tab is showing,
            // message updates always clear the dot rather than set it.
            checkInViewModel.getMessageLiveData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean showRed) {
                    if (isFragmentShow("YiBanChatRoot")) {
                        mBottomBar.updateRedDot("YiBanChatRoot", false);
                    } else {
                        mBottomBar.updateRedDot("YiBanChatRoot", showRed);
                    }
                }
            });
        }

        ViewModelHelper.of().viewModelAddWatcher("view_model_from_sign", SignViewModel.class, this);
        SignViewModel model = (SignViewModel) ViewModelHelper.of().getViewModel("view_model_from_sign");
        if (model != null) {
            model.getShowRedView().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    // Writes the same chat dot without the visible-tab check. Whichever source
                    // emits last decides the dot, so a sign update of true lights it even on the
                    // chat tab.
                    mBottomBar.updateRedDot("YiBanChatRoot", aBoolean);
                }
            });
        }
    }

    private void removeViewModels() {
        // Removes three keys, including one that initViewModels never registers.
        ViewModelHelper.of().removeViewModel("view_model_from_message");
        ViewModelHelper.of().removeViewModel("view_model_from_sign");
        ViewModelHelper.of().removeViewModel("view_model_from_add_contact");
    }


    private void buildFragments(List<AppConfigBean.ItemsBean> data) {
        // A null or empty config leaves the map empty. Later showFragment calls then find no
        // fragments.
        if (data == null || data.isEmpty()) {
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            AppConfigBean.ItemsBean bean = data.get(i);
            String key = bean.getIdentifier();
            // The publish item never gets a fragment, because onBottomItemClick turns it into an
            // overlay.
            if ("YiBanPublish".equalsIgnoreCase(key)) {
                continue;
            }
            // Errors are caught per item, so one bad entry is logged and the rest are still built.
            // A repeated identifier replaces the earlier fragment in the map.
            try {
                if (!TextUtils.isEmpty(key)) {
                    AbstractHomeFragment fragment = createFragment(key);
                    fragment.setKey(key);
                    mFragments.put(key, fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private AbstractHomeFragment createFragment(String key) {
        // Matching ignores case, but the fragment is stored under the identifier's original
        // casing. Any identifier not listed here still gets an EmptyHomeFragment, never null.
        if (key.equalsIgnoreCase("YiBanHomePage")) {
            return new HomePageFragment();
        }

        if (key.equalsIgnoreCase("YiBanForum")) {
            return new InteractionFragment();
        }

        if (key.equalsIgnoreCase("YiMiaoMiao")) {
            return new MiaoMiaoFragment();
        }

        if (key.equalsIgnoreCase("YiBanMine")) {
            return new MineFragment();
        }

        if (key.equalsIgnoreCase("YiBanAppSquare")) {
            return new AppFragment();
        }
        return new EmptyHomeFragment();
    }

}
