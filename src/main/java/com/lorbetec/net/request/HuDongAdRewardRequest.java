/*
 * Holds hdid, seqno and the visited URLs; urls keeps the caller's list itself, so later changes to
 * that list show up in this request.
 */
package com.lorbetec.net.request;

import java.util.List;

/**
 * HDHB_BILL: the pages visited in an interactive ad.
 */
public class HuDongAdRewardRequest {

    public String openid;
    public String hdid;
    public List<String> urls;
    public String seqno;

    public HuDongAdRewardRequest(String openid, String hdid, List<String> urls, String seqno) {
        this.openid = openid;
        this.hdid = hdid;
        this.urls = urls;
        this.seqno = seqno;
    }
}
