/*
 * Holds successnum, turnindex and reward as strings, so callers parse them before numeric use;
 * there are no BaseResponse status fields.
 */
package com.lorbetec.net.response;

/**
 * The welfare task billing reply body (plain JSON).
 */
public class UserFuliTaskJFResponse {
    public String successnum;
    public String turnindex;
    public String reward;

    public String getSuccessnum() {
        return successnum;
    }

    public String getTurnindex() {
        return turnindex;
    }

    public String getReward() {
        return reward;
    }
}
