/*
 * Copies the "aim_message_list_type" int extra from the target activity's launching intent into
 * its mType field, keeping mType's current value when the extra is absent, and looks up a
 * SerializationService through ARouter first.
 */
package com.telratra.app.aim.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MessageListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MessageListActivity substitute = (MessageListActivity)target;
    // The current mType doubles as the default, so an intent without the extra leaves the field
    // unchanged.
    substitute.mType = substitute.getIntent().getIntExtra("aim_message_list_type", substitute.mType);
  }
}
