/*
 * Shows the users who reacted to a discover post, with avatar, name and time for each. initView
 * reads a DiscoverInfo and a "type" extra from the intent and picks the matching list from it. It
 * sets the title bar and gives that list to VisitorListAdapter. Tapping an avatar opens either the
 * public-account home page or the user home page for that reviewer.
 */
package com.telratra.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.ReviewInfo;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiscoverDetailvisiterListActivity extends BaseActivity {
    private String title;
    private DiscoverInfo di;

    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void setViewStatus() {

    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_discoverdetail_visitor_list);
        Serializable data = getIntent().getSerializableExtra("DiscoverInfo");
        // Defaults to an empty string, so the equals checks below work when the extra is absent.
        String type = "";
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        List<ReviewInfo> visitorList = new ArrayList<>();
        // di is set only when the extra really is a DiscoverInfo.
        if (data != null && data instanceof DiscoverInfo) {
            di = (DiscoverInfo) data;
        }
        // "praise" picks the praise list and "sadface" the sadface list; any other type keeps the
        // empty list and leaves title null.
        if (type.equals("praise")) {
            title = "赞过的人";
            visitorList = di.getPraiseList();
        } else if (type.equals("sadface")) {
            title = "同情过的人";
            visitorList = di.getSadfaceList();
        }

        CustomTitleBar m_vTitleBar = (CustomTitleBar) findViewById(R.id.widget_custom_titlebar);
        m_vTitleBar.setBackgroundColor(CustomTitleBar.ColorType.RED);
        m_vTitleBar.setRightBtnIcon(R.drawable.action_menu);
        m_vTitleBar.setBackBtnIcon();
        m_vTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        m_vTitleBar.setCenterTitle(title);
        m_vTitleBar.setActivity(this);
        // The menu icon is set, but the right button is then hidden.
        m_vTitleBar.displayRightBtn(false);


        ListView mListView = (ListView) findViewById(R.id.lv_visitor);

        VisitorListAdapter mBaseImageAdapter = new VisitorListAdapter(this);
        mBaseImageAdapter.setData(visitorList);
        mListView.setAdapter(mBaseImageAdapter);

    }


    class VisitorListAdapter extends BaseImageAdapter {
        public VisitorListAdapter(Context context) {
            super(context);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated and its views cached in a ViewHolder on the tag; recycled rows
            // reuse those cached views.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_visitor, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mHeadIv = (ImageView) convertView.findViewById(R.id.page_head_item_iv);
                mViewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
                mViewHolder.mTimeTv = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final ReviewInfo ri;
            // A null entry is replaced by an empty ReviewInfo, so the getters below run on its
            // default values.
            if (mData.get(position) != null) {
                ri = (ReviewInfo) mData.get(position);
            } else {
                ri = new ReviewInfo();
            }
            // The default avatar drawable is passed as the placeholder.
            GlideHelper.displayImageFromUrl(mContext, ImageUtil.getUserAvatarUrl(ri.getReviewUserId(), 2),
                    mViewHolder.mHeadIv, R.drawable.avatar_def);
            mViewHolder.mNameTv.setText(ri.getReviewName());
            LogManager.getInstance().d("xwz", "reviewtime = " + ri.getReviewTime());
            mViewHolder.mTimeTv.setText(ri.getReviewTime());

            // A new listener is set on every bind, holding the ReviewInfo for this row's position.
            mViewHolder.mHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = null;

                    // The target page depends on whether the reviewer id is a public account.
                    if (Contact.isPublicAccount(getActivity(), ri.getReviewUserId())) {
                        i = new Intent(getActivity(),
                                PublicUserHomePageActivity.class);
                    } else {
                        i = new Intent(getActivity(),
                                UserHomePageActivity.class);
                    }


                    i.putExtra("intent_extra_user_id", ri.getReviewUserId());

                    startActivity(i);
                }
            });


            return convertView;
        }

        public class ViewHolder {
            private ImageView mHeadIv;
            private TextView mNameTv;
            private TextView mTimeTv;
        }

        /**
         * One holder field shared by all rows and reassigned in each getView call; it only holds
         * the holder for the row currently being bound.
         */
        public ViewHolder mViewHolder;


    }
}
