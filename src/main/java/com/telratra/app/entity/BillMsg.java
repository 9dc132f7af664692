/*
 * Bill message holding id, money and remark strings plus an order field. It extends Args,
 * serializes itself with Gson, and can be rebuilt from a JSON string or a JSONObject. Both parsers
 * copy only bill_id, money and remark, so order does not survive a round trip through them.
 */
package com.telratra.app.entity;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BillMsg extends Args implements Serializable {
    private static final long serialVersionUID = -3783497637893588198L;
    public String bill_id;    //账单id
    public String money;    //金额
    public String remark;    //备注
    public String order;


    public BillMsg(String bill_id, String money, String remark) {
        super();
        this.bill_id = bill_id;
        this.money = money;
        this.remark = remark;
    }


    /**
     * Starts the three text fields as empty strings and leaves order null.
     */
    public BillMsg() {
        super();
        this.bill_id = "";
        this.money = "";
        this.remark = "";

    }

    @Override
    public String toJson() {
        Gson gson = new Gson();
        System.out.println("mmmmm:" + gson.toString());
        // Gson writes this object's instance fields, including order and any fields inherited from
        // Args. The static serialVersionUID is left out.
        return gson.toJson(this);
    }

    public String toJsonString() {
        String name = "";
        Gson gson = new Gson();
        try {
            // Reparses the Gson output through org.json. On JSONException the stack trace is
            // printed and an empty string is returned.
            JSONObject jsonObject = new JSONObject(gson.toJson(this));
            name = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * 从数据json字符串中获取bill_id的基本信息
     */
    public static BillMsg getBillMsgFromJsonString(String content) {
        BillMsg bill = new BillMsg();
        // Null or empty content yields the default bill with empty fields rather than null.
        if (content == null || content.equals("")) {

        } else {

            try {
                JSONObject obj = new JSONObject(content);
                bill.setBill_id(obj.optString("bill_id"));
                bill.setMoney(obj.optString("money"));
                bill.setRemark(obj.optString("remark"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return bill;


    }

    /**
     * 从json object中获取bill_id的基本信息
     */
    public static BillMsg getBillMsgFromJSONObject(JSONObject obj) {
        BillMsg bill = new BillMsg();
        // Unlike the string parser, a null object returns null instead of a default bill.
        if (obj == null) {
            return null;
        } else {
            if (obj != null) {
                {
                    bill.setBill_id(obj.optString("bill_id"));
                    bill.setMoney(obj.optString("money"));
                    bill.setRemark(obj.optString("remark"));

                    return bill;
                }
            } else {
                return null;
            }
        }
    }


    /**
     * 从账单基本信息对象中获取json字符串表达
     */
    public String tojsonStringValueFromBillMsg() {
        String s =
                "{\"bill_id\":\"" + this.bill_id + "\", " +
                        "\"money\":\"" + this.money + "\"," +
                        "\"remark\":\"" + this.remark + "\"," +
                        "";

        return s;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


}
