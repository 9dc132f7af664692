/*
 * Opens the app's screens, mostly by ARouter paths built with ARouterHelper and for a few screens
 * by explicit Intents started from the given activity or the application context. The largest flow
 * is check-in. pageToCheckinPage clears a first-time preference, logs a click event and fetches
 * home data limited to the check-in module. If that data carries an activity, it opens as a light
 * app; otherwise a second request for the check-in question chooses between the finish page and
 * the question page. Every method is static, and pages started for a result report back to the
 * calling activity's onActivityResult.
 */
package com.telratra.app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.telratra.app.aim.activity.MyMiaoActivity;
import com.telratra.app.aim.activity.ReleaseAimActivity;
import com.telratra.app.aim.activity.VideoAndPhotoPreviewActivity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.bean.BaseBean;
import com.telratra.app.bean.CheckInQuestionBean;
import com.telratra.app.bean.NoticeBean;
import com.telratra.app.contacts.activity.ContactActivity;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.home.activity.HomeActivityV2;
import com.telratra.app.home.bean.CheckinBean;
import com.telratra.app.home.bean.HomePageData;
import com.telratra.app.home.interfaces.HomeService;
import com.telratra.app.login.activity.YiBanBindActivity;
import com.telratra.app.login.activity.YiBanCompleteInfoActivity;
import com.telratra.app.minehome.bean.PersonQrCodeBean;
import com.telratra.app.minehome.bean.QrCodeBean;
import com.telratra.app.minehome.fragment.qrcode.QrCodeFragment;
import com.telratra.app.minehome.fragment.transition.SwatchQrCodeFragment;
import com.telratra.app.minehome.helper.SinglePageHelper;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.web.helper.WebUtil;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.BaseResponse;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class NavigationHelper {
    private final static String TAG = "NavigationHelper";

    /**
     * Builds the route from the path alone and navigates with no extras or flags; the short page
     * methods below all go through here.
     */
    public static void pageToNoParamsPage(String url) {
        ARouterHelper.getInstance().build(url).navigation();
    }

    /**
     * Asks the home-data endpoint for the check-in module only. The activity is passed as the
     * lifecycle owner only when it implements LifecycleOwner; otherwise null is passed. A null
     * response is ignored, and a failure shows the server message as an info toast.
     */
    private static void handlerCheckInLogin(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("modules", "checkin");
        Call<BaseResponse<HomePageData>> checkInCall = RetrofitUtil.createService(HomeService.class).getHomeData(params);
        RetrofitUtil.request(activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null,
                checkInCall, new CallBack<HomePageData>() {
                    @Override
                    public void onResponse(HomePageData homePageData) {
                        if (homePageData != null) {
                            handlerCheckInSuccessLogic(homePageData, activity);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        YibanToastHelper.infoToast(message);
                    }
                });
    }

    /**
     * With no check-in section nothing happens. An attached activity takes priority and opens as a
     * light app, and the question endpoint is queried only when there is no activity.
     */
    private static void handlerCheckInSuccessLogic(HomePageData homePageData, Activity activity) {
        CheckinBean checkinBean = homePageData.getCheckin();
        if (checkinBean == null) {
            return;
        }

        CheckinBean.ActivityBean bean = checkinBean.getActivity();
        if (bean != null) {
            handlerActivityLogic(bean);
        } else {
            requestCheckInQuestion(activity);  //请求签到问题
        }
    }

    /**
     * Second request of the check-in flow; its failure message shows as a warning toast rather
     * than the info toast of the first request.
     */
    private static void requestCheckInQuestion(Activity activity) {
        Call<BaseResponse<CheckInQuestionBean>> questionBeanCall = RetrofitUtil.createService(HomeService.class).checkQuestion();
        RetrofitUtil.request(activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null,
                questionBeanCall, new CallBack<CheckInQuestionBean>() {
                    @Override
                    public void onResponse(CheckInQuestionBean result) {
                        if (result != null) {
                            handlerCheckInQuestionSuccessLogic(result);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        YibanToastHelper.warnToast(message);
                    }
                });
    }

    /**
     * 问题处理逻辑
     *
     * @param questionBean 问题
     */
    private static void handlerCheckInQuestionSuccessLogic(CheckInQuestionBean questionBean) {
        if (questionBean == null) {
            return;
        }

        // Decision order: an already checked-in user goes to the finish page. A user who has not
        // checked in and has no survey also goes to the finish page. One with a survey goes to the
        // question page, but only if the survey carries a question.
        boolean isChecked = questionBean.isIsChecked();
        if (isChecked) {
            handlerCheckInStatusLogic(questionBean);
        } else {
            boolean hasSurvey = questionBean.hasSurvey();
            if (!hasSurvey) {
                handlerNoHasSurveyLogic(questionBean);
            } else {
                handlerHasSurveyLogic(questionBean);
            }
        }
    }

    /**
     * Both guards matter because goToQuestionPage calls getSurvey().getQuestion() three times; a
     * survey without a question ends the flow with no navigation at all.
     */
    private static void handlerHasSurveyLogic(CheckInQuestionBean questionBean) {
        CheckInQuestionBean.SurveyBean surveyBean = questionBean.getSurvey();
        if (surveyBean == null) {
            return;
        }

        if (surveyBean.getQuestion() == null) {
            return;
        }

        goToQuestionPage(questionBean);
    }

    private static void goToQuestionPage(CheckInQuestionBean question) {
        // With CLEAR_TOP, if the question page is already in the task, the activities above it are
        // cleared rather than another copy pushed on top. The option list goes as an object extra,
        // not a serializable one.
        ARouterHelper.getInstance().build("/yiban/CheckInQuestion")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withString("intent_extra_checkin_question_title",
                        question.getSurvey().getQuestion().getTitle())
                .withString("intent_extra_checkin_question_type",
                        question.getSurvey().getQuestion().getType())
                .withObject("intent_extra_checkin_options_list",
                        question.getSurvey().getQuestion().getOption())
                .navigation();
    }

    /**
     * 无问题问题逻辑
     *
     * @param questionBean 问题
     */
    private static void handlerNoHasSurveyLogic(CheckInQuestionBean questionBean) {
        // A user who has not checked in and has no survey is sent to the same finish page as one
        // who has already checked in.
        handlerCheckInStatusLogic(questionBean);
    }

    private static void handlerCheckInStatusLogic(CheckInQuestionBean questionBean) {
        // The question bean is not read here; only the route and the CLEAR_TOP flag are used.
        ARouterHelper.getInstance().build("/yiban/CheckInFinish")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation();
    }

    private static void handlerActivityLogic(CheckinBean.ActivityBean activityBean) {
        //跳转到轻应用
        ThinApp thinApp = new ThinApp();
        // Only the link URL and title are set on the new ThinApp; it then follows the same
        // light-app routing as any other caller.
        thinApp.setLinkUrl(activityBean.getUrl());
        thinApp.setAppName(activityBean.getTitle());
        pageToLightAppPage(thinApp);
    }

    /**
     * 跳转到学校认证页面
     */
    public static void pageToSchoolVerifyPage() {
        pageToNoParamsPage("/yiban/VerifySchool");
    }

    /**
     * 学校认证的Acivity
     */
    public static void pageToSchoolCertificationActivity(int requestCode) {
        // Navigating with a request code needs an Activity to receive the result, so the current
        // top activity is used; if there is none, the call does nothing.
        Activity activity = YibanApplication.getTopActivity();
        if (activity == null) {
            return;
        }
        ARouterHelper.getInstance().build("/yiban/SchoolCertification")
                .navigation(activity, requestCode);
    }

    /**
     * Package-private, like several short routes here, so only code in this helper package can
     * call it.
     */
    static void pageToNetMoneyPage() {
        pageToNoParamsPage("/yiban/WebSalary");
    }

    static void pageToRedPacketPage() {
        pageToNoParamsPage("/yiban/PacketRange");
    }

    public static void pageToCheckinPage(Activity activity) {
        // The first-time flag is cleared and the click event logged before the request starts, so
        // both happen even if the network call later fails.
        SPUtil.putBoolean(SPUtil.instance().App(), "k_checkin_first_time", false);
        UMengShare.clickEvent(activity, "yb_main_signin");
        handlerCheckInLogin(activity);
    }

    static void pageToQrCodePage(BaseBean baseBean) {
        // Only a PersonQrCodeBean with a non-null codeBean opens the QR page; any other bean, null
        // included, returns silently.
        if (!(baseBean instanceof PersonQrCodeBean)) {
            return;
        }

        QrCodeBean bean = ((PersonQrCodeBean) baseBean).codeBean;
        if (bean == null) {
            return;
        }

        // Each field of the QR bean is copied into the fragment's bundle builder, and the swatch
        // fragment is opened through SinglePageHelper.
        SinglePageHelper.of().goTargetFragment(SwatchQrCodeFragment.class, new QrCodeFragment.BundleBuilder.Builder()
                .setTitle(bean.getTitle())
                .setLogo(bean.getLogo())
                .setQrCodeString(bean.getQrCodeString())
                .setName(bean.getName())
                .setSchoolName(bean.getSchoolName())
                .isSelf(bean.isSelf())
                .create()
                .builder());
    }

    public static void pageToScanPage() {
        pageToNoParamsPage("/yiban/NewCapture");
    }

    static void pageToShakePage() {
        pageToNoParamsPage("/yiban/shake");
    }

    static void pageToPostNotifyPage() {
        pageToNoParamsPage("/yiban/message");
    }

    public static void pageToMiaoMiaoPage() {
        // Goes to the home screen with a boolean extra rather than a dedicated route;
        // pageToLightAppStorePage does the same with a different key.
        ARouterHelper.getInstance().build("/yiban/Home").withBoolean("go_miao_miao", true).navigation();
    }

    public static void pageToLightAppPage(ThinApp thinApp) {
        // The flag picks only the route; both routes receive the ThinApp under the same
        // serializable extra key.
        if (WebUtil.ONION_ENABLE) {
            ARouterHelper.getInstance().build("/yiban/YiBanWeb").withSerializable("intent_extra_lightapp_obj", thinApp).navigation();
        } else {
            ARouterHelper.getInstance().build("/yiban/LightApp").withSerializable("intent_extra_lightapp_obj", thinApp).navigation();
        }
    }

    public static void pageToLightAppStorePage() {
        ARouterHelper.getInstance().build("/yiban/Home").withBoolean("from_app_square", true).navigation();
    }

    static void pageToAllKindsPage() {
        pageToNoParamsPage("/yiban/AllKinds");
    }

    public static void pageToOrgMainPageActivity(int extra) {
        // The id travels under extra_id; the union page and the user page below use the same key
        // for their own routes.
        ARouterHelper.getInstance().build("/yiban/OrgMainPageActivity")
                .withInt("extra_id", extra).navigation();
    }

    public static void pageToUnionOrgMainPageActivity(int extra) {
        ARouterHelper.getInstance().build("/yiban/UnionOrgMainPage")
                .withInt("extra_id", extra).navigation();
    }

    public static void pageToNoticeDetailPage(NoticeBean noticeBean) {
        ARouterHelper.getInstance().build("/yiban/NotificationDetail")
                .withSerializable("detail_notification", noticeBean).navigation();
    }

    public static void pageToUserInfoPage(int extraId) {
        ARouterHelper.getInstance().build("/yiban/PersonalMainPage")
                .withInt("extra_id", extraId).navigation();
    }

    public static void pageToNoticePage() {
        pageToNoParamsPage("/yiban/Notification");
    }


    public static void pageToHomePage() {
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it; setFlags also replaces any flags already on the intent.
        // The two pages below follow the same pattern.
        Context context = YibanApplication.getContext();
        Intent intent = new Intent(context, HomeActivityV2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void pageToCompleteInfoPage() {
        Context context = YibanApplication.getContext();
        Intent intent = new Intent(context, YiBanCompleteInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void pageToBindMobilePage() {
        Context context = YibanApplication.getContext();
        Intent intent = new Intent(context, YiBanBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void pageToSearchPage() {
        pageToNoParamsPage("/yiban/Search");
    }

    public static void pageToMyMiaoPage(Activity activity) {
        Intent intent = new Intent(activity, MyMiaoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void pageToPublishPage(Activity activity, int requestCode) {
        // No extras are sent; the result comes back to the activity's onActivityResult under this
        // request code.
        Intent intent = new Intent(activity, ReleaseAimActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pageToPhotoPreviewPage(Activity activity, String photoPath, int requestCode) {
        Intent intent = new Intent(activity, VideoAndPhotoPreviewActivity.class);
        // Single-photo form; the list form below uses the different keys image_list_values_thumb
        // and image_list_index.
        intent.putExtra("intent_extra_photo", photoPath);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pageToPhotoPreviewPage(Activity activity, ArrayList<String> picArrayList, int index, int requestCode) {
        Intent intent = new Intent(activity, VideoAndPhotoPreviewActivity.class);
        intent.putStringArrayListExtra("image_list_values_thumb", picArrayList);
        // The index is passed unchanged and is not checked against the list size here.
        intent.putExtra("image_list_index", index);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开一个Action VIEW的链接
     */
    public static void pageToActionViewActivity(Activity activity, String url) {
        // A null or empty URL shows a warning toast and returns before Uri.parse. If no installed
        // app handles the URI, the same warning toast is shown.
        if (TextUtils.isEmpty(url)) {
            YibanToastHelper.warnToast("无法打开此链接");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does not validate the string, so a malformed URL is reported only when no
        // activity resolves it, through the catch below.
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            YibanToastHelper.warnToast("无法打开此链接");
        }
    }

    /**
     * 通讯录
     */
    public static void pageToContacts(Activity activity) {
        // Started from the caller's activity with NEW_TASK set, the same way as pageToMyMiaoPage.
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
