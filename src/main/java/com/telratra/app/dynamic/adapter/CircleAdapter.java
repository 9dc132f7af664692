/*
 * Binds a list of circle posts, each a CircleInfo, to list rows and picks one of three row
 * layouts: shared link, image grid, or text only. getItemViewType chooses the layout from the
 * post's share flag and its small-image URL string. getView inflates the matching ViewStub only
 * when it builds a new row, then on every call resets and rebinds the avatar, text, location,
 * scope icon, reaction icons and the praise, pity and comment lists. Post text gets clickable
 * spans for topics, links or phone numbers; the change* methods attach SpanClick spans through
 * setClickTextView. Taps go to the ICommentListener set with setmListener, to the topic listener,
 * or to other screens through intents.
 */
package com.telratra.app.dynamic.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telratra.app.R;
import com.telratra.app.YBEmoji.EmojiTextView;
import com.telratra.app.activity.AddressDetailsOfMapActivity;
import com.telratra.app.activity.DynamicDetailActivity;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.bean.CircleInfo;
import com.telratra.app.dynamic.bean.CommentConfig;
import com.telratra.app.dynamic.bean.CommentUser;
import com.telratra.app.dynamic.bean.ToUser;
import com.telratra.app.dynamic.mvp.view.ICircleView;
import com.telratra.app.dynamic.mvp.view.ICommentListener;
import com.telratra.app.dynamic.spannable.ISpanClick;
import com.telratra.app.dynamic.widgets.CommentListView;
import com.telratra.app.dynamic.widgets.DynamicListMainFragement;
import com.telratra.app.dynamic.widgets.FavortListView;
import com.telratra.app.dynamic.widgets.MultiImageView;
import com.telratra.app.dynamic.widgets.PityListView;
import com.telratra.app.dynamic.widgets.dialog.CircleContentDialog;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.User;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.dialog.TelOptDiaLog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends BaseImageAdapter, whose inherited getResources() supplies the long-press highlight
 * colours; the row position doubles as the item id.
 */
public class CircleAdapter extends BaseImageAdapter {

    /**
     * Used to start the detail screen with startActivityForResult and request code 2, so the
     * result returns to this activity.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Receives praise, pity, comment, reply and delete requests; several click handlers call it
     * without a null check, so it has to be set through setmListener before rows are tapped.
     */
    private ICommentListener mListener;
    /**
     * Only stored and returned by the getter and setter below; no row binding reads it.
     */
    private ICircleView mCircleView;

    private Context mContext;
    /**
     * setDatas keeps the caller's list itself rather than a copy, so later changes to that list
     * appear after notifyDataSetChanged.
     */
    private List<CircleInfo> datas = new ArrayList<CircleInfo>();
    private static final String ITEM_TYPE_URL = "1";
    private static final String ITEM_TYPE_IMAGE = "2";

    /**
     * These are the values getItemViewType returns; they must stay within 0 to
     * ITEM_VIEW_TYPE_COUNT - 1 because the list keeps one recycle pool per type.
     */
    private static final int ITEM_VIEW_TYPE_URL = 1;
    private static final int ITEM_VIEW_TYPE_IMAGE = 2;
    private static final int ITEM_VIEW_TYPE_DEFAULT = 0;
    private static final int ITEM_VIEW_TYPE_COUNT = 3;



    /**
     * getView reassigns this on every call, so click handlers that read it later see whichever row
     * was bound last.
     */
    private ViewHolder mViewHolder;
    public static final int ACTIVITY_TYPE = 1;
    /**
     * Flags keyed by view id, supplied from outside; a true entry for contentTv's id makes the
     * next content tap be swallowed once and reset to false.
     */
    private SparseBooleanArray mClickState;
    /**
     * Scratch list of small-image URLs, overwritten by getItemViewType and by the image branch of
     * getView for whichever position ran last.
     */
    private List<String> photos = null;

    public CircleAdapter(FragmentActivity acty, Context context) {
        super(context);
        fragmentActivity = acty;
        mContext = context;
    }

    public void setOnTopicClickListener(OnTopicClickListener onTopicClickListener) {
        this.mOnTopicClickListener = onTopicClickListener;
    }

    /**
     * changeTopicText calls this without a null check, so it has to be set before topic text can
     * be tapped.
     */
    protected OnTopicClickListener mOnTopicClickListener;

    public ICommentListener getmListener() {
        return mListener;
    }

