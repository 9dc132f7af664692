/*
 * Sets AppSquareMineActivity.userId from the Intent's "intent_extra_user_id" int extra. When the
 * extra is missing, the field keeps its current value, which is 0 unless it was set earlier.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AppSquareMineActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AppSquareMineActivity substitute = (AppSquareMineActivity)target;
    substitute.userId = substitute.getIntent().getIntExtra("intent_extra_user_id", substitute.userId);
  }
}
