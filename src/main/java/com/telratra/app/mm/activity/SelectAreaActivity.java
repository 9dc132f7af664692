/*
 * Lets the user pick an area from tabs of area groups and returns the choice to the caller.
 * onCreate sets up an empty pager and the tab and pager listeners, then creates SelectAreaRequest
 * with this activity as context and result listener and asks it for the area list. On success a
 * tab is made per SelectAreaBean and a SelectAreaFragment per bean in the same order, each
 * reporting its pick into mChooseItem, and the pager gets a new adapter over the filled list.
 * Leaving by system back or either title bar button sends RESULT_OK with the last pick under
 * CHOOSE_AREA_RESULT.
 */
package com.telratra.app.mm.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.databinding.ActivitySeniorPublishAreaBinding;
import com.telratra.app.mm.bean.ChooseSelectAreaItemBean;
import com.telratra.app.mm.bean.SelectAreaBean;
import com.telratra.app.mm.callback.ISelectAreaResultListener;
import com.telratra.app.mm.fragment.BaseSelectAreaFragment;
import com.telratra.app.mm.fragment.SelectAreaFragment;
import com.telratra.app.mm.request.SelectAreaRequest;
import com.telratra.app.myview.NavigationTabView;

import java.util.ArrayList;
import java.util.List;

public class SelectAreaActivity extends CommonActivity implements NavigationTabView.OnPageChangeListener, ViewPager.OnPageChangeListener, ISelectAreaResultListener {

    /**
     * Intent extra key for the chosen ChooseSelectAreaItemBean.
     */
    public final static String CHOOSE_AREA_RESULT = "choose_area_result";
    private ActivitySeniorPublishAreaBinding mBinding;
    private final List<BaseSelectAreaFragment> fragments = new ArrayList<>();
    private SelectAreaRequest mRequest;
    /**
     * Latest pick from any tab; later picks overwrite earlier ones, and it stays null if nothing
     * was chosen.
     */
    private ChooseSelectAreaItemBean mChooseItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_senior_publish_area);
        initLogic();
    }

    private void initLogic() {
        initViewLogic();
        initListener();
        // The request object must exist before the call below, so initRequest runs first.
        initRequest();
        requestSelectArea();
    }

    private void requestSelectArea() {
        mRequest.getSelectArea();
    }

    private void initRequest() {
        mRequest = new SelectAreaRequest(this, this);
    }

    private void initViewLogic() {
        initViewPager();
    }

    private void initListener() {
        if (mBinding == null) return;
        // Both title bar actions end in onBackPressed, so every exit path returns a result.
        mBinding.ybTitleBar.setMoreListener(v -> onBackPressed());
        mBinding.ybTitleBar.setCloseClickListener(this::onBackPressed);
        mBinding.ntvTabView.setOnPageChangeListener(this);
        mBinding.vpViewPager.addOnPageChangeListener(this);
    }


    private void initViewPager() {
        // On the first call the list is empty, so the pager shows nothing until the area list
        // arrives and this runs again.
        mBinding.vpViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // mChooseItem may be null, in which case the extra is null but RESULT_OK is still sent.
        intent.putExtra(CHOOSE_AREA_RESULT, mChooseItem);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onSelected(int position, int lastPosition) {
        // Tab selection moves the pager, and onPageSelected moves the tab back, keeping both in
        // step.
        mBinding.vpViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mBinding.ntvTabView.setSelectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showSelectAreaSuccess(List<SelectAreaBean> list) {
        makeTabByBlocks(list);
    }

    /**
     * 根据区域列表设置tab
     *
     * @param list 区域基本信息实体类
     */
    private void makeTabByBlocks(List<SelectAreaBean> list) {
        // A null or empty list leaves the screen with no tabs or pages.
        if (list == null || list.size() <= 0) return;
        //---------设置tab--------------
        makeTabs(list);
        //---设置ViewPager对应的Fragment-----
        for (SelectAreaBean bean : list) {

            // Fragments are added in list order, matching the tab titles built by makeTabs.
            BaseSelectAreaFragment fragment = new SelectAreaFragment(bean);

            fragment.setCallback(new BaseSelectAreaFragment.ISeniorPublishChooseSchoolName() {
                @Override
                public void chooseSchoolName(ChooseSelectAreaItemBean bean) {
                    mChooseItem = bean;
                }
            });

            fragments.add(fragment);
        }
        // A new adapter is set so the pager picks up the filled fragment list.
        initViewPager();
    }

    private void makeTabs(List<SelectAreaBean> list) {
        List<String> tags = new ArrayList<>();
        for (SelectAreaBean block : list) {
            // Each tab title is the bean's org type name.
            tags.add(block.getOrgTypeName());
        }
        mBinding.ntvTabView.setTitles(tags);
    }

    @Override
    public void showSelectAreaFailure(int code, String msg) {
        showWarnToast(msg);
    }

    @Override
    public void showSelectAreaEmptyResult() {

    }

}
