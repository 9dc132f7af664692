/*
 * Carries an app's rating summary: comment count, average score and one StarBean per star level
 * from one to five. getStarList gathers the five levels for display, highest first, and stamps
 * each with its position.
 */
package com.telratra.app.square.bean;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName com.telratra.app.square.bean.GradeBean
 * @Description 应用评分及评论
 */

public class GradeBean {
    //评论人数
    private int commentNum;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public float getScoreAvg() {
        return scoreAvg;
    }

    public void setScoreAvg(float scoreAvg) {
        this.scoreAvg = scoreAvg;
    }

    public StarBean getStar1() {
        return star1;
    }

    public void setStar1(StarBean star1) {
        this.star1 = star1;
    }

    public StarBean getStar2() {
        return star2;
    }

    public void setStar2(StarBean star2) {
        this.star2 = star2;
    }

    public StarBean getStar3() {
        return star3;
    }

    public void setStar3(StarBean star3) {
        this.star3 = star3;
    }

    public StarBean getStar4() {
        return star4;
    }

    public void setStar4(StarBean star4) {
        this.star4 = star4;
    }

    public StarBean getStar5() {
        return star5;
    }

    public void setStar5(StarBean star5) {
        this.star5 = star5;
    }

    //平均评分
    private float scoreAvg;

    //1星
    private StarBean star1;

    //2星
    private StarBean star2;

    //3星
    private StarBean star3;

    //4星
    private StarBean star4;

    //5星
    private StarBean star5;

    /**
     * The order is fixed from five stars down, so index 0 goes to star5 and index 4 to star1. All
     * five star fields must be set before the call, since each gets setIndex. The list holds the
     * same StarBean objects kept here, so the index lands on those beans.
     */
    public List<StarBean> getStarList() {
        List<StarBean> beanList = Arrays.asList(star5, star4, star3, star2, star1);
        for (int i = 0; i < beanList.size(); i++) {
            beanList.get(i).setIndex(i);
        }
        return beanList;
    }
}
