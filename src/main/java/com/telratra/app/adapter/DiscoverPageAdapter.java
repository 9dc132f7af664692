/*
 * Binds each discover-feed post (a DiscoverInfo) to a list row and routes every tap in that row to
 * the next screen or to the fragment's listener. getView inflates a row once and caches its views
 * in a ViewHolder kept as the view's tag. On every bind it writes the row position into the tags
 * of clickable views, so shared listeners (the adapter itself and AlbumImageListener) can look the
 * item up again. The two fields operationPos and copyPos pick the one row that shows the action
 * panel or the copy button; handlers change them and call notifyDataSetChanged so getView redraws.
 * Post text and review text get clickable spans for matches of Util's link, phone and topic rules;
 * span clicks set shared flags that the TextView's own click handlers read afterwards.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telratra.app.R;
import com.telratra.app.activity.AddressDetailsOfMapActivity;
import com.telratra.app.activity.ClickSpan;
import com.telratra.app.activity.DiscoverDetailActivity;
import com.telratra.app.activity.DynamicTopicActivity;
import com.telratra.app.activity.PhotoActivity;
import com.telratra.app.activity.PublicUserHomePageActivity;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.db.ChatDatabaseManager;
import com.telratra.app.db.entity.Contact;
import com.telratra.app.db.entity.Member;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.DiscoverInfo;
import com.telratra.app.entity.LinkIndex;
import com.telratra.app.entity.ReviewInfo;
import com.telratra.app.entity.User;
import com.telratra.app.fragment.DiscoverFragment;
import com.telratra.app.utils.NameUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.UrlUtils;
import com.telratra.app.utils.Util;
import com.telratra.app.widget.dialog.TelOptDiaLog;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.framework.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页列表适配器
 */
public class DiscoverPageAdapter extends BaseImageAdapter implements OnTouchListener, OnClickListener {


    /**
     * Holder of the row most recently bound in getView. Helpers such as initImageView,
     * setAlbumImage, showReviewListView and getShareUserName write through this field, so they
     * only reach the right row while getView is binding it. Click handlers that touch it later
     * (desc_tv, copy_tv, span clicks) act on whichever row was bound last.
     */
    private ViewHolder m_Holder;
    /**
     * Cap on how many reviews a row shows. It matches the ten mCommonTv views that
     * showReviewListView fills.
     */
    public final static int REVIEW_NUM = 10;
    /**
     * Position whose action panel (praise, pity, comment) is open, or -1 for none. An operation_iv
     * click sets it and getView reads it. While it is set, the first check in onClick turns any
     * click into closing the panel.
     */
    public int operationPos = -1;
    /**
     * Position whose copy button is shown, or -1. A long press on the post text sets it.
     * hideCopyView, the copy action, link and topic span clicks and detail navigation clear it.
     */
    private int copyPos = -1;
    private FragmentActivity context;
    private DiscoverFragment.OnInputCommentListener mListener;
    /**
     * Reused buffer that getReviewList clears and refills on each call, so a list it returned
     * earlier changes under the caller on the next call.
     */
    public List<ReviewInfo> showReviewList;
    /**
     * Sent to PhotoActivity as the album photo activity type extra when an album image is opened.
     */
    public final static int ACTIVITY_TYPE = 1;
    /**
     * Set to true by link, phone and topic span clicks so the desc_tv branch of onClick does not
     * also open the detail page. Reset to false each time the post text is bound.
     */
    private boolean spanClicked = false;
    /**
     * Flipped by every phone-number span click. The comment click handler compares it with
     * isTextTouched to swallow the one TextView click that follows the span click.
     */
    public boolean isNumTouched = false;
    /**
     * Flipped by link and topic span clicks and used the same way as isNumTouched in the comment
     * click handler.
     */
    public boolean isLinkTouched = false;
    /**
     * Last value copied from isNumTouched or isLinkTouched. While it equals both, a tap on a
     * review is a plain tap.
     */
    public boolean isTextTouched = false;
    /**
     * True after a long press on the post text and reset by the copy action. It is readable
     * through isLongClick.
     */
    private boolean isLongClick = false;
    private PopupWindow mPopWindow;

    /**
     * 动态控件
     */
    public class ViewHolder {
        /**
         * Cached child views of one inflated row, stored as the row's tag so a recycled row skips
         * the findViewById calls.
         */
        private TextView mFriendNameTv, mSendTimeTv, mSendCityTv, mContentTv, mDeleteDiscoverTv;
        private ImageView mHeadIv, mOperationIv,rangeIcon,
                mAlbumIv1, mAlbumIv2, mAlbumIv3, mAlbumIv4, mAlbumIv5, mAlbumIv6, mAlbumIv7, mAlbumIv8, mAlbumIv9;
        private TableLayout mAlbumTableLayout;
        private TableRow mAlbumTableRow1, mAlbumTableRow2, mAlbumTableRow3;
        private RelativeLayout mDiscoverItem;
        private LinearLayout mShareLayout, mOperationLayout, mOperationVietLayout, mPraiseViewLayout, mPityViewLayout, mCommonViewLayout, mPraiseLayout, mPityLayout, mCommonLayout, mTitle_area;
        private ImageView mShareIconIv, mLineIv1, mLineIv2, mLineIv3;
        private TextView mShareTitleTv, mShareContentTv, mPraiseViewTv, mPityViewTv, mCommonTv1, mCommonTv2, mCommonTv3, mCommonTv4, mCommonTv5, mCommonTv6, mCommonTv7, mCommonTv8, mCommonTv9, mCommonTv10, mMoreCommonTv, mPraiseTv, mPityTv, mShareToUserTv;
        private TextView r_copy;
    }

    /**
     * Lets outside code clear or set the span-click flag that the desc_tv branch of onClick
     * checks.
     */
    public void setFlag(boolean spanClicked) {
        this.spanClicked = spanClicked;
    }

    public boolean isLongClick() {
        return isLongClick;
    }

    /**
     * Set by the content long-press listener and cleared by the copy action.
     */
    public void setLongClick(boolean isLongClick) {
        this.isLongClick = isLongClick;
    }

    /**
     * The activity must host a DiscoverFragment under R.id.discover_fragment. Review long press
     * and click, and the phone dialog's dismiss callback, call into contentFragement, so those
     * calls would fail if the lookup returned null.
     */
    public DiscoverPageAdapter(FragmentActivity context, DiscoverFragment.OnInputCommentListener mListener) {
        super(context);
        this.context = context;
        this.mListener = mListener;
        showReviewList = new ArrayList<>();
        DisplayMetrics dm = new DisplayMetrics();
        // Resolved once here and kept for the adapter's lifetime.
        contentFragement = (DiscoverFragment)context.getSupportFragmentManager().findFragmentById(R.id.discover_fragment);
    }



    /**
     * 获取专辑中小图URL列表
     *
     * @param position 索引位置
     * @return
     */
    private ArrayList<String> getSmallAlbumList(int position) {
        // Splits the comma-separated small-image URLs of the item at position. A null or empty
        // string, or a null item, gives an empty list. For example "a,b" gives [a, b], and "a,,b"
        // gives [a, "", b] because String.split keeps inner empty parts.
        ArrayList<String> mAlbumList = new ArrayList<String>();
        DiscoverInfo mDiscoverInfo = (DiscoverInfo) getItem(position);
        // Only this getter guards against a null item; the other album getters call the item
        // directly.
        if (null != mDiscoverInfo) {
            String mAlbums = mDiscoverInfo.getReleaseSAlbumUrls();
            if (null != mAlbums && !"".equals(mAlbums)) {
                String mAlbumsStrings[] = mAlbums.split(",");
                for (int i = 0; i < mAlbumsStrings.length; i++) {
                    mAlbumList.add(mAlbumsStrings[i]);
                }
            }
        }
        return mAlbumList;
    }

    /**
     * 获取专辑中原图URL列表
     *
     * @param position 索引位置
     * @return
     */
    private ArrayList<String> getOriginalAlbumList(int position) {
        // Same comma split as getSmallAlbumList, applied to the original-image URLs.
        // getItem(position) must return a non-null item here. AlbumImageListener reads this list
        // by the same index as the big-image list.
        ArrayList<String> mAlbumList = new ArrayList<String>();
        DiscoverInfo mDiscoverInfo = (DiscoverInfo) getItem(position);
        String mAlbums = mDiscoverInfo.getReleaseOAlbumUrls();
        if (null != mAlbums && !"".equals(mAlbums)) {
            String mAlbumsStrings[] = mAlbums.split(",");
            for (int i = 0; i < mAlbumsStrings.length; i++) {
                mAlbumList.add(mAlbumsStrings[i]);
            }
        }
        return mAlbumList;
    }

