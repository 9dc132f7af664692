/*
 * Copies the int extra "extra_id" from the launching intent into OrgMainPageActivity.mOrgId when
 * inject is called, and keeps the field's current value when the intent lacks that extra.
 */
package com.telratra.app.minehome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OrgMainPageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OrgMainPageActivity substitute = (OrgMainPageActivity)target;
    substitute.mOrgId = substitute.getIntent().getIntExtra("extra_id", substitute.mOrgId);
  }
}
