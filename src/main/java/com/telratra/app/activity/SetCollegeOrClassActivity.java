/*
 * Lets the user pick a college (listed by school) or a class (listed by college) from a group list
 * fetched from the server, then saves that choice to the server. The mode flag from the launching
 * intent decides which list endpoint is used, whether the list pages, and which argument of the
 * save request holds the group id. GetGroupListTask loads results into groupList, or into
 * searchGroupList while searching. handleGetGroupListResult then passes whichever list is active
 * to the shared adapter. A row tap stores selectedGroup, and the title bar confirm button runs
 * SetStudentInfoTask; on success handleSetResult updates the current user and may offer a join
 * request through GroupApplyTask. setViewStatus builds the adapter and starts the first load from
 * the fields set in initIntentParam, so those must be filled first.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.ListItemSetCollegeOrClassAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.User;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetCollegeOrClassActivity extends BaseActivity{

	/********************全局变量*************************/
	//标题栏
	private CustomTitleBar titleBar;
	//搜索框
	private EditText etGroupSearch;
	//群组列表
	private PullToRefreshListView lvGroup;
	/**
	 * Header row above the list items that shows the count or a tip; it is removed while a search
	 * has results, which changes how list positions map to data indexes.
	 */
	private View headTextView;
	private TextView tvCountAndTips;

	/**
	 * Single adapter for both lists; setData switches it between groupList and searchGroupList
	 * depending on search mode.
	 */
	private ListItemSetCollegeOrClassAdapter groupListAdapter;
	//群组列表数组
	private List<Group> groupList = new ArrayList<Group>();
	/**
	 * Results of the current search: college mode fills it by filtering groupList on the device,
	 * class mode fills it from server pages.
	 */
	private List<Group> searchGroupList = new ArrayList<Group>();
	/**
	 * Current page for class requests; college requests carry no page parameter and return the
	 * whole list at once.
	 */
	private PageSet pageSet = new PageSet();
	//是否是搜索模式
	private boolean isSearchMode = false;

	//获取群组列表
	private GetGroupListTask getGroupListTask;

	//true:代表此时设置的是学院，false:代表此时设置的是班级
	private static boolean isSetCollege = true;

	/********************接收上一个页面传递过来的参数*************************/
	//学校id
	int schoolId;
	String schoolName;
	//学院
	Group currentCollege;
	//是否已经验证过学院
	boolean isCollegeVerified;
	//班级
	Group currentClass;
	//是否设置过班级
	boolean isClassSet;
	/**
	 * Read only in class mode, where it chooses whose classes are listed; -1 when the intent does
	 * not carry it.
	 */
	int collegeId;
	//学院name
	String collegeName;

	/**
	 * Total shown in the header text: the returned array length in college mode, the server's
	 * count field in class mode.
	 */
	private int count;

	/**
	 * True when the last class response had havenext equal to 1; the pull-up handler checks it
	 * before loading another page.
	 */
	private boolean haveNext;

	/**
	 * Loading dialog, created on first use and reused by later requests.
	 */
	private Dialog mLoadDialog;


	@Override
	public void initIntentParam(Intent intent) {
		// The mode flag is static, so every instance of this activity shares it and the most
		// recently started one sets it for all.
		isSetCollege = intent.getBooleanExtra("intent_extra_is_set_college", true);
		if(isSetCollege){
			//传递下来的是学校id
			schoolId = intent.getIntExtra("intent_extra_school_id", -1);
			//传递下来的是学校名字
			schoolName = intent.getStringExtra("intent_extra_school_name");
			//传递下来的是当前学院
			currentCollege = (Group) intent.getSerializableExtra("intent_extra_current_college");

			isCollegeVerified = intent.getBooleanExtra("intent_extra_is_college_verified",false);
		}else{
			collegeName = intent.getStringExtra("intent_extra_college_name");
			collegeId = intent.getIntExtra("intent_extra_college_id", -1);
			//传递下来的是当前班级
			currentClass = (Group) intent.getSerializableExtra("intent_extra_current_class_id");
			isClassSet = intent.getBooleanExtra("intent_extra_set_class_id",false);
		}
		super.initIntentParam(intent);
	}

	@Override
	public void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_set_college_or_class);
		titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
		etGroupSearch = (EditText) findViewById(R.id.et_group_search);
		lvGroup = (PullToRefreshListView) findViewById(R.id.lv_college_or_class);

		headTextView = View.inflate(this,R.layout.set_college_or_class_head_text,null);
		tvCountAndTips = (TextView) headTextView.findViewById(R.id.tv_count_and_tips);
		// The header is attached here, before setViewStatus sets the adapter; the later
		// header-count checks depend on whether it is present.
		lvGroup.getRefreshableView().addHeaderView(headTextView);
	}

	@Override
	public void setViewStatus() {
		super.setViewStatus();
		if(isSetCollege){
			titleBar.setCenterTitle(getString(R.string.set_my_faculty));
		}else{
			titleBar.setCenterTitle(getString(R.string.set_my_class));
		}
		titleBar.setCenterTitleColor();
		titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
		titleBar.setBackBtnIcon();
		titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setRightBtnIcon(R.drawable.icon_yiban_confirm);
		titleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
		titleBar.setRightBtnOnClickListener(setStudentInfoListener);

		titleBar.setActivity(this);

		etGroupSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		etGroupSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key starts a search; an empty box warns and leaves the current
				// list in place.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etGroupSearch.getWindowToken(), 0);
					//如果搜索的关键字不为null
					if(!TextUtils.isEmpty(etGroupSearch.getText().toString())){
						isSearchMode = true;
						groupListAdapter.setIsSearch(true);
						groupListAdapter.setKeyword(etGroupSearch.getText().toString());
						// Clears the adapter's shared selected index, so a highlight from the full
						// list does not land on an unrelated row of the results.
						ListItemSetCollegeOrClassAdapter.selectTemp = -1;
						pageSet.setPage(1);
						searchGroupList.clear();
						// Page 1 and the emptied result list make a class-mode search start from
						// its first page.
						startGroupSearch(etGroupSearch.getText().toString());
					}else{
						showWarnToast("搜索关键字不能为空");
					}

					return true;
				}
				return false;
			}
		});
		etGroupSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box ends search mode and reloads the full list from the server,
				// first restoring the header row if a search removed it.
				if(TextUtils.isEmpty(etGroupSearch.getText().toString())){
					isSearchMode = false;
					groupListAdapter.setIsSearch(false);
					if(lvGroup.getRefreshableView().getHeaderViewsCount() == 1){
						lvGroup.getRefreshableView().addHeaderView(headTextView);
					}
					groupList.clear();
					groupListAdapter.clear();
					initGroupList();
				}
			}
		});

		// Only class mode pages, so only class mode gets pull-up-to-load; college lists arrive
		// complete.
		if(isSetCollege){
			lvGroup.setMode(PullToRefreshBase.Mode.DISABLED);
		}else{
			lvGroup.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		// The adapter is created only after the mode is known, because it takes isSetCollege.
		groupListAdapter = new ListItemSetCollegeOrClassAdapter(this,groupList,isSetCollege);
		lvGroup.setAdapter(groupListAdapter);
		lvGroup.setOnItemClickListener(onGroupItemClickListener);
		lvGroup.setOnRefreshListener(onRefreshListener2);

		initGroupList();

	}


	@Override
	public void gotoBackActivity(Intent intent) {
		super.gotoBackActivity(intent);
	}


	/**
	 * Resets the selection index and starts a full-list load; runs on first display and whenever
	 * the search box is cleared.
	 */
	private void initGroupList(){
		if(!isSetCollege){
			// The first page and pageSet.setFirst are set only in class mode, the one mode that pages.
			pageSet.setPage(1);
			pageSet.setFirst(true);
		}
		ListItemSetCollegeOrClassAdapter.selectTemp = -1;
		startGetListTask();
	}

	/**
	 * Keeps one GetGroupListTask; each doQuery builds a new HTTP request from the current mode,
	 * page and search text.
	 */
	private void startGetListTask(){
		if(getGroupListTask == null){
			getGroupListTask = new GetGroupListTask();
		}
		getGroupListTask.doQuery();
	}


	private void handleGetGroupListResult(JSONArray array){
		// The header text is set only while groupList is empty, which holds for the first response
		// after the list is cleared; count has already been updated in onResult.
		if(groupList.size() == 0){
			if(isSetCollege){
				if(count != 0){
					tvCountAndTips.setText(MessageFormat.format("{0}目前一共有{1}个机构群，可以选择一个作为自己的学院～",schoolName, count));
				}else{
					tvCountAndTips.setText("您设置的学校没有查询到学院信息，请检查您的学校设置");
				}
			}else{
				if(count != 0){
					tvCountAndTips.setText(MessageFormat.format("{0}目前一共有{1}个公共群，可以选择一个作为自己的班级",collegeName, count));
				}else{
					tvCountAndTips.setText("您设置的学院没有查询到班级信息，请检查您的学院设置");
				}
			}

		}
		// A non-search load fills groupList, replacing it on the first page and appending later
		// pages; search results go to searchGroupList the same way and leave groupList as it is.
		if(!isSearchMode){
			if(pageSet.getPage() == 1){
				groupList.clear();
			}
			groupList.addAll(getGroupList(array));
			groupListAdapter.setData(groupList);
			groupListAdapter.updateChange();
		}else{
			if(pageSet.getPage() == 1){
				searchGroupList.clear();
			}
			searchGroupList.addAll(getGroupList(array));
			dealListHeadTextAfterSearch();
			groupListAdapter.setData(searchGroupList);
			groupListAdapter.updateChange();
		}
	}

	/**
	 * Handles the save response: on failure it shows a retry toast and keeps the screen open; on
	 * success it stores the group on the current user and either finishes or, if the server
	 * reports that the user is not a member, asks whether to apply to join.
	 */
	private void handleSetResult(boolean isSuccess,boolean isJoinGroup,boolean isJoinClass){
		if(!isSuccess){
			showWarnToast("设置失败，请重试");
			return;
		}
		// Confirming sends a join request for selectedGroup and closes the screen without waiting
		// for that request's result.
		final CreateDialog joinGroupDialog = new CreateDialog(this);
		joinGroupDialog.setPositiveText("确认");
		joinGroupDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new GroupApplyTask().doQuery();
				joinGroupDialog.destoryDialog();
				SetCollegeOrClassActivity.this.finish();
			}
		});

		if(isSetCollege){
			User.getCurrentUser().setCollege(selectedGroup);
			// Setting a college clears the stored class, since class lists here are fetched per
			// college.
			User.getCurrentUser().setMyClass(null);

			if(!isJoinGroup){
				joinGroupDialog.setMessage(getResources().getString(R.string.set_college_but_not_in_group_tips));
				joinGroupDialog.initDialog();
				joinGroupDialog.showDialog();
			}else{
				showToast(getResources().getString(R.string.set_success));
				finish();
			}
		}else{
			User.getCurrentUser().setMyClass(selectedGroup);

			if(!isJoinClass){
				joinGroupDialog.setMessage(getResources().getString(R.string.set_class_but_not_in_group_tips));
				joinGroupDialog.initDialog();
				joinGroupDialog.showDialog();
			}else{
				showToast(getResources().getString(R.string.set_success));
				finish();
			}
		}

	}

	/**
	 * Turns the response array into Group objects and marks the one matching the current college
	 * or class as selected. In class mode each item also gets an owner Member, which stays empty
	 * when userInfo is absent. A null or empty array gives an empty list.
	 */
	private List<Group> getGroupList(JSONArray array){
		List<Group> groupList = new ArrayList<Group>();
		if(array != null && array.length() > 0){
			for(int i = 0; i < array.length(); i++){
				JSONObject jo = array.optJSONObject(i);
				Group group = new Group();
				group.setGroupId(jo.optInt("id"));
				group.setGroupName(jo.optString("name"));
				group.setOwnerId(jo.optInt("user_id"));

				if(!isSetCollege){
					group.owner = new Member();
					JSONObject joUserInfo = jo.optJSONObject("userInfo");
					if(joUserInfo != null){
						group.owner.setUserId(joUserInfo.optInt("id"));
						group.owner.setUserName(joUserInfo.optString("name"));
						group.owner.setNickName(joUserInfo.optString("nick"));
					}
				}

				if(isSetCollege){
					if(currentCollege!= null){
						if(group.getGroupId() == currentCollege.getGroupId()){
							ListItemSetCollegeOrClassAdapter.selectTemp = i;
							selectedGroup = group;
						}
					}
				}else{
					if(currentClass != null){
						if(group.getGroupId() == currentClass.getGroupId()){
							// The selection index counts across pages. On page 2 with 20 rows
							// already in groupList, a match at i = 3 gives 23. On page 1 groupList
							// was cleared before this call, so the offset is 0.
							ListItemSetCollegeOrClassAdapter.selectTemp = this.groupList.size() + i;
							selectedGroup = group;
						}
					}
				}

				groupList.add(group);
			}
		}
		return groupList;
	}


	/**
	 * College search filters the loaded list with a case-sensitive substring match, and returns
	 * without touching the adapter if nothing is loaded yet. Class search goes to the server, with
	 * the box text sent as a parameter by GetGroupListTask.
	 */
	private void startGroupSearch(String search){
		if(isSetCollege){
			if(groupList.size() == 0){
				return;
			}
			for (Group group:groupList){
				if(group.getGroupName().contains(search)){
					searchGroupList.add(group);
				}
			}
			dealListHeadTextAfterSearch();
			groupListAdapter.setData(searchGroupList);
			groupListAdapter.updateChange();
		}else{
			startGetListTask();
		}
	}

	/**
	 * When there are results the header row is removed so the list starts at the first match; when
	 * there are none the header is kept or restored and shows a not-found message.
	 */
	private void dealListHeadTextAfterSearch(){
		if(searchGroupList.size() != 0){
			lvGroup.getRefreshableView().removeHeaderView(headTextView);
		}else{
			if(lvGroup.getRefreshableView().getHeaderViewsCount() == 1){
				lvGroup.getRefreshableView().addHeaderView(headTextView);
			}
			tvCountAndTips.setText("没找到相关群组~");
		}
	}

	/**
	 * Any exception while creating or showing the dialog is printed and ignored, so the request
	 * that follows still runs.
	 */
	private void showLoadDialog() {
		try {
			if (mLoadDialog == null) {
				mLoadDialog = new Dialog(this, R.style.TranslucentNoTitleDialog);
				mLoadDialog.setContentView(R.layout.dialog_loading_progress);
				mLoadDialog.setCanceledOnTouchOutside(false);
			}
			mLoadDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A set class is saved at once. Otherwise a verified college only gets an information dialog
	 * with no save, and an unverified one asks for confirmation before saving.
	 */
	private final View.OnClickListener setStudentInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isClassSet){
				new SetStudentInfoTask().doQuery();
			}else{
				if(isCollegeVerified){
					showCollegeVerifiedDialog();
				}else{
					showCollegeNotVerifiedDialog();
				}
			}
		}
	};

	private void showCollegeVerifiedDialog() {
		final CreateDialog verifiedDialog = new CreateDialog(this);
		verifiedDialog.setPositiveText("确定");
		verifiedDialog.setMessage("学院信息仅能修改一次，无法修改了~");
		verifiedDialog.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				verifiedDialog.destoryDialog();
			}
		});
		verifiedDialog.initDialog();
		verifiedDialog.showDialog();
	}

	private void showCollegeNotVerifiedDialog() {
		final CreateDialog dialogg = new CreateDialog(this);
		dialogg.setPositiveText("确定");
		dialogg.setMessage("学院信息仅能修改一次哦，是否确认修改？");
		dialogg.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogg.destoryDialog();
			}
		});
		dialogg.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Warns instead of saving when no row was tapped or preselected from the current
				// college or class.
				if(selectedGroup != null){
					new SetStudentInfoTask().doQuery();
				}else{
					showWarnToast("未选中任何群");
				}
			}
		});
		dialogg.initDialog();
		dialogg.showDialog();
	}

	/********************下拉刷新，以及返回结果的处理*************************/
	private final PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {

			// The footer image is shown only when more pages remain.
			lvGroup.setFooterLayoutHeaderImageViewVisibility(haveNext);
			// Moves to the next page only when the last response reported more; otherwise the
			// labels show that nothing is left to load and the pull ends at once.
			if (haveNext) {
				lvGroup.getLoadingLayoutProxy()
						.setPullLabel(getString(R.string.common_load_hava_more2));
				lvGroup.getLoadingLayoutProxy()
						.setRefreshingLabel(getString(R.string.common_load_hava_more2));
				lvGroup.getLoadingLayoutProxy()
						.setReleaseLabel(getString(R.string.common_load_hava_more2));
				pageSet.pageDown();
				startGetListTask();
			} else {
				//没有数据就不要有拖动效果了
				lvGroup.getLoadingLayoutProxy()
						.setPullLabel(getString(R.string.common_load_no_more));
				lvGroup.getLoadingLayoutProxy()
						.setRefreshingLabel(getString(R.string.common_load_no_more));
				lvGroup.getLoadingLayoutProxy()
						.setReleaseLabel(getString(R.string.common_load_no_more));
				lvGroup.getLoadingLayoutProxy().setLoadingDrawable(null);
				lvGroup.onRefreshComplete();
			}
		}
	};

	/***********************接口调用***********************/
	//获取群组列表
	class GetGroupListTask extends BaseRequestCallBack {

		protected HttpGetTask mTask;

		/**
		 * Shows the loading dialog, then requests either all colleges for schoolId or one page of
		 * 20 classes for collegeId, filtered by the current search box text.
		 */
		@Override
		public void doQuery() {
			showLoadDialog();
			String uri;
			if(isSetCollege){
				uri = APIActions.ApiApp_GetCollegeList(String.valueOf(schoolId));
			}else{
				uri = APIActions.ApiApp_GetClassList(String.valueOf(collegeId),
						null,
						etGroupSearch.getText().toString(),
						String.valueOf(pageSet.getPage()),
						"20");
			}
			mTask = new HttpGetTask(getActivity(), uri, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject result) {
			JSONArray array = null;
			// The dialog and pull state are closed first, so a response without the expected array
			// still leaves the screen usable; such a response is otherwise ignored.
			hideLoadDialog(mLoadDialog);
			if (lvGroup != null && lvGroup.isRefreshing()) {
				lvGroup.onRefreshComplete();
			}
			if(isSetCollege){
				array = result.optJSONArray("colleges");
				if(array != null){
					// College responses have no count field, so the header total is the number of
					// colleges returned.
					count = array.length();
				}
			}else{
				array = result.optJSONArray("classes");
				count = result.optInt("count");
				haveNext = result.optInt("havenext") == 1;
			}
			if(array != null){
				handleGetGroupListResult(array);
			}
		}

		@Override
		public void onError(int errorType, String msg) {
			// On failure the pull state and dialog are closed and the message is shown; the lists
			// keep their earlier contents.
			if (lvGroup.isRefreshing()) {
				lvGroup.onRefreshComplete();
			}
			showWarnToast(msg);
			hideLoadDialog(mLoadDialog);
			super.onError(errorType, msg);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
	}

	//设置学生的学院或是班级信息
	class SetStudentInfoTask extends BaseRequestCallBack {

		protected HttpPostTask mTask;

		/**
		 * Nothing is sent when no group is selected or its id is not positive. College mode passes
		 * the group id as the second argument, class mode as the third.
		 */
		@Override
		public void doQuery() {
			String uri;
			if(selectedGroup != null && selectedGroup.getGroupId() > 0){
				if(isSetCollege){
					uri = APIActions.ApiApp_SetStudentInfo(null, String.valueOf(selectedGroup.getGroupId()),null);
				}else{
					uri = APIActions.ApiApp_SetStudentInfo(null, null, String.valueOf(selectedGroup.getGroupId()));
				}

				mTask = new HttpPostTask(getActivity(), uri, this);
				mTask.execute();
			}
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject result) {
			// A status, joinGroup or joinClass field missing from the response reads as 0 and
			// counts as false, so a missing status is treated as failure.
			int status = result.optInt("status");
			int joinGroup = result.optInt("joinGroup");
			int joinClass = result.optInt("joinClass");
			handleSetResult(status == 1,joinGroup == 1,joinClass == 1);
		}

		@Override
		public void onError(int errorType, String msg) {
			showWarnToast(msg);
			super.onError(errorType, msg);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
	}

	//申请某个群
	class GroupApplyTask extends BaseRequestCallBack {

		protected HttpPostTask mTask;

		@Override
		public void doQuery() {
			// Nothing is sent without a selection; the request carries the group id and its owner
			// id, and the base class handles the reply.
			if(selectedGroup == null){
				return;
			}
			String uri = APIActions.ApiApp_GroupsApply(
					String.valueOf(selectedGroup.getGroupId()),
					String.valueOf(selectedGroup.getOwnerId()), null);
			mTask = new HttpPostTask(getActivity(), uri, this);
			mTask.execute();
		}

		@Override
		public boolean onSuggestMsg(JsonResponse response) {
			return super.onSuggestMsg(response);
		}

		@Override
		public void onResult(JSONObject result) {
			super.onResult(result);
		}

		@Override
		public void onError(int errorType, String msg) {
			super.onError(errorType, msg);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
	}

	/***********************监听事件**********************/
	Group selectedGroup;
	AdapterView.OnItemClickListener onGroupItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions include header rows, so the header count is subtracted and a tap on a
			// header gives a negative index that is ignored. With one header counted, position 3
			// maps to index 2 of the active list.
			int temp = position - lvGroup.getRefreshableView().getHeaderViewsCount();
			if(temp >= 0){
				if(isSearchMode){
					selectedGroup = searchGroupList.get(temp);
				}else{
					selectedGroup = groupList.get(temp);
				}
				((ListItemSetCollegeOrClassAdapter.ViewHolder) view.getTag()).rbSelect.toggle();
			}
		}
	};

}
