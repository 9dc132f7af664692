/*
 * Collects feedback about one app. The user toggles reason rows, whose tag strings collect in
 * items, and can type text that is sent only while the "other" row is selected. The title bar's
 * more action is enabled only while at least one reason is picked. It submits appID, the
 * comma-joined reasons and the optional text. Success shows a toast and closes the screen after
 * 500 ms. A mask view is gone while "other" is selected and visible otherwise. Tapping the mask
 * selects "other" and opens the keyboard.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/yiban/Feedback")
public class FeedbackActivity extends CommonActivity {
  @BindView(R.id.yb_title_bar)
  YiBanTitleBar ybTitleBar;
  @BindView(R.id.et_content)
  EditText etContent;
  @BindView(R.id.rl_other)
  RelativeLayout rlOther;
  @BindView(R.id.fl_mask)
  FrameLayout flMask;
  private AppSquareService mService;

  /**
   * Reason tags in the order they were picked. Each tag appears at most once, because every add is
   * guarded by the row's selected state or a contains check.
   */
  private List<String> items = new ArrayList<>();
  /**
   * Set from the intent's "appID" extra and sent with the submission; it may be null.
   */
  String appID;

  @Override
  protected int statusBarColor() {
    return Color.WHITE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    mService = RetrofitUtil.createService(AppSquareService.class);
    ButterKnife.bind(this);
    ARouterHelper.inject(this);
    initTitleBar();
    initEtContentClick();
  }

  private void initEtContentClick() {
    // Tapping the mask acts like selecting "other" without calling onClick. That is why the row
    // state, the items list and the submit button are all updated here by hand.
    flMask.setOnClickListener(view -> {
      view.setVisibility(View.GONE);
      rlOther.setSelected(true);
      if (!items.contains(rlOther.getTag().toString())) {
        items.add(rlOther.getTag().toString());
      }
      ybTitleBar.setMoreEnable(items.size() > 0);
      KeyboardUtils.showSoftInput(etContent);
      etContent.requestFocus();
      etContent.requestFocusFromTouch();
    });
  }

  private void initTitleBar() {
    ybTitleBar.setMoreListener(this::onMoreClick);
    // The submit action starts disabled because no reason is chosen yet.
    ybTitleBar.setMoreEnable(items.size() > 0);
  }

  /**
   * Joins the tags with commas and no trailing comma; for example, [a, b, c] becomes "a,b,c", and
   * an empty list gives "".
   */
  private String getItems() {
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < items.size(); i++) {
      if (i != items.size() - 1) {
        stringBuilder.append(items.get(i));
        stringBuilder.append(",");
      } else {
        stringBuilder.append(items.get(i));
      }
    }
    return stringBuilder.toString();
  }

  /**
   * The position is ignored; any tap on the more action submits.
   */
  private void onMoreClick(int position) {
    requestFeedback();
  }

  private void requestFeedback() {
    Map<String, String> params = new HashMap<>();
    params.put("appID", appID);
    params.put("item", getItems());
    // The text is sent only when it is non-empty and "other" is selected. Text left in the field
    // after "other" is deselected is not sent.
    if (!TextUtils.isEmpty(etContent.getText()) && items.contains(rlOther.getTag().toString())) {
      params.put("other", etContent.getText().toString());
    }
    RetrofitUtil.request(this, mService.pubComplaint(params), new CallBack<String>() {
      @Override
      public void onResponse(String data) {
        showToast("反馈成功");
        // The screen finishes 500 ms after the success toast is shown.
        etContent.postDelayed(() -> finish(), 500);
      }

      @Override
      public void onFailure(int status, String message) {
        // On failure the screen and its selections stay as they are, so the user can submit again.
        showWarnToast(message);
      }
    });
  }

  @OnClick({R.id.rl_other, R.id.rl_unavailable, R.id.rl_unsuit, R.id.rl_bad_info, R.id.rl_slow})
  public void onClick(View view) {
    // Selection state and the items list are toggled together, so isSelected always matches
    // membership in items.
    boolean isSelected = view.isSelected();
    if (isSelected) {
      view.setSelected(false);
      items.remove(view.getTag().toString());
    } else {
      view.setSelected(true);
      items.add(view.getTag().toString());
    }
    switch (view.getId()) {
      case R.id.rl_other:
        // Selecting "other" opens the keyboard, focuses the input and hides the mask. Deselecting
        // it hides the keyboard, brings back the mask and moves focus to the title bar.
        if (view.isSelected()) {
          KeyboardUtils.showSoftInput(etContent);
          etContent.requestFocus();
          etContent.requestFocusFromTouch();
          flMask.setVisibility(View.GONE);
        } else {
          KeyboardUtils.hideSoftInput(view);
          flMask.setVisibility(View.VISIBLE);
          ybTitleBar.requestFocus();
          ybTitleBar.requestFocusFromTouch();
        }
        break;
      case R.id.rl_slow:
      case R.id.rl_bad_info:
      case R.id.rl_unsuit:
      case R.id.rl_unavailable:
        // The other reasons close the text input only when "other" is not selected, so typing
        // stays open while "other" is picked.
        if (!items.contains(rlOther.getTag().toString())) {
          KeyboardUtils.hideSoftInput(etContent);
          flMask.setVisibility(View.VISIBLE);
          ybTitleBar.requestFocus();
          ybTitleBar.requestFocusFromTouch();
        }
        break;
    }
    // The submit action is re-evaluated after every toggle.
    ybTitleBar.setMoreEnable(items.size() > 0);
  }

}
