/*
 * Binds each search result to one of three row layouts, chosen by the result's type: a shared
 * layout for types 0 to 5, a chat layout for type 6 and a news layout for type 7. getView inflates
 * the row or reuses it, and setViewState fills in its text, keyword highlights, avatar and tag.
 * Rows are grouped by logic category, which is separate from the type. A category title appears on
 * the first row of each run of equal categories. An optional "more" tail appears on the last row
 * of a run when that category's flag is enabled, and a tap on it goes to the OnActionListener.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.OrganizationHomePageActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.entity.SearchResult;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.utils.DateUtil;
import com.telratra.app.helper.GlideHelper;

import java.util.Date;

/**
 * 搜索首页: 搜索结果列表显示适配器<br>
 */
public class BaseSearchAdapter extends BaseImageAdapter {

    /**
     * Caches the child views of one row so they are looked up only once, at inflate time. Each
     * layout fills only the fields it contains and leaves the rest null, so binding code must only
     * touch the fields of its own type.
     */
    private static class ViewHolder {
        public View m_vSepline;
        public TextView m_tvTitle;

        public TextView m_tvName;
        public TextView m_tvRemarkName;//备注
        public TextView m_tvNickName;//昵称

        public TextView m_tvBrief;
        public TextView m_tvRelevant;

        public ImageView m_ivAvatar;
        public ImageView m_ivTag;
        public TextView m_tvTail;

        public LinearLayout m_llTaiLayout;

        public TextView m_tvContent;
        public TextView m_tvTime;

        public TextView m_tvNewsTitle;
        public TextView m_tvNewsContent;
        public ImageView m_ivNewsImage;
    }

    /**
     * Receives taps on a group's "more" tail, together with the result of the row that was tapped.
     */
    public interface OnActionListener {

        public void onMoreItemClick(SearchResult result);
    }

    protected String mKeyword = "";
    /**
     * These are the tail switches, all off by default. isEnableShowTail reads them by the row's
     * logic category; for example, category 0 uses mShowMoreContactsTail.
     */
    protected boolean mShowMoreContactsTail = false;
    protected boolean mShowMoreOrganizationTail = false;
    protected boolean mShowMorePublicGroupTail = false;
    protected boolean mShowMoreOrganizationGroupTail = false;
    protected boolean mShowMoreTalkGroupTail = false;
    protected boolean mShowMoreChatRecordTail = false;
    protected boolean mShowMoreMemberTail = false;
    protected boolean mShowMoreNewsTail = false;
    private OnActionListener mOnActionListener = null;
    /**
     * Indexed by logic category. Java runs field initialisers after the superclass constructor, so
     * both arrays are read once when the adapter is built.
     */
    protected String[] mTitles = getResources().getStringArray(R.array.search_item_logic_category);
    /**
     * Indexed by the slot that setViewState picks for each result type. The slot numbers do not
     * follow the type numbers; for example, news (type 7) uses slot 5 and chat (type 6) uses slot
     * 6.
     */
    protected String[] mTails = getResources().getStringArray(R.array.search_item_logic_category_tail);

    public BaseSearchAdapter(Context context) {
        super(context);
    }

    /**
     * The keyword is read on every bind to highlight matches, so only rows bound after this call
     * show the new keyword.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setShowMoreContactsTail(boolean enable) {
        mShowMoreContactsTail = enable;
    }

    public void setShowMoreMemberTail(boolean enable) {
        mShowMoreMemberTail = enable;
    }

    public void setShowMoreOrganizationTail(boolean enable) {
        mShowMoreOrganizationTail = enable;
    }

    public void setShowMoreOrganizationGroupTail(boolean enable) {
        mShowMoreOrganizationGroupTail = enable;
    }

    public void setShowMorePublicGroupTail(boolean enable) {
        mShowMorePublicGroupTail = enable;
    }

    public void setShowMoreTalkGroupTail(boolean enable) {
        mShowMoreTalkGroupTail = enable;
    }

    public void setShowMoreChatRecordTail(boolean enable) {
        mShowMoreChatRecordTail = enable;
    }

    public void setShowMoreNewsTail(boolean enable) {
        mShowMoreNewsTail = enable;
    }

    /**
     * The listener is checked when the tap happens, so it can be set or replaced after rows are
     * already shown.
     */
    public void setOnActionListener(OnActionListener listener) {
        mOnActionListener = listener;
    }

