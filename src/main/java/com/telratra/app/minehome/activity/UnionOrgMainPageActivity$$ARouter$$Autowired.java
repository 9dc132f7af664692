/*
 * Injects UnionOrgMainPageActivity through ARouter's ISyringe hook by copying the launching
 * intent's "extra_id" int extra into the activity's mOrgId field.
 */
package com.telratra.app.minehome.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UnionOrgMainPageActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        UnionOrgMainPageActivity substitute = (UnionOrgMainPageActivity)target;
        // The field's current value is the default, so a missing extra leaves mOrgId at -1, and
        // fetchInfo then refuses to send a request.
        substitute.mOrgId = substitute.getIntent().getIntExtra("extra_id", substitute.mOrgId);
    }
}
