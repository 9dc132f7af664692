/*
 * ARouter ISyringe for FeedbackActivity: inject copies the launching intent's "appID" string extra
 * into the activity's appID field. The field is left null when the extra is absent.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FeedbackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FeedbackActivity substitute = (FeedbackActivity)target;
    substitute.appID = substitute.getIntent().getStringExtra("appID");
  }
}
