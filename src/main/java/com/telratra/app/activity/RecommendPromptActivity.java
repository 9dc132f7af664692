/*
 * Shows a menu of four recommendation rows, and tapping a row opens the matching recommendation
 * list screen. initView finds the views, then setViewStatus reads a stored user preference flag to
 * decide whether the marker on the contacts row is shown, and wires the click handlers and the
 * title bar. onClick builds one Intent per tap. For the contacts row only, it also hides the
 * marker and clears the flag before launching.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.application.YibanApplication;
import com.telratra.app.widget.CustomTitleBar;

/**
 * 推荐提示列表
 */

public class RecommendPromptActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The four tappable rows. Each gets this activity as its click listener in setViewStatus and
     * is told apart in onClick by its view id.
     */
    private RelativeLayout m_rlOrg, m_rlFriend, m_rlGroup, m_rlContact;
    private CustomTitleBar mTitleBar;
    /**
     * Marker on the contacts row, visible only while the stored k_recommend_update flag is true.
     */
    private ImageView m_ivTip;
    @Override
    public void initView() {
        setContentView(R.layout.activity_recommend_prompt);
        mTitleBar = (CustomTitleBar)findViewById(R.id.page_recommend_prompt_custom_titlebar);
        m_rlOrg = (RelativeLayout)findViewById(R.id.page_recommend_prompt_org_layout);
        m_rlFriend = (RelativeLayout)findViewById(R.id.page_recommend_prompt_friend_layout);
        m_rlGroup = (RelativeLayout)findViewById(R.id.page_recommend_prompt_group_layout);
        m_rlContact =(RelativeLayout) findViewById(R.id.page_recommend_prompt_contact_layout);

        ImageView org_iv = (ImageView)findViewById(R.id.page_recommend_prompt_org_image);
        ImageView friend_iv = (ImageView)findViewById(R.id.page_recommend_prompt_friend_image);
        ImageView group_iv = (ImageView)findViewById(R.id.page_recommend_prompt_group_image);
        ImageView contact_iv = (ImageView)findViewById(R.id.page_recommend_prompt_contact_image);

        TextView org_tv = (TextView)findViewById(R.id.page_recommend_prompt_org_title);
        TextView friend_tv = (TextView)findViewById(R.id.page_recommend_prompt_friend_title);
        TextView group_tv = (TextView)findViewById(R.id.page_recommend_prompt_group_title);
        TextView contact_tv = (TextView)findViewById(R.id.page_recommend_prompt_contact_title);

        m_ivTip = (ImageView)findViewById(R.id.page_recommend_prompt_contact_tip);
    }

    @Override
    public void setViewStatus() {
        // Reads the flag with a default of false, so a user for whom it was never written sees no
        // marker. Relies on initView having already assigned m_ivTip.
        if(YibanApplication.getInstance().getUserPreferences().getBoolean("k_recommend_update",false))m_ivTip.setVisibility(View.VISIBLE);
        else m_ivTip.setVisibility(View.GONE);

        m_rlOrg.setOnClickListener(this);
        m_rlFriend.setOnClickListener(this);
        m_rlGroup.setOnClickListener(this);
        m_rlContact.setOnClickListener(this);
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE_NEW);
       mTitleBar.setCenterTitle(R.string.little_easy_help);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.page_recommend_prompt_org_layout:
                    intent.setClass(this, RecommendOrgListActivity.class);
                break;
            case R.id.page_recommend_prompt_friend_layout:
                    intent.setClass(this, RecommendUserActivity.class);
                break;
            case R.id.page_recommend_prompt_group_layout:
                intent.setClass(this, RecommendGroupListActivity.class);
                break;
            case R.id.page_recommend_prompt_contact_layout:
                // Hiding the marker now and committing false synchronously keeps the screen and
                // the stored flag in step, so the next setViewStatus also keeps the marker hidden.
                m_ivTip.setVisibility(View.GONE);
                YibanApplication.getInstance().getUserPreferences().edit().putBoolean("k_recommend_update", false).commit();
                    intent.setClass(this, RecommendContactsListActivity.class);
                break;
        }
        // Each of the four rows sets its target class above, so this single launch call serves
        // every case.
        startActivity(intent);
    }

}