    public void setmListener(ICommentListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Never returns null: a null field is replaced by a fresh empty list, which is then kept.
     */
    public List<CircleInfo> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * A null argument is ignored and the current list stays.
     */
    public void setDatas(List<CircleInfo> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    /**
     * Shared posts always use the URL layout. Other posts use the image layout when their
     * comma-separated small-image string yields at least one entry, and the default layout
     * otherwise. For example, a non-shared post with "a.jpg,b.jpg" gives ITEM_VIEW_TYPE_IMAGE, and
     * a null, empty or "," string gives ITEM_VIEW_TYPE_DEFAULT. As a side effect it overwrites the
     * photos field.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (!this.datas.get(position).getShare()) {
            // photos
            photos = getSmallAlbumList(position);
            if (photos != null && photos.size() > 0) {
                viewType = ITEM_VIEW_TYPE_IMAGE;
            } else {
                viewType = ITEM_VIEW_TYPE_DEFAULT;
            }
        } else if (this.datas.get(position).getShare()) {
            // url
            viewType = ITEM_VIEW_TYPE_URL;
        }

        return viewType;
    }

    /**
     * Must cover every value getItemViewType returns (0, 1 and 2), so rows are recycled only into
     * views of their own layout.
     */
    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COUNT;
    }

    /**
     * Maps the post's visible scope to the icon shown on the owner's own posts: 0, 1, 2 and 3 each
     * get a drawable, and any other value gives -1, which getView treats as no icon.
     */
    public int getIconType(CircleInfo info) {
        int type = 0;
        int scope = info.getVisibleScope();
        switch (scope) {
            case 3:
                // private
                type = R.drawable.private_icon;
                break;
            case 2:
                type = R.drawable.open;
                break;
            case 0:
                type = R.drawable.dynamic_all_user;
                break;
            case 1:
                type = R.drawable.part_friend;
                break;
            default:
                type = -1;

        }
        return type;

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row inflates the common layout and fills the ViewStub with the URL or image body for
     * its type, so the URL or image holder fields stay null on rows of other types. A reused row
     * takes its holder from the tag. Because rows are reused, every visible state is reset or set
     * again on each call.
     */
    @Override
    public View getView(final int positionItem, View convertView, ViewGroup parent) {
        final int itemType = getItemViewType(positionItem);

        View v;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            v = View.inflate(mContext, R.layout.adapter_circle_item, null);

            // A ViewStub is replaced once it is inflated, which is why the layout is chosen only
            // here and never on reuse.
            ViewStub viewStub = (ViewStub) v.findViewById(R.id.linkOrImgViewStub);

            switch (itemType) {
                case ITEM_VIEW_TYPE_URL:
                    viewStub.setLayoutResource(R.layout.viewstub_urlbody);
                    viewStub.inflate();
                    LinearLayout urlBody = (LinearLayout) v.findViewById(R.id.urlBody);
                    if (urlBody != null) {
                        mViewHolder.urlBody = urlBody;
                        mViewHolder.urlImageIv = (ImageView) v.findViewById(R.id.urlImageIv);
                        mViewHolder.urlContentTv = (TextView) v.findViewById(R.id.urlContentTv);
                    }
                    break;
                case ITEM_VIEW_TYPE_IMAGE:
                    viewStub.setLayoutResource(R.layout.viewstub_imgbody);
                    viewStub.inflate();
                    MultiImageView multiImagView = (MultiImageView) v.findViewById(R.id.multiImagView);
                    if (multiImagView != null) {
                        mViewHolder.multiImageView = multiImagView;
                    }
                    break;
                case ITEM_VIEW_TYPE_DEFAULT:
                    break;
            }
            // Views common to all three layouts are looked up for every new row, whatever its
            // type.
            mViewHolder.l_item_body = (LinearLayout) v.findViewById(R.id.itembodyLl);
            mViewHolder.headIv = (ImageView) v.findViewById(R.id.headIv);
            mViewHolder.nameTv = (TextView) v.findViewById(R.id.nameTv);
            mViewHolder.digLine = (View) v.findViewById(R.id.lin_dig);
            mViewHolder.contentTv = (EmojiTextView) v.findViewById(R.id.contentTv);
            mViewHolder.locationTv = (TextView) v.findViewById(R.id.locationTv);
            mViewHolder.shareUserTv = (TextView) v.findViewById(R.id.shareUserTv);
            mViewHolder.urlTipTv = (TextView) v.findViewById(R.id.urlTipTv);
            mViewHolder.timeTv = (TextView) v.findViewById(R.id.timeTv);
            mViewHolder.deleteBtn = (TextView) v.findViewById(R.id.deleteBtn);
            mViewHolder.range_icon = (ImageView) v.findViewById(R.id.range_icon);
            mViewHolder.iv_parise = (ImageView) v.findViewById(R.id.iv_parise);
            mViewHolder.iv_sad = (ImageView) v.findViewById(R.id.iv_sad);
            mViewHolder.iv_comments = (ImageView) v.findViewById(R.id.iv_comments);
            mViewHolder.favortListTv = (FavortListView) v.findViewById(R.id.favortListTv);
            mViewHolder.pityListView = (PityListView) v.findViewById(R.id.pityListTv);
            mViewHolder.digCommentBody = (LinearLayout) v.findViewById(R.id.digCommentBody);
            mViewHolder.commentList = (CommentListView) v.findViewById(R.id.commentList);
            mViewHolder.more_common_tv = (TextView) v.findViewById(R.id.more_common_tv);

            // Each row owns its own comment, praise and pity adapters, which receive the current
            // post's lists on every bind.
            mViewHolder.commentAdapter = new CommentAdapter(mContext);
            mViewHolder.favortListAdapter = new FavortListAdapter();
            mViewHolder.favortListTv.setAdapter(mViewHolder.favortListAdapter);

            mViewHolder.pityListAdapter = new PityListAdapter();
            mViewHolder.pityListView.setAdapter(mViewHolder.pityListAdapter);

            mViewHolder.commentList.setAdapter(mViewHolder.commentAdapter);
            // The tag lets a recycled convertView return its holder without repeating the lookups.
            v.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        // Recycled rows may still show the previous post's highlighted icons or more-comments
        // link, so these are reset first; a highlight is set again below only when the current
        // user appears in the list.
        mViewHolder.iv_parise.setImageResource(R.drawable.dynamic_unpraise);
        mViewHolder.iv_sad.setImageResource(R.drawable.dynamic_unpity);
        mViewHolder.iv_comments.setImageResource(R.drawable.dynamic_uncomments);
        mViewHolder.more_common_tv.setVisibility(View.GONE);

        final CircleInfo circleItem = datas.get(positionItem);

        mViewHolder.favortListAdapter.setmCircleItem(circleItem);
        mViewHolder.pityListAdapter.setmCircleItem(circleItem);
        String content = "";
        String name = circleItem.getName();
        String headUrl = circleItem.getUserAvatar();
        content = circleItem.getContent();
        String publishTime = circleItem.getCreateAt();
        String addressTime = circleItem.getAddress();
        // Stays -1, meaning no scope icon, unless the post belongs to the current user.
        int iconType = -1;

        // All three lists must be non-null because size() is called on them right away; an empty
        // list counts as having no entries.
        final List<CommentUser> favortDatas = circleItem.getUpList();
        final List<CommentUser> commentsDatas = circleItem.getCommentUserList();
        final List<CommentUser> sadDatas = circleItem.getDownList();
        boolean hasFavort = favortDatas.size() > 0 ? true : false;
        boolean hasComment = commentsDatas.size() > 0 ? true : false;
        boolean hasSad = sadDatas.size() > 0 ? true : false;

        // Posts shared to chosen users show a line built by getShareUser, for example "分享给：A、B";
        // otherwise the line is hidden so a recycled row does not keep old names.
        if (circleItem.getToUserList() != null && circleItem.getToUserList().size() > 0) {
            //判断分享人 去拼接内容
            mViewHolder.shareUserTv.setText(getShareUser(circleItem.getToUserList()));
            mViewHolder.shareUserTv.setVisibility(View.VISIBLE);

        } else {
            mViewHolder.shareUserTv.setVisibility(View.GONE);
        }

        // Only URL rows have urlBody, because only their ViewStub was inflated with the link body.
        if (itemType == ITEM_VIEW_TYPE_URL) {
            mViewHolder.urlBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires a non-null share object, and an empty share URL makes the tap do
                    // nothing. The URL goes through UrlUtils.changeToken before it is wrapped in a
                    // ThinApp extra for GotoHelper.
                    if(!TextUtils.isEmpty(circleItem.getShareObj().getShareUrl())) {
                        Intent intent = new Intent();
                        ThinApp app = new ThinApp();
                        app.setAppName(circleItem.getShareObj().getShareTitle());
                        app.setLinkUrl(UrlUtils.changeToken(mContext, circleItem.getShareObj().getShareUrl()));
                        intent.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, intent);
                    }
                }
            });
        }

        // Avatar and name both open UserHomePageActivity for the author, without the
        // public-account check used for praise and pity names.
        mViewHolder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageToPersonalHomePage(circleItem.getUserId());
            }
        });
        mViewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageToPersonalHomePage(circleItem.getUserId());
            }
        });
        // Each of the three detail-opening taps passes the post id and list position. It records
        // the position in DynamicListMainFragement.modifyItemPos, then starts
        // DynamicDetailActivity with request code 2.
        mViewHolder.contentTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is read through the shared mViewHolder field, but every row's contentTv
                // comes from the same layout id, so the key is the same whichever holder the field
                // holds.
                int id = mViewHolder.contentTv.getId();
                // A true flag swallows exactly this one tap and clears itself, so the next tap
                // opens the detail screen.
                if (getClickState() != null && getClickState().get(id)) {
                    getClickState().put(id, false);
                    return;
                }
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                intent.putExtra("intent_extra_discover_id", circleItem.getId());
                intent.putExtra("intent_extra_discover_pos", positionItem);
                DynamicListMainFragement.modifyItemPos = positionItem;
                fragmentActivity.startActivityForResult(intent, 2);
            }
        });

        mViewHolder.l_item_body.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                intent.putExtra("intent_extra_discover_id", circleItem.getId());
                intent.putExtra("intent_extra_discover_pos", positionItem);
                DynamicListMainFragement.modifyItemPos = positionItem;
                fragmentActivity.startActivityForResult(intent, 2);
            }
        });

        // This link is visible only when the comment-count check further down shows it.
        mViewHolder.more_common_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicDetailActivity.class);
                intent.putExtra("intent_extra_discover_id", circleItem.getId());
                intent.putExtra("intent_extra_discover_pos", positionItem);
                DynamicListMainFragement.modifyItemPos = positionItem;
                fragmentActivity.startActivityForResult(intent, 2);
            }
        });


        // headUrl must not be null because trim() is called on it. The same holds for the share
        // image in the URL row case below.
        GlideHelper.displayImageFromUrl(mContext, headUrl.trim(), mViewHolder.headIv,R.drawable.avatar_def);
        mViewHolder.nameTv.setText(name);
        mViewHolder.timeTv.setText(publishTime);
        // The plain text is set first because the change* methods below build their spans from
        // textView.getText().
        mViewHolder.contentTv.setText(content);

        // A long press greys the text and opens CircleContentDialog for this post and position;
        // the background turns white again when the dialog is dismissed. Returning false leaves
        // the event unconsumed.
        mViewHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                v.setBackgroundColor(getResources().getColor(R.color.gray_copy_bg));
                CircleContentDialog circleContentDialog = new CircleContentDialog(mContext, getmListener(), positionItem, circleItem);
                circleContentDialog.show();
                circleContentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        v.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                });

                return false;
            }
        });
        //判断内容、显示话题内容、url内容、电话号码
        if (!TextUtils.isEmpty(content)) {
            // At most one kind of span is applied per post, in priority order: topics, then links,
            // then phone numbers. For example, text containing both a topic and a phone number
            // gets only topic spans.
            Pattern pattern = Pattern.compile(Util.topic_rule);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                changeTopicText(mViewHolder.contentTv, Util.topic_rule, content);
            } else {
                pattern = Pattern.compile(Util.link_rule);
                matcher = pattern.matcher(content);
                if (matcher.find()) {
                    changeWebViewText(mViewHolder.contentTv, Util.link_rule, content);
                } else {
                    pattern = Pattern.compile(Util.phone_rule);
                    matcher = pattern.matcher(content);
                    if (matcher.find()) {
                        changePhoneNumberText(mViewHolder.contentTv, Util.phone_rule, true, content);
                    }
                }
            }

        }


        // Empty text hides the view so no blank gap is left.
        mViewHolder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        // The literal string "null" is treated like a missing address, so it is never shown as
        // text.
        addressTime = addressTime != null && !addressTime.equals("null") ? addressTime : "";
        mViewHolder.locationTv.setText(addressTime);
        if (!TextUtils.isEmpty(addressTime)) {
            mViewHolder.locationTv.setVisibility(View.VISIBLE);
            mViewHolder.locationTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AddressDetailsOfMapActivity.class);
                    // The whole CircleInfo goes into the intent as an extra, which putExtra
                    // accepts only because the type is Parcelable or Serializable.
                    intent.putExtra("intent_extra_data_location", circleItem);
                    mContext.startActivity(intent);
                }
            });
        } else {
            mViewHolder.locationTv.setVisibility(View.GONE);
        }
        // Hidden first so a recycled row showing another user's post never keeps an icon.
        mViewHolder.range_icon.setVisibility(View.GONE);
        // Only the author sees the delete button and the scope icon; both ids are compared as ints
        // here.
        if (circleItem.getUserId() == User.getCurrentUser().getUserId()) {
            // add delete button
            mViewHolder.deleteBtn.setVisibility(View.VISIBLE);
            iconType = getIconType(circleItem);
            if (iconType == -1) {
                //ignore
                mViewHolder.range_icon.setVisibility(View.GONE);
            } else {
                mViewHolder.range_icon.setVisibility(View.VISIBLE);
                mViewHolder.range_icon.setBackgroundResource(iconType);
            }
        } else {
            mViewHolder.deleteBtn.setVisibility(View.GONE);

        }

        // The listener is set on every row, but the button is visible only on the current user's
        // posts.
        mViewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onInputDetele(circleItem, positionItem);
            }
        });
        // The praise, pity and comment icons each turn highlighted when the current user's id
        // appears in the matching list; an empty list keeps the reset icon.
        if (favortDatas != null && favortDatas.size() > 0) {
            if (isClick(favortDatas)) {
                mViewHolder.iv_parise.setImageResource(R.drawable.dynamic_praise);
            } else {
                mViewHolder.iv_parise.setImageResource(R.drawable.dynamic_unpraise);
            }
        }
        // A new PopupItemClickListener is created for each button on each bind, so its 700 ms
        // repeat guard starts fresh whenever the row is rebound.
        mViewHolder.iv_parise.setOnClickListener(new PopupItemClickListener(positionItem, circleItem));
        if (sadDatas != null && sadDatas.size() > 0) {
            if (isClick(sadDatas)) {
                mViewHolder.iv_sad.setImageResource(R.drawable.dynamic_pity);
            } else {
                mViewHolder.iv_sad.setImageResource(R.drawable.dynamic_unpity);
            }
        }
        mViewHolder.iv_sad.setOnClickListener(new PopupItemClickListener(positionItem, circleItem));
        if (commentsDatas != null && commentsDatas.size() > 0) {
            if (isClick(commentsDatas)) {
                mViewHolder.iv_comments.setImageResource(R.drawable.dynamic_comments);
            } else {
                mViewHolder.iv_comments.setImageResource(R.drawable.dynamic_uncomments);
            }
        }
        mViewHolder.iv_comments.setOnClickListener(new PopupItemClickListener(positionItem, circleItem));

        // The reaction block and its divider show if any list has entries; inside it, each list
        // view is shown or hidden on its own.
        if (hasFavort || hasComment || hasSad) {
            if (hasFavort) {
                if (favortDatas != null && favortDatas.size() > 0) {
                    mViewHolder.favortListTv.setSpanClickListener(new ISpanClick() {
                        @Override
                        public void onClick(int pos) {
                            // User ids arrive as strings and are parsed with Integer.parseInt, so
                            // a non-numeric id throws NumberFormatException. Public accounts open
                            // PublicUserHomePageActivity instead of the usual profile.
                            String userId = favortDatas.get(pos).getUserId();
                            Intent intent;
                            if (Contact.isPublicAccount(mContext, Integer.parseInt(userId))) {
                                intent = new Intent(mContext, PublicUserHomePageActivity.class);
                            } else {
                                intent = new Intent(mContext, UserHomePageActivity.class);
                            }
                            intent.putExtra("intent_extra_user_id",
                                    Integer.parseInt(userId));
                            mContext.startActivity(intent);
                        }
                    });
                    mViewHolder.favortListAdapter.setDatas(favortDatas);
                    mViewHolder.favortListAdapter.notifyDataSetChanged();
                    mViewHolder.favortListTv.setVisibility(View.VISIBLE);
                }
            } else {
                mViewHolder.favortListTv.setVisibility(View.GONE);
            }

            if (hasSad) {
                if (sadDatas != null && sadDatas.size() > 0) {
                    mViewHolder.pityListView.setSpanClickListener(new ISpanClick() {
                        @Override
                        public void onClick(int pos) {
                            // Same public-account routing as for praise names, with the id turned
                            // into a string before parsing.
                            String userId = sadDatas.get(pos).getUserId() + "";
                            Intent intent;
                            if (Contact.isPublicAccount(mContext, Integer.parseInt(userId))) {
                                intent = new Intent(mContext, PublicUserHomePageActivity.class);
                            } else {
                                intent = new Intent(mContext, UserHomePageActivity.class);
                            }
                            intent.putExtra("intent_extra_user_id",
                                    Integer.parseInt(userId));
                            mContext.startActivity(intent);

                        }
                    });
                    mViewHolder.pityListAdapter.setDatas(sadDatas);
                    mViewHolder.pityListAdapter.notifyDataSetChanged();
                    mViewHolder.pityListView.setVisibility(View.VISIBLE);
                }
            } else {
                mViewHolder.pityListView.setVisibility(View.GONE);
            }
            if (hasComment) {
                if (commentsDatas != null && commentsDatas.size() > 0) {
                    mViewHolder.commentList.setOnItemClick(new CommentListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int commPos) {
                            // Tapping one's own comment offers to delete it. Tapping anyone else's
                            // starts a reply whose config records the comment id, the post and
                            // comment positions, and the author to reply to.
                            CommentUser commentItem = commentsDatas.get(commPos);
                            // The current user's int id becomes a string so it can be compared
                            // with the comment's string id.
                            String userId = User.getCurrentUser().getUserId() + "";
                            if (userId.equals(commentItem.getUserId())) {
                                showDeleteDialog("确定删除动态？", getmListener(), commentItem, positionItem, circleItem);
                            } else {
                                CommentConfig config = new CommentConfig();
                                config.commentId = commentItem.getCommentId();
                                config.circlePosition = positionItem;
                                config.commentPosition = commPos;
                                config.commentType = CommentConfig.Type.REPLY;
                                config.replyUserName = commentItem.getUserName();
                                config.replyUserId = commentItem.getUserId();
                                mListener.onInputEditTextStatus(0, config, circleItem, positionItem);
                            }
                        }
                    });
                    // The more-comments link shows when the post is flagged as having more
                    // comments or when more than 30 are loaded. For example, 31 comments show it
                    // even when the flag is false, and exactly 30 do not.
                    if (circleItem.isHasMoreComments() || commentsDatas.size() > 30) {
                        mViewHolder.more_common_tv.setVisibility(View.VISIBLE);

                    } else {
                        mViewHolder.more_common_tv.setVisibility(View.GONE);
                    }
                    mViewHolder.commentAdapter.setDatas(commentsDatas);
                    mViewHolder.commentAdapter.notifyDataSetChanged();
                    mViewHolder.commentList.setVisibility(View.VISIBLE);
                }
            } else {
                mViewHolder.commentList.setVisibility(View.GONE);
            }
            mViewHolder.digCommentBody.setVisibility(View.VISIBLE);
            mViewHolder.digLine.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.digCommentBody.setVisibility(View.GONE);
            mViewHolder.digLine.setVisibility(View.GONE);
        }
        // Hidden on every bind; no branch below shows it again.
        mViewHolder.urlTipTv.setVisibility(View.GONE);
        switch (itemType) {
            case ITEM_VIEW_TYPE_URL:
                // URL rows need a non-null share object whose image URL is non-null, since trim()
                // is called on it.
                String linkIcon = circleItem.getShareObj().getShareImage();
                String sharedTitle = circleItem.getShareObj().getShareTitle();
                // URL rows load the avatar a second time with the light-app placeholder, replacing
                // the avatar_def placeholder request made above.
                GlideHelper.displayImageFromUrl(mContext, headUrl.trim(), mViewHolder.headIv,
                        R.drawable.ic_light_app_default_icon);
                GlideHelper.displayImageFromUrl(mContext, linkIcon.trim(), mViewHolder.urlImageIv,
                        R.drawable.ic_light_app_default_icon);
                mViewHolder.urlContentTv.setText(sharedTitle);
                mViewHolder.urlBody.setVisibility(View.VISIBLE);
                break;

            case ITEM_VIEW_TYPE_IMAGE:
                // Recomputed for this position because getItemViewType calls for other rows may
                // have overwritten the photos field.
                photos = getSmallAlbumList(positionItem);
                if (photos != null && photos.size() > 0) {
                    mViewHolder.multiImageView.setVisibility(View.VISIBLE);
                    mViewHolder.multiImageView.setList(photos);
                    // The big and original URL lists are rebuilt on each tap and indexed by the
                    // tapped position. They must list photos in the same order and count as the
                    // small list, or get() throws IndexOutOfBoundsException.
                    mViewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            intent.putExtra(
                                    "intent_extra_album_photo_activity_type", 1);
                            intent.putExtra(
                                    "intent_extra_album_photo_index", position);
                            intent.putExtra(
                                    "intent_extra_album_photo_uri", getBAlbumList(positionItem).get(position));
                            intent.putExtra(
                                    "intent_extra_album_photo_uri_original", getOriginalAlbumList(positionItem).get(position));
                            intent.putStringArrayListExtra(
                                    "intent_extra_album_photo_uri_list", getBAlbumList(positionItem));
                            intent.putStringArrayListExtra(
                                    "intent_extra_album_photo_uri_list_original", getOriginalAlbumList(positionItem));
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    mViewHolder.multiImageView.setVisibility(View.GONE);
                }
                break;
            case ITEM_VIEW_TYPE_DEFAULT:

                break;
        }

        return v;
    }

    /**
     * Until an array is set here, every content tap opens the detail screen.
     */
    public void setClickState(SparseBooleanArray clickStates) {
        this.mClickState = clickStates;
    }

    public SparseBooleanArray getClickState() {
        return this.mClickState;
    }


    /**
     * Splits the post's small-image URL string on commas: "a.jpg,b.jpg" gives two entries, and a
     * null or empty string gives an empty list. String.split drops trailing empty pieces, so
     * "a.jpg," gives one entry. Unlike the other album helpers, it also tolerates a null item.
     */
    private ArrayList<String> getSmallAlbumList(int position) {
        ArrayList<String> albumList = new ArrayList<String>();

        CircleInfo dy = (CircleInfo) getItem(position);
        if (dy != null) {
            String result = dy.getReleaseSAlbumUrls();
            if (result != null && !"".equals(result)) {
                String[] strs = result.split(",");
                for (int i = 0; i < strs.length; i++) {
                    albumList.add(strs[i]);
                }
            }
        }
        return albumList;
    }


    /**
     * Same splitting as for small images but on the original-size URLs; a null item throws
     * NullPointerException here.
     */
    private ArrayList<String> getOriginalAlbumList(int position) {
        ArrayList<String> albumList = new ArrayList<String>();

        CircleInfo dy = (CircleInfo) getItem(position);

        String result = dy.getReleaseOAlbumUrls();
        if (result != null && !"".equals(result)) {
            String[] strs = result.split(",");
            for (int i = 0; i < strs.length; i++) {
                albumList.add(strs[i]);
            }
        }
        return albumList;
    }

    @SuppressWarnings("unused")
    private ArrayList<String> getSAlbumList(int position) {
        ArrayList<String> albumList = new ArrayList<String>();

        CircleInfo dy = (CircleInfo) getItem(position);

        String result = dy.getReleaseSAlbumUrls();
        if (result != null && !"".equals(result)) {
            String[] strs = result.split(",");
            for (int i = 0; i < strs.length; i++) {
                albumList.add(strs[i]);
            }
        }
        return albumList;
    }

    /**
     * Same splitting on the big-image URLs, which PhotoActivity receives as its main list.
     */
    private ArrayList<String> getBAlbumList(int position) {
        ArrayList<String> albumList = new ArrayList<String>();

        CircleInfo dy = (CircleInfo) getItem(position);

        String result = dy.getReleaseBAlbumUrls();
        if (result != null && !"".equals(result)) {
            String[] strs = result.split(",");
            for (int i = 0; i < strs.length; i++) {
                albumList.add(strs[i]);
            }
        }
        return albumList;
    }


    /**
     * Returns true when any entry's parsed user id equals the current user's id. It keeps scanning
     * after a match, and a non-numeric id throws NumberFormatException.
     */
    private boolean isClick(List<CommentUser> dates) {
        boolean isclick = false;
        for (int i = 0; i < dates.size(); i++) {
            if (Integer.parseInt(dates.get(i).getUserId()) == User.getCurrentUser().getUserId()) {
                isclick = true;
            }
        }
        return isclick;
    }

    /**
     * Handles the praise, pity and comment buttons of one row and picks the action from the
     * clicked view's id; the row position and post are captured when the row is bound.
     */
    private class PopupItemClickListener implements View.OnClickListener {
        // 动态在列表中的位置
        private int mCirclePosition;
        private String mFavorId;
        private CircleInfo mCircleItem;
        /**
         * Time in milliseconds of the last accepted praise or pity tap; each instance keeps its
         * own. It starts at 0, so the first tap always passes.
         */
        private long mLasttime = 0;

        public PopupItemClickListener(int circlePosition, CircleInfo circleItem) {
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_parise:
                    // 700 毫秒内的重复点击忽略
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    mListener.onInputUp(mCirclePosition, mCircleItem);
                    break;
                case R.id.iv_sad:
                    // Same 700 ms guard for pity taps: a tap 300 ms after the last accepted one is
                    // dropped, and one 800 ms after is sent.
                    if (System.currentTimeMillis() - mLasttime < 700) {
                        return;
                    }
                    mLasttime = System.currentTimeMillis();
                    mListener.onInputSadFace(mCirclePosition, mCircleItem);
                    break;

                case R.id.iv_comments:
                    // Unlike the reply from a tapped comment, no CommentConfig is passed here.
                    mListener.onInputEditTextStatus(0, null, mCircleItem, mCirclePosition);
                    break;

                default:
                    break;
            }

        }

    }


    public ICircleView getmCircleView() {
        return mCircleView;
    }

    public void setmCircleView(ICircleView mCircleView) {
        this.mCircleView = mCircleView;
    }


    /**
     * 跳转到用户主页
     */
    private void pageToPersonalHomePage(int userId) {

        // Always opens UserHomePageActivity with the id as an int extra under
        // intent_extra_user_id, the same key the praise and pity span handlers use.
        Intent intent = new Intent(mContext, UserHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", (userId));
        mContext.startActivity(intent);
    }


    /**
     * Caches each row's views and adapters; urlBody, urlImageIv, urlContentTv and multiImageView
     * are filled only on rows of the matching type.
     */
    @SuppressWarnings("unused")
    class ViewHolder {

        public TextView shareUserTv;//分享人
        public LinearLayout urlBody;
        public ImageView urlImageIv;
        public TextView urlContentTv;
        public TextView urlTipTv;

        public TextView locationTv;
        public EmojiTextView contentTv;
        public TextView timeTv, more_common_tv;
        public ImageView headIv;
        public TextView deleteBtn;
        public ImageView range_icon;
        public TextView nameTv;
        public View digLine;
        public FavortListView favortListTv;
        public PityListView pityListView;
        public LinearLayout digCommentBody, l_item_body;
        public CommentListView commentList;


        public ImageView iv_parise, iv_sad, iv_comments;
        public FavortListAdapter favortListAdapter;
        public PityListAdapter pityListAdapter;
        public CommentAdapter commentAdapter;
        public MultiImageView multiImageView;


    }


    /**
     * Searches the text after the last colon of content, or all of content when there is no colon.
     * Match offsets are shifted back into content: in "Tom:call 12345" the colon is at 3, so a
     * match at 5 to 10 of "call 12345" becomes 9 to 14. Only matches 5 to 20 characters long
     * become spans.
     */
    public void changePhoneNumberText(TextView textView, String regex, boolean isColorDipl, String content) {
        // Spans go onto a copy of the TextView's current text, so offsets taken from content line
        // up only when that text is content itself, as getView arranges.
        SpannableString ss = new SpannableString(textView.getText());
        List<LinkIndex> list = new ArrayList<LinkIndex>();

        String member;
        if (!TextUtils.isEmpty(content)
                && content.lastIndexOf(":") >= 0) {
            member = content.substring(content.lastIndexOf(":") + 1,
                    content.length());
        } else {
            member = content;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(member);
        while (matcher.find()) {
            if (content.lastIndexOf(":") >= 0) {
                list.add(new LinkIndex(matcher.group(), matcher.start()
                        + content.lastIndexOf(":") + 1, matcher.end()
                        + content.lastIndexOf(":") + 1));

            } else {
                list.add(new LinkIndex(matcher.group(), matcher.start(),
                        matcher.end()));
            }

        }
        // Tapping a span opens TelOptDiaLog with the matched number; the number is drawn in the
        // phone colour and underlined.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGroup().length() <= 20
                    && list.get(i).getGroup().length() >= 5) {
                this.setClickTextView(
                        textView,
                        ss,
                        list.get(i).getStart(),
                        list.get(i).getEnd(),
                        new SpanClick(list.get(i).getGroup(),
                                new OnTextViewClickListener() {
                                    @Override
                                    public void setStyle(TextPaint ds) {
                                        ds.setColor(mContext.getResources().getColor(R.color.phone_number_iscolor));
                                        ds.setUnderlineText(true);

                                    }

                                    @Override
                                    public void clickTextView(String content) {
                                        if (!TextUtils.isEmpty(content)) {
                                            final TelOptDiaLog dialog = new TelOptDiaLog(mContext, R.style.TelNumDialog);
                                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                }
                                            });
                                            dialog.setmTelNum(content);
                                            dialog.show();
                                        }
                                    }
                                }));
            }
        }


    }


    public void changeWebViewText(TextView textView, String regex, String content) {
        SpannableString ss = new SpannableString(textView.getText());
        List<LinkIndex> list = new ArrayList<LinkIndex>();

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            list.add(new LinkIndex(matcher.group(), matcher.start(),
                    matcher.end()));
        }
        for (int i = 0; i < list.size(); i++) {
            this.setClickTextView(
                    textView,
                    ss,
                    list.get(i).getStart(),
                    list.get(i).getEnd(),
                    new SpanClick(list.get(i).getGroup(),
                            new OnTextViewClickListener() {
                                @Override
                                public void setStyle(TextPaint ds) {
                                    // Drawing a span also sets the whole TextView's colour to
                                    // black_text; the span itself is coloured and underlined.
                                    textView.setTextColor(mContext.getResources().getColor(R.color.black_text));
                                    ds.setColor(mContext.getResources().getColor(R.color.phone_number_iscolor));
                                    ds.setUnderlineText(true);
                                }

                                @Override
                                public void clickTextView(String content) {
                                    if (!TextUtils.isEmpty(content)) {
                                        Intent intent = new Intent();
                                        ThinApp app = new ThinApp();
                                        app.setAppName(mContext.getResources().getString(R.string.link));
                                        if (content.toLowerCase().startsWith("www.")) {
                                            app.setLinkUrl("http://" + content);
                                        } else {
                                            app.setLinkUrl(content);
                                        }
                                        intent.putExtra("intent_extra_lightapp_obj", app);
                                        GotoHelper.gotoActivity(mContext, intent);
                                    }
                                }
                            }));
        }


    }

    /**
     * Same colon and offset handling as changePhoneNumberText, without the length filter. Each
     * topic span is drawn in the link colour without underline and passes its matched text to
     * mOnTopicClickListener.
     */
    public void changeTopicText(final TextView textView, String regex, String content) {
        SpannableString ss = new SpannableString(textView.getText());
        List<LinkIndex> list = new ArrayList<LinkIndex>();

        String member;
        if (!TextUtils.isEmpty(content)
                && content.lastIndexOf(":") >= 0) {
            member = content.substring(content.lastIndexOf(":") + 1,
                    content.length());
        } else {
            member = content;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(member);
        while (matcher.find()) {
            if (content.lastIndexOf(":") >= 0) {
                list.add(new LinkIndex(matcher.group(), matcher.start()
                        + content.lastIndexOf(":") + 1, matcher.end()
                        + content.lastIndexOf(":") + 1));

            } else {
                list.add(new LinkIndex(matcher.group(), matcher.start(),
                        matcher.end()));
            }

        }
        for (int i = 0; i < list.size(); i++) {
            this.setClickTextView(
                    textView,
                    ss,
                    list.get(i).getStart(),
                    list.get(i).getEnd(),
                    new SpanClick(list.get(i).getGroup(),
                            new OnTextViewClickListener() {
                                @Override
                                public void setStyle(TextPaint ds) {
                                    textView.setTextColor(mContext.getResources().getColor(R.color.black_text));
                                    ds.setColor(mContext.getResources().getColor(R.color.phone_number_iscolor));
                                }

                                @Override
                                public void clickTextView(String content) {

                                    mOnTopicClickListener.onTopicClick(textView, content);
                                }
                            }));
        }

    }

    /**
     * TextView 实现点击高亮部分事件
     *
     * @param textView
     * @param ss
     * @param start
     * @param end
     * @param call
     */
    public static void setClickTextView(TextView textView,
                                        SpannableString ss, int start, int end, ClickableSpan call) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span. ss is set
        // again after each span, so the TextView ends with all spans added so far.
        // LinkMovementMethod is what lets ClickableSpan taps reach onClick.
        ss.setSpan(call, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /*TextView 超链接点击事件接口*/
    interface OnTextViewClickListener {
        /**
         * Called on each redraw of the span with its paint, so it sets colour and underline rather
         * than keeping state.
         */
        void setStyle(TextPaint ds);

        void clickTextView(String content);
    }

    /**
     * A clickable span that carries its matched text; both drawing and tapping are delegated to
     * the listener given at construction.
     */
    class SpanClick extends ClickableSpan {
        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content,
                         OnTextViewClickListener onTextViewClickListener) {
            this.content = content;
            this.onTextViewClickListener = onTextViewClickListener;
        }

        @Override
        public void onClick(View widget) {
            onTextViewClickListener.clickTextView(content);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            onTextViewClickListener.setStyle(ds);

        }

    }

    /**
     * Builds a two-button CreateDialog showing text. The button labelled 取消 only closes it. The
     * one labelled 确定 closes it and then asks the listener to delete commentItem from circleInfo;
     * this step is skipped if the listener or the comment is null. initDialog runs before
     * showDialog.
     */
    public void showDeleteDialog(String text, final ICommentListener mListener, final CommentUser commentItem, final int positionItem, final CircleInfo circleInfo) {

        final CreateDialog deleteThinAppDialog = new CreateDialog(mContext);
        deleteThinAppDialog.setMessage(text);
        deleteThinAppDialog.setPositiveText("取消");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
            }
        });
        deleteThinAppDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                if (mListener != null && commentItem != null) {
                    mListener.onInputDeleteComment(positionItem, circleInfo, commentItem);
                }

            }
        });

        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    /*
    *
    * 分享给显示的内容
    * */
    public String getShareUser(List<ToUser> toUserList) {
        // Produces "分享给：" followed by the names joined with "、": A, B and C give "分享给：A、B、C", and
        // a null or empty list gives an empty string.
        StringBuffer buffer = new StringBuffer();
        if (toUserList != null && toUserList.size() > 0) {
            buffer.append("分享给：");
            for (int i = 0; i < toUserList.size(); i++) {
                // The last name gets no trailing separator.
                if (i == toUserList.size() - 1) {
                    buffer.append(toUserList.get(i).getName());
                } else {
                    buffer.append(toUserList.get(i).getName() + "、");
                }
            }

        }

        return buffer.toString();
    }

    public interface OnTopicClickListener {
        /**
         * Receives the TextView holding the tapped span and the matched topic text.
         */
        void onTopicClick(TextView textView, String topic);
    }
}
