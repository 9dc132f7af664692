/*
 * Lets the user pick a report category, either for a user or for a URL, depending on how the
 * screen was started. The static helpers set the mode and target, initIntentParam reads them back,
 * and setViewStatus creates a ReportRequest that calls back into this activity, binds the category
 * list, and requests the categories. Type 2 is requested for a user report and type 1 for a URL
 * report. A tap in user mode opens ReportUserInfoActivity with the category id and closes this
 * screen. In URL mode it submits the report, and a successful result closes this screen with
 * RESULT_OK.
 */
package com.telratra.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.report.bean.KeyValueReportBean;
import com.telratra.app.report.bean.ReportBean;
import com.telratra.app.report.callback.IReportResultListener;
import com.telratra.app.report.request.ReportRequest;
import com.telratra.app.report.view.ReportRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报分类页面
 */
public class ReportCategoryActivity extends CommonActivity implements IReportResultListener {

    private boolean isReportUser;
    private String  reportURL;
    private String  reportUserId;

    /**
     * This same list instance is handed to the recycler view, so adding to it and calling
     * refreshView is enough to show new categories.
     */
    private final List<KeyValueReportBean> mValues = new ArrayList<>();

    private ReportRecyclerView mRecyclerView;

    private ReportRequest mRequest;

    @Override
    public void initIntentParam(Intent intent) {
        // When the extra is absent the screen defaults to user mode.
        isReportUser = intent.getBooleanExtra("intent_extra_is_report_user", true);
        reportURL = intent.getStringExtra("intent_extra_report_url");
        reportUserId = intent.getStringExtra("intent_extra_user_id");
    }

    public static void goReportCategoryActivityForUser(Context context, String userId) {
        Intent intent = new Intent(context, ReportCategoryActivity.class);
        intent.putExtra("intent_extra_is_report_user", true);
        intent.putExtra("intent_extra_user_id", userId);
        context.startActivity(intent);
    }

    public static void goReportCategoryActivityForURL(Context context, String url) {
        Intent intent = new Intent(context, ReportCategoryActivity.class);
        intent.putExtra("intent_extra_report_url", url);
        intent.putExtra("intent_extra_is_report_user", false);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        super.initView();

        setContentView(R.layout.activity_report_category);
    }

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        // The request object must exist before the click handler or initCategoryList can use it.
        initRequest();

        mRecyclerView = (ReportRecyclerView) findViewById(R.id.report_view);
        mRecyclerView.setData(mValues, (view, position, item) -> {
            if (isReportUser) {
                Intent intent = new Intent(mContext, ReportUserInfoActivity.class);
                intent.putExtra("intent_extra_report_category", String.valueOf(item.getId()));
                intent.putExtra("intent_extra_user_id", reportUserId);
                startActivity(intent);
                // Finishing here means that backing out of the next screen skips the category
                // list.
                finish();
            } else {
                startReportURLTask(item);
            }
        });

        initCategoryList();
    }

    private void initRequest() {
        mRequest = new ReportRequest(this, this);
    }

    private void startReportURLTask(KeyValueReportBean item) {
        // With no URL, tapping a category in URL mode does nothing.
        if (!TextUtils.isEmpty(reportURL)) {
              mRequest.reportUrl(item.getId(), reportURL, item.getName());
        }
    }

    private void initCategoryList() {
        int type = (isReportUser ? 2 : 1);
        mRequest.reportCategory(type);
    }

    @Override
    public void showReportUrlSuccess(ReportBean reportBean) {
        // A completed request can still report failure in its body; in that case the screen stays
        // open and shows a retry toast.
        if (reportBean.isSuccess()) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showWarnToast("举报失败，请重试~");
        }
    }

    @Override
    public void showReportCategorySuccess(List<KeyValueReportBean> list) {
        // Categories are appended rather than replacing the list, so a repeated callback would
        // show duplicate entries.
        mValues.addAll(list);
        mRecyclerView.refreshView();
    }

    @Override
    public void showReportFailure(int code, String msg) {
        showWarnToast(msg);
    }
}