    /**
     * 获取专辑中小图URL列表
     *
     * @param position 索引位置
     * @return
     */
    private ArrayList<String> getSAlbumList(int position) {
        // Same split of the small-image URLs as getSmallAlbumList, without the null-item guard.
        ArrayList<String> mAlbumList = new ArrayList<String>();
        DiscoverInfo mDiscoverInfo = (DiscoverInfo) getItem(position);
        String mAlbums = mDiscoverInfo.getReleaseSAlbumUrls();
        if (null != mAlbums && !"".equals(mAlbums)) {
            String mAlbumsStrings[] = mAlbums.split(",");
            for (int i = 0; i < mAlbumsStrings.length; i++) {
                mAlbumList.add(mAlbumsStrings[i]);
            }
        }
        return mAlbumList;
    }

    /**
     * 获取专辑中大图URL列表
     *
     * @param position 索引位置
     * @return
     */
    private ArrayList<String> getBAlbumList(int position) {
        // Splits the big-image URLs. AlbumImageListener picks entry index from it, and that index
        // comes from the slot laid out from the small-image list, so the three URL lists must keep
        // the same order and count.
        ArrayList<String> mAlbumList = new ArrayList<String>();
        DiscoverInfo mDiscoverInfo = (DiscoverInfo) getItem(position);
        String mAlbums = mDiscoverInfo.getReleaseBAlbumUrls();
        if (null != mAlbums && !"".equals(mAlbums)) {
            String mAlbumsStrings[] = mAlbums.split(",");
            for (int i = 0; i < mAlbumsStrings.length; i++) {
                mAlbumList.add(mAlbumsStrings[i]);
            }
        }
        return mAlbumList;
    }

    /**
     * Host fragment found in the constructor. It receives delete and reply requests for reviews
     * and a reset after the phone dialog closes.
     */
    DiscoverFragment contentFragement;

    /**
     * 获取评论列表，最多取REVIEW_NUM条，倒序排列
     *
     */
    public List<ReviewInfo> getReviewList(int position) {
        // Cleared first, so each call returns only the reviews of this position.
        showReviewList.clear();
        DiscoverInfo mDiscoverInfo = (DiscoverInfo) getItem(position);
        List<ReviewInfo> mReviewInfo = mDiscoverInfo.getReviewList();
        List<ReviewInfo> list = mReviewInfo;
        if (null != mReviewInfo && mReviewInfo.size() > 0) {
            // With more than REVIEW_NUM reviews, it takes indices 9 down to 0, the first ten
            // reversed; reviews past index 9 are dropped. For example, 12 reviews give [r9, r8,
            // ..., r0].
            if (mReviewInfo.size() > REVIEW_NUM) {
                for (int i = 0; i < REVIEW_NUM; i++) {
                    showReviewList.add(list.get(9 - i));
                }
            } else {
                // Ten or fewer reviews are all copied in reverse. For example [r0, r1, r2] becomes
                // [r2, r1, r0]; showReviewListView then puts r0, r1 and r2 into mCommonTv8, 9 and
                // 10.
                for (int i = mReviewInfo.size() - 1; i >= 0; i--) {
                    showReviewList.add(list.get(i));
                }
            }
        }
        return showReviewList;
    }

