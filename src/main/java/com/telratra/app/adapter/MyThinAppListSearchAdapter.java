/*
 * Shows mini-app search results through the base list adapter. It hides the group count, creator
 * name and add button on each row and highlights the current keyword in the title. setKeyword must
 * be called before rows are bound for the highlight to use that keyword.
 */
package com.telratra.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.search.support.FilterUtil;

public class MyThinAppListSearchAdapter extends BaseThinAppListAdapter {

    private String mKeyword;

    public MyThinAppListSearchAdapter(Context context){
        super(context);
    }

    @Override
    public String getKeyword(){
        return mKeyword;
    }

    @Override
    public void setKeyword(String keyword){
        mKeyword = keyword;
    }

    /**
     * 隐藏创建者和人数
     * @param holder
     */
    @Override
    protected void initView(ViewHolder holder){
        holder.mThinAppGroupCount.setVisibility(View.GONE);
        holder.mThinAppCreatorName.setVisibility(View.GONE);
        holder.mAddImage.setVisibility(View.GONE);
    }

    @Override
    protected void searchThinapp(TextView thinappTitle) {
        // A null or empty keyword leaves the title plain.
        if(mKeyword != null && !"".equals(mKeyword)){
            // Marks the fuzzy match in the title using the highlight colour.
            FilterUtil.formatFuzzyTextView(mKeyword, thinappTitle, mContext.getResources().getColor(R.color.hight_light));

        }
    }
}
