/*
 * Callback receiving the ListView, row view, position and id of a tapped NormalListDialog row.
 */
package com.telratra.app.widget.dialog.JXDialog;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an entry of a NormalListDialog.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
