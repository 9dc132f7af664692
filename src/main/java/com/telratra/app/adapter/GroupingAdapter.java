/*
 * Binds a merged list of groups into rows, each with an avatar, a name, an optional section header
 * and an optional "more" footer. getView checks whether the current user owns each group. Owned
 * rows get the first header at position 0, and other rows get the second header where ownership
 * changes. Footers are placed by comparing the row position with the sizes of the create and join
 * lists and their "more" flags, so they land on the right rows only when the adapter data holds
 * owned groups first, in the same order as those lists. A footer tap runs MoreOnClick, which
 * starts the more-list activity through the activity passed to setActivity; the share,
 * packet-range and repost flags choose how it is started.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.GroupMergeActivity;
import com.telratra.app.activity.GroupingMemberActivity;
import com.telratra.app.activity.MoreMergeGroupListActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class GroupingAdapter extends BaseImageAdapter implements OnClickListener{
	
	/**
	 * Holder of the row currently being bound; showFristTag, showSecondTag and hideTag act on it,
	 * so it only refers to the right row while getView runs.
	 */
	private ViewHolder m_Holder;
	private Context context;
	/**
	 * Used by MoreOnClick to start the more-list activity, so it must be set through setActivity
	 * before any footer can be tapped.
	 */
	private GroupMergeActivity mActivity;
	
	private List<Group> mOrgJoinList;
	
    private List<Group> mOrgCreateList;
	
	private List<Group> mOrgManagerList;
	
	private List<Group> mPublicJoinList;
	
	private List<Group> mPublicCreateList;
	
	private List<Group> mPublicManagerList;
	
	/**
	 * Sent as the forward flag in the more-list intent.
	 */
	private boolean isForward;
	
	/**
	 * When set, the last join row gets the more footer; the public join, public create and org
	 * create flags do the same for their lists.
	 */
	private boolean mOrgJoinMore;
	
	private boolean mPublicCreateMore = false;

	private boolean mPublicJoinMore = false;

	private boolean mOrgCreateMore = false;
	
	/**
	 * Takes precedence over isFromPacketRange in MoreOnClick; when set, shareUrl and extractData
	 * are also sent.
	 */
	private boolean isShareDynamic=false;

	private String shareUrl;
	
	private ExtractData extractData;

	/**
	 * When set and sharing is off, the more-list activity is started without waiting for a result.
	 */
	private boolean isFromPacketRange = false;
	
	
	public boolean isForward() {
		return isForward;
	}

	public void setForward(boolean isForward) {
		this.isForward = isForward;
	}
	
	
	public void setActivity(GroupMergeActivity activity) {
		mActivity = activity;
	}

	public GroupingAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public List<Group> getOrgJoinList() {
		return mOrgJoinList;
	}

	public void setOrgJoinList(List<Group> mOrgJoinList) {
		this.mOrgJoinList = mOrgJoinList;
	}

	public List<Group> getOrgCreateList() {
		return mOrgCreateList;
	}

	public void setOrgCreateList(List<Group> mOrgCreateList) {
		this.mOrgCreateList = mOrgCreateList;
	}

	
	public List<Group> getOrgManagerList() {
		return mOrgManagerList;
	}

	public void setOrgManagerList(List<Group> mOrgManagerList) {
		this.mOrgManagerList = mOrgManagerList;
	}

	public List<Group> getPublicJoinList() {
		return mPublicJoinList;
	}

	public void setPublicJoinList(List<Group> mPublicJoinList) {
		this.mPublicJoinList = mPublicJoinList;
	}

	public List<Group> getPublicCreateList() {
		return mPublicCreateList;
	}

	public void setPublicCreateList(List<Group> mPublicCreateList) {
		this.mPublicCreateList = mPublicCreateList;
	}

	public List<Group> getPublicManagerList() {
		return mPublicManagerList;
	}

	public void setPublicManagerList(List<Group> mPublicManagerList) {
		this.mPublicManagerList = mPublicManagerList;
	}


	public boolean isOrgJoinMore() {
		return mOrgJoinMore;
	}

	public void setOrgJoinMore(boolean mOrgJoinMore) {
		this.mOrgJoinMore = mOrgJoinMore;
	}
	
	public boolean isOrgCreateMore() {
		return mOrgCreateMore;
	}

	public void setOrgCreateMore(boolean mOrgCreateMore) {
		this.mOrgCreateMore = mOrgCreateMore;
	}

	public boolean isPublicJoinMore() {
		return mPublicJoinMore;
	}

	public void setPublicJoinMore(boolean mPublicJoinMore) {
		this.mPublicJoinMore = mPublicJoinMore;
	}
	
	public boolean isPublicCreateMore() {
		return mPublicCreateMore;
	}

	public void setPublicCreateMore(boolean mPublicCreateMore) {
		this.mPublicCreateMore = mPublicCreateMore;
	}
	
	private boolean isRepostContact = false;

	public boolean isRepostContact() {
		return isRepostContact;
	}

	public void setRepostContact(boolean isRepostContact) {
		this.isRepostContact = isRepostContact;
	}
	
	public boolean isShareDynamic() {
		return isShareDynamic;
	}

	public void setShareDynamic(boolean isShareDynamic) {
		this.isShareDynamic = isShareDynamic;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public ExtractData getExtractData() {
		return extractData;
	}

	public void setExtractData(ExtractData extractData) {
		this.extractData = extractData;
	}
	
	/**
	 * @return the isFromPacketRange
	 */
	public boolean isFromPacketRange() {
		return isFromPacketRange;
	}

	/**
	 * @param isFromPacketRange the isFromPacketRange to set
	 */
	public void setFromPacketRange(boolean isFromPacketRange) {
		this.isFromPacketRange = isFromPacketRange;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Group group = (Group) getItem(position);
		
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.list_mergegrouping_item,
					parent, false);
			
			// Views are looked up once per inflated row and cached in the tag, so recycled rows
			// skip findViewById.
			m_Holder = new ViewHolder();
			
			m_Holder.ivHead=(ImageView) convertView.findViewById(R.id.iv_grouping_head);
			m_Holder.ivSettingOrShow=(ImageView) convertView.findViewById(R.id.iv_grouping_setting);
			m_Holder.tvName=(TextView) convertView.findViewById(R.id.tv_grouping_name);
			m_Holder.layoutGrouping=(RelativeLayout) convertView.findViewById(R.id.layout_grouping);
			m_Holder.layoutGroupingTitle=(LinearLayout) convertView.findViewById(R.id.layout_grouping_title);
			m_Holder.tvGroupingTitle=(TextView) convertView.findViewById(R.id.grouping_title_tv);
			m_Holder.l_merge_group_more = (LinearLayout) convertView.findViewById(R.id.l_merge_group_more);
			convertView.setTag(m_Holder);
		}else{
			m_Holder = (ViewHolder) convertView.getTag();
		}
		
		// Reset on every bind, since a recycled row may have shown the footer for another
		// position; the branches below turn it back on only for the last row of a list.
		m_Holder.l_merge_group_more.setVisibility(View.GONE);
		// onClick reads this tag back to find the row's group.
		m_Holder.layoutGrouping.setTag(position);
		GlideHelper.displayImageFromUrl(mContext,group.getAvatarUrl(), m_Holder.ivHead, R.drawable.group_aval_def);
		
		m_Holder.tvName.setText(group.getGroupName());
		// The first header appears only at position 0, so owned groups are expected at the start
		// of the data.
		if (group.getOwnerId()==User.getCurrentUser().getUserId()) {
			if(position==0){	
				showFristTag();
			}else {
				hideTag();
			}
			if(isPublicCreateMore()) {
				// Example: with three public created groups, the footer shows at position 2. The
				// listener is attached to every owned row while the flag is on, but the footer is
				// visible only on that row.
				if(getPublicCreateList() != null &&  position == getPublicCreateList().size() -1) {
					m_Holder.l_merge_group_more.setVisibility(View.VISIBLE);
				}
				m_Holder.l_merge_group_more.setOnClickListener(new MoreOnClick(1,0,0));
				
			}
			// Checked after the public case, so if both flags are on and the indices match, the
			// org listener replaces the public one.
			if(isOrgCreateMore()) {
				if(getOrgCreateList() != null && position == getOrgCreateList().size() -1) {
					m_Holder.l_merge_group_more.setVisibility(View.VISIBLE);
					m_Holder.l_merge_group_more.setOnClickListener(new MoreOnClick(1,0,1));
				}
			}
			
			
			
			m_Holder.ivSettingOrShow.setVisibility(View.GONE);
		} else {
				// The first non-owned row in the data takes the header.
				if(position==0 || ((Group) getItem(position - 1)).getOwnerId()==User.getCurrentUser().getUserId()){
					showSecondTag();
				}else {
					hideTag();
				}
				
				if(isPublicJoinMore()) {
					// Join rows follow created rows, so the last join index is createdSize +
					// joinSize - 1, with a null list counting as 0. For example, 3 created and 4
					// joined gives position 6.
					if(getPublicJoinList() != null && position == ((getPublicCreateList() != null ? getPublicCreateList().size() : 0) + (getPublicJoinList() != null ? getPublicJoinList().size() :  0)) - 1) {
						m_Holder.l_merge_group_more.setVisibility(View.VISIBLE);
					}
					m_Holder.l_merge_group_more.setOnClickListener(new MoreOnClick(3,0,0));
					
				}
				// Unlike the public case, the listener here is attached only on the matching row.
				if(isOrgJoinMore()) {
					if(getOrgJoinList() != null && position == ((getOrgCreateList() != null ? getOrgCreateList().size() : 0) + (getOrgJoinList() != null ? getOrgJoinList().size() : 0)) - 1) {
						m_Holder.l_merge_group_more.setVisibility(View.VISIBLE);
						m_Holder.l_merge_group_more.setOnClickListener(new MoreOnClick(3,0,1));
						
					}
				}
		} 
		
		return convertView;
	}

	/**
	 * These header helpers write to m_Holder, so they must run after it is set for this row.
	 * hideTag also clears the text so a recycled header keeps none.
	 */
	private void showFristTag(){
		m_Holder.layoutGroupingTitle.setVisibility(View.VISIBLE);
		m_Holder.tvGroupingTitle.setText("我创建的群");
	}
	private void showSecondTag(){
		m_Holder.layoutGroupingTitle.setVisibility(View.VISIBLE);
		m_Holder.tvGroupingTitle.setText("我加入的群");
	}
	private void hideTag(){
		m_Holder.layoutGroupingTitle.setVisibility(View.GONE);
		m_Holder.tvGroupingTitle.setText("");
	}
	
	private void setListenner(){
		m_Holder.ivHead.setOnClickListener(this);
		m_Holder.layoutGrouping.setOnClickListener(this);
	}

	/**
	 * Only clicks on the row layout are handled. Its Integer tag, set in getView, gives the
	 * position, and the group at that position is sent to the member screen under the "group"
	 * extra.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.layout_grouping:
			Group group= (Group) getItem((Integer)view.getTag());
			Intent intent= new Intent(context,GroupingMemberActivity.class);
			intent.putExtra("group", group);
			context.startActivity(intent);
			break;
		}
	}
	public class ViewHolder{
		private ImageView ivHead,ivSettingOrShow;
		private TextView tvName;
		private RelativeLayout layoutGrouping;
		private LinearLayout layoutGroupingTitle,l_merge_group_more;
		private TextView tvGroupingTitle;
	}
	
	/**
	 * Footer click handler. getView creates it with type 1 for created rows or 3 for joined rows,
	 * and org flag 0 or 1.
	 */
	class MoreOnClick implements OnClickListener {

		private int my_group_type;
		
		private int num;
		
		private int is_org_group;
		public MoreOnClick(int type,int num,int is_org_group) {
			this.my_group_type = type;
			this.num = num;
			this.is_org_group = is_org_group;
		}

		@Override
		public void onClick(View v) {
			// The type, org flag and forward flag are always sent; the flags below choose the
			// start mode and any extra data.
			Intent intent = new Intent(mContext, MoreMergeGroupListActivity.class);
			intent.putExtra("intent_extra_ispublic_type", getGroupType());
			intent.putExtra("intent_extra_isorganization_type", isOrgGroup());
			intent.putExtra("intent_extra_forward_more",isForward());
			// Sharing wins over packet range. The two paths that expect a result use different
			// request codes, so the activity can tell their results apart.
			if(isShareDynamic) {
				intent.putExtra("intent_extra_share_dynamic", true);
				intent.putExtra("intent_extra_share_url", shareUrl);
				intent.putExtra("intent_extra_share_extractdata", extractData);
				mActivity.startActivityForResult(intent, 0x2012);
			} else if (isFromPacketRange) {
				intent.putExtra("isFromPacketRange", true);
				mActivity.startActivity(intent);
			} else {
				intent.putExtra("intent_extra_repost_contact", isRepostContact());
				mActivity.startActivityForResult(intent, 0x2010);
			}
		}

		public int getGroupType() {
			return my_group_type;
		}

		public void setGroupType(int my_group_type) {
			this.my_group_type = my_group_type;
		}
		
		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}
		
		public int isOrgGroup() {
			return is_org_group;
		}

		public void setIsOrgGroup(int is_org_group) {
			this.is_org_group = is_org_group;
		}
		
	}	
	
}
