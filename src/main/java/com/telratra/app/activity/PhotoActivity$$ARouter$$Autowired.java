/*
 * Fills a PhotoActivity's package-visible fields from its launch intent when the injector's inject
 * method runs. Each string extra is copied as is, so an absent key leaves that field null.
 */
package com.telratra.app.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PhotoActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);

        PhotoActivity substitute = (PhotoActivity) target;
        substitute.mUri
                = substitute.getIntent().getStringExtra("intent_extra_album_photo_uri");
        // An absent type extra keeps the field's current value, which is -1 unless something set
        // it earlier.
        substitute.mActivityType = substitute.getIntent().getIntExtra("intent_extra_album_photo_activity_type", substitute.mActivityType);

        substitute.mOriginalUri
                = substitute.getIntent().getStringExtra("intent_extra_album_photo_uri_original");
        substitute.tag
                = substitute.getIntent().getStringExtra("aim_log_article_tag");
        substitute.articleId
                = substitute.getIntent().getStringExtra("aim_log_article_id");
        substitute.visitUserId
                = substitute.getIntent().getStringExtra("aim_log_visit_user_id");

    }
}
