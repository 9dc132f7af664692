/*
 * Personal thin-app search page, which only sets kind to 1 after the base setup.
 */
package com.telratra.app.activity;

public class ThinAppListPersonalSearchActivity extends BaseThinAppListSearchActivity
{
    @Override
    public void setViewStatus()
    {
        super.setViewStatus();
        kind = 1;
    }
}
