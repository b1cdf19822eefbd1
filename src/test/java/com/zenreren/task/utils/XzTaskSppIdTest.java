/*
 * Pins XzTaskSppIdUtils.getSppId to fixed digests for one report request, first with ctxdata and
 * optype unset and then with them set. Any change to the fields it hashes, their order, or how
 * unset ones are treated then shows up as a mismatch.
 */
package com.zenreren.task.utils;

import static org.junit.Assert.assertEquals;

import com.zenreren.task.http.req.XzTaskReportReq;
import org.junit.Test;

/** The sppid header is the MD5 of the request's fields, which the task server recomputes from the body. */
public class XzTaskSppIdTest {

    @Test
    public void sppidIsTheDigestOfTheFieldsWithUnsetOnesEmpty() {
        XzTaskReportReq req = new XzTaskReportReq();
        req.setScene("cpa");
        req.setTaskid("t7");
        req.setApppackage("com.x");
        // a profit request: no ctxdata, no optype
        assertEquals("9cc4438fe828bf3a8629b1e0f4b2780c", XzTaskSppIdUtils.getSppId(req));
        req.setCtxdata("{\"n\":1}");
        req.setOptype("taskFinish");
        // The digest changes once the two fields are set, so both are part of what is hashed.
        assertEquals("6479513dbc71055b5c69e33873da2bd5", XzTaskSppIdUtils.getSppId(req));
    }
}
