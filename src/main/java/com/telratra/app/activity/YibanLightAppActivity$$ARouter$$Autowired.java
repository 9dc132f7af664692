/*
 * Fills YibanLightAppActivity's mThinApp from the launching intent's serializable extra. ARouter
 * looks up its serialization service first. The activity triggers this through
 * ARouterHelper.inject early in onCreate, before anything reads mThinApp.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.db.entity.ThinApp;

public class YibanLightAppActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    YibanLightAppActivity substitute = (YibanLightAppActivity)target;
    substitute.mThinApp = (ThinApp)substitute.getIntent().getSerializableExtra("intent_extra_lightapp_obj");
  }
}
