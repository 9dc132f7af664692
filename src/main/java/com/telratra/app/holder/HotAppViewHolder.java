/*
 * Hosts a nested HotAppRecyclerView that shows a whole list of popular apps in one row. setData
 * passes that list into the nested view together with a click listener, and tapping an app shows
 * its name in a short toast.
 */
package com.telratra.app.holder;

import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.telratra.app.R;
import com.telratra.app.base.BaseViewHolder;
import com.telratra.app.entity.App3;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.myview.HotAppRecyclerView;

import java.util.List;

public class HotAppViewHolder<T> extends BaseViewHolder<T> {

    @BindView(R.id.happ_recycler_view)
    HotAppRecyclerView hotAppRecyclerView;

    private HotAppViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(T data) {
        // Any List passes this check, and the element type is not checked, so the caller must
        // supply a List of App3.
        if (data instanceof List) {
            List<App3> app3List = (List<App3>) data;
            // A new listener object is created on every bind and handed over together with the
            // list.
            hotAppRecyclerView.setData(app3List, new OnItemClickListener<App3>() {
                @Override
                public void onItemClick(View itemView, int position, App3 data) {
                    // The toast uses the context inherited from BaseViewHolder.
                    Toast.makeText(mContext, data.getName(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static <T> BaseViewHolder<T> getInstance(View itemView) {
        return new HotAppViewHolder<>(itemView);
    }
}
