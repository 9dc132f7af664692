/*
 * Shows one topic as a header item followed by its apps in a StudyGrowRecyclerView. The apps are
 * loaded with a single page-1 request keyed by the topicID read from the intent. The datas list is
 * handed to the view once and then changed in place, and refreshView redraws it. Tapping an app
 * item opens its detail screen.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.yiban.listener.OnItemClickListener;
import com.telratra.app.myview.YiBanTitleBar;
import com.telratra.app.square.bean.EditorStarListItemBean;
import com.telratra.app.square.bean.SpecialAppInfoBean;
import com.telratra.app.square.bean.SpecialBaseBean;
import com.telratra.app.square.service.AppSquareService;
import com.telratra.app.square.view.StudyGrowRecyclerView;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/yiban/EditStar")
public class EditStarActivity extends CommonActivity {

    private AppSquareService mService;
    private StudyGrowRecyclerView recyclerView;
    private boolean addHeader;
    private int page = 1;
    private List<SpecialBaseBean> datas = new ArrayList<>();
    String topicID;
    @BindView(R.id.yb_title_bar)
    YiBanTitleBar ybTitleBar;

    @Override
    protected int statusBarColor() {
        return Color.WHITE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_star);
        mService = RetrofitUtil.createService(AppSquareService.class);
        // Injection has to run before the request parameters are built, because topicID is read
        // just below.
        ARouterHelper.inject(this);
        // Binding must happen before the response callback calls initTitle on ybTitleBar.
        ButterKnife.bind(this);
        recyclerView = (StudyGrowRecyclerView) this.findViewById(R.id.edit_star_recycler_view);
        recyclerView.setData(datas, new OnItemClickListener<SpecialBaseBean>() {
            @Override
            public void onItemClick(View view, int position, SpecialBaseBean data) {
                // Only EditorStarListItemBean rows navigate; rows of any other type do nothing
                // when tapped.
                if (data instanceof EditorStarListItemBean) {
                    AppDetailActivity.goAppDetailActivity(((EditorStarListItemBean) data).getAppID());
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("topicID", topicID);
        params.put("page", String.valueOf(page));
        RetrofitUtil.request(this, mService.getTopicApp(params), new CallBack<SpecialAppInfoBean>() {
            @Override
            public void onResponse(SpecialAppInfoBean data) {
                if (data != null) {
                    // addHeader makes sure the topic header is added only once, at position 0,
                    // even if onResponse runs again.
                    if (!addHeader) {
                        datas.add(data.getTopic());
                        addHeader = true;
                    }
                    ybTitleBar.initTitle(data.getTopic().getTopicName());
                    // Apps go after the header in the same list the view holds, so refreshView is
                    // enough to show them.
                    datas.addAll(data.getAppList());
                    recyclerView.refreshView();
                }
            }

            @Override
            public void onFailure(int status, String message) {

            }
        });
    }

}
