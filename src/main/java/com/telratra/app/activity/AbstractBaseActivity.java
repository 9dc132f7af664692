/*
 * Only adds an abstract tag getter, so every concrete screen supplies its tag besides the page
 * steps.
 */
package com.telratra.app.activity;

/**
 * Root of BaseActivity: the page steps and permission answers of AbstractBaseFragmentActivity,
 * plus a tag that names the screen to the pages it opens.
 */
public abstract class AbstractBaseActivity extends AbstractBaseFragmentActivity {

    public abstract String getActivityTag();
}
