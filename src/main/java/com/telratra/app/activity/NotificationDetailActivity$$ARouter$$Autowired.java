/*
 * ARouter injector for NotificationDetailActivity: inject fetches the serialization service, then
 * copies the Serializable intent extra "detail_notification" into the target's currentNoticeBean.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telratra.app.bean.NoticeBean;

public class NotificationDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    NotificationDetailActivity substitute = (NotificationDetailActivity)target;
    substitute.currentNoticeBean = (NoticeBean) substitute.getIntent().getSerializableExtra("detail_notification");
  }
}
