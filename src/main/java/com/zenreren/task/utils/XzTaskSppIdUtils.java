/*
 * Turns a task report request into its header value. It joins five fields in a fixed order and
 * hashes the UTF-8 bytes, so any change to the order, the key names, the separators or the charset
 * changes every value.
 */
package com.zenreren.task.utils;

import com.zenreren.task.http.req.XzTaskReportReq;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The "sppid" header of a task report: MD5 (32 lower-case hex digits) of
 * "scene=..&taskid=..&apppackage=..&ctxdata=..&optype=.." built from the request's fields, a null
 * field giving an empty value. The task server computes the same from the body and refuses a
 * request whose header differs.
 */
public class XzTaskSppIdUtils {

    public static String getSppId(XzTaskReportReq req) {
        String text = "scene=" + orEmpty(req.scene) + "&taskid=" + orEmpty(req.taskid)
                + "&apppackage=" + orEmpty(req.apppackage) + "&ctxdata=" + orEmpty(req.ctxdata)
                + "&optype=" + orEmpty(req.optype);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // A signum of 1 reads the digest as a positive number, and %032x pads it with leading
            // zeros, so the result always has 32 digits; for example, a digest whose first byte is
            // 0x0a gives a value that starts with "0a".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
