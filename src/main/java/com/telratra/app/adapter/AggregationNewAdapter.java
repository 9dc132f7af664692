/*
 * Binds Args3 news items into rows of one shared layout, item_aggregation, which holds five
 * alternative sections and a no-data banner. getView inflates that layout when no row is recycled,
 * caches its views in a ViewHolder stored as the row's tag, then reads the item's type and shows
 * one section for each of the five known types while hiding the other four. The image size comes
 * from getHeight, computed once in the constructor from the screen width, and is applied at
 * inflation to the multi-image strip and to the small single-image frame. The no-data flag set
 * through setNoadata only affects the row at position 0. A click on the header tag in the default
 * section is forwarded to the OnClickNewsHeader passed to the constructor.
 */
package com.telratra.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.entity.Args3;
import com.telratra.app.fragment.AggregationNewFragment;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.app.widget.TabView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.framework.log.LogManager;

/**
 * 聚合新闻   list适配器
 *
 */
public class AggregationNewAdapter extends BaseImageAdapter {
    /**
     * Item type codes compared against Args3.getType(). They run from 0 to 4 in steps of one, and
     * each selects one section of the row layout: 0 is the header with the round image, 1 is text
     * only, 2 has one small image, 3 has one big image, and 4 has a strip of up to four images.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int NONE_TYPE = DEFAULT_TYPE + 1;
    public static final int ONE_SMALL_TYPE = NONE_TYPE + 1;
    public static final int ONE_BIG_TYPE = ONE_SMALL_TYPE + 1;
    public static final int MORE_SMALL_TYPE = ONE_BIG_TYPE + 1;

    /**
     * Pixel size from getHeight, fixed for the adapter's lifetime. It is the height of the image
     * strip and both sides of the square small-image frame.
     */
    private int height;
    /**
     * Receives the click on the header tag in DEFAULT_TYPE rows. It is called without a null
     * check, so it must be set whenever such rows are shown.
     */
    private AggregationNewFragment.OnClickNewsHeader clickNewsHeader;


    public boolean isNoadata() {
        return isNoadata;
    }

    public void setNoadata(boolean noadata) {
        isNoadata = noadata;
    }

    /**
     * When true, the banner shows on the top row; it is false by default. Changing it redraws
     * nothing by itself: the banner only changes when position 0 is bound again.
     */
    private boolean isNoadata = false;

