/*
 * Holds one reward-claim response as Gson maps it from JSON. Each @SerializedName fixes the wire
 * key, so a Java field can be renamed without changing the JSON format. Fields are public and also
 * have plain getters and setters, and no method checks or converts any value.
 */
package com.zenreren.task.http.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

//领取金币资源
public class XzTaskProfitResp implements Serializable {

    @SerializedName("userid")
    public String userid;
    @SerializedName("sysname")
    public String sysname;
    /**
     * Date, hour and time stay raw strings; nothing here parses them.
     */
    @SerializedName("date")
    public String date;
    @SerializedName("hour")
    public String hour;
    @SerializedName("event")
    public String event;
    /**
     * Stays 0 when the response has no ret_code key, because Gson keeps the field initializer's
     * value for absent keys.
     */
    @SerializedName("ret_code")
    public int ret_code = 0;
    @SerializedName("msg_code")
    public String msg_code;
    @SerializedName("msg_desc")
    public String msg_desc;
    /**
     * Also stays 0 when absent, so a missing profit reads the same as a zero reward.
     */
    @SerializedName("profit")
    public int profit = 0;
    /**
     * Default unit text, kept when the JSON carries no unit key.
     */
    @SerializedName("unit")
    public String unit = "金币";
    @SerializedName("ret_action")
    public String ret_action;
    @SerializedName("time")
    public String time;
    @SerializedName("requestid")
    public String requestid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSysname() {
        return sysname;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getRet_code() {
        return ret_code;
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public String getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(String msg_code) {
        this.msg_code = msg_code;
    }

    public String getMsg_desc() {
        return msg_desc;
    }

    public void setMsg_desc(String msg_desc) {
        this.msg_desc = msg_desc;
    }

    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRet_action() {
        return ret_action;
    }

    public void setRet_action(String ret_action) {
        this.ret_action = ret_action;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }
}
