/*
 * Five Strings in field order; listtime, staytime and urls must arrive already formatted as text,
 * since nothing here converts or joins them.
 */
package com.lorbetec.net.request;

/**
 * Welfare task end and machine-check report; sent encrypted.
 */
public class UserFuliTaskCloseRequest {

    public String pid;
    public String userid;
    public String listtime;
    public String staytime;
    public String urls;

    public UserFuliTaskCloseRequest(String pid, String userid, String listtime, String staytime, String urls) {
        this.pid = pid;
        this.userid = userid;
        this.listtime = listtime;
        this.staytime = staytime;
        this.urls = urls;
    }
}
