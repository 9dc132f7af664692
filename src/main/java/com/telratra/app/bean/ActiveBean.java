/*
 * Holds a time string and a list of ListBean entries. Each ListBean carries an order number, a
 * school name and id, a user id and avatar, and activeData and buildingData strings, all kept
 * exactly as set with no parsing or checks.
 */
package com.telratra.app.bean;

import java.util.List;

public class ActiveBean {

    private String time;
    private List<ListBean> list;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * The int fields order and p_user_id read as 0 when never set, while every String field reads
     * as null; schoolId is a String even though p_user_id is an int.
     */
    public static class ListBean {

        private int order;
        private String schoolname;
        private int p_user_id;
        private String p_User_Avatar;
        private String activeData;
        private String schoolId;
        private String buildingData;

        public String getSchoolId() {
            return schoolId;
        }

        public void setSchoolId(String schoolId) {
            this.schoolId = schoolId;
        }

        public String getBuildingData() {
            return buildingData;
        }

        public void setBuildingData(String buildingData) {
            this.buildingData = buildingData;
        }

        /**
         * activeData and buildingData are opaque strings here; nothing in this class reads their
         * contents.
         */
        public String getActiveData() {
            return activeData;
        }

        public void setActiveData(String activeData) {
            this.activeData = activeData;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getSchoolname() {
            return schoolname;
        }

        public void setSchoolname(String schoolname) {
            this.schoolname = schoolname;
        }

        public int getP_user_id() {
            return p_user_id;
        }

        public void setP_user_id(int p_user_id) {
            this.p_user_id = p_user_id;
        }

        public String getP_User_Avatar() {
            return p_User_Avatar;
        }

        public void setP_User_Avatar(String p_User_Avatar) {
            this.p_User_Avatar = p_User_Avatar;
        }
    }
}
