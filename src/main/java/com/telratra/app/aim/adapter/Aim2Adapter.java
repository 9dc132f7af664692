/*
 * Binds a list of AimInfo posts to list rows and wires each row's taps to profile, picture,
 * detail, like, refresh and delete actions. For each post, getView picks one of three row layouts.
 * It decides from the shared datas list and from the flags isTop, mIsMine and refreshNum, which
 * the setters change before the list is redrawn. Taps call startLogTask, startPraiseData and
 * doUnInterestAction. These send requests through mService and, on response, update the AimInfo
 * items and then either the remembered praise views or the whole list through
 * notifyDataSetChanged. The adapter is built for either a RecommendFragment or a SelfFragment.
 * Only the fragment passed in receives refresh or delete callbacks.
 */
package com.telratra.app.aim.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.AimActivity;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.bean.ImageInfo;
import com.telratra.app.aim.fragment.RecommendFragment;
import com.telratra.app.aim.fragment.SelfFragment;
import com.telratra.app.aim.util.TopicTextUtil;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.widgets.MultiImageView;
import com.telratra.app.entity.User;
import com.telratra.app.helper.ActivityHelper;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.YibanEmojiHelper;
import com.telratra.app.mm.bean.MMLikeBean;
import com.telratra.app.mm.bean.MMLogBean;
import com.telratra.app.mm.service.MMService;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Aim2Adapter extends BaseImageAdapter {

    /**
     * Backing list for every row. It is never null after construction, because setDatas ignores
     * null and getDatas recreates it if it is missing, so getCount and getView can index it
     * directly.
     */
    private List<AimInfo> datas;

    private Context mContext;
    /**
     * When true, rows show a status label for status "2" instead of tag badges, no praise click
     * listener is attached, and delete taps go to mSelfFragment rather than the uninterested
     * popup.
     */
    private boolean mIsMine;
    /**
     * Id of the viewing user. Tapping the avatar of a post whose user_id equals it opens nothing.
     */
    private String mUserId;
    /**
     * When set, every row uses the compact layout in getView, whatever its getDevice value.
     */
    private boolean isTop;
    /**
     * Marks one row: the row at index refreshNum - 1 shows the refresh bar in place of the divider
     * line. For example, 10 puts the bar on row 9, and 0 puts it nowhere.
     */
    private int refreshNum;
    /**
     * Set only by the first constructor. The refresh bar calls refreshData on it and does nothing
     * while it is null.
     */
    private RecommendFragment mRecommendFragment;
    /**
     * Set only by the second constructor. It receives the row position of a delete tap when
     * mIsMine is true.
     */
    private SelfFragment mSelfFragment;

    /**
     * Praise icon and count of the row whose praise area was tapped last. The startPraiseData
     * callback writes the server result into these views, not into a row looked up by position.
     */
    private ImageView mPraiseView;
    private TextView mPraiseNum;

    private MMService mService;

    /**
     * Both constructors create mService. The log, praise and uninterested
     * requests below call through it.
     */
    public Aim2Adapter(RecommendFragment recommendFragment, Context context, boolean isMine) {
        super(context);
        datas = new ArrayList<>();
        refreshNum = 0;
        isTop = false;
        mContext = context;
        mRecommendFragment = recommendFragment;
        // mInflater is not declared in this class; it is inherited and set here, while getView
        // itself inflates rows through View.inflate.
        mInflater = LayoutInflater.from(context);
        mService = RetrofitUtil.createService(MMService.class);
    }

    /**
     * Leaves mRecommendFragment null, so taps on the refresh bar do nothing in an adapter built
     * this way.
     */
    public Aim2Adapter(SelfFragment selfFragment, Context context) {
        super(context);
        datas = new ArrayList<>();
        refreshNum = 0;
        isTop = false;
        mContext = context;
        mSelfFragment = selfFragment;
        mInflater = LayoutInflater.from(context);
        mService = RetrofitUtil.createService(MMService.class);
    }

    /**
     * Recreates the list if it is null and returns the live list itself. Callers that add or
     * remove items change what the adapter shows once notifyDataSetChanged runs.
     */
    public List<AimInfo> getDatas() {
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    /**
     * A null argument is ignored and the previous list kept. Otherwise the given list object
     * itself becomes the backing list, and no redraw is started here.
     */
    public void setDatas(List<AimInfo> datas) {
        if (datas != null) {
            this.datas = datas;
        }
    }

    /**
     * Like the other setters below, the new value takes effect only when rows are next bound, so
     * the list must be redrawn for it to show.
     */
    public void setTop(boolean top) {
        isTop = top;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public void setIsMine(boolean isMine) {
        this.mIsMine = isMine;
    }

    public void setRefreshNum(int num) {
        this.refreshNum = num;
    }

    /**
     * datas is never null here, because both constructors create it and setDatas rejects null.
     */
    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the AimInfo at that position; an index outside the list throws
     * IndexOutOfBoundsException, as List.get does.
     */
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * Reuses the row view and its ViewHolder when convertView is given, then sets the visibility
     * of every part it uses, so nothing from the post last shown in a recycled row remains. The
     * layout is chosen by isTop first, then by getDevice: compact, full with image grid and
     * counts, or title plus content text. Listeners are reattached on every call and capture
     * positionItem, so the click handlers check datas.size() before indexing, in case the list
     * shrank after binding.
     */
    @Override
    public View getView(final int positionItem, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder mViewHolder;
        // Lookups happen once per newly inflated row. The holder is stored as the view's tag and
        // read back when the row is recycled.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.adapter_aim2_item, null);

            mViewHolder.itembodyLl = (LinearLayout) view.findViewById(R.id.itembodyLl);
            mViewHolder.imgRl = (RelativeLayout) view.findViewById(R.id.imgRl);
            mViewHolder.headIv = (ImageView) view.findViewById(R.id.headIv);
            mViewHolder.pauseIv = (ImageView) view.findViewById(R.id.pauseIv);
            mViewHolder.gifText01 = (TextView) view.findViewById(R.id.gifText01);
            mViewHolder.videoLl = (LinearLayout) view.findViewById(R.id.videoLl);
            mViewHolder.durationTv = (TextView) view.findViewById(R.id.durationTv);

            mViewHolder.personinfoRl = (RelativeLayout) view.findViewById(R.id.personinfoRl);

            mViewHolder.headiconIv = (RoundHeadImageView) view.findViewById(R.id.headiconIv);

            mViewHolder.aimstateIv01 = (ImageView) view.findViewById(R.id.aimstateIv01);
            mViewHolder.aimTopTag01 = (TextView) view.findViewById(R.id.aimTopTag01);
            mViewHolder.aimstateTv01 = (TextView) view.findViewById(R.id.aimstateTv01);
            mViewHolder.personnameTv01 = (TextView) view.findViewById(R.id.personnameTv01);
            mViewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);
            mViewHolder.contentTv = (TextView) view.findViewById(R.id.contentTv);
            mViewHolder.contentTv02 = (TextView) view.findViewById(R.id.contentTv02);
            mViewHolder.multiIv = (MultiImageView) view.findViewById(R.id.multiIv);

            mViewHolder.videoRl = (RelativeLayout) view.findViewById(R.id.videoRl);
            mViewHolder.videoIv = (ImageView) view.findViewById(R.id.videoIv);
            mViewHolder.suspendIv = (ImageView) view.findViewById(R.id.suspendIv);

            mViewHolder.personinfoLl = (LinearLayout) view.findViewById(R.id.personinfoLl);
            mViewHolder.aimstateIv02 = (ImageView) view.findViewById(R.id.aimstateIv02);
            mViewHolder.aimTopTag02 = (TextView) view.findViewById(R.id.aimTopTag02);
            mViewHolder.aimstateTv02 = (TextView) view.findViewById(R.id.aimstateTv02);
            mViewHolder.personnameTv02 = (TextView) view.findViewById(R.id.personnameTv02);
            mViewHolder.commentIv01 = (ImageView) view.findViewById(R.id.commentIv01);
            mViewHolder.commentTv01 = (TextView) view.findViewById(R.id.commentTv01);

            mViewHolder.bottomLl = (LinearLayout) view.findViewById(R.id.bottomLl);
            mViewHolder.aimstateRv03 = (RelativeLayout) view.findViewById(R.id.aimstateRv03);
            mViewHolder.aimstateIv03 = (ImageView) view.findViewById(R.id.aimstateIv03);
            mViewHolder.aimstateTv03 = (TextView) view.findViewById(R.id.aimstateTv03);
            mViewHolder.transmitRl = (RelativeLayout) view.findViewById(R.id.transmitRl);
            mViewHolder.rewardRl = (RelativeLayout) view.findViewById(R.id.rewardRl);
            mViewHolder.commentRl = (RelativeLayout) view.findViewById(R.id.commentRl);
            mViewHolder.praiseRl = (RelativeLayout) view.findViewById(R.id.praiseRl);
            mViewHolder.transmitTv = (TextView) view.findViewById(R.id.transmitTv);
            mViewHolder.rewardTv = (TextView) view.findViewById(R.id.rewardTv);
            mViewHolder.commentTv02 = (TextView) view.findViewById(R.id.commentTv02);
            mViewHolder.praiseIv = (ImageView) view.findViewById(R.id.praiseIv);
            mViewHolder.praiseTv = (TextView) view.findViewById(R.id.praiseTv);

            mViewHolder.lineView = view.findViewById(R.id.lineView);
            mViewHolder.refreshRl = (RelativeLayout) view.findViewById(R.id.refreshRl);

            mViewHolder.deleteItem = view.findViewById(R.id.iv_delete_item);

            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }

        LogManager.getInstance().i("bbb", "alshdalhsdlkash");
        // Only the one row at refreshNum - 1 swaps its divider for the refresh bar; every other
        // row restores the divider, because a recycled view may have been that row before.
        if (refreshNum > 0 && positionItem == refreshNum - 1) {
            mViewHolder.lineView.setVisibility(View.GONE);
            mViewHolder.refreshRl.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.lineView.setVisibility(View.VISIBLE);
            mViewHolder.refreshRl.setVisibility(View.GONE);
        }

        // The title is rendered through YibanEmojiHelper.getNewTitle, given the current text size
        // of contentTv, and wrapped in a SpannableStringBuilder before display.
        SpannableStringBuilder ssb = new SpannableStringBuilder(YibanEmojiHelper.getNewTitle(mContext, datas.get(positionItem).getTitle(), mViewHolder.contentTv.getTextSize()));
        mViewHolder.contentTv.setText(ssb);

        // Only titles with at least one topic_rule match are passed to changeTopicText along with
        // contentTv. Titles without a match keep the spanned text set just above.
        boolean findTopic = Pattern.compile(YibanEmojiHelper.topic_rule).matcher(datas.get(positionItem).getTitle()).find();
        if (findTopic) {
            TopicTextUtil.getInstance().changeTopicText(mContext,
                    mViewHolder.contentTv,
                    YibanEmojiHelper.topic_rule,
                    datas.get(positionItem).getTitle(),
                    new TopicTextUtil.OnTopicClickListener() {
                        @Override
                        public void onTopicClick(TextView textView, String value) {
                            Intent mIntent_topic = new Intent(mContext, TopicInfoActivity.class);
                            // The extra drops the first and last characters of the matched text,
                            // so a 7-character match yields its 5 middle characters as the topic
                            // title.
                            mIntent_topic.putExtra("aim_message_topic_title", value.substring(1, value.length() - 1));
                            mContext.startActivity(mIntent_topic);
                        }
                    });
        }

        // Compact layout: the header, bottom action bar, video block and content text are hidden.
        // personinfoLl is shown under a title clipped to three lines, next to at most the first
        // image or video cover.
        if (isTop) {
            mViewHolder.personinfoRl.setVisibility(View.GONE);
            mViewHolder.bottomLl.setVisibility(View.GONE);
            mViewHolder.videoRl.setVisibility(View.GONE);
            mViewHolder.contentTv02.setVisibility(View.GONE);
            mViewHolder.personinfoLl.setVisibility(View.VISIBLE);

            mViewHolder.contentTv.setMaxLines(3);
            mViewHolder.contentTv.setEllipsize(TextUtils.TruncateAt.END);

            // A getIsVideo value of "1" shows the first image's thumbnail under the pause overlay
            // and hides the GIF label. The image load is skipped when the image list is empty.
            if ("1".equals(datas.get(positionItem).getIsVideo())) {
                mViewHolder.multiIv.setVisibility(View.GONE);
                mViewHolder.imgRl.setVisibility(View.VISIBLE);
                mViewHolder.pauseIv.setVisibility(View.VISIBLE);
                mViewHolder.gifText01.setVisibility(View.GONE);
                if (datas.get(positionItem).getImageList().size() > 0) {
                    GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getImageList().get(0).getThumbnail(), mViewHolder.headIv, R.drawable.aim_default_color);
                }
            } else {
                if (datas.get(positionItem).getImageList().size() == 0) {
                    mViewHolder.multiIv.setVisibility(View.GONE);
                    mViewHolder.imgRl.setVisibility(View.GONE);
                } else if (datas.get(positionItem).getImageList().size() >= 1) {
                    mViewHolder.multiIv.setVisibility(View.GONE);
                    mViewHolder.imgRl.setVisibility(View.VISIBLE);
                    mViewHolder.pauseIv.setVisibility(View.GONE);
                    // A raw URL ending in "gif" shows the GIF label over the thumbnail. Only the
                    // first image is checked, and only its thumbnail is loaded.
                    if (datas.get(positionItem).getImageList().get(0).getRaw().endsWith("gif")) {
                        mViewHolder.gifText01.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.gifText01.setVisibility(View.GONE);
                    }
                    GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getImageList().get(0).getThumbnail(), mViewHolder.headIv, R.drawable.aim_default_color);
                }
            }

            // Maximum name width in dp is 125 when the post has no images and 45 otherwise. dip2px
            // converts it to pixels before setMaxWidth.
            int usernameLength = 125;
            if (datas.get(positionItem).getImageList().size() == 0) {
                usernameLength = 125;
            } else {
                usernameLength = 45;
            }
            mViewHolder.aimTopTag02.setVisibility(View.VISIBLE);
            mViewHolder.aimstateTv02.setVisibility(View.GONE);
            mViewHolder.aimstateIv02.setVisibility(View.GONE);
            mViewHolder.personnameTv02.setMaxWidth(ImageUtil.dip2px(mContext, usernameLength));
            mViewHolder.personnameTv02.setText(datas.get(positionItem).getUsernick());

            // Catching Exception also covers a null or non-numeric count from parseInt. Either
            // hides the comment badge, just as a count of zero does.
            try {
                if (Integer.parseInt(datas.get(positionItem).getCommentNum()) > 0) {
                    mViewHolder.commentIv01.setVisibility(View.VISIBLE);
                    mViewHolder.commentTv01.setVisibility(View.VISIBLE);
                    mViewHolder.commentTv01.setText(datas.get(positionItem).getCommentNum());
                } else {
                    mViewHolder.commentIv01.setVisibility(View.GONE);
                    mViewHolder.commentTv01.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mViewHolder.commentIv01.setVisibility(View.GONE);
                mViewHolder.commentTv01.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            // A non-empty getDevice other than "0" selects the full layout: avatar header,
            // three-line title, image grid or video cover, and the bottom bar with share, reward,
            // comment and like counts.
            if (!TextUtils.isEmpty(datas.get(positionItem).getDevice())
                    && !"0".equals(datas.get(positionItem).getDevice())) {
                mViewHolder.videoRl.setVisibility(View.GONE);
                mViewHolder.personinfoRl.setVisibility(View.VISIBLE);
                mViewHolder.bottomLl.setVisibility(View.VISIBLE);
                mViewHolder.imgRl.setVisibility(View.GONE);
                mViewHolder.contentTv02.setVisibility(View.GONE);
                mViewHolder.personinfoLl.setVisibility(View.GONE);

                GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getAvatar(), mViewHolder.headiconIv.getM_userPhoto(), R.drawable.avatar_def);

                mViewHolder.contentTv.setMaxLines(3);
                mViewHolder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
                mViewHolder.aimstateTv01.setVisibility(View.GONE);
                mViewHolder.aimstateIv01.setVisibility(View.GONE);

                // Other users' posts show a badge for tags "1" to "5" and no badge for any other
                // tag. The owner sees no badges, only the status label, which appears when
                // getStatus is "2".
                if (!mIsMine) {
                    mViewHolder.aimstateTv03.setVisibility(View.GONE);
                    switch (datas.get(positionItem).getTag()) {
                        case "1":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            // Each badge bitmap is decoded from resources on every bind, then
                            // setImageViewMathParent sizes the view to a fixed height with the
                            // bitmap's aspect ratio.
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate01));
                            break;
                        case "2":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate02));
                            break;
                        case "3":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate03));
                            break;
                        case "4":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate04));
                            break;
                        case "5":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate05));
                            break;
                        default:
                            mViewHolder.aimstateIv03.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    if ("2".equals(datas.get(positionItem).getStatus())) {
                        mViewHolder.aimstateTv03.setVisibility(View.VISIBLE);
                        mViewHolder.aimstateIv03.setVisibility(View.GONE);
                    } else {
                        mViewHolder.aimstateTv03.setVisibility(View.GONE);
                        mViewHolder.aimstateIv03.setVisibility(View.GONE);
                    }
                }
                mViewHolder.personnameTv01.setText(datas.get(positionItem).getUsernick());
                // Creation time and school name share one line, separated by four spaces.
                mViewHolder.timeTv.setText(datas.get(positionItem).getCreateTimeF() + "    " + datas.get(positionItem).getSchool_name());
                // Video posts hide the grid and show only the first image's thumbnail in videoRl.
                // The load is skipped when the list has no images.
                if ("1".equals(datas.get(positionItem).getIsVideo())) {
                    mViewHolder.multiIv.setVisibility(View.GONE);
                    mViewHolder.videoRl.setVisibility(View.VISIBLE);
                    if (datas.get(positionItem).getImageList().size() > 0) {
                        GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getImageList().get(0).getThumbnail(), mViewHolder.videoIv, R.drawable.aim_default_color);
                    }
                } else {
                    // Grid settings follow the image count. One image is shown alone with its own
                    // ratio. Two images go two per row and three or more go three per row, both
                    // with padding 4. The ratios are passed to MultiImageView as given.
                    if (datas.get(positionItem).getImageList().size() == 0) {
                        mViewHolder.multiIv.setVisibility(View.GONE);
                        mViewHolder.videoRl.setVisibility(View.GONE);
                    } else if (datas.get(positionItem).getImageList().size() == 1) {
                        mViewHolder.multiIv.setVisibility(View.VISIBLE);
                        mViewHolder.videoRl.setVisibility(View.GONE);
                        mViewHolder.multiIv.setAspectRatio(0.7777777777777778);
                        mViewHolder.multiIv.setInfoList(datas.get(positionItem).getImageList());
                    } else if (datas.get(positionItem).getImageList().size() == 2) {
                        mViewHolder.multiIv.setVisibility(View.VISIBLE);
                        mViewHolder.videoRl.setVisibility(View.GONE);
                        mViewHolder.multiIv.setPxImagePadding(4);
                        mViewHolder.multiIv.setMAX_PER_ROW_COUNT(2);
                        mViewHolder.multiIv.setAspectRatio(1.5172413793103448);
                        mViewHolder.multiIv.setInfoList(datas.get(positionItem).getImageList());
                    } else if (datas.get(positionItem).getImageList().size() >= 3) {
                        mViewHolder.multiIv.setVisibility(View.VISIBLE);
                        mViewHolder.videoRl.setVisibility(View.GONE);
                        mViewHolder.multiIv.setPxImagePadding(4);
                        mViewHolder.multiIv.setMAX_PER_ROW_COUNT(3);
                        mViewHolder.multiIv.setAspectRatio(1.0);
                        mViewHolder.multiIv.setInfoList(datas.get(positionItem).getImageList());
                    }
                }

                // Each count is shown only when it parses to a positive integer. Empty, zero and
                // negative values show as blank text rather than "0".
                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getShareNum()) && Integer.parseInt(datas.get(positionItem).getShareNum()) > 0) {
                        mViewHolder.transmitTv.setText(datas.get(positionItem).getShareNum());
                    } else {
                        mViewHolder.transmitTv.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getRewardNum()) && Integer.parseInt(datas.get(positionItem).getRewardNum()) > 0) {
                        mViewHolder.rewardTv.setText(datas.get(positionItem).getRewardNum());
                    } else {
                        mViewHolder.rewardTv.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getCommentNum()) && Integer.parseInt(datas.get(positionItem).getCommentNum()) > 0) {
                        mViewHolder.commentTv02.setText(datas.get(positionItem).getCommentNum());
                    } else {
                        mViewHolder.commentTv02.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getLikeNum()) && Integer.parseInt(datas.get(positionItem).getLikeNum()) > 0) {
                        mViewHolder.praiseTv.setText(datas.get(positionItem).getLikeNum());
                    } else {
                        mViewHolder.praiseTv.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // isLike is compared with the string "true"; any other value, null included, shows
                // the unliked icon aim2_praise through Glide.
                if ("true".equals(datas.get(positionItem).getIsLike())) {
                    GlideHelper.displayImageFromUrl(mContext, R.drawable.aim_message_zan, mViewHolder.praiseIv);
                } else {
                    GlideHelper.displayImageFromUrl(mContext, R.drawable.aim2_praise, mViewHolder.praiseIv);
                }

            } else {
                // Remaining posts use the content layout: the title clipped to one line and the
                // content text below it in contentTv02. It shows a single cover image or video
                // frame, picked the same way as in the compact layout.
                mViewHolder.videoRl.setVisibility(View.GONE);
                mViewHolder.personinfoRl.setVisibility(View.VISIBLE);
                mViewHolder.bottomLl.setVisibility(View.VISIBLE);
                mViewHolder.imgRl.setVisibility(View.GONE);
                mViewHolder.contentTv02.setVisibility(View.VISIBLE);
                mViewHolder.personinfoLl.setVisibility(View.GONE);

                GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getAvatar(), mViewHolder.headiconIv.getM_userPhoto(), R.drawable.avatar_def);

                mViewHolder.contentTv.setMaxLines(1);
                mViewHolder.contentTv.setEllipsize(TextUtils.TruncateAt.END);
                mViewHolder.contentTv02.setText(datas.get(positionItem).getContent());

                // Content is matched against Util.topic_rule, while the title above uses
                // YibanEmojiHelper.topic_rule. A match restyles contentTv02 with the same topic
                // tap handling.
                boolean findTopic2 = Pattern.compile(Util.topic_rule).matcher(datas.get(positionItem).getContent()).find();
                if (findTopic2) {
                    TopicTextUtil.getInstance().changeTopicText(mContext,
                            mViewHolder.contentTv02,
                            Util.topic_rule,
                            datas.get(positionItem).getContent(),
                            new TopicTextUtil.OnTopicClickListener() {
                                @Override
                                public void onTopicClick(TextView textView, String value) {
                                    Intent mIntent_topic = new Intent(mContext, TopicInfoActivity.class);
                                    mIntent_topic.putExtra("aim_message_topic_title", value.substring(1, value.length() - 1));
                                    mContext.startActivity(mIntent_topic);
                                }
                            });
                }


                if ("1".equals(datas.get(positionItem).getIsVideo())) {
                    mViewHolder.multiIv.setVisibility(View.GONE);
                    mViewHolder.imgRl.setVisibility(View.VISIBLE);
                    mViewHolder.pauseIv.setVisibility(View.VISIBLE);
                    mViewHolder.gifText01.setVisibility(View.GONE);
                    if (datas.get(positionItem).getImageList().size() > 0) {
                        GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getImageList().get(0).getThumbnail(), mViewHolder.headIv, R.drawable.aim_default_color);
                    }
                } else {
                    if (datas.get(positionItem).getImageList().size() == 0) {
                        mViewHolder.multiIv.setVisibility(View.GONE);
                        mViewHolder.imgRl.setVisibility(View.GONE);
                    } else if (datas.get(positionItem).getImageList().size() >= 1) {
                        mViewHolder.multiIv.setVisibility(View.GONE);
                        mViewHolder.imgRl.setVisibility(View.VISIBLE);
                        mViewHolder.pauseIv.setVisibility(View.GONE);
                        if (datas.get(positionItem).getImageList().get(0).getRaw().endsWith("gif")) {
                            mViewHolder.gifText01.setVisibility(View.VISIBLE);
                        } else {
                            mViewHolder.gifText01.setVisibility(View.GONE);
                        }
                        GlideHelper.displayImageFromUrl(mContext, datas.get(positionItem).getImageList().get(0).getThumbnail(), mViewHolder.headIv, R.drawable.aim_default_color);
                    }
                }
                // Status text and icon in the person block stay hidden in this layout, whatever
                // the post's status.
                mViewHolder.aimstateTv02.setVisibility(View.GONE);
                mViewHolder.aimstateIv02.setVisibility(View.GONE);
                mViewHolder.deleteItem.setVisibility(mIsMine ? View.GONE : View.VISIBLE);

                // Same badge and status rule as the full layout: tag badges for other users'
                // posts, the "2" status label for the owner.
                if (!mIsMine) {
                    mViewHolder.aimstateTv03.setVisibility(View.GONE);
                    switch (datas.get(positionItem).getTag()) {
                        case "1":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate01));
                            break;
                        case "2":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate02));
                            break;
                        case "3":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate03));
                            break;
                        case "4":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate04));
                            break;
                        case "5":
                            mViewHolder.aimstateIv03.setVisibility(View.VISIBLE);
                            setImageViewMathParent(mViewHolder.aimstateIv03, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate05));
                            break;
                        default:
                            mViewHolder.aimstateIv03.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    if ("2".equals(datas.get(positionItem).getStatus())) {
                        mViewHolder.aimstateTv03.setVisibility(View.VISIBLE);
                        mViewHolder.aimstateIv03.setVisibility(View.GONE);
                    } else {
                        mViewHolder.aimstateTv03.setVisibility(View.GONE);
                        mViewHolder.aimstateIv03.setVisibility(View.GONE);
                    }
                }
                mViewHolder.personnameTv01.setText(datas.get(positionItem).getUsernick());
                mViewHolder.timeTv.setText(datas.get(positionItem).getCreateTimeF() + "    " + datas.get(positionItem).getSchool_name());

                // This layout hides the small comment badge, so the comment count appears only in
                // the bottom bar.
                mViewHolder.commentIv01.setVisibility(View.GONE);
                mViewHolder.commentTv01.setVisibility(View.GONE);
                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getShareNum()) && Integer.parseInt(datas.get(positionItem).getShareNum()) > 0) {
                        mViewHolder.transmitTv.setText(datas.get(positionItem).getShareNum());
                    } else {
                        mViewHolder.transmitTv.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getRewardNum()) && Integer.parseInt(datas.get(positionItem).getRewardNum()) > 0) {
                        mViewHolder.rewardTv.setText(datas.get(positionItem).getRewardNum());
                    } else {
                        mViewHolder.rewardTv.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getCommentNum()) && Integer.parseInt(datas.get(positionItem).getCommentNum()) > 0) {
                        mViewHolder.commentTv02.setText(datas.get(positionItem).getCommentNum());
                    } else {
                        mViewHolder.commentTv02.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                try {
                    if (!TextUtils.isEmpty(datas.get(positionItem).getLikeNum()) && Integer.parseInt(datas.get(positionItem).getLikeNum()) > 0) {
                        mViewHolder.praiseTv.setText(datas.get(positionItem).getLikeNum());
                    } else {
                        mViewHolder.praiseTv.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Here the icons are set directly, and the unliked icon is aim_icon_good. After a
                // praise tap, startPraiseData sets aim2_praise instead.
                if ("true".equals(datas.get(positionItem).getIsLike())) {
                    mViewHolder.praiseIv.setImageResource(R.drawable.aim_message_zan);
                } else {
                    mViewHolder.praiseIv.setImageResource(R.drawable.aim_icon_good);
                }
            }
        }

        // Posts with an empty user_id or the viewer's own id are ignored. Otherwise a
        // "goMainWebsite" log is sent before the profile page opens, so a non-numeric user_id
        // still sends the log but skips navigation.
        mViewHolder.headiconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.size() <= positionItem) {
                    return;
                }
                if (!TextUtils.isEmpty(datas.get(positionItem).getUser_id()) && !datas.get(positionItem).getUser_id().equals(mUserId)) {
                    try {
                        startLogTask("goMainWebsite", datas.get(positionItem).getId(), datas.get(positionItem).getUser_id(), null);
                        NavigationHelper.pageToUserInfoPage(Integer.parseInt(datas.get(positionItem).getUser_id()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // position is the tapped image inside the grid, and positionItem picks the post;
        // viewPictures checks the image index itself.
        mViewHolder.multiIv.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (datas.size() <= positionItem) {
                    return;
                }
                viewPictures(positionItem, position, datas.get(positionItem).getImageList());
            }
        });

        // Praise taps are handled only when mIsMine is false.
        if (!mIsMine) {
            mViewHolder.praiseRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (datas.size() <= positionItem) {
                        return;
                    }
                    // The tapped row's views are stored before the request, so the callback
                    // updates the row the user touched.
                    mPraiseView = mViewHolder.praiseIv;
                    mPraiseNum = mViewHolder.praiseTv;
                    startPraiseData(positionItem, datas.get(positionItem).getId(), datas.get(positionItem).getTag());
                }
            });
        }

        // Taps on the title, the content text and the row body all open the same detail page. It
        // receives a ThinApp with the title, H5 URL and first thumbnail, plus the post tag, handed
        // to GotoHelper.
        mViewHolder.contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.size() <= positionItem) {
                    return;
                }
                UMengShare.clickEvent(mContext, "yb_miao_detail");
                Intent webIntent = new Intent();
                ThinApp app = new ThinApp();
                app.setAppName(datas.get(positionItem).getTitle());
                app.setLinkUrl(datas.get(positionItem).getH5Url());
                // Posts without images get no photo URL on the ThinApp.
                if (datas.get(positionItem).getImageList().size() > 0) {
                    app.setPhotoUrl(datas.get(positionItem).getImageList().get(0).getThumbnail());
                }
                webIntent.putExtra("aim_log_article_tag", datas.get(positionItem).getTag());
                webIntent.putExtra("intent_extra_lightapp_obj", app);
                webIntent.putExtra("intent_extra_is_hyaline", false);
                GotoHelper.gotoActivity(mContext, webIntent);
            }
        });

        mViewHolder.contentTv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.size() <= positionItem) {
                    return;
                }
                UMengShare.clickEvent(mContext, "yb_miao_detail");
                Intent webIntent = new Intent();
                ThinApp app = new ThinApp();
                app.setAppName(datas.get(positionItem).getTitle());
                app.setLinkUrl(datas.get(positionItem).getH5Url());
                if (datas.get(positionItem).getImageList().size() > 0) {
                    app.setPhotoUrl(datas.get(positionItem).getImageList().get(0).getThumbnail());
                }
                webIntent.putExtra("aim_log_article_tag", datas.get(positionItem).getTag());
                webIntent.putExtra("intent_extra_lightapp_obj", app);
                webIntent.putExtra("intent_extra_is_hyaline", false);
                GotoHelper.gotoActivity(mContext, webIntent);
            }
        });

        mViewHolder.itembodyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datas.size() <= positionItem) {
                    return;
                }
                UMengShare.clickEvent(mContext, "yb_miao_detail");
                Intent webIntent = new Intent();
                ThinApp app = new ThinApp();
                app.setAppName(datas.get(positionItem).getTitle());
                app.setLinkUrl(datas.get(positionItem).getH5Url());
                if (datas.get(positionItem).getImageList().size() > 0) {
                    app.setPhotoUrl(datas.get(positionItem).getImageList().get(0).getThumbnail());
                }
                webIntent.putExtra("aim_log_article_tag", datas.get(positionItem).getTag());
                webIntent.putExtra("intent_extra_lightapp_obj", app);
                webIntent.putExtra("intent_extra_is_hyaline", false);
                GotoHelper.gotoActivity(mContext, webIntent);
            }
        });

        // Only an adapter built with a RecommendFragment reacts to this bar.
        mViewHolder.refreshRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecommendFragment != null) {
                    mRecommendFragment.refreshData();
                }
            }
        });

        // In the owner's feed the tap is passed to SelfFragment by row position. Other feeds show
        // the local uninterested popup for the AimInfo bound to this row.
        mViewHolder.deleteItem.setOnClickListener(v -> {
            if (mIsMine) {
                if (null != mSelfFragment) {
                    mSelfFragment.showMessagePopupWindow(positionItem);
                }
            } else {
                popDeleteItemView(v, datas.get(positionItem));
            }
        });

        // This runs after every layout branch, so isShowDelete alone decides the final visibility
        // of the delete button for each row.
        if (datas.get(positionItem).isShowDelete()) {
            mViewHolder.deleteItem.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.deleteItem.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shows a small popup anchored below the delete button. Choosing its entry dismisses the popup
     * and sends the uninterested request for the given item.
     */
    private void popDeleteItemView(View view, AimInfo aimInfo) {
        //设置contentView
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_delete_item, null);
        PopupWindow mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The content is measured with UNSPECIFIED specs because it has not been laid out yet;
        // this gives its natural width for the horizontal offset below.
        mPopWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int popupWidth = mPopWindow.getContentView().getMeasuredWidth();

        // An x offset of anchor width minus popup width lines the popup's right edge up with the
        // anchor's. For example, a 120 px button and an 80 px popup give 40. The popup sits 10 px
        // below the anchor.
        PopupWindowCompat.showAsDropDown(mPopWindow, view, view.getWidth() - popupWidth, 10, Gravity.START);

        //点击设置
        mPopWindow.getContentView().findViewById(R.id.ll_delete_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                doUnInterestAction(aimInfo);
            }
        });
    }

    /**
     * Sends the uninterested request with the current user's id. On success the item is removed by
     * equals and the list redrawn, but only while mContext is an Activity that is not destroyed.
     * Failures are ignored, so the item stays in the list.
     */
    private void doUnInterestAction(AimInfo aimInfo) {
        RetrofitUtil.request(mService.requestUninterested(User.getCurrentUser().getUserId()), new CallBack<Object>() {
            @Override
            public void onResponse(Object response) {
                if (mContext != null && mContext instanceof Activity && !ActivityHelper.isActivityDestroyed((Activity) mContext)) {
                    datas.remove(aimInfo);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Sizes the view to a height of 20 dp with a width that keeps the bitmap's aspect ratio, then
     * loads the bitmap through Glide. For example, a 60 by 30 bitmap with dip2px returning 40 gets
     * width 60 * 40 / 30 = 80 and height 40. A null bitmap returns before any change.
     */
    private void setImageViewMathParent(ImageView imageView, Bitmap srcBitmap) {
        ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
        if (srcBitmap == null) {
            return;
        }
        float srcWidth = srcBitmap.getWidth();
        float srcHeight = srcBitmap.getHeight();
        float dstHeight = ImageUtil.dip2px(mContext, 20);
        linearParams.width = (int) (srcWidth * dstHeight / srcHeight);
        linearParams.height = (int) dstHeight;
        // Center crop with adjusted bounds fills the computed box. Since the box already matches
        // the bitmap's ratio, nothing is cut off.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(linearParams);
        GlideHelper.displayImageFromUrl(mContext, srcBitmap, imageView);
    }

    /**
     * Holds the view lookups for one row, stored as the row's tag so recycled rows skip
     * findViewById. getView and its click listeners read these fields directly.
     */
    class ViewHolder {
        public LinearLayout itembodyLl;
        public RelativeLayout imgRl;
        public ImageView headIv;
        public ImageView pauseIv;
        public TextView gifText01;
        public LinearLayout videoLl;
        public TextView durationTv;

        private RelativeLayout personinfoRl;

        private RoundHeadImageView headiconIv;
        private ImageView aimstateIv01;
        private TextView aimTopTag01;
        private TextView aimstateTv01;
        private TextView personnameTv01;
        private TextView timeTv;
        public TextView contentTv;
        public TextView contentTv02;
        private MultiImageView multiIv;

        private RelativeLayout videoRl;
        private ImageView videoIv;
        private ImageView suspendIv;

        private LinearLayout personinfoLl;
        private ImageView aimstateIv02;
        private TextView aimTopTag02;
        private TextView aimstateTv02;
        private TextView personnameTv02;
        private ImageView commentIv01;
        private TextView commentTv01;

        private LinearLayout bottomLl;
        private RelativeLayout aimstateRv03;
        private ImageView aimstateIv03;
        private TextView aimstateTv03;
        private RelativeLayout transmitRl;
        private RelativeLayout rewardRl;
        private RelativeLayout commentRl;
        private RelativeLayout praiseRl;
        private TextView transmitTv;
        private TextView rewardTv;
        private TextView commentTv02;
        private ImageView praiseIv;
        private TextView praiseTv;

        private View lineView;
        private RelativeLayout refreshRl;
        private View deleteItem;
    }

    /**
     * Opens AimPhotoActivity at the tapped image after sending a "preview" log with the post's id,
     * author and tag. A negative or too large position, or a null list, does nothing and sends no
     * log.
     */
    private void viewPictures(int itemPosition, int position, List<ImageInfo> imageInfoList) {
        if (position < 0 || imageInfoList == null || position >= imageInfoList.size()) {
            return;
        }

        startLogTask("preview", datas.get(itemPosition).getId(), datas.get(itemPosition).getUser_id(), datas.get(itemPosition).getTag());
        List<String> rawImageList = new ArrayList<>();
        List<String> thumbImageList = new ArrayList<>();
        // The raw and full-size thumbnail lists are built in the same order, so image_list_index
        // points to the same image in both.
        for (ImageInfo imageinfo : imageInfoList) {
            rawImageList.add(imageinfo.getRaw());
            thumbImageList.add(imageinfo.getThumbnail_fullsize());
        }

        Intent photoIntent = new Intent(mContext, AimPhotoActivity.class);
        // The casts hold because both lists are created as ArrayList just above.
        photoIntent.putStringArrayListExtra("image_list_values_raw", (ArrayList<String>) rawImageList);
        photoIntent.putStringArrayListExtra("image_list_values_thumb", (ArrayList<String>) thumbImageList);
        photoIntent.putExtra("image_list_index", position);
        photoIntent.putExtra("image_list_title", "详情");
        // Tag, article id and author id are passed on, so the photo screen can send its own logs
        // for the same post.
        photoIntent.putExtra("aim_log_article_tag", datas.get(itemPosition).getTag());
        photoIntent.putExtra("aim_log_article_id", datas.get(itemPosition).getId());
        photoIntent.putExtra("aim_log_visit_user_id", datas.get(itemPosition).getUser_id());
        mContext.startActivity(photoIntent);
    }


    /**
     * Builds the log parameters from the non-empty arguments only, so the avatar tap's null tag
     * leaves recommend_type out. The response and any failure are ignored.
     */
    private void startLogTask(String action, String id, String userId, String tag) {
        Map<String, String> mapdata = new HashMap<>();
        List<String> topicList = new ArrayList<>();

        if (!TextUtils.isEmpty(action)) {
            mapdata.put("action", action);
        }

        if (!TextUtils.isEmpty(tag)) {
            mapdata.put("recommend_type", tag);
        }

        if (!TextUtils.isEmpty(id)) {
            mapdata.put("article_id", id);
        }

        if (!TextUtils.isEmpty(userId)) {
            mapdata.put("visit_user_id", userId);
        }

        RetrofitUtil.request(mService.requestMMLog(mapdata), new CallBack<MMLogBean>() {
            @Override
            public void onResponse(MMLogBean response) {

            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * The model is updated first, so the next getView shows the new like state even if the saved
     * views are gone. The item is taken when the request is sent, because the list may change
     * while the request is pending.
     */
    private void startPraiseData(final int position, String id, String type) {
        // The item is read by position here, so the position must still be valid when the tap
        // arrives; the praise listener checks this before calling.
        final AimInfo item = datas.get(position);
        RetrofitUtil.request(mService.requestMMPraise(type, id), new CallBack<MMLikeBean>() {
            @Override
            public void onResponse(MMLikeBean response) {
                item.setLikeNum(response.getLikenum());
                item.setIsLike(response.getLikeStr());

                // The reward popup appears only when getAddMoneyStr is "true" and the adapter's
                // context is an AimActivity; other hosts just get the view updates below.
                if ("true".equals(response.getAddMoneyStr()) && mContext instanceof AimActivity) {
                    ((AimActivity) mContext).showPraisePopupWindow(response.getAddMoneyMsg());
                }

                // Each stored view is checked on its own. A missing icon returns early and also
                // skips the count update.
                if (mPraiseView == null) {
                    return;
                }

                if ("true".equals(item.getIsLike())) {
                    mPraiseView.setImageResource(R.drawable.aim_message_zan);
                } else {
                    mPraiseView.setImageResource(R.drawable.aim2_praise);
                }

                if (mPraiseNum == null) {
                    return;
                }
                try {
                    // Same display rule as getView: a positive like count is shown and anything
                    // else becomes blank text.
                    if (!TextUtils.isEmpty(item.getLikeNum()) && Integer.parseInt(item.getLikeNum()) > 0) {
                        mPraiseNum.setText(item.getLikeNum());
                    } else {
                        mPraiseNum.setText("");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed request leaves the model and views unchanged and passes the server
                // message to showWarnToast.
                showWarnToast(message);
            }
        });
    }
}
