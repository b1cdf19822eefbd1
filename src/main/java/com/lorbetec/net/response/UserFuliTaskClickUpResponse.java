/*
 * Serializable bean for the decrypted task start, so the whole object, including its TaskstepBean
 * list, can be written into an Intent or Bundle. Fields are read through getters. Only listtime
 * and turnindex have setters, so those are the two values callers change on a held copy.
 */
package com.lorbetec.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * The decrypted start of a welfare task run.
 */
public class UserFuliTaskClickUpResponse implements Serializable {
    public String pid;
    public String listtime;
    /**
     * successnum, turnindex and waittimemax are ints here, but UserFuliTaskJFResponse carries
     * successnum and turnindex as strings, so copying between them needs parsing.
     */
    public int successnum;
    public int turnindex;
    /**
     * clearcookie and replaceua are ints with no range check here, and uavalue is read separately
     * from replaceua.
     */
    public int clearcookie;
    public String advurl;
    public String exporturl;
    public int waittimemax;
    /**
     * Each TaskstepBean must also be Serializable; otherwise writing this object out would fail on
     * the list.
     */
    public List<TaskstepBean> taskstep;
    public String reward;
    public String tipmsg1;
    public String closeurl;
    public int replaceua;
    public String uavalue;
    public String advcompanyurl;
    /**
     * advcompanyrate is an int, unlike the strings around it, and stays 0 when the reply leaves it
     * out.
     */
    public int advcompanyrate;
    public String advcompanyurlmsg;
    public String jifeiurl;

    public String getPid() {
        return pid;
    }

    public String getListtime() {
        return listtime;
    }

    public void setListtime(String listtime) {
        this.listtime = listtime;
    }

    public int getSuccessnum() {
        return successnum;
    }

    public int getTurnindex() {
        return turnindex;
    }

    public void setTurnindex(int turnindex) {
        this.turnindex = turnindex;
    }

    public int getClearcookie() {
        return clearcookie;
    }

    public String getAdvurl() {
        return advurl;
    }

    public String getExporturl() {
        return exporturl;
    }

    public int getWaittimemax() {
        return waittimemax;
    }

    public List<TaskstepBean> getTaskstep() {
        return taskstep;
    }

    public String getReward() {
        return reward;
    }

    public String getTipmsg1() {
        return tipmsg1;
    }

    public String getCloseurl() {
        return closeurl;
    }

    public int getReplaceua() {
        return replaceua;
    }

    public String getUavalue() {
        return uavalue;
    }

    public String getAdvcompanyurl() {
        return advcompanyurl;
    }

    public int getAdvcompanyrate() {
        return advcompanyrate;
    }

    public String getAdvcompanyurlmsg() {
        return advcompanyurlmsg;
    }

    public String getJifeiurl() {
        return jifeiurl;
    }

    public static class TaskstepBean implements Serializable {
        public String matchrule;
        public String matchcontent;
        public String nomatchdesc;
        public String matchdesc;

        public String getMatchrule() {
            return matchrule;
        }

        public String getMatchcontent() {
            return matchcontent;
        }

        public String getNomatchdesc() {
            return nomatchdesc;
        }

        public String getMatchdesc() {
            return matchdesc;
        }
    }
}
