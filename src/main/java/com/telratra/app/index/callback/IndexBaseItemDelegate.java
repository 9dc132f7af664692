/*
 * Defines the contract for one list row type: it names its layout, looks up its views, receives a
 * Context and binds a bean to a row.
 */
package com.telratra.app.index.callback;

import android.content.Context;
import android.view.View;

public interface IndexBaseItemDelegate<T> {
    /**
     * 获取在容器中显示的view的资源文件
     *
     * @return
     */
    public int getViewRes();

    /**
     * 初始化view
     */
    public void onFindView(View view);

    public void onBindData(int itempos, View convertView, T bean, int type);

    public void setXContext(Context context);
}
