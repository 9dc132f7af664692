/*
 * Shows a union organization's main page on top of the MainPageActivity base. onCreate injects the
 * org id from the intent and then starts a refresh; onRefresh fetches the page data for that id. A
 * successful fetch stores the bean in mUnionInfo and rebuilds the adapter list. The follow,
 * unfollow, QR code, brief-info and owned-school handlers all read mUnionInfo's basic section, so
 * before the first successful fetch they open nothing, or they send an empty parameter map.
 */
package com.telratra.app.minehome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telratra.app.R;
import com.telratra.app.bean.Org.OrgProfile;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dialog.PromptDialog;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.contacts.bean.ActionResultBean;
import com.telratra.app.minehome.bean.MainPageDetailItem;
import com.telratra.app.minehome.bean.MainPageHintItem;
import com.telratra.app.minehome.bean.MainPageItem;
import com.telratra.app.minehome.bean.UnionMainPageBean;
import com.telratra.app.minehome.fragment.qrcode.QrCodeFragment;
import com.telratra.app.minehome.fragment.transition.SwatchQrCodeFragment;
import com.telratra.app.minehome.helper.SinglePageHelper;
import com.telratra.app.utils.ScreenUtil;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/yiban/UnionOrgMainPage")
public class UnionOrgMainPageActivity extends MainPageActivity {

    public static final int ACTIVITY_TYPE = 0x33;

