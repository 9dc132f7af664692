/*
 * Builds the information header of an institution group's home page and wires its clicks to other
 * screens. getHeadView inflates the header, binds the view fields and registers this fragment as
 * the click listener. updateUI then reads the inherited mGroup and mGroupOwner to fill in the
 * brief, the owner's avatar and name, the group id, the three counts and the creation date, and it
 * shows or hides the detail rows depending on whether the current user has joined. Every view is
 * null-checked, so updateUI does nothing to the header until getHeadView has run.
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
import com.telratra.app.activity.InstitutionGroupMemberListActivity;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicGroupListManagedByPublicUserFromInstitutionGroupActivity;
import com.telratra.app.activity.PublicUserListJoinedIntoInstitutionGroupActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

public class InstitutionGroupHomePageInformationFragment extends BaseGroupHomePageFragment{
    /**
     * Tip row inside this header, shown only to users who have not joined; it is separate from the
     * inherited mNotJoinTipLayout.
     */
    private RelativeLayout mListHeadNotJoinTipLayout;
    private TextView mGroupOwnerID;
    private RelativeLayout mMemberLayout;
    private TextView mMemberCounts;
    private RelativeLayout mPublicUserLayout;
    private TextView mPublicUserCounts;
    private RelativeLayout mManagedClassLayout;
    private TextView mManagedClassCounts;
    private RelativeLayout mCreateTimeLayout;
    private TextView mCreateTime;
    private TextView mBriefTextView;
    private ImageView mGroupOwnerImage;
    private TextView mGroupOwnerName;
    @Override
    public void initView(){
        super.initView();
        Intent intent = getActivity().getIntent();
        if(intent != null){
            handlerParam(intent);
        }
    }
    private void handlerParam(Intent intent) {

    }
    @Override
    public void setViewStatus() {
        // DISABLED turns off pulling at both ends, so this list never triggers a refresh or a
        // load-more.
        super.setViewStatus();
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }
    /**
     * Returns early until a group is set. Every view below is guarded because the fields stay null
     * until getHeadView binds them.
     */
    public void updateUI(){
        if(mGroup == null){
            return;
        }
        // Joined users see the member, public user, managed class and creation time rows. Others
        // see only the header tip. The inherited mNotJoinTipLayout is hidden in both branches.
        if(mGroup.isJoin()){//加入
            if(mMemberLayout != null){
                mMemberLayout.setVisibility(View.VISIBLE);
            }
            if(mPublicUserLayout != null){
                mPublicUserLayout.setVisibility(View.VISIBLE);
            }
            if(mManagedClassLayout != null){
                mManagedClassLayout.setVisibility(View.VISIBLE);
            }
            if(mCreateTimeLayout != null){
                mCreateTimeLayout.setVisibility(View.VISIBLE);
            }
            if(mListHeadNotJoinTipLayout != null){
                mListHeadNotJoinTipLayout.setVisibility(View.GONE);
            }
            if(mNotJoinTipLayout != null){
                mNotJoinTipLayout.setVisibility(View.GONE);
            }
        }else{//非加入
            if(mMemberLayout != null){
                mMemberLayout.setVisibility(View.GONE);
            }
            if(mPublicUserLayout != null){
                mPublicUserLayout.setVisibility(View.GONE);
            }
            if(mManagedClassLayout != null){
                mManagedClassLayout.setVisibility(View.GONE);
            }
            if(mCreateTimeLayout != null){
                mCreateTimeLayout.setVisibility(View.GONE);
            }
            if(mListHeadNotJoinTipLayout != null){
                mListHeadNotJoinTipLayout.setVisibility(View.VISIBLE);
            }
            if(mNotJoinTipLayout != null){
                mNotJoinTipLayout.setVisibility(View.GONE);
            }
        }
        // A null or empty brief falls back to the placeholder string, which needs mResources. If
        // mResources is null, the text view keeps whatever it showed before.
        if(mBriefTextView != null && mGroup != null && !TextUtils.isEmpty(mGroup.getBrief())){
            mBriefTextView.setText(mGroup.getBrief());
        }else{
            if (mResources != null && mBriefTextView != null) {
                mBriefTextView.setText(mResources.getString(R.string.group_home_page_no_brief_tip));
            }
        }
        // Loads the owner's small avatar URL into the image view through GlideHelper. The name is
        // written only when it is non-null, so otherwise the previous text stays.
        if(mGroupOwner != null && mGroupOwnerImage != null){
            GlideHelper.displayImageFromUrl(mContext, mGroupOwner.getSmallAvatarUrl(), mGroupOwnerImage);
            if(mGroupOwner.getPriorinameWithRealAndNick() != null && mGroupOwnerName != null){
                mGroupOwnerName.setText(mGroupOwner.getPriorinameWithRealAndNick());
            }
        }
        if(mGroup != null && mGroupOwnerID != null){
            // Concatenating with "" turns the id into text for setText.
            mGroupOwnerID.setText("" + mGroup.getGroupId());
        }
        if(mMemberCounts != null && mMemberCounts != null){
            mMemberCounts.setText("" + mGroup.getMemberCount());
        }
        if(mPublicUserCounts != null && mPublicUserCounts != null){
            mPublicUserCounts.setText("" + mGroup.getPubMemberCount());
        }
        if(mManagedClassCounts != null && mManagedClassCounts != null){
            mManagedClassCounts.setText("" + mGroup.getClasseCount());
        }
        if(mCreateTime != null && mCreateTime != null){
            // The creation time is passed to DateUtil.getYearMonthDay, and the string it returns
            // is what the row shows.
            String str = DateUtil.getYearMonthDay(mGroup.getCreateTime());
            mCreateTime.setText(str);
        }
    }
    /**
     * Inflates the header with no parent and binds every field that updateUI uses. The three
     * "more" links and the owner row all report clicks to this fragment's onClick. The brief
     * layout is looked up but not used further.
     */
    public View getHeadView() {
        View headView = mInflater.inflate(R.layout.fragment_institution_group_home_page_head_information, null);
        mListHeadNotJoinTipLayout = (RelativeLayout) headView.findViewById(R.id.not_join_tip_layout);
        RelativeLayout mBriefLayout = (RelativeLayout) headView.findViewById(R.id.brief_layout);
        mBriefTextView = (TextView) headView.findViewById(R.id.brief_tv);

        RelativeLayout mGroupOwnerLayout = (RelativeLayout) headView.findViewById(R.id.group_owner_layout);
        mGroupOwnerImage = (ImageView) headView.findViewById(R.id.group_owner_iv);
        mGroupOwnerName = (TextView) headView.findViewById(R.id.group_owner_name);
        mGroupOwnerID = (TextView) headView.findViewById(R.id.group_id_number);

        mMemberLayout = (RelativeLayout) headView.findViewById(R.id.members_layout);
        mMemberCounts = (TextView) headView.findViewById(R.id.members_tv);
        TextView mMoreMembersTextView = (TextView) headView.findViewById(R.id.more_members_tv);
        mPublicUserLayout = (RelativeLayout) headView.findViewById(R.id.public_user_layout);
        mPublicUserCounts = (TextView) headView.findViewById(R.id.public_user_tv);
        TextView mMorePublicUserTextView = (TextView) headView.findViewById(R.id.more_public_user_tv);
        mManagedClassLayout = (RelativeLayout) headView.findViewById(R.id.managed_classes_layout);
        mManagedClassCounts = (TextView) headView.findViewById(R.id.managed_classes_tv);
        TextView mMoreManagedClassesTextView = (TextView) headView.findViewById(R.id.more_managed_classes_tv);
        mCreateTimeLayout = (RelativeLayout) headView.findViewById(R.id.create_time_layout);
        mCreateTime = (TextView) headView.findViewById(R.id.create_time_tv);

        mMoreMembersTextView.setOnClickListener(this);
        mMorePublicUserTextView.setOnClickListener(this);
        mMoreManagedClassesTextView.setOnClickListener(this);
        mGroupOwnerLayout.setOnClickListener(this);
        return headView;
    }

    /**
     * Dispatches on the clicked view's id. Each branch returns without navigating when the objects
     * it needs are missing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_owner_layout:
                if (null == mGroupOwner) {
                    return;
                }
                Intent intent;
                // An organization owner opens the organization home page and anyone else opens the
                // user home page. Both receive the owner's id under the same extra key.
                if (mGroupOwner.isOrganization()) {
                    intent = new Intent(getActivity(),
                            OrganizationHomePageActivity.class);
                } else {
                    intent = new Intent(getActivity(),
                            UserHomePageActivity.class);
                }
                intent.putExtra(
                        "intent_extra_user_id",
                        mGroupOwner.getUserId());
                startActivity(intent);
                // Every handled click is logged at error level under TAG.
                LogManager.getInstance().e(TAG,"click:");
                break;
            case R.id.more_members_tv:
                // The member list needs both the group and the owner. It receives the group's id,
                // name and owner id as separate extras, plus the owner object.
                if (null == mGroup || null == mGroupOwner) {
                    return;
                }
                intent = new Intent(getActivity(),
                        InstitutionGroupMemberListActivity.class);
                intent.putExtra(
                        "intent_extra_group_home_page_group_id",
                        mGroup.getGroupId());
                intent.putExtra(
                        "intent_extra_group_home_page_group_name",
                        mGroup.getGroupName());
                intent.putExtra(
                        "intent_extra_group_home_page_group_owner_id",
                        mGroup.getOwnerId());
                intent.putExtra(
                        "intent_extra_group_home_page_owner_object",
                        mGroupOwner);
                startActivity(intent);
                LogManager.getInstance().e(TAG,"click:");
                break;
            case R.id.more_public_user_tv:
                // Unlike the member list, the public user list gets the whole group object, along
                // with the owner id and owner object.
                if (null == mGroup || null == mGroupOwner) {
                    return;
                }
                intent = new Intent(getActivity(),
                        PublicUserListJoinedIntoInstitutionGroupActivity.class);
                intent.putExtra(
                        "intent_extra_group_obj",
                        mGroup);
                intent.putExtra(
                        "intent_extra_group_home_page_group_owner_id",
                        mGroup.getOwnerId());
                intent.putExtra(
                        "intent_extra_group_home_page_owner_object",
                        mGroupOwner);
                startActivity(intent);
                LogManager.getInstance().e(TAG,"click:");
                break;
            case R.id.more_managed_classes_tv:
                // The managed class list receives the same three extras as the public user list.
                if (null == mGroup || null == mGroupOwner) {
                    return;
                }
                intent = new Intent(getActivity(),
                        PublicGroupListManagedByPublicUserFromInstitutionGroupActivity.class);
                intent.putExtra(
                        "intent_extra_group_obj",
                        mGroup);
                intent.putExtra(
                        "intent_extra_group_home_page_group_owner_id",
                        mGroup.getOwnerId());
                intent.putExtra(
                        "intent_extra_group_home_page_owner_object",
                        mGroupOwner);
                startActivity(intent);
                LogManager.getInstance().e(TAG,"click:");
                break;
        }
    }
}
