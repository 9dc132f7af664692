/*
 * Binds a list of AimInfo posts into rows of a ListView-style adapter, picking one of two row
 * layouts per post and then filling in media, author, status badge and counters. getView reads the
 * shared datas list by position, and each click handler checks the position again before acting,
 * because the list may have shrunk since the row was bound. Clicks open profile, photo-preview or
 * detail screens and, for some actions, first send a log request through one reused LogTask. Likes
 * go through one reused PraiseTask, which writes the server's answer back into the liked AimInfo
 * and then calls updateChange. The mIsMine flag, fixed at construction, decides which badges show
 * and whether the like and open-detail handlers are attached.
 */
package com.telratra.app.aim.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.AimActivity;
import com.telratra.app.aim.activity.AimPhotoActivity;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.bean.ImageInfo;
import com.telratra.app.aim.fragment.AimFragment;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.dynamic.widgets.MultiImageView;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.minehome.activity.PersonalMainPageActivity;
import com.telratra.app.utils.DeviceInfoUtils;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AimAdapter extends BaseImageAdapter {
    private static final int PREVIEW_ACTIVITY_TYPE = 3;
    /**
     * Created on the first like and then reused, so a new like cancels any like request still in
     * flight.
     */
    private PraiseTask mPraiseTask;
    /**
     * Created on the first logged action and then reused in the same way, so a newer log request
     * cancels an older unfinished one.
     */
    private LogTask mLogTask;
    private Context mContext;
    private AimFragment mAimFragment;
    /**
     * True when the list shows the viewer's own posts; it switches badges from the tag icon to the
     * status text and skips the like and detail click handlers.
     */
    private boolean mIsMine;
    /**
     * Backing list for every position-based lookup; setDatas swaps in the caller's list by
     * reference, so later changes the caller makes to that list show up here.
     */
    private List<AimInfo> datas = new ArrayList<AimInfo>();
    /**
     * One-based count of fresh rows; the row at index refreshNum - 1 shows the refresh bar instead
     * of the divider, and 0 or less shows no bar.
     */
    private int refreshNum =0;
    public AimAdapter(AimFragment aimFragment, Context mContext,boolean isMine) {
        super(mContext);
        this.mContext=mContext;
        this.mAimFragment = aimFragment;
        this.mIsMine=isMine;
        // Assigns the inflater field the base class declares; getView itself inflates through
        // View.inflate.
        mInflater = LayoutInflater.from(mContext);
    }
    public List<AimInfo> getDatas() {
        // Lazily recreates the list, so callers always get a non-null live list they can add to
        // directly.
        if (datas == null) {
            datas = new ArrayList<AimInfo>();
        }
        return datas;
    }

    public void setDatas(List<AimInfo> datas) {
        // A null argument is ignored and the current list is kept, so datas stays non-null after
        // this call.
        if (datas != null) {
            this.datas = datas;
        }
    }

    /**
     * Takes effect only on rows bound after the call, so callers need to refresh the list for it
     * to show.
     */
    public void setRefreshNum (int rn){
        refreshNum = rn;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.adapter_aim_item,null);
            viewHolder.itembodyLl=(LinearLayout)view.findViewById(R.id.itembodyLl);
            viewHolder.imgRl=(RelativeLayout)view.findViewById(R.id.imgRl);
            viewHolder.headIv=(ImageView)view.findViewById(R.id.headIv);
            viewHolder.pauseIv=(ImageView)view.findViewById(R.id.pauseIv);
            viewHolder.gifText01=(TextView)view.findViewById(R.id.gifText01);
            viewHolder.videoLl=(LinearLayout)view.findViewById(R.id.videoLl);
            viewHolder.durationTv=(TextView)view.findViewById(R.id.durationTv);
            viewHolder.personinfoRl=(RelativeLayout)view.findViewById(R.id.personinfoRl);
            viewHolder.headiconIv=(RoundHeadImageView)view.findViewById(R.id.headiconIv);
            viewHolder.aimstateIv01=(ImageView)view.findViewById(R.id.aimstateIv01);
            viewHolder.aimstateTv01=(TextView)view.findViewById(R.id.aimstateTv01);
            viewHolder.personnameTv01=(TextView)view.findViewById(R.id.personnameTv01);
            viewHolder.timeTv=(TextView)view.findViewById(R.id.timeTv);
            viewHolder.contentTv=(TextView)view.findViewById(R.id.contentTv);
            viewHolder.multiIv=(MultiImageView)view.findViewById(R.id.multiIv);
            viewHolder.videoRl=(RelativeLayout)view.findViewById(R.id.videoRl);
            viewHolder.videoIv=(ImageView)view.findViewById(R.id.videoIv);
            viewHolder.suspendIv=(ImageView)view.findViewById(R.id.suspendIv);
            viewHolder.multipicLl=(LinearLayout)view.findViewById(R.id.multipicLl);
            viewHolder.multipicIv01=(ImageView)view.findViewById(R.id.multipicIv01);
            viewHolder.multipicIv02=(ImageView)view.findViewById(R.id.multipicIv02);
            viewHolder.multipicIv03=(ImageView)view.findViewById(R.id.multipicIv03);
            viewHolder.multipicIv04=(ImageView)view.findViewById(R.id.multipicIv04);
            viewHolder.gifText02=(TextView)view.findViewById(R.id.gifText02);
            viewHolder.gifText03=(TextView)view.findViewById(R.id.gifText03);
            viewHolder.gifText04=(TextView)view.findViewById(R.id.gifText04);
            viewHolder.gifText05=(TextView)view.findViewById(R.id.gifText05);
            viewHolder.multipicTv=(TextView)view.findViewById(R.id.multipicTv);
            viewHolder.personinfoLl=(LinearLayout)view.findViewById(R.id.personinfoLl);
            viewHolder.aimstateIv02=(ImageView)view.findViewById(R.id.aimstateIv02);
            viewHolder.aimstateTv02=(TextView)view.findViewById(R.id.aimstateTv02);
            viewHolder.personnameTv02=(TextView)view.findViewById(R.id.personnameTv02);
            viewHolder.commentTv01=(TextView)view.findViewById(R.id.commentTv01);
            viewHolder.bottomLl=(LinearLayout)view.findViewById(R.id.bottomLl);
            viewHolder.transmitRl=(RelativeLayout)view.findViewById(R.id.transmitRl);
            viewHolder.rewardRl=(RelativeLayout)view.findViewById(R.id.rewardRl);
            viewHolder.commentRl=(RelativeLayout)view.findViewById(R.id.commentRl);
            viewHolder.praiseRl=(RelativeLayout)view.findViewById(R.id.praiseRl);

            viewHolder.transmitTv=(TextView)view.findViewById(R.id.transmitTv);
            viewHolder.rewardTv=(TextView)view.findViewById(R.id.rewardTv);
            viewHolder.commentTv02=(TextView)view.findViewById(R.id.commentTv02);
            viewHolder.praiseIv=(ImageView)view.findViewById(R.id.praiseIv);
            viewHolder.praiseTv=(TextView)view.findViewById(R.id.praiseTv);
            viewHolder.lineView =view.findViewById(R.id.lineView);
            viewHolder.refreshRl = (RelativeLayout)view.findViewById(R.id.refreshRl);
            // Storing the holder in the tag is what lets the else branch skip findViewById for
            // recycled rows.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        // Example: with refreshNum 5, only position 4 hides lineView and shows refreshRl; every
        // other row does the reverse.
        if(refreshNum>0){
            if(position == refreshNum -1){
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.refreshRl.setVisibility(View.VISIBLE);
            }else{
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.refreshRl.setVisibility(View.GONE);
            }
        }else{
            viewHolder.lineView.setVisibility(View.VISIBLE);
            viewHolder.refreshRl.setVisibility(View.GONE);
        }
        viewHolder.contentTv.setText(datas.get(position).getTitle());

        // An empty or "0" device value selects the compact layout (personinfoLl plus a single
        // thumbnail in imgRl). Any other value selects the full layout with an avatar header, a
        // media block and a bottom bar of counters.
        if(TextUtils.isEmpty(datas.get(position).getDevice())||"0".equals(datas.get(position).getDevice())){
            viewHolder.personinfoRl.setVisibility(View.GONE);
            viewHolder.bottomLl.setVisibility(View.GONE);
            viewHolder.videoRl.setVisibility(View.GONE);
            viewHolder.personinfoLl.setVisibility(View.VISIBLE);

            // Video wins over images: if the post has any video, its first thumbnail is shown with
            // the pause overlay and the image list is not read.
            if(datas.get(position).getVideoList().size()>0){
                viewHolder.multiIv.setVisibility(View.GONE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.imgRl.setVisibility(View.VISIBLE);
                viewHolder.pauseIv.setVisibility(View.VISIBLE);
                viewHolder.gifText01.setVisibility(View.GONE);

                // On success the bitmap is centre-cropped to the 130x85 dp box; on failure the
                // callback does nothing.
                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getVideoList().get(0).getThumbnail(), viewHolder.headIv, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.headIv,loadedImage, ImageUtil.dip2px(mContext,130),ImageUtil.dip2px(mContext,85));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });

            }else if(datas.get(position).getImageList().size()==0){
                viewHolder.multiIv.setVisibility(View.GONE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.imgRl.setVisibility(View.GONE);
            }else if(datas.get(position).getImageList().size()>=1){
                viewHolder.multiIv.setVisibility(View.GONE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.imgRl.setVisibility(View.VISIBLE);
                viewHolder.pauseIv.setVisibility(View.GONE);
                // Matches on the raw URL ending in "gif"; String.endsWith is case-sensitive, so an
                // upper-case extension gets no GIF label.
                if(datas.get(position).getImageList().get(0).getRaw().endsWith("gif")){
                    viewHolder.gifText01.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.gifText01.setVisibility(View.GONE);
                }
                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getImageList().get(0).getThumbnail(), viewHolder.headIv, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.headIv,loadedImage, ImageUtil.dip2px(mContext,130),ImageUtil.dip2px(mContext,85));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });
            }

            // Max width in dp for the compact-layout nickname: 45 with a thumbnail, 125 without.
            // Another 60 is added when no badge occupies the line, so with no images and no badge
            // it comes to 185, and with a thumbnail and a badge it stays 45.
            int maxwidth = 45;
            if(datas.get(position).getImageList().size()==0){
                maxwidth = 125;
            }
            if(!mIsMine){
                viewHolder.aimstateTv02.setVisibility(View.GONE);
                // Tags "1" to "5" each map to their own badge drawable, scaled to 20 dp high by
                // the two-argument setImageViewMathParent. Any other tag hides the icon and frees
                // its width. The tag must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (datas.get(position).getTag()){
                    case "1":
                        viewHolder.aimstateIv02.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv02,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate01));
                        break;
                    case "2":
                        viewHolder.aimstateIv02.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv02,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate02));
                        break;
                    case "3":
                        viewHolder.aimstateIv02.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv02,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate03));
                        break;
                    case "4":
                        viewHolder.aimstateIv02.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv02,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate04));
                        break;
                    case "5":
                        viewHolder.aimstateIv02.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv02,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate05));
                        break;
                    default:
                        maxwidth = maxwidth + 60;
                        viewHolder.aimstateIv02.setVisibility(View.GONE);
                        break;
                }
            }else{
                // On the viewer's own list only status "2" shows the status text; every other
                // status hides both badge views and adds the 60 dp back to the name.
                if("2".equals(datas.get(position).getStatus())){
                    viewHolder.aimstateTv02.setVisibility(View.VISIBLE);
                    viewHolder.aimstateIv02.setVisibility(View.GONE);
                }else{
                    maxwidth = maxwidth + 60;
                    viewHolder.aimstateTv02.setVisibility(View.GONE);
                    viewHolder.aimstateIv02.setVisibility(View.GONE);
                }
            }
            viewHolder.personnameTv02.setMaxWidth(ImageUtil.dip2px(mContext,maxwidth));

            viewHolder.personnameTv02.setText(datas.get(position).getUsernick());

            // The comment count is shown here as the raw string, unlike the full layout, which
            // hides counts that are zero or blank.
            viewHolder.commentTv01.setText(datas.get(position).getCommentNum());

        }else{
            // Full layout: the avatar header and bottom bar are shown and the compact parts are
            // hidden; media then goes into videoRl, multiIv or the four-tile grid.
            viewHolder.personinfoRl.setVisibility(View.VISIBLE);
            viewHolder.bottomLl.setVisibility(View.VISIBLE);
            viewHolder.imgRl.setVisibility(View.GONE);
            viewHolder.personinfoLl.setVisibility(View.GONE);

            GlideHelper.displayImageFromUrl(mContext, datas.get(position).getAvatar(), viewHolder.headiconIv.getM_userPhoto(), R.drawable.avatar_def);
            // Same tag-to-badge mapping as the compact branch, but it does not adjust any name
            // width.
            if(!mIsMine){//别人页
                viewHolder.aimstateTv01.setVisibility(View.GONE);
                switch (datas.get(position).getTag()){
                    case "1":
                        viewHolder.aimstateIv01.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv01,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate01));
                        break;
                    case "2":
                        viewHolder.aimstateIv01.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv01,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate02));
                        break;
                    case "3":
                        viewHolder.aimstateIv01.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv01,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate03));
                        break;
                    case "4":
                        viewHolder.aimstateIv01.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv01,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate04));
                        break;
                    case "5":
                        viewHolder.aimstateIv01.setVisibility(View.VISIBLE);
                        setImageViewMathParent(viewHolder.aimstateIv01,BitmapFactory.decodeResource(mContext.getResources(),R.drawable.aimstate05));
                        break;
                    default:
                        viewHolder.aimstateIv01.setVisibility(View.GONE);
                        break;
                }
            }else{//个人页
                if("2".equals(datas.get(position).getStatus())){
                    viewHolder.aimstateTv01.setVisibility(View.VISIBLE);
                    viewHolder.aimstateIv01.setVisibility(View.GONE);
                }else{
                    viewHolder.aimstateTv01.setVisibility(View.GONE);
                    viewHolder.aimstateIv01.setVisibility(View.GONE);
                }
            }
            viewHolder.personnameTv01.setText(datas.get(position).getUsernick());
            // Creation time and school name are joined by four spaces into one line.
            viewHolder.timeTv.setText(datas.get(position).getCreateTimeF()+"    "+datas.get(position).getSchool_name());

            // Video again takes priority; its thumbnail is cropped to the screen width minus 20 dp
            // by 180 dp.
            if(datas.get(position).getVideoList().size()>0){
                viewHolder.multiIv.setVisibility(View.GONE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.videoRl.setVisibility(View.VISIBLE);

                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getVideoList().get(0).getThumbnail(), viewHolder.videoIv, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.videoIv,loadedImage, DeviceInfoUtils.getDeviceInfo(mContext).screenWidth-ImageUtil.dip2px(mContext,20),ImageUtil.dip2px(mContext,180));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });

            }else if(datas.get(position).getImageList().size()==0){
                viewHolder.multiIv.setVisibility(View.GONE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.videoRl.setVisibility(View.GONE);

            }else if(datas.get(position).getImageList().size()==1){
                viewHolder.multiIv.setVisibility(View.VISIBLE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.videoRl.setVisibility(View.GONE);
                viewHolder.multiIv.setAspectRatio(14.0d / 18);
                viewHolder.multiIv.setInfoList(datas.get(position).getImageList());

            }else if(datas.get(position).getImageList().size()==2){
                viewHolder.multiIv.setVisibility(View.VISIBLE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.videoRl.setVisibility(View.GONE);
                viewHolder.multiIv.setPxImagePadding(4);
                viewHolder.multiIv.setMAX_PER_ROW_COUNT(2);
                viewHolder.multiIv.setAspectRatio(44.0d / 29);
                viewHolder.multiIv.setInfoList(datas.get(position).getImageList());

            }else if(datas.get(position).getImageList().size()==3){
                viewHolder.multiIv.setVisibility(View.VISIBLE);
                viewHolder.multipicLl.setVisibility(View.GONE);
                viewHolder.videoRl.setVisibility(View.GONE);
                viewHolder.multiIv.setPxImagePadding(4);
                viewHolder.multiIv.setMAX_PER_ROW_COUNT(3);
                viewHolder.multiIv.setAspectRatio(1.0);
                viewHolder.multiIv.setInfoList(datas.get(position).getImageList());

            }else{
                viewHolder.multiIv.setVisibility(View.GONE);
                viewHolder.multipicLl.setVisibility(View.VISIBLE);
                viewHolder.videoRl.setVisibility(View.GONE);

                // Tile 1 is cropped to half of (screen width minus 25 dp) wide by 120 dp high.
                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getImageList().get(0).getThumbnail(), viewHolder.multipicIv01, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.multipicIv01,loadedImage, (DeviceInfoUtils.getDeviceInfo(mContext).screenWidth-ImageUtil.dip2px(mContext,25))/2,ImageUtil.dip2px(mContext,120));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });

                // Tile 2 is cropped to a fixed 70 x 120 dp box.
                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getImageList().get(1).getThumbnail(), viewHolder.multipicIv02, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.multipicIv02,loadedImage, ImageUtil.dip2px(mContext,70),ImageUtil.dip2px(mContext,120));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });
                // Tiles 3 and 4 share a width of half of (screen width minus 25 dp) minus 80 dp,
                // with heights of 70 dp and 45 dp respectively.
                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getImageList().get(2).getThumbnail(), viewHolder.multipicIv03, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.multipicIv03,loadedImage, (DeviceInfoUtils.getDeviceInfo(mContext).screenWidth-ImageUtil.dip2px(mContext,25))/2-ImageUtil.dip2px(mContext,80),ImageUtil.dip2px(mContext,70));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });
                GlideHelper.displayImageFromUrl(mContext, datas.get(position).getImageList().get(3).getThumbnail(), viewHolder.multipicIv04, R.drawable.aim_default_color, new GlideHelper.LoadImageListener() {

                    @Override
                    public void onLoadSuccess(Bitmap loadedImage) {
                        setImageViewMathParent(viewHolder.multipicIv04,loadedImage,(DeviceInfoUtils.getDeviceInfo(mContext).screenWidth-ImageUtil.dip2px(mContext,25))/2-ImageUtil.dip2px(mContext,80),ImageUtil.dip2px(mContext,45));
                    }
                    @Override
                    public void onLoadFailed() {

                    }
                });

                // Each tile gets its own GIF label, using the same case-sensitive "gif" suffix
                // check on the raw URL.
                if(datas.get(position).getImageList().get(0).getRaw().endsWith("gif")){
                    viewHolder.gifText02.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.gifText02.setVisibility(View.GONE);
                }
                if(datas.get(position).getImageList().get(1).getRaw().endsWith("gif")){
                    viewHolder.gifText03.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.gifText03.setVisibility(View.GONE);
                }
                if(datas.get(position).getImageList().get(2).getRaw().endsWith("gif")){
                    viewHolder.gifText04.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.gifText04.setVisibility(View.GONE);
                }
                if(datas.get(position).getImageList().get(3).getRaw().endsWith("gif")){
                    viewHolder.gifText05.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.gifText05.setVisibility(View.GONE);
                }

                // Shows how many images the grid leaves out, e.g. six images give "+2"; exactly
                // four gives an empty label.
                if((datas.get(position).getImageList().size()-4) > 0){
                    viewHolder.multipicTv.setText("+"+(datas.get(position).getImageList().size()-4));
                }else{
                    viewHolder.multipicTv.setText("");
                }

            }
            // Each counter shows only when it parses to a positive int; blank, "0" or negative
            // shows as empty. A non-numeric value makes parseInt throw, the exception is printed,
            // and that counter's text is not set in this bind.
            try{
                if(!TextUtils.isEmpty(datas.get(position).getShareNum())&&Integer.parseInt(datas.get(position).getShareNum())>0){
                    viewHolder.transmitTv.setText(datas.get(position).getShareNum());
                }else{
                    viewHolder.transmitTv.setText("");
                }
            }catch( NumberFormatException e){
                e.printStackTrace();
            }

            try{
                if(!TextUtils.isEmpty(datas.get(position).getRewardNum())&&Integer.parseInt(datas.get(position).getRewardNum())>0){
                    viewHolder.rewardTv.setText(datas.get(position).getRewardNum());
                }else{
                    viewHolder.rewardTv.setText("");
                }
            }catch( NumberFormatException e){
                e.printStackTrace();
            }

            try{
                if(!TextUtils.isEmpty(datas.get(position).getCommentNum())&&Integer.parseInt(datas.get(position).getCommentNum())>0){
                    viewHolder.commentTv02.setText(datas.get(position).getCommentNum());
                }else{
                    viewHolder.commentTv02.setText("");
                }
            }catch( NumberFormatException e){
                e.printStackTrace();
            }

            try{
                if(!TextUtils.isEmpty(datas.get(position).getLikeNum())&&Integer.parseInt(datas.get(position).getLikeNum())>0){
                    viewHolder.praiseTv.setText(datas.get(position).getLikeNum());
                }else{
                    viewHolder.praiseTv.setText("");
                }
            }catch( NumberFormatException e){
                e.printStackTrace();
            }

            // Only the exact string "true" counts as liked; null or any other value shows the
            // not-liked icon.
            if("true".equals(datas.get(position).getIsLike())){
                viewHolder.praiseIv.setImageResource(R.drawable.aim_message_zan);
            }else{
                viewHolder.praiseIv.setImageResource(R.drawable.aim_icon_good);
            }
        }

        // On the viewer's own list the divider is always hidden, which overrides the refresh-row
        // choice made at the top.
        if(mIsMine){
            viewHolder.lineView.setVisibility(View.GONE);
        }


        // Handlers below capture this bind's position, and a recycled row gets them replaced on
        // the next bind. Each checks datas.size() first so a click after the list shrank does not
        // index past its end.
        viewHolder.headiconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datas.size()<=position){
                    return;
                }
                if(!TextUtils.isEmpty(datas.get(position).getUser_id())){
                    try {
                        // The visit log is sent before the id is parsed, so it still goes out even
                        // when a non-numeric user id then stops the profile screen from opening.
                        startLogTask("goMainWebsite", datas.get(position).getId(), datas.get(position).getUser_id(), null);
                        Intent intent = new Intent(mContext, PersonalMainPageActivity.class);
                        intent.putExtra("extra_id", Integer.parseInt(datas.get(position).getUser_id()));
                        mContext.startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // position2 is the index inside MultiImageView, passed on as the preview's starting image.
        viewHolder.multiIv.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position2) {
                if(datas.size()<=position){
                    return;
                }
                viewPictures(position,position2,datas.get(position).getImageList());
            }
        });
        // The four grid tiles open the preview at fixed indexes 0 to 3 of the full image list, so
        // the preview can still page through images beyond the fourth.
        viewHolder.multipicIv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datas.size()<=position){
                    return;
                }
                viewPictures(position,0,datas.get(position).getImageList());
            }
        });
        viewHolder.multipicIv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datas.size()<=position){
                    return;
                }
                viewPictures(position,1,datas.get(position).getImageList());
            }
        });
        viewHolder.multipicIv03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datas.size()<=position){
                    return;
                }
                viewPictures(position,2,datas.get(position).getImageList());
            }
        });
        viewHolder.multipicIv04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datas.size()<=position){
                    return;
                }
                viewPictures(position,3,datas.get(position).getImageList());
            }
        });

        // Like and open-detail handlers are attached only on others' lists; on the viewer's own
        // list the praise and item-body views are given no click handler in this method.
        if(!mIsMine){
            viewHolder.praiseRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(datas.size()<=position){
                        return;
                    }
                    // The post id is passed as startPraiseData's userId parameter, which sends it
                    // as the "id" field; the tag goes as recommend_type.
                    startPraiseData(position, datas.get(position).getId(), datas.get(position).getTag());
                }
            });

            // Opens the post's H5 page through GotoHelper, wrapping title, link and (if any) first
            // thumbnail in a ThinApp; posts without images leave the photo URL unset.
            viewHolder.itembodyLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(datas.size()<=position){
                        return;
                    }
                    UMengShare.clickEvent(mContext,"yb_miao_detail");
                    Intent intent = new Intent();
                    ThinApp app = new ThinApp();
                    app.setAppName(datas.get(position).getTitle());
                    app.setLinkUrl(datas.get(position).getH5Url());
                    if(datas.get(position).getImageList().size()>0){
                        app.setPhotoUrl(datas.get(position).getImageList().get(0).getThumbnail());
                    }

                    intent.putExtra("aim_log_article_tag", datas.get(position).getTag());
                    intent.putExtra("intent_extra_lightapp_obj", app);
                    intent.putExtra("intent_extra_is_hyaline", false);
                    GotoHelper.gotoActivity(mContext, intent);

                }
            });
        }

        // Attached on every row, but refreshRl is visible only on the refresh row, and a null
        // fragment makes the click do nothing.
        viewHolder.refreshRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAimFragment!=null){
                    mAimFragment.refreshData();
                }
            }
        });

        return view;
    }

    // Crops the bitmap around its centre to the width/height ratio of the target area.
    private void setImageViewMathParent(ImageView imageView,Bitmap bitmap,int width,int height){

        // A null bitmap leaves the ImageView as it was, e.g. still showing the Glide placeholder.
        if(bitmap==null){
            return;
        }
        float imageW = bitmap.getWidth();
        float imageH = bitmap.getHeight();
        // Example: a 260x170 target gives ratio 1.53. A 400x400 bitmap (ratio 1) keeps its full
        // width and is cut to 400/1.53 ≈ 261 high, starting 69 px down. An 800x400 bitmap (ratio
        // 2) keeps its full height and is cut to about 612 wide, starting 94 px in.
        float mRatioW = width*1.0f/height;
        float imageRatio = imageW/imageH;
        try {
            if(mRatioW>imageRatio){
                float mImageW = imageW;
                float mImageH = mImageW/mRatioW;
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0,(int)((imageH-mImageH)/2),(int)imageW,(int)mImageH));
            }else if(mRatioW<imageRatio){
                float mImageH = imageH;
                float mImageW = mImageH*mRatioW;
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, (int)((imageW-mImageW)/2),0,(int)mImageW,(int)mImageH));
            }else{
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            imageView.setImageBitmap(bitmap);
        }
    }


    // Scales the view to a height of 20dp while keeping the bitmap's aspect ratio.
    private void setImageViewMathParent(ImageView imageView,Bitmap bitmap){
        // Sizes the view itself rather than cropping: the height is fixed at 20 dp and the width
        // follows the bitmap's ratio. For example, a 60x30 bitmap with a 40 px target height gets
        // a width of 80 px. The view must already have layout params, since they are written to
        // directly.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if(bitmap==null){
            return;
        }
        float imageW = bitmap.getWidth();
        float imageH = bitmap.getHeight();
        float mRatioH = ImageUtil.dip2px(mContext,20);
        params.width = (int)(imageW*mRatioH/imageH);
        params.height = (int)mRatioH;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Logs a "preview" action, then opens AimPhotoActivity with two parallel lists (raw URLs and
     * full-size thumbnails) in the same order as infos. The index picks the first image shown. The
     * post's tag, id and author id go along as extras so the preview can log against the same
     * post.
     */
    private void viewPictures(final int itemPosition,final int position,List<ImageInfo> infos) {
        startLogTask("preview",datas.get(itemPosition).getId(),datas.get(itemPosition).getUser_id(),datas.get(itemPosition).getTag());

        ArrayList<String> photosRaw = new ArrayList<String>();
        ArrayList<String> photosThumbnail = new ArrayList<String>();

        for(ImageInfo info : infos){
            photosRaw.add(info.getRaw());
            photosThumbnail.add(info.getThumbnail_fullsize());
        }

        Intent intent = new Intent(mContext, AimPhotoActivity.class);
        intent.putStringArrayListExtra("image_list_values_raw", photosRaw);
        intent.putStringArrayListExtra("image_list_values_thumb", photosThumbnail);
        intent.putExtra("image_list_index", position);
        intent.putExtra("image_list_title", "详情");
        intent.putExtra("aim_log_article_tag", datas.get(itemPosition).getTag());
        intent.putExtra("aim_log_article_id", datas.get(itemPosition).getId());
        intent.putExtra("aim_log_visit_user_id", datas.get(itemPosition).getUser_id());
        mContext.startActivity(intent);
    }

    /**
     * Fire-and-forget callback for log requests: it overrides no result or error hook, and the
     * post fields and URL are replaced wholesale before each doQuery.
     */
    private class LogTask extends BaseRequestCallBack {

        private String requestUrl;

        private HttpPostTask mTask;

        private List<NameValuePair> list;

        public void setList(List<NameValuePair> list) {
            this.list = list;
        }
        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        /**
         * Any earlier unfinished log request is cancelled before a new HttpPostTask is built from
         * the current URL and field list, so setList and setRequestUrl must be called first.
         */
        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("aimlog","url = "+requestUrl);
            mTask = new HttpPostTask(mContext,requestUrl,this,list);
            mTask.execute();
            super.doQuery();
        }

    }

    /**
     * Builds the form fields in the order action, recommend_type, article_id, visit_user_id,
     * leaving out null or empty values. The same list is used both to build the URL through
     * createAimUrl and as the POST body.
     */
    private void startLogTask(String action,String articleId,String visitUserId,String recommendType){
        if(mLogTask==null){
            mLogTask = new LogTask();
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if(!TextUtils.isEmpty(action)){
            list.add(new BasicNameValuePair("action", action));
        }
        if(!TextUtils.isEmpty(recommendType)){
            list.add(new BasicNameValuePair("recommend_type", recommendType));
        }
        if(!TextUtils.isEmpty(articleId)){
            list.add(new BasicNameValuePair("article_id", articleId));
        }
        if(!TextUtils.isEmpty(visitUserId)){
            list.add(new BasicNameValuePair("visit_user_id", visitUserId));
        }

        mLogTask.setList(list);
        // The URL is built from the list after all fields are added, so it carries exactly the
        // fields being posted.
        mLogTask.setRequestUrl(APIActions.createAimUrl("/system/log/add", list));
        mLogTask.doQuery();
    }

    /**
     * One shared instance sends like requests. doQuery cancels any previous task before starting a
     * new one. onResult writes into the item that was at the stored position when it was set.
     */
    private class PraiseTask extends BaseRequestCallBack {

        private String requestUrl;

        private HttpPostTask mTask;

        private List<NameValuePair> list;

        /**
         * Kept only for reference; onResult writes through item rather than looking up datas by
         * this index.
         */
        private int position;

        /**
         * Captured at setPosition time, so a result updates that AimInfo object even if the list
         * was reordered or replaced in the meantime.
         */
        private AimInfo item;

        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        /**
         * Must be called while position is a valid index into datas, or get throws
         * IndexOutOfBoundsException.
         */
        public void setPosition(int position) {
            this.position = position;
            this.item = datas.get(position);
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            if (mTask != null) {
                mTask.cancel();
            }
            LogManager.getInstance().d("aimlog","url = "+requestUrl);
            mTask = new HttpPostTask(mContext,requestUrl,this,list);
            mTask.execute();
            super.doQuery();
        }

        /**
         * A missing likenum defaults to "0" and a missing isLike to "false". When addMoney is
         * "true" and the context is an AimActivity, it shows a popup with addMoneyMsg.
         * updateChange is called after the item is updated.
         */
        @Override
        public void onResult(JSONObject jsonObj) {
            super.onResult(jsonObj);
            LogManager.getInstance().d("aimlog","jsonObj = "+jsonObj.toString());
            item.setLikeNum(jsonObj.has("likenum") ? jsonObj.optString("likenum") : "0");
            item.setIsLike(jsonObj.has("isLike") ? jsonObj.optString("isLike") : "false");
            if("true".equals(jsonObj.optString("addMoney"))){
                if(mContext instanceof AimActivity){
                    ((AimActivity) mContext).showPraisePopupWindow(jsonObj.optString("addMoneyMsg"));
                }
            }
            updateChange();
        }

        /**
         * Failures change no item data; the server message is only shown as a warning toast.
         */
        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            showWarnToast(msg);
        }

    }

    /**
     * Order matters: setPosition captures the target item, then the fields and URL are set, and
     * doQuery reads all three. The id argument is sent as "id" and recommendType as
     * "recommend_type", and both are always included, even when empty.
     */
    private void startPraiseData(int position,String userId,String recommendType){
        if(mPraiseTask==null){
            mPraiseTask = new PraiseTask();
        }

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("recommend_type",recommendType));
        list.add(new BasicNameValuePair("id",userId));

        mPraiseTask.setPosition(position);
        mPraiseTask.setList(list);
        mPraiseTask.setRequestUrl(APIActions.createAimUrl("/news/like/click", list));
        mPraiseTask.doQuery();
    }

   /**
    * Per-row cache of child views, created once per inflated row and stored in the row's tag; one
    * set of views serves both layouts, and getView shows or hides them by post type.
    */
   class ViewHolder{
       private RelativeLayout refreshRl;
       private View lineView;
        public LinearLayout itembodyLl;
        public RelativeLayout imgRl;
        public ImageView headIv;
        public ImageView pauseIv;
        public TextView gifText01; //gif
        public LinearLayout videoLl; //视频时长
        public TextView durationTv; //视频时长
        private RelativeLayout personinfoRl;
        private RoundHeadImageView headiconIv;
        private ImageView aimstateIv01;
        private TextView aimstateTv01;

        private TextView personnameTv01;
        private TextView timeTv; //时间和学校
        public TextView contentTv; //标题
        private MultiImageView multiIv;
        private RelativeLayout videoRl;
        private ImageView videoIv;
        private ImageView suspendIv;
        private LinearLayout multipicLl;
        private ImageView multipicIv01;
        private ImageView multipicIv02;
        private ImageView multipicIv03;
        private ImageView multipicIv04;
        public TextView gifText02; //gif
        public TextView gifText03; //gif
        public TextView gifText04; //gif
        public TextView gifText05; //gif
        private TextView multipicTv;

        private LinearLayout personinfoLl;
        private ImageView aimstateIv02;
        private TextView aimstateTv02;
        private TextView personnameTv02;
        private TextView commentTv01;
        private LinearLayout bottomLl;
        private RelativeLayout transmitRl;
        private RelativeLayout rewardRl;
        private RelativeLayout commentRl;
        private RelativeLayout praiseRl;

        private TextView transmitTv;
        private TextView rewardTv;
        private TextView commentTv02;
        private ImageView praiseIv;
        private TextView praiseTv;
    }


}
