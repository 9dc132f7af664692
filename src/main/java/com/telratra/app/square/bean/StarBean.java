/*
 * Holds one star level of an app's rating: the star count, its share as percent text, the whole
 * and fractional parts of that share, and its display position.
 */
package com.telratra.app.square.bean;

import java.io.Serializable;

/**
 * @ClassName com.telratra.app.square.bean.StarBean
 * @Description 几星以及人数
 */

public class StarBean implements Serializable {
    private static final long serialVersionUID = 2254484720860889483L;
    //几星
    private int num;
    //占比 ex:57.14%
    private String percent;
    //占比小数点后面的数字
    public int littleNum;

    //占比小数点前面的数字
    private int preInt;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public int getLittleNum() {
        return littleNum;
    }

    /**
     * percent must be set first. For "57.14%" the sign is stripped and the digits after the dot
     * are parsed, which gives 14. Without a dot, littleNum keeps its previous value.
     */
    public void setLittleNum() {

        String item = this.percent.replace("%", "");
        if (item.contains(".")) {
            this.littleNum = Integer.parseInt(item.substring(item.indexOf(".") + 1));
        }
    }

    public int getPreInt() {
        return preInt;
    }

    /**
     * This also needs percent first. "57.14%" becomes 57.14 and is cut to 57. The text left after
     * the sign is removed must parse as a float.
     */
    public void setPreInt() {
        String temp = this.percent.replace("%", "");
        this.preInt = Float.valueOf(temp).intValue();
    }

    public void setPreInt(int preInt) {
        this.preInt = preInt;
    }

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