    /**
     * The context must be an Activity, because it is cast to one in order to measure the screen.
     * The size is computed here once rather than on every bind.
     */
    public AggregationNewAdapter(Context context, final AggregationNewFragment.OnClickNewsHeader clickNewsHeader) {
        super(context);
        height = getHeight((Activity) context);
        this.clickNewsHeader = clickNewsHeader;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * The list passes back a recycled convertView when it has one, so every view setting made
     * during one bind stays until it is overwritten. This is why each type branch resets all five
     * section visibilities and the bottom line, not only the ones it uses.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated against the parent without being attached, so the list itself
            // attaches the row and supplies its layout params.
            convertView = mInflater.inflate(R.layout.item_aggregation, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);

            viewHolder.l_nodata = (LinearLayout) convertView.findViewById(R.id.l_nodata);

            viewHolder.linearType0 = (LinearLayout) convertView.findViewById(R.id.type0);
            viewHolder.linearType1 = (LinearLayout) convertView.findViewById(R.id.type1);
            viewHolder.linearType2 = (LinearLayout) convertView.findViewById(R.id.type2);
            viewHolder.linearType3 = (LinearLayout) convertView.findViewById(R.id.type3);
            viewHolder.linearType4 = (LinearLayout) convertView.findViewById(R.id.type4);
            viewHolder.text1Title = (TextView) convertView.findViewById(R.id.type1_title);
            viewHolder.text2Title = (TextView) convertView.findViewById(R.id.type2_title);
            viewHolder.text3Title = (TextView) convertView.findViewById(R.id.type3_title);
            viewHolder.text4Title = (TextView) convertView.findViewById(R.id.type4_title);
            viewHolder.text1Summ = (TextView) convertView.findViewById(R.id.type1_summ);

            viewHolder.text2Summ = (TextView) convertView.findViewById(R.id.type2_summ);
            viewHolder.text3Summ = (TextView) convertView.findViewById(R.id.type3_summ);
            viewHolder.text4Summ = (TextView) convertView.findViewById(R.id.type4_summ);

            viewHolder.type1MoreLinear = (LinearLayout) convertView.findViewById(R.id.type1_more_linear);
            // The strip spans the full width and is height pixels tall. Setting the params once
            // per inflated row is enough, because height never changes after construction.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            viewHolder.type1MoreLinear.setLayoutParams(layoutParams);
            viewHolder.type1Img1 = (ImageView) convertView.findViewById(R.id.type1_img1);
            viewHolder.type1Img2 = (ImageView) convertView.findViewById(R.id.type1_img2);
            viewHolder.type1Img3 = (ImageView) convertView.findViewById(R.id.type1_img3);
            viewHolder.type1Img4 = (ImageView) convertView.findViewById(R.id.type1_img4);
            viewHolder.type1TipText = (TextView) convertView.findViewById(R.id.type1_tip_txt);
            viewHolder.type1TipTime = (TextView) convertView.findViewById(R.id.type1_tip_time);

            viewHolder.type2OneLinear = (RelativeLayout) convertView.findViewById(R.id.type2_one_linear);

            // The small single-image frame becomes a square of height by height pixels, the same
            // height as the multi-image strip.
            LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(height,
                    height);
            viewHolder.type2OneLinear.setLayoutParams(relativeParams);
            viewHolder.type2Img = (ImageView) convertView.findViewById(R.id.type2_img);
            viewHolder.type2TipText = (TextView) convertView.findViewById(R.id.type2_tip_txt);
            viewHolder.type2TipTime = (TextView) convertView.findViewById(R.id.type2_tip_time);

            viewHolder.type3OneLinear = (LinearLayout) convertView.findViewById(R.id.type3_one_linear);
            viewHolder.type3Img = (ImageView) convertView.findViewById(R.id.type3_img);
            viewHolder.type3TipText = (TextView) convertView.findViewById(R.id.type3_tip_txt);
            viewHolder.type3TipTime = (TextView) convertView.findViewById(R.id.type3_tip_time);
            viewHolder.type4TipText = (TextView) convertView.findViewById(R.id.type4_tip_txt);
            viewHolder.type4TipTime = (TextView) convertView.findViewById(R.id.type4_tip_time);

            viewHolder.type1TipImg = (ImageView) convertView.findViewById(R.id.type1_tip_img);
            viewHolder.type2TipImg = (ImageView) convertView.findViewById(R.id.type2_tip_img);
            viewHolder.type3TipImg = (ImageView) convertView.findViewById(R.id.type3_tip_img);
            viewHolder.type4TipImg = (ImageView) convertView.findViewById(R.id.type4_tip_img);
            viewHolder.type0SchoolImg = (RoundHeadImageView) convertView.findViewById(R.id.type0_school_img);
            viewHolder.type0SchoolText = (TextView) convertView.findViewById(R.id.type0_school_txt);

            viewHolder.type0SchoolTag = (ImageView) convertView.findViewById(R.id.type0_school_tag);
            // Storing the holder as the tag lets later binds of this recycled row skip every
            // findViewById lookup above.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Logs the banner's visibility before this bind changes it, that is, as the previous item
        // bound to this view left it.
        LogManager.getInstance().d(TAG, "position =" + position + "####viewHolder.l_nodata status=" + viewHolder.l_nodata.getVisibility());
        // The no-data banner can be shown only when binding position 0, using the flag from
        // setNoadata.
        if (position == 0) {
            if (isNoadata()) {
                viewHolder.l_nodata.setVisibility(View.VISIBLE);
            } else {
                viewHolder.l_nodata.setVisibility(View.GONE);
            }
        } else {
            viewHolder.l_nodata.setVisibility(View.GONE);
        }

        // Every element of the data list must be an Args3, because it is cast without a check. A
        // type outside 0 to 4 matches no case, so the row keeps the sections and content from its
        // last bind.
        final Args3 aggregationInfo = (Args3) getData().get(position);
        switch (aggregationInfo.getType()) {
            case DEFAULT_TYPE:

                viewHolder.linearType0.setVisibility(View.VISIBLE);
                viewHolder.linearType1.setVisibility(View.GONE);
                viewHolder.linearType2.setVisibility(View.GONE);
                viewHolder.linearType3.setVisibility(View.GONE);
                viewHolder.linearType4.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.type0SchoolText.setText(aggregationInfo.getTitle());
                // Guards against both a null and an empty list. When no image loads, the round
                // image keeps whatever the recycled row showed. The first URL is trimmed and
                // loaded into the inner photo view returned by getM_userPhoto().
                if (aggregationInfo.getImages() != null && aggregationInfo.getImages().size() > 0) {
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0).trim(), viewHolder.type0SchoolImg.getM_userPhoto());
                }
                // A new listener is set on every bind and replaces the previous one. It only
                // forwards to the fragment callback and carries no position or item.
                viewHolder.type0SchoolTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickNewsHeader.onClick();
                    }
                });
                break;
            case NONE_TYPE:

                viewHolder.linearType0.setVisibility(View.GONE);
                viewHolder.linearType1.setVisibility(View.GONE);
                viewHolder.linearType2.setVisibility(View.GONE);
                viewHolder.linearType3.setVisibility(View.GONE);
                viewHolder.linearType4.setVisibility(View.VISIBLE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.text4Title.setText(aggregationInfo.getTitle());
                viewHolder.text4Summ.setText(aggregationInfo.getSummary());
                viewHolder.type4TipTime.setText(aggregationInfo.getPublishedAt());
                // TextUtils.isEmpty is true for both null and an empty string, so either one falls
                // back to the aggregation_news string. The icon check below follows the same rule,
                // and aggr_news_icon is also passed to the image load.
                if (!TextUtils.isEmpty(aggregationInfo.getFrom())) {
                    viewHolder.type4TipText.setText(aggregationInfo.getFrom());
                } else {
                    viewHolder.type4TipText.setText(R.string.aggregation_news);
                }
                if (!TextUtils.isEmpty(aggregationInfo.getFromIcon())) {
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getFromIcon(), viewHolder.type4TipImg, R.drawable.aggr_news_icon);
                } else {
                    viewHolder.type4TipImg.setImageResource(R.drawable.aggr_news_icon);
                }
                break;
            case ONE_SMALL_TYPE:

                viewHolder.linearType0.setVisibility(View.GONE);
                viewHolder.linearType1.setVisibility(View.GONE);
                viewHolder.linearType2.setVisibility(View.VISIBLE);
                viewHolder.linearType3.setVisibility(View.GONE);
                viewHolder.linearType4.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.text2Title.setText(aggregationInfo.getTitle());
                viewHolder.text2Summ.setText(aggregationInfo.getSummary());
                viewHolder.type2TipTime.setText(aggregationInfo.getPublishedAt());
                if (!TextUtils.isEmpty(aggregationInfo.getFrom())) {
                    viewHolder.type2TipText.setText(aggregationInfo.getFrom());
                }else {
                    viewHolder.type2TipText.setText(R.string.aggregation_news);
                }
                if (!TextUtils.isEmpty(aggregationInfo.getFromIcon())) {
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getFromIcon(), viewHolder.type2TipImg, R.drawable.aggr_news_icon);
                } else {
                    viewHolder.type2TipImg.setImageResource(R.drawable.aggr_news_icon);
                }

                // The frame is made visible on every bind of this type. getImages() is read
                // without a null check here, so items of this type must carry a list, which may be
                // empty. Only the URL at index 0 is used, untrimmed.
                viewHolder.type2OneLinear.setVisibility(View.VISIBLE);
                if (aggregationInfo.getImages().size() > 0) {
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0), viewHolder.type2Img, R.drawable.frag_default_small);
                } else {
                    // The drawable is cleared first so that an image left by a recycled row cannot
                    // cover the placeholder. The placeholder is set as the background, not as the
                    // image.
                    viewHolder.type2Img.setImageDrawable(null);
                    viewHolder.type2Img.setBackgroundResource(R.drawable.frag_default_small);
                }
                break;
            case ONE_BIG_TYPE:

                viewHolder.linearType0.setVisibility(View.GONE);
                viewHolder.linearType1.setVisibility(View.GONE);
                viewHolder.linearType2.setVisibility(View.GONE);
                viewHolder.linearType3.setVisibility(View.VISIBLE);
                viewHolder.linearType4.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.text3Title.setText(aggregationInfo.getTitle());
                viewHolder.text3Summ.setText(aggregationInfo.getSummary());

                viewHolder.type3TipTime.setText(aggregationInfo.getPublishedAt());
                if (!TextUtils.isEmpty(aggregationInfo.getFrom())) {
                    viewHolder.type3TipText.setText(aggregationInfo.getFrom());
                }else {
                    viewHolder.type3TipText.setText(R.string.aggregation_news);
                }
                if (!TextUtils.isEmpty(aggregationInfo.getFromIcon())) {
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getFromIcon(), viewHolder.type3TipImg, R.drawable.aggr_news_icon);
                } else {
                    viewHolder.type3TipImg.setImageResource(R.drawable.aggr_news_icon);
                }
                viewHolder.type3OneLinear.setVisibility(View.VISIBLE);
                // Follows the same rules as the small-image type, with frag_default_big in place
                // of frag_default_small. Only the first URL is loaded.
                if (aggregationInfo.getImages().size() > 0) {
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0), viewHolder.type3Img, R.drawable.frag_default_big);
                } else {
                    viewHolder.type3Img.setImageDrawable(null);
                    viewHolder.type3Img.setBackgroundResource(R.drawable.frag_default_big);
                }
                break;
            case MORE_SMALL_TYPE:

                viewHolder.linearType0.setVisibility(View.GONE);
                viewHolder.linearType1.setVisibility(View.VISIBLE);
                viewHolder.linearType2.setVisibility(View.GONE);
                viewHolder.linearType3.setVisibility(View.GONE);
                viewHolder.linearType4.setVisibility(View.GONE);
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                viewHolder.text1Title.setText(aggregationInfo.getTitle());
                viewHolder.type1TipTime.setText(aggregationInfo.getPublishedAt());
                viewHolder.text1Summ.setText(aggregationInfo.getSummary());
                if (!TextUtils.isEmpty(aggregationInfo.getFrom())) {
                    viewHolder.type1TipText.setText(aggregationInfo.getFrom());
                } else {
                    viewHolder.type1TipText.setText(R.string.aggregation_news);
                }
                if (!TextUtils.isEmpty(aggregationInfo.getFromIcon())) {
                    // Unlike the single-image types, URLs in this branch are trimmed before
                    // loading.
                    GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getFromIcon().trim(), viewHolder.type1TipImg, R.drawable.aggr_news_icon);
                } else {
                    viewHolder.type1TipImg.setImageResource(R.drawable.aggr_news_icon);
                }
                // Zero images hides the whole strip. For 1 to 3 images, the first n slots show and
                // the rest become INVISIBLE, which keeps their space in the layout, unlike GONE.
                // For example, 2 images fill slots 1 and 2 and leave 3 and 4 blank. With 4 or more
                // images, slots 1 to 4 take the first four URLs and any further ones are not
                // shown.
                if (aggregationInfo.getImages().size() == 0) {
                    viewHolder.type1MoreLinear.setVisibility(View.GONE);
                } else {
                    viewHolder.type1MoreLinear.setVisibility(View.VISIBLE);
                    if (aggregationInfo.getImages().size() == 1) {
                        viewHolder.type1Img1.setVisibility(View.VISIBLE);
                        viewHolder.type1Img2.setVisibility(View.INVISIBLE);
                        viewHolder.type1Img3.setVisibility(View.INVISIBLE);
                        viewHolder.type1Img4.setVisibility(View.INVISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0).trim(), viewHolder.type1Img1, R.drawable.frag_default_small);
                    } else if (aggregationInfo.getImages().size() == 2) {
                        viewHolder.type1Img1.setVisibility(View.VISIBLE);
                        viewHolder.type1Img2.setVisibility(View.VISIBLE);
                        viewHolder.type1Img3.setVisibility(View.INVISIBLE);
                        viewHolder.type1Img4.setVisibility(View.INVISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0).trim(), viewHolder.type1Img1, R.drawable.frag_default_small);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(1).trim(), viewHolder.type1Img2, R.drawable.frag_default_small);
                    } else if (aggregationInfo.getImages().size() == 3) {
                        viewHolder.type1Img1.setVisibility(View.VISIBLE);
                        viewHolder.type1Img2.setVisibility(View.VISIBLE);
                        viewHolder.type1Img3.setVisibility(View.VISIBLE);
                        viewHolder.type1Img4.setVisibility(View.INVISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0).trim(), viewHolder.type1Img1, R.drawable.frag_default_small);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(1).trim(), viewHolder.type1Img2, R.drawable.frag_default_small);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(2).trim(), viewHolder.type1Img3, R.drawable.frag_default_small);
                    } else {
                        viewHolder.type1Img1.setVisibility(View.VISIBLE);
                        viewHolder.type1Img2.setVisibility(View.VISIBLE);
                        viewHolder.type1Img3.setVisibility(View.VISIBLE);
                        viewHolder.type1Img4.setVisibility(View.VISIBLE);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(0).trim(), viewHolder.type1Img1, R.drawable.frag_default_small);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(1).trim(), viewHolder.type1Img2, R.drawable.frag_default_small);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(2).trim(), viewHolder.type1Img3, R.drawable.frag_default_small);
                        GlideHelper.displayImageFromUrl(mContext, aggregationInfo.getImages().get(3).trim(), viewHolder.type1Img4, R.drawable.frag_default_small);
                    }
                }
                break;
        }

        return convertView;
    }

    public void setTabView(TabView tabView) {
    }

    /**
     * 根据屏幕宽度计算图片大小
     */
    public static int getHeight(Activity activity) {
        // Subtracts 35 times the space_one_dimen dimension, in pixels, from the screen width,
        // divides by 4 and truncates. For example, a 1080 px wide screen with a 3 px dimension
        // gives 1080 - 105 = 975, and 975 / 4 = 243.75, which is returned as 243. A screen
        // narrower than the subtracted margin yields zero or a negative size.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double currentwidth = dm.widthPixels - activity.getResources().getDimension(R.dimen.space_one_dimen) * 35;
        return (int) (currentwidth / 4);

    }

    /**
     * Holds the views of one inflated row, found once at inflation. The numbered fields follow the
     * layout ids: type1 belongs to MORE_SMALL_TYPE, type2 to ONE_SMALL_TYPE, type3 to
     * ONE_BIG_TYPE, type4 to NONE_TYPE and type0 to DEFAULT_TYPE.
     */
    private class ViewHolder {
        View bottomLine;
        LinearLayout l_nodata;
        LinearLayout linearType0;
        LinearLayout linearType1;
        LinearLayout linearType2;
        LinearLayout linearType3;
        LinearLayout linearType4;

        TextView text1Title;
        TextView text2Title;
        TextView text3Title;
        TextView text4Title;

        TextView text1Summ;
        TextView text2Summ;
        TextView text3Summ;
        TextView text4Summ;

        /**
         * The row of up to four image slots; its height is set from the height field when the row
         * is inflated.
         */
        LinearLayout type1MoreLinear;
        ImageView type1Img1;
        ImageView type1Img2;
        ImageView type1Img3;
        ImageView type1Img4;

        TextView type1TipText;
        TextView type1TipTime;
        ImageView type1TipImg;

        RelativeLayout type2OneLinear;
        ImageView type2Img;
        TextView type2TipText;
        TextView type2TipTime;
        ImageView type2TipImg;

        LinearLayout type3OneLinear;
        ImageView type3Img;
        TextView type3TipText;
        TextView type3TipTime;
        ImageView type3TipImg;

        TextView type4TipText;
        TextView type4TipTime;
        ImageView type4TipImg;

        RoundHeadImageView type0SchoolImg;
        TextView type0SchoolText;
        ImageView type0SchoolTag;

    }
}
