/*
 * Fills an OtherErcodeParseActivity from its launch intent: inject looks up the
 * SerializationService through ARouter, then copies the "intent_extra_other_parse_result" string
 * extra into the target's result field.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OtherErcodeParseActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    OtherErcodeParseActivity substitute = (OtherErcodeParseActivity)target;
    substitute.result = substitute.getIntent().getStringExtra("intent_extra_other_parse_result");
  }
}
