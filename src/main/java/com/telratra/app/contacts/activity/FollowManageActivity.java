/*
 * Shows three follow lists as tabs (followed, following, blacklist) and performs follow, unfollow,
 * blacklist and unblacklist requests for them through IFollowCallBack. A tab's position is mapped
 * to a fragment key through mFragmentArrays, and showFragment swaps the container content. Each
 * request sends the member's user id as "to_user_id". On a true status it reloads the lists the
 * action affects; a false status or a failed request shows a warning toast. Clicking a member
 * opens their personal main page.
 */
package com.telratra.app.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.telratra.app.R;
import com.telratra.app.base.activity.MultiFragmentActivity;
import com.telratra.app.contacts.bean.ActionResultBean;
import com.telratra.app.contacts.bean.MemberItemBean;
import com.telratra.app.contacts.fragment.BlackListFragment;
import com.telratra.app.contacts.fragment.FollowFragment;
import com.telratra.app.contacts.fragment.FollowedFragment;
import com.telratra.app.contacts.fragment.FollowingFragment;
import com.telratra.app.contacts.interfaces.ContactService;
import com.telratra.app.contacts.interfaces.IFollowCallBack;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.myview.NavigationTabView;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人关注列表管理页面，包含关注我的、我的关注、黑名单3个列表
 */
public class FollowManageActivity extends MultiFragmentActivity implements IFollowCallBack,
        View.OnClickListener, NavigationTabView.OnPageChangeListener {

    private NavigationTabView mTabBar;

    private ContactService mService;

    /**
     * Maps tab positions 0 to 2 to fragment keys, in the same order as the tab titles set in
     * onCreate. A position with no entry returns null from get.
     */
    private SparseArray<String> mFragmentArrays = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_follow);

        mService = RetrofitUtil.createService(ContactService.class);

        findViewById(R.id.cf_back).setOnClickListener(this);

        mTabBar = findViewById(R.id.cf_tab);
        // The title order must match the positions in mFragmentArrays: 0 is followed, 1 is
        // following, 2 is blacklist.
        mTabBar.setTitles(Arrays.asList("关注我的", "我的关注", "黑名单"));
        mTabBar.setOnPageChangeListener(this);

        buildFragments();
        showFragment("followed");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.cf_fragment_container;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cf_back:
                finish();
                break;
        }
    }

    @Override
    public void onSelected(int position, int positionOffset) {
        // For example, selecting position 1 looks up "following" and shows that fragment.
        showFragment(mFragmentArrays.get(position));
    }

    private void buildFragments() {
        mFragments.put("followed", new FollowedFragment());
        mFragments.put("following", new FollowingFragment());
        mFragments.put("blacklist", new BlackListFragment());

        mFragmentArrays.put(0, "followed");
        mFragmentArrays.put(1, "following");
        mFragmentArrays.put(2, "blacklist");
    }

    private void refresh(String formKey) {
        // A key with no registered fragment gives null, and the refresh is skipped.
        FollowFragment target = (FollowFragment) mFragments.get(formKey);
        if (target != null) {
            target.refresh();
        }
    }

    @Override
    public ContactService getService() {
        return mService;
    }

    @Override
    public void follow(final String fragment, @NonNull final MemberItemBean member) {
        Map<String, String> params = new HashMap<>();
        params.put("to_user_id", String.valueOf(member.getUserid()));

        RetrofitUtil.request(this, mService.follow(params), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean body) {
                // A null body does nothing, with no reload and no toast.
                if (body != null) {
                    if (body.isStatus()) {
                        refresh("followed");
                        refresh("following");
                    } else {
                        showWarnToast("关注失败");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }

    @Override
    public void unFollow(final String fragment, @NonNull final MemberItemBean member) {
        Map<String, String> params = new HashMap<>();
        params.put("to_user_id", String.valueOf(member.getUserid()));

        RetrofitUtil.request(this, mService.unFollow(params), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean body) {
                if (body != null) {
                    if (body.isStatus()) {
                        // When the member is flagged mutual, both follow lists reload; otherwise
                        // only the following list is reloaded.
                        if (member.isIsmutual()) {
                            refresh("followed");
                            refresh("following");
                        } else {
                            refresh("following");
                        }
                    } else {
                        showWarnToast("取消关注失败");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }

    @Override
    public void blacklist(final String fragment, @NonNull final MemberItemBean member) {
        Map<String, String> params = new HashMap<>();
        params.put("to_user_id", String.valueOf(member.getUserid()));

        RetrofitUtil.request(this, mService.blacklist(params), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean body) {
                if (body != null) {
                    if (body.isStatus()) {
                        // For a non-mutual member, only the list named by the caller's fragment
                        // key reloads, plus the blacklist. For example, blacklisting a non-mutual
                        // member from "followed" reloads "followed" and "blacklist".
                        if (member.isIsmutual()) {
                            refresh("followed");
                            refresh("following");
                        } else {
                            refresh(fragment);
                        }
                        refresh("blacklist");
                    } else {
                        showWarnToast("拉黑失败");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }

    @Override
    public void unBlacklist(final String fragment, @NonNull final MemberItemBean member) {
        Map<String, String> params = new HashMap<>();
        params.put("to_user_id", String.valueOf(member.getUserid()));

        RetrofitUtil.request(this, mService.unBlacklist(params), new CallBack<ActionResultBean>() {
            @Override
            public void onResponse(ActionResultBean body) {
                if (body != null) {
                    if (body.isStatus()) {
                        // Only the blacklist reloads; the two follow lists are left as they are.
                        refresh("blacklist");
                    } else {
                        showWarnToast("拉黑解除失败");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showWarnToast(msg);
            }
        });
    }

    @Override
    public void clickItem(@NonNull MemberItemBean member) {
        Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
        // The profile page receives the member's user id in "extra_id".
        intent.putExtra("extra_id", member.getUserid());
        startActivity(intent);
    }
}
