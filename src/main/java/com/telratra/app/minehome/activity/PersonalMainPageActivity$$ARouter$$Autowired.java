/*
 * Copies the "extra_id" int extra from the launching intent into the activity's user id when
 * ARouter injection runs, keeping the field's current value (-1 from its initializer) when the
 * extra is absent.
 */
package com.telratra.app.minehome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PersonalMainPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PersonalMainPageActivity substitute = (PersonalMainPageActivity)target;
    substitute.mUserId = substitute.getIntent().getIntExtra("extra_id", substitute.mUserId);
  }
}
