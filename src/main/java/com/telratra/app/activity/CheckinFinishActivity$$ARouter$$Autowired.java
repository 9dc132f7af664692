package com.telratra.app.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.adapter.CheckinRecordListAdapter;

import java.util.List;

public class CheckinFinishActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up on every inject call.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CheckinFinishActivity substitute = (CheckinFinishActivity)target;
    if (null != serializationService) {
      // Expects the extra as a serialized string. TypeWrapper keeps the List<CheckinRecord>
      // generic type at runtime.
      substitute.recordsList = serializationService.parseObject(substitute.getIntent().getStringExtra("intent_extra_checkin_records_list"), new TypeWrapper<List<CheckinRecordListAdapter.CheckinRecord>>(){}.getType());
    } else {
      // Without the service the field is left untouched and only an error is logged.
      Log.e("ARouter::", "You want automatic inject the field 'recordsList' in class 'CheckinFinishActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
