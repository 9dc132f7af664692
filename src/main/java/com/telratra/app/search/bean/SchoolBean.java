/*
 * A school search result that holds one int organisation id and a set of string attributes as
 * plain get/set properties on top of SearchBean. No setter checks or changes its input, so every
 * value stays exactly as it was received.
 */
package com.telratra.app.search.bean;

public class SchoolBean extends SearchBean {
    /**
     * Serialization version id; it holds the same value as the one in MyMutualBean.
     */
    private static final long serialVersionUID = -6586613652288315517L;
    /**
     * This is the only numeric field. All the others, including the province and city ids, are
     * kept as strings.
     */
    private int orgId;
    private String pinyin;
    private String firstL;
    private String type;
    private String provinceId;
    private String cityId;
    private String verifySum;
    private String buildYb;
    private String status;

    /**
     * Getters return the stored reference as it is, so an unset string field reads as null and an
     * unset orgId reads as 0.
     */
    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstL() {
        return firstL;
    }

    public void setFirstL(String firstL) {
        this.firstL = firstL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getVerifySum() {
        return verifySum;
    }

    public void setVerifySum(String verifySum) {
        this.verifySum = verifySum;
    }

    public String getBuildYb() {
        return buildYb;
    }

    public void setBuildYb(String buildYb) {
        this.buildYb = buildYb;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
