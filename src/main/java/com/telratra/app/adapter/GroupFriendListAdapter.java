/*
 * Binds each GroupFriend row to its avatar, a display name, a line naming the groups the friend
 * came from, and an on/off image that sets whether the friend shows in the contact list. Tapping
 * the row opens one of two home-page activities for the friend's user id. Tapping the switch hands
 * the wanted value, the row position and the row's holder to one shared SettingIsDisplayTask,
 * which sends a PUT request. On success it writes the new value into the friend's type and redraws
 * the switch; on error it redraws the switch from the unchanged type.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.BaseActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.common.APIActions;
import com.telratra.app.entity.GroupFriend;
import com.telratra.app.entity.GroupFriendFrom;
import com.telratra.app.entity.User;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpPutTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupFriendListAdapter extends BaseImageAdapter {

	public GroupFriendListAdapter(Context context) {
		super(context);
	}

	/**
	 * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView from;
		ImageView swich;
		RelativeLayout rFriendGroup;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_group_friend_item, null);
			mHolder = new ViewHolder();
			mHolder.head = (ImageView) convertView.findViewById(R.id.lgfi_item_image);
			mHolder.name = (TextView) convertView.findViewById(R.id.lgfi_item_name);
			mHolder.from = (TextView) convertView.findViewById(R.id.lgfi_item_from);
			mHolder.swich = (ImageView) convertView.findViewById(R.id.lgfi_is_open);
			mHolder.rFriendGroup = (RelativeLayout) convertView.findViewById(R.id.r_group_friend_body);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final GroupFriend friend = (GroupFriend) mData.get(position);
		if (friend != null) {
			mHolder.rFriendGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (friend == null) {
						return;
					}
					Intent intent = null;
					// An isPublic of exactly "0" opens PublicUserHomePageActivity; any other
					// value, null included, opens UserHomePageActivity.
					if("0".equals(friend.isPublic)){
						intent = new Intent(mContext,PublicUserHomePageActivity.class);
					}else{
						intent = new Intent(mContext, UserHomePageActivity.class);
					}
					// user_id must be a decimal integer string, because Integer.parseInt throws
					// NumberFormatException otherwise; the name lookup in getView parses it the
					// same way.
					intent.putExtra("intent_extra_user_id",
							Integer.parseInt(friend.user_id));
					mContext.startActivity(intent);
				}
			});
			GlideHelper.displayImageFromUrl(mContext,friend.img, mHolder.head,Integer.valueOf(R.drawable.avatar_def));
			mHolder.name.setText(NameUtil.getRemarkNameBeforeRealName(mContext,Integer.parseInt(friend.user_id),friend.nick));
			mHolder.from.setText(getFrom(friend.friendFrom));

			// The switch is shown only for source "2" while the current user's isPublic() or
			// isOrganization() returns true; type "1" draws it on and type "2" draws it off.
			if ("2".equals(friend.source)&&(User.getCurrentUser().isPublic()||User.getCurrentUser().isOrganization())) {
				mHolder.swich.setVisibility(View.VISIBLE);
				if ("1".equals(friend.type)) {
					mHolder.swich
							.setBackgroundResource(R.drawable.switch_on);
				} else if ("2".equals(friend.type)) {
					mHolder.swich
							.setBackgroundResource(R.drawable.switch_off);
				}
			} else if ("1".equals(friend.source)) {
				mHolder.swich.setVisibility(View.GONE);
			}

			final ViewHolder finalMHolder = mHolder;
			mHolder.swich.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for the opposite of the current state: type "1" sends "2", and any
					// other type sends "1".
					startSettingIsDisplayTask(
							"1".equals(friend.type) ? "2" : "1", position,finalMHolder);
				}
			});
		}
		return convertView;
	}

	/**
	 * Builds the source text by appending group names to a fixed prefix. One group gives the
	 * prefix plus its name. For groups A, B and C the loop appends "A,", "B," and then "C"
	 * followed by "等3个群", so the number is the full list size. A null or empty list returns the
	 * bare prefix.
	 */
	public String getFrom(ArrayList<GroupFriendFrom> groupFriendFroms) {
		String froms = "来自";
		if (groupFriendFroms != null && groupFriendFroms.size() > 0) {
			if (groupFriendFroms.size() == 1) {
				froms += groupFriendFroms.get(0).name;
			} else {
				for (int i = 0; i < groupFriendFroms.size(); i++) {
					if (i == groupFriendFroms.size() - 1) {
						froms += groupFriendFroms.get(i).name + "等"
								+ groupFriendFroms.size() + "个群";
					}else{
						froms += groupFriendFroms.get(i).name + ",";
					}
					
				}
			}
		}
		return froms;
	}

	/**
	 * One request object serves the whole adapter; it is created on first use, and each toggle
	 * overwrites its fields.
	 */
	private SettingIsDisplayTask settingIsDisplayTask;

	public void startSettingIsDisplayTask(String isDisplay, int position,ViewHolder mHolder) {
		if (settingIsDisplayTask == null) {
			settingIsDisplayTask = new SettingIsDisplayTask();
		}
		settingIsDisplayTask.isDisplay = isDisplay;
		settingIsDisplayTask.position = position;
		settingIsDisplayTask.mHolder = mHolder;
		// doQuery cancels any request still held in mTask, so a new toggle cancels the previous
		// request before starting its own.
		settingIsDisplayTask.doQuery();
	}

	class SettingIsDisplayTask extends BaseRequestCallBack {
		protected HttpPutTask mTask;
		protected String isDisplay;// 1显示 2不显示
		protected GroupFriend friend;
		protected int position;
		protected ViewHolder mHolder;

		@Override
		public void doQuery() {
			if (mTask != null) {
				mTask.cancel();
			}
			// The friend is looked up by position when the request starts, so onResult and onError
			// act on the item at that position at send time.
			friend = (GroupFriend) getItem(position);
			String url = APIActions.ApiApp_ShowFriendToContactList(
					friend.user_id, isDisplay);
			LogManager.getInstance().d("", "url = " + url);
			mTask = new HttpPutTask(mContext, url, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			super.onSuggestMsg(response);
			Log.d(TAG, "" + response);
			return true;
		}

		@Override
		public void onResult(JSONObject jsonObj) {
			super.onResult(jsonObj);
			LogManager.getInstance().d("",
					"GroupsFriendListTask jsonObj = " + jsonObj.toString());
			if (friend == null) {
				return;
			}
			if ("1".equals(isDisplay)) {
				((BaseActivity) mContext).showToast("该好友已显示在联系人列表中");
			} else if ("2".equals(isDisplay)) {
				((BaseActivity) mContext).showToast("该好友已从联系人列表中隐藏");
			}
			// The model changes only after the server accepts the change, so the next toggle
			// computes its target from the confirmed state.
			friend.type = isDisplay;
			if ("1".equals(friend.type)) {
				mHolder.swich.setBackgroundResource(R.drawable.switch_on);
			} else if ("2".equals(friend.type)) {
				mHolder.swich.setBackgroundResource(R.drawable.switch_off);
			}
		}

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
			}
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}

		@Override
		public void onError(int errCode, String message) {
			super.onError(errCode, message);
			LogManager.getInstance().e(TAG, message);
			((BaseActivity) mContext).showWarnToast(message);
			// friend.type is unchanged on this path, so the switch returns to the state it had
			// before the tap.
			if ("1".equals(friend.type)) {
				mHolder.swich.setBackgroundResource(R.drawable.switch_on);
			} else if ("2".equals(friend.type)) {
				mHolder.swich.setBackgroundResource(R.drawable.switch_off);
			}
		}
	}
}
