/*
 * Fills a public group's information header with its brief, owner, group id, member count, egpa
 * value and creation date, on a group home page whose list refresh is disabled. getHeadView
 * inflates the header, keeps the views that updateUI later fills, and sends taps on the owner row
 * and the "more members" text to onClick. updateUI reads the group and owner held by the base
 * class. Members see the member and creation-time rows, plus the egpa row unless egpa is "false".
 * Non-members see this header's not-joined tip instead. onClick opens the owner's home page or the
 * member list, passing group data through intent extras.
 */
package com.telratra.app.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.telratra.app.R;
import com.telratra.app.activity.PublicGroupMemberListActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

public class PublicGroupHomePageInformationFragment extends BaseGroupHomePageFragment {

    private TextView mBriefTextView;
    private ImageView mGroupOwnerImage;
    private TextView mGroupOwnerName;
    private TextView mGroupOwnerID;
    /**
     * This header's own tip, separate from the base class's mNotJoinTipLayout, which updateUI
     * hides for members and non-members alike.
     */
    private RelativeLayout mListHeadNotJoinTipLayout;
    private RelativeLayout mMemberLayout;
    private RelativeLayout mCreateTimeLayout;
    private RelativeLayout mEGPALayout;

    private TextView mMemberCounts;
    private TextView mEGPA;
    private TextView mCreateTime;

    @Override
    public void initView() {
        super.initView();

        // 处理传参
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            handlerParam(intent);
        }
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void updateUI() {
        // Returns before any view work when no group is loaded or the fragment is detached, since
        // getString below needs an attached fragment.
        if (mGroup == null || getActivity() == null) {
            return;
        }
        if (mGroup.isJoin()) {
            if (mMemberLayout != null) {
                mMemberLayout.setVisibility(View.VISIBLE);
            }
            if (mCreateTimeLayout != null) {
                mCreateTimeLayout.setVisibility(View.VISIBLE);
            }
            if (mEGPALayout != null) {
                // 如果egpa是false就隐藏这一栏
                if ("false".equalsIgnoreCase(mGroup.getEgpa())) {
                    mEGPALayout.setVisibility(View.GONE);
                } else {
                    mEGPALayout.setVisibility(View.VISIBLE);
                }

            }
            if (mListHeadNotJoinTipLayout != null) {
                mListHeadNotJoinTipLayout.setVisibility(View.GONE);
            }
            if (mNotJoinTipLayout != null) {
                mNotJoinTipLayout.setVisibility(View.GONE);
            }
        } else {
            // Non-members get the member, creation-time and egpa rows hidden whatever the egpa
            // value is.
            if (mMemberLayout != null) {
                mMemberLayout.setVisibility(View.GONE);
            }
            if (mCreateTimeLayout != null) {
                mCreateTimeLayout.setVisibility(View.GONE);
            }
            if (mEGPALayout != null) {
                mEGPALayout.setVisibility(View.GONE);
            }
            if (mListHeadNotJoinTipLayout != null) {
                mListHeadNotJoinTipLayout.setVisibility(View.VISIBLE);
            }
            if (mNotJoinTipLayout != null) {
                mNotJoinTipLayout.setVisibility(View.GONE);
            }
        }

        // Falls back to a string resource when the brief is null or empty.
        if (!TextUtils.isEmpty(mGroup.getBrief())) {
            mBriefTextView.setText(mGroup.getBrief());
        } else {
            mBriefTextView.setText(getString(R.string.group_home_page_no_brief_tip));
        }

        // Avatar and owner name stay unchanged until the owner is loaded, while the group id,
        // counts and date below are still filled.
        if (mGroupOwner != null) {
            GlideHelper.displayImageFromUrl(mContext, mGroupOwner.getSmallAvatarUrl(), mGroupOwnerImage);
            mGroupOwnerName.setText(mGroupOwner.getPriorinameWithRealAndNick());
        }
        if (mGroup != null) {
            // Concatenating with "" turns each value into text for setText, and the egpa string is
            // shown as stored.
            mGroupOwnerID.setText("" + mGroup.getGroupId());
        }
        mMemberCounts.setText("" + mGroup.getMemberCount());
        mEGPA.setText("" + mGroup.getEgpa());
        // The creation time is formatted through DateUtil.getYearMonthDay.
        mCreateTime.setText(DateUtil.getYearMonthDay(mGroup.getCreateTime()));
    }

