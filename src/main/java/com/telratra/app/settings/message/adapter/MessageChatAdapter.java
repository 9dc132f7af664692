/*
 * Adapter for a chat conversation that picks one of four row layouts per item from its isToMe flag
 * and message type, then fills the row from a ChatItemBean. setItemViewType returns the layout id,
 * and getLayoutIds lists those same four ids. The view holder decides which filling routine to run
 * from the class of the data binding it got for the inflated row. Text rows turn each match of
 * Util.link_rule into an underlined clickable span that opens through DispatcherHelper. Image rows
 * show either a bundled emoji resource or a picture loaded with GlideUtil.
 */
package com.telratra.app.settings.message.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.base.MultiRecyclerViewAdapter;
import com.telratra.app.bean.EmojiBean;
import com.telratra.app.databinding.ItemMineImageBinding;
import com.telratra.app.databinding.ItemMineMessageBinding;
import com.telratra.app.databinding.ItemOtherImageBinding;
import com.telratra.app.databinding.ItemOtherMessageBinding;
import com.telratra.app.glide.GlideUtil;
import com.telratra.app.helper.DispatcherHelper;
import com.telratra.app.helper.YibanEmojiHelper;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.settings.message.bean.ChatItemBean;
import com.telratra.app.utils.Util;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageChatAdapter<T> extends MultiRecyclerViewAdapter<T> {

    protected MessageChatAdapter(List<T> data, OnItemClickListener<T> listener) {
        super(data, listener);
    }

    /**
     * Factory used in place of the protected constructor.
     */
    public static <T> MessageChatAdapter<T> getInstance(List<T> data, OnItemClickListener<T> listener) {
        return new MessageChatAdapter<T>(data, listener);
    }

    @Override
    public SparseArray<List<Integer>> getLayoutIds() {
        // Each of the four layouts that setItemViewType can return is a key here, and each is
        // paired with the single view id R.id.siv_avatar.
        SparseArray<List<Integer>> idMap = new SparseArray<>();
        idMap.put(R.layout.item_other_message, Collections.singletonList(R.id.siv_avatar));
        idMap.put(R.layout.item_mine_message, Collections.singletonList(R.id.siv_avatar));
        idMap.put(R.layout.item_other_image, Collections.singletonList(R.id.siv_avatar));
        idMap.put(R.layout.item_mine_image, Collections.singletonList(R.id.siv_avatar));
        return idMap;
    }

    @Override
    public int setItemViewType(int position) {
        // Every item must be a ChatItemBean; any other type fails this cast.
        T item = data.get(position);
        ChatItemBean chatItemBean = (ChatItemBean) item;

        String msgType = chatItemBean.getMsgType();
        // 是否是自己
        int isToMe = chatItemBean.getIsToMe();

        // Fallback used when msgType matches none of "0", "1" or "2".
        int layoutId = R.layout.item_mine_message;

        // isToMe 0 selects the mine layouts: "0" gives a text row, while "1" and "2" give an image
        // row, e.g. isToMe 0 with msgType "2" returns item_mine_image.
        if (isToMe == 0) { // 自己发的条目
            if ("0".equals(msgType)) {
                return R.layout.item_mine_message;
            } else if ("1".equals(msgType) || "2".equals(msgType)) {
                return R.layout.item_mine_image;
            }
        }


        if (isToMe == 1) {

            if ("0".equals(msgType)) {
                return R.layout.item_other_message;
            } else if ("1".equals(msgType) || "2".equals(msgType)) {
                return R.layout.item_other_image;
            }
        }

        // Reached only for an unknown msgType or an isToMe other than 0 or 1; any nonzero value,
        // such as 2, ends on item_other_message, while 0 keeps the mine text default.
        if (isToMe != 0) {
            layoutId = R.layout.item_other_message;
        }

        return layoutId;
    }


    @Override
    protected BaseViewHolder<T> getViewHolder(View view) {
        return new MessageViewHolder<>(view);
    }

    private static final class MessageViewHolder<T> extends BaseViewHolder<T> {

        private final ViewDataBinding mBinding;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            // The generic bind yields the generated binding class for whichever of the four
            // layouts was inflated, or null when the view has none; setData dispatches on that
            // class.
            this.mBinding = DataBindingUtil.bind(itemView);
        }

        @Override
        public void setData(T item) {

            if (this.mBinding == null) {
                return;
            }

            // Items that are not ChatItemBean are ignored, and at most one of the four checks
            // below can match a given binding.
            if (item instanceof ChatItemBean) {
                if (mBinding instanceof ItemMineMessageBinding) {
                    handlerMineMessageLogic((ItemMineMessageBinding) this.mBinding, (ChatItemBean) item);
                }

                if (mBinding instanceof ItemOtherMessageBinding) {
                    handlerOtherMessageLogic((ItemOtherMessageBinding) this.mBinding, (ChatItemBean) item);
                }

                if (mBinding instanceof ItemMineImageBinding) {
                    handlerMineImageLogic((ItemMineImageBinding) this.mBinding, (ChatItemBean) item);
                }

                if (mBinding instanceof ItemOtherImageBinding) {
                    handlerOtherImageLogic((ItemOtherImageBinding) this.mBinding, (ChatItemBean) item);
                }

            }


        }

        /**
         * 其他人图片逻辑
         */
        private void handlerOtherImageLogic(ItemOtherImageBinding binding, ChatItemBean chatItemBean) {

            String msgType = chatItemBean.getMsgType();
            // "2" shows a bundled emoji drawable; when no emoji is found the image view is not
            // changed.
            if ("2".equals(msgType)) {
                EmojiBean emojiBean = getEmoji(chatItemBean);
                if (emojiBean != null) {
                    binding.ivImage.setImageResource(emojiBean.getEmojiId());
                }
            }

            if ("1".equals(msgType)) {
                // "1" loads the content string as the image source through GlideUtil.
                GlideUtil.load(binding.ivImage.getContext(), chatItemBean.getContent(), binding.ivImage);
            }

            binding.setCharItem(chatItemBean);

        }


        /**
         * 我的发图逻辑
         */
        private void handlerMineImageLogic(ItemMineImageBinding binding, ChatItemBean chatItemBean) {

            // Same handling as the other-side image row, applied to the mine layout's binding.
            String msgType = chatItemBean.getMsgType();
            if ("2".equals(msgType)) {
                EmojiBean emojiBean = getEmoji(chatItemBean);
                if (emojiBean != null) {
                    binding.ivImage.setImageResource(emojiBean.getEmojiId());
                }
            }

            if ("1".equals(msgType)) {
                GlideUtil.load(binding.ivImage.getContext(), chatItemBean.getContent(), binding.ivImage);
            }
            binding.setCharItem(chatItemBean);

        }

        /**
         * 从对象的content中获取表情包
         */
        private EmojiBean getEmoji(ChatItemBean chatItemBean) {
            // Only the first match in the content is used, and any later ones are ignored.
            Matcher matcher = YibanEmojiHelper.getEmojiPattern().matcher(chatItemBean.getContent());
            if (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Drops the first and last characters of the match and rebuilds the lookup key
                // with backslash-escaped brackets; e.g. a match "[smile]" spanning 0 to 7 gives
                // subSequence(1, 6) = "smile" and the key \[smile\].
                return YibanEmojiHelper.findEmojiFromName("\\[" + chatItemBean.getContent().subSequence(start + 1, end - 1) + "\\]");
            }
            return null;
        }

        /**
         * 其他人普通条目逻辑
         */
        private void handlerOtherMessageLogic(ItemOtherMessageBinding binding, ChatItemBean chatItemBean) {
            binding.setCharItem(chatItemBean);
            // Text goes through matchSearchText so that link matches become clickable spans.
            binding.tvMessage.setText(matchSearchText(chatItemBean.getContent(), chatItemBean.isMe()));
            // LinkMovementMethod is what lets the ClickableSpan instances receive taps; without it
            // the spans would only change how the text is drawn.
            binding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * 我的普通消息逻辑
         */
        private void handlerMineMessageLogic(ItemMineMessageBinding binding, ChatItemBean chatItemBean) {
            binding.setCharItem(chatItemBean);
            binding.tvMessage.setText(matchSearchText(chatItemBean.getContent(), chatItemBean.isMe()));
            binding.tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }


        /**
         * The pattern is compiled from Util.link_rule again on every bind.
         */
        private SpannableString matchSearchText(String tempText, boolean isMe) {
            SpannableString tempSpannable = new SpannableString(tempText);
            Matcher matcher = Pattern.compile(Util.link_rule).matcher(tempSpannable);
            while (matcher.find()) {

                // start and end are fresh locals for each match, so each span built below reads
                // its own range.
                int start = matcher.start();
                int end = matcher.end();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // The URL is read from the spannable at click time, using the captured
                        // range.
                        String url = tempSpannable.subSequence(start, end).toString();
                        // Navigation happens only when the holder's mContext is an Activity;
                        // otherwise the click does nothing.
                        if (mContext instanceof Activity) {
                            DispatcherHelper.pushInDispatcher((Activity) mContext, url);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(true);
                        // Link colour follows isMe, not the layout choice: white when true, black
                        // otherwise.
                        ds.setColor(ContextCompat.getColor(mContext, isMe ? R.color.white : R.color.black));
                    }
                };
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
                // edges.
                tempSpannable.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return tempSpannable;
        }

    }
}
