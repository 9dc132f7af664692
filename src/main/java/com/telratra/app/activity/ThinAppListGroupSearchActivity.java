/*
 * Search page for group thin apps, using kind 2. When an add screen returns apps, they are merged
 * into the cache by app id, the whole cache goes back to the caller and the page closes.
 */
package com.telratra.app.activity;

import android.content.Intent;

import com.telratra.app.db.entity.ThinApp;

import java.io.Serializable;
import java.util.List;

public class ThinAppListGroupSearchActivity extends BaseThinAppListSearchActivity
{
    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        kind = 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == REQUEST_CODE_ADD_THIN_APP && RESULT_CODE_ADD_THIN_APP == resultCode && null != intent)
        {
            List<ThinApp> lightApps = (List<ThinApp>) intent.getSerializableExtra("intent_extra_thin_app_list");
            if (lightApps != null && !lightApps.isEmpty())
            {
                for (ThinApp lightApp : lightApps)
                {
                    // Keying by app id means an app returned twice leaves a single cache entry.
                    mResultCache.put(lightApp.getAppId(), lightApp);
                }

                // Cleared first, so the result holds each cached app exactly once.
                mResult.clear();
                mResult.addAll(mResultCache.values());
                Intent resultIntent = new Intent();
                resultIntent.putExtra("intent_extra_thin_app_list", (Serializable) mResult);
                setResult(RESULT_CODE_ADD_THIN_APP, resultIntent);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAddClick(ThinApp lightApp)
    {
        // Adds nothing to the base behaviour.
        super.onAddClick(lightApp);
    }
}
