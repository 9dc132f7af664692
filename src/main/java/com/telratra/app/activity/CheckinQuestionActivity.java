/*
 * Shows one check-in question with its options and submits the user's choice. initIntentParam
 * fills the title, type and options, initView builds a ListView with the title as header and the
 * submit button as footer, and the inner adapter records which option positions are checked. The
 * adapter enables the button once anything is checked. A click joins the checked option ids with
 * '|' and posts them through HomeService. A non-null reward opens a bonus dialog whose button
 * broadcasts a refresh and closes the screen, while a failure shows a toast and re-enables the
 * button.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.app.R;
import com.telratra.app.base.activity.CommonActivity;
import com.telratra.app.bean.RewardsBean;
import com.telratra.app.helper.YibanToastHelper;
import com.telratra.app.home.interfaces.HomeService;
import com.telratra.app.utils.UMengShare;
import com.telratra.app.widget.CheckinBonusDialog;
import com.telratra.arouter.ARouterHelper;
import com.telratra.framework.log.LogManager;
import com.telratra.framework.net.retrofit.CallBack;
import com.telratra.framework.net.retrofit.RetrofitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签到答题activity
 */
@Route(path = "/yiban/CheckInQuestion")
public class CheckinQuestionActivity extends CommonActivity implements View.OnClickListener {
    /**
     * question
     */
    public String mQuestionTitle;
    /**
     * Question type as a decimal string; initView passes it to Integer.parseInt, so null or
     * non-numeric text throws there. A value of 1 gives single choice and any other number gives
     * multiple choice.
     */
    String mQuestionType;
    private LayoutInflater mInflater;
    /**
     * Submit button held in the list footer; it stays disabled until an option is checked and
     * again while a request is pending.
     */
    private Button mPostAnswerBtn;
    /**
     * 该问题的选项
     */
    List<Answer> mAnswersList = new ArrayList<Answer>();
    private AnswerListViewAdapter answerListViewAdapter;
    /**
     * 选择的选项id
     */
    private String mSelectedOptionId;
    /**
     * 单选
     */
    private static final int QUESTION_TYPE_SINGLE = 1;

    /**
     * Set in setViewStatus; postAnswer needs it set before the first submit.
     */
    private HomeService service;


