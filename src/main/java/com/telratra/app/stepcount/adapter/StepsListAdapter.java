/*
 * Renders a ranked list of StepsInfo rows, where the position decides the rank mark and the step
 * color, and each row shows an avatar, a nickname and a step count. Rows reuse their views through
 * a ViewHolder stored in the view's tag. The list is replaced with setDatas and read through
 * getDatas. Tapping an avatar opens that user's home page when the entry has a numeric user id.
 */
package com.telratra.app.stepcount.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telratra.app.R;
import com.telratra.app.activity.UserHomePageActivity;
import com.telratra.app.adapter.BaseImageAdapter;
import com.telratra.app.stepcount.data.StepsInfo;
import com.telratra.app.widget.RoundHeadImageView;

import java.util.ArrayList;
import java.util.List;

public class StepsListAdapter extends BaseImageAdapter{

    private Context mContext;
    private ViewHolder mViewHolder;
    /**
     * Starts empty, and setDatas ignores null, so getCount and getView can index it directly.
     */
    private List<StepsInfo> datas=new ArrayList<>();

    //显示内容图片的选项
    protected DisplayImageOptions HeadRoundOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.avatar_def)
            .showStubImage(R.drawable.avatar_def).showImageOnFail(R.drawable.avatar_def)
            .considerExifParams(true).cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public StepsListAdapter(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public List<StepsInfo> getDatas() {
        // Returns the adapter's own list, not a copy, so a caller that changes it changes what the
        // rows show.
        if(datas==null){
            datas = new ArrayList<>();
        }
        return datas;
    }

    public void setDatas(List<StepsInfo> datas) {
        if(datas!=null){
            // Keeps the caller's list by reference; a null argument leaves the current rows in
            // place.
            this.datas = datas;
        }
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * Holds a row's views so that a recycled row skips findViewById.
     */
    class ViewHolder{
        private ImageView ivGrade;
        private TextView tvGrade;
        private RoundHeadImageView ivHeadicon;
        private TextView tvUsername;
        private TextView tvStepcount;
        public LinearLayout itembodyLl;
    }

    @Override
    public View getView(final int positionItem, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is passed in; otherwise the holder from
        // its tag is reused.
        if(convertView==null) {
            mViewHolder=new ViewHolder();
            convertView= View.inflate(mContext, R.layout.adapter_stepslist_item,null);

            mViewHolder.itembodyLl = (LinearLayout) convertView.findViewById(R.id.itembodyLl);
            mViewHolder.ivGrade = (ImageView) convertView.findViewById(R.id.iv_grade);
            mViewHolder.tvGrade=(TextView)convertView.findViewById(R.id.tv_grade);
            mViewHolder.ivHeadicon= (RoundHeadImageView) convertView.findViewById(R.id.iv_headicon);
            mViewHolder.tvUsername = (TextView) convertView.findViewById(R.id.tv_username);
            mViewHolder.tvStepcount = (TextView) convertView.findViewById(R.id.tv_stepcount);

            convertView.setTag(mViewHolder);    /** 缓存View*/
        }else{
            mViewHolder=(ViewHolder)convertView.getTag();   /** 取出缓存的View*/
        }

        // Every branch sets both rank views' visibility and the step color, because a recycled row
        // may come from another rank. Positions 0 to 2 show medal images, and from position 3 on
        // the rank number is shown, so position 3 reads "4".
        switch (positionItem){
            case 0:
                mViewHolder.ivGrade.setVisibility(View.VISIBLE);
                mViewHolder.tvGrade.setVisibility(View.GONE);
                mViewHolder.ivGrade.setImageResource(R.drawable.step_first);
                mViewHolder.tvStepcount.setTextColor(mContext.getResources().getColor(R.color.step_titlebar_bg));
                break;
            case 1:
                mViewHolder.ivGrade.setVisibility(View.VISIBLE);
                mViewHolder.tvGrade.setVisibility(View.GONE);
                mViewHolder.ivGrade.setImageResource(R.drawable.step_second);
                mViewHolder.tvStepcount.setTextColor(mContext.getResources().getColor(R.color.step_titlebar_bg));
                break;
            case 2:
                mViewHolder.ivGrade.setVisibility(View.VISIBLE);
                mViewHolder.tvGrade.setVisibility(View.GONE);
                mViewHolder.ivGrade.setImageResource(R.drawable.step_third);
                mViewHolder.tvStepcount.setTextColor(mContext.getResources().getColor(R.color.step_titlebar_bg));
                break;
            default:
                mViewHolder.ivGrade.setVisibility(View.GONE);
                mViewHolder.tvGrade.setVisibility(View.VISIBLE);
                mViewHolder.tvStepcount.setTextColor(mContext.getResources().getColor(R.color.step_count));
                mViewHolder.tvGrade.setText((positionItem+1)+"");
                break;
        }

        // The avatar loads asynchronously, and the default avatar shows while loading, for an
        // empty URL and on failure. RGB_565 uses half the memory per pixel of ARGB_8888.
        ImageLoader.getInstance().displayImage(
                datas.get(positionItem).getAvator(), mViewHolder.ivHeadicon.getM_userPhoto(),
                HeadRoundOptions);
        mViewHolder.tvUsername.setText(datas.get(positionItem).getNick());
        // The step count is shown as the number followed by a space and the unit 步.
        mViewHolder.tvStepcount.setText(datas.get(positionItem).getStep_count()+" 步");

        // A new listener is set on each bind, replacing the one left from the row's previous
        // position.
        mViewHolder.ivHeadicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again at click time. An empty id does nothing, and a
                // non-numeric id is caught and only logged, so no page opens.
                if (!TextUtils.isEmpty(datas.get(positionItem).getUser_id())) {
                    try {
                        Intent intent = new Intent(mContext, UserHomePageActivity.class);
                        intent.putExtra(
                                "intent_extra_user_id",
                                Integer.parseInt(datas.get(positionItem).getUser_id()));
                        mContext.startActivity(intent);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return convertView;
    }

}
