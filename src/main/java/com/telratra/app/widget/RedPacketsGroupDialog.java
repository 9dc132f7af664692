/*
 * Builds the dialog for a group red packet, showing the sender's avatar, name and message together
 * with either an unopened button or the result of an earlier opening. create() picks between the
 * two states from the packet's opened flag. It also stores the toast, unopened-button and
 * best-luck views in static weak references, so other code can reach the latest dialog's views
 * through the static getters. Tapping the unopened button hands the chat message and packet to the
 * dialog's listener with an empty answer, and the best-luck link opens the packet's detail screen.
 */
package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.activity.GroupRedPacketDetailActivity;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.dynamic.widgets.CircularImage;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.helper.GlideHelper;

import java.lang.ref.WeakReference;

/**
 * Dialog for a group red packet that opens with a tap and needs no answer. Its views are static,
 * so each create() replaces the shared references; they are held weakly, so they keep no finished
 * activity alive.
 */
public class RedPacketsGroupDialog extends Dialog {

    private String money;

    private static WeakReference<TextView> tv_group_redpacket_dialog_toast;

    private static WeakReference<ImageView> iv_unopen_redpacket;

    private static WeakReference<TextView> tv_bestluck;

    /**
     * Returns null both before any create() and once the view has been collected.
     */
    public static TextView getTv_group_redpacket_dialog_toast() {
        return tv_group_redpacket_dialog_toast == null ? null : tv_group_redpacket_dialog_toast.get();
    }

    /**
     * Wraps a fresh weak reference on each call, so the last view passed in wins, and passing null
     * makes the getter return null.
     */
    public static void setTv_group_redpacket_dialog_toast(TextView tv_group_redpacket_dialog_toast) {
        RedPacketsGroupDialog.tv_group_redpacket_dialog_toast = new WeakReference<>(tv_group_redpacket_dialog_toast);
    }

    public static ImageView getIv_unopen_redpacket() {
        return iv_unopen_redpacket == null ? null : iv_unopen_redpacket.get();
    }

    public static void setIv_unopen_redpacket(ImageView iv_unopen_redpacket) {
        RedPacketsGroupDialog.iv_unopen_redpacket = new WeakReference<>(iv_unopen_redpacket);
    }

    public static TextView getTv_bestluck() {
        return tv_bestluck == null ? null : tv_bestluck.get();
    }

    public static void setTv_bestluck(TextView tv_bestluck) {
        RedPacketsGroupDialog.tv_bestluck = new WeakReference<>(tv_bestluck);
    }

    /**
     * It must be set before the unopened button is tapped, because that handler calls it
     * unguarded.
     */
    private ChatListAdapter.redPacketListener redPacketListener;

    public RedPacketsGroupDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChatListAdapter.redPacketListener getRedPacketListener() {
        return redPacketListener;
    }

    public void setRedPacketListener(ChatListAdapter.redPacketListener redPacketListener) {
        this.redPacketListener = redPacketListener;
    }



    /**
     * Holds the context, packet and message. The click handlers built in create() read these
     * Builder fields when tapped, so the setters below also change what an already created
     * dialog's handlers use.
     */
    public static class Builder {
        private Context context;

        private RedPacket mRedPacket;

        private ChatMessage cm;

        public Builder(Context context, RedPacket redPacket, ChatMessage cm) {
            this.context = context;
            this.mRedPacket = redPacket;
            this.cm = cm;
        }

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public RedPacket getmRedPacket() {
            return mRedPacket;
        }

        public void setmRedPacket(RedPacket mRedPacket) {
            this.mRedPacket = mRedPacket;
        }


        public RedPacketsGroupDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RedPacketsGroupDialog dialog = new RedPacketsGroupDialog(context,
                    R.style.TranslucentWithNoAnim);
            View layout = inflater.inflate(R.layout.redpackets_group_dialog_layout, null);
            // Matches the parent's width and wraps the content's height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));


            RelativeLayout r_group_redpacket_baselayout = (RelativeLayout) layout.findViewById(R.id.r_group_redpacket_baselayout);
            TextView tv_group_dialog_from = (TextView) layout.findViewById(R.id.tv_group_dialog_from);

            CircularImage iv_groupdialog_redpacket = (CircularImage) layout.findViewById(R.id.iv_groupdialog_redpacket);

            TextView tv_group_redpacket_dialog_toast = (TextView) layout.findViewById(R.id.tv_group_redpacket_dialog_toast);
            // Published statically right away, so callers can update the latest dialog's views
            // after creation, e.g. once a claim result arrives.
            setTv_group_redpacket_dialog_toast(tv_group_redpacket_dialog_toast);

            ImageView iv_group_dialog_closebtn = (ImageView) layout.findViewById(R.id.iv_group_dialog_closebtn);

            ImageView iv_unopen_redpacket = (ImageView) layout.findViewById(R.id.iv_unopen_redpacket);
            setIv_unopen_redpacket(iv_unopen_redpacket);

            TextView tv_bestluck = (TextView) layout.findViewById(R.id.tv_bestluck);
            setTv_bestluck(tv_bestluck);
            tv_bestluck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_bestluck.getPaint().setAntiAlias(true);//抗锯齿
            tv_bestluck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, GroupRedPacketDetailActivity.class);
                    // Dereferences mRedPacket without the null check used below.
                    intent.putExtra("redpacket_id", mRedPacket.getId());
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
           EmojiTextView tv_group_dialog_introduce = (EmojiTextView) layout.findViewById(R.id.tv_group_dialog_introduce);

            // With a null packet no content or visibility is set here, so every view keeps the
            // layout's defaults.
            if (mRedPacket != null) {
                GlideHelper.displayImageFromUrl(context, mRedPacket.getOwnerAvatar(),
                        iv_groupdialog_redpacket, R.drawable.avatar_def);
                tv_group_dialog_from.setText(mRedPacket.getOwnerName());
                tv_group_dialog_introduce.setText(mRedPacket.getMessage());
                // An opened packet shows a result line. Expiry takes precedence, then an empty
                // remainder, then the current user's positive amount, e.g. 8 shows as 8 followed
                // by the unit text. If none applies, the line keeps the layout's text.
                // getCurrUserReceipt() is read only in this last branch.
                if (mRedPacket.isHasOpen()) {
                    if (mRedPacket.isExpired()) {
                       tv_group_redpacket_dialog_toast.setText("红包超过24小时已失效");
                    } else if (mRedPacket.getRemain() == 0) {
                        tv_group_redpacket_dialog_toast.setText("手慢了,红包已抢光");
                    } else if (mRedPacket.getCurrUserReceipt().amount > 0) {
                        tv_group_redpacket_dialog_toast.setText(mRedPacket.getCurrUserReceipt().amount + "网薪");
                    }
                    tv_group_redpacket_dialog_toast.setVisibility(View.VISIBLE);
                    iv_unopen_redpacket.setVisibility(View.GONE);
                    tv_bestluck.setVisibility(View.VISIBLE);
                } else {
                    tv_group_redpacket_dialog_toast.setVisibility(View.GONE);
                    tv_bestluck.setVisibility(View.GONE);
                    iv_unopen_redpacket.setVisibility(View.VISIBLE);
                }

            }
            // The listener is read from the dialog at tap time, so it may be set after create().
            // This dialog has no answer field, so an empty answer is passed.
            iv_unopen_redpacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.getRedPacketListener().receiptRedPacketTask(cm, mRedPacket, "");


                }
            });

            // Closing only dismisses the dialog and makes no listener call.
            iv_group_dialog_closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);

            return dialog;

        }
    }


}
