/*
 * Binds article rows in a list, each with a poster image, author avatar, counts, a title with
 * tappable topic spans, and a badge chosen by the item tag. Tapping a row opens the item's H5
 * page, and tapping the avatar logs a visit and opens the author's profile. A long press on the
 * current user's own item stores that position in chooseDeletePos, which makes its delete overlay
 * show. Confirming in the dialog runs doDelete, which posts a request through DeleteTask. On
 * success the row is removed from datas and the shared DeleteMMiaoViewModel is told to drop the
 * same id. The list and chooseDeletePos are shared by getView, the listeners and the request
 * callbacks.
 */
package com.telratra.app.aim.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.aim.activity.TopicInfoActivity;
import com.telratra.app.aim.bean.AimInfo;
import com.telratra.app.aim.util.TopicTextUtil;
import com.telratra.app.common.APIActions;
import com.telratra.app.db.entity.ThinApp;
import com.telratra.app.entity.User;
import com.telratra.app.helper.GlideHelper;
import com.telratra.app.helper.GotoHelper;
import com.telratra.app.helper.NavigationHelper;
import com.telratra.app.helper.ViewModelHelper;
import com.telratra.app.utils.ImageUtil;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.utils.Util;
import com.telratra.app.viewmodel.DeleteMMiaoViewModel;
import com.telratra.app.widget.CreateDialog;
import com.telratra.app.widget.RoundHeadImageView;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.task.HttpPostTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class VideoAdapter extends BaseImageAdapter {


    public VideoAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    private Context mContext;

    private List<AimInfo> datas = new ArrayList<>();

    /**
     * Created lazily by showLoadDialog and reused for every later delete.
     */
    private Dialog mLoadDialog;

    /**
     * Position whose delete overlay is shown; -1 means none. Only one row can be marked at a time.
     * Each change is followed by notifyDataSetChanged so that every visible row rebinds and shows
     * or hides its overlay.
     */
    private int chooseDeletePos = -1;
    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    /**
     * Compared with an item's user_id in the avatar click; on a match, or when user_id is empty,
     * the click does nothing and no profile page opens.
     */
    private String mUserId;


    public List<AimInfo> getDatas() {
        if (datas ==null){
            datas = new ArrayList<>();
        }
        return datas;
    }

    public void setDatas(List<AimInfo> datas) {
        if (datas != null){
            this.datas = datas;
        }
    }

    public int getChooseDeletePos() {
        return chooseDeletePos;
    }

    public void setChooseDeletePos(int chooseDeletePos) {
        this.chooseDeletePos = chooseDeletePos;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_video_item,
                    null);
            holder.rvItembody = (RelativeLayout) convertView.findViewById(R.id.rv_itembody);
            holder.ivTopPic = (ImageView) convertView.findViewById(R.id.iv_top_pic);
            holder.ivPass = (ImageView) convertView.findViewById(R.id.iv_pass);
            holder.tvMessageCount = (TextView) convertView.findViewById(R.id.tv_message_count);
            holder.tvZanCount = (TextView) convertView.findViewById(R.id.tv_zan_count);
            holder.tvVideoTime = (TextView) convertView.findViewById(R.id.tv_video_time);
            holder.ivVideoHeadicon = (RoundHeadImageView) convertView.findViewById(R.id.iv_video_headicon);
            holder.tvVideoUsername = (TextView) convertView.findViewById(R.id.tv_video_username);
            holder.tvVideoContent = (TextView) convertView.findViewById(R.id.tv_video_content);
            holder.ivVideoAimstate = (ImageView) convertView.findViewById(R.id.iv_video_aimstate);
            holder.ivTopDeleteBg = (ImageView) convertView.findViewById(R.id.iv_top_delete_bg);
            holder.ivTopDelete = (ImageView) convertView.findViewById(R.id.iv_top_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideHelper.displayImageFromUrl(mContext,datas.get(position).getAvatar(), holder.ivVideoHeadicon.getM_userPhoto(), R.drawable.avatar_def);

        if ("2".equals(datas.get(position).getStatus())){
            holder.ivPass.setVisibility(View.VISIBLE);
        }else {
            holder.ivPass.setVisibility(View.GONE);
        }

        if (datas.get(position).getImageList().size()>0) {
            GlideHelper.displayImageFromUrl(mContext,datas.get(position).getImageList().get(0).getThumbnail(), holder.ivTopPic);

            holder.tvVideoTime.setText(datas.get(position).getImageList().get(0).getTime());
        }
        holder.tvMessageCount.setText(datas.get(position).getCommentNum());
        holder.tvZanCount.setText(datas.get(position).getLikeNum());
        holder.tvVideoUsername.setText(datas.get(position).getUsernick());
        holder.tvVideoContent.setText(datas.get(position).getTitle());

        // Topic spans are built only when Util.topic_rule finds a match in the title; otherwise
        // the plain title set just above stays.
        if (Pattern.compile(Util.topic_rule).matcher(datas.get(position).getTitle()).find()) {
            TopicTextUtil.getInstance().changeTopicText(mContext, holder.tvVideoContent,
                    Util.topic_rule,
                    datas.get(position).getTitle(),
                    new TopicTextUtil.OnTopicClickListener() {

                        @Override
                        public void onTopicClick(TextView view, String title) {

                            Intent topicIntent = new Intent(mContext, TopicInfoActivity.class);

                            // Drops the first and last character of the matched text before
                            // passing it on as the topic title; for a five-character match,
                            // substring(1, 4) keeps the middle three.
                            topicIntent.putExtra("aim_message_topic_title", title.substring(1,title.length()-1));

                            mContext.startActivity(topicIntent);

                        }
                    });
        }

        // The overlay background's height follows the tag: tags "1" to "5" show the badge and use
        // 260 dp, and any other tag hides the badge and uses 232 dp. The params are edited in
        // place and set back after the switch so that the new height takes effect.
        RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) holder.ivTopDeleteBg.getLayoutParams();


        // A switch on a String calls equals on the tag, so the tag must not be null here.
        switch (datas.get(position).getTag()){
            case "1":
                holder.ivVideoAimstate.setVisibility(View.VISIBLE);
                layoutParams.height = Util.dip2px(mContext, 260);

                setImageViewMathParent(holder.ivVideoAimstate, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate01));

                break;
            case "2":
                holder.ivVideoAimstate.setVisibility(View.VISIBLE);
                layoutParams.height = Util.dip2px(mContext, 260);
                setImageViewMathParent(holder.ivVideoAimstate, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate02));

                break;
            case "3":
                holder.ivVideoAimstate.setVisibility(View.VISIBLE);
                layoutParams.height = Util.dip2px(mContext, 260);
                setImageViewMathParent(holder.ivVideoAimstate, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate03));

                break;
            case "4":
                holder.ivVideoAimstate.setVisibility(View.VISIBLE);
                layoutParams.height = Util.dip2px(mContext, 260);
                setImageViewMathParent(holder.ivVideoAimstate, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate04));

                break;
            case "5":
                holder.ivVideoAimstate.setVisibility(View.VISIBLE);
                layoutParams.height = Util.dip2px(mContext, 260);
                setImageViewMathParent(holder.ivVideoAimstate, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.aimstate05));

                break;
            default:
                holder.ivVideoAimstate.setVisibility(View.GONE);
                layoutParams.height = Util.dip2px(mContext, 232);

                break;
        }

        holder.ivTopDeleteBg.setLayoutParams(layoutParams);

        if (chooseDeletePos == position){
            holder.ivTopDeleteBg.setVisibility(View.VISIBLE);
            holder.ivTopDelete.setVisibility(View.VISIBLE);
        }else {
            holder.ivTopDeleteBg.setVisibility(View.GONE);
            holder.ivTopDelete.setVisibility(View.GONE);
        }

        holder.ivVideoHeadicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against a click that arrives after the list shrank, for example after a
                // delete, when this captured position would be out of range.
                if (datas.size() <= position) {
                    return;
                }

                if (TextUtils.isEmpty(datas.get(position).getUser_id())
                        || datas.get(position).getUser_id().equals(mUserId)) {
                } else {
                    try {
                        // The visit log is sent before the id is parsed, so it still goes out when
                        // user_id is not a number and the NumberFormatException stops the
                        // navigation.
                        startLogTask("goMainWebsite", datas.get(position).getId(), datas.get(position).getUser_id(), null);

                        NavigationHelper.pageToUserInfoPage(Integer.parseInt(datas.get(position).getUser_id()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        holder.rvItembody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengShare.clickEvent(mContext, "yb_miao_detail");
                Intent intent = new Intent();
                // The row is opened as a ThinApp carrying the title, the H5 URL and, when one
                // exists, the first image's thumbnail. The intent has no target class set; it is
                // handed to GotoHelper along with the article tag and a false hyaline flag.
                ThinApp lightApp = new ThinApp();
                lightApp.setAppName(datas.get(position).getTitle());
                lightApp.setLinkUrl(datas.get(position).getH5Url());
                if (datas.get(position).getImageList().size()>0) {
                    lightApp.setPhotoUrl(datas.get(position).getImageList().get(0).getThumbnail());
                }

                intent.putExtra("aim_log_article_tag", datas.get(position).getTag());

                intent.putExtra("intent_extra_lightapp_obj", lightApp);
                intent.putExtra("intent_extra_is_hyaline", false);
                GotoHelper.gotoActivity(mContext, intent);
            }
        });

        // Only the current user's own items get a long-press handler. Other rows clear it, which
        // matters because a recycled row may still carry the handler from an own item.
        if (datas.get(position).getUser_id().equals(""+ User.getCurrentUser().getUserId())) {
            LogManager.getInstance().i("aaa","User.setOnLongClickListener().setOnLongClickListener():");

            holder.rvItembody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    chooseDeletePos = position;
                    notifyDataSetChanged();
                    return true;
                }
            });
        } else {
            holder.rvItembody.setOnLongClickListener(null);
        }


        holder.ivTopDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogManager.getInstance().i("aaa","setOnClickListenerpositionItem:"+position);
                showDeleteDialog("确定删除这篇文章", position);
            }
        });

        // Tapping the overlay background leaves delete mode without deleting anything.
        holder.ivTopDeleteBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDeletePos = -1;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder {
        public RelativeLayout rvItembody;
        private ImageView ivTopPic;
        private ImageView ivPass;
        private TextView tvMessageCount;
        private TextView tvZanCount;
        private TextView tvVideoTime;
        private RoundHeadImageView ivVideoHeadicon;
        private TextView tvVideoUsername;
        private TextView tvVideoContent;
        private ImageView ivVideoAimstate;
        private ImageView ivTopDeleteBg;
        private ImageView ivTopDelete;

    }

    /**
     * The positive button only clears the selection, redraws and closes the dialog. The negative
     * button closes the dialog, clears chooseDeletePos and starts doDelete for the position
     * captured when the dialog was shown.
     */
    public void showDeleteDialog(final String message, final int position) {
        final CreateDialog deleteThinAppDialog = new CreateDialog(mContext);
        deleteThinAppDialog.setMessage(message);
        deleteThinAppDialog.setPositiveText("我点错了");
        deleteThinAppDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chooseDeletePos = -1;
                notifyDataSetChanged();
                deleteThinAppDialog.destoryDialog();
            }
        });

        deleteThinAppDialog.setNegativeButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteThinAppDialog.destoryDialog();
                chooseDeletePos = -1;
                doDelete(position);
            }
        });

        deleteThinAppDialog.initDialog();
        deleteThinAppDialog.showDialog();
    }

    public void showLoadDialog() {
        try {
            // The dialog is built once and cannot be cancelled by touching outside it. Any
            // exception from building or showing it is caught and printed, so the delete request
            // that follows still goes out.
            if (mLoadDialog == null && mContext != null) {
                mLoadDialog = new Dialog(mContext, R.style.TranslucentNoTitleDialog);
                mLoadDialog.setContentView(R.layout.dialog_loading_progress);

                mLoadDialog.setCanceledOnTouchOutside(false);
            }
            mLoadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideLoadDialog() {
        try {

            // Exceptions, including the case where no dialog was ever created, are caught and
            // printed.
            mLoadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DeleteTask mDeleteTask;
    /**
     * One DeleteTask is reused for all deletes. The parameters are id from the item's article_id,
     * newsid from its id, and type; the same list is sent as the POST body and also passed to
     * createAimUrl.
     */
    private void doDelete(int position) {

        if (mDeleteTask == null) {
            mDeleteTask = new DeleteTask();
        }
        showLoadDialog();

        List<NameValuePair> list = new ArrayList<NameValuePair>();


        list.add(new BasicNameValuePair("id",datas.get(position).getArticle_id()));
        list.add(new BasicNameValuePair("newsid",datas.get(position).getId()));
        list.add(new BasicNameValuePair("type",datas.get(position).getType()));

        mDeleteTask.setList(list);
        mDeleteTask.setPosition(position);
        mDeleteTask.setRequestUrl(APIActions.createAimUrl("/article/index/del",list));
        mDeleteTask.doQuery();
    }

    /**
     * Holds the request state for a single delete. doQuery reads the list, position and URL, so
     * setList, setPosition and setRequestUrl are called first, as doDelete does.
     */
    private class DeleteTask extends BaseRequestCallBack {
        private List<NameValuePair> list;
        private String requestUrl;
        private HttpPostTask mTask;
        private String id;
        private int position;

        public void setList(List<NameValuePair> list) {
            this.list = list;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
        }

        @Override
        public void doQuery() {
            super.doQuery();
            // A request still running from an earlier delete is cancelled, so only the latest
            // delete's callback is expected.
            if (mTask != null) {
                mTask.cancel();
            }
            // The item id is captured before the request so that deleteAction can still use it
            // after the row has been removed from datas.
            this.id = datas.get(position).getId();
            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpPostTask(mContext, requestUrl, this, list);
            mTask.execute();
            super.doQuery();
        }

        @Override
        public void onResult(JSONArray jsonArray) {
            super.onResult(jsonArray);
            LogManager.getInstance().d("xwz", "jsonArray = " + jsonArray.toString());
            hideLoadDialog();

            // On success the row at the stored position is removed, the list is redrawn, and then
            // the id is passed on. If datas is empty, nothing is removed and deleteAction is not
            // called.
            if (datas != null && datas.size() > 0) {
                datas.remove(position);
                notifyDataSetChanged();
                deleteAction(id);
            }
        }

        @Override
        public void onError(int errorCode, String errorStr) {
            // On failure the loading dialog closes and the item stays in the list.
            super.onError(errorCode, errorStr);
            hideLoadDialog();
        }
    }

    private void deleteAction(String id) {
        try {
            // Looks up the shared view model by key and removes the id from both its video and
            // text lists. A non-numeric id throws NumberFormatException, which the catch absorbs,
            // and a missing view model is skipped.
            DeleteMMiaoViewModel viewModel = (DeleteMMiaoViewModel) ViewModelHelper.of().getViewModel("view_model_from_delete_miao");
            if (viewModel != null) {
                viewModel.deleteMiaoVideoItemById(Integer.parseInt(id));
                viewModel.deleteMiaoTextItemById(Integer.parseInt(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private LogTask mLogTask;

    /**
     * Uses the same request pattern as DeleteTask but has no result handling of its own; a new log
     * call cancels one still in flight.
     */
    private class LogTask extends BaseRequestCallBack {
        private List<NameValuePair> list;
        private String requestUrl;
        private HttpPostTask mTask;

        public void setList(List<NameValuePair> list) {
            this.list = list;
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
            LogManager.getInstance().d("xwz", "url = " + requestUrl);
            mTask = new HttpPostTask(mContext, requestUrl, this, list);
            mTask.execute();
            super.doQuery();
        }
    }

    /**
     * Only non-empty values become parameters. For the avatar click, action is "goMainWebsite",
     * article_id and visit_user_id come from the item, and recommendType is null, so
     * recommend_type is left out.
     */
    private void startLogTask(String action, String articleId, String visitUserId, String recommendType) {
        if (mLogTask == null) {
            mLogTask = new LogTask();
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(action)) {
            list.add(new BasicNameValuePair("action", action));
        }
        if (!TextUtils.isEmpty(recommendType)) {
            list.add(new BasicNameValuePair("recommend_type", recommendType));
        }
        if (!TextUtils.isEmpty(articleId)) {
            list.add(new BasicNameValuePair("article_id", articleId));
        }
        if (!TextUtils.isEmpty(visitUserId)) {
            list.add(new BasicNameValuePair("visit_user_id", visitUserId));
        }
        mLogTask.setList(list);
        mLogTask.setRequestUrl(APIActions.createAimUrl("/system/log/add", list));
        mLogTask.doQuery();
    }

    /**
     * Scales the badge to the height ImageUtil.dip2px returns for 20 while keeping the bitmap's
     * aspect ratio, using width = w * height / h. For a 120×40 bitmap and a height of 60 px, the
     * width is 120 * 60 / 40 = 180 px. A null bitmap leaves the view unchanged.
     */
    private void setImageViewMathParent(ImageView imageView, Bitmap bitmap) {
        ViewGroup.LayoutParams parames = imageView.getLayoutParams();

        if (bitmap == null){
            return;
        }

        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float height = ImageUtil.dip2px(mContext, 20);
        parames.width = (int) (w * height / h);
        parames.height = (int) height;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(parames);
        imageView.setImageBitmap(bitmap);
    }
}