    /**
     * Accessors for a ListView reference that outside code sets. Nothing in the adapter's own
     * binding path reads it.
     */
    public ListView getListView() {
        return mListView;
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    private ListView mListView;

    /**
     * Binds one post row. It inflates or reuses the view, refreshes the position tags, then sets
     * the share card or album, author, time, city, recipients, post text with spans, the action
     * panel, praise, pity and review lists, the delete button, the privacy icon and the dividers.
     * Each visibility is set on both branches because a recycled row keeps whatever the last item
     * left.
     */
    @Override
    public View getView(final int position, View mView, ViewGroup parent) {
        final DiscoverInfo m_DiscoverInfo = (DiscoverInfo) getItem(position);
        // Inflates and wires views only when the ListView has no view to recycle. Listeners set
        // here do not depend on a position; they read it back from tags written on every bind
        // below.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.list_discover_page_item, parent, false);
            m_Holder = new ViewHolder();
            m_Holder.mTitle_area = (LinearLayout) mView.findViewById(R.id.msg_title_area);
            // The adapter is the click listener here and in several views below; onClick tells
            // them apart by view id.
            m_Holder.mTitle_area.setOnClickListener(this);
            // 用户头像
            m_Holder.mHeadIv = (ImageView) mView.findViewById(R.id.head_iv);
            //分享范围图标
            m_Holder.rangeIcon = (ImageView) mView.findViewById(R.id.range_icon);
            // 用户名
            m_Holder.mFriendNameTv = (TextView) mView.findViewById(R.id.friend_name_tv);
            // 动态发送时间
            m_Holder.mSendTimeTv = (TextView) mView.findViewById(R.id.send_time_tv);
            // 删除动态按钮
            m_Holder.mDeleteDiscoverTv = (TextView) mView.findViewById(R.id.delete_discover_tv);
            // 发送动态的所在城市
            m_Holder.mSendCityTv = (TextView) mView.findViewById(R.id.send_city_tv);
            // 动态内容
            m_Holder.mContentTv = (TextView) mView.findViewById(R.id.desc_tv);
            m_Holder.mShareToUserTv = (TextView) mView.findViewById(R.id.share_member_tv);
            // Caps the post text at five lines with a trailing ellipsis. The ten review TextViews
            // get the same treatment below.
            setText(m_Holder.mContentTv);
            // 点赞控件
            m_Holder.mPraiseViewLayout = (LinearLayout) mView.findViewById(R.id.praise_layout);
            m_Holder.mPraiseViewTv = (TextView) mView.findViewById(R.id.praise_tv);
            // 同情控件
            m_Holder.mPityViewLayout = (LinearLayout) mView.findViewById(R.id.pity_layout);
            m_Holder.mPityViewTv = (TextView) mView.findViewById(R.id.pity_tv);
            // 评论控件
            m_Holder.mCommonViewLayout = (LinearLayout) mView.findViewById(R.id.comment_layout);
            m_Holder.mMoreCommonTv = (TextView) mView.findViewById(R.id.more_common_tv);

            m_Holder.mPraiseLayout = (LinearLayout) mView.findViewById(R.id.operation_praise_layout);
            m_Holder.mPraiseTv = (TextView) mView.findViewById(R.id.operation_praise_tv);
            m_Holder.mPityLayout = (LinearLayout) mView.findViewById(R.id.operation_pity_layout);
            m_Holder.mPityTv = (TextView) mView.findViewById(R.id.operation_pity_tv);
            m_Holder.mCommonLayout = (LinearLayout) mView.findViewById(R.id.operation_comment_layout);
            m_Holder.mOperationIv = (ImageView) mView.findViewById(R.id.operation_iv);
            // A click here sets operationPos to this row in onClick and redraws, which opens the
            // action panel.
            m_Holder.mOperationIv.setOnClickListener(this);
            // 点击评论区动态跳转详情
            m_Holder.mDiscoverItem = (RelativeLayout) mView.findViewById(R.id.r_discover_msg_item);
            // Clicks on the post body area go to the detail page through onClick.
            m_Holder.mDiscoverItem.setOnClickListener(this);
            m_Holder.r_copy = (TextView) mView.findViewById(R.id.copy_tv);
            // Copy button. It is only visible on the copyPos row and copies the post text to the
            // clipboard.
            m_Holder.r_copy.setOnClickListener(this);
            // 操作区
            m_Holder.mOperationLayout = (LinearLayout) mView.findViewById(R.id.operation_layout);
            // 点赞评论区
            m_Holder.mOperationVietLayout = (LinearLayout) mView.findViewById(R.id.operation_view_layout);
            // 专辑图片
            m_Holder.mAlbumIv1 = (ImageView) mView.findViewById(R.id.image1);
            // Each album cell is a fixed 106dp square converted with Util.dip2px. Each of the nine
            // cells gets its own AlbumImageListener, which finds its cell index from the view id.
            m_Holder.mAlbumIv1.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv1.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv2 = (ImageView) mView.findViewById(R.id.image2);
            m_Holder.mAlbumIv2.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv2.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv3 = (ImageView) mView.findViewById(R.id.image3);
            m_Holder.mAlbumIv3.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv3.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv4 = (ImageView) mView.findViewById(R.id.image4);
            m_Holder.mAlbumIv4.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv4.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv5 = (ImageView) mView.findViewById(R.id.image5);
            m_Holder.mAlbumIv5.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv5.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv6 = (ImageView) mView.findViewById(R.id.image6);
            m_Holder.mAlbumIv6.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv6.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv7 = (ImageView) mView.findViewById(R.id.image7);
            m_Holder.mAlbumIv7.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv7.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv8 = (ImageView) mView.findViewById(R.id.image8);
            m_Holder.mAlbumIv8.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv8.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumIv9 = (ImageView) mView.findViewById(R.id.image9);
            m_Holder.mAlbumIv9.setLayoutParams(new LinearLayout.LayoutParams(Util.dip2px(context, 106), Util.dip2px(context, 106)));
            m_Holder.mAlbumIv9.setOnClickListener(new AlbumImageListener());
            m_Holder.mAlbumTableLayout = (TableLayout) mView.findViewById(R.id.album_table);
            // A tap on the album table outside an image opens the detail page, using the same
            // branch of onClick as the title area.
            m_Holder.mAlbumTableLayout.setOnClickListener(this);
            m_Holder.mAlbumTableRow1 = (TableRow) mView.findViewById(R.id.table_row_1);
            m_Holder.mAlbumTableRow2 = (TableRow) mView.findViewById(R.id.table_row_2);
            m_Holder.mAlbumTableRow3 = (TableRow) mView.findViewById(R.id.table_row_3);
            //分享布局
            m_Holder.mShareLayout = (LinearLayout) mView.findViewById(R.id.share_layout);
            m_Holder.mShareIconIv = (ImageView) mView.findViewById(R.id.share_icon_iv);
            m_Holder.mShareTitleTv = (TextView) mView.findViewById(R.id.share_title_tv);
            m_Holder.mShareContentTv = (TextView) mView.findViewById(R.id.share_content_tv);
            //评论布局
            m_Holder.mCommonTv1 = (TextView) mView.findViewById(R.id.common_1);
            setText(m_Holder.mCommonTv1);
            m_Holder.mCommonTv2 = (TextView) mView.findViewById(R.id.common_2);
            setText(m_Holder.mCommonTv2);
            m_Holder.mCommonTv3 = (TextView) mView.findViewById(R.id.common_3);
            setText(m_Holder.mCommonTv3);
            m_Holder.mCommonTv4 = (TextView) mView.findViewById(R.id.common_4);
            setText(m_Holder.mCommonTv4);
            m_Holder.mCommonTv5 = (TextView) mView.findViewById(R.id.common_5);
            setText(m_Holder.mCommonTv5);
            m_Holder.mCommonTv6 = (TextView) mView.findViewById(R.id.common_6);
            setText(m_Holder.mCommonTv6);
            m_Holder.mCommonTv7 = (TextView) mView.findViewById(R.id.common_7);
            setText(m_Holder.mCommonTv7);
            m_Holder.mCommonTv8 = (TextView) mView.findViewById(R.id.common_8);
            setText(m_Holder.mCommonTv8);
            m_Holder.mCommonTv9 = (TextView) mView.findViewById(R.id.common_9);
            setText(m_Holder.mCommonTv9);
            m_Holder.mCommonTv10 = (TextView) mView.findViewById(R.id.common_10);
            setText(m_Holder.mCommonTv10);
            m_Holder.mLineIv1 = (ImageView) mView.findViewById(R.id.line_1);
            m_Holder.mLineIv2 = (ImageView) mView.findViewById(R.id.line_2);
            m_Holder.mLineIv3 = (ImageView) mView.findViewById(R.id.line_3);
            // Stores the holder so the else branch can fetch it when this view comes back for
            // recycling.
            mView.setTag(m_Holder);
        } else {
            m_Holder = (ViewHolder) mView.getTag();
        }
        // Tags are rewritten on every bind, not only at inflation, because a recycled view may
        // still hold an older position. onClick, onTouch and AlbumImageListener cast these tags
        // back to Integer.
        m_Holder.mAlbumIv1.setTag(position);
        m_Holder.mAlbumIv2.setTag(position);
        m_Holder.mAlbumIv3.setTag(position);
        m_Holder.mAlbumIv4.setTag(position);
        m_Holder.mAlbumIv5.setTag(position);
        m_Holder.mAlbumIv6.setTag(position);
        m_Holder.mAlbumIv7.setTag(position);
        m_Holder.mAlbumIv8.setTag(position);
        m_Holder.mAlbumIv9.setTag(position);

        m_Holder.mOperationIv.setTag(position);
        m_Holder.mDiscoverItem.setTag(position);
        m_Holder.mContentTv.setTag(position);
        m_Holder.mShareLayout.setTag(position);
        m_Holder.mTitle_area.setTag(position);
        m_Holder.mAlbumTableLayout.setTag(position);
        m_Holder.r_copy.setTag(position);

        // With a null item nothing below runs, and a recycled row keeps the content it was last
        // bound with.
        if (m_DiscoverInfo != null) {
            // A share value of 0 is a plain post that shows its album; any other value shows the
            // share card and hides the album. The share_layout branch of onClick later uses
            // getShare() - 1 as the link source.
            if (m_DiscoverInfo.getShare() == 0) {
                m_Holder.mShareLayout.setVisibility(View.GONE);
                setAlbumImage(getSmallAlbumList(position));
            } else {
                m_Holder.mShareLayout.setVisibility(View.VISIBLE);
                initImageView(); // 隐藏相册图片
                m_Holder.mShareTitleTv.setText(m_DiscoverInfo.getShareTitle());
                m_Holder.mShareContentTv.setText(m_DiscoverInfo.getShareContent());
                GlideHelper.displayImageFromUrl(mContext, m_DiscoverInfo.getShareImage(), m_Holder.mShareIconIv, R.drawable.share_default);
            }
            // Set on every bind; onClick still only acts when the item has a share URL.
            m_Holder.mShareLayout.setOnClickListener(this);
            // 用户头像
            if (null != m_DiscoverInfo.getHeadUrl()) {
                GlideHelper.displayImageFromUrl(mContext, m_DiscoverInfo.getHeadUrl(), m_Holder.mHeadIv, R.drawable.avatar_def);
            }
            // Opens the author's home page: the public account page when Contact.isPublicAccount
            // is true, the user page otherwise. It clears operationPos without redrawing, so an
            // open panel stays on screen until the next rebind.
            m_Holder.mHeadIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    operationPos = -1;
                    Intent intent = null;
                    if (Contact.isPublicAccount(context,m_DiscoverInfo.getFriendUserId())) {
                        intent = new Intent(context, PublicUserHomePageActivity.class);
                    } else {
                        intent = new Intent(context, UserHomePageActivity.class);
                    }
                    intent.putExtra("intent_extra_user_id", m_DiscoverInfo.getFriendUserId());
                    context.startActivity(intent);
                }
            });
            // Same routing as the avatar click, attached to the author name.
            m_Holder.mFriendNameTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    operationPos = -1;
                    Intent intent = null;
                    if (Contact.isPublicAccount(context,m_DiscoverInfo.getFriendUserId())){
                        intent = new Intent(context, PublicUserHomePageActivity.class);
                    }else{
                        intent = new Intent(context, UserHomePageActivity.class);
                    }
                    intent.putExtra("intent_extra_user_id", m_DiscoverInfo.getFriendUserId());
                    context.startActivity(intent);
                }
            });
            // The shown name comes from NameUtil.getRemarkNameBeforeRealName, which gets both the
            // user id and the nick.
            String remarkName1 = NameUtil.getRemarkNameBeforeRealName(context, m_DiscoverInfo.getFriendUserId(),  m_DiscoverInfo.getFriendNick());
            // 用户名
            m_Holder.mFriendNameTv.setText(remarkName1);
            // 动态发送时间
            String time = m_DiscoverInfo.getReleaseTime();
            m_Holder.mSendTimeTv.setText(time);
            // 发送动态的所在城市
            String address = m_DiscoverInfo.getReleaseCity();
            // An empty city hides the label. Otherwise a tap on it opens the map screen with the
            // whole DiscoverInfo as the location extra.
            if (null == address || "".equals(address)) {
                m_Holder.mSendCityTv.setVisibility(View.GONE);
            } else {
                m_Holder.mSendCityTv.setText(address);
                m_Holder.mSendCityTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(context, AddressDetailsOfMapActivity.class);
                        intent.putExtra("intent_extra_data_location", m_DiscoverInfo);
                        context.startActivity(intent);
                    }
                });
                m_Holder.mSendCityTv.setVisibility(View.VISIBLE);
            }
            // Fills or hides the recipient line; only the current user's own posts can show it.
            getShareUserName(m_DiscoverInfo);
            // 动态内容
            String myContent = m_DiscoverInfo.getReleaseContent();

            if (null == myContent || "".equals(myContent)) {
                m_Holder.mContentTv.setVisibility(View.GONE);
            } else {
                m_Holder.mContentTv.setVisibility(View.VISIBLE);
                m_Holder.mContentTv.setOnClickListener(this);
                // A long press marks this row as copyPos and asks for a refresh through
                // updateChange. Returning false reports the long press as not consumed.
                m_Holder.mContentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setLongClick(true);
                        copyPos = position;
                        updateChange();
                        return false;
                    }
                });
                m_Holder.mContentTv.setText(m_DiscoverInfo.getReleaseContent());
                // The text color is reset on each bind because the link and topic span styling
                // also sets the TextView's text color.
                m_Holder.mContentTv.setTextColor(getResources().getColor(R.color.black_text));
                // Cleared so a span click left over from an earlier bind does not block the next
                // plain tap on the text.
                spanClicked = false;
                if (!TextUtils.isEmpty(myContent)) {
                    Pattern link = Pattern.compile(Util.link_rule);
                    Pattern num = Pattern.compile(Util.phone_rule);
                    Pattern hashtag = Pattern.compile(Util.topic_rule);
                    String javaString = myContent;
                    Matcher linkMatcher = link.matcher(javaString);
                    Matcher numMatcher = num.matcher(javaString);
                    Matcher hashtagMatcher = hashtag.matcher(javaString);
                    // Only one kind of span is applied, checked in order link, then number, then
                    // hashtag. For example, text holding both a link and a hashtag gets link spans
                    // only. Each change method builds its spans from the TextView's current text.
                    if (linkMatcher.find()) {
                        changeWebViewText(m_Holder.mContentTv, Util.link_rule, myContent, m_DiscoverInfo, null);
                    } else if (numMatcher.find()) {
                        changePhoneNumberText(m_Holder.mContentTv, Util.phone_rule, true, myContent);
                    } else if (hashtagMatcher.find()) {
                        changeTopicText(m_Holder.mContentTv, Util.topic_rule, myContent);
                    }
                }
            }
            // For the operationPos row the panel is toggled from the view's current visibility: a
            // hidden panel opens, and a rebind of an already open row closes it. Every other row
            // hides it.
            if (operationPos != -1 && operationPos == position) {
                if (m_Holder.mOperationLayout.getVisibility() == View.VISIBLE) {
                    m_Holder.mOperationLayout.setVisibility(View.GONE);
                } else {
                    showOperationView(operationPos, null, m_Holder.mContentTv);
                }
            } else {
                m_Holder.mOperationLayout.setVisibility(View.GONE);
            }

            List<ReviewInfo> praiseList = m_DiscoverInfo.getPraiseList();
            List<ReviewInfo> sadfaceList = m_DiscoverInfo.getSadfaceList();
            List<ReviewInfo> mReviewList = m_DiscoverInfo.getReviewList();
            // The praise, pity and review area is hidden only when all three lists are null; empty
            // but non-null lists keep it visible.
            if ((null == praiseList) && (null == sadfaceList) && (null == mReviewList)) {
                m_Holder.mOperationVietLayout.setVisibility(View.GONE);
            } else {
                m_Holder.mOperationVietLayout.setVisibility(View.VISIBLE);
            }
            // 点赞列表
            if (null != praiseList && praiseList.size() > 0) {
                // The action label shows the undo text when the current user is already in the
                // list and the action text otherwise.
                if (isClick(praiseList)) {
                    m_Holder.mPraiseTv.setText("取消");
                } else {
                    m_Holder.mPraiseTv.setText("点赞");
                }
                // 显示点赞的用户名
                getUserNameList(m_Holder.mPraiseViewTv, praiseList);
                m_Holder.mPraiseViewLayout.setVisibility(View.VISIBLE);
            } else {
                m_Holder.mPraiseViewLayout.setVisibility(View.GONE);
                // An empty list still sets the label, and isClick on it returns false, so the
                // action text appears.
                if (null != praiseList) {
                        if (isClick(praiseList)) {
                            m_Holder.mPraiseTv.setText("取消");
                        } else {
                            m_Holder.mPraiseTv.setText("点赞");
                        }
                }
            }
            // 同情列表
            if (null != sadfaceList && sadfaceList.size() > 0) {
                if (isClick(sadfaceList)) {
                    m_Holder.mPityTv.setText("取消");
                } else {
                    m_Holder.mPityTv.setText("同情");
                }
                // 显示同情的用户名
                getUserNameList(m_Holder.mPityViewTv, sadfaceList);
                m_Holder.mPityViewLayout.setVisibility(View.VISIBLE);
            } else {
                m_Holder.mPityViewLayout.setVisibility(View.GONE);
                if (null != sadfaceList) {
                        if (isClick(sadfaceList)) {
                            m_Holder.mPityTv.setText("取消");
                        } else {
                            m_Holder.mPityTv.setText("同情");
                        }
                }
            }
            // 评论列表
            getReviewList(position);
            if (null != showReviewList && showReviewList.size() > 0) {
                // The more button appears when the capped list is full, that is when the post has
                // ten or more reviews.
                if (showReviewList.size() >= 10) {
                    m_Holder.mMoreCommonTv.setVisibility(View.VISIBLE);
                } else {
                    m_Holder.mMoreCommonTv.setVisibility(View.GONE);
                }
                showReviewListView(showReviewList, m_DiscoverInfo, position);
                m_Holder.mCommonViewLayout.setVisibility(View.VISIBLE);
            } else {
                // 隐藏更多评论按钮
                m_Holder.mMoreCommonTv.setVisibility(View.GONE);
                m_Holder.mCommonViewLayout.setVisibility(View.GONE);
            }
            // 是否显示删除按钮
            m_Holder.mDeleteDiscoverTv.setOnClickListener(this);
            m_Holder.mDeleteDiscoverTv.setTag(position);
            // Cleared first so a recycled row does not keep another post's privacy icon.
            m_Holder.rangeIcon.setVisibility(View.GONE);
            m_Holder.rangeIcon.setBackgroundResource(0);
            // Delete button and privacy icon are shown only for the current user's posts, matched
            // by int user id. User.getCurrentUser() must be non-null here.
            if(m_DiscoverInfo.getFriendUserId() == User.getCurrentUser().getUserId()){
                m_Holder.mDeleteDiscoverTv.setVisibility(View.VISIBLE);
                // A -1 from getIconType means no icon for this privacy value.
                int icon = getIconType(m_DiscoverInfo);
                if(icon == -1){
                    m_Holder.rangeIcon.setVisibility(View.GONE);
                }else{
                    m_Holder.rangeIcon.setVisibility(View.VISIBLE);
                    m_Holder.rangeIcon.setBackgroundResource(icon);
                }
            }else{
                m_Holder.mDeleteDiscoverTv.setVisibility(View.GONE);
            }

            // Divider 1 shows only when both the praise and the pity blocks are visible.
            if (m_Holder.mPraiseViewLayout.getVisibility() == View.VISIBLE && m_Holder.mPityViewLayout.getVisibility() == View.VISIBLE) {
                m_Holder.mLineIv1.setVisibility(View.VISIBLE);
            } else {
                m_Holder.mLineIv1.setVisibility(View.GONE);
            }
            // Divider 2 shows when the review block is visible together with the pity or the
            // praise block. For example, praise plus reviews shows it, while reviews alone hides
            // it.
            if (m_Holder.mCommonViewLayout.getVisibility() == View.VISIBLE && m_Holder.mPityViewLayout.getVisibility() == View.VISIBLE || m_Holder.mPraiseViewLayout.getVisibility() == View.VISIBLE && m_Holder.mCommonViewLayout.getVisibility() == View.VISIBLE) {
                m_Holder.mLineIv2.setVisibility(View.VISIBLE);
            } else {
                m_Holder.mLineIv2.setVisibility(View.GONE);
            }
            // Divider 3 separates the reviews from the more button and shows only when both are
            // visible.
            if (m_Holder.mCommonViewLayout.getVisibility() == View.VISIBLE && m_Holder.mMoreCommonTv.getVisibility() == View.VISIBLE) {
                m_Holder.mLineIv3.setVisibility(View.VISIBLE);
            } else {
                m_Holder.mLineIv3.setVisibility(View.GONE);
            }
            // Only the copyPos row shows the copy button.
            m_Holder.r_copy.setVisibility(copyPos == position ? View.VISIBLE : View.GONE);
        }
        return mView;
    }

    /**
     * Returns true when any entry's reviewUserId equals the current user's id. The loop has no
     * early exit, so it checks every entry; an empty list gives false.
     */
    private boolean isClick(List<ReviewInfo> list) {
        boolean login = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getReviewUserId() == User.getCurrentUser().getUserId()) {
                login = true;
            }
        }
        return login;
    }

    /**
     * Applied once per TextView at inflation: five lines at most, with an ellipsis at the end.
     */
    private void setText(TextView textView) {
        textView.setMaxLines(5);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Maps privacy to a drawable: 0 is open, and 1 is private when there are no target user ids
     * and partial when some are listed. Any other privacy value gives -1, which the caller uses to
     * hide the icon.
     */
    public int getIconType(DiscoverInfo discoverInfo){
        int type = -1;
        switch (discoverInfo.getPrivacy()){
            case 0:
                type = R.drawable.open;
                break;
            case 1:
                List<String> selectUser = discoverInfo.getToUserIdArray();
                if(selectUser==null || selectUser.size()==0){
                    type = R.drawable.private_icon;
                }else{
                    type = R.drawable.part_friend;
                }
                break;
        }
        return type;
    }

    /**
     * 展示点赞的用户
     *
     * @param likeUserNameList list
     */
    private void getUserNameList(TextView like_userName_tv, List<ReviewInfo> likeUserNameList) {
        // Joins the resolved names as name, tab, comma, tab for each entry, then drops the last
        // two characters. For names A and B, "A\t,\tB\t,\t" becomes "A\t,\tB\t". The list must not
        // be empty: an empty buffer gives substring(0, -2), which throws
        // StringIndexOutOfBoundsException.
        StringBuffer fansBuffer = new StringBuffer();
        for (int i = 0; i < likeUserNameList.size(); i++) {
            ReviewInfo mReviewInfo = likeUserNameList.get(i);
            // 点赞名单
            String remarkName;
            remarkName = NameUtil.getRemarkNameBeforeRealName(context, mReviewInfo.getReviewUserId(), mReviewInfo.getReviewName());
            fansBuffer.append(remarkName + "\t"+","+"\t");
        }
        String allUserName = fansBuffer.substring(0, fansBuffer.length() - 2);
        SpannableString spanText = new SpannableString(allUserName);
        // Splitting on the comma gives the name pieces with their tabs, for example "A\t" and
        // "\tB\t". Each piece is made clickable through ClickSpan.setKeyworkClickable.
        String strArr[] = allUserName.split(",");
        for (int i = 0; i < strArr.length; i++) {
            // Captured so each span opens the home page of the user at the same list index as its
            // name piece.
            final int index = i;
            ClickSpan.setKeyworkClickable(like_userName_tv, spanText, strArr[i], new ClickSpan(new com.telratra.app.activity.OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gray_blue_default));
                    ds.setUnderlineText(false);
                }

                @Override
                public void clickTextView() {
                    Intent intent = null;
                    if (Contact.isPublicAccount(context,likeUserNameList.get(index).getReviewUserId())){
                        intent = new Intent(context, PublicUserHomePageActivity.class);
                    }else{
                        intent = new Intent(context, UserHomePageActivity.class);
                    }
                    intent.putExtra("intent_extra_user_id", likeUserNameList.get(index).getReviewUserId());
                    context.startActivity(intent);
                }
            }));
        }
    }

    /**
     * 显示操作视图
     *
     * @param position    索引号
     * @param reviewInfor 评论
     */
    private void showOperationView(int position, ReviewInfo reviewInfor, TextView textView) {
        // 显示赞
        m_Holder.mOperationLayout.setVisibility(View.VISIBLE);
        // 点赞
        setAction(m_Holder.mPraiseLayout, m_Holder.mPraiseTv, m_Holder.mPityLayout, m_Holder.mPityTv, m_Holder.mCommonLayout, position, reviewInfor);
    }

    /**
     * 隐藏操作视图
     */
    public void hideOperationView() {
        // Closes the action panel on every row by clearing operationPos and redrawing. Most click
        // handlers call it first.
        operationPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Hides the copy button by clearing copyPos and redrawing the list.
     */
    public void hideCopyView() {
        copyPos = -1;
        notifyDataSetChanged();
    }

    /**
     * Builds the recipient line for the current user's own posts. Each id in getToUserIdArray is
     * parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException. Ids with no
     * Member row in ChatDatabaseManager are skipped.
     */
    private void getShareUserName(DiscoverInfo mDiscoverInfo) {
        if (mDiscoverInfo.getFriendUserId() == User.getCurrentUser().getUserId()) {
            StringBuffer fansBuffer = new StringBuffer();
            List<String> sUserIdList = mDiscoverInfo.getToUserIdArray();
            if (sUserIdList != null && sUserIdList.size() > 0) {
                fansBuffer.append("分享给：");
                for (int i = 0; i < sUserIdList.size(); i++) {
                    int userId = Integer.parseInt(sUserIdList.get(i));
                    Member member = ChatDatabaseManager.getInstance(context).readOneMember(userId);
                    if (member != null) {
                        String remarkName = NameUtil.getRemarkNameBeforeRealName(context, member.getUserId(), member.getNickName());
                        // A separator is added after every entry except the one at the last index.
                        if (i == sUserIdList.size() - 1) {
                            fansBuffer.append(remarkName);
                        } else {
                            fansBuffer.append(remarkName + "、");
                        }
                    }
                }
                StringBuffer stringBuffer = new StringBuffer();
                String allName = fansBuffer.toString();
                int len = Util.isTextLength(allName);
                // When Util.isTextLength reports more than 60, the text is cut with
                // Util.isTextLengthString to 60, and an ellipsis and the total id count are
                // appended. That count includes ids that had no Member row.
                if (len != 0 && len > 60) {
                    StringBuffer temp = stringBuffer.append(Util.isTextLengthString(allName, 60)).append("...").append(sUserIdList.size() + "人");
                    m_Holder.mShareToUserTv.setText(temp.toString());
                } else {
                    m_Holder.mShareToUserTv.setText(allName);
                }
                m_Holder.mShareToUserTv.setVisibility(View.VISIBLE);
            } else {
                m_Holder.mShareToUserTv.setVisibility(View.GONE);
            }
        } else {
            m_Holder.mShareToUserTv.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化图片视图
     */
    private void initImageView() {
        // Resets the album grid before each use. The table and rows become GONE, while the nine
        // images become INVISIBLE, so unused cells in a visible row still keep their slot.
        m_Holder.mAlbumTableLayout.setVisibility(View.GONE);
        m_Holder.mAlbumTableRow1.setVisibility(View.GONE);
        m_Holder.mAlbumTableRow2.setVisibility(View.GONE);
        m_Holder.mAlbumTableRow3.setVisibility(View.GONE);
        m_Holder.mAlbumIv1.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv2.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv3.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv4.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv5.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv6.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv7.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv8.setVisibility(View.INVISIBLE);
        m_Holder.mAlbumIv9.setVisibility(View.INVISIBLE);

    }

    /**
     * 设置照片专辑
     *
     * @param albums 动态图片地址
     */
    private void setAlbumImage(List<String> albums) {
        // 重置图片视图
        initImageView();
        // 按图片数量显示行
        if (null == albums || albums.size() <= 0) {
            // No URLs leaves the whole table hidden.
            m_Holder.mAlbumTableLayout.setVisibility(View.GONE);
        } else {
            m_Holder.mAlbumTableLayout.setVisibility(View.VISIBLE);
            // Rows follow the image count: 1 to 3 shows row 1, 4 to 6 shows rows 1 and 2, and 7 or
            // more shows all three. For example, 5 URLs show rows 1 and 2 with images 1 to 5
            // visible and image 6 invisible.
            if (albums.size() <= 3) {
                m_Holder.mAlbumTableRow1.setVisibility(View.VISIBLE);
                m_Holder.mAlbumTableRow2.setVisibility(View.GONE);
                m_Holder.mAlbumTableRow3.setVisibility(View.GONE);
            } else if (albums.size() > 3 && albums.size() <= 6) {
                m_Holder.mAlbumTableRow1.setVisibility(View.VISIBLE);
                m_Holder.mAlbumTableRow2.setVisibility(View.VISIBLE);
                m_Holder.mAlbumTableRow3.setVisibility(View.GONE);
            } else {
                m_Holder.mAlbumTableRow1.setVisibility(View.VISIBLE);
                m_Holder.mAlbumTableRow2.setVisibility(View.VISIBLE);
                m_Holder.mAlbumTableRow3.setVisibility(View.VISIBLE);
            }

            // Only indices 0 to 8 have a case, so URLs after the ninth are logged but not shown.
            for (int i = 0; i < albums.size(); i++) {
                LogManager.getInstance().d("", "动态图片地址：" + albums.get(i));
                switch (i) {
                    case 0:
                        m_Holder.mAlbumIv1.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv1, R.drawable.dynamic_album_default);
                        break;
                    case 1:
                        m_Holder.mAlbumIv2.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv2, R.drawable.dynamic_album_default);
                        break;
                    case 2:
                        m_Holder.mAlbumIv3.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv3, R.drawable.dynamic_album_default);
                        break;
                    case 3:
                        m_Holder.mAlbumIv4.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv4, R.drawable.dynamic_album_default);
                        break;
                    case 4:
                        m_Holder.mAlbumIv5.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv5, R.drawable.dynamic_album_default);
                        break;
                    case 5:
                        m_Holder.mAlbumIv6.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv6, R.drawable.dynamic_album_default);
                        break;
                    case 6:
                        m_Holder.mAlbumIv7.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv7, R.drawable.dynamic_album_default);
                        break;
                    case 7:
                        m_Holder.mAlbumIv8.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv8, R.drawable.dynamic_album_default);
                        break;
                    case 8:
                        m_Holder.mAlbumIv9.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, albums.get(i), m_Holder.mAlbumIv9, R.drawable.dynamic_album_default);
                        break;
                }
            }
        }
    }

    /**
     * 点赞、同情、回复按钮事件
     *
     * @param likeLayout  赞的Layout
     * @param likeTv      赞的name
     * @param sympLayout  同情的Layout
     * @param sympTv      同情的name
     * @param comLayout   回复的Layout
     * @param position    索引号
     * @param reviewInfor 评论
     */
    private void setAction(LinearLayout likeLayout, final TextView likeTv, LinearLayout sympLayout, final TextView sympTv, LinearLayout comLayout, final int position, final ReviewInfo reviewInfor) {

        // One listener serves all three action views and switches on view id. It closes the panel
        // first, then reads the item from getData() at the position captured when the panel was
        // shown.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideOperationView();
                DiscoverInfo info = (DiscoverInfo) getData().get(position);
                switch (view.getId()) {
                    // 点赞
                    case R.id.operation_praise_layout:
                        UMengShare.clickEvent(context,"yb_explore_dynamic_good");
                        // Passes the post id and the praise label so the listener can act on the
                        // post and update the label.
                        mListener.onInputUp(info.getId(), likeTv);
                        break;
                    // 同情
                    case R.id.operation_pity_layout:
                        UMengShare.clickEvent(context,"yb_explore_dynamic_sympathy");
                        mListener.onInputSadFace(info.getId(), sympTv);
                        break;
                    // 评论
                    case R.id.operation_comment_layout:
                        UMengShare.clickEvent(context,"yb_explore_dynamic_comment");
                        // Passes the row position and the review; when the panel is opened from
                        // getView the review is null.
                        mListener.onInputComment(position, reviewInfor);
                        break;
                }
            }
        };

        likeLayout.setOnClickListener(listener);
        sympLayout.setOnClickListener(listener);
        comLayout.setOnClickListener(listener);
    }

    /**
     * On every touch event it closes the action panel. Only ACTION_UP opens the detail page for
     * the tagged position and records it in DiscoverFragment.modifyItemPos. Returning false leaves
     * the event for the view's other handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        LogManager.getInstance().d(TAG, TAG + "onTouch");
        hideOperationView();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int pos = (Integer) v.getTag();
            DiscoverFragment.modifyItemPos = pos;
            DiscoverInfo info = (DiscoverInfo) getItem(pos);
            Intent intent = new Intent(context, DiscoverDetailActivity.class);
            intent.putExtra("DiscoverInfo", info);
            DiscoverFragment.modifyItemPos = pos;
            context.startActivity(intent);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // While any action panel is open, a click anywhere in the adapter only closes it and does
        // nothing else.
        if (operationPos != -1) {
            hideOperationView();
            return;
        }
        // Each remaining click also hides the copy button and redraws the list.
        hideCopyView();
        int pos = 0;
        Intent intent = null;
        DiscoverInfo info = null;
        switch (view.getId()) {
            // 删除动态
            case R.id.delete_discover_tv:
                pos = (Integer) view.getTag();
                info = (DiscoverInfo) getItem(pos);
                // The delete request goes to the listener with the post id and row position; the
                // adapter does not remove anything itself.
                mListener.onInputDetele(info.getId(), pos);
                break;

            // 操作点
            case R.id.operation_iv:
                // Records which row's panel to open; getView shows it on the redraw.
                operationPos = (Integer) view.getTag();
                notifyDataSetChanged();
                break;

            // 点击区域跳转
            case R.id.album_table:
            // Title, body and album taps open the detail page. If the item is null, the page still
            // opens with only the position extra. modifyItemPos records the position on the
            // fragment's static field.
            case R.id.r_discover_msg_item:
            case R.id.msg_title_area:
                pos = (Integer) view.getTag();
                info = (DiscoverInfo) getItem(pos);
                intent = new Intent(mContext, DiscoverDetailActivity.class);
                if (null != info) {
                    intent.putExtra("intent_extra_discover_id", info.getId());
                    intent.putExtra("DiscoverInfo", info);
                }
                intent.putExtra("intent_extra_discover_pos", pos);
                DiscoverFragment.modifyItemPos = pos;
                copyPos = -1;
                mContext.startActivity(intent);
                break;
            case R.id.desc_tv:
                // When a span already handled this tap, only the background is reset and no detail
                // page opens. The background change uses m_Holder, the row bound last.
                if (spanClicked) {
                    m_Holder.mContentTv.setBackgroundColor(Color.WHITE);
                } else {
                    m_Holder.mContentTv.setBackgroundResource(R.drawable.discover_select_bg);
                    pos = (Integer) view.getTag();
                    info = (DiscoverInfo) getItem(pos);
                    intent = new Intent(mContext, DiscoverDetailActivity.class);
                    intent.putExtra("intent_extra_discover_id", info.getId());
                    intent.putExtra("intent_extra_discover_pos", pos);
                    intent.putExtra("DiscoverInfo", info);
                    DiscoverFragment.modifyItemPos = pos;
                    mContext.startActivity(intent);
                }
                break;
            // 分享区域跳转
            case R.id.share_layout:
                pos = (Integer) view.getTag();
                info = (DiscoverInfo) getItem(pos);
                // Only a non-empty share URL opens a page. The URL first goes through
                // UrlUtils.changeToken. The source is getShare() - 1, so a share value of 2
                // becomes source 1.
                if (!TextUtils.isEmpty(info.getShareUrl())) {
                    intent = new Intent();
                    ThinApp app = new ThinApp();
                    app.setAppName(info.getShareTitle());
                    String url = UrlUtils.changeToken(context, info.getShareUrl());
                    app.setLinkUrl(url);
                    app.setSource(info.getShare() - 1);
                    intent.putExtra("intent_extra_lightapp_obj", app);
                    GotoHelper.gotoActivity(mContext, intent);
                }
                break;
            // Copies the post text of the tagged row through the text-only ClipboardManager, then
            // clears copyPos and the long-press flag.
            case R.id.copy_tv: 
            	m_Holder.mContentTv.setBackgroundColor(getResources().getColor(R.color.white)); 
            	pos = (Integer) view.getTag();
            	info = (DiscoverInfo) getItem(pos); 
            	setLongClick(false); 
            	 
            	//得到剪贴板管理器 
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                //设置 粘贴板内容
                cmb.setText(info.getReleaseContent());
                copyPos = -1;
            	updateChange();
            	break;
            default:
                break;
        }
    }

    /**
     * 隐藏ReviewList
     */
    private void hideReviewListView() {
        // Hides all ten review rows so that showReviewListView only shows the ones it fills.
        m_Holder.mCommonTv1.setVisibility(View.GONE);
        m_Holder.mCommonTv2.setVisibility(View.GONE);
        m_Holder.mCommonTv3.setVisibility(View.GONE);
        m_Holder.mCommonTv4.setVisibility(View.GONE);
        m_Holder.mCommonTv5.setVisibility(View.GONE);
        m_Holder.mCommonTv6.setVisibility(View.GONE);
        m_Holder.mCommonTv7.setVisibility(View.GONE);
        m_Holder.mCommonTv8.setVisibility(View.GONE);
        m_Holder.mCommonTv9.setVisibility(View.GONE);
        m_Holder.mCommonTv10.setVisibility(View.GONE);
    }

    /**
     * 获取评论内容
     *
     * @param info       评论实体
     * @param finalInfo  动态实体
     * @param finalFinal pos
     */
    public void getReviewContent(final TextView desc, final ReviewInfo info, final DiscoverInfo finalInfo, final int finalFinal) {

        // Both names go through NameUtil. The second name is used only when getOtherReviewName is
        // non-null, which picks the reply format.
        String ReviewName = NameUtil.getRemarkNameBeforeRealName(context, info.getReviewUserId(), info.getReviewName());
        String ReviewName2 = NameUtil.getRemarkNameBeforeRealName(context, info.getOtherReviewId(), info.getOtherReviewName());
        String sCommentContent;
        if (info.getOtherReviewName() != null) {
            LogManager.getInstance().d("xwz", "secondName = " + ReviewName2);
            // The reply format is first name, the reply word, second name, colon, content and a
            // trailing space. Each name becomes a span that opens that user's home page.
            sCommentContent = ReviewName + " " + "回复" + "  " + ReviewName2 + " : " + info.getReviewContent() + " ";
            SpannableString spanText = new SpannableString(sCommentContent);
            com.telratra.app.activity.ClickSpan.setKeyworkClickable(desc, spanText, ReviewName, new ClickSpan(new com.telratra.app.activity.OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gray_blue_default));
                    ds.setUnderlineText(false);
                }

                @Override
                public void clickTextView() {
                    getStartActivity(info.getReviewUserId());
                }
            }));

            com.telratra.app.activity.ClickSpan.setKeyworkClickable(desc, spanText, ReviewName2, new ClickSpan(new com.telratra.app.activity.OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gray_blue_default));
                    ds.setUnderlineText(false);
                }

                @Override
                public void clickTextView() {
                    getStartActivity(info.getOtherReviewId());
                }
            }));
        } else {
            // The plain format is name, colon, content and a trailing space, with one name span.
            sCommentContent = ReviewName + " : " + info.getReviewContent() + " ";
            SpannableString spanText = new SpannableString(sCommentContent);
            ClickSpan.setKeyworkClickable(desc, spanText, ReviewName, new ClickSpan(new com.telratra.app.activity.OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gray_blue_default));
                    ds.setUnderlineText(false);
                }

                @Override
                public void clickTextView() {
                    getStartActivity(info.getReviewUserId());
                }
            }));
        }
        Pattern link = Pattern.compile(Util.link_rule);
        Pattern num = Pattern.compile(Util.phone_rule);
        // The rule check runs on the review content alone, so getReviewContent must not be null.
        // The span pass then runs on the whole line, names included.
        Matcher linkMatcher = link.matcher(info.getReviewContent());
        Matcher numMatcher = num.matcher(info.getReviewContent());
        // A link match takes precedence, and phone spans are added only when no link matched.
        // Topic spans are never applied to reviews.
        if (linkMatcher.find()) {
            changeWebViewText(desc, Util.link_rule, sCommentContent, null, null);
        } else if (numMatcher.find()) {
            changePhoneNumberText(desc, Util.phone_rule, false, sCommentContent);
        }
        // Click listeners are attached after the spans are set, whichever branch ran.
        setCommentClickEvent(desc, info, finalFinal);
    }

    /**
     * 设置评论的点击事件
     *
     * @param desc
     */
    public void setCommentClickEvent(final TextView desc, final ReviewInfo info, final int finalFinal) {
        //长按删除评论
        desc.setOnLongClickListener(new View.OnLongClickListener() {
		       // A long press on a review asks the fragment to delete it and consumes the event.
		       @Override
		       public boolean onLongClick(View v) {
		           contentFragement.deleteReview(finalFinal,info);
		          return true;
		       }
		   });
        desc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    if (info != null && info.getReviewUserId() != User.getCurrentUser().getUserId()) {
			        contentFragement.openCommentLayout(finalFinal, info); //更改底部评论输入框
                 }
			}
		});
        // A view keeps one click listener, so this one replaces the one set just above and is the
        // one that runs. If a span click just flipped isNumTouched or isLinkTouched, the flags
        // differ and the tap is swallowed while isTextTouched catches up. For example, with all
        // flags false, a phone tap sets isNumTouched to true, and the following TextView click
        // only copies it. A later plain tap finds all three flags equal and opens the reply box
        // for reviews by other users.
        desc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    if(isTextTouched!=isNumTouched){
                    isTextTouched = isNumTouched;
                }else if(isTextTouched!=isLinkTouched){
                    isTextTouched = isLinkTouched;
                }else if (info != null && info.getReviewUserId() != User.getCurrentUser().getUserId()) {
			        contentFragement.openCommentLayout(finalFinal, info); //更改底部评论输入框
				}
			}
		});
    }

    /**
     * 显示评论内容
     *
     * @param reviewlist list
     * @param mInfo      动态实体
     * @param pos        position
     */
    public void showReviewListView(List<ReviewInfo> reviewlist, final DiscoverInfo mInfo, final int pos) {

        // The switch falls through on purpose. Size n fills mCommonTv(11-n) through mCommonTv10,
        // and mCommonTv(11-k) gets reviewlist.get(k-1). For size 3, Tv8 gets get(2), Tv9 gets
        // get(1) and Tv10 gets get(0). Size 0, or anything above 10, matches no case and leaves
        // all ten hidden.
        hideReviewListView();
        switch (reviewlist.size()) {
            case 10:
                m_Holder.mCommonTv1.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv1, reviewlist.get(9), mInfo, pos);

            case 9:

                m_Holder.mCommonTv2.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv2, reviewlist.get(8), mInfo, pos);
            case 8:

                m_Holder.mCommonTv3.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv3, reviewlist.get(7), mInfo, pos);
            case 7:

                m_Holder.mCommonTv4.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv4, reviewlist.get(6), mInfo, pos);
            case 6:

                m_Holder.mCommonTv5.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv5, reviewlist.get(5), mInfo, pos);
            case 5:

                m_Holder.mCommonTv6.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv6, reviewlist.get(4), mInfo, pos);
            case 4:

                m_Holder.mCommonTv7.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv7, reviewlist.get(3), mInfo, pos);
            case 3:

                m_Holder.mCommonTv8.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv8, reviewlist.get(2), mInfo, pos);
            case 2:

                m_Holder.mCommonTv9.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv9, reviewlist.get(1), mInfo, pos);
            case 1:
                m_Holder.mCommonTv10.setVisibility(View.VISIBLE);
                getReviewContent(m_Holder.mCommonTv10, reviewlist.get(0), mInfo, pos);
                break;
        }
    }

    /**
     * 查看用户或公众账号信息
     * @param userId
     */
    public void getStartActivity(int userId) {
        // Opens the public account page when Contact.isPublicAccount is true and the user page
        // otherwise, passing the user id as the extra.
        Intent intent = null;
        if (Contact.isPublicAccount(context,userId)){
            intent = new Intent(context, PublicUserHomePageActivity.class);
        }else{
            intent = new Intent(context, UserHomePageActivity.class);
        }

        intent.putExtra("intent_extra_user_id", userId);
        context.startActivity(intent);
    }

    /**
     * 为匹配到的电话号码设置点击事件
     */
    public void changePhoneNumberText(final TextView textView, String regx, boolean purlWebView, String inputData) {
        // Spans go on a copy of the TextView's current text while offsets come from inputData, so
        // the two strings must be the same for the spans to land on the matched text.
        SpannableString s = new SpannableString(textView.getText());
        List<LinkIndex> listgroup = new ArrayList<LinkIndex>();
        String emailAddress = inputData;
        String javaString = null;
        // For comment lines, only the text after the last colon is scanned, so digits in names are
        // skipped. Match offsets are shifted back by lastIndexOf(":") + 1. In "Tom : call 12345 "
        // the colon is at 4, so a match at substring offsets 6 to 11 is placed at 11 to 16.
        if (!TextUtils.isEmpty(emailAddress) && emailAddress.lastIndexOf(":") >= 0) {
            javaString = emailAddress.substring(emailAddress.lastIndexOf(":") + 1, emailAddress.length());
        } else {
            javaString = emailAddress;
        }
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(javaString);
        String match = "";
        while (m.find()) {
            match = m.group();
            if (emailAddress.lastIndexOf(":") >= 0) {
                LinkIndex regexItemPosition = new LinkIndex(match, m.start() + emailAddress.lastIndexOf(":") + 1, m.end() + emailAddress.lastIndexOf(":") + 1);
                listgroup.add(regexItemPosition);
            } else {
                LinkIndex regexItemPosition = new LinkIndex(match, m.start(), m.end());
                listgroup.add(regexItemPosition);
            }
        }
        for (int i = 0; i < listgroup.size(); i++) {
            int length = listgroup.get(i).getGroup().length();
            // Matches shorter than 5 or longer than 20 characters get no span.
            if (length > 20 || length < 5) {
            } else {
                setClickTextView(textView, s, listgroup.get(i).getStart(), listgroup.get(i).getEnd(), new SpanClick(listgroup.get(i).getGroup(), new OnTextViewClickListener() {
                    @Override
                    public void setStyle(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.phone_number_iscolor));
                        ds.setUnderlineText(true);
                    }

                    @Override
                    public void clickTextView(String data) {
                        // Opens the phone options dialog for the matched text. Closing it calls
                        // resetOnclickEvent on the fragment. It also sets spanClicked and flips
                        // isNumTouched so the TextView click that follows is ignored.
                        if (!TextUtils.isEmpty(data)) {
                            TelOptDiaLog log = new TelOptDiaLog(mContext, R.style.TelNumDialog);
                            log.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    contentFragement.resetOnclickEvent();
                                }
                            });
                            log.setmTelNum(data);
                            log.show();
                            spanClicked = true;
                            isNumTouched = !isNumTouched;
                        }
                    }
                }));
            }
        }
    }

    /**
     * Adds one span and reassigns the whole text each time, so calling it in a loop on the same
     * SpannableString builds up all the spans. LinkMovementMethod is what lets ClickableSpans
     * receive taps. With EXCLUSIVE_EXCLUSIVE, text inserted at a span's edges stays outside it.
     */
    public static void setClickTextView(TextView textview, SpannableString s, int start, int end, ClickableSpan click) {
        s.setSpan(click, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textview.setText(s);  //设置文本内容
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable span that forwards a tap together with the matched text it was created for, and
     * hands drawing style to the same listener.
     */
    class SpanClick extends ClickableSpan {
        private String content;
        private OnTextViewClickListener onTextViewClickListener;

        public SpanClick(String content, OnTextViewClickListener onTextViewClickListener) {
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
     * Callback for SpanClick. Unlike the activity package's OnTextViewClickListener used with
     * ClickSpan, its click method gets the matched text.
     */
    interface OnTextViewClickListener {
        void clickTextView(String data);

        void setStyle(TextPaint ds);

    }

    /**
     * webView
     *
     * @param textView
     * @param regx
     * @param inputData
     */
    public void changeWebViewText(final TextView textView, String regx, String inputData, final DiscoverInfo distanceInfor, String path) {
        // The whole text is scanned, with no length limit on matches.
        SpannableString s = new SpannableString(textView.getText());
        // Unlike the phone and topic versions, there is no cut at the colon, so link offsets come
        // straight from inputData.
        List<LinkIndex> listgroup = new ArrayList<LinkIndex>();
        String ruleData = inputData;
        String javaString = ruleData;
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(javaString);
        String match = "";
        while (m.find()) {
            match = m.group();
            LinkIndex regexItemPosition = new LinkIndex(match, m.start(), m.end());
            listgroup.add(regexItemPosition);
        }
        for (int i = 0; i < listgroup.size(); i++) {
            setClickTextView(textView, s, listgroup.get(i).getStart(), listgroup.get(i).getEnd(), new SpanClick(listgroup.get(i).getGroup(), new OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    // Drawing a link span also sets the whole TextView's text color, which is why
                    // getView sets the post text color again on each bind.
                    textView.setTextColor(getResources().getColor(R.color.black_text));
                    ds.setColor(getResources().getColor(R.color.phone_number_iscolor));
                    ds.setUnderlineText(true);
                }

                @Override
                public void clickTextView(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        // Flips isLinkTouched for the comment click handler, hides the copy button
                        // on the row bound last, and opens the link as a light app with the link
                        // string as its name.
                        isLinkTouched = !isLinkTouched;
                        copyPos = -1;
                        m_Holder.r_copy.setVisibility(View.GONE);
                        ThinApp app = new ThinApp();
                        app.setAppName(mContext.getResources().getString(R.string.link));
                        if(data.toLowerCase().startsWith("www.")){
                            data = "http://" + data;
                        }
                        app.setLinkUrl(data);
                        Intent intent = new Intent();
                        intent.putExtra("intent_extra_lightapp_obj", app);
                        GotoHelper.gotoActivity(mContext, intent);
                        spanClicked = true;
                    }
                }
            }));
        }
    }
    
    /**
     * Applies topic spans with the same cut at the last colon and the same offset shift as
     * changePhoneNumberText, with no length filter. The spans are not underlined.
     */
    public void changeTopicText(final TextView textView, String regx, String inputData) {
        SpannableString s = new SpannableString(textView.getText());
        List<LinkIndex> listgroup = new ArrayList<LinkIndex>();
        String ruleData = inputData;
        String javaString = null;
        if (!TextUtils.isEmpty(ruleData) && ruleData.lastIndexOf(":") >= 0) {
            javaString = ruleData.substring(ruleData.lastIndexOf(":") + 1, ruleData.length());
        } else {
            javaString = ruleData;
        }
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(javaString);
        String match = "";
        while (m.find()) {
            match = m.group();
            if (ruleData.lastIndexOf(":") >= 0) {
                LinkIndex regexItemPosition = new LinkIndex(match, m.start() + ruleData.lastIndexOf(":") + 1, m.end() + ruleData.lastIndexOf(":") + 1);
                listgroup.add(regexItemPosition);
            } else {
                LinkIndex regexItemPosition = new LinkIndex(match, m.start(), m.end());
                listgroup.add(regexItemPosition);
            }
        }
        for (int i=0;i<listgroup.size();i++) {
            setClickTextView(textView, s, listgroup.get(i).getStart(), listgroup.get(i).getEnd(), new SpanClick(listgroup.get(i).getGroup(), new OnTextViewClickListener() {
                @Override
                public void setStyle(TextPaint ds) {
                    textView.setTextColor(getResources().getColor(R.color.black_text));
                    ds.setColor(getResources().getColor(R.color.phone_number_iscolor));
                }

 //话题
        @Override
        public void clickTextView(String data) {
            if(!TextUtils.isEmpty(data)){
            isLinkTouched = !isLinkTouched;
            copyPos = -1;
            m_Holder.r_copy.setVisibility(View.GONE);
            // The first and last characters of the match are dropped, so a five-character match
            // gives its middle three. A match must have at least two characters, or substring
            // throws.
            String topic_words = data.substring(1,data.length()-1);
            Intent intent = new Intent(mContext, DynamicTopicActivity.class);
            intent.putExtra("intent_extra_topic_words_extractdata", topic_words);
            mContext.startActivity(intent);
            // Marks the span as handled so the text's own click does not also open the detail
            // page.
            spanClicked = true;}
        }
    }));
        }
    }

    /**
     * 相册列表事件
     *
     */
    private class AlbumImageListener implements OnClickListener {

        /**
         * Turns the tapped cell's view id into an image index from 0 to 8 and reads the row
         * position from its tag. It closes the action panel, then opens PhotoActivity with the big
         * and original URL at that index plus both full lists.
         */
        @Override
        public void onClick(View v) {
            int index = -1;
            int pos = -1;
            hideOperationView();
            switch (v.getId()) {
                case R.id.image1:
                    index = 0;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image2:
                    index = 1;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image3:
                    index = 2;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image4:
                    index = 3;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image5:
                    index = 4;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image6:
                    index = 5;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image7:
                    index = 6;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image8:
                    index = 7;
                    pos = (Integer) v.getTag();
                    break;
                case R.id.image9:
                    index = 8;
                    pos = (Integer) v.getTag();
                    break;
            }

            // Any exception, for example an index past the end of the big or original list or a
            // null item, is swallowed, and no photo page opens.
            try {
                // 跳入图片浏览页面
                Intent intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("intent_extra_album_photo_activity_type", ACTIVITY_TYPE);
                intent.putExtra("intent_extra_album_photo_index", index);
                intent.putExtra("intent_extra_album_photo_uri", getBAlbumList(pos).get(index));
                intent.putExtra("intent_extra_album_photo_uri_original", getOriginalAlbumList(pos).get(index));
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list", getBAlbumList(pos));
                intent.putStringArrayListExtra("intent_extra_album_photo_uri_list_original", getOriginalAlbumList(pos));
                mContext.startActivity(intent);
            } catch (Exception e) {
            }

        }
    }

    /**
     * 跳转到动态详情
     *
     */
    class onItemClick implements OnClickListener {

        /**
         * Click handler that opens the detail page for a fixed position, but only when the content
         * given to it is non-empty.
         */
        private String content;
        private int position = 0;

        public onItemClick(String content, int pos) {
            this.content = content;
            this.position = pos;
        }

        @Override
        public void onClick(View v) {
            DiscoverInfo info = (DiscoverInfo) getItem(position);
            if (!TextUtils.isEmpty(content)) {
                UMengShare.clickEvent(context,"yb_explore_dynamic_dynamicDetail");
                Intent intent = new Intent(mContext, DiscoverDetailActivity.class);

                intent.putExtra("intent_extra_discover_id", info.getId());
                intent.putExtra("intent_extra_discover_pos", position);
                intent.putExtra("DiscoverInfo", info);
                DiscoverFragment.modifyItemPos = position;
                // Started for a result with request code 4, unlike the other detail launches,
                // which use startActivity. It also records the click event and sets modifyItemPos.
                context.startActivityForResult(intent, 4);
            }

        }
    }

}
