/*
 * Ranking list row. data is a plain Object, so whoever binds the row casts it according to
 * itemType, and rank carries the position for ranked rows.
 */
package com.telratra.app.square.bean;

/**
 * 排行榜列表条目：类型 1 排名行（ListItemBean 与名次），2 头部，4 前三名领奖台（见 TopRankItem）。
 */
public class RankingItem {

    private int itemType;
    private Object data;
    private int rank;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
