/*
 * Shows the members of a group as rows with an avatar, a name and, for some members, a switch that
 * sets whether the member is shown in the contact list. Toggling the switch goes to
 * SwitchShowFriendsCheckChangeLinstener, which decides whether a request is needed and hands it to
 * the single ShowFriendToContactListTask held in m_ShowFriendToContactListTask. That task sends an
 * HTTP PUT with the member's user id and the wanted type. On success it updates the member object
 * and the local chat database, then shows a toast. The task looks up its member by list position
 * at the moment the request is sent.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Member;
import com.telratra.app.entity.User;
import com.telratra.app.utils.RequestUserInfoUtil;
import com.telratra.app.widget.NewSwitch;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import org.json.JSONObject;

public class GroupingMemberAdapter extends BaseImageAdapter {
	
	/**
	 * Chooses which name is shown: 1 uses getPrioriNameWithReal, 2 uses getUserName. Any other
	 * value leaves the name text unset, so a recycled row keeps its old name.
	 */
	private int groidKind;
	private Context context;
	/**
	 * One task at a time; it is reused when the same position is toggled again and replaced when a
	 * different position is toggled.
	 */
	private ShowFriendToContactListTask m_ShowFriendToContactListTask;
	
	public GroupingMemberAdapter(Context context) {
		super(context);
		this.context = context;
	}
	public int getGroidKind() {
		return groidKind;
	}

	public void setGroidKind(int groidKind) {
		this.groidKind = groidKind;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		final Member member = (Member) getItem(position);
		ViewHolder m_Holder;
		
		if (convertView==null) {
			convertView = mInflater.inflate(R.layout.list_grouping_member_item,null);
			
			m_Holder = new ViewHolder();
			
			m_Holder.ivHead=(ImageView) convertView.findViewById(R.id.iv_grouping_head_member);
			m_Holder.swSetting=(NewSwitch) convertView.findViewById(R.id.sw_grouping_setting_member);
			m_Holder.tvName=(TextView) convertView.findViewById(R.id.tv_grouping_name_member);
			m_Holder.layoutGrouping=(RelativeLayout) convertView.findViewById(R.id.layout_grouping_member);
			convertView.setTag(m_Holder);
		}else{
			m_Holder = (ViewHolder) convertView.getTag();
		}
		// The switch appears only for members whose from value is 2, and only when the current
		// user is public or an organization. The position tag lets the listener find the member.
		if(member.getFrom() == 2 && (User.getCurrentUser().isPublic() || User.getCurrentUser().isOrganization())) {
			m_Holder.swSetting.setVisibility(View.VISIBLE);
			m_Holder.swSetting.setTag(position);
			if(member.isSettingVisible()) {
				m_Holder.swSetting.setChecked(true);
			} else {
				m_Holder.swSetting.setChecked(false);
			}
			// A fresh listener is attached on each bind; it holds no state and reads the position
			// from the switch tag.
			m_Holder.swSetting.setOnCheckedChangeListener(new SwitchShowFriendsCheckChangeLinstener());
		} else {
			m_Holder.swSetting.setVisibility(View.GONE);
		}
		GlideHelper.displayImageFromUrl(mContext,member.getSmallAvatarUrl(), m_Holder.ivHead, R.drawable.avatar_def);
		
		if(groidKind == 1) {
			m_Holder.tvName.setText(member.getPrioriNameWithReal());
		} else if(groidKind == 2) {
			m_Holder.tvName.setText(member.getUserName());
		}
		
		setHeadClickListener(m_Holder,position);
		
		return convertView;
	}
	/**
	 * The member is looked up again at click time by the captured position, not kept from the
	 * bind.
	 */
	private void setHeadClickListener(ViewHolder holder,final int position){
		View.OnClickListener o = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Member contact = (Member) getItem(position);
				RequestUserInfoUtil.toHomePage(mContext,contact.getUserId());
			}
		};
		
		holder.ivHead.setOnClickListener(o);
	}
	
	public class ViewHolder{
		private ImageView ivHead;
		private NewSwitch swSetting;
		private TextView tvName;
		private RelativeLayout layoutGrouping;
	}
	
	private class SwitchShowFriendsCheckChangeLinstener implements NewSwitch.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(View buttonView, boolean isChecked) {

			// The tag is set in getView; the cast unboxes the Integer.
			int position = (int)buttonView.getTag();
			
			LogManager.getInstance().d("xwz", "position = " + position);
			
			// 1 asks to show the member in the contact list and 2 asks to hide it; onResult
			// branches on the same values.
			int type = isChecked ? 1 : 2;
			
			Member member = (Member) getItem(position);
			
			// A request goes out when the wanted state differs from the stored one. The stored
			// state changes only in onResult, so a toggle back while this member's request is out
			// sends the stored state again, and the server ends at what the switch shows.
			if(isChecked == member.isSettingVisible() ) {
				if(m_ShowFriendToContactListTask != null && m_ShowFriendToContactListTask.getPosition() == position
						&& m_ShowFriendToContactListTask.mTask != null) {
					startShowFriendToContactListTask(type, position);
				}
				return;
			}
			
			startShowFriendToContactListTask(type, position);
		}
		
		
	}
	
