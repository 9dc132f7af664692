/*
 * Reports a click on a text-edit option view, with its TextEditInfoBean holding a position and a
 * resource id.
 */
package com.telratra.app.mm.callback;

import com.telratra.app.mm.bean.TextEditInfoBean;
import com.telratra.app.mm.view.TextEditBaseView;

public interface ITextEditOnClickCallback {
    void textEditOnClick(TextEditBaseView view, TextEditInfoBean infoBean);
}
