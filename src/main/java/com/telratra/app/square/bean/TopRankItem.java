/*
 * Podium row that also keeps the built view, so the list can reuse it instead of building it
 * again.
 */
package com.telratra.app.square.bean;

import android.view.View;

/**
 * 排行榜前三名条目：数据为前三名的 List&lt;ListItemBean&gt;，并缓存已构建的领奖台视图以便复用。
 */
public class TopRankItem extends RankingItem {

    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
