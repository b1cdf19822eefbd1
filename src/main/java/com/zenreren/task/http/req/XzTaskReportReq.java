/*
 * A plain field bag: the public fields are what gets serialized, and each setter only assigns its
 * field, so either way of filling it works. No field has a default, so any field left unset stays
 * null.
 */
package com.zenreren.task.http.req;

/**
 * Body of a task report or profit request (sent as JSON).
 */
public class XzTaskReportReq {
    public String scene;
    public String taskid;
    public String apppackage;
    public String ctxdata;
    public String optype;

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setApppackage(String apppackage) {
        this.apppackage = apppackage;
    }

    public void setCtxdata(String ctxdata) {
        this.ctxdata = ctxdata;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }
}
