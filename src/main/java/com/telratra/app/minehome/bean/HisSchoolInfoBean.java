/*
 * One page of school accounts: a count, a havenext flag and the list of HisSchoolBean entries.
 * hasNextPage turns the flag into a boolean.
 */
package com.telratra.app.minehome.bean;

import java.io.Serializable;
import java.util.List;

public class HisSchoolInfoBean implements Serializable {
    private static final long serialVersionUID = -3024731721145732137L;


    /**
     * count : 3
     * havenext : 1
     */

    private String count;
    private String havenext;
    private List<HisSchoolBean> list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getHavenext() {
        return havenext;
    }

    public void setHavenext(String havenext) {
        this.havenext = havenext;
    }

    public List<HisSchoolBean> getList() {
        return list;
    }

    public void setList(List<HisSchoolBean> list) {
        this.list = list;
    }

    public boolean hasNextPage(){
        // Returns true only for exactly "1", so null, "0" or " 1" give false. Calling equals on
        // the literal avoids a null check.
        return "1".equals(havenext);
    }
}
