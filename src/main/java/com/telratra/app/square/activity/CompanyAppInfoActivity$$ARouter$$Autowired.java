/*
 * Sets CompanyAppInfoActivity's companyID from the launching Intent's "companyID" string extra. It
 * becomes null when that extra is absent, and the cast throws for any other target.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CompanyAppInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CompanyAppInfoActivity substitute = (CompanyAppInfoActivity)target;
    substitute.companyID = substitute.getIntent().getStringExtra("companyID");
  }
}
