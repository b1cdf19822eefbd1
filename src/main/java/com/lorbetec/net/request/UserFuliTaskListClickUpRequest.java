/*
 * Six Strings in field order; no hashing or time formatting happens here, so md5, time and
 * listtime must be computed before construction.
 */
package com.lorbetec.net.request;

/**
 * Welfare task start; sent encrypted.
 */
public class UserFuliTaskListClickUpRequest {

    public String pid;
    public String listtime;
    public String time;
    public String requrl;
    public String ua;
    public String md5;

    public UserFuliTaskListClickUpRequest(String pid, String listtime, String time, String requrl, String ua, String md5) {
        this.pid = pid;
        this.listtime = listtime;
        this.time = time;
        this.requrl = requrl;
        this.ua = ua;
        this.md5 = md5;
    }
}
