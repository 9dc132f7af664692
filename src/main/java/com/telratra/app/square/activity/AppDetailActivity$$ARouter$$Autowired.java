/*
 * Copies the launching Intent's "appID" string extra into AppDetailActivity.appID, the same key
 * that goAppDetailActivity sets with withString and that the activity then sends in each of its
 * requests.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppDetailActivity substitute = (AppDetailActivity)target;
    substitute.appID = substitute.getIntent().getStringExtra("appID");
  }
}
