/*
 * Fills CheckinQuestionActivity's fields from the Intent that launched it. The title and type
 * strings are copied as they are. The options list is parsed from a JSON string extra by whatever
 * SerializationService ARouter resolves; if none is found, the list is left unchanged and an error
 * is logged.
 */
package com.telratra.app.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.List;

public class CheckinQuestionActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The service is looked up again on each inject call, so one registered after an earlier call
    // is found the next time.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckinQuestionActivity substitute = (CheckinQuestionActivity)target;
    substitute.mQuestionTitle = substitute.getIntent().getStringExtra("intent_extra_checkin_question_title");
    substitute.mQuestionType = substitute.getIntent().getStringExtra("intent_extra_checkin_question_type");
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the generic List<Answer> type, so the parser can
      // build Answer elements.
      substitute.mAnswersList = (List<CheckinQuestionActivity.Answer>)serializationService.parseObject(substitute.getIntent().getStringExtra("intent_extra_checkin_options_list"), new TypeWrapper<List<CheckinQuestionActivity.Answer>>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mAnswersList' in class 'CheckinQuestionActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
