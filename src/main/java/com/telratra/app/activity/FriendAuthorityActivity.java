/*
 * Lets the user choose who may send friend requests from five options and saves the choice to the
 * server. setViewStatus fills the list from a string array and fetches the current setting.
 * GetPermitTask maps the returned addFriend code to a row, and a row tap only moves the check
 * mark. The title bar's right button posts the mapped code through SetPermitTask, which closes the
 * screen when the server returns status 1. getPermitType and getSelectIndex convert between row
 * positions and server codes; they are inverses for rows 0 to 4 and follow the order of the
 * authority_list array.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FriendAuthorityActivity extends BaseActivity {

    /**
     * Server codes for the addFriend setting; row order differs from code order, so always convert
     * through getPermitType and getSelectIndex.
     */
    static final int PERMIT_HALF = 1;
    static final int PERMIT_OPEN = 2;           //公开
    static final int PERMIT_CAMPUS = 3;
    static final int PERMIT_CAMPUS_HALF = 4;
    static final int PERMIT_CLOSE = 5;          //不接受好友

    CustomTitleBar mTitleBar;
    ListView mListView;
    AuthorAdapter mAdapter;
    List<String> mArray;
    GetPermitTask mGetPermitTask;
    SetPermitTask mSetPermitTask;
    /**
     * Last code read from the server; tapping a row does not change it.
     */
    int mCurrentType;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_friend_authority);
        mTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        mListView = (ListView) findViewById(R.id.page_authority_list_view);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setCenterTitle(R.string.setting_secret_and_filter_authority);
        mTitleBar.setRightBtnIcon(R.drawable.check_mark);
        mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setRightBtnOnClickListener(onClickListener);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);

        mArray = Arrays.asList(getResources().getStringArray(R.array.authority_list));

        mAdapter = new AuthorAdapter(this);
        mAdapter.setData(mArray);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        startGetPermitTask();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startSetPermitTask();
        }
    };

    void startGetPermitTask(){
        if(mGetPermitTask == null){
            mGetPermitTask = new GetPermitTask();
        }
        mGetPermitTask.doQuery();
    }

    void startSetPermitTask(){
        // Does nothing until a row is checked, either by the server response or by a tap, since
        // selectIndex starts at -1.
        if(mAdapter.getSelectIndex() < 0){
            return;
        }
        if(mSetPermitTask == null){
            mSetPermitTask = new SetPermitTask();
        }
        mSetPermitTask.setPermit(getPermitType(mAdapter.getSelectIndex()));
        mSetPermitTask.doQuery();
    }

    /**
     * Converts a row position to a server code; for example, row 2 gives PERMIT_HALF (1), and any
     * position outside 0 to 4 falls back to PERMIT_CAMPUS_HALF.
     */
    int getPermitType(int index){
        switch (index){
            case 0:
                return PERMIT_OPEN;
            case 1:
                return PERMIT_CAMPUS;
            case 2:
                return PERMIT_HALF;
            case 3:
                return PERMIT_CAMPUS_HALF;
            case 4:
                return PERMIT_CLOSE;
            default:
                return PERMIT_CAMPUS_HALF;
        }
    }

    /**
     * An unknown code, including the 0 that a missing addFriend key yields, gives -1, so no row is
     * checked and saving stays blocked.
     */
    int getSelectIndex(int type){
        switch (type){
            case PERMIT_HALF:
                return 2;
            case PERMIT_OPEN:
                return 0;
            case PERMIT_CAMPUS:
                return 1;
            case PERMIT_CAMPUS_HALF:
                return 3;
            case PERMIT_CLOSE:
                return 4;
            default:
                return -1;
        }
    }

    class AuthorAdapter extends BaseListAdapter{

        /**
         * -1 means no row is checked; only the row whose position matches draws the selected icon.
         */
        int selectIndex;

        public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            updateChange();
        }

        public int getSelectIndex() {
            return selectIndex;
        }

        AuthorAdapter(Context context){
            super(context);
            selectIndex = -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the child lookups run only when a
            // row is first inflated.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.item_friend_authority, parent, false);
                holder = new ViewHolder();
                holder.iv = (ImageView) convertView.findViewById(R.id.item_authority_check_iv);
                holder.tv = (TextView) convertView.findViewById(R.id.item_authority_content_tv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText((String) getItem(position));

            if(selectIndex == position){
                holder.iv.setImageResource(R.drawable.local_file_selected);
            }else{
                holder.iv.setImageResource(R.drawable.local_file_not_selected);
            }
            return convertView;
        }

        class ViewHolder{
            ImageView iv;
            TextView tv;
        }
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAdapter.setSelectIndex(position);
        }
    };

    class GetPermitTask extends BaseRequestCallBack{
        HttpGetTask mTask;

        @Override
        public void doQuery() {
            // Cancels the previous request before replacing it with a new one.
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_UserFriendPermit();
            mTask = new HttpGetTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            // optInt returns 0 for a missing key, which getSelectIndex maps to -1.
            mCurrentType = json.optInt("addFriend");
            mAdapter.setSelectIndex(getSelectIndex(mCurrentType));
        }

        @Override
        public void onError(int errorNo, String errorMsg) {
            super.onError(errorNo, errorMsg);
            LogManager.getInstance().d(TAG, errorMsg);
        }
    }

    class SetPermitTask extends BaseRequestCallBack{
        HttpPostTask mTask;

        int permit;

        public int getPermit() {
            return permit;
        }

        public void setPermit(int permit) {
            this.permit = permit;
        }

        @Override
        public void doQuery() {
            if (mTask != null) {
                mTask.cancel();
            }
            String url = APIActions.ApiApp_UserFriendPermit(permit);
            mTask = new HttpPostTask(getActivity(), url, this);
            mTask.execute();
        }

        @Override
        public void onResult(JSONObject json) {
            super.onResult(json);
            // Only status 1 closes the screen; any other status leaves it open with the current
            // selection kept.
            if(json.optInt("status") == 1){
                finish();
            }
        }

        @Override
        public void onError(int errorNo, String errorMsg) {
            super.onError(errorNo, errorMsg);
            // Shows the server's message and leaves the screen open so the user can retry.
            showWarnToast(errorMsg);
        }
    }
}
