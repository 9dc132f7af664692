/*
 * Shows a paged, letter-indexed list of groups of one kind ("1" gives the public-group title, "2"
 * the institution-group title) and acts on a tapped group. setViewStatus reads kind, set in
 * initIntentParam, and the adapter built in initView, so both must run first; it then starts the
 * first query. Each HTTP page of up to 100 groups comes back through GetMoreGroupListTask into
 * handlerResult, which replaces or extends talkGroupList depending on mCurrentMode, re-sorts it by
 * pinyin and rebuilds the letter-to-position map used by the side index. A tap either returns the
 * group to the caller (repost or share mode) or opens a chat with it.
 */
package com.telratra.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telratra.app.R;
import com.telratra.app.adapter.MoreGroupListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.Group;
import com.telratra.app.db.entity.PageSet;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.utils.GroupPinyinComparator;
import com.telratra.app.utils.PingYinUtil;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.widget.MyLetterListView;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MoreGroupListActivity extends BaseFragmentActivity {
    /**
     * MODE_REFRESH replaces talkGroupList with the fetched page; MODE_LOAD appends the page to it.
     * handlerResult switches on mCurrentMode to choose between them.
     */
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD = 1;
    private int mCurrentMode;
    private CustomTitleBar mTitleBar;
    /**
     * Supplies the page number read by doQuery; handlerResult advances it with pageDown after each
     * non-empty result.
     */
    private PageSet mPageSet;
    private PullToRefreshListView mPullRefreshListView;
    private MoreGroupListAdapter talkGroupAdatper;
    /**
     * Stays null until the first result arrives; afterwards it is the sorted list the adapter
     * shows and the one tap positions index into.
     */
    private List<Group> talkGroupList = null;
    /**
     * Gates the end-of-list handler; handlerResult sets it from the server's "havenext" field, or
     * to false when a loaded page is empty.
     */
    private boolean haveNext = true;
    private String kind;
    private RelativeLayout no_friend_layout;
    private FrameLayout nofriendtext;
    /**
     * One callback instance is created lazily and reused for every page query.
     */
    private GetMoreGroupListTask talkGroupListTask;
    /**
     * Created on the activity's thread at construction and used to post OverlayThread with a
     * delay.
     */
    private Handler handler = new Handler();
    private OverlayThread overlayThread;
    private TextView overlayArea;//用来显示在屏幕中间
    private MyLetterListView mSelect_inde;
    /**
     * Maps an upper-case initial to the index of the first group with that initial in the sorted
     * talkGroupList; rebuilt by each sortData call.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放索引和其位置的映射对象
    /**
     * previewStr, nextStr and currentStr are scratch values written by sortData while it compares
     * neighbouring initials.
     */
    public String previewStr;
	public String nextStr; 
	public String currentStr;
	/**
	 * Keyed by the group id as a string; sortData puts every group here and then reads labels back
	 * through it. It is never cleared, so a later group with the same id replaces the earlier
	 * entry.
	 */
	public Dictionary<String, Group> dic_items = new Hashtable<String, Group>();
	private WindowManager windowManager;//窗口管理器
	/**
	 * Created lazily by showLoadDialog; the request callbacks pass it to hideLoadDialog.
	 */
	private Dialog mLoadDialog;
	
	/**
	 * Set from the intent; when true, a tap asks for confirmation and returns the group to the
	 * caller.
	 */
	private boolean isRepostContact= false;
	private boolean isShareDynamic = false;//是否是分享的时候选择
	 /**分享过程中需要使用的数据**/
    private String shareUrl;
    private ExtractData extractData;
    
    
    /**
     * Clears the centre title and opens the search screen; onPageResume puts the kind title back.
     */
    final View.OnClickListener mOnActionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	mTitleBar.setCenterTitle("");
       		mTitleBar.setBackBtnIcon();
       		 
            toSearchPage();
        }
    };

    /**
     * Adds the letter TextView as its own window: it takes no focus and no touches, so the list
     * underneath keeps working. It requires windowManager and mSelect_inde to be assigned already.
     * The view stays attached until onDestroy removes it.
     */
    private void initOverlay() {
        overlayArea = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);
        overlayArea.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(overlayArea, lp);
        mSelect_inde.setTextView(overlayArea);
    }
    /**
     * Fills dic_items, sorts the list in place with GroupPinyinComparator, then walks it and
     * records in alphaIndexer where each run of a new initial begins. The label used is the
     * remarks when present, otherwise the group name. Example: sorted labels "An", "Ai", "Bo" give
     * the initials A, A, B, so alphaIndexer ends up as {A:0, B:2}.
     */
    private void sortData(List<Group> talkGroupList) {
		alphaIndexer = new HashMap<String, Integer>();
	    String[] sections = new String[talkGroupList.size()];
   
	    if(talkGroupList != null && talkGroupList.size() > 0){
	    	for (int i = 0; i < talkGroupList.size(); i++) 
	    	{
	    		// Concatenating with "" always yields a non-empty string, so every group is
	    		// stored.
	    		if(!TextUtils.isEmpty(talkGroupList.get(i).getGroupId()+"")){
	    	    	dic_items.put(talkGroupList.get(i).getGroupId()+"", talkGroupList.get(i));
	    		}
	    	}
	    	// Sorting in place also reorders the list the adapter holds, because setData and
	    	// addData receive this same list.
	    	Collections.sort(talkGroupList,new GroupPinyinComparator());
	    	for (int i = 0; i < talkGroupList.size(); i++) 
	    	{
	    		// Groups with neither remarks nor a name get no initial and never start a section.
	    		if(TextUtils.isEmpty(dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks()) && TextUtils.isEmpty(dic_items.get(talkGroupList.get(i).getGroupId()+"").getGroupName()))
	    		continue;
	    		currentStr = PingYinUtil.getPingYin(!TextUtils.isEmpty(dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks())?dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks():dic_items.get(talkGroupList.get(i).getGroupId()+"").getGroupName()).trim();
	    		// An empty pinyin result becomes "" rather than failing in substring.
	    		currentStr = TextUtils.isEmpty(currentStr) ? "" : currentStr.substring(0, 1).toUpperCase(Locale.getDefault());
	    		// The first row has no predecessor, so previewStr is "" and any non-empty initial
	    		// there opens a section.
	    		if (i - 1 >= 0 ) 
	    		{
	    			if(!TextUtils.isEmpty(PingYinUtil.getPingYin(!TextUtils.isEmpty(dic_items.get(talkGroupList.get(i - 1).getGroupId()+"").getRemarks())?dic_items.get(talkGroupList.get(i - 1).getGroupId()+"").getRemarks():dic_items.get(talkGroupList.get(i - 1).getGroupId()+"").getGroupName())))
	    			previewStr = PingYinUtil.getPingYin(!TextUtils.isEmpty(dic_items.get(talkGroupList.get(i - 1).getGroupId()+"").getRemarks())?dic_items.get(talkGroupList.get(i - 1).getGroupId()+"").getRemarks():dic_items.get(talkGroupList.get(i - 1).getGroupId()+"").getGroupName()).substring(0, 1).toUpperCase(Locale.getDefault());
	    			else
	    			previewStr = "";
	    		}
	    		else {
	    			previewStr = "";
				}
	    		// A section starts only where the initial differs from the previous row's, so only
	    		// the first index of each letter is recorded.
	    		if (!previewStr.equals(currentStr)) 
	    		{
	    			String temp = "";
	    			if(!TextUtils.isEmpty(PingYinUtil.getPingYin(!TextUtils.isEmpty(dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks())?dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks():dic_items.get(talkGroupList.get(i).getGroupId()+"").getGroupName())))
					temp = PingYinUtil.getPingYin(!TextUtils.isEmpty(dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks())?dic_items.get(talkGroupList.get(i).getGroupId()+"").getRemarks():dic_items.get(talkGroupList.get(i).getGroupId()+"").getGroupName()).substring(0, 1).toUpperCase(Locale.getDefault());
	    			else
	    			temp = "";
				    if(!TextUtils.isEmpty(temp)){
						alphaIndexer.put(temp, i);
						sections[i] = temp;
				    }
				}
			}
	     }
	}
    
    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        kind = intent.getStringExtra("intent_extra_moregroup_kind");
        System.out.println("MoreGroupListActivity  kind ="+kind);
        kind = intent.getStringExtra("intent_extra_moregroup_kind");
        this.isRepostContact =  intent.getBooleanExtra("intent_extra_repost_contact", false);
        System.out.println("MoreGroupListActivity  kind ="+kind);
        isShareDynamic = intent.getBooleanExtra("intent_extra_share_dynamic", false);
        //分享uri分享主题
        shareUrl = intent.getStringExtra("intent_extra_share_url");
        extractData = (ExtractData) intent.getSerializableExtra("intent_extra_share_extractdata");
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_more_group_list);
        // talkGroupList is still null here; the adapter receives the actual data later through
        // setData in handlerResult.
        talkGroupAdatper = new MoreGroupListAdapter(this, talkGroupList);
    }

 
	private void toSearchPage() {
        mTitleBar.hideViewItem();
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPageResume() {
        mTitleBar.getRightItem().setVisibility(View.VISIBLE);
        if ("1".equals(kind)) {
            mTitleBar.setCenterTitle("公共群");
        } else if ("2".equals(kind)) {
            mTitleBar.setCenterTitle("机构群");
        }

        mTitleBar.setBackBtnIcon();
    }

    @Override
    public void setViewStatus() {
        mPageSet = new PageSet();
        mPageSet.setFirst(true);
        mCurrentMode = MODE_REFRESH;
        nofriendtext = (FrameLayout) findViewById(R.id.nofriendtext);
        nofriendtext.setVisibility(View.GONE);
        no_friend_layout = (RelativeLayout) findViewById(R.id.to_friend_layout);
        no_friend_layout.setVisibility(View.VISIBLE);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);//setbar
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);
        mTitleBar.setActivity(MoreGroupListActivity.this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        if ("1".equals(kind)) {
            mTitleBar.setCenterTitle("公共群");
        } else if ("2".equals(kind)) {
            mTitleBar.setCenterTitle("机构群");
        }
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);//右上角新建
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        mTitleBar.getRightBtn().setVisibility(View.GONE);

        mTitleBar.setLeftBtnIcon(R.drawable.action_search);
        mTitleBar.setLeftBtnOnClickListener(mOnActionClickListener);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	  // List positions include header views, so the header count is subtracted to
            	  // index talkGroupList. Example: with one header, tapping position 3 selects
            	  // group 2.
            	  int groupPosition = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
            	  if(isRepostContact){
            		 groupShowDialogs(groupPosition);//设置转发请柬的群
            	  }else if(isShareDynamic){
            		  showShareDialog(groupPosition);//设置转发请柬的群
            	  }else{
                  
                      // Guards against taps before any page has loaded.
                      if (talkGroupList != null && talkGroupList.size() > 0) {
                          Group talkGroup = talkGroupList.get(position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount());
                          Intent intent = new Intent(MoreGroupListActivity.this, ChatActivity.class);
                          if ("1".equals(kind)) {
                              talkGroup.setUserKind(1);//默认是公共群
                          } else if ("2".equals(kind)) {
                              talkGroup.setUserKind(2);//机构群
                          }
                          intent.putExtra("common_intent_extra_base_object", talkGroup);
                          startActivity(intent);
                      }
            	  }
            }
        });

        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        mPullRefreshListView.getRefreshableView().setAdapter(talkGroupAdatper);
        // Pulling only from the bottom is enabled, which is how further pages are requested.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//底而拉翻页
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                /*刷新数据*/
                if (haveNext) {
                    // The page is advanced in handlerResult once a page has loaded, and the shared
                    // task instance is reused, so doQuery reads the next page number.
                    if (talkGroupListTask == null) {
                        talkGroupListTask = new GetMoreGroupListTask();
                    }
                    // The mode must be set before the query, so that handlerResult appends the new
                    // page instead of replacing the list.
                    mCurrentMode = MODE_LOAD;
                    talkGroupListTask.doQuery();
                } else {
                    showToast("当前为最后一页");
                    // Pulling is switched off once the last page is reached, so the end-of-list
                    // handler stops requesting pages.
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }
        });
        // windowManager and mSelect_inde must be assigned before initOverlay, which uses both.
        overlayThread = new OverlayThread();
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        mSelect_inde = (MyLetterListView) findViewById(R.id.myselect_index);
        mSelect_inde.setVisibility(View.VISIBLE);
        mSelect_inde.setOnTouchingLetterChangedListener(new LetterListViewListener());
        mSelect_inde.setListView(mPullRefreshListView.getRefreshableView());
        initOverlay();
        // The loading dialog is shown right after the query starts; every callback of the task
        // hands it to hideLoadDialog.
        startTalkGroupTask();
        showLoadDialog();
    }
    /**
     * 设置分享之前的dialog
     * @param groupPosition
     */
    private void showShareDialog(int groupPosition){
    	final Group group = talkGroupList.get(groupPosition);
        if ("1".equals(kind)) {
            group.setUserKind(1);//默认是公共群
        } else if ("2".equals(kind)) {
            group.setUserKind(2);//机构群
        }
         final ShareInfoDialog dialog = new ShareInfoDialog(this, R.style.shareDialog);
    	 dialog.show();
         dialog.setViewStatus(extractData);//设置数据
         //分享点击之后返回的结果
         dialog.setShareOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	Intent intent = new Intent();
            	String message=dialog.getSendMessage();//分享描写界的数据
            	// The message typed into the dialog is copied into extractData before it is put
            	// into the result intent.
            	extractData.setMessage(message);//放入最终要分享的数据中区
                intent.putExtra("intent_extra_repost_object", group);
                intent.putExtra("intent_extra_share_url", shareUrl);
                intent.putExtra("intent_extra_share_extractdata", extractData);
                setResult(RESULT_OK, intent);
                finish();
                dialog.cancel();
			}
		});
         
         dialog.setShareCancelBtnListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				dialog.cancel();
 			}
 		});
    }
    
    /**
     * 设置群或者人
     * @param groupPosition
     */
    private void groupShowDialogs(int groupPosition){
    	final Group group = talkGroupList.get(groupPosition);
        if ("1".equals(kind)) {
            group.setUserKind(1);//默认是公共群
        } else if ("2".equals(kind)) {
            group.setUserKind(2);//机构群
        }
        String message ="确定发送给：" + group.getGroupName();
        final CreateDialog deleteThinAppDialog = new CreateDialog(MoreGroupListActivity.this);
        //设置消息文本与按钮文本
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("确定");
        deleteThinAppDialog.setPositiveButton(new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	deleteThinAppDialog.destoryDialog();
            	Intent intent = new Intent();
                intent.putExtra("intent_extra_repost_object", group);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        deleteThinAppDialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	deleteThinAppDialog.destoryDialog();
            }
        });
        //初始化对话框
        deleteThinAppDialog.initDialog();
        //显示对话框
        deleteThinAppDialog.showDialog();
    }
	//获取公共群 
    private void startTalkGroupTask() {
        if (talkGroupListTask == null) {
            talkGroupListTask = new GetMoreGroupListTask();
        }
        talkGroupListTask.doQuery();
    }

    /**
     * Issues one HTTP GET per page and routes the result to handlerResult. Errors are shown as a
     * warning toast. All three outcomes hand mLoadDialog to hideLoadDialog.
     */
    class GetMoreGroupListTask extends BaseRequestCallBack {
        protected HttpGetTask mTask;

        @Override
        public void doQuery() {
            // The URL is built from the group kind, the current page and a fixed page size of 100.
            String ApiApp_getTalkGroups = APIActions.ApiApp_JoinGroups(kind, mPageSet.getPage() + "", "100");
            mTask = new HttpGetTask(getActivity(), ApiApp_getTalkGroups, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject jsonObject) {
            super.onResult(jsonObject);

            Log.d(TAG, jsonObject.toString());
            hideLoadDialog(mLoadDialog);
            handlerResult(jsonObject);
        }

        @Override
        public void onError(int flag, String error) {
            super.onError(flag, error);

            Log.d(TAG, error + "");
            hideLoadDialog(mLoadDialog);
            showWarnToast(error);
        }

        @Override
        public void onCancelled() {
        	hideLoadDialog(mLoadDialog);
            super.onCancelled();
        }
    }



    /**
     * Sets haveNext to true, then either replaces the list (refresh) or appends to it (load). In
     * both cases the whole list is re-sorted and handed to the adapter. An empty refresh shows the
     * no-groups layout. An empty load sets haveNext to false and returns early, so the page is not
     * advanced and the letter index visibility is left as it was.
     */
    private void handlerResult(JSONObject jsonObject) {
        haveNext = true;
        switch (mCurrentMode) {
            case MODE_REFRESH:
                talkGroupList = Group.getMoreGroupListFromJson(jsonObject);
                LogManager.getInstance().d(TAG, "listNotices=" + talkGroupList.size());
                if (talkGroupList != null && talkGroupList.size() > 0) {
                	haveNext = true;
                	sortData(talkGroupList);
                	talkGroupAdatper.setData(talkGroupList);
                	 talkGroupAdatper.updateChange();
                }else{
                	// 暂无好友的提示

                    nofriendtext.setVisibility(View.VISIBLE);
                    no_friend_layout.setVisibility(View.GONE);
                }
                break;

            case MODE_LOAD:
            	List<Group> listGroup = Group.getMoreGroupListFromJson(jsonObject);
            	if (listGroup != null && listGroup.size() > 0) {
            		talkGroupList.addAll(listGroup);
            		sortData(talkGroupList);
                    // The whole merged list is passed, not only the new page, because re-sorting
                    // can move old and new groups anywhere in it.
                    talkGroupAdatper.addData(talkGroupList);
                    talkGroupAdatper.updateChange();
                }else {
                	haveNext = false;
                	return;
				}
                break;
        }

        // The page moves forward, and the last group's id is stored, only when there is data.
        if (talkGroupList != null && talkGroupList.size() > 0) {
            mPageSet.setLastId(talkGroupList.get(talkGroupList.size() - 1).getTalkGroupId());
            mPageSet.pageDown();
        }

        // optString yields "" when the field is missing, so a response without "havenext" is
        // treated as the last page.
        if ("true".equals(jsonObject.optString("havenext"))) {
            haveNext = true;
            // The letter index stays hidden while more pages exist and shows only once everything
            // is loaded.
            mSelect_inde.setVisibility(View.GONE);
        } else {
            haveNext = false;
            mSelect_inde.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 右边的字母表
     */
    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener{
		@Override
		public void onTouchingLetterChanged(String s) {
			if(alphaIndexer != null  && alphaIndexer.get(s) != null){
				int position = alphaIndexer.get(s);
				mPullRefreshListView.getRefreshableView().setSelection(position + 1);
				//延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}

    }
    
    @Override
    protected void onDestroy() {
    	if(windowManager != null){
    		windowManager.removeView(overlayArea);
    	}
    	super.onDestroy();

    }
    /**
     * Hides the letter overlay and drops any further pending posts of itself from the handler.
     */
    private class OverlayThread implements Runnable{
		@Override
		public void run() {
			overlayArea.setVisibility(View.GONE);
			handler.removeCallbacks(overlayThread);
		}
	}
	 /**  
     * 显示进度条  
     */    
    public void showLoadDialog(){    
    	if (mLoadDialog == null) {
    		mLoadDialog = new Dialog(this,R.style.TranslucentNoTitleDialog);    
    		mLoadDialog.setContentView(R.layout.dialog_loading_progress);    
    		mLoadDialog.setCanceledOnTouchOutside(false);
    	}
        	mLoadDialog.show();    
        
    }
}
