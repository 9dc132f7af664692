/*
 * Stacks the format, color, highlight and alignment rows vertically and connects them to the rich
 * editor behind IRichEditorCallback. A tap in a row first updates that row's selection, then turns
 * the tapped position or color resource into the matching editor command. The
 * IRichEditorOtherActionCallback methods forward undo, redo, HTML, title, image prefix and
 * inserted images to the same callback. getEnabledStyles asks the editor for its current styles as
 * JSON and pushes them back into each row. Without a callback, selection in the rows still changes
 * but no editor command is sent.
 */
package com.telratra.app.mm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.telratra.app.helper.GsonHelper;
import com.telratra.app.helper.MatisseHelper;
import com.telratra.app.mm.bean.EnableStyleBean;
import com.telratra.app.mm.bean.TextEditInfoBean;
import com.telratra.app.mm.callback.IRichEditorCallback;
import com.telratra.app.mm.callback.IRichEditorOtherActionCallback;
import com.telratra.app.mm.callback.ITextEditOnClickCallback;
import com.telratra.app.settings.message.bean.UploadImageBean;

public class TextEditView extends LinearLayout implements IRichEditorOtherActionCallback {

    private TextColorView colorView;
    private TextHighLightColorView highLightColorView;
    private TextFormatView formatView;
    private TextAlignView alignView;

    private IRichEditorCallback mCallback;

    public TextEditView(Context context) {
        this(context, null);
    }

