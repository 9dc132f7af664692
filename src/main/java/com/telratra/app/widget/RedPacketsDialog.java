/*
 * Shows a red-packet dialog that asks the user to type an answer to the packet's question before
 * claiming it, then swaps the answer input for a result line. Builder.create() inflates the
 * layout, stores its key views in static fields and wires the clicks. The instance methods
 * showAnswerView, hiddenAnswerView and showErrorMsg then toggle those same static views, so they
 * act on whichever dialog was created last and need create() to have run first. A confirmed answer
 * goes to the shared static listener, which must be set before the confirm button is tapped.
 */
package com.telratra.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiEditText;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.activity.GroupRedPacketDetailActivity;
import com.telratra.app.adapter.ChatListAdapter;
import com.telratra.app.db.entity.ChatMessage;
import com.telratra.app.entity.RedPacket;
import com.telratra.app.helper.YibanToastHelper;

public class RedPacketsDialog extends Dialog {

    private String money;

    /**
     * Static, like the other view fields below: each create() overwrites it, and the instance
     * methods read it without a null check.
     */
    private static TextView tv_dialog_money;

    private static TextView tv_redpacket_dialog_comfirm;

    private static TextView tv_answer_length;

    private static EmojiEditText et_dialog_answer;

    private static TextView tv_dialog_bestluck;

    /**
     * Static even though its getter and setter are instance methods, so setting it on one dialog
     * sets it for every dialog of this class.
     */
    private static ChatListAdapter.redPacketListener redPacketListener;

    public static TextView getTv_dialog_money() {
        return tv_dialog_money;
    }

    public static void setTv_dialog_money(TextView tv_dialog_money) {
        RedPacketsDialog.tv_dialog_money = tv_dialog_money;
    }

    public static TextView getTv_dialog_bestluck() {
        return tv_dialog_bestluck;
    }

    public static void setTv_dialog_bestluck(TextView tv_dialog_bestluck) {
        RedPacketsDialog.tv_dialog_bestluck = tv_dialog_bestluck;
    }

    public RedPacketsDialog(Context context, int theme) {
        super(context, theme);
    }

    public ChatListAdapter.redPacketListener getRedPacketListener() {
        return redPacketListener;
    }

    public void setRedPacketListener(ChatListAdapter.redPacketListener redPacketListener) {
        this.redPacketListener = redPacketListener;
    }

    /**
     * Switches to the answer state, showing the input, the length counter and the confirm button
     * and hiding the result line.
     */
    public void showAnswerView() {
        this.et_dialog_answer.setVisibility(View.VISIBLE);
        this.tv_answer_length.setVisibility(View.VISIBLE);
        this.tv_redpacket_dialog_comfirm.setVisibility(View.VISIBLE);
        this.tv_dialog_money.setVisibility(View.GONE);
    }

    /**
     * Switches to the result state and fills the result line. A positive amount, e.g. 15, becomes
     * a number wrapped in two <big> tags followed by the unit text, rendered through
     * Html.fromHtml. Zero or a negative value shows the message that the packets are gone instead.
     */
    public void hiddenAnswerView(int money) {
        this.et_dialog_answer.setVisibility(View.GONE);
        this.tv_answer_length.setVisibility(View.GONE);
        this.tv_redpacket_dialog_comfirm.setVisibility(View.GONE);
        this.tv_dialog_money.setVisibility(View.VISIBLE);
     if (money >0){
        String hintStr = "<big><big>" + money + "</big></big>" + "网薪";
        tv_dialog_money.setText(Html.fromHtml(hintStr));
    }else {
        tv_dialog_money.setText(Html.fromHtml("手慢了,红包已抢光"));
    }
    }

    /**
     * Does the same view switch as hiddenAnswerView, but sets msg as plain text with no HTML
     * parsing.
     */
    public void showErrorMsg(String msg) {
        this.et_dialog_answer.setVisibility(View.GONE);
        this.tv_answer_length.setVisibility(View.GONE);
        this.tv_redpacket_dialog_comfirm.setVisibility(View.GONE);
        this.tv_dialog_money.setVisibility(View.VISIBLE);
        tv_dialog_money.setText(msg);

    }

