/*
 * Sets AppSquareCommentActivity's appID from the launching Intent's "appID" string extra. inject
 * casts its Object argument, so any other target type throws ClassCastException.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppSquareCommentActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppSquareCommentActivity substitute = (AppSquareCommentActivity)target;
    // appID stays null when the extra is absent.
    substitute.appID = substitute.getIntent().getStringExtra("appID");
  }
}
