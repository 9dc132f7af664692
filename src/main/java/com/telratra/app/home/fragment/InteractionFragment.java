/*
 * Builds a tab bar and its child fragments from a list of config entries: one web-view fragment
 * per entry, with a fixed miaoFragment tab always last. The config list is cached in shared
 * preferences under a per-user key. When the activity is created, the cached list builds the UI at
 * once, then a network request starts. A successful response builds the UI only when there was no
 * cache, but it is always saved, so newer configs take effect on the next creation. Tab changes
 * flow from the tab view to showFragment, which adds or hides child fragments.
 */
package com.telratra.app.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.databinding.FragmentInteractionBinding;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.home.bean.MMConfigBean;
import com.telratra.app.home.callback.IHomeInnerResultListener;
import com.telratra.app.home.request.HomeInterRequest;
import com.telratra.app.mm.activity.MinePublishContentActivity;
import com.telratra.app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class InteractionFragment extends AbstractHomeFragment implements IHomeInnerResultListener {

  private FragmentInteractionBinding mBinding;
  /**
   * Index-aligned with the titles from getTitleFromConfig, because both skip entries titled mMiao
   * and both put the miao tab last.
   */
  private final List<Fragment> fragments = new ArrayList<>();
  private final MiaoMiaoFragment miaoFragment = new MiaoMiaoFragment();
  /**
   * -1 means no child fragment has been shown yet.
   */
  private int currentTabPosition = -1;
  /**
   * Results come back through the IHomeInnerResultListener methods showConfigSuccess and
   * showConfigFailure.
   */
  private final HomeInterRequest mRequest = new HomeInterRequest(this, this);
  private static final String mMiao = "易瞄瞄";
  /**
   * Combined with the current user id, giving each user a separate cache entry.
   */
  private static final String CONFIG_CONTENT = "config_content"; // 配置缓存的key

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_interaction, container, false);
    return mBinding.getRoot();
  }

  private void initListener() {
    mBinding.ntvTabView.setOnPageChangeListener(this::onSelected);
    mBinding.titleBar.setMoreListener(position -> onClickMore(position));
  }

  private void onClickMore(int position) {
    // The position argument is ignored; every click opens the same activity.
    startActivity(new Intent(mContext, MinePublishContentActivity.class));
  }

  private void httpRequest() {
    if (mRequest != null) {
      mRequest.requestConfig();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initListener();
    List<MMConfigBean> configs = getConfigs();  // 获取缓存内容
    if (configs != null && configs.size() > 0) {
      initViewFromData(configs);
    }
    httpRequest();
  }

  @Override
  public void showConfigSuccess(List<MMConfigBean> newConfigs) {
    List<MMConfigBean> configs = getConfigs();
    // Skips rebuilding tabs that were already built from the cache.
    if (configs == null || configs.size() <= 0) {   // 无缓存情况下，就初始化界面、fragment
      initViewFromData(newConfigs);
    }
    // Saved either way, so the next creation builds from the newest configs.
    saveConfigs(newConfigs);
  }

  private void saveConfigs(List<MMConfigBean> configs) {
    String value = "";
    if (configs != null && configs.size() > 0) {
      value = GsonHelper.jsonString(configs);
    }
    SPUtil.instance().App().edit().putString(saveConfigKey(), value).apply();
  }

  private List<MMConfigBean> getConfigs() {
    String str = SPUtil.instance().App().getString(saveConfigKey(), "");
    // Callers check both null and size, so an absent or empty cache counts as no cache.
    return (List<MMConfigBean>) GsonHelper.fromJson(str, new TypeToken<List<MMConfigBean>>() {
    }.getType());
  }

  private String saveConfigKey() {
    return CONFIG_CONTENT + User.getCurrentUser().getUserId();
  }

  //创建fragment
  private void makeFragmentFromConfig(List<MMConfigBean> configs) {
    // Cleared first so that repeated builds do not append duplicate fragments.
    fragments.clear();
    if (configs != null && configs.size() > 0) {
      for (int i = 0; i < configs.size(); i++) {
        MMConfigBean config = configs.get(i);
        // An entry titled mMiao is skipped because the shared miao tab is appended once at the
        // end. For example, configs [A, mMiao, B] give fragments [webA, webB, miao] and titles [A,
        // B, mMiao].
        if (mMiao.equals(config.getTitle())) {
          continue;
        }
        fragments.add(new WebViewFragment.Builder().setConfig(config).create());
      }
    }
    // The same instance is reused on every rebuild.
    fragments.add(miaoFragment);
  }

  //生成标题
  private List<String> getTitleFromConfig(List<MMConfigBean> configs) {
    List<String> strings = new ArrayList<>();
    if (configs != null && configs.size() > 0) {
      for (MMConfigBean config : configs) {
        if (!mMiao.equals(config.getTitle())) {
          strings.add(config.getTitle());
        }
      }
    }
    strings.add(mMiao);
    return strings;
  }

  @Override
  public void showConfigFailure(int code, String msg) {
    showWarnToast(msg);
    List<MMConfigBean> configs = getConfigs();
    if (configs == null || configs.size() <= 0) {
      // With no cache and a failed request, the UI still shows the single miao tab.
      initViewFromData(null);
    }
  }

  private void initViewFromData(List<MMConfigBean> configs) {
    List<String> titles = new ArrayList<>();
    if (configs == null || configs.size() <= 0) {
      titles.add(mMiao);
    }
    List<String> titleFromConfig = getTitleFromConfig(configs);
    mBinding.ntvTabView.setTitles(titleFromConfig);

    makeFragmentFromConfig(configs);

    // Shows whichever tab the tab view reports as current.
    showFragment(mBinding.ntvTabView.getCurrentPosition());


  }

  //切换fragment
  private synchronized void showFragment(int position) {
    // A negative position is ignored.
    if (position < 0) {
      return;
    }
    // Reselecting the tab that is already shown does nothing.
    if (currentTabPosition == position) {
      return;
    }
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    Fragment fragment = fragments.get(position);
    if (fragment == null) {
      return;
    }
    // An already-added fragment is shown while the previous one is hidden. A new fragment is added
    // into fl_content, tagged with its class's simple name, and the previous one is hidden if
    // there is one. commitAllowingStateLoss lets these commits go through even after state has
    // been saved.
    if (fragment.isAdded()) {
      Fragment oldFragment = fragments.get(currentTabPosition);
      transaction.hide(oldFragment).show(fragment).commitAllowingStateLoss();
    } else {
      if (currentTabPosition >= 0) {
        transaction.hide(fragments.get(currentTabPosition));
      }
      transaction.add(R.id.fl_content, fragment, fragment.getClass().getSimpleName())
              .commitAllowingStateLoss();
    }

    currentTabPosition = position;
  }

  public void onSelected(int currentPosition, int oldPosition) {
    // oldPosition is not needed, because currentTabPosition already tracks the tab being shown.
    showFragment(currentPosition);
  }

}