    public TextEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Rows must be created before they are added and before listeners are attached to them, so
        // reordering these calls would hit null references.
        initParam();
        initView(context);
        addTextEditView();
        initListener();
    }

    public void setCallback(IRichEditorCallback mCallback) {
        this.mCallback = mCallback;
    }

    private void initListener() {
        colorView.setCallback(new ITextEditOnClickCallback() {
            @Override
            public void textEditOnClick(TextEditBaseView textEditBaseView, TextEditInfoBean infoBean) {

                // Selection is updated before the editor is told. The format row overrides
                // setCurrentPosition to toggle an item instead of moving a single selection.
                textEditBaseView.setCurrentPosition(infoBean.getPosition());

                setTextColor2WebView(infoBean);
            }
        });

        highLightColorView.setCallback(new ITextEditOnClickCallback() {
            @Override
            public void textEditOnClick(TextEditBaseView textEditBaseView, TextEditInfoBean infoBean) {

                textEditBaseView.setCurrentPosition(infoBean.getPosition());

                setTextHighLightColor2WebView(infoBean);
            }
        });

        formatView.setCallback(new ITextEditOnClickCallback() {
            @Override
            public void textEditOnClick(TextEditBaseView textEditBaseView, TextEditInfoBean infoBean) {

                textEditBaseView.setCurrentPosition(infoBean.getPosition());

                setFontFamily2WebView(infoBean);
            }
        });

        alignView.setCallback(new ITextEditOnClickCallback() {
            @Override
            public void textEditOnClick(TextEditBaseView textEditBaseView, TextEditInfoBean infoBean) {

                textEditBaseView.setCurrentPosition(infoBean.getPosition());

                setAlign2WebView(infoBean);
            }
        });
    }

    private void setAlign2WebView(TextEditInfoBean infoBean) {
        if (mCallback == null){
            return;
        }
        // Each position from 0 to 3 maps to one alignment command as labelled, and any other value
        // sends nothing.
        int position = infoBean.getPosition();
        switch (position){
            case 0:
                //全
                mCallback.setCustomAlignFull();
                break;
            case 1:
                //左
                mCallback.setCustomAlignLeft();
                break;
            case 2:
                //右
                mCallback.setCustomAlignRight();
                break;
            case 3:
                //中
                mCallback.setCustomAlignCenter();
                break;
        }
    }

    private void setFontFamily2WebView(TextEditInfoBean infoBean) {
        if (mCallback == null){
            return;
        }
        // Positions 0 to 3 line up with the index constants in TextFormatView, and any other value
        // sends nothing.
        int position = infoBean.getPosition();
        switch (position){
            case 0:
                //粗
                mCallback.setCustomBold();
                break;
            case 1:
                //斜
                mCallback.setCustomItalic();
                break;
            case 2:
                // 下划
                mCallback.setCustomUnderline();
                break;
            case 3:
                //删除线
                mCallback.setCustomStrikeThrough();
                break;
        }
    }

    private void setTextHighLightColor2WebView(TextEditInfoBean infoBean) {
        if (mCallback == null){
            return;
        }
        int position = infoBean.getPosition();
        // Position 0 always clears the highlight with a transparent color, whatever its resource.
        // Position 2, for example, sends the color resolved from that item's resource id.
        int color = position == 0 ? Color.TRANSPARENT : ContextCompat.getColor(getContext(), infoBean.getResId());
        mCallback.setCustomTextBackgroundColor(color);
    }

    private void setTextColor2WebView(TextEditInfoBean infoBean) {
        if (mCallback == null){
            return;
        }
        // Every text color item carries a color resource, so any position is resolved and sent
        // without a special case.
        int colorValue = ContextCompat.getColor(getContext(), infoBean.getResId());
        mCallback.setCustomTextColor(colorValue);
    }

    private void initParam() {
        setOrientation(VERTICAL);
    }

    private void addTextEditView() {
        // Clearing first keeps each row added exactly once, top to bottom in this order.
        removeAllViews();
        addView(formatView);
        addView(colorView);
        addView(highLightColorView);
        addView(alignView);
    }

    private void initView(Context context) {
        formatView = new TextFormatView(context);
        colorView = new TextColorView(context);
        highLightColorView = new TextHighLightColorView(context);
        alignView = new TextAlignView(context);
    }

    //--------------------------------------- 页面事件回调 begin ----------------------------------------------------
    @Override
    public void getPublishContent() {
        if (mCallback == null) {
            return;
        }
    }

    @Override
    public void reDo() {
        if (mCallback == null) {
            return;
        }
        // Undo and redo are forwarded without any local state.
        mCallback.customRedo();
    }

    @Override
    public void unDo() {
        if (mCallback == null) {
            return;
        }
        mCallback.customUndo();

    }

    @Override
    public void chooseOnlyVideo(Activity mActivity) {
        // Image and video picking go through MatisseHelper with the given activity and need no
        // editor callback.
        MatisseHelper.getInstance().chooseOnlyVideo(mActivity, 1, 291);
    }

    @Override
    public void chooseOnlyImage(Activity mActivity) {
        MatisseHelper.getInstance().chooseOnlyImage(mActivity, 1, 292);
    }

    @Override
    public void getEnabledStyles() {
        if (mCallback == null) {
            return;
        }
        // The result arrives through handlerEnableStyle, passed as the reply handler.
        mCallback.getEnabledStyles(this::handlerEnableStyle);
    }

    private void handlerEnableStyle(String value) {
        Log.d("111", "handlerEnableStyle: value = "+value);
        // Any exception from parsing or from a row stops the remaining rows from updating and is
        // only printed. Each row's initDefaultValue itself returns early for a null bean.
        try {
            EnableStyleBean enableStyleBean = GsonHelper.fromJson(value, EnableStyleBean.class);
            formatView.initDefaultValue(enableStyleBean);
            colorView.initDefaultValue(enableStyleBean);
            highLightColorView.initDefaultValue(enableStyleBean);
            alignView.initDefaultValue(enableStyleBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPublishImageSuccess(UploadImageBean bean) {
        if (null != mCallback){
            // The uploaded image URL is inserted with an empty string as the second argument.
            mCallback.customInsertImage(bean.getUrl(), "");
        }
    }
    //--------------------------------------- 页面事件回调 end --------------------------------------------------------------------

    @Override
    public void setCustomHtml(String htmlValue) {
        // These three setters are plain pass-throughs, dropped when no callback has been set.
        if (mCallback != null) {
            mCallback.setCustomHtml(htmlValue);
        }
    }

    @Override
    public void setCustomTitle(String title) {
        if (mCallback != null) {
            mCallback.setCustomTitle(title);
        }
    }

    @Override
    public void setImageUrlPrefix(String alyUrlPrefix) {
        if (mCallback != null) {
            mCallback.setImageUrlPrefix(alyUrlPrefix);
        }
    }
}
