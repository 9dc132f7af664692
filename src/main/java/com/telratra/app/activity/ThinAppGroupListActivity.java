/*
 * Lists the groups of a thin app, marks groups as added, and on back reports the thin app to the
 * caller when anything was added. Loading starts in setViewStatus. Added flags come both from
 * add-request responses and from groups returned by the search screen, tracked through the base
 * class fields mResultCache, addToResult and mResult.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.telratra.app.db.entity.Group;
import com.telratra.framework.log.LogManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ThinAppGroupListActivity extends BaseThinAppGroupListActivity {

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		startThinAppGroupListTask();
	}

	@Override
	public void toSearchPage() {
		Intent intent = new Intent(ThinAppGroupListActivity.this, ThinAppGroupListSearchActivity.class);
		// The cast requires the adapter's list implementation to be Serializable.
		intent.putExtra("intent_extra_group_list", (Serializable)mThinAppGroupListAdapter.getData());
		intent.putExtra("intent_extra_thin_app_obj", mThinApp);
		startActivityForResult(intent, 2000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2000 matches the request code used in toSearchPage; only result code 1001 carries
		// groups.
		if (requestCode == 2000) {
			if (data == null) {
				return;
			}
			if (resultCode == 1001) {
				@SuppressWarnings("unchecked")
				List<Group> groups = (List<Group>) data.getSerializableExtra("intent_extra_group_list");
				if (groups != null) {
					for (Group group : groups) {
						// Each returned group is cached by id, and the list row with the same id
						// is flagged as added so that updateChange redraws it.
						mResultCache.put(group.getGroupId(), group);
						List<Group> list = mThinAppGroupListAdapter.getData();
						if (list != null) {
							for (Group group2 : list) {
								if (group.getGroupId() == group2.getGroupId()) {
									group2.setBeenAdded(true);
									addToResult = true;
								}
							}
						}
					}
					
					mThinAppGroupListAdapter.updateChange();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void showThinAppGroupListResult(JSONObject result) {
		List<Group> list = Group.getThinAppGroupListFromJson(result);
		LogManager.getInstance().d("", "groupList = " + list.toString());
		// Page 1 replaces the adapter data; later pages are appended.
		if (1 == mPageSet.getPage()) {
			mThinAppGroupListAdapter.setData(list);
		} else {
			mThinAppGroupListAdapter.addData(list);
		}
		mThinAppGroupListAdapter.updateChange();
	}

	@Override
	public void showThinAppGroupAddResult(JSONObject result) {
		Log.d(TAG, "" + result);
		// Only status 1 counts as success, and the group comes from the one stored in the add
		// task.
		if (result.has("status") && 1 == result.optInt("status")) {
			Group group = mThinAppGroupAddTask.getGroup();
			if (group != null) {
				group.setBeenAdded(true);
				addToResult = true;
				mThinAppGroupListAdapter.updateChange();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// When something was added, the thin app is appended to mResult and sent back with
		// RESULT_CODE_ADD_THIN_APP.
		if (addToResult) {
			mResult.add(mThinApp);
			Intent intent = new Intent();
			intent.putExtra("intent_extra_thin_app_list", (Serializable)mResult);
			setResult(RESULT_CODE_ADD_THIN_APP, intent);
			finish();
		}
		super.onBackPressed();
	}
}