    @Override
    public View getHeadView() {
        // Inflated without a parent and returned as the header view. The fields set here are what
        // updateUI writes into.
        View headerView = mInflater.inflate(R.layout.fragment_public_group_home_page_head_information, null);

        mListHeadNotJoinTipLayout = (RelativeLayout) headerView.findViewById(R.id.not_join_tip_layout);
        RelativeLayout mBriefLayout = (RelativeLayout) headerView.findViewById(R.id.brief_layout);
        mBriefTextView = (TextView) headerView.findViewById(R.id.brief_tv);
        RelativeLayout mGroupOwnerLayout = (RelativeLayout) headerView.findViewById(R.id.group_owner_layout);
        mGroupOwnerImage = (ImageView) headerView.findViewById(R.id.group_owner_iv);
        mGroupOwnerName = (TextView) headerView.findViewById(R.id.group_owner_name);
        mGroupOwnerID = (TextView) headerView.findViewById(R.id.group_id_number);
        mMemberLayout = (RelativeLayout) headerView.findViewById(R.id.members_layout);
        mMemberCounts = (TextView) headerView.findViewById(R.id.members_tv);
        TextView mMoreMembersTextView = (TextView) headerView.findViewById(R.id.more_members_tv);
        mEGPALayout = (RelativeLayout) headerView.findViewById(R.id.egpa_layout);
        mEGPA = (TextView) headerView.findViewById(R.id.egpa_tv);
        mCreateTimeLayout = (RelativeLayout) headerView.findViewById(R.id.create_time_layout);
        mCreateTime = (TextView) headerView.findViewById(R.id.create_time_tv);

        // The fragment itself handles these taps in onClick below; the brief row gets no listener.
        mMoreMembersTextView.setOnClickListener(PublicGroupHomePageInformationFragment.this);
        mGroupOwnerLayout.setOnClickListener(PublicGroupHomePageInformationFragment.this);

        return headerView;
    }

    private void handlerParam(Intent intent) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 群主主页
            case R.id.group_owner_layout:
                // Taps on the owner row are ignored until the owner is loaded, because its id and
                // public flag pick the target screen.
                if (mGroupOwner == null) {
                    return;
                }

                Intent personalIntent;
                if (mGroupOwner.isPublic()) {
                    personalIntent = new Intent(getActivity(), PublicUserHomePageActivity.class);
                } else {
                    personalIntent = new Intent(getActivity(), UserHomePageActivity.class);
                }

                personalIntent.putExtra("intent_extra_user_id", mGroupOwner.getUserId());//设置其他用户ID
                startActivity(personalIntent);
                LogManager.getInstance().e(TAG, "click:");
                break;
            // 查看更多成员按钮
            case R.id.more_members_tv:
                // Both objects are needed because the group's id, name and owner id and the owner
                // object itself all go into the extras.
                if (mGroup == null || mGroupOwner == null) {
                    return;
                }

                Intent memberIntent = new Intent(getActivity(), PublicGroupMemberListActivity.class);

                memberIntent.putExtra("intent_extra_group_home_page_group_id", mGroup.getGroupId());
                memberIntent.putExtra("intent_extra_group_home_page_group_name", mGroup.getGroupName());
                memberIntent.putExtra("intent_extra_group_home_page_group_owner_id", mGroup.getOwnerId());
                memberIntent.putExtra("intent_extra_group_home_page_owner_object", mGroupOwner);

                // Started from the activity with request code 11, so the result goes to the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(memberIntent, 11);
                LogManager.getInstance().e(TAG, "click:");
                break;
        }
    }
}
