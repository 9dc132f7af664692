package com.telratra.app.yiban.helper;

import com.telratra.app.helper.GotoHelper;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telratra.app.R;
import com.telratra.app.activity.AllKindsActivity;
import com.telratra.app.activity.AppListActivity;
import com.telratra.app.activity.LightAppStoreActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.OutOfPrintDataActivity;
import com.telratra.app.aim.activity.Aim2Activity;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.App3;
import com.telratra.app.entity.OrgSchool;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.bean.AppsBean;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotAppHelper {
  private static final String HOT_APP_PLATFORM = "yiban://apps/";
  private static final String YIMIAOMIAO_PLATFORM = "yiban://yimiaomiao";

  private static final String TAG = "HotAppHelper";

  /**
   * 处理页面跳转 分三种：
   * 1：yiban://apps开头的 跳转到native原生界面
   * 2：yiban://yimiao 跳转到意秒秒首页面
   * 3：一般的url地址 如果没有URL地址的情况 又是更多 就直接进入全部地址 否则进入轻应用页面 用来展示
   *
   * @param appsBean　应用数据实体类
   */
  public static void pageToApp (Context context, AppsBean appsBean, int index) {
    if (appsBean.getUrl().startsWith(HOT_APP_PLATFORM)) {
      Uri uri = Uri.parse(appsBean.getUrl().replace(HOT_APP_PLATFORM, ""));
      String platform = uri.getPath();
      String userId = uri.getQueryParameter("userId");
      int async_user_id = 0;

      // A missing or empty userId leaves the id at 0; both branches below hand pageToNative the
      // same value.
      if (!TextUtils.isEmpty(userId)) {
        async_user_id = Integer.parseInt(userId);
      }

      if (!TextUtils.isEmpty(userId)) {
        pageToNative(Integer.parseInt(platform), appsBean, Integer.parseInt(userId), context);
      } else {
        pageToNative(Integer.parseInt(platform), appsBean, async_user_id, context);
      }

    } else if (appsBean.getUrl().startsWith(YIMIAOMIAO_PLATFORM)) {
      UMengShare.clickEvent(context, "yb_miao_index");
      Intent intent = new Intent(context, Aim2Activity.class);
      context.startActivity(intent);
    } else if (TextUtils.isEmpty(appsBean.getUrl()) && context.getString(R.string.aim2_topic_more).equals(
            appsBean.getName())) {
      UMengShare.clickEvent(context, "yb_new_hotApp_other", appBean2Map(appsBean));
      Intent intent = new Intent(context, AppListActivity.class);
      context.startActivity(intent);
    } else {
      UMengShare.clickEvent(context, "yb_new_hotApp_other", appBean2Map(appsBean));
      // No target class is set here; GotoHelper gets the intent with the ThinApp and the hyaline
      // flag as extras.
      Intent intent = new Intent();
      ThinApp thinApp = parseToThinApp(appsBean);
      intent.putExtra("intent_extra_lightapp_obj", thinApp);
      intent.putExtra("intent_extra_is_hyaline", appsBean.isHyaline());
      GotoHelper.gotoActivity(context, intent);
    }
    // Runs after every branch, even when pageToNative ignored an unknown code, and always logs
    // page 1.
    startLogTask(1, index, appsBean);
  }


  /**
   * Codes 1, 2, 3 and 99 pick an activity, and only 99 also carries the user id. The entry's name
   * goes under the "Yiban" extra for all four.
   */
  private static void pageToNative (int platform, AppsBean appsBean, int userId, Context context) {
    Intent intent = new Intent();
    intent.putExtra("Yiban", appsBean.getName());
    switch (platform) {
      case 1:
        UMengShare.clickEvent(context, "yb_new_hotApp_appStore", appBean2Map(appsBean));
        intent.setClass(context, LightAppStoreActivity.class);
        break;
      case 2:
        UMengShare.clickEvent(context, "yb_new_hotApp_other", appBean2Map(appsBean));
        intent.setClass(context, AllKindsActivity.class);
        break;
      case 3:
        UMengShare.clickEvent(context, "yb_new_hotApp_other", appBean2Map(appsBean));
        intent.setClass(context, OutOfPrintDataActivity.class);
        break;
      case 99:
        UMengShare.clickEvent(context, "yb_new_hotApp_other", appBean2Map(appsBean));
        intent.setClass(context, OrganizationHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", userId);
        break;
      // Any other code returns before startActivity, so nothing opens and no click event is sent.
      default:
        return;
    }
    context.startActivity(intent);
  }

  /**
   * Builds the UMeng event attributes under the keys App_id, App_type and name.
   */
  private static Map<String, String> appBean2Map (AppsBean bean) {
    Map<String, String> map = new HashMap<>();
    map.put("App_id", bean.getApp_id());
    map.put("App_type", bean.getApp_type());
    map.put("name", bean.getName());
    return map;
  }

  /**
   * 为了兼容App3
   *
   * @param app App3对象
   * @return 友盟统计使用 需要的Map
   */
  public static Map<String, String> appThree2Map (App3 app) {
    // Uses the same three keys as appBean2Map, so App3 clicks report the same attributes.
    Map<String, String> map = new HashMap<>();
    map.put("App_id", app.getApp_id());
    map.put("App_type", app.getApp_type());
    map.put("name", app.getName());
    return map;
  }

  private static ThinApp parseToThinApp (AppsBean appsBean) {
    ThinApp thinApp = new ThinApp();
    thinApp.setAppName(appsBean.getName());
    thinApp.setLinkUrl(appsBean.getUrl());
    thinApp.setPhotoUrl(appsBean.getIcon());
    return thinApp;
  }

  private static void startLogTask (int page, int index, AppsBean appsBean) {
    LogManager.getInstance().d(TAG, "page : " + page + "  index : " + index + " app : " + appsBean.getName());
    String url = "";
    if (!TextUtils.isEmpty(appsBean.getUrl()) && !appsBean.getUrl().startsWith(HOT_APP_PLATFORM)) {
      url = appsBean.getUrl();
    }
    OrgSchool orgSchool = User.getCurrentUser().getOrgSchool();
    int schoolId = 0;
    if (orgSchool != null) {
      schoolId = orgSchool.getSchoolId();
    }
    LogBackTask task = new LogBackTask(page, index, appsBean.getName(), url, schoolId);
    task.doQuery();

  }

  /**
   * Posts one position-log request per click; onResult only defers to the base class, so the reply
   * is not used.
   */
  private static class LogBackTask extends BaseRequestCallBack {
    HttpPostTask mTask;
    /**
     * 模拟数组
     */
    String map = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    int page;
    int index;
    String name;
    String click_url;
    int schoolId;

    LogBackTask (int page, int index, String name, String click_url, int schoolId) {
      this.page = page;
      this.index = index;
      this.name = name;
      this.click_url = click_url;
      this.schoolId = schoolId;
    }

    @Override
    public void doQuery () {
      super.doQuery();
      // The position is the page letter, a dash and the slot made one-based by the pre-increment:
      // page 1, index 0 gives "B-1". The page must lie within 0 to 25 or charAt throws.
      String url = APIActions.ApiApp_Logs_Position(map.charAt(page) + "-" + ++index, name, click_url, schoolId);

      mTask = new HttpPostTask(YibanApplication.getInstance(), url, this);
      mTask.execute();
    }

    @Override
    public void onResult (JSONObject jsonObj) {
      super.onResult(jsonObj);
    }

  }

}