    /**
     * Builds or reuses a row, then always rebinds it through setViewState. Reused rows need this
     * because they may still show an older result.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResult model = (SearchResult) getItem(position);
        // The view type is the result's type, so a recycled convertView always came from the same
        // layout family as this item.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            switch (type) {
                case 0:
                case 1:
                case 2:
                case 4:
                case 5:
                case 3:
                    // Types 0 to 5 share one layout. The order of these labels has no effect
                    // because every one of them falls through to this branch.
                    convertView = mInflater.inflate(R.layout.search_list_defualt_item, parent,
                            false);
                    holder = new ViewHolder();
                    holder.m_vSepline = convertView.findViewById(R.id.page_search_sepline_v);
                    holder.m_tvTitle = (TextView) convertView
                            .findViewById(R.id.page_search_tip_title_tv);
                    holder.m_tvName = (TextView) convertView.findViewById(R.id.page_search_name_tv);
                    holder.m_tvRemarkName = (TextView) convertView
                            .findViewById(R.id.page_search_remark_tv);
                    holder.m_tvNickName = (TextView) convertView
                            .findViewById(R.id.page_search_nick_name_tv);
                    holder.m_tvBrief = (TextView) convertView
                            .findViewById(R.id.page_search_brief_tv);
                    holder.m_tvRelevant = (TextView) convertView
                            .findViewById(R.id.page_search_relevant_tv);
                    holder.m_ivAvatar = (ImageView) convertView
                            .findViewById(R.id.page_search_avatar_iv);
                    holder.m_ivTag = (ImageView) convertView
                            .findViewById(R.id.page_search_avatar_tag_iv);
                    holder.m_tvTail = (TextView) convertView
                            .findViewById(R.id.page_search_tail_tip_tv);
                    holder.m_llTaiLayout = (LinearLayout) convertView
                            .findViewById(R.id.l_search_list_item_tail_tip);
                    break;
                // The chat row has a time and a content line, but no remark, nickname, brief or
                // relevant views.
                case 6:
                    convertView = mInflater.inflate(R.layout.search_list_chat_item, parent, false);
                    holder = new ViewHolder();
                    holder.m_vSepline = convertView.findViewById(R.id.page_search_sepline_v);
                    holder.m_tvTitle = (TextView) convertView
                            .findViewById(R.id.page_search_tip_title_tv);
                    holder.m_tvName = (TextView) convertView.findViewById(R.id.page_search_name_tv);
                    holder.m_ivAvatar = (ImageView) convertView
                            .findViewById(R.id.page_search_avatar_iv);
                    holder.m_ivTag = (ImageView) convertView
                            .findViewById(R.id.page_search_avatar_tag_iv);
                    holder.m_tvTime = (TextView) convertView.findViewById(R.id.page_search_time_tv);
                    holder.m_tvContent = (TextView) convertView
                            .findViewById(R.id.page_search_content_tv);
                    holder.m_tvTail = (TextView) convertView
                            .findViewById(R.id.page_search_tail_tip_tv);
                    holder.m_llTaiLayout = (LinearLayout) convertView
                            .findViewById(R.id.l_search_list_item_tail_tip);
                    break;
                // The news row has its own image, title and content views, and no avatar or tag.
                // Those holder fields stay null, and setViewState relies on that.
                case 7:
                    convertView = mInflater.inflate(R.layout.search_list_news_item, parent, false);
                    holder = new ViewHolder();
                    holder.m_vSepline = convertView.findViewById(R.id.page_search_sepline_v);
                    holder.m_tvTitle = (TextView) convertView
                            .findViewById(R.id.page_search_tip_title_tv);
                    holder.m_ivNewsImage = (ImageView) convertView.findViewById(R.id.item_image);
                    holder.m_tvNewsTitle = (TextView) convertView.findViewById(R.id.item_title);
                    holder.m_tvNewsContent = (TextView) convertView.findViewById(R.id.item_content);
                    holder.m_tvTail = (TextView) convertView
                            .findViewById(R.id.page_search_tail_tip_tv);
                    holder.m_llTaiLayout = (LinearLayout) convertView
                            .findViewById(R.id.l_search_list_item_tail_tip);
                    break;

            }
            // Storing the holder as the tag lets the else branch get it back without calling
            // findViewById again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setViewState(position, type, holder, model);
        return convertView;
    }

    /**
     * Every visibility is reset before the row is filled, because a recycled row may carry state
     * from another result. Each case also picks the tail text that showOrHideTail later writes.
     */
    private void setViewState(final int position, int type, ViewHolder holder,
            final SearchResult model) {
        // With no model, the row is returned exactly as it was inflated or recycled.
        if (model == null) {
            return;
        }
        String tail = null;
        switch (type) {
            // Types 0 and 1 show the name, the remark and the nickname, and hide the brief and the
            // relevant count.
            case 0:
            case 1:
                holder.m_tvName.setVisibility(View.GONE);
                holder.m_tvRemarkName.setVisibility(View.GONE);
                holder.m_tvNickName.setVisibility(View.GONE);
                holder.m_tvBrief.setVisibility(View.GONE);
                holder.m_tvRelevant.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getResultName());
                }
                if (!TextUtils.isEmpty(model.getRemark())) {
                    holder.m_tvRemarkName.setVisibility(View.VISIBLE);
                    // The remark is wrapped in parentheses; for example, a remark "Bob" is shown
                    // as "(Bob)".
                    holder.m_tvRemarkName.setText("(" + model.getRemark() + ")");
                }
                if (!TextUtils.isEmpty(model.getNickName())) {
                    holder.m_tvNickName.setVisibility(View.VISIBLE);
                    holder.m_tvNickName.setText(model.getNickName());
                }
                // All three fields are highlighted with the same colour, including fields that
                // were just hidden.
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvName,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvRemarkName,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvNickName,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[0];
                break;
            // Type 2 shows the nickname in the name slot when there is one and falls back to the
            // result name otherwise. The nickname view itself stays hidden.
            case 2:
                holder.m_tvName.setVisibility(View.GONE);
                holder.m_tvRemarkName.setVisibility(View.GONE);
                holder.m_tvNickName.setVisibility(View.GONE);
                holder.m_tvBrief.setVisibility(View.GONE);
                holder.m_tvRelevant.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getNickName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getNickName());
                } else if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getResultName());
                }

                if (!TextUtils.isEmpty(model.getBrief())) {
                    holder.m_tvBrief.setVisibility(View.VISIBLE);
                    holder.m_tvBrief.setText(model.getBrief());
                }
                // A relevant count of 0 keeps the line hidden. Otherwise the count is followed by
                // a string resource; for example, 3 becomes "3" plus that resource text.
                if (model.getRelevant() != 0) {
                    holder.m_tvRelevant.setVisibility(View.VISIBLE);
                    holder.m_tvRelevant.setText(model.getRelevant()
                            + mContext.getString(R.string.page_search_friend_count));
                }
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvName,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvBrief,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvRelevant,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[1];
                break;
            // Types 4 and 5 bind the same views, a name and a brief, and differ only in the tail
            // slot they use.
            case 4:
                holder.m_tvName.setVisibility(View.GONE);
                holder.m_tvRemarkName.setVisibility(View.GONE);
                holder.m_tvNickName.setVisibility(View.GONE);
                holder.m_tvBrief.setVisibility(View.GONE);
                holder.m_tvRelevant.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getResultName());
                }

                if (!TextUtils.isEmpty(model.getBrief())) {
                    holder.m_tvBrief.setVisibility(View.VISIBLE);
                    holder.m_tvBrief.setText(model.getBrief());
                }
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvName,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvBrief,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[2];
                break;
            case 5:
                holder.m_tvName.setVisibility(View.GONE);
                holder.m_tvRemarkName.setVisibility(View.GONE);
                holder.m_tvNickName.setVisibility(View.GONE);
                holder.m_tvBrief.setVisibility(View.GONE);
                holder.m_tvRelevant.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getResultName());
                }

                if (!TextUtils.isEmpty(model.getBrief())) {
                    holder.m_tvBrief.setVisibility(View.VISIBLE);
                    holder.m_tvBrief.setText(model.getBrief());
                }
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvName,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvBrief,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[3];
                break;
            // Type 3 shows only the name and uses tail slot 4.
            case 3:
                holder.m_tvName.setVisibility(View.GONE);
                holder.m_tvRemarkName.setVisibility(View.GONE);
                holder.m_tvNickName.setVisibility(View.GONE);
                holder.m_tvBrief.setVisibility(View.GONE);
                holder.m_tvRelevant.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getResultName());
                }
                FilterUtil.formatFuzzyTextView(mKeyword, holder.m_tvName,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[4];
                break;

            // Chat rows show the name, the chat time and the matched message text.
            case 6:
                holder.m_tvName.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvName.setVisibility(View.VISIBLE);
                    holder.m_tvName.setText(model.getResultName());
                }
                // The current time is passed together with the chat time, so the label DateUtil
                // builds depends on when the row is bound.
                holder.m_tvTime.setText(DateUtil.getTimeAndDateFormatText(
                        new Date(System.currentTimeMillis()), model.getChatTime()));
                holder.m_tvContent.setText(model.getResultChat());
                // Chat and news text use formatTextView, while names and briefs use
                // formatFuzzyTextView.
                FilterUtil.formatTextView(mKeyword, holder.m_tvContent,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[6];
                break;
            // News rows load the photo through Glide with avatar_def as the placeholder, and they
            // highlight the keyword in both the title and the content.
            case 7:
                if (!TextUtils.isEmpty(model.getPhotoUrl()) || holder.m_ivNewsImage != null) {
                    holder.m_ivNewsImage.setVisibility(View.VISIBLE);
                    GlideHelper.displayImageFromUrl(mContext, model.getPhotoUrl(),
                            holder.m_ivNewsImage, R.drawable.avatar_def);
                }
                // The title is hidden first and shown again only when there is a result name. The
                // content is always set, even when the detail is empty.
                holder.m_tvNewsTitle.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getResultName())) {
                    holder.m_tvNewsTitle.setVisibility(View.VISIBLE);
                    holder.m_tvNewsTitle.setText(model.getResultName());
                }
                holder.m_tvNewsContent.setText(model.getDetail());
                FilterUtil.formatTextView(mKeyword, holder.m_tvNewsTitle,
                        mContext.getResources().getColor(R.color.hight_light));
                FilterUtil.formatTextView(mKeyword, holder.m_tvNewsContent,
                        mContext.getResources().getColor(R.color.hight_light));
                tail = mTails[5];
                break;
        }
        // The logic category must be a valid index into mTitles; any other value throws
        // ArrayIndexOutOfBoundsException.
        final String title = mTitles[model.getLogicCategory()];
        // Only the news layout has no tag view. For types 0 to 6, the result id must be numeric,
        // or Integer.valueOf throws NumberFormatException.
        if (holder.m_ivTag != null) {
            showTag(holder.m_ivTag, type, Integer.valueOf(model.getResultId()), model.getUserKind());
        }
        // The avatar is loaded for every layout that has one, with avatar_def as the placeholder.
        if (holder.m_ivAvatar != null) {
            GlideHelper.displayImageFromUrl(mContext, model.getAvatarUrl(), holder.m_ivAvatar,
                    R.drawable.avatar_def);
            holder.m_ivAvatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
        }
        // Both the title and the tail are decided per position on every bind, because the
        // neighbouring items can change between binds.
        showOrHideTitle(title, position, holder);
        showOrHideTail(tail, position, holder);
        // The model captured here is this bind's result. Each bind sets a new listener, so a
        // recycled row reports its current item.
        holder.m_tvTail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnActionListener == null) {
                    return;

                }
                mOnActionListener.onMoreItemClick(model);
            }
        });
    }

    /**
     * Builds the home-page intent for types 0, 1 and 2. The id is parsed from the result id string
     * and put under "intent_extra_user_id"; any other type gives null.
     */
    private Intent getIntents(int type, SearchResult model) {
        Intent intent = null;
        int id;
        switch (type) {
            case 0:
                id = Integer.parseInt(model.getResultId());
                intent = new Intent(mContext, UserHomePageActivity.class);
                intent.putExtra("intent_extra_user_id", id);
                break;
            case 2:
                id = Integer.parseInt(model.getResultId());
                intent = new Intent(mContext, OrganizationHomePageActivity.class);
                intent.putExtra("intent_extra_user_id", id);
                break;
            case 1:
                id = Integer.parseInt(model.getResultId());
                intent = new Intent(mContext, PublicUserHomePageActivity.class);
                intent.putExtra("intent_extra_user_id", id);
                break;
        }
        return intent;
    }

    /**
     * ListView recycles rows only within a type, so result types must stay between 0 and 7.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * The view type is taken directly from the result type, with no remapping.
     */
    @Override
    public int getItemViewType(int position) {
        SearchResult result = (SearchResult) getItem(position);
        return result.getResultType();
    }

    /**
     * The title shows only where a new logic category starts; for example, with categories
     * [0,0,1], positions 0 and 2 show a title and position 1 does not.
     */
    protected void showOrHideTitle(String title, int position, ViewHolder holder) {
        if (!isSameType(position)) {
            holder.m_tvTitle.setVisibility(View.VISIBLE);
            showTipSepline(true, position, holder);
        } else {
            holder.m_tvTitle.setVisibility(View.GONE);
            showTipSepline(false, position, holder);
        }
        holder.m_tvTitle.setText(title);
    }

    /**
     * The separator goes with a visible title, except at position 0, where nothing sits above it.
     */
    protected void showTipSepline(boolean isShow, int position, ViewHolder holder) {
        if (position != 0 && isShow) {
            holder.m_vSepline.setVisibility(View.VISIBLE);
        } else {
            holder.m_vSepline.setVisibility(View.GONE);
        }
    }

    /**
     * 检测当前条目元素是否跟前一个一致
     */
    protected boolean isSameType(int position) {
        // Compares logic categories, not result types. At position 0, the result depends on what
        // getItem returns for index -1.
        SearchResult prev = (SearchResult) getItem(position - 1);
        SearchResult self = (SearchResult) getItem(position);
        // A missing previous item counts as a new group, so the title is shown.
        if (prev == null) {
            return false;
        }
        return prev.getLogicCategory() == self.getLogicCategory();
    }

    /**
     * With categories [0,0,1] and the contacts flag on, only position 1 shows the tail, because it
     * ends the category 0 run. The text is set even while the tail is hidden.
     */
    protected void showOrHideTail(String tail, int position, ViewHolder holder) {
        if (isEnableShowTail(position) && !isSameTypeForEnd(position)) {
            holder.m_llTaiLayout.setVisibility(View.VISIBLE);
        } else {
            holder.m_llTaiLayout.setVisibility(View.GONE);
        }
        holder.m_tvTail.setText(tail);
    }

    /**
     * Maps a row's logic category to its tail switch; for example, category 5 uses
     * mShowMoreNewsTail.
     */
    protected boolean isEnableShowTail(int position) {
        SearchResult result = (SearchResult) getItem(position);
        switch (result.getLogicCategory()) {
            case 0:
                return mShowMoreContactsTail;
            case 1:
                return mShowMoreOrganizationTail;
            case 6:
                return mShowMoreChatRecordTail;
            case 5:
                return mShowMoreNewsTail;
            case 3:
                return mShowMoreOrganizationGroupTail;
            case 4:
                return mShowMoreTalkGroupTail;
            case 2:
                return mShowMorePublicGroupTail;
        }
        // Categories without a case never show a tail.
        return false;
    }

    /**
     * 检测当前条目元素是否跟后一个一致
     */
    protected boolean isSameTypeForEnd(int position) {
        // The mirror of isSameType, looking at the next item instead of the previous one.
        SearchResult self = (SearchResult) getItem(position);
        // The last row is treated as the end of its group, so its tail can show.
        if (position >= getCount() - 1) {
            return false;
        } else {
            SearchResult next = (SearchResult) getItem(position + 1);
            return self.getLogicCategory() == next.getLogicCategory();
        }
    }

    /**
     * Types 1 and 2 always get a fixed badge, and types 0, 3, 4 and 5 never get one. Chat rows
     * choose a badge from the user kind.
     */
    protected void showTag(ImageView tag, int type, int id, int userKind) {
        switch (type) {
            case 2:
                tag.setImageResource(R.drawable.search_organization_user2);
                tag.setVisibility(View.VISIBLE);
                break;
            case 1:
                tag.setImageResource(R.drawable.icon_pub);
                tag.setVisibility(View.VISIBLE);
                break;

            case 0:
            case 3:
            case 4:
            case 5:
                tag.setVisibility(View.GONE);
                break;
            // This is the last case, so it needs no break. Types not listed here leave the tag
            // unchanged.
            case 6:
                showChatTag(tag, id, userKind);
        }
    }

    /**
     * User kind 11 gets the icon_pub badge and 12 gets the icon_org badge; any other value hides
     * the tag.
     */
    protected void showChatTag(ImageView tag, int id, int userKind) {
        switch (userKind) {
            case 11:
                tag.setImageResource(R.drawable.icon_pub);
                tag.setVisibility(View.VISIBLE);
                break;
            case 12:
                tag.setImageResource(R.drawable.icon_org);
                tag.setVisibility(View.VISIBLE);
                break;
            default:
                tag.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the contact in the local chat database and returns its user kind only when that
     * kind is 11 or 12. In every other case, including when no contact is found, it returns 0.
     */
    protected int getUserKind(int id) {
        int userKind = 0;
        Contact contact = ChatDatabaseManager.getInstance(mContext).readOneContact(id);
        if (contact == null) {
            return userKind;
        }
        // userkind: 0 default 11 public 12 organization
        if (contact.getUserkind() == 12 || contact.getUserkind() == 11) {
            userKind = contact.getUserkind();
        }
        return userKind;
    }
}
