/*
 * Copies this activity's launch extras into its fields: the page index (kept at its current value
 * when the extra is absent), the video path and the list of image paths.
 */
package com.telratra.app.aim.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

/**
 * Receives the activity as a plain Object through inject and casts it, so it must only be handed a
 * VideoAndPhotoPreviewActivity.
 */
public class VideoAndPhotoPreviewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoAndPhotoPreviewActivity substitute = (VideoAndPhotoPreviewActivity)target;
    substitute.mIndex = substitute.getIntent().getIntExtra("image_list_index", substitute.mIndex);
    substitute.mPhotoPath = substitute.getIntent().getStringExtra("intent_extra_photo");
    substitute.mImagesThumb = (ArrayList<String>) substitute.getIntent().getSerializableExtra("image_list_values_thumb");
  }
}