    /**
     * Collects the context, packet and chat message. The click handlers made in create() read
     * these Builder fields when tapped, not when they are created.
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


        public RedPacketsDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RedPacketsDialog dialog = new RedPacketsDialog(context,
                    R.style.TranslucentWithNoAnim);
            View layout = inflater.inflate(R.layout.redpackets_dialog_layout, null);

            // Attaches the layout 400 pixels wide, since layout params are in pixels, and as tall
            // as its content.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(400,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            RelativeLayout r_redpacket_baselayout = (RelativeLayout) layout.findViewById(R.id.r_redpacket_baselayout);

            final EmojiTextView tv_dialog_question = (EmojiTextView) layout.findViewById(R.id.tv_dialog_question);
            tv_redpacket_dialog_comfirm = (TextView) layout.findViewById(R.id.tv_redpacket_dialog_comfirm);
            et_dialog_answer = (EmojiEditText) layout.findViewById(R.id.et_dialog_answer);
            // The watcher reads tv_answer_length each time the text changes, so it works even
            // though the field is assigned a few lines later, as long as no text is set before
            // that.
            et_dialog_answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Shows the current length over the 20-character limit, e.g. 7/20. It counts
                    // chars via String.length(), the same measure the confirm check uses.
                    tv_answer_length.setText(charSequence.toString().length() + "/20");

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            tv_answer_length =( TextView) layout.findViewById(R.id.tv_answer_length);
            tv_dialog_bestluck = (TextView) layout.findViewById(R.id.tv_dialog_bestluck);
            tv_dialog_bestluck.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_dialog_bestluck.getPaint().setAntiAlias(true);//抗锯齿

            // Starts hidden; the static getter lets callers make it visible later.
            tv_dialog_bestluck.setVisibility(View.GONE);
            tv_dialog_bestluck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the packet's detail screen by id, then closes this dialog. This
                    // dereferences mRedPacket without the null check used for the question text
                    // below.
                    Intent intent = new Intent(context, GroupRedPacketDetailActivity.class);
                    intent.putExtra("redpacket_id", mRedPacket.getId());
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });

            ImageView iv_dialog_closebtn = (ImageView) layout.findViewById(R.id.iv_dialog_closebtn);

            // Tapping the background hides the keyboard without closing the dialog.
            r_redpacket_baselayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hiddenAnswerKeyBord(context);

                }
            });
            tv_dialog_money = (TextView) layout.findViewById(R.id.tv_dialog_money);
            // With no packet, the question keeps the layout's text.
            if (mRedPacket != null) {
                tv_dialog_question.setText(mRedPacket.getMessage());
            }
            iv_dialog_closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            tv_redpacket_dialog_comfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty answer gets a prompt toast. An answer over 20 characters (e.g. 21)
                    // gets a warning and returns. Only otherwise is the answer sent to the
                    // listener with the message and packet, after which the keyboard is hidden.
                    // The dialog stays open, so the caller switches its state through the instance
                    // methods.
                    if (!TextUtils.isEmpty(et_dialog_answer.getText().toString())) {
                        if (et_dialog_answer.getText().toString().length() > 20) {
                            YibanToastHelper.warnToast("答案不能超过20个字");
                            return;
                        }
                        redPacketListener.receiptRedPacketTask(cm, mRedPacket, et_dialog_answer.getText().toString());
                        hiddenAnswerKeyBord(context);
                    } else {
                        YibanToastHelper.warnToast("请输入答案");
                    }

                }
            });

            dialog.setContentView(layout);

            return dialog;

        }
    }


    /**
     * Uses the static answer field's window token, so create() must have run first. The context
     * only supplies the input method service.
     */
    private static void hiddenAnswerKeyBord(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_dialog_answer.getWindowToken(), 0);
    }

}
