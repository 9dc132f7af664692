/*
 * Shows a paged list of comment entries fetched from the server, with a footer row that loads more
 * of them. Every load goes through CommentMessagesTask: a request with a positive compared id
 * appends the new page to commentList, and any other request replaces the list. The task then
 * posts a message so the Handler hands the list to the adapter. Tapping an entry opens its detail
 * screen for a result, and on return the list is reloaded with a limit equal to the number of
 * entries held. Leaving through the back key or the title bar resets the dynamic list type and
 * returns RESULT_OK.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telratra.app.R;
import com.telratra.app.adapter.CommentListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.dynamic.widgets.DynamicListMainFragement;
import com.telratra.app.entity.RemarkInfo;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论
 */
public class CommentMessageListActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Limit for the footer's load-more request; the first load asks for 20 instead.
     */
    private static final int PAGE_NUM = 10;
    private ListView mCommentMessageLv;
    private LayoutInflater mInflater;
    private CommentMessagesTask mCommentMessagesTask;
    private LinearLayout mEmptyContentTipLayout;
    private RelativeLayout mMoreMessageLayout;
    private List<RemarkInfo> commentList;
    private static final int DETAIL_MESSAGE_REQUEST_CODE = 17;
    /**
     * Message code the handler answers by copying commentList into the adapter.
     */
    private static final int GET_DATA = 0x120;

    // 评论消息的数量
    private int messageCount = 0;

    CustomTitleBar.OnTitleBarBackListener onBackListener = new CustomTitleBar.OnTitleBarBackListener()
    {
        @Override
        public void onBtnBackPressed()
        {
            onBack();
        }
    };

    @Override
    public void initIntentParam(Intent intent)
    {
        super.initIntentParam(intent);
        // Starts from the count passed by the caller, or 0 if absent; later loads overwrite it,
        // and it is used as the limit when the list is reloaded after a detail screen.
        messageCount = intent.getIntExtra(
                "intent_extra_data_new_comment_mssage_count", 0);
    }

    @Override
    public void initView()
    {
        super.initView();
        this.setContentView(R.layout.activity_comment_message);

        mInflater = LayoutInflater.from(getActivity());
        mCommentMessageLv = (ListView) findViewById(R.id.comment_message_lv);
        mEmptyContentTipLayout = (LinearLayout) findViewById(R.id.about_me_empty_content_tip);
    }

    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        CustomTitleBar titleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        titleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);
        titleBar.setBackBtnIcon();
        titleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        titleBar.setCenterButtonText(getString(R.string.my_comment_title));
        titleBar.displayRightBtn(false);
        titleBar.setActivity(this, onBackListener);
        // getFootView also sets mMoreMessageLayout, which the load results show or hide. The first
        // request uses direction 1, compared id 0 and limit 20.
        mCommentMessageLv.addFooterView(getFootView(), null, true);
        mCommentListAdapter = new CommentListAdapter(getActivity());
        mCommentMessageLv.setAdapter(mCommentListAdapter);
        mCommentMessageLv.setOnItemClickListener(onItemClick);
        startCommentMessagesTask(1, 0, 20);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Only hides the empty tip when rows exist; showing it is left to the load result.
        if (mCommentListAdapter.getCount() > 0)
        {
            hasContent();
        }
    }

    @Override
    public void onBackPressed()
    {
        onBack();
    }

    private void onBack()
    {
        // Resets the dynamic list's shared type before finishing, whichever way the user leaves.
        DynamicListMainFragement
                .setDiscoverListType(DynamicListMainFragement.DynamicListType.INITIAL_STATE);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 具体消息详情
     */
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The footer row comes after the entries, so its position is at least the list size
            // and it is ignored here.
            if (commentList == null || position >= commentList.size())
            {
                return;
            }
            Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
            int ids = commentList.get(position).getFeedId();
            LogManager.getInstance().d("xwz", "ids = " + ids);
            intent.putExtra("intent_extra_discover_id",
                    commentList.get(position).getFeedId());
            // Opened for a result so that onActivityResult can reload the list when the user
            // returns.
            startActivityForResult(intent, DETAIL_MESSAGE_REQUEST_CODE);
        }
    };

    public View getFootView()
    {
        // footer with the "more messages" entry
        View footView = mInflater.inflate(R.layout.list_item_more_comment_foot, null);
        mMoreMessageLayout = (RelativeLayout) footView
                .findViewById(R.id.more_comment_message_layout);
        mMoreMessageLayout.setOnClickListener(this);
        return footView;
    }

    private CommentListAdapter mCommentListAdapter;

    /**
     * Reuses one callback, and the setters must run before doQuery because the URL is built from
     * them; a compared id above 0 makes onResult append instead of replace.
     */
    private void startCommentMessagesTask(int direction, int comparedId, int limit) {
        if (mCommentMessagesTask == null) {
            mCommentMessagesTask = new CommentMessagesTask();
        }
        mCommentMessagesTask.setDirection(direction);
        mCommentMessagesTask.setComparedId(comparedId);
        mCommentMessagesTask.setLimit(limit);
        mCommentMessagesTask.doQuery();
    }

    /**
     * Adapter updates go through this Handler, which is bound to the thread that created the
     * activity.
     */
    private Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_DATA) {
                if (mCommentListAdapter != null)
                {
                    mCommentListAdapter.setData(commentList);
                    mCommentListAdapter.notifyDataSetChanged();
                }
               
            }
        }

    };

    private class CommentMessagesTask extends BaseRequestCallBack
    {
        private int direction, comparedId, limit;

        public void setDirection(int direction)
        {
            this.direction = direction;
        }

        public void setComparedId(int comparedId)
        {
            this.comparedId = comparedId;
        }

        public void setLimit(int limit)
        {
            this.limit = limit;
        }

        @Override
        public void doQuery()
        {
            super.doQuery();

            String url = APIActions.ApiApp_DynamicAboutMe(direction, comparedId, limit);
            LogManager.getInstance().d("xwz", "url = " + url);

            new HttpGetTask(getActivity(), url, this).execute();
        }

        @Override
        public void onResult(JSONObject jsonObj)
        {
            super.onResult(jsonObj);

            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            List<RemarkInfo> list = RemarkInfo.getRemarkMessageListFromJsonObj(jsonObj);

            // An empty page hides the footer and keeps the current list; the empty tip is shown
            // only when nothing is held at all.
            if (list == null || list.size() == 0)
            {
                mMoreMessageLayout.setVisibility(View.GONE);
                if (commentList != null && commentList.size() != 0)
                {
                    hasContent();
                }
                else
                {
                    hideNoCentent();
                }

                if (commentList != null)
                {
                    messageCount = commentList.size();
                }
            }
            else
            {
                mMoreMessageLayout.setVisibility(View.VISIBLE);
                // A positive compared id marks a load-more request, so the new page is joined
                // after the held entries in a fresh list; 10 held plus 10 new gives 20, and
                // messageCount becomes 20.
                if(comparedId > 0)
                {
                    List<RemarkInfo> tempList = new ArrayList<RemarkInfo>();
                    tempList.addAll(commentList);
                    tempList.addAll(list);
                    list = tempList;
                }
                commentList = list;
                messageCount = commentList.size();

                // The adapter receives the list only through this handler message.
                handle.sendEmptyMessage(GET_DATA);
            }
        }

    }
    private class CommentMessageListTask extends BaseRequestCallBack {
        private int lastId;
        private int pageNum;

        public void setLastId(int lastId) {
            this.lastId = lastId;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public void doQuery() {
            super.doQuery();

            String url = APIActions.ApiApp_CommentMessageList(lastId, pageNum);
            LogManager.getInstance().d("xwz", "url = " + url);

            new HttpGetTask(getActivity(), url, this).execute();
        }

        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("xwz", "jsonObj = " + jsonObj.toString());
            List<RemarkInfo> list = RemarkInfo.getRemarkMessageListFromJsonObj(jsonObj);

            if (list == null || list.size() == 0)
            {
                mMoreMessageLayout.setVisibility(View.GONE);
            }
            else
            {
                mMoreMessageLayout.setVisibility(View.VISIBLE);
                if(lastId > 0)
                {
                    List<RemarkInfo> tempList = new ArrayList<RemarkInfo>();
                    tempList.addAll(commentList);
                    tempList.addAll(list);
                    list = tempList;
                }
                commentList = list;

                if (commentList != null)
                {
                    messageCount = commentList.size();
                }

                handle.sendEmptyMessage(GET_DATA);
            }
        }

    }

    /**
     * 对话消息为空提示
     */
    public void hideNoCentent()
    {
        // Makes the empty-content tip visible; it is called when a load returns nothing and no
        // entries are held.
        if (null != mEmptyContentTipLayout)
        {
            mEmptyContentTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关于我有内容
     */
    public void hasContent()
    {
        // Hides the empty-content tip; the null check covers calls made before initView has found
        // the layout.
        if (null != mEmptyContentTipLayout)
        {
            mEmptyContentTipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        int vid = v.getId();
        switch (vid)
        {
            case R.id.more_comment_message_layout:
                if (commentList != null)
                {
                    // Requests the next PAGE_NUM entries after the id of the last entry held,
                    // using direction 2; an id above 0 makes onResult append them.
                    startCommentMessagesTask(2, commentList.get(commentList.size() - 1).getId(),
                            PAGE_NUM);
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs whatever resultCode the detail screen returned.
        switch (requestCode)
        {
            case DETAIL_MESSAGE_REQUEST_CODE:
                // Reloads with direction 0 and compared id 0, so the answer replaces the list; the
                // limit is the number of entries held, so 30 held asks for 30.
                startCommentMessagesTask(0, 0, messageCount);
                break;
        }
    }
}
