/*
 * Shows the contacts home list: a school row at index 0, then mutual follows grouped under
 * first-letter headers. A side letter bar scrolls to each header. On create, the list is seeded
 * from the per-user cached follows so rows appear at once. The home request then fills the school
 * slot and, whether it succeeds or fails, triggers the mutual-follow request. A non-empty follow
 * list replaces everything after the school row and is re-cached on a worker thread. Failures and
 * empty lists fall back to the rows already shown or an empty-state row.
 */
package com.telratra.app.contacts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.google.gson.reflect.TypeToken;
import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.contacts.bean.BaseContactBean;
import com.telratra.app.contacts.bean.ContactHomeBean;
import com.telratra.app.contacts.bean.FirstLetterBean;
import com.telratra.app.contacts.bean.MutualFollowBean;
import com.telratra.app.contacts.bean.SchoolBean;
import com.telratra.app.contacts.callback.IContactResultListener;
import com.telratra.app.contacts.request.ContactRequest;
import com.telratra.app.contacts.view.LetterSlideBar;
import com.telratra.app.databinding.ActivityContactNewBinding;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GsonHelper;
import com.telratra.app.listener.SimpleItemClickListener;
import com.telratra.app.listwrap.smartrefresh.RefreshLoadMoreListener;
import com.telratra.app.login.utils.LoginUtil;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.utils.SPUtil;
import com.telratra.app.utils.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 通讯录
 */

public class ContactActivity extends CommonActivity implements IContactResultListener {
    /**
     * Prefix of the preference key. getSaveKey appends the current user id, so each account keeps
     * its own cached follow list.
     */
    private static final String FOLLOW_KEY = "follow_key";

    private ContactRequest mRequest;

    private ActivityContactNewBinding mBinding;

    /**
     * Rows shown by contactView and searched by the letter bar. Index 0 holds the school entry,
     * followed by letter headers with their follows, or by an empty-state row.
     */
    private final List<BaseContactBean> mContacts = new ArrayList<>();

