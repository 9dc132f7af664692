/*
 * Binds circle posts (CircleInfo items) into list rows that show the description, time, city and
 * reaction counts, plus either a share card or a grid of up to six album thumbnails. getView loads
 * the row's ViewHolder into the mHolder field, and the private helpers then work on that field, so
 * they only act on the right row while getView is binding it. The row position is stored in the
 * tags of the thumbnails and the share card, and the two click handlers read it back. A tapped
 * thumbnail opens PhotoActivity with the post's big and original image lists. A tapped share card
 * opens the shared link as a ThinApp through GotoHelper.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.ToUser;
import com.telratra.app.entity.User;
import com.telratra.app.utils.DiscoverTopicUtil;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;

public class UserPageCenterAdapter extends BaseImageAdapter implements View.OnClickListener{

    /**
     * Sent to PhotoActivity as its activity-type extra when a thumbnail is tapped.
     */
    public static final int ACTIVITY_TYPE = 1;
    private Context context;

    public UserPageCenterAdapter(Context context) {
        super(context);
        this.context = context;
    }

    private static class ViewHolder {
        private EmojiTextView descTv;
        private TextView timeTv;
        private TextView cityTv;
        private TableLayout mAlbumTableLayout;
        private LinearLayout mShareLayout;
        private ImageView mShareIconIv;
        private TextView mShareTitleTv;
        private TextView mShareContentTv;
        private TableRow mAlbumTableRow1;
        private TableRow mAlbumTableRow2;
        private TableRow mAlbumTableRow3;
        private ImageView mAlbumIv1;
        private ImageView mAlbumIv2;
        private ImageView mAlbumIv3;
        private ImageView mAlbumIv4;
        private ImageView mAlbumIv5;
        private ImageView mAlbumIv6;
        private ImageView mAlbumIv7;
        private ImageView mAlbumIv8;
        private ImageView mAlbumIv9;
        private TextView praiseNumTv;
        private TextView sadNumTv;
        private TextView commentNumTv;
        private TextView shareTv;
        private LinearLayout allNumAll;
        private View lineV;
    }

    /**
     * Holder of the row being bound, set at the start of each getView. getShareUserName,
     * initImageView and setAlbumImage read it, so calling them outside getView acts on whichever
     * row was bound last.
     */
    private ViewHolder mHolder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so the list's layout params apply
            // while the adapter still returns the view itself.
            convertView = mInflater.inflate(R.layout.item_list_user_home_page_center, parent, false);
            mHolder = new ViewHolder();
            mHolder.allNumAll = (LinearLayout)convertView.findViewById(R.id.all_num_tv);
            mHolder.descTv = (EmojiTextView)convertView.findViewById(R.id.desc_tv);
            mHolder.cityTv = (TextView)convertView.findViewById(R.id.send_city_tv);
            mHolder.shareTv = (TextView)convertView.findViewById(R.id.share_member_tv);
            mHolder.timeTv = (TextView)convertView.findViewById(R.id.send_time_tv);

            mHolder.praiseNumTv = (TextView)convertView.findViewById(R.id.praise_num_tv);
            mHolder.sadNumTv = (TextView)convertView.findViewById(R.id.sad_num_tv);
            mHolder.commentNumTv = (TextView)convertView.findViewById(R.id.comments_num_tv);

            mHolder.lineV = convertView.findViewById(R.id.lineV);

            mHolder.mAlbumIv1 = (ImageView)convertView.findViewById(R.id.image1);
            // Each thumbnail is fixed at 92 dp square, converted to pixels by Util.dip2px. Each
            // one gets its own AlbumImageListener, which finds its slot from the view id.
            mHolder.mAlbumIv1.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 92), Util.dip2px(context, 92)));
            mHolder.mAlbumIv1.setOnClickListener(new AlbumImageListener());

            mHolder.mAlbumIv2 = (ImageView)convertView.findViewById(R.id.image2);
            mHolder.mAlbumIv2.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 92), Util.dip2px(context, 92)));
            mHolder.mAlbumIv2.setOnClickListener(new AlbumImageListener());

            mHolder.mAlbumIv3 = (ImageView)convertView.findViewById(R.id.image3);
            mHolder.mAlbumIv3.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 92), Util.dip2px(context, 92)));
            mHolder.mAlbumIv3.setOnClickListener(new AlbumImageListener());

            mHolder.mAlbumIv4 = (ImageView)convertView.findViewById(R.id.image4);
            mHolder.mAlbumIv4.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 92), Util.dip2px(context, 92)));
            mHolder.mAlbumIv4.setOnClickListener(new AlbumImageListener());

            mHolder.mAlbumIv5 = (ImageView)convertView.findViewById(R.id.image5);
            mHolder.mAlbumIv5.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 92), Util.dip2px(context, 92)));
            mHolder.mAlbumIv5.setOnClickListener(new AlbumImageListener());

            mHolder.mAlbumIv6 = (ImageView)convertView.findViewById(R.id.image6);
            mHolder.mAlbumIv6.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 92), Util.dip2px(context, 92)));
            mHolder.mAlbumIv6.setOnClickListener(new AlbumImageListener());

            mHolder.mAlbumTableLayout = (TableLayout)convertView.findViewById(R.id.album_table);
            mHolder.mAlbumTableRow1 = (TableRow)convertView.findViewById(R.id.table_row_1);
            mHolder.mAlbumTableRow2 = (TableRow)convertView.findViewById(R.id.table_row_2);

            mHolder.mShareLayout = (LinearLayout)convertView.findViewById(R.id.share_layout);
            mHolder.mShareIconIv = (ImageView)convertView.findViewById(R.id.share_icon_iv);
            mHolder.mShareTitleTv = (TextView)convertView.findViewById(R.id.share_title_tv);
            mHolder.mShareContentTv = (TextView)convertView.findViewById(R.id.share_content_tv);

            // Saved in the tag so that later binds of this recycled view reuse the lookups instead
            // of repeating them.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder)convertView.getTag();
        }



        // The share card's click handler reads this position back from the tag to find the post.
        mHolder.mShareLayout.setTag(position);
        // The divider under the row is hidden only for the last item.
        if (position == getData().size() - 1) {
            mHolder.lineV.setVisibility(View.GONE);
        } else {
            mHolder.lineV.setVisibility(View.VISIBLE);
        }

        CircleInfo circleInfo = (CircleInfo)getData().get(position);
        // A null item returns the view without binding any of the post fields.
        if (circleInfo == null) {
            return convertView;
        }
        mHolder.mAlbumIv1.setTag(null);
        mHolder.mAlbumIv2.setTag(null);
        mHolder.mAlbumIv3.setTag(null);
        mHolder.mAlbumIv4.setTag(null);
        mHolder.mAlbumIv5.setTag(null);
        mHolder.mAlbumIv6.setTag(null);

        // A shared post shows only the share card, and initImageView hides all thumbnails. An
        // empty share image URL falls back to the share_default drawable.
        if (circleInfo.getShare()) {
            //如果是分享
            mHolder.mShareLayout.setVisibility(View.VISIBLE);
            initImageView();

            if (circleInfo.getShareObj() != null) {
                mHolder.mShareTitleTv.setText(circleInfo.getShareObj().getShareTitle());
                mHolder.mShareContentTv.setText(circleInfo.getShareObj().getShareContent());
                if (!TextUtils.isEmpty(circleInfo.getShareObj().getShareImage())) {
                    GlideHelper.displayImageFromUrl(mContext, circleInfo.getShareObj().getShareImage(), mHolder.mShareIconIv,R.drawable.avatar_def);
                } else {
                    mHolder.mShareIconIv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.share_default));
                }
            }
        } else {
            //如果不是分享
            mHolder.mShareLayout.setVisibility(View.GONE);
            // A normal post hides the share card and fills the thumbnails from the small-image
            // URLs.
            setAlbumImage(getSmallAlbumList(position));

        }
        // The tags are set after the album is laid out so that each thumbnail tap can find its
        // post; AlbumImageListener casts this tag to Integer.
        mHolder.mAlbumIv1.setTag(position);
        mHolder.mAlbumIv2.setTag(position);
        mHolder.mAlbumIv3.setTag(position);
        mHolder.mAlbumIv4.setTag(position);
        mHolder.mAlbumIv5.setTag(position);
        mHolder.mAlbumIv6.setTag(position);

        // Only posts written by the current user change shareTv; see getShareUserName.
        getShareUserName(circleInfo);
        String content = circleInfo.getContent();
        if (content == null || "".equals(content)) {
            mHolder.descTv.setVisibility(View.GONE);
        } else {
            mHolder.descTv.setVisibility(View.VISIBLE);
            mHolder.descTv.setText(circleInfo.getContent());
        }

        mHolder.timeTv.setText(circleInfo.getCreateAt());
        String memberAddress = circleInfo.getAddress();
        // The literal string null counts as no address, the same as null or empty.
        if(TextUtils.isEmpty(memberAddress) || "null".equals(memberAddress)){
            mHolder.cityTv.setVisibility(View.GONE);
        }else{
            mHolder.cityTv.setText(memberAddress);
            mHolder.cityTv.setVisibility(View.VISIBLE);
        }


        mHolder.mShareLayout.setOnClickListener(this);

        // The comment count is the size of the comment user list, or 0 when that list is null.
        // Example: 2 up, 0 down and no list show the row with 2, 0 and 0. When all three are zero,
        // the whole counts row is hidden.
        int upCount = circleInfo.getUpCount();
        int downCount = circleInfo.getDownCount();
        int commentNum = 0;
        if (circleInfo.getCommentUserList() != null) {
            commentNum = circleInfo.getCommentUserList().size();
        }
        if (upCount == 0 && downCount == 0 && commentNum == 0) {
            mHolder.allNumAll.setVisibility(View.GONE);
        } else {
            mHolder.allNumAll.setVisibility(View.VISIBLE);
            mHolder.praiseNumTv.setText(upCount + "");
            mHolder.sadNumTv.setText(downCount + "");
            mHolder.commentNumTv.setText(commentNum + "");
        }
        // Runs after the description has been set, passing the same raw content and
        // Util.topic_rule to DiscoverTopicUtil along with the description view.
        DiscoverTopicUtil.getInstance().changeTopicText(context,mHolder.descTv, Util.topic_rule,content);
        return convertView;
    }



    /**
     * For a post written by the current user, builds the recipient line: the prefix 分享给： followed
     * by recipient names joined by 、, each name taken from NameUtil using the member's id and
     * nickname. A recipient is left out if it is the current user, has a null id, or has no member
     * row in the local chat database. Example: recipient ids 5 and 7, both stored, give the prefix
     * followed by the two names joined by 、. A null or empty recipient list hides the line.
     */
    private void getShareUserName(CircleInfo circleInfo) {
        if (circleInfo.getUserId() == User.getCurrentUser().getUserId()) {
            StringBuffer sbFriendName = new StringBuffer();
            List<ToUser> toUsers = circleInfo.getToUserList();
            if (toUsers != null) {
                if (toUsers.size() > 0) {
                    sbFriendName.append("分享给：");
                    for (int i = 0; i < toUsers.size(); i++) {
                        if (toUsers.get(i).getUserId() != null) {
                            // Recipient ids are strings parsed with Integer.parseInt, so each must
                            // be a decimal integer, or a NumberFormatException propagates out of
                            // getView.
                            int userId = Integer.parseInt(toUsers.get(i).getUserId());
                            if (userId != User.getCurrentUser().getUserId()) {
                                LogManager.getInstance().d("xwz", "userId = " + userId);
                                Member member = ChatDatabaseManager.getInstance(mContext).readOneMember(userId);
                                if (member != null) {
                                    String name = NameUtil.getRemarkNameBeforeRealName(mContext, member.getUserId(), member.getNickName());
                                    // The separator is added after every name except the one at
                                    // the last list index.
                                    if (i == toUsers.size() - 1) {
                                        sbFriendName.append(name);
                                    } else {
                                        sbFriendName.append(name + "、");
                                    }
                                }
                            }
                        }
                    }
                    String shareName = sbFriendName.toString();

                    mHolder.shareTv.setText(shareName);
                    mHolder.shareTv.setVisibility(View.VISIBLE);
                } else {
                    mHolder.shareTv.setVisibility(View.GONE);
                }
            } else {
                mHolder.shareTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits the post's comma-separated small-image URL string into a list. A null item, a null
     * string or an empty string gives an empty list. Example: a,b,c gives three entries;
     * String.split drops trailing empty pieces, so a,b, gives two.
     */
    private ArrayList<String> getSmallAlbumList(int position) {
        ArrayList<String> list = new ArrayList<String>();
        CircleInfo circleInfo = (CircleInfo)getItem(position);
        if (circleInfo != null) {
            String urls = circleInfo.getReleaseSAlbumUrls();
            if (urls != null && !"".equals(urls)) {
                String[] arrays = urls.split(",");
                for (int i = 0; i < arrays.length; i++) {
                    list.add(arrays[i]);
                }
            }
        }

        return list;
    }

    /**
     * Resets the album area to hidden: the table and both rows become GONE and the six thumbnails
     * become INVISIBLE. INVISIBLE keeps each slot's space inside its row.
     */
    private void initImageView() {
        mHolder.mAlbumTableLayout.setVisibility(View.GONE);
        mHolder.mAlbumTableRow1.setVisibility(View.GONE);
        mHolder.mAlbumTableRow2.setVisibility(View.GONE);
        mHolder.mAlbumIv1.setVisibility(View.INVISIBLE);
        mHolder.mAlbumIv2.setVisibility(View.INVISIBLE);
        mHolder.mAlbumIv3.setVisibility(View.INVISIBLE);
        mHolder.mAlbumIv4.setVisibility(View.INVISIBLE);
        mHolder.mAlbumIv5.setVisibility(View.INVISIBLE);
        mHolder.mAlbumIv6.setVisibility(View.INVISIBLE);
    }

    //设置图片
    private void setAlbumImage(List<String> list) {
        // Shows one thumbnail per URL, up to six. One to three URLs show only the first row, and
        // four or more show both rows; entries past the sixth match no case and are not shown.
        // Example: five URLs show rows 1 and 2, with slots 1 to 5 visible and slot 6 left
        // INVISIBLE. The reset here comes first so that a recycled row shows none of its earlier
        // images.
        initImageView();

        if (list != null && list.size() > 0) {
            mHolder.mAlbumTableLayout.setVisibility(View.VISIBLE);

            if (list.size() <= 3) {
                mHolder.mAlbumTableRow1.setVisibility(View.VISIBLE);
                mHolder.mAlbumTableRow2.setVisibility(View.GONE);
            } else if (list.size() <= 6) {
                mHolder.mAlbumTableRow1.setVisibility(View.VISIBLE);
                mHolder.mAlbumTableRow2.setVisibility(View.VISIBLE);
            } else {
                mHolder.mAlbumTableRow1.setVisibility(View.VISIBLE);
                mHolder.mAlbumTableRow2.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < list.size(); i++) {
                LogManager.getInstance().d("", "动态图片地址：" + list.get(i));
                switch (i) {
                    case 0:
                        mHolder.mAlbumIv1.setVisibility(View.VISIBLE);
                        displayAlbum(list.get(0), mHolder.mAlbumIv1);
                        break;
                    case 1:
                        mHolder.mAlbumIv2.setVisibility(View.VISIBLE);
                        displayAlbum(list.get(1), mHolder.mAlbumIv2);
                        break;
                    case 2:
                        mHolder.mAlbumIv3.setVisibility(View.VISIBLE);
                        displayAlbum(list.get(2), mHolder.mAlbumIv3);
                        break;
                    case 3:
                        mHolder.mAlbumIv4.setVisibility(View.VISIBLE);
                        displayAlbum(list.get(3), mHolder.mAlbumIv4);
                        break;
                    case 4:
                        mHolder.mAlbumIv5.setVisibility(View.VISIBLE);
                        displayAlbum(list.get(4), mHolder.mAlbumIv5);
                        break;
                    case 5:
                        mHolder.mAlbumIv6.setVisibility(View.VISIBLE);
                        displayAlbum(list.get(5), mHolder.mAlbumIv6);
                        break;
                    default:
                        break;
                }
            }
        } else {
            mHolder.mAlbumTableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the URL into the view through GlideHelper, passing avatar_def as the default drawable.
     */
    private void displayAlbum(String album, ImageView iv) {
        GlideHelper.displayImageFromUrl(mContext, album, iv,R.drawable.avatar_def);
    }

    /**
     * Splits the big-image URL string by commas, the same way getSmallAlbumList splits the small
     * one. The click handler indexes this list by the thumbnail's slot, so it is read as parallel
     * to the small list.
     */
    private ArrayList<String> getBigAlbumList(int position) {
        ArrayList<String> list = new ArrayList<String>();
        CircleInfo circleInfo = (CircleInfo)getItem(position);
        String urls = circleInfo.getReleaseBAlbumUrls();
        if (urls != null && !"".equals(urls)) {
            String[] arrays = urls.split(",");
            for (int i = 0; i < arrays.length; i++) {
                list.add(arrays[i]);
            }
        }

        return list;
    }

    /**
     * Splits the original-image URL string in the same way; it is also indexed by thumbnail slot.
     */
    private ArrayList<String> getOriginalAlbumList(int position) {
        ArrayList<String> list = new ArrayList<String>();
        CircleInfo circleInfo = (CircleInfo)getItem(position);
        String urls = circleInfo.getReleaseOAlbumUrls();
        if (urls != null && !"".equals(urls)) {
            String[] arrays = urls.split(",");
            for (int i = 0; i < arrays.length; i++) {
                list.add(arrays[i]);
            }
        }

        return list;
    }

    //专辑图片点击监听器
    private class AlbumImageListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The slot index, 0 to 5, comes from the view id, and the row position comes from the
            // tag set in getView. The intent carries the tapped big and original URLs plus both
            // full lists. Any exception is caught and the tap does nothing, for example when a
            // list is shorter than the slot index or when a view outside the six ids leaves the
            // index at -1.
            int index = -1;
            int pos = -1;
            switch (v.getId()) {
                case R.id.image1:
                    index = 0;
                    pos = (Integer)v.getTag();
                    break;
                case R.id.image2:
                    index = 1;
                    pos = (Integer)v.getTag();
                    break;
                case R.id.image3:
                    index = 2;
                    pos = (Integer)v.getTag();
                    break;
                case R.id.image4:
                    index = 3;
                    pos = (Integer)v.getTag();
                    break;
                case R.id.image5:
                    index = 4;
                    pos = (Integer)v.getTag();
                    break;
                case R.id.image6:
                    index = 5;
                    pos = (Integer)v.getTag();
                    break;
                default:
                    break;
            }

            try {
                Intent intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                intent.putExtra("intent_extra_album_photo_index", index);
                // getBigAlbumList and getOriginalAlbumList are each called twice here, splitting
                // the URL strings again for the single URL and for the full list.
                intent.putExtra("intent_extra_album_photo_uri", getBigAlbumList(pos).get(index));
                intent.putExtra("intent_extra_album_photo_uri_original", getOriginalAlbumList(pos).get(index));
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", getBigAlbumList(pos));
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", getOriginalAlbumList(pos));
                mContext.startActivity(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Handles taps on the share card by reading the post position from the card's tag. It puts the
     * share title and the link URL, passed through UrlUtils.changeToken, into a new ThinApp and
     * hands it to GotoHelper under the intent_extra_lightapp_obj extra. A post without a share
     * object is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_layout:
                int pos = (Integer)v.getTag();
                CircleInfo circleInfo = (CircleInfo)getItem(pos);
                if (circleInfo != null && circleInfo.getShareObj() != null) {
                    Intent intent = new Intent();
                    ThinApp app = new ThinApp();
                    app.setAppName(circleInfo.getShareObj().getShareTitle());
                    String url = UrlUtils.changeToken(context, circleInfo.getShareObj().getShareUrl());
                    app.setLinkUrl(url);

                    intent.putExtra("intent_extra_lightapp_obj", app);
                    GotoHelper.gotoActivity(this.mContext, intent);
                }

                break;
            default:
                break;
        }
    }
}
