/*
 * Lists the user's own thin apps through the base list screen, using kind 1. The search page opens
 * with request code 2000 and no extras. Apps it returns go to the cache listener, and the screen
 * stays open.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;

import java.util.List;

public class ThinAppListPersonalActivity extends BaseThinAppListActivity
{
    @Override
    public void setViewStatus()
    {
        super.setViewStatus();

        kind = 1;
        mTitleBar.setCenterTitle(getString(R.string.thin_app_list_title_my_thin_app));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == 2000 && RESULT_CODE_ADD_THIN_APP == resultCode && null != intent)
        {
            List<ThinApp> thinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
            if (null != thinApps && null != mOnResultCacheUpdateListener)
            {
                // A null list is not forwarded, but an empty list is.
                mOnResultCacheUpdateListener.onResultCacheUpdate(thinApps);
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void toSearchPage()
    {
        startActivityForResult(new Intent(this, ThinAppListPersonalSearchActivity.class),
                2000);

    }
}