    /**
     * Group key for follows whose name and nick are both empty, or whose first character yields no
     * pinyin. It sorts ahead of "A"–"Z" in the TreeMap.
     */
    private static final String EMPTY_NAME_LETTER = "#";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_contact_new);
        // The request reports back through this activity's IContactResultListener methods.
        mRequest = new ContactRequest(this, this);

        initLogic();
    }

    /**
     * The list is seeded before initViewData hands it to contactView. The network call comes last,
     * so its callbacks find the school slot already at index 0.
     */
    private void initLogic() {
        initDefaultData();
        initViewData();
        httpContactHome();
    }

    private void initDefaultData() {
        //通讯录初始显示
        mContacts.add(new SchoolBean());
        // Cached follows from the last successful load are shown before the network replies. A
        // null result means nothing is cached.
        List<MutualFollowBean> local = getMutualFollow();
        if (local != null) {
            List<BaseContactBean> sorted = sortFollows(local);
            mContacts.addAll(sorted);
        }
    }

    /**
     * Appends, rather than replaces, a row with view type 3, the empty-state row.
     */
    private void initEmptyData() {
        BaseContactBean baseContactBean = new BaseContactBean();
        baseContactBean.setViewType(3);
        mContacts.add(baseContactBean);
    }

    private void initViewData() {
        mBinding.contactView.setData(mContacts, new SimpleItemClickListener<BaseContactBean>() {
            @Override
            public void onChildItemClick(View view, int position, BaseContactBean bean) {
                super.onChildItemClick(view, position, bean);
                // Child clicks are dispatched by view id: manage, school and institution. Other
                // child ids are ignored.
                if (view.getId() == R.id.cif_manage) // 管理
                {
                    Intent intent = new Intent(mContext, FollowManageActivity.class);
                    startActivity(intent);
                } else if (view.getId() == R.id.cif_school) {
                    // If the school verification check fails, the click stops here. The check is
                    // made with a null argument.
                    boolean isSchool = LoginUtil.checkSchoolVerify(null);
                    if (!isSchool) {
                        return;
                    }
                    // Assumes the cif_school view belongs only to a SchoolBean row.
                    SchoolBean mBean = (SchoolBean) bean;
                    Intent intent = new Intent(mContext, OrgRelationActivity.class);
                    String school = mBean.getName();
                    // A missing school name is replaced by a placeholder, so an empty name is
                    // never passed on in the intent.
                    school = TextUtils.isEmpty(school) ? "未知" : school;
                    int school_id = mBean.getId();
                    intent.putExtra("intent_extra_school_name", school);
                    intent.putExtra("intent_extra_school_id", school_id);
                    intent.putExtra("intent_extra_org_id", mBean.getSchoolOrgId());
                    startActivity(intent);
                } else if (view.getId() == R.id.cif_institution) {
                    Intent intent = new Intent(mContext, OrgFollowingActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(View view, int position, BaseContactBean bean) {
                super.onItemClick(view, position, bean);
                // Only follow rows open a profile. School, header and empty-state rows do nothing
                // on item click.
                if (bean instanceof MutualFollowBean) {
                    Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
                    intent.putExtra("extra_id", ((MutualFollowBean) bean).getUser_id());
                    startActivity(intent);
                }
            }
        });
        // Both callbacks are empty because refresh and load-more are disabled just below.
        // finishLoading still resets their indicators.
        mBinding.cmRefresh.setRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });
        //禁用下拉刷新功能
        mBinding.cmRefresh.enableRefresh(false);
        mBinding.cmRefresh.enableLoadMore(false);
        findViewById(R.id.search).setOnClickListener(v -> startActivity(new Intent(mContext, ContactSearchActivity.class)));

        mBinding.letterSlideBar.setListener(new LetterSlideBar.WordsChangeListener() {
            @Override
            public void wordsChange(String words) {
                if (TextUtils.isEmpty(words)) {
                    return;
                }
                mBinding.tvPositionLetter.setVisibility(View.VISIBLE);
                mBinding.tvPositionLetter.setText(words);
                // A letter with no header row gives -1 and leaves the list where it is.
                int position = getPositionFromLetter(words);
                if (position != -1) {
                    mBinding.contactView.smoothScrollToPosition(position);
                }
            }

            @Override
            public void cancel() {
                mBinding.tvPositionLetter.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Linear scan for the FirstLetterBean header whose name equals the letter. For [school, "A",
     * a1, a2, "B", b1] and "B", it returns 4.
     */
    private int getPositionFromLetter(String letter) {
        for (int i = 0; i < mContacts.size(); i++) {
            BaseContactBean bean = mContacts.get(i);
            if (bean instanceof FirstLetterBean) {
                if (((FirstLetterBean) bean).getName().equals(letter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 通讯录首页
     */
    private void httpContactHome() {
        mRequest.getContactHomeData();
    }

    /**
     * 互相关注列表
     */
    private void httpFollowMutual() {
        mRequest.getFollowMutual();
    }

    /**
     * 通讯录首页成功
     */
    @Override
    public void showContactHomeSuccess(ContactHomeBean bean) {
        //更新学校信息
        mContacts.set(0, bean.getSchool());
        // The mutual-follow request is chained after the home request in both the success and
        // failure paths. The school slot is settled before the follow list is rebuilt around it,
        // and set(0, …) relies on initDefaultData having added that slot.
        httpFollowMutual();
    }

    /**
     * 通讯录首页失败
     *
     * @param code 错误码
     * @param msg  错误消息
     */
    @Override
    public void showContactHomeFailure(int code, String msg) {
        // A failed home request keeps the placeholder SchoolBean at index 0 and still loads
        // follows.
        showToast(msg);
        httpFollowMutual();
    }

    @Override
    public void showMutualFollowSuccess(List<MutualFollowBean> list) {
        // An empty server list only appends the empty-state row. The rows already shown and the
        // saved cache stay as they are.
        if (list.size() <= 0) {
            initEmptyData();
        } else {
            //学校
            BaseContactBean school = mContacts.get(0);
            // The list is rebuilt around the current index-0 entry, which is either the server
            // school or the placeholder. Cached rows and any earlier empty-state row are dropped.
            mContacts.clear();
            //添加学校
            mContacts.add(school);
            //添加其他
            List<BaseContactBean> sort = sortFollows(list);
            mContacts.addAll(sort);
            //保存数据
            saveData(list);
        }
        mBinding.contactView.refreshView();
        finishLoading();
    }

    /**
     * Groups follows by first letter and flattens them into header-then-members rows. For Bob,
     * #(no name), Amy, the rows are "#", the unnamed follow, "A", Amy, "B", Bob.
     */
    private List<BaseContactBean> sortFollows(List<MutualFollowBean> list) {
        // TreeMap orders keys by String natural order, so "#" (code 35) precedes "A"–"Z" (65–90).
        // Within one key, follows keep their input order.
        Map<String, List<MutualFollowBean>> beanMap = new TreeMap<>();
        for (MutualFollowBean followBean : list) {
            String letter = getFirstLetter(followBean);
            if (beanMap.containsKey(letter)) {
                List<MutualFollowBean> beans = beanMap.get(letter);
                beans.add(followBean);
            } else {
                List<MutualFollowBean> beans = new ArrayList<>();
                beans.add(followBean);
                beanMap.put(letter, beans);
            }
        }
        // As a side effect, every call shows the slide bar and fills it with exactly the group
        // keys, including the cached load at start-up.
        mBinding.letterSlideBar.setVisibility(beanMap.size() > 0 ? View.VISIBLE : View.GONE);
        mBinding.letterSlideBar.refresh(new ArrayList<>(beanMap.keySet()));
        List<BaseContactBean> beans = new ArrayList<>();
        for (String key : beanMap.keySet()) {
            FirstLetterBean letterBean = new FirstLetterBean(key);
            List<MutualFollowBean> followBeans = beanMap.get(key);
            if (followBeans != null && followBeans.size() > 0) {
                beans.add(letterBean);
                beans.addAll(followBeans);
            }
        }
        return beans;
    }

    /**
     * Uses the name, falling back to the nick, and converts only the first character. If
     * PingYinUtil returned "zhang" for that character, the key would be "Z".
     */
    private String getFirstLetter(MutualFollowBean bean) {
        String nameString;
        if (TextUtils.isEmpty(bean.getName())) {
            nameString = bean.getNick();
        } else {
            nameString = bean.getName();
        }
        if (TextUtils.isEmpty(nameString)) {
            return EMPTY_NAME_LETTER;
        }
        String pingyin = PingYinUtil.getPingYin(nameString.substring(0, 1));
        if (TextUtils.isEmpty(pingyin)) {
            return EMPTY_NAME_LETTER;
        }
        // Upper-casing puts a first letter of "a" and "A" into one group.
        return pingyin.substring(0, 1).toUpperCase();
    }

    private String getSaveKey() {
        // The key includes the current user's id, so switching accounts never reads another
        // account's cached follows.
        return FOLLOW_KEY + User.getCurrentUser().getUserId();
    }

    private List<MutualFollowBean> getMutualFollow() {
        // Callers treat a null result as no cache.
        String json = SPUtil.instance().App().getString(getSaveKey(), "");
        return GsonHelper.fromJson(json, new TypeToken<List<MutualFollowBean>>() {
        }.getType());
    }

    /**
     * 保存本地数据
     */
    private void saveData(List<MutualFollowBean> list) {
        // Serializing and the preference write run on the shared thread pool, off the calling
        // thread. apply() then stores the value without waiting for the disk write.
        ThreadPoolUtil.getInstance().execute(() -> {
            String json = GsonHelper.toJson(list);
            SPUtil.instance().App().edit().putString(getSaveKey(), json).apply();
        });
    }

    @Override
    public void showMutualFollowFailure(int code, String msg) {
        showToast(msg);
        // The cache is only checked here, not shown again; rows loaded at start-up are still in
        // mContacts. The empty-state row is added only when nothing was cached.
        List<MutualFollowBean> local = getMutualFollow();
        if (local == null || local.size() <= 0) {
            initEmptyData();
        }
        mBinding.contactView.refreshView();
        finishLoading();
    }

    /**
     * Closes both the refresh and load-more indicators; called after every follow response.
     */
    private void finishLoading() {
        mBinding.cmRefresh.finishRefresh();
        mBinding.cmRefresh.finishLoadMore();
    }

}
