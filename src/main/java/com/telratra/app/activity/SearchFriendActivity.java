/*
 * Builds the add-friend screen: a blue title bar whose right button opens the QR scanner, a
 * username search box with clear and search controls, and rows that each open another screen.
 * initView wires each row and both search controls to the shared onCLick listener, while the title
 * bar button and the keyboard action get their own listeners. Keyboard Done and the search button
 * apply one rule: blank or whitespace-only text shows a warning toast, otherwise the untrimmed
 * text goes to FindUserResultActivity under intent_extra_search_username. The camera and contacts
 * paths first go through PrePermissionDialog and only continue in onGrant, while onDeny shows the
 * returned message.
 */
package com.telratra.app.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.dialog.PrePermissionDialog;
import com.telratra.app.utils.PermissionUtil;
import com.telratra.app.widget.CustomTitleBar;
import com.telratra.zxing.activity.CaptureActivity;

public class SearchFriendActivity extends BaseFragmentActivity {
    /**
     * Holds the typed username; both search paths read it and the delete control empties it.
     */
    private EditText edit_searchfriends;
    /**
     * Kept as a field because goCameraActivity changes the right button background after the
     * camera permission is granted.
     */
    private CustomTitleBar mTitleBar;
    @Override
    public void initView() {
        // setContentView must run first, because every findViewById below looks up views from this
        // layout.
        setContentView(R.layout.activity_search_friendpage);

        mTitleBar = (CustomTitleBar)findViewById(R.id.widget_custom_titlebar);

        Resources res = getResources();
        edit_searchfriends = (EditText) findViewById(R.id.edit_searchfriends);
        TextView txt_search_del = (TextView) findViewById(R.id.txt_search_del);
        txt_search_del.setOnClickListener(onCLick);

        TextView txt_search_click = (TextView) findViewById(R.id.txt_search_click);
        txt_search_click.setOnClickListener(onCLick);

        Drawable searchDrawable = res
                .getDrawable(R.drawable.action_blacksearch_default);
        searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(),
                searchDrawable.getMinimumHeight());

        mTitleBar.setCenterTitle(getString(R.string.addfriend_public));
        mTitleBar.setActivity(this);
        mTitleBar.setBackBtnIcon();
        mTitleBar.setBackBtnBackground(R.drawable.selector_btn_blue_bg);

        mTitleBar.setCenterTitleColor();
        mTitleBar.setRightBtnIcon(R.drawable.select_find_friend_ss);

        // The right button is made visible explicitly; its click uses the same camera permission
        // flow as the scan row.
        mTitleBar.getRightBtn().setVisibility(View.VISIBLE);

        mTitleBar.setRightBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCameraActivity();
            }
        });
        mTitleBar.setBackgroundColor(CustomTitleBar.ColorType.BLUE);

        RelativeLayout my_qrcode = (RelativeLayout) findViewById(R.id.r_my_qrcode);
        my_qrcode.setOnClickListener(onCLick);

        RelativeLayout phone_friends = (RelativeLayout) findViewById(R.id.r_phone_friends);
        phone_friends.setOnClickListener(onCLick);

        RelativeLayout recommend_friend = (RelativeLayout) findViewById(R.id.r_recommend_friend);
        recommend_friend.setOnClickListener(onCLick);

        RelativeLayout scan = (RelativeLayout) findViewById(R.id.r_scan);
        scan.setOnClickListener(onCLick);

        RelativeLayout org = (RelativeLayout) findViewById(R.id.r_org);
        org.setOnClickListener(onCLick);

        RelativeLayout group_user = (RelativeLayout) findViewById(R.id.r_group_user);
        group_user.setOnClickListener(onCLick);

        RelativeLayout create_talkgroup = (RelativeLayout) findViewById(R.id.r_create_talkgroup);
        create_talkgroup.setOnClickListener(onCLick);
        edit_searchfriends.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE starts a search; other actions do nothing here. The check
                // trims, but the extra carries the text as typed, so "  bob " passes and is sent
                // with its spaces.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(edit_searchfriends.getText().toString().trim())) {
                        showWarnToast("\u67e5\u627e\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    } else {
                        Intent intent = new Intent(SearchFriendActivity.this, FindUserResultActivity.class);
                        intent.putExtra("intent_extra_search_username", edit_searchfriends.getText().toString());
                        startActivity(intent);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of it still runs.
                return false;
            }
        });

    }

    /**
     * One listener for every row and both search controls, dispatching on the clicked view's id;
     * an id not listed here is ignored.
     */
    final View.OnClickListener onCLick = new View.OnClickListener() {
        @Override
        public void onClick(View item) {
            Intent intent;
            switch (item.getId()) {
                case R.id.r_my_qrcode:
                    intent = new Intent(SearchFriendActivity.this, MyQRCodeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.r_scan:
                    goCameraActivity();
                    break;
                case R.id.r_phone_friends:
                    // The contacts screen opens only from onGrant; on denial the message handed
                    // back by the permission helper is shown as a warning.
                    PrePermissionDialog.showContactDialog(new PermissionUtil.PermissionResult() {
                        @Override
                        public void onGrant(String message) {
                            Intent intent = new Intent(SearchFriendActivity.this, RecommendContactsListActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onDeny(String message) {
                            showWarnToast(message);
                        }
                    });
                    break;
                case R.id.r_recommend_friend:
                    intent = new Intent(SearchFriendActivity.this, RecommendUserActivity.class);
                    startActivity(intent);
                    break;
                case R.id.r_org:
                    intent = new Intent(SearchFriendActivity.this, RecommendOrgListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.r_group_user:
                    intent = new Intent(SearchFriendActivity.this, RecommendGroupListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.r_create_talkgroup:
                    intent = new Intent(SearchFriendActivity.this, CreateTalkGroupChatActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txt_search_del:
                    // Clearing only empties the box; no search is run and nothing else changes.
                    edit_searchfriends.setText("");
                    break;
                case R.id.txt_search_click:
                    // Same blank check and extra key as the keyboard Done path in initView; a
                    // change to one should be made in the other too.
                    if (TextUtils.isEmpty(edit_searchfriends.getText().toString().trim())) {
                        showWarnToast("\u67e5\u627e\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
                    } else {
                        intent = new Intent(SearchFriendActivity.this, FindUserResultActivity.class);
                        intent.putExtra("intent_extra_search_username", edit_searchfriends.getText().toString());
                        startActivity(intent);
                    }
                    break;
            }

        }
    };

    /**
     * Shared by the title bar right button and the scan row. CaptureActivity starts only after the
     * camera permission is granted, and then the right button background is set to the blue
     * selector; a denial shows the message and changes nothing else.
     */
    private void goCameraActivity() {
        PrePermissionDialog.showCameraDialog(new PermissionUtil.PermissionResult() {
            @Override
            public void onGrant(String message) {
                startActivity(new Intent(SearchFriendActivity.this, CaptureActivity.class));
                mTitleBar.setRightBtnBackground(R.drawable.selector_btn_blue_bg);
            }

            @Override
            public void onDeny(String message) {
                showWarnToast(message);
            }
        });
    }

    /**
     * Only defers to the base class; all view setup for this screen happens in initView.
     */
    @Override
    public void setViewStatus() {
        super.setViewStatus();
    }

}
