/*
 * Binds Group items into list rows of recommended public groups (user kind 1) and organization
 * groups (user kind 2), each row with a section title, a "more" footer and keyword highlighting.
 * getView reuses rows through ViewHolder and first hides the footer and title. It then turns them
 * back on by position and kind: the title on row 0 and on a kind-2 row whose previous row has a
 * different kind, and the footer on row 4 when pGroupDataSize is above 5 or on the last row when
 * pOrgDataSize is above 5. getView reads keyWord and both sizes on every call, so they must be set
 * before the list draws. Taps go to MoreOnClickListener, which checks the clicked view id to
 * choose between the more list and a group home page.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.activity.InstitutionGroupHomePageActivity;
import com.telratra.app.activity.PublicGroupHomePageActivity;
import com.telratra.app.activity.RecommendGroupListActivity;
import com.telratra.app.activity.RecommendMoreGroupListActivity;
import com.telratra.app.db.entity.Group;
import com.telratra.app.entity.ExtractData;
import com.telratra.app.search.support.FilterUtil;
import com.telratra.app.widget.dialog.shareInfo.ShareInfoDialog;
import com.telratra.app.helper.GlideHelper;

import java.util.List;

public class RecommendPublicGroupAdapter extends BaseImageAdapter {

    private RecommendGroupListActivity mActivity;

    /**
     * When non-empty, this switches the section titles to their search variants, is highlighted in
     * the name and brief, and is passed on to the more list.
     */
    private String keyWord;// 搜索关键字

    /**
     * User kind of the row above the row being bound. It starts at -1 and is only updated for
     * positions above 0, so row 0 leaves it as it was.
     */
    private int previewKind = -1;

    /**
     * Number of kind-1 groups. Above 5, the row at position 4 shows the more-public-groups footer.
     */
    private int pGroupDataSize;

    /**
     * Number of kind-2 groups. Above 5, the last row of mData shows the more-organization-groups
     * footer.
     */
    private int pOrgDataSize;

    private String shareUrl;

    private ExtractData extractData;

    private Context mContext;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public RecommendGroupListActivity getmActivity() {
        return mActivity;
    }

    public void setmActivity(RecommendGroupListActivity mActivity) {
        this.mActivity = mActivity;
    }

    public int getpGroupDataSize() {
        return pGroupDataSize;
    }

    public void setpGroupDataSize(int pGroupDataSize) {
        this.pGroupDataSize = pGroupDataSize;
    }

    public int getpOrgDataSize() {
        return pOrgDataSize;
    }

    public void setpOrgDataSize(int pOrgDataSize) {
        this.pOrgDataSize = pOrgDataSize;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setExtractData(ExtractData extractData) {
        this.extractData = extractData;
    }

    /**
     * Keeps the context for image loading, resource colors and starting activities. Items are read
     * through getItem and mData.
     */
    public RecommendPublicGroupAdapter(Context context, List data) {
        super(context);
        mContext = context;
    }

    /**
     * Each call binds one Group to a row, recycling convertView and its ViewHolder when one is
     * passed in.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_recommedgroup_list_item,
                    null);

            holder = new ViewHolder();
            holder.txt_talkgroup_title = (TextView) convertView.findViewById(R.id.txt_talkgroup_title);
            holder.r_talkgroup_middle = (RelativeLayout) convertView.findViewById(R.id.r_talkgroup_middle);
            holder.txt_talkgroup_name = (TextView) convertView.findViewById(R.id.txt_talkgroup_name);
            holder.txt_brief_desc = (TextView) convertView.findViewById(R.id.txt_brief_desc);
            holder.txt_member_count = (TextView) convertView.findViewById(R.id.txt_member_count);
            holder.iv_talkgroup_icon = (ImageView) convertView.findViewById(R.id.iv_talkgroup_icon);
            holder.txt_shadow = (TextView) convertView.findViewById(R.id.txt_shadow);
            holder.l_talkgroup_bottom = (LinearLayout) convertView.findViewById(R.id.l_talkgroup_bottom);
            holder.txt_morerecommend_bottom = (TextView) convertView.findViewById(R.id.txt_morerecommend_bottom);
            holder.view2 = convertView.findViewById(R.id.view2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Group group = (Group) getItem(position);
        // The listener is built on every bind so it carries this row's group and kind, not those
        // of the position the recycled view showed before.
        holder.r_talkgroup_middle.setOnClickListener(new MoreOnClickListener(
                group.getUserKind(), group));
        // The footer and title are hidden first because a recycled row may still show them from
        // its previous position; the later branches show them again only where needed.
        holder.l_talkgroup_bottom.setVisibility(View.GONE);
        holder.txt_talkgroup_title.setVisibility(View.GONE);
        // Loads the avatar URL into the icon, with group_aval_def as the placeholder.
        GlideHelper.displayImageFromUrl(mContext, ((Group) mData.get(position)).getAvatarUrl(), holder.iv_talkgroup_icon, R.drawable.group_aval_def);
        holder.txt_talkgroup_name.setText(group.getGroupName());
        holder.txt_brief_desc.setText(group.getBrief());
        // The mutual-friend count shows only when positive. For example, 3 gives "3个共同好友" (3
        // mutual friends), and 0 hides the text.
        if (group.getMemberCount() > 0) {
            holder.txt_member_count.setText(group.getMemberCount() + "个共同好友");
            holder.txt_member_count.setVisibility(View.VISIBLE);
        } else {
            holder.txt_member_count.setVisibility(View.GONE);
        }
        int userKind = group.getUserKind();
        // 公共群企业群去除阴影层
        if (mData != null && position + 1 < mData.size()) {
            int nextKind = ((Group) mData.get(position + 1)).getUserKind();
        }
        // Records the previous row's kind, which the kind-2 branch compares against to decide
        // where the organization section begins.
        if (position - 1 >= 0) {
            previewKind = ((Group) mData.get(position - 1)).getUserKind();
        }
        // 进行关键字高亮
        if (!TextUtils.isEmpty(getKeyWord())) {
            // This runs after setText, so it formats the text just set, using the hight_light
            // color.
            FilterUtil.formatFuzzyTextView(getKeyWord(),
                    holder.txt_talkgroup_name, mContext.getResources().getColor(R.color.hight_light));
            FilterUtil.formatFuzzyTextView(getKeyWord(), holder.txt_brief_desc,
                    mContext.getResources().getColor(R.color.hight_light));
        }

        // Row 0 always shows its title and hides the shadow and the view2 divider, whatever its
        // kind.
        if (position == 0) {
            holder.txt_shadow.setVisibility(View.GONE);
            holder.txt_talkgroup_title.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.GONE);
        }
        // Kind-1 rows only change the title text, chosen by whether a keyword is set. The title
        // stays hidden except on row 0.
        if (group.getUserKind() == 1) {
            if (!TextUtils.isEmpty(getKeyWord())) {
                holder.txt_talkgroup_title.setText(getResources().getString(
                        R.string.page_public_group));
            } else {
                holder.txt_talkgroup_title.setText(getResources().getString(
                        R.string.page_recommend_public_group));
            }

            // Example: with pGroupDataSize 8, the footer appears on position 4, the fifth row.
            // With 5 or fewer, no kind-1 footer appears.
            if (getpGroupDataSize() > 5) {
                if (position == 4) {
                    holder.l_talkgroup_bottom.setVisibility(View.VISIBLE);
                    holder.txt_morerecommend_bottom.setText(getResources()
                            .getString(R.string.page_recommend_more_publicgroup));
                }
            }
            holder.txt_shadow.setVisibility(View.GONE);
        }
        // For kind-2 rows, the shadow is hidden and then shown again, with the title and view2,
        // only when the previous row's kind differs. For kinds 1, 1, 2, 2, row 2 gets the section
        // header and row 3 does not.
        if (group.getUserKind() == 2) {
            holder.txt_shadow.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(getKeyWord())) {
                holder.txt_talkgroup_title.setText(getResources().getString(
                        R.string.page_org_group));
            } else {
                holder.txt_talkgroup_title.setText(getResources().getString(
                        R.string.page_recommend_org_group));
            }

            if (userKind != previewKind) {
                holder.txt_shadow.setVisibility(View.VISIBLE);
                holder.txt_talkgroup_title.setVisibility(View.VISIBLE);
                holder.view2.setVisibility(View.VISIBLE);
            }
            // Example: with pOrgDataSize 7 and 12 items in mData, the footer goes on position 11.
            if (getpOrgDataSize() > 5) {
                if (position == mData.size() - 1) {
                    holder.l_talkgroup_bottom.setVisibility(View.VISIBLE);
                    holder.txt_morerecommend_bottom.setText(getResources()
                            .getString(R.string.page_recommend_more_orggroup));
                }
            }
        }
        // The footer listener carries the row's kind so that onClick knows which more list to
        // open.
        holder.l_talkgroup_bottom.setOnClickListener(new MoreOnClickListener(
                group.getUserKind(), group));
        return convertView;
    }

    private void showShareDialog(final Object object) {
        final ShareInfoDialog dialog = new ShareInfoDialog(mContext, R.style.shareDialog);
        dialog.show();
        dialog.setViewStatus(extractData);
        dialog.setShareOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String sendMessage = dialog.getSendMessage();
                extractData.setMessage(sendMessage);
                if (object instanceof Group) {
                    intent.putExtra("intent_extra_repost_object", (Group) object);
                }
                intent.putExtra("intent_extra_share_url", shareUrl);
                intent.putExtra("intent_extra_share_extractdata", extractData);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
                dialog.cancel();
            }
        });
        dialog.setShareCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Holds the views found once per inflated row so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        RelativeLayout r_talkgroup_middle;
        TextView txt_talkgroup_name;
        TextView txt_brief_desc;
        TextView txt_member_count;
        TextView txt_talkgroup_title;
        ImageView iv_talkgroup_icon;
        TextView txt_shadow;
        LinearLayout l_talkgroup_bottom;
        TextView txt_morerecommend_bottom;
        View view2;
    }

    /**
     * One listener class serves both the row body and the footer. onClick tells them apart by the
     * clicked view's id.
     */
    private class MoreOnClickListener implements View.OnClickListener {
        private int userKind;
        private Group group;

        public MoreOnClickListener(int userKind, Group group) {
            this.userKind = userKind;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // The footer opens RecommendMoreGroupListActivity with kind "0" for kind 1 or "1"
                // for kind 2, plus the current keyword. Any other kind sends no kind extra.
                case R.id.l_talkgroup_bottom:
                    Intent intent = new Intent(mContext,
                            RecommendMoreGroupListActivity.class);
                    if (userKind == 1) {
                        intent.putExtra("intent_extra_moregroup_kind", "0");
                    } else if (userKind == 2) {
                        intent.putExtra("intent_extra_moregroup_kind", "1");
                    }
                    intent.putExtra("intent_extra_moregroup_searchkeyword", getKeyWord());
                    mContext.startActivity(intent);
                    break;
                // The row body opens the public or institution group home page by kind, passing
                // the owner id, group id and name. setUserKind writes back the value just matched,
                // and other kinds do nothing.
                case R.id.r_talkgroup_middle:
                    if (userKind == 1) {
                        Intent gmpagaIntent = new Intent(mContext, PublicGroupHomePageActivity.class);
                        group.setUserKind(1);
                        gmpagaIntent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
                        gmpagaIntent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                        gmpagaIntent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                        mContext.startActivity(gmpagaIntent);
                    } else if (userKind == 2) {
                        Intent gmpagaInstitutionIntent = new Intent(mContext, InstitutionGroupHomePageActivity.class);
                        group.setUserKind(2);
                        gmpagaInstitutionIntent.putExtra("intent_extra_group_home_page_group_owner_id", group.getOwnerId());
                        gmpagaInstitutionIntent.putExtra("intent_extra_group_home_page_group_id", group.getGroupId());
                        gmpagaInstitutionIntent.putExtra("intent_extra_group_home_page_group_name", group.getGroupName());
                        mContext.startActivity(gmpagaInstitutionIntent);
                    }
                    break;
            }
        }
    }

}
