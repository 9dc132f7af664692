/*
 * ARouter ISyringe for EditStarActivity: inject copies the launching intent's "topicID" string
 * extra into the activity's topicID field. The field is left null when the extra is absent.
 */
package com.telratra.app.square.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EditStarActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EditStarActivity substitute = (EditStarActivity)target;
    substitute.topicID = substitute.getIntent().getStringExtra("topicID");
  }
}