/**
 * A task is shared while the same member is toggled. A new toggle of that member cancels its request
 * still in flight and overwrites type, so only the latest toggle is applied.
 */
private void startShowFriendToContactListTask(int type,int position){
		
		if(m_ShowFriendToContactListTask==null || m_ShowFriendToContactListTask.getPosition() != position){
			m_ShowFriendToContactListTask=new ShowFriendToContactListTask();
		}
		m_ShowFriendToContactListTask.setPosition(position);
		m_ShowFriendToContactListTask.setType(type);
		m_ShowFriendToContactListTask.doQuery();
	}
	
	private class ShowFriendToContactListTask extends BaseRequestCallBack{
		protected HttpPutTask mTask;
		private Member member;
		
		private int type = 0;
		
		private int position = -1;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void doQuery() {
			// Any earlier request of this task is cancelled before the new one is made.
			if(mTask != null)  mTask.cancel();
			
			// The member is captured here, so onResult updates this member even if the position
			// later points to another one.
			member = (Member) getItem(position);
			
			// The user id and type are sent as strings, for example type 2 for a hide request.
			String showFriendToContactListUrl = APIActions.ApiApp_ShowFriendToContactList("" + member.getUserId() ,"" + type);
			LogManager.getInstance().d("xwz", "url = "+showFriendToContactListUrl);
			mTask = new HttpPutTask(context,showFriendToContactListUrl, this);
			mTask.execute();
			super.doQuery();
		}
		
		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			LogManager.getInstance().d("xwz", "response = " + response.toString());
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject jsonObject) {
			super.onResult(jsonObject);
			LogManager.getInstance().d("xwz", "jsonObj = "+jsonObject.toString());
			// Showing writes the full member and sets the flag in the database, while hiding only
			// clears the flag. Both update the in-memory member, so the listener's comparison with
			// isSettingVisible sees the new state.
			if(type == 1) {
				if(member != null) {
					member.setSettingVisible(type == 1 ? true : false);
					ChatDatabaseManager.getInstance(context).writeOneContact(member);
					ChatDatabaseManager.getInstance(context).updateOneContactBySettingVisible(member.getUserId(), true);
				}
				YibanToastHelper.infoToast("好友已显示在联系人列表中");
			} else if(type == 2) {
				if(member != null) {
					member.setSettingVisible(type == 1 ? true : false);
					ChatDatabaseManager.getInstance(context).updateOneContactBySettingVisible(member.getUserId(), false);
				}
				YibanToastHelper.infoToast("好友已从联系人列表中隐藏");
			}
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			
			// Logs the code and message, then leaves handling to the base callback; the member's
			// stored state is not changed.
			LogManager.getInstance().d("xwz", "errCode = "+errorCode);
			
			LogManager.getInstance().d("xwz", "msg = "+errorMsg);
			
			super.onError(errorCode, errorMsg);
		}
	}
}
