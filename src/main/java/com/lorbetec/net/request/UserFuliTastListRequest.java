/*
 * isdebug and istest are Strings, not booleans, so the flags travel as whatever text the caller
 * passes; md5 is also supplied ready-made.
 */
package com.lorbetec.net.request;

/**
 * Welfare task list; sent encrypted.
 */
public class UserFuliTastListRequest {

    public String requrl;
    public String isdebug;
    public String istest;
    public String ua;
    public String md5;

    public UserFuliTastListRequest(String requrl, String isdebug, String istest, String ua, String md5) {
        this.requrl = requrl;
        this.isdebug = isdebug;
        this.istest = istest;
        this.ua = ua;
        this.md5 = md5;
    }
}
