/*
 * Lets the user give an app a star rating and a written comment, then posts them to the server.
 * The title bar's more action serves as the submit button. Both the text watcher and the rating
 * listener enable it only while the text is non-empty and the score is above zero. Tapping it
 * disables it and sends pubComment. On success the activity finishes shortly after and the
 * returned CommentItemBean is posted as an event. On failure the button is enabled again so the
 * user can retry.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.eventbus.EventBusHelper;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.bean.CommentItemBean;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.app.square.view.ProgressRatingBar;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/yiban/AppSquareComment")
public class AppSquareCommentActivity extends CommonActivity implements YiBanTitleBar.MoreClickListener {

  private AppSquareService mService;
  /**
   * Package-private so the injector class in this package can assign it from the route extra.
   */
  String appID;
  @BindView(R.id.yb_title_bar)
  YiBanTitleBar ybTitleBar;
  @BindView(R.id.et_content)
  EditText etContent;
  @BindView(R.id.frb_rating_bar)
  ProgressRatingBar frbRatingBar;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_square_comment);
    mService = RetrofitUtil.createService(AppSquareService.class);
    // Must run before initTitleBar and initListener, which use the bound views.
    ButterKnife.bind(this);
    // Fills appID, which requestPubComment sends.
    ARouterHelper.inject(this);
    initTitleBar();
    initListener();
  }

  @Override
  protected int statusBarColor() {
    return Color.WHITE;
  }

  private void initTitleBar() {
    ybTitleBar.setMoreListener(this);
    // Submit starts disabled until the listeners see both text and a rating.
    ybTitleBar.setMoreEnable(false);
  }

  private void initListener() {
    etContent.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the bar's current score, because this callback only knows the text.
        ybTitleBar.setMoreEnable(!TextUtils.isEmpty(s) && frbRatingBar.getScore() > 0);
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    frbRatingBar.setListener((rating) -> {
      onProgressChanged(rating);
    });
  }

  /**
   * 星级改变监听
   *
   * @param rating
   */
  private void onProgressChanged(float rating) {
    // Uses the rating passed in, together with the current text.
    ybTitleBar.setMoreEnable(!TextUtils.isEmpty(etContent.getText()) && rating > 0);
  }

  /**
   * 提交评论
   */
  private void requestPubComment() {
    // Empty text stops here, before any network call.
    if (TextUtils.isEmpty(etContent.getText())) {
      showWarnToast("请留下您的评语");
      return;
    }
    Map<String, String> params = new HashMap<>();
    params.put("appID", appID);
    params.put("starScore", String.valueOf(frbRatingBar.getScore()));
    // quickShow is always sent as "1".
    params.put("quickShow", String.valueOf(1));
    params.put("content", etContent.getText().toString());
    RetrofitUtil.request(this, mService.pubComment(params), new CallBack<CommentItemBean>() {
      @Override
      public void onResponse(CommentItemBean data) {
        showToast("评论成功");
        // finish is queued 100 ms later on the edit text's message queue, so the rest of this
        // callback, including the event post, runs first.
        etContent.postDelayed(() -> {
          finish();
        }, 100);
        if (null != data) {
          try {
            // Round-trips the bean through JSON text; any failure is only printed, and then no
            // event is posted.
            String s = GsonHelper.toJson(data);
            JSONObject jsonObject = new JSONObject(s);
            refreshCommentListData(jsonObject);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      @Override
      public void onFailure(int errorCode, String errorMsg) {
        showWarnToast(errorMsg);
        // onMoreClick disabled the button before sending, so it is re-enabled to allow a retry.
        ybTitleBar.setMoreEnable(true);
      }
    });
  }

  /**
   * 更新评论列表信息
   */
  private void refreshCommentListData(JSONObject jsonObject) {
    CommentItemBean itemBean = GsonHelper.fromJson(jsonObject.toString(), CommentItemBean.class);
    if (null != itemBean) {
      EventBusHelper.postEvent(itemBean);
    }
  }

  @Override
  public void onMoreClick(int id) {
    // Disabled before the request so repeated taps cannot send the same comment twice while one is
    // in flight.
    ybTitleBar.setMoreEnable(false);
    requestPubComment();
  }
}
