/*
 * Shows the local file list and expands every group right after the base class has set up the
 * view.
 */
package com.telratra.app.activity;

/**
 * 本地文件列表
 *
 */
public class MyLocalFileListActivity extends BaseMyLocalFileListActivity {

    @Override
    public void setViewStatus() {
        super.setViewStatus();

        for(int i = 0;i < mMyLocalFileListAdapter.getGroupCount();i++ )  {
            mExpandableListView.expandGroup(i);
        }
    }
}
