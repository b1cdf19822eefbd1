/*
 * Wraps a reply whose datas object holds only the text field msg.
 */
package com.lorbetec.net.response;

/**
 * HDHB_BILL: datas.msg tells what was credited.
 */
public class HuDongAdResponse extends BaseResponse {
    public DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        public String msg;
    }
}