    // Filled from the "extra_id" intent extra by the ARouter syringe
    int mOrgId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the refresh below, because fetchInfo reads the mOrgId that
        // the syringe sets; mRefresh is used only after super.onCreate has run.
        ARouterHelper.inject(this);
        // Starts the first load through the refresh control; the request itself is issued from
        // onRefresh.
        mRefresh.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        fetchInfo();
    }

    @Override
    protected void updateTitle(TextView title) {
        super.updateTitle(title);
        // The title reads mOrganizationInfo, not the mUnionInfo that fetchInfo fills. A null
        // profile or an empty name gives an empty title rather than null.
        if (mOrganizationInfo != null) {
            OrgProfile orgProfile = mOrganizationInfo.getProfile();
            String text = "";
            if (orgProfile != null) {
                text = orgProfile.getName();
            }
            title.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    @Override
    public void follow(View view) {
        super.follow(view);
        showLoading();
        // The map stays empty when mUnionInfo or its basic section is missing. Otherwise, for a
        // basic id of 57, it becomes {"org_id": "57", "type": "2"}.
        Map<String, String> map = new HashMap<>();
        if (mUnionInfo != null && mUnionInfo.getBasic() != null) {
            UnionMainPageBean.BasicBean basic = mUnionInfo.getBasic();
            if (basic != null) {
                map.put("org_id", String.valueOf(basic.getId()));
            }
            map.put("type", "2");
        }
        RetrofitUtil.request(this, mService.orgFollow(map), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean status) {
                hideLoading();
                // Only a non-null status whose isStatus() is true marks the button as followed. A
                // false status just hides the loading indicator and shows no message.
                if (status != null && status.isStatus()) {
                    view.setSelected(true);
                    showToast("关注成功");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideLoading();
                // A failure hides the loading indicator and shows the server's message, and leaves
                // the button's selected state unchanged.
                showWarnToast(message);
            }
        });
    }

    @Override
    public void unFollow(View view) {
        super.unFollow(view);
        showLoading();
        // Builds the same parameters as follow, so the unfollow request also goes out empty when
        // no data is loaded.
        Map<String, String> map = new HashMap<>();
        if (mUnionInfo != null && mUnionInfo.getBasic() != null) {
            UnionMainPageBean.BasicBean basic = mUnionInfo.getBasic();
            if (basic != null) {
                map.put("org_id", String.valueOf(basic.getId()));
            }
            map.put("type", "2");
        }
        RetrofitUtil.request(this, mService.orgUnfollow(map), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean status) {
                hideLoading();
                if (status != null && status.isStatus()) {
                    // Deselects the button only when the server reports success.
                    view.setSelected(false);
                    showToast("已取消关注");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideLoading();
                showWarnToast(message);
            }
        });
    }

    @Override
    public void clickQRCode() {
        super.clickQRCode();
        // Without a loaded basic section, no QR page opens.
        if (mUnionInfo != null && mUnionInfo.getBasic() != null) {
            UnionMainPageBean.BasicBean basic = mUnionInfo.getBasic();
            String name = basic.getName();
            // A null or empty name or QR index is replaced with an empty string, so the bundle
            // builder never receives null. The logo is passed as the drawable's resource id turned
            // into a string.
            name = TextUtils.isEmpty(name) ? "" : name;
            String qrIndex = basic.getQrIndex();
            qrIndex = TextUtils.isEmpty(qrIndex) ? "" : qrIndex;
            SinglePageHelper.of()
                    .goTargetFragment(SwatchQrCodeFragment.class, new QrCodeFragment
                            .BundleBuilder.Builder()
                            .setLogo(String.valueOf(R.drawable.default_province_icon) )
                            .setName(name)
                            .setQrCodeString(qrIndex)
                            .create().builder());
        }
    }

    @Override
    public void clickBriefInfo() {
        super.clickBriefInfo();
        // Falls back to an empty string when no description is available, so trim() below never
        // sees null.
        String info = (mUnionInfo != null && mUnionInfo.getBasic() != null)
                ? mUnionInfo.getBasic().getDescription() : "";
        if (TextUtils.isEmpty(info)){
            info = "";
        }

        info = info.trim();
        // Any dialog this field still shows is dismissed before the reference is replaced, so the
        // field never leaves an unreachable dialog on screen.
        if (mBriefInfoDialog != null && mBriefInfoDialog.isShowing()) {
            mBriefInfoDialog.dismiss();
        }
        // A single-button prompt titled 简介 with a 关闭 button; hideNegative removes the second
        // button.
        mBriefInfoDialog = new PromptDialog
                .Builder(mContext)
                .title("简介")
                .message(info)
                .hideNegative()
                .positive("关闭")
                .build();
        mBriefInfoDialog.show();
    }

    @Override
    public void clickSubOrg() {
        super.clickSubOrg();
    }

    @Override
    public void clickOwnedSchool() {
        super.clickOwnedSchool();
        // Opens the school list for this organization's id, and does nothing until the union data
        // has loaded.
        if (mUnionInfo != null && mUnionInfo.getBasic() != null) {
            BelongSchoolActivity.goBelongSchoolActivity(this, mUnionInfo.getBasic().getId());
        }
    }

    @Override
    public void clickThinApp(ThinApp thinApp) {
        super.clickThinApp(thinApp);
        // Navigates only when the app is non-null, is not consumed by handleSpecialThinApp, and
        // passes checkThinAppUrl. Because of short-circuiting, checkThinAppUrl is not called for
        // apps that were handled specially.
        if (thinApp != null && !handleSpecialThinApp(thinApp)
            && checkThinAppUrl(thinApp)) {
            // 点击了应用可以跳转
            Intent goToLight = new Intent();
            // The whole ThinApp object travels as the "intent_extra_lightapp_obj" extra;
            // GotoHelper opens the activity using this otherwise empty intent.
            goToLight.putExtra("intent_extra_lightapp_obj", thinApp);
            GotoHelper.gotoActivity(this, goToLight);
        }
    }

    /**
     * Replaces the entire list with the detail header (type 100) first. Since only that item is
     * added before the size check, the size is always 1, so a hint row (type 106) always follows.
     * On a screen 1920 px tall, the hint row is 960 px high.
     */
    private void buildAdapterDatas(UnionMainPageBean bean) {
        List<MainPageItem> datas = new ArrayList<>();
        MainPageDetailItem detailItem = new MainPageDetailItem();
        detailItem.setItemType(100);
        detailItem.setData(bean);
        datas.add(detailItem);
        // Kept as a field so the base class can reach the current header item.
        mDetailItem = detailItem;
        if (datas.size() == 1) {
            MainPageHintItem hintItem = new MainPageHintItem();
            hintItem.setItemType(106);
            hintItem.setHeight(ScreenUtil.getScreenHeight(mContext) / 2);
            hintItem.setHint("没有内容可查看哟!");
            datas.add(hintItem);
        }
        mAdapter.setDatas(datas);
        mAdapter.notifyDataSetChanged();
        // Both finish calls run, so the spinner stops whether a pull-to-refresh or a load-more
        // started it.
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
    }

    private void fetchInfo() {
        // An id of zero or below, including the -1 default when no extra was passed, sends no
        // request and shows 组织Id非法.
        if (mOrgId > 0) {
            RetrofitUtil.request(this, mService.getUnionOrgMainPageInfo(mOrgId),
                    new CallBack<UnionMainPageBean>() {
                        @Override
                        public void onResponse(UnionMainPageBean union) {
                            // A null body changes nothing: mUnionInfo, the list and the refresh
                            // spinner stay as they were.
                            if (union != null) {
                                mUnionInfo = union;
                                buildAdapterDatas(union);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message) {
                            showWarnToast(message);
                            // Reports a failed load to the base class after the warning has been
                            // shown.
                            fetchDone(false);
                        }
                    });
        } else {
            showWarnToast("组织Id非法");
        }
    }

    @Override
    public int mainPageType() {
        // Returned to the base class as this page's type.
        return 3;
    }
}
