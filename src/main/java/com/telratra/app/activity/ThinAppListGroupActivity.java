/*
 * Lists the thin apps of one group through the shared base list screen, using kind 2. The search
 * page opens with request code 2000 and carries the group id. When added apps come back, they are
 * passed to the cache listener. When the group id is -1, the whole cache is also returned to the
 * caller and the screen closes.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.R;
import com.telratra.app.db.entity.ThinApp;

import java.io.Serializable;
import java.util.List;

public class ThinAppListGroupActivity extends BaseThinAppListActivity
{
    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        mTitleBar.setCenterTitle(getString(R.string.thin_app_list_title_group_thin_app));
        // Set after super.setViewStatus, so this value replaces whatever the base set.
        kind = 2;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == 2000 && RESULT_CODE_ADD_THIN_APP == resultCode && null != intent)
        {

            List<ThinApp> thinApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
            if (thinApps != null && !thinApps.isEmpty())
            {
                // thinApps is already known to be non-null here; the listener check is the one
                // that matters.
                if (null != thinApps && null != mOnResultCacheUpdateListener)
                {
                    mOnResultCacheUpdateListener.onResultCacheUpdate(thinApps);
                }


                // Only a group id of -1 sends the cache back and finishes; any other id leaves the
                // screen open.
                if (-1 == mGroupId)
                {
                    mResult.clear();
                    mResult.addAll(mResultCache.values());
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("intent_extra_thin_app_list", (Serializable) mResult);
                    setResult(RESULT_CODE_ADD_THIN_APP, resultIntent);
                    finish();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void toSearchPage()
    {
        Intent intent = new Intent(this, ThinAppListGroupSearchActivity.class);
        intent.putExtra("intent_extra_group_id", mGroupId);
        startActivityForResult(intent, 2000);
    }
}
