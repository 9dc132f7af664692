/*
 * Fetches the check-in question over HTTP and uses the JSON reply to open the next check-in
 * screen. doQuery starts an HttpGetTask with this object as its callback. onResult first parses
 * the "records" array into recordsList, then uses "isChecked" and "has_survey" to choose between
 * the finish screen and the question screen. Both screens receive the records list, and the
 * question screen also gets the question's title, type and options. onError shows the server's
 * error text as a warning toast.
 */
package com.telratra.app.task;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telratra.app.activity.CheckinFinishActivity;
import com.telratra.app.activity.CheckinQuestionActivity;
import com.telratra.app.adapter.CheckinRecordListAdapter;
import com.telratra.app.common.APIActions;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.framework.net.http.support.JsonResponse;
import com.telratra.framework.net.task.HttpGetTask;
import com.telratra.framework.net.task.support.BaseRequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCheckinQuestionTask extends BaseRequestCallBack {

    private static final int CHECK_STATUS_NOT_CHECKED = 0;
    private static final int CHECK_STATUS_CHECKED = 1;

    private static final int SURVEY_STATUS_NO_SURVEY = 0;
    private static final int SURVEY_STATUS_HAS_SURVEY = 1;
    private static final int SURVEY_STATUS_FINISH_SURVEY = 2;

    /**
     * getRecordsList builds this as an ArrayList, which is what lets onResult cast it for
     * putParcelableArrayListExtra; it stays null when the reply has no records or an empty array,
     * and the extra is then put as null.
     */
    private List<CheckinRecordListAdapter.CheckinRecord> recordsList;

    HttpGetTask getQuestionTask;

    Context mContext;

    public GetCheckinQuestionTask(Context context) {
        mContext = context;
    }

    @Override
    public void doQuery() {
        String url = APIActions.ApiApp_Get_Checkin_Question_New();
        getQuestionTask = new HttpGetTask(mContext, url, this);
        getQuestionTask.execute();
    }

    @Override
    public void onResult(JSONObject object) {
        super.onResult(object);
        if (object == null) {
            return;
        }
        try {
            getRecordsList(object);
            // optBoolean gives false for a missing key, so a reply without these flags counts as
            // not checked in and without a survey, and it leads to the finish screen.
            boolean isChecked = object.optBoolean("isChecked");
            boolean hasSurvey = object.optBoolean("has_survey");
            //已签到，直接跳转到完成签到的界面
            if (isChecked) {
                Intent intent = new Intent(mContext, CheckinFinishActivity.class);
                intent.putParcelableArrayListExtra("intent_extra_checkin_records_list", (ArrayList<? extends Parcelable>) recordsList);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                //未签到，但是无问题，直接跳转完成签到界面
            } else if (!hasSurvey) {
                Intent intent = new Intent(mContext, CheckinFinishActivity.class);
                intent.putParcelableArrayListExtra("intent_extra_checkin_records_list", (ArrayList<? extends Parcelable>) recordsList);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                //未签到，有问题，则跳转到签到问题界面，并传递问题和选项
            } else {
                // If a survey reply lacks "survey" or "option", an exception is thrown here or in
                // the loop below; the catch block prints it and no screen opens, while a missing
                // "question" simply returns.
                JSONObject mChecJsonObject = object.optJSONObject("survey");
                JSONObject questionObj = mChecJsonObject.optJSONObject("question");
                if (questionObj == null) {
                    return;
                }
                String type = questionObj.optString("type");
                String title = questionObj.optString("title");
                JSONArray answerArray = questionObj.optJSONArray("option");
                List<CheckinQuestionActivity.Answer> list = new ArrayList<>();
                for (int i = 0; i < answerArray.length(); i++) {
                    // Each option object becomes an Answer in array order, so the list keeps the
                    // server's option order.
                    list.add(CheckinQuestionActivity.Answer.getAnswerFromJsonObj(answerArray.optJSONObject(i)));
                }
                Intent intent = new Intent(mContext, CheckinQuestionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("intent_extra_checkin_question_title", title);
                intent.putExtra("intent_extra_checkin_question_type", type);
                intent.putParcelableArrayListExtra("intent_extra_checkin_options_list", (ArrayList<? extends Parcelable>) list);
                intent.putParcelableArrayListExtra("intent_extra_checkin_records_list", (ArrayList<? extends Parcelable>) recordsList);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSuggestMsg(JsonResponse response) {
        return super.onSuggestMsg(response);
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        super.onError(statusCode, errorMessage);
        // The toast is shown only when a context exists and the message is non-empty.
        if (mContext != null && !TextUtils.isEmpty(errorMessage)) {
            YibanToastHelper.warnToast(errorMessage);
        }
    }

    /**
     * Reads the "records" array: two entries yield a two-element list, and a missing or empty
     * array leaves recordsList as it was.
     */
    private void getRecordsList(JSONObject mImpressJsonObj) {
        JSONArray mRecordArray = mImpressJsonObj.optJSONArray("records");
        if (mRecordArray != null && mRecordArray.length() > 0) {
            recordsList = new ArrayList<CheckinRecordListAdapter.CheckinRecord>();
            for (int i = 0; i < mRecordArray.length(); i++) {
                recordsList.add(CheckinRecordListAdapter.CheckinRecord.getRecordFromJsonObj(mRecordArray.optJSONObject(i)));
            }
        }
    }
}
