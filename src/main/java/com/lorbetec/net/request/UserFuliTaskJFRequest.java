/*
 * The constructor takes staytime before listtime, the reverse of UserFuliTaskCloseRequest; all are
 * Strings, so a swap compiles unnoticed.
 */
package com.lorbetec.net.request;

/**
 * Welfare task billing; sent encrypted.
 */
public class UserFuliTaskJFRequest {

    public String pid;
    public String userid;
    public String staytime;
    public String listtime;
    public String time;

    public UserFuliTaskJFRequest(String pid, String userid, String staytime, String listtime, String time) {
        this.pid = pid;
        this.userid = userid;
        this.staytime = staytime;
        this.listtime = listtime;
        this.time = time;
    }
}
