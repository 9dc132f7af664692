/*
 * A compound input bar for a chat screen. It inflates its own layout through data binding, wires
 * the text field, emoji icon and image icon, and forwards each user action to one
 * IChatBottomBarCallback. All three constructors end in init, which must inflate before attaching
 * listeners, because initListener needs the binding. Until setCallback is called, clicks do
 * nothing and send actions are consumed without clearing the text.
 */
package com.telratra.app.settings.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.telratra.app.R;
import com.telratra.app.databinding.ChatBottomBarViewBinding;
import com.telratra.app.settings.message.callback.IChatBottomBarCallback;

public class ChatBottomBar extends LinearLayout {

    private IChatBottomBarCallback mCallback ;

    private ChatBottomBarViewBinding mBinding ;

    public ChatBottomBar(Context context) {
        this(context,null);
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        initView();
        initListener();
    }

    private void initListener() {
        if(mBinding == null){
            return;
        }
        mBinding.etContent.setOnEditorActionListener(this::onEditorAction);

        mBinding.ivEmoji.setOnClickListener(this::onClick);
        mBinding.ivImage.setOnClickListener(this::onClick);
        mBinding.etContent.setOnClickListener(this::onClick);
        mBinding.etContent.setOnLongClickListener(this::onLongClick);
    }

    private boolean onLongClick(View view) {
        if(mCallback != null){
            mCallback.onLongClick();
        }
        // Returning false leaves the long press unconsumed, so the text field's own long-press
        // handling still runs after the callback.
        return false;
    }

    private void onClick(View view){
        if(mCallback == null){
            return ;
        }
        // One handler serves all three views and picks the callback method by view id; any other
        // id is ignored.
        if(view.getId() == com.telratra.app.R.id.iv_image){
            mCallback.onClickImage();
        }else if(view.getId() == com.telratra.app.R.id.iv_emoji){
            mCallback.onClickEmoji();
        }else if(view.getId() == R.id.et_content){
            mCallback.onClickEditText();
        }
    }


    public void setCallback(IChatBottomBarCallback callback){
        mCallback = callback;
    }


    private void initView(){
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),R.layout.chat_bottom_bar_view,
                this,false);
        // If inflation yields no binding, nothing is added and initListener returns early, leaving
        // an empty bar.
        if(mBinding != null){
            addView(mBinding.getRoot());
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if(mCallback != null) {
                mCallback.sendMessage(v.getText().toString());
                // The field is cleared only after its text has been handed to the callback, so it
                // keeps its text when no callback is set.
                v.setText("");
            }
            // Returns true for the send action whether or not a callback exists; other actions
            // return false and get default handling.
            return  true;
        }
        return false;
    }
}