    @Override
    public void initIntentParam(Intent intent) {
        super.initIntentParam(intent);
        // 由ARouter注入标题、题型和选项列表
        ARouterHelper.inject(this);
        // GetCheckinQuestionTask hands the options over as parcelables, not as the JSON that the
        // injection reads.
        ArrayList<Answer> options = intent.getParcelableArrayListExtra("intent_extra_checkin_options_list");
        // Injection runs first, so a non-null parcelable list replaces whatever the JSON parse
        // produced; when the extra is absent, the injected or empty list stays.
        if (options != null) {
            mAnswersList = options;
        }
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Needed by initView and by the adapter's getView, so it must exist before either runs.
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_checkin_question);
        ListView answerList = findViewById(R.id.answer_list);
        // Header and footer are inflated without a parent and become the list's first and last
        // rows, so a clicked row position is one higher than its index in mAnswersList.
        LinearLayout header = (LinearLayout) mInflater.inflate(R.layout.checkin_question_list_header, null);
        TextView titleView = (TextView) header.findViewById(R.id.title_question);
        titleView.setText(mQuestionTitle);
        LinearLayout footer = (LinearLayout) mInflater.inflate(R.layout.checkin_question_list_footer, null);
        mPostAnswerBtn = (Button) footer.findViewById(R.id.post_answer_btn);
        answerList.addHeaderView(header);
        answerList.addFooterView(footer);
        mPostAnswerBtn.setOnClickListener(this);
        answerListViewAdapter = new AnswerListViewAdapter(this);
        // Parsing happens here, before the adapter is attached, so the choice mode is set before
        // any row can be tapped.
        answerListViewAdapter.setChoiceMode(Integer.parseInt(mQuestionType));
        answerList.setAdapter(answerListViewAdapter);
        // The adapter is also the item click listener, so checked state and button enablement
        // change in one place.
        answerList.setOnItemClickListener(answerListViewAdapter);
    }

    @Override
    public void setViewStatus() {
        // Starts disabled; setBtnState turns it on once an option is checked.
        mPostAnswerBtn.setEnabled(false);
        service = RetrofitUtil.createService(HomeService.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mPostAnswerBtn.getId()) {
            UMengShare.clickEvent(this, "yb_signin_normal_answerQuestion");
            StringBuilder sb = new StringBuilder();
            // SparseBooleanArray keeps its keys in ascending order, so when keys 0..n-1 are all
            // present, index i refers to option i in mAnswersList.
            for (int i = 0; i < answerListViewAdapter.mCheckStates.size(); i++) {
                if (answerListViewAdapter.getCheckStates().valueAt(i)) {
                    String check = mAnswersList.get(i).getId();
                    // A '|' is written before every id and substring(1) drops the first one: ids a
                    // and c build "|a|c" and then "a|c".
                    sb.append('|');
                    sb.append(check);
                }
            }

            LogManager.getInstance().d(TAG, sb.toString());

            // With nothing checked, mSelectedOptionId keeps its earlier value, which is null
            // before any selection.
            if (sb.length() > 0) {
                mSelectedOptionId = sb.substring(1);
            }
        }
        // Disabled before posting; only onFailure enables it again, because success leads to the
        // dialog and finish.
        mPostAnswerBtn.setEnabled(false);
        postAnswer();
    }

    /**
     * 提交答案
     */
    private void postAnswer() {
        Map<String, Object> map = new HashMap<>();
        // The single form field optionId carries the joined ids.
        map.put("optionId", mSelectedOptionId);
        RetrofitUtil.request(this, service.postAnswer(map), new CallBack<RewardsBean>() {
            @Override
            public void onResponse(RewardsBean response) {
                // A null body shows nothing and leaves the button disabled.
                if (response != null) {
                    showBonusDialog(response.getMoney(), response.getExperience());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                YibanToastHelper.infoToast(msg);
                // Re-enabled so the user can submit again after the error toast.
                mPostAnswerBtn.setEnabled(true);
            }
        });
    }

    /**
     * 显示奖励对话框
     */
    public void showBonusDialog(int money, int experience) {
        CheckinBonusDialog.Builder builder = new CheckinBonusDialog.Builder(this);
        // The builder takes strings, so each int is concatenated with an empty string, e.g. 5
        // becomes "5".
        builder.setBonus(money + "");
        builder.setBonus2(experience + "");
        builder.setPositiveButton("很好,我收下了~",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发送广播通知刷新消息数据
                        Intent loadMsg = new Intent("intent_action_yiban_message_data");
                        CheckinQuestionActivity.this.sendBroadcast(loadMsg);
                        dialog.dismiss();
                        // The activity ends only after the user acknowledges the reward dialog.
                        finish();
                    }
                });
        // Skips the dialog when the activity is already closing, so it is not shown on a window
        // that is going away.
        if (!isFinishing()) {
            builder.create().show();
        }
    }


    /*答案类*/
    public static class Answer implements Parcelable {
        /**
         * 选项的id
         */
        private String id;
        /**
         * 问题的id
         */
        private String questionId;
        /**
         * 选项的内容
         */
        private String content;

        public void setId(String id) {
            this.id = id;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns null for a null object; missing keys become empty strings through optString, and
         * the question id is read from the key "Question_id".
         */
        public static Answer getAnswerFromJsonObj(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            Answer answer = new Answer();
            answer.setId(obj.optString("id"));
            answer.setQuestionId(obj.optString("Question_id"));
            answer.setContent(obj.optString("content"));
            return answer;
        }

        /**
         * createFromParcel reads the three strings in the order writeToParcel writes them (id,
         * questionId, content); changing one order without the other mixes up the fields.
         */
        public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
            public Answer createFromParcel(Parcel in) {
                Answer answer = new Answer();
                answer.id = in.readString();
                answer.questionId = in.readString();
                answer.content = in.readString();
                return answer;
            }

            public Answer[] newArray(int size) {
                return new Answer[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(questionId);
            dest.writeString(content);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Holder stored as each option row's tag; getView rewrites position on every bind, so
     * onItemClick reads the data position of the row's current content.
     */
    static class ViewCache {
        public TextView text; //内容的
        public int position;
        public ImageView check; //是否选中
    }


    /**
     * Renders rows from mAnswersList and keeps the checked state of each option position; it also
     * handles taps on rows.
     */
    private final class AnswerListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private SparseBooleanArray mFirstCheckStates = new SparseBooleanArray();
        private SparseBooleanArray mCheckStates = new SparseBooleanArray();
        /**
         * Marks positions already bound once; the first bind of a position resets its check state
         * to false.
         */
        private SparseBooleanArray mInitStates = new SparseBooleanArray();
        /**
         * Zero until setChoiceMode runs; only QUESTION_TYPE_SINGLE (1) takes the single-choice
         * branch.
         */
        private int choiceMode = 0;
        //单选上一个选中的item的position
        private int frontPosition = -1;


        public AnswerListViewAdapter(Context context) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps on rows without a ViewCache tag are ignored; getView sets one on every option
            // row.
            ViewCache viewCache = (ViewCache) view.getTag();
            if (viewCache != null) {
                if (choiceMode == QUESTION_TYPE_SINGLE) {

                    //单选
                    if (frontPosition != -1 && frontPosition != viewCache.position) {
                        //清除上一个选中的item的缓存，即mCheckStates的值的Check状态改为false
                        mCheckStates.put(frontPosition, false);
                    }
                    // Single choice clears the previous position only in the state map and then
                    // marks this one: tapping option 2 after option 0 leaves {0:false, 2:true}.
                    // The old row's icon is redrawn by notifyDataSetChanged.
                    mCheckStates.put(viewCache.position, true);
                    frontPosition = viewCache.position;
                    viewCache.check.setBackgroundResource(R.drawable.local_file_selected);
                } else {
                    position = position - 1;//列表有header，点击位置比数据位置多1
                    if (position < 0) {
                        return;
                    }
                    //多选
                    if (mCheckStates.get(position)) {
                        // Toggles the option: a checked one becomes unchecked and an unchecked one
                        // becomes checked, and its icon changes at once.
                        mCheckStates.put(viewCache.position, false);
                        viewCache.check.setBackgroundResource(R.drawable.local_file_not_selected);
                    } else {
                        mCheckStates.put(viewCache.position, true);
                        viewCache.check.setBackgroundResource(R.drawable.local_file_selected);
                    }
                }
                // Rebinding every row lets getView redraw all icons from mCheckStates.
                answerListViewAdapter.notifyDataSetChanged();
                setBtnState();
            }
        }

        /**
         * get(i) looks up key i rather than index i; for example, the states {0:false, 1:true}
         * find key 1 and enable the button.
         */
        private void setBtnState() {
            mPostAnswerBtn.setEnabled(false);
            boolean isSelect = false;
            for (int i = 0; i < mCheckStates.size(); i++) {
                if (mCheckStates.get(i)) {
                    isSelect = true;
                    break;
                }
            }
            if (isSelect) {
                mPostAnswerBtn.setEnabled(true);
            } else {
                mPostAnswerBtn.setEnabled(false);
            }
        }

        /**
         * @param choiceMode 用于设置是多选还是单选
         */
        public void setChoiceMode(int choiceMode) {
            this.choiceMode = choiceMode;
        }

        @Override
        public int getCount() {
            // Counts options only; the ListView adds the header and footer itself.
            return mAnswersList.size();
        }

        public SparseBooleanArray getCheckStates() {
            return mCheckStates;
        }


        @Override
        public Object getItem(int position) {
            return mAnswersList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache viewCache;//viewCache是用于存放布局中各组件的，convertView是布局
            // A row is inflated only when no recycled view is available; a recycled row reuses the
            // ViewCache in its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_checkin_answer, parent, false);
                viewCache = new ViewCache();
                viewCache.text = (TextView) convertView.findViewById(R.id.answer_content);
                viewCache.check = (ImageView) convertView.findViewById(R.id.answer_check);

                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) (convertView).getTag();
            }

            //将对应的数据赋值到布局上
            Answer bean = mAnswersList.get(position);
            viewCache.text.setText(bean.getContent());
            viewCache.position = position;

            //listview刷新时，通过mCheckStates的Check值设置item的background
            if (!mInitStates.get(position, false)) {
                // Gives each position an explicit false entry on its first bind, so the
                // key-ordered loops over mCheckStates have an entry for every shown row.
                mInitStates.put(position, true);
                mFirstCheckStates.put(position, false);
                mCheckStates.put(position, false);
                viewCache.check.setBackgroundResource(R.drawable.local_file_not_selected);
            } else if (mCheckStates.get(position)) {
                viewCache.check.setBackgroundResource(R.drawable.local_file_selected);
            } else {
                viewCache.check.setBackgroundResource(R.drawable.local_file_not_selected);
            }

            return convertView;
        }
    }
}
