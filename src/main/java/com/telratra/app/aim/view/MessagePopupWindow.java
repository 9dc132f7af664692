/*
 * Bottom popup that shows a short list of text options, with the wording and visible rows chosen
 * by one of eight type constants. The constructor inflates the layout and fills in labels per
 * type, then gives every option the same click listener. The caller tells the options apart by
 * view id. Any other type leaves the layout's default texts and visibility. Public setters can
 * afterwards show the second row or hide the first or second option.
 */
package com.telratra.app.aim.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.app.R;

public class MessagePopupWindow extends PopupWindow {

    /*控件*/
    private final TextView tvAimScanning;
    private final TextView tvAimMessage;
    private LinearLayout llScanning;
    /** 弹出自身主题 */
    public static final int POPWINDOW_TYPE_SELFAIM = 1;
    /** 弹出消息 */
    public static final int POPWINDOW_TYPE_MESSAGE_DELETE = 2;
    /** 屏蔽消息 */
    public static final int POPWINDOW_TYPE_MESSAGE_SHIELD = 3;
    /** 删除视频 */
    public static final int POPWINDOW_TYPE_VIDEO_DELETE = 4;
    /** 删除相册 */
    public static final int POPWINDOW_TYPE_PHOTO_DELETE = 5;
    /**
     * Save-photo menu; its second option is labeled, but its row stays hidden until
     * setScanningVisiblity is called.
     */
    public static final int POPWINDOW_TYPE_AIM_PHOTO = 6;
    /** 删除主题-消息 */
    public static final int POPWINDOW_TYPE_AIM_DELETE = 7;

    /**
     * Camera, video and local-file chooser; it is the only type that shows both the second and the
     * third rows.
     */
    public static final int POPWINDOW_TYPE_H5_FILE_CHOOSE = 8;

    public MessagePopupWindow(Context context, int type, View.OnClickListener clickListener) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_aim_message, null);

        LinearLayout shieldContent = (LinearLayout) view.findViewById(R.id.ll_shield_content);
        TextView tvAimPrompt = (TextView) view.findViewById(R.id.tv_aim_prompt);
        tvAimMessage = (TextView)view.findViewById(R.id.tv_aim_message);
        llScanning = (LinearLayout) view.findViewById(R.id.ll_scanning);
        tvAimScanning = (TextView) view.findViewById(R.id.tv_aim_scanning);
        LinearLayout llExtra = (LinearLayout) view.findViewById(R.id.ll_extra);
        TextView tvAimExtra = (TextView) view.findViewById(R.id.tv_aim_extra);
        TextView tvAimCancel = (TextView) view.findViewById(R.id.tv_aim_cancel);

        // Types 3, 4, 5 and 7 reveal the prompt area above the options, and all of them color the
        // main option red.
        switch (type){
            //自身的主题
            case POPWINDOW_TYPE_SELFAIM:
                tvAimMessage.setText(R.string.aim_message);
                tvAimMessage.setTextColor(context.getResources().getColor(R.color.aim_content));
                break;
            //消息
            case POPWINDOW_TYPE_MESSAGE_DELETE:
                tvAimMessage.setText(R.string.aim_message_empty);
                tvAimMessage.setTextColor(Color.RED);
                break;
            //屏蔽消息
            case POPWINDOW_TYPE_MESSAGE_SHIELD:
                shieldContent.setVisibility(View.VISIBLE);
                tvAimPrompt.setText(R.string.aim_message_shield_content);
                tvAimMessage.setText(R.string.aim_message_isshield);
                tvAimMessage.setTextColor(Color.RED);
                break;
            //删除视频
            case POPWINDOW_TYPE_VIDEO_DELETE:
                shieldContent.setVisibility(View.VISIBLE);
                tvAimPrompt.setText(R.string.aim_message_video_delete);
                tvAimMessage.setText(R.string.aim_delete);
                tvAimMessage.setTextColor(Color.RED);
                break;
            //删除相册
            case POPWINDOW_TYPE_PHOTO_DELETE:
                shieldContent.setVisibility(View.VISIBLE);
                tvAimPrompt.setText(R.string.aim_message_photo_delete);
                tvAimMessage.setText(R.string.aim_delete);
                tvAimMessage.setTextColor(Color.RED);
                break;
            case POPWINDOW_TYPE_AIM_PHOTO:
                tvAimMessage.setText(R.string.aim_photo_save);
                tvAimScanning.setText(R.string.aim_photo_scanning);
                tvAimMessage.setTextColor(context.getResources().getColor(R.color.aim_content));
                break;
            //删除主题
            case POPWINDOW_TYPE_AIM_DELETE:
                shieldContent.setVisibility(View.VISIBLE);
                tvAimPrompt.setText(R.string.aim2_delete_text);
                tvAimMessage.setText(R.string.aim_delete);
                tvAimMessage.setTextColor(Color.RED);
                break;
            case POPWINDOW_TYPE_H5_FILE_CHOOSE:
                llScanning.setVisibility(View.VISIBLE);
                llExtra.setVisibility(View.VISIBLE);
                tvAimMessage.setText("拍照");
                tvAimScanning.setText("摄像");
                tvAimExtra.setText("本地文件");
                break;
        }

        //设置点击事件
        tvAimMessage.setOnClickListener(clickListener);
        // All four views share one listener, including cancel, so the caller must check the view
        // id and dismiss the popup itself.
        tvAimScanning.setOnClickListener(clickListener);
        tvAimExtra.setOnClickListener(clickListener);
        tvAimCancel.setOnClickListener(clickListener);

        setContentView(view);
        // Full width and content height, together with the AnimBottom style, make the popup appear
        // as a sheet along the bottom edge.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and the back key while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
    }

    public void setScanningVisiblity(){
        // Shows the same second row that the H5 file-chooser type reveals in the constructor.
        llScanning.setVisibility(View.VISIBLE);
    }

    public void setContainImage(boolean b){
        // The field is null only if the layout lacks that id.
        if (tvAimScanning == null) return;
        // true hides the second option and false shows it again; the row's own visibility is not
        // changed.
        if (b) {
            tvAimScanning.setVisibility(View.GONE);
        } else {
            tvAimScanning.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏拍照选项
     */
    public void hideTakePhoto(){
        if (tvAimMessage != null){
            tvAimMessage.setVisibility(View.GONE);
        }
    }


}
